/*
 * Callback that passes the given Intent to the fragment's photoPickerLauncher as its launch input.
 */
package catalog.ui

import android.content.Intent
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogContactFormFragment
import kotlin.jvm.internal.Lambda

class ContactFormLauncher(
    val fragment: CatalogContactFormFragment,
) : Lambda<Unit>(1), Function1<Intent, Unit> {
    operator override fun invoke(pickMedia: Intent) {
        fragment.photoPickerLauncher.launch(pickMedia)
    }
}
