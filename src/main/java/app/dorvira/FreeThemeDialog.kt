package app.dorvira

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ss.a2is.sylas.pro.R
import com.ss.common.WrapImageLoader

/**
 * Tells the user a free theme is waiting (one of the pushed themes unlocked for free), with its
 * picture; "ok" runs then.
 */
class FreeThemeDialog(private val context: Context, private val icon: String) {

    companion object {
        /**
         * Shown whenever icon has no "://" in it, since only such an address is passed to the
         * image loader.
         */
        val defaultIcon = "drawable://" + R.drawable.theme_placeholder
    }

    fun show(then: () -> Unit = {}) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_free_theme)
        val image = dialog.findViewById<ImageView>(R.id.banner)
        WrapImageLoader.getInstance().displayImage(if (icon.contains("://")) icon else defaultIcon, image)
        // Either button may be missing from the layout, hence the safe calls. The dialog is
        // dismissed before then runs, and cancel never calls then.
        dialog.findViewById<View>(R.id.btn_ok)?.setOnClickListener {
            dialog.dismiss()
            then()
        }
        dialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
