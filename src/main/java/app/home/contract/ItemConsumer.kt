/*
 * A single-method callback that receives one item of type ITEM.
 */
package app.home.contract

interface ItemConsumer<ITEM> {
    fun accept (item: ITEM)
}
