// Stand-in for the touch callback of a FlexibleAdapter-style list library (ItemTouchHelperCallback),
// named touch.TouchCallback by the app; the library is not served here. Written from
// expandable/TouchableViewHolder, which only reads it from the adapter.
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;

/** The drag and swipe handling of an adapter.ItemAdapter's list. */
public abstract class TouchCallback extends ItemTouchHelper.Callback {}
