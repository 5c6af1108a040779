/*
 * Represents the main-menu toggle, which has no title and shows an icon for shades or accessories.
 */
package app.menu

import app.text.normalize.CommonUtils
import com.talrerel.osmose.android.sofadreams.R

/** Menu item to wrap the main menu toggler. */
class MainMenuItem(shades: Boolean) : MenuItem(MenuItemType.MAIN_MENU) {
  override val title: String? = null
  override val icon: Int = if (shades) {
    R.drawable.ic_config_shades
  } else R.drawable.ic_config_accessories

  override fun compareSameType(other: MenuItem): Int {
    if (other !is MainMenuItem) return type.baseOrder.compareTo(other.type.baseOrder)

    return 0
  }

  /**
   * Any two MainMenuItems are equal and compare as 0 whatever their icon, and contentHash depends
   * only on the type, which matches that equality.
   */
  override fun sameContent(other: MenuItem): Boolean = other is MainMenuItem

  override fun contentHash(): Int =
    CommonUtils.combineHash(0, type)

  override fun toString(): String = "Main menu"
}
