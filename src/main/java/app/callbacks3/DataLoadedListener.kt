/*
 * Single-method callback receiving a nullable app.menu MenuItem, so implementers must handle null.
 */
package app.callbacks3

import app.menu.MenuItem

interface DataLoadedListener { fun onDataLoaded(typedMenu: MenuItem?) }
