/*
 * Binds each KeyboardPreviewItem to a row built from layoutResId by setting its imageRes into the
 * keyboard_preview image view.
 */
package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talsavia.piping.keyboard.KeyboardPreviewItem
import com.ss.a2is.sylas.pro.R

/**
 * Adapter for keyboard preview images.
 *
 * Each [KeyboardPreviewItem] sets its image into `R.id.keyboard_preview`.
 */
class KeyboardPreviewAdapter(list: MutableList<*>?, layoutResId: Int,
    data: MutableList<KeyboardPreviewItem>
) : BaseQuickAdapter<KeyboardPreviewItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: KeyboardPreviewItem) {
        // This runs on every rebind of a recycled holder, so the image is always reset to the
        // current item's resource.
        helper.setImageResource(R.id.keyboard_preview, item.imageRes)
    }
}
