package com.talrerel.osmose.android.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import app.project.list.CategoryBackgroundBinder
import app.project.list.CategoryPhotoBinder
import app.text.normalize.PhotoStyle
import helpers.PhotoGlide
import imageoptions.GlideOptions
import kotlin.jvm.internal.Ref
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.server.Category
import grid.GridItem
import lg.e_2
import qg.c_2

/**
 * The catalogue's category grid: a cell a category (its photo and name; the children of a parent
 * category share the parent's [CategoryHeader]), and empty spacer cells. In [PhotoMode.NO_PHOTO]
 * every cell shows the "no photo" placeholder over the style's background colour.
 */
class CategoryAdapter(
    @JvmField val itemStyle: Style,
    @JvmField val defaultPhotoMode: PhotoMode,
    private val onCategoryClick: (Category) -> Unit,
) : ItemAdapter<GridItem<Category, out c_2>>() {

    /** Whether the cells show the categories' photos; set before the items are posted. */
    @JvmField
    var photoMode: PhotoMode = defaultPhotoMode

    /** How the cells show photos. */
    enum class PhotoMode {
        PHOTO,
        NO_PHOTO
    }

    /** The look of the cells: the colour painted behind a placeholder or a photo that does not fill its cell. */
    class Style(@ColorRes val backgroundColor: Int)

    /** The parent category a group of cells belongs to. */
    inner class CategoryHeader(val category: Category)

    /** A category's cell, under its parent's [header] when it has one; or an empty spacer cell. */
    inner class CategoryItem : GridItem<Category, CategoryViewHolder> {
        val header: CategoryHeader?
        val style: Style

        constructor(category: Category, header: CategoryHeader?) : super(category) {
            this.header = header
            this.style = itemStyle
        }

        /** A spacer cell of size pixels: a footer, or a header when footer is false. */
        constructor(footer: Boolean, size: Int, style: Style) : super(footer, size) {
            this.header = null
            this.style = style
        }

        override fun getLayoutResInternal(): Int = R.layout.item_catalog_category

        override fun createViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 = CategoryViewHolder(itemView, adapter)

        override fun createEmptyViewHolderInternal(adapter: e_2<*>, itemView: View): c_2 {
            itemView.layoutParams = itemView.layoutParams?.apply { height = size }
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            return c_2(itemView, adapter)
        }

        override fun bindViewHolderInternal(adapter: e_2<*>, holder: c_2, position: Int, payloads: List<Any?>) {
            val category = content ?: return
            val cell = holder as CategoryViewHolder
            cell.name.text = category.getName()
            cell.parent.text = header?.category?.getName() ?: ""
            cell.parent.visibility = if (header == null) View.GONE else View.VISIBLE
            val photo = category.photo()
            if (photoMode == PhotoMode.NO_PHOTO || photo == null) {
                CategoryBackgroundBinder(photoMode != PhotoMode.NO_PHOTO, this@CategoryAdapter).invoke(cell.photo)
            } else {
                // A cropped photo fills its cell; a fitted one leaves a border painted in the style's colour.
                val style = category.catalog()?.let { PhotoGlide.catalogPhotoStyle(it, category) } ?: PhotoStyle.FIT_CENTER
                CategoryPhotoBinder(this@CategoryAdapter, Ref.ObjectRef<String>().apply { element = photo.url() }, style, style == PhotoStyle.CENTER_CROP)
                    .invoke(cell.photo)
            }
            cell.itemView.setOnClickListener { onCategoryClick(category) }
        }
    }

    class CategoryViewHolder(itemView: View, adapter: e_2<*>) : c_2(itemView, adapter) {
        val photo: TalrerelImageView = itemView.findViewById(R.id.item_catalog_category_photo)
        val name: TextView = itemView.findViewById(R.id.item_catalog_category_name)
        val parent: TextView = itemView.findViewById(R.id.item_catalog_category_parent)
    }

    companion object {
        /** The style of adapter's cells. */
        @JvmStatic
        fun styleOf(adapter: CategoryAdapter): Style = adapter.itemStyle

        /** The request options of the cells' photos, by photo style. */
        @JvmStatic
        fun glideOptions(): Map<PhotoStyle?, GlideOptions> = PhotoStyle.values().associate<PhotoStyle, PhotoStyle?, GlideOptions> { it to PhotoGlide.glideOptions(it) }
    }
}
