/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library; served only by JitPack, not by
 * Maven Central): an item that tells BaseMultiItemQuickAdapter which layout type it has.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
