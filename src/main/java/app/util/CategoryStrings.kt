package app.util

import android.content.Context
import com.talrerel.osmose.core.model.objects.server.Category

/** Texts of a category shown on buttons and titles. */
object CategoryStrings {
    /** The category's short name, which the sync cuts from its name; its name when it has none. */
    @JvmStatic
    fun label(context: Context, category: Category): String =
        category.shortName?.takeIf { it.isNotBlank() } ?: category.name
}
