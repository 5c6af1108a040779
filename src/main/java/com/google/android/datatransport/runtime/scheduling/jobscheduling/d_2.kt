package com.google.android.datatransport.runtime.scheduling.jobscheduling

import storage.Database

/**
 * Deletes from tableName the rows whose _id is one of the given keys.
 */
class d_2(private val database: Database, private val tableName: String) : (List<Any?>) -> Unit {
    override fun invoke(keys: List<Any?>) {
        keys.forEach { database.delete(tableName, "_id = ?", it) }
    }
}
