/*
 * A single RxJava Consumer class that serves six unrelated callbacks, chosen by the kind value its
 * constructor fixes. The three captured objects are stored untyped in first, second and third, and
 * accept casts them back according to kind. The role of each field therefore changes with kind and
 * must match the constructor that set it. Kinds 0 and 1 add adapter items to catalog lists and
 * record price or photo flags in shared holders. Kinds 2 and 3 queue work on a renderer or scene
 * builder. Kinds 4 and 5 continue configuration loading.
 */
package catalog.ui;

import app.content.text.TextContent;
import app.download.DisposableRegistry;
import app.download.ProjectRequests;
import app.lighting.ShadowConfig;
import app.project.ConfigurationSession;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment;
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryGridFragment;
import com.talrerel.osmose.android.adapters.CategoryAdapter;
import com.talrerel.osmose.android.adapters.CategoryChildAdapter;
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode;
import com.talrerel.osmose.core.model.enums.prices.UserPriceChoice;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Category;
import com.talrerel.osmose.core.model.objects.server.CategoryChild;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import configuration.PartRemoval;
import configurator.ConfiguratorRenderer;
import configurator.ConfiguratorUpdate;
import errors.NoConnectionException;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import scene.build.RebuildFailureTask;
import scene.build.SceneBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MultiConsumer implements Consumer {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;

  /**
   * Kind 5 compares a received configuration with the captured one and reports success or a
   * connection error. It runs through the default branch, so any kind without a case behaves like
   * this one.
   */
  public MultiConsumer(
      Consumer onSuccess,
      Configuration configuration,
      Consumer onError) {
    this.kind = 5;
    this.first = onSuccess;
    this.second = configuration;
    this.third = onError;
  }

  /**
   * Kind 2 keeps a renderer together with the shadow and dimension settings that are paired with
   * each TextContent received.
   */
  public MultiConsumer(
      ConfiguratorRenderer configurator,
      ShadowConfig shadowConfig,
      DimensionDisplayMode dimensionDisplayMode) {
    this.kind = 2;
    this.first = configurator;
    this.second = shadowConfig;
    this.third = dimensionDisplayMode;
  }

  /**
   * Kind 3 handles a rebuild failure, keeping the removal data and the set of removed parts for
   * the failure task.
   */
  public MultiConsumer(
      SceneBuilder sceneBuilder,
      PartRemoval partRemoval,
      Set set) {
    this.kind = 3;
    this.first = sceneBuilder;
    this.second = partRemoval;
    this.third = set;
  }

  /**
   * Kind 4 passes each received configuration to ProjectRequests.loadConfiguration with these
   * subscriptions, this load mode and this error consumer.
   */
  public MultiConsumer(
      DisposableRegistry subscriptions,
      ConfigurationSession.ConfigurationAction loadMode,
      Consumer onError) {
    this.kind = 4;
    this.first = subscriptions;
    this.second = loadMode;
    this.third = onError;
  }

  /**
   * Kind 0 adds one child item to the list for each CategoryChild accepted. The BooleanRef is a
   * shared flag that these calls may switch to true.
   */
  public MultiConsumer(
      ArrayList arrayList,
      CatalogCategoryChildFragment catalogCategoryChildFragment,
      Ref.BooleanRef displayPrices) {
    this.kind = 0;
    this.first = arrayList;
    this.second = catalogCategoryChildFragment;
    this.third = displayPrices;
  }

  /**
   * Kind 1 adds category items to the list, and the set records whether any category photo was
   * seen.
   */
  public MultiConsumer(
      List list,
      CatalogCategoryGridFragment catalogCategoryGridFragment,
      HashSet hashSet) {
    this.kind = 1;
    this.first = list;
    this.second = catalogCategoryGridFragment;
    this.third = hashSet;
  }

  @SuppressWarnings("unchecked")
  @Override public void accept(Object $this$apply) throws Exception {
    // kind is set by the constructor and picks the callback to run
    switch (kind) {
      case 0:
        // The accepted value must be a CategoryChild; any other type makes this cast throw
        // ClassCastException.
        CategoryChild categories = (CategoryChild) $this$apply;
        CatalogCategoryChildFragment this$0 = (CatalogCategoryChildFragment) second;
        Ref.BooleanRef this$1 = (Ref.BooleanRef) third;
        ArrayList displayedCategories = (ArrayList) first;

        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(this$1, "$displayPrices");
        CategoryChildAdapter adapter =
            CatalogCategoryChildFragment.getAdapter(this$0);
        // A missing adapter is reported as an uninitialized lateinit, which ends the call by throwing.
        if (adapter == null) {
          Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
          throw null;
        }

        Intrinsics.checkNotNullExpressionValue(categories, "categoryChild");
        displayedCategories.add(adapter.new ChildItem(categories));
        // Once the flag is true it stays true, and later items are not checked. So it ends true if
        // any Furniture child displays prices under UserPriceChoice.ENABLED. Children that are not
        // Furniture never change it.
        if (!this$1.element) {
          if (categories instanceof Furniture) {
            this$1.element = ((Furniture) categories).displayPrice(UserPriceChoice.ENABLED);
          }
        }
        break;
      case 1:
        Category category = (Category) $this$apply;
        CatalogCategoryGridFragment this$02 = (CatalogCategoryGridFragment) second;
        HashSet<Boolean> categoryPictures = (HashSet) third;
        Intrinsics.checkNotNullParameter((List) first, "$categories");
        Intrinsics.checkNotNullParameter(this$02, "this$0");

        // A category without children becomes one item with no header. A category with children is
        // not added as an item itself; each child is added under one header built for the parent.
        // For example, three children add three items that share one header object.
        if (category.categoryChildren().isEmpty()) {
          CategoryAdapter categoryAdapter =
              CatalogCategoryGridFragment.getAdapter(this$02);
          Intrinsics.checkNotNull(categoryAdapter);
          ((List) first)
              .add(categoryAdapter.new CategoryItem(category, null));
          // For a leaf category its own photo is tested; for a parent only the children's photos
          // are tested, below.
          if (category.photo() != null) {
            categoryPictures.add(Boolean.TRUE);
          }
        } else {
          CategoryAdapter categoryAdapter2 =
              CatalogCategoryGridFragment.getAdapter(this$02);
          Intrinsics.checkNotNull(categoryAdapter2);
          CategoryAdapter.CategoryHeader categoryHeader =
              categoryAdapter2.new CategoryHeader(category);

          Set<Category> categoryChildren =
              category.categoryChildren();
          for (Category categoryChild : categoryChildren) {
            CategoryAdapter categoryAdapter =
                CatalogCategoryGridFragment.getAdapter(this$02);
            Intrinsics.checkNotNull(categoryAdapter);
            Intrinsics.checkNotNullExpressionValue(categoryChild, "child");
            ((List) first)
                .add(categoryAdapter.new CategoryItem(categoryChild,
                    categoryHeader));

            // This tests each child's photo; the set still holds at most one TRUE value however
            // many children add it.
            if (categoryChild.photo() != null) {
              categoryPictures.add(Boolean.TRUE);
            }
          }
        }

        break;
      case 2:
        // The TextContent is not applied here. It is wrapped with the captured shadow and
        // dimension settings into an update that is queued on the renderer.
        TextContent it = (TextContent) $this$apply;
        ConfiguratorRenderer this$03 = (ConfiguratorRenderer) first;
        ShadowConfig shadowConfig = (ShadowConfig) second;
        DimensionDisplayMode dimensionDisplayMode = (DimensionDisplayMode) third;
        Intrinsics.checkNotNullParameter(this$03, "this$0");
        this$03.enqueue(
            new ConfiguratorUpdate(it, shadowConfig, dimensionDisplayMode, this$03));
        break;
      case 3:
        // The accepted value is the rebuild error. It goes, with the captured removal data and
        // removed parts, into a failure task queued on the scene builder.
        Throwable exception = (Throwable) $this$apply;
        SceneBuilder this$04 = (SceneBuilder) first;
        PartRemoval removingData = (PartRemoval) second;
        Set removedParts = (Set) third;
        Intrinsics.checkNotNullParameter(this$04, "this$0");
        Intrinsics.checkNotNullParameter(removingData, "$removingData");
        Intrinsics.checkNotNullParameter(removedParts, "$removedParts");
        this$04.enqueue(
            new RebuildFailureTask(
                this$04,
                exception,
                removingData,
                removedParts));
        break;
      case 4:
        Configuration config1 = (Configuration) $this$apply;
        DisposableRegistry subscriptions = (DisposableRegistry) first;
        ConfigurationSession.ConfigurationAction loadMode = (ConfigurationSession.ConfigurationAction) second;
        Consumer onError = (Consumer) third;

        Intrinsics.checkNotNullParameter(subscriptions, "$subscriptions");
        Intrinsics.checkNotNullParameter(loadMode, "$loadMode");
        Intrinsics.checkNotNullParameter(onError, "$onError");
        // A null configuration fails here, before any load request is made.
        Intrinsics.checkNotNullExpressionValue(config1, "config");
        ProjectRequests.loadConfiguration(subscriptions, config1, loadMode, onError);
        break;
      default:
        Configuration configuration2 = ((Configuration) $this$apply);
        Consumer onSuccess2 = (Consumer) first;
        Configuration configuration = (Configuration) second;
        Consumer onError2 = (Consumer) third;

        Intrinsics.checkNotNullParameter(onSuccess2, "$onSuccess");
        Intrinsics.checkNotNullParameter(configuration,
            "$configuration");
        Intrinsics.checkNotNullParameter(onError2, "$onError");

        // There are three outcomes. A received configuration that has already loaded its
        // predefined project is passed on. Otherwise the captured configuration is passed on if it
        // has no predefined project. Otherwise a NoConnectionException goes to onError. Exactly
        // one of the two consumers is called.
        if (configuration2.hasLoadedPredefinedProject()) {
          onSuccess2.accept(configuration2);
        } else if (configuration.predefinedProject() == null) {
          onSuccess2.accept(configuration);
        } else {
          onError2
              .accept(new NoConnectionException(
                  "No connection when trying to download predefined project file"));
        }
        break;
    }
  }
}
