/*
 * Runs a filter screen where the user narrows service items by up to five dimensions: department,
 * theme, online-handling depth, life event or business activity, and matter type. The left list
 * shows the dimension names in one of ten fixed orders, chosen from the intent extras. A tap there
 * goes through onItemClick and loadCurrentOption to a request method, which posts JSON through
 * HttpClient2 under a tag, or builds the depth rows locally. onSuccess dispatches on that tag and
 * rebuilds the right list, marking the earlier pick as "pitch". A tap on the right list is handled
 * by the listener from bindItemClickListener, which stores the picked name and code in shared
 * fields and shows a breadcrumb label. Later requests read those fields as filters; breadcrumb
 * taps clear the deeper fields and reload, and confirm packs the fields into an ordered string
 * list for the result screen.
 */
package cn.elnora.hbzw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.ClassifyQueryRecyclerAdapter;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.ClassifyRecyclerInfo;
import cn.elnora.hbzw.model.ClassifySmzqInfo;
import cn.elnora.hbzw.model.DeptSectionInfo;
import cn.elnora.hbzw.model.MatterTypeInfo;
import cn.elnora.hbzw.model.ThemeInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.GsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ClassifyQueryActivity extends BaseActivity
        implements ResponseCallback<JsonObject>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be non-null, because initOptions calls equals on it. Only "个人" and "法人" lead to an
     * option array; any other value leaves optionAdapter and serviceType unset.
     */
    private String guideCategory = "";          //个人或者法人
    /**
     * Must be non-null, because doBusiness switches on it. It picks both the starting dimension
     * and which of the ten option arrays initOptions uses.
     */
    private String guideServiceCode = "";     //入口分类，如"个人部门"、"法人主题"
    /**
     * Sent as "regionCode" in every request and placed fourth in the list handed over on confirm.
     */
    private String regionCode = "";

    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Holds the five breadcrumb labels. Any right-list tap shows it, and breadcrumb taps hide it
     * again when no dimension has a picked name left.
     */
    private HorizontalScrollView horizontalScroll;
    /**
     * Breadcrumb for the pick made while mPosition is 0; tapping it clears every selection and
     * reloads the first dimension.
     */
    private TextView firstLevelText;
    private TextView secondLevelText;
    private TextView thirdLevelText;
    private TextView fourthLevelText;          //第四级标题
    private TextView fifthLevelText;           //第五级标题

    private ListView optionListView;            //查询选项列表
    private RecyclerView resultRecyclerView;    //对应选项查询结果
    private ClassifyQueryRecyclerAdapter resultAdapter;
    /**
     * A new list is built on each successful response and handed to resultAdapter through
     * setNewData, so rows never outlive one load.
     */
    private List<ClassifyRecyclerInfo> recyclerInfos;

    /**
     * Index into currentOptions of the left row last tapped. It also decides which row
     * ClassifyOptionAdapter highlights, and which breadcrumb and which case the right-list handler
     * uses. It starts at 0, so the entry dimension is highlighted first.
     */
    public int mPosition;
    /**
     * Shown instead of the right list when a failure carries the no-result message, or when
     * noResultFlag or loadOnlineLevelItems call for it.
     */
    private LinearLayout notAvailableLayout;

    /**
     * Set by initOptions, sent as "serviceObject" in every request, and passed second on confirm.
     */
    private String serviceType;       //"0"代表个人,"1"代表法人

    private int selectedFirstLevelIndex;    //第一级选项中选中条目的角标

    /**
     * Each of these four lists is replaced when its tag's response arrives. The tap handler scans
     * a list by code to find the row index of the previous pick, which relies on the adapter rows
     * being built in the same order, as onSuccess does.
     */
    private List<DeptSectionInfo> deptSections;      //服务部门所有数据
    private List<ThemeInfo> themes;                  //服务主题所有数据
    private List<ClassifySmzqInfo> smzqInfos;        //人生事件/经营活动所有数据
    private List<MatterTypeInfo> matterTypes;         //事项类型所有数据
    /**
     * Built in initOptions over the chosen array; stays null if the category or entry code matched
     * no case.
     */
    private ClassifyOptionAdapter optionAdapter;          //一级目录适配器

    //法人：服务部门在首位
    private String deptFirstOptions[] = {"服务部门", "服务主题", "网办深度", "经营活动", "事项类型"};
    //法人：服务主题在首位
    private String themeFirstOptions[] = {"服务主题", "服务部门", "网办深度", "经营活动", "事项类型"};
    //法人：网办深度在首位
    private String depthFirstOptions[] = {"网办深度", "服务部门", "服务主题", "经营活动", "事项类型"};
    //法人：经营活动在首位
    private String activityFirstOptions[] = {"经营活动", "服务部门", "服务主题", "网办深度", "事项类型"};
    //法人：事项类型在首位
    private String matterTypeFirstOptions[] = {"事项类型", "服务部门", "服务主题", "网办深度", "经营活动"};

    //个人：服务部门在首位
    private String deptFirstLifeOptions[] = {"服务部门", "服务主题", "网办深度", "人生事件", "事项类型"};
    //个人：服务主题在首位
    private String themeFirstLifeOptions[] = {"服务主题", "服务部门", "网办深度", "人生事件", "事项类型"};
    //个人：网办深度在首位
    private String depthFirstLifeOptions[] = {"网办深度", "服务部门", "服务主题", "人生事件", "事项类型"};
    //个人：人生事件在首位
    private String lifeEventFirstOptions[] = {"人生事件", "服务部门", "服务主题", "网办深度", "事项类型"};
    //个人：事项类型在首位
    private String matterTypeFirstLifeOptions[] = {"事项类型", "服务部门", "服务主题", "网办深度", "人生事件"};

    /**
     * Holds one of the ten arrays above. Index 0 is the entry dimension, and the order decides
     * which dimension each breadcrumb level and each mPosition value means; for example, with
     * "个人部门", index 3 is "人生事件".
     */
    private String currentOptions[] = {};

    /**
     * The five names below are compared with fetched names, so a reloaded list marks the earlier
     * pick as "pitch". They are also tested together to decide whether the breadcrumb bar is
     * hidden.
     */
    private String deptName = "";               //查询结果选择的"部门"信息
    private String themeName = "";              //"服务主题"信息
    private String onlineLevel = "";            //"网办深度"信息{全程网办,一次办好}
    private String smzqName = "";               //"人生事件"/"经营活动"信息
    private String typeName = "";               //"事项类型"信息

    /**
     * The codes below record the previous pick per dimension, so the next tap can find and unmark
     * that row. The breadcrumb resets do not clear them.
     */
    private String deptCode = "";               //部门code
    private String themeCode = "";              //主题code
    /**
     * Used only for the depth rows, which have no codes; it stores the adapter row index of the
     * last depth tap.
     */
    private int checkedPosition = -1;           //标识上次点击的角标，初始化为-1
    private String smzqCode = "";               //人生事件code
    private String matterTypeCode = "";         //事项类型code

    /**
     * Starts at a value that matches no case in loadCurrentOption; doBusiness overwrites it for
     * every known entry code.
     */
    private String currentOption = "1";         //{服务部门,服务主题,网办深度,经营活动,人生事件,事项类型}

    /**
     * Set to "1" when the first depth row (全程网办) is tapped and "2" for the other row. It is the
     * first entry of the confirm list.
     */
    private String queryDepth = "";             //网办深度对应的查询深度，"1"或"2"，初始化为空
    private String smzqId = "";                 //当前选择的人生事件的id
    private String typeCode = "";               //当前选择的事项类型的code
    private String titleName = "";              //当前选择的服务主题的名称
    private String orgCode = "";                //当前选择的服务部门的code
    /**
     * Becomes true after a right-list tap whenever onlineLevel is non-empty. While it is true,
     * each onSuccess hides the freshly filled list and shows notAvailableLayout.
     */
    private boolean noResultFlag = false;       //标识查询结果是否存在，初始化为存在

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_classify_query;
    }

    @Override
    protected void initView() {
        // Reads the three extras that fix category, entry dimension and region before any request
        // is built.
        Intent intent = getIntent();
        guideCategory = intent.getStringExtra("guide_clssify");
        guideServiceCode = intent.getStringExtra("guide_clssify_service");
        regionCode = intent.getStringExtra("guide_clssify_areaid");

        cancelButton = findViewById(R.id.classify_cancel);
        confirmButton = findViewById(R.id.classify_confirm);

        //一级目录Item
        horizontalScroll = findViewById(R.id.classify_horizontal);
        firstLevelText = findViewById(R.id.class_text1);
        secondLevelText = findViewById(R.id.class_text2);
        thirdLevelText = findViewById(R.id.class_text3);
        fourthLevelText = findViewById(R.id.class_text4);
        fifthLevelText = findViewById(R.id.class_text5);

        //二级目录Item
        optionListView = findViewById(R.id.lv_classify_query);
        resultRecyclerView = findViewById(R.id.rv_classify_query);

        //查询无结果
        notAvailableLayout = findViewById(R.id.classify_query_not_available);
    }

    /**
     * Sets up the result list and listeners, maps the entry code to a dimension name, then lets
     * initOptions start the first load while the loading dialog is up.
     */
    @Override
    protected void doBusiness() {
        showLoadingDialog();
        // Starts with no data; setNewData in onSuccess or loadOnlineLevelItems fills it.
        resultAdapter = new ClassifyQueryRecyclerAdapter(R.layout.fragment_area_district_item, null);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off for the result list.
        resultRecyclerView.setNestedScrollingEnabled(false);
        // Stable ids are requested on the result adapter.
        resultAdapter.setHasStableIds(true);
        resultRecyclerView.setAdapter(resultAdapter);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //一级目录item
        firstLevelText.setOnClickListener(this);
        secondLevelText.setOnClickListener(this);
        thirdLevelText.setOnClickListener(this);
        fourthLevelText.setOnClickListener(this);
        fifthLevelText.setOnClickListener(this);

        //点击分类查询按钮定位到界面
        switch (guideServiceCode) {
            // Each entry code maps to the dimension name at index 0 of the array that initOptions
            // picks for the same code. An unknown code leaves currentOption at its initial value.
            case "法人部门":
                currentOption = "服务部门";
                break;
            case "法人主题":
                currentOption = "服务主题";
                break;
            case "法人网办":
                currentOption = "网办深度";
                break;
            case "法人活动":
                currentOption = "经营活动";
                break;
            case "法人事项":
                currentOption = "事项类型";
                break;
            case "个人部门":
                currentOption = "服务部门";
                break;
            case "个人主题":
                currentOption = "服务主题";
                break;
            case "个人网办":
                currentOption = "网办深度";
                break;
            case "个人事项":
                currentOption = "事项类型";
                break;
            case "个人人生":
                currentOption = "人生事件";
                break;
            default:
                break;
        }

        // When CommonUtils.isNotFastClick() returns false, the left list gets no item listener
        // here. The right list still gets a handler later from onSuccess or loadOnlineLevelItems.
        if (CommonUtils.isNotFastClick()) {
            optionListView.setOnItemClickListener(this);
            bindItemClickListener(true);
        }

        // Must come after resultAdapter and the listeners exist, because the first request's
        // callback fills resultAdapter.
        initOptions();

        // Enables the swipe-back gesture from BaseActivity.
        setSwipeBackEnable(true);
    }

    /**
     * Each breadcrumb label k hides itself and all deeper labels, and clears the fields of
     * dimensions at index k-1 through 4. It then reloads the dimension at index k-2, or index 0
     * for the first label. For example, with deptFirstOptions, the fourth label clears the
     * activity and type picks, keeps the depth pick, and reopens the "网办深度" list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classify_cancel:
                finish();
                break;
            case R.id.classify_confirm:
                // Lists carry no keys, so only the position tells the values apart. The order is
                // depth, service type, org code, region, theme name, event id, type code and a
                // trailing empty string. An unpicked dimension travels as "".
                Intent intent;
                ArrayList<String> strings = new ArrayList<>();   //用于传递查询的条件
                strings.add(queryDepth);
                strings.add(serviceType);        //0是个人，1是法人
                strings.add(orgCode);
                strings.add(regionCode);
                strings.add(titleName);
                strings.add(smzqId);
                strings.add(typeCode);
                strings.add("");
                intent = new Intent(ClassifyQueryActivity.this, ClassQueryResultActivity.class);
                intent.putStringArrayListExtra("query_depth_arraylist", strings);
                startActivity(intent);
                // Closing here means going back from the result screen skips this filter screen.
                finish();
                break;
            case R.id.class_text1:      //点击第一级目录所有信息变默认
                // The dimension codes and checkedPosition are not cleared here, so the next tap
                // may still unmark a row whose code matches the old pick.
                horizontalScroll.setVisibility(View.GONE);

                firstLevelText.setVisibility(View.GONE);
                secondLevelText.setVisibility(View.GONE);
                thirdLevelText.setVisibility(View.GONE);
                fourthLevelText.setVisibility(View.GONE);
                fifthLevelText.setVisibility(View.GONE);

                themeName = "";
                onlineLevel = "";
                smzqName = "";
                typeName = "";
                deptName = "";

                smzqId = "";
                typeCode = "";
                titleName = "";
                queryDepth = "";
                orgCode = "";

                noResultFlag = false;
                // This load already uses the dimension at index 0. performItemClick then goes
                // through onItemClick, sets mPosition and currentOption to index 0, and loads
                // again.
                currentOption = currentOptions[0];
                loadCurrentOption();
                optionListView.performItemClick(optionListView.getChildAt(0),
                        0, optionListView.getItemIdAtPosition(0));
                break;
            // Keeps only the entry dimension's pick. For example, with "服务主题" first, themeName and
            // titleName survive and department, depth, event and type are cleared. It then reloads
            // the entry dimension, where the kept pick comes back marked.
            case R.id.class_text2:
                secondLevelText.setVisibility(View.GONE);
                thirdLevelText.setVisibility(View.GONE);
                fourthLevelText.setVisibility(View.GONE);
                fifthLevelText.setVisibility(View.GONE);

                switch (currentOptions[0]) {
                    case "服务部门":
                        themeName = "";
                        onlineLevel = "";
                        smzqName = "";
                        typeName = "";

                        smzqId = "";
                        typeCode = "";
                        titleName = "";
                        queryDepth = "";
                        break;
                    case "服务主题":
                        deptName = "";
                        onlineLevel = "";
                        smzqName = "";
                        typeName = "";

                        smzqId = "";
                        typeCode = "";
                        orgCode = "";
                        queryDepth = "";
                        break;
                    case "网办深度":
                        deptName = "";
                        themeName = "";
                        smzqName = "";
                        typeName = "";

                        smzqId = "";
                        typeCode = "";
                        titleName = "";
                        orgCode = "";
                        break;
                    case "经营活动":
                        deptName = "";
                        themeName = "";
                        onlineLevel = "";
                        typeName = "";
                        typeCode = "";
                        titleName = "";
                        orgCode = "";
                        queryDepth = "";
                        break;
                    case "事项类型":
                        deptName = "";
                        themeName = "";
                        onlineLevel = "";
                        smzqName = "";
                        smzqId = "";
                        titleName = "";
                        orgCode = "";
                        queryDepth = "";
                        break;
                    case "人生事件":
                        deptName = "";
                        themeName = "";
                        onlineLevel = "";
                        typeName = "";
                        typeCode = "";
                        titleName = "";
                        orgCode = "";
                        queryDepth = "";
                        break;
                    default:
                        break;
                }
                noResultFlag = false;
                currentOption = currentOptions[0];
                loadCurrentOption();
                // onItemClick uses only the position argument, so the view passed here does not
                // change which dimension is loaded.
                optionListView.performItemClick(optionListView.getChildAt(0),
                        0, optionListView.getItemIdAtPosition(0));
                //最后一级目录没有查询值全部隐藏标题栏
                if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(themeName) && TextUtils.isEmpty(onlineLevel) &&
                        TextUtils.isEmpty(smzqName) && TextUtils.isEmpty(typeName)) {
                    horizontalScroll.setVisibility(View.GONE);
                }
                break;
            // In all ten arrays, index 1 holds the value each case checks. For the checked order,
            // the fields for indexes 2 to 4 are cleared. For example, with deptFirstOptions,
            // depth, activity and type are cleared while department and theme stay.
            case R.id.class_text3:
                thirdLevelText.setVisibility(View.GONE);
                fourthLevelText.setVisibility(View.GONE);
                fifthLevelText.setVisibility(View.GONE);

                switch (currentOptions[0]) {
                    case "服务部门":
                        if (currentOptions[1].equals("服务主题")) {
                            onlineLevel = "";
                            smzqName = "";
                            typeName = "";

                            smzqId = "";
                            typeCode = "";
                            queryDepth = "";
                        }
                        break;
                    case "服务主题":
                        if (currentOptions[1].equals("服务部门")) {
                            onlineLevel = "";
                            smzqName = "";
                            typeName = "";

                            smzqId = "";
                            typeCode = "";
                            queryDepth = "";
                        }
                        break;
                    case "网办深度":
                        if (currentOptions[1].equals("服务部门")) {
                            themeName = "";
                            smzqName = "";
                            typeName = "";

                            smzqId = "";
                            typeCode = "";
                            titleName = "";
                        }
                        break;
                    case "经营活动":
                        if (currentOptions[1].equals("服务部门")) {
                            themeName = "";
                            onlineLevel = "";
                            typeName = "";

                            typeCode = "";
                            titleName = "";
                            queryDepth = "";
                        }
                        break;
                    case "人生事件":
                        if (currentOptions[1].equals("服务部门")) {
                            themeName = "";
                            onlineLevel = "";
                            typeName = "";

                            typeCode = "";
                            titleName = "";
                            queryDepth = "";
                        }
                        break;
                    case "事项类型":
                        if (currentOptions[1].equals("服务部门")) {
                            themeName = "";
                            onlineLevel = "";
                            smzqName = "";

                            smzqId = "";
                            titleName = "";
                            queryDepth = "";
                        }
                        break;
                    default:
                        break;
                }
                noResultFlag = false;
                // Reloads the dimension at index 1. Passing position 1 to performItemClick makes
                // onItemClick set mPosition to 1, so the next right-list tap is handled as a
                // second-level pick.
                currentOption = currentOptions[1];
                loadCurrentOption();
                optionListView.performItemClick(optionListView.getChildAt(0),
                        1, optionListView.getItemIdAtPosition(0));
                //最后一级目录没有查询值全部隐藏标题栏
                if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(themeName) && TextUtils.isEmpty(onlineLevel) &&
                        TextUtils.isEmpty(smzqName) && TextUtils.isEmpty(typeName)) {
                    horizontalScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.class_text4:
                fourthLevelText.setVisibility(View.GONE);
                fifthLevelText.setVisibility(View.GONE);

                // Clears indexes 3 and 4 only when index 4 holds the value checked in the case.
                // With activityFirstOptions, matterTypeFirstOptions and lifeEventFirstOptions no
                // case matches, so no field is cleared.
                switch (currentOptions[3]) {
                    case "网办深度":
                        if (currentOptions[4].equals("人生事件")) {
                            onlineLevel = "";
                            smzqName = "";
                            smzqId = "";
                            queryDepth = "";
                        }
                        break;
                    case "经营活动":
                        if (currentOptions[4].equals("事项类型")) {
                            smzqName = "";
                            typeName = "";
                            smzqId = "";
                            typeCode = "";
                        }
                        break;
                    case "人生事件":
                        if (currentOptions[4].equals("事项类型")) {
                            smzqName = "";
                            typeName = "";
                            smzqId = "";
                            typeCode = "";
                        }
                        break;
                    default:
                        break;

                }
                noResultFlag = false;
                // Reopens the third dimension with mPosition set to 2 through the click below.
                currentOption = currentOptions[2];
                loadCurrentOption();
                optionListView.performItemClick(optionListView.getChildAt(0),
                        2, optionListView.getItemIdAtPosition(0));
                //最后一级目录没有查询值全部隐藏标题栏
                if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(themeName) && TextUtils.isEmpty(onlineLevel) &&
                        TextUtils.isEmpty(smzqName) && TextUtils.isEmpty(typeName)) {
                    horizontalScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.class_text5:
                fifthLevelText.setVisibility(View.GONE);

                // Every array ends in "经营活动", "事项类型" or "人生事件", so one case always matches and
                // only the last dimension's name and code are cleared.
                switch (currentOptions[4]) {
                    case "经营活动":
                        smzqName = "";
                        smzqId = "";
                        break;
                    case "事项类型":
                        typeName = "";
                        typeCode = "";
                        break;
                    case "人生事件":
                        smzqName = "";
                        smzqId = "";
                        break;
                    default:
                        break;
                }

                noResultFlag = false;
                // Reopens the fourth dimension with mPosition set to 3 through the click below.
                currentOption = currentOptions[3];
                loadCurrentOption();
                optionListView.performItemClick(optionListView.getChildAt(0),
                        3, optionListView.getItemIdAtPosition(0));
                //最后一级目录没有查询值全部隐藏标题栏
                if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(themeName) && TextUtils.isEmpty(onlineLevel) &&
                        TextUtils.isEmpty(smzqName) && TextUtils.isEmpty(typeName)) {
                    horizontalScroll.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * @describe 根据当前选中的一级选项加载对应的二级目录
     */
    private void loadCurrentOption() {
        // The other picked fields are passed as filters, leaving out the dimension being listed,
        // so each list narrows by the earlier picks. "经营活动" and "人生事件" share one request,
        // differing only by serviceObject; "网办深度" needs no network call.
        switch (currentOption) {
            case "服务部门":       //查询服务部门的内容
                requestDeptList(smzqId, typeCode, titleName);
                break;
            case "服务主题":       //查询服务主题的内容
                requestTitleList(typeCode, orgCode);
                break;
            case "网办深度":       //查询网办深度的内容
                loadOnlineLevelItems();
                break;
            case "经营活动":
                requestSmzqList(typeCode, titleName, orgCode);
                break;
            case "人生事件":
                requestSmzqList(typeCode, titleName, orgCode);
                break;
            case "事项类型":
                requestTypeList(titleName, smzqId, typeCode, orgCode);
                break;
            default:
                break;
        }
    }

    /**
     * @describe 一级目录的各种选项，setOnItemClickListener完成监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Installs a no-op right-list handler, so taps on the old rows do nothing until the new
        // list arrives. onSuccess or loadOnlineLevelItems restore the handler; onFailure does not.
        bindItemClickListener(false);

        mPosition = position;
        // Redraws the left list so getView moves the highlight to the new mPosition.
        optionAdapter.notifyDataSetChanged();
        currentOption = currentOptions[mPosition];

        //设置网办深度显示
        if (currentOption.equals("网办深度")) {
            notAvailableLayout.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        }

        loadCurrentOption();

    }

    private void initOptions() {
        // Each case pairs an adapter with the matching array and calls the same request that
        // loadCurrentOption would issue for index 0. At this point every selection field is still
        // empty.
        if (guideCategory.equals("个人")) {
            serviceType = "0";

            switch (guideServiceCode) {
                case "个人部门":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, deptFirstLifeOptions);
                    currentOptions = deptFirstLifeOptions;
                    requestDeptList(smzqId, typeCode, titleName);
                    break;
                case "个人主题":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, themeFirstLifeOptions);
                    currentOptions = themeFirstLifeOptions;
                    requestTitleList(typeCode, orgCode);
                    break;
                case "个人人生":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, lifeEventFirstOptions);
                    currentOptions = lifeEventFirstOptions;
                    requestSmzqList(typeCode, titleName, orgCode);
                    break;
                case "个人网办":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, depthFirstLifeOptions);
                    currentOptions = depthFirstLifeOptions;
                    loadOnlineLevelItems();
                    break;
                case "个人事项":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, matterTypeFirstLifeOptions);
                    currentOptions = matterTypeFirstLifeOptions;
                    requestTypeList(titleName, smzqId, typeCode, orgCode);
                    break;
                default:
                    break;
            }

        } else if (guideCategory.equals("法人")) {

            serviceType = "1";
            switch (guideServiceCode) {
                case "法人部门":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, deptFirstOptions);
                    currentOptions = deptFirstOptions;
                    requestDeptList(smzqId, typeCode, titleName);
                    break;
                case "法人主题":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, themeFirstOptions);
                    currentOptions = themeFirstOptions;
                    requestTitleList(typeCode, orgCode);
                    break;
                case "法人活动":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, activityFirstOptions);
                    currentOptions = activityFirstOptions;
                    requestSmzqList(typeCode, titleName, orgCode);
                    break;
                case "法人网办":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, depthFirstOptions);
                    currentOptions = depthFirstOptions;
                    loadOnlineLevelItems();
                    break;
                case "法人事项":
                    optionAdapter = new ClassifyOptionAdapter(ClassifyQueryActivity.this, matterTypeFirstOptions);
                    currentOptions = matterTypeFirstOptions;
                    requestTypeList(titleName, smzqId, typeCode, orgCode);
                    break;
                default:
                    break;
            }
        }
        // Gets null when no category or entry case matched.
        optionListView.setAdapter(optionAdapter);
    }

    /**
     * @param tag     请求标识
     * @param content 请求返回的内容
     * @describe 请求返回后，将数据列表加入到对应的recyclerview中
     */
    @Override
    public void onSuccess(String tag, JsonObject content) {
        // A JSON null body returns before the loading dialog is dismissed and before the
        // right-list handler is restored.
        if (content.isJsonNull()) {
            return;
        }
        dismissLoadingDialog();
        notAvailableLayout.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.VISIBLE);
        // 实例化需要适配的数据
        recyclerInfos = new ArrayList<>();

        // For each fetched entry, the row whose name equals the stored pick is marked "pitch" and
        // all others "uncheck". If several names match, each of them is marked. The code goes into
        // a different constructor slot per dimension, and the tap handler reads it back with the
        // matching getter.
        if (tag.equals("get_deptList")) {   //获取部门信息列表
            JsonArray jsonArray = content.getAsJsonArray("data");
            List<DeptSectionInfo> myDeptInfos = GsonUtils.jsonToList(jsonArray,
                    cn.elnora.hbzw.model.DeptSectionInfo.class);
            // Kept so the tap handler can map the stored deptCode back to a row index.
            this.deptSections = myDeptInfos;    //为成员对象赋值
            for (int i = 0; i < myDeptInfos.size(); i++) {
                if (myDeptInfos.get(i).getNAME().equals(deptName)) {    //上次选中的项
                    recyclerInfos.add(new ClassifyRecyclerInfo(myDeptInfos.get(i).getNAME(), "pitch",
                            myDeptInfos.get(i).getCODE(), "", "", ""));
                } else {      //添加其他内容
                    recyclerInfos.add(new ClassifyRecyclerInfo(myDeptInfos.get(i).getNAME(), "uncheck",
                            myDeptInfos.get(i).getCODE(), "", "", ""));
                }
            }
            resultAdapter.setNewData(recyclerInfos);
            // After a depth pick, the list just set is hidden in favour of the not-available
            // layout.
            if (noResultFlag == true) {
                notAvailableLayout.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
            }
        } else if (tag.equals("get_titleList")) {     //获取主题信息列表
            JsonArray jsonArray = content.getAsJsonArray("data");
            List<ThemeInfo> themeInfos = GsonUtils.jsonToList(jsonArray, ThemeInfo.class);
            this.themes = themeInfos;
            for (int i = 0; i < themeInfos.size(); i++) {
                if (themeInfos.get(i).getNAME().equals(themeName)) {   //上次选中的项
                    // At step i the list already holds i rows, so inserting at index i places the
                    // row at the end, the same as a plain add.
                    recyclerInfos.add(i, new ClassifyRecyclerInfo(themeInfos.get(i).getNAME(), "pitch",
                            "", "", "", themeInfos.get(i).getTITLE_CODE()));
                } else {
                    recyclerInfos.add(new ClassifyRecyclerInfo(themeInfos.get(i).getNAME(), "uncheck",
                            "", "", "", themeInfos.get(i).getTITLE_CODE()));
                }
            }
            resultAdapter.setNewData(recyclerInfos);
            if (noResultFlag == true) {
                notAvailableLayout.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
            }
        } else if (tag.equals("get_smzqList")) {      //获取人生事件/经营活动信息列表
            JsonArray jsonArray = content.getAsJsonArray("data");
            List<ClassifySmzqInfo> smzqInfosPerson = GsonUtils.jsonToList(jsonArray, ClassifySmzqInfo.class);
            this.smzqInfos = smzqInfosPerson;
            for (int i = 0; i < smzqInfosPerson.size(); i++) {
                // Same marking as the other tags; this one dimension covers both life events and
                // business activities.
                if (smzqInfosPerson.get(i).getNAME().equals(smzqName)) {       //上次选中的项
                    recyclerInfos.add(i, new ClassifyRecyclerInfo(smzqInfosPerson.get(i).getNAME(), "pitch",
                            "", smzqInfosPerson.get(i).getPSID(), "", ""));
                } else {
                    recyclerInfos.add(new ClassifyRecyclerInfo(smzqInfosPerson.get(i).getNAME(), "uncheck",
                            "", smzqInfosPerson.get(i).getPSID(), "", ""));
                }
            }
            resultAdapter.setNewData(recyclerInfos);
            if (noResultFlag == true) {
                notAvailableLayout.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
            }
        } else if (tag.equals("get_typeList")) {      //获取查询事项类型列表
            JsonArray jsonArray = content.getAsJsonArray("data");
            List<MatterTypeInfo> matterTypeInfos = GsonUtils.jsonToList(jsonArray, MatterTypeInfo.class);
            this.matterTypes = matterTypeInfos;
            for (int i = 0; i < matterTypeInfos.size(); i++) {
                // Matched against typeName, the name stored by the last type tap.
                if (matterTypeInfos.get(i).getNAME().equals(typeName)) {

                    recyclerInfos.add(i, new ClassifyRecyclerInfo(matterTypeInfos.get(i).getNAME(), "pitch",
                            "", "", matterTypeInfos.get(i).getCODE(), ""));

                } else {
                    recyclerInfos.add(new ClassifyRecyclerInfo(matterTypeInfos.get(i).getNAME(), "uncheck",
                            "", "", matterTypeInfos.get(i).getCODE(), ""));
                }
            }
            resultAdapter.setNewData(recyclerInfos);
            if (noResultFlag == true) {
                notAvailableLayout.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
            }
        }
        // Restores the real right-list handler that onItemClick replaced with a no-op.
        bindItemClickListener(true);
    }

    @Override
    public void onFailure(ResponseData response) {
        dismissLoadingDialog();
        if (response.getMessage().equals("没有查询到相关信息!")) {
            notAvailableLayout.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        }
    }

    // recyclerView条目的点击事件代码块
    private void bindItemClickListener(boolean bind) {
        if (bind) {
            resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // On a tap, label mPosition+1 shows the name followed by "/", and the
                    // dimension's name and code fields are updated. The row of the previous pick
                    // is unmarked and the tapped row marked. For each mPosition, every dimension
                    // that the ten arrays can place at that index has a case.
                    horizontalScroll.setVisibility(View.VISIBLE);
                    ClassifyRecyclerInfo info = (ClassifyRecyclerInfo) adapter.getItem(i);
                    int myposition = i;
                    switch (mPosition) {
                        case 0:
                            // An empty name leaves the label showing its earlier text.
                            if (!TextUtils.isEmpty(info.getAreaDistrict())) {
                                firstLevelText.setText(info.getAreaDistrict() + "/");
                            }
                            selectedFirstLevelIndex = i;                   //标识第一级选项中选中条目的角标
                            firstLevelText.setVisibility(View.VISIBLE);

                            switch (currentOptions[mPosition]) {
                                case "服务部门":
                                    // orgCode is the filter sent to other requests and the confirm
                                    // list; deptCode is only for unmarking, but both take the same
                                    // value.
                                    orgCode = info.getOrgCode();
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(deptCode)) {
                                        // Finds the row of the previous department by its code and
                                        // sets it back to "uncheck". This depends on deptSections
                                        // and the adapter rows sharing order, as built in
                                        // onSuccess.
                                        for (int j = 0; j < deptSections.size(); j++) {
                                            if (deptSections.get(j).getCODE().equals(deptCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    deptCode = info.getOrgCode();
                                    deptName = info.getAreaDistrict();
                                    break;
                                case "服务主题":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(themeCode)) {
                                        for (int j = 0; j < themes.size(); j++) {
                                            if (themes.get(j).getTITLE_CODE().equals(themeCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    // The code stored here is compared later with getTITLE_CODE(),
                                    // and the name goes into titleName, which is the theme filter
                                    // sent by the other requests.
                                    themeCode = info.getTitle();
                                    themeName = info.getAreaDistrict();
                                    titleName = info.getAreaDistrict();
                                    break;
                                case "网办深度":
                                    // The depth rows have no codes, so the previous row is found
                                    // by index. Tapping the same row twice skips the unmark, and
                                    // the row stays marked.
                                    if (checkedPosition != myposition && checkedPosition != -1) {
                                        ((ClassifyRecyclerInfo) adapter.getData().get(checkedPosition)).setUncheck("uncheck");
                                        resultAdapter.notifyItemChanged(checkedPosition);
                                    }
                                    checkedPosition = myposition;      //选中的为当前项
                                    onlineLevel = info.getAreaDistrict();
                                    // With the two fixed rows, 全程网办 at row 0 gives "1" and 一次办好 at
                                    // row 1 gives "2".
                                    if (myposition == 0) {
                                        queryDepth = "1";
                                    } else {
                                        queryDepth = "2";
                                    }
                                    break;
                                case "人生事件":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    // smzqCode is for unmarking; smzqId is the filter value sent
                                    // by the other requests and on confirm.
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                                case "经营活动":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                                case "事项类型":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(matterTypeCode)) {
                                        for (int j = 0; j < matterTypes.size(); j++) {
                                            if (matterTypes.get(j).getCODE().equals(matterTypeCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    // matterTypeCode is for unmarking; typeCode is the filter
                                    // value sent by the other requests and on confirm.
                                    matterTypeCode = info.getType();
                                    typeName = info.getAreaDistrict();
                                    typeCode = info.getType();
                                    break;
                            }
                            break;
                        // At index 1 the arrays hold only "服务部门" or "服务主题", so only those two
                        // cases are handled.
                        case 1:
                            if (!TextUtils.isEmpty(info.getAreaDistrict())) {
                                secondLevelText.setText(info.getAreaDistrict() + "/");
                            }
                            secondLevelText.setVisibility(View.VISIBLE);

                            switch (currentOptions[mPosition]) {
                                case "服务部门":
                                    orgCode = info.getOrgCode();
                                    if (!TextUtils.isEmpty(deptCode)) {
                                        for (int j = 0; j < deptSections.size(); j++) {
                                            if (deptSections.get(j).getCODE().equals(deptCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    deptCode = info.getOrgCode();
                                    deptName = info.getAreaDistrict();
                                    break;
                                case "服务主题":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(themeCode)) {
                                        for (int j = 0; j < themes.size(); j++) {
                                            if (themes.get(j).getTITLE_CODE().equals(themeCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    themeCode = info.getTitle();
                                    themeName = info.getAreaDistrict();
                                    titleName = info.getAreaDistrict();
                                    break;
                            }
                            break;
                        // At index 2 the arrays hold only "服务主题" or "网办深度".
                        case 2:
                            if (!TextUtils.isEmpty(info.getAreaDistrict())) {
                                thirdLevelText.setText(info.getAreaDistrict() + "/");
                            }
                            thirdLevelText.setVisibility(View.VISIBLE);

                            switch (currentOptions[mPosition]) {
                                case "服务主题":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(themeCode)) {
                                        for (int j = 0; j < themes.size(); j++) {
                                            if (themes.get(j).getTITLE_CODE().equals(themeCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    themeCode = info.getTitle();
                                    themeName = info.getAreaDistrict();
                                    titleName = info.getAreaDistrict();
                                    break;
                                case "网办深度":
                                    if (checkedPosition != myposition && checkedPosition != -1) {
                                        ((ClassifyRecyclerInfo) adapter.getData().get(checkedPosition)).setUncheck("uncheck");
                                        resultAdapter.notifyItemChanged(checkedPosition);
                                    }
                                    checkedPosition = myposition;      //选中的为当前项
                                    onlineLevel = info.getAreaDistrict();
                                    if (myposition == 0) {
                                        queryDepth = "1";
                                    } else {
                                        queryDepth = "2";
                                    }
                                    break;
                            }
                            break;
                        // At index 3 the arrays hold "人生事件", "网办深度" or "经营活动".
                        case 3:
                            if (!TextUtils.isEmpty(info.getAreaDistrict())) {
                                fourthLevelText.setText(info.getAreaDistrict() + "/");
                            }
                            fourthLevelText.setVisibility(View.VISIBLE);

                            switch (currentOptions[mPosition]) {
                                case "人生事件":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                                case "网办深度":
                                    if (checkedPosition != myposition && checkedPosition != -1) {
                                        ((ClassifyRecyclerInfo) adapter.getData().get(checkedPosition)).setUncheck("uncheck");
                                        resultAdapter.notifyItemChanged(checkedPosition);
                                    }
                                    checkedPosition = myposition;      //选中的为当前项
                                    onlineLevel = info.getAreaDistrict();
                                    if (myposition == 0) {
                                        queryDepth = "1";
                                    } else {
                                        queryDepth = "2";
                                    }
                                    break;
                                case "经营活动":
                                    //颜色变换和选中样式
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                            }
                            break;
                        // At index 4 the arrays hold "人生事件", "事项类型" or "经营活动".
                        case 4:
                            if (!TextUtils.isEmpty(info.getAreaDistrict())) {
                                fifthLevelText.setText(info.getAreaDistrict() + "/");
                            }
                            fifthLevelText.setVisibility(View.VISIBLE);

                            switch (currentOptions[mPosition]) {
                                case "人生事件":
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                                case "事项类型":
                                    if (!TextUtils.isEmpty(matterTypeCode)) {
                                        for (int j = 0; j < matterTypes.size(); j++) {
                                            if (matterTypes.get(j).getCODE().equals(matterTypeCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    matterTypeCode = info.getType();
                                    typeName = info.getAreaDistrict();
                                    typeCode = info.getType();
                                    break;
                                case "经营活动":
                                    if (!TextUtils.isEmpty(smzqCode)) {
                                        for (int j = 0; j < smzqInfos.size(); j++) {
                                            if (smzqInfos.get(j).getPSID().equals(smzqCode)) {
                                                ((ClassifyRecyclerInfo) adapter.getData().get(j)).setUncheck("uncheck");
                                                resultAdapter.notifyItemChanged(j);
                                            }
                                        }
                                    }
                                    smzqCode = info.getSmzqId();
                                    smzqName = info.getAreaDistrict();

                                    smzqId = info.getSmzqId();
                                    break;
                            }
                            break;
                    }
                    //切换字体颜色变化
                    info.setUncheck("pitch");
                    resultAdapter.notifyItemChanged(i);
                    //设置查询结果显示
                    if (TextUtils.isEmpty(onlineLevel)) {
                        noResultFlag = false;
                    } else {
                        noResultFlag = true;
                    }

                }
            });
        } else {
            // Swallows taps while a load is in flight; see onItemClick.
            resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                }
            });
        }
    }

    /**
     * @param smzqId 人生事件id
     * @param type   事项类型
     * @param title  主题
     * @describe 查询服务部门结果(二级目录)
     */
    private void requestDeptList(String smzqId, String type, String title) {
        JSONObject jsonObject = new JSONObject();

        // org.json's put declares a checked JSONException, hence the catch. On an exception the
        // request is still sent with whatever keys were added.
        try {
            jsonObject.put("serviceObject", serviceType);  //0是个人，1是法人
            jsonObject.put("regionCode", regionCode);    //区域id
            jsonObject.put("smzqId", smzqId);        //人生事件id
            jsonObject.put("type", type);             //事项类型
            jsonObject.put("titleName", title);           //主题服务
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        // The call is asynchronous; the reply comes back through onSuccess or onFailure on this
        // activity.
        httpClient.request(httpClient.getApiService().getDeptList(requestBody), "get_deptList", this);
    }

    /**
     * @param type    事项类型
     * @param orgCode 部门code
     * @describe 查询服务主题结果(二级目录)
     */
    private void requestTitleList(String type, String orgCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("serviceObject", serviceType);  //0是个人，1是法人
            jsonObject.put("regionCode", regionCode);    //区域id
            jsonObject.put("smzqId", smzqId);        //人生事件id
            jsonObject.put("type", type);             //事项类型
            jsonObject.put("orgCode", orgCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getTitleList(requestBody), "get_titleList", this);

    }

    /**
     * @describe 获取网办深度结果列表(二级目录)
     */
    private void loadOnlineLevelItems() {
        List<ClassifyRecyclerInfo> mylist = new ArrayList<>();
        if (onlineLevel.equals("全程网办")) {     //如果上次选中过“全程网办”
            mylist.add(new ClassifyRecyclerInfo("全程网办", "pitch", "", "", "", ""));
            mylist.add(new ClassifyRecyclerInfo("一次办好", "uncheck", "", "", "", ""));
        } else if (onlineLevel.equals("一次办好")) {    //如果上次选中过“一次办好”
            mylist.add(new ClassifyRecyclerInfo("全程网办", "uncheck", "", "", "", ""));
            mylist.add(new ClassifyRecyclerInfo("一次办好", "pitch", "", "", "", ""));
        } else {     //如果上次什么都没选，那就默认
            mylist.add(new ClassifyRecyclerInfo("全程网办", "uncheck", "", "", "", ""));
            mylist.add(new ClassifyRecyclerInfo("一次办好", "uncheck", "", "", "", ""));
        }
        resultAdapter.setNewData(mylist);
        //设置查询结果显示
        if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(themeName) && TextUtils.isEmpty(smzqName) && TextUtils.isEmpty(typeName)) {
            //查询结果文本框消失
            notAvailableLayout.setVisibility(View.GONE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        } else {
            //显示查询无结果
            notAvailableLayout.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.GONE);
        }

        dismissLoadingDialog();
        bindItemClickListener(true);
    }

    /**
     * @param type    事项类型
     * @param title   服务主题
     * @param orgCode 部门code
     * @describe 根据区域和选项数据类型查询人生事件/经营活动信息
     */
    private void requestSmzqList(String type, String title, String orgCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceObject", serviceType);
            jsonObject.put("regionCode", regionCode);
            jsonObject.put("type", type);
            jsonObject.put("orgCode", orgCode);
            jsonObject.put("titleName", title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getSmzqList(requestBody), "get_smzqList", this);
    }

    /**
     * @param title   主题名称
     * @param smzqId  人生事件 id
     * @param type    事项类型
     * @param orgCode 部门code
     * @describe 查询事项类型结果(二级目录)
     */
    private void requestTypeList(String title, String smzqId, String type, String orgCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("regionCode", regionCode);    //区域id
            jsonObject.put("serviceObject", serviceType);  //0是个人，1是法人
            jsonObject.put("titleName", title);
            jsonObject.put("smzqId", smzqId);        //人生事件id
            jsonObject.put("type", type);
            jsonObject.put("orgCode", orgCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getTypeList(requestBody), "get_typeList", this);
    }

    /**
     * 一级目录的Adapter
     */
    class ClassifyOptionAdapter extends BaseAdapter {
        private Context context;
        private String[] items;

        public ClassifyOptionAdapter(Context context, String[] items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so getItemIdAtPosition in the breadcrumb clicks returns
            // the same index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_area_city, null);
            TextView cityItem = view.findViewById(R.id.fragment_area_city_item);
            cityItem.setText(items[position]);

            // Compares with the outer field, so the highlight only moves after
            // notifyDataSetChanged, which onItemClick calls. The selected row gets text size 16
            // and the others 14, each with its own text and background colour.
            if (position == mPosition) {
                cityItem.setTextColor(Color.parseColor("#3D75C5"));
                cityItem.setTextSize(16);
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));

            } else {

                cityItem.setTextColor(Color.parseColor("#4A515D"));
                cityItem.setTextSize(14);
                view.setBackgroundColor(Color.parseColor("#F3F8FD"));
            }
            return view;
        }

    }
}
