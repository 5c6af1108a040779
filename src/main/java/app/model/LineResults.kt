package app.model

import app.geometry.FloatPoint

/** The lines drawn in the 3D view (the shadow's outline), as the app receives them. */
data class LineResults(val lines: List<FloatPoint>)
