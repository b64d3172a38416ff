/*
 * Loads the list of level-upgrade options and gives the presenter only the entries marked for
 * display. initData posts the common GetMap fields to the upgrade endpoint through a lazily
 * created static Volley queue. A success code fills the static fee_list with the raw list, copies
 * each entry whose is_show is 1 into the static fee_really_list, and passes that list to
 * onSuccess. A message containing the login-invalid phrase goes to onFailure, which the presenter
 * turns into a login dialog. Other server failures and network errors close the progress dialog
 * and show a Toast.
 */
package com.br.zallenia.model;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.contract.TestUpdateActivityContract;
import com.br.zallenia.entity.Level_feeInfo_data;
import com.br.zallenia.entity.Level_free_pro;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class TestUpdateActivityModelImpl implements TestUpdateActivityContract.TestUpdateActivityModel {
    /**
     * Raw list from the last successful response, hidden entries included.
     */
    public static ArrayList<Level_feeInfo_data> fee_list = new ArrayList<>();
    /**
     * Holds the entries whose is_show equals 1. Matching items are appended to this static list,
     * and this same object is handed to the presenter.
     */
    public static ArrayList<Level_feeInfo_data> fee_really_list = new ArrayList<>();

    private static RequestQueue sRequestQueue;

    @Override
    public void initData(final TestUpdateActivityContract.TestUpdateActivityPresenter testUpdateActivityPresenter, Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Map<String, String> map = GetMap.getMap(context);
        GsonRequest<Level_free_pro> gsonRequest = new GsonRequest<Level_free_pro>(Request.Method.POST, WebSite.Get_upadate_level_up_Url, Level_free_pro.class,
                new Response.Listener<Level_free_pro>() {
                    @Override
                    public void onResponse(Level_free_pro info) {
                        if (info.getResult().getCode() == 10000){
                            // When a success response has no list, neither presenter callback runs
                            // and the progress dialog stays open.
                            if (info.getData().getList() != null){
                                fee_list = info.getData().getList();
                                int leg = fee_list.size();
                                // Filtering example: is_show values 1, 0, 1 add the first and
                                // third entries, in their original order.
                                for (int i = 0; i < leg; i++){
                                    if (fee_list.get(i).getIs_show() == 1){
                                        fee_really_list.add(fee_list.get(i));
                                    }
                                }
                                testUpdateActivityPresenter.onSuccess(fee_really_list);
                            }

                        }else if (info.getResult().getMsg().contains("登录失效")){
                            // This check runs only for non-success codes and matches a substring
                            // of the server message.
                            testUpdateActivityPresenter.onFailure("登录失效，请重新登录");
                        }else {
                            testUpdateActivityPresenter.dissDialog();
                            // Other server failures never reach onFailure. The dialog is closed
                            // here and the server's own message is shown directly.
                            Toast.makeText(context, info.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors also bypass onFailure and show a fixed message asking the
                        // user to check the network.
                        testUpdateActivityPresenter.dissDialog();
                        Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }, map);

        sRequestQueue.add(gsonRequest);
    }
}
