/*
 * Declares storage operations for captures, most of them keyed by capture type and an id. Reads
 * return a database Cursor, and the id listings return nullable lists of nullable ids.
 */
package storage

import app.capture.CaptureRepository
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import database.Cursor
import app.text.normalize.Pair

interface CaptureStore {
    fun loadCapture(
        type: BaseCapture.CaptureType,
        captureId: Long,
    ): Cursor

    /**
     * Callers must handle both a null list and null elements in it.
     */
    fun listCaptureIds(
        type: BaseCapture.CaptureType,
        groups: Set<BaseCapture>,
    ): List<Long?>?
    fun unlinkCapture(type: BaseCapture.CaptureType, groupId: Long)
    fun deleteCapture(type: BaseCapture.CaptureType, captureId: Long)
    /**
     * attachedTo is a vararg, so zero or more saving modes may be passed.
     */
    fun attachCapture(
        capture: BaseCapture,
        vararg attachedTo: CaptureRepository.SavingMode,
    )

    /**
     * Takes only an id, with no capture type, unlike loadCapture.
     */
    fun loadCaptureGroup(captureId: Long): Cursor
    fun listCapturesIn(
        type: BaseCapture.CaptureType,
        groups: Set<BaseCapture>,
        capturesId: Long,
    ): List<Long?>?

    fun loadCaptures(
        type: BaseCapture.CaptureType,
        groupIds: List<Long?>,
    ): Cursor

    /**
     * Both the input pairs and the returned ids may be null.
     */
    fun lookupCaptureIds(ids: List<Pair<Long, Long>?>): List<Long?>?
    fun countCaptures(
        type: BaseCapture.CaptureType,
        capturesId: Long,
    ): Cursor

    fun loadCapturesOf(captureId: Long): Cursor
    fun saveCapture(capture: BaseCapture)
    fun loadCaptureSummary(
        type: BaseCapture.CaptureType,
        capturesId: Long,
    ): Cursor

    /**
     * Uses the Pair imported from app.text.normalize, not Kotlin's own Pair.
     */
    fun reorderCaptures(pairs: List<Pair<Long, Long>>)
}
