/*
 * Describes one language available for a catalog: its code, its id and an optional fallback id.
 * forCatalog builds these from two JSON arrays, a language table that maps ids to codes and a list
 * of catalog language rows. It also resolves the code of a requested language id. Equality,
 * hashing and toString use all three fields, and matches compares the code without regard to case.
 */
package com.talrerel.osmose.core.model.objects.server;

import app.text.normalize.Pair;

import json.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static app.text.normalize.CommonUtils.combineHash;
import static app.text.normalize.CommonUtils.equalsNullable;

public class TranslationAvailableLanguage implements Serializable {

    public final Long mainLanguageId;

    public final Long fallbackLanguageId;
    private final String mainLanguage;

    /**
     * A null or empty code clears both the code and its id, while the fallback id is kept. For
     * example, ("", 5, 2) gives code null, id null and fallback 2.
     */
    public TranslationAvailableLanguage(
            final String mainLanguage,
            final Long mainLanguageId,
            final Long fallbackLanguageId) {
        if (mainLanguage == null || mainLanguage.isEmpty()) {
            this.mainLanguage = null;
            this.mainLanguageId = null;
        } else {
            this.mainLanguage = mainLanguage;
            this.mainLanguageId = mainLanguageId;
        }
        this.fallbackLanguageId = fallbackLanguageId;
    }

    public static Pair<String, List<TranslationAvailableLanguage>> forCatalog(
            final JsonNode allLanguagesList,
            final JsonNode deserial,
            final long catalogId,
            final Long languageId) {
            final List<TranslationAvailableLanguage> availableLanguages =
                new ArrayList<>();

            // Maps language id to code. An entry with no id, or an id with no text, is stored
            // under 0. A later entry with the same id replaces the earlier one, and non-numeric id
            // text throws NumberFormatException.
            final Map<Long, String> languagesMap = new HashMap<>();
            for (final JsonNode languages : allLanguagesList.elements()) {
                final JsonNode languageId1 = languages.get("id");
                languagesMap.put(
                        languageId1 == null || languageId1.asString() == null ?
                                0 : Long.parseLong(languageId1.asString()),
                        languages.getString("code")
                );
            }
            // Null when no language id is given or when the id is not in the table.
            String selectedLanguage = null;
            if (languageId != null) {
                selectedLanguage = languagesMap.get(languageId);
            }
            for (final JsonNode languageInCatalog : deserial.elements()) {
                // Skips rows of other catalogs, rows without a lang_id and rows whose id has no
                // code in the table; a null fallback_lang_id is kept as null.
                if (catalogId != languageInCatalog.getLong("catalog_id").longValue()) {
                    continue;
                }
                final Long langId = languageInCatalog.getLong("lang_id");
                final Long fallbackLangId = languageInCatalog.getLong("fallback_lang_id");
                if (langId == null) {
                    continue;
                }
                final String languageCode = languagesMap.get(langId);
                if (languageCode == null) {
                    continue;
                }
                availableLanguages.add(
                        new TranslationAvailableLanguage(languageCode, langId,
                                fallbackLangId));
            }

            // First holds the requested language's code, then the available languages in row
            // order.
            return new Pair<>(selectedLanguage, availableLanguages);
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final TranslationAvailableLanguage that = (TranslationAvailableLanguage) other;
        if (!equalsNullable(mainLanguage, that.mainLanguage)) {
            return false;
        }
        if (!equalsNullable(mainLanguageId, that.mainLanguageId)) {
            return false;
        }
        return equalsNullable(fallbackLanguageId, that.fallbackLanguageId);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = combineHash(hash, mainLanguage);
        hash = combineHash(hash, mainLanguageId);
        hash = combineHash(hash, fallbackLanguageId);
        return hash;
    }

    /**
     * A null code never matches; otherwise case is ignored, so "FR" matches "fr".
     */
    public final boolean matches(final String languageCode) {
        final String strippedMainLanguage = mainLanguage;
        if (strippedMainLanguage == null) {
            return false;
        }
        return strippedMainLanguage.equalsIgnoreCase(languageCode);
    }

    @Override
    public String toString() {
        return "TranslationAvailableLanguage{" +
                "mainLanguage='" + mainLanguage + '\'' +
                ", mainLanguageId=" + mainLanguageId +
                ", fallbackLanguageId=" + fallbackLanguageId +
                '}';
    }
}
