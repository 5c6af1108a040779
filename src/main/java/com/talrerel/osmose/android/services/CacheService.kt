package com.talrerel.osmose.android.services

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.cache2.CacheErrorConsumer
import app.cache.sync.CatalogSync
import app.cache2.CacheFullDownloadMapper
import app.preferences.AppPreferences
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import database.DataStore
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import items.ApiItemMapper
import remote.CacheEventCallback
import remote.RemoteCacheService

/**
 * Fills the local store from the back office. The splash screen binds to it
 * ([app.cache2.CacheServiceBinder]), starts the download and follows it through the registered
 * [CacheEventCallback].
 */
class CacheService : Service() {

    private var callback: CacheEventCallback? = null

    @Volatile
    private var downloading = false

    private var download: Disposable? = null

    /** The number of the running download; a paused one's end is not reported. */
    @Volatile
    private var run = 0

    /** The full download runs (from the request of its list of files to its end): it can be paused. */
    @Volatile
    private var fullDownloading = false

    private val binder = object : RemoteCacheService.RemoteCacheServiceStub() {
        override fun startDownload(mode: String) =
            this@CacheService.startDownload(SplashscreenDownloadMode.valueOf(mode))

        override fun isDownloading() = downloading

        override fun canPause() = fullDownloading

        override fun pauseDownload() = this@CacheService.pauseDownload()

        override fun cancelDownload() = this@CacheService.cancelDownload()

        override fun registerCallback(callback: CacheEventCallback?) {
            this@CacheService.callback = callback
        }

        override fun unregisterCallback(callback: CacheEventCallback?) {
            if (this@CacheService.callback?.asBinder() == callback?.asBinder()) {
                this@CacheService.callback = null
            }
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        download?.dispose()
        super.onDestroy()
    }

    /**
     * Starts a download unless one runs. Offline mode works on what is stored (the catalogues of
     * their table); the other modes log in to the back office with the stored credentials, then
     * download the catalogue into the store, telling each endpoint as a notification. Then the
     * full download runs when it is still to do ([CacheFullDownloadMapper], FULL_DOWNLOAD). A run's
     * end reaches the service through [CacheErrorConsumer]: its success, or its error as
     * RetryErrorHandler classifies it (a silenced one is not reported); a paused run's end does not.
     */
    fun startDownload(mode: SplashscreenDownloadMode): Boolean {
        if (downloading) {
            return false
        }
        downloading = true
        callback?.onStarted()
        val sync: Single<Boolean> = if (mode == SplashscreenDownloadMode.OFFLINE_MODE) {
            Single.fromCallable { CatalogSync(DataStore.tables()).loadCatalogs(); true }
        } else {
            ServiceProvider.login(AppPreferences.getUsername()!!, AppPreferences.getPassword()!!)
                .flatMap { ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT) }
                .map { service -> CatalogSync(DataStore.tables()).download(service, ::notifyProgress); true }
        }
        ApiItemMapper.progress = ::notifyFullDownloadProgress
        val thisRun = ++run
        ApiItemMapper.running = { thisRun == run }
        @Suppress("UNCHECKED_CAST")
        download = sync.flatMap(CacheFullDownloadMapper(this, 0) as io.reactivex.functions.Function<Boolean, Single<Boolean>>)
            .doFinally { fullDownloading = false }
            .filter { thisRun == run }
            .subscribeOn(Schedulers.io())
            .subscribe(CacheErrorConsumer(this, 2), CacheErrorConsumer(this, 1))
        return true
    }

    private fun notifyProgress(endpoint: APIEndpoint, index: Int, count: Int) {
        val text = getString(R.string.cache_download_progress, endpoint.apiName, index + 1, count)
        callback?.onNotification(endpoint.apiName, text, 0)
        callback?.onProgress(index * 100 / count, false, text)
    }

    private fun notifyFullDownloadProgress(endpoint: APIEndpoint, index: Int, count: Int) {
        callback?.onProgress(index * 100 / count, true, getString(R.string.full_download_progress, endpoint.apiName, index + 1, count))
    }

    /**
     * Stops the running full download: it is still to do (FULL_DOWNLOAD, the settings offer it),
     * and the next download runs it again. False when none runs.
     */
    private fun pauseDownload(): Boolean {
        if (!fullDownloading) {
            return false
        }
        download?.dispose()
        // A disposed download may still end (its full download takes an interruption as done): not this one.
        run++
        AppPreferences.setBoolean(this, "FULL_DOWNLOAD", true)
        fullDownloading = false
        downloading = false
        return true
    }

    /** Stops the running download, or leaves the paused one to do: the screen goes back to the login. */
    private fun cancelDownload(): Boolean {
        download?.dispose()
        // A disposed download may still end: not this one.
        run++
        fullDownloading = false
        downloading = false
        callback?.onCancelled()
        return true
    }

    private fun sendError(error: Throwable, isFatal: Boolean) {
        downloading = false
        callback?.onError(Bundle().apply {
            putSerializable("THROWABLE_KEY", error)
            putBoolean("IS_FATAL_KEY", isFatal)
        })
    }

    companion object {
        @JvmStatic
        fun getCallback(service: CacheService): CacheEventCallback? = service.callback

        @JvmStatic
        fun reportError(service: CacheService, error: Throwable, isFatal: Boolean) = service.sendError(error, isFatal)

        /** A failed download: the user may log in or retry. */
        @JvmStatic
        fun reportFailure(service: CacheService, error: Throwable) = service.sendError(error, false)

        /** The full download starts ([CacheFullDownloadMapper]): from now on it can be paused. */
        @JvmStatic
        fun fullDownloadStarted(service: CacheService) {
            service.fullDownloading = true
        }

        @JvmStatic
        fun handleSuccess(service: CacheService) {
            service.downloading = false
            service.callback?.onFinished()
        }
    }
}
