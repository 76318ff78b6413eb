/*
 * Fragment base that inflates a layout, runs the view hooks, and then runs initData at most once
 * per view. A plain page loads at once; a lazy page loads once it is both created and marked
 * visible, in whichever order those come. The viewCreated and dataLoaded flags tie onViewCreated
 * and setUserVisibleHint together and are reset in onDestroyView, so a recreated view loads again.
 * Event-bus registration happens inside that load, and unregistration happens with the view.
 */
package cn.elnora.hbzw.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：加载 getLayoutId() 布局，依次 initView、initViews、bindListeners，
 * 然后 initData（isLazyLoad() 为true时推迟到第一次对用户可见）
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主界面（三个名字指向同一个对象）
     */
    protected Activity mActivity;
    protected Activity activity;
    protected Context context;

    /**
     * True from the end of onViewCreated until onDestroyView; setUserVisibleHint can arrive before
     * the view exists, so loading waits for this flag.
     */
    private boolean viewCreated;
    /**
     * Ensures initData and registration happen once per view, however many visibility changes
     * arrive.
     */
    private boolean dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        activity = mActivity;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViews(view);
        bindListeners();
        // Set only after the hooks, so loadData never runs against a view whose listeners are not
        // yet bound.
        viewCreated = true;
        // Example: a non-lazy page loads here at once; a lazy page that is already the pager's
        // current item, with the hint true, also loads here; other lazy pages wait for
        // setUserVisibleHint(true).
        if (!isLazyLoad() || getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * ViewPager 切换到本页时调用；懒加载的页面第一次可见时加载数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible before the view exists does nothing here; onViewCreated picks that up
        // through getUserVisibleHint.
        if (isVisibleToUser && viewCreated) {
            loadData();
        }
    }

    private void loadData() {
        if (!dataLoaded) {
            // Set before initData, so a call that comes back in during initData does not load
            // twice.
            dataLoaded = true;
            initData();
            // a lazy page takes events once its data is set up (before that, initData reads the same preferences)
            if (isRegisterEventBus()) {
                // Registration only happens here, so a lazy page that is never shown receives no
                // events.
                EventBusUtil.register(this);
            }
        }
    }

    /**
     * 布局资源
     */
    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void bindListeners() {
    }

    /**
     * 加载数据，每个视图只调用一次
     */
    protected void initData() {
    }

    /**
     * 为true时 initData 推迟到第一次对用户可见
     */
    public boolean isLazyLoad() {
        return false;
    }

    public boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Fragments register for events unless they return false here.
     */
    public boolean isRegisterEventBus() {
        // Defaults to true, unlike BaseActivity; it is read in loadData and onDestroyView and must
        // stay constant between them.
        return true;
    }

    public void receiveEvent(MessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        receiveEvent(event);
    }

    @Override
    public void onDestroyView() {
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        // Resetting both flags lets a view recreated by the pager or the back stack go through the
        // load again.
        viewCreated = false;
        dataLoaded = false;
        super.onDestroyView();
    }
}
