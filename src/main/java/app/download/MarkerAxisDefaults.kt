/*
 * Shared mutable slots for a marker center, an origin and three axis positions. Each is null until
 * assigned and none is synchronized.
 */
package app.download

import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D

object MarkerAxisDefaults {
    var markerCenter: Model3D.MarkerCenter? = null
    var origin: Vector3? = null
    var xAxisPosition: Model3D.AxisPosition? = null
    var yAxisPosition: Model3D.AxisPosition? = null
    var zAxisPosition: Model3D.AxisPosition? = null
}
