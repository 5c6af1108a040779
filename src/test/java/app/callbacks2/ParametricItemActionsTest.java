/*
 * Drives the catalogue controller's parametric listener inside a Robolectric activity and checks
 * where each reported step leaves the navigation. Each test builds a fresh controller and binds it
 * to a fully set-up activity. Every test except the first then opens the controller in normal mode
 * before calling the listener. Steps are either made by the helper, with only their kind varied,
 * or built directly with a click action. The tests check the resulting current navigation item's
 * content type or kind, or the exception the listener throws.
 */
package app.callbacks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.home.contract.NavigationController.NavigationItem;
import com.talrerel.osmose.android.activities.BarcodeActivity;
import com.talrerel.osmose.android.activities.fragments.BaseFragment;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parametric entry's steps, as the catalogue controller's parametric listener moves between them. */
@RunWith(RobolectricTestRunner.class)
public class ParametricItemActionsTest {

    /**
     * Wraps a bare DIRECT_CHILDREN item, all its other fields null, through childrenOf with the
     * given kind, so a test varies only the kind of step handed to the listener.
     */
    private static CatalogItem dimensionsStep(CatalogItem.Kind kind) {
        return CatalogItem.Companion.childrenOf(new CatalogItem(CatalogItem.ItemType.DIRECT_CHILDREN, null, null, null, null, null, null, null), kind);
    }

    @Test
    public void aStepReportedBeforeTheCatalogueIsOpenIsIgnored() {
        CatalogNavigationFragment controller = new CatalogNavigationFragment(NavigationItem.CATALOG_IN_ACTIVITY);
        // The controller gets a fully set-up activity but is never opened, so no navigation exists
        // yet when the step arrives.
        controller.bindActivity(Robolectric.buildActivity(BarcodeActivity.class).setup().get());
        controller.getParametricListener().updateParametricCount(dimensionsStep(CatalogItem.Kind.PARAMETRIC_DIMENSIONS));
        // A null navigation shows the step was dropped rather than applied, and the call did not
        // throw.
        assertNull(controller.data().getNavigation());
    }

    @Test
    public void eachDimensionsStepLeadsToItsOwnItemCountAndNothingElseHasOne() {
        CatalogNavigationFragment controller = new CatalogNavigationFragment(NavigationItem.CATALOG_IN_ACTIVITY);
        controller.bindActivity(Robolectric.buildActivity(BarcodeActivity.class).setup().get());
        // Opening in normal mode sets up the navigation the listener moves; the previous test
        // shows a step is ignored without it.
        controller.open(BaseFragment.OpeningMode.NORMAL);
        controller.getParametricListener().updateParametricCount(dimensionsStep(CatalogItem.Kind.PARAMETRIC_DIMENSIONS_OPTISSIME));
        // The OPTISSIME dimensions kind leads to the OPTISSIME item-count type, not the plain one.
        assertEquals(CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT_OPTISSIME, controller.data().getNavigation().current().getContentType());
        // A DIRECT_CHILDREN step is not a dimensions step, so the listener rejects it with
        // IllegalArgumentException instead of navigating.
        assertThrows(IllegalArgumentException.class, () -> controller.getParametricListener()
                .updateParametricCount(dimensionsStep(CatalogItem.Kind.DIRECT_CHILDREN)));
    }

    /** An item's end runs only with its click action, and showing it in 3D needs its furniture's loaded configuration. */
    @Test
    public void anEndNeedsItsClickActionAndTheFurnituresConfigurationToShowIn3d() {
        CatalogNavigationFragment controller = new CatalogNavigationFragment(NavigationItem.CATALOG_IN_ACTIVITY);
        controller.bindActivity(Robolectric.buildActivity(BarcodeActivity.class).setup().get());
        controller.open(BaseFragment.OpeningMode.NORMAL);
        // An item made by the helper has a null click action, so handling it throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> controller.getParametricListener()
                .handleParametricAction(dimensionsStep(CatalogItem.Kind.PARAMETRIC_ITEM_COUNT)));
        // A VISUALIZE action on an item whose fields other than type and action are all null also
        // throws NullPointerException, since there is no loaded configuration to show.
        assertThrows(NullPointerException.class, () -> controller.getParametricListener().handleParametricAction(
                new CatalogItem(CatalogItem.ItemType.DATASHEET, null, null, null, null, null, CatalogItem.ClickAction.VISUALIZE, null)));
    }

    /** The end that shows the category (the item count validated) lists the direct children of the entry's category. */
    @Test
    public void theDisplayCategoryEndListsTheEntrysCategoryChildren() {
        CatalogNavigationFragment controller = new CatalogNavigationFragment(NavigationItem.CATALOG_IN_ACTIVITY);
        controller.bindActivity(Robolectric.buildActivity(BarcodeActivity.class).setup().get());
        controller.open(BaseFragment.OpeningMode.NORMAL);
        // An item-count item whose click action is DISPLAY_CATEGORY, with its other fields null.
        controller.getParametricListener().handleParametricAction(new CatalogItem(CatalogItem.ItemType.PARAMETRIC_ITEM_COUNT,
                CatalogItem.Kind.PARAMETRIC_ITEM_COUNT, null, null, null, null, CatalogItem.ClickAction.DISPLAY_CATEGORY, null));
        // The new current navigation item lists direct children and is no longer a parametric
        // step.
        assertEquals(CatalogItem.Kind.DIRECT_CHILDREN, controller.data().getNavigation().current().getKind());
    }
}
