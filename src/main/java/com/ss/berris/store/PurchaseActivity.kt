package com.ss.berris.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import billing.AdsController
import com.ss.common.base.BaseActivity

/**
 * A screen of its own for the premium offer (when no dialog can be shown over the caller): it
 * shows the offer and closes when the offer is closed.
 */
class PurchaseActivity : BaseActivity() {

    companion object {
        fun start(context: Context, from: String) {
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("from", from)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val from = intent.getStringExtra("from") ?: "purchase"
        AdsController.show(this, from) {
            log("purchase -> $it")
            finish()
        }
    }
}
