/*
 * Builds a title-editing AlertDialog around an EditText that is prefilled from the fragment
 * arguments and limited to a length also given there. newInstance stores the title and the limit
 * as arguments. onCreateDialog builds the view through initUI and wires the OK and Cancel buttons,
 * and OK passes the current EditText text, read through getTitle, to the listener. The EditText
 * field is set only in initUI, so getTitle works only after the dialog has been created.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.other.YrcTextWatcher;

/**
 * Edits a list title and reports OK or Cancel through EditTitleDialogListener. The opener sets the
 * listener with setListener; a dialog recreated by the system reports to its parent fragment.
 */
public class EditTitleDialog extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back by initUI.
     */
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_MAX_LENGTH = "BUNDLE_KEY_MAX_LENGTH";

    private EditText editTitle;
    private EditTitleDialogListener listener;

    public EditTitleDialog() {}

    /**
     * The values go into the argument Bundle rather than into fields, so they come back when the
     * system recreates the fragment through the no-argument constructor.
     */
    public static EditTitleDialog newInstance(String title, int maxLength) {
        EditTitleDialog dialog = new EditTitleDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putInt(BUNDLE_KEY_MAX_LENGTH, maxLength);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        AlertDialog dialog;

        View view = initUI();
        // A listener set through setListener takes priority. Otherwise the parent fragment is
        // cast, so it must implement EditTitleDialogListener or the cast throws
        // ClassCastException.
        if (listener == null) {
            listener = (EditTitleDialogListener) getParentFragment();
        }

        builder = new AlertDialog.Builder(getActivity(), R.style.AlertTheme);
        builder.setTitle(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_title))
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the text at click time, so the listener gets the edited value
                        // rather than the title first passed in.
                        listener.onEditTitleDialogPositiveClick(getTitle());
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onEditTitleDialogNegativeClick();
                        dismiss();
                    }
                });
        dialog = builder.create();

        return dialog;
    }

    public String getTitle() {
        return String.valueOf(editTitle.getText());
    }

    public void setListener(EditTitleDialogListener listener) {
        this.listener = listener;
    }

    private View initUI() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edit_title, getActivity().findViewById(R.id.dialog_root));

        Bundle args = getArguments();
        String title = args.getString(BUNDLE_KEY_TITLE);
        int maxLength = args.getInt(BUNDLE_KEY_MAX_LENGTH);

        editTitle = view.findViewById(R.id.editTitle);
        editTitle.setText(title);
        // Puts the cursor after the prefilled text; the title argument must not be null, because
        // its length is read here.
        editTitle.setSelection(title.length());
        editTitle.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // The watcher gets the same maxLength and, through its editText field, a direct reference
        // to the EditText it watches.
        YrcTextWatcher yrcWatcher =
                new YrcTextWatcher(maxLength, getActivity(), false, YrcTextWatcher.TEXT_WATCHER_MODE.list_title);
        yrcWatcher.editText = editTitle;

        // The filter admits maxLength + 1 characters, one more than the limit given to the
        // watcher; for a limit of 20 it stops input at 21.
        editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength + 1)});
        editTitle.addTextChangedListener(yrcWatcher);

        return view;
    }

    public interface EditTitleDialogListener {
        void onEditTitleDialogPositiveClick(String title);
        void onEditTitleDialogNegativeClick();
    }
}
