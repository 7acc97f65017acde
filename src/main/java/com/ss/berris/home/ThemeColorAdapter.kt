package com.ss.berris.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.berris.configs.ColorConfig

/**
 * [BaseQuickAdapter] for displaying a swatch of [ColorConfig] colours
 * in a recycler view.
 *
 * Each item is rendered by painting the view's background with the colour value.
 */
class ThemeColorAdapter(
    list: MutableList<*>?,
    layoutResId: Int,
    item: MutableList<ColorConfig>,
) : BaseQuickAdapter<ColorConfig, BaseViewHolder>(layoutResId, item) {

    override fun convert(helper: BaseViewHolder, item: ColorConfig) {
        // item.keyboardColor is applied as a packed ARGB int; a zero alpha byte leaves the swatch
        // transparent.
        helper.itemView.setBackgroundColor(item.keyboardColor)
    }
}
