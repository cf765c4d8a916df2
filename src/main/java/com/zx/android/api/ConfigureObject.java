package com.zx.android.api;

import java.util.HashMap;

/**
 * The client app's id and secret, and the configuration the SDK hands the plug-in with each call.
 */
public class ConfigureObject {
	private String appId;
	private String appSecret;
	private HashMap<String, Object> conf = new HashMap<String, Object>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(final String appId) {
		this.appId = appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(final String appSecret) {
		this.appSecret = appSecret;
	}

	public HashMap<String, Object> getConf() {
		return conf;
	}

	public void set(final String key, final Object value) {
		conf.put(key, value);
	}
}
