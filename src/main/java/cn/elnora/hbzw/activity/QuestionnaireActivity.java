/*
 * Runs a short onboarding questionnaire: the user first picks a status, then either a student
 * level or one or more interest areas, and finally confirms a grid of suggested services to
 * collect. Each step is a RecyclerView inside its own layout group, and the click listeners move
 * between steps by toggling layout visibility rather than starting new screens. The listeners
 * share state through fields: allInfos accumulates candidate services, the getText5() value of an
 * item acts as its selected flag (0 or 1), and collections holds the entries that will be saved.
 * Confirming writes the status, interest codes and the JSON of collections through SPUtils and
 * opens MainActivity, while skipping writes empty strings instead.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.adapter.QuestionnaireAdapter;
import cn.elnora.hbzw.adapter.QuestionnaireElseRAdapter;
import cn.elnora.hbzw.adapter.QuestionnaireStudentAdapter;
import cn.elnora.hbzw.adapter.QuestionnaireWandRAdapter;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.model.CollectionsInfo;
import cn.elnora.hbzw.model.QuestionnaireInfo;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.SPUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout issueLayout, textLayout, bottomLayout, studentLayout, wanrLayout, elseLayout, listLayout;
    private RecyclerView firstRecycler, wanrRecycler, studentRecycler, elseRecycler;
    private TextView issueText, postText, countDownText;
    private ImageView issueImage, skipImage;
    private Button chosenButton;
    /**
     * Status code of the first answer as a string, "101" to "104"; it stays empty until a status
     * item is tapped.
     */
    private String selectedStatus = "";
    /**
     * 0 for the working path and 1 for the retired path; it selects both the index table in
     * markMatchingItems and the two extra services added on the first button press. -1 means
     * neither path was taken.
     */
    private int currentType = -1;
    /**
     * Comma-terminated list of chosen codes, e.g. picking areas 301 then 307 gives "301,307,"; the
     * student path overwrites it with a single code such as "202,".
     */
    private String interestIds = "";
    /**
     * currentInfos backs whichever question list was built last, allInfos collects every candidate
     * service added by the click handlers, and selectedInfos holds the flagged subset shown on the
     * working/retired confirm step.
     */
    private ArrayList<QuestionnaireInfo> currentInfos, allInfos, selectedInfos;
    /**
     * Entries saved as JSON on confirm; filled both when the collection grid is built and when its
     * items are toggled.
     */
    private List<CollectionsInfo> collections;
    /**
     * True while the bottom button still has to open the collection grid, false once the next
     * press should save and leave. The student and "other" paths set it to false on their first
     * tap, while the working and retired paths leave it true.
     */
    private boolean stepActive = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qusetionnaire;
    }


    @Override
    protected void doBusiness() {
        allInfos = new ArrayList<>();
        selectedInfos = new ArrayList<>();
        collections = new ArrayList<>();
        // Both listeners route to onClick, which switches on the view id; chosenButton and
        // skipImage are assigned in initView, so it has to have run before this method.
        chosenButton.setOnClickListener(this);
        skipImage.setOnClickListener(this);
        setupFirstQuestionList();
    }

    @Override
    protected void initView() {
        issueLayout = findViewById(R.id.qusetion_two_rl_issue);
        textLayout = findViewById(R.id.qusetion_two_rl_text);
        bottomLayout = findViewById(R.id.questuonnaire_rl_bottom);
        studentLayout = findViewById(R.id.rcyler_rl_student);
        wanrLayout = findViewById(R.id.rcyler_rl_wanr);
        listLayout = findViewById(R.id.rcyler_rl);
        elseLayout = findViewById(R.id.rcyler_rl_else);
        issueText = findViewById(R.id.qusetion_two_iv_issue);
        issueImage = findViewById(R.id.qusetion_two_img_issue);
        postText = findViewById(R.id.qusetion_two_tv_post);
        skipImage = findViewById(R.id.qusetion_two_iv_skip);
        countDownText = findViewById(R.id.qusetion_two_tv_count_down);
        chosenButton = findViewById(R.id.bt_chosen);
        firstRecycler = findViewById(R.id.rcyler_qusetion_two);
        wanrRecycler = findViewById(R.id.rcyler_qusetion_wanr);
        studentRecycler = findViewById(R.id.rcyler_qusetion_student);
        elseRecycler = findViewById(R.id.rcyler_qusetion_else);

        /* 动态调整标题的margin-top，保证在凹形屏手机中，标题不与摄像头重叠 */
        View rlTitleContainer = findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        rlTitleContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The bottom button does two different jobs depending on stepActive; the skip icon always
        // leaves the questionnaire.
        switch (v.getId()) {
            case R.id.bt_chosen:
                // First press on the working or retired path: hide the interest grid, show the
                // collection grid and relabel the button for the final press.
                if (stepActive) {
                    studentLayout.setVisibility(View.GONE);
                    wanrLayout.setVisibility(View.GONE);
                    elseLayout.setVisibility(View.VISIBLE);
                    countDownText.setVisibility(View.GONE);
                    textLayout.setVisibility(View.VISIBLE);
                    issueLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    chosenButton.setText("收藏这些服务");
                    // Each path gets two extra services whose fifth constructor argument is 1, so
                    // the filter below always keeps them. With currentType still -1 nothing is
                    // added.
                    if (currentType == 0) {
                        allInfos.add(new QuestionnaireInfo("电子监控处理", "102", 100070, 0, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("缴纳罚款", "102", 100071, 0, 1, "湖北省"));
                    } else if (currentType == 1) {
                        allInfos.add(new QuestionnaireInfo("电子监控处理", "103", 100070, 0, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("缴纳罚款", "103", 100071, 0, 1, "湖北省"));
                    }
                    // Only flagged items move into selectedInfos; e.g. a working user who picked
                    // areas 301 and 311 ends up with allInfos indexes 0, 10 and 11 plus the two
                    // services added above, five in total.
                    for (int i = 0; i < allInfos.size(); i++) {
                        if (allInfos.get(i).getText5() == 1) {
                            selectedInfos.add(allInfos.get(i));
                        }
                    }
                    // setupCollectionList also appends these flagged items to collections, so they
                    // are saved even if the user taps nothing else.
                    setupCollectionList(selectedInfos);
                } else {
                    // Second press on the working/retired paths, or first press on the student and
                    // other paths: persist the answers, with collections stored as a JSON string.
                    SPUtils.put("questionnaire_status", selectedStatus);
                    SPUtils.put("questionnaire_interest", interestIds);
                    SPUtils.put("questionnaire_collections", GsonUtils.toJson(collections));
                    // 点了收藏这些服务之后，进入到主页面
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                // Flipping the flag is what turns the next press into the save branch; the save
                // branch finishes the activity, so only the flip from true to false matters.
                stepActive = !stepActive;
                break;
            case R.id.qusetion_two_iv_skip:
                // Skipping overwrites the same three keys with empty strings rather than leaving
                // them unset.
                SPUtils.put("questionnaire_status", "");
                SPUtils.put("questionnaire_interest", "");
                SPUtils.put("questionnaire_collections", "");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the first question, the four status choices, and decides from the tapped item which
     * second step to show.
     */
    private void setupFirstQuestionList() {
        firstRecycler.setLayoutManager(new LinearLayoutManager(this));
        final QuestionnaireAdapter adapter = new QuestionnaireAdapter(R.layout.item_questionnaire, null);
        firstRecycler.setNestedScrollingEnabled(true);
        adapter.setHasStableIds(true);
        currentInfos = new ArrayList<>();
        // The listener's switch compares getText4() with the codes 101 to 104 given here: 101
        // student, 102 working, 103 retired, 104 none of these.
        currentInfos.add(new QuestionnaireInfo("学生", "宝剑锋从磨砺出，梅花香自苦寒来", 101, 0));
        currentInfos.add(new QuestionnaireInfo("工作中", "石以砺砥，化钝为利", 102, 0));
        currentInfos.add(new QuestionnaireInfo("已退休", "莫道桑榆晚，为霞尚满天", 103, 0));
        currentInfos.add(new QuestionnaireInfo("我不属于以上情况", "我就是我，是颜色不一样的烟火", 104, 0));
        adapter.setNewData(currentInfos);
        firstRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuestionnaireInfo questionnaireInfo = (QuestionnaireInfo) adapter.getItem(position);
                // The status list is hidden as soon as any item is tapped, so only one status is
                // chosen per visit.
                listLayout.setVisibility(View.GONE);
                switch (questionnaireInfo.getText4()) {
                    case 101:
                        selectedStatus = "101";
                        // The student path continues in its own sub-list; stepActive becomes false
                        // because the collection grid there is opened by tapping a student level,
                        // not by the button.
                        stepActive = false;
                        studentLayout.setVisibility(View.VISIBLE);
                        wanrLayout.setVisibility(View.GONE);
                        setupStudentList();
                        countDownText.setText("2/2");
                        issueLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                        break;
                    case 102:
                        selectedStatus = "102";
                        // The order of these twelve services matters: markMatchingItems flags them
                        // by fixed index, 0 to 9 for areas 301 to 310 and 10 and 11 for area 311.
                        // They start with flag 0 until an area is tapped.
                        allInfos.add(new QuestionnaireInfo("住房公积金受理网点查询", "102", 102501, 301, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("计算机技术与软件专业技术资格（水平）考试合格证查询", "102", 100400, 302, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("企业信用信息查询", "102", 100982, 303, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("湖北庭审直播", "102", 103725, 304, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("结婚登记预约", "102", 100120, 305, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("不动产登记", "102", 100137, 306, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("全省天气预报", "102", 100086, 307, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("讲座展演", "102", 100621, 308, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("12315投诉", "102", 100042, 309, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("个税计算器2019", "102", 100660, 310, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("社保卡启用", "102", 102300, 311, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("职工社保参保基本信息查询", "102", 103728, 311, 0, "湖北省"));
                        studentLayout.setVisibility(View.GONE);
                        wanrLayout.setVisibility(View.VISIBLE);
                        // currentType must be set before the grid exists, because
                        // markMatchingItems reads it on every toggle.
                        currentType = 0;
                        setupWorkOrRetireList(0);
                        countDownText.setText("2/2");
                        issueLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        break;
                    case 103:
                        selectedStatus = "103";
                        // Retired order: indexes 0 to 3 all belong to area 311, then 4 to 7 to
                        // areas 301, 307, 308 and 309, matching the second table in
                        // markMatchingItems.
                        allInfos.add(new QuestionnaireInfo("职工养老保险个人账户信息查询", "103", 103727, 311, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("职工养老参保人员信息查询", "103", 103729, 311, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("社保卡启用", "103", 102300, 311, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("职工社保参保基本信息查询", "103", 103728, 311, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("住房公积金受理网点查询", "103", 102501, 301, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("全省天气预报", "103", 100086, 307, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("讲座展演", "103", 100621, 308, 0, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("12315投诉", "103", 100042, 309, 0, "湖北省"));
                        currentType = 1;
                        setupWorkOrRetireList(1);
                        countDownText.setText("2/2");
                        studentLayout.setVisibility(View.GONE);
                        wanrLayout.setVisibility(View.VISIBLE);
                        issueLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        break;
                    case 104:
                        selectedStatus = "104";
                        // The other path skips the second question: stepActive is set false so the
                        // very next button press saves, and the button is enabled directly.
                        stepActive = false;
                        studentLayout.setVisibility(View.GONE);
                        wanrLayout.setVisibility(View.GONE);
                        elseLayout.setVisibility(View.VISIBLE);
                        chosenButton.setText("收藏这些服务");
                        chosenButton.setEnabled(true);
                        // All eight services carry flag 1, so setupCollectionList puts all eight
                        // into collections at once and the user only removes what is unwanted.
                        allInfos.add(new QuestionnaireInfo("电子监控处理", "104", 100070, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("缴纳罚款", "104", 100071, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("社保卡启用", "104", 102300, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("职工社保参保基本信息查询", "104", 103728, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("住房公积金受理网点查询", "104", 102501, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("全省天气预报", "104", 100086, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("讲座展演", "104", 100621, 104, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("12315投诉", "104", 100042, 104, 1, "湖北省"));
                        setupCollectionList(allInfos);
                        countDownText.setVisibility(View.GONE);
                        textLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the student sub-question; picking a level jumps straight to the collection grid with
     * that level's services preselected.
     */
    private void setupStudentList() {
        issueText.setText("你现在的状态是？");
        issueImage.setImageResource(R.drawable.icon_item_student);
        postText.setText("学生");
        currentInfos = new ArrayList<>();
        // Codes 201 to 203 are read back with getText4() in the listener below to choose the
        // services.
        currentInfos.add(new QuestionnaireInfo("小/中学", "", 201, 0));
        currentInfos.add(new QuestionnaireInfo("大学", "", 202, 0));
        currentInfos.add(new QuestionnaireInfo("其他", "", 203, 0));
        studentRecycler.setLayoutManager(new LinearLayoutManager(this));
        final QuestionnaireStudentAdapter adapter = new QuestionnaireStudentAdapter(R.layout.item_questionnaire_student, null);
        studentRecycler.setNestedScrollingEnabled(true);
        adapter.setHasStableIds(true);
        adapter.setNewData(currentInfos);
        studentRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mirrors the visibility changes made by the first button press on the working and
                // retired paths.
                studentLayout.setVisibility(View.GONE);
                wanrLayout.setVisibility(View.GONE);
                elseLayout.setVisibility(View.VISIBLE);
                countDownText.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                issueLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                chosenButton.setText("收藏这些服务");
                chosenButton.setEnabled(true);
                QuestionnaireInfo info = (QuestionnaireInfo) adapter.getItem(position);
                if (info != null) {
                    // Assignment rather than append: only one level is recorded, e.g. tapping the
                    // university item gives "202,".
                    interestIds = info.getText4() + ",";
                    // Levels 202 and 203 add the same three services; 201 adds two. All get flag
                    // 1, so they arrive preselected.
                    if (info.getText4() == 201) {
                        allInfos.add(new QuestionnaireInfo("高考成绩查询", "101", 100093, 201, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("高校名单查询", "101", 101860, 201, 1, "湖北省"));
                    } else if (info.getText4() == 202) {
                        allInfos.add(new QuestionnaireInfo("普通话水平测试成绩查询", "101", 101060, 202, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("全国大学生四六级成绩查询", "101", 100427, 202, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("高校毕业生报到证查询", "101", 100561, 202, 1, "湖北省"));
                    } else if (info.getText4() == 203) {
                        allInfos.add(new QuestionnaireInfo("普通话水平测试成绩查询", "101", 101060, 203, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("全国大学生四六级成绩查询", "101", 100427, 203, 1, "湖北省"));
                        allInfos.add(new QuestionnaireInfo("高校毕业生报到证查询", "101", 100561, 203, 1, "湖北省"));
                    }
                    // allInfos is passed whole; on this path it holds only the level's services,
                    // since the student status adds nothing to it and the student list hides after
                    // one tap.
                    setupCollectionList(allInfos);
                }
            }
        });
    }

    /**
     * Builds the interest-area grid for working (i == 0) or retired (any other value) users; each
     * tap toggles one area and mirrors the choice onto the matching services in allInfos.
     */
    private void setupWorkOrRetireList(int i) {
        currentInfos = new ArrayList<>();
        if (i == 0) {
            issueText.setText("选择你感兴趣的领域");
            issueImage.setImageResource(R.drawable.icon_item_working);
            postText.setText("工作中");
            // Working users see eleven areas, codes 301 to 311; retired users see five. These
            // codes are the keys markMatchingItems switches on.
            currentInfos.add(new QuestionnaireInfo("公积金", "102", 301, 0));
            currentInfos.add(new QuestionnaireInfo("职业资格", "102", 302, 0));
            currentInfos.add(new QuestionnaireInfo("就业创业", "102", 303, 0));
            currentInfos.add(new QuestionnaireInfo("法律服务", "102", 304, 0));
            currentInfos.add(new QuestionnaireInfo("婚育服务", "102", 305, 0));
            currentInfos.add(new QuestionnaireInfo("住房保障", "102", 306, 0));
            currentInfos.add(new QuestionnaireInfo("环境气象", "102", 307, 0));
            currentInfos.add(new QuestionnaireInfo("文化旅游", "102", 308, 0));
            currentInfos.add(new QuestionnaireInfo("市场监管", "102", 309, 0));
            currentInfos.add(new QuestionnaireInfo("税务缴费", "102", 310, 0));
            currentInfos.add(new QuestionnaireInfo("社会保障", "103", 311, 0));
        } else {
            issueText.setText("选择你感兴趣的领域");
            issueImage.setImageResource(R.drawable.icon_item_retire);
            postText.setText("已退休");
            currentInfos.add(new QuestionnaireInfo("公积金", "103", 301, 0));
            currentInfos.add(new QuestionnaireInfo("环境气象", "103", 307, 0));
            currentInfos.add(new QuestionnaireInfo("文化旅游", "103", 308, 0));
            currentInfos.add(new QuestionnaireInfo("市场监管", "103", 309, 0));
            currentInfos.add(new QuestionnaireInfo("社会保障", "103", 311, 0));
        }
        // Two-column grid; the collection step below uses the same item layout.
        wanrRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        final QuestionnaireWandRAdapter adapter = new QuestionnaireWandRAdapter(R.layout.item_questionnaire_wanr, null);
        wanrRecycler.setNestedScrollingEnabled(true);
        adapter.setHasStableIds(true);
        adapter.setNewData(currentInfos);
        wanrRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The icon is looked up inside the tapped row view and updated there directly.
                ImageView imageView = view.findViewById(R.id.item_wanr_img);
                QuestionnaireInfo info = (QuestionnaireInfo) adapter.getItem(position);
                // A flag of 0 means the area is not yet chosen: append its code, set the flag on
                // both the adapter item and currentInfos, and flag the matching services.
                if (info.getText5() == 0) {
                    interestIds += info.getText4() + ",";
                    info.setText5(1);
                    currentInfos.get(position).setText5(1);
                    markMatchingItems(1, position);
                    // The background is recoloured through the adapter's view lookup for this
                    // position; the two colours mark selected and unselected.
                    View backView = adapter.getViewByPosition(wanrRecycler, position, R.id.iv_wanr);
                    backView.setBackgroundColor(Color.parseColor("#FFEAEEFB"));
                } else {
                    // Deselecting removes the exact code-and-comma token, e.g. "301,307," minus
                    // 307 gives "301,".
                    interestIds = interestIds.replace(info.getText4() + ",", "");
                    info.setText5(0);
                    currentInfos.get(position).setText5(0);
                    markMatchingItems(0, position);
                    View backView = adapter.getViewByPosition(wanrRecycler, position, R.id.iv_wanr);
                    backView.setBackgroundColor(Color.parseColor("#FFF5F6FA"));
                }
                // The icon follows the flag after the toggle: add icon when unselected, check icon
                // when selected.
                if (info.getText5() == 0) {
                    imageView.setImageResource(R.drawable.item_ques_add);
                } else {
                    imageView.setImageResource(R.drawable.item_ques_ok);
                }
                // Leaves the button enabled when any area is selected and disabled otherwise; e.g.
                // flags [0,1,0] disable at index 0, then enable and stop at index 1.
                for (int i = 0; i < currentInfos.size(); i++) {
                    if (currentInfos.get(i).getText5() == 1) {
                        chosenButton.setEnabled(true);
                        break;
                    } else {
                        chosenButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the final grid of services and keeps collections in step with what the user toggles.
     * It is reached from a student level tap, the other status, or the first button press on the
     * working/retired paths, and each call builds a new adapter over the list passed in.
     */
    private void setupCollectionList(ArrayList<QuestionnaireInfo> infos) {
        bottomLayout.setVisibility(View.VISIBLE);
        issueText.setText("一键收藏您的服务");
        elseRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        final QuestionnaireElseRAdapter adapter = new QuestionnaireElseRAdapter(R.layout.item_questionnaire_wanr, null);
        elseRecycler.setNestedScrollingEnabled(true);
        // Items already flagged 1 are collected up front, so preselected services are saved even
        // without a tap. Each entry takes the name, getText6() and getText3() as a string.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getText5() == 1) {
                collections.add(new CollectionsInfo(infos.get(i).getText1(), infos.get(i).getText6(), "" + infos.get(i).getText3()));
            }
        }
        adapter.setHasStableIds(true);
        adapter.setNewData(infos);
        elseRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImageView imageView = view.findViewById(R.id.item_wanr_img);
                QuestionnaireInfo info = (QuestionnaireInfo) adapter.getItem(position);
                View backView = adapter.getViewByPosition(elseRecycler, position, R.id.iv_wanr);
                if (info != null) {
                    // Selecting adds an entry for the service; the background is recoloured only
                    // if the row view is found.
                    if (info.getText5() == 0) {
                        info.setText5(1);
                        allInfos.get(position).setText5(1);
                        collections.add(new CollectionsInfo(info.getText1(), info.getText6(), "" + info.getText3()));
                        if (backView != null) {
                            backView.setBackgroundColor(Color.parseColor("#FFEAEEFB"));
                        }
                    } else {
                        // Deselecting removes entries whose content equals the service name.
                        for (int i = 0; i < collections.size(); i++) {
                            if (collections.get(i).getContent().equals(info.getText1())) {
                                collections.remove(i);
                            }
                        }
                        info.setText5(0);
                        allInfos.get(position).setText5(0);
                        if (backView != null) {
                            backView.setBackgroundColor(Color.parseColor("#FFF5F6FA"));
                        }
                    }
                    // Removes later duplicates: for each i, j scans from the end down to i + 1,
                    // and going downward keeps the indexes still to visit valid after a removal.
                    // Equality is whatever CollectionsInfo.equals defines.
                    for (int i = 0; i < collections.size() - 1; i++) {
                        for (int j = collections.size() - 1; j > i; j--) {
                            if (collections.get(j).equals(collections.get(i))) {
                                collections.remove(j);
                            }
                        }
                    }
                    // Same icon rule as the interest grid.
                    if (info.getText5() == 0) {
                        imageView.setImageResource(R.drawable.item_ques_add);
                    } else {
                        imageView.setImageResource(R.drawable.item_ques_ok);
                    }
                }
            }
        });
    }

    /**
     * Copies a selection flag (type, 0 or 1) from the tapped interest area onto its services in
     * allInfos, addressing them by fixed index. It needs allInfos to hold exactly the services
     * added for the chosen status, in the order they were added there.
     */
    private void markMatchingItems(int type, int position) {
        if (currentType == 0) {
            // Working table: area 301 maps to index 0 and so on up to 310 at index 9, so e.g.
            // tapping 307 flags allInfos index 6, the weather forecast service.
            switch (currentInfos.get(position).getText4()) {
                case 301:
                    allInfos.get(0).setText5(type);
                    break;
                case 302:
                    allInfos.get(1).setText5(type);
                    break;
                case 303:
                    allInfos.get(2).setText5(type);
                    break;
                case 304:
                    allInfos.get(3).setText5(type);
                    break;
                case 305:
                    allInfos.get(4).setText5(type);
                    break;
                case 306:
                    allInfos.get(5).setText5(type);
                    break;
                case 307:
                    allInfos.get(6).setText5(type);
                    break;
                case 308:
                    allInfos.get(7).setText5(type);
                    break;
                case 309:
                    allInfos.get(8).setText5(type);
                    break;
                case 310:
                    allInfos.get(9).setText5(type);
                    break;
                // Area 311 covers two services, indexes 10 and 11.
                case 311:
                    allInfos.get(10).setText5(type);
                    allInfos.get(11).setText5(type);
                    break;
                default:
                    break;
            }
        } else {
            // Retired table; e.g. area 307 flags index 5 and area 311 flags the four services at
            // indexes 0 to 3.
            switch (currentInfos.get(position).getText4()) {
                case 301:
                    allInfos.get(4).setText5(type);
                    break;
                case 307:
                    allInfos.get(5).setText5(type);
                    break;
                case 308:
                    allInfos.get(6).setText5(type);
                    break;
                case 309:
                    allInfos.get(7).setText5(type);
                    break;
                case 311:
                    allInfos.get(0).setText5(type);
                    allInfos.get(1).setText5(type);
                    allInfos.get(2).setText5(type);
                    allInfos.get(3).setText5(type);
                    break;
                default:
                    break;
            }
        }
    }
}
