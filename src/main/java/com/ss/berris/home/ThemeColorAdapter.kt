package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.configs.KeyboardColorConfig

/**
 * [BaseQuickAdapter] for displaying a swatch of [KeyboardColorConfig] colours
 * in a recycler view.
 *
 * Each item is rendered by painting the view's background with the colour value.
 */
class ThemeColorAdapter(
    list: MutableList<*>?,
    layoutResId: Int,
    item: MutableList<KeyboardColorConfig>,
) : BaseQuickAdapter<KeyboardColorConfig, BaseViewHolder>(layoutResId, item) {

    override fun convert(helper: BaseViewHolder, item: KeyboardColorConfig) {
        // item.color is applied as a packed ARGB int; a zero alpha byte leaves the swatch
        // transparent.
        helper.itemView.setBackgroundColor(item.color)
    }
}
