/*
 * Stand-in: the QR-code shortcut's scanner screen. Scanning needs the device's camera, which the
 * host here does not have; this screen only says so and scans nothing.
 */
package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talrerel.osmose.android.sofadreams.R

/** The QR-code scanner opened by the home page's QR_CODES shortcut (stand-in, see above). */
class BarcodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BarcodeActivity::class.java))
        }
    }
}
