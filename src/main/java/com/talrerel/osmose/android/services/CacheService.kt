package com.talrerel.osmose.android.services

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.cache.sync.CatalogSync
import app.preferences.AppPreferences
import com.talrerel.osmose.android.activities.splashscreen.SplashScreenActivity.SplashscreenDownloadMode
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.core.model.enums.api.APIEndpoint
import database.DataStore
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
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

    private val binder = object : RemoteCacheService.RemoteCacheServiceStub() {
        override fun startDownload(mode: String) =
            this@CacheService.startDownload(SplashscreenDownloadMode.valueOf(mode))

        override fun isDownloading() = downloading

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
     * download the catalogue into the store, telling each endpoint as a notification.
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
        download = sync.subscribeOn(Schedulers.io())
            .subscribe({ success -> if (success) handleSuccess(this) }, { reportFailure(this, it) })
        return true
    }

    private fun notifyProgress(endpoint: APIEndpoint, index: Int, count: Int) {
        callback?.onNotification(endpoint.apiName, getString(R.string.cache_download_progress, endpoint.apiName, index + 1, count), 0)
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

        @JvmStatic
        fun handleSuccess(service: CacheService) {
            service.downloading = false
            service.callback?.onFinished()
        }
    }
}
