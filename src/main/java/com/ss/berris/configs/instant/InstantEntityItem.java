/*
 * Wraps an InstantEntity as a list item whose type is reported by both getType and getItemType.
 * The entity constructor fixes the type at 1, while the int constructor leaves the entity null for
 * rows that carry only a type.
 */
package com.ss.berris.configs.instant;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

public class InstantEntityItem implements MultiItemEntity {

    private int itemType;
    private InstantEntity entity;

    public InstantEntityItem(int itemType) {
        this.itemType = itemType;
    }

    public InstantEntityItem(InstantEntity entity) {
        itemType = 1;
        this.entity = entity;
    }

    /**
     * Every entity accessor dereferences entity, so calling one on an item built with the int
     * constructor throws NullPointerException.
     */
    public void deleteEntity() {
        entity.delete();
    }

    public String getDescription() {
        return entity.desc;
    }

    public String getName() {
        return entity.name;
    }

    public int getType() {
        return itemType;
    }

    public void saveEntity() {
        entity.save();
    }

    public InstantEntity getEntity() {
        return entity;
    }

    public void setIndex(int index) {
        entity.index = index;
        entity.updateIndex();
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
