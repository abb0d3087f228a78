/*
 * The same dumper-table screen as the 2015 variant, using the fragment_dumper_table2018 layout. A
 * click or a touch-down selects a control group by the integer tag of the view. A touch selects
 * only when listControlGroup's toggle is enabled and unchecked, and it then checks that toggle.
 * setEditLayout chooses the edit fragment from the ERS mode: EditDumperTableTrFragment for modes
 * from A1_T1 through A3_R1, and EditDumperTableFragment for any other mode.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;

public class DumperTable2018Fragment extends DumperTableBaseFragment
{
    //========================================================================
    // Static methods
    public static DumperTable2018Fragment newInstance(final int systemModeERS)
    {
        final DumperTable2018Fragment fragment = new DumperTable2018Fragment();
        final Bundle args = new Bundle();
        // Stores the ERS mode under the base class key, for the base class to read.
        args.putInt(BUNDLE_KEY_SYSTEM_MODE_ERS, systemModeERS);
        fragment.setArguments(args);
        return fragment;
    }

    //========================================================================
    // Overridden methods
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, parent, savedInstanceState);
        // The base call's return value is ignored; this layout is inflated and wired through
        // initUI instead.
        final View rootView = inflater.inflate(R.layout.fragment_dumper_table2018, parent, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onClick(final View view)
    {
        super.onClick(view);
        // The clicked view's tag must be an Integer, or the cast fails.
        selectNewControlGroup((int) view.getTag(), LIST_DISPCNT);
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent event)
    {
        super.onTouch(view, event);
        // Only the initial touch-down selects. Every path returns false, so the touch stays
        // unconsumed and click handling still runs.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
        {
            return false;
        }
        final int tag = (int) view.getTag();
        if (!listControlGroup.toggleButton.isEnabled())
        {
            return false;
        }
        // An already checked toggle means the group is already selected, so nothing is done.
        if (listControlGroup.toggleButton.isChecked())
        {
            return false;
        }
        listControlGroup.toggleButton.setChecked(true);
        selectNewControlGroup(tag, LIST_DISPCNT);
        return false;
    }
    
    @Override
    protected void setEditLayout(final int ers)
    {
        super.setEditLayout(ers);

        // new edit fragment
        EditDumperTableBaseFragment fragment = null;
        // TR fragment
        if (((DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 <= ers) && (ers <= DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1)))
        {
            // Inclusive range test, which relies on the mode constants from A1_T1 up to A3_R1
            // being numbered contiguously in that order.
            fragment = EditDumperTableTrFragment.newInstance(ers, currentSettingFile);
        }
        else
        {
            fragment = EditDumperTableFragment.newInstance(ers, currentSettingFile);
        }
        // Both branches assign a fragment, so the listener is always set on a non-null instance.
        fragment.setListener(this);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // replace swaps out any earlier edit fragment in layoutEdit under the same tag.
        transaction.replace(R.id.layoutEdit, fragment, TAG_EDIT_DUMPER_TABLE_FRAGMENT);
        transaction.commit();
    }
}
