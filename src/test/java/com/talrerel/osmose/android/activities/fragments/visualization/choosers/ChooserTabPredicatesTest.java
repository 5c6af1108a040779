/*
 * Each test filters a fresh copy of one tab list, using removeIf with a predicate from the chooser
 * package, and then checks the remaining tabs by count, order or type. The section predicate is
 * built for one section, while the typed one is a shared instance.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.controller.actions.ToolboxTarget;
import app.menu.ConfigurableItem;
import app.menu.ConfigurationItem;
import app.menu.MainMenuItem;
import app.menu.MenuItem;
import configurator.ChooserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chooser panel's tab rules: which tabs a section's rebuild and a targets reset drop. */
@RunWith(RobolectricTestRunner.class)
public class ChooserTabPredicatesTest {

    /**
     * Robolectric's application context, passed to every ConfigurableItem the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a single option in a state for the given section, so the tests can read that section
     * back through getAccessory on the item.
     */
    private static ConfigurationItem sectionTab(ChooserModel.Section section, long optionId) {
        ChooserModel.SectionOption option =
                new ChooserModel.SectionOption(optionId, "zone " + optionId, Collections.emptyList(), false, false);
        ChooserModel.SectionState state =
                new ChooserModel.SectionState(section, null, Collections.singletonList(option), "default");
        return new ConfigurationItem(state, option);
    }

    /**
     * Copies into an ArrayList because removeIf on the fixed-size Arrays.asList view would throw
     * UnsupportedOperationException. The order is menu, targets, THEMES 0, SHADES 1, SHADES 2,
     * ACCESSORIES 3.
     */
    private List<MenuItem> tabs() {
        return new ArrayList<>(Arrays.asList(
                new MainMenuItem(true),
                new ConfigurableItem(context, ToolboxTarget.TargetType.TARGET_IN_APP_CONFIG, ConfigurableItem.ConfigurableTab.ALL, null),
                sectionTab(ChooserModel.Section.THEMES, 0),
                sectionTab(ChooserModel.Section.SHADES, 1),
                sectionTab(ChooserModel.Section.SHADES, 2),
                sectionTab(ChooserModel.Section.ACCESSORIES, 3)));
    }

    /** A section's rebuild drops that section's tabs (one per zone or location) and no other. */
    @Test
    public void aSectionsTabsAreDroppedTogether() {
        List<MenuItem> tabs = tabs();
        tabs.removeIf(tab -> new SectionTabPredicate(ChooserModel.Section.SHADES).invoke(tab));
        // Both SHADES tabs go, leaving 6 - 2 = 4 tabs, and the THEMES and ACCESSORIES tabs shift
        // to indexes 2 and 3.
        assertEquals(4, tabs.size());
        assertEquals(ChooserModel.Section.THEMES, ((ConfigurationItem) tabs.get(2)).getAccessory());
        assertEquals(ChooserModel.Section.ACCESSORIES, ((ConfigurationItem) tabs.get(3)).getAccessory());
    }

    /** When no panel is required the targets tabs go, whatever their type; section tabs and the menu stay. */
    @Test
    public void theTargetsTabsAreDroppedWhateverTheirType() {
        List<MenuItem> tabs = tabs();
        // A second targets tab with another target type and tab makes seven tabs, so dropping both
        // targets tabs leaves 5.
        tabs.add(new ConfigurableItem(context, ToolboxTarget.TargetType.TARGET_SHADES_IN_APP_CONFIG, ConfigurableItem.ConfigurableTab.SHADES, null));
        tabs.removeIf(TypedTabPredicate.INSTANCE::invoke);
        assertEquals(5, tabs.size());
        for (MenuItem tab : tabs) {
            assertEquals(false, tab instanceof ConfigurableItem);
        }
    }
}
