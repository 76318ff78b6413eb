/*
 * Draws a ring-shaped pie chart from a list of modules, each holding a color, a relative weight, a
 * label and an optional icon resource. Attributes, or the setters, supply the radius, start angle,
 * guide line and ring styling, the text style and the center text. drawPie stores the modules and
 * requests layout. onMeasure sizes the view from the radius, guide length, padding and the widest
 * label and icon. onDraw walks the modules in order, advancing a running start angle, and draws
 * each slice, an optional guide line, an optional icon in a ring and a label. It then paints a
 * white disc and the center text on top.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.symetor.cloudauthentication.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 单数据饼图，可定制
 * 
 */
public class CcbPieChart extends View{
    /**
     * Plain holder for one slice. onDraw reads drawColor and offSet directly and reads the label
     * and icon through the getters.
     */
    public static class CcbPieChartModule{
        private int drawColor;
        /**
         * This is a relative weight, not an angle. The sweep is offSet divided by the sum of all
         * weights times 360, so weights 1, 1 and 2 give 90, 90 and 180 degrees.
         */
        private float offSet;//当前饼状块面积
        private String text;
        /**
         * Drawable resource id, where 0 means no icon. That skips the ring and bitmap and leaves
         * the icon out of the measured size.
         */
        private int drawable;// 图标

        public int getDrawColor() {
            return drawColor;
        }

        public int getDrawable() {
            return drawable;
        }

        public float getOffSet() {
            return offSet;
        }

        public String getText() {
            return text;
        }

        public void setDrawColor(int drawColor) {
            this.drawColor = drawColor;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }

        public void setOffSet(float offSet) {
            this.offSet = offSet;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private float radius;//半径
    /**
     * One full turn, used both to scale weights to degrees and to wrap label angles into 0..360.
     */
    private final float MAX_ANGLE=360;//最大角度
    /**
     * Angles are in degrees with 0 at three o'clock, increasing clockwise as on Canvas.
     */
    private float startAngle=0;//起始角度
    private boolean showGuideLine=false;//是否显示指示线
    private float guideLineWidth=5;//指示线宽度
    /**
     * Measured from the circle center, not the rim, so a guide line only shows outside the slice
     * when this exceeds the radius.
     */
    private float guideLinelength=0;//指示线长度
    private float guideCircleWidth=1;//指示线外侧的圆圈粗细
    private int guideCircleColor=Color.parseColor("#555555");//指示线外侧的圆圈颜色
    /**
     * Stays 0 when the view is built without attributes. The attribute default of 25 applies only
     * when attributes exist.
     */
    private float textSize=0;//指示文字大小
    private int textColor=0xff000000;//指示文字颜色
    private String centerString="";//中心文字
    /**
     * Null until drawPie is called. Measuring then yields 0 by 0, and drawing returns at once.
     */
    private List<CcbPieChartModule> modules=null;

    /**
     * Converts a polar offset to a point, with y growing downward. For example, center (100,100),
     * length 50 and angle 90 give (100,150), straight below.
     */
    private Point angle2Point(Point startPoint,float length,float angle){
        Point rtn=new Point();
        rtn.set((int)(float)(startPoint.x+length*Math.cos(angle*Math.PI/180)), (int)(float)(startPoint.y+length*Math.sin(angle*Math.PI/180)));
        return rtn;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ccb_Custom);
        // The radius is read first because the guide length default below is derived from it.
        radius = typedArray.getDimension(R.styleable.Ccb_Custom_radius, 0);
        startAngle=typedArray.getFloat(R.styleable.Ccb_Custom_startangle,0);
        showGuideLine=typedArray.getBoolean(R.styleable.Ccb_Custom_showGuideLine,false);
        guideLineWidth=typedArray.getDimension(R.styleable.Ccb_Custom_guideLineWidth,5);
        // With no explicit length the default is 1.5 times the radius, for example 60 for a radius
        // of 40.
        guideLinelength=typedArray.getDimension(R.styleable.Ccb_Custom_guideLinelength,(float)(radius*1.5));
        guideCircleWidth=typedArray.getDimension(R.styleable.Ccb_Custom_guideCircleWidth,1);
        guideCircleColor=typedArray.getColor(R.styleable.Ccb_Custom_guideCircleColor, Color.parseColor("#555555"));
        textSize=typedArray.getDimension(R.styleable.Ccb_Custom_textSize, 25);
        textColor=typedArray.getColor(R.styleable.Ccb_Custom_textColor, 0xff000000);
        String centerText=typedArray.getString(R.styleable.Ccb_Custom_centerText);
        // An absent attribute keeps the empty center text.
        if(null!=centerText){
            centerString=centerText;
        }
        typedArray.recycle();
    }

    /**
     * Mirrors measureWidth with vertical padding. The widest label and, when guide lines are on,
     * the widest icon are added to the height as well. An empty or null module list returns 0
     * regardless of the spec mode.
     */
    private int measureHeight(int measureHeightSpec) {
        if(null==modules||modules.isEmpty()){
            return 0;
        }
        float maxTopTextWidth=0;
        float maxBottomTextWidth=0;
        TextPaint textPaint=new TextPaint();
        textPaint.setTextSize(textSize);
        for (CcbPieChartModule module:modules) {
            float topTextWidth = 0;
            if(!TextUtils.isEmpty(module.getText())){
                topTextWidth = textPaint.measureText(module.getText());
            }
            maxTopTextWidth=(topTextWidth>maxTopTextWidth?topTextWidth:maxTopTextWidth);

            if(0==module.getDrawable()){
                continue;
            }
            // The drawable is loaded only to read its intrinsic width.
            Drawable drawable = getResources().getDrawable(module.getDrawable());
            if(null!=drawable&&drawable.getIntrinsicWidth()>maxBottomTextWidth){
                maxBottomTextWidth=drawable.getIntrinsicWidth();
            }
        }
        int mode = MeasureSpec.getMode(measureHeightSpec);
        int width = MeasureSpec.getSize(measureHeightSpec);
        // EXACTLY keeps the given size. Otherwise the content size is computed, and AT_MOST caps
        // it at the given size.
        if (mode != MeasureSpec.EXACTLY) {
            width=(int)(2*radius+(showGuideLine?guideLinelength:0)+getPaddingTop()+getPaddingBottom()+maxTopTextWidth+(showGuideLine?maxBottomTextWidth:0));//圆心以下的部分与圆上部分长度相同，然后加上padding值
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(measureHeightSpec));
            }
        }
        return width;
    }

    /**
     * For example, radius 100, guide lines off, padding 10 on each side and a widest label of 80
     * give 300. An AT_MOST spec of 250 makes it 250.
     */
    private int measureWidth(int measureWidthSpec) {
        if(null==modules||modules.isEmpty()){
            return 0;
        }
        float maxTopTextWidth=0;
        float maxBottomTextWidth=0;
        TextPaint textPaint=new TextPaint();
        textPaint.setTextSize(textSize);
        for (CcbPieChartModule module:modules) {
            float topTextWidth = 0;
            if(!TextUtils.isEmpty(module.getText())){
                topTextWidth = textPaint.measureText(module.getText());
            }
            maxTopTextWidth=(topTextWidth>maxTopTextWidth?topTextWidth:maxTopTextWidth);

            if(0==module.getDrawable()){
                continue;
            }
            Drawable drawable = getResources().getDrawable(module.getDrawable());
            if(drawable.getIntrinsicWidth()>maxBottomTextWidth){
                maxBottomTextWidth=drawable.getIntrinsicWidth();
            }
        }
        int mode = MeasureSpec.getMode(measureWidthSpec);
        int width = MeasureSpec.getSize(measureWidthSpec);
        if (mode != MeasureSpec.EXACTLY) {
            width=(int)(2*radius+(showGuideLine?guideLinelength:0)+getPaddingLeft()+getPaddingRight()+maxTopTextWidth+(showGuideLine?maxBottomTextWidth:0));//圆心以下的部分与圆上部分长度相同，然后加上padding值
            if (mode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(measureWidthSpec));
            }
        }
        return width;
    }

    public CcbPieChart(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CcbPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CcbPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Keeps the caller's list itself, so a later call to the varargs overload clears and refills
     * that same list.
     */
    public void drawPie(List<CcbPieChartModule> modules){
        this.modules=modules;
        // Requests a new measure because the size depends on the modules' labels and icons.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(null==modules||modules.isEmpty()){
            return;
        }

        // First pass: total weight, used to turn each weight into a sweep angle.
        int collectOffset=modules.size();
        float offsetSum=0;
        for(int i=0;i<collectOffset;i++){
            offsetSum+=modules.get(i).getOffSet();
        }
        // A zero total stops before anything is drawn, including the center disc and text.
        if(0==offsetSum){
            return;
        }

        int w = getWidth();
        int h = getHeight();
        // The circle is centered in the full view, independent of padding.
        Point circleCenter=new Point(w/2,h/2);
        RectF circleRange = new RectF(circleCenter.x-radius, circleCenter.y-radius, circleCenter.x+radius, circleCenter.y+radius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        Rect ttt = new Rect();

        // Running angle that each slice advances by its sweep, so the slices follow the list order
        // clockwise.
        float pieStartAngle=startAngle;

        collectOffset=modules.size();
        for(int i=0;i<collectOffset;i++){
            CcbPieChartModule module =modules.get(i);
            paint.setColor(module.drawColor);//设置饼状图的颜色
            // For example, weight 1 out of a total of 4 gives a 90 degree sweep.
            float arcSize=module.offSet/offsetSum*MAX_ANGLE;
            // With useCenter set to true the arc is filled as a wedge to the center.
            canvas.drawArc(circleRange,pieStartAngle,arcSize,true,paint);

            // The bisector of the slice anchors the guide line, icon and label, for example 45 for
            // a slice from 0 to 90.
            float midAngle=pieStartAngle+arcSize/2;
            // End of the guide line, and also the label anchor when guide lines are on and the
            // module has no icon.
            final Point outside_border_point=angle2Point(circleCenter,guideLinelength,midAngle);

            if(showGuideLine){
                // The guide line runs from the rim out to guideLinelength from the center.
                final Point inside_border_point = angle2Point(circleCenter,radius,midAngle);
                Paint linePaint = new Paint();
                linePaint.setStrokeWidth(guideLineWidth);
                linePaint.setAntiAlias(true);//设置画笔的锯齿效果
                linePaint.setColor(module.drawColor);
                // 先画线
                canvas.drawLine(inside_border_point.x, inside_border_point.y, outside_border_point.x, outside_border_point.y, linePaint);
            }

            Point pointToDrawText=null;
            int radiusOfCircle=0;
            BitmapDrawable mBace= null;
            if(0!=module.getDrawable()){
                mBace = (BitmapDrawable) getResources().getDrawable(module.getDrawable());
                // Half the icon's intrinsic width is used as the ring radius.
                radiusOfCircle = mBace.getIntrinsicWidth()/2;//获取Drawable要显示的圆的半径
                // The ring center sits one ring radius beyond the guide line end, so the ring
                // touches it.
                pointToDrawText=angle2Point(circleCenter,guideLinelength+radiusOfCircle,midAngle);
                Paint mCirclePaint = new Paint();
                mCirclePaint.setStrokeWidth(guideCircleWidth);// 设置圆环的宽度
                mCirclePaint.setColor(guideCircleColor);// 设置圆环的颜色
                mCirclePaint.setAntiAlias(true);// 消除锯齿
                mCirclePaint.setStyle(Paint.Style.STROKE);// 设置空心
                //在这里判断圆圈放置的位置，调整圆圈位置

                Rect nextCircleRange=new Rect();
                nextCircleRange.left = pointToDrawText.x - radiusOfCircle;
                nextCircleRange.right = pointToDrawText.x + radiusOfCircle;
                nextCircleRange.top = pointToDrawText.y - radiusOfCircle;
                nextCircleRange.bottom = pointToDrawText.y + radiusOfCircle;
                // Rect.intersect shrinks ttt to the overlap with the previous ring, and the new
                // ring is moved right by the distance between its left edge and the overlap's
                // right edge. For example, previous 100..160 and new 140..200 overlap at 140..160,
                // giving a 20 pixel shift. Only x is adjusted.
                if(ttt.intersect(nextCircleRange)){
                    pointToDrawText.x+=Math.abs(nextCircleRange.left-ttt.right);

                    nextCircleRange.left = pointToDrawText.x - radiusOfCircle;
                    nextCircleRange.right = pointToDrawText.x + radiusOfCircle;
                }
                // Only the last ring drawn is remembered, so each ring is checked against the
                // previous ring alone. Modules without icons leave it unchanged, and it starts as
                // a zero rect.
                ttt=nextCircleRange;

                // 画圆环(即圆圈)
                canvas.drawCircle(pointToDrawText.x, pointToDrawText.y, radiusOfCircle, mCirclePaint);
                //构造圆内的图片
                Paint mPaint = new Paint();
                // The bitmap fills a square inset 10 pixels from the ring, so a 60 pixel icon has
                // a ring radius of 30 and is drawn into a 40 by 40 square.
                int bitmapOffset=(int)(radiusOfCircle-10);
                mPaint.setAntiAlias(true);// 设置抗锯齿
                final Bitmap bitmapToDraw = mBace.getBitmap();
                Rect mRect = new Rect();
                mRect.left = pointToDrawText.x - bitmapOffset;
                mRect.right = pointToDrawText.x + bitmapOffset;
                mRect.top = pointToDrawText.y - bitmapOffset;
                mRect.bottom = pointToDrawText.y + bitmapOffset;
                // 画小图
                canvas.drawBitmap(bitmapToDraw, null, mRect, mPaint);
            }

            // With guide lines on, the label sits at the ring center, or at the line end when
            // there is no icon. With guide lines off, it sits at 1.2 times the radius along the
            // bisector.
            Point pointToDrawTopText=showGuideLine?(0==radiusOfCircle?outside_border_point:pointToDrawText):angle2Point(circleCenter,(float)(1.2*radius),midAngle);
            float topTextVOffset;
            // Only angles strictly between 0 and 180 count as the lower half, where the label goes
            // below the anchor. The running angle is wrapped to 0..360 before this test.
            float wrappedMidAngle=((midAngle%MAX_ANGLE)+MAX_ANGLE)%MAX_ANGLE;
            // In the lower half the baseline drops below the ring by radiusOfCircle + 20 +
            // textSize/2. Elsewhere it sits 5 pixels above the ring's top. For example, 450 wraps
            // to 90 and goes below, while -90 wraps to 270 and goes above.
            if(0<wrappedMidAngle&&180>wrappedMidAngle){
                topTextVOffset=pointToDrawTopText.y+radiusOfCircle+20+textSize/2;
            }else{
                topTextVOffset=pointToDrawTopText.y-radiusOfCircle-5;
            }

            // 画圆环上面的字
            final String text = module.getText();
            Paint mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);// 设置抗锯齿
            mTextPaint.setColor(module.getDrawColor());// 设置画笔的颜色
            mTextPaint.setTextSize(textSize);// 设置文字大小

            // The label's measured width is subtracted by half, so it is centered horizontally on
            // its anchor.
            canvas.drawText(text, pointToDrawTopText.x - mTextPaint.measureText(text) / 2,
                    topTextVOffset, mTextPaint);
            //下一圈
            pieStartAngle+=arcSize;
        }
        //在饼状图中心画一个圆
        Paint mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);// 设置实心
        mCirclePaint.setColor(Color.WHITE); // 设置圆的颜色
        mCirclePaint.setAntiAlias(true);// 设置抗锯齿
        // Drawn after every slice, the white disc at 0.8 times the radius covers the slice centers
        // and leaves a ring 0.2 times the radius thick.
        canvas.drawCircle(circleCenter.x,circleCenter.y,(float)(0.8*radius),mCirclePaint);
        //在中心画字
        Paint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);// 设置抗锯齿
        mTextPaint.setColor(textColor);// 设置画笔的颜色
        mTextPaint.setTextSize(textSize);// 设置文字大小
        // Putting the baseline half a text size below center roughly centers the text vertically.
        canvas.drawText(centerString, circleCenter.x - mTextPaint.measureText(centerString) / 2, circleCenter.y + textSize/2 ,mTextPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are each computed from their own spec and padding.
        setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
    }

    /**
     * Only stores the value, which appears on the next draw.
     */
    public void setCenterText(String centerText){
        centerString=centerText;
    }

    /**
     * Only stores the value, which is used by the next measure and draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * 重新赋值并生成饼图
     * @param modules
     */
    public void drawPie(CcbPieChartModule... modules){
        // Null or empty arguments leave the current modules as they are.
        if(null==modules||0==modules.length){
            return;
        }
        if(null==this.modules){
            // A synchronized linked list is created on first use.
            this.modules= Collections.synchronizedList(new LinkedList<CcbPieChartModule>());
        }else{
            // Existing modules are replaced, not appended to.
            this.modules.clear();
        }

        for (CcbPieChartModule ccbPieChartModule:modules) {
            this.modules.add(ccbPieChartModule);
        }
        // Like the list overload, it requests a new measure, since the size depends on the
        // labels and icons.
        requestLayout();
        // Also forces a redraw, in case the new modules keep the same size.
        invalidate();
    }
}
