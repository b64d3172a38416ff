/*
 * Renders each payment-channel entry as a list row with its name in its own colour, its icon, and
 * two side-by-side fee columns filled from its channel records. The constructor sets up the shared
 * image loader and display options once. getView reuses recycled rows through a Holder kept in the
 * view tag, empties both columns, and inflates one fee row per record whose ctid is "10" (first
 * column) or "11" (second column). When an entry has exactly one record, a dash-filled placeholder
 * goes into the other column so both columns show a row.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UpdateAdapterOld extends BaseAdapter {
    private Context context;
    private ArrayList<Pt_info> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public UpdateAdapterOld(Context context, ArrayList<Pt_info> list) {
        this.context = context;
        this.list = list;
        // init runs on the process-wide ImageLoader instance each time an adapter is built, using
        // the library's default configuration for this context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // One drawable serves as the placeholder while loading, for an empty URI and after a
        // failed load; loaded images are cached in memory and on disk.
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
        // A null list shows as an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) throws NumberFormatException {
        Holder holder;
        // A row is inflated only when no recycled view is offered, and its child lookups are
        // cached in the tag so scrolling skips repeated findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_update_fee_new_item, null);
            holder.text_bank =convertView.findViewById(R.id.fragment_update_text_bank);
            holder.iv_bank_icon = convertView.findViewById(R.id.iv_update_bank_icon);
            holder.layout_view =  convertView.findViewById(R.id.layout_view);
            holder.text_limit =  convertView.findViewById(R.id.fragment_update_text_limit);
            holder.t1_tv = convertView.findViewById(R.id.t1_tv);
            holder.bottom_line =  convertView.findViewById(R.id.bottom_line);
            holder.t0_tv =  convertView.findViewById(R.id.t0_tv);
            holder.linear_balance1 =  convertView.findViewById(R.id.fragment_update_linear_balance1);
            holder.linear_balance2 =convertView.findViewById(R.id.fragment_update_linear_balance2);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        Pt_info info = list.get(position);
        holder.text_bank.setText(info.getPt_name());
        // The stored colour is hex without the leading hash, e.g. "FF6600" becomes "#FF6600";
        // Color.parseColor throws IllegalArgumentException on text it cannot read.
        String pt_color = "#" + info.getPt_color();
        holder.text_bank.setTextColor(Color.parseColor(pt_color));
        imageLoader.displayImage(list.get(position).getPt_icon(),holder.iv_bank_icon,options);
        ArrayList<Ct_info> ct_list = info.getCt_info();
        // A recycled row still holds the fee rows added for its previous item, so both columns
        // must be emptied before refilling or rows would pile up.
        holder.linear_balance1.removeAllViews();
        holder.linear_balance2.removeAllViews();
        // Only the last row shows the bottom separator; the explicit GONE branch resets rows
        // recycled from the last position.
        if (position == list.size() - 1) {
            holder.bottom_line.setVisibility(View.VISIBLE);
        }else {
            holder.bottom_line.setVisibility(View.GONE);
        }
        // Ends holding the ctid of the last record; it is read only when there is exactly one
        // record, so there it names that record.
        String pos = "";
        for (int i = 0; i < ct_list.size(); i ++){
            pos = ct_list.get(i).getCtid();
            // Records with any other ctid add no row.
            if (ct_list.get(i).getCtid().equals("10")){
                LinearLayout view =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
                TextView text_fate = view.findViewById(R.id.update_item_text_fate);
                TextView text_fee = view.findViewById(R.id.update_item_text_charge);
                TextView text_limit = view.findViewById(R.id.update_item_text_fee);
                // The rate is stored as a fraction and shown as a percentage with two decimals,
                // e.g. "0.0038" times 100 gives "0.38", followed by a small grey percent sign.
                text_fate.setText(Html.fromHtml(String.format("%.2f",Float.parseFloat(ct_list.get(i).getFee_rate()) * 100)
                        + "<small><font color=#666666 size=8sp>%"+"</font></small>"));
                text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
                // Only the exact string "0.00" marks no per-transaction cap; a maximum written
                // another way, such as "0", takes the numeric branches.
                if (ct_list.get(i).getMax().equals("0.00")){
                    text_limit.setText("单笔无限制");
                }else {
                    // At 10000 or above, the value from BaseTools.NumToWanNew is truncated to an
                    // int and given the ten-thousand unit; below that the same truncated value is
                    // shown without the unit.
                    if (Double.parseDouble(ct_list.get(i).getMax()) >= 10000){
                        text_limit.setText(Html.fromHtml("单笔<font color=#666666>"+(int)BaseTools.NumToWanNew(ct_list.get(i).getMax()).doubleValue()
                                + "万</font><small><font color=#666666 size=8sp>元"+"</font></small>"));
                    }else {
                        text_limit.setText(Html.fromHtml("单笔<font color=#666666>"+(int)BaseTools.NumToWanNew(ct_list.get(i).getMax()).doubleValue()
                                + "</font><small><font color=#666666 size=8sp>元"+"</font></small>"));
                    }

                }
                String fee_static = ct_list.get(i).getFee_static();
                // The fixed fee is shown as stored, followed by a small per-transaction label.
                text_fee.setText( Html.fromHtml("" + fee_static + "元<small><font color=#666666 size=8sp>/笔"+"</font></small>"));
                // Both dimensions match the parent so the fee row fills its column.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                holder.linear_balance1.addView(view);
            }
            // Same layout and formatting as the ctid "10" block, but this row goes into the second
            // column.
            if (ct_list.get(i).getCtid().equals("11")){
                LinearLayout view =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
                TextView text_fate = view.findViewById(R.id.update_item_text_fate);
                TextView text_fee = view.findViewById(R.id.update_item_text_charge);
                TextView text_limit = view.findViewById(R.id.update_item_text_fee);
                text_fate.setText(Html.fromHtml(String.format("%.2f",Float.parseFloat(ct_list.get(i).getFee_rate()) * 100)
                        +"<small><font color=#666666 size=8sp>%"+"</font></small>"));
                text_fate.setTextColor(context.getResources().getColor(R.color.text_black_color));
                text_fee.setText( Html.fromHtml(ct_list.get(i).getFee_static()
                        + "元<small><font color=#666666 size=8sp>/笔"+"</font></small>"));
                if (ct_list.get(i).getMax().equals("0.00")){
                    text_limit.setText("单笔无限制");
                }else {
                    if (Double.parseDouble(ct_list.get(i).getMax()) >= 10000){
                        text_limit.setText(Html.fromHtml("单笔<font color=#666666>"+(int)BaseTools.NumToWanNew(ct_list.get(i).getMax()).doubleValue()
                                + "万</font><small><font color=#666666 size=8sp>元"+"</font></small>"));
                    }else {
                        text_limit.setText(Html.fromHtml("单笔<font color=#666666>"+(int)BaseTools.NumToWanNew(ct_list.get(i).getMax()).doubleValue()
                                + "</font><small><font color=#666666 size=8sp>元"+"</font></small>"));
                    }

                }
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(lp);
                holder.linear_balance2.addView(view);
            }
        }
        // With one record the other column would be empty, so a row of dashes goes into the
        // opposite container: a "10" record gets its filler in the second column, an "11" record
        // in the first. Zero records, or two and more, get no filler.
        if (ct_list.size() == 1){
           if (pos.equals("10")) {
               LinearLayout view =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
               TextView text_fate = view.findViewById(R.id.update_item_text_fate);
               TextView text_fee = view.findViewById(R.id.update_item_text_charge);
               TextView text_limit = view.findViewById(R.id.update_item_text_fee);
               text_fate.setText("——");
               text_fee.setText("——");
               // This limit check uses the entry's own maximum, not the record's.
               if (info.getMax().equals("0.00")){
                   text_limit.setText("单笔无限制");
               }else {
                   text_limit.setText("——");
               }
               ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
               view.setLayoutParams(lp);
               holder.linear_balance2.addView(view);
           }
           if (pos.equals("11")){
               LinearLayout view =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.update_new_item_text, null);
               TextView text_fate = view.findViewById(R.id.update_item_text_fate);
               TextView text_fee = view.findViewById(R.id.update_item_text_charge);
               TextView text_limit = view.findViewById(R.id.update_item_text_fee);
               text_fate.setText("——");
               if (info.getMax().equals("0.00")){
                   text_limit.setText("单笔无限制");
               }else {
                   text_limit.setText("——");
               }

               text_fee.setText("——");
               ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
               view.setLayoutParams(lp);
               holder.linear_balance1.addView(view);
           }
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so a recycled row skips the lookups.
     */
    class Holder {
        private TextView text_bank;
        private ImageView iv_bank_icon;
        private TextView t1_tv;
        private TextView bottom_line;
        private TextView layout_view;//其他view
        private TextView t0_tv;
        private TextView text_limit;
        private LinearLayout linear_balance2;
        private LinearLayout linear_balance1;
    }
}
