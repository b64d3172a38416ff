/*
 * Builds a list of agent levels, one row per entry, showing the level name, its direct and
 * indirect merchant counts and their sum. Every row also shows two totals taken from one shared
 * ChildLevelsInfo, and the level code picks the row's avatar. A header area, layout_merchant, is
 * visible only on the first row. Rows are recycled through a Holder kept in the view tag.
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
import com.br.zallenia.entity.ChildLevelsInfo;
import com.br.zallenia.entity.ChildLevelsList;

import java.util.ArrayList;

public class MerchantAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<ChildLevelsList> alist;
    /**
     * Summary object shared by all rows. Its data totals are repeated on each row, and it must
     * hold non-null data when rows are bound.
     */
    private  ChildLevelsInfo info;

    public MerchantAdapter(Context context, ArrayList<ChildLevelsList> list, ChildLevelsInfo info)
    {
        this.inflater = LayoutInflater.from(context);
        this.alist = list;
        this.info = info;
    }
    @Override
    public int getCount()
    {
        // A null list gives zero rows instead of an exception.
        return alist !=null ? alist.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return alist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder    holder = null;
        // Inflates once per new row and caches the child lookups in the tag. Recycled rows only
        // rebind their values.
        if(convertView == null)
        {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.merchant_item, null);
            holder.text_level = (TextView) convertView.findViewById(R.id.merchant_item_text_level);
            holder.text_num = (TextView) convertView.findViewById(R.id.merchant_item_text_direct_num);
            holder.text_indirect_num = (TextView) convertView.findViewById(R.id.merchant_item_text_indirect_num);
            holder.text_indirect_num_total = (TextView) convertView.findViewById(R.id.merchant_item_text_total_num);
            holder.img_head = (ImageView) convertView.findViewById(R.id.merchant_item_img_head);
            holder.layout_merchant = (LinearLayout) convertView.findViewById(R.id.layout_merchant);
            holder.merchant_num_total = (TextView)convertView.findViewById(R.id.merchant_num_total);
            holder.exchang_merchant =(TextView)convertView.findViewById(R.id.exchang_merchant);
            convertView.setTag(holder);
        }else
        {
            holder = (Holder) convertView.getTag();;
        }

        // The header must be set to GONE explicitly on later rows, because a recycled first-row
        // view would otherwise keep it visible.
        if(position == 0)
        {
            holder.layout_merchant.setVisibility(View.VISIBLE);
            holder.layout_merchant.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });
        }else
        {
            holder.layout_merchant.setVisibility(View.GONE);
        }

        ChildLevelsList info_list = alist.get(position);

        holder.text_level.setText(info_list.getLf_name());
        holder.text_num.setText("直接  " + info_list.getDirect_count() + "家");
        // The total on the next line parses both counts with Integer.valueOf. For example, direct
        // "3" and indirect "5" display "8家". A non-numeric count throws NumberFormatException.
        holder.text_indirect_num.setText("间接  " + info_list.getIndirect_count() + "家");
        //总商家
        holder.text_indirect_num_total.setText((Integer.valueOf(info_list.getIndirect_count())+Integer.valueOf(info_list.getDirect_count()))+"家");
        // Both totals are copied straight from the shared summary, so they are the same on every
        // row.
        holder.merchant_num_total.setText(info.getData().getTotal());//总商家数量
        holder.exchang_merchant.setText(info.getData().getFtf_total());
        // Switches on the level string, so a null level throws NullPointerException. Levels "4"
        // and any unknown value share the wdsh_dl image.
        switch (info_list.getLevel())
        {
            case "1":
                holder.img_head.setBackgroundResource(R.drawable.zd_tx);
                break;
            case "2":
                holder.img_head.setBackgroundResource(R.drawable.wdsh_dz);
                break;
            case "3":
                holder.img_head.setBackgroundResource(R.drawable.wdsh_lb);
                break;
            case "4":
                holder.img_head.setBackgroundResource(R.drawable.wdsh_dl);
                break;
            default:
                holder.img_head.setBackgroundResource(R.drawable.wdsh_dl);
                break;
        }
        return convertView;
    }

    /**
     * Child views of one row, filled once at inflation and reused when the row is recycled.
     */
    class Holder
    {
        public TextView text_num;
        public TextView text_level;
        public TextView text_indirect_num;
        public TextView text_indirect_num_total;
        public TextView merchant_num_total;
        public ImageView img_head;
        public LinearLayout layout_merchant;
        public TextView exchang_merchant;

    }
}
