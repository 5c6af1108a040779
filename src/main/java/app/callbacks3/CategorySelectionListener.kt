/*
 * Single-method callback receiving a possibly null Category and an Int position.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.server.Category

interface CategorySelectionListener {
    fun onCategorySelected(category: Category?, position: Int)
}
