/*
 * Lists scenes near the device: the last known location is read once, at the first load, and every
 * page is requested around it.
 */
package com.jalrotro.qinziyou.ui;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.Tag;

import java.util.List;

/** 附近景点: the scenes nearest the device's last known location. */
public class NearActivity extends BaseTagListActivity {

	private double latitude, longitude;

	@Override
	protected void start() {
		Location loc = null;
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// The network fix is tried first, then GPS. A SecurityException, thrown when location
			// permission is missing, leaves loc null.
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (loc == null)
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// With no fix nothing is loaded, and the footer asks the user to turn on location.
		if (loc == null) {
			lv_foot_progress.setVisibility(View.INVISIBLE);
			lv_foot_more.setText("无法获取您的位置，请打开定位后重试");
			return;
		}
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
		super.start();
	}

	@Override
	protected List<Tag> load(int page, boolean isRefresh) throws AppException {
		return appContext.getNearList(0, page, isRefresh, latitude, longitude).getTagList();
	}
}
