/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, not served): a plain JavaScript bridge on the
 * served X5 WebView.
 *
 * Native to page: callHandler("name", args) evaluates window.name(arg, ...) with each argument
 * written as a JSON value.
 * Page to native: the page calls window._dsbridge.call("namespace.method", argJson, callbackName).
 * The object registered under that namespace by addJavascriptObject is looked up, and its public
 * method of that name annotated with @JavascriptInterface is called with the argument (a
 * JSONObject, JSONArray, String, Number, Boolean or null, parsed from argJson) and, when it takes
 * two parameters, a CompletionHandler. A handler's answer reaches the page as
 * window[callbackName](value); complete() then deletes the callback. A method without a handler
 * answers through call's return value (String.valueOf of what it returned, or null).
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javascriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argJson, String callbackName) {
                return DWebView.this.call(method, argJson, callbackName);
            }
        }, "_dsbridge");
    }

    /**
     * Registers an object whose @JavascriptInterface methods the page calls as namespace.method.
     */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Calls the page's window.method with the arguments, on the main thread.
     */
    public void callHandler(String method, Object[] args) {
        StringBuilder script = new StringBuilder("window.").append(method).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(toJson(args[i]));
            }
        }
        evaluate(script.append(')').toString());
    }

    String call(String method, String argJson, final String callbackName) {
        int dot = method.lastIndexOf('.');
        Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        Method found = null;
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                        && m.getParameterTypes().length <= 2) {
                    found = m;
                    break;
                }
            }
        }
        if (found == null) {
            return null;
        }
        Object arg;
        try {
            arg = argJson == null ? null : new JSONTokener(argJson).nextValue();
        } catch (JSONException e) {
            arg = argJson;
        }
        if (arg == JSONObject.NULL) {
            arg = null;
        }
        try {
            Object result;
            switch (found.getParameterTypes().length) {
                case 0:
                    result = found.invoke(target);
                    break;
                case 1:
                    result = found.invoke(target, arg);
                    break;
                default:
                    result = found.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            answer(callbackName, retValue, true);
                        }

                        @Override
                        public void complete() {
                            answer(callbackName, null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            answer(callbackName, value, false);
                        }
                    });
                    break;
            }
            return result == null ? null : String.valueOf(result);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private void answer(String callbackName, Object value, boolean done) {
        if (callbackName == null) {
            return;
        }
        String callback = "window[" + JSONObject.quote(callbackName) + "]";
        String script = callback + "&&" + callback + "(" + toJson(value) + ");";
        if (done) {
            script += "delete " + callback + ";";
        }
        evaluate(script);
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private static String toJson(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null) {
            return value == null ? "null" : JSONObject.quote(value.toString());
        }
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
    }
}
