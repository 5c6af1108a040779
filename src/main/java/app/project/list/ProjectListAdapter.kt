/*
 * Builds the rows of a project list: each row shows a project's name, last update date, customer
 * and seller tags, total price, product count and main photo, plus an expandable area that lists
 * the project's basic configurations in one or two columns. submitList carries the expanded flag
 * of OTHER-kind rows over to the incoming list by project id, then posts the real submission to
 * the handler. ProjectItem binds each project into a ProjectViewHolder, which flips that item's
 * expanded flag and turns the arrow on click. Listeners added through addProjectActionListener are
 * kept in a set that the companion exposes along with the edition flag.
 */
package app.project.list

import lg.e_2 as ItemsAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.AnimationMode
import com.talrerel.osmose.android.util.recycler.ItemAdapter
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.android.util.views.TalrerelTextView
import com.talrerel.osmose.core.model.objects.runtime.LocalTag
import com.talrerel.osmose.core.model.objects.runtime.Project
import data.DataLayer
import app.sync.formatLongDate
import expandable.ExpandableViewHolder
import qg.c_2 as ItemViewHolder
import java.lang.ref.WeakReference
import app.callbacks3.ProjectActionListener
import items.ListItem
import app.text.normalize.PhotoStyle
import units.DimensionConverter.convert as dimensionToPixels
import app.project.list.ProjectClickListener as ProjectActionClickListener
import app.project.list.MultiClickListener as ProjectModifyClickListener
import helpers.CatalogCache
import utils.ResourceStrings
import util.RoundedViewOutlineProvider
import helpers.PhotoGlide.glideOptions

/**
 * itemMargin becomes the left and right margin of every non-empty row; twoColumns decides whether
 * configurations go into one vertical list or alternate between two equal columns.
 */
internal class ProjectListAdapter(
    fragment: Fragment,
    private val itemMargin: Int,
    private val twoColumns: Boolean
) : ItemAdapter<ProjectListAdapter.ProjectItem>() {
    /**
     * The fragment is held weakly, so the adapter does not keep it from being collected.
     */
    init {
        this.fragment = WeakReference(fragment)
    }

    /**
     * Holds the ProjectActionListener instances passed to addProjectActionListener; as a HashSet
     * it keeps one entry for a listener added twice.
     */
    private val expandedItems: HashSet<ProjectActionListener> = HashSet()
    /**
     * Read once at construction, so a later settings change takes effect only for a new adapter;
     * when false, the product count is forced to 0 and hidden.
     */
    private val projectFeatureEnabled: Boolean =
        DataLayer.settings().displayProjects
    /**
     * Read once through getContext2() while the adapter is built, so a context must already be
     * available; each non-empty holder hides its modify button when this is false.
     */
    private val projectEditionEnabled: Boolean =
        getContext2().resources.getBoolean(R.bool.enable_project_edition_screen)

    /**
     * Carries expansion forward by project id: if the current list has an expanded OTHER row for
     * project 7 and the new list has an OTHER item for project 7, that new item starts expanded.
     * The flag is only ever set to true here, and rows of other kinds keep whatever flag they
     * arrive with.
     */
    override fun submitList(items: List<ProjectItem>) {
        val filteredItemsSnapshot =
            getFilteredItems(false) as ArrayList<ProjectItem>

        // Only rows that are both OTHER-kind and expanded are remembered.
        val productTypeOthersExpandedProjects = ArrayList<ProjectItem>()
        for (projectItem in filteredItemsSnapshot) {
            if (projectItem.type == ListItem.Kind.OTHER && projectItem.expanded) {
                productTypeOthersExpandedProjects.add(projectItem)
            }
        }
        val productTypeOthersExpandedProjectIds = ArrayList<Long>(
            productTypeOthersExpandedProjects.size
        )
        for (projectItem in productTypeOthersExpandedProjects) {
            val project = projectItem.content as Project
            productTypeOthersExpandedProjectIds.add(project.id())
        }
        // Matching is by project id rather than by item identity, so the state carries over even
        // when the incoming items are different objects.
        for (projectItem in items) {
            if (projectItem.type == ListItem.Kind.OTHER) {
                val project = projectItem.content as Project
                if (productTypeOthersExpandedProjectIds.contains(project.id())) {
                    projectItem.expanded = true
                }
            }
        }
        // The flags are already set before posting, so the deferred submission sees them when the
        // handler runs it.
        handler.post { super.submitList(items) }
    }

    /**
     * One row per project; expanded lives on the item rather than the holder, so it survives view
     * recycling and is reapplied on every bind.
     */
    inner class ProjectItem : ListItem<Project> {
        var expanded = false

        override fun bindViewHolderInternal(
            adapter: ItemsAdapter<*>,
            viewHolder: ItemViewHolder,
            position: Int,
            payloads: List<Any?>
        ) {
            val holder = viewHolder as ProjectViewHolder
            val p = content as Project
            val context = holder.itemView.context
            // With no configurations there is no expandable view and the arrow is hidden, so the
            // row has nothing to open.
            if (p.basicConfigurations().isEmpty()) {
                holder.expandableView = null
                holder.arrow.visibility = View.GONE
            } else {
                holder.expandableView = holder.expendableContainerProductItems
                holder.arrow.visibility = View.VISIBLE
            }

            val productItems = p.basicConfigurations()
            val productItemsContainer = holder.expendableContainerProductItems
            val inflater = LayoutInflater.from(this@ProjectListAdapter.getContext2())
            val productItemsContainerLeft =
                LinearLayout(this@ProjectListAdapter.getContext2())
            val productItemsContainerRight =
                LinearLayout(this@ProjectListAdapter.getContext2())

            // A recycled holder may still hold the previous project's product views, so the area
            // is rebuilt from scratch on every bind.
            productItemsContainer.removeAllViews()
            val productItemInflaterLayoutId = R.layout.product_item_project
            var inflateLeft = true
            // Both columns get width 0 and weight 1; with the weight sum of 2 set after the loop,
            // each takes half of the horizontal container.
            if (this@ProjectListAdapter.twoColumns) {
                val params =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                val paramsRight =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                productItemsContainerLeft.setOrientation(LinearLayout.VERTICAL)
                productItemsContainerRight.setOrientation(LinearLayout.VERTICAL)
                productItemsContainerLeft.setLayoutParams(params)
                productItemsContainerRight.setLayoutParams(paramsRight)
                productItemsContainer.setOrientation(LinearLayout.HORIZONTAL)
            } else {
                productItemsContainer.setOrientation(LinearLayout.VERTICAL)
            }
            // In two-column mode the columns alternate: five configurations put the 1st, 3rd and
            // 5th on the left and the 2nd and 4th on the right.
            for (configuration in productItems) {
                // Each view is inflated against the column it will join, without attaching, so its
                // layout params come from that parent; it is added explicitly further down.
                val projectProductView =
                    if (this@ProjectListAdapter.twoColumns) {
                        if (inflateLeft) inflater.inflate(
                            productItemInflaterLayoutId,
                            productItemsContainerLeft,
                            false
                        ) else inflater.inflate(
                            productItemInflaterLayoutId,
                            productItemsContainerRight,
                            false
                        )
                    } else {
                        inflater.inflate(
                            productItemInflaterLayoutId,
                            productItemsContainer,
                            false
                        )
                    }
                val productItemPrice =
                    projectProductView.findViewById<TextView>(R.id.product_item_project_price)
                val priceAsString = configuration.priceAsString()
                // A configuration without a price string hides the price view instead of showing
                // empty text.
                if (priceAsString == null) {
                    productItemPrice.setVisibility(View.GONE)
                } else {
                    productItemPrice.setVisibility(View.VISIBLE)
                    productItemPrice.text = priceAsString
                }
                val productItemName =
                    projectProductView.findViewById<TalrerelTextView>(R.id.product_item_project_name)
                productItemName.setText(configuration.name())
                val photoUrl = configuration.mainPhoto()
                val productItemImageView =
                    projectProductView.findViewById<TalrerelImageView>(R.id.product_item_project_image)
                // The photo loads with the shared options, and a thumbnail at a tenth of the size
                // is shown first.
                if (photoUrl != null) {
                    this@ProjectListAdapter.getGlideRequestManager(this@ProjectListAdapter.getContext2())
                        .load(photoUrl)
                        .apply(photoGlideOptions)
                        .thumbnail(0.1f)
                        .into(productItemImageView)
                } else {
                    productItemImageView.setImageResource(R.drawable.placeholder_no_photo)
                }
                // The converted pixel value is truncated to an int and becomes the corner radius
                // of the image's outline.
                val roundCorners = dimensionToPixels(
                    this@ProjectListAdapter.getContext2(),
                    1,
                    8
                ).toInt()

                productItemImageView.setOutlineProvider(
                    RoundedViewOutlineProvider(roundCorners.toFloat())
                )
                // Clipping to the outline is what makes the rounded corners visible on the drawn
                // image.
                productItemImageView.setClipToOutline(true)
                // inflateLeft flips after each add, which produces the alternating placement.
                if (this@ProjectListAdapter.twoColumns) {
                    if (inflateLeft == true) {
                        productItemsContainerLeft.addView(projectProductView)
                    } else if (inflateLeft == false) {
                        productItemsContainerRight.addView(projectProductView)
                    }
                    inflateLeft = !inflateLeft
                } else {
                    productItemsContainer.addView(projectProductView)
                }
            }

            // The columns are attached only after they are filled, and only in two-column mode.
            if (this@ProjectListAdapter.twoColumns) {
                productItemsContainer.setWeightSum(2f)
                productItemsContainer.addView(productItemsContainerLeft)
                productItemsContainer.addView(productItemsContainerRight)
            }

            // Update arrow direction based on expanded state.
            holder.arrow.setRotation(if (expanded) 180f else 0f)
            holder.name.text = p.name()
            // The date shown is the project's last update, formatted by formatLongDate.
            holder.date.text = formatLongDate(p.lastUpdateDate)

            // Tags
            bindTagLabel(holder.customer, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
            // Each tag label is shown only if the project has a tag of that category.
            bindTagLabel(holder.login, LocalTag.ProjectTagCategory.USER_LOGIN)
            // Total price
            val displayTotalPrice = p.displayPrice()
            // When the project does not display its price, the view is hidden and its text is
            // cleared, so a recycled row shows no stale price.
            holder.totalPrice.visibility =
                if (displayTotalPrice) View.VISIBLE else View.GONE
            holder.totalPrice.text =
                if (displayTotalPrice) p.priceAsString() else null
            // Count of configured products.
            val configurationsCount =
                if (projectFeatureEnabled) p.basicConfigurations().size else 0
            // The count shows only for more than one product: with 3 configurations it reads the
            // bullet symbol, then " 3 ", then the products string. It stays hidden when the
            // project feature is off, because the count is then 0.
            if (configurationsCount > 1) {
                holder.productCount.visibility = View.VISIBLE
                holder.productCount.text = ResourceStrings.getString(
                        context,
                        R.string.inn_bullet_symbol
                    ) + " " + configurationsCount + " " + context.getString(R.string.products)
            } else {
                holder.productCount.visibility = View.GONE
            }

            // Main photo
            val mainPhotoUrl = p.mainPhoto()
            // The request is handed to the image view's set method rather than loaded into it
            // directly.
            if (mainPhotoUrl != null) {
                val loader =
                    this@ProjectListAdapter.getGlideRequestManager(context).load(mainPhotoUrl).apply(photoGlideOptions).thumbnail(0.1f)
                holder.photo.set(loader)
            } else {
                holder.photo.setImageResource(R.drawable.placeholder_no_photo)
            }
            // Buttons
            holder.removeButton.setOnClickListener(
                ProjectActionClickListener(
                    this@ProjectListAdapter,
                    p,
                    position,
                    0
                )
            )
            // The modify listener receives the item itself, whereas the remove and visualize
            // listeners receive the project; all three capture the position at bind time.
            holder.modifyButton.setOnClickListener(
                ProjectModifyClickListener(
                    this@ProjectListAdapter,
                    this,
                    position
                )
            )
            // Same listener class as the remove button; the two differ only in the last argument,
            // 1 here and 0 there.
            holder.visualizeButton.setOnClickListener(
                ProjectActionClickListener(
                    this@ProjectListAdapter,
                    p,
                    position,
                    1
                )
            )
            // Animation
            when {
                // INSTANT mode restores the stored state without animation, so rebinding a
                // scrolled row does not replay an expand or collapse.
                expanded -> holder.expand(AnimationMode.INSTANT)
                else -> holder.collapse(AnimationMode.INSTANT)
            }
        }

        /**
         * Empty holders skip all view lookups, so their lateinit fields stay uninitialized and
         * must not be read.
         */
        override fun createEmptyViewHolderInternal(
            adapter: ItemsAdapter<*>,
            itemView: View
        ): ItemViewHolder {
            return ProjectViewHolder(itemView, adapter, true)
        }

        override fun getLayoutResInternal(): Int = R.layout.item_project

        /**
         * The cast requires the item view to carry RecyclerView.LayoutParams; only rows made here
         * get the side margins, empty ones do not.
         */
        override fun createViewHolderInternal(
            adapter: ItemsAdapter<*>,
            itemView: View
        ): ItemViewHolder {
            val lp = itemView.getLayoutParams() as RecyclerView.LayoutParams
            lp.rightMargin = this@ProjectListAdapter.itemMargin
            lp.leftMargin = this@ProjectListAdapter.itemMargin
            itemView.setLayoutParams(lp)
            return ProjectViewHolder(itemView, adapter, false)
        }

        constructor(project: Project) : super(project)
        constructor(shouldLoadMore: Boolean, endMarginResource: Int) : super(
            shouldLoadMore,
            endMarginResource
        )

        /**
         * Builds "<label> : <tag name>" from the customer or seller string, for example
         * "<customer> : X". Any other category throws IllegalArgumentException, but only when the
         * project has a tag of that category.
         */
        fun bindTagLabel(label: TextView, category: LocalTag.ProjectTagCategory) {
            val project = content as Project
            val tag = project.firstTagOfCategory(category)
            if (tag != null) {
                val labelBuilder = StringBuilder(20)
                when (category) {
                    LocalTag.ProjectTagCategory.CUSTOMER_NAME -> labelBuilder.append(
                        label.getResources().getString(R.string.customer)
                    )
                    LocalTag.ProjectTagCategory.USER_LOGIN -> labelBuilder.append(
                        label.getResources().getString(R.string.seller)
                    )
                    else -> throw IllegalArgumentException("Unsuported tag category : $category")
                }
                label.text = labelBuilder.append(" : ").append(tag.name()).toString()
                label.visibility = View.VISIBLE
            } else {
                // With no tag, the text is cleared and the label hidden, so a recycled row shows
                // no stale tag.
                label.text = null
                label.visibility = View.GONE
            }
        }
    }

    internal inner class ProjectViewHolder(
        itemView: View,
        adapter: ItemsAdapter<*>,
        isEmpty: Boolean
    ) : ExpandableViewHolder(itemView, adapter) {
        /**
         * All of these are assigned only when the holder is not empty.
         */
        lateinit var date: TextView
        lateinit var customer: TextView
        lateinit var login: TextView
        lateinit var name: TextView
        lateinit var totalPrice: TextView
        lateinit var productCount: TextView
        lateinit var photo: TalrerelImageView
        lateinit var removeButton: View
        lateinit var modifyButton: View
        lateinit var visualizeButton: View
        lateinit var expendableContainerProductItems: LinearLayout
        lateinit var arrow: TalrerelImageView

        //region onClick related
        /**
         * Toggles the expanded state of the item at [position].
         *
         * @return the new expanded state of the item.
         */
        override fun toggleExpanded(position: Int): Boolean {
            // Assumes every item in the adapter is a ProjectItem; the flag is flipped and the new
            // value returned.
            val projectItem = getItem(position) as ProjectItem
            projectItem.expanded = !projectItem.expanded
            return projectItem.expanded
        }

        /**
         * The arrow is turned after super.onClick, so it follows whatever expanded state the item
         * has once that call returns; unlike bind, this rotation is animated.
         */
        override fun onClick(view: View) {
            super.onClick(view)
            val projectItem = getItem(itemPosition()) as ProjectItem
            // Update arrow direction.
            if (projectItem.expanded) {
                arrow.animate()
                    .rotation(180f)
                    .start()
            } else {
                arrow.animate()
                    .rotation(0f)
                    .start()
            }
        }

        //endregion
        init {
            if (!isEmpty) {
                date = itemView.findViewById(R.id.item_project_date)
                customer = itemView.findViewById(R.id.item_project_customer)
                login = itemView.findViewById(R.id.item_project_login)
                name = itemView.findViewById(R.id.item_project_name)
                totalPrice = itemView.findViewById(R.id.item_project_total_price)
                productCount =
                    itemView.findViewById(R.id.item_project_product_count)
                photo = itemView.findViewById(R.id.item_project_photo)
                removeButton =
                    itemView.findViewById(R.id.item_project_button_remove)
                modifyButton =
                    itemView.findViewById(R.id.item_project_button_modify)
                // Decided once when the holder is created, not on each bind.
                if (!projectEditionEnabled) {
                    modifyButton.visibility = View.GONE
                }
                visualizeButton =
                    itemView.findViewById(R.id.item_project_visualize)
                expendableContainerProductItems = itemView.findViewById(R.id.item_project_expand_layout)
                arrow = itemView.findViewById(R.id.item_project_arrow)
            }
        }
    }

    /** Tells [listener] of the rows' actions. */
    fun addProjectActionListener(listener: ProjectActionListener) {
        // Adding the same listener again has no effect, because the set keeps one entry.
        expandedItems.add(listener)
    }

    companion object {
        /** The listeners told of the rows' actions (rename, open, delete), for the rows' click listeners. */
        @JvmStatic
        fun getExpandedItems(adapter: ProjectListAdapter): Set<ProjectActionListener> = adapter.expandedItems

        /** Whether the project edition screen is on (resource enable_project_edition_screen). */
        @JvmStatic
        fun isProjectEditionEnabled(adapter: ProjectListAdapter): Boolean = adapter.projectEditionEnabled

        /**
         * One shared set of options for all photo loads: center crop, the catalog's disk cache
         * strategy, no animation, a placeholder while loading and an error drawable on failure.
         */
        private val photoGlideOptions: RequestOptions = glideOptions(PhotoStyle.CENTER_CROP)
            .diskCacheStrategy(CatalogCache.diskCacheStrategy)
            .dontAnimate()
            .placeholder(R.drawable.placeholder_no_photo)
            .error(R.drawable.placeholder_photo_error)
    }
}
