package com.jalrotro.qinziyou;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理: the screens BaseActivity registers, so that AppExit can end them all.
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 退出应用程序: finishes every registered screen and context itself when it is one. */
	public void AppExit(Context context) {
		for (Activity a : new ArrayList<Activity>(activities))
			a.finish();
		activities.clear();
		if (context instanceof Activity)
			((Activity) context).finish();
	}
}
