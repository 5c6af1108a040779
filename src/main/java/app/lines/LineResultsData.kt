package app.lines

import app.geometry.FloatPoint

/** The shadow's outline as drawn so far (shadow.ShadowPipeline.lineResults): its points, in drawing order. */
class LineResultsData(@JvmField val lines: List<FloatPoint>)
