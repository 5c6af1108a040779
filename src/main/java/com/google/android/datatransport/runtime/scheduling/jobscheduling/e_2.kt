/*
 * Reads one point of information from its table and hands it to an RxJava Flowable. subscribe
 * builds a query that must match both the id and the catalogue id, reads at most the first row,
 * turns it into a PointOfInformation, and then completes. The cursor is closed by use before
 * completion is signalled.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import database.records.QueryBuilder
import database.records.TypedCursor.ColumnType.LONG
import database.records.TypedCursor.ColumnType.STRING
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import tables.PoiTable

/**
 * Emits the point of information of id [poiId] in the catalogue [catalogId], read from [poiTable],
 * then completes; completes empty when the catalogue has no such point.
 */
class e_2(private val poiTable: PoiTable, private val catalogId: Long, private val poiId: Long) :
    FlowableOnSubscribe<PointOfInformation> {
    override fun subscribe(emitter: FlowableEmitter<PointOfInformation>) {
        val table = poiTable.tableName()
        val query = QueryBuilder.create(160)
        query.select(table, false, "_id", "name", "description", "catalog_id", "internal_pois")
        query.from(table)
        query.whereEquals(table, "_id", poiId)
        query.whereEquals(table, "catalog_id", catalogId)
        // The column types follow the selected columns in order, so getLong(0) through
        // getStringOrNull(4) read them by the same indices.
        poiTable.database().query(query, LONG, STRING, STRING, LONG, STRING).use { cursor ->
            if (cursor.moveToNext()) {
                // internal_pois is split on '|' and empty pieces are dropped, so "a||b" gives [a,
                // b]; a null column gives an empty list.
                emitter.onNext(
                    PointOfInformation(
                        cursor.getLong(0),
                        cursor.getStringOrNull(1),
                        cursor.getStringOrNull(2),
                        cursor.getLong(3).toInt(),
                        cursor.getStringOrNull(4)?.split('|')?.filter { it.isNotEmpty() }?.toMutableList() ?: ArrayList(),
                    ),
                )
            }
        }
        // This runs whether or not a row was found, so a missing point ends the stream with no
        // items instead of an error.
        emitter.onComplete()
    }
}
