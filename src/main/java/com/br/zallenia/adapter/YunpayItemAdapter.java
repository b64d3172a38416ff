/*
 * Binds a list of payment channels to rows in the order-payment screen, deciding for each row
 * whether it is shown and which icon it gets. The decision uses the user's trial status, the
 * selected payment type name and each channel's own flags. getCount follows the string list, while
 * getView reads every row's data from pt_list at the same position, so pt_list must be at least as
 * long as list. Row 0 also carries a header. When the stored activation config enables it, tapping
 * the header opens a confirmation dialog. Confirming posts an activation request, and every
 * outcome of that request finishes the hosting activity.
 */
package com.br.zallenia.adapter;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.activity.Order_PayActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.Pt_info;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class YunpayItemAdapter extends BaseAdapter {
    private Order_PayActivity mContext;
    /**
     * Only sizes the list and backs getItem; all row content comes from pt_list by position.
     */
    private List<String> list;
    private ArrayList<Pt_info> pt_list;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Map<Integer, Boolean> isSelect;
    /**
     * Compared against Constant.TypePay[2], Constant.Type[3] and a literal to pick which
     * visibility branch getView takes.
     */
    private String type_name;
    /**
     * Matched against each channel's pt_type to force that row visible, and sent as pt_type when
     * the header's activation is confirmed.
     */
    private String scan_pay_type;
    /**
     * Selects the branch in getView: "0" or "1". Any other value skips row visibility and icon
     * setup, so the row keeps whatever state its recycled view had.
     */
    private String taste_status;

    public YunpayItemAdapter(Order_PayActivity context, List<String> mlist, ArrayList<Pt_info> pt_list, Map<Integer, Boolean> isSelect, String type_name, String taste_status, String scan_pay_type) {
        this.list = mlist;
        this.pt_list = pt_list;
        this.mContext = context;
        this.isSelect = isSelect;
        this.type_name = type_name;
        this.scan_pay_type = scan_pay_type;
        this.taste_status = taste_status;
        // Configures the shared singleton with defaults before getView calls displayImage; this
        // runs again for each new adapter.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // One bundled drawable serves as placeholder, empty-URL image and failure image, and
        // loaded icons are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iconfont_yinlianzhifu)
                .showImageForEmptyUri(R.drawable.iconfont_yinlianzhifu)
                .showImageOnFail(R.drawable.iconfont_yinlianzhifu)
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so getView is never called with an index into an
        // empty pt_list.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder pattern: child views are looked up once per inflated row and reused through
        // the tag.
        final CheckHolder holder;
        if (convertView == null) {
            holder = new CheckHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_typeitem, null);
            holder.count_name = (TextView) convertView.findViewById(R.id.count_type_text_name);
            holder.count_info = (TextView) convertView.findViewById(R.id.count_type_text_info);
            holder.tv_pay_points = (TextView) convertView.findViewById(R.id.tv_pay_points);
            holder.count_type_fee_info = (AutofitTextView) convertView.findViewById(R.id.count_type_fee_info);
            holder.pay_line = (TextView) convertView.findViewById(R.id.pay_line);
            holder.count_type_hint_content_info = (TextView) convertView.findViewById(R.id.count_type_hint_content_info);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.layout_pay_type_item = (LinearLayout) convertView.findViewById(R.id.layout_pay_type_item);
            holder.layout_top_pay = (LinearLayout) convertView.findViewById(R.id.layout_top_pay);
            convertView.setTag(holder);
        } else {
            holder = (CheckHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled view may have had count_info hidden by the trial
        // TypePay[2] path.
        holder.count_info.setVisibility(View.VISIBLE);
        pt_list.get(position).getApi();
        String pt_taste = pt_list.get(position).getPt_taste();
        String pt_icon = pt_list.get(position).getDesc_img_url();
        String pt_upgrade = "";
        String pt_type = "";


        // The header belongs only to row 0; other rows hide it explicitly so a recycled row-0 view
        // does not carry it elsewhere.
        if (position == 0) {
            // The header is enabled only when the stored activation flag is exactly "1".
            if (SPConfig.getInstance(mContext).getUserInfo().getGlobal().getActivation().getIfshow().equals("1")) {
                // For TypePay[2] the header shows without the points text, and its click handler
                // returns early.
                if (type_name.toString().equals(Constant.TypePay[2])) {
                    holder.layout_top_pay.setVisibility(View.VISIBLE);
                    holder.tv_pay_points.setVisibility(View.GONE);
                } else {
                    holder.tv_pay_points.setVisibility(View.VISIBLE);
                    holder.layout_top_pay.setVisibility(View.VISIBLE);
                }
                holder.layout_top_pay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Guards against opening the activation dialog when there are no channels.
                        if (pt_list.size() == 0) return;
                        if (type_name.toString().equals(Constant.TypePay[2])) {
                            return;
                        }
                        ShowDialog(SPConfig.getInstance(mContext).getUserInfo().getGlobal().getActivation().getDescribe(), scan_pay_type);
                    }
                });
            } else {
                holder.tv_pay_points.setVisibility(View.GONE);
                // Replaces any listener attached on an earlier bind, so the header does nothing
                // while activation is disabled.
                holder.layout_top_pay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });
            }
        } else {
            holder.layout_top_pay.setVisibility(View.GONE);
        }


        // Switching on a String throws NullPointerException if taste_status is null.
        switch (taste_status) {
            case "0":
                Log.e("type_name22222222222", type_name);
                // The checks run in order and the first match wins, so a scan-type match is only
                // considered when the type name is neither upgrade case.
                if (type_name.toString().equals("付费升级")) {
                    Log.e("付费升级", type_name);
                    pt_upgrade = pt_list.get(position).getPt_upgrade();
                    // pt_upgrade "1" shows the row with its icon, "0" hides it, and any other
                    // value shows it with the bundled icon.
                    if (pt_upgrade.equals("1")) {
                        holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                        // An icon value of "1" selects the bundled drawable; anything else is
                        // treated as an image URL to load.
                        if (pt_icon.equals("1"))
                            holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                        else
                            imageLoader.displayImage(pt_icon, holder.img_icon, options);
                    } else if (pt_upgrade.equals("0")) {
                        holder.layout_pay_type_item.setVisibility(View.GONE);
                    } else {
                        holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                    }
                } else if (type_name.toString().equals(Constant.Type[3])) {
                    Log.e("Constant.Type[3]", type_name);
                    pt_upgrade = pt_list.get(position).getPt_upgrade();
                    if (pt_upgrade.equals("1")) {
                        holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                        if (pt_icon.equals("1"))
                            holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                        else
                            imageLoader.displayImage(pt_icon, holder.img_icon, options);
                    } else if (pt_upgrade.equals("0")) {
                        holder.layout_pay_type_item.setVisibility(View.GONE);
                    } else {
                        holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                    }
                } else if (scan_pay_type.toString().equals(pt_list.get(position).getPt_type())) {
                    Log.e("扫码支付", type_name);
                    holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                    if (pt_icon.equals("1"))
                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                    else
                        imageLoader.displayImage(pt_icon, holder.img_icon, options);
                } else if (type_name.toString().equals(Constant.TypePay[2])) {
                    Log.e("当面付", type_name);
                    pt_type = pt_list.get(position).getPt_type();
                    // pt_type 0, 3 and 4 are hidden, 1, 2, 5 and 6 are shown, and any other value
                    // is hidden. For example, pt_type "5" shows its loaded icon.
                    if (pt_type.equals("0") || pt_type.equals("3") || pt_type.equals("4")) {
                        holder.layout_pay_type_item.setVisibility(View.GONE);
                    } else if (pt_type.equals("1") || pt_type.equals("2") || pt_type.equals("5") || pt_type.equals("6")) {
                        holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                        if (pt_icon.equals("1"))
                            holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                        else
                            imageLoader.displayImage(pt_icon, holder.img_icon, options);
                    } else {
                        holder.layout_pay_type_item.setVisibility(View.GONE);
                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                    }
                } else {
                    // Rows matching no rule are hidden, but the icon is still bound so the view is
                    // consistent if it is reused.
                    Log.e("defualt", type_name);
                    holder.layout_pay_type_item.setVisibility(View.GONE);
                    if (pt_icon.equals("1"))
                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                    else
                        imageLoader.displayImage(pt_icon, holder.img_icon, options);
                }
                break;
            case "1":
                // Items are only shown when the pay type is enabled for trial users
                switch (pt_taste) {
                    case "0":
                        holder.layout_pay_type_item.setVisibility(View.GONE);
                        break;
                    case "1":
                        pt_type = pt_list.get(position).getPt_type();
                        // Scan-type matches take precedence over the TypePay[2] rules for trial
                        // users too.
                        if (scan_pay_type.toString().equals(pt_list.get(position).getPt_type())) {
                            holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                            if (pt_icon.equals("1"))
                                holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                            else
                                imageLoader.displayImage(pt_icon, holder.img_icon, options);
                        } else {
                            if (type_name.toString().equals(Constant.TypePay[2])) {
                                // This is the only path in getView that hides count_info.
                                holder.count_info.setVisibility(View.GONE);
                                if (pt_type.equals("0") || pt_type.equals("3") || pt_type.equals("4")) {
                                    holder.layout_pay_type_item.setVisibility(View.GONE);
                                } else if (pt_type.equals("1") || pt_type.equals("2") || pt_type.equals("5") || pt_type.equals("6")) {
                                    holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                                    if (pt_icon.equals("1"))
                                        holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                                    else
                                        imageLoader.displayImage(pt_icon, holder.img_icon, options);
                                } else {
                                    // Unlike the non-trial branch, an unlisted pt_type here shows
                                    // the row with the bundled icon instead of hiding it.
                                    holder.layout_pay_type_item.setVisibility(View.VISIBLE);
                                    holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                                }
                            } else {
                                holder.layout_pay_type_item.setVisibility(View.GONE);
                                holder.img_icon.setImageResource(R.drawable.iconfont_yunfuzhifu);
                            }
                        }
                        break;
                }
                break;
        }

        // Text fields are filled for every row, hidden or not, so a row that later becomes visible
        // has current text.
        String limit_content = pt_list.get(position).getLimit_content();
        holder.count_info.setText(limit_content);
        holder.count_type_fee_info.setText(pt_list.get(position).getRate_content());

        // Prefixes "#" so a hex value such as "FF8800" becomes "#FF8800". An invalid value makes
        // Color.parseColor throw IllegalArgumentException, but it is only parsed when a hint
        // exists.
        String hint_color = "#" + pt_list.get(position).getHint_content_color();
        // An empty hint hides the view; a null hint would throw NullPointerException here.
        if (pt_list.get(position).getHint_content().equals("")) {
            holder.count_type_hint_content_info.setVisibility(View.GONE);
        } else {
            holder.count_type_hint_content_info.setText(pt_list.get(position).getHint_content());
            holder.count_type_hint_content_info.setVisibility(View.VISIBLE);
            holder.count_type_hint_content_info.setTextColor(Color.parseColor(hint_color));
        }
        String count_name = pt_list.get(position).getPt_short_name();
        holder.count_name.setText(count_name);

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class CheckHolder {
        public ImageView img_icon, img_select, img_select_up;
        public LinearLayout layout_pay_type_item;
        public LinearLayout layout_top_pay;
        public TextView count_name;
        public TextView count_info;
        public TextView count_type_hint_content_info;
        public TextView tv_pay_points;
        public TextView pay_line;
        public AutofitTextView count_type_fee_info;
        public CheckBox box;
    }

    /**
     * Builds a two-button dialog whose confirm label comes from the activation config. Confirm
     * posts activation for the given pt_type (the header passes scan_pay_type), and cancel does
     * nothing.
     */
    void ShowDialog(String describe, final String pt_type) {
        DialogUtil dialogUtil = new DialogUtil(mContext, "提示", SPConfig.getInstance(mContext).getUserInfo().getGlobal().getActivation().getButton(), "取消", 2, new DialogUtil.OnCancleAndConfirmListener() {

            @Override
            public void confirm() {
                Log.e("pt_type", pt_type);
                postActivate(pt_type);
            }

            @Override
            public void cancle() {
            }
        });

        TextView content = new TextView(mContext);
        content.setText(describe);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.x12));
        dialogUtil.setContent(content);
    }

    private void postActivate(String pt_type) {
        // Each activation gets its own queue, which both callbacks stop so its dispatcher threads
        // do not linger.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(mContext);
        // The activation target is added to the common request parameters and replaces any pt_type
        // key already present.
        Map<String, String> map = GetMap.getMap(mContext);
        map.put("pt_type", pt_type);
        // The endpoint path comes from the stored activation config and is appended to the server
        // host.
        String HTTP_URL = AppConfig.SERVER_HOST + SPConfig.getInstance(mContext).getUserInfo().getGlobal().getActivation().getUrl();
        GsonRequest<BaseInfo> gsonRequest = new GsonRequest<BaseInfo>(Request.Method.POST, HTTP_URL, BaseInfo.class, new Response.Listener<BaseInfo>() {

            @Override
            public void onResponse(BaseInfo info) {
                mRequestQueue.stop();
                // Result code 10000 is success and shows a fixed confirmation toast. Any other
                // code shows the server's message, and both paths close the payment screen.
                if (info.getResult().getCode() == 10000) {
                    mContext.finish();
                    Toast.makeText(mContext, "重新激活成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                    mContext.finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                // Network or parse errors close the screen without telling the user.
                mContext.finish();
            }
        }, map);
        // 10-second timeout, one retry and backoff multiplier 1.0, so the retry also waits 10
        // seconds, about 20 seconds at worst.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        mRequestQueue.add(gsonRequest);
    }

}
