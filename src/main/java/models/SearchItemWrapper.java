package models;

import android.view.View;

import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem;
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic;

import java.util.List;

import adapters.SearchAdapter;
import app.project.list.CheckedChangeListener;
import items.ListItem;
import lg.e_2;
import qg.c_2;

/**
 * A row of the shade search list showing one search item: its label, and for a basic item on a
 * tag a switch that selects it.
 */
public class SearchItemWrapper extends ListItem<SearchItem> {
  public SearchItemWrapper(SearchItem item) {
    super(item);
  }

  @Override
  public int getLayoutResInternal() {
    return R.layout.item_search_basic;
  }

  @Override
  public c_2 createViewHolderInternal(e_2<?> adapter, View itemView) {
    return new SearchAdapter.SearchViewHolder(itemView, adapter);
  }

  @Override
  public c_2 createEmptyViewHolderInternal(e_2<?> adapter, View itemView) {
    return new SearchAdapter.SearchViewHolder(itemView, adapter);
  }

  @Override
  public void bindViewHolderInternal(
      e_2<?> adapter, c_2 holder, int position, List<Object> payloads) {
    SearchAdapter.SearchViewHolder viewHolder = (SearchAdapter.SearchViewHolder) holder;
    SearchItem item = content();
    viewHolder.label.setText(item == null ? "" : item.label());
    // The old listener goes first, so restoring a recycled row's state reports no change.
    viewHolder.selectionSwitch.setOnCheckedChangeListener(null);
    // Only a basic item on a tag can be switched: its tag is what the shade search records.
    boolean basic = item instanceof SearchItemBasic && ((SearchItemBasic) item).tag() != null;
    viewHolder.selectionSwitch.setVisibility(basic ? View.VISIBLE : View.GONE);
    viewHolder.selectionSwitch.setChecked(basic && ((SearchItemBasic) item).selected());
    if (basic) {
      viewHolder.selectionSwitch.setOnCheckedChangeListener(
          new CheckedChangeListener((SearchAdapter) adapter, viewHolder));
    }
  }
}
