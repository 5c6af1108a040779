package com.talrerel.osmose.core.model.objects.runtime;

import static org.junit.Assert.assertEquals;

import com.talrerel.osmose.core.model.objects.server.TranslationAvailableLanguage;

import java.util.List;

import json.JsonParser;
import org.junit.Test;

/** The rules a catalogue's translations are chosen by, as CatalogTable.read applies them. */
public class TranslationChoiceTest {

    private static final List<TranslationAvailableLanguage> LANGUAGES = TranslationAvailableLanguage.forCatalog(
            JsonParser.INSTANCE.parse("[{\"id\": 1, \"code\": \"fr-FR\"}, {\"id\": 2, \"code\": \"en-us\"}, {\"id\": 3, \"code\": \"de-de\"}]"),
            // Catalogue 7's languages, by priority: an unknown language and another catalogue's left out.
            JsonParser.INSTANCE.parse("[{\"catalog_id\": 7, \"lang_id\": 1, \"fallback_lang_id\": 2}, {\"catalog_id\": 7, \"lang_id\": 9},"
                    + " {\"catalog_id\": 8, \"lang_id\": 3}, {\"catalog_id\": 7, \"lang_id\": 2, \"fallback_lang_id\": 1},"
                    + " {\"catalog_id\": 7, \"lang_id\": 3}, {\"catalog_id\": 7, \"lang_id\": 1, \"fallback_lang_id\": 3}]"),
            7L, null).second;

    private static String choice(String preferred, String requested) {
        TranslationChoice choice = TranslationChoice.chooseTranslations(LANGUAGES, preferred, requested);
        return choice.preferredLanguage() + "/" + choice.fallbackLanguage();
    }

    @Test
    public void theRequestedLanguageGivesItsIdsElseItsLanguagesDefaultOnce() {
        assertEquals(4, LANGUAGES.size());
        // Matched whatever its case; the first of the catalogue's entries wins.
        assertEquals("1/2", choice(null, "FR-fr"));
        // English without its own entry takes en-us; another two-part tag its language doubled.
        assertEquals("2/1", choice(null, "en-GB"));
        assertEquals("3/null", choice(null, "de-AT"));
        // None when the request is the preferred language, a tag of another form, or the retry fails too.
        assertEquals("null/null", choice("de-AT", "de-AT"));
        assertEquals("null/null", choice(null, "de-Latn-AT"));
        assertEquals("null/null", choice(null, "it-IT"));
    }
}
