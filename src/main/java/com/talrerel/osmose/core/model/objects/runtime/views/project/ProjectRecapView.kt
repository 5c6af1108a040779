/*
 * Builds the list of recap rows for one configuration of a project, along with its quantity, its
 * position within the project and its price totals. The private constructor is reached through
 * classicUsage or forBannerRecap and fills items once. It adds the furniture, chooser and header
 * rows according to the TopBannerMode flags, plus one ConfigurationViewPart per visible accessory
 * or shade, merging rows that canBeMergedWith each other, then sorts everything.
 * RecapViewsByProject sets the position later, and that position feeds equality, ordering and
 * mainPhoto. The companion also checks that configurations have a positive price and picks a
 * project photo.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.project

import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice
import com.talrerel.osmose.core.model.interfaces.Priceable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.views.TopBannerRecap
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryChooser
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewAccessoryHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewPart
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewProductChooser
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewShadeHeader
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import app.text.normalize.CommonUtils
import java.io.Serializable
import java.math.BigDecimal

/** View of articles selected on project page.  */
class ProjectRecapView private constructor(
    val configuration: Configuration,
    private val project: Project,
    accessory: Accessory?,
    chooserCategories: List<ShadeCategory>,
    category: ShadeCategory?,
    mode: TopBannerMode,
    availableShadesFiller: ((ShadeCategory?, Shade?) -> Unit)?
) : Serializable, Comparable<ProjectRecapView> {
    /**
     * Stays at -1 unless assigned from outside; it plays no part in equals, hashCode or compareTo.
     */
    var id = -1L
    /**
     * Starts as ALONE until RecapViewsByProject assigns the position within its project; mainPhoto
     * only uses the project photo while it is ALONE.
     */
    private var projectPosition: ProjectRecapItemPosition = ProjectRecapItemPosition.ALONE

    /**
     * Rows are only added during construction and are sorted at the end of init, so display order
     * follows the items' own ordering rather than the order they are added in.
     */
    val items: MutableList<ConfigurationViewItem> = ArrayList()
    /**
     * Multiplies the totals and is summed by RecapViewsByProject.productCount; since it takes part
     * in equals, hashCode and compareTo, changing it while the view sits in a hashed or sorted
     * collection breaks lookups there.
     */
    var quantity = 1

    init {
        // Each group's baseTarget must be an AssemblyLocation or a Zone; any other target throws
        // IllegalArgumentException below.
        val assemblies = configuration.targets
            .allTargetsGrouped()
        // Without furniture no row is built and items stays empty.
        if (configuration.hasFurniture()) {
            if (!mode.onlyParts) {
                items.add(ConfigurationViewFurniture(mode, configuration))
            }
            if (mode.displayAccessoryChooser) {
                items.add(ConfigurationViewAccessoryChooser(mode, configuration, accessory))
            }
            // The product chooser additionally needs a collection on the configuration.
            if (mode.displayProductChooser && configuration.hasFurniture() && configuration.hasCollection()) {
                items.add(ConfigurationViewProductChooser(mode, configuration))
            }

            // These flags record whether any accessory group or shade group had at least one
            // visible part; below, they decide whether the matching header row is added.
            var hasAssemblies = false
            var hasShades = false
            for (assembly in assemblies) {
                when (assembly.baseTarget) {
                    is AssemblyLocation -> {
                        // The non-short-circuit or makes addTarget run for every group even once
                        // the flag is true; with || the parts of later groups would never be
                        // added.
                        hasAssemblies = hasAssemblies or addTarget(
                            mode,
                            chooserCategories,
                            category,
                            availableShadesFiller,
                            assembly
                        )
                    }
                    is Zone -> {
                        // Same non-short-circuit or as above, so the shades of every zone are
                        // added.
                        hasShades = hasShades or addTarget(
                            mode,
                            chooserCategories,
                            category,
                            availableShadesFiller,
                            assembly
                        )
                    }
                    else -> throw IllegalArgumentException("Unsupported target " + assembly.baseTarget)
                }
            }
            if (!mode.onlyParts) {
                val hasProductPrice =
                    configuration.assemblyThemeInstance().hasThemeWithPrice()
                // The accessory header appears when some assembly location had a visible part or
                // when the assembly theme carries a price, even with no accessory rows.
                if (hasAssemblies || hasProductPrice) {
                    items.add(
                        ConfigurationViewAccessoryHeader(
                            mode,
                            configuration
                        )
                    )
                }

                val hasThemeDefined =
                    configuration.themeInstance().theme() != null
                val hasShadeDefined =
                    configuration.furniture().shadeConfig().isThemeConfigurable
                            || configuration.themeInstance().hasThemeWithPrice()
                // && binds tighter than ||, so this reads hasShades || (hasThemeDefined &&
                // hasShadeDefined): a defined theme that is configurable or priced is enough to
                // show the shade header with no shade rows.
                if (hasShades || hasThemeDefined && hasShadeDefined) {
                    items.add(
                        ConfigurationViewShadeHeader(
                            mode,
                            configuration
                        )
                    )
                }
            }
        }
        items.sort()
    }

    /**
     * Adds an article to view
     *
     * @param mode      view mode
     * @param assembly  article assembly
     * @return true if at least one visible part was found.
     */
    private fun addTarget(
        mode: TopBannerMode,
        chooserCategories: List<ShadeCategory>,
        category: ShadeCategory?,
        availableShadesFiller: ((ShadeCategory?, Shade?) -> Unit)?,
        assembly: ConfigurableTarget
    ): Boolean {
        // isForShades selects the map in which the group's instances are looked up; instances
        // missing from that map are dropped by mapNotNull.
        val isShade = assembly.isForShades
        val productMap = if (isShade) configuration.shades() else configuration.accessories()

        // Keeps a part if it is visible in the recap and, for accessories only, unless the mode
        // hides modular configurations and the accessory reports isModular(true); the cast runs
        // only when isShade is false.
        val parts = assembly.allInstances.mapNotNull { productMap[it] }
            .filter {
                it.isVisibleInRecap
                        && !(!isShade
                        && mode.hideModularConfigurations
                        && (it as Accessory).
                    isModular(true))
            }

        val components = ArrayList<ConfigurationViewPart>()
        for (part in parts) {
            val component = ConfigurationViewPart(mode, part, configuration)
            if (mode.partNamesWithCategories) {
                component.displayCategoriesInName()
            }
            components.add(component)
        }

        /**
         * Group similar components & adds shade extra views
         */
        var previousComponent: ConfigurationViewPart? = null
        for (component in components) {

            // Each part looks for a row it can be merged with (same kind, reference and name),
            // first the row of the previous part, then the rows already in the recap.
            if (previousComponent?.canBeMergedWith(component) != true) {
                // The search covers every row added so far, including rows from earlier groups,
                // but only rows of the same type that are ConfigurationViewPart can match.
                previousComponent = items
                    .firstOrNull {
                        it.type == component.type && it is ConfigurationViewPart
                                && it.canBeMergedWith(component)
                    } as ConfigurationViewPart?
            }
            // With no row to merge into, the part gets its own row, and for shades the rows from
            // createShadeExtraView follow it; later matching parts then fold into this row.
            if (previousComponent == null) {
                items.add(component)
                if (isShade) {
                    items.addAll(
                        component.createShadeExtraView(chooserCategories, category, availableShadesFiller)
                    )
                }
                previousComponent = component
            } else {
                // A matching part goes into the existing row through addCount instead of getting
                // its own row, so no shade extra rows are created for it.
                previousComponent.addCount(component)
            }
        }
        // Reports that visible parts were found, not that rows were added: a group whose parts all
        // merged into earlier rows still returns true.
        return parts.isNotEmpty()
    }

    /**
     * Compares quantity, project, position and configuration, ignoring items and id; hashCode
     * combines the same four fields.
     */
    override fun equals(other: Any?) =
        if (other is ProjectRecapView) {
            CommonUtils.equalsNullable(quantity, other.quantity)
                    && CommonUtils.equalsNullable(project, other.project)
                    && projectPosition == other.projectPosition
                    && CommonUtils.equalsNullable(configuration, other.configuration)
        } else false

    override fun hashCode(): Int {
        var result = 0
        result = CommonUtils.combineHash(result, quantity)
        result = CommonUtils.combineHash(result, project)
        result = CommonUtils.combineHash(result, projectPosition)
        result = CommonUtils.combineHash(result, configuration)
        return result
    }

    /**
     * Only a view standing alone in its project uses the project's main photo; for BOTTOM or
     * MIDDLE, or when the project has none, the configuration's photo is used.
     */
    fun mainPhoto(): String? = (if (projectPosition == ProjectRecapItemPosition.ALONE) {
        project.mainPhoto()
    } else {
        null
    }) ?: configuration.mainPhoto()

    fun project(): Project {
        return project
    }

    fun projectPosition(): ProjectRecapItemPosition {
        return projectPosition
    }

    fun setProjectPosition(projectPosition: ProjectRecapItemPosition) {
        this.projectPosition = projectPosition
    }

    override fun toString(): String {
        return configuration.toString() + " (x" + this.quantity + ")"
    }

    /**
     * @return the configuration ecotax multiplied by quantity
     */
    fun totalEcotax(): BigDecimal {
        // Example: an ecotax of 2.50 with quantity 3 gives 7.50.
        return configuration.ecotax().multiply(BigDecimal.valueOf(quantity.toLong()))
    }


    /**
     * @return the configuration price, multiplied by quantity if requested
     */
    fun totalPrice(multiplyByQuantity: Boolean = true): BigDecimal {
        // Unit price read through Priceable::price in PriceDisplayMode.INCLUDED, with the other
        // options left null.
        val unitPrice: BigDecimal = configuration.withPriceDisplayMode(
            null, PriceDisplayMode.INCLUDED, null, null, null, Priceable::price
        )
        // Example: a unit price of 120.00 and quantity 2 give 240.00; with multiplyByQuantity
        // false the result is 120.00.
        return if (multiplyByQuantity) {
             unitPrice.multiply(BigDecimal.valueOf(quantity.toLong()))
        } else {
            unitPrice
        }
    }

    /**
     * Orders by project first, then configuration, quantity and position, each consulted only on a
     * tie.
     */
    override fun compareTo(other: ProjectRecapView): Int {
        var order = CommonUtils.compareNullable(project, other.project)
        if (order == 0) {
            order = CommonUtils.compareNullable(configuration, other.configuration)
        }
        if (order == 0) {
            order = quantity.compareTo(other.quantity)
        }
        if (order == 0) {
            order = CommonUtils.compareNullable(projectPosition, other.projectPosition)
        }
        return order
    }

    /**
     * ALONE for a project with a single configuration; otherwise every view is MIDDLE except the
     * last in the group, which is BOTTOM.
     */
    enum class ProjectRecapItemPosition {
        ALONE, BOTTOM, MIDDLE
    }
    companion object {
        /**
         * @return true if all provided configuration price is a positive value
         */
        @JvmStatic
        fun checkConfigurationsPriceAvailability(configurations: Collection<Configuration>): Boolean {
            for (configuration in configurations) {
                // Prices here are read with UserPriceChoice.DISABLED, unlike totalPrice, which
                // uses PriceDisplayMode.INCLUDED.
                val price: BigDecimal = configuration.withPriceDisplayMode(
                    null, null, null, UserPriceChoice.DISABLED, null
                ) { priceable: Priceable -> priceable.price() }
                // A zero or negative price on any configuration ends the check with false; an
                // empty collection yields true.
                if (price.compareTo(BigDecimal.ZERO) <= 0) {
                    return false
                }
            }
            return true
        }

        /**
         * @return true if all provided projects price is a positive value
         */
        fun Collection<ProjectRecapView>.checkPriceAvailability(): Boolean {
            // Only the views' configurations are checked; quantities play no part.
            return checkConfigurationsPriceAvailability(
                this
                    .map { it.configuration }
            )
        }

        /**
         * @return a default view of provided project
         */
        @JvmStatic
        fun classicUsage(
            configuration: Configuration,
            project: Project
        ): ProjectRecapView {
            // The default view has no accessory, no shade categories and NO_BANNER mode, so that
            // mode's flags decide which rows appear.
            return ProjectRecapView(
                configuration,
                project,
                null,
                emptyList(),
                null,
                TopBannerMode.NO_BANNER,
                null
            )
        }

        /**
         * Keeps the photo of the last view that has furniture and whose project photo is non-null,
         * or returns null if none qualifies. Example: two furniture views with photos p1 then p2
         * give p2.
         */
        fun extractSingleProjectPhoto(projectRecapViews: List<ProjectRecapView>): String? {
            var result: String? = null
            for (view in projectRecapViews) {
                if (view.configuration.hasFurniture()) {
                    val photo = view.project().photo()
                    if (photo != null) {
                        result = photo
                    }
                }
            }
            return result
        }


        /**
         * @return an exploded assemblies view
         */
        @JvmStatic
        fun forBannerRecap(
            configuration: Configuration,
            project: Project,
            accessory: Accessory?,
            chooserCategories: List<ShadeCategory>,
            currentCategory: ShadeCategory?,
            availableShadesFiller: (ShadeCategory?, Shade?) -> Unit
        ): ProjectRecapView {
            // The mode comes from TopBannerRecap.bannerMode for this configuration, not from the
            // caller.
            return ProjectRecapView(
                configuration, project, accessory, chooserCategories,currentCategory,
                TopBannerRecap.bannerMode(configuration),
                availableShadesFiller
            )
        }
    }
}
