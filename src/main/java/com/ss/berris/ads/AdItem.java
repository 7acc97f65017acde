/*
 * List entry stored in the Ad table through ActiveAndroid; its item type is always the ad view
 * type defined in AdAdapter.
 */
package com.ss.berris.ads;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;

@Table(name = "Ad")
public class AdItem extends Model implements MultiItemEntity {

    public AdItem() {
        this(0);
    }

    public AdItem(int type) {}

    @Override
    public int getItemType() {
        return AdAdapter.Companion.getType();
    }

}
