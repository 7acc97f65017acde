/*
 * Builds a preview view tree and puts it in the caller's placeholder: a full-size wallpaper
 * ImageView under a column of coloured TextViews, replacing whatever the placeholder held, then
 * calls onReady. Each JSON key read has a fallback, so a partial config still draws.
 */
package com.ss.berris.themes.preview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.common.WrapImageLoader
import org.json.JSONObject

/**
 * Draws a theme from its configs (the JSON ThemeManager applies) without applying it: the
 * wallpaper (colour or image), the init text in the base colour, the console output and a sample
 * app, contact and pipe line in their colours, at the theme's text size.
 */
class PreviewHelper(private val context: Context?) {

    fun createPreview(configs: String, placeholder: FrameLayout, onReady: () -> Unit): View {
        // With no context given, the views are built with the placeholder's own context.
        val ctx = context ?: placeholder.context
        // Unparsable configs become an empty object, so every value below falls back: black
        // wallpaper, 14 sp text, white lines and just the three sample lines.
        val json = try {
            JSONObject(configs)
        } catch (e: Exception) {
            JSONObject()
        }
        val root = FrameLayout(ctx)
        val wallpaper = ImageView(ctx)
        wallpaper.scaleType = ImageView.ScaleType.CENTER_CROP
        root.addView(wallpaper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val wallpaperValue = json.optString("wallpaper", "")
        // A wallpaper value that parses as an int is used as a colour; anything else non-empty is
        // handed to WrapImageLoader as an image source, such as a file path or URL.
        val color = wallpaperValue.toIntOrNull()
        if (color != null) {
            wallpaper.setImageDrawable(ColorDrawable(color))
        } else if (wallpaperValue.isNotEmpty()) {
            WrapImageLoader.getInstance().displayImage(wallpaperValue, wallpaper)
        } else {
            wallpaper.setImageDrawable(ColorDrawable(Color.BLACK))
        }

        val lines = LinearLayout(ctx)
        lines.orientation = LinearLayout.VERTICAL
        val textSize = json.optInt("textSize", 14).toFloat()
        fun line(text: String, key: String) {
            if (text.isEmpty()) return
            val tv = TextView(ctx)
            tv.text = text
            tv.textSize = textSize
            tv.setTextColor(json.optInt(key, Color.WHITE))
            lines.addView(tv)
        }
        line(json.optString("initText", ""), "colorBase")
        line(json.optString("consoleOutput", ""), "colorTheme")
        line("> app", "colorApp")
        line("> contact", "colorContact")
        line("> pipe", "colorPipe")
        root.addView(lines, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))

        placeholder.removeAllViews()
        placeholder.addView(root, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // onReady goes through post, so it runs only after this method returns, and it does not
        // wait for a wallpaper image that is still loading.
        root.post { onReady() }
        return root
    }
}
