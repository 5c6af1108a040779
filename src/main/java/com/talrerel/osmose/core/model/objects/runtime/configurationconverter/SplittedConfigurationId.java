package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.exceptions.InvalidConfigurationIdException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a "||" delimited configuration id. Parses the id and allow easy access to the contents
 * of the configuration id.
 * The configuration id has the following structure :
 * UUID||A|some code|some value||S|some other code|some value||U||U|some other code|some other value
 * The tags A, S and U mark the content parts of the configuration; every other part is seen as
 * meta data (for example the catalog id or the style tag).
 */
public final class SplittedConfigurationId implements Serializable
{
    /**
     * These tags are compared against the first "|" field of each "||" segment.
     */
    private static final String STYLE_TAG = "T";
    private static final String CATALOG_ID_TAG = "CID";

    /** Reference part of the configuration id */
    public final String reference;

    /** Raw contents of the configuration id splitted with the "||" string */
    private final List<String> basicSplit;

    /**
     * Parts that are seen as "meta" data containing some useful data about the configuration
     * but not related to the configuration itself
     */
    private final List<SplittedConfigurationIdPart> metaDataParts = new ArrayList<>();

    public final List<SplittedConfigurationIdPart> contentParts = new ArrayList<>();

    /**
     * The given configurationId will be splitted and the content parts will be placed in a list
     * following the order they have in the configurationId.
     *
     * @param configurationId the osmose configurationId
     */
    public SplittedConfigurationId(final String configurationId) {
        // String.split drops trailing empty strings but still returns at least one element for
        // non-empty input, so an id like "X||" yields ["X"].
        this.basicSplit = Arrays.asList(configurationId.split("\\|\\|"));
        if (this.basicSplit.isEmpty()) {
            throw new InvalidConfigurationIdException("Configuration id is invalid "
                                                              + configurationId);
        }

        // The reference is the first segment. It is also parsed as a part below, and is filed as
        // meta data unless its own tag is A, S or U.
        this.reference = this.basicSplit.get(0);

        final List<String> contentTypes = new ArrayList<>();
        // Any segment whose tag is not one of these three counts as meta data.
        contentTypes.add("A");
        contentTypes.add("S");
        contentTypes.add("U");

        for (final String part : basicSplit) {
            SplittedConfigurationIdPart item = new SplittedConfigurationIdPart(part);
            if (!contentTypes.contains(item.tag)) {
                metaDataParts.add(item);
            } else {
                this.contentParts.add(item);
            }
        }

        // Both values are derived only after metaDataParts is filled, since they read from it.
        this.style = this.style();
        this.catalogId = this.catalogId();
    }

    public final ConfigurationConverter.ConfigurationIdStyle style;
    public final Long catalogId;

    public static String buildCatalogIdTag(final long catalogId) {
        return buildTag(CATALOG_ID_TAG, Long.toString(catalogId));
    }

    public static String buildStyleTag(ConfigurationConverter.ConfigurationIdStyle style) {
        return buildTag(STYLE_TAG, style.code);
    }

    private static String buildTag(final String t, final String value) {
        return t + "|" + value;
    }

    /**
     * Returns null when the tag is absent or when its value is not a valid long, e.g. "CID|abc".
     */
    private Long catalogId() {
        String catCode = this.readTag(CATALOG_ID_TAG);
        if (catCode == null) {
            return null;
        }

        try {
            return Long.parseLong(catCode);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private String readTag(final String tag) {
        for (SplittedConfigurationIdPart metaDataPart : metaDataParts) {
            // Only an exact "tag|value" shape counts, so "CID|1|2" is ignored.
            if (metaDataPart.content.size() == 2 && metaDataPart.tag.equals(tag)) {
                return metaDataPart.content.get(1);
            }
        }
        return null;
    }

    /**
     * Priority is given to the "tag" part with the STYLE_TAG. If no such tag is present,
     * we take the second part of the configuration id
     * (ex: 'UUID||second part||...|...'). If it's an empty string or not an existing code,
     * we take the classic style.
     */
    private ConfigurationConverter.ConfigurationIdStyle style() {

        String styleRawValue = readTag(STYLE_TAG);
        if (styleRawValue == null) {
            // Without a style tag, the whole second segment is passed as the raw code, e.g.
            // "UUID||S2||..." passes "S2".
            if (basicSplit.size() > 1) {
                styleRawValue = basicSplit.get(1);
            } else {
                styleRawValue = "";
            }

        }
        ConfigurationConverter.ConfigurationIdStyle style
                = ConfigurationConverter.ConfigurationIdStyle.unsafeFromCode(styleRawValue);
        if (style == null) {
            return ConfigurationConverter.ConfigurationIdStyle.CLASSIC;
        }
        return style;
    }

}
