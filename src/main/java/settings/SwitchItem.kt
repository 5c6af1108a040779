package settings

import android.view.View
import androidx.annotation.ColorRes

/**
 * A button labelled [label] beside a text: [action] runs on click while [enabled]; [labelColor],
 * when positive, is the color resource of the text.
 */
class SwitchItem @JvmOverloads constructor(
    id: Int,
    val text: String,
    val label: String,
    val action: View.OnClickListener,
    val enabled: Boolean = true,
    @ColorRes val labelColor: Int = 0,
) : SettingsItem(id, Type.BUTTON_WITH_LABEL)
