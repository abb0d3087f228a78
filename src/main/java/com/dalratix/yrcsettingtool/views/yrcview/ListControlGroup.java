/*
 * Bundles a toggle button, its framing layout and a list view so that one setting's controls are
 * shown, enabled, selected and highlighted together. The list's adapter must be a
 * YrcViewListAdapter, because setSelection and setActive cast to it.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.dalratix.yrcsettingtool.R;

public class ListControlGroup {

    public ToggleButton toggleButton;
    public LinearLayout layoutFrame;
    public ListView listView;

    public void setVisibility(boolean visibility) {
        if ( visibility ) {
            toggleButton.setVisibility(View.VISIBLE);
            layoutFrame.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // Uses INVISIBLE rather than GONE, so a hidden group still takes up its space in the
            // layout.
            toggleButton.setVisibility(View.INVISIBLE);
            layoutFrame.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    public void setEnabled(boolean enable) {
        // Only the list and the toggle change; the frame keeps its enabled state.
        listView.setEnabled(enable);
        toggleButton.setEnabled(enable);
    }

    public void setSelection(int index) {
        // Checks the row, scrolls it into view and tells the adapter the checked index, so all
        // three stay in step.
        listView.setItemChecked(index,true);
        listView.setSelection(index);
        ((YrcViewListAdapter)listView.getAdapter()).setCheckedIndex(index);
    }

    public void setActive(boolean active, final Context context) {

        layoutFrame.setEnabled(active);
        layoutFrame.setBackgroundResource(
                active ? R.drawable.frame_active : R.drawable.frame );
        listView.setBackgroundColor(
                active ? ContextCompat.getColor(context, R.color.black) :
                        ContextCompat.getColor(context, R.color.silver) );
        ((YrcViewListAdapter)listView.getAdapter()).setActive(active);
        // The toggle's checked state mirrors whether the group is active.
        toggleButton.setChecked(active);
    }
}
