/*
 * Lets the user pick an entry and one of its children from the city.json asset on two linked
 * wheels in a bottom-anchored dialog. init stores the context and default labels and parses the
 * asset into cityList and the parallel cities array. showCityPicker then builds the dialog and
 * fills the first wheel, while updateCities fills the second from the selected entry's children.
 * onChanged reruns updateCities whenever the first wheel moves.
 */
package cn.elnora.hbzw.widget.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.model.CityInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.widget.citypickerview.wheel.OnWheelChangedListener;
import cn.elnora.hbzw.widget.citypickerview.wheel.WheelView;
import cn.elnora.hbzw.widget.citypickerview.wheel.adapters.AbstractWheelTextAdapter;
import cn.elnora.hbzw.widget.citypickerview.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

public class CityPickerView implements OnWheelChangedListener {
    private Context context;
    private View popView;
    private Dialog dialog;

    private WheelView mWlCities;
    private WheelView mWlDistricts;

    public interface OnCitySelectedListener {
        void onSelected(CityInfo city, CityInfo district);
    }

    private OnCitySelectedListener onCitySelectedListener;
    /**
     * Substrings searched for in the labels to pick the starting wheel positions; init(Context)
     * reuses these values.
     */
    private String defaultCity = "湖北省";
    private String defaultDistrict = "湖北省";

    private List<CityInfo> cityList;
    /**
     * Labels of cityList's top-level entries in the same order, so first-wheel index i is
     * cityList.get(i); left null when parsing yields nothing.
     */
    private String cities[];

    private void initCityPickerPopWindow() {
        // 引入窗口配置文件
        popView = LayoutInflater.from(context).inflate(R.layout.pop_city_picker, null);
        mWlCities = popView.findViewById(R.id.wl_city);// 城市
        mWlDistricts = popView.findViewById(R.id.wl_district);// 县城
        RelativeLayout relativeLayout = popView.findViewById(R.id.rl_title);
        TextView tv_confirm = popView.findViewById(R.id.tv_confirm);
        TextView tv_title = popView.findViewById(R.id.tv_title);
        TextView tv_cancel = popView.findViewById(R.id.tv_cancel);

        // 对话框
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // 获取屏幕尺寸
        int mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Full screen width, with height wrapping the content, so the sheet spans the screen.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(popView, layoutParams);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        }
        // Both wheels report to onChanged, which only reacts to the first one.
        mWlCities.addChangingListener(this);
        mWlDistricts.addChangingListener(this);

        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions index straight into the tree: the first into cityList, the
                // second into that entry's children, which updateCities keeps in step. A listener
                // must be set beforehand.
                CityInfo city = cityList.get(mWlCities.getCurrentItem());
                CityInfo district = cityList.get(mWlCities.getCurrentItem()).getChildren().get(mWlDistricts.getCurrentItem());
                onCitySelectedListener.onSelected(city, district);
                dialog.dismiss();
            }
        });

        // Runs last, once the wheels exist, to fill both of them.
        setUpData();
    }


    private void initData() {
        // Called from init, so the asset is read and parsed once per init, not once per dialog.
        String jsonData = CommonUtils.getJsonFromAssets(context, "city.json");
        cityList = GsonUtils.jsonToList(jsonData, CityInfo.class);

        if (null != cityList && cityList.size() > 0) {
            cities = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                CityInfo city = cityList.get(i);
                cities[i] = city.getText();
            }
        }
    }

    private void setUpData() {
        // Stays -1 when no label matches, leaving the first wheel at its current item. With labels
        // {"Alpha","Beta North"} and defaultCity "Beta", the loop stops at index 1.
        int city_position = -1;
        if (null != cities && cities.length > 0) {
            // 设置当前的城市
            for (int i = 0, total = cities.length; i < total; i++) {
                if (cities[i].contains(defaultCity)) {
                    city_position = i;
                    break;
                }
            }
        }

        AbstractWheelTextAdapter cityAdapter = new ArrayWheelAdapter<>(context, cities);
        mWlCities.setViewAdapter(cityAdapter);
        cityAdapter.setItemResource(R.layout.default_item_city);
        cityAdapter.setItemTextResource(R.id.default_item_city_name_tv);
        if (-1 != city_position) {
            mWlCities.setCurrentItem(city_position);
        }
        // Fills the second wheel for whichever first entry is now selected.
        updateCities();
    }

    /**
     * Rebuilds the second wheel's adapter from the children of the entry at the first wheel's
     * position; an entry with no children gives an empty wheel.
     */
    private void updateCities() {
        int pCurrent = mWlCities.getCurrentItem();
        List<CityInfo> children = cityList.get(pCurrent).getChildren();
        String[] areas = new String[children.size()];
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                areas[i] = children.get(i).getText();
            }
        }

        int district_position = -1;
        if (areas.length > 0) {
            // 设置当前的区县
            for (int i = 0, total = areas.length; i < total; i++) {
                if (areas[i].contains(defaultDistrict)) {
                    district_position = i;
                    break;
                }
            }
        }

        AbstractWheelTextAdapter districtAdapter = new ArrayWheelAdapter<>(this.context, areas);
        districtAdapter.setItemResource(R.layout.default_item_district);
        districtAdapter.setItemTextResource(R.id.default_item_district_name_tv);
        mWlDistricts.setViewAdapter(districtAdapter);
        // With no match the position resets to 0, so an index from the previous entry's longer
        // list is not carried over.
        if (-1 != district_position) {
            mWlDistricts.setCurrentItem(district_position);
        } else {
            mWlDistricts.setCurrentItem(0);
        }
    }

    public void init(Context mContext) {
        init(mContext, defaultCity, defaultDistrict);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWlCities) {
            updateCities();
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    /**
     * Requires init first for the context and labels; each call inflates the views and creates a
     * new dialog.
     */
    public void showCityPicker() {
        initCityPickerPopWindow();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * New defaults only take effect when the picker is next built by showCityPicker.
     */
    public void init(Context mContext, String defaultCity, String defaultDistrict) {
        this.context = mContext;
        this.defaultCity = defaultCity;
        this.defaultDistrict = defaultDistrict;
        initData();
    }
}
