/*
 * Turns a view click into one of eight UI actions, picked by an integer kind that each constructor
 * fixes along with a target object and a payload. onClick casts the target and payload back to the
 * types that constructor accepted, checks them for null, and runs the matching branch. The
 * branches start a video, delete catalogs, open a bookmarked catalog, select a tab or
 * visualization step, compose a marker e-mail, notify selection listeners, or show a furniture
 * datasheet. Because the casts rely on that pairing, a new action needs both a constructor with a
 * fresh kind and a matching case.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.project.list.RecapAdapter;

import actions.StepSelectAction;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.android.activities.CatalogActivity;
import com.talrerel.osmose.android.activities.VideoActivity;
import com.talrerel.osmose.android.activities.fragments.BookmarksFragment;
import com.talrerel.osmose.android.activities.fragments.catalog.MultiCatalogFragment;
import com.talrerel.osmose.android.activities.fragments.catalog.TabSelectAction;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.osmose.android.adapters.SelectionAdapter;
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.osmose.android.sofadreams.R;
import com.talrerel.osmose.android.util.VisualizationSteps;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture;
import com.talrerel.osmose.core.model.objects.server.Catalog;
import config.ServerConfig;
import helpers.CatalogCache;
import utils.ResourceStrings;
import app.preferences.AppPreferences;
import catalog.CatalogTab;

import java.util.HashSet;
import java.util.List;

/** Shared click listener; kind selects which action runs on target with payload. */
public final class ClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 6 have explicit cases, and kind 7, set by the RecapAdapter constructor, falls
        // through to default; adding a kind without adding its case would route it to the recap
        // branch and its casts.
        switch (this.kind) {
            case 0: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                final SettingsPresenter settingsPresenter = (SettingsPresenter) targetObject;
                final String url = (String) payloadObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsPresenter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "$url");
                // The click does nothing until the presenter is ready; once it is ready, its
                // activity must be non-null or the check below throws before the video opens.
                if (settingsPresenter.ready) {
                    VideoActivity.Companion videoCompanion = VideoActivity.Companion;
                    BaseActivity baseActivity = settingsPresenter.activity;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity);
                    videoCompanion.start(baseActivity, url);
                    return;
                }
                return;
            }
            case 1: {
                List<Catalog> list = (List<Catalog>) this.payload;
                SettingsPresenter settingsPresenter2 = (SettingsPresenter) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "$catalogs");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settingsPresenter2, "this$0");
                // For each catalog, the deletion flag is written before its cached data is removed
                // and the availability flag is cleared after. With an empty list the loop is
                // skipped, but the model cache is still cleared and the items refreshed.
                for (Catalog catalog : list) {
                    AppPreferences appPreferences = AppPreferences.INSTANCE;
                    BaseActivity baseActivity2 = settingsPresenter2.activity;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity2);
                    appPreferences.putBoolean(baseActivity2, appPreferences.deletionKey(catalog), true);
                    BaseActivity baseActivity3 = settingsPresenter2.activity;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity3);
                    CatalogCache.deleteCatalog(baseActivity3, catalog, null);
                    BaseActivity baseActivity4 = settingsPresenter2.activity;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(baseActivity4);
                    appPreferences.putBoolean(baseActivity4, appPreferences.availabilityKey(catalog), false);
                }
                // Clearing the model cache and refreshing the presenter's items happen once after
                // the loop, not once per catalog.
                Model.instance().clearCache();
                settingsPresenter2.notifyItemsChanged();
                return;
            }
            case 2: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                BookmarksFragment bookmarksFragment = (BookmarksFragment) targetObject;
                BookmarksFragment.Views views = (BookmarksFragment.Views) payloadObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookmarksFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(views, "$this_withView");
                CatalogActivity.Companion catalogCompanion = CatalogActivity.Companion;
                FragmentActivity requireActivity = bookmarksFragment.requireActivity();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                // The bookmark held by the bound views becomes a catalog item and is opened from
                // the fragment's host activity; requireActivity throws if the fragment is not
                // attached.
                catalogCompanion.open(requireActivity, CatalogItem.Companion.fromBookmark(views.bookmark));
                return;
            }
            case 3: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                MultiCatalogFragment multiCatalogFragment = (MultiCatalogFragment) targetObject;
                CatalogTab catalogTab = (CatalogTab) payloadObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(multiCatalogFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(catalogTab, "$tab");
                // The selection is handed to the fragment's controller as an action wrapping the
                // tapped tab instead of being applied here.
                MultiCatalogFragment.invokeOnController(multiCatalogFragment, new TabSelectAction(catalogTab));
                return;
            }
            case 4: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                VisualizationMainFragment visualizationMainFragment = (VisualizationMainFragment) targetObject;
                VisualizationSteps.Step step = (VisualizationSteps.Step) payloadObject;
                VisualizationMainFragment.Companion visualizationCompanion = VisualizationMainFragment.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(visualizationMainFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(step, "$step");
                // The step action carries both the chosen step and the fragment itself, and it
                // runs through the fragment's controller.
                visualizationMainFragment.runOnController(new StepSelectAction(step, visualizationMainFragment));
                return;
            }
            case 5: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                final VisualizationFragment.CenterView centerView = (VisualizationFragment.CenterView) targetObject;
                final Activity activity = (Activity) payloadObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(centerView, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "$context");
                // The SEND intent uses a mailto URI and an HTML type, and it is started from the
                // payload activity; the subject is a string resource resolved through the center
                // view.
                Intent intent = new Intent("android.intent.action.SEND", Uri.parse("mailto:"));
                intent.setType("text/html");
                intent.putExtra("android.intent.extra.SUBJECT", ResourceStrings.getString(centerView, R.string.print_marker));
                // The body is a single anchor with the configured marker link as href and the
                // displayed marker URL as visible text, so a link L and text T give <a
                // href="L">T</a>. The value 300 is only the builder's starting capacity.
                StringBuilder builder = new StringBuilder(300);
                builder.append("<a href=\"");
                ServerConfig.Companion configCompanion = ServerConfig.Companion;
                builder.append(configCompanion.get().getMarkerLink());
                builder.append("\">");
                String markerUrl = configCompanion.get().getMarkerSettings().displayedMarkerUrl;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(markerUrl, "get().displayedMarkerUrl");
                builder.append(markerUrl);
                builder.append("</a>");
                String html = builder.toString();
                Spanned spanned;
                // From API 24 the two-argument fromHtml is used in the legacy mode; older devices
                // only have the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(html);
                }
                // The text extra carries the parsed Spanned, not the raw HTML string.
                intent.putExtra("android.intent.extra.TEXT", spanned);
                activity.startActivity(intent);
                return;
            }
            case 6: {
                Object targetObject = this.target;
                Object payloadObject = this.payload;
                SelectionAdapter adapter = (SelectionAdapter) targetObject;
                SelectionAdapter.Item currentItem = (SelectionAdapter.Item) payloadObject;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(currentItem, "$currentItem");
                // Every listener registered on the adapter receives the item's value. The set is a
                // HashSet, so call order is unspecified, and with no listeners the null check on
                // the value never runs.
                for (SelectionAdapter.Listener listener : (HashSet<SelectionAdapter.Listener>) SelectionAdapter.listeners(adapter)) {
                    String value = currentItem.value;
                    // A null value throws here on the first listener, so no listener is notified.
                    kotlin.jvm.internal.Intrinsics.checkNotNull(value);
                    listener.onValueSelected(value);
                }
                return;
            }
            default: {
                RecapAdapter recapAdapter = (RecapAdapter) this.target;
                ConfigurationViewFurniture configurationViewFurniture = (ConfigurationViewFurniture) this.payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(recapAdapter, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configurationViewFurniture, "$furnitureItem");
                // The furniture item's datasheet configuration goes to the adapter's recap
                // listener, which decides how to show it.
                RecapAdapter.recapListener(recapAdapter).showDatasheet(configurationViewFurniture.configurationForDatasheet());
                return;
            }
        }
    }

    /**
     * Kind 2 opens the catalog for a bookmark row.
     */
    public ClickListener(BookmarksFragment target, BookmarksFragment.Views payload) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 3 selects a catalog tab.
     */
    public ClickListener(MultiCatalogFragment target, CatalogTab payload) {
        this.kind = 3;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 4 selects a visualization step.
     */
    public ClickListener(VisualizationMainFragment target, VisualizationSteps.Step payload) {
        this.kind = 4;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 5 sends the marker e-mail; the payload is the activity that starts the intent.
     */
    public ClickListener(VisualizationFragment.CenterView target, Activity payload) {
        this.kind = 5;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 6 broadcasts a selected item's value.
     */
    public ClickListener(SelectionAdapter target, SelectionAdapter.Item payload) {
        this.kind = 6;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 7 is handled by the default branch.
     */
    public ClickListener(RecapAdapter target, ConfigurationViewFurniture payload) {
        this.kind = 7;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 1 takes the catalog list first and the presenter second, the reverse of the other
     * constructors.
     */
    public ClickListener(List payload, SettingsPresenter target) {
        this.kind = 1;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Kind 0 plays the video at the given URL.
     */
    public ClickListener(SettingsPresenter target, String payload) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
    }

    /**
     * The kind is fixed at construction and selects the branch in onClick; the constructors set
     * values 0 to 7.
     */
    public final int kind;
    /**
     * The payload and target are stored as Object and cast back in onClick to the types the
     * matching constructor accepted.
     */
    public final Object payload;
    public final Object target;
}
