/*
 * Holds one line of a tab-separated cart export and writes it out, with helpers that read a
 * priceable's amounts through PriceUtils.priceAsString. CartExportRow keeps every column as a
 * nullable string that the caller fills in. It converts nothing; appendTo writes each value as it
 * stands, in a fixed column order. TaxedPriceCollector returns nothing and hands its results back
 * through two Ref.ObjectRef holders. UntaxedPriceReader returns the price directly.
 */
package app.cart.export

import app.function.Func1
import com.talrerel.osmose.core.model.interfaces.Priceable
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.utils.PriceUtils
import kotlin.jvm.internal.Ref

/**
 * One line of the cart export file: the order's, the customer's and a product's columns, in the
 * order of the header [CartExporter] writes first; a column left null is written empty.
 */
class CartExportRow {
    /**
     * Each column is a string the caller has already formatted. The declaration order here is not
     * what sets the column order in the file; the list in appendTo does.
     */
    var site: String? = null
    var billingTitle: String? = null
    var billingLastName: String? = null
    var billingFirstName: String? = null
    var billingAddress1: String? = null
    var billingAddress2: String? = null
    var billingZip: String? = null
    var billingCity: String? = null
    var billingPhone: String? = null
    var billingFax: String? = null
    var billingEmail: String? = null
    var deliveryFee: String? = null
    var workPhone: String? = null
    var mobilePhone: String? = null
    var orderDate: String? = null
    var deliveryDate: String? = null
    var orderTotalTaxed: String? = null
    var storeCode: String? = null
    var salesCode1: String? = null
    var salesLabel1: String? = null
    var providerReference: String? = null
    var providerCode: String? = null
    var category: String? = null
    var designation: String? = null
    var quantity: String? = null
    var unitPriceTaxedGross: String? = null
    var modelCode: String? = null
    var photo: String? = null
    var unitEcoValueTaxed: String? = null
    var ecoCode3: String? = null
    var productCode11: String? = null
    var unitPriceTaxedNet: String? = null
    var notes: String? = null
    var deliveryTitle: String? = null
    var deliveryLastName: String? = null
    var deliveryFirstName: String? = null
    var deliveryAddress1: String? = null
    var deliveryAddress2: String? = null
    var deliveryZip: String? = null
    var deliveryCity: String? = null
    var deliveryPhone: String? = null
    var deliveryFax: String? = null
    var deliveryEmail: String? = null
    var salesCode2: String? = null
    var salesCode3: String? = null
    var description: String? = null
    var unitPurchasePrice: String? = null

    /** Writes the columns tab-separated (the values hold ";" lists), then ends the line. */
    fun appendTo(output: StringBuilder) {
        // The position of each value in this list is its column in the file, so it must match the
        // header written first. Adding or moving a field means changing both places. The 47 values
        // give 46 tabs, and a null still takes its slot as an empty string between two tabs, so
        // the later columns stay aligned.
        listOf(
            site,
            billingTitle,
            billingLastName,
            billingFirstName,
            billingAddress1,
            billingAddress2,
            billingZip,
            billingCity,
            billingPhone,
            billingFax,
            billingEmail,
            deliveryFee,
            workPhone,
            mobilePhone,
            orderDate,
            deliveryDate,
            orderTotalTaxed,
            storeCode,
            salesCode1,
            salesLabel1,
            providerReference,
            providerCode,
            category,
            designation,
            quantity,
            unitPriceTaxedGross,
            modelCode,
            photo,
            unitEcoValueTaxed,
            ecoCode3,
            productCode11,
            unitPriceTaxedNet,
            notes,
            deliveryTitle,
            deliveryLastName,
            deliveryFirstName,
            deliveryAddress1,
            deliveryAddress2,
            deliveryZip,
            deliveryCity,
            deliveryPhone,
            deliveryFax,
            deliveryEmail,
            salesCode2,
            salesCode3,
            description,
            unitPurchasePrice,
        ).joinTo(output, "\t") { it.orEmpty() }
        // The line ends in CRLF right after the last column, with no trailing tab.
        output.append("\r\n")
    }
}

/** Reads a priceable's price and ecotax, as plain amounts, into [total] and [ecotax]. */
class TaxedPriceCollector(
    private val total: Ref.ObjectRef<String?>,
    private val catalog: Catalog,
    private val ecotax: Ref.ObjectRef<String?>,
) : Func1<Priceable, Unit> {
    /**
     * The results go out through the two refs, not the return value. Each call overwrites both
     * refs, so after several calls only the last priceable's amounts remain.
     */
    override fun call(priceable: Priceable) {
        // The catalog passed in decides how the amount is formatted, and the same flag is used for
        // both the price and the ecotax.
        total.element = PriceUtils.priceAsString(catalog, priceable.price(), false)
        ecotax.element = PriceUtils.priceAsString(catalog, priceable.ecotax(), false)
    }
}

/** A priceable's price as a plain amount, null when it has none. */
class UntaxedPriceReader(private val catalog: Catalog) : Func1<Priceable, String?> {
    /**
     * Same conversion as TaxedPriceCollector's total, but the value is returned instead of stored,
     * and the ecotax is not read.
     */
    override fun call(priceable: Priceable): String? = PriceUtils.priceAsString(catalog, priceable.price(), false)
}
