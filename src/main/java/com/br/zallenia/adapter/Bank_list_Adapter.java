/*
 * Shows the user's bound bank cards as rows with an icon, a colored card background, the type and
 * a masked card number. A delete icon on each row opens a confirm dialog. Confirming shows the
 * progress dialog and posts a delete request through a Volley queue shared across instances. On
 * success getUserBank refetches the card list, stores it in SPConfig together with the updated
 * card count, swaps the adapter's list for the stored one and redraws. The progress dialog is
 * dismissed at the end of that chain or on any error.
 */
package com.br.zallenia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RcodeInfo;
import com.br.zallenia.entity.UserBankinfo_Info;
import com.br.zallenia.entity.UserbankInfo;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Map;

/**
 * 银行卡列表的适配器
 *
 */

public class Bank_list_Adapter extends BaseAdapter {

	private Context context;
	private ArrayList<UserbankInfo> list;
	private ProgressDialog pbDialog;
	/**
	 * One queue is shared by all instances and created lazily under the class lock, built on the
	 * application context so it is not tied to any single Activity.
	 */
	private static RequestQueue sQueue;
	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue==null) {
			sQueue=Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}
	public Bank_list_Adapter(Context context,ArrayList<UserbankInfo> list) {
		this.context=context;
		this.list=list;
		// Created once per adapter and shown from the delete confirm; the request callbacks below
		// dismiss it.
		pbDialog=new ProgressDialog(context);
		pbDialog.setMessage("请稍候...");
	}
	@Override
	public int getCount() {
		
		// A null list yields zero rows.
		return list!=null?list.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.bank_listview_item, null);
			holder.text_name=(TextView) convertView.findViewById(R.id.bank_text_name);
			holder.bank_text_type=(TextView) convertView.findViewById(R.id.bank_text_type);
			holder.text_bank_code=(TextView) convertView.findViewById(R.id.bank_text_code);
			holder.bank_text_state=(TextView) convertView.findViewById(R.id.bank_text_state);
			holder.img_del=(ImageView) convertView.findViewById(R.id.bank_img_del);
			holder.iv_bank_type_icon=(ImageView) convertView.findViewById(R.id.iv_bank_type_icon);
			holder.bank_card_layout=(LinearLayout) convertView.findViewById(R.id.bank_card_layout);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		// Icons fall back to the launcher drawable while loading or on failure; RGB_565 uses two
		// bytes per pixel instead of four, and memory and disk caching avoid refetching on scroll.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(list.get(position).getIcon(), holder.iv_bank_type_icon, options);
		
		try {
			// The row background must be a GradientDrawable and the color a string
			// Color.parseColor accepts; any exception is swallowed, leaving the background color
			// as it already was.
			GradientDrawable linearLayout=  (GradientDrawable) holder.bank_card_layout.getBackground();	
			linearLayout.setColor(Color.parseColor(list.get(position).getColor()));
		} catch (Exception e) {
		}
		
		holder.text_name.setText(list.get(position).getCredit_type());
		
		holder.bank_text_type.setText(list.get(position).getCardType());
		holder.text_bank_code.setText(SubBank(list.get(position).getCredit_no()));
		// The listener is set again on every bind, so a recycled row's delete icon acts on the
		// card at the current position, captured through the final parameter.
		holder.img_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示对话框
				DialogUtil dialogUtil=new DialogUtil(context, "警告", 2, new DialogUtil.OnCancleAndConfirmListener() {
					
					@Override
					public void confirm() {
						// The dialog stays up through the delete and the list refetch that follows
						// it; it is dismissed only in their callbacks.
						pbDialog.show();
						DelBank(list.get(position).getId());
					}
					@Override
					public void cancle() {
						
					}
				});
				// The message text size is read from a dimension resource in pixels, since unit 0
				// is TypedValue.COMPLEX_UNIT_PX.
				TextView content=new TextView(context);
				content.setTextSize(0, context.getResources().getDimension(R.dimen.x12));
				content.setText("你确认要删除？");
				dialogUtil.setContent(content);
			}
		});
	
		
		return convertView;
	}

	
	class Holder{
		TextView text_name;
		TextView bank_text_type;
		TextView text_bank_code;
		TextView bank_text_state;
		ImageView img_del;
		ImageView iv_bank_type_icon;
		LinearLayout bank_card_layout;
	}
	//截取银行号
	public String SubBank(String num){

		// Keeps the first and last four characters: "6222021234567890" (length 16) gives "6222"
		// and substring(12, 16) = "7890", shown as "6222 **** ***** 7890".
		int leg = num.length();
        String num1 = "";
        String num2 = "";
        // With four or fewer characters both parts stay empty, so only the mask " **** ***** " is
        // returned.
        if(leg>4){
        	num1=num.substring(0, 4);
        	num2=num.substring(leg-4,leg);
        	
        }
		return num1+" **** ***** "+num2;		
}
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		
	}
	
	/**
	 * 删除银行卡
	 */
	private void DelBank(String id){
		
		//创建请求队列对象
		RequestQueue queue=getQueue(context);
		//获取 本地保存 的  Basic 网络访问必须字段
		Map<String, String> map=GetMap.getMap(context);
		//加入特殊字段值 
		map.put("id",id);
		//删除银行卡的请求
	
		GsonRequest<RcodeInfo> request=new GsonRequest<RcodeInfo>(
				Request.Method.POST, WebSite.Del_Bank_url,
				RcodeInfo.class, new Response.Listener<RcodeInfo>() {
					@Override
					public void onResponse(RcodeInfo response) {
						
						// Result code 10000 counts as success; the dialog is left open here
						// because getUserBank dismisses it when the refetch finishes.
						if(response.getResult().getCode()==10000){
							Toast.makeText(context,"删除成功", Toast.LENGTH_SHORT).show();
							//删除成功更新银行列表
							getUserBank();
						} else {
							// On any other code the server's message is shown and the dialog
							// closed, leaving the list unchanged.
							Toast.makeText(context,response.getResult().getMsg(), Toast.LENGTH_SHORT).show();							
							pbDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						// Network or parse failures show the Volley error text and close the
						// dialog.
						Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
						pbDialog.dismiss();
					}
				}, map);
		
		//把Request请求对象 加入 到请求队列
		queue.add(request);
	}
	
	
	/**
	 * 获取绑定银行卡列表
	 * */
	public void getUserBank() {

		// 创建请求队列对象
		RequestQueue queue = getQueue(context); 
		// 获取实例化的 SPConfig 对象
		final SPConfig spConfig = SPConfig.getInstance(context);
		// 获取 本地保存 的 Basic 网络访问必须字段
		Map<String, String> map = GetMap.getMap(context);
		// 请求获取银行列表
		GsonRequest<UserBankinfo_Info> request = new GsonRequest<UserBankinfo_Info>(
				Request.Method.POST, WebSite.Get_Bank_url,
				UserBankinfo_Info.class,
				new Response.Listener<UserBankinfo_Info>() {
					@Override
					public void onResponse(UserBankinfo_Info response) {

						// Only code 10000 updates storage and the list; other codes just close the
						// dialog without a message.
						if (response.getResult().getCode() == 10000) {
							// 保存银行卡列表
							spConfig.saveUserBank(response
									.getData());
							// 获取银行卡列表数据
							list = spConfig
									.getUserBank().getList();
							
							// The list field now points at the list read back from SPConfig, not
							// the one passed to the constructor.
							LoginData userInfo=spConfig.getUserInfo();
							//修改银行卡个数	
							if (list==null||list.size()==0) {
								userInfo.getProfile().setBank_num(0+"");
							} else {
								userInfo.getProfile().setBank_num(list.size()+"");
							}
							spConfig.saveUserInfo(userInfo);

							// Redraws the rows from the new list; the dialog is closed next
							// whatever the result code was.
							notifyDataSetChanged();
						}
						pbDialog.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(context, error.toString(),
								Toast.LENGTH_SHORT).show();
						pbDialog.dismiss();

					}

				}, map);
		queue.add(request);
	}

}
