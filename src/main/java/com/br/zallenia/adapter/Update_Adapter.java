/*
 * Fills a ListView with one row per Level_feeInfo_data entry and picks the row layout from the
 * entry's level and position. getItemViewType chooses the layout. getView then inflates a new row
 * or reuses a recycled one, keeps that row's child views in a matching holder stored as the view
 * tag, and fills text, avatar, colours and visibility from the entry. First-layout rows also carry
 * two tap targets: one opens a web page built from the stored user info, the other opens the
 * rate-detail screen. Third-layout rows rebuild their list of benefit lines on every bind and
 * resize their background to fit.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.activity.FateDetialActivity;
import com.br.zallenia.activity.ShareH5WebViewActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.Level_feeInfo_data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

/**
 * 升级
 *
 * 适配器
 */
public class Update_Adapter extends BaseAdapter {
    /**
     * View-type codes returned by getItemViewType. ListView indexes its recycle pools by these
     * values, so they must stay within 0 to getViewTypeCount() minus one.
     */
    private final int TYPE1 = 0;
    private final int TYPE2 = 1;
    private final int TYPE3 = 2;
    private Context context;
    /**
     * Stored exactly as passed and read on every adapter call, so later changes the caller makes
     * to this list show up after the list view refreshes.
     */
    private ArrayList<Level_feeInfo_data> fee_really_list;
    /**
     * Shared ImageLoader instance. The options built below show dl_head while loading, for an
     * empty URI and on failure, and cache images in memory and on disc.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public Update_Adapter(Context context, ArrayList<Level_feeInfo_data> fee_really_list) {
        this.context = context;
        this.fee_really_list = fee_really_list;
        imageLoader = ImageLoader.getInstance();
        // The loader is initialised here with the default configuration so that it is ready before
        // getView calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.dl_head)
                .showImageForEmptyUri(R.drawable.dl_head)
                .showImageOnFail(R.drawable.dl_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return fee_really_list != null ? fee_really_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry at the position, or the boxed Integer 0 when the list is null.
        return fee_really_list != null ? fee_really_list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the entries
        // themselves.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring three types makes ListView keep three recycle pools. A convertView handed to
        // getView then comes from the pool of the same type, and the holder casts in getView
        // depend on that.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Level "1" always gets the first layout regardless of position.
        if (fee_really_list.get(position).getLevel().equals("1")) {
            return TYPE1;
        } else {
            // Levels "2" and "3" always get the third layout. Any other level gets the first
            // layout only on the last row and the third otherwise. Example with levels 4, 2, 4 at
            // positions 0, 1, 2: the result is TYPE3, TYPE3, TYPE1.
            return fee_really_list.get(position).getLevel().equals("2") || fee_really_list.get(position).getLevel().equals("3") ? TYPE3
                    : position == fee_really_list.size() - 1 ? TYPE1 : TYPE3;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // Only the holder that matches this row's type is assigned below; the other two stay null,
        // and the fill switch reads only the matching one.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        // The type is computed once so that inflation and filling agree on the layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE1:
                    // Inflating with no parent means the layout_* attributes on the XML root are
                    // not applied to this row.
                    convertView = LayoutInflater.from(context).inflate(R.layout.update_lv_item1, null, false);
                    holder1 = new ViewHolder1();
                    holder1.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
                    holder1.line_color = (TextView) convertView.findViewById(R.id.line_color);
                    holder1.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder1.iv_updata_icon = (LinearLayout) convertView.findViewById(R.id.iv_updata_icon);
                    holder1.tv_update_fate = convertView.findViewById(R.id.tv_update_fate);
                    holder1.item_line = (TextView) convertView.findViewById(R.id.item_line);
                    holder1.tv_update_condition = (TextView) convertView.findViewById(R.id.tv_update_condition);
                    holder1.tv_lv_icon = (TextView) convertView.findViewById(R.id.tv_lv_icon);
                    holder1.layout_profit_explain=(LinearLayout) convertView.findViewById(R.id.layout_profit_explain); //盈利模式说明
                    holder1.layout_all_fate=(LinearLayout) convertView.findViewById(R.id.layout_all_fate);//我当前的费率
                    holder1.layout_profit_item=(LinearLayout) convertView.findViewById(R.id.layout_profit_item);
                    // Keeping the holder in the tag lets a recycled row skip these findViewById
                    // lookups.
                    convertView.setTag(holder1);
                    break;

                case TYPE2:

                    convertView = LayoutInflater.from(context).inflate(R.layout.update_lv_item2, null, false);
                    holder2 = new ViewHolder2();
                    holder2.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
                    holder2.iv_updata_icon = (LinearLayout) convertView.findViewById(R.id.iv_updata_icon);
                    holder2.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder2.line_color = (TextView) convertView.findViewById(R.id.line_color);
                    holder2.tv_update_fate = convertView.findViewById(R.id.tv_update_fate);
                    holder2.tv_update_condition = (TextView) convertView.findViewById(R.id.tv_update_condition);
                    holder2.tv_lv_icon = (TextView) convertView.findViewById(R.id.tv_lv_icon);

                    convertView.setTag(holder2);
                    break;

                case TYPE3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.update_lv_item3, null, false);
                    holder3 = new ViewHolder3();
                    holder3.tv_update = (TextView) convertView.findViewById(R.id.tv_update);
                    holder3.iv_updata_icon = (LinearLayout) convertView.findViewById(R.id.iv_updata_icon);
                    holder3.layout_updata = (LinearLayout) convertView.findViewById(R.id.layout_updata);
                    holder3.layout_update_lv_tv = (LinearLayout) convertView.findViewById(R.id.layout_update_lv_tv);
                    holder3.line_color = (TextView) convertView.findViewById(R.id.line_color);
                    holder3.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder3.tv_update_fate = convertView.findViewById(R.id.tv_update_fate);
                    holder3.tv_lv_icon = (TextView) convertView.findViewById(R.id.tv_lv_icon);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            switch (type) {
                case TYPE1:
                    // The cast holds because the recycled view came from this type's pool and was
                    // tagged with this holder class when it was inflated.
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                default:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
            }

        }


        DecimalFormat format = new DecimalFormat("0.00%");
        switch (type) {

            case TYPE1:
                holder1.tv_update.setText(fee_really_list.get(position).getName());
                // The first layout never shows the condition text, so it is hidden on every bind.
                holder1.tv_update_condition.setVisibility(View.GONE);
                holder1.tv_update_fate.setText(fee_really_list.get(position).getDesc());

                holder1.layout_profit_explain.setOnClickListener(new View.OnClickListener() { //盈利模式说明
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ShareH5WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The address is built at tap time from the stored income-content address
                        // plus "&usid=" and the profile id, so it uses the user info current at
                        // that moment. The "&" suffix assumes that address already carries a query
                        // string.
                        String url = SPConfig.getInstance(context).getUserInfo().getGlobal().getContent_income() + "&usid=" + SPConfig.getInstance(context).getUserInfo().getProfile().getId();
                        // The url, page title and share text are passed to the web-view screen in
                        // one Bundle under the keys url, title and share_text.
                        bundle.putString("url", url);
                        bundle.putString("title", "盈利模式说明");
                        String title = SPConfig.getInstance(context).getUserInfo().getGlobal().getProfit_title();
                        bundle.putString("share_text", title);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                holder1.layout_all_fate.setOnClickListener(new View.OnClickListener() {//我当前的费率
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, FateDetialActivity.class));
                    }
                });

                // Loads the entry's icon into the avatar using the placeholder and caching options
                // set in the constructor.
                imageLoader.displayImage(fee_really_list.get(position).getIcon(), holder1.iv_head, options);
                // The last row hides the divider and the profit block and tints line_color. Row 0,
                // when it is not last, shows the profit block. Every other row tints line_color
                // and hides the profit block. With a single entry, position 0 is also the last, so
                // the profit block is hidden.
                if (position == fee_really_list.size() - 1) {
                    holder1.item_line.setVisibility(View.GONE);
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for a string it cannot parse.
                    holder1.line_color.setBackgroundColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                    holder1.layout_profit_item.setVisibility(View.GONE);
                } else {
                    holder1.item_line.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        holder1.layout_profit_item.setVisibility(View.VISIBLE);
                    } else {
                        holder1.line_color.setBackgroundColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                        holder1.layout_profit_item.setVisibility(View.GONE);
                    }

                }
                // An upgrade_show of "1" shows the upgrade badge and any other value hides it.
                // Both branches set visibility, so a recycled row does not keep the previous
                // entry's state.
                if (fee_really_list.get(position).getUpgrade_show().equals("1")) {
                    holder1.iv_updata_icon.setVisibility(View.VISIBLE);
                } else {
                    holder1.iv_updata_icon.setVisibility(View.GONE);

                }

                break;


            case TYPE2:

                GradientDrawable drawable2 = (GradientDrawable) holder2.tv_lv_icon.getBackground();
                imageLoader.displayImage(fee_really_list.get(position).getIcon(), holder2.iv_head, options);
                if (fee_really_list.get(position).getLevel().equals("2")) {

                    drawable2.setColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                } else if (fee_really_list.get(position).getLevel().equals("3")) {

                    drawable2.setColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                }
                holder2.line_color.setBackgroundColor(Color.parseColor(fee_really_list.get(position).getLcolor()));

                holder2.tv_update_condition.setText(fee_really_list.get(position).getProfit().get(0) + "\n" + fee_really_list.get(position).getProfit().get(1) + "\n" + fee_really_list.get(position).getProfit().get(2));

                holder2.tv_update.setText(fee_really_list.get(position).getName());
                holder2.tv_update_fate.setText(fee_really_list.get(position).getDesc());
                if (fee_really_list.get(position).getUpgrade_show().equals("1")) {
                    holder2.iv_updata_icon.setVisibility(View.VISIBLE);
                } else {
                    holder2.iv_updata_icon.setVisibility(View.GONE);

                }

                break;

            case TYPE3:
                imageLoader.displayImage(fee_really_list.get(position).getIcon(), holder3.iv_head, options);

                // The tv_lv_icon background must be a GradientDrawable (a shape drawable) or this
                // cast throws. It is tinted with the entry's lcolor.
                GradientDrawable drawable3 = (GradientDrawable) holder3.tv_lv_icon.getBackground();
                drawable3.setColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                holder3.line_color.setBackgroundColor(Color.parseColor(fee_really_list.get(position).getLcolor()));
                holder3.tv_update_fate.setText(fee_really_list.get(position).getDesc());

                holder3.tv_update.setText(fee_really_list.get(position).getName());
                //添加权利
                holder3.layout_update_lv_tv.removeAllViews();
                // The children were removed just above because a recycled row may still hold lines
                // from an earlier entry. One child view is then inflated per profit string, in
                // list order.
                for (int i = 0; i < fee_really_list.get(position).getProfit().size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.update_lv_item_child, null);
                    TextView text_name = (TextView) view.findViewById(R.id.tv1);
                    text_name.setText(fee_really_list.get(position).getProfit().get(i));

                    holder3.layout_update_lv_tv.addView(view);
                }

                // The background height is one y24 dimension per profit line, with a minimum of
                // three. getDimension returns pixels and the cast truncates them. Example with the
                // dimension at 30 px: five lines give 150, and zero, one or two lines give 90.
                ViewGroup.LayoutParams lp = holder3.layout_updata.getLayoutParams();

                int dimension = (int) context.getResources().getDimension(R.dimen.y24);
                if (fee_really_list.get(position).getProfit().size() > 2) {
                    lp.height = fee_really_list.get(position).getProfit().size() * dimension;
                } else {
                    lp.height = 3 * dimension;
                }


                // The params are reassigned so that the view lays itself out again at the new
                // height.
                holder3.layout_updata.setLayoutParams(lp);
                // Same badge rule as the first layout: "1" shows the icon and anything else hides
                // it.
                if (fee_really_list.get(position).getUpgrade_show().equals("1")) {
                    holder3.iv_updata_icon.setVisibility(View.VISIBLE);
                } else {
                    holder3.iv_updata_icon.setVisibility(View.GONE);

                }

                break;
        }


        return convertView;
    }

    /**
     * Holds the first-layout row's child views, which are looked up once at inflation and reused
     * on every rebind of that row.
     */
    public class ViewHolder1 {

        LinearLayout layout_profit_explain;
        LinearLayout layout_all_fate;
        LinearLayout layout_profit_item;


        TextView tv_update;
        TextView tv_update_condition;
        TextView item_line;
        ImageView iv_head;

        /**
         * These views are assigned through the generic findViewById without a cast, so the
         * layout's view must really be an AutofitTextView or the assignment throws
         * ClassCastException.
         */
        AutofitTextView tv_update_fate;
        LinearLayout iv_updata_icon;
        TextView tv_lv_icon;
        TextView line_color;
        LinearLayout layout_updata;//升级背景
    }

    public class ViewHolder2 {
        TextView tv_update;
        TextView tv_update_condition;

        ImageView iv_head;
        AutofitTextView tv_update_fate;
        TextView update_enter_tv;
        LinearLayout iv_updata_icon;
        TextView tv_lv_icon;
        TextView line_color;
        LinearLayout layout_updata;//升级背景
    }

    /**
     * Holds the third-layout row's views. layout_update_lv_tv receives the per-entry benefit
     * lines, and layout_updata is the background resized to fit them.
     */
    public class ViewHolder3 {
        TextView tv_update;
        TextView update_enter_tv;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        LinearLayout iv_updata_icon;
        TextView tv_lv_icon;
        TextView line_color;
        TextView tv_update_condition;
        AutofitTextView tv_update_fate;
        LinearLayout layout_updata;//升级背景
        LinearLayout layout_update_lv_tv;
        ImageView iv_head;

    }
}
