/*
 * Holds a sorted list of items, each typed HEADER, FOOTER or OTHER, and turns list changes into
 * empty-state and data callbacks. submitList posts the new list to the main thread, where
 * setItemsSorted sorts it, shares header objects with the rows already shown, sends it on in a
 * message and stores it as items. Each item-count report goes through c, which switches state
 * between EMPTY and DATA and calls the listeners. Observer registration is routed into the local
 * observers set, and dataObserver, registered with the base adapter while attached, relays every
 * change to that set. Clicks reach the overridable hooks only for OTHER items.
 */
package com.talrerel.osmose.android.util.recycler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import items.ContentItem;
import items.ListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class ItemAdapter<I extends ListItem>
    extends lg.e_2<I> implements lg.e_2.g_2, lg.e_2.h_2, lg.e_2.l_2 {
  /** Positions notified as changed. */
  public final Set<Integer> changedPositions = new HashSet<>();
  /**
   * Called only when c switches state between EMPTY and DATA.
   */
  public final Set<EmptyStateListener> emptyStateListeners = new HashSet<>();
  /**
   * Called on every item-count report that c judges not empty, even when state does not change.
   */
  public final Set<DataListener> dataListeners = new HashSet<>();
  /** Posts list updates on the main thread. */
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Weak references keep the adapter from holding a fragment or activity alive; getContext2 and
   * getGlideRequestManager try the fragment first.
   */
  public WeakReference<Fragment> fragment;
  public WeakReference<Activity> activity;
  /**
   * Starting at EMPTY means the first non-empty count reported to c calls
   * onEmptyStateChanged(false).
   */
  public ListState state = ListState.EMPTY;
  /** Actual items */
  public List<I> items = new ArrayList<>();

  /**
   * Posts the given items to be sorted and displayed on the main thread. Set to empty list to clear
   * the adapter.
   *
   * @param newItems New items to display.
   */
  public void submitList(final List<I> newItems) {
    // The sort runs later on the main thread and sorts this same list in place, then keeps it as
    // items, so the caller should not change it after submitting.
    handler.post(() -> setItemsSorted(newItems));
  }

  /**
   * Header and footer rows always return false; an OTHER row returns whatever onOtherItemLongClick
   * returns.
   */
  @Override
  public final boolean a(View view, int position) {
    I item = T(position);
    return item.type() == ListItem.Kind.OTHER
        && onOtherItemLongClick(item, position);
  }

  @Override
  public void b(int position) {
    I item = T(position);
    if (item.type() == ListItem.Kind.OTHER) {
      onOtherItemClick(item, position);
    }
  }

  /**
   * Empty means no items, or at most two with none of type OTHER. Examples: 2 items HEADER and
   * FOOTER is empty; HEADER and OTHER is not; any count of 3 or more is never empty.
   */
  @Override
  public final void c(int itemCount) {
    boolean isEmpty =
        itemCount <= 0
            || (itemCount <= 2
                && T(0).type() != ListItem.Kind.OTHER
                && (itemCount != 2 || T(1).type() != ListItem.Kind.OTHER));
    switch (state) {
      case DATA:
        if (isEmpty) {
          state = ListState.EMPTY;
          for (EmptyStateListener listener : emptyStateListeners) {
            listener.onEmptyStateChanged(isEmpty);
          }
        }
        break;

      case EMPTY:
        if (!isEmpty) {
          state = ListState.DATA;
          for (EmptyStateListener listener : emptyStateListeners) {
            listener.onEmptyStateChanged(isEmpty);
          }
        }
        break;

      default:
    }
    // Data listeners hear about every non-empty count, not only the switch from EMPTY.
    if (!isEmpty) {
      for (DataListener listener : dataListeners) {
        listener.onDataChanged();
      }
    }
  }

  @CallSuper
  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    // dataObserver is what feeds the local observers set; the catch makes a second attach with it
    // already registered harmless.
    try {
      super.registerAdapterDataObserver(dataObserver);
    } catch (IllegalStateException exception) {
      // Observer already registered.
    }
  }

  @CallSuper
  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    // Dropping pending callbacks keeps a queued setItemsSorted from running after the view is
    // gone.
    handler.removeCallbacksAndMessages(null);
    v.removeCallbacksAndMessages(null);
    recyclerView.stopScroll();
    try {
      super.unregisterAdapterDataObserver(dataObserver);
    } catch (IllegalStateException exception) {
      // Observer was not registered.
    }
    if (observers != null) {
      observers.clear();
    }
    super.onDetachedFromRecyclerView(recyclerView);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void registerAdapterDataObserver(@NonNull final RecyclerView.AdapterDataObserver observer) {
    if (observers == null) {
      observers = new HashSet<>();
    }
    observers.add(observer);
  }

  /**
   * Throws IllegalStateException when neither the fragment nor the activity reference still holds
   * an object.
   */
  public Context getContext2() {
    if (fragment != null && fragment.get() != null) {
      return fragment.get().getContext();
    } else if (activity != null && activity.get() != null) {
      return activity.get();
    }
    throw new IllegalStateException("Adapter not attached to context");
  }

  @NonNull
  public RequestManager getGlideRequestManager(Context context) {
    // A fragment is used only while resumed; otherwise an activity that is not finishing;
    // otherwise the given context.
    if (fragment != null && fragment.get() != null && fragment.get().isResumed()) {
      return Glide.with(fragment.get());
    } else if (activity != null && activity.get() != null
        && !activity.get().isFinishing()) {
      Activity currentActivity = activity.get();
      Objects.requireNonNull(currentActivity,
          "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
      return Glide.get(currentActivity).getRequestManagerRetriever().get(currentActivity);
    }
    return Glide.with(context);
  }

  /** Tell the adapter these positions changed. */
  @UiThread
  public final void notifyChangedPositions(final List<Integer> changedPositions) {
    if (!changedPositions.isEmpty()) {
      // The field keeps every notified position; nothing in this class removes them.
      this.changedPositions.addAll(changedPositions);
      // If too much to notify
      if (changedPositions.size() > 5) {
        // Sorts the caller's list in place. Example: [2, 9, 4, 5, 7, 3] becomes one range starting
        // at 2 with count 9 - 2 + 1 = 8, so positions 6 and 8 are rebound too.
        Collections.sort(changedPositions);
        notifyItemRangeChanged(
            changedPositions.get(0),
            Math.max(
                1,
                changedPositions.get(changedPositions.size() - 1)
                    - changedPositions.get(0)
                    + 1));
        // If there are a few items, this is better.
      } else {
        for (Integer changedPosition : changedPositions) {
          notifyItemChanged(changedPosition);
        }
      }
    }
  }

  @Override
  public void unregisterAdapterDataObserver(
      @NonNull final RecyclerView.AdapterDataObserver observer
  ) {
    if (observers == null) {
      return;
    }
    observers.remove(observer);
  }

  /**
   * Lists every position 0 to count - 1, so with more than five items this becomes one range
   * change over the whole list.
   */
  public final void notifyAllItemsChanged() {
    int totalCount = getItemCount();
    List<Integer> newChangedPositions = new ArrayList<>();
    for (int i = 0; i < totalCount; i++) {
      newChangedPositions.add(i);
    }
    notifyChangedPositions(newChangedPositions);
  }

  /**
   * Returns how many items are actually in the items list. Removes footer & header and checks empty
   * list.
   *
   * @return item count.
   */
  public int getDataItemCount() {
    // Examples: [HEADER, a, b, FOOTER] gives 2; a lone HEADER gives 0, since its last item is not
    // a FOOTER and only one is subtracted.
    if (items.isEmpty()) {
      return 0;
    } else {
      int content = items.size();

      // If first item is header
      if (items.get(0).type() == ListItem.Kind.HEADER) {
        content--;
      }
      // If last item is footer
      if (items.get(items.size() - 1).type() == ListItem.Kind.FOOTER) {
        content--;
      }
      return content;
    }
  }

  public List<I> getFilteredItems(boolean includeHeaderAndFooters) {
    // Always returns a copy, so callers can change it without touching items.
    List<I> finalList = new ArrayList<>(items);
    if (!includeHeaderAndFooters) {
      Iterator<I> iterator = finalList.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().type() != ListItem.Kind.OTHER) {
          iterator.remove();
        }
      }
    }
    return finalList;
  }

  /**
   * Called when an item of type OTHER is long clicked. Override to handle it.
   *
   * @param item Clicked item.
   * @param position Item position.
   * @return True when consumed, false for default behaviour
   */
  public boolean onOtherItemLongClick(I item, int position) {
    return false;
  }

  /**
   * Called when an item of type OTHER is clicked. Override to handle it, see also {@link
   * #onOtherItemLongClick(ListItem, int)}.
   *
   * @param item Clicked item.
   * @param position Item position.
   */
  public void onOtherItemClick(I item, int position) {
  }

  /** Told when the selection shown by a list must be drawn again (its items were replaced). */
  public interface Listener {
    void onSelectionChanged();
  }

  /**
   * Listener when the list state changes. Allows to get notified when data is set or not to
   * associated view.
   */
  public interface EmptyStateListener {

    /**
     * Called when underlying dataset state changes.
     *
     * @param isEmpty True when the dataset holds no item of type OTHER.
     */
    void onEmptyStateChanged(boolean isEmpty);
  }

  public interface DataListener {

    void onDataChanged();
  }

  /**
   * Each callback passes its arguments on unchanged to every observer in the observers set.
   */
  public final RecyclerView.AdapterDataObserver dataObserver =
      new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          super.onChanged();
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onChanged();
          }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onItemRangeChanged(positionStart, itemCount);
          }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
          super.onItemRangeInserted(positionStart, itemCount);
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onItemRangeInserted(positionStart, itemCount);
          }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onItemRangeMoved(fromPosition, toPosition, itemCount);
          }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
          super.onItemRangeRemoved(positionStart, itemCount);
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onItemRangeRemoved(positionStart, itemCount);
          }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
          // Calling the two-argument form first means each observer receives both the plain and
          // the payload range change.
          onItemRangeChanged(positionStart, itemCount);
          for (RecyclerView.AdapterDataObserver observer : observers) {
            observer.onItemRangeChanged(positionStart, itemCount, payload);
          }
        }
      };

  /**
   * Created on the first registerAdapterDataObserver call.
   */
  public Set<RecyclerView.AdapterDataObserver> observers;

  public ItemAdapter() {
    super(new ArrayList<>());
    F(this);
    // Stable IDs require each item to keep the same ID across list updates for RecyclerView to
    // match rows.
    setHasStableIds(true);
  }

  @UiThread
  private void setItemsSorted(List<I> newItems) {
    try {
      // Collections.sort uses the items' natural order; a compareTo that breaks its contract can
      // make it throw IllegalArgumentException, which is rethrown naming the content class of the
      // first item when that item is a ContentItem.
      Collections.sort(newItems);
    } catch (IllegalArgumentException exception) {
      if (!newItems.isEmpty() && newItems.get(0) instanceof ContentItem) {
        throw new IllegalArgumentException(
            "Item type : " + newItems.get(0).content().getClass().getName(), exception);
      } else {
        throw exception;
      }
    }

    if (B) {
      // Collects the headers of the new list, then points every current row whose header equals
      // one of them at the new list's header object, matched with equals through indexOf.
      List<og.g_2> headers = new ArrayList<>();
      for (I item : newItems) {
        if (item instanceof og.h_2) {
          og.g_2 header = ((og.h_2) item).getHeader();
          if (header != null) {
            headers.add(header);
          }
        }
      }
      for (int i = 0; i < getItemCount(); i++) {
        I item = T(i);
        if (item instanceof og.h_2) {
          og.h_2 headerItem = (og.h_2) item;
          og.g_2 header = headerItem.getHeader();
          if (header != null) {
            int index = headers.indexOf(header);
            if (index >= 0) {
              headerItem.setHeader(headers.get(index));
            }
          }
        }
      }
    }

    if (newItems == null) {
      newItems = new ArrayList<>();
    }
    // Removing pending messages with code 1 first leaves only the newest list queued.
    v.removeMessages(1);
    v.sendMessage(Message.obtain(v, 1, newItems));
    // items changes at once, while the shown list follows the message, so getDataItemCount and
    // getFilteredItems already see the new list.
    items = newItems;
  }

  /**
   * Kept in state and changed only by c when the item count report crosses the empty rule.
   */
  public enum ListState {
    EMPTY,
    DATA
  }
}
