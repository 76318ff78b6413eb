/*
 * Shows toasts inflated from a custom layout, either 60dp up from the bottom (gravity -1) or
 * centered (any other gravity). When the app's notifications are on, ToastShort and ToastLong
 * reuse one shared Toast per duration and cancel it before each new text. When they are off,
 * showSystemToast builds a fresh Toast and shows it through a proxied notification service.
 * Resource-id overloads resolve the string first, and String-only overloads default to the bottom.
 * Every path reads its Context from UtilsManager. It must be initialized before this class loads,
 * because the static fields below already construct Toasts with it.
 */
package cn.elnora.hbzw.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elnora.hbzw.R;

import com.hjq.toast.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastUtils {

  private static final Toast instanceShort = new Toast(UtilsManager.getContext());

  private static final Toast instanceLong = new Toast(UtilsManager.getContext());

  /**
   * Main-thread handler, used only to delay showing the short toast.
   */
  private static Handler mHandler = new Handler(Looper.getMainLooper());

  private ToastUtils() {
  }

  public static void ToastLong(@StringRes int redId) {
    ToastLong(UtilsManager.getContext().getResources().getString(redId));
  }

  public static void ToastShort(@StringRes int redId) {
    ToastShort(UtilsManager.getContext().getResources().getString(redId));
  }

  private static void showSystemToast(@NonNull String text, int gravity, int duration) {
    Toast toast = new Toast(UtilsManager.getContext());
    toast.setDuration(duration);
    View view = View.inflate(UtilsManager.getContext(), R.layout.toast, null);
    TextView tv_toast = view.findViewById(R.id.tv_toast);
    view.setAlpha(0.7f);
    toast.setView(view);
    tv_toast.setText(text);
    //gravity 为 -1 时显示在底部，否则居中
    if (gravity == -1) {
      toast.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dp2px(60));
    } else {
      toast.setGravity(Gravity.CENTER, 0, 0);
    }
    try {
      // Fetches Toast's hidden notification service and wraps it in a proxy that replaces the
      // first argument of every call with "android". It then stores the proxy in Toast's static
      // sService field before show(). Because the field is static, the proxy stays in place for
      // every Toast shown later in this process. Any reflection failure is printed and the toast
      // is not shown.
      final Method getService = Toast.class.getDeclaredMethod("getService");
      getService.setAccessible(true);
      final Object iNotificationManager = getService.invoke(null);
      Class<?> iNotificationManagerClass = Class.forName("android.app.INotificationManager");
      Object iNotificationManagerProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class<?>[]{iNotificationManagerClass}, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
          args[0] = "android";//替换包名
          return method.invoke(iNotificationManager, args);
        }
      });
      Field sService = Toast.class.getDeclaredField("sService");
      sService.setAccessible(true);
      sService.set(null, iNotificationManagerProxy);
      toast.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 吐司显示方法
   */
  private static void showToast(@NonNull String text, int gravity, int duration) {
    // Uses the library's shared toast. Gravity -1 maps to the bottom with no offset, while any
    // other value is passed through as a Gravity constant instead of being centered.
    Toast toast = ToastUtil.getToast();
    View view = View.inflate(UtilsManager.getContext(), R.layout.toast, null);
    view.setAlpha(0.7f);
    toast.setView(view);
    //设置吐司显示时长
    toast.setDuration(duration);
    if (gravity == -1) {
      ToastUtil.setGravity(Gravity.BOTTOM, 0, 0);
    } else {
      ToastUtil.setGravity(gravity, 0, 0);
    }
    ToastUtil.show(text);
  }

  public static void ToastLong(@NonNull String text) {
    ToastLong(text, -1);
  }

  public static void ToastShort(@NonNull String text) {
    ToastShort(text, -1);
  }

  public static void ToastLong(@NonNull String text, int gravity) {
    // Null or empty text shows nothing.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    // Checked on every call, so the path follows the current notification setting.
    if (!PhoneUtils.isNotificationEnabled(UtilsManager.getContext())) {
      //使用系统的Toast
      showSystemToast(text, gravity, Toast.LENGTH_LONG);
      return;
    }
    instanceLong.setDuration(Toast.LENGTH_LONG);
    View view = View.inflate(UtilsManager.getContext(), R.layout.toast, null);
    TextView tv_toast = view.findViewById(R.id.tv_toast);
    view.setAlpha(0.7f);
    instanceLong.setView(view);
    // Hides the shared toast if an earlier text is still showing, so the new view replaces it.
    instanceLong.cancel();
    tv_toast.setText(text);
    if (gravity == -1) {
      instanceLong.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dp2px(60));
    } else {
      instanceLong.setGravity(Gravity.CENTER, 0, 0);
    }
    instanceLong.show();
  }

  public static void ToastShort(@NonNull String text, int gravity) {
    // Unlike ToastLong, any exception in this method is printed and swallowed.
    try {
      if (TextUtils.isEmpty(text)) {
        return;
      }
      if (!PhoneUtils.isNotificationEnabled(UtilsManager.getContext())) {
        showSystemToast(text, gravity, Toast.LENGTH_SHORT);
        return;
      }
      instanceShort.setDuration(Toast.LENGTH_SHORT);
      View view = View.inflate(UtilsManager.getContext(), R.layout.toast, null);
      TextView tv_toast = view.findViewById(R.id.tv_toast);
      view.setAlpha(0.7f);
      instanceShort.setView(view);
      instanceShort.cancel();
      tv_toast.setText(text);
      if (gravity == -1) {
        instanceShort.setGravity(Gravity.BOTTOM, 0, DimensionUtils.dp2px(60));
      } else {
        instanceShort.setGravity(Gravity.CENTER, 0, 0);
      }
      // The show runs 300 ms later on the main thread, after the cancel above has taken effect.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          instanceShort.show();
        }
      }, 300);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
