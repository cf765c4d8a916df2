/*
 * Detects device and ROM traits, either by reflecting on Build or by reading key/value pairs from
 * build.prop in the system root directory. hasAnyBuildProperty loads that file through the nested
 * BuildProperties wrapper on every call and looks for any of the given keys; isEmuiRom relies on
 * it. isMiuiRom first requires Build.MANUFACTURER to be exactly "Xiaomi", then loads build.prop
 * itself and checks three keys. A failed read gives false in both paths, and nothing is cached, so
 * each check rereads the file.
 */
package com.valvivik.utils;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OSHelper {


	private static final String EMUI_VERSION_KEY;
	private static final String MIUI_VERSION_CODE_KEY;
	private static final String MIUI_VERSION_NAME_KEY;
	private static final String MIUI_STORAGE_KEY;

	static {
		EMUI_VERSION_KEY = "ro.build.version.emui";
		MIUI_VERSION_CODE_KEY = "ro.miui.ui.version.code";
		MIUI_VERSION_NAME_KEY = "ro.miui.ui.version.name";
		MIUI_STORAGE_KEY = "ro.miui.internal.storage";
	}


	/**
	 * A null or empty key list returns false before the file is opened. Otherwise a load failure
	 * also yields false, and the loop stops at the first key present; for example, with ("a", "b")
	 * and only "b" defined, it returns true after two lookups.
	 */
	private static boolean hasAnyBuildProperty(final String... propKeys){
		if(propKeys == null || propKeys.length == 0){
			return false;
		}
		BuildProperties props;
		try{
			props = BuildProperties.create();
		} catch (IOException e) {
			return false;
		}
		for(final String key : propKeys){
			if(props.getProperty(key) != null){
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断设备是否有 SmartBar
	 */
	public static boolean isSmartBarDevice()  {
		try {
			// getMethod throws NoSuchMethodException when Build has no public hasSmartBar method,
			// and that is caught as false. It never returns null, so finding the method alone
			// means true.
			return Build.class.getMethod("hasSmartBar") != null;
		} catch (final Exception e) {
			return false;
		}
	}
	
	/**
	 * 判断设备是否是华为手机
	 */
	public static boolean isEmuiRom() {
		return hasAnyBuildProperty(EMUI_VERSION_KEY);
	}


	/**
	 * 判断是否是小米的手机
	 */
	public static boolean isMiuiRom(){
		final String manuFacturer = Build.MANUFACTURER;
		System.out.println("Build.MANUFACTURER = " +manuFacturer );
		// The match is exact and case-sensitive. Any other manufacturer string returns false
		// without reading build.prop.
		if(manuFacturer.equals("Xiaomi")){//是小米手机
			System.out.println("this is a xiaomi device");
		}else{
			return false;
		}
		Properties prop = new Properties();
		try {
			final FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			try {
				prop.load(in);
			} finally {
				// Closing in finally frees the stream even when load throws; that IOException
				// still reaches the catch below.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// getProperty with a null default returns null only for an absent key, so any one of the
		// three keys makes the result true.
		return (null != prop.getProperty(MIUI_VERSION_CODE_KEY, null) ||
				null != prop.getProperty(MIUI_VERSION_NAME_KEY, null) ||
				null != prop.getProperty(MIUI_STORAGE_KEY, null));
	}

	
	/**
	 * Wraps a Properties loaded once in the constructor, so a failed read reaches the caller of
	 * create() as IOException rather than as an empty instance. The other methods delegate
	 * straight to that Properties.
	 */
	private static class BuildProperties{

		private final Properties props;

		private BuildProperties() throws IOException{
			props = new Properties();
			final FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		
		public boolean containsKey(final Object key){
			return props.containsKey(key);
		}
		
		public boolean containsValue(final Object value){
			return props.containsValue(value);
		}
		
		public Set<Map.Entry<Object,Object>> entrySet(){
			return props.entrySet();
		}
		
		public String getProperty(final String name){
			return props.getProperty(name);
		}
		
		public String getProperty(final String name, final String defaultValue){
			return props.getProperty(name,defaultValue);
		}
		
		public boolean isEmpty(){
			return props.isEmpty();
		}
		
		public Enumeration<Object> keys(){
			return props.keys();
		}
		
		public Set<Object> keySet(){
			return props.keySet();
		}
		
		public int size(){
			return props.size();
		}
		
		public Collection<Object> values(){
			return props.values();
		}
		
		public static BuildProperties create() throws IOException{
			return new BuildProperties();
		}
	}

}
