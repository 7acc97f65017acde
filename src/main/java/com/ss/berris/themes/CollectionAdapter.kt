/*
 * Binds each Theme2 to the fixed-height item layout, its only view type. It hides the lock icon
 * and new-theme tag and loads previewUrl into the screenshot with a placeholder.
 */
package com.ss.berris.themes

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.sylas.pro.R
import com.ss.common.WrapImageLoader

class CollectionAdapter : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {
    init {
        addItemType(0, R.layout.item_theme_fixed_height)
    }

    override fun convert(helper: BaseViewHolder, item: Theme2) {
        helper.setVisible(R.id.icon_locked, false)
        helper.setVisible(R.id.new_theme_tag, false)
        WrapImageLoader.getInstance().displayImage(item.previewUrl, R.drawable.theme_placeholder, helper.getView<ImageView>(R.id.screenshot))
    }
}
