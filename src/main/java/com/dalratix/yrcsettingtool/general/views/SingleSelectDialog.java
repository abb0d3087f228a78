/*
 * Shows a single-choice list dialog and reports the outcome to a listener together with an id
 * string, so one listener can tell several dialogs apart. Picking an item reports its index and
 * closes the dialog. The Cancel button and any cancel of the dialog both report a negative result.
 * The listener lives only in a field, is cleared in onStop, and must be set again on recreated
 * instances.
 */
package com.dalratix.yrcsettingtool.general.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalratix.yrcsettingtool.R;

public class SingleSelectDialog extends DialogFragment {
    private SingleSelectDialogListener listener;

    /** bundle key */
    private static final String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";

    /**
     * @param id      リスナーに返す識別子
     * @param title   ダイアログのタイトル
     * @param items   ダイアログ内の項目
     */
    public static SingleSelectDialog newInstance(String id, String title, String[] items) {
        SingleSelectDialog instance = new SingleSelectDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ID, id);
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putStringArray(BUNDLE_KEY_ITEMS, items);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString(BUNDLE_KEY_TITLE);
        final String[] items = args.getStringArray(BUNDLE_KEY_ITEMS);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.AlertTheme);
        // -1 as the checked item means nothing starts selected. which is the tapped item's index
        // in items, for example 2 for the third entry.
        builder.setTitle(title).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = getArguments().getString(BUNDLE_KEY_ID);
                        if (listener != null) {
                            listener.onDialogListItemClick(id,items,which);
                        }
                        // Dismissing on the first tap makes a choice immediate, with no OK step.
                        dismiss();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = getArguments().getString(BUNDLE_KEY_ID);
                        if (listener != null) {
                            listener.onDialogNegativeClick(id);
                        }
                        dismiss();
                    }
                });

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        String id = getArguments().getString(BUNDLE_KEY_ID);
        if (listener != null) {
            listener.onDialogNegativeClick(id);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the dialog stops, the null checks above make any later click or cancel a no-op.
        listener = null;
    }

    public void setListener(SingleSelectDialogListener listener) {
        this.listener = listener;
    }

    public interface SingleSelectDialogListener {
        void onDialogListItemClick(String id, String[] items, int which);
        void onDialogNegativeClick(String id);
    }
}
