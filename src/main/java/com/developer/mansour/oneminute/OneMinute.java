/*
 * Application class that, before any component starts, may wrap the base context in the stored
 * language's locale and refresh the stored country code, and then installs MultiDex. On creation
 * it keeps the application context in a static field and starts Crashlytics through Fabric.
 */
package com.developer.mansour.oneminute;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.LocaleHelper;
import com.developer.mansour.oneminute.utils.Utils;

import io.fabric.sdk.android.Fabric;

import org.apache.commons.lang.StringUtils;

public class OneMinute extends MultiDexApplication {

	/**
	 * Set only in onCreate, so it is null while attachBaseContext runs and cannot be used there.
	 */
	public static Context context;
	private String defaultLanguage;

	@Override public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Fabric.with(this, new Crashlytics());
	}

	public OneMinute() {
	}

	@Override protected void attachBaseContext(Context base) {
		// A blank or missing stored language leaves the base context as it is and skips the
		// country code refresh.
		if (StringUtils.isNotBlank(AppPreferences.getLanguage(base))) {
			AppPreferences.setCountryCode(base, Utils.getCountryCode(base));
			super.attachBaseContext(LocaleHelper.onAttach(base, AppPreferences.getLanguage(base)));
		} else {
			super.attachBaseContext(base);
		}
		MultiDex.install(base);
	}
}
