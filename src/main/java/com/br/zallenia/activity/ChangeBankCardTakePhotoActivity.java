/*
 * Runs a screen where the user photographs the front of a savings card and a hand-held half-body
 * shot, then uploads both and submits their URLs to change the settlement card. Tapping a photo
 * slot sets isfront2 or ishand and shows a guide dialog. That dialog's button opens the
 * GalleryFinal camera with CURRENT as the request code, and the result callback stores the file
 * path, draws a thumbnail and sets front2noNull or handnoNull. The next button checks both flags,
 * then uploadImage writes the image to a file on a worker thread and hands a RequestParam to
 * handler, which uploads it and records the returned URL in urls under "0" or "1". When the second
 * upload succeeds, postImgInfo posts both URLs with Volley; on result code 10000 it broadcasts
 * CloseActivityEvent and shows a confirmation dialog that finishes the screen.
 */
package com.br.zallenia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.R;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.BaseInfo;
import com.br.zallenia.entity.CloseActivityEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.RequestParam;
import com.br.zallenia.entity.ResultUrl;
import com.br.zallenia.entity.UploadFile;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.util.Connect;
import com.br.zallenia.util.DialogUtil;
import com.br.zallenia.util.FileCache;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;
import com.br.zallenia.util.PictureUtil;
import com.br.zallenia.util.TakePhotoUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeBankCardTakePhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView front_iv2, hand_hold_iv;
    private Context mContext;
    /**
     * Request codes handed to GalleryFinal.openCamera through CURRENT and matched in
     * mOnHanlderResultCallback; onClick assigns only FRONT2 and HAND to CURRENT.
     */
    private final int FRONT2 = 7;
    private final int FRONT = 1;
    private final int BACK = 3;
    private final int HAND = 5;
    /**
     * Holds the request code of the slot last tapped; it is read when the guide dialog's button
     * opens the camera, so it must be set before that tap.
     */
    private int CURRENT = 0;
    /**
     * Path of the most recent photo; saved in onSaveInstanceState and restored in onCreate so it
     * survives the activity being recreated.
     */
    private String path = "";
    private LoginData loginData;
    private boolean isOK;
    private SPConfig spConfig;
    private TextView tv_front_iv2_is_ok, tv_hand_iv_is_ok;
    private Button tvNext;
    private TextView tv_handle_credit_card;
    private ImageView no_credit_card_img_select;
    private Dialog previewDialog;
    private Dialog dialog;
    private String upLoadType;
    private ImageView head_img_left;
    /**
     * front2noNull and handnoNull become true only in the camera callback, and they are the gate
     * initInfo checks before any upload starts.
     */
    private boolean frontnoNull = false, front2noNull = false, backnoNull = false,handnoNull = false;
    private Dialog dialogPic;
    /**
     * Image URLs that preparePicMethod hands to PhotoViewActivity as imgurl.
     */
    private String front2Pic = "", handPic = "";
    private TextView hint_content_tv;
    private DialogUtil finishDialogUtil;
    /**
     * Defaults to "1" but is overwritten in onCreate from the stored profile before initView runs;
     * it picks the hand-held guide text, image and missing-photo toast, and is sent as user_type
     * in postImgInfo.
     */
    private String user_type = "1";
    private LinearLayout layout_sfz_card, layout_cxk_card;
    private LinearLayout layout_sfz_cxk_card;
    private ImageView iv_sfz_cxk_card, iv_cxz_cxk_card;
    private ImageView iv_sfz_xyk_card;
    private TextView tv_credit_card_zhengm;
    /**
     * Record which slot was tapped last; onClick keeps at most one of them true, and
     * booleanPicMethod and preparePicMethod branch on them.
     */
    private boolean isfront2;
    private boolean ishand;
    private boolean isfront, isback;
    private TextView tv_card_fanmian, textView_hand_credit_card;
    private TextView tv_back_is_ok;
    private TextView tv_front_is_ok;
    private TextView tv_id_card_fanm;
    private boolean isSingle;
    private LinearLayout layout_sfz_hand_card;
    private ImageView iv_sfz_hand_card;
    private LinearLayout ll_look_prepare;
    private TextView tv_cxk;
    private String frontPath2;

    /**
     * Restores path first, then reads user_type from SPConfig before initView, because initView
     * builds the guide dialog whose label and image depend on user_type and also reads spConfig
     * directly.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_change_bank_card_take_photo );
        if ( savedInstanceState != null ) {
            path = savedInstanceState.getString( "photopath" );
        }
        spConfig = SPConfig.getInstance( this );
        user_type = spConfig.getUserInfo().getProfile().getUser_type();

        getIntent().getExtras();
        mContext = this;
        initView();
    }

    /**
     * Builds the guide dialog once and binds the header and the two photo slots, routing every
     * click to onClick; the note under the slots comes from the global change_user_type check text
     * in the stored user info.
     */
    private void initView() {
        dialogPic();
        head_img_left = (ImageView) findViewById( R.id.head_img_left );
        head_img_left.setVisibility( View.VISIBLE );
        head_img_left.setOnClickListener( this );
        TextView head_text_title = (TextView) findViewById( R.id.head_text_title );
        head_text_title.setText( "更换结算卡" );
        findViewById( R.id.tv_id_simple ).setOnClickListener( this );
        TextView text_no_credit_card = (TextView) findViewById( R.id.text_no_credit_card );
        tv_hand_iv_is_ok = (TextView) findViewById( R.id.tv_hand_iv_is_ok );
        tv_front_iv2_is_ok = (TextView) findViewById( R.id.tv_front_iv2_is_ok );
        tv_handle_credit_card = (TextView) findViewById( R.id.handle_credit_card_textview );
        no_credit_card_img_select = (ImageView) findViewById( R.id.no_credit_card_img_select );

        hand_hold_iv = (ImageView) findViewById( R.id.hand_hold_iv );
        front_iv2 = (ImageView) findViewById( R.id.front_iv2 );
        tvNext = (Button) findViewById( R.id.tv_next );
        tvNext.setOnClickListener( this );
        text_no_credit_card.setText( spConfig.getUserInfo().getGlobal().getChange_user_type().getCheck() );

        hand_hold_iv.setOnClickListener( this );

        front_iv2.setOnClickListener( this );
        head_text_title.setTextColor( getResources().getColor( R.color.white ) );
        head_img_left.setBackgroundDrawable( getResources().getDrawable( R.drawable.back_icon_new ) );
        RelativeLayout head_top_bg = (RelativeLayout) findViewById( R.id.head_top_bg );
        head_top_bg.setBackgroundColor( getResources().getColor( R.color.text ) );
    }


    /**
     * Reloads loginData and resets both slot labels from the profile status each time the screen
     * returns. Status "3" shows the retake label only when the profile's user_type equals
     * upLoadType, otherwise the tap label; "0" and "2" always show the tap label. When isOK is
     * false and status is "1", the labels change only for user_type "3", and any other status
     * leaves them as they were.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginData = SPConfig.getInstance( this ).getUserInfo();
        String status = spConfig.getUserInfo().getProfile().getStatus();
        if ( isOK ) {
            if ( status.equals( "3" ) ) {
                if ( spConfig.getUserInfo().getProfile().getUser_type().equals( upLoadType ) ) {
                    tv_front_iv2_is_ok.setText( "未通过请重拍" );
                }
                else tv_front_iv2_is_ok.setText( "点击拍照" );

                if ( spConfig.getUserInfo().getProfile().getUser_type().equals( upLoadType ) ) {
                    tv_hand_iv_is_ok.setText( "未通过请重拍" );
                }
                else tv_hand_iv_is_ok.setText( "点击拍照" );

            }
            else if ( status.equals( "2" ) ) {
                tv_front_iv2_is_ok.setText( "点击拍照" );
                tv_hand_iv_is_ok.setText( "点击拍照" );

            }
            else if ( status.equals( "1" ) ) {
                tv_front_iv2_is_ok.setText( "点击拍照" );
                tv_hand_iv_is_ok.setText( "点击拍照" );
            }
            else if ( status.equals( "0" ) ) {
                tv_front_iv2_is_ok.setText( "点击拍照" );
                tv_hand_iv_is_ok.setText( "点击拍照" );
            }
        }
        else {
            if ( status.equals( "3" ) ) {
                if ( spConfig.getUserInfo().getProfile().getUser_type().equals( upLoadType ) ) {
                    tv_front_iv2_is_ok.setText( "未通过请重拍" );
                }
                else tv_front_iv2_is_ok.setText( "点击拍照" );

                if ( spConfig.getUserInfo().getProfile().getUser_type().equals( upLoadType ) ) {
                    tv_hand_iv_is_ok.setText( "未通过请重拍" );
                }
                else tv_hand_iv_is_ok.setText( "点击拍照" );
            }
            else if ( status.equals( "2" ) ) {
                tv_hand_iv_is_ok.setText( "点击拍照" );
                tv_front_iv2_is_ok.setText( "点击拍照" );

            }
            else if ( status.equals( "1" ) ) {
                if ( user_type.equals( "3" ) ) {
                    tv_front_iv2_is_ok.setText( "点击拍照" );
                }
                if ( user_type.equals( "3" ) ) {
                    tv_hand_iv_is_ok.setText( "点击拍照" );
                }
            }
            else if ( status.equals( "0" ) ) {
                tv_front_iv2_is_ok.setText( "点击拍照" );
                tv_hand_iv_is_ok.setText( "点击拍照" );

            }
        }
    }

    /**
     * Builds the reusable guide dialog shown before each photo. The hand-held panel gets a
     * credit-card caption and image for user_type "1" and "3", an ID-card pair for "2" and "4",
     * and keeps the layout defaults for any other value; the window is transparent, wrap-content
     * and centred.
     */
    private void dialogPic() {
        dialogPic = new Dialog( ChangeBankCardTakePhotoActivity.this, R.style.MyDialgoStyle );
        Window window = dialogPic.getWindow();
        View view = LayoutInflater.from( ChangeBankCardTakePhotoActivity.this ).inflate( R.layout.getimage_pic_change_bank, null );
        LinearLayout ll_i_know = (LinearLayout) view.findViewById( R.id.ll_i_know );


        layout_sfz_hand_card = (LinearLayout) view.findViewById( R.id.layout_sfz_hand_card );
        layout_cxk_card = (LinearLayout) view.findViewById( R.id.layout_cxk_card );
        textView_hand_credit_card = (TextView) view.findViewById( R.id.tv_hand_credit_card );
        iv_sfz_hand_card = (ImageView) view.findViewById( R.id.iv_sfz_hand_card );

        if ( user_type.equals( "1" ) ) {
            textView_hand_credit_card.setText( "手持信用卡半身照" );
            iv_sfz_hand_card.setImageResource( R.drawable.xyk_hand );
        }
        else
        if ( user_type.equals( "2" ) || user_type.equals( "4" ) ) {
            textView_hand_credit_card.setText( "手持身份证半身照" );
            iv_sfz_hand_card.setImageResource( R.drawable.sfz_hand );
        }
        else if ( user_type.equals( "3" ) ) {
            textView_hand_credit_card.setText( "手持信用卡半身照" );
            iv_sfz_hand_card.setImageResource( R.drawable.xyk_hand );
        }

        // Both flags are still false here, so this call leaves the panels as the layout sets them;
        // the real switch happens on each slot tap.
        booleanPicMethod();

        ll_i_know.setOnClickListener( this );
        window.setContentView( view );
        window.setBackgroundDrawable( getResources().getDrawable( R.color.transparent ) );
        window.setLayout( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        window.setGravity( Gravity.CENTER );
    }

    /**
     * Shows the savings-card panel when isfront2 is set, otherwise the hand-held panel when ishand
     * is set; with neither flag true it changes nothing.
     */
    private void booleanPicMethod() {

        if ( isfront2 ) {
            layout_cxk_card.setVisibility( View.VISIBLE );
            layout_sfz_hand_card.setVisibility( View.GONE );
        }
        else if ( ishand ) {
            layout_cxk_card.setVisibility( View.GONE );
            layout_sfz_hand_card.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Ignores its Intent, decodes the field path through PictureUtil.getSmallBitmap and sets the
     * result on the given view, leaving the view untouched when decoding returns null.
     */
    private void getBitmap( Intent data, ImageView iv ) {
        Bitmap bitmap = PictureUtil.getSmallBitmap( path );
        if ( bitmap != null ) {
            iv.setImageBitmap( bitmap );
        }
    }

    /**
     * Reads the field path, so the camera callback must assign the new photo's path before calling
     * this.
     */
    private void getBitmap( ImageView iv ) {
        Bitmap bitmap = PictureUtil.getSmallBitmap( path );
        if ( bitmap != null ) {
            iv.setImageBitmap( bitmap );
        }
    }

    /**
     * Starts a capture through TakePhotoUtil with CURRENT, keeps the returned path, then closes
     * the guide dialog.
     */
    private void tackpicture() {

        path = TakePhotoUtil.TakePhoto( this, CURRENT );
        dialogPic.dismiss();
    }

    /**
     * A slot tap sets the flags and then shows the guide dialog when that slot has no stored
     * server image (card_front2 or cardbank_hand empty), or the preview otherwise.
     */
    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.front_iv2:
                //拍储蓄卡正面
                isfront2 = true;
                ishand = false;
                booleanPicMethod();

                if ( card_front2.equals( "" ) ) dialogPic.show();
                else preparePicMethod();
                // Set after show() returns but before the dialog's button can be tapped, so the
                // camera still receives this slot's request code.
                CURRENT = FRONT2;
                break;
            case R.id.hand_hold_iv:
                isfront2 = false;
                ishand = true;
                booleanPicMethod();

                if ( cardbank_hand.equals( "" ) ) dialogPic.show();
                else preparePicMethod();
                CURRENT = HAND;
                break;
            case R.id.tv_id_simple:
                Bundle bundle = new Bundle();
                bundle.putInt( "id", R.drawable.ic_launcher );
                // Opens the sample screen, passing the launcher icon's resource id under "id".
                startIntentPost( this, Demo_activity.class, bundle );
                break;
            case R.id.tv_next:
                initInfo();
                break;
            case R.id.tv_look_prepare:
                //预览
                preparePicMethod();
                dialogPic.dismiss();
                break;
            case R.id.ll_i_know:
                //点击拍照
                GalleryFinal.openCamera( CURRENT, mOnHanlderResultCallback );
                dialogPic.dismiss();
                break;
            case R.id.head_img_left:
                finish();
                break;
        }
    }

    /**
     * 预览图片
     */
    private void preparePicMethod() {
        // isnet follows isOK and tells PhotoViewActivity whether imgurl is a network address.
        // ishand is checked before isfront2, so the hand-held URL wins if both were true; with
        // neither set, no imgurl extra is added.
        Intent intent = new Intent( this, PhotoViewActivity.class );
        if ( isOK ) {
            intent.putExtra( "isnet", true );
            if ( ishand ) intent.putExtra( "imgurl", handPic );
            else if ( isfront2 ) intent.putExtra( "imgurl", front2Pic );
        }
        else {
            intent.putExtra( "isnet", false );
            if ( ishand ) intent.putExtra( "imgurl", handPic );
            else if ( isfront2 ) intent.putExtra( "imgurl", front2Pic );
        }
        startActivity( intent );
    }

    /**
     * Sends the final form once both uploads have stored their URLs: bank_front is urls "0" from
     * the savings-card upload, cardbank_hand is urls "1" from the hand-held one, and type is fixed
     * at "7". The queue is created per call and stopped in either listener.
     */
    private void postImgInfo() {
        // 新建一个请求队列
        final RequestQueue mQueue = Volley.newRequestQueue( this );
        // 初始化请求参数
        Map < String, String > parameter = GetMap.getMap( this );
        parameter.put( "type", "7" );
        String value = urls.get( "0" );
        Log.e( "上传value" ,value);
        parameter.put( "bank_front", value );
        String value4 = urls.get( "1" );
        parameter.put( "cardbank_hand", value4 );
        parameter.put( "user_type", user_type );
        // Builds a loggable query from the map's toString: {a=1, b=2} drops its last brace to
        // {a=1, b=2, commas become & for {a=1& b=2, spaces go for {a=1&b=2, and the brace becomes
        // & for &a=1&b=2. Only the logged string changes; the request still sends the map.
        String url_bug = parameter.toString();
        url_bug = url_bug.substring( 0, url_bug.length() - 1 );
        // 提供进行调试用的URL
        url_bug = url_bug.replaceAll( ",", "&" ).replaceAll( " ", "" ).replace( "{", "&" ).trim();
        Log.e( "url_bug:", WebSite.IMPROVE_INFORMATION + url_bug );

        GsonRequest < BaseInfo > myReq = new GsonRequest < BaseInfo >( Request.Method.POST, WebSite.IMPROVE_INFORMATION, BaseInfo.class,
                new Response.Listener < BaseInfo >() {

                    @Override
                    public void onResponse( BaseInfo info ) {
                        finishDialogUtil.dismiss();
                        mQueue.stop();
                        // Only result code 10000 counts as success; any other code shows the
                        // server message and leaves the screen open, and pressing next again
                        // restarts from the first upload.
                        if ( info.getResult().getCode() == 10000 ) {
                            Toast.makeText( mContext, "照片信息提交成功", Toast.LENGTH_SHORT ).show();
                            // The close event is posted before the dialog appears, so subscribers
                            // react even if the user never confirms.
                            EventBus.getDefault().post( new CloseActivityEvent( true ) );
                            ShowDialog();
                        }
                        else {
                            Toast.makeText( mContext, info.getResult().getMsg(), Toast.LENGTH_SHORT ).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse( VolleyError arg0 ) {
                finishDialogUtil.dismiss();
                mQueue.stop();
                // A network error shows a toast and keeps the screen open.
                Toast.makeText( mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT ).show();
            }
        }, parameter );
        // Volley's DefaultRetryPolicy with a 10000 ms timeout, one retry and multiplier 1.0: the
        // retry waits 10000 + 10000 × 1.0 = 20000 ms, so up to two attempts run before
        // onErrorResponse.
        myReq.setRetryPolicy( new DefaultRetryPolicy( 10 * 1000, 1, 1.0f ) );
        // 将请求加入队列中
        mQueue.add( myReq );
    }

    /**
     * Builds the success notice through DialogUtil; confirm finishes this activity and cancel does
     * nothing. The text size is read from the x12 dimension in pixels, so it is not scaled again
     * as sp.
     */
    void ShowDialog() {
        DialogUtil dialogUtil = new DialogUtil( ChangeBankCardTakePhotoActivity.this, "提示", 1, new DialogUtil.OnCancleAndConfirmListener() {
            @Override
            public void confirm() {
                ChangeBankCardTakePhotoActivity.this.finish();
            }

            @Override
            public void cancle() {
            }
        } );
        TextView content = new TextView( this );
        content.setText( "您的资料已经上传，请耐心等待客服MM审核" );
        content.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( R.dimen.x12 ) );
        dialogUtil.setContent( content );
    }

    /**
     * 初步完成，上传图片给net
     */
    private void initInfo() {
        getResources().getDrawable( R.drawable.take_pic_icon ).getConstantState();
        // The savings card check comes first, so its toast wins when both photos are missing. The
        // hand-held toast text follows user_type: credit card for "1" and "3", ID card for "2" and
        // "4".
        if ( !front2noNull ) {
            Toast.makeText( mContext, "请先拍储蓄卡正面照片", Toast.LENGTH_SHORT ).show();
        }
        else if ( !handnoNull ) {
            if ( user_type.equals( "1" ) ) {
                Toast.makeText( mContext, "请先拍手持信用卡照片", Toast.LENGTH_SHORT ).show();
            }
            else if ( user_type.equals( "3" ) ) {
                Toast.makeText( mContext, "请先拍手持信用卡照片", Toast.LENGTH_SHORT ).show();
            }
            else if ( user_type.equals( "2" ) || user_type.equals( "4" ) ) {
                Toast.makeText( mContext, "请先拍手持身份证照片", Toast.LENGTH_SHORT ).show();
            }
        }
        else {
            // Must run before the first upload, because the handler callback updates
            // hint_content_tv and every failure or response path dismisses finishDialogUtil.
            finishDialog();
            // Only the savings-card upload starts here; the hand-held upload is chained from the
            // handler after this one succeeds.
            uploadImage( front_iv2, 0, frontPath2 );
        }


    }

    /**
     * Stores path under the same "photopath" key that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        outState.putString( "photopath", path );
        super.onSaveInstanceState( outState );
    }

    /**
     * Creates a fresh progress dialog on each attempt, starting at 1/2; hint_content_tv is kept so
     * the handler can move it to 2/2.
     */
    private void finishDialog() {
        View view = LayoutInflater.from( this ).inflate( R.layout.dialog_progress, null );
        hint_content_tv = (TextView) view.findViewById( R.id.hint_content_tv );
        hint_content_tv.setText( "正在上传图片  1/2" );
        finishDialogUtil = new DialogUtil( mContext, view );
    }

    /**
     * Does the bitmap-to-file work off the main thread, then passes the request to handler with
     * msg.what carrying the position. The path parameter shadows the field: position 0 receives
     * frontPath2 and position 1 receives handPath.
     */
    private void uploadImage( final ImageView iv_id_card, final int position, final String path ) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                File file = null;
                UploadFile params = new UploadFile();
                params.setType( "image" );
                switch ( position ) {
                    case 0:
                        // With no stored server image the picture is reloaded from the photo file;
                        // otherwise the bitmap already shown on the ImageView is saved, which
                        // needs its drawable to be a BitmapDrawable.
                        if (card_front2.isEmpty())
                        file = FileCache.getInstance().saveBitmapToFile( "/image" + position + ".png", FileCache.getInstance().getImageFromLocal( path ) );
                        else {
                            Bitmap bitmap = ((BitmapDrawable)front_iv2.getDrawable()).getBitmap();
                            // Each position passes its own file name, /image0.png or /image1.png,
                            // so the two uploads use separate names.
                            file = FileCache.getInstance().saveBitmapToFile( "/image" + position + ".png", bitmap );
                        }
                        params.setFile( file );
                        break;
                    case 1:
                        if(cardbank_hand.isEmpty()){
                        file = FileCache.getInstance().saveBitmapToFile( "/image" + position + ".png", FileCache.getInstance().getImageFromLocal( path ) );
                        Log.e("FileCache", file + "");}
                        else {
                            Bitmap bitmap = ((BitmapDrawable)hand_hold_iv.getDrawable()).getBitmap();
                            file = FileCache.getInstance().saveBitmapToFile( "/image" + position + ".png", bitmap );
                        }
                        params.setFile( file );
                        break;
                }
                RequestParam param = new RequestParam( WebSite.UploadFileUrl, params, mContext, 23, AppConfig.PFID );
                Message msg = new Message();
                msg.obj = param;
                msg.what = position;
                // sendMessage hands the message to the thread that created handler; handler is a
                // field initialised with the activity on the main thread, so the callback can
                // update views.
                handler.sendMessage( msg );
            }
        };
        thread.start();
    }

    /**
     * Hold a slot's existing server image; when empty, a tap opens the guide dialog and uploads
     * read the photo file, otherwise the preview opens and uploads reuse the ImageView's bitmap.
     */
    private String cardbank_hand = "";
    private String card_front2 = "";
    /**
     * Upload results keyed by position as a string, "0" for the savings card and "1" for the
     * hand-held photo; a new attempt overwrites entries rather than clearing them.
     */
    private HashMap < String, String > urls = new HashMap < String, String >();
    /**
     * Runs for each message from uploadImage, sending the file with Connect and chaining the next
     * step from onSuccess.
     */
    private Handler.Callback callback = new Handler.Callback() {
        /**
         * 收到消息后将图片上传到服务器
         */
        @Override
        public boolean handleMessage( Message msg ) {
            RequestParam param = (RequestParam) msg.obj;
            final int position = msg.what;
            Connect.getInstance().httpUtil( param, new Connect.OnResponseListener() {

                @Override
                public void onSuccess( Object object ) {
                    /**
                     * 分别将得到的url存入到urls中
                     */
                    ResultUrl resultUrl = (ResultUrl) object;
                    // position + "" turns 0 or 1 into the "0" or "1" key that postImgInfo reads.
                    urls.put( position + "", resultUrl.getUrl() );

                    /**
                     * 根据不同的位置，上传下一张图片或提交信息
                     */
                    switch ( position ) {
                        case 0:
                            hint_content_tv.setText( "正在上传照片  2/2" );
                            // Chaining here keeps the uploads in order: the hand-held photo is
                            // sent only after the savings-card URL is stored.
                            uploadImage( hand_hold_iv, 1, handPath );
                            break;
                        case 1:
                            postImgInfo();
                            break;

                    }
                }

                @Override
                public void onFailure( String error ) {
                    // A failed upload stops the chain; urls may still hold the first URL, and
                    // pressing next again restarts at position 0.
                    Toast.makeText( mContext, error, Toast.LENGTH_SHORT ).show();
                    finishDialogUtil.dismiss();
                }

            } );
            // Returning false lets the Handler fall through to its own handleMessage, which this
            // plain Handler does not override.
            return false;
        }
    };
    /**
     * Path of the hand-held photo, set by the camera callback and passed to the second upload.
     */
    private String handPath;
    private Handler handler = new Handler( callback );
    /**
     * Camera result handler shared by both slots; the request code is the CURRENT value given to
     * openCamera.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess( int reqeustCode, List < PhotoInfo > resultList ) {
            if ( resultList != null ) {
                // Only the first entry of the result list is read.
                path = resultList.get( 0 ).getPhotoPath();
                switch ( reqeustCode ) {
                    case FRONT2:
                        //拍储蓄卡正面
                        getBitmap( front_iv2 );
                        // Copied out of the shared path field so a later photo for the other slot
                        // cannot replace it before upload.
                        frontPath2 = path;
                        front2noNull = true;
                        break;
                    case HAND:
                        getBitmap( hand_hold_iv );
                        handPath = path;
                        handnoNull = true;
                        break;
                    // Other request codes leave every slot, path and flag unchanged.
                    default:
                        break;
                }
            }

        }

        @Override
        public void onHanlderFailure( int requestCode, String errorMsg ) {
            // A camera failure only shows the library's message; flags and paths keep their
            // earlier values.
            Toast.makeText( ChangeBankCardTakePhotoActivity.this, errorMsg, Toast.LENGTH_SHORT ).show();
        }
    };

}
