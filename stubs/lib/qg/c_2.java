// Stand-in for the view holder of a list-adapter library (the FlexibleAdapter-like lg.e_2) that
// the app names under the obfuscated name qg.c_2; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load.
package qg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lg.e_2;

/**
 * Holder of an item view of an lg.e_2: it hands clicks and long clicks on the view to the
 * adapter's listeners, with the item's position.
 */
public class c_2 extends RecyclerView.ViewHolder
    implements View.OnClickListener, View.OnLongClickListener {
  /** The adapter this holder shows items of. */
  public final e_2<?> adapter;

  public c_2(View view, e_2<?> adapter) {
    super(view);
    this.adapter = adapter;
    // Listeners are set only for what the adapter listens to, so views stay unclickable otherwise.
    if (adapter.clickListener != null) {
      view.setOnClickListener(this);
    }
    if (adapter.longClickListener != null) {
      view.setOnLongClickListener(this);
    }
  }

  @Override
  public void onClick(View view) {
    int position = getAdapterPosition();
    if (position != RecyclerView.NO_POSITION && adapter.clickListener != null) {
      adapter.clickListener.a(view, position);
    }
  }

  @Override
  public boolean onLongClick(View view) {
    int position = getAdapterPosition();
    if (position == RecyclerView.NO_POSITION || adapter.longClickListener == null) {
      return false;
    }
    adapter.longClickListener.b(position);
    return true;
  }
}
