/*
 * Connects the fate view to MyFateActivityModelImpl. setFate shows the progress dialog and starts
 * the request. The model's callback then either adds the received list to the view or only closes
 * the dialog, and the remaining methods forward dialog and finish calls straight to the view.
 */
package com.br.zallenia.presenter;

import android.content.Context;

import com.br.zallenia.contract.MyFateActivityContract;
import com.br.zallenia.entity.FateDetial_Info;
import com.br.zallenia.model.MyFateActivityModelImpl;

import java.util.ArrayList;

public class MyFateActivityPresenterImpl implements MyFateActivityContract.Presenter {
    private Context context;
    private MyFateActivityContract.View view;
    private MyFateActivityContract.Model model;

    public MyFateActivityPresenterImpl(MyFateActivityContract.View fateActivityView, Context context) {
        this.context = context;
        this.view = fateActivityView;
        this.model = new MyFateActivityModelImpl();
    }

    public void setFate(){
        view.showProgressDialog();
        model.setFate(this, context);
    }

    @Override
    public void initDialog() {
        view.initProgressDialog("加载中...");
    }

    @Override
    public void dissDialog() {
        view.dismissProgressDialog();
    }

    @Override
    public void finishActivty() {
        view.finishActivty();
    }

    @Override
    public void onSuccess(ArrayList<FateDetial_Info.DataBean> pt_info) {
        // The list is added to the view before the dialog is dismissed.
        view.addList(pt_info);
        view.dismissProgressDialog();
    }

    @Override
    public void onFailure(String message) {
        // Both server-code failures and network failures leave the view's list unchanged and only
        // close the dialog.
        view.dismissProgressDialog();
    }
}
