/*
 * Runs as an RxJava Action that finishes the category grid once its list is built. It appends
 * trailing spacer items, decides whether the adapter shows photos, posts the list to the adapter
 * through its recycler view, and hides the loading view. The list and the photo set come from the
 * caller. Spacers are added to that same list, so it must be modifiable. The set is only checked
 * for emptiness.
 */
package catalog.ui;

import android.content.res.Resources;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryGridFragment;
import com.talrerel.osmose.android.adapters.CategoryAdapter;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.util.recycler.ItemAdapter;
import controllers.CatalogController;
import io.reactivex.functions.Action;
import loading.LoadingView;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class CategoryGridUpdater implements Action {
  public final List categories;
  public final CatalogCategoryGridFragment fragment;
  public final CatalogCategoryGridFragment.Views withView;
  public final HashSet photos;

  public CategoryGridUpdater(
      List list,
      CatalogCategoryGridFragment catalogCategoryGridFragment,
      CatalogCategoryGridFragment.Views this_$this$withView,
      HashSet hashSet) {
    this.categories = list;
    this.fragment = catalogCategoryGridFragment;
    this.withView = this_$this$withView;
    this.photos = hashSet;
  }

  @Override public void run() {
    List categories = this.categories;
    CatalogCategoryGridFragment this$0 = this.fragment;
    CatalogCategoryGridFragment.Views this_$this$withView = this.withView;
    HashSet hashSet = this.photos;

    Intrinsics.checkNotNullParameter(categories, "$categories");
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Intrinsics.checkNotNullParameter(this_$this$withView, "$this_withView");
    // Spacer items at the end of a non-empty grid
    if (!categories.isEmpty()) {
      CatalogController catalogController =
          CatalogCategoryGridFragment.getController(this$0);
      Intrinsics.checkNotNull(catalogController);
      // In fullscreen mode a first spacer (flag false) sized to the grid's spacer height is added.
      // In every mode a second spacer (flag true) sized to the navigation buttons height follows
      // it. So a non-empty list grows by two items in fullscreen and by one in other modes.
      if (catalogController.displayMode() == CatalogController.Presentation.FULLSCREEN) {
        CategoryAdapter categoryAdapter =
            CatalogCategoryGridFragment.getAdapter(
                this$0);
        Intrinsics.checkNotNull(categoryAdapter);
        int height2 = CatalogCategoryGridFragment.getGrid(this$0).getSpacerHeight();
        CategoryAdapter.CategoryItem viewType =
            categoryAdapter.new CategoryItem(false, height2, categoryAdapter.itemStyle);
        categories.add(viewType);
      }
      CategoryAdapter categoryAdapter2 =
          CatalogCategoryGridFragment.getAdapter(this$0);
      Intrinsics.checkNotNull(categoryAdapter2);
      Resources resources2 = this_$this$withView.resources;
      int height3 = resources2.getDimensionPixelOffset(R.dimen.navigation_buttons_height);
      categories.add(categoryAdapter2.new CategoryItem(true, height3, categoryAdapter2.itemStyle));
    }
    Resources resources = this_$this$withView.resources;
    boolean showPhotos = resources.getBoolean(R.bool.display_category_photos);
    if (showPhotos) {
      Intrinsics.checkNotNullExpressionValue(hashSet, "hasPhotos");
      // Photos are shown unless no category has one
      boolean picturesExist = true;
      // Photos are turned off only when both the local set and the fragment's shared photo
      // collection are empty. For example, an empty set with a non-empty getPhotos() still leaves
      // photos on.
      if (hashSet.isEmpty()) {
        Collection photoCategories = CatalogCategoryGridFragment.getPhotos();
        Intrinsics.checkNotNull(photoCategories);
        if (photoCategories.isEmpty()) {
          picturesExist = false;
        }
      }
      showPhotos = picturesExist;
    }
    CategoryAdapter categoryAdapter3 =
        CatalogCategoryGridFragment.getAdapter(this$0);
    Intrinsics.checkNotNull(categoryAdapter3);
    // showPhotos is false here either because the display_category_photos resource is false or
    // because no photo was found; both cases give NO_PHOTO.
    if (showPhotos) {
      categoryAdapter3.photoMode = categoryAdapter3.defaultPhotoMode;
    } else {
      categoryAdapter3.photoMode = CategoryAdapter.PhotoMode.NO_PHOTO;
    }
    ItemAdapter itemAdapter =
        CatalogCategoryGridFragment.getAdapter(this$0);
    Intrinsics.checkNotNull(itemAdapter);
    // The list is handed over through a post on the recycler view, so it is applied later from the
    // view's message queue. photoMode is set above, so it is already in place when that posted
    // work runs.
    itemAdapter.recyclerView.post(
        new androidx.constraintlayout.motion.widget.a_2(itemAdapter, categories));
    LoadingView loadingView = this_$this$withView.loadingView;
    // loadingView behaves as a late-initialized property: if it was never set, this throws instead
    // of skipping the hide.
    if (loadingView == null) {
      Intrinsics.throwUninitializedPropertyAccessException("loadingView");
      throw null;
    }
    loadingView.hide();
  }
}
