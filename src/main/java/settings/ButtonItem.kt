package settings

import android.view.View

/**
 * A row holding one button, labelled [buttonLabel1], that runs [button1Callback].
 */
class ButtonItem(
    id: Int,
    val buttonLabel1: String,
    val button1Callback: View.OnClickListener,
) : SettingsItem(id, Type.BUTTONS)
