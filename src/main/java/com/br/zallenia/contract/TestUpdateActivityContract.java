/*
 * Declares the view, model and presenter interfaces for one screen, with Level_feeInfo_data lists
 * as results. The model's initData is handed the presenter, here named logInPresenter, so it can
 * report through onSuccess or onFailure. The presenter also has startToFateDetial,
 * startToProfitExplain and startToUpdateType, which have same-named counterparts on the view,
 * alongside its dialog and finish calls.
 */
package com.br.zallenia.contract;

import android.content.Context;

import com.br.zallenia.entity.Level_feeInfo_data;

import java.util.ArrayList;

public class TestUpdateActivityContract {
    public interface TestUpdateActivityView {
        /**
         * Only the view declares showLoginDialog, which takes a token string; the presenter has no
         * matching method.
         */
        void showLoginDialog(String token);
        void finishActivty();
        void addList(ArrayList<Level_feeInfo_data> data);
        void showProgressDialog();
        void dismissProgressDialog();
        void initProgressDialog(String string);

        void startToFateDetial();
        void startToProfitExplain();
        void startToUpdateType();
    }
    public interface TestUpdateActivityModel {
        void initData(TestUpdateActivityPresenter logInPresenter, Context applicationContext);
    }
    public interface TestUpdateActivityPresenter {
        void initDialog();
        void dissDialog();
        void startToProfitExplain();
        void startToUpdateType();
        void startToFateDetial();
        void onSuccess(ArrayList<Level_feeInfo_data> data);
        void onFailure(String string);
        void finishActivty();
    }
}
