/*
 * Binds document entries to recycled list rows, each showing a date, text with an expand/collapse
 * toggle, an image grid and a download count. The copy and save-pictures taps each post the entry
 * id to the download endpoint through one shared Volley queue. The local action (clipboard copy or
 * image save) runs whether the server answers or fails; the row's counter takes the server value
 * only when the result code is "10000". Delete asks for confirmation, posts the id, and on success
 * calls the owning activity's onRefresh so the list is reloaded rather than edited here. Saved
 * images are loaded through Universal Image Loader, written via FileCache and passed to the media
 * scanner.
 */
package com.br.zallenia.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.activity.CentralDocumentActivity;
import com.br.zallenia.activity.ImagePagerActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.NoScrollGridView;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CentralDocNumInfo;
import com.br.zallenia.entity.CentralDocumnentInfo;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class CentralDocumentAdapter extends BaseAdapter {
    /**
     * Kept as the concrete activity type because a successful delete calls its onRefresh; it is
     * also the context for toasts, dialogs, broadcasts and activity starts.
     */
    private CentralDocumentActivity mContext;
    /**
     * Assigned from the caller, so the adapter shows whatever that list holds; getCount treats
     * null as empty, but getItem and getView index it directly.
     */
    private ArrayList<CentralDocumnentInfo.DataBean.ListBean> items;
    /**
     * Read only when a row builds its grid adapter, so rows already bound keep the old value until
     * they are bound again.
     */
    private boolean scrollState = false;
    /**
     * One progress dialog per adapter, shared by every delete: shown on confirm and dismissed in
     * both the response and the error callback.
     */
    private ProgressDialog pbDialog;

    public CentralDocumentAdapter(CentralDocumentActivity mContext, ArrayList<CentralDocumnentInfo.DataBean.ListBean> items) {
        this.mContext = mContext;
        this.items = items;
        // Built in the constructor, so the adapter must be created with a live activity.
        pbDialog = new ProgressDialog(mContext);
        pbDialog.setMessage("删除中...");

    }

    /**
     * Static, so every instance of this adapter shares one queue; it is built from the application
     * context so the queue does not hold the activity.
     */
    private static RequestQueue requestQueue;

    /**
     * Creates the queue on first use and returns that same queue on every later call.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Affects only grid adapters created by later getView calls; visible rows see the new value
     * only after they are rebound.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.central_document_item_list, null);

            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_copy_wx_account = (TextView) convertView.findViewById(R.id.tv_copy_wx_account);
            holder.tv_mouth = (TextView) convertView.findViewById(R.id.tv_mouth);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_download_num = (TextView) convertView.findViewById(R.id.tv_download_num);
            holder.iv_save_pic_icon = (ImageView) convertView.findViewById(R.id.iv_save_pic_icon);
            holder.iv_copy_document_icon = (ImageView) convertView.findViewById(R.id.iv_copy_document_icon);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.gridview = (NoScrollGridView) convertView.findViewById(R.id.gridview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.tv_copy_wx_account.setVisibility(View.GONE);
        } else {
            holder.tv_copy_wx_account.setVisibility(View.GONE);
        }
        // The account list is read from stored user info at click time: an empty or null list only
        // shows a toast, otherwise the selection dialog opens.
        holder.tv_copy_wx_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPConfig.getInstance(mContext).getUserInfo().getGlobal().getCentral_copy_wx() == null || SPConfig.getInstance(mContext).getUserInfo().getGlobal().getCentral_copy_wx().size() == 0) {
                    Toast.makeText(mContext, "暂无微信号", Toast.LENGTH_SHORT).show();

                } else {
                    ShowWeChatAccountDialog();
                }
            }
        });
        // Final so the listeners created below capture this entry; since they are replaced on each
        // bind, a recycled row never acts on its old entry.
        final CentralDocumnentInfo.DataBean.ListBean itemEntity = items.get(position);
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            // Lives in each new listener, so every bind starts the toggle at true and the first
            // tap expands the text.
            Boolean flag = true;

            @Override
            public void onClick(View view) {
                if (flag) {
                    flag = false;
                    holder.tv_more.setText("收回");
                    // The flag is now false, so this lifts single-line mode, and the null
                    // ellipsize lets the full text show.
                    holder.tv_content.setSingleLine(flag);
                    holder.tv_content.setEllipsize(null);
                } else {
                    flag = true;
                    holder.tv_more.setText("更多");
                    holder.tv_content.setEllipsize(TextUtils.TruncateAt.END); //省略号
                    // Collapsing restores the same three-line, end-ellipsized form set at bind
                    // time.
                    holder.tv_content.setLines(3);
                }
            }
        });
        holder.tv_content.setText(itemEntity.getContent());
        holder.tv_download_num.setText("下载   " + itemEntity.getDownloadNum());
        Log.e("holder.tv_content.length()", holder.tv_content.getText().toString().trim().length() + "");
        Log.e("holder.tv_content.length()2", holder.tv_content.getText().toString().length() + "");
        // The toggle appears only when the trimmed text is longer than 50 characters: a
        // 51-character post starts as three ellipsized lines with the "更多" label, while a
        // 50-character one hides the button.
        if (holder.tv_content.getText().toString().trim().length() > 50) {
            holder.tv_more.setVisibility(View.VISIBLE);
            holder.tv_more.setText("更多");
            holder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_content.setLines(3);

        } else {
            holder.tv_more.setVisibility(View.GONE);
        }
        // Only the exact string "1" shows delete; any other value hides it, and the value must not
        // be null because equals is called on it.
        if (itemEntity.getIs_auth_del().equals("1")) {
            //有权限
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            //没有权限
            holder.tv_delete.setVisibility(View.GONE);
        }

        // Built on every bind and also handed to postNum, so saved pictures load with the same
        // caching and RGB_565 settings as the grid thumbnails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_img)
                .showImageOnLoading(R.drawable.default_img) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.default_img) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)  // 下载前的延迟时间
                .displayer(new SimpleBitmapDisplayer()) // 不设置成圆角图片
                .build(); // 构建完成


        // A null or empty image list hides the grid; otherwise a fresh NoScrollGridAdapter is made
        // on each bind with the current scrollState.
        final ArrayList<CentralDocumnentInfo.DataBean.ListBean.ImagesBean> imageUrls = itemEntity.getImages();
        if (imageUrls == null || imageUrls.size() == 0) {
            holder.gridview.setVisibility(View.GONE);
        } else {
            holder.gridview.setVisibility(View.VISIBLE);
            holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, imageUrls, scrollState));
        }

        final ViewHolder itemHolder = holder;
        // A tap on grid cell i opens the pager at index i with the entry's whole image list.
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                imageBrower(i, imageUrls);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCentralDoc(itemEntity);
            }
        });
        // The two true flags pause image loading while the grid is dragged and while it flings.
        holder.gridview.setOnScrollListener(new PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), true, true));
        holder.iv_save_pic_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the download to the server first. The images are saved once the
                // request answers or fails.
                postNum(imageUrls, options, itemEntity, itemHolder.tv_download_num);
            }
        });
        holder.iv_copy_document_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the same cid to the same endpoint as the save-pictures flow, so copying
                // also counts as a download on the server.
                RequestQueue queue = getRequestQueue();
                Map<String, String> map = GetMap.getMap(mContext);
                map.put("cid", itemEntity.getId());
                GsonRequest<CentralDocNumInfo> request = new GsonRequest<CentralDocNumInfo>(Request.Method.POST, WebSite.POST_CENTER_DOC_DOWNLOAD,
                        CentralDocNumInfo.class, new Response.Listener<CentralDocNumInfo>() {
                    @Override
                    public void onResponse(CentralDocNumInfo downloadInfo) {

                        // The code is compared as a string here, while the delete flow compares
                        // its BaseInfo code as a number.
                        if (downloadInfo.getResult().getCode().equals("10000")) {
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            cm.setText(itemEntity.getContent());
                            // Only this branch updates the entry and its label; the other branch
                            // and the error path copy without touching the counter.
                            itemEntity.setDownloadNum(downloadInfo.getData().getDownloadNum());
                            itemHolder.tv_download_num.setText("下载   " + itemEntity.getDownloadNum());
                        } else {
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                            cm.setText(itemEntity.getContent());

                        }


                    }
                }, new Response.ErrorListener() {
                    // On a network error the text is still copied locally.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                        cm.setText(itemEntity.getContent());
                    }
                }, map);
                // The first attempt waits 10 s; Volley grows the timeout by itself times the 1.0
                // multiplier for the one retry, so the second attempt waits 20 s.
                request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
                queue.add(request);


            }
        });
        holder.tv_day.setText(itemEntity.getDay());
        holder.tv_mouth.setText(itemEntity.getMonth() + "月");
        // The month gets a suffix appended, and the raw addtime is formatted by
        // ConvertTime.converttime4.
        holder.tv_time.setText(ConvertTime.converttime4(itemEntity.getAddtime()));
        return convertView;
    }

    /**
     * Nothing is sent until the user confirms in the DialogUtil dialog; cancel does nothing. The
     * list is not edited here: on code 10000 the activity reloads it, any other code shows the
     * server's message, and a network error only closes the progress dialog.
     */
    private void deleteCentralDoc(final CentralDocumnentInfo.DataBean.ListBean itemEntity) {

        new DialogUtil(mContext, "温馨提示", 2, "确定删除吗", "删除",
                new DialogUtil.OnCancleAndConfirmListener() {
                    @Override
                    public void confirm() {
                        pbDialog.show();
                        RequestQueue queue = getRequestQueue();
                        Map<String, String> map = GetMap.getMap(mContext);
                        map.put("id", itemEntity.getId());
                        GsonRequest<BaseInfo> request = new GsonRequest<BaseInfo>(Request.Method.POST, WebSite.DELETE_CENTER_DOC_URL,
                                BaseInfo.class, new Response.Listener<BaseInfo>() {
                            @Override
                            public void onResponse(BaseInfo baseInfo) {
                                pbDialog.dismiss();
                                // A numeric comparison, unlike the string "10000" checks in the
                                // download flows.
                                if (baseInfo.getResult().getCode() == 10000) {
                                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                                    mContext.onRefresh();          //重新获取数据
                                } else {
                                    Toast.makeText(mContext, baseInfo.getResult().getMsg(), Toast.LENGTH_LONG).show();

                                }


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                pbDialog.dismiss();
                            }
                        }, map);

                        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
                        queue.add(request);
                    }

                    @Override
                    public void cancle() {

                    }
                });


    }


    /**
     * Each image is saved when the server responds or the request fails. The counter takes the server's value only
     * on code "10000".
     */
    private void postNum(final ArrayList<CentralDocumnentInfo.DataBean.ListBean.ImagesBean> imageUrls, final DisplayImageOptions options, final CentralDocumnentInfo.DataBean.ListBean data, final TextView tv_download_num) {
        // Saving starts inside each callback, so the pictures are written only after the report
        // finishes or fails.
        RequestQueue queue = getRequestQueue();

        Map<String, String> map = GetMap.getMap(mContext);
        map.put("cid", data.getId());
        GsonRequest<CentralDocNumInfo> request = new GsonRequest<CentralDocNumInfo>(Request.Method.POST, WebSite.POST_CENTER_DOC_DOWNLOAD,
                CentralDocNumInfo.class, new Response.Listener<CentralDocNumInfo>() {
            @Override
            public void onResponse(CentralDocNumInfo downloadInfo) {
                if (downloadInfo.getResult().getCode().equals("10000")) {
                    Toast.makeText(mContext, "正在保存", Toast.LENGTH_LONG).show();
                    // A null list saves nothing; the null check sits in the loop condition, so the
                    // report is still sent for entries without images.
                    for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
                        saveImage(i, imageUrls.get(i).getImageUrl(), options);
                    }
                    data.setDownloadNum(downloadInfo.getData().getDownloadNum());
                    tv_download_num.setText("下载   " + data.getDownloadNum());

                } else {
                    Toast.makeText(mContext, "正在保存", Toast.LENGTH_LONG).show();
                    for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
                        saveImage(i, imageUrls.get(i).getImageUrl(), options);
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mContext, "正在保存", Toast.LENGTH_LONG).show();
                for (int i = 0; imageUrls != null && i < imageUrls.size(); i++) {
                    saveImage(i, imageUrls.get(i).getImageUrl(), options);
                }
            }
        }, map);
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        queue.add(request);

    }

    /**
     * Loading is asynchronous and goes through the loader's memory and disk caches per the
     * options; only onLoadingComplete is handled, so an image that fails to load is silently
     * skipped.
     */
    private void saveImage(int i, String imageUrl, DisplayImageOptions options) {
        final int index = i;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl,
                options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The file name is built from the current time in milliseconds and the image index.
                        File file = FileCache.getInstance().saveBitmapToFile("/image" + System.currentTimeMillis() + "_" + index + ".png", loadedImage);


                        // Asks the media scanner to index the new file so it appears in the device
                        // gallery.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    }

                });

    }

    /**
     * The whole list travels as an intent extra, so its elements must be serializable at runtime;
     * image_index selects the first page shown.
     */
    protected void imageBrower(int position, ArrayList<CentralDocumnentInfo.DataBean.ListBean.ImagesBean> imageUrls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Builds a dialog listing the stored WeChat accounts; tapping a row copies that account and
     * closes the dialog.
     */
    protected void ShowWeChatAccountDialog() {

        final Dialog wallet_dialog = new Dialog(mContext, R.style.MyDialgoStyle);
        Window window = wallet_dialog.getWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.center_doc_select_wx_accout_dailog, null);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();


        ListView listview_linear_wallet = (ListView) view.findViewById(R.id.listview_select_wx_account);
        LinearLayout dailog_linear_wx_account = (LinearLayout) view.findViewById(R.id.dailog_linear_wx_account);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dailog_linear_wx_account.getLayoutParams();
        final ArrayList<String> central_copy_wx = SPConfig.getInstance(mContext).getUserInfo().getGlobal().getCentral_copy_wx();
        // With 6 or more accounts, the container is fixed at six rows of R.dimen.y40 each and the
        // list scrolls. For example, 8 accounts show 6 rows with 2 reached by scrolling, while 3
        // accounts simply wrap.
        if (central_copy_wx != null && central_copy_wx.size() >= 6) {
            lp.height = ((int) mContext.getResources().getDimension(R.dimen.y40)) * 6;

        } else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }


        // The adapter is given the same global object the click handler reads central_copy_wx
        // from, so row index i is expected to match list index i.
        final CentralDocWeChatAccountAdapter centralDocWeChatAccountAdapter = new CentralDocWeChatAccountAdapter(mContext, SPConfig.getInstance(mContext).getUserInfo().getGlobal());
        listview_linear_wallet.setAdapter(centralDocWeChatAccountAdapter);

        listview_linear_wallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                cm.setText(central_copy_wx.get(i));
                wallet_dialog.dismiss();

            }
        });

        window.setContentView(view);
        // Both dimensions wrap the content, so the height set on the inner layout above decides
        // the dialog's size.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        wallet_dialog.show();
    }


    /**
     * Caches the row's child views in the row tag, so recycled rows skip repeated findViewById
     * calls.
     */
    public class ViewHolder {
        ImageView iv_avatar, iv_save_pic_icon, iv_copy_document_icon;
        TextView tv_day, tv_mouth, tv_more, tv_delete;
        TextView tv_time, tv_download_num, tv_content, tv_copy_wx_account;
        NoScrollGridView gridview;
    }


}
