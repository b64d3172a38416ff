/*
 * Binds PushMessage rows and carries out the message screen's actions on them. tabOne, tab, delete
 * and delectAll change the list in memory, write it through SPConfig, redraw, and (except tabOne)
 * call the activity's showDot. Selection lives on each PushMessage and is toggled by the row's
 * select icon; the bulk actions read it. flag and isEdit are display modes changed through update
 * and updateEdit. remove changes the list that was passed in, in place.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.activity.MessageProActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.util.ConvertTime;

import java.util.ArrayList;

/**
 * The push inbox of MessageProActivity: every stored message, an unread dot on the message tab
 * (flag 0), and in edit mode a select box per row. Read state, selection and deletions are saved
 * through SPConfig.
 */
public class MessageProAdapter extends BaseAdapter {
	private ArrayList<PushMessage> messageList;
	private LayoutInflater inflater;
	private boolean isEdit;
	/**
	 * Only a flag of 0 shows unread dots.
	 */
	private int flag;
	private Context mContext;
	/**
	 * May be null; showDot checks for that before calling it.
	 */
	private MessageProActivity instance;

	public MessageProAdapter(Context context, ArrayList<PushMessage> messageList, int flag, boolean isEdit,
			MessageProActivity instance) {
		this.messageList = messageList;
		this.flag = flag;
		this.isEdit = isEdit;
		this.instance = instance;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_center_item_new, null);
			holder.item = (TextView) convertView.findViewById(R.id.item_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.item_tv_content);
			holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.unread_circle_img = (TextView) convertView.findViewById(R.id.unread_circle_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PushMessage pushMessage = messageList.get(position);
		// Long text is cut, so a 20-character title shows as 14 characters plus "...".
		holder.item.setText(cut(pushMessage.getTitle()));
		holder.content_tv.setText(cut(pushMessage.getContent()));
		holder.time_tv.setText(ConvertTime.converttime2(pushMessage.getAddtime()));
		holder.select_iv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// INVISIBLE, rather than GONE, keeps the dot's space so rows line up whether or not a dot
		// is shown.
		holder.unread_circle_img.setVisibility(flag == 0 && !pushMessage.isRead() ? View.VISIBLE : View.INVISIBLE);
		// The listener is replaced on every bind, so it always toggles the message now shown in
		// this row.
		final ImageView imageView = holder.select_iv;
		imageView.setImageResource(pushMessage.isSelect() ? R.drawable.xx_icon_yx : R.drawable.xx_icon_wx);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle is kept only in memory; tab and delete read it later, and tab clears
				// it before writing the list.
				pushMessage.setSelect(!pushMessage.isSelect());
				imageView.setImageResource(pushMessage.isSelect() ? R.drawable.xx_icon_yx : R.drawable.xx_icon_wx);
			}
		});
		return convertView;
	}

	/** Over 15 characters: the first 14 and "...". */
	private static String cut(String text) {
		if (text == null) {
			return "";
		}
		// A text of exactly 15 characters stays whole, while 16 characters become 14 plus "..."
		// (17 in all).
		return text.length() > 15 ? text.substring(0, 14) + "..." : text;
	}

	/**
	 * Swaps the list object and the tab flag together, then redraws.
	 */
	public void update(ArrayList<PushMessage> list, int flag) {
		this.messageList = list;
		this.flag = flag;
		notifyDataSetChanged();
	}

	public void updateEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	/** Marks the message at position read. */
	public void tabOne(int position) {
		// Writes the whole list so the read state is stored; showDot is not called on this path.
		messageList.get(position).setRead(true);
		SPConfig.getInstance(mContext.getApplicationContext()).updateMessage(messageList);
		notifyDataSetChanged();
	}

	/** Marks the selected messages read. */
	public void tab() {
		int count = 0;
		// Each selected message is marked read and deselected, so the written list keeps no
		// selection.
		for (PushMessage message : messageList) {
			if (message.isSelect()) {
				message.setRead(true);
				message.setSelect(false);
				count++;
			}
		}
		// With nothing selected, only a hint is shown: nothing is written and nothing is redrawn.
		if (count == 0) {
			Toast.makeText(mContext, "请选择要标记的消息", Toast.LENGTH_SHORT).show();
			return;
		}
		SPConfig.getInstance(mContext.getApplicationContext()).updateMessage(messageList);
		notifyDataSetChanged();
		showDot(messageList);
		Toast.makeText(mContext, "标记成功", Toast.LENGTH_SHORT).show();
	}

	/** Deletes the selected messages. */
	public void delete() {
		// remove(true) returns how many messages were deleted; 0 means none were selected.
		if (remove(true) == 0) {
			Toast.makeText(mContext, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
		} else {
			showDot(messageList);
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		}
	}

	/** Deletes every message. */
	public void delectAll() {
		// Removes every message; the success toast appears even if the list was already empty.
		remove(false);
		showDot(messageList);
		Toast.makeText(mContext, "全部清空成功", Toast.LENGTH_SHORT).show();
	}

	private int remove(boolean selectedOnly) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<PushMessage> removed = new ArrayList<PushMessage>();
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException. If an id is not numeric, parseInt throws
		// before anything is deleted.
		for (PushMessage message : messageList) {
			if (!selectedOnly || message.isSelect()) {
				ids.add(Integer.parseInt(message.getId()));
				removed.add(message);
			}
		}
		// SPConfig and the list in memory change only when at least one message matched.
		if (!removed.isEmpty()) {
			SPConfig.getInstance(mContext.getApplicationContext()).deleteMessage(ids);
			messageList.removeAll(removed);
			notifyDataSetChanged();
		}
		return removed.size();
	}

	/** Lets the screen redraw its unread dot after a change. */
	protected void showDot(ArrayList<PushMessage> list) {
		if (instance != null) {
			instance.showDot(list);
		}
	}

	class ViewHolder {
		TextView item;
		TextView time_tv;
		TextView content_tv;
		ImageView select_iv;
		TextView unread_circle_img;
	}
}
