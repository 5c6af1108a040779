/*
 * Represents a menu item for a set of configurable targets. Its title comes from the caller, or
 * else from a string resource chosen by target and tab, and its icon comes from the target type.
 * Ordering, equality and hashing use only the tab and the target type, so items that differ only
 * in title are equal.
 */
package app.menu

import android.content.Context
import app.controller.actions.ToolboxTarget
import app.controller.actions.ToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG
import app.text.normalize.CommonUtils
import com.talrerel.osmose.android.sofadreams.R
import utils.ResourceStrings

/** Menu item when options have to be interacted with. */
class ConfigurableItem(
  context: Context,
  val targetType: ToolboxTarget.TargetType,
  val tabType: ConfigurableTab,
  title: String? = null
) : MenuItem(
  MenuItemType.CONFIGURABLE_TARGETS
) {
  /**
   * TARGET_SHADES_IN_APP_CONFIG wins over the tab, so such an item gets the shades title even on
   * the MODULES tab.
   */
  override val title: String = title ?: if (targetType == TARGET_SHADES_IN_APP_CONFIG) {
    ResourceStrings.getString(context, R.string.gamepad_shades)
  } else {
    ResourceStrings.getString(context, when (tabType) {
      ConfigurableTab.ALL, ConfigurableTab.ACCESSORIES -> R.string.gamepad_options
      ConfigurableTab.MODULES -> R.string.module
      ConfigurableTab.SHADES -> R.string.gamepad_shades
    })
  }
  override val icon: Int = if (targetType == TARGET_SHADES_IN_APP_CONFIG) {
    R.drawable.ic_config_shades
  } else {
    R.drawable.ic_config_accessories
  }

  /** Tab of a configurable item; items are ordered by [order] first. */
  enum class ConfigurableTab(internal val order: Int) {
    ALL(0),
    MODULES(1),
    ACCESSORIES(2),
    SHADES(3)
  }

  override fun compareSameType(other: MenuItem): Int {
    // compareTo calls this only for items of the same type, so a non-ConfigurableItem here
    // compares equal by base order.
    if (other !is ConfigurableItem) return type.baseOrder.compareTo(other.type.baseOrder)

    // Tab order decides first: a MODULES item (1) sorts before an ACCESSORIES item (2), and target
    // type breaks ties.
    var result = CommonUtils.compareNullable(tabType.order, other.tabType.order)
    if (result != 0) return result
    result = CommonUtils.compareNullable(targetType, other.targetType)
    if (result != 0) return result
    return result
  }

  override fun sameContent(other: MenuItem): Boolean =
    if (other !is ConfigurableItem) false
    else {
      if (targetType != other.targetType) false
      else if (tabType != other.tabType) false
      else true
    }

  override fun contentHash(): Int {
    var result = 0
    result = CommonUtils.combineHash(result, targetType)
    result = CommonUtils.combineHash(result, tabType)
    return result
  }

  override fun toString(): String = "$title ($targetType - $tabType)"
}
