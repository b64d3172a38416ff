/*
 * Groups the View, Model and Presenter interfaces for one screen, with results typed as
 * FateDetial_Info.DataBean lists. The Model's setFate takes the Presenter to report to through
 * onSuccess or onFailure. The View exposes list, progress-dialog and finish calls that match the
 * Presenter's own calls.
 */
package com.br.zallenia.contract;

import android.content.Context;

import com.br.zallenia.entity.FateDetial_Info;

import java.util.ArrayList;

public class MyFateActivityContract {
    public interface View {
        void addList(ArrayList<FateDetial_Info.DataBean> data);
        void finishActivty();
        void showProgressDialog();
        void dismissProgressDialog();
        void initProgressDialog(String string);
    }
    public interface Model {
        void setFate(Presenter presenter, Context applicationContext);
    }
    public interface Presenter {
        void initDialog();
        void dissDialog();
        void onSuccess(ArrayList<FateDetial_Info.DataBean> data);
        void onFailure(String string);
        void finishActivty();
    }
}
