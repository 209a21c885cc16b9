/*
 * Binds comments (face, nickname, message, post time, like count) and lets the user toggle a like
 * from the row. A tap on the like label runs like(). It checks login, calls appContext.commentLike
 * on a background thread and posts the outcome to a Handler. Only on success does it flip is_like
 * and the count on the Comment and refresh the list with notifyDataSetChanged. The like state on
 * screen therefore always comes from the Comment objects in listItems.
 */
package com.jalrotro.qinziyou.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrotro.qinziyou.AppContext;
import com.jalrotro.qinziyou.R;
import com.jalrotro.qinziyou.bean.Comment;
import com.jalrotro.qinziyou.bean.User;
import com.jalrotro.qinziyou.common.BitmapManager;
import com.jalrotro.qinziyou.common.UIHelper;

import java.util.List;

/** 评论列表适配器; the like count toggles the user's like through appContext.commentLike. */
public class ListViewCommentAdapter extends BaseAdapter {

	private Context context;
	private AppContext appContext;
	private List<Comment> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapManager bmpManager;

	static class ListItemView {
		public ImageView face;
		public TextView nickname;
		public TextView message;
		public TextView posttime;
		public TextView like;
	}

	public ListViewCommentAdapter(Context context, List<Comment> data, int resource, AppContext appContext) {
		this.context = context;
		this.appContext = appContext;
		listContainer = LayoutInflater.from(context);
		itemViewResource = resource;
		listItems = data;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.cover));
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.face = (ImageView) convertView.findViewById(R.id.iv_face);
			listItemView.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			listItemView.message = (TextView) convertView.findViewById(R.id.tv_comment);
			listItemView.posttime = (TextView) convertView.findViewById(R.id.tv_posttime);
			listItemView.like = (TextView) convertView.findViewById(R.id.tv_like);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		final Comment comment = listItems.get(position);
		listItemView.nickname.setTag(comment);
		listItemView.nickname.setText(comment.getNickname());
		listItemView.message.setText(comment.getMessage());
		listItemView.posttime.setText(comment.getPosttime());
		// An is_like of 1 shows "已赞 n" in the highlight colour; any other value shows "赞 n" in
		// grey.
		listItemView.like.setText((comment.getIs_like() == 1 ? "已赞 " : "赞 ") + comment.getLike_count());
		listItemView.like.setTextColor(comment.getIs_like() == 1 ? 0xff5faffa : 0xff999999);
		// A new listener is attached on every bind, so a recycled row's label acts on the comment
		// it now shows, not the one it was built for.
		listItemView.like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				like(comment);
			}
		});
		bmpManager.loadBitmap(comment.getFace(), listItemView.face);
		return convertView;
	}

	private void like(final Comment comment) {
		// A nonzero error from checkLogin counts as not logged in, and the user is sent to the
		// login screen without any server call.
		final User user = appContext.checkLogin(context);
		if (user.getError() != 0) {
			UIHelper.showLoginRedirect(context);
			return;
		}
		// Built on the thread that runs the click, which is the UI thread, so handleMessage runs
		// there and may change the Comment and refresh the list.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 1) {
					UIHelper.ToastMessage(context, "点赞失败");
					return;
				}
				int liked = comment.getIs_like();
				// Toggles from the state before the call. A comment that is liked (1) with 5 likes
				// becomes 0 with 4, and an unliked one with 5 becomes 1 with 6.
				comment.setLike_count(comment.getLike_count() + (liked == 1 ? -1 : 1));
				comment.setIs_like(1 - liked);
				notifyDataSetChanged();
			}
		};
		new Thread() {
			public void run() {
				// Stays 0 when commentLike throws, so any exception is reported as a failure; it
				// becomes 1 only when the answer's error field is 0.
				int ok = 0;
				try {
					ok = appContext.commentLike(user, comment).getInt("error") == 0 ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The network call runs off the UI thread, and its result reaches the UI only
				// through this message, whose what is 1 for success.
				handler.sendEmptyMessage(ok);
			}
		}.start();
	}
}
