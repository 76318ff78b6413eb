/*
 * Draws a row of dots centered in the view, sized from its height. initData and setCurrentPage
 * store the values and call invalidate so onDraw repaints. The view holds no link to any pager, so
 * callers must update it on each page change.
 */
package com.symetor.framework.ui.component.xcircleindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：一页一个圆点，当前页实心
 */
public class XCircleIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int currentPage;

	public XCircleIndicator(Context context) {
		super(context);
	}

	public XCircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initData(int count, int currentPage) {
		this.count = count;
		this.currentPage = currentPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		// For height 40, width 200 and count 5: radius 10, gap 30, startX (200 - 120) / 2 = 40,
		// centers at 40, 70, 100, 130, 160. A currentPage outside 0..count-1 leaves every dot
		// hollow.
		float startX = (getWidth() - (count - 1) * gap) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == currentPage ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, paint);
		}
	}
}
