package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.home.contract.NavigationController
import app.home.contract.NavigationController.NavigationItem
import com.talrerel.osmose.android.sofadreams.R

/**
 * The cart screen (the recap's "open cart"): hosts the cart's fragment in its container and gives
 * it its controllers. The cart's controller (app/callbacks2/CartController.kt) is not in this
 * build yet, so the screen asks for none and its container stays empty.
 */
class CartActivity : ControllerHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        title = getString(R.string.cart)
    }

    override fun createController(item: NavigationItem): NavigationController =
        throw IllegalArgumentException("No controller in this build for $item")

    companion object {
        /** The intent that opens the cart screen from [context]. */
        fun createIntent(context: Context): Intent = Intent(context, CartActivity::class.java)
    }
}
