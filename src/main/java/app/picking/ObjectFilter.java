/*
 * Matches a scene object when it is a Furniture2 with a matching furniture id and an anchor whose
 * name equals name, ignoring case, and, when groups are given, that anchor shares at least one
 * location value with some group.
 */
package app.picking;

import analytics.AnalyticsEvents;
import anchors.Source;
import app.scene4.Furniture2;
import collection.ArrayList2;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import java.util.List;

/** Search matcher for object selection */
public class ObjectFilter implements AnalyticsEvents.Matcher {
  public final String name;
  public final long id;
  public final List<Source> groups;

  public ObjectFilter(String name, long id, List<Source> groups) {
    this.name = name;
    this.id = id;
    this.groups = groups;
  }

  @Override
  public boolean matches(Object setup) {
    boolean match = false;
    // The cast comes before the type check, so a non-BasicObj argument throws ClassCastException.
    BasicObj basicObj = (BasicObj) setup;
    if (basicObj instanceof Furniture2) {
      Furniture2 riObj = (Furniture2) basicObj;
      ArrayList2<Source> objMaterials = riObj.slots.anchors;
      // A negative id accepts any furniture.
      if (this.id < 0 || this.id == riObj.furnitureId) {
        for (Source binding : objMaterials) {
          if (((String) binding.name).equalsIgnoreCase(this.name)) {
            // Without groups, or when the anchor has no locations, the name match alone suffices;
            // otherwise e.g. a group with locations {wall} matches an anchor whose locations hold
            // wall.
            if (this.groups == null || this.groups.isEmpty() || binding.locations == null) {
              match = true;
              break;
            }
            out:
            for (Source mg : this.groups) {
              for (Object vg : mg.locations.values) {
                if (binding.locations.values.contains(vg)) {
                  match = true;
                  break out;
                }
              }
            }
          }
        }
      }
    }
    return match;
  }
}
