package com.ss.berris.store;

import com.activeandroid.Model;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item of the store kept in the local database: its server id, SKU and price, and when the
 * server last updated it. Items sort newest first (then by server id), as the store lists them.
 */
public abstract class StoreItem extends Model implements MultiItemEntity, Comparable<StoreItem> {

    public StoreItem() {
    }

    public abstract int getServerId();

    public abstract String getSku();

    public abstract boolean isFree();

    public abstract long getLastUpdateTime();

    public abstract String pricing();

    public abstract void purchased();

    public abstract void setPrice(String price);

    @Override
    public int compareTo(StoreItem other) {
        // Arguments are swapped so the later update sorts first: update times 200 and 100 put 200
        // before 100.
        int byTime = Long.compare(other.getLastUpdateTime(), getLastUpdateTime());
        // Equal times fall back to ascending server id, so equal-time items always keep one fixed
        // order.
        return byTime != 0 ? byTime : Integer.compare(getServerId(), other.getServerId());
    }
}
