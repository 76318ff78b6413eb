package android.ccb.llbt.ccbgovpaylibrary;

import android.app.AlertDialog;
import android.ccb.llbt.ccbgovpaylibrary.common.MessageDialog;
import android.ccb.llbt.ccbgovpaylibrary.common.OrderStore;
import android.ccb.llbt.ccbgovpaylibrary.common.PayErrorInfo;
import android.ccb.llbt.ccbgovpaylibrary.common.PayResultListener;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.symetor.ccbnetpay.message.CcbPayResultListener;
import com.symetor.ccbnetpay.platform.CcbPayAliPlatform;
import com.symetor.ccbnetpay.platform.CcbPayPlatform;
import com.symetor.ccbnetpay.platform.CcbPayUnionPlatform;
import com.symetor.ccbnetpay.platform.CcbPayWechatPlatform;
import com.symetor.ccbnetpay.platform.Platform;
import com.symetor.ccbnetpay.util.CcbPayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付webview界面
 */
public class SDKWebViewActivity extends AppCompatActivity {
	/**
	 * Maps the one-character order status codes sent by the page to the display text passed to the
	 * listener. A code that is not present yields null. Reporting paths fall back to "d" only when
	 * no status parameter exists at all.
	 */
	public static Map<String,String> billStatue = new HashMap<String, String>(){
		private static final long serialVersionUID = 1L;
		{
			put("1", "待缴费");
			put("2", "成功");
			put("3", "失败");
			put("4", "全部退费");
			put("5", "部分退费");
			put("6", "失效");
			put("9", "取消");
			put("a", "处理中");
			put("b", "待冲正");
			put("d", "未知状态");

		}
	};
	String url = "";
	private WebView webView;
	private CcbPayResultListener resultListener;
	private MessageDialog messageDialog;
	private static PayResultListener listener;
	private String params;		//用来保存调用网页的获取的参数
	private ProgressBar progressBar;
	private String payType;//支付方式
	/**
	 * Marker path that onCreate looks for in the incoming URL.
	 */
	private String payPagePath="/online/mobile/paymentchoose.html";// 支付页面站点
	/**
	 * Last ordrStCd taken from a "ja" or "fs" URL; it stays null until one arrives, so the back
	 * key then reports "d".
	 */
	private String orderStatus;
	private String orderNo;

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		// 设置与支付js页面交互
		webSettings.setJavaScriptEnabled(true);
		// Caching is turned off so every load fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Script alerts are shown as non-cancelable native dialogs, and the result is confirmed
		// only when OK is pressed, so page scripts stay blocked until the user responds.
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(SDKWebViewActivity.this);
				builder.setTitle("Alert");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any other value shows it with that progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// The page load starts before the WebViewClient below is installed; that client handles
		// onPageFinished and the scheme interception.
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				//支付页面加载成功后调用
				isMobilenew("new");
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();//证书错误时取消加载
			}

			// 所有跳转的链接地址都会在此方法中回调
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// getScheme() is null for a URL without a scheme, so such a URL would throw here.
				if (uri.getScheme().equals("js")) {
					//当手机端点击银联支付，微信支付，支付宝支付时 调起支付
					if (uri.getAuthority().equals("webview")) {
						String ni = url.substring(url.indexOf("&")+1, url.lastIndexOf("&"));
						String str = ni.toString();
						//截取字符串号的参数
						String ache = str.substring(str.indexOf('?')+1,str.lastIndexOf('"'));
						params=ache.toString();//保存截取的参数
						payType=uri.getQueryParameter("selectpay");//选择的支付类型
						orderNo=uri.getQueryParameter("pyOrdrNo");//订单号
						// The order number is also stored in the shared OrderStore singleton so it
						// can be read outside this activity.
						OrderStore.getInstance().setOrderNo(orderNo);
						startPay();//开始到调起支付的接口
					}
					// Every js: URL is consumed, even one whose authority is not webview, so the
					// WebView never tries to load it.
					return true;
				}else if (uri.getScheme().equals("ja")) {
					orderStatus = uri.getQueryParameter("ordrStCd");
					// Page history is unwound first; the status is reported and the activity
					// closed only when there is nothing left to go back to.
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						if(orderStatus==null){
							listener.getSDKResult(billStatue.get("d"));
						}else{
							listener.getSDKResult(billStatue.get(orderStatus));
						}
						finish();
					}
					return true;
				}else if (uri.getScheme().equals("fs")) {
					orderStatus = uri.getQueryParameter("ordrStCd");
					if(orderStatus==null){
						listener.getSDKResult(billStatue.get("d"));
					}else{
						listener.getSDKResult(billStatue.get(orderStatus));
					}
					finish();
					// Unlike the other schemes this returns false, so the WebView still attempts
					// the navigation while the activity finishes.
					return false;
				}
				return false;
			}
		});
	}

	private void startPay() {
		// Dispatches on the page's selectpay value: 03 for APP/H5, 04 for union, 02 for ali, 01
		// for wechat. The test is a suffix check on the literal, so "3" also selects APP/H5. Any
		// other value starts nothing.
		if("03".endsWith(payType)){
			payAppOrH5();
		}
		else if("04".endsWith(payType)){
			payUnion();
		}
		else if("02".endsWith(payType)){
			payAli();
		}
		else if("01".endsWith(payType)){
			payWeChat();
		}
	}

	public static void setListener(PayResultListener listeners){
		listener = listeners;
	}

	/**
	 * The payResult argument is not used; the method only triggers the page's payResult() script
	 * so the page can refresh its own state. Up to SDK 18 it uses a posted loadUrl, and from 19 on
	 * it uses evaluateJavascript with the return value discarded.
	 */
	public void getResult(String payResult){
		if (Build.VERSION.SDK_INT <= 18) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl("javascript:payResult()");
				}
			});


		} else if (Build.VERSION.SDK_INT >= 19) {
			webView.evaluateJavascript("javascript:payResult()", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});

		}
	}

	//回调网页的js方法给网页手机端标识
	public void isMobilenew(final String isMobile) {

		int sdkVersion=Build.VERSION.SDK_INT;
		// For the argument "new" this builds javascript:sdkInterface('new'); the argument is
		// inserted without escaping.
		final String methodName = "javascript:sdkInterface('" + isMobile + "')";
		if(sdkVersion<=18){
			webView.post(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(methodName);
				}
			});


		}else if (Build.VERSION.SDK_INT >= 19){
			webView.evaluateJavascript(methodName, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {

				}

			});

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdkweb_view);
		// Hands this activity to the CcbPayUtil singleton as its context before any payment can be
		// started.
		CcbPayUtil.getInstance().setmContext(SDKWebViewActivity.this);


		webView = findViewById(R.id.my_Webview1);

		// Requires an "url" extra; a missing extra leaves url null and contains() throws.
		url = getIntent().getStringExtra("url");
		// 根据切点判断是否是从支付页面调起
		boolean fromPayPage=url.contains(payPagePath); 

		progressBar = findViewById(R.id.progressBar);
		resultListener = new CcbPayResultListener() {

			@Override
			public void onFailed(String error) {
				String msg = "失败 --" + error;
				// A failure refreshes the page unless the error text passes a suffix test against
				// the cancel-payment message, so a user cancel leaves the page as it is.
				if(!"取消支付".endsWith(error)){
					getResult("");
				}

			}

			@Override
			public void onSuccess(Map<String, String> datas){
				String msg = "成功 --" + datas;

				for (Map.Entry<String, String> entry : datas.entrySet()) {
				}
				// An empty result map produces no action at all.
				if(datas.size()==0){
				}else{
					// Wechat results are inspected: STATUS refreshes the page, otherwise ERRMSG or
					// ERRORMSG (checked in that order) is shown in a failure dialog. A map with
					// none of these keys does nothing. Every other pay type simply refreshes the
					// page.
					if("01".endsWith(payType)){
						boolean errmsg = datas.containsKey("ERRMSG");//ERRMSG
						boolean errrormsg = datas.containsKey("ERRORMSG");//ERRORMSG
						boolean status = datas.containsKey("STATUS");//STATUS
						if(status){
							getResult("");
						}else if(errmsg){
							PayErrorInfo errorInfo = new PayErrorInfo();
							errorInfo.setMessage(datas.get("ERRMSG").toString());
							errorInfo.setDetail("");
							showHttpDialog(SDKWebViewActivity.this, "交易失败", errorInfo);
						}else if(errrormsg){
							PayErrorInfo errorInfo = new PayErrorInfo();
							errorInfo.setMessage(datas.get("ERRORMSG").toString());
							errorInfo.setDetail("");
							showHttpDialog(SDKWebViewActivity.this, "交易失败", errorInfo);
						}
					}else{
						getResult("");
					}
				}



			}
		};
		// The listener must exist before initWebView, since a payment started from the page passes
		// it to the platform builder.
		initWebView();
	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the current status (or "d" when none has arrived) and finishes, then still
		// passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(orderStatus==null){
				listener.getSDKResult(billStatue.get("d"));
			}else{
				listener.getSDKResult(billStatue.get(orderStatus));
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 支付宝支付
	 */
	public void payAli() {
		// Each pay method builds a platform from this activity, resultListener and the params
		// saved from the page, then calls pay(); the outcome arrives asynchronously in
		// resultListener.
		Platform aliPayplatform = new CcbPayAliPlatform.Builder()
				.setActivity(this).setListener(resultListener)
				.setParams(params).build();
		aliPayplatform.pay();
	}

	/**
	 * APP或H5支付
	 */
	public void payAppOrH5() {
		Platform ccbPayplatform = new CcbPayPlatform.Builder().setActivity(this)
				.setListener(resultListener).setParams(params)
				.setPayStyle(Platform.PayStyle.APP_OR_H5_PAY).build();
		ccbPayplatform.pay();
	}

	/**
	 * 银联支付
	 */
	public void payUnion() {
		Platform unionPayplatform = new CcbPayUnionPlatform.Builder()
				.setActivity(this).setListener(resultListener)
				.setParams(params).build();
		unionPayplatform.pay();
	}

	/**
	 * 微信支付
	 */
	public void payWeChat() {
		Platform weiXplatform = new CcbPayWechatPlatform.Builder()
				.setActivity(this).setListener(resultListener)
				.setParams(params).build();
		weiXplatform.pay();
	}


	public void showHttpDialog(Context context, String title, PayErrorInfo payErrorInfo) {
		// The dialog is kept in a field so the confirm callback can dismiss the same instance;
		// opening a second dialog replaces the reference.
		messageDialog = new MessageDialog(context);
		messageDialog.setTitleText(title);
		messageDialog.setContent(payErrorInfo.getMessage(), payErrorInfo.getDetail());
		messageDialog.setConfirmButton("确定", new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                messageDialog.dismiss();
            }
        });
		messageDialog.show();
	}
}
