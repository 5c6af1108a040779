/*
 * A singleton function that maps theme links to their item reference.
 */
package app.analytics

import com.talrerel.osmose.core.model.objects.server.BaseThemeLinks

object ItemReferenceSelector : (BaseThemeLinks) -> String {
  override fun invoke(links: BaseThemeLinks): String =
    links.itemReference()
}
