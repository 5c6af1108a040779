// Stand-in for a list-adapter library (a FlexibleAdapter-like base adapter) that the app names
// under the obfuscated name lg.e_2; the served library (eu.davidea:flexible-adapter 5.1.0) is Java 21 bytecode, which this Java 17 build cannot load. Written from the app's calls.
package lg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base RecyclerView adapter over a list of items that inflate, create and bind their own views;
 * it dispatches item clicks, long clicks and item count updates to the listeners given to F.
 */
public class e_2<T extends e_2.Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /** Message of v that replaces the items by the list in its obj. */
  private static final int UPDATE = 1;

  /** Items shown, in order. */
  private List<T> items;
  /** The item each view type was last seen with: it creates the holders of that type. */
  private final Map<Integer, T> typeInstances = new HashMap<>();

  /** Receives item clicks; set by F. */
  public g_2 clickListener;
  /** Receives item long clicks; set by F. */
  public h_2 longClickListener;
  /** Receives the item count after each update; set by F. */
  public l_2 updateListener;

  /** The list this adapter is attached to, null while detached. */
  public RecyclerView recyclerView;
  /** Whether section headers are shown. */
  protected boolean B;
  /** Main-thread handler that applies the item lists posted to it (message 1). */
  protected final Handler v =
      new Handler(
          Looper.getMainLooper(),
          message -> {
            if (message.what == UPDATE) {
              @SuppressWarnings("unchecked")
              List<T> newItems = (List<T>) message.obj;
              updateItems(newItems);
              return true;
            }
            return false;
          });

  public e_2(List<T> items) {
    this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
  }

  /** Registers the listener for each of g_2, h_2 and l_2 that it implements. */
  public void F(Object listener) {
    if (listener instanceof g_2) {
      clickListener = (g_2) listener;
    }
    if (listener instanceof h_2) {
      longClickListener = (h_2) listener;
    }
    if (listener instanceof l_2) {
      updateListener = (l_2) listener;
      updateListener.c(getItemCount());
    }
  }

  /** The item at the position, or null outside the list. */
  public T T(int position) {
    if (position < 0 || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  private void updateItems(List<T> newItems) {
    items = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
    notifyDataSetChanged();
    if (updateListener != null) {
      updateListener.c(getItemCount());
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    T item = items.get(position);
    int viewType = item.getItemViewType();
    typeInstances.put(viewType, item);
    return viewType;
  }

  /** Ids follow the items' equality, so an item keeps its id across updates. */
  @Override
  public long getItemId(int position) {
    return items.get(position).hashCode();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    T item = typeInstances.get(viewType);
    View view =
        LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false);
    return item.createViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    onBindViewHolder(holder, position, Collections.emptyList());
  }

  @Override
  public void onBindViewHolder(
      @NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    items.get(position).bindViewHolder(this, holder, position, payloads);
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    this.recyclerView = null;
    super.onDetachedFromRecyclerView(recyclerView);
  }

  /** An item of the list: it names its layout and creates and binds the holder of its view. */
  public interface Item {
    @LayoutRes
    int getLayoutRes();

    /** Items sharing a view type share holders; the layout by default. */
    default int getItemViewType() {
      return getLayoutRes();
    }

    RecyclerView.ViewHolder createViewHolder(View view, e_2<?> adapter);

    void bindViewHolder(
        e_2<?> adapter, RecyclerView.ViewHolder holder, int position, List<Object> payloads);
  }

  /** Item click listener. */
  public interface g_2 {
    /**
     * Called when the item at the position is clicked.
     *
     * @return true when the click was handled
     */
    boolean a(View view, int position);

    /** a under the name expandable/TouchableViewHolder calls it by. */
    default boolean onItemClick(View view, int position) {
      return a(view, position);
    }
  }

  /** Item long click listener. */
  public interface h_2 {
    /** Called when the item at the position is long clicked. */
    void b(int position);

    /** b under the name expandable/TouchableViewHolder calls it by. */
    default void onItemLongClick(int position) {
      b(position);
    }
  }

  /** Item count listener, told after each update. */
  public interface l_2 {
    /** Called with the number of items now in the list. */
    void c(int itemCount);
  }
}
