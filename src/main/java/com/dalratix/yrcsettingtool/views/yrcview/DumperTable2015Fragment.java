/*
 * A dumper-table screen built on DumperTableBaseFragment that uses the fragment_dumper_table2015
 * layout. Both a click and a touch-down on a control select a control group, identified by the
 * integer tag of the view. A touch selects only when listControlGroup's toggle is enabled and not
 * yet checked, and it then checks that toggle. setEditLayout always places an
 * EditDumperTableFragment in layoutEdit for the given ERS mode.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dalratix.yrcsettingtool.R;

public class DumperTable2015Fragment extends DumperTableBaseFragment
{
    //========================================================================
    // Static methods
    public static DumperTable2015Fragment newInstance(final int systemModeERS)
    {
        final DumperTable2015Fragment fragment = new DumperTable2015Fragment();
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
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, parent, savedInstanceState);
        // The base call's return value is ignored; this layout is inflated and wired through
        // initUI instead.
        final View rootView = inflater.inflate(R.layout.fragment_dumper_table2015, parent, false);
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
        EditDumperTableBaseFragment fragment = EditDumperTableFragment.newInstance(ers, currentSettingFile);
        fragment.setListener(this);

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // replace swaps out any earlier edit fragment in layoutEdit under the same tag.
        transaction.replace(R.id.layoutEdit, fragment, TAG_EDIT_DUMPER_TABLE_FRAGMENT);
        transaction.commit();
    }
}
