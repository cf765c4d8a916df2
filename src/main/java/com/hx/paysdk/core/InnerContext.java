/*
 * Process-wide holder for the Application, the most recently created Activity and an optional
 * saved gateway prefix. init stores the application, reads the prefix from shared preferences and
 * registers lifecycle callbacks that keep the activity reference current. Until init runs,
 * getCurrentAct returns null and getGatewayUrl returns URLs unchanged.
 */
package com.hx.paysdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description : 内部上下文
 */
public class InnerContext {
	
	private static InnerContext instance;
	
	//最近创建的Activity
	private WeakReference<Activity> mCurrentActivity;

	//Application
	private static Application application;

	//保存过的网关地址（如测试环境），没有则用请求自带的发布地址
	private static String gatewayAddress;

	/**
	 * URL.getFile yields the path plus query, so a saved prefix replaces the scheme, host and port
	 * while keeping path and query. An empty prefix or an unparsable URL returns the input
	 * unchanged.
	 */
	public static String getGatewayUrl(String url) {
		if (gatewayAddress == null || gatewayAddress.length() == 0) {
			return url;
		}
		try {
			return gatewayAddress + new URL(url).getFile();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	public void setApplication(Application application) {
		InnerContext.application = application;
	}

	public static Application getApplication() {
		return InnerContext.application;
	}

	public Activity getCurrentAct() {
		if (mCurrentActivity == null) {
			return null;
		}
		return mCurrentActivity.get();
	}

	public void setmCurrentActivityWrap(WeakReference<Activity> mCurrentActivityWrap) {
		this.mCurrentActivity = mCurrentActivityWrap;
	}

	public void setCurrentAct(Activity act) {
		this.mCurrentActivity = new WeakReference<>(act);
	}

	public void init(Application application) {
		InnerContext.application = application;
		// Defaults to "", which getGatewayUrl treats the same as having no override.
		gatewayAddress = application.getSharedPreferences("hxpaysdk", Context.MODE_PRIVATE).getString("gateway_adress", "");
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) { }
			
			@Override
			public void onActivityStarted(Activity activity) { }
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
			
			@Override
			public void onActivityResumed(Activity activity) { }
			
			@Override
			public void onActivityPaused(Activity activity) { }
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				// Clears only when the destroyed activity is the one tracked, so destroying an
				// older activity keeps a newer reference.
				if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
					mCurrentActivity.clear();
					mCurrentActivity = null;
				}
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				// Tracks the most recently created activity, not the resumed one.
				setCurrentAct(activity);
			}
		});
	}

	public static InnerContext getInstance() {
		if (instance == null) {
			synchronized (InnerContext.class) {
				if (instance == null) {
					instance = new InnerContext();
				}
			}
		}
		
		return instance;
	}

	private InnerContext() {
	}
}
