/*
 * Drives a work-guide screen: a keyword search box, an area selector, three category grids
 * (subject, department, service type) filled from server lists, a short list of recent footprints
 * and a count of the user's own items. initView binds the views, and initData, which runs later,
 * reads the saved area, wires listeners and fires the requests. Every request names a tag string
 * and passes this fragment as its callback, so onSuccess and onFailure route each reply by that
 * tag. regionCode, areaGrade, areaName and userType are shared state, read both by the requests
 * and by the parameter maps handed to LinkInfoUtils for navigation.
 */
package cn.elnora.hbzw.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.StringUtils;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.ClassifyQueryActivity;
import cn.elnora.hbzw.adapter.DeptCategoryAdapter;
import cn.elnora.hbzw.adapter.GuideHistoryAdapter;
import cn.elnora.hbzw.adapter.MattersCategoryAdapter;
import cn.elnora.hbzw.adapter.SubjectCategoryAdapter;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseFragment;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.DeptSectionInfo;
import cn.elnora.hbzw.model.GuideDetail;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MattersType;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.SubjectCategory;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.KeyboardUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.ClassifyStateLayout;
import cn.elnora.hbzw.widget.GridDividerItemDecoration;
import cn.elnora.hbzw.widget.ObservableScrollView;
import cn.elnora.hbzw.widget.TabLayout;
import cn.elnora.hbzw.widget.addresspicker.AddressPickerDialog;
import cn.elnora.hbzw.widget.addresspicker.model.AreaInfo;
import cn.elnora.hbzw.widget.addresspicker.model.City;
import cn.elnora.hbzw.widget.addresspicker.model.Community;
import cn.elnora.hbzw.widget.addresspicker.model.County;
import cn.elnora.hbzw.widget.addresspicker.model.Province;
import cn.elnora.hbzw.widget.addresspicker.model.Street;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, text, retry, scroll and HTTP listener, so one instance receives every
 * callback; onClick therefore dispatches by view id, and onSuccess and onFailure dispatch by
 * request tag.
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener,
        ResponseCallback<JsonObject>, TextWatcher, ClassifyStateLayout.onRetryClickListener, ObservableScrollView.OnScrollChangedListener {
    private TabLayout tabLayout;
    private RecyclerView subjectRecycler;
    private RecyclerView deptRecycler;
    private RecyclerView mattersRecycler;
    private RecyclerView historyRecycler;
    private View historyLayout;
    private EditText keywordsEdit;
    private View subjectListLayout;
    private View deptListLayout;
    private View mattersListLayout;
    private ClassifyStateLayout subjectStateLayout;
    private ClassifyStateLayout deptStateLayout;
    private ClassifyStateLayout mattersStateLayout;
    private TextView areaNameView;
    private TextView personageWorkTab;
    private TextView legalPersonWorkTab;
    private TextView thingsNumView;
    private ImageView clearKeywordIcon;
    private ObservableScrollView scrollView;
    private View loadingLayout;
    private View titleLayout;
    private TextView titleText;
    private ImageView historyMoreIcon;
    /**
     * Replaced each time showHistoryMore runs. The two popup items are handled in onClick, which
     * dismisses this popup, so those cases rely on showHistoryMore having run first.
     */
    private PopupWindow historyPopup;//历史记录弹窗

    private String userType = "1";//当前用户类型，1：个人，0：法人
    /**
     * Only ever set to false, in onClick; nothing in this class sets it back, so once turned off,
     * footprints are not requested again by this instance.
     */
    private boolean historyVisible = true;//历史记录是否可见
    private String city;
    private String district;
    /**
     * Area code sent as region_code with every category request and as regionCode in navigation;
     * set from saved preferences, the area picker or a location event.
     */
    private String regionCode;
    /**
     * Starts as "2" and is replaced by resolveAreaGrade when regionCode is found in the area tree,
     * or by the grade of the level picked in the area dialog.
     */
    private String areaGrade = "2";
    /**
     * Label shown in the area view and passed as areaName with every navigation.
     */
    private String areaName;
    /**
     * Mirror of the search box text kept by onTextChanged; it stays null until the first text
     * change, and the clear icon resets it to an empty string.
     */
    private String keyword;
    /**
     * Area tree parsed from the asset file by loadAreaInfo on a background thread; null until that
     * thread assigns it.
     */
    private List<AreaInfo> areaInfos;
    /**
     * Full lists from the latest server replies. The display lists below hold either these same
     * lists or a shortened copy plus a toggle item.
     */
    private List<SubjectCategory> subjectCategories;
    private List<DeptSectionInfo> deptSections;
    private List<MattersType> mattersTypes;
    private List<DeptSectionInfo> deptDisplayList = new ArrayList<>();//部门分类展示列表
    private List<SubjectCategory> subjectDisplayList = new ArrayList<>();//主题分类展示列表
    private List<MattersType> mattersDisplayList = new ArrayList<>();//服务类型展示列表
    /**
     * Title bar opacity in the range 0..255, derived in onScrollChanged from the scroll offset.
     */
    private int scrollAlpha;
    private MattersCategoryAdapter mattersAdapter;
    private GuideHistoryAdapter historyAdapter;
    private DeptCategoryAdapter deptAdapter;
    private SubjectCategoryAdapter subjectAdapter;
    private UserSession userManager = UserSession.getInstance(); // onResume reads it before the lazy initData

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    /**
     * Looks up every view the other methods use and registers this fragment as click listener for
     * the fixed entries. initData dereferences these fields, so it needs this method to have run
     * first.
     */
    @Override
    protected void initView(View rootView) {
        scrollView = rootView.findViewById(R.id.sv_guide);
        loadingLayout = rootView.findViewById(R.id.fl_loading_layout);
        titleLayout = rootView.findViewById(R.id.rl_title);
        titleText = rootView.findViewById(R.id.tv_title);
        areaNameView = rootView.findViewById(R.id.tv_area_name);
        rootView.findViewById(R.id.ll_area_layout).setOnClickListener(this);
        keywordsEdit = rootView.findViewById(R.id.et_keywords);
        rootView.findViewById(R.id.btn_query).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_footprint).setOnClickListener(this);
        personageWorkTab = rootView.findViewById(R.id.tv_personage_work);
        legalPersonWorkTab = rootView.findViewById(R.id.tv_legal_person_work);
        historyMoreIcon = rootView.findViewById(R.id.iv_history_more);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        subjectRecycler = rootView.findViewById(R.id.rv_subject_classify);
        deptRecycler = rootView.findViewById(R.id.rv_department_classify);
        mattersRecycler = rootView.findViewById(R.id.rv_matters_classify);
        historyLayout = rootView.findViewById(R.id.ll_browsing_history);
        historyRecycler = rootView.findViewById(R.id.rv_browsing_history);
        rootView.findViewById(R.id.ll_my_things).setOnClickListener(this);
        rootView.findViewById(R.id.ll_government_book).setOnClickListener(this);
        rootView.findViewById(R.id.ll_service_hotline).setOnClickListener(this);
        clearKeywordIcon = rootView.findViewById(R.id.iv_clear_keyword);

        rootView.findViewById(R.id.ll_my_things).setOnClickListener(this);
        thingsNumView = rootView.findViewById(R.id.tv_things_num);
        rootView.findViewById(R.id.ll_government_book).setOnClickListener(this);
        rootView.findViewById(R.id.ll_service_hotline).setOnClickListener(this);
        subjectListLayout = rootView.findViewById(R.id.rl_subject_list_layout);
        subjectStateLayout = rootView.findViewById(R.id.ll_subject_state_layout);
        deptListLayout = rootView.findViewById(R.id.rl_dept_list_layout);
        deptStateLayout = rootView.findViewById(R.id.ll_dept_state_layout);
        mattersListLayout = rootView.findViewById(R.id.rl_matters_list_layout);
        mattersStateLayout = rootView.findViewById(R.id.ll_matters_state_layout);


        adjustTitleBar(rootView);
    }

    /**
     * Pushes the title container down by the notch height and sizes the placeholder to the notch
     * height minus the status bar height. For example, a notch height of 100 px and a status bar
     * of 72 px give a 100 px top margin and a 28 px placeholder. Both values are read from
     * CtyApplication statics at call time.
     */
    private void adjustTitleBar(View rootView) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        View titleContainer = rootView.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        params.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleContainer.setLayoutParams(params);

        View placeholderView = rootView.findViewById(R.id.placeholder_view);
        RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();
        placeholderParams.height = CtyApplication.displayNotchHeight - CtyApplication.statusBarHeight;
        placeholderView.setLayoutParams(placeholderParams);
    }

    /**
     * Lazy entry point: restores the saved area, wires the remaining listeners, then starts the
     * area-tree parse and the footprint, subject, department and service-type requests. Each
     * adapter is created right after its request is fired, and onSuccess needs that adapter when
     * the reply arrives.
     */
    @Override
    protected void initData() {
        userManager = UserSession.getInstance();
        regionCode = SPUtils.getString("areaId");
        city = SPUtils.getString("city");
        district = SPUtils.getString("town");
        // Area label rule: the district by default, the province label when the saved city is 湖北省,
        // and the city whenever no district is saved. With city 湖北省 and a non-empty district the
        // label is 湖北省; with an empty district it is the city value.
        areaName = district;
        if ("湖北省".equals(city)) {
            areaName = "湖北省";
        }
        if (StringUtils.isEmpty(district)) {
            areaName = city;
        }
        areaNameView.setText(areaName);
        scrollView.setOnScrollChangedListener(this);
        // The title bar starts fully transparent, matching scrollAlpha 0 at the top of the scroll;
        // onScrollChanged takes over from here.
        ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
        historyMoreIcon.setOnClickListener(this);
        keywordsEdit.addTextChangedListener(this);
        clearKeywordIcon.setOnClickListener(this);
        // All three state layouts report retries to onClickRetry, which tells them apart by the
        // tag they pass.
        subjectStateLayout.setOnRetryClickListener(this);
        deptStateLayout.setOnRetryClickListener(this);
        mattersStateLayout.setOnRetryClickListener(this);

        personageWorkTab.setOnClickListener(this);
        legalPersonWorkTab.setOnClickListener(this);

        // Parses the area tree off the main thread; resolveAreaGrade runs at the end of that
        // thread, once areaInfos is set.
        loadAreaInfo();
        initTabs();
        // Footprints are requested only for a stored, unexpired login while the history section is
        // enabled.
        if (userManager.hasLoginInfo() && !userManager.isLoginExpired() && historyVisible) {
            loadFootprints();
        }
        initHistoryRecycler();

        loadSubjects();
        initSubjectRecycler();

        loadDepartments();
        initDeptRecycler();

        loadMatters();
        initMattersRecycler();

        // The keyboard's search action starts the same query as the query button; other actions
        // return false, so the default handling still applies.
        keywordsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryGuide();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载我的事项数量
     */
    private void loadMyThingsCount() {
        // Asks for page 1 with a single row. onSuccess reads only the total field of the reply, so
        // one row is enough to get the count.
        JSONObject json = new JSONObject();
        try {
            json.put("current", "1");
            json.put("size", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same request pattern as the other loaders: the JSON text is sent as a UTF-8 JSON body,
        // and the tag string chosen here is what onSuccess and onFailure switch on.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getMyThingsCount(body), "my_bjcount", this);
    }

    /**
     * 加载办件足迹
     */
    private void loadFootprints() {
        // Requests the first page limited to 3 rows, the same cap onSuccess applies when it builds
        // the history list.
        JSONObject json = new JSONObject();
        try {
            json.put("page", "1");
            json.put("limit", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getFootprintList(body), "footprint_list", this);
    }

    /**
     * 加载服务类型列表
     */
    private void loadMatters() {
        // The state layout shows LOADING until onSuccess or onFailure replaces it with the list or
        // with LOAD_FAILED.
        mattersStateLayout.setStateLayout(ClassifyStateLayout.LOADING);
        JSONObject json = new JSONObject();
        try {
            // Service types are requested by area only, so changing userType does not reload them.
            json.put("region_code", regionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getMattersList(body), "matters_list", this);
    }

    /**
     * 加载主题分类列表
     */
    private void loadSubjects() {
        subjectStateLayout.setStateLayout(ClassifyStateLayout.LOADING);
        JSONObject json = new JSONObject();
        try {
            // A userType of "1" (personal) is sent as "1"; any other value, here "0" for a legal
            // person, is sent as "2".
            json.put("user_type", "1".equals(userType) ? "1" : "2");
            json.put("region_code", regionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getSubjectList(body), "subject_list", this);
    }

    /**
     * Reads areaInfo.json from the assets and parses it on a new thread, keeping the file read off
     * the UI thread. resolveAreaGrade then runs on that same thread, with whatever regionCode
     * holds at that moment.
     */
    private void loadAreaInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = CommonUtils.getJsonFromAssets(mActivity, "areaInfo.json");
                areaInfos = GsonUtils.jsonToList(json, AreaInfo.class);
                resolveAreaGrade();
            }
        }).start();
    }

    /**
     * 初始化部门分类
     */
    private void initDeptRecycler() {
        // Two-column grid, so the collapsed department view of 7 entries plus the toggle fills
        // exactly 4 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
        deptRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the grid moves with the outer scroll view instead of
        // scrolling on its own.
        deptRecycler.setNestedScrollingEnabled(false);
        // An 8 dp gap between cells, converted to pixels.
        deptRecycler.addItemDecoration(new GridDividerItemDecoration(DimensionUtils.dp2px(8.0F)));
        deptAdapter = new DeptCategoryAdapter(R.layout.item_category);
        deptRecycler.setAdapter(deptAdapter);
        // Three cases keyed on the item's label: the expand toggle, the collapse toggle, or a real
        // department. Toggle items are recognised only by their text, so a real department whose
        // short name equals either label would act as a toggle.
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DeptSectionInfo department = (DeptSectionInfo) adapter.getItem(position);
                if (department != null) {
                    String shortName = department.getSHORT_NAME();
                    if ("展开分类".equals(shortName)) {//展开分类
                        deptDisplayList.clear();
                        // A fresh list is built, so the adapter receives a new list object rather
                        // than the cleared one; the full list gains a collapse toggle at its end.
                        deptDisplayList = new ArrayList<>(deptSections);
                        DeptSectionInfo department2 = new DeptSectionInfo();
                        department2.setSHORT_NAME("收起分类");
                        deptDisplayList.add(department2);
                        deptAdapter.setNewData(deptDisplayList);
                    } else if ("收起分类".equals(shortName)) {//收起分类
                        deptDisplayList.clear();
                        // Collapsing rebuilds the first 7 departments, the same count onSuccess
                        // shows when more than 12 arrive. For example, 20 departments collapse to
                        // 7 plus the expand toggle.
                        for (int i = 0; i < 7; i++) {
                            DeptSectionInfo sectionInfo = deptSections.get(i);
                            deptDisplayList.add(sectionInfo);
                        }
                        DeptSectionInfo department2 = new DeptSectionInfo();
                        department2.setSHORT_NAME("展开分类");
                        deptDisplayList.add(department2);
                        deptAdapter.setNewData(deptDisplayList);
                    } else {//跳转至事项列表
                        // Same keys as queryGuide, but with an empty keyword and this department's
                        // code and name as orgCode and searchName, plus entryName "department".
                        HashMap<String, Object> pars = new HashMap<>();
                        pars.put("keyword", "");//搜索的关键字
                        pars.put("areaGrade", areaGrade);//区域等级
                        pars.put("regionCode", regionCode);//区域code
                        pars.put("areaName", areaName);//区域名称
                        pars.put("orgCode", department.getCODE());//部门code
                        pars.put("searchName", department.getNAME());//部门name
                        pars.put("subjectIds", "");//主题筛选
                        pars.put("taskType", "");
                        pars.put("userType", userType);//用户类型
                        pars.put("entryName", "department");//筛选入口名称,query，department,type,theme
                        // Passes false here; the keyword query in queryGuide passes true.
                        LinkInfoUtils.gotoGuideList(mActivity, pars, false);
                    }
                }
            }
        });
    }

    /**
     * 初始化历史足迹
     */
    private void initHistoryRecycler() {
        // Vertical list holding at most the 3 footprints that onSuccess builds.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.setNestedScrollingEnabled(false);
        historyAdapter = new GuideHistoryAdapter(R.layout.item_guide_history);
        historyRecycler.setAdapter(historyAdapter);
        // Opens the guide detail page, with the clicked footprint converted to a map as that
        // page's parameters.
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GuideDetail guideDetail = (GuideDetail) adapter.getItem(position);
                if (guideDetail != null) {
                    LinkInfoNew linkInfo = new LinkInfoNew();
                    linkInfo.setLinkUrl(HtmlUrl.WORK_GUIDE_DETAIL);
                    linkInfo.setTitle("办事事项");
                    // If the conversion throws, the exception is logged and the page still opens,
                    // without those parameters.
                    try {
                        linkInfo.setParDicForLastPage(GsonUtils.jsonToMap(guideDetail));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    linkInfo.setPageType("1");
                    linkInfo.setPageLevel("2");
                    LinkInfoUtils.startLinkActivity(mActivity, linkInfo);
                }
            }
        });
    }

    /**
     * 初始化服务类型
     */
    private void initMattersRecycler() {
        // Three-column grid: 11 collapsed entries plus the toggle make 12 cells, which is 4 full
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        mattersRecycler.setLayoutManager(layoutManager);
        mattersRecycler.setNestedScrollingEnabled(false);
        mattersRecycler.addItemDecoration(new GridDividerItemDecoration(DimensionUtils.dp2px(8.0F)));
        mattersAdapter = new MattersCategoryAdapter(R.layout.item_category);
        mattersRecycler.setAdapter(mattersAdapter);
        mattersAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same expand, collapse and navigate logic as the department grid, keyed on
                // TYPENAME and keeping 11 entries when collapsed.
                MattersType mattersType = (MattersType) adapter.getItem(position);
                if (mattersType != null) {
                    String typeName = mattersType.getTYPENAME();
                    if ("展开分类".equals(typeName)) {//展开分类
                        mattersDisplayList.clear();
                        mattersDisplayList = new ArrayList<>(mattersTypes);
                        MattersType mattersType2 = new MattersType();
                        mattersType2.setTYPENAME("收起分类");
                        mattersDisplayList.add(mattersType2);
                        mattersAdapter.setNewData(mattersDisplayList);
                    } else if ("收起分类".equals(typeName)) {//收起分类
                        mattersDisplayList.clear();
                        // Collapsing keeps the first 11 types, matching the count onSuccess shows
                        // when more than 12 arrive.
                        for (int i = 0; i < 11; i++) {
                            MattersType type = mattersTypes.get(i);
                            mattersDisplayList.add(type);
                        }
                        MattersType mattersType2 = new MattersType();
                        mattersType2.setTYPENAME("展开分类");
                        mattersDisplayList.add(mattersType2);
                        mattersAdapter.setNewData(mattersDisplayList);
                    } else {//跳转至事项列表
                        // Navigation carries the type code as taskType, with entryName "type";
                        // orgCode and subjectIds stay empty.
                        HashMap<String, Object> pars = new HashMap<>();
                        pars.put("keyword", "");//搜索的关键字
                        pars.put("areaGrade", areaGrade);//区域等级
                        pars.put("regionCode", regionCode);//区域code
                        pars.put("areaName", areaName);//区域名称
                        pars.put("orgCode", "");//部门code
                        pars.put("subjectIds", "");//主题筛选
                        pars.put("taskType", mattersType.getTYPECODE());
                        pars.put("searchName", mattersType.getTYPENAME());
                        pars.put("userType", userType);//用户类型
                        pars.put("entryName", "type");//筛选入口名称,query，department,theme，type
                        LinkInfoUtils.gotoGuideList(mActivity, pars, false);
                    }
                }
            }
        });
    }

    /**
     * 初始化主题分类
     */
    private void initSubjectRecycler() {
        // Three-column grid like the service types, holding 11 subjects plus a toggle when
        // collapsed.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        subjectRecycler.setLayoutManager(layoutManager);
        subjectRecycler.setNestedScrollingEnabled(false);
        subjectRecycler.addItemDecoration(new GridDividerItemDecoration(DimensionUtils.dp2px(8.0F)));
        subjectAdapter = new SubjectCategoryAdapter(R.layout.item_category);
        subjectRecycler.setAdapter(subjectAdapter);
        subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keyed on NAME; expand and collapse follow the same pattern as the other two
                // grids.
                SubjectCategory subjectCategory = (SubjectCategory) adapter.getItem(position);
                if (subjectCategory != null) {
                    String name = subjectCategory.getNAME();
                    if ("展开分类".equals(name)) {//展开分类
                        subjectDisplayList.clear();
                        // Expanding copies subjectCategories, so after a userType switch the
                        // expanded grid reflects the subjects from the newer reply.
                        subjectDisplayList = new ArrayList<>(subjectCategories);
                        SubjectCategory subjectCategory2 = new SubjectCategory();
                        subjectCategory2.setNAME("收起分类");
                        subjectDisplayList.add(subjectCategory2);
                        subjectAdapter.setNewData(subjectDisplayList);
                    } else if ("收起分类".equals(name)) {//收起分类
                        subjectDisplayList.clear();
                        for (int i = 0; i < 11; i++) {
                            SubjectCategory type = subjectCategories.get(i);
                            subjectDisplayList.add(type);
                        }
                        SubjectCategory subjectCategory2 = new SubjectCategory();
                        subjectCategory2.setNAME("展开分类");
                        subjectDisplayList.add(subjectCategory2);
                        subjectAdapter.setNewData(subjectDisplayList);
                    } else {//跳转至事项列表
                        // The subject code goes into subjectIds, with entryName "theme"; orgCode
                        // and taskType stay empty.
                        HashMap<String, Object> pars = new HashMap<>();
                        pars.put("keyword", "");//搜索的关键字
                        pars.put("areaGrade", areaGrade);//区域等级
                        pars.put("regionCode", regionCode);//区域code
                        pars.put("areaName", areaName);//区域名称
                        pars.put("orgCode", "");//部门code
                        pars.put("subjectIds", subjectCategory.getCODE());//主题筛选
                        pars.put("searchName", subjectCategory.getNAME());
                        pars.put("taskType", "");
                        pars.put("userType", userType);//用户类型
                        pars.put("entryName", "theme");//筛选入口名称,query，department,theme
                        LinkInfoUtils.gotoGuideList(mActivity, pars, false);
                    }
                }
            }
        });
    }

    /**
     * Adds three tabs in a fixed order. Positions 0, 1 and 2 select the subject, department and
     * service-type panels, and onTabReselected indexes its label array by the same positions.
     */
    private void initTabs() {
        // Indicator width of 30 dp, converted to pixels.
        tabLayout.setSelectedTabIndicatorWidth(DimensionUtils.dp2px(30.0F));
        TabLayout.Tab tab = tabLayout.newTab().setText("主题分类");
        tabLayout.addTab(tab);
        TabLayout.Tab tab2 = tabLayout.newTab().setText("部门分类");
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab().setText("服务类型");
        tabLayout.addTab(tab3);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // After a selection exactly one panel is visible and the other two are GONE; any
                // other position changes nothing.
                int position = tab.getPosition();
                switch (position) {
                    case 0://主题分类
                        subjectListLayout.setVisibility(View.VISIBLE);
                        deptListLayout.setVisibility(View.GONE);
                        mattersListLayout.setVisibility(View.GONE);
                        break;
                    case 1://部门分类
                        subjectListLayout.setVisibility(View.GONE);
                        deptListLayout.setVisibility(View.VISIBLE);
                        mattersListLayout.setVisibility(View.GONE);
                        break;
                    case 2://服务类型
                        subjectListLayout.setVisibility(View.GONE);
                        deptListLayout.setVisibility(View.GONE);
                        mattersListLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 再点当前分类：按个人/法人和该分类打开分类查询
                String category = "1".equals(userType) ? "个人" : "法人";
                // The service extra joins the category with the tab's label by position. For
                // example, a personal user reselecting tab 1 sends 个人部门. regionCode travels as the
                // area id.
                startActivity(new android.content.Intent(mActivity, ClassifyQueryActivity.class)
                        .putExtra("guide_clssify", category)
                        .putExtra("guide_clssify_service", category + new String[]{"主题", "部门", "事项"}[tab.getPosition()])
                        .putExtra("guide_clssify_areaid", regionCode));
            }
        });
    }

    /**
     * 查询事项
     */
    private void queryGuide() {
        // Uses keyword as last set by onTextChanged or the clear icon; the department, subject and
        // type filters are empty, and entryName is "query".
        HashMap<String, Object> pars = new HashMap<>();
        pars.put("keyword", keyword);//搜索的关键字
        pars.put("areaGrade", areaGrade);//区域等级
        pars.put("regionCode", regionCode);//区域code
        pars.put("areaName", areaName);//区域名称
        pars.put("orgCode", "");//部门code
        pars.put("subjectIds", "");//主题筛选
        pars.put("taskType", "");
        pars.put("userType", userType);//用户类型
        pars.put("entryName", "query");//筛选入口名称,query，department,theme
        LinkInfoUtils.gotoGuideList(mActivity, pars, true);
    }

    @Override
    public void onClick(View v) {
        // Nothing is dispatched when CommonUtils.isNotFastClick() returns false.
        if (CommonUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.ll_area_layout://区域设置
                    // The soft keyboard is hidden before the picker dialog opens.
                    KeyboardUtils.hiddenInput(mActivity, keywordsEdit);
                    AddressPickerDialog dialog = new AddressPickerDialog(mActivity);
                    dialog.setData(areaInfos);
                    dialog.show();
                    dialog.setOnDialogButtonClickListener(new AddressPickerDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClickConfirm(Province province, City city, County county, Street street, Community community) {
                            try {
                                String code = "";
                                String name = "";
                                String grade = "";
                                if (!StringUtils.isEmpty(province.value)) {
                                    code = province.value;
                                    name = province.text;
                                    grade = province.grade;
                                    if (!StringUtils.isEmpty(city.value)) {
                                        code = city.value;
                                        name = city.text;
                                        grade = city.grade;
                                        if (!StringUtils.isEmpty(county.value)) {
                                            code = county.value;
                                            name = county.text;
                                            grade = county.grade;
                                            if (!StringUtils.isEmpty(street.value)) {
                                                code = street.value;
                                                name = street.text;
                                                grade = street.grade;
                                                if (!StringUtils.isEmpty(community.value)) {
                                                    code = community.value;
                                                    name = community.text;
                                                    grade = community.grade;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Area fields change only when both a code and a name were found;
                                // otherwise the previous area stays.
                                if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(name)) {
                                    areaName = name;
                                    regionCode = code;
                                    areaNameView.setText(name);
                                    areaGrade = grade;
                                }
                                // Only the department list is reloaded for the new area, and this
                                // call runs even when the area was left unchanged.
                                loadDepartments();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                    break;
                case R.id.btn_query://查询
                    queryGuide();
                    break;
                case R.id.tv_more_footprint://查看更多办件足迹
                    // The footprint page opens only when checkLogin returns true.
                    if (userManager.checkLogin()) {
                        LinkInfoUtils.gotoFootprint(mActivity);
                    }
                    break;
                case R.id.tv_personage_work://个人办事
                    // The switch happens only when the other type is active, so tapping the
                    // selected tab again sends no request. The subject list is reloaded because
                    // its request carries user_type.
                    if ("0".equals(userType)) {
                        userType = "1";
                        personageWorkTab.setBackgroundResource(R.drawable.shape_work_type_selected);
                        legalPersonWorkTab.setBackgroundResource(R.drawable.shape_work_type_right_normal);
                        loadSubjects();
                    }
                    break;
                case R.id.tv_legal_person_work://法人办事
                    // Mirror of the case above for the legal-person tab, which sets userType to
                    // "0".
                    if ("1".equals(userType)) {
                        userType = "0";
                        legalPersonWorkTab.setBackgroundResource(R.drawable.shape_work_type_selected);
                        personageWorkTab.setBackgroundResource(R.drawable.shape_work_type_left_normal);
                        loadSubjects();
                    }
                    break;
                case R.id.iv_history_more://历史记录更多
                    showHistoryMore();
                    break;
                // Reached from the history popup. After this, footprints are no longer requested
                // by initData or by events 1 and 25.
                case R.id.tv_turn_this_off://关闭此功能
                    historyVisible = false;
                    historyLayout.setVisibility(View.GONE);
                    historyPopup.dismiss();
                    break;
                case R.id.tv_clear_history://清除历史记录
                    // The popup is dismissed at once, while clearFootprint's overlay stays up
                    // until the reply arrives.
                    clearFootprint();
                    historyPopup.dismiss();
                    break;
                case R.id.iv_clear_keyword://清除关键字
                    // Setting empty text also fires onTextChanged, which hides the clear icon and
                    // sets keyword to the empty text.
                    keywordsEdit.setText("");
                    keyword = "";
                    break;
                case R.id.ll_my_things://我的事项
                    if (userManager.checkLogin()) {
                        LinkInfoUtils.gotoMyThings(mActivity);
                    }
                    break;
                case R.id.ll_government_book:
                    LinkInfoUtils.gotoGovOfficeHall(mActivity);
                    break;
                case R.id.ll_service_hotline://服务热线
                    LinkInfoUtils.gotoContactCustomerService(mActivity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests departments for the current regionCode; called from initData, the retry handler,
     * the area picker and location events.
     */
    private void loadDepartments() {
        deptStateLayout.setStateLayout(ClassifyStateLayout.LOADING);
        JSONObject json = new JSONObject();
        try {
            json.put("region_code", regionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().getDepartmentList(body), "department_list", this);
    }

    @Override
    public void onClickRetry(String tag) {
        // Tags "0", "1" and "2" reload subjects, departments and service types, the same order as
        // the tabs; any other tag is ignored.
        if ("0".equals(tag)) {
            loadSubjects();
        } else if ("1".equals(tag)) {
            loadDepartments();
        } else if ("2".equals(tag)) {
            loadMatters();
        }
    }

    /**
     * Single reply handler for every request this fragment sends; the reply's tag selects which
     * section is updated.
     */
    @Override
    public void onSuccess(String tag, JsonObject data) {
        // The tag string is first mapped to a number and then switched on; an unknown tag maps to
        // -1 and matches no case.
        int tagInt;
        switch (tag) {
            case "footprint_list":
                tagInt = 0;
                break;
            case "department_list":
                tagInt = 1;
                break;
            case "my_bjcount":
                tagInt = 2;
                break;
            case "subject_list":
                tagInt = 3;
                break;
            case "matters_list":
                tagInt = 4;
                break;
            case "clear_footprint":
                tagInt = 5;
                break;
            default:
                tagInt = -1;
                break;
        }
        switch (tagInt) {
            case 0://办件足迹
                // Footprint reply: data.rows is a list of arrays, and only the first object of
                // each array becomes a history entry. Rows past index 2 and empty arrays are
                // skipped, so at most 3 entries result.
                JsonObject data2 = data.get("data").getAsJsonObject();
                JsonArray rows = data2.getAsJsonArray("rows");
                List<GuideDetail> guideDetails = new ArrayList<>();
                for (int i = 0; i < rows.size(); i++) {
                    if (i < 3) {
                        JsonArray jsonArray = rows.get(i).getAsJsonArray();
                        if (jsonArray != null && jsonArray.size() > 0) {
                            JsonObject json2 = jsonArray.get(0).getAsJsonObject();
                            GuideDetail guideDetail = GsonUtils.jsonToBean(json2, GuideDetail.class);
                            guideDetails.add(guideDetail);
                        }
                    }
                }
                // With no entries, the history layout keeps whatever visibility it had.
                if (guideDetails.size() > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyAdapter.setNewData(guideDetails);
                }
                break;
            case 1://部门分类
                // An empty or missing department list is shown as LOAD_FAILED, the same state as a
                // network failure.
                JsonArray deptJsonArray = data.getAsJsonArray("data");
                deptSections = GsonUtils.jsonToList(deptJsonArray, DeptSectionInfo.class);
                if (deptSections == null || deptSections.size() == 0) {
                    deptStateLayout.setVisibility(View.VISIBLE);
                    deptStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                    deptRecycler.setVisibility(View.GONE);
                    break;
                }
                deptDisplayList.clear();
                // More than 12 departments collapse to the first 7 plus an expand toggle; 12 or
                // fewer are shown in full with no toggle. For example, 13 departments give 8
                // cells, while 12 give 12 cells.
                if (deptSections != null && deptSections.size() > 12) {
                    for (int i = 0; i < 7; i++) {
                        DeptSectionInfo department = deptSections.get(i);
                        deptDisplayList.add(department);
                    }
                    DeptSectionInfo department2 = new DeptSectionInfo();
                    department2.setSHORT_NAME("展开分类");
                    deptDisplayList.add(department2);
                } else {
                    // In this branch the display list is the same object as deptSections.
                    deptDisplayList = deptSections;
                }
                deptAdapter.setNewData(deptDisplayList);
                deptStateLayout.setVisibility(View.GONE);
                deptRecycler.setVisibility(View.VISIBLE);
                break;
            case 2://我的事项
                JsonObject data5 = data.getAsJsonObject("data");
                // Shows the total as a number followed by 件. MessageFormat formats it with the
                // default locale's grouping, so 1234 becomes 1,234件 in an English locale.
                int total = data5.get("total").getAsInt();
                String text = MessageFormat.format("{0}件", total);
                thingsNumView.setText(text);
                thingsNumView.setVisibility(View.VISIBLE);
                break;
            case 3://主题分类
                JsonArray subjectJsonArray = data.getAsJsonArray("data");
                subjectCategories = GsonUtils.jsonToList(subjectJsonArray, SubjectCategory.class);
                if (subjectCategories == null || subjectCategories.size() == 0) {
                    subjectStateLayout.setVisibility(View.VISIBLE);
                    subjectStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                    subjectRecycler.setVisibility(View.GONE);
                    break;
                }
                subjectDisplayList.clear();
                // Subjects switch to the collapsed view above 12 but keep 11 when collapsed, so 11
                // subjects plus the toggle fill four rows of three.
                if (subjectCategories != null && subjectCategories.size() > 12) {
                    for (int i = 0; i < 11; i++) {
                        SubjectCategory subjectCategory = subjectCategories.get(i);
                        subjectDisplayList.add(subjectCategory);
                    }
                    SubjectCategory subjectCategory2 = new SubjectCategory();
                    subjectCategory2.setNAME("展开分类");
                    subjectDisplayList.add(subjectCategory2);
                } else {
                    subjectDisplayList = subjectCategories != null ? subjectCategories : new ArrayList<SubjectCategory>();
                }
                subjectAdapter.setNewData(subjectDisplayList);
                subjectStateLayout.setVisibility(View.GONE);
                subjectRecycler.setVisibility(View.VISIBLE);
                break;
            case 4://服务类型
                JsonArray mattersJsonArray = data.getAsJsonArray("data");
                mattersTypes = GsonUtils.jsonToList(mattersJsonArray, MattersType.class);
                if (mattersTypes == null || mattersTypes.size() == 0) {
                    mattersStateLayout.setVisibility(View.VISIBLE);
                    mattersStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                    mattersRecycler.setVisibility(View.GONE);
                    break;
                }
                mattersDisplayList.clear();
                // Same rule as the subjects: more than 12 types collapse to 11 plus the expand
                // toggle.
                if (mattersTypes != null && mattersTypes.size() > 12) {
                    for (int i = 0; i < 11; i++) {
                        MattersType mattersType = mattersTypes.get(i);
                        mattersDisplayList.add(mattersType);
                    }
                    MattersType mattersType2 = new MattersType();
                    mattersType2.setTYPENAME("展开分类");
                    mattersDisplayList.add(mattersType2);
                } else {
                    mattersDisplayList = mattersTypes;
                }
                mattersAdapter.setNewData(mattersDisplayList);
                mattersStateLayout.setVisibility(View.GONE);
                mattersRecycler.setVisibility(View.VISIBLE);
                break;
            case 5://清除足迹
                // Hides the blocking overlay from clearFootprint and swaps its listener for one
                // that returns false, so touches pass through again.
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
                // Only the section is hidden; the history adapter keeps its old items until the
                // next footprint reply.
                historyLayout.setVisibility(View.GONE);
                ToastUtils.ToastShort("清除成功");
                break;
        }
    }

    @Override
    public void onFailure(ResponseData response) {
        // Uses the tag from the response with the same mapping as onSuccess; footprint and
        // item-count failures change nothing on screen.
        String tag = response.getTag();
        int tagInt;
        switch (tag) {
            case "footprint_list":
                tagInt = 0;
                break;
            case "department_list":
                tagInt = 1;
                break;
            case "my_bjcount":
                tagInt = 2;
                break;
            case "subject_list":
                tagInt = 3;
                break;
            case "matters_list":
                tagInt = 4;
                break;
            case "clear_footprint":
                tagInt = 5;
                break;
            default:
                tagInt = -1;
                break;
        }
        switch (tagInt) {
            case 0:
            case 2:
                break;
            case 1:
                // A failed list request shows the retry state and hides the grid; a retry tapped
                // there comes back through onClickRetry.
                deptStateLayout.setVisibility(View.VISIBLE);
                deptStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                deptRecycler.setVisibility(View.GONE);
                break;
            case 3:
                subjectStateLayout.setVisibility(View.VISIBLE);
                subjectStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                subjectRecycler.setVisibility(View.GONE);
                break;
            case 4:
                mattersStateLayout.setVisibility(View.VISIBLE);
                mattersStateLayout.setStateLayout(ClassifyStateLayout.LOAD_FAILED);
                mattersRecycler.setVisibility(View.GONE);
                break;
            // A clear failure also removes the overlay, but the history section stays visible.
            case 5:
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
                ToastUtils.ToastShort("清除失败");
                break;
        }
    }

    /**
     * Handles event codes 5, 1, 25 and 2; every other code is ignored.
     */
    @Override
    public void receiveEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 5:
                // Code 5 carries a LocationInfo. City, district and area id replace the current
                // area, the label falls back to the city when there is no district, and the grade
                // is recomputed on the calling thread before departments are reloaded.
                LocationInfo locationInfo = (LocationInfo) event.getData();
                city = locationInfo.getCity();
                district = locationInfo.getDistrict();
                regionCode = locationInfo.getAreaId();
                if (StringUtils.isEmpty(district)) {
                    areaName = city;
                } else {
                    areaName = district;
                }
                areaNameView.setText(areaName);
                resolveAreaGrade();
                loadDepartments();
                break;
            case 1:
            case 25:
                // Codes 1 and 25 re-request footprints under the same login and visibility check
                // as initData.
                if (userManager.hasLoginInfo() && !userManager.isLoginExpired() && historyVisible) {
                    loadFootprints();
                }
                break;
            case 2:
                // Code 2 only hides the history section.
                historyLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the item count is refreshed each time the screen returns;
        // without a valid login the count label is hidden.
        if (userManager.hasLoginInfo() && !userManager.isLoginExpired()) {//已登录
            loadMyThingsCount();
        } else {
            thingsNumView.setVisibility(View.GONE);
        }
        // Page timing starts here and ends in onPause under the same page name.
        StatService.onPageStart(getActivity(), "办事");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "办事");
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    /**
     * Looks for regionCode in the area tree, checking at most three levels: the top entries, their
     * children and their grandchildren. On a match, areaGrade takes that entry's grade; when
     * nothing matches, areaGrade is left as it was. It runs both on the asset thread and from
     * receiveEvent.
     */
    private void resolveAreaGrade() {
        if (areaInfos != null && areaInfos.size() > 0) {
            for (int i = 0; i < areaInfos.size(); i++) {
                AreaInfo areaInfo = areaInfos.get(i);
                String value = areaInfo.getValue();
                if (regionCode.equals(value)) {
                    areaGrade = areaInfo.getGrade();
                    break;
                } else {
                    List<AreaInfo> children = areaInfo.getChildren();
                    if (children != null && children.size() > 0) {
                        for (int j = 0; j < children.size(); j++) {
                            AreaInfo areaInfo2 = children.get(j);
                            String value2 = areaInfo2.getValue();
                            if (regionCode.equals(value2)) {
                                areaGrade = areaInfo2.getGrade();
                                break;
                            } else {
                                List<AreaInfo> children2 = areaInfo2.getChildren();
                                if (children2 != null && children2.size() > 0) {
                                    for (int k = 0; k < children2.size(); k++) {
                                        AreaInfo areaInfo3 = children2.get(k);
                                        String value3 = areaInfo3.getValue();
                                        if (regionCode.equals(value3)) {
                                            areaGrade = areaInfo3.getGrade();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a new wrap-content popup each time, and its two items use this fragment's onClick.
     * The transparent background, together with outside touch, lets a tap outside close it. It
     * drops down below the more icon, shifted 10 dp to the left.
     */
    private void showHistoryMore() {
        historyPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = View.inflate(mActivity, R.layout.dialog_history_more, null);
        popupView.findViewById(R.id.tv_turn_this_off).setOnClickListener(this);
        popupView.findViewById(R.id.tv_clear_history).setOnClickListener(this);
        historyPopup.setContentView(popupView);
        historyPopup.setBackgroundDrawable(new ColorDrawable(0));
        historyPopup.setOutsideTouchable(true);
        historyPopup.showAsDropDown(historyMoreIcon, DimensionUtils.dp2px(-10.0F), 0);
    }

    /**
     * 清除足迹
     */
    private void clearFootprint() {
        // Shows the loading overlay with a touch listener that returns true, consuming every touch
        // on it until the clear_footprint reply hides it in onSuccess or onFailure. The request
        // body is an empty JSON object.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        JSONObject json = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApiService().clearFootprint(body), "clear_footprint", this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y, int oldX, int oldY) {
        // Fades the title bar in: alpha is 0 up to a scroll of 20 px, 255 past the title height
        // minus 20 dp, and linear in between. Example: a 200 px title at 3x density gives a height
        // of 140; a scrollY of 80 yields (80−20)·255/120 = 127, so the bar is half opaque and the
        // text gray 128.
        int height = titleLayout.getHeight() - DimensionUtils.dp2px(20);
        if (view.getScrollY() <= 20) {
            scrollAlpha = 0;
        } else if (view.getScrollY() > height) {
            scrollAlpha = 255;
        } else {
            scrollAlpha = (view.getScrollY() - 20) * 255 / (height - 20);
        }
        // Text runs from white at alpha 0 to black at 255, each colour channel being 255 minus the
        // alpha.
        if (scrollAlpha <= 0) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
            titleText.setTextColor(Color.argb(255, 255, 255, 255));
        } else if (scrollAlpha >= 255) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 255);
            titleText.setTextColor(Color.argb(255, 0, 0, 0));
        } else {
            ViewUtils.setViewBackgroundAlpha(titleLayout, scrollAlpha);
            titleText.setTextColor(Color.argb(255, 255 - scrollAlpha, 255 - scrollAlpha, 255 - scrollAlpha));
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // TextWatcher interface methods
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every edit updates keyword, and the clear icon is shown only while the text is
        // non-empty.
        keyword = charSequence.toString();
        if (StringUtils.isEmpty(keyword)) {
            clearKeywordIcon.setVisibility(View.GONE);
        } else {
            clearKeywordIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
