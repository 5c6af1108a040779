package app.util

import android.app.Activity
import app.download.DisposableRegistry
import app.download.ProjectRequests
import app.project.ConfigurationSession
import io.reactivex.functions.Consumer

/**
 * Shows the furniture of furnitureId in 3D from this screen: its configuration is loaded alone into
 * the configurator; a failure goes to onError.
 */
fun Activity.visualizeFurniture(subscriptions: DisposableRegistry, furnitureId: Long, onError: (Throwable) -> Unit) =
    ProjectRequests.loadFurniture(
        subscriptions,
        furnitureId,
        null,
        ConfigurationSession.ConfigurationAction.CLEAN_LOAD_CONFIG,
        Consumer(onError)
    )
