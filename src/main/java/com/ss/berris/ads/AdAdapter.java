/*
 * Base class for list adapters that mix ad rows with other items. It gives every ad row one shared
 * view type, 3029, which can be read statically or through Companion.getType, and AdItem uses it.
 */
package com.ss.berris.ads;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AdAdapter<T extends AdItem, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public static final int getAdItemType() {
        return AD_ITEM_TYPE;
    }

    private static final int AD_ITEM_TYPE = 3029;

    public static final Companion Companion;

    public static final class Companion {
        public final int getType() {
            return AdAdapter.getAdItemType();
        }

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }

}
