/*
 * Stores itself in a static field before the framework's onCreate runs, starts a StartupTask at
 * launch, and looks up an installed package by name while ignoring whether it exists. On terminate
 * it shuts down the analytics tracker.
 */
package com.renlevo.todo;

import android.app.Application;
import android.content.pm.PackageManager;

import common.StartupTask;
import analytics.Analytics;

public class MyApplication
extends Application
{
	public static MyApplication instance;
	
	@Override
	public final void onCreate() {
		MyApplication.instance = this;
		super.onCreate();
		new StartupTask().start();
		try {
			this.getPackageManager().getPackageInfo("com.photoray.client", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		try {
			this.getPackageManager().getPackageInfo("com.photoray.client", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	
	@Override
	public final void onTerminate() {
		super.onTerminate();
		Analytics analytics = Analytics.INSTANCE;
		analytics.tracker.shutdown();
	}
}
