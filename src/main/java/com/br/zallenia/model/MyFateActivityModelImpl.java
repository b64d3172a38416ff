/*
 * Posts the current user's level id to the level-fee endpoint and passes the parsed list back to a
 * presenter. setFate builds the form map from GetMap, adds lfid and myrate, and queues a
 * GsonRequest on a Volley queue held in a static field. The response listener then calls the
 * presenter's onSuccess or onFailure, and on success also stores the list in the static fee_list.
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
import com.br.zallenia.contract.MyFateActivityContract;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.util.GetMap;
import com.br.zallenia.util.GsonRequest;

import java.util.ArrayList;
import java.util.Map;

public class MyFateActivityModelImpl implements MyFateActivityContract.Model {
    /**
     * Holds the last list received with a success code. It is replaced, not appended to, on each
     * success, and because it is static every instance shares it.
     */
    public static ArrayList<FateDetial_Info.DataBean> fee_list = new ArrayList<>();

    private static RequestQueue sRequestQueue;

    public MyFateActivityModelImpl() {
    }

    @Override
    public void setFate(final MyFateActivityContract.Presenter presenter, Context context) {
        // One request queue is created on first use and shared by later calls.
        if (sRequestQueue == null) {
            // The application context is used so the static queue holds no reference to the
            // activity that first called setFate.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        Map<String, String> map = GetMap.getMap(context);
        // lfid comes from the level stored in SPConfig's user info. A null anywhere in this chain
        // throws before any request is queued.
        map.put("lfid", SPConfig.getInstance(context).getUserInfo().getProfile().getLevel().getId()); //POST参数
        map.put("myrate", "1");
        GsonRequest<FateDetial_Info> gsonRequest = new GsonRequest<FateDetial_Info>(Request.Method.POST, WebSite.LEVEL_FREE_NEW,
                FateDetial_Info.class,
                new Response.Listener<FateDetial_Info>() {
                    @Override
                    public void onResponse(FateDetial_Info info) {
                        // The code is compared as a string here. Any result other than "10000"
                        // is reported to the presenter as a failure.
                        if (info.getResult().getCode().equals("10000")) {
                            // The static list is replaced before the presenter is called, so other
                            // readers of fee_list see the same data the presenter receives.
                            fee_list = info.getData();
                            presenter.onSuccess(fee_list);
                        } else {
                            presenter.onFailure(info.getResult().getCode());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors reach the presenter as the VolleyError's text, through the
                        // same onFailure used for non-success codes.
                        presenter.onFailure(error.toString());
                    }
                }, map);

        sRequestQueue.add(gsonRequest);
    }
}
