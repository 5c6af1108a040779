package app.translate

import app.cache.sync.CacheDownloader
import app.cache.sync.CacheManager
import app.cache.sync.CacheManager.CacheTable
import data.DataLayer
import data.DataLayer.DataLayerType
import storage.Database
import database.records.MappingResult
import database.records.ParameterMap
import app.text.normalize.TextUtils
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.io.File
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import io.reactivex.Completable
import io.reactivex.Flowable
import org.reactivestreams.Publisher

/**
 * Abstract base class for classes exposing data, that must be translated.
 *
 * Extending this class makes a [Database] available via [dataSource].
 */
abstract class TranslatedDataSource(
    val dataConfig: CacheManager,
    private val dataLayerType: DataLayerType?
) :
    CacheDownloader {
  /**
   * Throws NullPointerException when the cache manager has no database yet, so read this only
   * after the database is set.
   */
  val dataSource: Database
    get() = dataConfig.database!!

  /**
   * Reloads without a full sync.
   */
  open fun reset() {
    reload(full = false)
  }

  /**
   * Unless [close] is set, reloads without a full sync and closes the data layer.
   *
   * @param full not used here
   * @param close skips the reload and the closing when set
   */
  open fun resetAndClose(full: Boolean, close: Boolean) {
    // When close is set, nothing happens at all, and full is ignored either way.
    if (!close) {
      reload(full = false)
      closeDataLayer()
    }
  }

  /**
   * Reloads resources.
   *
   * @param full sync with catalog
   */
  abstract fun reload(full: Boolean)

  /**
   * Closes the data layer of this source's type, if there is one.
   */
  open fun closeDataLayer() {
    if (dataLayerType != null) {
      DataLayer.getInstance(dataLayerType).close()
    }
  }

  /** Name of the table this source fills. */
  fun tableName(): String = tableName

  /**
   * Fields of this source whose translations are stored apart from its rows, to delete with
   * them; none when the translated texts are stored in the rows.
   */
  open fun translatedFields(): List<String> = emptyList()

  /**
   * Records to write again after the rows of [ids] were removed from this source's table: none
   * when no other row copies them.
   */
  open fun elements(ids: List<Long>): Publisher<MappingResult> = Flowable.empty()

  /** Drops what was read from this source, so the next reads see its changed rows. */
  open fun clearCache() {
    closeDataLayer()
  }

  override fun getDefaultName(): String? {
    return null
  }

  override fun getVersion(): Int {
    return 153
  }

  override fun createRequest(
      mode: ApiMode?,
      filter: Map<CacheTable, Boolean>
  ): Completable {
    return Completable.complete()
  }

  override fun createDownloadRequest(
      mode: ApiMode?,
      byteTransferCache: Boolean,
      filter: Map<CacheTable, Boolean>
  ): Completable {
    return Completable.complete()
  }

  override fun getFilesFor(ids: List<Long>): List<File> {
    return emptyList()
  }

  /**
   * Looks up values for a key in the translations matching the translation choice,
   * falling back to the untranslated values.
   */
  class TranslationLookup internal constructor(
      private val translationChoice: TranslationChoice,
      private val defaultTranslations: ParameterMap
  ) : Serializable {
    /**
     * Each getter stores its key here before resolving, because resolveTranslations reads the key
     * from this field. The lookup therefore holds one key at a time, and calls on the same
     * instance should not overlap.
     */
    lateinit var keyToSearch: String
    /**
     * Built on first use from the "translations" sub-map of the default parameters.
     */
    private val translations = lazy { ParameterMap(defaultTranslations.getMap("translations"), false) }
    
    /**
     * Maps all languages to their translations.
     */
    private val translationsByLanguage =
        lazy {
          val translationByLanguage = LinkedHashMap<String, ParameterMap>()
          val languages: Set<String> = translationsLazy.map.keys
          for (language in languages) {
            translationByLanguage[language] = ParameterMap(translationsLazy.getMap(language), false)
          }
          translationByLanguage
        }

    private val translationsLazy: ParameterMap
      get() = translations.value

    /**
     * Picks the preferred language only if its map holds the key, otherwise the fallback language
     * under the same rule, otherwise the untranslated top-level parameters. A translation that
     * lacks the key never hides the default value.
     */
    private fun resolveTranslations(): ParameterMap? {
      var language: String? = null
      if (translationChoice.hasPreferredLanguage()) {
        val preferredLanguage = translationChoice.preferredLanguage()
        val localeTranslations = translationsLazy.getMap(preferredLanguage)
        if (localeTranslations.containsKey(keyToSearch)) {
          language = translationChoice.preferredLanguage()
        }
      }
      if (language == null && translationChoice.hasFallbackLanguage()) {
        val fallbackLanguage = translationChoice.fallbackLanguage()
        val localeTranslations = translationsLazy.getMap(fallbackLanguage)
        if (localeTranslations.containsKey(keyToSearch)) {
          language = translationChoice.fallbackLanguage()
        }
      }
      return (if (language == null) {
        this.defaultTranslations
      } else {
        translationsByLanguage.value[language]
      })
    }

    /** Translated text of [key], or `null`. */
    fun text(key: String): String? = getStringOrNull(key)

    /** Translated text of [key], `""` when it is missing. */
    fun requiredText(key: String): String = getStringOrEmpty(key)

    /** Whole number of [key], or `null`. */
    fun integer(key: String): Long? = getLongOrNull(key)

    /** Number of [key], or `null`. */
    fun number(key: String): Double? = getDoubleOrNull(key)

    /**
     * Returns the double associated to the key or `null`.
     */
    fun getDoubleOrNull(key: String): Double? {
      this.keyToSearch = key
      val translations = resolveTranslations()
      return translations?.getDouble(this.keyToSearch)
    }

    /**
     * Returns the double associated to the key or `0.0`
     */
    fun getDoubleOrZero(key: String): Double {
      this.keyToSearch = key
      val translations = resolveTranslations()
      return translations?.getDoubleOrZero(this.keyToSearch) ?: 0.0
    }

    /**
     * Returns the double associated to the key or the given value.
     */
    fun getDoubleOr(
        key: String,
        default: Double
    ): Double {
      this.keyToSearch = key
      val translations = resolveTranslations()
      // Read through BigDecimal and converted, so a missing value gives the supplied default
      // rather than null.
      return translations?.getBigDecimal(this.keyToSearch)?.toDouble()
          ?: default
    }

    /**
     * Returns the long associated to the key or `null`.
     */
    fun getLongOrNull(key: String): Long? {
      this.keyToSearch = key
      val translations = resolveTranslations()
      return translations?.getLong(this.keyToSearch)
    }

    /**
     * Returns the string associated to the key or `""`.
     */
    fun getStringOrEmpty(key: String): String {
      this.keyToSearch = key
      val translations = resolveTranslations()
      return translations?.getString(this.keyToSearch)
          ?: ""
    }

    /**
     * Returns the string associated to the key or `null`.
     */
    fun getStringOrNull(key: String): String? {
      this.keyToSearch = key
      val translations = resolveTranslations()
      return translations?.getStringOrNull(this.keyToSearch)
    }

    /**
     * Returns the trimmed string associated to the key, or `null` if it is missing or blank.
     */
    fun getTrimmedString(key: String): String? {
      this.keyToSearch = key
      val translations = resolveTranslations()
      // Blank values such as "  " become null. Other values are returned trimmed, so " a " gives
      // "a".
      return translations
          ?.getRawString(this.keyToSearch)
          ?.takeIf { it.isNotBlank() }
          ?.trim()
    }
  }

  companion object Factory {
    /**
     * Builds a translation lookup over these parameters, using the given translation choice
     * or else the one of the current catalog or of the catalog whose id the parameters hold.
     */
    fun ParameterMap.create(
        translationChoice: TranslationChoice? = null,
        current: Boolean = false
    ): TranslationLookup {
      // An explicit translation choice wins, and no catalog is then looked up.
      val choice = translationChoice ?: run {
        val catalog: Catalog? = if (current) DataLayer.instance().getCurrentCatalog(false) else {
          val catalogId = getLong(
              "catalog_id"
          )
          // Throws IllegalArgumentException when the parameters hold no catalog_id.
          requireNotNull(catalogId) {
            "Cannot ready catalog id !"
          }
          DataLayer.instance().getCatalog(catalogId)
        }
        // Throws NullPointerException when no catalog is found, whether current or by id.
        catalog!!.translationChoice
      }
      return TranslationLookup(
          choice,
          this
      )
    }

    /**
     * Translation lookup over these parameters: with [strict], in the languages of the current
     * catalog, else in those of the catalog whose id the parameters hold.
     */
    fun ParameterMap.translations(strict: Boolean = false): TranslationLookup = create(current = strict)

    /**
     * Lower-cases the name and replaces accented and some special characters with plain ones.
     */
    fun normalize(name: String?): String? {
      var name = name
      if (name != null) {
        // Lowercased with a fixed locale so the result does not depend on the device's default
        // locale rules, such as Turkish dotted and dotless i.
        name = name.lowercase(Locale.ENGLISH)
        val charMap = TextUtils.CHAR_MAP
        if (!name.isEmpty()) {
          var sb: StringBuilder? = null
          (charMap as HashMap<Char, Char>).also {
            if (it.isEmpty()) {
              it['À'] = 'A'
              it['Á'] = 'A'
              it['Â'] = 'A'
              it['Ã'] = 'A'
              it['Ä'] = 'A'
            
              it['È'] = 'E'
              it['É'] = 'E'
              it['Ê'] = 'E'
              it['Ë'] = 'E'
    
              it['Ì'] = 'I'
              it['Í'] = 'I'
              it['Î'] = 'I'
              it['Ï'] = 'I'
    
              it['Ù'] = 'U'
              it['Ú'] = 'U'
              it['Û'] = 'U'
              it['Ü'] = 'U'
    
              it['Ò'] = 'O'
              it['Ó'] = 'O'
              it['Ô'] = 'O'
              it['Õ'] = 'O'
              it['Ö'] = 'O'
    
              it['Ñ'] = 'N'
              it['Ç'] = 'C'
    
              it['ª'] = 'A'
              it['º'] = 'O'
    
              it['à'] = 'a'
              it['á'] = 'a'
              it['â'] = 'a'
              it['ã'] = 'a'
              it['ä'] = 'a'
    
              it['è'] = 'e'
              it['é'] = 'e'
              it['ê'] = 'e'
              it['ë'] = 'e'
    
              it['ì'] = 'i'
              it['í'] = 'i'
              it['î'] = 'i'
              it['ï'] = 'i'
    
              it['ù'] = 'u'
              it['ú'] = 'u'
              it['û'] = 'u'
              it['ü'] = 'u'
    
              it['ò'] = 'o'
              it['ó'] = 'o'
              it['ô'] = 'o'
              it['õ'] = 'o'
              it['ö'] = 'o'
    
              it['ñ'] = 'n'
              it['ç'] = 'c'
                
              it['§'] = 'S'
              it['³'] = '3'
              it['²'] = '2'
              it['¹'] = '1'
            }
          }
          // Every replacement is one character for one character, so indices stay aligned and the
          // length never changes. For example, "Élan²" lowercases to "élan²" and then becomes
          // "elan2".
          for (i in name.indices) {
            val replacement = charMap[name[i]]
            if (replacement != null) {
              // The builder is created only at the first replacement. A name with nothing to
              // replace is returned as the lowercased string, with no copy made.
              if (sb == null) {
                sb = StringBuilder(name)
              }
              sb.setCharAt(i, replacement)
            }
          }
          // A null name returns null, and an empty name returns the empty string unchanged.
          name = sb?.toString() ?: name
        }
      }
      return name
    }
  }
}
