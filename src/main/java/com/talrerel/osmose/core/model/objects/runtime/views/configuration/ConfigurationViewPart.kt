package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import app.text.normalize.CommonUtils
import app.text.normalize.HtmlBuilder
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import com.talrerel.osmose.core.model.utils.PriceUtils
import java.math.BigDecimal

/**
 * A recap row for one shade or accessory of the configuration; similar parts are merged into one
 * row that counts them.
 */
class ConfigurationViewPart(
    mode: TopBannerMode,
    val part: BasePart<*, *>,
    configuration: Configuration
) : ConfigurationViewItem(
    if (part is Shade) ConfigurationViewType.SHADE else ConfigurationViewType.ACCESSORY,
    mode,
    configuration
) {
    /** How many similar parts this row stands for. */
    var count = 1
        private set
    private var withCategories = false

    val isPhotoMirrorNeeded: Boolean
        get() = part.isPhotoMirrorNeeded()

    /** The name is then prefixed with the part's categories, e.g. "Fabrics - Linen". */
    fun displayCategoriesInName() {
        withCategories = true
    }

    fun name(): String {
        val name = part.name() ?: ""
        if (!withCategories) {
            return name
        }
        val categories = part.categoriesAsString()
        return if (categories.isNullOrBlank()) name else "$categories - $name"
    }

    /** Parts of the same kind, reference and name make one row. */
    fun canBeMergedWith(other: ConfigurationViewPart): Boolean =
        type == other.type
                && CommonUtils.equalsNullable(part.reference(), other.part.reference())
                && CommonUtils.equalsNullable(part.name(), other.part.name())

    fun addCount(other: ConfigurationViewPart) {
        count += other.count
    }

    fun hasReference(): Boolean = !part.reference().isNullOrBlank()

    fun reference(usage: Usage): String = when (usage) {
        Usage.MAIL, Usage.HTML -> {
            val isHtml = usage == Usage.HTML
            val data = StringBuilder()
            HtmlBuilder.appendItalic(
                data,
                HtmlBuilder.wrapInBold(Model.instance().capitalizedWithColon(Strings.RECAP_REFERENCE), isHtml)
                        + " " + part.reference(),
                isHtml
            )
            data.append(lineBreak(usage)).toString()
        }
        Usage.CART -> Model.instance().capitalizedWithColonAndFormat(Strings.RECAP_REFERENCE, FormatType.BOLD) +
                " " + part.reference()
        Usage.RECAP -> Model.instance().capitalizedWithColonAndFormat(Strings.RECAP_SHORT_REFERENCE, FormatType.BOLD) +
                " " + part.reference()
    }

    /** Only shades sold by the unit have unit details: how many units fill their surface. */
    fun hasUnitDetails(): Boolean = part is Shade && part.hasUnitDetails(true)

    /** "3 m : 3 x 12,00 €", the unit price shown only when the part price is. */
    fun unitDetails(usage: Usage): String {
        val details = configuration.prices().parts().numberOfUnitsDetails(part as Shade, displayPartPrice()) ?: return ""
        return when (usage) {
            Usage.MAIL, Usage.HTML -> details + lineBreak(usage)
            Usage.CART, Usage.RECAP -> details
        }
    }

    /** "x2" for a merged row; a single part shows no quantity on screen. */
    fun quantity(usage: Usage): String = when (usage) {
        Usage.MAIL, Usage.HTML -> {
            val isHtml = usage == Usage.HTML
            HtmlBuilder.wrapInBold(Model.instance().capitalizedWithColon(Strings.CART_EMAIL_QUANTITY), isHtml) +
                    " " + count + lineBreak(usage)
        }
        Usage.CART, Usage.RECAP -> if (count > 1) "x$count" else ""
    }

    fun hasDescription(): Boolean = !part.description().isNullOrBlank()

    fun description(usage: Usage): String {
        val description = part.description() ?: return ""
        return when (usage) {
            Usage.MAIL, Usage.HTML -> description + lineBreak(usage)
            Usage.CART, Usage.RECAP -> description
        }
    }

    /**
     * A part shows its price when the configuration shows prices, details are not hidden, the part
     * is not covered by a priced theme and its price is not zero.
     */
    fun displayPartPrice(): Boolean {
        if (!displayPriceInternal() || ModelConfiguration.arePriceDetailsHidden || part.hidePricesInLists) {
            return false
        }
        val coveredByTheme = if (part is Shade) {
            configuration.themeInstance().hasThemeWithPrice()
        } else {
            configuration.assemblyThemeInstance().hasThemeWithPrice()
        }
        return !coveredByTheme && totalPriceAsNumber().signum() != 0
    }

    /** The price of all the parts of the row. */
    fun totalPriceAsNumber(): BigDecimal =
        configuration.prices().parts().price(part).multiply(BigDecimal.valueOf(count.toLong()))

    fun price(usage: Usage): String? {
        val price = PriceUtils.priceAsString(configuration.catalog(), totalPriceAsNumber()) ?: return null
        return when (usage) {
            Usage.MAIL, Usage.HTML -> price + lineBreak(usage)
            Usage.CART, Usage.RECAP -> price
        }
    }

    fun hasPhoto(): Boolean = photo() != null

    fun photo(): Photo? = part.photo()

    /**
     * In the banner, a shade row is followed by the chooser of the shades that may replace it; the
     * filler is told the category and shade to list the available shades of. The recap has no
     * filler and no extra row.
     */
    fun createShadeExtraView(
        chooserCategories: List<ShadeCategory>,
        category: ShadeCategory?,
        availableShadesFiller: ((ShadeCategory?, Shade?) -> Unit)?
    ): List<ConfigurationViewItem> {
        if (availableShadesFiller == null) {
            return emptyList()
        }
        val shade = part as Shade
        availableShadesFiller(category, shade)
        return listOf(ConfigurationViewShadeChooser(mode, configuration, shade, chooserCategories, category))
    }

    /** Rows of parts keep the order they were added in, which is the order of the targets. */
    override fun compareToInternal(other: ConfigurationViewItem): Int = 0

    override fun equalsInternal(other: ConfigurationViewItem): Boolean {
        other as ConfigurationViewPart
        return count == other.count && CommonUtils.equalsNullable(part, other.part)
    }

    override fun hashCodeInternal(): Int = CommonUtils.combineHash(0, part)

    private fun lineBreak(usage: Usage) = if (usage == Usage.HTML) "<br/>" else "\n"
}
