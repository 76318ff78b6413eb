package cn.elnora.hbzw.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理：BaseActivity 创建时入栈，销毁时出栈，栈顶即当前界面
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加界面到栈顶
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 移除界面，不结束它
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前界面（栈顶），栈为空时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public Activity getCurrentActivity() {
        return currentActivity();
    }

    /**
     * The live stack itself, oldest first: callers copy it before finishing activities, since each
     * finished BaseActivity removes itself in onDestroy.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }
}
