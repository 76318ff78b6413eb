/*
 * Binds area-district rows in a RecyclerView list: each row shows the item's district text, and
 * its background colour shows whether the item's flag is the "pitch" value.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.AreaDistrictInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AreaDistrictAdapter extends BaseQuickAdapter<AreaDistrictInfo, BaseViewHolder> {


    public AreaDistrictAdapter(@LayoutRes int layoutResId, @Nullable List<AreaDistrictInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaDistrictInfo item) {
        // Only the exact, case-sensitive string "pitch" gets the first colour; every other value
        // sets the second, so a reused row view never keeps an earlier item's colour.
        if (item.getUncheck().equals("pitch")) {
            helper.setBackgroundColor(R.id.district_rl_item, Color.parseColor("#85ACEC"));
        }else {
            helper.setBackgroundColor(R.id.district_rl_item, Color.parseColor("#FFFFFF"));
        }
        helper.setText(R.id.district_item, item.getAreaDistrict());
    }
}
