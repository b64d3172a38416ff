/*
 * Fills single-line rows of message_center_item with PushMessage entries for a list driven by
 * MessageCenterActivity. Each row shows either the content or the title, a time and a selection
 * icon, and unread messages appear in bold. Tapping the icon flips the message's select flag in
 * place. delete() sends the flagged ids to SPConfig.deleteMessage, removes those messages, and
 * reports the remaining ones to the activity through showDot. tab() marks the flagged messages
 * read and saves the whole list with SPConfig.updateMessage. update() and updateEdit() change the
 * data or edit mode and redraw the rows.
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
import com.br.zallenia.activity.MessageCenterActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.log;

import java.util.ArrayList;

public class MessageCenterAdapter extends BaseAdapter {
	private ArrayList<PushMessage> messageList;
	private LayoutInflater inflater;
	private boolean isEdit;
	private int flag;
	/**
	 * Ids and positions gathered by one delete call; both lists are emptied after a successful
	 * deletion so they start empty next time.
	 */
	private ArrayList<Integer> delete;
	private ArrayList<Integer> deleteposition;
	private Context mContext;
	/**
	 * Optional; when present, it receives the remaining messages after a deletion so it can update
	 * its dot.
	 */
	private MessageCenterActivity instance;
	public MessageCenterAdapter(Context context, ArrayList<PushMessage> messageList,
			int flag, boolean isEdit, MessageCenterActivity instance) {
		this.messageList = messageList;
		inflater = LayoutInflater.from(context);
		this.isEdit = isEdit;
		this.flag = flag;
		delete = new ArrayList<Integer>();
		deleteposition = new ArrayList<Integer>();
		mContext=context;
		this.instance = instance;
	}

	@Override
	public int getCount() {
		log.i("size:"+ messageList.size());
		// The list is used without a null check, so it must be non-null whenever the ListView
		// queries the adapter.
		return messageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when the ListView supplies none to recycle, and keeps its ViewHolder
		// as the view tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.message_center_item,
					null);
			holder.item = (TextView) converView.findViewById(R.id.item_tv);
			holder.time_tv = (TextView) converView.findViewById(R.id.time_tv);
			holder.select_iv = (ImageView) converView
					.findViewById(R.id.select_iv);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		final PushMessage pushMessage = messageList.get(position);
		int type = pushMessage.getType();
		// Type 3 messages show their content; all other types show their title, in full.
		if (type == 3) {
			holder.item.setText(pushMessage.getContent());
		} else {
			holder.item.setText(pushMessage.getTitle());
		}
		if (isEdit) {
			holder.select_iv.setVisibility(View.VISIBLE);
		} else {
			holder.select_iv.setVisibility(View.GONE);
		}
		log.i("type:" + type + ",content:" + pushMessage.getContent()+",title:"+pushMessage.getTitle());
		// Bold marks unread messages only when flag is 0. Otherwise, and for read messages, bold
		// is switched off, so recycled rows do not keep the previous state.
		if (flag == 0) {
			log.i("isread:" + pushMessage.isRead());
			if (pushMessage.isRead()) {
				holder.item.getPaint().setFakeBoldText(false);
			} else {
				holder.item.getPaint().setFakeBoldText(true);
			}
		} else {
			holder.item.getPaint().setFakeBoldText(false);
		}
		final ImageView imageView = holder.select_iv;
		// The icon is set from the model on each bind, so a reused row reflects the selection of
		// the message it now shows.
		if (pushMessage.isSelect()) {
			imageView.setImageResource(R.drawable.xx_icon_yx);
		} else {
			imageView.setImageResource(R.drawable.xx_icon_wx);
		}
		// The flag is changed on the shared PushMessage, which delete() and tab() later scan; only
		// this icon is redrawn, with no list refresh.
		holder.select_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pushMessage.isSelect()) {
					imageView.setImageResource(R.drawable.xx_icon_wx);
					pushMessage.setSelect(false);
				} else {
					imageView.setImageResource(R.drawable.xx_icon_yx);
					pushMessage.setSelect(true);
				}
			}
		});
		holder.time_tv.setText(ConvertTime.converttime1(pushMessage.getAddtime()));
		return converView;
	}

	/**
	 * Uses the given list itself rather than a copy, together with the new flag, and redraws every
	 * row.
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

	/**
	 * A message is collected only if its select flag is set, and its id is parsed with
	 * Integer.parseInt, which throws on a non-numeric id before anything is saved. The deletion is
	 * saved first, then the messages are removed, and the activity is notified last.
	 */
	public void delete() {
		PushMessage pushMessage;
		int temp = 0;
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
		for (int i = 0; i < messageList.size(); i++) {
			pushMessage = messageList.get(i);
			if (pushMessage.isSelect()) {
				temp++;
				delete.add(Integer.parseInt(pushMessage.getId()));
				deleteposition.add(i);
				messages.add(pushMessage);
			}
		}
		if (temp != 0) {
			SPConfig.getInstance(mContext.getApplicationContext())
					.deleteMessage(delete);
			messageList.removeAll(messages);
			notifyDataSetChanged();

			deleteposition.clear();
			delete.clear();
			if (instance != null) {
				instance.showDot(messageList);
			}
			Toast.makeText(mContext, "删除成功",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "请选择要删除的消息", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sets one message as read and writes the full list through SPConfig; the position has to be a
	 * valid index.
	 */
	public void tabOne(int position) {
		
		messageList.get(position).setRead(true);
		SPConfig.getInstance(mContext.getApplicationContext()).updateMessage(messageList);
		notifyDataSetChanged();
		
	}
	
	/**
	 * Writes the list only when at least one message is selected, and leaves those messages
	 * selected afterwards.
	 */
	public void tab() {
		int temp = 0;
		for (int i = 0; i < messageList.size(); i++) {
			if (messageList.get(i).isSelect()) {
				temp++;
				messageList.get(i).setRead(true);
			}
		}
		if (temp != 0) {
			SPConfig.getInstance(mContext.getApplicationContext()).updateMessage(messageList);
			notifyDataSetChanged();
			Toast.makeText(mContext, "标记成功", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(mContext, "请选择要标记的消息", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Keeps the row's three views once found, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView item;
		TextView time_tv;
		ImageView select_iv;
	}

}
