/*
 * Builds one list row per Pt_info, showing the name in the item's own hex colour, an icon loaded
 * through the image loader, and fee cells built from its Ct_info entries. Entries with ctid "10"
 * go into linear_balance1 and entries with ctid "11" into linear_balance2; a lone entry of either
 * kind gets a dash placeholder in the other column. Rate, fee and limit text are rendered with
 * Html.fromHtml, so units appear smaller and grey. Limits come from the parent Pt_info, not from
 * each entry, and the entry list must be non-null, since it is read without a check.
 */
package com.br.zallenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.Ct_info;
import com.br.zallenia.entity.Pt_info;
import com.br.zallenia.util.BaseTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FateDetialAdapterOld extends BaseAdapter {

	/**
	 * Caches the row's child views on the row's tag, so a recycled row is bound without repeating
	 * findViewById.
	 */
	class Holder {
		private TextView text_bank, layout_view, text_limit;
		private LinearLayout linear_balance1, linear_balance2;
		private ImageView iv_bank_icon;
	}

	private Context context;
	/**
	 * Held by reference; getCount tolerates null, but getItem and getView index into it directly.
	 */
	private ArrayList<Pt_info> list;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader;

	/**
	 * The context is kept for inflating rows and cells and for reading colour resources.
	 */
	public FateDetialAdapterOld(Context context, ArrayList<Pt_info> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The same drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iconfont_yinlianzhifu) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.iconfont_yinlianzhifu) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.iconfont_yinlianzhifu) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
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

	/**
	 * Rebinds one row; only the row shell is recycled, so the fee cells are created again on every
	 * call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_fate_detial_item,
					null);
			holder.text_bank = (TextView) convertView
					.findViewById(R.id.fragment_update_text_bank);
			holder.iv_bank_icon = (ImageView) convertView
					.findViewById(R.id.iv_update_bank_icon);
			holder.layout_view = (TextView) convertView.findViewById(R.id.layout_view);
			holder.text_limit = (TextView) convertView
					.findViewById(R.id.fragment_update_text_limit);
			holder.linear_balance1 = (LinearLayout) convertView
					.findViewById(R.id.fragment_update_linear_balance1);
			holder.linear_balance2 = (LinearLayout) convertView
					.findViewById(R.id.fragment_update_linear_balance2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		/**
		 * 最上面一个银行的分割样式
		 */
		if (position == 0) {
			holder.layout_view.setVisibility(View.GONE);
		} else {
			holder.layout_view.setVisibility(View.GONE);
		}

		Pt_info info = list.get(position);
		holder.text_bank.setText(info.getPt_name());
		// The colour string is stored without "#", so it is prefixed, e.g. "FF6600" → "#FF6600";
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
		String pt_color = "#" + info.getPt_color();
		holder.text_bank.setTextColor(Color.parseColor(pt_color));
		imageLoader.displayImage(list.get(position).getPt_icon(), holder.iv_bank_icon, options);
		ArrayList<Ct_info> ct_list = info.getCt_info();
		// Clearing both columns stops cells from a recycled row's earlier position staying on
		// screen.
		holder.linear_balance1.removeAllViews();
		holder.linear_balance2.removeAllViews();

		// After the loop this holds the last entry's ctid; with one entry it picks the placeholder
		// column below.
		String pos = "";
		for (int i = 0; i < ct_list.size(); i++) {

			pos = ct_list.get(i).getCtid();

			if (ct_list.get(i).getCtid().equals("10")) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
				// The rate fraction times 100 with two decimals, then a small grey "%", e.g.
				// "0.006" → "0.60%".
				text_fate.setText(Html.fromHtml(String.format("%.2f",
						100.00f * Float.parseFloat(ct_list.get(i).getFee_rate()))
						+ "<small><font color=#666666 size=8sp>%</font></small>"));
				text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
				// This branch tests getDay_max for the unlimited case but formats getMax
				// otherwise.
				if (info.getDay_max().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else if (Double.parseDouble(info.getMax()) >= 10000) {
					// The NumToWanNew result is cast to int, which drops any fraction (2.5 is
					// shown as 2) before the "万" and small "元" units.
					text_limit.setText(Html.fromHtml("单笔<font color=#666666>"
							+ (int) BaseTools.NumToWanNew(info.getMax()).doubleValue()
							+ "万</font><small><font color=#666666 size=8sp>元</font></small>"));
				} else {
					text_limit.setText(Html.fromHtml("单笔<font color=#666666>"
							+ (int) BaseTools.NumToWanNew(info.getMax()).doubleValue()
							+ "</font><small><font color=#666666 size=8sp>元</font></small>"));
				}
				String fee_static = ct_list.get(i).getFee_static();
				// The fixed fee is shown as received, then "元" and a small grey "/笔".
				text_fee.setText(Html.fromHtml(fee_static + "元<small><font color=#666666 size=8sp>/笔</font></small>"));
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				holder.linear_balance1.addView(view);

			} else if (ct_list.get(i).getCtid().equals("11")) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
				text_fate.setText(Html.fromHtml(String.format("%.2f",
						100.00f * Float.parseFloat(ct_list.get(i).getFee_rate()))
						+ "<small><font color=#666666 size=8sp>%</font></small>"));
				text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
				text_fee.setText(Html.fromHtml(ct_list.get(i).getFee_static() + "元<small><font color=#666666 size=8sp>/笔</font></small>"));
				// Unlike the "10" branch, the unlimited test here reads getMax, the same value
				// that is formatted below.
				if (info.getMax().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else if (Double.parseDouble(info.getMax()) >= 10000) {
					text_limit.setText(Html.fromHtml("单笔<font color=#666666>"
							+ (int) BaseTools.NumToWanNew(info.getMax()).doubleValue()
							+ "万</font><small><font color=#666666 size=8sp>元</font></small>"));
				} else {
					text_limit.setText(Html.fromHtml("单笔<font color=#666666>"
							+ (int) BaseTools.NumToWanNew(info.getMax()).doubleValue()
							+ "</font><small><font color=#666666 size=8sp>元</font></small>"));
				}
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				holder.linear_balance2.addView(view);

			}
		}
		// Exactly one entry: a dash cell fills the other column. Its limit shows "单笔无限制" when the
		// tested parent value is "0.00".
		if (ct_list.size() == 1) {
			if (pos.equals("10")) {
				LinearLayout view2 = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view2.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view2.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view2.findViewById(R.id.update_item_text_fee);
				text_fate.setText("——");
				text_fee.setText("——");
				// getMax is tested here; the "11" case below tests getDay_max.
				if (info.getMax().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else {
					text_limit.setText("——");
				}
				view2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				holder.linear_balance2.addView(view2);
			} else if (pos.equals("11")) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
				text_fate.setText("——");
				if (info.getDay_max().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else {
					text_limit.setText("——");
				}
				text_fee.setText("——");
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				// A lone "11" entry filled the second column, so the placeholder goes into the
				// first.
				holder.linear_balance1.addView(view);
			}
		}
		return convertView;
	}
}
