/*
 * Shows a dialog with a text field for renaming a YRC. newInstance packs a default name, the
 * current name and a maximum length into the fragment arguments. onCreateDialog builds an
 * AlertDialog around the view that initUI inflates from those arguments. The OK or Cancel button
 * reports to the listener given through setListener, then dismisses the dialog; OK passes the
 * field's text as read by getYrcName.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.other.YrcTextWatcher;

import java.util.Locale;

public class EditYrcNameDialog extends DialogFragment {

    /**
     * Argument keys: newInstance writes them and initUI reads them back. Fragment arguments are
     * kept by the framework, so the values survive the fragment being recreated.
     */
    private static final String BUNDLE_KEY_DEFAULT_NAME = "BUNDLE_KEY_DEFAULT_NAME";
    private static final String BUNDLE_KEY_YRC_NAME     = "BUNDLE_KEY_YRC_NAME";
    private static final String BUNDLE_KEY_MAX_LENGTH   = "BUNDLE_KEY_MAX_LENGTH";

    /**
     * Set only through setListener; both buttons call it without a null check, so it must be set
     * before either button is pressed.
     */
    private EditYrcNameDialogEventListener listener;
    private EditText editYrcName;


    public interface EditYrcNameDialogEventListener {
        void onEditYrcNameDialogPositiveClick(String yrcName);
        void onEditYrcNameDialogNegativeClick();
    }

    /**
     * A null name is later shown as an empty field; maxLength feeds both the length filter and the
     * text watcher.
     */
    public static EditYrcNameDialog newInstance(String defaultName, String name, int maxLength) {

        EditYrcNameDialog dialogFragment = new EditYrcNameDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_DEFAULT_NAME, defaultName);
        args.putString(BUNDLE_KEY_YRC_NAME, name);
        args.putInt(BUNDLE_KEY_MAX_LENGTH, maxLength);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = initUI();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertTheme);
        builder.setTitle(getString(R.string.title_edit_yrc_name))
                .setView(view)
                .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The name is read when the button is pressed, so it holds
                                // whatever the field contains at that moment.
                                listener.onEditYrcNameDialogPositiveClick(getYrcName());
                                dismiss();
                            }
                        })
                .setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onEditYrcNameDialogNegativeClick();
                                dismiss();
                            }
                        });

        return builder.create();
    }

    public String getYrcName() {
        return String.valueOf(editYrcName.getText());
    }

    public void setListener(EditYrcNameDialogEventListener listener) {
        this.listener = listener;
    }

    private View initUI() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edit_yrc_name,
                getActivity().findViewById(R.id.dialog_root));

        try {

            // If reading the arguments or finding a view throws, the exception is printed, the
            // remaining steps are skipped and the view is still returned.
            String defaultName = getArguments().getString(BUNDLE_KEY_DEFAULT_NAME);
            String name = getArguments().getString(BUNDLE_KEY_YRC_NAME);
            if (name == null) name = "";
            int maxLength  = getArguments().getInt(BUNDLE_KEY_MAX_LENGTH);

            TextView textDefaultName = view.findViewById(R.id.textDefaltName);
            textDefaultName.setText(defaultName);

            editYrcName = view.findViewById(R.id.editYrcName);
            // The stored name is shown in upper case using the default locale, and the
            // cap-characters flag asks the keyboard for capitals on new input.
            editYrcName.setText(name.toUpperCase(Locale.getDefault()));
            editYrcName.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            final YrcTextWatcher yrcTextWatcher = new YrcTextWatcher(maxLength, getActivity(),
                    false, YrcTextWatcher.TEXT_WATCHER_MODE.yrc_name);

            yrcTextWatcher.editText = editYrcName;
            // The filter admits one character more than maxLength, while the watcher is given
            // maxLength itself; with maxLength 8, up to 9 characters can reach the field.
            editYrcName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength + 1) });
            editYrcName.addTextChangedListener(yrcTextWatcher);
            // Puts the cursor after the last character of the initial text.
            editYrcName.setSelection(name.length());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
