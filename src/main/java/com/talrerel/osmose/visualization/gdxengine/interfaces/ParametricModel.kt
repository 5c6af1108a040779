package com.talrerel.osmose.visualization.gdxengine.interfaces

/** The parametric part under the name the download batch uses. */
typealias ParametricModel<T> = Model3DWithParams<T>
