package holders

import android.view.View
import lg.e_2

/** Holder of a row of an [e_2] list: clicks on the row go to the adapter's listeners. */
open class BaseViewHolder(itemView: View, adapter: e_2<*>) : qg.c_2(itemView, adapter)
