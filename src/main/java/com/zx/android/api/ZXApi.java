/*
 * Hosts an SDK implementation packaged as an APK plug-in, loads it through DLPluginManager, and
 * drives it with intents and broadcasts. configure copies the builtin plug-in out of the assets or
 * reuses a previously recorded updated one, and it must run before bind or submitBind. bind
 * launches a plug-in activity and waits for one broadcast answer; that answer may ask to swap in a
 * newer plug-in signed like the current one and then retry. submitBind starts a plug-in service
 * and posts a request tagged with a session id, and its callback waits in function_sessions until
 * the answer arrives. destroy stops the service and drops the receivers.
 */
package com.zx.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ugg.uc.internal.DLIntent;
import com.ugg.uc.internal.DLPluginManager;
import com.ugg.uc.internal.DLPluginPackage;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ZXApi {
	/**
	 * Part of the preference key that marks the builtin plug-in as used, so raising this value
	 * makes configure start from the builtin file again.
	 */
	public static final int version = 35;
	public static final String TAG = "ZXAPI";

	/**
	 * The asset named by filename_assets is copied under this name into the app's private plugin
	 * directory.
	 */
	private static final String filename_target = "ZXSDK_r.apk";
	private static final String filename_assets = "data";
	private static final String function_service_class = "com.zx.android.api.impl_v3.FunctionImplService";

	private Context context;
	private DLPluginManager pluginManager;
	private DLPluginPackage pluginPackage;
	private boolean configured = false;
	private File sdkImplFile;

	private ConfigureObject configureObject;
	private BroadcastReceiver receiverForActivity;
	private BroadcastReceiver receiverForFunctionResponse;
	private String function_action_invoke;

	/**
	 * Pending submitBind callbacks keyed by session id. Each entry is removed when its answer
	 * broadcast arrives.
	 */
	private Map<String, APICallback> function_sessions = new HashMap<String, APICallback>();
	/**
	 * Set by the started broadcast and read by the polling thread in invokeFunction_async, hence
	 * volatile.
	 */
	private volatile boolean function_service_started = false;

	private ZXApi() {
	}

	/**
	 * Eagerly created singleton; all state, including configured, lives in this one object.
	 */
	private static ZXApi instance = new ZXApi();

	public static ZXApi getInstance() {
		return instance;
	}

	/**
	 * Becomes true once a bind answer has arrived for this version. It is stored in the zxsdk
	 * preferences.
	 */
	private boolean isBuiltinSDKLoaded() {
		return sp().getBoolean("sdk_impl_loaded_" + version, false);
	}

	private void setBuiltinSDKLoaded() {
		sp().edit().putBoolean("sdk_impl_loaded_" + version, true).commit();
	}

	/**
	 * Prepares the SDK implementation file: an updated one if the builtin
	 * SDK was loaded before, otherwise the builtin one from the assets.
	 */
	public boolean configure(final Context context, final ConfigureObject configObject) {
		// A second call keeps the first context and ConfigureObject and ignores the new ones.
		if (configured) {
			Log.i(TAG, "zxapi has ever configured.");
			return true;
		}

		this.context = context.getApplicationContext();
		this.configureObject = configObject;

		// The updated file recorded under impl is tried only after a bind has completed with this
		// version. If that file is gone, configure falls back to copying the builtin one.
		if (isBuiltinSDKLoaded()) {
			sdkImplFile = prepairUpdatedSDKFile();
			configured = (sdkImplFile != null && sdkImplFile.exists());
		}
		if (!configured) {
			sdkImplFile = prepairBuiltinSDKFile();
		}
		configured = (sdkImplFile != null && sdkImplFile.exists());

		return configured;
	}

	private File prepairBuiltinSDKFile() {
		File f = null;

		try {
			// getDir creates the private plugin directory if needed, and the copy replaces any
			// earlier ZXSDK_r.apk.
			final String dir = context.getDir("plugin", Context.MODE_PRIVATE).getAbsolutePath();

			f = Utils.copyAssetsTo(context, filename_assets, dir, filename_target);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return f;
	}

	private SharedPreferences sp() {
		return context.getSharedPreferences("zxsdk", Context.MODE_PRIVATE);
	}

	private File prepairUpdatedSDKFile() {
		final SharedPreferences sp = sp();
		// impl holds the path of the last plug-in that reloadSDK accepted; an empty value means
		// there is none.
		String path = sp.getString("impl", "");
		File f = null;

		if (path != null && path.length() > 0) {
			f = new File(path);
			if (f != null && f.exists()) {
				return f;
			}
		}

		return null;
	}

	public void destroy() {
		if (function_service_started) {
			// The service was started under this package and class name in initFunctionInvoke, so
			// the same pair is needed to stop it.
			final DLIntent di = new DLIntent(pluginPackage.packageName, function_service_class);

			pluginManager.stopPluginService(context, di);
			function_service_started = false;
		}
		if (receiverForActivity != null) {
			context.unregisterReceiver(receiverForActivity);
			receiverForActivity = null;
		}
		if (receiverForFunctionResponse != null) {
			context.unregisterReceiver(receiverForFunctionResponse);
			receiverForFunctionResponse = null;
		}
	}

	private boolean reloadSDK(final String sdkPath) {
		if (sdkPath == null || sdkPath.length() <= 0) {
			return false;
		}

		File f = new File(sdkPath);
		if (f == null || !f.exists()) {
			return false;
		}
		// A new plug-in is accepted only if its signatures equal those of the file in use.
		if (!hasSameSignature(f, sdkImplFile)) {
			Log.e(TAG, "sdk signature mismatch," + sdkPath);
			return false;
		}

		boolean r = false;
		// The current plug-in is unloaded and pluginPackage is cleared, so loadSDK loads the new
		// path instead of returning the cached package.
		pluginManager.unloadApk(pluginPackage);
		pluginManager = null;
		pluginPackage = null;

		// The candidate is swapped in so that loadSDK reads it. If loading fails, pluginPackage
		// stays null, so the next loadSDK loads the restored old file.
		File oldFile = sdkImplFile;
		sdkImplFile = f;
		r = loadSDK();
		if (!r) {
			// revert to the previous file
			sdkImplFile = oldFile;
		}

		return r;
	}

	private boolean hasSameSignature(final File candidate, final File current) {
		if (candidate == null || current == null || !current.exists()) {
			return false;
		}
		final PackageManager pm = context.getPackageManager();
		final PackageInfo pc = pm.getPackageArchiveInfo(candidate.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		final PackageInfo po = pm.getPackageArchiveInfo(current.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An unreadable archive or an empty signature list on the candidate counts as a mismatch.
		// Otherwise Arrays.equals compares the two signature arrays pairwise and in order.
		if (pc == null || po == null || pc.signatures == null || po.signatures == null
				|| pc.signatures.length == 0) {
			return false;
		}
		return Arrays.equals(pc.signatures, po.signatures);
	}

	private boolean loadSDK() {
		if (!configured) {
			Log.e(TAG, "You must configure zxapi first.");
			return false;
		}
		if (sdkImplFile == null || !sdkImplFile.exists()) {
			Log.e(TAG, "sdkImplFile is invalid," + sdkImplFile);
			return false;
		}

		pluginManager = DLPluginManager.getInstance(context);
		// The loaded package is cached, so repeated calls reuse it until reloadSDK clears it.
		if (pluginPackage == null) {
			pluginPackage = pluginManager.loadApk(sdkImplFile.getAbsolutePath());
		}
		if (pluginPackage == null) {
			return false;
		}
		return true;
	}

	private boolean initFunctionInvoke() {
		if (!loadSDK()) {
			Log.e(TAG, "prepairSDK failed.");
			return false;
		}

		// Action names are prefixed with the host package name, so they differ from one host app
		// to another.
		String action_function_service_started = new StringBuilder(context.getPackageName())
				.append(".function_service_started_action").toString();
		String action_function_action_response = new StringBuilder(context.getPackageName())
				.append(".function_action_response").toString();

		// The plug-in service broadcasts the started action once it is ready, which sets the flag
		// that invokeFunction_async waits on. This receiver then unregisters itself, and a new one
		// is registered on every call.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				function_service_started = true;
				context.unregisterReceiver(this);
			}
		}, new IntentFilter(action_function_service_started), resultPermission(), null);

		final DLIntent di = new DLIntent(pluginPackage.packageName, function_service_class);
		// The invoke action is also kept in function_action_invoke, because submitBind addresses
		// its request broadcast to it.
		di.putExtra(APIParameter.PARAM_INPUT_function_action_invoke,
				this.function_action_invoke = new StringBuilder(context.getPackageName()).append(".function_action_invoke")
						.toString());
		di.putExtra(APIParameter.PARAM_INPUT_function_action_response, action_function_action_response);
		di.putExtra(APIParameter.PARAM_INPUT_function_service_started_action, action_function_service_started);
		di.putExtra(APIParameter.PARAM_INPUT_clientAppId, configureObject.getAppId());
		di.putExtra(APIParameter.PARAM_INPUT_clientAppSecret, configureObject.getAppSecret());
		di.putExtra(APIParameter.PARAM_Conf, configureObject.getConf());

		// The flag is reset before each start so that requests wait for the started broadcast of
		// this start.
		function_service_started = false;
		int result = pluginManager.startPluginService(context, di); // startService...
		// The response receiver is registered once and shared by all sessions. destroy clears it,
		// so a later call registers it again.
		if (0 == result && receiverForFunctionResponse == null) {
			receiverForFunctionResponse = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String sessionId = intent.getStringExtra(APIParameter.PARAM_CMDSESSIONID);
					final APICallback cb = function_sessions.remove(sessionId);

					if (cb == null) {
						Log.e(TAG, "couldn't found callback by " + sessionId);
						return;
					}

					final APIInternelResult apiResult = (APIInternelResult) intent
							.getSerializableExtra(APIParameter.PARAM_OUTPUT_result);

					// The command is read from the session id suffix. For example, sb_77_123.10
					// yields the text after the last dot, "10", which is CMD_SUBMITBIND.
					final int cmd = Integer.parseInt(sessionId.substring(sessionId.lastIndexOf(".") + 1));
					if (APIParameter.CMD_SUBMITBIND == cmd) {
						cb.submitBind_Callback(apiResult.getCode(), apiResult.getMessage());
					} else {
						Log.e(TAG, "bad cmd:" + cmd);
					}
				}
			};

			context.registerReceiver(receiverForFunctionResponse, new IntentFilter(action_function_action_response),
					resultPermission(), null);
		}

		return 0 == result;
	}

	private boolean invokeFunction_async(final Intent i) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 200 ms for at most 40 rounds, about 8 seconds. It then broadcasts
				// the request even if the service never reported started, logging a timeout in
				// that case. The method itself always returns true.
				int count = 0;

				while (!function_service_started) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (++count >= 40) {
						break;
					}
				}

				context.sendBroadcast(i);

				if (!function_service_started) {
					Log.e(TAG, "invokeFunction_async timeout...");
				}
			}
		}).start();

		return true;
	}

	public boolean submitBind(final String clientUserId, final APICallback cb) {
		if (!initFunctionInvoke()) {
			Log.e(TAG, "init function response receiver failed");
			return false;
		}

		// The session id embeds the command so the response receiver can route it. The callback is
		// stored before the request is sent, so an early answer still finds it.
		String sessionId = Utils.createSessionId("sb", APIParameter.CMD_SUBMITBIND, cb);
		function_sessions.put(sessionId, cb);

		Intent i = new Intent();
		i.setAction(function_action_invoke);
		i.putExtra(APIParameter.PARAM_CMD, APIParameter.CMD_SUBMITBIND);
		i.putExtra(APIParameter.PARAM_CMDSESSIONID, sessionId);
		i.putExtra(APIParameter.PARAM_INPUT_clientUserId, clientUserId);
		return invokeFunction_async(i);
	}

	public boolean bind(final String clientUserId, final String mobile, final String name, final String number,
			final APICallback cb) {
		return bind(clientUserId, mobile, name, number, "", "", cb);
	}

	/**
	 * Empty strings rather than null are passed, so the name, number and path keys still go into
	 * ext with empty values.
	 */
	public boolean bind(final String clientUserId, final String mobile, final APICallback cb) {
		return bind(clientUserId, mobile, "", "", "", "", cb);
	}

	public boolean bind(final String clientUserId, final String mobile, final String name, final String number,
			final String idCardFrontPath, final String idCardBackPath, final APICallback cb) {
		// By default, clientUserId is submitted immediately.
		return bind(clientUserId, mobile, name, number, idCardFrontPath, idCardBackPath, true, cb);
	}

	/**
	 * 
	 * @see ResultCode 操作结果 成功时: code=ResultCode.SUCCESSED;<br>
	 *      当clientUserIdSubmittedImmediately为false时,可通过
	 *      submitBind完成clientUserId的设置;<br>
	 */
	public boolean bind(final String clientUserId, final String mobile, final String name, final String number,
			final String idCardFrontPath, final String idCardBackPath, final boolean clientUserIdSubmittedImmediately,
			final APICallback cb) {
		// mobile and submitImmediately are always put, and the other keys only when they are
		// non-null. The map reaches the plug-in inside the configuration under ext.
		final HashMap<String, Object> ext = new HashMap<String, Object>();
		ext.put("mobile", mobile);
		ext.put("submitImmediately", clientUserIdSubmittedImmediately);
		if (name != null) {
			ext.put("name", name);
		}
		if (number != null) {
			ext.put("number", number);
		}
		if (idCardFrontPath != null) {
			ext.put("idcard_front_path", idCardFrontPath);
		}
		if (idCardBackPath != null) {
			ext.put("idcard_back_path", idCardBackPath);
		}

		return invokeActivity(APIParameter.CMD_BIND, clientUserId, ext, cb);
	}

	private boolean invokeActivity(final int cmd, final String clientUserId, final HashMap<String, Object> ext,
			final APICallback cb) {
		if (!loadSDK()) {
			Log.e(TAG, "prepairSDK failed.");
			return false;
		}

		// The answer action ends with the command code, so for CMD_BIND it is the host package
		// followed by .auth_result_action.0.
		final String action_auth_result = new StringBuilder(context.getPackageName()).append(".auth_result_action.").append(cmd)
				.toString();

		String class_activity = pluginPackage.defaultActivity;
		// ext may name a plug-in activity under pluginActivity; otherwise the package's default
		// activity is launched.
		if (ext != null && ext.containsKey("pluginActivity")) {
			class_activity = (String) ext.get("pluginActivity");
		}

		final DLIntent di = new DLIntent(pluginPackage.packageName, class_activity);
		// context is the application context, and an activity started from a non-activity context
		// needs NEW_TASK.
		di.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		di.putExtra(APIParameter.PARAM_CMD, cmd);
		di.putExtra(APIParameter.PARAM_INPUT_auth_result_action, action_auth_result);
		di.putExtra(APIParameter.PARAM_INPUT_clientAppId, configureObject.getAppId());
		di.putExtra(APIParameter.PARAM_INPUT_clientAppSecret, configureObject.getAppSecret());
		di.putExtra(APIParameter.PARAM_INPUT_clientUserId, clientUserId);

		if (ext != null) {
			// ext is stored into the shared ConfigureObject, so it becomes part of the getConf
			// value sent below.
			configureObject.set("ext", ext);
		}

		di.putExtra(APIParameter.PARAM_Conf, configureObject.getConf());

		int result = pluginManager.startPluginActivity(context, di);
		// No receiver is registered if the launch fails.
		if (0 != result) {
			return false;
		}

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action_auth_result);
		// Only one pending activity answer is tracked. A new call replaces the previous receiver,
		// and the callback given to that earlier call is then never invoked.
		if (receiverForActivity != null) {
			context.unregisterReceiver(receiverForActivity);
		}
		receiverForActivity = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver unregisters itself first, so each launch delivers at most one
				// answer.
				if (receiverForActivity != null) {
					context.unregisterReceiver(receiverForActivity);
					receiverForActivity = null;
				}

				APIInternelResult result = (APIInternelResult) intent.getSerializableExtra(APIParameter.PARAM_OUTPUT_result);

				// Commands other than bind, test and submit-bind throw here, and only CMD_BIND
				// reaches its callback.
				if (cmd != APIParameter.CMD_BIND && APIParameter.CMD_TEST != cmd && APIParameter.CMD_SUBMITBIND != cmd) {
					throw new UnsupportedOperationException("Unsupport~");
				}

				// only for cmd_bind...
				if (cmd == APIParameter.CMD_BIND) {
					// The first bind answer for this version sets the flag that makes configure
					// try the updated file next time.
					boolean firstLoad = !isBuiltinSDKLoaded();
					if (firstLoad) {
						ZXApi.this.setBuiltinSDKLoaded();
					}

					if (result.getCode() == ResultCode.HAS_NEW_VERSION) {
						// The answer's data carries the path of the new plug-in. On a successful
						// reload, that path is saved as impl and the same request is launched
						// again with the same callback, so the caller sees only the retried
						// answer.
						String sdkPath = (String) result.getData();
						boolean b = ZXApi.this.reloadSDK(sdkPath);
						if (b) {
							ZXApi.this.sp().edit().putString("impl", sdkPath).commit();
							ZXApi.this.invokeActivity(cmd, clientUserId, ext, cb);
							return;
						}
						// A failed reload is reported to the caller as INTERNEL_ERROR.
						result = new APIInternelResult(ResultCode.INTERNEL_ERROR, "update failed.", null);
					} else if (firstLoad) {
						// the builtin SDK is in use, forget any updated one
						ZXApi.this.sp().edit().remove("impl").commit();
					}
				}

				if (cmd == APIParameter.CMD_BIND) {
					cb.bind_Callback(result.getCode(), result.getMessage());
				}
			}
		};
		context.registerReceiver(receiverForActivity, intentFilter, resultPermission(), null);

		return true;
	}

	/** The host's signature permission: only the host itself and apps signed like it may send the plug-in's answers. */
	private String resultPermission() {
		return new StringBuilder(context.getPackageName()).append(".permission.ZX_RESULT").toString();
	}
}
