/*
 * Fills the card from the locally stored user profile and QRcodeCardActivity.nameLv, without any
 * network request. It then shows either the uploaded WeChat QR image or a notice that none exists.
 */
package com.br.zallenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.activity.QRcodeCardActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.User_profile;
import com.br.zallenia.util.Img_headUtil;

/**
 * The 微商 card: the user's nickname, phone, level and WeChat account with the WeChat QR code the
 * user uploaded; without one it says so.
 */
public class WeiShangCardFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weishang_card, container, false);
		User_profile profile = SPConfig.getInstance(getActivity()).getUserInfo().getProfile();
		// A null or empty nickname falls back to the user's name.
		String name = TextUtils.isEmpty(profile.getNickname()) ? profile.getName() : profile.getNickname();
		((TextView) view.findViewById(R.id.tv_ws_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_ws_mobile)).setText(profile.getMobile());
		((TextView) view.findViewById(R.id.tv_ws_level)).setText(QRcodeCardActivity.nameLv);
		((TextView) view.findViewById(R.id.tv_ws_wx)).setText("微信号：" + profile.getWx_account());
		// Only one of these two views is shown, depending on whether a QR address is stored.
		ImageView qr = (ImageView) view.findViewById(R.id.iv_ws_qr);
		TextView noQr = (TextView) view.findViewById(R.id.tv_ws_no_qr);
		// No QR address stored: the image is hidden and the notice text is set.
		if (TextUtils.isEmpty(profile.getWx_qrcode())) {
			qr.setVisibility(View.GONE);
			noQr.setVisibility(View.VISIBLE);
			noQr.setText("暂未上传微信二维码");
		} else {
			noQr.setVisibility(View.GONE);
			// The image is loaded from the stored address into the view.
			Img_headUtil.load_img_head(getActivity(), profile.getWx_qrcode(), qr);
		}
		return view;
	}
}
