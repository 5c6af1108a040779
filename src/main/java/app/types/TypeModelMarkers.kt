package app.types

/*
 * The markers app.types names but no file holds: kotlin-reflect's own, whose type model
 * (kotlin.reflect.jvm.internal.impl.types.model) this package is under other names.
 */
typealias ClassifierMarker = kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
typealias TypeArgumentMarker = kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentMarker
typealias TypeParameterMarker = kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker
