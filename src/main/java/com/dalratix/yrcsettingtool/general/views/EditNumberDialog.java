/*
 * Shows a dialog with a NumberPicker over a list of display strings and reports the chosen index
 * to a listener. newInstance packs the title, items and initial index into the fragment arguments.
 * onCreateDialog reads them back, builds the picker through initUI, and wires OK and Cancel to the
 * listener. The listener is not stored in the arguments, so every instance, including one the
 * system recreates, needs setListener before its buttons are used.
 */
package com.dalratix.yrcsettingtool.general.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalratix.yrcsettingtool.R;

public class EditNumberDialog extends DialogFragment {

    private NumberPicker numberPicker;
    private EditNumberDialogListener listener;

    /** bundle key */
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_ITEMS = "BUNDLE_KEY_ITEMS";
    private static final String BUNDLE_KEY_INITIAL_INDEX = "BUNDLE_KEY_INITIAL_INDEX";


    /**
     * The values go into a Bundle rather than fields, so they survive when the framework recreates
     * the fragment.
     */
    public static EditNumberDialog newInstance(String title, String[] items, int initialIndex) {
        EditNumberDialog instance = new EditNumberDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putStringArray(BUNDLE_KEY_ITEMS, items);
        args.putInt(BUNDLE_KEY_INITIAL_INDEX, initialIndex);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = initUI();
        Bundle args = getArguments();
        String title = args.getString(BUNDLE_KEY_TITLE);
        final String[] items = args.getStringArray(BUNDLE_KEY_ITEMS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertTheme);
        builder.setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getValue is an index into items, because initUI sets the range from 0 to
                        // items.length - 1. With items {"5","10","15"} and "15" selected, the
                        // listener receives 2 and the array, and can look up the label.
                        listener.onEditNumberDialogPositiveClick(items, numberPicker.getValue());
                        dismiss();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onEditNumberDialogNegativeClick();
                            dismiss();
                        }
                });

        return builder.create();
    }

    public void setListener(EditNumberDialogListener listener) {
        this.listener = listener;
    }

    /** ナンバーピッカーを含むダイアログのビューを生成する */
    private View initUI() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_edit_number, getActivity().findViewById(R.id.dialog_root));

        Bundle args = getArguments();
        String[] items = args.getStringArray(BUNDLE_KEY_ITEMS);
        // A null items array is replaced by an empty one, so reading its length below cannot
        // throw.
        items = items == null ? new String[0] : items;

        int initialIndex = args.getInt(BUNDLE_KEY_INITIAL_INDEX);

        numberPicker = v.findViewById(R.id.numberPicker);
        // NumberPicker requires the displayed array to hold at least max - min + 1 entries. A
        // range of 0 to items.length - 1 matches the array exactly.
        numberPicker.setMaxValue(items.length - 1);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(items);
        numberPicker.setFocusable(true);
        numberPicker.setFocusableInTouchMode(true);
        // initialIndex is the position in items shown first; with initialIndex 1, "10" above would
        // be preselected.
        numberPicker.setValue(initialIndex);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling, not typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at the first and last item.
        numberPicker.setWrapSelectorWheel(false);

        return v;
    }

    public interface EditNumberDialogListener {
        void onEditNumberDialogPositiveClick(String[] items, int value);
        void onEditNumberDialogNegativeClick();
    }

}
