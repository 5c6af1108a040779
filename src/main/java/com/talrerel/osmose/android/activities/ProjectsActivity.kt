package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callbacks2.ProjectsNavigationController
import app.home.contract.NavigationController
import app.home.contract.NavigationController.ControllerKey
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.sofadreams.R

/**
 * The projects screen (PROJECTS_IN_ACTIVITY): its controller, [ProjectsNavigationController], shows
 * the projects' navigation (the list, then one project) in the screen's container.
 */
class ProjectsActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_projects)
        title = getString(R.string.projects)
    }

    override fun onStart() {
        super.onStart()
        (getController(NavigationItem.PROJECTS_IN_ACTIVITY) as ProjectsNavigationController)
            .showFragment(R.id.activity_projects_container, BaseFragment.OpeningMode.NORMAL, supportFragmentManager)
    }

    /** Back goes from a project to the list first. */
    override fun onBackPressed() {
        val controller = getController(NavigationItem.PROJECTS_IN_ACTIVITY) as ProjectsNavigationController
        if (!controller.performAction(app.home.contract.ProjectsController.ProjectsAction.BACK)) super.onBackPressed()
    }

    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.PROJECTS -> ProjectsNavigationController(item)
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    companion object {
        /** The intent that opens the projects screen from [context]. */
        fun createIntent(context: Context): Intent = Intent(context, ProjectsActivity::class.java)
    }
}
