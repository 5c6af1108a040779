package app.port

import app.model.EditorResult
import app.model.EditorState
import app.model.LineResults
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import kotlinx.coroutines.flow.Flow

/**
 * What the 3D view reports back to the app, as flows: the shadow's drawn lines, whether a click hit
 * nothing while the selection is busy, the captures of the view, and the drawing editor's actions
 * and results (app.gdx.commands.GdxResultSource reads them from libGDX).
 */
interface ResultSource {

    suspend fun lineResults(): Flow<LineResults>

    suspend fun emptyClicStatus(): Flow<Boolean>

    suspend fun captureResults(): Flow<UserCapture>

    suspend fun editorStates(): Flow<List<EditorState>>

    suspend fun editorResults(): Flow<EditorResult>
}
