/*
 * Declares persistence for configurations. Inserting returns a Long, and lookups by configuration,
 * project or company return a database Cursor.
 */
package storage

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import database.Cursor

interface ConfigurationStore {
    fun isAvailable(configurationId: Long): Boolean
    /**
     * The parameter type allows null.
     */
    fun insertConfiguration(configuration: Configuration?): Long
    fun loadById(configurationId: Long): Cursor
    fun loadByProject(projectId: Long): Cursor
    fun loadByCompany(companyId: Long): Cursor
    fun update(configuration: Configuration)
}
