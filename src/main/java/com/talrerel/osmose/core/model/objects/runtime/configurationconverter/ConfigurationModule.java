/*
 * Holds one module read from a configuration: its position index, the choice that selects the
 * module, and its target/choice pairs. Equality, hashing and ordering all use the index alone, so
 * sorting a list of modules puts them in index order.
 */
package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.List;

class ConfigurationModule implements Comparable<ConfigurationModule>, Serializable
{
    /**
     * Not final because the index is renumbered after sorting, turning for example indexes 3, 7, 9
     * into 0, 1, 2.
     */
    public int index;
    public final String configChoice;
    public final List<ConfigurationPair> configurations;


    public ConfigurationModule(
            int index,
            String configChoice,
            List<ConfigurationPair> configurations
    ) {
        this.index = index;

        this.configChoice = configChoice;
        this.configurations = configurations;
    }

    /**
     * Two modules with the same index are equal even when their choices or pairs differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ConfigurationModule that = (ConfigurationModule) o;
        if (index != that.index) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = CommonUtils.combineHash(result, index);
        return result;
    }


    @Override
    public String toString() {
        return "Module with index " + index + ": " + configChoice
                + ". Configurations : \n " + configurations;
    }

    @Override
    public int compareTo(final ConfigurationModule other) {
        return CommonUtils.compareNullable(index, other.index);
    }


}
