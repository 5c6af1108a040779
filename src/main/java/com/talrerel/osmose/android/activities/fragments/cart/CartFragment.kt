package com.talrerel.osmose.android.activities.fragments.cart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.contract.CartScreen
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.ProjectRecapScreen
import app.controller.AppController
import app.listeners.CartListener
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.adapters.ExpandableAdapter
import com.talrerel.osmose.android.util.QuoteLabels
import com.talrerel.osmose.android.sofadreams.R
import holders.ViewHolderBase

/**
 * The cart screen: the cart's total and its items, a row each ([ExpandableAdapter]), as the cart's
 * controller ([CartScreen], app.callbacks2.CartController) loads them; the rows' buttons go to the
 * controller (open or remove a configuration, save a copy of a project or remove it), and so do the
 * screen's send and empty buttons.
 */
class CartFragment : BaseFragment(), CartListener {

    private var controller: CartScreen? = null
    private val adapter = ExpandableAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val cart = controllerProvider!!.getController(NavigationItem.CART_IN_ACTIVITY) as CartScreen
        controller = cart
        cart.subscribe(this)
        adapter.addPartSelectionListener(cart)
        cart.openWithMode(openingMode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_cart)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withView<ViewHolder> {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = adapter
            // Sends the cart's configurations through the send screen (getRecapScreen), or asks whether to empty it.
            send.text = QuoteLabels.getLabelText(view.context, AppController.orCreateCachedJson, QuoteLabels.QuoteLabelKey.SEND)
            send.setOnClickListener { controller?.clearItems() }
            emptyCart.setOnClickListener { controller?.reloadItems() }
        }
        // Tells this view to refresh, then loads the cart's items; they come back through refresh.
        controller?.showTitle()
    }

    override fun onDetach() {
        controller?.let {
            it.unsubscribe(this)
            adapter.removePartSelectionListener(it)
            it.releaseCart()
        }
        controller = null
        super.onDetach()
    }

    /** Shows the controller's items and total; an empty cart shows its empty text. */
    override fun refresh() = withView<ViewHolder> {
        val items = controller?.getItems().orEmpty()
        adapter.showCartItems(ArrayList(items))
        total.text = if (items.isEmpty()) null else controller?.getTitle()
        empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The send screen of the cart's activity, which sends the cart's configurations. */
    override fun getRecapScreen(): ProjectRecapScreen? =
        controllerProvider?.getController(NavigationItem.SENDER_IN_ACTIVITY) as ProjectRecapScreen?

    override fun createViewHolder(root: View): ViewHolderBase = ViewHolder(root)

    class ViewHolder(root: View) : ViewHolderBase(root) {
        val total: TextView = findView(R.id.fragment_cart_total)
        val list: RecyclerView = findView(R.id.fragment_cart_list)
        val empty: TextView = findView(R.id.fragment_cart_empty)
        val send: Button = findView(R.id.fragment_cart_send)
        val emptyCart: Button = findView(R.id.fragment_cart_empty_cart)
    }
}
