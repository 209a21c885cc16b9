/*
 * Lists a scene's tickets through the shared paged list base: load fetches a page from appContext,
 * adapter binds each TicketDetail to a row with title, sale price and original price, and open
 * passes the tapped ticket to the ticket-info screen. price is also used by
 * SceneTicketInfoActivity, and TicketDetailListActivity reuses the rows.
 */
package com.jalrotro.qinziyou.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.TicketDetail;
import com.jalrotro.qinziyou.common.UIHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 门票列表: the tickets of the scene in the "id" extra (title, prices); a row opens
 * SceneTicketInfoActivity. TicketDetailListActivity shows other tickets with the same rows.
 */
public class TicketActivity extends BaseListActivity<TicketDetail> {

	@Override
	protected List<TicketDetail> load(int page, boolean isRefresh) throws AppException {
		return appContext.getTicketList(getIntent().getIntExtra("id", 0), page, isRefresh).getTicketList();
	}

	@Override
	protected BaseAdapter adapter(List<TicketDetail> data) {
		// getView is overridden and inflates cell_scenery_ticket_item itself, so the 0 layout id
		// is not used for rows.
		return new ArrayAdapter<TicketDetail>(this, 0, data) {
			public View getView(int position, View v, ViewGroup parent) {
				// Recycled rows are reused; only a missing one is inflated.
				if (v == null)
					v = getLayoutInflater().inflate(R.layout.cell_scenery_ticket_item, null);
				TicketDetail t = getItem(position);
				TextView title = (TextView) v.findViewById(R.id.ticket_name_text);
				title.setText(t.getTitle());
				title.setTag(t);
				((TextView) v.findViewById(R.id.ticket_price_text)).setText(price(t.getSell_price()));
				((TextView) v.findViewById(R.id.ticket_original_price_text)).setText(price(t.getPrice()));
				return v;
			}
		};
	}

	@Override
	protected void open(TicketDetail t) {
		UIHelper.showSceneTicketInfoActivityRedirect(this, t);
	}

	static String price(double yuan) {
		// The pattern keeps up to two decimals and drops trailing zeros: 12.0 gives 12, 12.5 gives
		// 12.5, and 12.3456 gives 12.35 under DecimalFormat's default HALF_EVEN rounding.
		return new DecimalFormat("0.##").format(yuan);
	}
}
