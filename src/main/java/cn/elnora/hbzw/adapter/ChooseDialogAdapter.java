/*
 * Fills each row of a choice list with the name of its SheetItem, using the row layout id passed
 * to the constructor.
 */
package cn.elnora.hbzw.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.SheetItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChooseDialogAdapter extends BaseQuickAdapter<SheetItem, BaseViewHolder> {

    public ChooseDialogAdapter(@LayoutRes int layoutResId, @Nullable List<SheetItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheetItem item) {
        // The name is the only field shown; other SheetItem data is not bound.
        helper.setText(R.id.tv_choose_item, item.getName());
    }
}
