package strings

import androidx.annotation.StringRes
import holders.ViewHolderBase

/** The string [id], read through the holder's context. */
fun ViewHolderBase.localizedString(@StringRes id: Int): String = context.getString(id)
