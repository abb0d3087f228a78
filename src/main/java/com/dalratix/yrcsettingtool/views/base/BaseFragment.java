/*
 * Base for the app's screen fragments. It keeps a reference to the hosting activity's title
 * interface and forwards title requests to it, doing nothing while that reference is null. The
 * reference is set from onAttach when the context implements the interface, or explicitly through
 * setActivityInterface. On pause it removes three known dialog fragments from the child fragment
 * manager, finding them by their class-name tags.
 */
package com.dalratix.yrcsettingtool.views.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalratix.yrcsettingtool.general.views.EditNumberDialog;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.views.yrcview.EditYrcNameDialog;

/**
 * 全画面の親となるFragmentクラス。
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivityInterface mActivityInterface = null;

    /**
     * Activity と関連付けられた際に呼ばれる。
     *
     * @param context Context。
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the interface leaves any reference already set through
        // setActivityInterface unchanged.
        if (context instanceof BaseActivityInterface) {
            mActivityInterface = (BaseActivityInterface) context;
        }
    }

    /**
     * 【Fragment】一時停止時に呼び出されるメソッド
     * <p>
     * 表示中のダイアログFragmentを削除する。
     */
    @Override
    public void onPause() {
        super.onPause();
        // フラグメント管理クラスを取得
        final FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            Fragment fragment;

            // SingleSelectDialog Fragment を削除
            fragment = fragmentManager.findFragmentByTag(SingleSelectDialog.class.getName());
            if (fragment != null) {
                // Each removal is a separate commit, which is scheduled rather than run at once,
                // so the dialog is gone only after the fragment manager executes the pending
                // transaction.
                fragmentManager.beginTransaction().remove(fragment).commit();
            }

            // EditNumberDialog Fragment を削除
            fragment = fragmentManager.findFragmentByTag(EditNumberDialog.class.getName());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }

            // EditYrcNameDialog Fragment を削除
            fragment = fragmentManager.findFragmentByTag(EditYrcNameDialog.class.getName());
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }

    }

    /**
     * BaseActivityInterface の参照を呼ぶ元（MainActivity）から設定する
     *
     * @param baseActivityInterface BaseActivityInterface の参照
     */
    public void setActivityInterface(BaseActivityInterface baseActivityInterface) {
        mActivityInterface = baseActivityInterface;
    }

    /**
     * センタリングタイトルを設定する。
     *
     * @param title タイトル文字列。
     */
    protected void setCenteringTitle(final String title) {

        if (mActivityInterface != null) {
            mActivityInterface.setCenteringTitle(title);

        }
    }

    /**
     * センタリングタイトルを設定する。
     *
     * @param titleId タイトルリソース ID。
     */
    protected void setCenteringTitle(final int titleId) {

        if (mActivityInterface != null) {
            mActivityInterface.setCenteringTitle(titleId);

        }
    }
}
