package items;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import lg.e_2;
import qg.c_2;

/**
 * A row of an ItemAdapter: a content row (type OTHER) or an empty header or footer row of a given
 * size. Rows sort headers first, then content rows by their content's natural order, then footers.
 */
public abstract class ListItem<C> implements e_2.Item, Comparable<ListItem<?>> {
  /** The row kinds; their order is the sort order. */
  public enum Kind {
    HEADER,
    OTHER,
    FOOTER
  }

  /** What the row shows, null for a header or footer. */
  public final C content;
  public final Kind type;
  /** Height in pixels of a header or footer row (its width in a horizontal list). */
  public final int size;

  protected ListItem(C content) {
    this.content = content;
    this.type = Kind.OTHER;
    this.size = 0;
  }

  /** An empty row of the given size in pixels: a footer, or a header when footer is false. */
  protected ListItem(boolean footer, int size) {
    this.content = null;
    this.type = footer ? Kind.FOOTER : Kind.HEADER;
    this.size = size;
  }

  public C content() {
    return content;
  }

  public Kind type() {
    return type;
  }

  /** The layout of the row; header and footer rows inflate it too, left unbound. */
  @LayoutRes
  public abstract int getLayoutResInternal();

  public abstract c_2 createViewHolderInternal(e_2<?> adapter, View itemView);

  /** The holder of a header or footer row. */
  public abstract c_2 createEmptyViewHolderInternal(e_2<?> adapter, View itemView);

  public abstract void bindViewHolderInternal(
      e_2<?> adapter, c_2 holder, int position, List<Object> payloads);

  @Override
  public int getLayoutRes() {
    return getLayoutResInternal();
  }

  /** Header and footer rows get their own view type, so their holders never show content. */
  @Override
  public int getItemViewType() {
    return type == Kind.OTHER ? getLayoutResInternal() : ~getLayoutResInternal();
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(View view, e_2<?> adapter) {
    return type == Kind.OTHER
        ? createViewHolderInternal(adapter, view)
        : createEmptyViewHolderInternal(adapter, view);
  }

  @Override
  public void bindViewHolder(
      e_2<?> adapter, RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    if (type == Kind.OTHER) {
      bindViewHolderInternal(adapter, (c_2) holder, position, payloads);
      return;
    }
    // A header or footer is a blank space of its size along the list's scroll axis.
    View view = holder.itemView;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    RecyclerView.LayoutManager layoutManager =
        adapter.recyclerView == null ? null : adapter.recyclerView.getLayoutManager();
    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
      params.width = size;
    } else {
      params.height = size;
    }
    view.setLayoutParams(params);
    view.setVisibility(View.INVISIBLE);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public int compareTo(ListItem<?> other) {
    int byType = type.compareTo(other.type);
    if (byType != 0) {
      return byType;
    }
    if (content instanceof Comparable
        && other.content != null
        && content.getClass() == other.content.getClass()) {
      return ((Comparable) content).compareTo(other.content);
    }
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    ListItem<?> item = (ListItem<?>) other;
    return type == item.type && size == item.size && Objects.equals(content, item.content);
  }

  @Override
  public int hashCode() {
    return Objects.hash(getClass(), type, size, content);
  }
}
