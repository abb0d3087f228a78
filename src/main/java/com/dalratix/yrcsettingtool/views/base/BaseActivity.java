/*
 * Gives activities a centered toolbar title: a subclass assigns mTextViewCenteringTitle, and both
 * overloads end in the string version. That version updates the view on the UI thread and blanks
 * the default action bar title, so only the centered text shows.
 */
package com.dalratix.yrcsettingtool.views.base;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements BaseActivityInterface {

    /**
     * センタリングタイトル
     */
    protected TextView mTextViewCenteringTitle = null;

    /**
     * センタリングタイトルを設定する。
     *
     * @param title タイトル文字列。
     */
    @Override
    public void setCenteringTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While no view has been assigned, the call is dropped, and the default title is
                // not cleared either.
                if (mTextViewCenteringTitle != null) {
                    mTextViewCenteringTitle.setText(title);
                    setTitle("");
                }
            }
        });
    }

   /**
     * センタリングタイトルを設定する。
     *
     * @param titleId タイトルリソースＩＤ。
     */
    @Override
    public void setCenteringTitle(int titleId) {
        setCenteringTitle(getString(titleId));
    }



}
