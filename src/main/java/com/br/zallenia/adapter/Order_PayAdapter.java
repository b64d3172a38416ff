/*
 * Binds saved bank cards to rows showing the card's icon, its credit type with the card type
 * appended, and a shortened card number. A row's layout is inflated once, and its views are looked
 * up again on every bind. The list and context come from ItemListAdapter.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.UserbankInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The saved cards in the pay screens' card dialog: bank, card type and the card number's last
 * four digits. A tap is handled by the dialog's list.
 */
public class Order_PayAdapter extends ItemListAdapter<UserbankInfo> {
	/**
	 * Shared by all rows: an empty or failing icon URL falls back to the launcher icon, and loaded
	 * icons are kept in memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true).build();

	public Order_PayAdapter(Context context, ArrayList<UserbankInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_pay_bank_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.order_pay_bank_icon);
		TextView name = (TextView) convertView.findViewById(R.id.order_pay_bank_name);
		TextView no = (TextView) convertView.findViewById(R.id.order_pay_bank_no);
		UserbankInfo card = list.get(position);
		ImageLoader.getInstance().displayImage(card.getIcon(), icon, options);
		// A null card type appends nothing, so the text is the credit type alone.
		name.setText(card.getCredit_type() + (card.getCardType() == null ? "" : " " + card.getCardType()));
		String num = card.getCredit_no() == null ? "" : card.getCredit_no();
		// Only the last four characters are kept, so "6222001234" shows "1234". A number of four
		// characters or fewer, or a null one read as "", is shown whole after the prefix.
		no.setText("尾号" + (num.length() > 4 ? num.substring(num.length() - 4) : num));
		return convertView;
	}
}
