package com.jalrotro.qinziyou.ui;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.bean.TicketDetail;

import java.util.List;

/** The tickets of the scene in the "sid" extra (getTicketDetailList), in TicketActivity's rows. */
public class TicketDetailListActivity extends TicketActivity {

	@Override
	protected List<TicketDetail> load(int page, boolean isRefresh) throws AppException {
		return appContext.getTicketDetailList(getIntent().getIntExtra("sid", 0), page, isRefresh).getTicketList();
	}
}
