/*
 * Shows a four-page onboarding pager after onCreate seeds preferences with default region and
 * location values. A skip label sits over the pages and is hidden on the last page. Skip, the last
 * page's button and the pager's next callback all lead to goToQuestionnaire, which stores a
 * version code, opens the questionnaire and closes this screen.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.widget.GuideView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements GuideView.OnNextBtnClickLister,
        View.OnClickListener, GuideView.OnPageChangeListener {

    /**
     * The order pages are added here is the pager order; onPageSelected treats the last index as
     * the final page.
     */
    List<View> guideViews = new ArrayList<>();
    private GuideView guideView;

    private TextView skipView;
    private View page1, page2, page3, page4;


    /**
     * Records 304 under native_version_code before leaving. The slide animation is set after
     * startActivity and finish so it applies to this switch.
     */
    private void goToQuestionnaire() {
        SPUtils.put("native_version_code", 304);
        startActivity(new Intent(this, QuestionnaireActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    private void applySkipMargin() {
        // The 25 dp right margin is converted to px with the full screen density, so at density
        // 2.75 it becomes 68 px.
        float px = this.getResources().getDisplayMetrics().density;
        View skipView = findViewById(R.id.tv_skip);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) skipView.getLayoutParams();
        // The top margin clears the notch height held on the application.
        ll.setMargins(0, CtyApplication.displayNotchHeight, (int) (px * 25), 0);
        skipView.setLayoutParams(ll);
    }

    @Override
    protected void initView() {
        guideView = findViewById(R.id.guide_view);
        skipView = findViewById(R.id.tv_skip);
        page1 = getLayoutInflater().inflate(R.layout.guide_page_1, null);
        page2 = getLayoutInflater().inflate(R.layout.guide_page_2, null);
        page3 = getLayoutInflater().inflate(R.layout.guide_page_3, null);
        page4 = getLayoutInflater().inflate(R.layout.guide_page_4, null);
        // Only the fourth page gets a click handler, for its experience button, which leads to the
        // same exit as skip.
        page4.findViewById(R.id.tv_experience).setOnClickListener(this);
        applySkipMargin();
    }

    @Override
    protected void doBusiness() {
        skipView.setOnClickListener(this);
        guideViews.add(page1);
        guideViews.add(page2);
        guideViews.add(page3);
        guideViews.add(page4);
        guideView.setViews(guideViews);
        guideView.setOnNextBtnClickLister(this);
        guideView.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Serves both the skip label and the last page's button; the fast-click check stops a
        // double tap from starting the questionnaire twice.
        if (CommonUtils.isNotFastClick()) {
            goToQuestionnaire();
        }
    }

    @Override
    public void onClickNext() {
        // The pager's next callback exits without the fast-click check.
        goToQuestionnaire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "引导页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "引导页");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks first install as done and writes the default area ids, coordinates and place
        // names.
        SPUtils.put("isFirstInstall", false);
        SPUtils.put("new_guideline", true);
        SPUtils.put("showSystemNotice", false);
        SPUtils.put("areaId", "420000000000");
        SPUtils.put("city_areaId", "420000000000");
        //默认湖北省经纬度
        SPUtils.put("lat", "30.5523430000");
        SPUtils.put("lng", "114.3480180000");
        SPUtils.put("town", "湖北省");
        SPUtils.put("city", "湖北省");
        // Only when no location is held in memory does this write a JSON object with state 1 to
        // preferences and to the application field, so an existing location is kept.
        boolean isnotLocation = TextUtils.isEmpty(CtyApplication.locationInfo);
        if (isnotLocation) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", 1);
                SPUtils.put("location", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CtyApplication.locationInfo = jsonObject.toString();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onPageSelected(int position) {
        // Hides skip on the last page, where the experience button takes its place.
        if (position == guideViews.size() - 1) {
            skipView.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.VISIBLE);
        }
    }
}
