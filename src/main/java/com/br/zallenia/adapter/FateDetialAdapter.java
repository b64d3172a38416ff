/*
 * Builds one list row per PtInfoBean, showing its short name, an icon loaded through the image
 * loader, and two column containers filled with fee cells built from the item's CtInfoBean
 * entries. getView reuses a row through the Holder tag, clears both containers, then adds cells:
 * entries with ctid "10" go into linear_balance1 and entries with ctid "11" into linear_balance2.
 * A null or empty entry list gives both columns a dash placeholder. A list of exactly one "10" or
 * "11" entry gives the opposite column a placeholder. Each cell is inflated from
 * update_new_item_text, whose three text views hold rate, fixed fee and per-transaction maximum.
 */
package com.br.zallenia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.util.BaseTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FateDetialAdapter extends BaseAdapter {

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
	 * Held by reference, not copied; getCount tolerates null, but getItem and getView index into
	 * it directly.
	 */
	private List<FateDetial_Info.DataBean.LevelListBean.PtInfoBean> list;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * Obtained from the library singleton and initialised in the constructor with the default
	 * configuration for the context.
	 */
	private ImageLoader imageLoader;

	/**
	 * The context is kept for inflating rows and cells and for reading colour resources.
	 */
	public FateDetialAdapter(Context context, List<FateDetial_Info.DataBean.LevelListBean.PtInfoBean> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The same drawable is shown while loading, for an empty URI and on failure; loaded images
		// are cached in memory and on disk.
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
		// A null list reports zero rows, so the list shows nothing instead of indexing null.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list changes.
		return position;
	}

	/**
	 * Fills the row for one position. Cells are built fresh on every call, because only the row
	 * shell is recycled.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null root means the item layout's own root layout_ attributes are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_fate_detial_item, null);
			holder.text_bank = (TextView) convertView.findViewById(R.id.fragment_update_text_bank);
			holder.iv_bank_icon = (ImageView) convertView.findViewById(R.id.iv_update_bank_icon);
			holder.layout_view = (TextView) convertView.findViewById(R.id.layout_view);
			holder.text_limit = (TextView) convertView.findViewById(R.id.fragment_update_text_limit);
			holder.linear_balance1 = (LinearLayout) convertView.findViewById(R.id.fragment_update_linear_balance1);
			holder.linear_balance2 = (LinearLayout) convertView.findViewById(R.id.fragment_update_linear_balance2);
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

		FateDetial_Info.DataBean.LevelListBean.PtInfoBean info = list.get(position);
		holder.text_bank.setText(info.getPt_short_name());
		holder.text_bank.setTextColor(context.getResources().getColor(R.color.text_fate_detial));
		// The stub drawable is shown until the image at the icon URL is loaded.
		imageLoader.displayImage(list.get(position).getPt_icon(), holder.iv_bank_icon, options);
		ArrayList<FateDetial_Info.DataBean.LevelListBean.PtInfoBean.CtInfoBean> ct_list = info.getCt_info();
		// A recycled row still holds the previous position's cells; without clearing, cells would
		// pile up on each rebind.
		holder.linear_balance1.removeAllViews();
		holder.linear_balance2.removeAllViews();

		// Ends up holding the ctid of the last entry visited; it is read only when the list has
		// exactly one entry, so there it is that entry's ctid.
		String pos = "";
		// No entries: two dash-only cells are added, the first (i == 0) into linear_balance2 and
		// the second into linear_balance1, so both columns keep a cell.
		if (ct_list == null || ct_list.size() == 0) {

			for (int i = 0; i < 2; i++) {

				if (i == 0) {
					LinearLayout view2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
					TextView text_fate = (TextView) view2.findViewById(R.id.update_item_text_fate);
					TextView text_fee = (TextView) view2.findViewById(R.id.update_item_text_charge);
					TextView text_limit = (TextView) view2.findViewById(R.id.update_item_text_fee);
					text_fate.setText("——");
					text_fee.setText("——");
					text_limit.setText("——");
					view2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					holder.linear_balance2.addView(view2);
				} else if (i == 1) {
					LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
					TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
					TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
					TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
					text_fate.setText("——");
					text_limit.setText("——");
					text_fee.setText("——");
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					holder.linear_balance1.addView(view);

				}
			}

		} else {

			for (int i = 0; i < ct_list.size(); i++) {

				pos = ct_list.get(i).getCtid();
				
				// The ctid is compared as a string; entries whose ctid is neither "10" nor "11"
				// add no cell. A null ctid throws NullPointerException here.
				if (ct_list.get(i).getCtid().equals("10")) {
					LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
					TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
					TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
					TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
					// fee_rate is a fraction printed as a percent with two decimals, e.g. "0.0055"
					// → 0.55 → "0.55%"; a non-numeric rate throws NumberFormatException.
					text_fate.setText(String.format("%.2f", 100.00f * Float.parseFloat(ct_list.get(i).getFee_rate())) + "%");
					text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
					// Only the exact string "0.00" means no per-transaction limit; "0" or "0.0"
					// fall through to the numeric tests. For example, "50000" takes the ≥ 10000
					// branch and gets the "万/笔" suffix, while "5000" gets "/笔".
					if (ct_list.get(i).getMax().equals("0.00")) {
						text_limit.setText("单笔无限制");
					} else if (Double.parseDouble(ct_list.get(i).getMax()) >= 10000) {
						text_limit.setText(BaseTools.NumToWanNew(ct_list.get(i).getMax()) + "万/笔");
					} else {
						text_limit.setText(BaseTools.NumToWanNew(ct_list.get(i).getMax()) + "/笔");
					}
					// The fixed fee string is shown as received, followed by "元/笔".
					String fee_static = ct_list.get(i).getFee_static();
					text_fee.setText(fee_static + "元/笔");

					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					holder.linear_balance1.addView(view);

				} else if (ct_list.get(i).getCtid().equals("11")) {
					LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
					TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
					TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
					TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
					text_fate.setText(String.format("%.2f", 100.00f * Float.parseFloat(ct_list.get(i).getFee_rate())) + "%");
					text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
					text_fee.setText(ct_list.get(i).getFee_static() + "元/笔");
					if (ct_list.get(i).getMax().equals("0.00")) {
						text_limit.setText("单笔无限制");
					} else if (Double.parseDouble(ct_list.get(i).getMax()) >= 10000) {
						text_limit.setText(BaseTools.NumToWanNew(ct_list.get(i).getMax()) + "万/笔");
					} else {
						text_limit.setText(BaseTools.NumToWanNew(ct_list.get(i).getMax()) + "/笔");
					}
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					holder.linear_balance2.addView(view);

				}
			}

		}

		// Single entry: the column the entry did not fill gets a dash cell. Its limit text still
		// shows "单笔无限制" when that entry's max is "0.00", so an unlimited entry reads the same in
		// both columns.
		if (ct_list != null && ct_list.size() == 1) {
			if (pos.equals("10")) {
				LinearLayout view2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view2.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view2.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view2.findViewById(R.id.update_item_text_fee);
				text_fate.setText("——");
				text_fee.setText("——");
				if (ct_list.get(0).getMax().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else {
					text_limit.setText("——");
				}
				view2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				holder.linear_balance2.addView(view2);
			} else if (pos.equals("11")) {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
				TextView text_fate = (TextView) view.findViewById(R.id.update_item_text_fate);
				TextView text_fee = (TextView) view.findViewById(R.id.update_item_text_charge);
				TextView text_limit = (TextView) view.findViewById(R.id.update_item_text_fee);
				text_fate.setText("——");
				if (ct_list.get(0).getMax().equals("0.00")) {
					text_limit.setText("单笔无限制");
				} else {
					text_limit.setText("——");
				}
				text_fee.setText("——");
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				holder.linear_balance1.addView(view);
			}
		}
		return convertView;
	}
}
