/*
 * Joins navigation control with the libGDX Android fragment application's callbacks.
 */
package app.home.contract

import com.badlogic.gdx.backends.android.AndroidFragmentApplication

interface FragmentCallbacks : NavigationController, AndroidFragmentApplication.Callbacks
