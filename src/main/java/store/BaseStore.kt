package store

/** A store of the app's data that the screens change. */
abstract class BaseStore
