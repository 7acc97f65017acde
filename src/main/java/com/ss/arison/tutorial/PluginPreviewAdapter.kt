/*
 * Binds each PluginItem to a preview cell: the lock layer shows only for items that are not free,
 * the image comes from resId, and the applied icon is always hidden.
 */
package com.ss.arison.tutorial

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.arison.R
import com.ss.arison.plugins.PluginItem

internal class PluginPreviewAdapter(layoutResId: Int) : BaseQuickAdapter<PluginItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PluginItem) {
        helper.setVisible(R.id.layer_locked, !item.isFree)
        helper.setImageResource(R.id.preview_image, item.resId)
        helper.setVisible(R.id.ic_applied, false)
    }
}
