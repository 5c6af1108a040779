package variants

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant

/**
 * Posted once the spinner shows the furniture's current variant: from then on, picking another
 * variant selects it on the furniture and runs onVariantChanged.
 */
class VariantSelection(
    private val spinner: Spinner,
    private val variants: List<FurnitureVariant>,
    private val furniture: ConfigurationViewFurniture,
    private val onVariantChanged: () -> Unit
) : Runnable, AdapterView.OnItemSelectedListener {

    override fun run() {
        spinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val variant = variants[position]
        // Picking the variant already shown changes nothing.
        if (variant == furniture.availableVariants().first) return
        furniture.selectVariant(variant)
        onVariantChanged()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
