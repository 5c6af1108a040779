/*
 * Represents a menu item for one option of a chooser section, or for the section's default when no
 * option is given. It is titled by the option name or by the section's default text. Items are
 * ordered by section and then by option, and equal items share both.
 */
package app.menu

import app.text.normalize.CommonUtils
import com.talrerel.osmose.android.sofadreams.R
import configurator.ChooserModel.Section as ChooserSection
import configurator.ChooserModel.SectionOption
import configurator.ChooserModel.SectionState

/** Menu item for toggling accessories and shades on config screens. */
class ConfigurationItem(
  state: SectionState,
  val configuration: SectionOption?
) : MenuItem(MenuItemType.CONFIGURATION) {
  override val title: String = configuration?.name ?: state.defaultText
  val accessory: ChooserSection = state.section
  /**
   * Any section other than ACCESSORIES gets the shades icon.
   */
  override val icon: Int = if (accessory == ChooserSection.ACCESSORIES) {
    R.drawable.ic_config_accessories
  } else {
    R.drawable.ic_config_shades
  }
  /**
   * With no option the id is 0.
   */
  val id = configuration?.id ?: 0L

  override fun compareSameType(other: MenuItem): Int {
    if (other !is ConfigurationItem) return type.baseOrder.compareTo(other.type.baseOrder)

    // Sections compare by their enum declaration order.
    var result = accessory.compareTo(other.accessory)
    if (result != 0) return result

    result = CommonUtils.compareNullable(configuration, other.configuration)
    if (result != 0) return result

    return result
  }

  override fun sameContent(other: MenuItem): Boolean =
    if (other !is ConfigurationItem) false
    else {
      if (accessory != other.accessory) false
      else if (configuration != other.configuration) false
      else true
    }

  override fun contentHash(): Int {
    var result = 0
    result = CommonUtils.combineHash(result, accessory)
    result = CommonUtils.combineHash(result, configuration)
    return result
  }

  override fun toString(): String = "$accessory  ${configuration?.name}"
}
