/*
 * Renders one furniture item of a configuration as text for four usages (HTML, mail, cart and
 * recap), choosing per usage between HTML tags, plain newlines or model-applied formatting. Text
 * comes from the wrapped configuration and from the furniture it held at construction.
 * selectVariant changes that furniture's current variant, so later name() and availableVariants()
 * calls reflect it. description() lays out the parametric dimensions through addDimension and
 * formattedDimension, and ordering, equality and hashing depend only on the furniture.
 */
package com.talrerel.osmose.core.model.objects.runtime.views.configuration

import app.text.normalize.CommonUtils
import app.text.normalize.HtmlBuilder
import app.text.normalize.Pair
import utils.StringUtils
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.FormatType
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.price.ConfigurationPrices
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * This extension of @ConfigurationViewItem is used to obtain/modify the
 * values of its inner @Configuration instance.
 */
class ConfigurationViewFurniture(
    usage: TopBannerMode,
    configuration: Configuration
) : ConfigurationViewItem(
    ConfigurationViewType.FURNITURE, usage, configuration
) {
    /**
     * Read once at construction; if the configuration later returns a different furniture object,
     * this view keeps using the old one.
     */
    private val furniture: Furniture = configuration.furniture()

    /**
     * Appends "label value[unit]". HTML and mail get a bullet prefix only when linePerDimension is
     * true. The label is made bold only when linePerDimension is false, using an HTML bold tag, no
     * styling for mail, or model formatting for cart and recap.
     */
    private fun addDimension(
        builder: StringBuilder,
        value: Float,
        key: Strings,
        usage: Usage,
        unit: String?,
        linePerDimension: Boolean
    ) {
        val useHTML = usage == Usage.HTML
        val useMail = usage == Usage.MAIL
        if (useHTML || useMail) {
            if (linePerDimension) {
                builder.append(Model.instance().text(Strings.BULLET_SYMBOL))
                builder.append(" ")
            }
        }
        val dimension = Model.instance().text(key)
        // The trailing space separates the label from the number that follows.
        var name: String = StringUtils.normalizeName(dimension) + " "
        if (!linePerDimension) {
            name = when {
                useHTML -> HtmlBuilder.wrapInBold(
                    name, useHTML
                )
                useMail -> name
                else -> Model.instance().formatText(FormatType.BOLD, name)
            }
        }
        builder.append(name)
        builder.append(formattedDimension(value))
        if (unit != null) {
            builder.append(unit)
        }
    }

    fun isDisplayable(): Boolean {
        return furniture.isDisplayable
    }

    /**
     * Appends the variant name in parentheses only when a current variant has a non-blank name,
     * e.g. "Wardrobe (Oak)"; otherwise only the furniture name is returned.
     */
    fun name(): String {
        val variant = furniture.currentVariant()
        var variantName: String? = null
        if (variant != null) {
            val tmp = variant.name()
            if (tmp != null && !tmp.isBlank()) {
                variantName = tmp
            }
        }
        val result = StringBuilder(furniture.name())
        if (variantName != null) {
            result.append(" (").append(variantName).append(")")
        }
        return result.toString()
    }

    fun hasVariants(): Boolean {
        return furniture.hasMultipleVariants()
    }

    /**
     * The first element is the current variant, or the first available variant when none is set,
     * or null when the list is empty.
     */
    fun availableVariants(): Pair<FurnitureVariant?, MutableList<FurnitureVariant>> {
        val variants = furniture.availableVariants()
        var currentVariant = furniture.currentVariant()
        if (currentVariant == null) {
            currentVariant = if (variants.isEmpty()) null else variants.iterator()
                .next()
        }
        return Pair(currentVariant, variants)
    }

    fun selectVariant(selectedVariant: FurnitureVariant) {
        furniture.setCurrentVariant(selectedVariant)
    }

    fun configurationForDatasheet(): Configuration {
        return configuration
    }

    fun hasReference(): Boolean {
        return configuration.reference().length > 0
    }

    /**
     * The when is an expression without else, so every Usage value must have a branch. HTML and
     * mail italicise the bold label plus the reference and end with a break; cart uses the full
     * label and recap the short one, both without a trailing break.
     */
    fun reference(usage: Usage): String {
        return when (usage) {
            Usage.MAIL, Usage.HTML -> {
                val isHtml = usage == Usage.HTML
                val data = StringBuilder()
                val referenceText = (HtmlBuilder.wrapInBold(
                    Model.instance().capitalizedWithColon(
                        Strings.RECAP_REFERENCE
                    ), isHtml
                ) + " "
                        + configuration.reference())
                HtmlBuilder.appendItalic(data, referenceText, isHtml)
                // append returns the builder itself, so this yields the whole accumulated text.
                data.append(if (isHtml) "<br/>" else "\n").toString()
            }
            Usage.CART -> StringBuilder(
                Model.instance()
                    .capitalizedWithColonAndFormat(Strings.RECAP_REFERENCE, FormatType.BOLD)
            )
                .append(" ")
                .append(configuration.reference())
                .toString()
            Usage.RECAP -> StringBuilder(
                Model.instance()
                    .capitalizedWithColonAndFormat(Strings.RECAP_SHORT_REFERENCE, FormatType.BOLD)
            )
                .append(" ")
                .append(configuration.reference())
                .toString()
        }
    }

    /**
     * Returns "" without parametric information. HTML and mail put the title, then width, height,
     * optional depth and door count each on its own line; cart and recap join them after the title
     * with ", ", e.g. "Title: Width 120<unit>, Height 200<unit>, Door count 2".
     */
    fun description(usage: Usage): String {
        if (!hasDescription()) {
            return ""
        }
        val info = configuration.parametricInformation()
        val description = StringBuilder(150)
        when (usage) {
            Usage.MAIL, Usage.HTML -> {
                val isHtml = usage == Usage.HTML
                // The leading break separates this block from whatever text precedes it.
                description.append(if (isHtml) "<br/>" else "\n")
                HtmlBuilder.appendBold(
                    description,
                    Model.instance().capitalizedWithColon(
                        Strings.CART_EMAIL_PARAMETRIC_TITLE
                    ),
                    isHtml
                )
            }
            Usage.CART, Usage.RECAP -> description.append(
                Model.instance().capitalizedWithColonAndFormat(
                    Strings.CART_EMAIL_PARAMETRIC_TITLE,
                    FormatType.BOLD
                )
            )
        }
        description.append(" ")
        val withNewLine = usage == Usage.HTML || usage == Usage.MAIL
        val useHTML = usage == Usage.HTML
        if (withNewLine) {
            description.append(if (useHTML) "<br/>" else "\n")
        }
        // This unit text is shared by width, height and depth; the door count is passed no unit.
        val tmpUnit = Model.instance().text(Strings.CART_EMAIL_PARAMETRIC_UNITS)
        addDimension(description, info.width, Strings.CART_EMAIL_PARAMETRIC_WIDTH, usage, tmpUnit, true)
        if (withNewLine) {
            description.append(if (useHTML) "<br/>" else "\n")
        } else {
            description.append(", ")
        }
        addDimension(description, info.height, Strings.CART_EMAIL_PARAMETRIC_HEIGHT, usage, tmpUnit, true)
        if (withNewLine) {
            description.append(if (useHTML) "<br/>" else "\n")
        } else {
            description.append(", ")
        }
        val depth = info.depth
        // A depth of zero or less is omitted entirely, together with its separator.
        if (depth > 0) {
            addDimension(description, depth, Strings.CART_EMAIL_PARAMETRIC_DEPTH, usage, tmpUnit, true)
            if (withNewLine) {
                description.append(if (useHTML) "<br/>" else "\n")
            } else {
                description.append(", ")
            }
        }
        // With linePerDimension false, the door count gets a bold label and no bullet. In HTML and
        // mail it still starts on its own line because of the preceding break. A count of 2.0
        // prints as "2" through formattedDimension.
        addDimension(description, info.doorPanelCount, Strings.CART_EMAIL_PARAMETRIC_DOOR_COUNT, usage, null, false)
        if (withNewLine) {
            description.append(if (useHTML) "<br/>" else "\n")
        }
        return description.toString()
    }

    fun hasDescription(): Boolean {
        return configuration.hasParametricInformation()
    }

    fun photo(): String? {
        return configuration.mainPhoto()
    }

    fun configurationPriceAsNumber(): BigDecimal {
        return configuration.price()
    }

    /**
     * HTML styles the label with the bold-email format, while mail keeps it plain. The mail price
     * text is built with the matching line separator and followed by one more break. For every
     * usage, a null price text becomes "".
     */
    fun configurationPrice(usage: Usage): String {
        var result = ""
        var toDisplay: String?
        when (usage) {
            Usage.MAIL, Usage.HTML -> {
                val withTag = usage == Usage.HTML
                val price = StringBuilder(Model.instance().capitalizedWithColon(Strings.CART_EMAIL_PRICE_WITH_ACCESSORIES))
                result = (if (withTag) Model.instance().formatText(FormatType.BOLD_EMAIL, price.toString()) else price).toString() + " "
                toDisplay = ConfigurationPrices.priceForMail(configuration,
                    if (withTag) "<br/>" else "\n"
                )
                result += if (toDisplay != null) toDisplay else ""
                result += if (withTag) "<br/>" else "\n"
            }
            Usage.CART -> {
                toDisplay = ConfigurationPrices.priceForCart(configuration)
                result = if (toDisplay != null) toDisplay else ""
            }
            Usage.RECAP -> {
                toDisplay = ConfigurationPrices.priceForRecap(configuration)
                result = if (toDisplay != null) toDisplay else ""
            }
        }
        return result
    }

    fun price(): String? {
        // Null whenever price details are hidden model-wide, regardless of the furniture's own
        // price.
        return if (ModelConfiguration.arePriceDetailsHidden) null else furniture.priceAsString()
    }

    fun hasConfigurationPrice(): Boolean {
        // compareTo ignores scale, so a price of 0.00 counts as zero here, which equals() would
        // not treat as equal to BigDecimal.ZERO.
        return displayPriceInternal() && configurationPriceAsNumber().compareTo(BigDecimal.ZERO) != 0
    }

    fun shortDescription(usage: Usage): String {
        if (!hasShortDescription()) {
            return ""
        }
        // The !! relies on the hasShortDescription() check above; it assumes shortDescription()
        // returns the same non-null value on the second call.
        val shortDescription = furniture.shortDescription()!!
        val shortDescriptionBuilder = StringBuilder(shortDescription.length)
        when (usage) {
            Usage.MAIL, Usage.HTML -> {
                shortDescriptionBuilder.append(shortDescription)
                val appendBreakLine = usage == Usage.HTML
                shortDescriptionBuilder.append(
                    if (appendBreakLine) "<br/>" else "\n"
                )
            }
            Usage.CART, Usage.RECAP -> shortDescriptionBuilder.append(shortDescription)
        }
        return shortDescriptionBuilder.toString()
    }

    fun hasShortDescription(): Boolean {
        return furniture.shortDescription() != null
    }

    fun hasDatasheet(): Boolean {
        return furniture.hasDatasheet()
    }

    fun hasPhoto(): Boolean {
        return photo() != null
    }

    override fun compareToInternal(other: ConfigurationViewItem): Int {
        // The cast throws ClassCastException if the other item is not a furniture view.
        return furniture.compareTo((other as ConfigurationViewFurniture).furniture)
    }

    override fun equalsInternal(other: ConfigurationViewItem): Boolean {
        return CommonUtils.equalsNullable(furniture, (other as ConfigurationViewFurniture).furniture)
    }

    override fun hashCodeInternal(): Int {
        var hash = 0
        // Hashing uses only the furniture, matching equalsInternal, so equal items get equal
        // hashes.
        hash = CommonUtils.combineHash(hash, furniture)
        return hash
    }

    private fun formattedDimension(value: Float): String {
        // The float widens to double exactly and is rounded to two decimals with HALF_EVEN, so
        // 0.125f gives "0.12". stripTrailingZeros turns 100.00 into 1E+2, and toPlainString prints
        // it back as "100".
        return BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString()
    }
}
