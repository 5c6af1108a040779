/*
 * Handles configuration results for a DatasheetFragment as an RxJava Consumer whose kind picks its
 * role. Kind 0 receives a Configuration. When that has a predefined project, it registers a
 * project download that reports back through new instances of kind 3 on success and kind 2 on
 * failure; otherwise it calls kind 3 directly. Kinds 1 and 2 show a load error. Kind 3, the
 * default, stores the selection, builds the ordered datasheet rows in the fragment's state and
 * then tells every registered observer the data is loaded.
 */
package app.callbacks2;

import io.reactivex.functions.Consumer;
import com.talrerel.osmose.android.activities.BaseActivity;
import com.talrerel.osmose.core.model.enums.furniture.FurnitureDescTabs;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.server.Furniture;
import com.talrerel.osmose.core.model.objects.server.PredefinedProject;
import app.project.list.DatasheetAdapter;
import kotlin.jvm.internal.Intrinsics;
import errors.ErrorMapper;
import app.download.DisposableRegistry;
import app.download.ConfigurationLoader;
import app.datasheet.DatasheetObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ConfigurationConsumer implements Consumer {

    public final int kind;
    public final DatasheetFragment fragment;

    public ConfigurationConsumer(DatasheetFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                DatasheetFragment datasheetFragment = this.fragment;
                Configuration configuration = (Configuration) obj;
                Intrinsics.checkNotNullParameter(datasheetFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(configuration, "it");
                DisposableRegistry subscription = datasheetFragment.getDisposables();
                // One consumer per outcome, both bound to this fragment, so either outcome updates
                // the same fragment state.
                ConfigurationConsumer onError = new ConfigurationConsumer(datasheetFragment, 2);
                ConfigurationConsumer onLoaded = new ConfigurationConsumer(datasheetFragment, 3);
                Intrinsics.checkNotNullParameter(subscription, "subscription");
                PredefinedProject project = configuration.predefinedProject();
                if (project == null) {
                    project = null;
                } else {
                    // The download is added to the fragment's disposables under the key
                    // ProjectDownload, so that registry holds it.
                    subscription.addDisposable("ProjectDownload",
                            new ConfigurationLoader.ProjectDownloadAction(configuration, onLoaded, onError));
                }
                // Without a predefined project the configuration is ready right away
                if (project == null) {
                    onLoaded.accept(configuration);
                }
                return;
            }
            case 1: {
                DatasheetFragment datasheetFragment = this.fragment;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(datasheetFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
                // Kinds 1 and 2 differ only in the label used for the null check; both show the
                // error in the fragment.
                datasheetFragment.showLoadError(throwable);
                return;
            }
            case 2: {
                DatasheetFragment datasheetFragment = this.fragment;
                Throwable throwable = (Throwable) obj;
                Intrinsics.checkNotNullParameter(datasheetFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(throwable, "it");
                datasheetFragment.showLoadError(throwable);
                return;
            }
            default: {
                DatasheetFragment datasheetFragment = this.fragment;
                Configuration configuration = (Configuration) obj;
                Intrinsics.checkNotNullParameter(datasheetFragment, "this$0");
                // The selection is stored first, so the state holds the configuration before any
                // row is built.
                datasheetFragment.getDatasheetState().setSelection(configuration);
                Intrinsics.checkNotNull(configuration);
                Furniture furniture = configuration.furniture();
                List<FurnitureDescTabs.ServerTabs> furnitureDescriptionTabs = furniture.catalog()
                        .getFurnitureDescriptionTabs();
                // The album tab always comes first
                FurnitureDescTabs.ServerTabs albumTab = FurnitureDescTabs.ServerTabs.ALBUM;
                if (furnitureDescriptionTabs.contains(albumTab)) {
                    // remove followed by add at index 0 keeps the other tabs in their relative
                    // order; for example [A, ALBUM, B] becomes [ALBUM, A, B].
                    furnitureDescriptionTabs.remove(albumTab);
                    furnitureDescriptionTabs.add(0, albumTab);
                }
                // Rows are numbered from this leading divider at 0; position then tracks the next
                // free index.
                datasheetFragment.getDatasheetState().sections.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, 0));
                if (furniture.mainPhoto() != null) {
                    Objects.requireNonNull(datasheetFragment.getDatasheetState());
                }
                int position = 1;
                for (FurnitureDescTabs.ServerTabs tab : furnitureDescriptionTabs) {
                    int tabIndex;
                    if (tab == null) {
                        tabIndex = -1;
                    } else {
                        // tabIndex comes from a per-enum lookup table; the branches below act on
                        // its values 1 to 4 and treat anything else as an unhandled tab.
                        tabIndex = DatasheetFragment.TabMapping.$SwitchMap$com$talrerel$osmose$core$model$enums$furniture$FurnitureDescTabs$ServerTabs[tab.ordinal()];
                    }
                    if (tabIndex != 1) {
                        int next;
                        if (tabIndex != 2) {
                            if (tabIndex != 3) {
                                if (tabIndex != 4) {
                                    // An unmapped tab is reported to the activity as an error and
                                    // skipped without advancing position, and the loop goes on
                                    // with the remaining tabs.
                                    BaseActivity activity = datasheetFragment.activity;
                                    Intrinsics.checkNotNull(activity);
                                    activity.handleError(ErrorMapper.Companion.fromThrowable(
                                            new IllegalArgumentException(Intrinsics.stringPlus("ServerTab not handled : ",
                                                    tab.name()))).getValue());
                                    continue;
                                }
                                // Value 4 adds no row and does not advance position; it only
                                // records whether a main photo exists.
                                if (furniture.mainPhoto() != null) {
                                    datasheetFragment.getDatasheetState().hasMainPhoto = true;
                                }
                                continue;
                            }
                            // Value 3 adds up to three rows: DETAILS_MORE when detailsCount is
                            // positive, FULL_DESC when there is a description or a collection,
                            // then a closing DIVIDER. Starting at position 3 with both present,
                            // the rows take 3, 4 and 5 and position becomes 6.
                            if (furniture.detailsCount() > 0) {
                                datasheetFragment.getDatasheetState().sections.add(
                                        new DatasheetAdapter.Row(FurnitureDescTabs.DETAILS_MORE, position));
                                position++;
                            }
                            if (configuration.furniture().description() != null || configuration.hasCollection()) {
                                datasheetFragment.getDatasheetState().sections.add(
                                        new DatasheetAdapter.Row(FurnitureDescTabs.FULL_DESC, position));
                                position++;
                            }
                            ArrayList<DatasheetAdapter.Row> sections = datasheetFragment.getDatasheetState().sections;
                            next = position + 1;
                            sections.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, position));
                        } else {
                            ArrayList<DatasheetAdapter.Row> sections = datasheetFragment.getDatasheetState().sections;
                            next = position + 1;
                            // Value 2 adds a single DETAILS row and advances position by one.
                            sections.add(new DatasheetAdapter.Row(FurnitureDescTabs.DETAILS, position));
                        }
                        position = next;
                        continue;
                    }
                    // Value 1 adds ALBUM and a DIVIDER only when the furniture has an album,
                    // advancing position by two; without an album nothing is added. From position
                    // 1 with an album, the rows take 1 and 2 and position becomes 3.
                    if (furniture.hasAlbum()) {
                        ArrayList<DatasheetAdapter.Row> sections = datasheetFragment.getDatasheetState().sections;
                        int next = position + 1;
                        sections.add(new DatasheetAdapter.Row(FurnitureDescTabs.ALBUM, position));
                        datasheetFragment.getDatasheetState().sections.add(new DatasheetAdapter.Row(FurnitureDescTabs.DIVIDER, next));
                        position = next + 1;
                    }
                }
                // Observers are notified only after all rows are in place, so onDataLoaded runs
                // against the finished section list.
                for (DatasheetObserver view : datasheetFragment.getListeners().getObservers()) {
                    view.onDataLoaded();
                }
                return;
            }
        }
    }
}
