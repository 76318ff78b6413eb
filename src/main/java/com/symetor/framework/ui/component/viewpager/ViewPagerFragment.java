/*
 * Wraps a ViewPager that lives in the host activity's layout (id view_pager) rather than in this
 * fragment's view. It feeds the pager a prebuilt list of page fragments and keeps a dot indicator
 * in step with the selected page. All wiring happens once in onActivityCreated through
 * initViewPager, and nothing is set up when the list is null. A page-change listener spots a
 * further drag past the last page and reports it to the listener set through
 * setMoveLeftInLastPagerListener. When built with ready false, the pager starts hidden and the
 * first page's background is drawn on this fragment's own view until ready() shows the pager.
 */
package com.symetor.framework.ui.component.viewpager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.cloudauthentication.R;
import com.symetor.common.param.LogUtil;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.component.xcircleindicator.XCircleIndicator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <h1>简单的对ViewPager的封装</h1>
 * ViewPager用法：
 * 1、activity中放一个ViewPager控件，id必须要为：view_pager
 * 2、new出ViewPagerFragment
 * 
 * sdk版本大于等于17的版本，用getChildFragmentManager，其余使用getFragmentManager
 */
public class ViewPagerFragment extends CcbFragment{

	/**
	 * Found through getActivity(), so the activity layout itself must contain a ViewPager with
	 * this id.
	 */
	private ViewPager view_pager;
	private XCircleIndicator indicator;
	private String TAG = ViewPagerFragment.class.getSimpleName();
	/**
	 * The adapter keeps a reference to this same list, so page count and pages follow it.
	 */
	protected List<Fragment> fragmentList;
	private OnEventListener onEventListener;
	/**
	 * When false, the dot indicator is set to GONE but is still kept in step with the selected
	 * page.
	 */
	private boolean showDian = true;
	// 是否准备好显示；为false时先隐藏ViewPager并显示第一页的背景，调用ready()后再显示ViewPager
	private boolean ready = true;
	
	public ViewPagerFragment() {
	}
	
	public ViewPagerFragment(List<Fragment> fragmentList) {
		this.fragmentList = fragmentList;
	}
	
	public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian) {
		this.fragmentList = fragmentList;
		this.showDian = showDian;
	}
	
	public ViewPagerFragment(List<Fragment> fragmentList, boolean showDian, boolean ready) {
		this.fragmentList = fragmentList;
		this.showDian = showDian;
		this.ready = ready;
	}

 	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
 		private List<Fragment> fragmentList;
		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance at that position instead of creating a new page.
			return fragmentList.get(position);
		}
	}
	
	private void initViewPager() {
		if (fragmentList != null) {

			// 指示小圆点
			indicator = getView().findViewById(R.id.view_pager_fragment_xCircleIndicator);
			// The indicator gets one dot per page and starts on the first, matching
			// setCurrentItem(0) below.
			indicator.initData(fragmentList.size(), 0);
			indicator.setCurrentPage(0);
			if (!showDian) {
				indicator.setVisibility(View.GONE);
			}
			
			// 初始化 viewpager 
			view_pager = getActivity().findViewById(R.id.view_pager);
    		// getChildFragmentManager()在sdk版本17以下不可用，此时使用getFragmentManager()
    		if (Build.VERSION.SDK_INT >= 17) {
    			// With the child manager, the pages are nested under this fragment instead of
    			// being added to the activity's manager.
    			view_pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
			} else {
				view_pager.setAdapter(new MyFragmentPagerAdapter(getFragmentManager(), fragmentList));
			}
			view_pager.setCurrentItem(0);
			
			// 监听ViewPager的事件
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            	// Starts at -1 so that the first zero offset cannot count as a repeat.
            	private float lastPositionOffset = -1;
            	// Set only in onPageSelected, so it stays 0 until a page is selected; with one
            	// page, 0 is already the last index.
            	private int position;
            	private boolean canMove = true;  
    			@Override
    			public void onPageScrollStateChanged(int state) {
					// Example with 4 pages: on index 3 a left drag cannot move, so two
					// onPageScrolled calls report offset 0, canMove turns false, and the move to
					// idle calls onEvent.
					if (position==fragmentList.size()-1 && !canMove && state == ViewPager.SCROLL_STATE_IDLE) {
						// 在最后一页继续向左滑动
						if (onEventListener != null) {
							onEventListener.onEvent();
						}
					}
    			}
    			@Override
    			public void onPageScrolled(int position, float positionOffset,
    					int positionOffsetPixels) {
					// Two zero offsets in a row mean the drag did not move the page; any nonzero
					// offset sets canMove back to true.
					if (positionOffset == 0 && lastPositionOffset == 0) {
						canMove = false;
                    }else{
                    	canMove = true;
                    }
                    lastPositionOffset = positionOffset;
    			}
    			@Override
    			public void onPageSelected(int position) {
    				this.position=position;
    				// 处理小圆点
    				indicator.setCurrentPage(position);
    			}
    		});
            
            if (!ready) {
            	view_pager.setVisibility(View.GONE);
            	try {
					// An empty list or a first page that is not a ViewPagerContentFragment throws
					// here; the error is caught below and no placeholder is drawn.
					Object background = ((ViewPagerContentFragment)fragmentList.get(0)).background;
					if (background != null) {
						if (background instanceof Integer) {
							setBackground(getView(), (Integer)background);
						} else if (background instanceof String) {
							setBackground(getView(), (String)background);
						} else if (background instanceof File) {
							setBackground(getView(), (File)background);
						} else if (background instanceof InputStream) {
							// The first page decodes its stream again when it is shown, so the
							// placeholder decodes a copy and the page is handed another.
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							byte[] buffer = new byte[8192];
							// Reads the whole stream into memory in 8 KB chunks until read returns
							// -1.
							for (int n; (n = ((InputStream) background).read(buffer)) != -1; ) {
								bytes.write(buffer, 0, n);
							}
							((InputStream) background).close();
							((ViewPagerContentFragment) fragmentList.get(0)).background = new ByteArrayInputStream(bytes.toByteArray());
							// Both streams are built from the same byte array, so the placeholder
							// shows the same image that the first page will show.
							setBackground(getView(), new ByteArrayInputStream(bytes.toByteArray()));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because initViewPager needs both getView() and getActivity() to be available.
		initViewPager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_pager_fragment, container, false);
	}
	
	/**
	 * If this is called before initViewPager, view_pager is still null, but ready is already true,
	 * so the pager is never hidden. The placeholder drawn on this fragment's view is not cleared.
	 */
	public void ready() {
		LogUtil.i(TAG, "first line of ready()");
		ready = true;
		if (view_pager != null) {
			view_pager.setVisibility(View.VISIBLE);
		}
		LogUtil.i(TAG, "last line of ready()");
	}
	
	protected void setBackground(View view, int resourceId) {
		// The raw resource stream goes through the stream overload, which closes it.
		setBackground(view, getResources().openRawResource(resourceId));
	}
	
	// 设置在最后一页继续向左滑动时的监听
	public void setMoveLeftInLastPagerListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
	}
	
	protected void setBackground(View view, String resourceId) throws FileNotFoundException {
		// The string is treated as a file path; a missing file throws and is caught in
		// initViewPager.
		setBackground(view, new File(resourceId));
	}
	
	protected void setBackground(View view, File file) throws FileNotFoundException {
		setBackground(view, new FileInputStream(file));
	}

	protected void setBackground(View view, InputStream is) {
		BitmapFactory.Options options = new BitmapFactory.Options();  
		// Same decoding as the page class: RGB_565 at 2 bytes per pixel, then the stream is closed
		// below.
		options.inPreferredConfig = Bitmap.Config.RGB_565;  
		options.inPurgeable = true;  
		options.inInputShareable = true;  
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);  
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
