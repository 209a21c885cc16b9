package com.jalrotro.qinziyou.ui;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.TicketList;

/** The tickets of the scene in the "sid" extra (getTicketDetailList), in TicketActivity's rows. */
public class TicketDetailListActivity extends TicketActivity {

	@Override
	protected TicketList load(int pageIndex, boolean isRefresh) throws AppException {
		return appContext.getTicketDetailList(getIntent().getIntExtra("sid", 0), pageIndex, isRefresh);
	}
}
