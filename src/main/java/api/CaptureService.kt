package api

import android.util.Log
import com.google.gson.Gson
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.android.api.ServiceProvider.ServiceMode
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/** The back office's captures: a white page capture taken in the app is created there. */
class CaptureService {
    /**
     * Posts [capture] of [project] to the back office, which answers the capture's id; the capture
     * takes it and [callback] gets the capture. A failure is logged and the capture stays unsaved.
     */
    fun createCapture(project: Project, capture: WhitePageCapture, callback: Consumer<WhitePageCapture>) {
        val json = Gson().toJson(
            mapOf(
                "project_id" to project.id(),
                "type" to capture.type().name.lowercase(),
                "date" to capture.date()?.time,
            ),
        )
        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        ServiceProvider.serviceFor(ServiceMode.DIRECT)
            .flatMapPublisher { service -> service.postObject("captures.json", mapOf("Content-Type" to "application/json"), body) }
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { answer ->
                    capture.setId((answer["id"] as Number).toLong())
                    callback.accept(capture)
                },
                { Log.e("CaptureService", "Could not create capture of project ${project.id()}", it) },
            )
    }
}
