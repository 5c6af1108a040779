/*
 * Builds a JSON summary whose "products" array holds one entry per configuration in
 * SummaryParameters, in insertion order. generateSummary walks the configuration and quantity
 * pairs and passes each one to writeConfiguration. A modular configuration is written as a
 * "modules" array built by writeModule. Any other configuration gets its prices plus "shades" and
 * "accessories" arrays. Both paths hand targets to addParts, which groups their parts into
 * writePart entries carrying a quantity. Every price block is written through withPriceDisplayMode
 * with WITH_TAX and two NOT_INCLUDED modes, under keys ending in "_it".
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration.json

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode
import com.talrerel.osmose.core.model.enums.prices.TaxMode
import com.talrerel.osmose.core.model.interfaces.Priceable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.FCollection
import com.talrerel.osmose.core.model.objects.server.Structure
import json.putRounded
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Builds a JSON summary of configurations, with their quantities, prices,
 * modules, shades and accessories.
 * [ConfigurationSummary] requires [SummaryParameters] to generate
 * the JSON object for the summary.
 */
class ConfigurationSummary(
    private val summaryParameters: SummaryParameters,
) {

    /**
     * Adds one writePart entry per group of identical parts within a target. Targets first pass
     * the predicate and the optional modular-location check. Their instances are then resolved
     * through instanceToPart, and instances with no mapping are dropped. Only parts visible in the
     * recap are kept. Example: a target whose instances map to parts A, A and B, where both A
     * share reference and name, yields A with quantity 2 and B with quantity 1. The same part on
     * two different targets yields two entries.
     */
    private fun addParts(
        builder: JsonArrayBuilder,
        configuration: Configuration,
        allTargets: List<ConfigurableTarget>,
        instanceToPart: Map<PartInstance, BasePart<*, *>>,
        includeModularLocations: Boolean = true,
        predicate: (ConfigurableTarget) -> Boolean,
    ) {
        // The sequence is lazy, so the closing toList() is what actually runs the chain and the
        // builder::add side effect; without it nothing would be added.
        allTargets
            .asSequence()
            .filter(predicate)
            .filter { configurableTarget ->
                val baseTarget = configurableTarget.baseTarget
                // When modular locations are excluded, an assembly location is kept only if it is
                // not modular for the accessory currently placed on it.
                if (baseTarget is AssemblyLocation && !includeModularLocations) {
                    // Finds that accessory by the parent id of the target's main instance together
                    // with the location's own id.
                    val accessory = configurableTarget.mainConfiguration.accessoryOnParentAndLocation(
                        configurableTarget.mainInstance().location().parentId,
                        baseTarget.id(),
                    )
                    !baseTarget.isModularLocation(accessory)
                } else {
                    // Targets that are not assembly locations always pass, and so does every
                    // target when includeModularLocations is true.
                    true
                }
            }
            .map { target ->
                target.allInstances
                    .mapNotNull { instanceToPart[it] }
                    .filter { it.isVisibleInRecap() && (includeModularLocations || it !is Accessory || !it.isModular()) }
            }
            .filter { it.isNotEmpty() }
            // A part's duplicates are the parts of its target with its reference and name.
            .flatMap { parts -> parts.groupBy { it.reference() to it.name() }.values }
            .map { writePart(configuration, it.first(), it.drop(1)) }
            .map(builder::add)
            .toList()
    }

    /**
     * Add collection (root or module)
     */
    private fun putCollection(
        jsonObjectBuilder: JsonObjectBuilder,
        collection: FCollection?,
    ) {
        // With no collection, the "collection" key is omitted entirely rather than written as
        // null.
        if (collection == null) {
            return
        }
        jsonObjectBuilder.putJsonObject("collection") {
            put("reference", collection.reference())
            put("name", collection.name())
        }
    }

    /**
     * Writes one product entry. Quantity and currency come from generateSummary. For a modular
     * configuration only the common fields and "modules" are written, with no configuration-level
     * prices, collection, shades or accessories.
     */
    private fun writeConfiguration(
        configuration: Configuration,
        quantity: Int,
        currency: String,
    ): JsonObject = buildJsonObject {
        val isModular = configuration.isModular
        put("is_modular", isModular)
        put("reference", configuration.reference())
        put("name", configuration.name())
        put("quantity", quantity)
        put("description", configuration.furniture().description() ?: "")
        put("currency", currency)
        // "photo_url" is present only when a main photo exists.
        configuration.mainPhoto()?.let { put("photo_url", it) }
        if (isModular) {
            putJsonArray("modules") {
                configuration.allModules().map { module ->
                    writeModule(configuration, module)
                }.map { add(it) }
            }
        } else {
            putCollection(this, configuration.collection())
            // Unit prices are taken from the furniture alone, while the totals below are priced on
            // the whole configuration.
            configuration.furniture().withPriceDisplayMode(
                TaxMode.WITH_TAX,
                PriceDisplayMode.NOT_INCLUDED,
                PriceDisplayMode.NOT_INCLUDED,
                null,
                null,
            ) { priceable: Priceable ->
                putRounded("unit_price_it", priceable.price())
                putRounded("unit_ecotax_it", priceable.ecotax())
                putRounded("unit_ecomobilier_it", priceable.ecomobilier())
                put("ecomobilier_code", priceable.ecomobilierCode() ?: "")
            }
            configuration.withPriceDisplayMode(
                TaxMode.WITH_TAX,
                PriceDisplayMode.NOT_INCLUDED,
                PriceDisplayMode.NOT_INCLUDED,
                null,
                null,
            ) { priceable: Priceable ->
                putRounded("total_price_it", priceable.price())
                putRounded("total_ecotax_it", priceable.ecotax())
                putRounded("total_ecomobilier_it", priceable.ecomobilier())
            }
            // Fetched once and shared by both arrays. The predicates isForShades and !isForShades
            // split these targets so that each target is considered by exactly one array, each
            // array using its own instance-to-part map.
            val allTargets = configuration.targets.allTargets()

            putJsonArray("shades") {
                addParts(
                    this,
                    configuration,
                    allTargets,
                    configuration.shades(),
                ) { configurableTarget: ConfigurableTarget -> configurableTarget.isForShades }
            }
            putJsonArray("accessories") {
                addParts(
                    this,
                    configuration,
                    allTargets,
                    configuration.accessories(),
                ) { configurableTarget: ConfigurableTarget -> !configurableTarget.isForShades }
            }
        }
    }

    /**
     * Writes one module entry with a fixed quantity of 1 and the configuration's collection. Name,
     * description, photo and unit prices depend on whether the module root is an Accessory or a
     * Structure; any other type gets none of those keys. Totals come from the module itself.
     */
    private fun writeModule(
        configuration: Configuration,
        module: ModuleManager,
    ): JsonObject = buildJsonObject {
        val moduleRootModifiable = module.moduleRootModifiable()
        put("reference", moduleRootModifiable.reference())
        put("quantity", 1)
        putCollection(this, configuration.collection())
        when (moduleRootModifiable) {
            is Accessory -> {
                put("name", moduleRootModifiable.name())
                put("description", moduleRootModifiable.description() ?: "")
                moduleRootModifiable.photo()?.let {
                    put("photo_url", it.url())
                }
                moduleRootModifiable.withPriceDisplayMode(
                    TaxMode.WITH_TAX,
                    PriceDisplayMode.NOT_INCLUDED,
                    PriceDisplayMode.NOT_INCLUDED,
                    null,
                    null,
                ) { priceable: Priceable ->
                    putRounded("unit_price_it", priceable.price())
                    putRounded("unit_ecotax_it", priceable.ecotax())
                    putRounded("unit_ecomobilier_it", priceable.ecomobilier())
                    put("ecomobilier_code", priceable.ecomobilierCode() ?: "")
                }
            }
            is Structure -> {
                // A Structure-rooted module requires the configuration to have furniture;
                // otherwise this throws a NullPointerException.
                val furniture = configuration.furniture()!!
                put("name", furniture.name())
                put("description", furniture.description())
                furniture.mainPhoto()?.let { put("photo_url", it) }
                furniture.withPriceDisplayMode(
                    TaxMode.WITH_TAX,
                    PriceDisplayMode.NOT_INCLUDED,
                    PriceDisplayMode.NOT_INCLUDED,
                    null,
                    null,
                ) { priceable: Priceable ->
                    putRounded("unit_price_it", priceable.price())
                    putRounded("unit_ecotax_it", priceable.ecotax())
                    putRounded("unit_ecomobilier_it", priceable.ecomobilier())
                    put("ecomobilier_code", priceable.ecomobilierCode() ?: "")
                }
            }
        }

        module.withPriceDisplayMode(
            TaxMode.WITH_TAX,
            PriceDisplayMode.NOT_INCLUDED,
            PriceDisplayMode.NOT_INCLUDED,
            null,
            null,
        ) { priceable: Priceable ->
            putRounded("total_price_it", priceable.price())
            putRounded("total_ecotax_it", priceable.ecotax())
            putRounded("total_ecomobilier_it", priceable.ecomobilier())
        }

        // This list is appended to below, so the accessories array sees only the module's own
        // targets.
        val moduleTargets = configuration
            .targets
            .allTargets(module.modifiablesOfModule())

        putJsonArray("accessories") {
            // With includeModularLocations false, both modular assembly locations and modular
            // accessories are left out of this array.
            addParts(
                builder = this,
                configuration = configuration,
                allTargets = moduleTargets,
                instanceToPart = configuration.accessories(),
                includeModularLocations = false,
            ) { !it.isForShades }
        }

        // Self-replacement targets of the module root are added only after the accessories array
        // is written, so they feed the shades array alone.
        val fixedShadeTargets: List<ConfigurableTarget> = configuration.targets.selfReplacementTargets(module.moduleRootModifiable())
        moduleTargets.addAll(fixedShadeTargets)
        putJsonArray("shades") {
            addParts(
                builder = this,
                configuration = configuration,
                allTargets = moduleTargets,
                instanceToPart = configuration.shades(),
            ) { it.isForShades }
        }
    }

    /**
     * Builds one part entry, where the part stands for its group and duplicates holds the rest of
     * that group.
     */
    private fun writePart(
        configuration: Configuration,
        part: BasePart<*, *>,
        duplicates: List<BasePart<*, *>>,
    ): JsonObject {
        return buildJsonObject {
            put("reference", part.reference())
            put("name", part.name())

            // An accessory without description gets the furniture description
            // when includeProductDescriptionForAccessories is enabled.
            var partDescription: String? = part.description()
            // The fallback applies only to accessory-type parts whose description is null or
            // blank. It yields an empty string when the configuration has no furniture or the
            // furniture has no description.
            if (summaryParameters.includeProductDescriptionForAccessories &&
                part.partType() == ModelType.accessory && partDescription.isNullOrBlank()
            ) {
                partDescription = configuration.furniture()?.description() ?: ""
            }
            // For a non-accessory part with a null description, kotlinx put writes JSON null here.
            put("description", partDescription)
            part.photo()?.let { put("photo_url", it.url()) }
            part.withPriceDisplayMode(
                TaxMode.WITH_TAX,
                PriceDisplayMode.NOT_INCLUDED,
                PriceDisplayMode.NOT_INCLUDED,
                null,
                null,
            ) { priceable: Priceable ->
                putRounded("unit_price_it", priceable.price())
                putRounded("unit_ecotax_it", priceable.ecotax())
                putRounded("unit_ecomobilier_it", priceable.ecomobilier())
                put("ecomobilier_code", priceable.ecomobilierCode() ?: "")
            }
            // Example: a part with two duplicates gets quantity 3.
            put("quantity", duplicates.size + 1)
            putJsonArray("targets") {
                // The array stays empty when the part has no parent target or that target returns
                // no config targets.
                val baseTarget: BaseTarget? = part.parentTarget()
                baseTarget?.configTargets()?.forEach { configTarget ->
                    add(configTarget)
                }
            }
        }
    }

    /**
     * Generates the entire summary
     *
     * @param jsonBuilder builder which will wrap the whole summary
     */
    internal fun generateSummary(jsonBuilder: JsonObjectBuilder) {
        // One CurrencyValidator is created per call and used for every configuration, so any state
        // it keeps carries across the products of this summary.
        jsonBuilder.putJsonArray("products") {
            val currencyValidator = CurrencyValidator(true)
            summaryParameters.configurationsWithQuantity
                .forEach { (configuration, quantity) ->
                    summaryParameters.beforeEach?.invoke()
                    add(
                        writeConfiguration(
                            configuration = configuration,
                            quantity = quantity,
                            currency = currencyValidator.validateCurrency(configuration),
                        ),
                    )
                    summaryParameters.afterEach?.invoke()
                }
        }
    }


    /**
     * Use this class to build the parameters for the summarizing
     */
    class SummaryParameters {

        /**
         * Both setters append rather than replace, so calling them more than once combines the
         * lists, and a repeated configuration becomes separate products.
         */
        internal val configurationsWithQuantity = mutableListOf<Pair<Configuration, Int>>()

        /**
         * Adds each configuration with a quantity of 1.
         */
        fun setConfigurations(configurations: List<Configuration>) {
            configurations.forEach { configurationsWithQuantity.add(it to 1) }
        }

        /**
         * Pairs are taken as given; quantities are not checked, so zero or negative values are
         * written as they are.
         */
        fun setConfigurationsWithQuantity(
            configurations: List<Pair<Configuration, Int>>,
        ) {
            this.configurationsWithQuantity.addAll(configurations)
        }

        /**
         * Read only by writePart, where it controls the furniture-description fallback for
         * accessories.
         */
        var includeProductDescriptionForAccessories: Boolean = false

        /**
         * Optional hooks invoked around each configuration in generateSummary; null means no call.
         */
        var afterEach: (() -> Unit)? = null
        var beforeEach: (() -> Unit)? = null
    }

    /**
     * Each overload builds a fresh ConfigurationSummary. The parameters are not consumed, so
     * reusing them yields the same products again.
     */
    companion object {
        /**
         * Builds a summary of the configurations given in the parameters
         *
         * @param jsonObjectBuilder builder which receives the summary
         */
        fun summaryOf(
            jsonObjectBuilder: JsonObjectBuilder,
            summaryParameters: SummaryParameters,
        ) {
            // Writes "products" into the caller's builder, next to whatever keys it already holds.
            ConfigurationSummary(summaryParameters).generateSummary(jsonObjectBuilder)
        }

        /**
         * Builds a summary of the configurations given in the parameters
         */
        fun summaryOf(summaryParameters: SummaryParameters): JsonObject = buildJsonObject {
            // The returned object contains only the "products" key.
            ConfigurationSummary(summaryParameters).generateSummary(this)
        }
    }
}
