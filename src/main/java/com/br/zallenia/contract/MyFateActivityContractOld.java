/*
 * Same View, Model and Presenter layout as MyFateActivityContract, but its lists carry Pt_info
 * items. The Model's setFate receives the Presenter, which has onSuccess and onFailure for
 * results, and the View offers matching dialog, list and finish methods.
 */
package com.br.zallenia.contract;

import android.content.Context;

import com.br.zallenia.entity.Pt_info;

import java.util.ArrayList;

public class MyFateActivityContractOld {
    public interface View {
        void addList(ArrayList<Pt_info> data);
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
        void onSuccess(ArrayList<Pt_info> data);
        void onFailure(String string);
        void finishActivty();
    }
}
