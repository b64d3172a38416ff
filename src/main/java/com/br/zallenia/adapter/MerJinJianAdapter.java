/*
 * Builds the rows of a merchant list, one per entry, showing name, address, status text, add time
 * and shop icon, and wiring each row's action area to the next screen. The target screen depends
 * first on pp_status. A value of "0" opens the settlement-way selection. A value of "1" reads
 * private_data and "2" reads public_data, and then status picks one of four actions: a toast, a
 * data-input screen, an upload screen, or transaction details. The constructor sets up a shared
 * Universal Image Loader with placeholder images. Rows are recycled through a Holder kept in the
 * view tag, so each matched branch sets both the label and the listener again.
 */
package com.br.zallenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.br.zallenia.R;
import com.br.zallenia.activity.ExchangeDetailActivity;
import com.br.zallenia.activity.MenDianUpLoadActivity;
import com.br.zallenia.activity.MenDianUpLoadPublicActivity;
import com.br.zallenia.activity.MerDataInputActivity;
import com.br.zallenia.activity.MerDataInputPublicActivity;
import com.br.zallenia.activity.SelectSettleWaysActivity;
import com.br.zallenia.entity.MenDianInfo;
import com.br.zallenia.util.ConvertTime;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Adapter whose row actions depend on each entry's pp_status, status and nested imgs_status and
 * bank_status codes, all compared as strings.
 */
public class MerJinJianAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller. getCount reads its size on each call, so changes the
     * caller makes show up after notifyDataSetChanged.
     */
    private ArrayList<MenDianInfo.DataBean.ListBean> alist;
    private String level;
    private Context context;
    /**
     * When true, the merchant-count line is shown, and only on the first row.
     */
    private boolean isShow;
    /**
     * Text appended to the merchant-count line. It is shown as given, with no parsing.
     */
    private String count;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

    /**
     * Stores the list and display flags and prepares image loading. The context is also used later
     * to start activities and read colours, so it must be able to start activities.
     */
    public MerJinJianAdapter(Context context, ArrayList<MenDianInfo.DataBean.ListBean> list, String level,String count,boolean isShow)
    {
        this.inflater = LayoutInflater.from(context);
        this.alist = list;
        this.level = level;
        this.count = count;
        this.isShow = isShow;
        this.context = context;

        // getInstance returns the library's process-wide loader, so every adapter instance shares
        // it and its caches.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // While an icon loads, or when its URI is empty or the load fails, default_head is shown.
        // Loaded images are cached in memory and on disc, so scrolling back does not refetch them.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();// 创建配置过得DisplayImageOption对象
    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows instead of an exception.
        return alist == null ? 0 : alist.size();
    }

    @Override
    public Object getItem(int position)
    {
        return alist.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the row position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        Holder holder = null;
        // Inflates and looks up child views only for a fresh row. Recycled rows reuse the Holder
        // stored in the tag.
        if (convertView == null)
        {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_merchant_jinjian_item, null);
            holder.text_name = (TextView) convertView.findViewById(R.id.ml_text_name);
            holder.tv_mer_num = (TextView) convertView.findViewById(R.id.tv_mer_num);
            holder.detailed_address = (TextView) convertView.findViewById(R.id.detailed_address);
            holder.text_level = (TextView) convertView.findViewById(R.id.ml_text_level);
            holder.text_time = (TextView) convertView.findViewById(R.id.ml_text_time);
            holder.tv_jinjian_detail = (TextView) convertView.findViewById(R.id.tv_jinjian_detail);
            holder.text_status = (TextView) convertView.findViewById(R.id.ml_text_status);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.layout_exchange_detial = (LinearLayout) convertView.findViewById(R.id.layout_exchange_detial);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        // final so the anonymous click listeners below can capture this entry. Each click uses the
        // entry the row showed when it was last bound.
        final MenDianInfo.DataBean.ListBean info = alist.get(position);
        holder.text_name.setText(info.getMerchant_name());


        // The codes are compared with equals on the returned value, so a null pp_status or status
        // makes getView throw a NullPointerException.
        if(info.getPp_status().equals("0"))
        {
            holder.tv_jinjian_detail.setText("完善商家资料");
            // Only the merchant id is passed on. No mer_data or is_ok extra is added in this
            // branch.
            holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(context, SelectSettleWaysActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("merid", info.getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
        else if(info.getPp_status().equals("1"))
        {
            // Read once while binding. Its imgs_status and bank_status are checked later, inside
            // the click handlers, at the moment of the tap.
            final MenDianInfo.DataBean.ListBean.PrivateBean private_data = info.getPrivate_data();
            // Status "0" only shows a toast. "3" and "2" route by data completeness, and "1" or
            // any other value opens transaction details.
            if(info.getStatus().equals("0"))
            {
                holder.tv_jinjian_detail.setText("商家审核中");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(context,"商家审核中",Toast.LENGTH_SHORT).show();
                    }
                });

            } else if(info.getStatus().equals("3"))
            {
                // Status "3" runs the same routing as "2" but also adds is_ok=true, which is the
                // only extra that tells the target screens these two cases apart.
                holder.tv_jinjian_detail.setText("修改商家资料");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Routing table. Example: imgs_status "0" with bank_status "0" goes to
                        // MerDataInputActivity, imgs_status "0" with bank_status "1" goes to
                        // MenDianUpLoadActivity, and imgs_status "1" with bank_status "0" goes to
                        // MerDataInputActivity.
                        if(private_data.getImgs_status().equals("0"))
                        {
                            if(private_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                // putSerializable needs a Serializable, so ListBean must implement
                                // it. The whole entry, including its nested data, is placed in the
                                // extras.
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }else
                            {
                                Intent intent = new Intent(context, MenDianUpLoadActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                        }else
                        {
                            // When imgs_status is not "0", only bank_status "0" starts a screen,
                            // and it is the data-input screen again.
                            if(private_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                bundle.putString("merid", info.getId());
                                bundle.putSerializable("mer_data", info);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }


                        }
                    }
                });

            } else if(info.getStatus().equals("2"))
            {
                // Status "2" uses the same label as pp_status "0" but opens the input or upload
                // screens without is_ok.
                holder.tv_jinjian_detail.setText("完善商家资料");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Same imgs_status and bank_status table as for status "3", minus the
                        // is_ok extra.
                        if(private_data.getImgs_status().equals("0"))
                        {
                            if(private_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }else
                            {
                                Intent intent = new Intent(context, MenDianUpLoadActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                        }else
                        {
                            if(private_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            }else if(info.getStatus().equals("1"))
            {
                // Status "1" and the final else branch are identical. Both open transaction
                // details.
                holder.tv_jinjian_detail.setText("查看交易明细");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ExchangeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The row position is passed as a string. For example, row 4 gives "4".
                        bundle.putString("pos", "" + position);
                        bundle.putString("merid", info.getId());
                        bundle.putString("title", "交易明细");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            }else
            {
                // Any status not matched above, for example "5", also opens transaction details.
                holder.tv_jinjian_detail.setText("查看交易明细");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ExchangeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pos", "" + position);
                        bundle.putString("merid", info.getId());
                        bundle.putString("title", "交易明细");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }



        }else if(info.getPp_status().equals("2"))//对公
        {
            // Mirrors the pp_status "1" branch but reads public_data and opens the Public variants
            // of the input and upload activities.
            final MenDianInfo.DataBean.ListBean.PublicBean public_data = info.getPublic_data();
            // The same four-way split on status as in the pp_status "1" branch.
            if(info.getStatus().equals("0"))
            {
                holder.tv_jinjian_detail.setText("商家审核中");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Toast.makeText(context,"商家审核中",Toast.LENGTH_SHORT).show();
                    }
                });

            } else if(info.getStatus().equals("3"))
            {
                holder.tv_jinjian_detail.setText("修改商家资料");
                // Same as the private status "3" case: is_ok=true is added, and the imgs_status
                // and bank_status table picks the screen.
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Example: imgs_status "0" with bank_status "2" goes to
                        // MenDianUpLoadPublicActivity. Any imgs_status other than "0" paired with
                        // bank_status "0" goes to MerDataInputPublicActivity.
                        if(public_data.getImgs_status().equals("0"))
                        {
                            if(public_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }else
                            {
                                Intent intent = new Intent(context, MenDianUpLoadPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                        }else
                        {
                            if(public_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_ok", true);
                                bundle.putString("merid", info.getId());
                                bundle.putSerializable("mer_data", info);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            } else if(info.getStatus().equals("2"))
            {
                // Status "2" for public data uses the same routing without is_ok.
                holder.tv_jinjian_detail.setText("完善商家资料");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(public_data.getImgs_status().equals("0"))
                        {
                            if(public_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }else
                            {
                                Intent intent = new Intent(context, MenDianUpLoadPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                        }else
                        {
                            if(public_data.getBank_status().equals("0"))
                            {
                                Intent intent = new Intent(context, MerDataInputPublicActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("mer_data", info);
                                bundle.putString("merid", info.getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            }else if(info.getStatus().equals("1"))
            {
                // Status "1" and all other statuses open transaction details with the row position
                // and merchant id.
                holder.tv_jinjian_detail.setText("查看交易明细");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ExchangeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pos", "" + position);
                        bundle.putString("merid", info.getId());
                        bundle.putString("title", "交易明细");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            }else
            {
                holder.tv_jinjian_detail.setText("查看交易明细");
                holder.layout_exchange_detial.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ExchangeDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pos", "" + position);
                        bundle.putString("merid", info.getId());
                        bundle.putString("title", "交易明细");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }


        }

        // Statuses "2" and "3", the two that lead to editing screens, get a red status colour, and
        // every other status gets bill_bule. Each branch sets a colour so recycled rows never keep
        // the previous one.
        if(info.getStatus().equals("2"))
        {
            holder.text_status.setTextColor(context.getResources().getColor(R.color.red));
        }else if(info.getStatus().equals("3"))
        {
            holder.text_status.setTextColor(context.getResources().getColor(R.color.red));
        }else
        {
            holder.text_status.setTextColor(context.getResources().getColor(R.color.bill_bule));
        }
        // The status text comes from status_name as supplied, not from the status code.
        holder.text_status.setText(info.getStatus_name());
        holder.detailed_address.setText(info.getDetailed_address());
        // Reads the same entry as info. The loader shows the stub image first, so a recycled row
        // briefly shows default_head instead of the old icon.
        imageLoader.displayImage(alist.get(position).getShop_icon(),holder.img_head,options);

        // The count line must be hidden explicitly on other rows. Otherwise a recycled first-row
        // view would carry VISIBLE into a later position.
        if(position == 0)
        {
            if(isShow)
            {
                holder.tv_mer_num.setVisibility(View.VISIBLE);
            }else
            {
                holder.tv_mer_num.setVisibility(View.GONE);
            }
        }else
        {
            holder.tv_mer_num.setVisibility(View.GONE);
        }

        // The text is set on every row, but it is seen only where the line is visible.
        holder.tv_mer_num.setText("当前商家：" + count);
        // "0" and the empty string both mean no time, and the row shows a blank. Any other value
        // is formatted by ConvertTime.converttime1. A null addtime throws here.
        if(info.getAddtime().equals("0")|| info.getAddtime().equals(""))
        {
            holder.text_time.setText("");
        }else
        {
            holder.text_time.setText(ConvertTime.converttime1(info.getAddtime()));
        }



        // Setting a listener makes the count line clickable, so taps on it are taken here and
        // start nothing.
        holder.tv_mer_num.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        return convertView;
    }

    /**
     * Caches the child views found once at inflation, so rebinding a recycled row skips
     * findViewById. Only the fields assigned in getView are ever non-null.
     */
    class Holder
    {
        private LinearLayout layout_exchange_detial;
        public TextView text_time;
        public TextView text_total;
        public TextView text_name;
        public TextView text_splitting;
        public TextView text_status;
        public TextView text_level;
        public TextView tv_jinjian_detail;
        public ImageView img_head;
        public ImageView tel_phone;

        public TextView detailed_address;
        public TextView tv_mer_num;

    }

}
