/*
 * Reports the first and last visible adapter positions and the scroll orientation of a
 * RecyclerView by querying whichever layout manager it has at the time. Each query goes through
 * getLayoutManager, which prefers the view's live manager and falls back to the one captured at
 * construction. Staggered grids are handled across all spans, and other managers are read as
 * LinearLayoutManager.
 */
package app.ui.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerScrollHelper implements ScrollPositionProvider {
  public RecyclerView recyclerView;
  /**
   * Captured once in the constructor and used only while recyclerView is null.
   */
  public RecyclerView.LayoutManager cachedLayoutManager;

  public RecyclerScrollHelper(RecyclerView recyclerView) {
    cachedLayoutManager = recyclerView.getLayoutManager();
    this.recyclerView = recyclerView;
  }

  @Override
  public int getFirstVisiblePosition() {
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager staggledLayoutManager =
          (StaggeredGridLayoutManager) layoutManager;

      // A staggered grid reports one first-visible position per span, so the minimum across spans
      // is taken; for example, spans at [4, 2, 3] give 2.
      int min = staggledLayoutManager.findFirstVisibleItemPositions(null)[0];
      for (int i = 1; i < getSpanCount(); i++) {
        int firstItem = staggledLayoutManager.findFirstVisibleItemPositions(null)[i];
        if (firstItem < min) {
          min = firstItem;
        }
      }
      return min;
    } else {
      // GridLayoutManager extends LinearLayoutManager, so plain lists and grids both land here.
      return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }
  }

  @Override
  public int getOrientation2() {
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      return ((LinearLayoutManager) layoutManager).getOrientation();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
    } else {
      // Managers that are neither linear nor staggered are reported as vertical.
      return OrientationHelper.VERTICAL;
    }
  }

  @Override
  public int getLastVisiblePosition() {
    RecyclerView.LayoutManager layoutManager = getLayoutManager();
    if (layoutManager instanceof StaggeredGridLayoutManager) {
      StaggeredGridLayoutManager staggledLayoutManager =
          (StaggeredGridLayoutManager) layoutManager;

      // Mirrors the first-position case: the largest per-span last position wins, so [9, 11, 10]
      // gives 11.
      int max = staggledLayoutManager.findLastVisibleItemPositions(null)[0];
      for (int i = 1; i < getSpanCount(); i++) {
        int firstItem = staggledLayoutManager.findLastVisibleItemPositions(null)[i];
        if (firstItem > max) {
          max = firstItem;
        }
      }
      return max;
    } else {
      return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }
  }

  public final RecyclerView.LayoutManager getLayoutManager() {

    return (recyclerView != null) ? recyclerView.getLayoutManager() : cachedLayoutManager;
  }

  public int getSpanCount() {
    RecyclerView.LayoutManager layoutManager = getLayoutManager();

    if (layoutManager instanceof GridLayoutManager) {
      return ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    } else {

      // Anything other than a grid or a staggered grid counts as a single span.
      return 1;
    }
  }
}
