package furniture

/** The [FurnitureStore] AppController creates. */
class FurnitureStoreImpl : FurnitureStore
