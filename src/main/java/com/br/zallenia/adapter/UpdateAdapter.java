/*
 * Binds channels to fee rows. Each bind sets the channel's name and icon, then refills the row's
 * two column containers from its CtInfoBean entries through rateView. The Holder keeps the row's
 * views, but the column cells are removed and inflated again on every bind.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.FateDetial_Info.DataBean.LevelListBean.PtInfoBean;
import com.br.zallenia.entity.FateDetial_Info.DataBean.LevelListBean.PtInfoBean.CtInfoBean;
import com.br.zallenia.util.BaseTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * "我的费率" rows: one per channel (PtInfoBean) with its icon and short name, and its rates in two
 * columns: ctid "10" in linear_balance1 and ctid "11" in linear_balance2 (rate, fee per
 * transaction, limit per transaction). A channel with only one of them shows dashes in the other
 * column. The older form of this adapter, on Pt_info, is UpdateAdapterOld.
 */
public class UpdateAdapter extends BaseAdapter {
	private Context context;
	private List<PtInfoBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UpdateAdapter(Context context, List<PtInfoBean> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The same drawable is shown while loading, for an empty URL and on failure; loaded icons
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iconfont_yinlianzhifu)
				.showImageForEmptyUri(R.drawable.iconfont_yinlianzhifu)
				.showImageOnFail(R.drawable.iconfont_yinlianzhifu)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_update_fee_new_item, null);
			holder.text_bank = (TextView) convertView.findViewById(R.id.fragment_update_text_bank);
			holder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_update_bank_icon);
			holder.bottom_line = (TextView) convertView.findViewById(R.id.bottom_line);
			holder.linear_balance1 = (LinearLayout) convertView.findViewById(R.id.fragment_update_linear_balance1);
			holder.linear_balance2 = (LinearLayout) convertView.findViewById(R.id.fragment_update_linear_balance2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PtInfoBean info = list.get(position);
		holder.text_bank.setText(info.getPt_short_name());
		imageLoader.displayImage(info.getPt_icon(), holder.iv_bank_icon, options);
		// Decided on every bind because rows are recycled: the last row's view, reused higher up,
		// must hide its line again.
		holder.bottom_line.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
		// Clearing is required because a recycled row still holds the cells of the channel it
		// showed before; without it, the columns would grow on each bind.
		holder.linear_balance1.removeAllViews();
		holder.linear_balance2.removeAllViews();
		// Entries whose ctid is neither "10" nor "11" are skipped. Two entries with the same ctid
		// stack two cells in one column.
		for (CtInfoBean ct : info.getCt_info()) {
			if (ct.getCtid().equals("10")) {
				holder.linear_balance1.addView(rateView(ct));
			} else if (ct.getCtid().equals("11")) {
				holder.linear_balance2.addView(rateView(ct));
			}
		}
		// A column that got no entry receives a dash cell, so each column shows at least one cell.
		if (holder.linear_balance1.getChildCount() == 0) {
			holder.linear_balance1.addView(rateView(null));
		}
		if (holder.linear_balance2.getChildCount() == 0) {
			holder.linear_balance2.addView(rateView(null));
		}
		return convertView;
	}

	/** One column cell: the rate as a percent, the fee per transaction and the limit; dashes for none. */
	private View rateView(CtInfoBean ct) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
		TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
		TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
		TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
		if (ct == null) {
			text_fate.setText("——");
			text_fee.setText("——");
			text_limit.setText("——");
		} else {
			// fee_rate is a fraction: "0.0055" becomes 0.55 and shows as "0.55%". String.format
			// uses the default locale.
			text_fate.setText(String.format("%.2f", 100.00f * Float.parseFloat(ct.getFee_rate())) + "%");
			text_fee.setText(ct.getFee_static() + "元/笔");
			// Only the exact string "0.00" means no limit; "0" or "0.0" go on to the numeric
			// branches.
			if (ct.getMax().equals("0.00")) {
				text_limit.setText("单笔无限制");
			} else if (Double.parseDouble(ct.getMax()) >= 10000) {
				text_limit.setText("单笔" + (int) BaseTools.NumToWanNew(ct.getMax()).doubleValue() + "万元");
			} else {
				text_limit.setText("单笔" + (int) BaseTools.NumToWanNew(ct.getMax()).doubleValue() + "元");
			}
		}
		// The cell was inflated with a null parent, so it carries no layout params from its XML
		// root; they are set here so the cell fills the column's width.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	class Holder {
		private TextView text_bank;
		private ImageView iv_bank_icon;
		private TextView bottom_line;
		private LinearLayout linear_balance1;
		private LinearLayout linear_balance2;
	}
}
