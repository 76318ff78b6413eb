/*
 * Shows a bottom-sheet dialog in which the user walks down a five-level area tree (province, city,
 * county, street, community) that setData supplies as nested AreaInfo lists. Picking a row in the
 * single shared ListView finds that row's children by matching its text, turns them into model
 * objects and posts them to the handler. The handler then swaps in the next level's adapter and
 * advances tabIndex, or calls callbackInternal when that level has no children. The tab row lets
 * the user jump back to any filled level, and onItemClick clears every list, index and selection
 * below the level just picked. Results leave through OnDialogButtonClickListener: the confirm
 * button, an automatic report in "all" mode, or a cancel that the dismiss listener also raises
 * when no button was used.
 */
package cn.elnora.hbzw.widget.addresspicker;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.widget.addresspicker.model.AreaInfo;
import cn.elnora.hbzw.widget.addresspicker.model.City;
import cn.elnora.hbzw.widget.addresspicker.model.Community;
import cn.elnora.hbzw.widget.addresspicker.model.County;
import cn.elnora.hbzw.widget.addresspicker.model.Province;
import cn.elnora.hbzw.widget.addresspicker.model.Street;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器
 */

public class AddressPickerDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    /* 未选择任何一项时的索引值 */
    private static final int INDEX_INVALID = -1;

    /********** 省、市、区/县、街道、小区 页签对应的索引 **********/

    private static final int INDEX_TAB_PROVINCE = 0;
    private static final int INDEX_TAB_CITY = 1;
    private static final int INDEX_TAB_COUNTY = 2;
    private static final int INDEX_TAB_STREET = 3;
    /**
     * Tab indices run 0 to 4 in the order of the tree's depth; tabIndex holds one of them and the
     * switches in onItemClick and updateIndicator branch on it.
     */
    private static final int INDEX_TAB_COMMUNITY = 4;

    /********** 加载省、市、区/县、街道、小区列表的消息 **********/

    private static final int WHAT_PROVINCES_PROVIDED = 0;
    private static final int WHAT_CITIES_PROVIDED = 1;
    private static final int WHAT_COUNTIES_PROVIDED = 2;
    private static final int WHAT_STREETS_PROVIDED = 3;
    /**
     * Message codes match the tab indices one to one, so each message fills exactly the list of
     * the tab with the same number.
     */
    private static final int WHAT_COMMUNITIES_PROVIDED = 4;

    /**
     * Root of the inflated layout; updateIndicator posts to it so the indicator animation runs
     * once the tabs have been laid out.
     */
    private View view;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private ListView listView;
    /**
     * Made visible by every retrieve method and hidden again by updateProgressVisibility once the
     * adapter the ListView is showing has rows.
     */
    private ProgressBar progressBar;
    /**
     * Its X position and width are animated by buildIndicatorAnimatorTowards so that it sits under
     * the current tab.
     */
    private View mIndicator; //导航指示器
    private LinearLayout mLayoutTab; //上方导航
    private TextView mTvProvinceTab; //省份
    private TextView mTvCityTab; //城市
    private TextView mTvCountyTab; //区县
    private TextView mTvStreetTab; //街道
    private TextView mTvCommunityTab; //小区
    private TextView mTvTitle; //标题
    /**
     * True once a confirm or cancel has been reported; the dismiss listener reads it to skip the
     * cancel callback and then clears it.
     */
    private boolean clickConfirm;

    private Dialog dialog;

    private Context context;
    private Display display;
    /**
     * Only the value "all" changes behaviour: it hides the confirm button and makes
     * callbackInternal report the pick to the listener.
     */
    private String type;

    /**
     * Top level of the tree as passed to setData; getProvinceList reads it by position and
     * getCityList searches it by text.
     */
    private List<AreaInfo> areaInfos;
    /**
     * Children of the last province whose text matched in getCityList and which had children.
     * getCountyList searches this list, so it must be filled before any city can be expanded.
     */
    private List<AreaInfo> rawCities;
    /**
     * Set by getCountyList in the same way and searched by getStreetList.
     */
    private List<AreaInfo> rawCounties;
    /**
     * Set by getStreetList and searched by getCommunityList.
     */
    private List<AreaInfo> rawStreets;

    /**
     * The five adapters are created once in initAdapters and read the list fields below directly,
     * so calling notifyDataSetChanged after one of those lists is replaced or nulled is enough to
     * refresh the matching adapter.
     */
    private ProvinceAdapter provinceAdapter; //省份、城市、区县、街道、小区 适配器
    private CityAdapter cityAdapter;
    private CountyAdapter countyAdapter;
    private StreetAdapter streetAdapter;
    private CommunityAdapter communityAdapter;

    /**
     * The converted lists for each level. A null list means the level was cleared by a higher pick
     * or has not been loaded yet; the adapters then report zero rows and updateTabsVisibility
     * hides the tab.
     */
    private List<Province> provinces; //省份、城市、区县、街道、小区 列表
    private List<City> cities;
    private List<County> counties;
    private List<Street> streets;
    private List<Community> communities;

    /**
     * The objects picked so far. Confirm replaces any null among them with an empty model object
     * before reporting, so the listener never receives null.
     */
    private Province province; //省份、城市、区县、街道 小区
    private City city;
    private County county;
    private Street street;
    private Community community;

    private int tabIndex = INDEX_TAB_PROVINCE; //tab索引
    /**
     * Positions of the picked rows within their level's list, or INDEX_INVALID (-1).
     * callbackInternal rebuilds the selection from these, and the adapters use them to mark the
     * picked row.
     */
    private int provinceIndex = INDEX_INVALID; //省份、城市、区县、街道、小区 索引
    private int cityIndex = INDEX_INVALID;
    private int countyIndex = INDEX_INVALID;
    private int streetIndex = INDEX_INVALID;
    private int communityIndex = INDEX_INVALID;

    /**
     * These hold color resource IDs rather than color values, and tab coloring is skipped while
     * either one is still 0.
     */
    private int selectedColor; //选中颜色
    private int unSelectedColor; //默认颜色

    /**
     * When this is null, the cancel and confirm buttons do nothing and no result or cancel is ever
     * reported.
     */
    private OnDialogButtonClickListener onDialogButtonClickListener;

    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that builds the dialog,
     * so the dialog must be created on a thread that has one (normally the UI thread). Because
     * sendMessage only queues the message, each retrieve call returns before its list is applied.
     * This is why onItemClick can null the lower lists after calling retrieve without losing the
     * new data.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PROVINCES_PROVIDED:
                    // Sets the adapter without an emptiness check. setData ignores empty input, so
                    // this list has at least one entry.
                    provinces = (List<Province>) msg.obj;
                    provinceAdapter.notifyDataSetChanged();
                    listView.setAdapter(provinceAdapter);
                    break;
                case WHAT_CITIES_PROVIDED:
                    cities = (List<City>) msg.obj;
                    cityAdapter.notifyDataSetChanged();
                    // The adapter is notified before the emptiness check so any stale rows
                    // disappear. A non-empty list makes the city tab current; an empty one leaves
                    // the province list showing and ends the walk through callbackInternal.
                    // Example: picking a province with no children posts an empty list, so only
                    // the province is reported.
                    if (null != cities && cities.size() > 0) {
                        listView.setAdapter(cityAdapter);
                        tabIndex = INDEX_TAB_CITY;
                    } else {
                        // 已经不能再进一步了
                        callbackInternal();
                    }
                    break;
                case WHAT_COUNTIES_PROVIDED:
                    counties = (List<County>) msg.obj;
                    countyAdapter.notifyDataSetChanged();
                    if (null != counties && counties.size() > 0) {
                        listView.setAdapter(countyAdapter);
                        tabIndex = INDEX_TAB_COUNTY;
                    } else {
                        // 已经不能再进一步了
                        callbackInternal();
                    }
                    break;
                case WHAT_STREETS_PROVIDED:
                    streets = (List<Street>) msg.obj;
                    streetAdapter.notifyDataSetChanged();
                    if (null != streets && streets.size() > 0) {
                        listView.setAdapter(streetAdapter);
                        tabIndex = INDEX_TAB_STREET;
                    } else {
                        // 已经不能再进一步了
                        callbackInternal();
                    }
                    break;
                case WHAT_COMMUNITIES_PROVIDED:
                    communities = (List<Community>) msg.obj;
                    communityAdapter.notifyDataSetChanged();
                    if (null != communities && communities.size() > 0) {
                        listView.setAdapter(communityAdapter);
                        tabIndex = INDEX_TAB_COMMUNITY;
                    } else {
                        // 已经不能再进一步了
                        callbackInternal();
                    }
                    break;
            }
            // Runs after every message, even when callbackInternal has already dismissed the
            // dialog, so the tab row, progress bar and indicator always reflect the latest
            // tabIndex and lists.
            updateTabsVisibility();
            updateProgressVisibility();
            updateIndicator();
            // Returning true marks the message as handled by this callback.
            return true;
        }
    });


    /**
     * Builds the views and the dialog first; nothing is listed until setData supplies the tree.
     * The display is stored first because initView sizes the window from it.
     */
    public AddressPickerDialog(Context context) {
        this.context = context;
        // The default display's size is used in initView to give the window the full screen width
        // and half its height.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        initView();
        initAdapters();
    }

    @Override
    public void onClick(View view) {
        // The cancel and confirm buttons share this listener, and the two are told apart by view
        // ID. The tab TextViews have their own listeners.
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            if (onDialogButtonClickListener != null) {
                onDialogButtonClickListener.onClickCancel();
                // Setting the flag after reporting cancel stops the dismiss listener from
                // reporting cancel a second time for the same close.
                clickConfirm = true;
                dialog.dismiss();
            }
        } else if (id == R.id.tv_confirm) {
            if (onDialogButtonClickListener != null) {
                // Fills each level that was never reached with an empty model object. Example:
                // confirming after picking only a province and a city passes new County(), new
                // Street() and new Community() for the other three.
                if (province == null) {
                    province = new Province();
                }
                if (city == null) {
                    city = new City();
                }
                if (county == null) {
                    county = new County();
                }
                if (street == null) {
                    street = new Street();
                }
                if (community == null) {
                    community = new Community();
                }
                // Set before the listener is called, so the dismiss that follows does not also
                // raise onClickCancel.
                clickConfirm = true;
                onDialogButtonClickListener.onClickConfirm(province, city, county, street, community);
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row click always belongs to the level whose adapter is showing, and tabIndex names
        // that level because the handler and the tab listeners set both together.
        switch (tabIndex) {
            case INDEX_TAB_PROVINCE:
                // getItem reads the current provinces list, and position comes from that same
                // adapter.
                province = provinceAdapter.getItem(position);
                mTvProvinceTab.setText(province.text);
                mTvCityTab.setText("请选择");
                mTvCountyTab.setText("请选择");
                mTvStreetTab.setText("请选择");
                mTvCommunityTab.setText("请选择");
                // Only queues the city list. The nulling of cities and the levels below, which
                // follows, runs before the handler applies the new list, so the new list survives
                // it.
                retrieveCitiesWith(province.text);
                city = null;
                county = null;
                street = null;
                community = null;
                cities = null;
                counties = null;
                streets = null;
                communities = null;
                // Each adapter below the picked level is refreshed so it reports zero rows now
                // that its list is null.
                cityAdapter.notifyDataSetChanged();
                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                communityAdapter.notifyDataSetChanged();
                // The index is set after the retrieve call but before the queued message is
                // handled, so callbackInternal in the handler sees the new province when the city
                // list is empty.
                provinceIndex = position;

                cityIndex = INDEX_INVALID;
                countyIndex = INDEX_INVALID;
                streetIndex = INDEX_INVALID;
                communityIndex = INDEX_INVALID;
                // Redraws the province list so the highlight moves to the newly picked row.
                provinceAdapter.notifyDataSetChanged();
                break;
            case INDEX_TAB_CITY:
                // Same sequence as for a province, one level down: record the city, reset the
                // labels below, queue the county lookup, then clear every lower list, selection
                // and index.
                city = cityAdapter.getItem(position);
                mTvCityTab.setText(city.text);
                mTvCountyTab.setText("请选择");
                mTvStreetTab.setText("请选择");
                mTvCommunityTab.setText("请选择");
                // Works through rawCities, which the province pick that opened this tab filled.
                retrieveCountiesWith(city.text);
                county = null;
                street = null;
                community = null;
                counties = null;
                streets = null;
                communities = null;
                countyAdapter.notifyDataSetChanged();
                streetAdapter.notifyDataSetChanged();
                communityAdapter.notifyDataSetChanged();
                cityIndex = position;

                countyIndex = INDEX_INVALID;
                streetIndex = INDEX_INVALID;
                communityIndex = INDEX_INVALID;
                cityAdapter.notifyDataSetChanged();
                break;
            case INDEX_TAB_COUNTY:
                // Picking a county queues the street lookup and clears the street and community
                // levels.
                county = countyAdapter.getItem(position);
                mTvCountyTab.setText(county.text);
                mTvStreetTab.setText("请选择");
                mTvCommunityTab.setText("请选择");
                retrieveStreetsWith(county.text);
                street = null;
                community = null;
                streets = null;
                communities = null;

                streetAdapter.notifyDataSetChanged();
                communityAdapter.notifyDataSetChanged();
                countyIndex = position;

                streetIndex = INDEX_INVALID;
                communityIndex = INDEX_INVALID;
                countyAdapter.notifyDataSetChanged();
                break;
            case INDEX_TAB_STREET:
                // Picking a street queues the community lookup and clears the community level
                // only.
                street = streetAdapter.getItem(position);
                mTvStreetTab.setText(street.text);
                mTvCommunityTab.setText("请选择");
                retrieveCommunitiesWith(street.text);
                community = null;
                communities = null;

                communityAdapter.notifyDataSetChanged();
                streetIndex = position;

                communityIndex = INDEX_INVALID;
                streetAdapter.notifyDataSetChanged();
                break;
            case INDEX_TAB_COMMUNITY:
                community = communityAdapter.getItem(position);
                // Community is the last level: no lookup follows. In "all" mode the pick is
                // reported through callbackInternal, otherwise by the confirm button.
                mTvCommunityTab.setText(community.text);

                // Kept as a position as well as an object, because callbackInternal reads the
                // selection back from the indices.
                communityIndex = position;
                communityAdapter.notifyDataSetChanged();
                // In "all" mode this reports the full selection and closes the dialog; otherwise
                // it only rewrites the selected fields from the indices, and the user still has to
                // press confirm.
                callbackInternal();
                break;
            default:
                break;
        }
    }

    /************************************* api ******************************************/
    public void setBackgroundColor(int resId) {
        // Takes a color resource ID, which is resolved through the context, and colors the tab row
        // only.
        mLayoutTab.setBackgroundColor(context.getResources().getColor(resId));
    }

    /**
     * A null or empty tree is ignored, so the dialog stays empty and the previous data, if any, is
     * kept. Otherwise the province list is queued and the indicator moves to the province tab.
     */
    public void setData(List<AreaInfo> info) {
        if (info == null || info.size() == 0)
            return;
        this.areaInfos = info;
        retrieveProvinces();
        updateIndicator();
    }

    public void setIndicatorBackgroundColor(int resId) {
        mIndicator.setBackgroundColor(context.getResources().getColor(resId));
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setIndicatorBackgroundColor(String colorString) {
        mIndicator.setBackgroundColor(Color.parseColor(colorString));
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    /**
     * Expects a color resource ID, because updateTabTextColor resolves it with getColor. Tab
     * colors change only once both this and the unselected color are non-zero.
     */
    public void setTextSelectedColor(int resId) {
        this.selectedColor = resId;
    }

    /**
     * The size is applied to the five tab labels only; list rows keep the size set in their own
     * layout.
     */
    public void setTextSize(float size) {
        mTvProvinceTab.setTextSize(size);
        mTvCityTab.setTextSize(size);
        mTvCountyTab.setTextSize(size);
        mTvStreetTab.setTextSize(size);
        mTvCommunityTab.setTextSize(size);
    }

    /**
     * Color resource ID as well, and updateTabTextColor gives it to the tab that is current.
     */
    public void setTextUnSelectedColor(int resId) {
        this.unSelectedColor = resId;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Call this before the user starts picking: callbackInternal checks type each time it runs,
     * and the confirm button is hidden only when the type is "all".
     */
    public void setType(String type) {
        this.type = type;
        mTvConfirm.setVisibility("all".equals(type) ? View.GONE : View.VISIBLE);
    }

    /**
     * Guarded so that a repeated call on a visible dialog does nothing.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * A dismiss from here still goes through the dismiss listener, which reports cancel unless a
     * button already reported a result.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /********************************* private **************************************/

    //回调
    private void callbackInternal() {
        // Each level is read back from its list and index, and becomes null if the list was
        // cleared or nothing is picked. Example: provinceIndex 2, cityIndex 0 and an empty county
        // list give provinces[2], cities[0] and null for county, street and community.
        final Province province = (null == provinces || provinceIndex == INDEX_INVALID) ? null : provinces.get(provinceIndex);
        final City city = (null == cities || cityIndex == INDEX_INVALID) ? null : cities.get(cityIndex);
        final County county = (null == counties || countyIndex == INDEX_INVALID) ? null : counties.get(countyIndex);
        final Street street = (null == streets || streetIndex == INDEX_INVALID) ? null : streets.get(streetIndex);
        final Community community = (null == communities || communityIndex == INDEX_INVALID) ? null : communities.get(communityIndex);

        // The selected fields are overwritten in every mode, so a later confirm reports exactly
        // what the indices describe.
        this.province = province;
        this.city = city;
        this.county = county;
        this.street = street;
        this.community = community;
        // Only "all" mode with a listener reports from here; in any other mode the method ends
        // after syncing the fields.
        if ("all".equals(type) && onDialogButtonClickListener != null) {
            if (this.province == null) {
                this.province = new Province();
            }
            if (this.city == null) {
                this.city = new City();
            }
            if (this.county == null) {
                this.county = new County();
            }
            if (this.street == null) {
                this.street = new Street();
            }
            if (this.community == null) {
                this.community = new Community();
            }
            // Setting the flag first keeps the dismiss listener from turning this result into a
            // cancel.
            clickConfirm = true;
            // 已经不能再进一步了，默认输出
            onDialogButtonClickListener.onClickConfirm(this.province, this.city, this.county, this.street, this.community);
            dialog.dismiss();
        }
    }

    //初始化视图
    private void initView() {
        // Inflated with no parent because it becomes the dialog's content view below.
        view = LayoutInflater.from(context).inflate(R.layout.widget_address_picker, null);
        view.findViewById(R.id.ll_address_picker).setBackgroundColor(Color.parseColor("#ffffff"));
        progressBar = view.findViewById(R.id.progressBar);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        listView = view.findViewById(R.id.listView);
        mIndicator = view.findViewById(R.id.indicator);
        mLayoutTab = view.findViewById(R.id.layout_tab);
        mTvProvinceTab = view.findViewById(R.id.tv_province_tab);
        mTvCityTab = view.findViewById(R.id.tv_city_tab);
        mTvCountyTab = view.findViewById(R.id.tv_county_tab);
        mTvStreetTab = view.findViewById(R.id.tv_street_tab);
        mTvCommunityTab = view.findViewById(R.id.tv_community_tab);
        mTvProvinceTab.setOnClickListener(new OnProvinceTabClickListener());
        mTvCityTab.setOnClickListener(new OnCityTabClickListener());
        mTvCountyTab.setOnClickListener(new onCountyTabClickListener());
        mTvStreetTab.setOnClickListener(new OnStreetTabClickListener());
        mTvCommunityTab.setOnClickListener(new OnCommunityTabClickListener());
        listView.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        // 设置弹窗样式
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The window is given the full display width and half its height, then anchored to the
            // bottom with zero offsets, so it opens as a bottom sheet.
            dialogWindow.setLayout(display.getWidth(), display.getHeight() / 2);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.gravity = Gravity.BOTTOM; //显示位置
            dialogWindow.setAttributes(lp);
        }
        // Any close that no button reported, such as a close from the dismiss method, raises
        // onClickCancel here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A reset of the flag after each dismiss means every showing starts out reporting
                // cancel by default.
                if (null != onDialogButtonClickListener && !clickConfirm) {
                    onDialogButtonClickListener.onClickCancel();
                }
                clickConfirm = false;
            }
        });
    }

    //初始化适配器
    private void initAdapters() {
        // The adapters need no arguments because they read the dialog's list and index fields
        // directly.
        provinceAdapter = new ProvinceAdapter();
        cityAdapter = new CityAdapter();
        countyAdapter = new CountyAdapter();
        streetAdapter = new StreetAdapter();
        communityAdapter = new CommunityAdapter();
    }


    private void retrieveProvinces() {
        // Shows the spinner before the work is done. The handler hides it through
        // updateProgressVisibility once the ListView's adapter has rows.
        progressBar.setVisibility(View.VISIBLE);
        List<Province> provinces = getProvinceList();
        // The list is built synchronously on the calling thread; only applying it to the views is
        // deferred through the handler.
        handler.sendMessage(Message.obtain(handler, WHAT_PROVINCES_PROVIDED, provinces));
    }

    private void retrieveCitiesWith(String provinceText) {
        progressBar.setVisibility(View.VISIBLE);
        List<City> cities = getCityList(provinceText);
        handler.sendMessage(Message.obtain(handler, WHAT_CITIES_PROVIDED, cities));
    }

    private void retrieveCountiesWith(String cityText) {
        progressBar.setVisibility(View.VISIBLE);
        List<County> counties = getCountyList(cityText);
        handler.sendMessage(Message.obtain(handler, WHAT_COUNTIES_PROVIDED, counties));
    }

    private void retrieveStreetsWith(String countyText) {
        progressBar.setVisibility(View.VISIBLE);
        List<Street> streets = getStreetList(countyText);
        handler.sendMessage(Message.obtain(handler, WHAT_STREETS_PROVIDED, streets));
    }

    private void retrieveCommunitiesWith(String streetText) {
        progressBar.setVisibility(View.VISIBLE);
        List<Community> communities = getCommunityList(streetText);
        handler.sendMessage(Message.obtain(handler, WHAT_COMMUNITIES_PROVIDED, communities));
    }

    //获取省份信息
    private List<Province> getProvinceList() {
        // Converts every top-level entry, keeping the order of areaInfos.
        List<Province> provinces = new ArrayList<>();
        for (int i = 0; i < areaInfos.size(); i++) {
            AreaInfo info = areaInfos.get(i);
            Province province = new Province();
            // The id is the position in areaInfos. The adapters compare ids to find the
            // highlighted row.
            province.id = i;
            // An empty value falls back to the position as a string. Example: the fourth entry
            // with no value gets id 3 and value "3".
            province.value = TextUtils.isEmpty(info.getValue()) ? String.valueOf(i) : info.getValue();
            province.text = info.getText();
            province.grade = info.getGrade();
            provinces.add(province);
        }
        return provinces;
    }

    //获取城市信息
    private List<City> getCityList(String provinceText) {
        // Scans every province whose text equals provinceText. A match that has children fills the
        // list and replaces rawCities; a match without children returns the empty list at once; no
        // match at all returns an empty list and leaves rawCities as it was.
        List<City> cities = new ArrayList<>();
        for (int i = 0; i < areaInfos.size(); i++) {
            AreaInfo info = areaInfos.get(i);
            if (provinceText.equals(info.getText())) {
                List<AreaInfo> list = info.getChildren();
                if (list != null && list.size() != 0) {
                    // Stored so getCountyList can later find the picked city's children without
                    // searching from the top again.
                    rawCities = list;
                    for (int j = 0; j < list.size(); j++) {
                        AreaInfo child = list.get(j);
                        City city = new City();
                        // The id restarts at 0 within each parent's children, so ids are only
                        // distinct inside one child list.
                        city.id = j;
                        city.value = TextUtils.isEmpty(child.getValue()) ? String.valueOf(j) : child.getValue();
                        city.text = child.getText();
                        city.grade = child.getGrade();
                        cities.add(city);
                    }
                } else
                    return cities;
            }
        }
        // An empty result tells the handler the walk ends at the province.
        return cities;
    }

    //获取区县信息
    private List<County> getCountyList(String cityText) {
        // Searches rawCities, so it relies on getCityList having matched the currently picked
        // province first; with rawCities still null the loop throws. Matching, early return and the
        // id/value rules are the same as in getCityList.
        List<County> counties = new ArrayList<>();
        for (int i = 0; i < rawCities.size(); i++) {
            AreaInfo info = rawCities.get(i);
            if (cityText.equals(info.getText())) {
                List<AreaInfo> list = info.getChildren();
                if (list != null && list.size() != 0) {
                    rawCounties = list;
                    for (int j = 0; j < list.size(); j++) {
                        AreaInfo child = list.get(j);
                        County county = new County();
                        county.id = j;
                        county.value = TextUtils.isEmpty(child.getValue()) ? String.valueOf(j) : child.getValue();
                        county.text = child.getText();
                        county.grade = child.getGrade();
                        counties.add(county);
                    }
                } else
                    return counties;
            }
        }
        return counties;
    }

    //获取街道信息
    private List<Street> getStreetList(String countyText) {
        // Same rules as getCountyList, searching rawCounties from the last getCountyList match.
        List<Street> streets = new ArrayList<>();
        for (int i = 0; i < rawCounties.size(); i++) {
            AreaInfo info = rawCounties.get(i);
            if (countyText.equals(info.getText())) {
                List<AreaInfo> list = info.getChildren();
                if (list != null && list.size() != 0) {
                    rawStreets = list;
                    for (int j = 0; j < list.size(); j++) {
                        AreaInfo child = list.get(j);
                        Street street = new Street();
                        street.id = j;
                        street.value = TextUtils.isEmpty(child.getValue()) ? String.valueOf(j) : child.getValue();
                        street.text = child.getText();
                        street.grade = child.getGrade();
                        streets.add(street);
                    }
                } else
                    return streets;
            }
        }
        return streets;
    }

    //获取小区信息
    private List<Community> getCommunityList(String streetText) {
        // Same rules, searching rawStreets. Communities are the last level, so no raw list is kept
        // for them.
        List<Community> communities = new ArrayList<>();
        for (int i = 0; i < rawStreets.size(); i++) {
            AreaInfo info = rawStreets.get(i);
            if (streetText.equals(info.getText())) {
                List<AreaInfo> list = info.getChildren();
                if (list != null && list.size() != 0) {
                    for (int j = 0; j < list.size(); j++) {
                        AreaInfo child = list.get(j);
                        Community community = new Community();
                        community.id = j;
                        community.value = TextUtils.isEmpty(child.getValue()) ? String.valueOf(j) : child.getValue();
                        community.text = child.getText();
                        community.grade = child.getGrade();
                        communities.add(community);
                    }
                } else
                    return communities;
            }
        }
        return communities;
    }

    //创建指示器动画
    private AnimatorSet buildIndicatorAnimatorTowards(final TextView textView) {
        // Animates the View "X" property from the indicator's current position to the target tab's
        // left edge.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mIndicator, "X",
                mIndicator.getX(), textView.getX());
        final ViewGroup.LayoutParams layoutParams = mIndicator.getLayoutParams();
        // The width is animated through the layout params because it is not a view property; each
        // frame sets the params again so a new layout is requested.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(layoutParams.width, textView.getMeasuredWidth());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns an Integer here because the animator came from
                // ValueAnimator.ofInt.
                layoutParams.width = (int) animation.getAnimatedValue();
                mIndicator.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Both animators run together under one interpolator, so the position and the width finish
        // at the same moment.
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(translationXAnimator, widthAnimator);
        return animatorSet;
    }

    //更新tab字体颜色
    private void updateTabTextColor() {
        // Every tab except the current one gets selectedColor, and the current tab gets
        // unSelectedColor. The same rule repeats for each of the five tabs.
        if (tabIndex != INDEX_TAB_PROVINCE) {
            mTvProvinceTab.setTextColor(context.getResources().getColor(selectedColor));
        } else {
            mTvProvinceTab.setTextColor(context.getResources().getColor(unSelectedColor));
        }
        if (tabIndex != INDEX_TAB_CITY) {
            mTvCityTab.setTextColor(context.getResources().getColor(selectedColor));
        } else {
            mTvCityTab.setTextColor(context.getResources().getColor(unSelectedColor));
        }
        if (tabIndex != INDEX_TAB_COUNTY) {
            mTvCountyTab.setTextColor(context.getResources().getColor(selectedColor));
        } else {
            mTvCountyTab.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex != INDEX_TAB_STREET) {
            mTvStreetTab.setTextColor(context.getResources().getColor(selectedColor));
        } else {
            mTvStreetTab.setTextColor(context.getResources().getColor(unSelectedColor));
        }

        if (tabIndex != INDEX_TAB_COMMUNITY) {
            mTvCommunityTab.setTextColor(context.getResources().getColor(selectedColor));
        } else {
            mTvCommunityTab.setTextColor(context.getResources().getColor(unSelectedColor));
        }

    }

    private void updateTabsVisibility() {
        // A tab is visible only while its level's list has entries. Tabs below a fresh pick
        // therefore vanish until their list arrives, and a level with no children never shows.
        mTvProvinceTab.setVisibility(null != provinces && provinces.size() > 0 ? View.VISIBLE : View.GONE);
        mTvCityTab.setVisibility(null != cities && cities.size() > 0 ? View.VISIBLE : View.GONE);
        mTvCountyTab.setVisibility(null != counties && counties.size() > 0 ? View.VISIBLE : View.GONE);
        mTvStreetTab.setVisibility(null != streets && streets.size() > 0 ? View.VISIBLE : View.GONE);
        mTvCommunityTab.setVisibility(null != communities && communities.size() > 0 ? View.VISIBLE : View.GONE);
        // The current tab is disabled, so tapping it again does nothing, while every other visible
        // tab can be tapped to go back.
        mTvProvinceTab.setEnabled(tabIndex != INDEX_TAB_PROVINCE);
        mTvCityTab.setEnabled(tabIndex != INDEX_TAB_CITY);
        mTvCountyTab.setEnabled(tabIndex != INDEX_TAB_COUNTY);
        mTvStreetTab.setEnabled(tabIndex != INDEX_TAB_STREET);
        mTvCommunityTab.setEnabled(tabIndex != INDEX_TAB_COMMUNITY);
        // Both color fields start at 0, so without the two color setters the tab colors from the
        // layout are left alone.
        if (selectedColor != 0 && unSelectedColor != 0)
            updateTabTextColor();
    }

    private void updateProgressVisibility() {
        // Reads whichever adapter the ListView holds at the moment. When a lower level comes back
        // empty, the previous, non-empty adapter is still in place, so the spinner is hidden.
        final int count = listView.getAdapter().getCount();
        progressBar.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    private void updateIndicator() {
        // Posted so it runs after pending layout. The tab may have just become visible, and its
        // getX and getMeasuredWidth are only valid once it has been measured and placed.
        view.post(new Runnable() {
            @Override
            public void run() {
                switch (tabIndex) {
                    case INDEX_TAB_PROVINCE:
                        buildIndicatorAnimatorTowards(mTvProvinceTab).start();
                        break;
                    case INDEX_TAB_CITY:
                        buildIndicatorAnimatorTowards(mTvCityTab).start();
                        break;
                    case INDEX_TAB_COUNTY:
                        buildIndicatorAnimatorTowards(mTvCountyTab).start();
                        break;
                    case INDEX_TAB_STREET:
                        buildIndicatorAnimatorTowards(mTvStreetTab).start();
                        break;
                    case INDEX_TAB_COMMUNITY:
                        buildIndicatorAnimatorTowards(mTvCommunityTab).start();
                        break;
                }
            }
        });

    }

    /********************************* inner class *****************************************/

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while the list is null, which is the state right after a higher level is
            // picked.
            return null == provinces ? 0 : provinces.size();
        }

        @Override
        public Province getItem(int position) {
            // Throws if provinces is null, but a null list reports zero rows, so the ListView
            // never asks for an item then.
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Province item = getItem(position);
            holder.textView.setText(item.text);
            // The row is marked as picked when its id equals the id of the item at provinceIndex.
            // Both come from the same list, so this holds exactly for the picked position.
            final boolean isProvinceMatched = provinceIndex != INDEX_INVALID && provinces.get(provinceIndex).id == item.id;
            // The text and the row root get opposite enabled states, so the layout's state-based
            // drawables can style the picked row differently.
            holder.textView.setEnabled(!isProvinceMatched);
            holder.itemRoot.setEnabled(isProvinceMatched);
            return convertView;
        }

        class Holder {
            View itemRoot;
            TextView textView;
        }
    }

    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == cities ? 0 : cities.size();
        }

        @Override
        public City getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final City item = getItem(position);
            holder.textView.setText(item.text);
            // Same highlight rule as the province adapter, against cityIndex.
            final boolean isMatched = cityIndex != INDEX_INVALID && cities.get(cityIndex).id == item.id;
            holder.textView.setEnabled(!isMatched);
            holder.itemRoot.setEnabled(isMatched);
            return convertView;
        }

        class Holder {
            View itemRoot;
            TextView textView;
        }
    }

    class CountyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == counties ? 0 : counties.size();
        }

        @Override
        public County getItem(int position) {
            return counties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final County item = getItem(position);
            holder.textView.setText(item.text);
            // Same highlight rule, against countyIndex.
            final boolean isMatched = countyIndex != INDEX_INVALID && counties.get(countyIndex).id == item.id;
            holder.textView.setEnabled(!isMatched);
            holder.itemRoot.setEnabled(isMatched);
            return convertView;
        }

        class Holder {
            View itemRoot;
            TextView textView;
        }
    }

    class StreetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == streets ? 0 : streets.size();
        }

        @Override
        public Street getItem(int position) {
            return streets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Street item = getItem(position);
            holder.textView.setText(item.text);
            // Same highlight rule, against streetIndex.
            final boolean isMatched = streetIndex != INDEX_INVALID && streets.get(streetIndex).id == item.id;
            holder.textView.setEnabled(!isMatched);
            holder.itemRoot.setEnabled(isMatched);
            return convertView;
        }

        class Holder {
            View itemRoot;
            TextView textView;
        }
    }

    class CommunityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return null == communities ? 0 : communities.size();
        }

        @Override
        public Community getItem(int position) {
            return communities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
                holder = new Holder();
                holder.itemRoot = convertView.findViewById(R.id.item_root);
                holder.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Community item = getItem(position);
            holder.textView.setText(item.text);
            // Same highlight rule, against communityIndex.
            final boolean isMatched = communityIndex != INDEX_INVALID && communities.get(communityIndex).id == item.id;
            holder.textView.setEnabled(!isMatched);
            holder.itemRoot.setEnabled(isMatched);
            return convertView;
        }

        class Holder {
            View itemRoot;
            TextView textView;
        }
    }

    class OnProvinceTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Switching tabs changes neither the lists nor the selections; it only shows that
            // level's adapter again and makes it current.
            tabIndex = INDEX_TAB_PROVINCE;
            listView.setAdapter(provinceAdapter);
            // Scrolls to the picked row when there is one, so going back lands on the earlier
            // choice.
            if (provinceIndex != INDEX_INVALID) {
                listView.setSelection(provinceIndex);
            }
            // Refreshes the enabled states so the tab just tapped becomes disabled and the one
            // left becomes tappable. The progress bar is not updated here, because the shown level
            // always has rows when its tab is visible.
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnCityTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the province tab, for the city level.
            tabIndex = INDEX_TAB_CITY;
            listView.setAdapter(cityAdapter);
            if (cityIndex != INDEX_INVALID) {
                listView.setSelection(cityIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class onCountyTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the province tab, for the county level.
            tabIndex = INDEX_TAB_COUNTY;
            listView.setAdapter(countyAdapter);
            if (countyIndex != INDEX_INVALID) {
                listView.setSelection(countyIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnStreetTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the province tab, for the street level.
            tabIndex = INDEX_TAB_STREET;
            listView.setAdapter(streetAdapter);
            if (streetIndex != INDEX_INVALID) {
                listView.setSelection(streetIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    class OnCommunityTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same as the province tab, for the community level. A row tapped here goes through
            // the INDEX_TAB_COMMUNITY branch of onItemClick.
            tabIndex = INDEX_TAB_COMMUNITY;
            listView.setAdapter(communityAdapter);
            if (communityIndex != INDEX_INVALID) {
                listView.setSelection(communityIndex);
            }
            updateTabsVisibility();
            updateIndicator();
        }
    }

    /********************************** listener interface ********************************/

    /**
     * 选择地区dialog按钮监听器
     */
    public interface OnDialogButtonClickListener {

        /**
         * 取消按钮被点击时回调
         */
        void onClickCancel();

        /**
         * 确定按钮被点击时回调
         *
         * @param province  省份
         * @param city      城市
         * @param county    区县
         * @param street    街道
         * @param community 小区
         */
        void onClickConfirm(Province province, City city, County county, Street street, Community community);
    }
}
