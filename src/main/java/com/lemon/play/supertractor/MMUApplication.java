package com.lemon.play.supertractor;

import android.app.Application;

/**
 * The application object; MainUI and Settings reach the default preferences through it.
 */
public class MMUApplication extends Application {

	private static MMUApplication instance;

	public static MMUApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
