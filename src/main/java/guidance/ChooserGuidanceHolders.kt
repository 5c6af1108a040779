package guidance

import androidx.fragment.app.Fragment
import app.home.contract.ChooserStatus
import app.home.contract.NavigationController.NavigationItem

/** The chooser's pages, each shown by a [ChooserPageFragment] tagged with its controller. */
open class ChooserGuidanceHolder(
    containerId: Int,
    navigation: ChooserStatus<ChooserGuidance, *>,
    host: Listener,
    targetedController: NavigationItem,
) : GuidanceHolder<ChooserGuidance>(containerId, navigation, host, targetedController) {
    override fun createFragment(navigationItem: ChooserGuidance): Fragment = ChooserPageFragment.newInstance(navigationItem)

    /** For example "ChooserFragmentTag_3_ITEMS_" followed by the controller name. */
    override fun createTag(navigationItem: ChooserGuidance): String =
        "ChooserFragmentTag_${navigationItem.index}_${navigationItem.type.name}_${targetedController.name}"
}

/** The four choosers' pages differ only by the controller they are tagged with. */
typealias AccessoryChooserGuidanceHolder = ChooserGuidanceHolder
typealias ShadeChooserGuidanceHolder = ChooserGuidanceHolder
typealias ThemeChooserGuidanceHolder = ChooserGuidanceHolder
typealias TargetChooserGuidanceHolder = ChooserGuidanceHolder
