package data

import app.catalog.CatalogProvider
import app.catalog.CatalogView
import app.catalog.ConfiguredCatalogView
import app.controller.AppController
import app.tags.ProjectRepository
import com.talrerel.osmose.core.model.enums.project.EnvironmentType
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.generic.projects.ProjectSearch
import database.Cursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.CaptureStore
import storage.ConfigurationStore
import storage.PreferenceStore
import storage.ProjectStore
import storage.TagStore

/** An import source's projects are read by the app's ProjectRepository of the data layer made over it. */
@RunWith(RobolectricTestRunner::class)
class DataLayerImportTest {

    @Test
    fun importSourceProjectsAreReadBack() {
        val rows = listOf(arrayOf<Any?>(7L, "Salon", "2024-05-01", "white_page", null))
        val provider = object : CatalogProvider {
            override val catalog: CatalogView get() = throw UnsupportedOperationException()
            override val session: ConfiguredCatalogView = Session(Projects(rows))
        }

        val projects = (DataLayer.create(provider, AppController.getInstance())
            .repository(DataLayer.Kind.PROJECTS) as ProjectRepository).loadAll(skipDeleted = false, filter = null)

        assertEquals(1, projects.size)
        assertEquals(7L, projects[0].id())
        assertEquals("Salon", projects[0].name())
        assertEquals(EnvironmentType.WHITEPAGE_CAPTURE, projects[0].environment().type())
    }

    private class RowCursor(private val rows: List<Array<Any?>>) : Cursor() {
        private var position = -1
        override fun count(): Int = 5
        override fun advance(): Boolean = ++position < rows.size
        override fun fill() {
            rows[position].forEachIndexed { index, value -> bindNullable(index, value) }
        }
    }

    private class Projects(private val rows: List<Array<Any?>>) : ProjectStore {
        override fun resultsFor(showArchived: Boolean, showDeleted: Boolean, addedBy: Long?, search: ProjectSearch?): Cursor = RowCursor(rows)
        override fun loadAll(showArchived: Boolean): Cursor = throw UnsupportedOperationException()
        override fun loadCurrent(): Cursor = throw UnsupportedOperationException()
        override fun assignUsers(projectId: Long, userIds: List<Long?>) = throw UnsupportedOperationException()
        override fun removeUsers(projectId: Long, userIds: List<Long?>) = throw UnsupportedOperationException()
        override fun loadById(projectId: Long): Cursor = throw UnsupportedOperationException()
        override fun hasProjects(): Boolean = throw UnsupportedOperationException()
        override fun saveProject(project: Project, savesLocally: Boolean, markedAsModified: Boolean): Long = throw UnsupportedOperationException()
        override fun deleteProject(project: Project) = throw UnsupportedOperationException()
        override fun countByUser(userId: Long): Long = throw UnsupportedOperationException()
        override fun loadByIds(projectIds: Set<Long>): Cursor = throw UnsupportedOperationException()
    }

    private class Session(override val context: ProjectStore) : ConfiguredCatalogView {
        override val options: TagStore get() = throw UnsupportedOperationException()
        override val settings: CaptureStore get() = throw UnsupportedOperationException()
        override val rules: PreferenceStore get() = throw UnsupportedOperationException()
        override fun configuration(): ConfigurationStore = throw UnsupportedOperationException()
        override fun addListener(listener: () -> Unit) {}
    }
}
