/*
 * Adapts MessageProAdapter to NewMessageActivity: the list behaviour is inherited, and only the
 * unread-dot callback is sent to the activity passed in.
 */
package com.br.zallenia.adapter;

import android.content.Context;

import com.br.zallenia.activity.NewMessageActivity;
import com.br.zallenia.entity.PushMessage;

import java.util.ArrayList;

/** The push inbox of the message tab (NewMessageActivity); the same list as MessageProAdapter. */
public class NewMessageAdapter extends MessageProAdapter {
	private NewMessageActivity instance;

	public NewMessageAdapter(Context context, ArrayList<PushMessage> messageList, int flag, boolean isEdit,
			NewMessageActivity instance) {
		// The superclass gets null as its last argument; the activity is kept here and reached
		// only through showDot.
		super(context, messageList, flag, isEdit, null);
		this.instance = instance;
	}

	@Override
	protected void showDot(ArrayList<PushMessage> list) {
		if (instance != null) {
			instance.showDot(list);
		}
	}
}
