/*
 * Declares a catalog as one listenable object that exposes a query or state object for each
 * catalog area, plus a refresh call. Most members are types from the search queries package;
 * prices and images come from the state package instead.
 */
package app.catalog

interface CatalogView: Listenable {
    /**
     * Returns nothing, so callers can observe its effect only through the exposed members or
     * registered listeners.
     */
    fun refresh()
    fun priceConfigurations(): app.search.queries.ByIdQueries
    fun zones(): app.search.queries.ResettableCollectionQueries
    fun categories(): app.search.queries.CatalogQueries

    val prices: app.state.ConfigPointState
    /**
     * Has the same type as products2; within this interface only the names set the two apart.
     */
    val products: app.search.queries.ShadeRecordQueries
    val products2: app.search.queries.ShadeRecordQueries
    val layout: app.search.queries.JoinQueries
    val media: app.search.queries.FurnitureSearchQueries
    val subscriptions: app.search.queries.FurnitureQueries
    val settings: app.search.queries.SortedIdQueries
    val variants: app.search.queries.ShadeQueryFactory
    val attributes: app.search.queries.IdQueries
    val tags: app.search.queries.TagQueries
    val stock: app.search.queries.PriceQueries
    val regions: app.search.queries.CollectionOnlyQueries
    val suppliers: app.search.queries.LinkedIdQueries
    val brand: app.search.queries.CollectionQueries
    val images: app.state.AnalyticsEvents
    val labels: app.search.queries.ResettableByIdQueries
    val shippingRules: app.search.queries.IdOnlyQueries
    val taxRules: app.search.queries.CollectionIdQueriesAlt
    val warehouses: app.search.queries.ResettableIdQueries
    /**
     * Has the same type as inventory2; only the names set them apart here.
     */
    val inventory: app.search.queries.InventoryQueries
    val discounts: app.search.queries.PartInstanceQueries
    val inventory2: app.search.queries.InventoryQueries
    val stores: app.search.queries.SetIdQueries
    val currency: app.search.queries.ClassicSearchQueries
    val locale: app.search.queries.FieldableQueries
    val seo: app.search.queries.ShadeSearchQueries
    val offers: app.search.queries.SortedSetQueries
    val customers: app.search.queries.ItemQueryFactory
    val payments: app.search.queries.CollectionIdQueries
    val orders: app.search.queries.ResettableQueries
    val reviews: app.search.queries.CategoryQueries
}
