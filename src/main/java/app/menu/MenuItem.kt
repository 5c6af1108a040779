package app.menu

import app.text.normalize.CommonUtils

abstract class MenuItem(val type: MenuItemType) : Comparable<MenuItem> {
  var selected = false
  var visible = true
  /** Whether the chooser's tab line shows the item's icon. */
  var iconified = false
  /** Whether the chooser's tab line shows the item's title. */
  var showText = true

  /** Text to display for this menu item. */
  abstract val title: String?

  /** Icon to display for this menu item. */
  abstract val icon: Int?

  abstract fun compareSameType(other: MenuItem): Int

  final override fun compareTo(other: MenuItem): Int =
    if (type == other.type) {
      compareSameType(other)
    } else {
      // Items of different types are ordered by baseOrder alone, so every MAIN_MENU item (0) sorts
      // before CONFIGURABLE_TARGETS (1), which sorts before CONFIGURATION (2).
      type.baseOrder.compareTo(other.type.baseOrder)
    }

  /** Type of a menu item. Items of different types are ordered by [baseOrder]. */
  enum class MenuItemType(val baseOrder: Int) {
    /**
     * Declaration order differs from baseOrder, so sorting must use baseOrder and never the enum
     * ordinal.
     */
    CONFIGURABLE_TARGETS(1), CONFIGURATION(2), MAIN_MENU(0)
  }

  /** Whether the given other item has the same content as this one. */
  abstract fun sameContent(other: MenuItem): Boolean

  /**
   * Final, so subclasses only define sameContent; items of different types are never equal.
   */
  final override fun equals(other: Any?): Boolean =
    if (other !is MenuItem) false
    else if (type != other.type) false
    else sameContent(other)

  /** Hash of the content of this item. */
  abstract fun contentHash(): Int

  final override fun hashCode(): Int {
    var result = 0
    // Type is hashed in, so equal content of different types still hashes differently.
    result = CommonUtils.combineHash(result, type)
    result = CommonUtils.combineHash(result, contentHash())
    return result
  }
}
