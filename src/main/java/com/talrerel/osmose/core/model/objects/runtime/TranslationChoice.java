/*
 * Picks the server language ids to use for translations by matching a requested language code
 * against the available translations. A match gives that entry's main and fallback ids as strings.
 * With no match, a retry is allowed, and the code is not the preferred language, a two-part code
 * such as "fr-CA" is tried once more as "fr-fr", or as "en-us" for English. The result of that
 * second try is kept even when it is empty.
 */
package com.talrerel.osmose.core.model.objects.runtime;

import com.talrerel.osmose.core.model.objects.server.TranslationAvailableLanguage;

import java.io.Serializable;
import java.util.List;

public class TranslationChoice implements Serializable {
  private final String preferredLanguage;
  private final String fallbackLanguage;

  public TranslationChoice(final String preferredLanguage, final String fallbackLanguage) {
    // An empty string is stored as null, so hasPreferredLanguage and hasFallbackLanguage report
    // false for it just as for a missing value.
    this.preferredLanguage = preferredLanguage == null || !preferredLanguage.isEmpty() ? preferredLanguage : null;
    this.fallbackLanguage = fallbackLanguage == null || !fallbackLanguage.isEmpty() ? fallbackLanguage : null;
  }

  private static TranslationChoice chooseTranslationInternal(
    final List<TranslationAvailableLanguage> availableTranslations,
    final String preferredLanguage,
    final String requestedLanguage,
    final boolean canRetry
  ) {
    String preferredLanguageId = null;
    String fallbackLanguageId = null;
    for (final TranslationAvailableLanguage available : availableTranslations) {
      if (available.matches(requestedLanguage)) {
        preferredLanguageId = available.mainLanguageId == null ? null : available.mainLanguageId.toString();
        fallbackLanguageId = available.fallbackLanguageId == null ? null : available.fallbackLanguageId.toString();

        break;
      }
    }

    // The search stops here on a match, when the requested code equals the preferred language
    // ignoring case, or when no retry is left; without a match both ids are null.
    if (preferredLanguageId != null || requestedLanguage.equalsIgnoreCase(preferredLanguage) || !canRetry) {
      return new TranslationChoice(preferredLanguageId, fallbackLanguageId);
    } else {
      // Only codes that split into exactly two parts are retried; "fr" gives one part and
      // "zh-hant-tw" three, so both end with an empty choice.
      final String[] values = requestedLanguage.split("-");
      if (values.length == 2) {
        final String language = values[0];
        // The test is case-sensitive, so "EN-GB" is retried as "EN-EN", not "en-us".
        if (language.equals("en")) {
          // Fallback to western defaults: en-us
          return chooseTranslationInternal(availableTranslations, preferredLanguage, "en-us", false);
        } else {
          // Fallback to something: eg. fr-FR if not available, maybe fr-fr if available
          return chooseTranslationInternal(
            availableTranslations,
            preferredLanguage,
            language + "-" + language,
            false
          );
        }
      } else {
        return new TranslationChoice(preferredLanguageId, fallbackLanguageId);
      }
    }
  }

  public static TranslationChoice chooseTranslations(
    final List<TranslationAvailableLanguage> availableTranslations,
    final String preferredLanguage,
    final String fallbackLanguage
  ) {
    // The caller's fallbackLanguage is the code that gets matched, while preferredLanguage only
    // stops the retry when the two are equal ignoring case.
    return chooseTranslationInternal(availableTranslations, preferredLanguage, fallbackLanguage, true);
  }

  public final String fallbackLanguage() {
    return this.fallbackLanguage;
  }

  public final boolean hasFallbackLanguage() {
    return this.fallbackLanguage != null;
  }

  public final boolean hasPreferredLanguage() {
    return this.preferredLanguage != null;
  }

  public final String preferredLanguage() {
    return this.preferredLanguage;
  }
}
