/*
 * Splits one segment of a configuration id on single "|" into its items, keeps the first item as
 * the tag, and keeps the raw segment for toString.
 */
package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

final class SplittedConfigurationIdPart implements Serializable
{
    public final List<String> content;
    public final String tag;
    private final String rawValue;

    public SplittedConfigurationIdPart(final String value) {
        this.rawValue = value;
        this.content = Arrays.asList(value.split("\\|"));
        // Trailing empty strings are dropped by split, so a segment such as "|" gives an empty
        // list and an empty tag, while "A|code|value" gives tag "A".
        if (this.content.isEmpty()) {
            this.tag = "";
        } else {
            this.tag = this.content.get(0);
        }

    }

    @Override
    public String toString() {
        return this.rawValue;
    }
}
