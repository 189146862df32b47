package com.syvara.core.app.adapter.entity;

/**
 * An item of {@link com.syvara.core.app.adapter.BaseMultiItemQuickAdapter}: its type picks the
 * layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
