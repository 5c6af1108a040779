package data

/** Base of the repositories that work through a [DataLayer]. */
abstract class DataLayerRepository(val dataLayer: DataLayer)
