/*
 * Builds a title bar from an inflated layout and fills it at runtime. setLeftLayout and
 * setRightLayout turn TitleButtonItem lists into icon or text views, and setTitle picks a centre
 * mode from a NaviTitleStyle: plain title, two-part styled title, search bar or area chooser.
 * Every click in those views goes to one OnIconClickListener. That listener is read when the click
 * happens, so it can be set before or after the layout calls. The view is itself the TextWatcher
 * for the mode two search input, which keeps searchContent and the clear icon in step with the
 * text. In the layout editor, construction skips inflation, so all view fields stay null there.
 */
package cn.elnora.hbzw.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.KeyboardUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ViewUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏、搜索栏（可自定义、也可以不要）、编辑控件
 */
public class XTitleLayout extends LinearLayout implements TextWatcher {

    /**
     * Context given to the constructor; it is used to inflate the layout, build button views and
     * hide the keyboard after a search.
     */
    private Context mContext;

    /**
     * Root of the inflated layout; setTitleBackground and setViewBackgroundAlpha change its
     * background.
     */
    private View mRootLayout;
    //左侧按钮区
    private LinearLayout mLeftLayout;
    //右侧按钮区
    private LinearLayout mRightLayout;

    //搜索栏
    private View mLlChooseArea;
    /**
     * Text of the area chooser, which shows titleName and the stored city joined by a middle dot.
     */
    private TextView mTvTitleArea;
    /**
     * Centre title; init fixes its width at three fifths of the screen width.
     */
    private TextView mTvTitle;
    /**
     * Shown only when setTitle gets no style and no title but does get a left title.
     */
    private TextView mTvLeftTitle;

    //模式二（当前栏输入搜索内容）及模式一（直接跳转指定页面搜索）
    private View mLlSearchLayout;
    /**
     * Input of search mode two; this view watches its text.
     */
    private EditText mEtSearch;
    /**
     * Clear icon of mode two; it is visible only while the input has text, and a click empties the
     * input.
     */
    private ImageView mIvClear;
    /**
     * Mode two button that reports the current searchContent.
     */
    private Button mBtnSearch;
    /**
     * Mode one entry; a click reports an empty search string.
     */
    private TextView mTvSearch;
    //模式三（搜索栏实时输入搜索内容）
    private EditText mEtLiveSearch;
    /**
     * Mode two sets this from the preset search text and its watcher updates it on every edit. It
     * stays null while neither has set it, and a search then passes null.
     */
    private String searchContent;

    //关闭和更多
    private XMoreCloseButton mNavMoreClose;
    //左侧全部按钮
    private List<View> leftButtons = new ArrayList<>();
    //右侧全部按钮
    private List<View> rightButtons = new ArrayList<>();

    /**
     * Receiver of every button, search and centre click; each handler checks it for null, so
     * clicks before it is set do nothing.
     */
    private OnIconClickListener onIconClickListener;

    /**
     * The NaviTitleStyle or TitleButtonItem passed to each callback is the same object that was
     * given to setTitle or to the button setter.
     */
    public interface OnIconClickListener {
        /**
         * 点击搜索图标回调
         *
         * @param naviTitleStyle
         * @param searchContent
         */
        void onClickSearch(NaviTitleStyle naviTitleStyle, String searchContent);

        /**
         * 左侧按钮点击回调
         *
         * @param clickButtonItem
         */
        void onClickLeft(TitleButtonItem clickButtonItem);

        /**
         * 点击右侧图标回调
         */
        void onClickRight(TitleButtonItem clickButtonItem);

        /**
         * 处理中间区域点击
         *
         * @param naviTitleStyle
         */
        void onHandlerCenter(NaviTitleStyle naviTitleStyle);

    }

    public XTitleLayout(Context context) {
        this(context, null);
    }

    public XTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns early in the layout editor, so no layout is inflated and every view field stays
     * null.
     */
    public XTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        // Stored before init because init inflates and builds views with it.
        mContext = context;
        init();
    }

    private void init() {
        // Inflates with this view as parent, so the layout's views become children of this
        // LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.widget_title_layout, this);
        mRootLayout = rootView.findViewById(R.id.root_layout);
        mLeftLayout = rootView.findViewById(R.id.ll_left_layout);
        mRightLayout = rootView.findViewById(R.id.ll_right_layout);
        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvLeftTitle = rootView.findViewById(R.id.tv_left_title);
        //搜索栏
        mLlChooseArea = rootView.findViewById(R.id.ll_choose_area);
        mTvTitleArea = rootView.findViewById(R.id.tv_title_area);
        //模式二
        mLlSearchLayout = rootView.findViewById(R.id.ll_search_layout);
        mEtSearch = rootView.findViewById(R.id.et_search);
        mIvClear = rootView.findViewById(R.id.iv_icon_clear);
        //模式三
        mEtLiveSearch = rootView.findViewById(R.id.et_search1);
        //按钮
        mBtnSearch = rootView.findViewById(R.id.btn_search);
        mTvSearch = rootView.findViewById(R.id.tv_search);
        //关闭和更多
        mNavMoreClose = rootView.findViewById(R.id.nav_more_close);
        //设置 title 最大宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = mTvTitle.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsLeft = mTvLeftTitle.getLayoutParams();
        // Example: on a 1080 px wide screen the title gets 1080 * 3 / 5 = 648 px, and integer
        // division drops any remainder.
        int maxWidth = screenWidth * 3 / 5;
        layoutParams.width = maxWidth;
        mTvTitle.setLayoutParams(layoutParams);
        mTvLeftTitle.setLayoutParams(layoutParamsLeft);

        //适配刘海屏、水滴屏
        matchDisplayNotch(rootView);
    }

    /**
     * 适配刘海屏、水滴屏
     */
    private void matchDisplayNotch(View rootView) {
        // Pushes the title container down by the notch height held in CtyApplication, so a height
        // of zero leaves the layout as inflated. The cast requires the container's layout params
        // to be RelativeLayout params.
        View rlTitleContainer = rootView.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitleContainer.getLayoutParams();
        layoutParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        rlTitleContainer.setLayoutParams(layoutParams);
    }

    /**
     * Makes an icon button whose drawable comes from getImageRes. The default box is 30 dp with 6
     * dp padding. The six consult and message types get 38 dp with 4 dp, and callPhone gets 42 dp
     * with 4 dp. Each icon has a 12 dp right margin and is centred vertically.
     */
    private ImageView getImageView(String type) {
        ImageView imageView = new ImageView(mContext);
        int imageRes = getImageRes(type);
        int imageWidth = 30;
        int imageHeight = 30;
        int padding = 6;
        //默认宽高30，部分图标放大
        if ("interactive_onlineConsult".equals(type)
                || "interactive_myConsultation".equals(type)
                || "interactive_myAdvice".equals(type)
                || "interactive_complaint".equals(type)
                || "itemIcon_customerService".equals(type)
                || "leave_message".equals(type)) {
            // Example: a 38 dp box with 4 dp padding on each side leaves 30 dp for the image,
            // against 18 dp in the default 30 dp box with 6 dp padding.
            imageWidth = 38;
            imageHeight = 38;
            padding = 4;
        } else if ("callPhone".equals(type)) {
            imageWidth = 42;
            imageHeight = 42;
            padding = 4;
        }
        imageView.setImageResource(imageRes);
        imageView.setPadding(DimensionUtils.dp2px(padding), DimensionUtils.dp2px(padding), DimensionUtils.dp2px(padding), DimensionUtils.dp2px(padding));
        LayoutParams imageParams = new LayoutParams(DimensionUtils.dp2px(imageWidth), DimensionUtils.dp2px(imageHeight));
        imageParams.rightMargin = DimensionUtils.dp2px(12);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParams);
        return imageView;
    }

    /**
     * Makes a text button with 16 sp text, 4 dp padding, a 10 dp right margin and the full height
     * of the row. An empty or null colour falls back to #333333. Any other string goes to
     * Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
     */
    private TextView getTextView(String buttonName, String buttonColor) {
        TextView textView = new TextView(mContext);
        textView.setText(buttonName);
        if (TextUtils.isEmpty(buttonColor)) {
            buttonColor = "#333333";
        }
        textView.setTextColor(Color.parseColor(buttonColor));
        textView.setTextSize(16);
        textView.setPadding(DimensionUtils.dp2px(4), DimensionUtils.dp2px(4), DimensionUtils.dp2px(4), DimensionUtils.dp2px(4));
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imageParams.rightMargin = DimensionUtils.dp2px(10);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(imageParams);
        return textView;
    }

    /**
     * Maps a button type to a drawable by exact, case-sensitive match. Null or any unlisted type
     * gives the error icon, because each comparison is called on the literal and so never fails on
     * null.
     */
    public int getImageRes(String type) {
        int imageRes;
        //标题栏图标
        if ("back".equals(type)) {
            imageRes = R.drawable.icon_arrow_left;
        } else if ("close".equals(type)) {
            imageRes = R.drawable.icon_close;
        } else if ("refresh".equals(type)) {
            imageRes = R.drawable.icon_refresh;
        } else if ("scan".equals(type)) {
            imageRes = R.drawable.icon_scan;
        } else if ("share".equals(type)) {
            imageRes = R.drawable.icon_share;
        } else if ("search".equals(type)) {
            imageRes = R.drawable.icon_search;
        } else if ("collect".equals(type)) {//收藏
            imageRes = R.drawable.icon_collect_normal;
        } else if ("collect_selected".equals(type)) {//收藏
            imageRes = R.drawable.icon_collect_selected;
        } else if ("interactive_onlineConsult".equals(type)) {//互动交流 在线
            imageRes = R.drawable.icon_online_consult;
        } else if ("interactive_myConsultation".equals(type)) {//互动交流 我要咨询
            imageRes = R.drawable.icon_i_want_consult;
        } else if ("interactive_myAdvice".equals(type)) {//互动交流 意见建议
            imageRes = R.drawable.icon_i_want_suggest;
        } else if ("interactive_complaint".equals(type)) {//互动交流 投诉建议
            imageRes = R.drawable.icon_i_want_complaint;
        } else if ("add_card".equals(type)) {//新增卡片
            imageRes = R.drawable.icon_add_card;
        } else if ("setting".equals(type)) {//设置
            imageRes = R.drawable.icon_setting;
        } else if ("download_more".equals(type)) {//更多
            imageRes = R.drawable.icon_more;
        } else if ("callPhone".equals(type)) {//公积金电话
            imageRes = R.drawable.icon_provident_fund_hotline;
        } else if ("itemIcon_customerService".equals(type)) {//电话服务
            imageRes = R.drawable.icon_customer_service_phone_gray;
        } else if ("leave_message".equals(type)) {//在线留言
            imageRes = R.drawable.icon_leave_message;
        } else {
            imageRes = R.drawable.icon_error;
        }
        return imageRes;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change this view's own list.
     */
    public List<View> getLeftButtons() {
        return leftButtons;
    }

    public XMoreCloseButton getNavMoreClose() {
        return mNavMoreClose;
    }

    public List<View> getRightButtons() {
        return rightButtons;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs for edits of mEtSearch in mode two, including the setText from the clear icon. It
     * copies the whole current text into searchContent so that searches read the latest text, and
     * it hides the clear icon when the text is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchContent = s.toString();
        if (TextUtils.isEmpty(searchContent)) {
            mIvClear.setVisibility(GONE);
        } else {
            mIvClear.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 左侧按钮
     *
     * @param buttonList
     */
    public void setLeftLayout(List<TitleButtonItem> buttonList) {
        // A null or empty list is replaced by a single back icon flagged as native, so this method
        // always adds at least one left button.
        if (buttonList == null || buttonList.size() == 0) {
            buttonList = new ArrayList<>();
            TitleButtonItem titleButtonItem = new TitleButtonItem();
            //默认返回
            titleButtonItem.setButtonIcon("back");
            titleButtonItem.setIsNativeMethod("1");
            buttonList.add(titleButtonItem);
        }
        // Each call appends to mLeftLayout and leftButtons and removes nothing added before. An
        // item with a name becomes a text button; an item without one becomes an icon chosen by
        // its icon type.
        for (int i = 0; i < buttonList.size(); i++) {
            final TitleButtonItem clickButtonItem = buttonList.get(i);
            String buttonName = clickButtonItem.getButtonName();
            if (TextUtils.isEmpty(buttonName)) {
                String buttonType = clickButtonItem.getButtonIcon();
                ImageView imageView = getImageView(buttonType);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onClickLeft(clickButtonItem);
                        }
                    }
                });
                mLeftLayout.addView(imageView);
                imageView.setTag(buttonName);
                leftButtons.add(imageView);
            } else {
                String buttonColor = clickButtonItem.getButtonColor();
                TextView textView = getTextView(buttonName, buttonColor);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onClickLeft(clickButtonItem);
                        }
                    }
                });
                mLeftLayout.addView(textView);
                textView.setTag(buttonName);
                leftButtons.add(textView);
            }
        }
    }

    /**
     * Replaces the single listener; passing null turns every click into a no-op.
     */
    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    /**
     * 右侧按钮
     *
     * @param buttonList
     */
    public void setRightLayout(List<TitleButtonItem> buttonList) {
        // Unlike the left side, a null or empty list adds nothing here.
        if (buttonList == null || buttonList.size() == 0) {
            return;
        }
        for (int i = 0; i < buttonList.size(); i++) {
            final TitleButtonItem clickButtonItem = buttonList.get(i);
            String buttonName = clickButtonItem.getButtonName();
            if (TextUtils.isEmpty(buttonName)) {
                String buttonType = clickButtonItem.getButtonIcon();
                ImageView imageView = getImageView(buttonType);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onClickRight(clickButtonItem);
                        }
                    }
                });
                mRightLayout.addView(imageView);
                // Icons are tagged with their type and text buttons with their name, so a caller
                // can find a button in rightButtons by its tag.
                imageView.setTag(buttonType);
                rightButtons.add(imageView);

            } else {
                String buttonColor = clickButtonItem.getButtonColor();
                TextView textView = getTextView(buttonName, buttonColor);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onClickRight(clickButtonItem);
                        }
                    }
                });
                mRightLayout.addView(textView);
                textView.setTag(buttonName);
                rightButtons.add(textView);
            }
        }


    }

    /**
     * With no style, only the plain or the left title is used. With a style, the centre title is
     * hidden first and naviType picks the mode: 1 for title, 4 for two-part title, 2 for search
     * bar, 3 for area chooser. Any other type leaves the title hidden and shows nothing else.
     */
    public void setTitle(String title, String leftTitle, final NaviTitleStyle naviTitleStyle) {
        if (naviTitleStyle == null) {
            // The left title can only appear when the main title is empty.
            if (TextUtils.isEmpty(title)) {
                mTvTitle.setVisibility(View.GONE);
                if (TextUtils.isEmpty(leftTitle)) {
                    mTvLeftTitle.setVisibility(View.GONE);
                } else {
                    mTvLeftTitle.setVisibility(View.VISIBLE);
                    mTvLeftTitle.setText(leftTitle);
                }
            } else {
                // The title's visibility is not touched here, so it keeps the state it already
                // has.
                mTvTitle.setText(title);
            }
        } else {
            mTvTitle.setVisibility(View.GONE);
            String naviType = naviTitleStyle.getNaviType();//1:标题栏 2:搜索栏 3:区县选择器
            String titleName = naviTitleStyle.getTitleName();
            String titleColor = naviTitleStyle.getTitleColor();
            // An empty colour falls back to #333333 for every mode below that uses titleColor.
            if (TextUtils.isEmpty(titleColor)) titleColor = "#333333";

            if ("1".equals(naviType)) {//标题栏
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(titleName);
                mTvTitle.setTextColor(Color.parseColor(titleColor));
            } else if ("4".equals(naviType)) {//标题栏
                mTvTitle.setVisibility(VISIBLE);
                // Example: title "AB" and titleName "CDE" give content length 5. The first two
                // spans cover [0,2) at 18 dp in #333333. The last two cover [2,5) in titleColor at
                // 14 dp.
                String content = title + titleName;
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                builder.setSpan(new ForegroundColorSpan(Color.parseColor(titleColor)), title.length(),
                        content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(14, true), title.length(),
                        content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvTitle.setText(builder);
                // setTextColor sets the view's default colour, but the ForegroundColorSpans cover
                // the whole text and take precedence over it.
                mTvTitle.setTextColor(Color.parseColor(titleColor));
            } else if ("2".equals(naviType)) {//搜索栏
                // Mode one shows a plain text entry that reports an empty search. Mode two
                // searches on demand from mEtSearch. Mode three reports every edit of mEtLiveSearch.
                String searchType = naviTitleStyle.getSearchType();//搜索类型：1，无搜索内容，直接跳转指定页面进行搜索 2，有搜索内容，当前栏进行搜索 3，有搜索内容，当前栏实时搜索内容
                // Hides the other two inputs. The entry is only a tap target, so the reported
                // search text is always empty. A search type other than 1, 2 or 3 changes nothing.
                if ("1".equals(searchType)) {
                    mLlSearchLayout.setVisibility(GONE);
                    mEtLiveSearch.setVisibility(GONE);
                    mTvSearch.setVisibility(VISIBLE);
                    mTvSearch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onIconClickListener != null) {
                                onIconClickListener.onClickSearch(naviTitleStyle, "");
                            }
                        }
                    });

                } else if ("2".equals(searchType)) {
                    mEtSearch.setFocusable(true);
                    mEtSearch.setFocusableInTouchMode(true);
                    mEtSearch.requestFocus();
                    mEtLiveSearch.setVisibility(GONE);
                    mTvSearch.setVisibility(GONE);
                    mLlSearchLayout.setVisibility(VISIBLE);
                    // This local shadows the field, which is why the field is written through
                    // this.
                    String searchContent = naviTitleStyle.getSearchContent();
                    if (!TextUtils.isEmpty(searchContent)) {
                        mEtSearch.setText(searchContent);
                        // The field is set directly because the watcher is added only after
                        // setText, so it never sees the preset text.
                        this.searchContent = searchContent;
                        // Puts the cursor after the preset text, for example at index 4 for a
                        // four-character text.
                        mEtSearch.setSelection(searchContent.length());
                    }
                    mEtSearch.addTextChangedListener(this);
                    mIvClear.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Emptying the input goes through the watcher, which sets
                            // searchContent to an empty string and hides this icon.
                            mEtSearch.setText("");
                        }
                    });
                    mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Acts for a search action, or for an unspecified action that arrives
                            // with a KeyEvent. Other actions return false and are not consumed.
                            if (actionId == EditorInfo.IME_ACTION_SEARCH
                                    || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null)) {
                                if (onIconClickListener != null) {
                                    // Reads the field through XTitleLayout.this rather than the
                                    // local of the same name, so it gets the live text and not
                                    // only the preset.
                                    onIconClickListener.onClickSearch(naviTitleStyle, XTitleLayout.this.searchContent);
                                    // The keyboard is hidden only when a listener is set, but the
                                    // action is consumed either way.
                                    KeyboardUtils.hiddenInput(mContext, v);
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    mBtnSearch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onIconClickListener != null) {
                                onIconClickListener.onClickSearch(naviTitleStyle, XTitleLayout.this.searchContent);
                                KeyboardUtils.hiddenInput(mContext, view);
                            }
                        }
                    });
                } else if ("3".equals(searchType)) {
                    // Each text change, including deletion down to nothing, calls onClickSearch
                    // with the full current text, so the listener can search as the user types.
                    mLlSearchLayout.setVisibility(GONE);
                    mTvSearch.setVisibility(GONE);
                    mEtLiveSearch.setVisibility(VISIBLE);
                    mEtLiveSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (onIconClickListener != null) {
                                onIconClickListener.onClickSearch(naviTitleStyle, s.toString());
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }

            } else if ("3".equals(naviType)) {//区县选择器
                mLlChooseArea.setVisibility(VISIBLE);
                // Reads the string stored under the key city through SPUtils.
                String city = SPUtils.getString("city");
                // Example: titleName A and city B give A·B. MessageFormat writes a null argument
                // as the text null.
                mTvTitleArea.setText(MessageFormat.format("{0}\u00b7{1}", titleName, city));
                mTvTitleArea.setTextColor(Color.parseColor(titleColor));
                // A click passes the same style back through onHandlerCenter.
                mLlChooseArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onIconClickListener != null) {
                            onIconClickListener.onHandlerCenter(naviTitleStyle);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null or unparsable colour throws inside the try; the exception is printed and the
     * background stays as it was.
     */
    public void setTitleBackground(String color) {
        try {
            mRootLayout.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewBackgroundAlpha(int alpha) {
        ViewUtils.setViewBackgroundAlpha(mRootLayout, alpha);
    }

    /**
     * Switches the centre to the more-and-close control by showing it and hiding the title; no
     * method of this view hides it again.
     */
    public void showServiceNavBar() {
        mNavMoreClose.setVisibility(VISIBLE);
        mTvTitle.setVisibility(GONE);
    }
}
