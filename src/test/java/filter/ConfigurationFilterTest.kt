/*
 * These tests start the back-office stub on a data directory, log in, open the app's cache and
 * download the catalogue into it. They then generate configurations for the furniture whose
 * internal reference is "OSLO" and check which ones come out. Each test calls syncFrom first: it
 * creates the server that stopServer stops after the test, and it sets the base-URL property
 * before any service call. The possibilities helper fixes the request's type, locations and depth
 * and lets each test add filters before the flow is collected. The last test edits its data
 * directory to add a second location before syncing, then calls the possibilities transform
 * directly.
 */
package filter

import app.cache.sync.CatalogSync
import app.scripts.config.ConfigurationRequest
import app.scripts.config.ConfigurationScript
import app.sync.Creator
import com.talrerel.osmose.android.api.ServiceProvider
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import data.DataLayer
import database.DataStore
import configurator.scripts.ConfiguratorScripts
import configurator.scripts.PossibilityConfigurationsTransform
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import data.CatalogStoreTest
import stubs.backoffice.BackOfficeServer

/** The scripts' configurations of a furniture of the served catalogue, generated from the cache. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationFilterTest {
    /**
     * This is set only by syncFrom, and stopServer reads it after every test, so each test must
     * call syncFrom before it ends.
     */
    private lateinit var server: BackOfficeServer

    private fun syncFrom(dataDir: Path) {
        server = BackOfficeServer(dataDir)
        server.start()
        // The property is set while the server runs, before login and serviceFor, which both block
        // until they return.
        System.setProperty(ServiceProvider.BASE_URL_PROPERTY, server.baseUrl())
        ServiceProvider.login("demo", "demo123").blockingGet()
        val service = ServiceProvider.serviceFor(ServiceProvider.ServiceMode.DIRECT).blockingGet()
        // The cache is opened before the download so that the catalogue sync has tables in
        // DataStore to write into.
        DataLayer.openCache(RuntimeEnvironment.getApplication())
        // The progress callback ignores its three arguments.
        CatalogSync(DataStore.tables()).download(service) { _, _, _ -> }
    }

    @After
    fun stopServer() {
        // Clearing the property after stopping lets the next test point it at its own server and
        // port.
        server.stop()
        System.clearProperty(ServiceProvider.BASE_URL_PROPERTY)
    }

    /**
     * Every request here has the same target and the same values from Creator; only the
     * configuration type changes.
     */
    private fun request(type: ConfigurationRequest.ConfigurationType) =
        ConfigurationRequest(1L, "OSLO", type, Creator.creator(), Creator.constructionOnly())

    @Test
    fun possibilitiesPlaceEachAccessoryAndThemesGiveOneConfigurationEach() = runBlocking {
        syncFrom(BackOfficeServer.defaultDataDir())
        val configurations = possibilities {}
        // The first possibility holds no accessory, and every later one holds exactly one.
        assertTrue(configurations.first().accessories().isEmpty())
        assertTrue(configurations.drop(1).all { it.accessories().size == 1 })
        assertTrue(configurations.any { c -> c.accessories().values.any { it.name() == "Footstool" } })

        // Filtering on the accessory of the second configuration still gives configurations with
        // one accessory each.
        val filtered = possibilities { references.add(configurations.drop(1).first().accessories().values.first().reference()) }
        assertTrue(filtered.all { it.accessories().size == 1 })

        val shades = request(ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        // Unlike possibilities, this request keeps its default locations mode and depth.
        shades.shadeMode = ConfigurationRequest.ShadeMode.SIMPLEST
        val shaded = ConfigurationScript.generateConfigurations(shades).toList()
        assertTrue(shaded.any { c -> c.shades().values.any { it.name() == "Fjord blue" } })

        val themes = ConfigurationScript.generateConfigurations(request(ConfigurationRequest.ConfigurationType.THEMES)).toList()
        // Each theme gives one configuration, and the themes come out in this order.
        assertEquals(listOf("Fabric", "Leather"), themes.map { it.themeInstance().theme()?.name() })
    }

    /** The sofa's possibilities, one accessory each, filtered as the request's [filters] set it. */
    private fun possibilities(filters: ConfigurationRequest.() -> Unit) = runBlocking {
        // The defaults are set before the test's lambda runs, so a lambda may override them as
        // well as set filters.
        val request = request(ConfigurationRequest.ConfigurationType.POSSIBILITIES)
        request.locationsMode = ConfigurationRequest.LocationsMode.ALL_LOCATIONS
        request.depth = 1L
        request.filters()
        ConfigurationScript.generateConfigurations(request).toList()
    }

    /** A batch's references: all of them (exact match), or any one; an excluded one leaves out what holds it; its shades likewise. */
    @Test
    fun theReferencesAndExclusionsOfABatchFilterItsConfigurations() {
        syncFrom(BackOfficeServer.defaultDataDir())
        val all = possibilities {}
        val footstool = all.flatMap { it.accessories().values }.first { it.name() == "Footstool" }.reference()
        val other = all.flatMap { it.accessories().values }.first { it.name() != "Footstool" }.reference()
        fun holdsTheFootstool(configuration: Configuration) = configuration.accessories().values.any { it.reference() == footstool }
        // One accessory each: none holds both, either holds one.
        assertTrue(possibilities { references += listOf(footstool, other) }.isEmpty())
        // With exactMatch false, a configuration needs only one of the references, so each of the
        // two comes out alone.
        val either = possibilities { references += listOf(footstool, other); exactMatch = false }
        assertEquals(setOf(footstool, other), either.map { it.accessories().values.single().reference() }.toSet())
        val excluded = possibilities { excludedRefs += footstool }
        assertTrue(excluded.isNotEmpty() && excluded.none(::holdsTheFootstool))
        // The same for the shades a batch names. The simplest shade mode wears each shade once, on the first configuration that takes it.
        val simplest = possibilities { shadeMode = ConfigurationRequest.ShadeMode.SIMPLEST }
        val worn = simplest.flatMap { c -> c.shades().values.map { it.reference() } }
        // The list equals its distinct copy only if no shade reference appears twice across the
        // configurations.
        assertEquals(worn.distinct(), worn)
        val blue = simplest.flatMap { it.shades().values }.first { it.name() == "Fjord blue" }.reference()
        fun wearsBlue(configuration: Configuration) = configuration.shades().values.any { it.reference() == blue }
        val inBlue = possibilities { shadeMode = ConfigurationRequest.ShadeMode.SIMPLEST; shades += blue }
        assertTrue(inBlue.isNotEmpty() && inBlue.all(::wearsBlue))
        val notInBlue = possibilities { shadeMode = ConfigurationRequest.ShadeMode.SIMPLEST; excludedShades += blue }
        assertTrue(notInBlue.isNotEmpty() && notInBlue.none(::wearsBlue))
    }

    /** A detailed possibilities script (the *_COMBINATORICS types) puts accessories on the sofa's two locations together. */
    @Test
    fun aDetailedPossibilitiesScriptCombinesTheLocationsAccessories() = runBlocking {
        val data = CatalogStoreTest.copyOfTheData()
        val accessorization = data.resolve("endpoints/accessorization")
        // Each edit appends an object to a JSON array by trimming the end and removing the closing
        // bracket. For example, "[{...}]\n" becomes "[{...}" and then "[{...}, {...}]".
        Files.writeString(
            accessorization.resolve("locations.json"),
            Files.readString(accessorization.resolve("locations.json")).trimEnd().removeSuffix("]") +
                ", {\"id\": 2, \"catalog_id\": 1, \"assembly_id\": 1, \"internal_id\": \"back\", \"location_type\": \"accessory\", " +
                "\"name\": \"Back\", \"config_target\": \"back\", \"position\": 2, \"is_modular\": false, \"updated_at\": 1700000000}]",
        )
        // This link puts accessory 1 on the new location 2.
        Files.writeString(
            accessorization.resolve("location_links.json"),
            Files.readString(accessorization.resolve("location_links.json")).trimEnd().removeSuffix("]") +
                ", {\"id\": 3, \"assembly_id\": 1, \"location_id\": 2, \"accessory_id\": 1, \"updated_at\": 1700000000}]",
        )
        // The anchors file is replaced with two female anchors, and the second one's id matches
        // the new location's config_target.
        Files.writeString(
            data.resolve("files/models/oslo.anchors.json"),
            "{\"anchor\": {\"female\": [{\"id\": \"seat_side\", \"name\": \"seat_side\"}, {\"id\": \"back\", \"name\": \"back\"}]}}",
        )
        syncFrom(data)
        // The catalogue is read into a list, blocking, and the furniture is picked by its internal
        // reference.
        val sofa = DataLayer.catalog().all().toList().blockingGet().first { it.internalReference() == "OSLO" }
        val transform = PossibilityConfigurationsTransform(true, false, true, false, false, ConfiguratorScripts(), null, true, null, null, null)
        val combined = transform(sofa).toList()
        // Only a combining script can put one accessory on each of the two locations together.
        assertTrue(combined.any { it.accessories().size == 2 })
        // and each alone.
        assertTrue(combined.any { it.accessories().size == 1 })
    }
}
