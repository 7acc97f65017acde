package com.ss.berris.ads;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Table(name = "Ad")
public class AdItem extends Model implements MultiItemEntity {

    public AdItem() {
        this(0, 1, null);
    }

    public AdItem(int type) {}

    // Default-argument form: bit 0 of the mask selects the default type
    public AdItem(int type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : type);
    }

    @Override
    public int getItemType() {
        return AdAdapter.Companion.getType();
    }

}
