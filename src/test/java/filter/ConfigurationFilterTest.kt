package filter

import app.cache.sync.CatalogSync
import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationScript
import app.sync.Creator
import com.talrerel.osmose.android.api.ServiceProvider
import data.DataLayer
import database.DataStore
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backoffice.BackOfficeServer

/** The scripts' configurations of a furniture of the served catalogue, generated from the cache. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationFilterTest {
    private lateinit var server: BackOfficeServer

    @Before
    fun startServer() {
        server = BackOfficeServer(BackOfficeServer.defaultDataDir())
        server.start()
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        ServiceProvider.login("demo", "demo123").blockingGet()
        val service = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT).blockingGet()
        DataLayer.openCache(RuntimeEnvironment.getApplication())
        CatalogSync(DataStore.tables()).download(service) { _, _, _ -> }
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    private fun request(type: ConfigurationRequest.ConfigurationType) =
        ConfigurationRequest(1L, "OSLO", type, Creator.creator(), Creator.constructionOnly())

    @Test
    fun possibilitiesPlaceEachAccessoryAndThemesGiveOneConfigurationEach() = runBlocking {
        val possibilities = request(ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        possibilities.locationsMode = ConfigurationRequest.LocationsMode.ALL_LOCATIONS
        possibilities.depth = 1L
        val configurations = ConfigurationScript.generateConfigurations(possibilities).toList()
        assertTrue(configurations.first().accessories().isEmpty())
        assertTrue(configurations.drop(1).all { it.accessories().size == 1 })
        assertTrue(configurations.any { c -> c.accessories().values.any { it.name() == "Footstool" } })

        val filtered = request(ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        filtered.locationsMode = ConfigurationRequest.LocationsMode.ALL_LOCATIONS
        filtered.depth = 1L
        filtered.references.add(configurations.drop(1).first().accessories().values.first().reference())
        assertTrue(ConfigurationScript.generateConfigurations(filtered).toList().all { it.accessories().size == 1 })

        val shades = request(ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        shades.shadeMode = ConfigurationRequest.ShadeMode.SIMPLEST
        val shaded = ConfigurationScript.generateConfigurations(shades).toList()
        assertTrue(shaded.any { c -> c.shades().values.any { it.name() == "Fjord blue" } })

        val themes = ConfigurationScript.generateConfigurations(request(ConfigurationRequest.ConfigurationType.THEMES)).toList()
        assertEquals(listOf("Fabric", "Leather"), themes.map { it.themeInstance().theme()?.name() })
    }
}
