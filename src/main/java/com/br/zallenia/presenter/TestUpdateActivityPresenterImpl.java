/*
 * Connects the upgrade view to TestUpdateActivityModelImpl. initDate shows the progress dialog and
 * asks the model to load. The model calls back onSuccess with the visible entries or onFailure in
 * the login-invalid case, and handles its other errors itself through dissDialog. The navigation
 * methods forward directly to the view.
 */
package com.br.zallenia.presenter;

import android.content.Context;

import com.br.zallenia.contract.TestUpdateActivityContract;
import com.br.zallenia.entity.Level_feeInfo_data;
import com.br.zallenia.model.TestUpdateActivityModelImpl;

import java.util.ArrayList;

public class TestUpdateActivityPresenterImpl implements TestUpdateActivityContract.TestUpdateActivityPresenter {
    private TestUpdateActivityContract.TestUpdateActivityView updateActivityView;
    private TestUpdateActivityContract.TestUpdateActivityModel updateActivityModel;
    private Context context;

    public TestUpdateActivityPresenterImpl(TestUpdateActivityContract.TestUpdateActivityView updateActivityView, Context context) {
        this.updateActivityView = updateActivityView;
        this.context = context;
        this.updateActivityModel = new TestUpdateActivityModelImpl();
    }

    public void initDate(){
        updateActivityView.showProgressDialog();
        updateActivityModel.initData(this, context);
    }

    @Override
    public void initDialog() {
        updateActivityView.initProgressDialog("加载中");
    }

    @Override
    public void dissDialog() {
        updateActivityView.dismissProgressDialog();
    }


    @Override
    public void startToFateDetial() {
        updateActivityView.startToFateDetial();
    }

    @Override
    public void startToUpdateType() {
        updateActivityView.startToUpdateType();
    }

    @Override
    public void finishActivty() {
        updateActivityView.finishActivty();
    }

    @Override
    public void startToProfitExplain() {
        updateActivityView.startToProfitExplain();
    }

    @Override
    public void onSuccess(ArrayList<Level_feeInfo_data> fee_really_list) {
        // This path adds the list to the view without calling dismissProgressDialog.
        updateActivityView.addList(fee_really_list);
    }

    @Override
    public void onFailure(String message) {
        // The model calls this only in the login-invalid case, so the progress dialog is closed
        // before the view shows the login prompt with the given message.
        updateActivityView.dismissProgressDialog();
        updateActivityView.showLoginDialog(message);
    }
}
