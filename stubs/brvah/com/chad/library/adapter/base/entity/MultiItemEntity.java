/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served on the support library): the member this project calls. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
