/*
 * Builds the merchant card from the stored user profile and the level name held in
 * QRcodeCardActivity.nameLv. It then posts the shared base map to Get_User_Scan_Code and draws the
 * returned short_url as a QR bitmap. The request queue is created lazily and stopped when the view
 * is destroyed.
 */
package com.br.zallenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.activity.QRcodeCardActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.GetUserSconCode;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.BaseTools;
import com.br.zallenia.util.CreateQRImage;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

/**
 * The merchant card: the merchant's name (the user's name until a merchant profile exists), the
 * user's level and a QR code of the user's collection link (Get_User_Scan_Code short_url).
 */
public class MerChantCardFragment extends Fragment {

	/**
	 * Stays empty until a successful answer arrives.
	 */
	private ImageView iv_card_qr;

	/**
	 * Created on first request and set back to null in onDestroyView, so a new view makes a fresh
	 * queue.
	 */
	private RequestQueue requestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_merchant_card, container, false);
		// Read from locally stored user info; no request is needed for the text fields.
		User_profile profile = SPConfig.getInstance(getActivity()).getUserInfo().getProfile();
		String name = profile.getName();
		// The merchant name replaces the user's name only when both the merchant and its profile
		// exist.
		if (profile.getMerchant() != null && profile.getMerchant().getMer_profile() != null) {
			name = profile.getMerchant().getMer_profile().getMer_name();
		}
		((TextView) view.findViewById(R.id.tv_card_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_card_level)).setText(QRcodeCardActivity.nameLv);
		iv_card_qr = (ImageView) view.findViewById(R.id.iv_card_qr);
		getQrcodeUrl();
		return view;
	}

	private void getQrcodeUrl() {
		GsonRequest<GetUserSconCode> request = new GsonRequest<GetUserSconCode>(Request.Method.POST,
				WebSite.Get_User_Scan_Code, GetUserSconCode.class, new Response.Listener<GetUserSconCode>() {
					@Override
					public void onResponse(GetUserSconCode response) {
						// The fragment may be detached by the time the answer comes; then nothing
						// is drawn.
						if (getActivity() == null) {
							return;
						}
						if (response.getResult().getCode() == 10000) {
							// The QR side is half the window width; a 1080 px window gives a 540
							// px code.
							int width = BaseTools.getWindowsWidth(getActivity()) / 2;
							iv_card_qr.setImageBitmap(new CreateQRImage().createQRImage(
									response.getData().getShort_url(), width));
						} else {
							// A failure code shows the server's message, and the QR stays empty.
							Toast.makeText(getActivity(), response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped silently, leaving no QR.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, GetMap.getMap(getActivity()));
		// The request is built first; the queue is created only when it is first needed.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getActivity());
		}
		requestQueue.add(request);
	}

	@Override
	public void onDestroyView() {
		// Stops pending requests so no bitmap is set after the view is gone.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroyView();
	}
}
