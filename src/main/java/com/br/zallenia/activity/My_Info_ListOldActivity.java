/*
 * Shows a checklist of the cached user's profile sections (basic info, ID photos, merchant data,
 * risk agreement and an optional Alipay account) with a review status label for each, and sends
 * row taps to the matching edit or upload screen. All data comes from the cached user info in the
 * SPConfig singleton. onCreate wires the views and decides once whether the Alipay row is shown.
 * onResume, onRestart and a RELOGIN broadcast re-read the profile and call setStatus to refresh
 * the labels. onClick relies on the state and user_type fields that those refresh paths fill in,
 * and onResume runs before any tap can arrive.
 */
package com.br.zallenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.zallenia.R;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;

public class My_Info_ListOldActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_statue_one;
    private TextView text_statue_two;
    private TextView text_statue_three;
    private TextView text_statue_four;
    /**
     * Set by setStatus and read by onClick, which both branch on the values "0" to "3".
     */
    private String user_type;
    /**
     * Profile status, set in onResume and by the receiver before setStatus runs; "0" forces the
     * photo and merchant labels to 审核中 and blocks taps on those rows.
     */
    private String state;
    private RelativeLayout alipay_account;
    private RelativeLayout actvity_info_rela_alipay;
    private TextView text_statue_alipay;
    private SPConfig spConfig;

    /**
     * Keeps the labels in step with a fresh login while this screen is open; it refreshes label
     * text only and leaves the Alipay row's visibility as onCreate set it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (spConfig.getUserInfo() != null) {
                state = spConfig.getUserInfo().getProfile().getStatus();
                Log.e("setStatus", "setStatus");
                setStatus();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        // Must be assigned before the receiver is registered below, because onReceive reads
        // spConfig.
        spConfig = SPConfig.getInstance(this);
        TextView text_title = (TextView) findViewById(R.id.head_text_middle);
        text_title.setText("我的资料");
        findViewById(R.id.head_img_left).setVisibility(View.VISIBLE);
        findViewById(R.id.head_img_left).setOnClickListener(this);
        text_statue_one = (TextView) findViewById(R.id.activity_info_text_satue_one);
        text_statue_two = (TextView) findViewById(R.id.activity_info_text_satue_two);
        text_statue_three = (TextView) findViewById(R.id.activity_info_text_satue_three);
        text_statue_four = (TextView) findViewById(R.id.activity_info_text_satue_four);
        actvity_info_rela_alipay = (RelativeLayout) findViewById(R.id.actvity_info_rela_alipay);
        actvity_info_rela_alipay.setOnClickListener(this);
        text_statue_alipay = (TextView) findViewById(R.id.activity_info_text_satue_alipay);
        // The Alipay row's visibility is decided only here, so it stays as set for the life of the
        // activity; it is shown only when alipay_data exists and show_alipay_in equals "1", and
        // every other case hides it.
        if (spConfig.getUserInfo() != null) {
            if (spConfig.getUserInfo().getProfile().getAlipay_data() == null) {
                actvity_info_rela_alipay.setVisibility(View.GONE);
            } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getShow_alipay_in().equals("1")) {
                actvity_info_rela_alipay.setVisibility(View.VISIBLE);
                setAliStatus();
            } else {
                actvity_info_rela_alipay.setVisibility(View.GONE);
            }
        } else {
            actvity_info_rela_alipay.setVisibility(View.GONE);
        }
        findViewById(R.id.actvity_info_rela_bank).setOnClickListener(this);
        findViewById(R.id.actvity_info_rela_photo).setOnClickListener(this);
        findViewById(R.id.actvity_info_rela_merchant).setOnClickListener(this);
        findViewById(R.id.actvity_info_rela_promise).setOnClickListener(this);
        text_title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.head_img_left).setBackgroundDrawable(getResources().getDrawable(R.drawable.back_icon_new));
        RelativeLayout head_top_bg = (RelativeLayout) findViewById(R.id.head_top_bg);
        head_top_bg.setBackgroundColor(getResources().getColor(R.color.text));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.RELOGIN);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 支付宝资料状态
     */
    private void setAliStatus() {
        // Precondition: alipay_data is non-null, which onCreate checks before calling. Maps "3",
        // "1", "2" and "0" to their labels; any other status, such as "5", shows 未知.
        if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")) {
            text_statue_alipay.setText("不通过");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")) {
            text_statue_alipay.setText("已开通");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")) {
            text_statue_alipay.setText("未完善");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")) {
            text_statue_alipay.setText("待导入");
        } else {
            text_statue_alipay.setText("未知");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads state on every return to the foreground; without cached user info both state
        // and user_type stay unset, and onClick then handles only the back button.
        if (spConfig.getUserInfo() != null) {
            state = spConfig.getUserInfo().getProfile().getStatus();
            setStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; the pairing ensures it is not still
        // registered after the activity is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * 资料状态
     */
    private void setStatus() {
        // Requires non-null user info, profile and status_data, plus a non-null state, because the
        // code dereferences them all without checks. onResume and the receiver set state just
        // before calling; onRestart relies on the state left by the last onResume.
        user_type = spConfig.getUserInfo().getProfile().getUser_type();

        // The basic-info label maps info 1 to 已完善 and 2 to 审核中; any other value, for example 0,
        // shows 未完善.
        if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 1) {
            text_statue_one.setText("已完善");
        } else if (spConfig.getUserInfo().getProfile().getStatus_data().getInfo() == 2) {
            text_statue_one.setText("审核中");
        } else {
            text_statue_one.setText("未完善");
        }
        // img drives the photo (two) and merchant (three) labels, with a mapping that depends on
        // user_type.
        int img = spConfig.getUserInfo().getProfile().getStatus_data().getImg();
        Log.e("商户数据", user_type + "imag:" + img);

        if (user_type.equals("2")) {
            if (img == 0) {
                text_statue_three.setText("未完善");
            } else if (img == 2) {
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            } else {
                text_statue_three.setText("已完善");
            }
            text_statue_two.setText("未完善");
        } else if (user_type.equals("3")) {
            if (img == 0) {
                text_statue_two.setText("未完善");
            } else if (img == 2) {
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            } else {
                text_statue_two.setText("已完善");
            }
            text_statue_three.setText("已完善");
        } else if (user_type.equals("1")) {
            if (img == 0) {
                text_statue_two.setText("未完善");
                text_statue_three.setText("未完善");
            } else if (img == 2) {
                text_statue_two.setText("审核中");
                text_statue_three.setText("审核中");
            } else {
                text_statue_three.setText("已完善");
                text_statue_two.setText("已完善");
            }
        } else if (user_type.equals("0")) {
            if (img == 0) {
                text_statue_two.setText("未完善");
            } else if (img == 2) {
                text_statue_two.setText("审核中");
            } else {
                text_statue_two.setText("已完善");
            }
        }
        // Runs after the user_type branches and overrides them. With state "0", labels two and
        // three read 审核中 whatever img is.
        if (state.equals("0")) {
            text_statue_two.setText("审核中");
            text_statue_three.setText("审核中");
        }
        // The risk agreement label shows 已完善 only when risk_pact is exactly 1.
        if (spConfig.getUserInfo().getProfile().getStatus_data().getRisk_pact() == 1) {
            text_statue_four.setText("已完善");
        } else {
            text_statue_four.setText("未完善");
        }
        // The alipay label is set only when alipay_data is present; the mapping is the same as in
        // setAliStatus.
        if (spConfig.getUserInfo().getProfile().getAlipay_data() == null) {
            // The alipay row is hidden in this case, so its label is left as it is.
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("3")) {
            text_statue_alipay.setText("不通过");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("1")) {
            text_statue_alipay.setText("已开通");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("2")) {
            text_statue_alipay.setText("未完善");
        } else if (spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus().equals("0")) {
            text_statue_alipay.setText("待导入");
        } else {
            text_statue_alipay.setText("未知");
        }
    }

    @Override
    public void onClick(View v) {
        // Without cached user info only the back button does anything; the rows need user info.
        if (spConfig.getUserInfo() == null) {
            if (v.getId() == R.id.head_img_left) {
                finish();
            }
            return;
        }
        // This is read before the switch, so even the back button needs status_data to be present.
        int info = spConfig.getUserInfo().getProfile().getStatus_data().getInfo();

        switch (v.getId()) {
            case R.id.actvity_info_rela_bank://基本信息
                // info 1 or 2 opens MyInfoActivity. info 0 opens MyDataOldActivity with is_single
                // set. Any other value does nothing.
                if (info == 1) {
                    startIntent(this, MyInfoActivity.class);
                }
                if (info == 2) {

                    startIntent(this, MyInfoActivity.class);
                }
                if (info == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_single", true);
                    startIntentPost(this, MyDataOldActivity.class, bundle);

                }
                break;
            case R.id.actvity_info_rela_photo://证件人像認證

                // A pending state blocks this row before any user_type check, and the return skips
                // the break.
                if (state.equals("0")) {
                    ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    return;
                }
                spConfig.getUserInfo().getProfile().getStatus_data().getImg();
                Bundle bundle_photo = new Bundle();
                // Type "2" opens the upload screen with is_ok false and upload_user_type "3" for
                // every img value except 2, which only shows a toast.
                if (user_type.equals("2")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        bundle_photo.putBoolean("is_ok", false);
                        bundle_photo.putString("upload_user_type", "3");
                        bundle_photo.putBoolean("is_single", true);
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_photo.putBoolean("is_ok", false);
                        bundle_photo.putString("upload_user_type", "3");
                        bundle_photo.putBoolean("is_single", true);
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                    }
                } else if (user_type.equals("3")) {
                    // For types "3", "1" and "0", img 1 opens the screen with is_ok true only if
                    // is_show_imginfo is "1", and otherwise does nothing. img 2 shows a toast. Any
                    // other img value opens the screen with is_ok false.
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_photo.putBoolean("is_ok", true);
                            bundle_photo.putString("upload_user_type", "3");
                            bundle_photo.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                        }
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_photo.putBoolean("is_ok", false);
                        bundle_photo.putBoolean("is_single", true);
                        bundle_photo.putString("upload_user_type", "3");
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                    }
                } else if (user_type.equals("1")) {
                    // Types "1" and "0" pass upload_user_type "1", while types "2" and "3" pass
                    // "3".
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_photo.putBoolean("is_ok", true);
                            bundle_photo.putString("upload_user_type", "1");
                            bundle_photo.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                        }
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_photo.putBoolean("is_ok", false);
                        bundle_photo.putBoolean("is_single", true);
                        bundle_photo.putString("upload_user_type", "1");
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                    }
                } else if (user_type.equals("0")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_photo.putBoolean("is_ok", true);
                            bundle_photo.putString("upload_user_type", "1");
                            bundle_photo.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                        }
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_photo.putBoolean("is_ok", false);
                        bundle_photo.putBoolean("is_single", true);
                        bundle_photo.putString("upload_user_type", "1");
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_photo);
                    }
                } else {
                    ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                }
                break;
            case R.id.actvity_info_rela_merchant://商户
                // As with the photo row, state "0" ends the handler here with a toast.
                if (state.equals("0")) {
                    ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    return;
                }
                spConfig.getUserInfo().getProfile().getStatus_data().getImg();
                Bundle bundle_merchant = new Bundle();
                // Type "2" forwards its own user_type, so upload_user_type is "2". img 1 needs
                // is_show_imginfo "1" to open the screen. img 2 shows a toast. Any other value
                // opens the screen with is_ok false.
                if (user_type.equals("2")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_merchant.putBoolean("is_ok", true);
                            bundle_merchant.putString("upload_user_type", user_type);
                            bundle_merchant.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                        }
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_merchant.putBoolean("is_ok", false);
                        bundle_merchant.putString("upload_user_type", user_type);
                        bundle_merchant.putBoolean("is_single", true);
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                    }
                } else if (user_type.equals("3")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_merchant.putBoolean("is_ok", true);
                            bundle_merchant.putString("upload_user_type", "2");
                            bundle_merchant.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                        }
                    } else {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_merchant.putBoolean("is_ok", true);
                            bundle_merchant.putString("upload_user_type", "2");
                            bundle_merchant.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                        }
                    }
                } else if (user_type.equals("1")) {
                    if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 1) {
                        if (spConfig.getUserInfo().getProfile().getIs_show_imginfo().equals("1")) {
                            bundle_merchant.putBoolean("is_ok", true);
                            bundle_merchant.putString("upload_user_type", "1");
                            bundle_merchant.putBoolean("is_single", true);
                            startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                        }
                    } else if (spConfig.getUserInfo().getProfile().getStatus_data().getImg() == 2) {
                        ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                    } else {
                        bundle_merchant.putBoolean("is_ok", false);
                        bundle_merchant.putString("upload_user_type", "2");
                        bundle_merchant.putBoolean("is_single", true);
                        startIntentPost(this, IDCardAndBankTakePhotoActivity.class, bundle_merchant);
                    }
                } else {
                    ShowToast(this, "用户当前为待审核状态，请耐心等待审核结果");
                }
                break;

            case R.id.actvity_info_rela_alipay:
                //alipay 状态
                String alipatStatue = spConfig.getUserInfo().getProfile().getAlipay_data().getApp().getStatus();
                // Statuses "1" and "0" open AlipayData2Activity, "2" and "3" open
                // AlipayDataActivity, and any other status does nothing.
                if (alipatStatue.equals("1") || alipatStatue.equals("0")) {
                    startIntent(this, AlipayData2Activity.class);
                } else if (alipatStatue.equals("2") || alipatStatue.equals("3")) {
                    startIntent(this, AlipayDataActivity.class);
                }
                break;
            // Handled here and also in the early return above, so back works with or without user
            // info.
            case R.id.head_img_left://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, which calls setStatus again. This call refreshes only
        // when alipay_data exists and uses the state value left by the previous onResume.
        if (spConfig.getUserInfo() != null) {
            if (spConfig.getUserInfo().getProfile().getAlipay_data() != null) {
                setStatus();
            }
        }
    }
}
