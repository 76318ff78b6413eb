/*
 * Binds service cards, each with a name, an icon loaded by Glide and an optional description line.
 * One RequestOptions, created in the constructor with a placeholder and centre crop, is reused for
 * every row. Relative icon paths get the same fixed server prefix as the other service lists.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ServiceItemBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHandyServiceAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {
    /**
     * Shared by all binds and built once, so rows do not each allocate their own options.
     */
    private RequestOptions requestOptions;

    public NewHandyServiceAdapter(@LayoutRes int layoutResId, @Nullable List<ServiceItemBean> data) {
        super(layoutResId, data);
        requestOptions = new RequestOptions().placeholder(R.drawable.gray_old_background);
        requestOptions.centerCrop();
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        helper.setText(R.id.item_qusetionnaire_tv, item.getName());
        ImageView iv = helper.getView(R.id.item_qusetionnaire_img);
        //加载图片
        String typeImg = item.getTypeImg();
        // Only paths not starting with "http" or "data" are prefixed; empty or null values go to
        // Glide as they are.
        if (!TextUtils.isEmpty(typeImg) && !typeImg.startsWith("http") && !typeImg.startsWith("data")) {
            typeImg = "http://files.example:8050" + typeImg;
        }
        RequestBuilder<Drawable> jsb = Glide.with(mContext).load(typeImg);
        jsb.apply(requestOptions);
        jsb.into(iv);
        String description = item.getDescription();
        TextView textView = helper.getView(R.id.item_qusetionnaire_tv_two);
        // An empty or null description hides the line. The else branch makes it visible again,
        // which a reused row needs if an earlier item hid it.
        if (TextUtils.isEmpty(description)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(description);
            textView.setVisibility(View.VISIBLE);
        }
    }

}
