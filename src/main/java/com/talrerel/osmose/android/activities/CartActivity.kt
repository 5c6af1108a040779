package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.home.contract.NavigationController
import app.home.contract.NavigationController.NavigationItem
import app.home.contract.NavigationController.ControllerKey
import app.callbacks2.CartController
import app.sender.SenderControllerImpl
import com.talrerel.osmose.android.activities.fragments.BaseFragment.OpeningMode
import com.talrerel.osmose.android.activities.fragments.cart.CartFragment
import com.talrerel.osmose.android.sofadreams.R

/**
 * The cart screen (the recap's "open cart"): hosts the cart's fragment ([CartFragment]) in its
 * container and gives it its controller, app.callbacks2.CartController, and its send screen.
 */
class CartActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        title = getString(R.string.cart)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.activity_cart_container, CartFragment())
                .commit()
        }
    }

    override fun createController(item: NavigationItem): NavigationController = when (item.key()) {
        ControllerKey.CART -> CartController(item)
        // The cart's send screen (CartFragment.getRecapScreen), as on the home screen.
        ControllerKey.SENDER -> SenderControllerImpl(item).apply { showFragment(OpeningMode.NORMAL, R.id.activity_cart_container) }
        else -> throw IllegalArgumentException("No controller in this build for $item")
    }

    companion object {
        /** The intent that opens the cart screen from [context]. */
        fun createIntent(context: Context): Intent = Intent(context, CartActivity::class.java)
    }
}
