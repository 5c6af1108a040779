package menus

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/** The main menu tab: the current navigation opens its menu, its first page. */
class MainMenuOpener(private val navigation: ChooserNavigation_Base) : (View) -> Unit {
    override fun invoke(view: View) {
        navigation.showFirstPage()
    }
}
