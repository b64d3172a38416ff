/*
 * Shows PushMessage entries in rows of message_center_item_new, each with a title, a shortened
 * content line, a time, an unread dot and a selection icon, and runs bulk actions on the same
 * messageList. Tapping the selection icon flips the message's select flag in place, and delete()
 * and tab() later scan those flags; delectAll() takes every message whatever its flag. Deletions
 * send message ids to SPConfig.deleteMessage and remove the objects from messageList. Marking as
 * read sets each object's read flag and passes the whole list to SPConfig.updateMessage. update()
 * and updateEdit() change state and call notifyDataSetChanged.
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
import com.br.zallenia.activity.MessageActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.log;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<PushMessage> messageList;
	private ArrayList<PushMessage> list;
	private LayoutInflater inflater;
	/**
	 * When true, each row shows its selection icon so messages can be picked for delete() or
	 * tab().
	 */
	private boolean isEdit;
	/**
	 * Only a value of 0 lets the unread dot show for unread messages; any other value hides the
	 * dot on every row.
	 */
	private int flag;
	/**
	 * Scratch lists of the ids and positions gathered by one delete call; both are cleared after a
	 * successful deletion so nothing carries over to the next call.
	 */
	private ArrayList<Integer> delete;
	private ArrayList<Integer> deleteposition;
	private Context mContext;
	/**
	 * When not null, delete() passes it the remaining messages through showDot after removal.
	 */
	private MessageActivity instance;
	public MessageAdapter(Context context, ArrayList<PushMessage> messageList,
			int flag, boolean isEdit, MessageActivity instance,ArrayList<PushMessage> list) {
		this.messageList = messageList;
		this.list = list;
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
		log.e("size:"+ messageList.size());
		return messageList == null ? 0 : messageList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messageList == null ? 0 : messageList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.message_center_item_new,
					null);
			holder.item = (TextView) converView.findViewById(R.id.item_tv);
			holder.time_tv = (TextView) converView.findViewById(R.id.time_tv);
			holder.content_tv = (TextView) converView.findViewById(R.id.item_tv_content);
			holder.select_iv = (ImageView) converView
					.findViewById(R.id.select_iv);
			holder.unread_circle_img =(TextView)converView.findViewById(R.id.unread_circle_img);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// The item object is captured as final so the click listener below changes this exact
		// message's select flag.
		final PushMessage pushMessage = messageList.get(position);
		int type = pushMessage.getType();
		// Both branches shorten titles and contents longer than 15 characters. For type 3 a
		// 20-character title shows its first 14 characters plus "...", while other types show 15
		// characters plus "..."; content is cut to 14 characters in both branches.
		if (type == 3) {
			String content = pushMessage.getContent();
			String title = pushMessage.getTitle();
			if (title.length() > 15) {
				String subcontent = title.substring(0, 14);
				holder.item.setText(subcontent+"...");
			} else {
				holder.item.setText(pushMessage.getTitle());
			}
			if (content.length() > 15) {
				String subcontent = content.substring(0, 14);
				holder.content_tv.setText(subcontent+"...");
			} else {
				holder.content_tv.setText(pushMessage.getContent());
			}
		} else {
			String title = pushMessage.getTitle();
			if (title.length() > 15) {
				String subcontent = title.substring(0, 15);
				holder.item.setText(subcontent+"...");
			} else {
				holder.item.setText(pushMessage.getTitle());
			}
			String content = pushMessage.getContent();
			if (content.length() > 15) {
				String subcontent = content.substring(0, 14);
				holder.content_tv.setText(subcontent+"...");
			} else {
				holder.content_tv.setText(pushMessage.getContent());
			}
		}

		if (isEdit) {
			holder.select_iv.setVisibility(View.VISIBLE);
		} else {
			holder.select_iv.setVisibility(View.GONE);
		}
		log.i("type:" + type + ",content:" + pushMessage.getContent()+",title:"+pushMessage.getTitle());
		// INVISIBLE hides the dot while keeping its space, so the row layout does not shift
		// between read and unread messages.
		if (flag == 0) {
			log.i("isread:" + pushMessage.isRead());
			if (pushMessage.isRead()) {
				holder.unread_circle_img.setVisibility(View.INVISIBLE);
			} else {
				holder.unread_circle_img.setVisibility(View.VISIBLE);
			}
		} else {
			holder.unread_circle_img.setVisibility(View.INVISIBLE);
		}
		final ImageView imageView = holder.select_iv;
		// The icon is reset from the model on every bind, so a recycled row does not show the
		// previous message's selection state.
		if (pushMessage.isSelect()) {
			imageView.setImageResource(R.drawable.xx_icon_yx);
		} else {
			imageView.setImageResource(R.drawable.xx_icon_wx);
		}
		// The flag is stored on the shared PushMessage, so the choice survives scrolling and is
		// seen by delete() and tab(); only the tapped icon is redrawn, without
		// notifyDataSetChanged.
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
		holder.time_tv.setText(ConvertTime.converttime2(pushMessage.getAddtime()));
		return converView;
	}

	/**
	 * Replaces the list reference rather than copying it, so later bulk actions work on the
	 * caller's list.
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
	 * Collects every message, parses each id with Integer.parseInt and marks it read before
	 * persisting the deletion. A non-numeric id throws NumberFormatException before anything is
	 * persisted. The toast appears even when the list was already empty.
	 */
	public void delectAll(){
		PushMessage pushMessage;
		
		int temp = 0;
		ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
		for (int i = 0; i < messageList.size(); i++) {
			pushMessage = messageList.get(i);
				temp++;
				delete.add(Integer.parseInt(pushMessage.getId()));
				deleteposition.add(i);
				messages.add(pushMessage);
				messageList.get(i).setRead(true);
		}
		// temp is 0 only for an empty list, in which case nothing is sent to SPConfig.
		if (temp != 0) {
			SPConfig.getInstance(mContext.getApplicationContext())
					.deleteMessage(delete);
			// removeAll matches by equals, so the same objects collected above are removed from
			// the list the ListView is displaying.
			messageList.removeAll(messages);
			notifyDataSetChanged();

			deleteposition.clear();
			delete.clear();

		}
		Toast.makeText(mContext, "全部清空成功",
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Deletes only the selected messages. It sends their ids to SPConfig, removes them from
	 * messageList, refreshes the list, clears the scratch lists, and then lets the activity update
	 * its dot from what remains.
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
				messageList.get(i).setRead(true);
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
	 * Marks one position as read and persists the whole list, not just that entry; the position
	 * must be a valid index into messageList.
	 */
	public void tabOne(int position) {
		
		messageList.get(position).setRead(true);
		SPConfig.getInstance(mContext.getApplicationContext()).updateMessage(messageList);
		notifyDataSetChanged();
		
	}
	
	/**
	 * Marks every selected message as read and persists the list only if at least one was
	 * selected. The select flags are left set, so the same messages stay selected afterwards.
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
	 * Holds the row's child views once they have been found, so rebinding a recycled row skips the
	 * lookups.
	 */
	class ViewHolder {
		TextView item;
		TextView time_tv;
		ImageView select_iv;
		TextView content_tv;
		TextView layout_view;
		TextView unread_circle_img;
	}

}
