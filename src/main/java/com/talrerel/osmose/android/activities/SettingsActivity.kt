/*
 * Shows SettingsFragment, opened for SETTINGS_IN_ACTIVITY, in the screen's container, and answers
 * its controller requests with a SettingsPresenter for the SETTINGS key. showSection handles only
 * the settings section, by asking the hosted fragment to show its items again. Every other section
 * is passed up to the parent's handling.
 */
package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callbacks2.SettingsPresenter
import app.controller.AppImplementation
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.settings.SettingsFragment
import com.talrerel.osmose.android.sofadreams.R

/**
 * The settings screen (the menu's settings entry): hosts [SettingsFragment] in its container and
 * gives it its controller, app.callbacks2.SettingsPresenter.
 */
class SettingsActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        title = getString(R.string.parameters)
        // The fragment is added only on a first creation; after a recreation the fragment manager
        // restores it, and replacing it again would make a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_settings_container, SettingsFragment.newInstance(NavigationItem.SETTINGS_IN_ACTIVITY))
                .commit()
        }
    }

    /**
     * Any key other than SETTINGS throws IllegalArgumentException.
     */
    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.SETTINGS -> SettingsPresenter(item)
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    /** The settings section: the settings screen shows its controller's items again. */
    override fun showSection(section: AppImplementation.Section) {
        // When the container holds no SettingsFragment, the safe cast yields null and nothing
        // happens.
        if (section != AppImplementation.Section.SETTINGS) return super.showSection(section)
        (supportFragmentManager.findFragmentById(R.id.activity_settings_container) as? SettingsFragment)?.showItems()
    }

    companion object {
        /** Opens the settings screen from [context]. */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }
}
