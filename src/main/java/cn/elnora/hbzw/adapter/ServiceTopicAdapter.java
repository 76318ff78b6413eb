/*
 * Binds each topic to a card in the horizontal list: Glide loads the topic image with a shared
 * placeholder and center crop, and the title fills the text view.
 */
package cn.elnora.hbzw.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.NewHomeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页"主题专区"横向列表：专题图片与标题
 */
public class ServiceTopicAdapter extends BaseQuickAdapter<NewHomeBean.ServiceTopicDataBean, BaseViewHolder> {

    private RequestOptions requestOptions;

    public ServiceTopicAdapter(@LayoutRes int layoutResId, @Nullable List<NewHomeBean.ServiceTopicDataBean> data) {
        super(layoutResId, data);
        requestOptions = new RequestOptions().placeholder(R.drawable.gray_old_background);
        // One options object serves all rows and is created with the adapter.
        requestOptions.centerCrop();
    }

    @Override
    protected void convert(BaseViewHolder helper, NewHomeBean.ServiceTopicDataBean item) {
        ImageView iv = helper.getView(R.id.iv_topic_img);
        String img = item.getImg();
        if (!TextUtils.isEmpty(img) && !img.startsWith("http") && !img.startsWith("data")) {
            // Relative paths get the file server prefix; values starting with "http" (https
            // included) or "data" stay as they are, and null or empty values go to Glide
            // unchanged.
            img = "http://files.example:8050" + img;
        }
        RequestBuilder<Drawable> jsb = Glide.with(mContext).load(img);
        jsb.apply(requestOptions);
        jsb.into(iv);
        helper.setText(R.id.tv_topic_title, item.getTitle());
    }
}
