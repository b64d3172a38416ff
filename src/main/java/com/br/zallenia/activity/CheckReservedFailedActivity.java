/*
 * Shows the page after card verification fails, with a header back arrow that closes it. The
 * message asks the user to fill the form in again or contact support, followed on a new line by
 * the service phone number from ChangeStyleUtil's platform data. ChangeStyleUtil also styles the
 * header background.
 */
package com.br.zallenia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.util.ChangeStyleUtil;

/**
 * 验证失败
 */
public class CheckReservedFailedActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_title;
    private ImageView img_left;
    private TextView tv_contact_service;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checek_reserved_failed);
        initView();
    }
    private void initView() {
        text_title=(TextView) findViewById(R.id.head_text_middle);
        text_title.setText("验证失败");
        img_left=(ImageView) findViewById(R.id.head_img_left);
        img_left.setOnClickListener(this);
        img_left.setVisibility(View.VISIBLE);
        tv_contact_service=(TextView) findViewById(R.id.tv_contact_service);
        tv_contact_service.setText("请重新填写或联系客服更换到账卡号"+"\n"+ChangeStyleUtil.getPlatformData().getServietel());
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        ChangeStyleUtil.selectStyleMethod(this, 0, new RelativeLayout[]{head_top_bg});

    }
    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.head_img_left:
                finish();
                break;
        }

    }
}
