/*
 * Shows a history list of guides, one row per GuideDetail, with only its transaction name filled
 * in, using the row layout id passed to the constructor.
 */
package cn.elnora.hbzw.adapter;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.GuideDetail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GuideHistoryAdapter extends BaseQuickAdapter<GuideDetail, BaseViewHolder> {

    public GuideHistoryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuideDetail item) {
        helper.setText(R.id.tv_guide_name, item.getTransactName());
    }
}
