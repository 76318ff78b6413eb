/*
 * Lets the user pick a city and then one of its districts: the cities show in a ListView and the
 * chosen city's districts in a RecyclerView. On start it may replace the parent area id with the
 * stored "areaId", asks for location permission to fill the address text, and requests the city
 * list. The city response builds cityNames with the province first and restores a preselected city
 * from the stored "city" or the intent's city extra. It then either shows a single province row or
 * requests that city's districts. City and district clicks update ids and names held in shared
 * fields, and confirm turns them into an event or stored preferences, chosen by the "clssify_name"
 * extra, before finishing. Failed requests are retried after RETRY_DELAY while the screen is still
 * open.
 */
package cn.elnora.hbzw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.AreaDistrictAdapter;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.AreaDistrictInfo;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.SelectPrentAreaInfo;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AreaSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ResponseCallback<JsonObject> {

    /**
     * 请求失败后等多久重新请求（毫秒）
     */
    private static final long RETRY_DELAY = 3000;

    /**
     * City list; its click listener is attached only once the city response has filled
     * cityAreaInfo and cityNames.
     */
    public ListView acListView;
    private TextView cancelView;
    public TextView confirmView;
    private TextView addressView;
    private TextView refreshView;
    private ImageView refreshIcon;
    public RecyclerView areaDistrictRecycler;
    private AreaDistrictAdapter areaDistrictAdapter;
    /**
     * Built anew on each city response; onItemClick calls notifyDataSetChanged on it, so it must
     * exist before any city click.
     */
    private CityListAdapter cityListAdapter;
    /**
     * First element of the city response. Positions in cityNames are used directly as indexes into
     * its children to read code, name and coordinates.
     */
    private SelectPrentAreaInfo cityAreaInfo;
    private String[] cityNames;
    /**
     * Element at index 1 of the district response; district clicks read codes and names from its
     * children by row position.
     */
    private SelectPrentAreaInfo districtAreaInfo;
    /**
     * Index of the highlighted city row, read by CityListAdapter.getView when it picks the row
     * colours.
     */
    public int mPosition;
    /**
     * Row of the city passed in the intent, or -1 when none matched; clicking that row again
     * restores isDefaultSelection.
     */
    public int initPosition = -1;
    /**
     * One row per child of districtAreaInfo, each marked "pitch" or "uncheck"; a district click
     * swaps these marks by replacing entries.
     */
    private List<AreaDistrictInfo> districtInfoList;   //区县区域数据
    private List<SelectPrentAreaInfo.ChildrenBean> childrenList;
    /**
     * Last clicked district row view; its background is reset to white when another row or a city
     * is clicked.
     */
    private View selectedItemView; //被点击的Item
    private String cityNameFromLocation;//通过定位获取的当前城市名称
    private String districtNameFromLocation = "";//通过定位获取的区县名称
    private String townNameFromLocation;  //乡镇名称
    /**
     * Row marked "pitch" when the district list was built; it keeps its old value, 0 at first,
     * when no name matched.
     */
    private int selectedDistrictIndex; //选中的区县的索引位置
    private String areaId;  //区县的areaId
    private String provinceName;  //省区域
    /**
     * Parent id for the city request; doBusiness replaces it with the stored "areaId" when one
     * exists.
     */
    private String defaultAreaIdValue = "420000000000"; //默认是湖北省("areaId")
    /**
     * Parent id for the district request and the "areaId" saved on confirm from the home entry.
     */
    private String selectedAreaId = "420000000000"; //当前城市对应的ID
    private String longitude = "";   //经度
    private String latitude = "";  //纬度
    /**
     * Set by a district click and cleared by a city click; the guide outcome sends the district
     * only when it is true.
     */
    private boolean cityChanged = false;   //是否点击了区县

    public int initListPosition; //首次进入页面滚动到当前位置
    private int selectedIndex = -1;
    private String cityName = "湖北省";
    private String districtName = "湖北省";
    private String classifyName = "";
    private String classifyCityName = "";

    private String classifyTownName = "";
    private String cityAreaId = "420000000000";
    private String areaName = "";

    /**
     * True while the shown choice is still the preselected one; confirm then finishes without
     * sending anything.
     */
    private boolean isDefaultSelection = true;
    /**
     * Makes the stored-city restore in onSuccess run for the first match only.
     */
    private boolean isFirstLocate = true; //第一次定位
    public AreaSelectionActivity() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_selection;
    }


    /**
     * 请求位置信息
     */
    private void requestLocation() {

        // The two location permissions are requested together; the address and location names are
        // filled only from the grant callback.
        PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法获取定位信息");

            }

            @Override
            public void onGranted() {
                // The values are parsed from CtyApplication.locationInfo straight after
                // getLocation(). A parse failure is caught and printed, so fields not yet reached
                // keep their earlier values.
                getLocation();
                String locationInfo = CtyApplication.locationInfo;

                JSONObject jsonObject = null;
                String address;
                try {
                    jsonObject = new JSONObject(locationInfo);
                    address = jsonObject.optString("address");
                    addressView.setText(address);
                    provinceName = jsonObject.optString("province");
                    cityNameFromLocation = jsonObject.optString("city");
                    areaName = cityNameFromLocation;
                    // A town passed in the intent wins over the located district for
                    // townNameFromLocation; districtNameFromLocation always takes the located one
                    // here.
                    if (TextUtils.isEmpty(classifyTownName)) {
                        townNameFromLocation = jsonObject.optString("district");
                    } else {
                        townNameFromLocation = classifyTownName;
                    }
                    districtNameFromLocation = jsonObject.optString("district");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");

    }

    /**
     * 请求区县的区域
     */
    private void requestDistrictArea() {
        HttpClient2 httpClient = HttpClient2.getInstance();
        // Uses the current selectedAreaId and areaName; the tag routes the reply in onSuccess and
        // picks the retry in onFailure.
        httpClient.request(httpClient.getApiService().queryArea(selectedAreaId, areaName), "get_district_area", this);
    }

    /**
     * 请求城市区域
     */
    private void requestCityArea() {
        HttpClient2 httpClient = HttpClient2.getInstance();
        // Asks for the children of defaultAreaIdValue; the reply fills the city list under the
        // "get_select_prent_area" tag.
        httpClient.request(httpClient.getApiService().queryArea(defaultAreaIdValue, areaName), "get_select_prent_area", this);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // These three extras drive which city and town start selected and which outcome resultArea
        // produces.
        classifyName = intent.getStringExtra("clssify_name");  //上个页面入口
        classifyCityName = intent.getStringExtra("clssify_cityname");   //记住上次的城市地址
        classifyTownName = intent.getStringExtra("clssify_townname");    //记住上次的二级地址
        acListView = findViewById(R.id.area_city_listview);
        cancelView = findViewById(R.id.area_cancel);
        confirmView = findViewById(R.id.area_confirm);
        addressView = findViewById(R.id.area_text);
        refreshView = findViewById(R.id.area_refresh);
        refreshIcon = findViewById(R.id.image_refresh);
        areaDistrictRecycler = findViewById(R.id.area_district_item);
        // Created without data; rows arrive through setNewData in onSuccess and onItemClick.
        areaDistrictAdapter = new AreaDistrictAdapter(R.layout.fragment_area_district_item, null);
        adjustTitleMargin();
    }

    @Override
    protected void doBusiness() {

        // A stored "areaId" becomes the parent id for the city request below.
        if (!TextUtils.isEmpty(SPUtils.getString("areaId"))) {
            defaultAreaIdValue = SPUtils.getString("areaId");
        }
        requestLocation();

        // areaName is set from the intent city before requestCityArea so that request carries it.
        if (!TextUtils.isEmpty(classifyCityName)) {

            areaName = classifyCityName;
        }
        requestCityArea();  //请求城市区域
        cancelView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        areaDistrictRecycler.setLayoutManager(new LinearLayoutManager(this));
        areaDistrictRecycler.setNestedScrollingEnabled(false);
        areaDistrictAdapter.setHasStableIds(true);
        areaDistrictRecycler.setAdapter(areaDistrictAdapter);
        setSwipeBackEnable(true);
        //区县地区点击事件
        areaItemClickListener();
    }

    /**
     * 区域的点击
     */
    public void areaItemClickListener() {
        areaDistrictAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any district click marks a district choice, so the guide outcome will send it.
                cityChanged = true;
                // Only the first click after a preselection moves the "pitch" mark. With index 3
                // preselected and row 5 clicked, entry 3 becomes "uncheck", entry 5 becomes
                // "pitch" and the list redraws.
                if (isDefaultSelection) {
                    if (selectedDistrictIndex != position) {
                        districtInfoList.set(selectedDistrictIndex, new AreaDistrictInfo(childrenList.get(selectedDistrictIndex).getName(), "uncheck"));
                        districtInfoList.set(position, new AreaDistrictInfo((childrenList.get(position)).getName(), "pitch"));
                        areaDistrictAdapter.notifyDataSetChanged();
                    }
                }

                isDefaultSelection = false;
                // The old highlight is cleared only when a different row is clicked.
                if (selectedIndex != position && selectedItemView != null) {
                    selectedItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                AreaDistrictInfo areaDistrictInfo = (AreaDistrictInfo) adapter.getItem(position);
                districtName = areaDistrictInfo.getAreaDistrict();
                // Row 0 is either the lone province row, which takes the province id and the
                // coordinates of cityAreaInfo's first child, or the first district of a city.
                if (position == 0) {
                    if ("湖北省".equals(areaDistrictInfo.getAreaDistrict())) {
                        areaId = "420000000000";
                        districtName = "湖北省";
                        longitude = cityAreaInfo.getChildren().get(0).getLongitude();
                        latitude = cityAreaInfo.getChildren().get(0).getLatitude();
                    } else {
                        areaId = districtAreaInfo.getChildren().get(position).getCode();
                        selectedAreaId = districtAreaInfo.getChildren().get(position).getCode();
                        districtName = districtAreaInfo.getChildren().get(position).getName();
                    }
                } else {
                    areaId = districtAreaInfo.getChildren().get(position).getCode();
                    selectedAreaId = districtAreaInfo.getChildren().get(position).getCode();
                }
                // Highlights the clicked row; getView-style resets are not involved, so the colour
                // lives on the view itself.
                view.setBackgroundColor(Color.parseColor("#85ACEC"));
                selectedIndex = position;
                // position is never -1 here, so the clicked view is always remembered for the next
                // reset.
                if (selectedIndex != -1) {
                    selectedItemView = view;
                }
            }
        });
    }

    /**
     * 调整标题位置
     */
    private void adjustTitleMargin() {
        View titleView = findViewById(R.id.rl_title_container);
        // The cast requires the title container's parent to be a RelativeLayout; the top margin
        // pushes the title below the display notch.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 点击的点击事件实现
     *
     * @param view
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.area_cancel:
                finish();
                break;
            case R.id.area_confirm:
            /* 为上个页面传送location地址信息*/
                resultArea();
                break;
            case R.id.area_refresh:
                // Spins the refresh icon while location is requested again, then stops it after
                // 1000 ms.
                Animation refreshAnim = AnimationUtils.loadAnimation(this, R.anim.refresh_anim);
                refreshAnim.setInterpolator(new LinearInterpolator());
                refreshIcon.startAnimation(refreshAnim);
                requestLocation();
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's own thread, so clearing the animation
                        // is posted to the view's UI thread.
                        refreshIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshIcon.clearAnimation();
                            }
                        });
                        // Cancelling inside the task ends the timer thread after its single run.
                        timer.cancel();
                    }
                };

                timer.schedule(timerTask, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 请求失败时过一会儿重新请求，界面关闭后不再请求
     */
    @Override
    public void onFailure(final ResponseData errorData) {
        // Reissues the request named by the tag after RETRY_DELAY ms. Any tag other than the city
        // one reissues the district request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A retry that fires after the screen started closing is dropped, so no request
                // follows closing.
                if (isFinishing()) {
                    return;
                }
                if (errorData.getTag().equals("get_select_prent_area")) {
                    requestCityArea();
                } else {
                    requestDistrictArea();
                }
            }
        }, RETRY_DELAY);
    }

    /**
     * Renders cityNames, highlighting row mPosition of the enclosing activity in a larger,
     * darker-blue font on white.
     */
    class CityListAdapter extends BaseAdapter {
        private String[] cityNames;
        private Context context;

        public CityListAdapter(Context context, String[] cityNames) {
            this.context = context;
            this.cityNames = cityNames;
        }

        @Override
        public int getCount() {
            return cityNames.length;
        }

        @Override
        public Object getItem(int position) {
            return cityNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_area_city, null);
            TextView textView = view.findViewById(R.id.fragment_area_city_item);
            textView.setText(cityNames[position]);
            if (position == mPosition) {
                textView.setTextColor(Color.parseColor("#3D75C5"));
                textView.setTextSize(16);
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                textView.setTextColor(Color.parseColor("#4A515D"));
                textView.setTextSize(14);
                view.setBackgroundColor(Color.parseColor("#F3F8FD"));
            }
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<AreaDistrictInfo> areaList;
        // Row 0 is the province: it shows one province row, resets both ids to the province id and
        // sends no district request.
        if (position == 0) {
            areaList = new ArrayList<>();
            areaList.add(new AreaDistrictInfo("湖北省", ""));
            areaDistrictAdapter.setNewData(areaList);
            areaDistrictAdapter.notifyDataSetChanged();
            selectedAreaId = "420000000000";
            areaName = "湖北省";
            cityAreaId = "420000000000";
        } else {
            // Only the home entry records the chosen city's coordinates for saving on confirm.
            if (classifyName.equals("home_city_areaid")) {
                longitude = cityAreaInfo.getChildren().get(position).getLongitude();
                latitude = cityAreaInfo.getChildren().get(position).getLatitude();
            }
            // Cleared so the coming district reply marks no located district unless a stored or
            // intent town sets it again.
            districtNameFromLocation = "";
            selectedAreaId = cityAreaInfo.getChildren().get(position).getCode();
            areaName = cityAreaInfo.getChildren().get(position).getName();
            cityAreaId = cityAreaInfo.getChildren().get(position).getCode();
            requestDistrictArea();
        }
        // Resetting cityChanged makes the guide outcome send the city id unless a district is
        // clicked afterwards.
        cityChanged = false;
        mPosition = position;
        districtName = "";
        cityListAdapter.notifyDataSetChanged();
        cityName = cityNames[position];
        isDefaultSelection = false;
        // Going back to the row the intent preselected makes confirm finish without sending
        // anything again.
        if (initPosition == position) {
            isDefaultSelection = true;
        }
        if (selectedItemView != null) {
            selectedItemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 点击确定的结果展示
     */
    public void resultArea()
    {
        // An unchanged preselection sends nothing; the screen just closes.
        if (!isDefaultSelection)
        {
            int classifyType = -1;
            // Maps the entry extra to an outcome; an unknown value keeps -1, so confirm only
            // finishes.
            switch (classifyName) {
                case "home_city_areaid":
                    classifyType = 1;
                    break;
                case "guide_city_areaid":
                    classifyType = 2;
                    break;
                case "service_city_areaid":
                    classifyType = 0;
                    break;
                case "web_city_areaid":
                    classifyType = 3;
                    break;
                default:
                    break;
            }
            switch (classifyType) {
                // Service entry posts event code 15 with the city name and city id only.
                case 0:
                    LocationInfo serviceInfo = new LocationInfo();
                    serviceInfo.setCity(cityName);
                    serviceInfo.setCityAreaId(cityAreaId);
                    EventBusUtil.sendEvent(new MessageEvent(15, serviceInfo));
                    break;
                case 1:
                    // Coordinates are saved only when set, by a home-entry city click or by a
                    // click on the province district row.
                    if (!TextUtils.isEmpty(longitude))
                    {
                        SPUtils.put("lng", longitude);
                        SPUtils.put("lat", latitude);
                    }
                    SPUtils.put("city", cityName);
                    if (isDefaultSelection)
                    {
                        districtName = "";
                    }
                    // The home entry stores city, town and both ids, then posts event code 10
                    // carrying no data.
                    SPUtils.put("town", districtName);
                    SPUtils.put("areaId", selectedAreaId);
                    SPUtils.put("city_areaId", cityAreaId);
                    EventBusUtil.sendEvent(new MessageEvent(10));
                    break;
                case 2:
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setCity(cityName);
                    // Guide entry sends the clicked district and its areaId after a district
                    // click, otherwise the city id with an empty district, for example after a
                    // city click with no district picked.
                    if (cityChanged)
                    {
                        locationInfo.setDistrict(districtName);
                        locationInfo.setAreaId(areaId);
                    }
                    else
                    {
                        locationInfo.setDistrict("");
                        locationInfo.setAreaId(cityAreaId);
                        districtName = "";
                    }
                    EventBusUtil.sendEvent(new MessageEvent(14, locationInfo));
                    break;
                case 3:
                    // Web entry sends districtName as it stands: a city click clears it and a
                    // district click sets it.
                    LocationInfo locationInfo1 = new LocationInfo();
                    locationInfo1.setCity(cityName);
                    locationInfo1.setDistrict(districtName);
                    locationInfo1.setCityAreaId(cityAreaId);
                    EventBusUtil.sendEvent(new MessageEvent(20, locationInfo1));
                    break;
                default:
                    break;
            }
        }
        finish();
    }

    @Override
    public void onSuccess(final String tag, JsonObject response) {
        // A JSON null body is ignored, leaving the screen as it was.
        if (response.isJsonNull()) return;
        if (tag.equals("get_select_prent_area")) {
            // The listener is attached only now, so a city click cannot read cityAreaInfo before
            // it exists.
            acListView.setOnItemClickListener(this);
            JsonArray cityArray = response.getAsJsonArray("data");
            List<SelectPrentAreaInfo> areaInfoList = GsonUtils.jsonToList(cityArray, SelectPrentAreaInfo.class);
            cityAreaInfo = areaInfoList.get(0);
            ArrayList<String> cityNameList;
            cityNameList = new ArrayList<>();
            // The province goes first and any child with the same name is skipped. Children [湖北省,
            // A, B] give cityNames [湖北省, A, B], so cityNames[i] and child i line up.
            cityNameList.add(0, "湖北省");
            for (SelectPrentAreaInfo.ChildrenBean area :  cityAreaInfo.getChildren()) {  //遍历城市
                if (!"湖北省".equals(area.getName())) {

                    cityNameList.add(area.getName());

                }
            }

            cityNames = cityNameList.toArray(new String[cityNameList.size()]);


            // First pass restores the stored city only on the first load. cityName comes from
            // cityNames[i], and districtName comes from the location fields.
            for (int i = 0; i < cityNames.length; i++)
            {
                if (SPUtils.getString("city").equals(cityNames[i]) && isFirstLocate)
                {
                    districtName = townNameFromLocation;
                    cityName = cityNames[i];
                    mPosition = i;
                    selectedAreaId = cityAreaInfo.getChildren().get(i).getCode();
                    cityAreaId = cityAreaInfo.getChildren().get(i).getCode();
                    // Posted so the list scrolls to the restored row after the adapter set below
                    // is in place.
                    acListView.post(new Runnable() {
                        @Override
                        public void run() {
                            acListView.setSelection(mPosition);
                            initListPosition = mPosition;
                        }
                    });
                    isFirstLocate = false;
                }
            }

            // A city passed in the intent overrides the stored one and becomes initPosition, the
            // row that restores the default selection.
            for (int i = 0; i < cityNames.length; i++)
            {
                if (cityNames[i].equals(classifyCityName))
                {
                    cityName = cityNames[i];
                    mPosition = i;
                    initPosition = i;
                    selectedAreaId = cityAreaInfo.getChildren().get(i).getCode();
                    cityAreaId = cityAreaInfo.getChildren().get(i).getCode();
                    townNameFromLocation = classifyTownName;
                }
            }

            // For the guide and web entries, when the intent town differs from the stored town,
            // the city is kept but no town is carried over.
            if ((classifyName.equals("guide_city_areaid") ||
                    classifyName.equals("web_city_areaid")) &&
                    !classifyTownName.equals(SPUtils.getString("town")))
            {
                for (int i = 0; i < cityNames.length; i++)
                {
                    if (cityNames[i].equals(classifyCityName))
                    {
                        cityName = cityNames[i];
                        selectedAreaId = cityAreaInfo.getChildren().get(i).getCode();
                        mPosition = i;
                        townNameFromLocation = "";
                    }
                }

            }
            // Row 0 gets the single province row with no request. Without an intent town, confirm
            // is no longer a no-op.
            if (mPosition == 0)
            {
                if (TextUtils.isEmpty(classifyTownName)) {
                    isDefaultSelection = false;
                }
                List<AreaDistrictInfo> areaDistrictInfoList = new ArrayList<>();
                AreaDistrictInfo areaDistrictInfo = new AreaDistrictInfo("湖北省", "");
                areaDistrictInfoList.add(areaDistrictInfo);
                areaDistrictAdapter.setNewData(areaDistrictInfoList);
                areaDistrictAdapter.notifyDataSetChanged();
            }
            else
            {
                requestDistrictArea();
            }
            // The adapter is built after mPosition is final, so the first draw already highlights
            // the restored row.
            cityListAdapter = new CityListAdapter(this, cityNames);
            acListView.setAdapter(cityListAdapter);
        } else {
            if (tag.equals("get_district_area")) {
                JsonArray districtAreaArray = response.getAsJsonArray("data");
                List<SelectPrentAreaInfo> districtAreaInfoList = GsonUtils.jsonToList(districtAreaArray, SelectPrentAreaInfo.class);
                // Districts are read from the second element of the reply, so the reply must hold
                // at least two.
                districtAreaInfo = districtAreaInfoList.get(1);
                childrenList = districtAreaInfo.getChildren();
                districtInfoList = new ArrayList<>();
                // A stored town is used as the match name only while the preselection stands;
                // otherwise the match name is cleared.
                if (!TextUtils.isEmpty(SPUtils.getString("town")))
                {
                    if (isDefaultSelection) {

                        districtNameFromLocation = SPUtils.getString("town");
                    } else {
                        districtNameFromLocation = "";

                    }
                }

                // A town passed in the intent overrides the stored one as the name to mark.
                if (!TextUtils.isEmpty(classifyTownName)) //有没有二级地址
                {
                    districtNameFromLocation = classifyTownName;
                }

                // Other entries mark the row named districtNameFromLocation. The guide entry marks
                // the intent town only while the preselection stands, so a city click leaves every
                // row unchecked.
                if (!classifyName.equals("guide_city_areaid"))
                {
                    for (int i = 0; i < childrenList.size(); i++) {
                        if (districtNameFromLocation.equals(childrenList.get(i).getName())) {
                            districtInfoList.add(new AreaDistrictInfo((childrenList.get(i)).getName(), "pitch"));
                            selectedDistrictIndex = i;
                        } else {
                            districtInfoList.add(new AreaDistrictInfo((childrenList.get(i)).getName(), "uncheck"));
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < childrenList.size(); i++) {
                        if (classifyTownName.equals(childrenList.get(i).getName()) && isDefaultSelection) {
                            districtInfoList.add(new AreaDistrictInfo((childrenList.get(i)).getName(), "pitch"));
                            selectedDistrictIndex = i;
                        } else {
                            districtInfoList.add(new AreaDistrictInfo((childrenList.get(i)).getName(), "uncheck"));
                        }
                    }
                }
                // Replaces the whole district list, dropping any previous marks or row data.
                areaDistrictAdapter.setNewData(districtInfoList);
                areaDistrictAdapter.notifyDataSetChanged();
            }
        }
    }
}
