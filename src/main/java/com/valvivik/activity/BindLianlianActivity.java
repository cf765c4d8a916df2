/*
 * Opens a payment page in a WebView that is built in code and placed inside web_layout. The URL,
 * HTTP method and encoding come from intent extras. A missing method defaults to GET and a missing
 * encoding to UTF-8. Pages can close the screen by calling cancel() on the JavaScript object
 * "webview". onDestroy releases the WebView.
 */
package com.valvivik.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.utils.Constants;

public class BindLianlianActivity extends BaseActivity{

	@BindView(R.id.relativeLayout_dialog_cantract_title)
	RelativeLayout titleLayout;
	@BindView(R.id.textview_register_title)
	TextView textviewRegisterTitle;
	WebView webView;
	String title;
	String method;
	String encoding;
	String url;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_contract);
		Intent intent = this.getIntent();
		url = (String)intent.getSerializableExtra("url");
		title = (String)intent.getSerializableExtra("title");
		method = (String)intent.getSerializableExtra("method");
		encoding = (String)intent.getSerializableExtra("encoding");
		// StringUtils.a decides when the defaults apply, and both are filled in before initWebView
		// reads method and encoding.
		if(StringUtils.a(method)){
			method = "GET";
		}
		if(StringUtils.a(encoding)){
			encoding = "UTF-8";
		}
		initViews();
		initWebView();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWebView() {
        unbinder = ButterKnife.bind(this);
		// The WebView gets the application context rather than the activity, and it is added to
		// web_layout by hand instead of being bound.
		webView = new WebView(this.getApplicationContext());
		webView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(lp); 
		RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.web_layout);
		layout.addView(webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);//不让用户操作缩放
		webSettings.setDefaultTextEncodingName(encoding);
		
		// A URL without an http: or https: scheme is taken as a path on the server. For example,
		// "/pay/bind" becomes Constants.BASE_URL + "/pay/bind".
		if(!url.startsWith("http:") && !url.startsWith("https:")){
			url = Constants.BASE_URL + url;
		}
		
		if("POST".equalsIgnoreCase(method)){
			String u = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
			String query = url.contains("?") ? url.substring(url.indexOf("?") + 1) : "";
			try{
				// A literal '+' in a form body is read as a space, so it is encoded as %2B to
				// survive.
				query = query.replaceAll("\\+", "%2B");
			}catch(Exception e){
				e.printStackTrace();
			}
			webView.postUrl(u, query.getBytes());
		}else{
			Log.i(getClass().getSimpleName(), "url===" + url);
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("WebViewClient", "url:" + url);
				view.loadUrl(url);
		        return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i("WebViewClient", "onPageStarted--url:" + url);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("WebViewClient", "onPageFinished--url:" + url);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// On any SSL certificate error the load is cancelled.
				handler.cancel();
			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
			
		});
		webView.setWebChromeClient(new MyWebChromeClient());
		// Pages get the object "webview", and its cancel() finishes this activity.
		webView.addJavascriptInterface(new CaccelInterface(), "webview");
		textviewRegisterTitle.setText("连连支付");
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	final class MyWebChromeClient extends WebChromeClient{
		@Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

			showToast(message);
			result.confirm();
			return true;
        }

        // 覆写onReceivedTitle
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy, and the field is set to null afterwards.
		destroyWebView(webView);
		webView = null;
		super.onDestroy();
	}
	
	public class CaccelInterface{
		/**
		 * Only methods with this annotation can be called from page JavaScript on API 17 and
		 * later.
		 */
		@JavascriptInterface
		public void cancel(){
			BindLianlianActivity.this.finish();
		}
	}
	
}
