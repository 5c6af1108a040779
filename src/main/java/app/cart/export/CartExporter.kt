/*
 * Builds a text export of a cart for the current account's site and store. The constructor reads
 * the account's site and store codes, derives the cart and photo file names from them, and writes
 * a header row of column labels into the shared output buffer. Each appendRows call then adds
 * rows, and fillRow fills the customer, date, category and price columns they share. The photo
 * file name goes only on the first row filled during this exporter's life, tracked by photoAdded
 * across calls.
 */
package app.cart.export

import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.enums.prices.PriceDisplayMode
import com.talrerel.osmose.core.model.enums.prices.TaxMode
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice
import com.talrerel.osmose.core.model.interfaces.Optionable
import com.talrerel.osmose.core.model.interfaces.Priceable
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Zone
import data.DataLayer
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * photo is only checked for null, to decide whether a photo file name is built; its content is not
 * read here.
 */
class CartExporter(private val senderForm: SenderFormResult, photo: String?) {
    val output = StringBuilder()
    val dateStamp: String
    val siteCode: String?
    val storeCode: String
    private val cartFileName: String
    private val photoFileName: String
    private var photoAdded = false

    init {
        // Eight-digit year-month-day stamp, used in both file names and as every row's order date.
        dateStamp = dateFormat.format(Date())
        val session = DataLayer.DataLayerInstance.accountInfo()
        // loadUserInfo runs before userInfo is read; when userInfo is null, siteCode stays null
        // and the string templates below write it as the text "null".
        session.loadUserInfo()
        siteCode = session.userInfo?.siteCode
        storeCode = session.storeCode().orEmpty()
        // One timestamp is shared by both names, so a cart file and its photo file differ only in
        // prefix and extension.
        val time = System.currentTimeMillis()
        cartFileName = "Panier_${siteCode}_$storeCode" + "_$time" + "_${dateStamp}_STORY3D.txt"
        // With no photo the name is empty, and that empty name is still what the first row's photo
        // column receives.
        photoFileName = if (photo == null) "" else "Photo_${siteCode}_$storeCode" + "_$time" + "_${dateStamp}_STORY3D.jpg"

        // Headers
        CartExportRow().apply {
            // The header row reuses CartExportRow with label text in each column, so it is written
            // in the same column order as the data rows.
            this.site = "SITE"
            this.billingTitle = "CIVILITE FACTURATION"
            this.billingLastName = "NOM FACTURATION"
            this.billingFirstName = "PRENOM FACTURATION"
            this.billingAddress1 = "ADRESSE 1 FACTURATION"
            this.billingAddress2 = "ADRESSE 2  FACTURATION"
            this.billingZip = "CODE POSTAL  FACTURATION"
            this.billingCity = "VILLE  FACTURATION"
            this.billingPhone = "TELEPHONE DOMICILE  FACTURATION"
            this.billingFax = "FAX / PORTABLE 2  FACTURATION"
            this.billingEmail = "EMAIL  FACTURATION"
            this.deliveryFee = "FRAIS DE LIVRAISON"
            this.workPhone = "TELEPHONE TRAVAIL"
            this.mobilePhone = "PORTABLE"
            this.orderDate = "DATE DEVIS / COMMANDE"
            this.deliveryDate = "DATE DE LIVRAISON"
            this.orderTotalTaxed = "MONTANT COMMANDE TTC"
            this.storeCode = "CODE MAGASIN"
            this.salesCode1 = "CODE VENDEUR 1"
            this.salesLabel1 = "LIBELLE VENDEUR 1"
            this.providerReference = "REFERENCE FOURNISSEUR"
            this.providerCode = "CODE FOURNISSEUR"
            this.category = "CATEGORIE"
            this.designation = "DESIGNATION ARTICLE"
            this.quantity = "QUANTITE"
            this.unitPriceTaxedGross = "PRIX DE VENTE UNITAIRE TTC BRUT"
            this.modelCode = "CODE MODELE"
            this.photo = "PHOTO CONFIGURATEUR"
            this.unitEcoValueTaxed = "VALEUR ECO UNITAIRE TTC"
            this.ecoCode3 = "CODE ECO 3 POSITIONS"
            this.productCode11 = "CODE PRODUIT 11 POSITIONS"
            this.unitPriceTaxedNet = "PRIX DE VENTE UNITAIRE TTC NET"
            this.notes = "NOTES"
            this.deliveryTitle = "CIVILITE LIVRAISON"
            this.deliveryLastName = "NOM LIVRAISON"
            this.deliveryFirstName = "PRENOM LIVRAISON"
            this.deliveryAddress1 = "ADRESSE 1 LIVRAISON"
            this.deliveryAddress2 = "ADRESSE 2 LIVRAISON"
            this.deliveryZip = "CODE POSTAL LIVRAISON"
            this.deliveryCity = "VILLE LIVRAISON"
            this.deliveryPhone = "TELEPHONE LIVRAISON"
            this.deliveryFax = "FAX / PORTABLE 2 LIVRAISON"
            this.deliveryEmail = "EMAIL LIVRAISON"
            this.salesCode2 = "CODE VENDEUR 2"
            this.salesCode3 = "CODE VENDEUR 3"
            this.description = "DESCRIPTIF"
            this.unitPurchasePrice = "PRIX D’ACHAT UNITAIRE HT BRUT"
        }.appendTo(output)
    }

    /**
     * Returns the live builder rather than a copy, so rows appended later also appear in a
     * reference taken earlier.
     */
    fun output(): StringBuilder {
        return output
    }

    fun cartFileName(): String {
        return cartFileName
    }

    fun photoFileName(): String {
        return photoFileName
    }

    fun appendRows(recapView: ProjectRecapView) {
        val main = recapView.configuration
        // Checks string configuration slots 1 to 5 and keeps the indices whose content targets
        // shade categories; fillRow reads the selected values at only these slots.
        val pc = main.furniture().catalog().optionConfiguration()
        val shadeStickIns: MutableList<Int> = ArrayList()
        for (i in 1..5) {
            val stick = pc.stringConfiguration(i)
            if (stick?.stringContent?.targetsShadeCategories == true) {
                shadeStickIns.add(i)
            }
        }
        // A modular configuration gets one row per module whose root is an Accessory, and other
        // modules add nothing; otherwise the whole configuration gives a single row.
        if (recapView.configuration.isModular) {
            for (m in recapView.configuration.allModules()) {
                val rootModifiable = m.moduleRootModifiable()
                if (rootModifiable is Accessory) {
                    val row = CartExportRow()
                    val optionablesOfModule = m.optionablesablesOfModule()
                    fillRow(row, recapView, m, shadeStickIns, optionablesOfModule)
                    row.providerReference = rootModifiable.reference()
                    row.designation = rootModifiable.name()
                    // When formatShades returns null, the description column gets "-".
                    row.description = formatShades(m.shadesOfModule()) ?: "-"
                    row.appendTo(output)
                }
            }
        } else {
            val row = CartExportRow()
            val currentOptionables = main.optionables()
            fillRow(row, recapView, main, shadeStickIns, currentOptionables)
            row.providerReference = main.reference()
            row.designation = main.name()
            row.description = formatShades(main.shades().values) ?: "-"
            row.appendTo(output)
        }
    }

    /**
     * Fills the columns every row shares; callers then set the reference, designation and
     * description themselves.
     */
    fun fillRow(row: CartExportRow, recapView: ProjectRecapView, priceable: Priceable, shadeStickInIndices: List<Int>, optionables: Collection<Optionable>) {
        val furniture = recapView.configuration.furniture()
        val catalog = recapView.configuration.catalog()
        row.site = siteCode
        row.storeCode = storeCode
        row.providerCode = furniture.collection()?.providerName() ?: "-"
        row.modelCode = furniture.collection()?.reference()
        row.billingLastName = senderForm.stringValueOf(SenderFormField.LAST_NAME)
        row.billingFirstName = senderForm.stringValueOf(SenderFormField.FIRST_NAME)
        row.orderDate = dateStamp
        row.quantity = recapView.quantity.toString()
        // Only the first row filled by this instance, across all appendRows calls, gets the photo
        // name; later rows get null.
        if (!photoAdded) {
            row.photo = photoFileName
            photoAdded = true
        } else {
            row.photo = null
        }
        // LinkedHashSet keeps first-seen order and drops repeats, so selected values A, B from one
        // optionable and B, C from another give "A;B;C".
        val categories: MutableSet<String?> = LinkedHashSet()
        for (optionable in optionables) {
            val pc = optionable.optionManager().selectedParams()
            for (shadeStickIn in shadeStickInIndices) {
                val shades = pc.stringValueAsList(shadeStickIn)
                // A slot whose list or simplified elements are null is skipped and adds nothing.
                val shadeRefs = shades?.simplifiedElements() ?: continue
                categories.addAll(shadeRefs)
            }
        }
        row.category = java.lang.String.join(";", categories)

        // The collector writes the taxed total and eco value into these holders; a value it never
        // sets stays null in the row.
        val taxedTotal = Ref.ObjectRef<String?>()
        val taxedEco = Ref.ObjectRef<String?>()
        priceable.withPriceDisplayMode(
            TaxMode.WITH_TAX,
            PriceDisplayMode.INCLUDED,
            null,
            UserPriceChoice.DISABLED,
            null,
            TaxedPriceCollector(taxedTotal, catalog, taxedEco)
        )
        row.orderTotalTaxed = taxedTotal.element
        row.unitEcoValueTaxed = taxedEco.element
        // The second pass uses PriceDisplayMode.NOT_INCLUDED, and its result, cast to String?,
        // fills both the net and gross unit price columns.
        val untaxedTotal = priceable.withPriceDisplayMode(
            TaxMode.WITH_TAX,
            PriceDisplayMode.NOT_INCLUDED,
            null,
            UserPriceChoice.DISABLED,
            null,
            UntaxedPriceReader(catalog)
        ) as String?
        row.unitPriceTaxedNet = untaxedTotal
        row.unitPriceTaxedGross = untaxedTotal
    }

    companion object {
        /**
         * The US locale keeps the digits of the stamp in ASCII whatever the device locale is.
         */
        private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

        /**
         * @param shades Shades.
         * @return A semicolon-separated chain of the descriptions of the given shades, each cut into
         * parts of at most 50 characters. Null if none.
         */
        fun formatShades(shades: Collection<Shade>): String? {
            // An empty collection gives null, and callers turn that into "-".
            if (shades.isEmpty()) {
                return null
            }

            /**
             * `{shade zone label} : {shade reference}`
             */
            val shadeLines: MutableList<String> = ArrayList()
            for (shade in shades) {
                // A shade is skipped when its parent zone is null or not overridable.
                val shadeZone = shade.parentTarget() as Zone?
                if (shadeZone == null || !shadeZone.overridable()) {
                    continue
                }

                val shadeLine = shadeZone.name().trim() + " : " + shade.reference().trim()
                // Repeats are detected on the trimmed "zone : reference" text, so the same pair
                // from two shades appears once.
                if (!shadeLines.contains(shadeLine)) {
                    // Excluding duplicates.
                    shadeLines.add(shadeLine)
                }
            }
            // Null when every shade was skipped.
            if (shadeLines.isEmpty()) {
                return null
            }
            // Natural String order sorts the lines by zone name first, then by reference.
            Collections.sort(shadeLines)
            var result = java.lang.String.join("\n", shadeLines)
            if (result != null) {
                val limitedLines: MutableList<String> = ArrayList()
                // Each line is cut into pieces of at most 50 characters; for example a line of 8
                // characters and a line of 60 characters give three pieces, of 8, 50 and 10
                // characters, joined with ";".
                for (line in result.split("\n").toTypedArray()) {
                    limitedLines.addAll(line.chunked(50))
                }
                result = java.lang.String.join(";", limitedLines)
            }
            return result
        }
    }
}
