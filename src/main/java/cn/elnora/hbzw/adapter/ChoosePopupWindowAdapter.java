/*
 * Shows rows of a choice popup whose items are maps of string fields. ChooseParams names which map
 * keys feed the first and second text lines, and whether the popup shows only one column.
 */
package cn.elnora.hbzw.adapter;

import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ChooseParams;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

public class ChoosePopupWindowAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Held for the adapter's whole life and read again on every bind.
     */
    private ChooseParams chooseParams;

    public ChoosePopupWindowAdapter(ChooseParams chooseParams, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.chooseParams = chooseParams;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {

        try {
            // Unchecked cast: an item that is not a map throws here, and the catch below leaves
            // the row partly filled.
            Map<String, String> map = (Map<String, String>) o;
            String firstLineShowValue = map.get(chooseParams.getFirstLine());
            TextView tv_first = helper.getView(R.id.tv_first);
            tv_first.setText(firstLineShowValue);

            helper.setText(R.id.tv_second, map.get(chooseParams.getSecondLine()));

            // When single-column mode is "1", the second line is hidden and the first line's text
            // is centred.
            if ("1".equals(chooseParams.getSingleColumns())) {
                helper.setGone(R.id.tv_second, false);
                tv_first.setGravity(Gravity.CENTER);
            }

        } catch (Exception e) {
            // Any failure while binding is only printed, so the list keeps scrolling.
            e.printStackTrace();
        }
    }
}
