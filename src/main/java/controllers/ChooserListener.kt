package controllers

import app.menu.MenuItem
import configurator.ChooserModel

/** The chooser panel, as its section controllers and its tabs list see it. */
interface ChooserListener {
    /** The navigation's buttons changed. */
    fun onNavigationChanged()

    /** The configurable targets of the selection changed. */
    fun onTargetsDataChanged()

    /** A section was loaded ([data]), or the sections were cleared (null). */
    fun onSectionsChanged(data: ChooserModel.SectionState?)

    /** The text of the selected items changed. */
    fun onTopSelectionChanged()

    /** The guidance (the page shown and its hint) changed. */
    fun onGuidanceChanged()

    /** Whether back returns to the targets list. */
    fun isBackToTargetsEnabled(): Boolean

    /** A tab of the panel's tab line was clicked. */
    fun onTabClicked(tab: MenuItem)
}
