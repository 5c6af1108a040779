// Stand-in for the touch callback of a FlexibleAdapter-style list library (ItemTouchHelperCallback),
// named touch.TouchCallback by the app; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from
// expandable/TouchableViewHolder, which only reads it from the adapter.
package touch;

import androidx.recyclerview.widget.ItemTouchHelper;

/** The drag and swipe handling of an adapter.ItemAdapter's list. */
public abstract class TouchCallback extends ItemTouchHelper.Callback {}
