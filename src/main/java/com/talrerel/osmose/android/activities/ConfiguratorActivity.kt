package com.talrerel.osmose.android.activities

import android.os.Bundle
import app.callbacks2.BaseNavigationFragment
import app.callbacks2.CatalogNavigationFragment
import app.callbacks2.CatalogTabController
import app.callbacks2.DatasheetFragment
import app.callbacks2.ChooserController
import app.callbacks2.MainPresenter
import app.callbacks2.RecapController
import app.sender.SenderControllerImpl
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.osmose.android.sofadreams.R

/**
 * The configurator's screen, opened by the platform (ConfiguratorPlatform.flush) on what the
 * configurator shows: hosts the configurator fragment ([VisualizationMainFragment]: the 3D view,
 * its toolbar and buttons) and gives its fragments their controllers.
 */
abstract class ConfiguratorActivity : ControllerHostActivity() {

    /** The screen as the platform sees it (ConfiguratorPlatform.attach): the configurator's waiting dialogs show here. */
    val presenter = MainPresenter().also { it.activity = this }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configurator)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_configurator_container, VisualizationMainFragment())
                .commitNow()
        }
    }

    /** The screen shows the configuration as it is now, whenever it comes to the front. */
    override fun onResume() {
        super.onResume()
        reloadConfiguration(false)
    }

    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.CHOOSER_ACCESSORIES, ControllerKey.CHOOSER_SHADES, ControllerKey.CHOOSER_THEMES,
        ControllerKey.CHOOSER_TARGETS -> ChooserController(item)
        ControllerKey.RECAP -> RecapController(item)
        // The catalogue step's multi-catalogue (VisualizationMainFragment.showStep), and the catalogue and
        // product sheet of its tabs, as on the catalogue's own screen.
        ControllerKey.MULTI_CATALOG -> CatalogTabController(item)
        ControllerKey.CATALOG -> CatalogNavigationFragment(item).apply { open(OpeningMode.NORMAL) }
        ControllerKey.DATASHEET -> DatasheetFragment(item)
        // The recap's send screen (RecapController.recapScreen), as on the home screen.
        ControllerKey.SENDER -> SenderControllerImpl(item).apply { showFragment(OpeningMode.NORMAL, R.id.activity_configurator_container) }
        // The screen's own controller, which its step buttons move (StepSelectAction): ready while
        // the screen is, it draws the buttons again on a step change.
        ControllerKey.VISUALIZATION -> object : BaseNavigationFragment(item) {
            override fun refresh() = reloadConfiguration(false)
        }.apply { setReady(true) }
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    /** Back first folds what the configurator screen has open (VisualizationMainFragment.handleBack), then leaves. */
    override fun onBackPressed() {
        if (configuratorFragment?.handleBack() != true) super.onBackPressed()
    }

    /**
     * The configurator fragment this screen hosts, null before it is created; the sender's web cart
     * may be added over it in the same container.
     */
    val configuratorFragment: VisualizationMainFragment?
        get() = supportFragmentManager.fragments.firstOrNull { it is VisualizationMainFragment } as VisualizationMainFragment?

    /**
     * Draws the configuration shown again (the configurator is ready, or the screen came back):
     * the buttons of the configurator screen follow it, its tutorial and the screen of its step.
     */
    fun reloadConfiguration(animate: Boolean) {
        configuratorFragment?.withView<VisualizationFragment> { updateButtons(emptySet()) }
        configuratorFragment?.showUserContext()
        configuratorFragment?.showStep()
    }
}
