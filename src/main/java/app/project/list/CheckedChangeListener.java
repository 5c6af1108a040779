/*
 * Reacts to a compound button's checked change in one of three ways fixed by the constructor. It
 * can record a configuration item's flag and notify lock listeners, or toggle a basic search tag
 * and refresh the recycler. Or it forwards the change to a callback and recomputes an action
 * item's enabled flag. first and second hold the pair each path needs and are cast back on each
 * event.
 */
package app.project.list;

import android.content.Context;
import android.widget.CompoundButton;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem;
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic;
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch;

import settings.ActionItem;
import app.callbacks3.ConfigurationLockListener;
import adapters.SearchAdapter;
import items.ListItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import models.SearchItemWrapper;

import java.util.Iterator;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Object first;
    public final Object second;
    // Selects which action runs: 0 configuration lock, 1 search tag, 2 action item.
    public final int kind;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                ConfigurationRecycler.ConfigurationItem configurationItem = (ConfigurationRecycler.ConfigurationItem) this.first;
                ConfigurationRecycler configurationRecycler = (ConfigurationRecycler) this.second;
                // The item's flag is updated before any listener is notified.
                configurationItem.checked = isChecked;
                // Each object from getCheckedConfigurations is cast to ConfigurationLockListener
                // and given the configuration and new state; the null check on content runs once
                // per listener, so an empty list never checks it.
                Iterator it = ConfigurationRecycler.getCheckedConfigurations(configurationRecycler).iterator();
                while (it.hasNext()) {
                    ConfigurationLockListener configurationLockListener = (ConfigurationLockListener) it.next();
                    Object content = configurationItem.content;
                    Intrinsics.checkNotNull(content);
                    configurationLockListener.onConfigurationLocked((Configuration) content, isChecked);
                }
                return;
            }
            case 1: {
                SearchAdapter searchAdapter = (SearchAdapter) this.first;
                SearchAdapter.SearchViewHolder searchViewHolder = (SearchAdapter.SearchViewHolder) this.second;
                int i = SearchAdapter.SearchViewHolder.ITEM_TYPE;
                // The row is found through the holder's position at event time; a missing item
                // fails the null check and a non-wrapper item fails the cast.
                ListItem item = searchAdapter.getItem(searchViewHolder.getSafePosition());
                Intrinsics.checkNotNull(item);
                SearchItem content = (SearchItem) ((SearchItemWrapper) item).content();
                // Only BASIC items are handled; a null content or any other type changes nothing
                // and skips the refresh.
                if (content != null && content.type() == SearchItem.SearchItemType.BASIC) {
                    SearchItemBasic searchItemBasic = (SearchItemBasic) content;
                    searchItemBasic.setSelected(isChecked);
                    // Checking adds the item's tag id at the item's position to the shade search
                    // and unchecking removes it; the shade search must be non-null.
                    if (isChecked) {
                        ShadeSearch shadeSearch = SearchAdapter.getShadeSearch(searchAdapter);
                        Intrinsics.checkNotNull(shadeSearch);
                        shadeSearch.addTag(searchItemBasic.position, searchItemBasic.tag().id());
                    } else {
                        ShadeSearch shadeSearch = SearchAdapter.getShadeSearch(searchAdapter);
                        Intrinsics.checkNotNull(shadeSearch);
                        shadeSearch.removeTag(searchItemBasic.position, searchItemBasic.tag().id());
                    }
                    // The recycler is refreshed only after both the flag and the tag have changed.
                    SearchAdapter.getRecycler(searchAdapter).notifyChanged();
                    return;
                }
                return;
            }
            default: {
                Function2 changeListener = (Function2) this.first;
                ActionItem actionItem = (ActionItem) this.second;
                // The callback runs first, so the enabled provider below sees anything it changed.
                changeListener.invoke(compoundButton, Boolean.valueOf(isChecked));
                Function1<Context, Boolean> enabledProvider = actionItem.enabledProvider;
                Context context = compoundButton.getContext();
                // enabled is recomputed from the provider with the button's context rather than
                // taken from isChecked.
                actionItem.enabled = enabledProvider.invoke(context).booleanValue();
                return;
            }
        }
    }

    /**
     * Each constructor fixes kind together with the types of first and second; onCheckedChanged
     * relies on that pairing for its casts.
     */
    public CheckedChangeListener(ConfigurationRecycler.ConfigurationItem configurationItem, ConfigurationRecycler configurationRecycler) {
        kind = 0;
        first = configurationItem;
        second = configurationRecycler;
    }

    public CheckedChangeListener(SearchAdapter searchAdapter, SearchAdapter.SearchViewHolder searchViewHolder) {
        kind = 1;
        first = searchAdapter;
        second = searchViewHolder;
    }

    public CheckedChangeListener(Function2 changeListener, ActionItem actionItem) {
        kind = 2;
        first = changeListener;
        second = actionItem;
    }
}
