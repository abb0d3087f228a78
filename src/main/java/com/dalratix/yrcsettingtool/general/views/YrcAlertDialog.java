/*
 * Static factories that build AlertDialogs with fixed button sets: OK, OK and Cancel, Yes and No,
 * or a progress layout with no buttons. Each method returns the dialog created but not shown, so
 * the caller calls show. Button labels come from string resources, and every dialog here uses
 * R.style.AlertTheme.
 */
package com.dalratix.yrcsettingtool.general.views;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalratix.yrcsettingtool.R;

public class YrcAlertDialog {
    /**
     * OKボタン付きAlertDialogを返却
     *
     * @param context   Activityコンテキスト
     * @param title     タイトル
     * @param message   メッセージ表示内容
     * @param positiveListener -> OKボタン押下時の処理
     * @return AlertDialog    任意のAlertDialog
     */
    public static AlertDialog newInstanceWithOkButton(Context context, String title, String message, DialogInterface.OnClickListener positiveListener) {
        // setCancelable(false) stops a back press or an outside touch from closing it, so OK is
        // the only way out. A null positiveListener still closes the dialog on OK.
        return new AlertDialog.Builder(context, R.style.AlertTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.btn_ok), positiveListener)
                .setCancelable(false)
                .create();
    }

    /**
     * [OK][Cancel]ボタン付きAlertDialogを返却
     *
     * @param context   Activityコンテキスト
     * @param title     タイトル
     * @param message   メッセージ表示内容
     * @param positiveListener -> OKボタン押下時の処理
     * @param negativeListener -> Cancelボタン
     * @return AlertDialog    任意のAlertDialog
     */
    public static AlertDialog newInstanceWithOkCancelButton(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // This dialog stays cancelable, so a back press closes it without calling either listener.
        return new AlertDialog.Builder(context, R.style.AlertTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.btn_ok), positiveListener)
                .setNegativeButton(context.getString(R.string.btn_cancel), negativeListener)
                .create();
    }

    public static AlertDialog newInstanceWithProgress(Context context) {
        // It has no buttons and cannot be cancelled, so the caller must dismiss it when the work
        // ends.
        return new AlertDialog.Builder(context, R.style.AlertTheme)
                .setView(R.layout.dialog_progress)
                .setCancelable(false)
                .create();
    }

    public static AlertDialog newInstanceWithYesNoButton(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
    	// Passes a null cancel listener, so closing the dialog by back press runs no callback.
    	return newInstanceWithYesNoButton(context, title, message, positiveListener, negativeListener, null);
    }

    /**
     * The cancel listener lets callers react when the dialog is closed by a back press or an
     * outside touch, which neither button listener sees.
     */
    public static AlertDialog newInstanceWithYesNoButton(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener){
        return new AlertDialog.Builder(context, R.style.AlertTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.btn_yes), positiveListener)
                .setNegativeButton(context.getString(R.string.btn_no), negativeListener)
                .setOnCancelListener(cancelListener)
                .create();
    }

    // バージョンアップ時のデータ移行時に表示するプログレスダイアログ
    public static AlertDialog newInstanceWithDataMigrationProgress(Context context) {
        // Built the same way as newInstanceWithProgress, differing only in the layout.
        return new AlertDialog.Builder(context, R.style.AlertTheme)
                .setView(R.layout.dialog_progress_datamigration)
                .setCancelable(false)
                .create();
    }
}
