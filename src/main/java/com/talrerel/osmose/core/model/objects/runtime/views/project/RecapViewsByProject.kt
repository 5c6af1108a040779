/*
 * Groups the recap views of one project, gives each view its position within the group, and totals
 * quantities and prices. The constructor sorts the caller's list, copies it, and marks each view
 * ALONE, MIDDLE or BOTTOM. Equality, hashing and ordering depend on the project alone.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.project

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.utils.PriceUtils
import app.text.normalize.CommonUtils
import java.io.Serializable
import java.math.BigDecimal

class RecapViewsByProject(private val project: Project, items: MutableList<ProjectRecapView>) : Serializable,
    Comparable<RecapViewsByProject> {
    private val items = ArrayList<ProjectRecapView>()

    init {
        // The copy is made after sorting, so items() keeps the order positions are assigned in.
        // Sorting also reorders the caller's list.
        items.sort()
        this.items.addAll(items)
        var i = 0
        val size: Int = items.size
        while (i < size) {
            val item: ProjectRecapView = items[i]
            // The choice depends on the project's total number of configurations, not on the size
            // of the list passed in: with two configurations but one view, that view becomes
            // BOTTOM.
            if (hasMultipleItems()) {
                if (i == size - 1) {
                    item.setProjectPosition(ProjectRecapView.ProjectRecapItemPosition.BOTTOM)
                } else {
                    item.setProjectPosition(ProjectRecapView.ProjectRecapItemPosition.MIDDLE)
                }
            } else {
                item.setProjectPosition(ProjectRecapView.ProjectRecapItemPosition.ALONE)
            }
            i++
        }
    }

    /**
     * Two groups are equal when their projects are, whatever views they hold; hashCode follows the
     * same rule.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is RecapViewsByProject) {
            false
        } else CommonUtils.equalsNullable(project, other.project)
    }

    fun hasMultipleItems(): Boolean {
        return project.allConfigurations().size > 1
    }

    override fun hashCode(): Int {
        return CommonUtils.combineHash(0, project)
    }

    fun items(): List<ProjectRecapView> {
        return items
    }

    /**
     * Example: views with quantities 2 and 3 give 5.
     */
    fun productCount(): Int {
        var count = 0
        for (item in items) {
            count += item.quantity
        }

        return count
    }

    /**
     * Sums each view's quantity-multiplied price and formats it with the first non-null catalog
     * among the views, falling back to the main catalog when the list is empty or no catalog is
     * found.
     */
    fun productsPriceAsString(): String {
        var costFloat = BigDecimal.ZERO
        var configurationCatalog: Catalog? = null
        for (item in items) {
            costFloat = costFloat.add(item.totalPrice())
            if (configurationCatalog == null) {
                configurationCatalog = item.configuration.catalog()
            }
        }
        val referenceCatalog = configurationCatalog ?: Model.controller().mainCatalog()
        return PriceUtils.priceAsString(referenceCatalog, costFloat)
    }

    fun project(): Project {
        return project
    }

    override fun compareTo(other: RecapViewsByProject): Int {
        return CommonUtils.compareNullable(project, other.project)
    }
}
