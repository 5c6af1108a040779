/*
 * Builds one home-page slide: a full-size photo loaded with Glide and a row or column of shortcut
 * views laid over it. onAttach fetches the home controller, whose brand then decides every layout
 * choice, and the lazy homePage is looked up by the id passed in the fragment arguments.
 * onCreateView places the shortcut container between two guidelines and sets its orientation,
 * padding, size and weight sum per brand. It then inflates one view per shortcut through
 * createShortcutView and adds them in list order. createShortcutView picks a per-brand item layout
 * and sizes, binds photo, title and subtitle, and wires the click listener, and onDetach drops the
 * controller reference.
 */
package com.talrerel.osmose.android.activities.fragments.home

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import app.home.contract.HomeView as HomeController
import app.home.contract.NavigationController
import com.talrerel.osmose.android.sofadreams.R
import com.talrerel.osmose.android.util.views.TalrerelImageView
import com.talrerel.osmose.core.model.objects.server.HomePage
import com.talrerel.osmose.core.model.objects.server.HomePageShortcut
import data.DataLayer
import documents.DocumentModels
import holders.ViewHolderBase
import helpers.CatalogCache
import imaging.GlideOptionsFactory
import navigation.ShowHomePageListener
import app.text.normalize.PhotoStyle
import units.DimensionConverter
import kotlin.math.max
import kotlin.math.min

/**
 * Needs arguments carrying a Long under "HOMEPAGE_KEY" and must be attached while
 * controllerProvider is set, or homePage and onAttach throw.
 */
class SlideHomepageFragment : BaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach; onCreateView copies it into a local and skips all
     * photo and shortcut work when it is null.
     */
    internal var controller: HomeController? = null

    /**
     * Computed on first access only, which happens in onCreateView, so the arguments must already
     * be set; requireArguments throws otherwise. A missing key reads as 0 from getLong, and a null
     * result from find leaves the photo cleared with no shortcuts built.
     */
    private val homePage: HomePage? by lazy {
        val homePageTable = DataLayer.instance().homePages
        val homePageId = requireArguments().getLong("HOMEPAGE_KEY")
        homePageTable.find(homePageId)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if no provider is present at attach time; the cast two lines below throws if the
        // HOME item is not a HomeController.
        val navigationController = controllerProvider!!
        val absController = navigationController.getController(NavigationController.NavigationItem.HOME)
        controller = absController as HomeController
        // init runs on every attach, including a re-attach after onDetach.
        controller!!.init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_homepage, container, false)
        setUpView(layout, savedInstanceState)
        // The block runs with the ViewHolder as receiver; holder names that receiver so the
        // fragment itself can still be passed as this@SlideHomepageFragment.
        withView<ViewHolder> {
            val holder = this
            holder.photo.hasPhoto = true
            // Local copies let the null check smart-cast: homePage is a delegated property and
            // controller a var, so neither can be smart-cast directly.
            val homePage = homePage
            val controller = controller
            if (homePage != null && controller != null) {
                val shortcutsCount = homePage.shortcuts.size
                val homePagePhoto = homePage.photo()
                // Shortcuts are built only when the page has a photo with a URL; otherwise the
                // photo is cleared and the container stays empty.
                if (homePagePhoto?.url() != null) {
                    holder.photo.setBackgroundResource(R.color.background)
                    val photoView = holder.photo
                    // The 0.1f thumbnail shows a tenth-size image while the full one loads;
                    // photoGlideOptions adds center crop, the 0.75 size multiplier and the error
                    // drawable.
                    photoView.set(
                        Glide
                            .with(holder.context)
                            .load(DocumentModels.glideModel(homePagePhoto.asDocument()))
                            .apply(photoGlideOptions)
                            .thumbnail(0.1f)
                            .listener(PhotoLoadListener(holder)),
                    )
                    holder.photo.setOnClickListener(ShowHomePageListener(this@SlideHomepageFragment))
                    // Constraining start and end to the vertical guide and top and bottom to the
                    // horizontal guide centres the container on the point where the two guides
                    // cross; CLASSIC and STORY later replace the top and bottom constraints.
                    val params = holder.shortcutContainer.layoutParams as ConstraintLayout.LayoutParams
                    params.startToStart = holder.shortcutsVerticalGuide.id
                    params.endToEnd = holder.shortcutsVerticalGuide.id
                    params.topToTop = holder.shortcutsHorizontalGuide.id
                    params.bottomToBottom = holder.shortcutsHorizontalGuide.id
                    // Defaults hold for brands that leave them alone: no padding, orientation 1
                    // (LinearLayout.VERTICAL), which MAISONS_DU_MONDE and STORY keep, and
                    // weightSum -1, a non-positive value that LinearLayout replaces with the sum
                    // of its children's weights.
                    var paddingTop = 0
                    var paddingBottom = 0
                    var verticalGuidePercent = 0.0f
                    var orientation = 1
                    var layoutWidth = 0
                    var layoutHeight = 0
                    var weightSum = -1
                    // Each branch sets the container's size, orientation, horizontal guide
                    // position (held in verticalGuidePercent) and optional padding and weight sum;
                    // they are applied together after the when.
                    when (controller.brand) {
                        HomeController.Brand.ROCHE_BOBOIS -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            // 0.57f places the horizontal guide, and so the centre of the shortcut
                            // row, at 57% of the slide height.
                            verticalGuidePercent = 0.57f
                        }

                        HomeController.Brand.MECAZZA -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.5f
                        }

                        HomeController.Brand.HIGHPOINT -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.5f
                        }

                        HomeController.Brand.POLDEM_NOEME -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.5f
                        }

                        HomeController.Brand.CUIR_CENTER -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.57f
                        }

                        HomeController.Brand.BOBOCHIC -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.38f
                        }

                        HomeController.Brand.LES_JARDINS -> {
                            layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            // Tablets centre the row at half height, phones a little higher at
                            // 42%.
                            verticalGuidePercent = if (holder.isTablet) 0.5f else 0.42f
                        }

                        HomeController.Brand.LUIS_SILVA -> {
                            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutHeight = LinearLayout.LayoutParams.MATCH_PARENT
                            orientation = if (holder.isTablet) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                            verticalGuidePercent = 0.5f
                            // LUIS_SILVA fills the parent and divides it by weight: a row with
                            // weightSum 2 on tablets, a column with weightSum 3 on phones,
                            // matching the zero size createShortcutView gives items along that
                            // axis.
                            weightSum = if (holder.isTablet) 2 else 3
                        }

                        HomeController.Brand.STRESSLESS -> {
                            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            orientation = LinearLayout.HORIZONTAL
                            verticalGuidePercent = 0.6f
                            // weightSum equals the shortcut count, e.g. 4, which pairs with the
                            // zero item width createShortcutView sets for this brand.
                            weightSum = shortcutsCount
                        }

                        HomeController.Brand.MAISONS_DU_MONDE -> {
                            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                            verticalGuidePercent = 0.5f
                            // 80dp of top padding, e.g. 160px at density 2; no orientation is set,
                            // so the container stays vertical.
                            paddingTop = DimensionConverter.toPixels(holder.context, TypedValue.COMPLEX_UNIT_DIP, 80f)
                                .toInt()
                            paddingBottom = 0
                        }

                        HomeController.Brand.CLASSIC -> {
                            // Dropping the top constraint and pinning the bottom to the parent
                            // moves the container to the bottom of the slide, so the horizontal
                            // guide no longer positions it vertically.
                            params.topToTop = ConstraintSet.UNSET
                            params.bottomToBottom = ConstraintSet.PARENT_ID
                            val isTablet = holder.isTablet
                            val isWide = isTablet
                            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutHeight = if (isWide) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT
                            orientation = if (isWide) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                            // weightSum is at least 3: two shortcuts still give 3, six give 6.
                            weightSum = max(3, shortcutsCount)
                            verticalGuidePercent = 0.5f
                            // Wide (tablet) rows get 0dp top and 60dp bottom padding; phone
                            // columns get 40dp on both sides.
                            paddingTop = DimensionConverter.toPixels(
                                holder.context,
                                TypedValue.COMPLEX_UNIT_DIP,
                                if (isWide) 0f else 40f,
                            ).toInt()
                            paddingBottom = DimensionConverter.toPixels(
                                holder.context,
                                TypedValue.COMPLEX_UNIT_DIP,
                                if (isWide) 60f else 40f,
                            ).toInt()
                        }

                        HomeController.Brand.STORY -> {
                            params.topToTop = ConstraintSet.UNSET
                            params.bottomToBottom = ConstraintSet.PARENT_ID
                            layoutWidth = LinearLayout.LayoutParams.MATCH_PARENT
                            layoutHeight = LinearLayout.LayoutParams.MATCH_PARENT
                            verticalGuidePercent = 0.5f
                            weightSum = max(3, shortcutsCount)
                            paddingTop = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                40f,
                                holder.context.resources.displayMetrics,
                            ).toInt()
                            paddingBottom = DimensionConverter.toPixels(holder.context, TypedValue.COMPLEX_UNIT_DIP, 40f)
                                .toInt()
                        }
                    }

                    // The vertical guide is always at 50% of the width; only the horizontal guide
                    // moves per brand.
                    val guidePercent =
                        holder.shortcutsVerticalGuide.layoutParams as ConstraintLayout.LayoutParams
                    guidePercent.guidePercent = 0.5f
                    val guidePercent2 =
                        holder.shortcutsHorizontalGuide.layoutParams as ConstraintLayout.LayoutParams
                    guidePercent2.guidePercent = verticalGuidePercent
                    // Width and height are written into the same layoutParams object that received
                    // the constraint changes above, so those changes are kept.
                    holder.shortcutContainer.orientation = orientation
                    holder.shortcutContainer.setPadding(0, paddingTop, 0, paddingBottom)
                    holder.shortcutContainer.layoutParams.width = layoutWidth
                    holder.shortcutContainer.layoutParams.height = layoutHeight
                    holder.shortcutContainer.weightSum = weightSum.toFloat()
                    var i = 0
                    // Shortcuts are added in list order with their index, which MAISONS_DU_MONDE
                    // uses to give index 0 the big layout; size is the total count and is at least
                    // 1 whenever the loop body runs.
                    for (shortcut in homePage.shortcuts) {
                        holder.shortcutContainer.addView(
                            createShortcutView(
                                controller = controller,
                                shortcut = shortcut,
                                inflater = inflater,
                                parent = holder.shortcutContainer,
                                position = i,
                                size = shortcutsCount,
                            ),
                        )
                        i++
                    }
                } else {
                    // No photo URL: the image is emptied and no shortcuts are added; the same
                    // happens below when the page or controller is null.
                    holder.photo.setImageBitmap(null)
                }
            } else {
                holder.photo.setImageBitmap(null)
            }
        }
        return layout
    }

    override fun onDetach() {
        // Releases the controller reference taken in onAttach.
        controller = null
        super.onDetach()
    }

    /**
     * Holds the four views onCreateView configures. The lateinit fields are set only in bind, so
     * reading them earlier throws UninitializedPropertyAccessException, and each cast throws if
     * its id points at another view type.
     */
    class ViewHolder internal constructor(itemView: View) : ViewHolderBase(itemView) {
        lateinit var photo: TalrerelImageView
        lateinit var shortcutContainer: LinearLayout
        lateinit var shortcutsHorizontalGuide: Guideline
        lateinit var shortcutsVerticalGuide: Guideline
        override fun bind(savedInstanceState: Bundle?) {
            photo = findView(R.id.fragment_homepage_photo) as TalrerelImageView
            shortcutContainer = findView(R.id.fragment_homepage_shortcuts) as LinearLayout
            shortcutsHorizontalGuide =
                findView(R.id.fragment_homepage_shortcuts_horizontal_guide) as Guideline
            shortcutsVerticalGuide =
                findView(R.id.fragment_homepage_shortcuts_vertical_guide) as Guideline
        }
    }

    /**
     * Must return ViewHolder, the type the withView block in onCreateView expects.
     */
    override fun createViewHolder(view: View): ViewHolderBase = ViewHolder(view)

    private companion object {
        // Used for the slide photo only: center crop, loaded at 0.75 of the target size, with an
        // error drawable if loading fails.
        val photoGlideOptions: RequestOptions =
            GlideOptionsFactory.glideOptions(PhotoStyle.CENTER_CROP)
                .sizeMultiplier(0.75f)
                .error(R.drawable.placeholder_photo_error) as RequestOptions
        // One option set per PhotoStyle value, each scaled by CatalogCache.photoSizeMultiplier;
        // since every value is put, the lookup in createShortcutView finds an entry for any style
        // value.
        val GLIDE_OPTIONS = HashMap<PhotoStyle, RequestOptions>().apply {
            PhotoStyle.values().forEach { style ->
                put(
                    style,
                    GlideOptionsFactory.glideOptions(style)
                        .sizeMultiplier(CatalogCache.photoSizeMultiplier) as RequestOptions,
                )
            }
        }

        // Declared as a fragment extension inside the companion so it can call isPhone, isTablet,
        // resources and requireActivity and pass the fragment to Glide and the click listener. It
        // inflates without attaching, and the caller adds the returned view; position is the
        // item's index and size the shortcut count.
        private fun SlideHomepageFragment.createShortcutView(
            controller: HomeController,
            shortcut: HomePageShortcut,
            inflater: LayoutInflater,
            parent: ViewGroup,
            position: Int,
            size: Int,
        ): View {
            val context = parent.context
            // Every branch sets layoutWidth and layoutHeight, which override the item layout's own
            // size; photoHeight, photoWidth and width stay null unless a branch sets them, and
            // null keeps the layout's value.
            var layoutWidth = 0
            var layoutHeight = 0
            var photoHeight: Int? = null
            var photoWidth: Int? = null
            var width: Int? = null
            var underlineTitle = false
            val layoutRes = when (controller.brand) {
                HomeController.Brand.HIGHPOINT -> {
                    // Inside this branch and the next few, size is a local pixel value that
                    // shadows the shortcut-count parameter.
                    val size = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isPhone()) 160f else 140f,
                    )
                    // Height is the converted value and width twice that, e.g. 160dp on a phone at
                    // density 2 gives 320px high by 640px wide.
                    layoutHeight = size.toInt()
                    layoutWidth = layoutHeight * 2
                    R.layout.item_homepage_shortcut_image_only
                }

                HomeController.Brand.MECAZZA -> {
                    val size = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isPhone()) 220f else 180f,
                    )
                    layoutWidth = size.toInt()
                    layoutHeight = layoutWidth
                    R.layout.item_homepage_shortcut_image_only
                }

                HomeController.Brand.POLDEM_NOEME -> {
                    val size = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isPhone()) 180f else 140f,
                    )
                    layoutWidth = size.toInt()
                    layoutHeight = layoutWidth
                    R.layout.item_homepage_shortcut_image_only
                }

                HomeController.Brand.BOBOCHIC -> {
                    layoutWidth = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isPhone()) 400f else 280f,
                    )
                        .toInt()
                    // Height is half the width, e.g. 400dp on a phone at density 2 gives 800 by
                    // 400 px.
                    layoutHeight = layoutWidth / 2
                    R.layout.item_homepage_shortcut_image_only
                }

                HomeController.Brand.CUIR_CENTER,
                HomeController.Brand.ROCHE_BOBOIS,
                -> {
                    val size = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isPhone()) 180f else 140f,
                    )
                    layoutWidth = size.toInt()
                    layoutHeight = layoutWidth
                    R.layout.item_homepage_shortcut_image_only
                }

                HomeController.Brand.LES_JARDINS -> {
                    layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                    // LES_JARDINS leaves both sides to its own item layout.
                    R.layout.item_homepage_shortcut_lesjardins
                }

                HomeController.Brand.MAISONS_DU_MONDE -> {
                    layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    // Only the first shortcut uses the big layout; later ones use the small layout
                    // with an underlined title.
                    if (position == 0) {
                        R.layout.item_homepage_shortcut_maisonsdumonde_big
                    } else {
                        underlineTitle = true
                        R.layout.item_homepage_shortcut_maisonsdumonde_small
                    }
                }

                HomeController.Brand.LUIS_SILVA -> {
                    photoHeight = DimensionConverter.toPixels(
                        context,
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (isTablet()) 220f else 150f,
                    ).toInt()
                    // On tablets the width is 0 in a horizontal container, on phones the height is
                    // 0 in a vertical one, so the zero side is the one the weight sum from
                    // onCreateView divides; the other side wraps on tablets and is fixed at 280dp
                    // on phones.
                    if (isTablet()) {
                        layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                        layoutWidth = 0
                    } else {
                        layoutWidth = DimensionConverter.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 280f)
                            .toInt()
                        layoutHeight = 0
                    }
                    R.layout.item_homepage_shortcut_luissilva
                }

                // Zero width pairs with the horizontal container whose weightSum is the shortcut
                // count.
                HomeController.Brand.STRESSLESS -> {
                    layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutWidth = 0
                    R.layout.item_homepage_shortcut_stressless
                }

                HomeController.Brand.CLASSIC -> {
                    // The zero side follows the CLASSIC container: width in a tablet row, height
                    // in a phone column.
                    layoutHeight = if (isTablet()) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                    layoutWidth = if (isTablet()) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
                    // The photo shrinks to 70% once there are more than 4 shortcuts on a phone or
                    // more than 3 elsewhere; e.g. a 100px dimension on a tablet gives 70px with 4
                    // shortcuts and 100px with 3.
                    val ratio = if (isPhone() && size > 4 || !isPhone() && size > 3) 0.7f else 1.0f
                    photoHeight = (ratio * resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size)).toInt()
                    var shortcutWidth = resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_width)
                    // The resource flag widens the title by half, e.g. 200px becomes 300px.
                    if (resources.getBoolean(R.bool.use_wide_home_shortcuts)) {
                        shortcutWidth = (shortcutWidth * 1.5).toInt()
                    }
                    if (isTablet()) {
                        val activity = requireActivity()
                        val displaySize = Point()
                        val windowManager = activity.windowManager
                        // API 30 and up read the current window bounds; older versions fall back
                        // to the default display size.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val windowBounds = windowManager.currentWindowMetrics.bounds
                            displaySize.x = windowBounds.width()
                            displaySize.y = windowBounds.height()
                        } else {
                            @Suppress("DEPRECATION")
                            val display = activity.windowManager.defaultDisplay
                            @Suppress("DEPRECATION")
                            display.getSize(displaySize)
                        }
                        // Each shortcut gets at most an equal share of the window width, margins excluded
                        val margin = DimensionConverter.toPixels(context, TypedValue.COMPLEX_UNIT_DIP, 16f).toInt()
                        // E.g. a 1280px window, 32px margins and 4 shortcuts give (1280 - 32 × 5)
                        // / 4 = 280px, so any larger default width is cut to 280.
                        val maxShortcutWidth = (displaySize.x - margin * (size + 1)) / size
                        shortcutWidth = min(shortcutWidth, maxShortcutWidth)
                    }
                    // This width is applied to the title view later, not to the whole item.
                    width = shortcutWidth
                    R.layout.item_homepage_shortcut
                }

                HomeController.Brand.STORY -> {
                    layoutHeight = 0
                    layoutWidth = LinearLayout.LayoutParams.WRAP_CONTENT
                    // Phones also widen the photo to the wider dimen; the title width is the
                    // shortcut width times 1.5.
                    photoHeight = resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size)
                    if (!isTablet()) {
                        photoWidth = resources.getDimensionPixelOffset(R.dimen.home_homepage_shortcut_photo_size_wider)
                    }
                    width = (
                        resources.getDimensionPixelOffset(
                            R.dimen.home_homepage_shortcut_width,
                        ) * 1.5
                        ).toInt()
                    R.layout.item_homepage_shortcut_no_background
                }
            }
            // Inflating against parent without attaching gives the view LinearLayout layout
            // params, which the next two lines override with the branch sizes.
            val shortcutView = inflater.inflate(layoutRes, parent, false)
            shortcutView.layoutParams.height = layoutHeight
            shortcutView.layoutParams.width = layoutWidth
            // Each lookup may return null because item layouts differ in which of these views they
            // contain; every later step checks before use.
            val photo: TalrerelImageView? = shortcutView.findViewById(R.id.item_homepage_shortcut_photo)
            val title: TextView? = shortcutView.findViewById(R.id.item_homepage_shortcut_title)
            val subtitle: TextView? = shortcutView.findViewById(R.id.item_homepage_shortcut_subtitle)
            val shortcutLayout: View? = shortcutView.findViewById(R.id.item_homepage_shortcut_layout)
            // With an inner shortcut layout, clicks go to it and the resource flag can strip its
            // background; without one, the whole item takes clicks, and the third listener
            // argument differs between the two cases.
            if (shortcutLayout != null) {
                if (!context.resources.getBoolean(R.bool.enable_home_shortcut_background)) {
                    shortcutLayout.background = null
                }
                shortcutLayout.setOnClickListener(
                    ShortcutClickListener(this, shortcut, 0),
                )
            } else {
                shortcutView.setOnClickListener(
                    ShortcutClickListener(this, shortcut, 1),
                )
            }
            if (photo != null) {
                // Only LUIS_SILVA, CLASSIC and STORY set a photo height, and only STORY on phones
                // a width.
                photoHeight?.let { photo.layoutParams.height = it }
                photoWidth?.let { photo.layoutParams.width = it }
                val shortcutPhoto = shortcut.photo()
                // A shortcut without a photo URL hides its photo view with GONE, so it takes no
                // space.
                if (shortcutPhoto?.url() != null) {
                    // Options come from GLIDE_OPTIONS by the shortcut's own photoStyle, not from
                    // photoGlideOptions.
                    val photoRequest = Glide
                        .with(this)
                        .load(DocumentModels.glideModel(shortcutPhoto.asDocument()))
                        .apply(GLIDE_OPTIONS[shortcut.photoStyle]!!)
                    photo.set(photoRequest)
                } else {
                    photo.visibility = View.GONE
                }
            }
            if (title != null) {
                width?.let { title.layoutParams.width = it }
                val titleText = shortcut.title
                // Escaping before the underline tags are added keeps characters such as < and & in
                // the title from being read as markup; titles that are not underlined stay
                // unescaped plain text. An empty title hides the view either way.
                val text = StringBuilder(if (underlineTitle) TextUtils.htmlEncode(titleText) else titleText)
                if (text.isEmpty()) {
                    title.visibility = View.GONE
                } else {
                    if (underlineTitle) {
                        // The title is wrapped in underline tags and parsed as HTML below.
                        text.insert(0, "<u>")
                        text.append("</u>")
                    }
                    // Plain text when not underlined; otherwise parsed as HTML, with
                    // FROM_HTML_MODE_LEGACY on API 24 and up and the deprecated one-argument form
                    // before that.
                    title.text = if (!underlineTitle) {
                        text.toString()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(text.toString())
                    }
                }
            }
            if (subtitle != null) {
                val subtitleText = shortcut.subtitle
                // An empty subtitle hides its view with GONE instead of setting empty text.
                if (subtitleText.isEmpty()) {
                    subtitle.visibility = View.GONE
                } else {
                    subtitle.text = subtitleText
                }
            }
            return shortcutView
        }
    }
}
