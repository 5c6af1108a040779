/*
 * Turns one input per apply() call into a result picked by kind, a number fixed by whichever
 * constructor built the object. Most kinds map a server ParameterMap into MappingResult rows for
 * one local table. The rest do sync and UI work: they build a per-token API service, diff and JSON
 * download setup, retry decisions, accessory lists, preview updates, event tracking and download
 * submission. apply() casts the stored source and the input to the types its kind expects, so an
 * input of another type fails with ClassCastException. Several kinds also write shared state as a
 * side effect: ServiceProvider.SERVICES, HttpClients.TOKEN_HTTP_CLIENT, CacheDownloader endpoint
 * info, DataManager's apiCalls queue and the version table. Mappers that meet an enum value they
 * cannot parse return an empty MappingResult rather than throwing, while a missing id read through
 * !! throws.
 */
package app.callbacks2

import app.catalog.tables.CategoryTable
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.api.ApiService
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.FillMode
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import com.talrerel.osmose.core.model.enums.api.APIHeader
import com.talrerel.osmose.core.model.enums.api.ApiCallMode
import com.talrerel.osmose.core.model.enums.api.ApiType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.category.ParametricEntryPoint
import com.talrerel.osmose.core.model.enums.documents.FileType
import com.talrerel.osmose.core.model.enums.documents.FileableType
import com.talrerel.osmose.core.model.enums.documents.InternalType
import com.talrerel.osmose.core.model.enums.fields.FieldSearchType
import com.talrerel.osmose.core.model.enums.fields.FieldType
import com.talrerel.osmose.core.model.enums.fields.FieldableType
import com.talrerel.osmose.core.model.enums.prices.Application
import com.talrerel.osmose.core.model.enums.prices.ConfigurableType
import com.talrerel.osmose.core.model.enums.prices.Variable
import com.talrerel.osmose.core.model.interfaces.Taggable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Removable
import com.talrerel.osmose.core.model.objects.server.Zone
import configurator.ConfiguratorController
import configurator.ChooserModel as PartChooser
import configurator.PixmapUpdate
import configurator.PreviewController
import storage.Database
import database.DataStore
import database.DataStore as DatabaseHolder
import deletion.DeletionOnSubscribe
import app.download.DownloadManager
import download.Images
import download.ModelCheck
import app.download.RetryErrorHandler
import app.download.FlowableBridge
import errors.ApplicationException
import errors.StateException
import events.EventTracker
import app.analytics.AnalyticsSink as Events
import failures.UserFacingException
import app.files.FileDeleter
import graphics.PixmapLoader
import http.HttpClients
import http.TokenInterceptor
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import reactive.NullableFunction as Function
import io.reactivex.schedulers.Schedulers
import mappers.ElementMappers
import okhttp3.OkHttpClient
import catalog.ui.ApiResponseMapper
import poi.Part
import database.records.TypedCursor
import database.records.MappingResult
import database.records.ParameterMap
import database.records.QueryBuilder
import database.records.RecordBuilder
import app.cache.sync.CacheManager
import app.api.ApiCallFunction
import search.SearchPayloads
import app.project.ConfigurationSession
import data.DataLayer as DataManager
import app.cache.EndpointInfo
import app.cache.sync.CacheDownloader
import sync.JsonSync
import sync.SyncTracker
import tables.DocumentTable
import tables.DressingTargetTable
import tables.DynamicFieldLinkTable
import tables.LinkTable
import tables.PoiTable
import tables.PriceConfigurationLinkTable
import tables.PriceConfigurationTable
import tables.ProductSheetFieldTable
import app.translate.TranslatedDataSource
import tables.VersionTable
import tables.ZoneLinkTable
import tables.ZoneTable
import configuration.DownloadBatch
import app.text.normalize.Pair
import app.text.normalize.PhotoStyle
import app.text.normalize.TextUtils
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * One Function implementation serves many call sites. Each public constructor pairs one source
 * type with one kind, from 0 up to 29, and apply() switches on that kind. The only constructor
 * that takes a raw kind is private, so no caller can create a kind without a branch. Any kind the
 * when does not list falls to the else branch, which only the CategoryTable constructor (kind 29)
 * reaches.
 */
class SyncRecordMapper : Function<Any?, Any?> {
    // Selects the mapping performed by apply().
    @JvmField
    val kind: Int
    /**
     * The object the chosen branch works on, stored as Any? and cast back in apply(). Depending on
     * kind it is a controller to update, a table that names the MappingResult, a value to return
     * unchanged, or a handler whose counters change.
     */
    @JvmField
    val source: Any?

    private constructor(kind: Int, source: Any?) {
        this.kind = kind
        this.source = source
    }

    /**
     * Each constructor below fixes the kind from its parameter type. Overload resolution therefore
     * decides the mapping at the call site, and two sources of the same static type cannot pick
     * different kinds unless the arity differs.
     */
    constructor(source: ChooserController) : this(0, source)

    constructor(source: CatalogCategoryChildFragment) : this(1, source)

    constructor(source: ServiceProvider.ServiceMode) : this(2, source)

    constructor(source: EndpointInfo) : this(3, source)

    constructor(source: String) : this(4, source)

    constructor(source: JsonSync) : this(5, source)

    constructor(source: TranslatedDataSource) : this(6, source)

    constructor(source: ConfiguratorController) : this(7, source)

    constructor(source: PartChooser.AccessoryState) : this(8, source)

    constructor(source: Configuration) : this(9, source)

    constructor(source: PreviewController) : this(10, source)

    constructor(source: Events.ItemKey) : this(11, source)

    constructor(source: ConfigurationSession) : this(12, source)

    constructor(source: DownloadManager.DownloadCallback) : this(13, source)

    constructor(source: Pair<*, *>) : this(14, source)

    constructor(source: DownloadBatch) : this(15, source)

    constructor(source: RetryErrorHandler) : this(16, source)

    constructor(source: DocumentTable) : this(17, source)

    constructor(source: DressingTargetTable) : this(18, source)

    constructor(source: LinkTable) : this(19, source)

    constructor(source: DynamicFieldLinkTable) : this(20, source)

    constructor(source: PriceConfigurationTable) : this(21, source)

    constructor(source: PriceConfigurationLinkTable) : this(22, source)

    constructor(source: ProductSheetFieldTable) : this(23, source)

    /**
     * Same source type as the LinkTable constructor above. The extra second argument is what
     * selects kind 24, the tag link mapping, instead of kind 19.
     */
    constructor(source: LinkTable, unused: androidx.core.widget.b_2?) : this(24, source)

    constructor(source: VersionTable) : this(25, source)

    constructor(source: ZoneTable) : this(26, source)

    constructor(source: ZoneLinkTable) : this(27, source)

    constructor(source: Database) : this(28, source)

    constructor(source: CategoryTable) : this(29, source)

    @Suppress("UNCHECKED_CAST")
    @Throws(ApplicationException::class)
    override fun apply(o1: Any?): Any? {
        // Some branches yield their value as the last expression of run. Others leave apply()
        // early with return, and kinds 5 and 11 end in Unit. Kind 0 yields whatever render()
        // returns.
        return when (kind) {
            0 ->
                run {
                    val source = this.source as ChooserController
                    // Cast as nullable. If it is null while the search resource flag is on, the
                    // sections!! below throws NullPointerException.
                    val sections = o1 as PartChooser.SectionState?
                    source.data().sectionFlags.searchEnabled = false
                    source.data().sectionState = sections
                    // The option scan only runs when the build resource turns part chooser search
                    // on. The first searchable option sets the flag and the loop stops, so one
                    // searchable option out of many is enough.
                    if (source.activity!!.resources.getBoolean(R.bool.enable_part_chooser_search)) {
                        for (sectionOption in sections!!.options) {
                            if (sectionOption.searchable) {
                                source.data().sectionFlags.searchEnabled = true
                                break
                            }
                        }
                    }
                    // Rendering comes after both sectionState and the search flag are set, so
                    // currentState() sees the updated data.
                    source.render(source.currentState())
                }
            1 ->
                run {
                    val source = this.source as CatalogCategoryChildFragment
                    val list = o1 as List<Category?>
                    // Takes a list of categories, which may hold nulls, and hands it with the
                    // fragment's catalog to the category data layer. The catalog!! throws if the
                    // fragment's holder has no catalog yet.
                    return DataManager.categories().forCatalog(list, source.catalogHolder().catalog!!)
                }
            2 ->
                run {
                    val source = this.source as ServiceProvider.ServiceMode

                    // Kind 2 turns an auth token into an ApiService for the stored service mode.
                    // It reuses one OkHttpClient per token held in a shared first/second holder.
                    val token = o1 as String
                    val retrofit = ServiceProvider.RETROFIT_BUILDER
                    val tokenHttpClient = HttpClients.TOKEN_HTTP_CLIENT
                    // The client is rebuilt when no token is cached, the token changed, or no
                    // client exists. Example: cached "A" with a client and token "A" reuses it,
                    // while token "B" builds a new client and replaces both slots.
                    if (tokenHttpClient.first == null || tokenHttpClient.first != token || tokenHttpClient.second == null) {
                        // Each of connect, read and write timeouts is 60000 ms, which is 60
                        // seconds.
                        val builder = OkHttpClient.Builder()
                                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                        builder.interceptors().clear()
                        // The interceptor carries this token, which is why the cached client is
                        // only valid while the cached token matches.
                        builder.addInterceptor(TokenInterceptor(token))
                        // The client is stored before the token. Both slots are plain mutable
                        // fields of a shared holder, and nothing here synchronises access to them.
                        tokenHttpClient.second = builder.build()
                        tokenHttpClient.first = token
                    }
                    // After the block above, second holds a client built for this token, either
                    // freshly or from an earlier call with the same token.
                    val okHttpClient = tokenHttpClient.second as OkHttpClient

                    // Uses the shared RETROFIT_BUILDER, setting this call's client on it before
                    // build(), and then creates the ApiService interface.
                    val apiService = retrofit
                            .client(okHttpClient)
                            .build()
                            .create(ApiService::class.java)
                    // Stores the service under its mode, so later lookups for the same mode get
                    // the service built for the latest token.
                    ServiceProvider.SERVICES[source] = apiService
                    return apiService
                }
            3 ->
                run {
                    val source = this.source as EndpointInfo
                    // Kind 3 builds the diff request for one endpoint from the application id text
                    // and the last server version seen. The !! throws if diffCall returns null.
                    val previousServerVersion = o1 as Long
                    val request = source.endpoint.diffCall(
                            Model.instance().text(Strings.APPLICATION_ID),
                            previousServerVersion)!!

                    // The DIRECT service comes from serviceFor. flatMapPublisher runs the request
                    // once the service is available. The list transformer and ApiResponseMapper
                    // then shape the response, the work runs on the io scheduler, and retryWhen
                    // applies a RetryErrorHandler labelled with the endpoint name.
                    val service = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT)
                    return service
                            .flatMapPublisher(ApiCallFunction(request, 2) as io.reactivex.functions.Function<ApiService, org.reactivestreams.Publisher<List<Map<String, Any?>?>>>)
                            .compose(FlowableBridge.FlowableListTransformer())
                            .map(ApiResponseMapper.INSTANCE)
                            .subscribeOn(Schedulers.io())
                            .retryWhen(
                                    RetryErrorHandler("Getting objects diff for " + source.name, false))
                }
            4 ->
                run {
                    // Kind 4 ignores the input and uses the source string as a category reference.
                    // It looks the reference up and maps only the first matching row.
                    val categoryId = source as String
                    val dataLayer = DataManager.categories()
                    val cursor = dataLayer.queries().find(reference = categoryId)
                    // use closes the cursor whether mapping succeeds or throws. With no row, the
                    // result is null, not an exception.
                    return cursor.use { dataCursor -> if (dataCursor.moveToNext()) dataLayer.fromCursor(dataCursor, Category.CategoryTempData(), null, true) else null }
                }
            5 ->
                run {
                    val source = this.source as JsonSync
                    // Kind 5 takes the server's list of JSON file descriptors. Each one names an
                    // endpoint, a file URL and a file size.
                    val jsons = o1 as List<ParameterMap>

                    // LinkedHashMap keeps endpoints in the order they first appear in the input,
                    // so calls are registered in server order.
                    val jsonsByTarget = LinkedHashMap<APIEndpoint, MutableList<Pair<String, Long>>>()
                    for (json in jsons) {
                        // A missing "endpoint" key throws through !!. An endpoint name that
                        // APIEndpoint.from does not recognise returns null, and that descriptor is
                        // skipped.
                        val endpoint = APIEndpoint.from(json.asStringOrNull("endpoint")!!) ?: continue

                        var downloadBatch = jsonsByTarget[endpoint]
                        if (downloadBatch == null) {
                            downloadBatch = ArrayList()
                            jsonsByTarget.put(endpoint, downloadBatch)
                        }
                        // Each entry is a URL and size pair. The size is raised to at least 10240
                        // bytes: file_size 500 becomes 10240, while 50000 stays 50000. A missing
                        // file_url throws IllegalArgumentException and aborts the whole mapping.
                        downloadBatch.add(
                                Pair(
                                        json.asStringOrNull("file_url") ?: throw IllegalArgumentException("Cannot find file_url in json api"),
                                        Math.max(json.asLong("file_size"), 10240L) // Force minimum 10 kb files...
                                ))
                    }

                    // Fail if a required server json doesn't exist.
                    for (endpoint in JsonSync.endpoints()) {
                        // Runs after grouping, so a required endpoint fails with StateException
                        // only if no descriptor for it came back, whatever order the input had.
                        if (endpoint.isRequired && !jsonsByTarget.containsKey(endpoint)) {
                            throw StateException("No data for " + endpoint.apiName + " in server jsons.")
                        }
                    }
                    // Register all jsons
                    for ((endpoint, pairs) in jsonsByTarget) {
                        // Each endpoint's registered calls are cleared and replaced, so running
                        // kind 5 again does not append duplicates from an earlier sync.
                        val endpointProgressTracker = CacheDownloader.infoOf(endpoint)
                        endpointProgressTracker.calls.clear()
                        // Every pair becomes a GET ApiCall carrying the URL and the size, which
                        // was raised to the minimum above.
                        endpointProgressTracker.calls.addAll(
                                // Transform to api calls.
                                pairs.map { pair ->
                                    ApiCall(
                                            ApiType.TALREREL,
                                            ApiCallMode.GET,
                                            pair.first as String,
                                            pair.second as Long,
                                            null,
                                            null,
                                            null)
                                })
                        pairs.asSequence().map { it.second }.filter { it != null }.toList()
                    }
                    // step is recorded before done is signalled. The branch then yields Unit, so
                    // callers get only the side effects.
                    SyncTracker.step("Handle jsons")
                    SyncTracker.done()
                    Unit
                }
            6 ->
                run {
                    val source = this.source as TranslatedDataSource
                    val parameters = o1 as ParameterMap
                    // Ids arrive as BigDecimal values under "ids" and are narrowed with toLong. A
                    // missing list means no ids, which still builds the pipeline.
                    val servervalues = parameters.values.get("ids") as List<BigDecimal>? ?: emptyList<BigDecimal>()
                    val page = Removable(servervalues.map { java.lang.Long.valueOf(it.toLong()) })
                    val database = DatabaseHolder.tables()
                    var addDefaultPage: Flowable<Long>? = null
                    // When the source has translated fields, a deletion over the translated data
                    // is prepared first, working on the whole Removable page.
                    if (source.translatedFields().isNotEmpty()) {
                        addDefaultPage = Flowable.create(DeletionOnSubscribe(page, source, database), BackpressureStrategy.BUFFER)
                    }
                    // Updates come from the source's elements publisher for the same ids that are
                    // deleted.
                    val updateElements = Flowable.fromPublisher(source.elements(page.ids))
                    // concatWith subscribes to the table deletion only after the translated
                    // deletion completes. That order keeps the two deletions from running
                    // together.
                    val deletion = if (addDefaultPage == null)
                        Flowable.create(DeletionOnSubscribe(page.ids, source.tableName(), database), BackpressureStrategy.BUFFER)
                    else
                        addDefaultPage.concatWith(Flowable.create(DeletionOnSubscribe(page.ids, source.tableName(), database), BackpressureStrategy.BUFFER))
                    // This runs when apply() is called. The Flowables above are created lazily and
                    // only start on subscription, so the cache is cleared before any deletion or
                    // update actually runs.
                    source.clearCache()
                    // Sums the counts emitted by the deletions and the element updates.
                    return deletion
                            .defaultIfEmpty(0L)
                            .mergeWith(updateElements.map(ElementMappers.COUNT))
                            .reduce(0L) { first, second -> first + second }
                            .ignoreElement()
                }
            7 ->
                run {
                    val source = this.source as ConfiguratorController
                    val partMetas = o1 as Part.PartCandidate
                    // Kind 7 looks the candidate's configuration up in the controller's toolbox by
                    // configurationId.
                    val gl = ConfiguratorController.dataOf(source)
                            .toolbox
                            .find(partMetas.configurationId)
                    // With no matching configuration, an empty Flowable completes at once.
                    // Otherwise it reads from the POI table for the configuration's catalog and
                    // the candidate's info POI id, on the computation scheduler. requireCatalog()
                    // and DataStore.instance()!! can throw when these are absent.
                    return if (gl == null) Flowable.empty<Any>() else Flowable.create(
                            com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2(
                                    DataStore.instance()!!.tables.getTable(CacheManager.CacheTable.POIS) as PoiTable,
                                    gl.requireCatalog().id,
                                    partMetas.infoPoiID),
                            BackpressureStrategy.BUFFER)
                            .subscribeOn(Schedulers.computation())
                }
            8 ->
                run {
                    val accessoryState = this.source as PartChooser.AccessoryState
                    val chooserSections = o1 as List<Any?>
                    // Kind 8 wraps the incoming list of chooser sections into an ACCESSORIES
                    // SectionState tied to the stored accessory state.
                    return PartChooser.SectionState.create(
                            PartChooser.Section.ACCESSORIES,
                            accessoryState,
                            chooserSections)
                }
            9 ->
                run {
                    val source = this.source as Configuration
                    val target = o1 as PartChooser.SectionOption
                    // Kind 9 asks, for each instance of the chosen option, which accessories fit
                    // its location and compatibility, using FillMode.NOTHING. flatten joins the
                    // per-instance lists in instance order and keeps duplicates. Example: two
                    // instances with 2 and 3 matches give 5 entries.
                    val options = target.instances
                            .map { instance ->
                                DataManager.accessories().compatibleAccessories(
                                        source,
                                        instance.location(),
                                        instance.compatibility(),
                                        FillMode.NOTHING)

                            }

                            .flatten()
                    // Returns the option together with its accessories, so a downstream step knows
                    // which option the list belongs to.
                    return Pair(target, options)
                }
            10 ->
                run {
                    val source = this.source as PreviewController
                    val candidate = o1 as PixmapLoader.LoadedPixmap
                    // Kind 10 wraps the loaded pixmap once and uses that one image object both in
                    // the posted update and as the return value.
                    val image = Images.PixmapImage(candidate)
                    source.post(PixmapUpdate(source, image))
                    return image
                }
            11 ->
                run {
                    val itemKey = source as Events.ItemKey
                    val furniture = o1 as Furniture
                    // Kind 11 records the item key with the furniture through the EventTracker
                    // singleton and yields Unit.
                    EventTracker.instance().track(itemKey, furniture)
                    Unit
                }
            12 ->
                run {
                    val source = this.source as ConfigurationSession
                    // The check result is nullable. null and any result other than the two named
                    // ones take the else path, which emits a generic RuntimeException.
                    val error = o1 as ModelCheck.Result?
                    when (error) {
                        // Only v_CONFIGURATION lets the stored session pass through as a one-item
                        // Observable.
                        ModelCheck.Result.v_CONFIGURATION -> return Observable.just(source)
                        // v_MODEL_CONFIGURATION is the only case shown to users as a
                        // UserFacingException, carrying the no-model text and the code 4.
                        ModelCheck.Result.v_MODEL_CONFIGURATION -> return Observable.error<ConfigurationSession>(
                                UserFacingException(Model.instance().text(Strings.ERROR_NO_MODEL), 4))
                        else -> return Observable.error<ConfigurationSession>(
                                RuntimeException(Model.instance().text(Strings.ERROR_GENERIC)))
                    }
                }
            13 ->
                run {
                    val source = this.source as DownloadManager.DownloadCallback
                    val manager = o1 as DownloadManager
                    val executorService = DownloadManager.executor
                    // Kind 13 submits a DownloadRunnable for the incoming manager and stored
                    // callback, with false as its last argument, to the shared DownloadManager
                    // executor. It returns the Future from submit.
                    return executorService.submit(DownloadManager.DownloadRunnable(manager, source, false))
                }
            14 ->
                run {
                    // Kinds 14 and 15 ignore their input and return the value stored at
                    // construction.
                    val source = this.source as Pair<*, *>

                    return source
                }
            15 ->
                run {
                    val source = this.source as DownloadBatch

                    return source
                }
            16 ->
                run {
                    val source = this.source as RetryErrorHandler
                    val throwable = o1 as Throwable
                    // The count goes up before classify runs, so the first error is classified
                    // with retryCount 1.
                    source.retryCount++

                    val action = RetryErrorHandler.classify(throwable, source.verbose, source.retryCount)
                    // What to do after an error?
                    when (action.first as RetryErrorHandler.ErrorAction?) {
                        RetryErrorHandler.ErrorAction.ERROR -> return Flowable.error<Any>(action.second as Throwable)
                        RetryErrorHandler.ErrorAction.SILENCE -> return Flowable.empty<Any>()
                        // RETRY is limited by maxRetries. With maxRetries 3, the first and second
                        // errors (counts 1 and 2) wait retryDelayMs, while the third (count 3)
                        // gives up with an error.
                        RetryErrorHandler.ErrorAction.RETRY ->
                            if (source.retryCount < source.maxRetries) {
                                System.err.println("RetryObservable : Retry " + source.retryCount + " in " + source.retryDelayMs + "ms (" + source.logValue + ")")
                                System.err.println(
                                        "RetryObservable : Will print stacktrace of retry cause :")
                                (action.second as Throwable).printStackTrace()
                                // The timer fires once after retryDelayMs milliseconds. The
                                // message and stack trace go to standard error before it starts.
                                return Flowable.timer(source.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                            } else {
                                return Flowable.error<Any>(action.second as Throwable)
                            }
                        else -> if (source.retryCount < source.maxRetries) {
                            // Any other action, including a null one, follows the same
                            // count-limited retry or fail path as RETRY.
                            System.err.println("RetryObservable : Retry " + source.retryCount + " in " + source.retryDelayMs + "ms (" + source.logValue + ")")
                            System.err.println(
                                    "RetryObservable : Will print stacktrace of retry cause :")
                            (action.second as Throwable).printStackTrace()
                            return Flowable.timer(source.retryDelayMs.toLong(), TimeUnit.MILLISECONDS)
                        } else {
                            return Flowable.error<Any>(action.second as Throwable)
                        }
                    }
                }
            17 ->
                run {
                    // Kind 17 maps one server document into a "documents" row, or into an empty
                    // result when it has to be skipped.
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    val fileType: String
                    val fileableType: String
                    try {
                        // Both enum parses sit inside the try. An unknown type or fileable_type
                        // drops the document instead of failing the sync.
                        fileType = FileType.safeFromValue(
                                incomingData.asStringOrNull("type"))
                        fileableType = FileableType.safeFromValue(
                                incomingData.asStringOrNull("fileable_type"))
                        // Marker set documents are dropped when the model configuration says their
                        // data is not needed.
                        if (!ModelConfiguration.isVuforiaDataNeeded && fileableType == "markerset") {
                            return MappingResult("documents",
                                    emptyList<RecordBuilder>())
                        }
                    } catch (e: IllegalArgumentException) {
                        return MappingResult("documents",
                                emptyList<RecordBuilder>())
                    }

                    // fileable_id is required, and a missing value throws NullPointerException.
                    // The document id itself is written even if absent.
                    val fileableId = incomingData.asLongOrNull("fileable_id")!!
                    builder.putLong("internal_id", incomingData.asLongOrNull("id"))
                    builder.putString("internal_type", InternalType.TALREREL.value())
                    // The current version settings decide, together with the file and fileable
                    // types, whether a compressed file is wanted.
                    val architecture = DataManager.versions().currentSettings().enableI3dbVersion
                    var url: String? = null
                    var size: Long? = null
                    // When Document.useCompressedFile says so, URL candidates are tried in order:
                    // the "compressed" variant if its flag is on, then the "i3db" variant if its
                    // flag is on and no URL was found yet. Size is always reassigned together with
                    // URL, so a size from a variant whose URL was missing gets overwritten.
                    if (Document.useCompressedFile(architecture, fileType,
                                    fileableType)) { // Test if need compressed file?
                        if (ModelConfiguration.isDracoEnabled) {
                            url = incomingData.asStringOrNull("file_url_compressed")
                            size = incomingData.asLongOrNull("file_size_compressed")
                        }
                        if (url == null && ModelConfiguration.isI3DBEnabled) {
                            url = incomingData.asStringOrNull("file_url_i3db")
                            size = incomingData.asLongOrNull("file_size_i3db")
                        }
                    }
                    // Use standard URL / Size.
                    if (url == null) {
                        // The fallback when no variant URL was chosen. Example: both flags on but
                        // neither variant URL present leads here to file_url and file_size.
                        url = incomingData.asStringOrNull("file_url")
                        size = incomingData.asLongOrNull("file_size")
                    }
                    builder.putString("url", url)
                    builder.putLong("size", size)
                    builder.putLong("position", incomingData.asLongOrNull("position"))
                    builder.putString("file_type", fileType)
                    builder.putLong("fileable_id", fileableId)
                    builder.putString("fileable_type", fileableType)
                    // The local directory comes from the file type, fileable type and id, the same
                    // three inputs kind 28 uses for category pictures.
                    builder.putString("directory",
                            FileDeleter.directoryFor(fileType, fileableType, fileableId))
                    // New rows start neither downloaded nor ignored, so later download steps treat
                    // them as pending.
                    builder.putBoolean("downloaded", false)
                    builder.putBoolean("ignored", false)
                    // Uses asLong rather than asLongOrNull for updated_at, unlike the other
                    // numeric fields here.
                    builder.putLong("last_modification", incomingData.asLong("updated_at"))

                    offlineElements.add(builder)
                    return MappingResult("documents",
                            offlineElements)
                }
            18 ->
                run {
                    val output = source as DressingTargetTable
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>(6)
                    // Kind 18 copies ids and option flags for a dressing target. The nullable
                    // flags stay null when absent, and the table comes from the stored
                    // DressingTargetTable.
                    builder.longs["_id"] = incomingData.asLongOrNull("id")
                    builder.longs["dressing_id"] = incomingData.asLongOrNull("dressing_id")
                    builder.longs["zone_id"] = incomingData.asLongOrNull("zone_id")
                    builder.booleans["override"] = incomingData.asBooleanOrNull("override")
                    builder.booleans["filterable"] = incomingData.asBooleanOrNull("filterable")
                    builder.booleans["auto_apply_everywhere"] =
                            incomingData.asBooleanOrNull("auto_apply_everywhere")
                    builder.booleans["auto_add"] = incomingData.asBooleanOrNull("auto_add")
                    // Unlike the other flags, m_t and l_t_s_t default to true when their server
                    // keys are missing.
                    builder.booleans["m_t"] = incomingData.asBoolean("master_target", true)
                    builder.booleans["l_t_s_t"] = incomingData.asBoolean("link_to_similar_targets", true)

                    offlineElements.add(builder)
                    return MappingResult(output.tableName(),
                            offlineElements)
                }
            19 ->
                run {
                    val source = this.source as LinkTable
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    // Kind 19 copies the row id and the dressing, zone and shade ids into the
                    // stored link table, with nulls kept for missing keys.
                    builder.longs["_id"] = incomingData.asLongOrNull("id")
                    builder.longs["dressing_id"] = incomingData.asLongOrNull("dressing_id")
                    builder.longs["zone_id"] = incomingData.asLongOrNull("zone_id")
                    builder.longs["shade_id"] = incomingData.asLongOrNull("shade_id")

                    offlineElements.add(builder)
                    return MappingResult(source.tableName(),
                            offlineElements)
                }
            20 ->
                run {
                    val incomingData = o1 as ParameterMap
                    val fieldableType: FieldableType
                    try {
                        // Kind 20 reads fieldable_type with asStringOrEmpty. If parsing that
                        // string throws, the link is dropped as an empty result.
                        fieldableType = FieldableType.safeFromValue(
                                incomingData.asStringOrEmpty("fieldable_type"))
                    } catch (e: IllegalArgumentException) {
                        return MappingResult("dynamic_field_link",
                                emptyList<RecordBuilder>())
                    }

                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    // Translations are read in strict mode here, unlike the default translations()
                    // call in kinds 23, 26 and 29.
                    val translatedSource = with(TranslatedDataSource) { incomingData.translations(strict = true) }
                    builder.putLong("_id", incomingData.asLongOrNull("id"))
                    builder.putLong("fieldable_id", incomingData.asLongOrNull("fieldable_id"))
                    // The parsed enum's serverValue is stored instead of the raw string.
                    builder.putString("fieldable_type", fieldableType.serverValue())
                    builder.putLong("product_sheet_field_id",
                            incomingData.asLongOrNull("product_sheet_field_id"))
                    builder.putString("text_value", translatedSource.text("text_value"))
                    builder.putNumber("numeric_value", translatedSource.number("numeric_value"))

                    offlineElements.add(builder)
                    return MappingResult("dynamic_field_link",
                            offlineElements)
                }
            21 ->
                run {
                    val incomingData = o1 as ParameterMap
                    val variable: Variable
                    val application: Application
                    try {
                        // Kind 21 keeps a price configuration only if both variable and
                        // application parse. Either failing drops the row.
                        variable = Variable.safeFromValue(
                                incomingData.asStringOrNull("variable"))
                        application = Application.safeFromValue(
                                incomingData.asStringOrNull("application"))
                    } catch (e: IllegalArgumentException) {
                        return MappingResult("price_configuration",
                                emptyList<RecordBuilder>())
                    }

                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    builder.putLong("_id", incomingData.asLongOrNull("id"))
                    builder.putString("variable", variable.serverValue())
                    builder.putString("application", application.serverValue())

                    offlineElements.add(builder)
                    return MappingResult("price_configuration",
                            offlineElements)
                }
            22 ->
                run {
                    val incomingData = o1 as ParameterMap
                    val priceConfigurableType: ConfigurableType
                    try {

                        // Kind 22 drops the link when price_configurable_type cannot be parsed.
                        // Both linked ids are copied as nullable.
                        priceConfigurableType = ConfigurableType.safeFromValue(
                                incomingData.asStringOrNull("price_configurable_type"))
                    } catch (e: IllegalArgumentException) {
                        return MappingResult("price_configuration_links",
                                emptyList<RecordBuilder>())
                    }

                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    builder.putLong("_id", incomingData.asLongOrNull("id"))
                    builder.putLong("price_configurable_id",
                            incomingData.asLongOrNull("price_configurable_id"))
                    builder.putString("price_configurable_type", priceConfigurableType.serverValue())
                    builder.putLong("price_configuration_id",
                            incomingData.asLongOrNull("price_configuration_id"))

                    offlineElements.add(builder)
                    return MappingResult("price_configuration_links",
                            offlineElements)
                }
            23 ->
                run {
                    val incomingData = o1 as ParameterMap
                    val fieldType: FieldType
                    val searchType: FieldSearchType
                    try {

                        // Kind 23 needs field_type and search_type to parse. Missing keys become
                        // empty strings before parsing.
                        fieldType = FieldType.safeFromValue(
                                incomingData.asStringOrEmpty("field_type"))
                        searchType = FieldSearchType.safeFromValue(
                                incomingData.asStringOrEmpty("search_type"))
                    } catch (e: IllegalArgumentException) {
                        return MappingResult("product_sheet_field",
                                emptyList<RecordBuilder>())
                    }

                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
                    builder.putLong("_id", incomingData.asLongOrNull("id"))
                    builder.putLong("catalog_id", incomingData.asLongOrNull("catalog_id"))
                    builder.putString("type", fieldType.serverValue())
                    // name goes through requiredText, while units and search_name use text.
                    builder.putString("name", translatedSource.requiredText("name"))
                    builder.putNumber("position", translatedSource.integer("position"))
                    builder.putString("icon", incomingData.asStringOrNull("icon"))
                    builder.putString("units", translatedSource.text("units"))
                    builder.putString("search_type", searchType.serverValue())
                    builder.putString("search_name", translatedSource.text("search_name"))

                    offlineElements.add(builder)
                    return MappingResult("product_sheet_field",
                            offlineElements)
                }
            24 ->
                run {
                    val owner = source as LinkTable

                    val incomingData = o1 as ParameterMap
                    val taggableType: Taggable.TaggableType
                    try {

                        // Kind 24 parses taggable_type. A failed parse returns an empty result
                        // under the owner's table name.
                        taggableType = Taggable.TaggableType.safeFromValue(
                                incomingData.asStringOrEmpty("taggable_type"))
                    } catch (e: IllegalArgumentException) {
                        return MappingResult(owner.tableName(),
                                emptyList<RecordBuilder>())
                    }

                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    builder.putLong("_id", incomingData.asLongOrNull("id"))
                    builder.putLong("tag_id", incomingData.asLongOrNull("tag_id"))
                    builder.putLong("taggable_id", incomingData.asLongOrNull("taggable_id"))
                    // This stores the type's dbValue, where the other mappers store serverValue.
                    builder.putString("taggable_type", taggableType.dbValue)

                    offlineElements.add(builder)
                    // A successful mapping names the "tag_links" table directly.
                    return MappingResult("tag_links",
                            offlineElements)
                }
            25 ->
                run {
                    val owner = source as VersionTable
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    // The version table holds a single row, and its _id is fixed at 1.
                    builder.longs["_id"] = 1L
                    // A missing "version" key throws NullPointerException before the range check.
                    val appVersion = incomingData.asLongOrNull("version")!!

                    // Check for a supported version.
                    if (appVersion > 6L) {
                        // Only versions up to 6 are accepted. Version 7 throws
                        // ApplicationException with the BAD_VERSION text, and nothing is written.
                        val error = Model.instance().text(Strings.BAD_VERSION)
                        throw ApplicationException(error)
                    }

                    // Write version resources...
                    val version = DataManager.versions().current()
                    // Each setting call passes the server data, the current stored version, the
                    // server key and a getter that reads the same setting from that version. This
                    // lets the owner table decide between incoming and stored values.
                    builder.putString("displayed_marker_url",
                            owner.stringSetting(
                                    incomingData, version, "displayed_marker_url") { it.displayedMarkerUrl })
                    builder.putString("marker_url",
                            owner.stringSetting(incomingData, version, "marker_url") { it.markerUrl })
                    builder.putString("video_url",
                            owner.stringSetting(incomingData, version, "video_url") { it.videoUrl })

                    // Boolean settings also pass a default, false or true depending on the
                    // setting.
                    builder.booleans["display_advanced_settings"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_advanced_settings",
                                    false) { it.displayAdvancedSettings }
                    builder.booleans["display_cart"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_cart",
                                    true) { it.displayCart }
                    builder.booleans["display_main_categories"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_main_categories",
                                    false) { it.displayMainCategories }
                    builder.booleans["display_poic"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_poic",
                                    true) { it.displayPoic }
                    builder.booleans["display_poii"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_poii",
                                    true) { it.displayPoii }
                    builder.booleans["display_primary_button"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_primary_button",
                                    true) { it.displayPrimaryButton }
                    // The server key differs from the column here: "projects" fills
                    // display_projects. The same holds for ar_on_room,
                    // display_shade_product_range, interactive_menu, multimeuble,
                    // multimeuble_without_room, pro_app and allow_user_captures.
                    builder.booleans["display_projects"] =
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "projects",
                                    false) { it.displayProjects }
                    builder.putBoolean("display_secondary_button",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_secondary_button",
                                    true) { it.displaySecondaryButton })
                    builder.putBoolean("display_web_link_in_3d",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_web_link_in_3d",
                                    false) { it.displayWebLinkIn3d })
                    builder.putBoolean("display_wip",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_wip",
                                    false) { it.displayWip })
                    builder.putBoolean("enable_ar_on_room",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "ar_on_room",
                                    true) { it.enableArOnRoom })
                    builder.putBoolean("enable_default_shade_category",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "display_shade_product_range",
                                    false) { it.enableDefaultShadeCategory })
                    builder.putBoolean("enable_i3db_version",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "enable_i3db_version",
                                    false) { it.enableI3dbVersion })
                    builder.putBoolean("enable_interactive_menu",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "interactive_menu",
                                    true) { it.enableInteractiveMenu })
                    builder.putBoolean("enable_multimeuble",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "multimeuble",
                                    false) { it.enableMultimeuble })
                    builder.putBoolean("enable_multimeuble_without_room",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "multimeuble_without_room",
                                    true) { it.enableMultimeubleWithoutRoom })
                    builder.putBoolean("enable_poi_hiding",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "enable_poi_hiding",
                                    false) { it.enablePoiHiding })
                    builder.putBoolean("enable_pro_app",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "pro_app",
                                    false) { it.enableProApp })
                    builder.putBoolean("enable_user_captures",
                            owner.booleanSetting(
                                    incomingData,
                                    version,
                                    "allow_user_captures",
                                    false) { it.enableUserCaptures })

                    // Register version row.
                    offlineElements.add(builder)
                    // By default the row is returned for insertion as the table's first version
                    // row.
                    var result: MappingResult = MappingResult("version",
                            offlineElements)

                    // An existing version row is updated in place instead of being inserted.
                    if (version != null) {
                        owner.database().update(listOf(result), QueryBuilder.whereEquals("version", "_id", 1L))
                        // After the in-place update the result is emptied, so the caller's generic
                        // insert path does not add a second row with _id 1.
                        result = MappingResult("version", emptyList<RecordBuilder>())
                    }
                    return result
                }
            26 ->
                run {
                    // Kind 26 maps a zone. Texts come from the translations, and ids and flags
                    // come from the raw data.
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
                    builder.longs["_id"] = incomingData.asLongOrNull("id")
                    builder.putString("name", translatedSource.text("name"))
                    // Each "|" separated part of config_target is trimmed of leading and trailing
                    // characters up to and including space. Example: " a | b " becomes "a|b". A
                    // missing value stays null.
                    builder.putString("config_target",
                            translatedSource.text("config_target")
                                    ?.let { text ->
                                        text
                                                .split('|')
                                                .joinToString("|") { it.trim { x -> x <= ' ' } }
                                    })
                    builder.putString("guidance", translatedSource.text("guidance"))
                    // The material id list is stored as one string produced by
                    // Zone.materialIdsToString.
                    builder.putString("material_ids",
                            Zone.materialIdsToString(
                                    incomingData.asLongList("material_ids")))
                    builder.putNumber("position", translatedSource.integer("position"))
                    builder.putDecimal("rotation_increment",
                            incomingData.asDecimalOrNull("rotation_increment"))
                    // v_in_r defaults to true when is_visible_in_recap is absent.
                    builder.putBoolean("v_in_r", incomingData.asBoolean("is_visible_in_recap", true))

                    offlineElements.add(builder)
                    return MappingResult("zones",
                            offlineElements)
                }
            27 ->
                run {
                    val incomingData = o1 as ParameterMap
                    val builder = RecordBuilder()
                    val offlineElements = ArrayList<RecordBuilder>()
                    // Kind 27 copies the link id, document id and zone id into "zone_link".
                    builder.longs["_id"] = incomingData.asLongOrNull("id")
                    builder.longs["document_id"] = incomingData.asLongOrNull("document_id")
                    builder.longs["zone_id"] = incomingData.asLongOrNull("zone_id")

                    offlineElements.add(builder)
                    return MappingResult("zone_link",
                            offlineElements)
                }
            28 ->
                run {
                    // Kind 28 turns staged rows from TempRawData into categories, category picture
                    // documents and queued furniture search calls. It returns the table rows as a
                    // Flowable.
                    val database = source as Database
                    val incomingData = o1 as ParameterMap
                    val categoriesColumns = ArrayList<MappingResult>()
                    // Goes into catalog, then into its category object. The resulting map is used
                    // as a lookup from raw category name to display name.
                    val categoriesRelationship =
                            ParameterMap(ParameterMap(incomingData.asObject("catalog"), false).asObject("category"), false)

                    val categoriesToAdd = ArrayList<RecordBuilder>()
                    val documentsToAdd = ArrayList<RecordBuilder>()
                    val query = QueryBuilder.create(160)
                    // Column positions used below: 0 to 3 are raw_long_1 to raw_long_4 (id,
                    // parent, catalog, position), 4 to 8 are raw_string_1 to raw_string_5 (search
                    // query, entry points, reference, name, photo), and 9 and 10 are raw_boolean_1
                    // and raw_boolean_2 (main category, has furnitures).
                    query.select(
                            "TempRawData",
                            false,
                            "raw_long_1", "raw_long_2", "raw_long_3", "raw_long_4",
                            "raw_string_1", "raw_string_2", "raw_string_3", "raw_string_4", "raw_string_5",
                            "raw_boolean_1", "raw_boolean_2")
                    query.from("TempRawData")
                    // Despite its name, this holds the SQL text. The typed cursor is opened from
                    // it and closed by use.
                    val cursor = query.toString()
                    database
                            .query(
                                    cursor,
                                    TypedCursor.ColumnType.LONG,
                                    TypedCursor.ColumnType.LONG,
                                    TypedCursor.ColumnType.LONG,
                                    TypedCursor.ColumnType.LONG,
                                    TypedCursor.ColumnType.STRING, TypedCursor.ColumnType.STRING, TypedCursor.ColumnType.STRING, TypedCursor.ColumnType.STRING, TypedCursor.ColumnType.STRING, TypedCursor.ColumnType.BOOLEAN, TypedCursor.ColumnType.BOOLEAN)
                            .use { turboCursor ->
                                val furnitureCalls = ArrayList<ApiCall>()
                                // Each staged row gives one category record. It gives at most one
                                // picture document, and zero or more furniture calls.
                                while (turboCursor.moveToNext()) {
                                    // Insertable Category
                                    val categoryRecord = RecordBuilder()

                                    // Base values.
                                    val category_name = turboCursor.getString(7)
                                    // The raw name is the lookup key. When the map has no entry,
                                    // the raw name itself is kept.
                                    val categoryName = categoriesRelationship.asStringOrDefault(
                                            category_name,
                                            category_name)
                                    val category_search_query = turboCursor.getStringOrNull(4)
                                    val category_parametric_entry_point = turboCursor.getStringOrNull(5)
                                    val category_has_furnitures = turboCursor.getBoolean(10)
                                    val category_reference = turboCursor.getStringOrNull(6)
                                    val category_photo_url = turboCursor.getStringOrNull(8)
                                    // The category id is required, and a null id throws
                                    // NullPointerException.
                                    val category_id = turboCursor.getLongOrNull(0)!!

                                    categoryRecord.putLong("_id", category_id)
                                    categoryRecord.putLong("parent_id", turboCursor.getLongOrNull(1))
                                    categoryRecord.putString("name", categoryName)
                                    categoryRecord.putString("reference", category_reference)
                                    categoryRecord.putBoolean("has_furnitures", category_has_furnitures)
                                    categoryRecord.putBoolean("has_captures", false)
                                    categoryRecord.putBoolean("main_category", turboCursor.getBoolean(9))
                                    categoryRecord.putLong("catalog_id", turboCursor.getLongOrNull(2))
                                    categoryRecord.putLong("position", turboCursor.getLong(3))

                                    // Arbitrary truncate for generating short_name.
                                    categoryRecord.putString("short_name",
                                            TextUtils
                                                    .truncate(
                                                            categoryName,
                                                            Model.instance().text(Strings.ELLIPSIZE_SYMBOL),
                                                            10, // arbitrary value
                                                            false)
                                                    .toString())

                                    // Fields that TempRawData does not carry get fixed values: no
                                    // subtitle, FIT_CENTER photo style, no parametric entry point
                                    // and default child ordering.
                                    categoryRecord.putString("subtitle", null)
                                    categoryRecord.putString("photo_style",
                                            PhotoStyle.FIT_CENTER.serverValue())
                                    categoryRecord.putString("parametric_entry_point",
                                            ParametricEntryPoint.NONE.serverValue())
                                    categoryRecord.putString("children_order",
                                            SortingOrder.DEFAULT.serverValue())

                                    categoriesToAdd.add(categoryRecord)

                                    // Create a documents record from picto...
                                    if (category_photo_url != null) {
                                        // Only rows with a photo value get a document. Its
                                        // internal and fileable ids are the category id, so the
                                        // picture attaches to that category.
                                        val documentRecord = RecordBuilder()
                                        documentRecord.putLong("internal_id", category_id)
                                        documentRecord.putString("internal_type",
                                                InternalType.HOME_BY_ME.value())
                                        // The URL is made by placing the photo value into a fixed
                                        // path and adding an .svg suffix.
                                        documentRecord.putString("url",
                                                "https://platform.by.me/assets/images/pictos/$category_photo_url.svg")
                                        documentRecord.putLong("size", 2000L) // Arbitrary

                                        documentRecord.putLong("position", null as Long?)
                                        documentRecord.putString("file_type", "photo")
                                        documentRecord.putLong("fileable_id", category_id)
                                        documentRecord.putString("fileable_type", "category")

                                        documentRecord.putString("directory",
                                                FileDeleter
                                                        .directoryFor(
                                                                "photo",
                                                                "category",
                                                                category_id))
                                        documentRecord.putBoolean("downloaded", false)
                                        documentRecord.putBoolean("ignored", false)
                                        // The creation time is used as last modification, because
                                        // the staged data has no update time.
                                        documentRecord.putLong("last_modification",
                                                System.currentTimeMillis())

                                        documentsToAdd.add(documentRecord)
                                    }

                                    // One furniture search request per ':' separated entry point.
                                    if (category_has_furnitures && category_parametric_entry_point != null) {
                                        // One header map is built per category and shared by all
                                        // of that category's calls.
                                        val categoryHeaders = LinkedHashMap<String, APIHeader>()
                                        categoryHeaders.put(
                                                "Content-Type",
                                                APIHeader.APPLICATION_JSON)
                                        categoryHeaders.put(
                                                "timestamp",
                                                APIHeader.TIMESTAMP_UNIX_GMT)

                                        // Entry points are separated by ":" and the arguments
                                        // inside one entry point by ";". Trailing empty pieces are
                                        // dropped. Example: "A;B:C:" gives two calls, one built
                                        // with A and B, the other with C.
                                        for (furnituresEntryPoint in category_parametric_entry_point
                                                .split(":".toRegex())
                                                .dropLastWhile { it.isEmpty() }
                                                .toTypedArray()) {
                                            // Each call is a POST search whose payload is built
                                            // from the category's search query and that entry
                                            // point's arguments.
                                            val entryPointCall = ApiCall(
                                                    ApiType.HBM_FURNITURES,
                                                    ApiCallMode.POST,
                                                    "https://platform.by.me/3/search?languageID=1",
                                                    null,
                                                    categoryHeaders,
                                                    SearchPayloads
                                                            .build(
                                                                    category_search_query,
                                                                    *furnituresEntryPoint
                                                                            .split(";".toRegex())
                                                                            .dropLastWhile { it.isEmpty() }
                                                                            .toTypedArray()),
                                                    null)
                                            // Append the category identifier.
                                            val args = entryPointCall.payload
                                            // The category id is added to the payload so that each
                                            // search result can be linked back to its category.
                                            args.put("CATEGORY_KEY", category_id)

                                            furnitureCalls.add(entryPointCall)
                                        }
                                    }
                                }
                                // A search by category correspond to a request.
                                val lastIndex = furnitureCalls.size - 1
                                // Calls are queued only after every row is read. Only the last one
                                // is flagged true. Example: three calls get false, false, true,
                                // since lastIndex is 2.
                                var index = 0
                                for (furnitureCall in furnitureCalls) {
                                    DataManager.instance()!!.apiCalls
                                            .add(
                                                    APIEndpoint.FURNITURES,
                                                    furnitureCall,
                                                    index++ == lastIndex)
                                }
                                // Categories are added before documents, and that order is kept by
                                // the returned Flowable.
                                categoriesColumns.add(
                                        MappingResult("categories",
                                                categoriesToAdd))
                                categoriesColumns.add(
                                        MappingResult("documents",
                                                documentsToAdd))
                            }
                    // Emits the two MappingResults in order. Queuing the API calls happened
                    // earlier, in apply(), not on subscription.
                    return Flowable.fromIterable(categoriesColumns)
                }
            else ->
                run {
                    // Kind 29 maps a category from server data into the stored CategoryTable.
                    val source = this.source as CategoryTable

                    val incomingData = o1 as ParameterMap
                    val qualityBuilder = RecordBuilder()
                    val translatedSource = with(TranslatedDataSource) { incomingData.translations() }
                    val records = ArrayList<RecordBuilder>()
                    // catalog_id is set to whatever RecordHelpers.copyIdAndGet returns. That call
                    // also receives this builder and the "_id" and "catalog_id" column names.
                    qualityBuilder.putLong("catalog_id",
                            RecordHelpers.copyIdAndGet(incomingData, "id", qualityBuilder, "_id", "catalog_id"))
                    qualityBuilder.putLong("parent_id",
                            incomingData.asLongOrNull("parent_id"))
                    qualityBuilder.putString("name", translatedSource.text("name"))
                    qualityBuilder.putString("reference", incomingData.asStringOrEmpty("reference"))
                    // When photo_scale_policy is missing, the parent policy's server value is
                    // parsed instead. The parsed style's serverValue is what gets stored.
                    qualityBuilder.putString("photo_style",
                            PhotoStyle
                                    .safeFromValue(
                                            incomingData.asStringOrDefault(
                                                    "photo_scale_policy",
                                                    PhotoStyle.PARENT_POLICY.serverValue()))
                                    .serverValue())
                    qualityBuilder.putNumber("position", translatedSource.integer("position"))

                    records.add(qualityBuilder)
                    // The table name comes from the stored CategoryTable, and the result holds
                    // exactly one record.
                    return MappingResult(source.tableName(),
                            records)
                }
        }
    }
}
