package com.jalrotro.qinziyou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.AppException;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Bangdan;
import com.jalrotro.qinziyou.bean.BangdanList;
import com.jalrotro.qinziyou.bean.DiscoverBangdan;
import com.jalrotro.qinziyou.bean.DiscoverBangdanList;
import com.jalrotro.qinziyou.bean.My;
import com.jalrotro.qinziyou.bean.MyComment;
import com.jalrotro.qinziyou.bean.MyCommentList;
import com.jalrotro.qinziyou.bean.MyList;
import com.jalrotro.qinziyou.bean.Show;
import com.jalrotro.qinziyou.bean.ShowList;
import com.jalrotro.qinziyou.widget.NewDataToast;
import com.jalrotro.qinziyou.widget.PullToRefreshListView;
import com.jalrotro.qinziyou.widget.ScrollLayoutNoTouch;
import com.jalrotro.qinziyou.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private int have_home = 0;

	private ScrollLayoutNoTouch mScrollLayout;

	private Button error_refresh;
	private ImageView img_my_white;
	private RelativeLayout netword_error_relat;

	private AppContext appContext;
	protected int mBangdanCurSel;

	private SharedPreferences sp;
	private PullToRefreshListView lvBangdan;
	private PullToRefreshListView lvNewDiscover;
	private PullToRefreshListView lvNewBangdan;
	private PullToRefreshListView lvAllDiscoverBangdan;
	private PullToRefreshListView lvBangdanTuijian;

	private List<DiscoverBangdan> lvDiscoverBdAllData = new ArrayList<DiscoverBangdan>();
	private List<DiscoverBangdan> lvDiscoverBdDiscoverData = new ArrayList<DiscoverBangdan>();
	private List<DiscoverBangdan> lvDiscoverBdBdData = new ArrayList<DiscoverBangdan>();
	private List<Bangdan> lvBdData = new ArrayList<Bangdan>();
	private List<Bangdan> lvBdTuijianData = new ArrayList<Bangdan>();

	private List<Show> lvMyShowData = new ArrayList<Show>();
	private List<My> lvMySceneData = new ArrayList<My>();
	private List<Bangdan> lvMyListData = new ArrayList<Bangdan>();
	private List<MyComment> lvMyCommentData = new ArrayList<MyComment>();

	private List<Show> lvShowData = new ArrayList<Show>();
	private SelectDialog selectDialog;

	/**
	 * Builds the handler that fills one pull-to-refresh list from a loader thread. msg.what is the
	 * returned page size, or -1 on failure. arg1 is the action (1 first load, 2 pull refresh,
	 * anything else appends). arg2 picks which data list the case updates.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				mScrollLayout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// Assumes the footer text view sits two levels below a LinearLayout that also
				// contains R.id.no_content; any other layout throws ClassCastException or yields a
				// null view.
				LinearLayout tpl = (LinearLayout) more.getParent().getParent();
				LinearLayout nocontent_layout = (LinearLayout) tpl
						.findViewById(R.id.no_content);
				boolean is_change = true;
				// Failure path: hides the lists behind the network-error panel and leaves the
				// cached data untouched.
				if (msg.what == Integer.valueOf(-1)) {
					selectDialog.dismiss();
					netword_error_relat.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					JSONObject JsonEmployeeObject = new JSONObject();
					try {
						JsonEmployeeObject.put("type", msg.arg2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The retry button carries the failed list type as {"type": arg2} so its click
					// can reload the same list.
					error_refresh.setTag(JsonEmployeeObject);

					// A failed pull refresh must still end the refresh header, or it keeps
					// spinning.
					if (msg.arg1 == 2) {
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new SimpleDateFormat("MM-dd HH:mm")
										.format(new Date()));
						lv.setSelection(0);
					}
				} else {
					switch (msg.arg2) {
					case 2:
						BangdanList nlist = (BangdanList) msg.obj;
						// On refresh, an unchanged first id skips notifyDataSetChanged, but the
						// list below is still cleared and refilled with the new page.
						if (msg.arg1 == 2
								&& nlist.getBangdanlist().size() > 0
								&& lvBdData.size() > 0
								&& nlist.getBangdanlist().get(0).getId() == lvBdData
										.get(0).getId()) {
							is_change = false;
						}
						Log.v("show_first", String.valueOf(nlist
								.getBangdanlist().size())
								+ "-"
								+ String.valueOf(mBangdanCurSel));
						// First load and refresh replace the cache; any other action appends the
						// next page.
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvBdData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvBdData.addAll(nlist.getBangdanlist());

						lvBangdan.setDivider(null);

						break;
					case 4:
						img_my_white.setVisibility(View.GONE);
						ShowList list = (ShowList) msg.obj;
						// 刷新请求（等于2）且拿到的第一条数据和当前第一条数据相同时，不通知adapter
						if (msg.arg1 == 2
								&& list.getShowlist().size() > 0
								&& lvMyShowData.size() > 0
								&& list.getShowlist().get(0).getId() == lvMyShowData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyShowData.clear();
						}
						lvMyShowData.addAll(list.getShowlist());// 添加到list集合对象
						break;
					case 6:
						img_my_white.setVisibility(View.GONE);
						BangdanList slist = (BangdanList) msg.obj;
						if (msg.arg1 == 2
								&& slist.getBangdanlist().size() > 0
								&& lvMyListData.size() > 0
								&& slist.getBangdanlist().get(0).getId() == lvMyListData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyListData.clear();
						}
						lvMyListData.addAll(slist.getBangdanlist());
						break;
					case 7:
						img_my_white.setVisibility(View.GONE);
						MyList flist = (MyList) msg.obj;
						if (msg.arg1 == 2
								&& flist.getList().size() > 0
								&& lvMySceneData.size() > 0
								&& flist.getList().get(0).getId() == lvMySceneData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMySceneData.clear();
						}
						lvMySceneData.addAll(flist.getList());
						break;
					case 8:
						ShowList showlist = (ShowList) msg.obj;
						if (msg.arg1 == 2
								&& showlist.getShowlist().size() > 0
								&& lvShowData.size() > 0
								&& showlist.getShowlist().get(0).getId() == lvShowData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvShowData.clear();
						}
						// The city prompt appears only when the server flags first use and the
						// local IS_FIRST_USE is still 0. A missing "msg" key skips the prompt
						// without throwing.
						if (showlist.getIs_first_use() == 1
								&& sp.getInt("IS_FIRST_USE", 0) == 0) {
							JSONObject city_boxJsonObject = showlist
									.getCity_Box();
							String city_msg = "";
							try {
								city_msg = city_boxJsonObject.getString("msg");
								show_city_change(showlist.getCity_Info(),
										city_msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						lvShowData.addAll(showlist.getShowlist());

						// The new-items toast is suppressed when city_id is 2.
						if (showlist.getNew_num() > 0 && city_id != 2) {
							NewDataToast.makeText(
									MainActivity.this,
									getString(R.string.new_data_toast_message,
											showlist.getNew_num()),
									true).show();
						}

						break;
					case 18:
						img_my_white.setVisibility(View.GONE);
						MyCommentList flist1 = (MyCommentList) msg.obj;
						if (msg.arg1 == 2
								&& flist1.getlist().size() > 0
								&& lvMyCommentData.size() > 0
								&& flist1.getlist().get(0).getId() == lvMyCommentData
										.get(0).getId()) {
							is_change = false;
						}
						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvMyCommentData.clear();
						}
						lvMyCommentData.addAll(flist1.getlist());

						break;
					case 19:
						BangdanList tuijainnlist = (BangdanList) msg.obj;
						if (msg.arg1 == 2
								&& tuijainnlist.getBangdanlist().size() > 0
								&& lvBdTuijianData.size() > 0
								&& tuijainnlist.getBangdanlist().get(0).getId() == lvBdTuijianData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvBdTuijianData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvBdTuijianData.addAll(tuijainnlist.getBangdanlist());

						Log.v("show_first", String.valueOf(tuijainnlist
								.getBangdanlist().size())
								+ "-"
								+ String.valueOf(mBangdanCurSel));

						lvBangdanTuijian.setDivider(null);

						break;
					case 25:
						DiscoverBangdanList discoverBdAllList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& discoverBdAllList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdAllData.size() > 0
								&& discoverBdAllList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdAllData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdAllData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdAllData.addAll(discoverBdAllList
								.getDiscoverBangdanList());

						lvAllDiscoverBangdan.setDivider(null);

						break;
					case 26:
						DiscoverBangdanList newDiscoverList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& newDiscoverList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdDiscoverData.size() > 0
								&& newDiscoverList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdDiscoverData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdDiscoverData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdDiscoverData.addAll(newDiscoverList
								.getDiscoverBangdanList());

						lvNewDiscover.setDivider(null);

						break;
					case 27:
						DiscoverBangdanList newBangdanList = (DiscoverBangdanList) msg.obj;
						if (msg.arg1 == 2
								&& newBangdanList.getDiscoverBangdanList()
										.size() > 0
								&& lvDiscoverBdBdData.size() > 0
								&& newBangdanList.getDiscoverBangdanList()
										.get(0).getId() == lvDiscoverBdBdData
										.get(0).getId()) {
							is_change = false;
						}

						if (msg.arg1 == 1 || msg.arg1 == 2) {
							lvDiscoverBdBdData.clear();// 先清除原有数据
						}
						// 将新数据添加到内存缓存中
						lvDiscoverBdBdData.addAll(newBangdanList
								.getDiscoverBangdanList());

						lvNewBangdan.setDivider(null);

						break;
					default:
						break;
					}
					// Runs for every list type, including an arg2 the switch does not know, where
					// nothing was added.
					if (is_change) {
						adapter.notifyDataSetChanged();// 数据集变化后,通知adapter
					}

					// Fewer items than pageSize means the last page: with pageSize 20, 12 items
					// sets tag 3 and hides the footer, while 20 items sets tag 1 and shows "load
					// more".
					if (msg.what < pageSize) {
						lv.setTag(Integer.valueOf(3));
						more.setText(R.string.load_full);// 显示获取全部！
						progress.setVisibility(View.INVISIBLE);
						more.setVisibility(View.INVISIBLE);
					} else {
						lv.setTag(Integer.valueOf(1));
						more.setText(R.string.load_more);// 显示点击查看更多。。。
					}

					if (msg.arg1 == 1) {
						selectDialog.dismiss();// 第一次加载
						// Only a full first page brings the footer back, since the dialog covered
						// it during the first load.
						if (msg.what == pageSize) {
							progress.setVisibility(View.VISIBLE);
							more.setVisibility(View.VISIBLE);
						}
					}

					// Checks the adapter rather than the cached list, so the empty view follows
					// whatever the adapter reports.
					if (adapter.getCount() == 0) {
						nocontent_layout.setVisibility(View.VISIBLE);
					} else {
						nocontent_layout.setVisibility(View.GONE);
					}
					// 刷新操作
					if (msg.arg1 == 2) {
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new SimpleDateFormat("MM-dd HH:mm")
										.format(new Date()));
						lv.setSelection(0);
					}
				}
			}
		};
	}

	/**
	 * Writes IS_FIRST_USE before the dialog is shown, so pressing cancel also stops the prompt
	 * from coming back.
	 */
	private void show_city_change(final JSONObject city_info, String msg) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("IS_FIRST_USE", 1);
		editor.commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// These defaults apply to any key the JSON lacks. Keys are read in
								// order, so a failure on have_home keeps the parsed city_id but
								// the default name and pinyin.
								int city_id_use = 2;
								// This local shadows the have_home field; the field is not changed
								// here and only the preference is written.
								int have_home = 1;
								String city_name_use = "厦门";
								String pinyin_use = "xiamen";
								try {
									city_id_use = city_info.getInt("city_id");
									have_home = city_info.getInt("have_home");
									city_name_use = city_info
											.getString("city_name");
									pinyin_use = city_info
											.getString("city_pinyin");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("CITY_ID", city_id_use);
								editor.putInt("HAVE_HOME", have_home);
								editor.putString("CITY_NAME", city_name_use);
								editor.putString("CITY_PINYIN", pinyin_use);
								// The city and all IS_INIT flags go in one commit, so the saved
								// prefs never hold a new city beside stale flags.
								editor.putBoolean("IS_INIT_LINE", true);
								editor.putBoolean("IS_INIT_BANGDAN", true);
								editor.putBoolean("IS_INIT_BANGDAN_TUIJIAN",
										true);
								editor.putBoolean("IS_INIT_SHOW", true);
								editor.putBoolean("IS_INIT_SCENERY", true);
								editor.putBoolean("IS_LOAD_SCENERY_MENU_DATA",
										true);

								editor.putInt("IS_FIRST_USE", 1);
								editor.putBoolean("IS_RETURN_NEW_HOME_PAGE",
										true);
								editor.commit();

								// onStart is called directly to run the start-up loading again
								// with the newly saved city.
								onStart();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches a bangdan page off the main thread. action 2 asks appContext to bypass cached data.
	 * The result is always delivered, even on failure.
	 */
	private void loadLvBdData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// The message comes from the target handler, so sendMessage runs handleMessage on
				// that handler's thread, not on this worker.
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getBdList(catalog, pageIndex,
							isRefresh, city_id);
					msg.obj = list;// 新数据放在这个消息里面
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action; // 告知handler当前请求的是什么操作
				// Catalog 1 feeds the recommended list (case 19); every other catalog feeds the
				// main bangdan list (case 2).
				if (catalog == 1) {
					msg.arg2 = 19;
				} else {
					msg.arg2 = 2;
				}
				handler.sendMessage(msg);// 通知调用handler的控件更新（如果是第一次加载会立即给界面加载数据）
			}
		}.start();
	}

	/**
	 * Same protocol as loadLvBdData, for the three discover lists.
	 */
	private void loadLvDiscoverBdData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					DiscoverBangdanList list = appContext
							.getDiscoverBangdanList(catalog, pageIndex,
									isRefresh, city_id);
					msg.obj = list;// 新数据放在这个消息里面
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;
				}
				msg.arg1 = action; // 告知handler当前请求的是什么操作

				// Catalogs outside 0 to 2 leave arg2 at 0, so the handler updates no list but
				// still notifies and adjusts the footer.
				if (catalog == 0) {
					msg.arg2 = 25;
				} else if (catalog == 1) {
					msg.arg2 = 26;
				} else if (catalog == 2) {
					msg.arg2 = 27;
				}
				handler.sendMessage(msg);// 通知调用handler的控件更新（如果是第一次加载会立即给界面加载数据）
			}
		}.start();
	}
}
