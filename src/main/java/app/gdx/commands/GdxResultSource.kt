/*
 * Turns live renderer and screen outputs into coroutine Flows for the ResultSource port. Each
 * method looks up a source object when it is called: the shadow feature pipeline, the selection
 * busy guard, the render state singleton or the lighting feature renderer. It converts that source
 * with toFlow and usually wraps it in a private Flow. Each wrapper subscribes upstream when
 * collected and emits one converted value for each source value. Editor results and captures write
 * files through AppController.exportFileTo while values are being emitted.
 */
package app.gdx.commands

import app.controller.AppController
import app.drawing.DrawingResults
import app.history2.HistoryListener.Action
import app.feature.LightingFeature
import app.feature.ShadowFeature
import app.files.FileDeleter
import app.flow.toFlow
import app.lines.LineResultsData
import app.model.EditorResult
import app.model.EditorState
import app.model.LineResults
import app.model.ManipulatorState
import geometry.Vec3Data
import app.port.ResultSource
import app.scene.ScreenRenderer.RenderState
import app.screen.ScreenManager
import app.selection.SelectionBusyGuard
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import model.motion.MotionState

/**
 * Adapter from the Gdx results to the ResultSource port interface
 *
 * This transforms the observable results in kotlin coroutines flows
 */
internal class GdxResultSource : ResultSource {

    /**
     * The ShadowFeature screen is resolved at call time, so the returned flow stays bound to that
     * screen's pipeline even if the screen registry changes later.
     */
    override suspend fun lineResults(): Flow<LineResults> {
        val lineResults = try {
            val features = (ScreenManager.findScreenById(ShadowFeature.typeId) as ShadowFeature)
            features.pipeline.lineResults
        } catch (e: NullPointerException) {
            null
        }
        // The raw LineResultsData stream is wrapped so that collectors only ever see the port's
        // LineResults type.
        val flowOfLineResults = lineResults!!.toFlow()
        return LineResultsFlow(flowOfLineResults)
    }

    /**
     * The busy state is exposed directly as a Boolean flow with no wrapper or mapping.
     */
    override suspend fun emptyClicStatus(): Flow<Boolean> {
        val iterator = try {
            SelectionBusyGuard.busyState
        } catch (e: NullPointerException) {
            null
        }
        return iterator!!.toFlow()
    }

    /**
     * Pending motion states from the render state singleton become UserCapture values, and each
     * one triggers a pixmap export when it is emitted.
     */
    override suspend fun captureResults(): Flow<UserCapture> = try {
        RenderState.SingletonHolder.instance.pending
    } catch (e: NullPointerException) {
        null
    }.let {
        it!!.toFlow()
    }.let {
        // Collection is moved onto the Dispatchers.IO context, so CaptureFactory's file export runs there
        // and not in the collector's context.
        UserCaptureFlow(it).flowOn(Dispatchers.IO)
    }

    /**
     * editorStates and editorResults read two different streams from the same LightingFeature
     * renderer.
     */
    override suspend fun editorStates(): Flow<List<EditorState>> {
        val subject = try {
            val features = (ScreenManager.findScreenById(LightingFeature.typeId) as LightingFeature)
            features.renderer.editorStates
        } catch (e: NullPointerException) {
            null
        }
        return EditorStatesFlow(subject!!.toFlow())
    }

    override suspend fun editorResults(): Flow<EditorResult> {
        val subject = try {
            val features = (ScreenManager.findScreenById(LightingFeature.typeId) as LightingFeature)
            features.renderer.editorResults
        } catch (e: NullPointerException) {
            null
        }
        return EditorResultsFlow(subject!!.toFlow())
    }


    /**
     * Each private Flow class follows the same pattern: collect passes an emitter to the source,
     * and the emitter maps each source value and forwards it to the downstream collector.
     */
    private class EditorResultsFlow(
            private val source: Flow<DrawingResults>
    ) : Flow<EditorResult> {

        override suspend fun collect(collector: FlowCollector<EditorResult>) {
            source.collect(
                    EditorResultsEmitter(
                            collector
                    )
            )
        }

        private class EditorResultsEmitter(
                private val collector: FlowCollector<EditorResult>
        ) : FlowCollector<DrawingResults> {

            /**
             * The mask is written to the USER_CAPTURE_MASK directory under a name from
             * BaseCapture.captureFileName before anything is emitted. The downstream EditorResult
             * therefore carries the absolute path of a file that already exists, together with the
             * result's name. This flow has no flowOn, so the export runs in the collector's
             * context.
             */
            override suspend fun emit(value: DrawingResults) {
                val path = AppController.getInstance().exportFileTo(
                        value.mask,
                        FileDeleter.getDirectory(DirectoryType.USER_CAPTURE_MASK),
                        BaseCapture.captureFileName(),
                        false
                ).absolutePath
                collector.emit(EditorResult(
                        path,
                        value.name
                ))
            }
        }
    }

    private class EditorStatesFlow(
            private val source: Flow<Array<Action>>
    ) : Flow<List<EditorState>> {

        override suspend fun collect(collector: FlowCollector<List<EditorState>>) {
            source.collect(
                    EditorStatesEmitter(
                            collector
                    )
            )
        }

        private class EditorStatesEmitter(
                private val collector: FlowCollector<List<EditorState>>
        ) : FlowCollector<Array<Action>> {

            /**
             * Order and length are preserved, so [UNDO, UNDO, VALIDATE] becomes [UNDO, UNDO,
             * VALIDATE]. The when expression has no else branch, so it compiles only while every
             * Action case is mapped here.
             */
            override suspend fun emit(value: Array<Action>) {
                collector.emit(
                        value.map {
                            when (it) {
                                Action.CLEAR_ALL -> EditorState.CLEAR_ALL
                                Action.UNDO -> EditorState.UNDO
                                Action.REDO -> EditorState.REDO
                                Action.VALIDATE -> EditorState.VALIDATE
                            }
                        }
                )
            }
        }
    }

    private class LineResultsFlow(
            private val source: Flow<LineResultsData>
    ) : Flow<LineResults> {

        override suspend fun collect(collector: FlowCollector<LineResults>) {
            source.collect(LineResultsEmitter(collector))
        }

        private class LineResultsEmitter(
                private val collector: FlowCollector<LineResults>
        ) : FlowCollector<LineResultsData> {

            override suspend fun emit(value: LineResultsData) {
                // Only the lines field of LineResultsData is carried over into LineResults.
                collector.emit(LineResults(value.lines))
            }
        }
    }

    private class UserCaptureFlow(
            private val source: Flow<MotionState>
    ) : Flow<UserCapture> {

        override suspend fun collect(collector: FlowCollector<UserCapture>) {
            source.collect(
                    UserCaptureEmitter(
                            collector
                    )
            )
        }

        private class UserCaptureEmitter(
                private val collector: FlowCollector<UserCapture>
        ) : FlowCollector<MotionState> {

            /**
             * UserCapture.from receives a CaptureFactory instead of a built ManipulatorState, so
             * building the state and exporting the pixmap both happen inside create with whatever
             * file name it is passed.
             */
            override suspend fun emit(value: MotionState) {
                collector.emit(
                        UserCapture.from(
                                CaptureFactory(value)
                        )
                )
            }
        }
    }

    // Builds the capture state and writes the pixmap to the user capture directory
    private class CaptureFactory(
            private val data: MotionState
    ) : ManipulatorState.Factory {

        /**
         * The motion vectors are remapped rather than copied by name: velocity becomes direction
         * and acceleration becomes up. Each one is copied into a new Vec3Data, so the state holds
         * its own vector objects.
         */
        override fun create(fileName: String): ManipulatorState = ManipulatorState()
                .apply {
                    position = data.run { position.run { Vec3Data(x, y, z) } }
                    direction = data.run { velocity.run { Vec3Data(x, y, z) } }
                    up = data.run { acceleration.run { Vec3Data(x, y, z) } }
                    scale = data.scale
                    try {
                        // The pixmap is saved to the USER_CAPTURE directory under the given
                        // fileName. Path is set only if the export returns; if the export throws,
                        // the exception propagates out of create after the finally block has run.
                        path = AppController.getInstance().exportFileTo(
                                data.pixmap,
                                FileDeleter.getDirectory(DirectoryType.USER_CAPTURE),
                                fileName,
                                true
                        ).absolutePath
                    } finally {
                        // The pixmap is disposed only after exportFileTo has returned or thrown,
                        // because the export reads it.
                        data.pixmap.dispose()
                    }
                }
    }
}
