/*
 * Fetches the current user's level-up information by posting the stored level id, then passes
 * either the pt_info list or a failure message to a presenter implementing
 * MyFateActivityContractOld. Like MyFateActivityModelImpl, it keeps one static Volley queue built
 * from the application context. It targets GetUpInfo_URL instead and sends no myrate field.
 */
package com.br.zallenia.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.contract.MyFateActivityContractOld;
import com.br.zallenia.entity.Up_Level;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.Map;

public class MyFateActivityModelImplOld implements MyFateActivityContractOld.Model {

    /**
     * Static, so all instances share one queue, created lazily on the first setFate call.
     */
    private static RequestQueue requestQueue;

    public MyFateActivityModelImplOld(){
    }

    @Override
    public void setFate(final MyFateActivityContractOld.Presenter presenter, Context context){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Map<String, String> map = GetMap.getMap(context);
        map.put("lfid", SPConfig.getInstance(context).getUserInfo().getProfile().getLevel().getId()); //POST参数
        GsonRequest<Up_Level> gsonRequest = new GsonRequest<Up_Level>(Request.Method.POST, WebSite.GetUpInfo_URL,
                Up_Level.class,
                new Response.Listener<Up_Level>() {
                    @Override
                    public void onResponse(Up_Level info) {
                        // Here the result code is numeric, unlike the string code in
                        // MyFateActivityModelImpl. Other codes are reported as a failure.
                        if (info.getResult().getCode() == 10000){
                            // The success payload is reached through data, then list, then
                            // pt_info, and only that innermost list is passed on.
                            presenter.onSuccess(info.getData().getList().getPt_info());
                        } else {
                            // For a non-success code the presenter receives the server's message
                            // text, not the code itself.
                            presenter.onFailure(info.getResult().getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures use the same onFailure callback, carrying the
                        // VolleyError text instead of a server message.
                        presenter.onFailure(error.toString());
                    }
                }, map);

        requestQueue.add(gsonRequest);
    }

}
