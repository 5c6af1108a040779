/*
 * Immutable pair of a configuration target and the choice made for it, filled from the
 * config_target and config_choice JSON fields; toString shows both.
 */
package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import java.io.Serializable;

public class ConfigurationPair implements Serializable
{
    public final String configTarget;
    public final String configChoice;

    public ConfigurationPair(final String configTarget, final String configChoice) {
        this.configTarget = configTarget;
        this.configChoice = configChoice;
    }

    @Override
    public String toString() {
        return "{" + "Target: " + configTarget + ", Choice: " + configChoice + "}";
    }
}
