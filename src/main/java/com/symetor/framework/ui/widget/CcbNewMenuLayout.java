/*
 * Builds a menu row by inflating a layout into itself and exposing that layout's left icon, two
 * text lines, right arrow and bottom split line. The three-argument constructor, which the other
 * two chain to, inflates the row first and then applies the XML attributes for the icon, both
 * texts and split-line visibility. The public setters change the same views later.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.cloudauthentication.R;

/**
 * 横线按钮类
 */
public class CcbNewMenuLayout extends CcbLinearLayout{
    //左侧图标
    private CcbImageView menuLeftIcon;
    //右侧小箭头
    private CcbImageView new_menu_right_arrow;
    //第一行文字内容
    private CcbTextView menuTopContent;
    //第二行文字内容
    private CcbTextView menuBottomContent;
    //自定义的下划线
    private CcbView menuSpecSplitLine;

    public CcbNewMenuLayout(Context context) {
        this(context, null);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CcbNewMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before initAttrs, because initAttrs writes to the view fields that init
        // looks up.
        init(context);
        initAttrs(context, attrs);
    }

    private void init(Context context) {
        // The layout is inflated with no root and then added with explicit params, so the row
        // fills the parent's width and wraps its height as one child of this layout.
        View view = inflate(context, R.layout.ccb_new_menu_item, null);
        menuLeftIcon = view.findViewById(R.id.img_menu);
        new_menu_right_arrow = view.findViewById(R.id.new_menu_right_arrow);
        menuTopContent = view.findViewById(R.id.menu_top_content);
        menuBottomContent = view.findViewById(R.id.menu_bottom_content);
        menuSpecSplitLine = view.findViewById(R.id.menu_spec_split_line);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(view, params);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Instances created in code have no attributes, so the inflated layout's own defaults stay
        // in place.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CcbNewMenu);
        // This is 0 when the attribute is absent, and the check below then leaves the layout's
        // icon alone.
        int img = typedArray.getResourceId(R.styleable.CcbNewMenu_menu_left_icon, 0);
        String menuTopContent = typedArray.getString(R.styleable.CcbNewMenu_menu_top_content);
        String menuBottomContent = typedArray.getString(R.styleable.CcbNewMenu_menu_bottom_content);
        boolean isShowSpecSplitLine = typedArray.getBoolean(R.styleable.CcbNewMenu_menu_bottom_split, false);

        if (img != 0) {
            menuLeftIcon.setImageResource(img);
        }
        // Missing or empty text keeps whatever text the inflated layout already shows.
        if (!TextUtils.isEmpty(menuTopContent)) {
            this.menuTopContent.setText(menuTopContent);
        }
        if (!TextUtils.isEmpty(menuBottomContent)) {
            this.menuBottomContent.setText(menuBottomContent);
        }

        // Unlike the icon and texts, visibility is always set here, so the split line is hidden
        // unless the attribute is true.
        menuSpecSplitLine.setVisibility(isShowSpecSplitLine ? VISIBLE :  GONE);

        typedArray.recycle();
    }

    public void setMenuLeftIcon(int iconId) {
        menuLeftIcon.setImageResource(iconId);
    }

    @Deprecated
    public void setMenuLeftIcon(Drawable drawable) {
        menuLeftIcon.setImageDrawable(drawable);
    }

    /**
     * Gives callers the icon view itself, for changes the setters do not cover.
     */
    public CcbImageView getImageView (){
        return menuLeftIcon;
    }

    /**
     * GONE also frees the arrow's space in the row.
     */
    public void isShowRightArrow(boolean isShow){
        new_menu_right_arrow.setVisibility(isShow? VISIBLE : GONE);
    }

    public void setMenuTopContent(String content) {
        menuTopContent.setText(content);
    }

    public void setMenuBottomContent(String content) {
        menuBottomContent.setText(content);
    }

    /**
     * set specSplitLine visibility
     * @param isShowSpecSplitLine true to show false on the contrary
     */
    public void setMenuSpecSplitLine(boolean isShowSpecSplitLine) {
        menuSpecSplitLine.setVisibility(isShowSpecSplitLine ? VISIBLE : GONE);
    }
}
