/*
 * Shows a dialog that fills a fixed layout with one service's name, user count, score,
 * description, area and provider text, and offers three share tiles and a close icon. The
 * constructor sets the content view, then finds the views, then fills them. Tapping a share tile
 * dismisses the dialog and builds a ShareInfo from the same service, with a type code picked by
 * the tile, which it passes to ShareUtils.
 */
package cn.elnora.hbzw.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.ShareInfo;
import cn.elnora.hbzw.utils.ShareUtils;

public class ServiceShareDialog extends Dialog implements View.OnClickListener {

    private ServiceItemBean serviceItemBean;

    private TextView mTvServiceName;
    private TextView mTvUserNum;
    private TextView mTvGrade;
    private TextView mTvServiceDescription;
    private TextView mTvCityName;
    private TextView mTvBureausName;
    private Context context;

    public ServiceShareDialog(Context context, ServiceItemBean serviceItemBean) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_service_share);
        this.context = context;
        this.serviceItemBean = serviceItemBean;
        // initView must run before initData because initData writes to the fields that initView
        // assigns. Both need setContentView to have run first so that findViewById can find the
        // views.
        initView();
        initData();

    }

    private void initData() {
        mTvServiceName.setText(serviceItemBean.getServiceName());
        String totalRecords = serviceItemBean.getTotalRecords();
        // A null or empty count or score leaves whatever text the layout already holds in that
        // view.
        if (!TextUtils.isEmpty(totalRecords)){
            mTvUserNum.setText(totalRecords);
        }
        String comprehensiveScore = serviceItemBean.getComprehensiveScore();
        if (!TextUtils.isEmpty(comprehensiveScore)){
            mTvGrade.setText(comprehensiveScore);
        }
        mTvServiceDescription.setText(serviceItemBean.getServiceIntro());
        mTvCityName.setText(serviceItemBean.getAreaName());
        // Two fixed phrases are removed from the provider text before it is shown. String.replace
        // drops every occurrence of a phrase, not just the first.
        String serviceMain = serviceItemBean.getServiceMain();
        // 本服务由
        if (serviceMain.contains("本服务由")){
            serviceMain = serviceMain.replace("本服务由","");
        }
        // 提供
        if (serviceMain.contains("提供")){
            serviceMain = serviceMain.replace("提供","");
        }
        mTvBureausName.setText(serviceMain);
    }

    private void initView() {
        mTvServiceName = findViewById(R.id.tv_service_name);
        mTvUserNum = findViewById(R.id.tv_user_num);
        mTvGrade = findViewById(R.id.tv_grade);
        mTvServiceDescription = findViewById(R.id.tv_service_description);
        mTvCityName = findViewById(R.id.tv_city_name);
        mTvBureausName = findViewById(R.id.tv_bureaus_name);

        findViewById(R.id.ll_share_moment).setOnClickListener(this);
        findViewById(R.id.ll_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_share_weibo).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The three tile ids map to share type codes 2, 3 and 4. The close icon only dismisses the
        // dialog.
        switch (v.getId()) {
            case R.id.ll_share_weixin:
                gotoShare(2);
                break;
            case R.id.ll_share_moment:
                gotoShare(3);
                break;
            case R.id.ll_share_weibo:
                gotoShare(4);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }

    }

    private void gotoShare(int type) {
        // The dialog is closed before the ShareInfo is built, so it is gone whatever the share
        // call then does.
        this.dismiss();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareType(type);
        shareInfo.setShareTitle(serviceItemBean.getServiceName());
        shareInfo.setShareSummary(serviceItemBean.getServiceIntro());
        // The image and link point to a fixed server, and the link carries this service's id as
        // its serviceId query parameter.
        shareInfo.setShareImage("http://share-server.example:8050/group2/M00/00/36/wKhN1FvWpS2AbujWAAAr4xc13l0809.jpg");
        shareInfo.setShareUrl("http://share-server.example:8050/static/share/sure_share.html?serviceId="
                + serviceItemBean.getServiceId());
        ShareUtils shareUtils = new ShareUtils(null, shareInfo);
        shareUtils.share(shareInfo);

    }
}
