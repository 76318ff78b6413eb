/*
 * Feeds a grid of menu entries: each MenuItemBean becomes one recycled view showing its icon
 * resource and its name, with the list position doubling as the item id.
 */
package com.symetor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.main.bean.MenuItemBean;

import java.util.List;

/**
 * 菜单宫格的适配器：一项一个图标和名称
 */
public class MenuAapter extends BaseAdapter {

    private final Context mContext;
    private final List<MenuItemBean> mList;

    public MenuAapter(Context context, List<MenuItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MenuItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stops matching its item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when the grid offers one and inflates only otherwise.
        if (convertView == null) {
            // attachToRoot is false because the grid attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ccb_menu_grid_item, parent, false);
        }
        MenuItemBean item = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_menu_item_icon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.tv_menu_item_name)).setText(item.name);
        return convertView;
    }
}
