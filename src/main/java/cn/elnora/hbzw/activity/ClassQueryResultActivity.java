/*
 * Shows a paged list of service items for a search name or category filter, and opens a web detail
 * page for a tapped item. initView reads the filter list from the intent. doBusiness sets up the
 * list and makes the first getProject call. Each later page comes from the load-more listener,
 * which increments pageNumber before calling getProject again. onSuccess appends rows and sets
 * hasMorePages from the row count, while onFailure rolls pageNumber back or shows the empty view.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.QueryResultAdapter;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.GuideProjectItemInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ToastUtils;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * @Description 分类查询结果
 */
public class ClassQueryResultActivity extends BaseActivity implements ResponseCallback<JsonObject>, View.OnClickListener {
    /**
     * 分类查询结果返回按钮
     */
    private RelativeLayout finishButton;

    /**
     * 结果列表
     */
    private RecyclerView recyclerView;

    /**
     * 分页刷新控件
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 控件适配器
     */
    private QueryResultAdapter queryAdapter;

    /**
     * 搜索请求
     */
    private String queryName = "";

    /**
     * Sent unchanged with every request; nothing in this class assigns it.
     */
    private String showCount = "";

    /**
     * 页码
     */
    private String pageNumber = "1";

    /**
     * 页面大小
     */
    private String pageSize = "10";

    /**
     * 无搜索结果页面
     */
    private LinearLayout emptyResultView;

    /**
     * 搜索条件
     */
    private ArrayList<String> queryDepthArgs = new ArrayList<>();

    /**
     * 链接参数，作为参数传输给详情页面
     */
    private LinkInfoNew linkInfo;
    private TextView titleView;
    private TextView countView;
    /**
     * Becomes false when a page returns fewer than 10 rows.
     */
    private boolean hasMorePages = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_query_result;
    }


    @Override
    protected void doBusiness() {

        // One LinkInfoNew is reused for every item tap, so a field set for one item stays set for
        // the next unless it is overwritten.
        linkInfo = new LinkInfoNew();

        setSwipeBackEnable(true);
        // onSuccess appends to queryAdapter, which is created further down, so the first reply
        // must arrive after this method has finished.
        showLoadingDialog();
        getProject();

        finishButton.setOnClickListener(this);
        // A non-empty search name marks a full-text search; otherwise, index 1 of the filter list
        // picks the title, with "0" meaning personal services and any other value meaning
        // legal-person services.
        if (queryName != null && !queryName.equals("")) {
            titleView.setText("查询结果");
        } else {
            if (queryDepthArgs.get(1).equals("0")) {
                titleView.setText("个人办事");
            } else {
                titleView.setText("法人办事");
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        queryAdapter = new QueryResultAdapter(R.layout.fragment_query_result_item, null);
        recyclerView.setNestedScrollingEnabled(false);
        queryAdapter.setHasStableIds(true);
        recyclerView.setAdapter(queryAdapter);
        // Pull-to-refresh is off, so only load-more paging triggers requests.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                if (hasMorePages) {
                    // pageNumber is kept as a string, so it is parsed, incremented and turned back
                    // into a string; from "1" the next request asks for "2".
                    pageNumber = String.valueOf(Integer.parseInt(pageNumber) + 1);
                    getProject();
                } else {
                    // With no more pages, the footer spinner is just closed and pageNumber stays
                    // at the last page fetched.
                    ClassQueryResultActivity.this.refreshLayout.finishLoadMore();
                }
                queryAdapter.notifyDataSetChanged();

            }

        });

        queryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GuideProjectItemInfo.RowsBean data = (GuideProjectItemInfo.RowsBean) adapter.getItem(position);
                // 存入业务办理项目的Id
                SPUtils.put("workParticularsId", data.getId());
                linkInfo.setLinkUrl(HtmlUrl.SPECIAL_GUIDE_DETAIL);
                linkInfo.setTitle("详情");
                try {
                    // Every field of the row becomes a parameter map for the detail page; if
                    // conversion fails, the map set by an earlier tap stays in place.
                    linkInfo.setParDicForLastPage(GsonUtils.jsonToMap(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<TitleButtonItem> result = new ArrayList<>();
                // One title-bar button with the "collect" icon, flagged as native, is passed to
                // the detail page.
                TitleButtonItem titleButtonItem = new TitleButtonItem();
                titleButtonItem.setButtonIcon("collect");
                titleButtonItem.setIsNativeMethod("1");
                result.add(titleButtonItem);
                linkInfo.setRefreshForGoBack("1");
                linkInfo.setRightBarButtonItems(result);
                linkInfo.setRefreshForGoBack("1");

                //跳转H5详情页面
                LinkInfoUtils.startLinkActivity(ClassQueryResultActivity.this, linkInfo);
            }
        });
    }

    //从服务器获取搜索结果数据
    public void getProject() {
        // Indexes 0 to 6 of the filter list fill the request in a fixed order, so the list must
        // hold at least seven entries here (and eight for initView's read of index 7).
        JSONObject jsonObject = new JSONObject();

            try {
            jsonObject.put("name",queryName );
            jsonObject.put("isReserve", queryDepthArgs.get(0));
            jsonObject.put("serviceObject", queryDepthArgs.get(1));
            jsonObject.put("orgCode", queryDepthArgs.get(2));
            jsonObject.put("regionCode", queryDepthArgs.get(3));
            jsonObject.put("titleName", queryDepthArgs.get(4));
            jsonObject.put("smzqId", queryDepthArgs.get(5));
            jsonObject.put("type", queryDepthArgs.get(6));
            jsonObject.put("showCount", showCount);
            jsonObject.put("pageNumber", pageNumber);
            // Any exception, including an index past the end of the list, is only printed, and the
            // request is still sent with the keys put so far.
            jsonObject.put("pageSize", pageSize);}catch (Exception e){
                e.printStackTrace();
            }

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()
        );

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().getProject(requestBody), "get_project", this);
    }


    @Override
    protected void initView() {

        Intent intent = getIntent();
        // The default empty list is replaced only when the extra is present; the reads that follow
        // need at least eight entries.
        if (intent.getStringArrayListExtra("query_depth_arraylist") != null) {

            queryDepthArgs = intent.getStringArrayListExtra("query_depth_arraylist");

        }
        //首页全文检索
        queryName = intent.getStringExtra("query_depth_name");
        // The search name ends up as index 7 of the filter list, replacing the string extra read
        // just above.
        queryName = queryDepthArgs.get(7);

        finishButton = findViewById(R.id.query_result_finish);
        recyclerView = findViewById(R.id.query_result_recycler);
        refreshLayout = findViewById(R.id.query_result_refreshLayout);
        // 无搜索结果页面
        emptyResultView = findViewById(R.id.classify_query_no_search_result);
        titleView = findViewById(R.id.title_query);
        countView = findViewById(R.id.number_text);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button is registered with this listener.
        if (id == R.id.query_result_finish) {
            finish();
        }
    }

    /**
     * 请求失败的回调
     *
     * @param response
     */
    @Override
    public void onFailure(ResponseData response) {
        // A failure on the first page hides the list and shows the empty view; a later page is
        // asked for again on the next pull.
        if (pageNumber.equals("1")) {
            emptyResultView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            pageNumber = String.valueOf(Integer.parseInt(pageNumber) - 1);
        }
        ToastUtils.ToastShort(response.getMessage());
        dismissLoadingDialog();
        // Called on every failure so the footer spinner does not keep running.
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics start in onResume and end in onPause under the same page name, so each
        // visible period is recorded as one span.
        StatService.onPageEnd(this, "办事详情列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "办事详情列表");

    }

    /**
     * 请求成功的回调
     *
     * @param response
     */
    @Override
    public void onSuccess(String tag, JsonObject response) {
        // Rows come from the "data" object of the reply; a null result or a total of 0 shows the
        // empty view instead of the list.
        GuideProjectItemInfo info = GsonUtils.jsonToBean(response.getAsJsonObject("data"), GuideProjectItemInfo.class);
        dismissLoadingDialog();
        refreshLayout.finishLoadMore();
        if (info != null && info.getTotal() != 0) {
            // total is the server's overall count, so the header shows, for example, "(23项）" even
            // while only the first page is loaded.
            countView.setText("(" + info.getTotal() + "项）");

            // Copied into a new ArrayList, so the adapter is given its own list rather than the
            // parsed one.
            List<GuideProjectItemInfo.RowsBean> result = new ArrayList<>(info.getRows());

            // The threshold 10 matches pageSize. For example, 7 rows on any page stops paging.
            if (result.size() < 10) {
                hasMorePages = false;
            } else {
                hasMorePages = true;
            }

            if (result.size() != 0) {
                // addData appends, so pages build up in order; with pageSize 10 and 23 results,
                // three calls add 10, 10 and 3 rows, and the third sets hasMorePages to false.
                queryAdapter.addData((Collection<? extends GuideProjectItemInfo.RowsBean>) result);

            }
        } else {
            emptyResultView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
