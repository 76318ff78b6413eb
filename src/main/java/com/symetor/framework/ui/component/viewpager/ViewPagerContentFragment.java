/*
 * A single ViewPager page that inflates a fixed layout, paints its root with a background taken
 * from whatever source object it was given, and optionally shows one button. The button text and
 * click listener are read only in onActivityCreated, so setButton must be called before that point
 * to have any effect. The setBackground overloads chain into each other: a raw resource id, a file
 * path or a File is turned into a stream, and the stream overload decodes it into a bitmap, sets
 * it as the view's background and closes the stream.
 */
package com.symetor.framework.ui.component.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.view.CcbOnClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// ViewPager中的一页，可带一个按钮
// 此类还提供了多种设置背景的方法
public class ViewPagerContentFragment extends CcbFragment{

	/**
	 * Public so that ViewPagerFragment can read the first page's source for its placeholder; it
	 * may replace an InputStream here with an in-memory copy.
	 */
	public Object background;
	private CharSequence textBotton;
	private CcbOnClickListener ccbOnClickListener;
	
	public ViewPagerContentFragment() {
	}

	public ViewPagerContentFragment(Object background) {
		this.background = background;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置背景
		try {
			// The background may be an Integer (raw resource id), a String (file path), a File or
			// an InputStream. Any other type leaves the layout's background. If loading throws,
			// the error is printed and the button setup below still runs.
			if (background != null) {
				if (background instanceof Integer) {
					setBackground(getView(), (Integer)background);
				} else if (background instanceof String) {
					setBackground(getView(), (String)background);
				} else if (background instanceof File) {
					setBackground(getView(), (File)background);
				} else if (background instanceof InputStream) {
					setBackground(getView(), (InputStream)background);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The button is made visible only when text was given; otherwise the layout's own
			// visibility is kept.
			Button button = getView().findViewById(R.id.btn_view_pager_content_fragment);
			if (textBotton != null) {
				button.setVisibility(View.VISIBLE);
				button.setText(textBotton);
			}
			// With text, the listener goes on the button; without text, the whole page root takes
			// the clicks instead.
			if (ccbOnClickListener != null) {
				if (textBotton != null) {
					button.setOnClickListener(ccbOnClickListener);
				} else {
					getView().findViewById(R.id.view_pager_content_rl_root).setOnClickListener(ccbOnClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_pager_content_fragment, container, false);
	}
	
	protected void setBackground(View view, int resourceId) {
		setBackground(view, getResources().openRawResource(resourceId));
	}

	/**
	 * Only stores the values; they are applied in onActivityCreated, so a call made after that
	 * changes nothing on screen.
	 */
	public void setButton(CharSequence textBotton,
			CcbOnClickListener ccbOnClickListener) {
		this.textBotton = textBotton;
		this.ccbOnClickListener = ccbOnClickListener;
	}
	
	/**
	 * The string is treated as a file path, not as a resource name.
	 */
	protected void setBackground(View view, String resourceId) throws FileNotFoundException {
		setBackground(view, new File(resourceId));
	}
	
	protected void setBackground(View view, File file) throws FileNotFoundException {
		// A missing file throws here and is caught in onActivityCreated, so the layout background
		// stays.
		setBackground(view, new FileInputStream(file));
	}

	protected void setBackground(View view, InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 keeps 2 bytes per pixel and no alpha, so a 1080x1920 image takes about 4 MB
		// instead of about 8 MB.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
		try {
			// The stream is closed after decoding, so a stream can back only one setBackground
			// call.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
