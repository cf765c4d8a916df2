package com.hx.paysdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Description : 内部上下文
 */
public class InnerContext {
	
	private static InnerContext instance;
	
	//最近创建的Activity
	private WeakReference<Activity> mCurrentActivity;

	//Application
	private static Application application;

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
				if (mCurrentActivity != null && mCurrentActivity.get() == activity) {
					mCurrentActivity.clear();
					mCurrentActivity = null;
				}
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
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
