/*
 * Callback receiving a nullable MenuItem from app.menu2, a different type from the app.menu
 * MenuItem.
 */
package app.callbacks3

import app.menu2.MenuItem

interface ShareListener {
    fun onShareRequested(typedMenu: MenuItem?)
}
