/*
 * Runs a screen where the user picks one ERS entry from a single list and shows an edit layout for
 * it, while a child edit fragment holds the bar controls. onCreateView reads the system mode from
 * the arguments, and initUI builds the list from DefaultConfig before loading the setting file. A
 * list click stores the row in settingSelectedIndex and calls setDisplayValue, which maps the row
 * to an ERS and passes it to setEditLayout. The child fragment, looked up by
 * TAG_EDIT_DUMPER_TABLE_FRAGMENT, reports edits through the listener methods here, and
 * setLatestEditValue copies its table for that ERS into currentSettingFile. selectedTag keeps the
 * parent list and the child bars from being active together.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;

public class DumperTableBaseFragment extends YrcViewBaseFragment implements EditDumperTableBaseFragment.EditDumperTableFragmentListener {

    /**
     * 選択可能なダンパーテーブルとその index。
     */
    @SuppressWarnings("SpellCheckingInspection")
    protected enum SETTING_ITEM {
        ers,
        max
    }

    /**
     * Ordinal of max, which is 1, the number of entries declared before it.
     */
    protected static final int SETTING_MAX = SETTING_ITEM.max.ordinal();

    protected static final String BUNDLE_KEY_SYSTEM_MODE_ERS = "BUNDLE_KEY_SYSTEM_MODE_ERS";

    protected static final String TAG_EDIT_DUMPER_TABLE_FRAGMENT = "TAG_EDIT_DUMPER_TABLE_FRAGMENT";

    protected ListControlGroup listControlGroup;

    protected MenuItem backMenuItem;

    protected int systemModeErs = 0;
    protected int settingSelectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTreasureScreen(TreasureEvent.Screen.DUMPER_TABLE);

        Bundle bundle = getArguments();
        // getArguments() must be non-null; a missing key gives 0.
        systemModeErs = bundle.getInt(BUNDLE_KEY_SYSTEM_MODE_ERS);

        // Reset on every view creation, so the first list row is selected each time the view is
        // rebuilt.
        settingSelectedIndex = 0;

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        /** 戻るボタン */
        backMenuItem = menu.add(getString(R.string.menu_yrc_view_back));
        backMenuItem.setIcon(R.drawable.ic_menu_left);
        backMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        backMenuItem.setOnMenuItemClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen starts with the list inactive and nothing selected.
        listControlGroup.setActive(false, getContext());
        selectedTag = TAG_NOTHING;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        super.onMenuItemClick(menuItem);

        if (menuItem.equals(backMenuItem)) {
            onBackMenuItem();
        }
        return false;
    }

    /**
     * UI の初期化
     */
    protected void initUI(View view) {
        initListControlGroup(view);
        // The list is built first, so listControlGroup is non-null when setDisplayValue later uses
        // it.
        setCurrentSettingFile(YrcApplication.get(getActivity()).settingFileManager.getYrcSettingFile());
    }

    protected void setListViewTopPosition(final int lineNum) {
        // Rounds the checked row down to a multiple of lineNum, so rows scroll by whole pages: row
        // 13 with lineNum 5 gives 13/5*5 = 10. With nothing checked (-1), -1/5 is 0 in integer
        // division, giving the top. A lineNum of 0 would throw.
        final int position = listControlGroup.listView.getCheckedItemPosition() / lineNum * lineNum;
        listControlGroup.listView.setSelectionFromTop(position, 0);
    }

    protected void initListControlGroup(final View view) {
        // The list entries depend on both the system mode and the vehicle code.
        final String[] dumperTableErsList = DefaultConfig.getDumperTableSettingEditParamList(systemModeErs, getVehicleCode());
        listControlGroup = createListControlGroup(
                SETTING_ITEM.ers.ordinal(),
                view,
                R.id.layoutUpperErs, R.id.listErs, R.id.btnErs,
                dumperTableErsList);
        setSettingOnItemClickListener(listControlGroup);
    }

    @SuppressWarnings("SameParameterValue")
    protected void setSettingOnItemClickListener(final ListControlGroup listControlGroup) {
        listControlGroup.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View childView, int position, long id) {
                // This is a list row, not an ERS value; getErsFromSettingSelectedIndex converts
                // it.
                settingSelectedIndex = position;
                setDisplayValue();
            }
        });
    }

    protected int getErsFromSettingSelectedIndex() {

        final int ers;
        // 2015 models always use the plain index mapping. Other models use it only when
        // systemModeErs is in the inclusive range A1_T1 to A3_R1, and use the manual mapping
        // otherwise.
        if (DefaultConfig.is2015Model(getVehicleCode())) {
            ers = DisplayFormatConvert.convEditParamIndexToErs(settingSelectedIndex);
        } else {
            if (DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 <= systemModeErs
                    && systemModeErs <= DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1) {
                // システムモード ERS 1,2,3 の場合
                ers = DisplayFormatConvert.convEditParamIndexToErs(settingSelectedIndex);
            } else {
                // システムモード Manual の場合
                ers = DisplayFormatConvert.convEditParamIndex2018ManualToErs(settingSelectedIndex);
            }
        }
        return ers;
    }

    @Override
    protected void setLatestEditValue(int ers) {
        super.setLatestEditValue(ers);
        EditDumperTableBaseFragment fragment = (EditDumperTableBaseFragment) getChildFragmentManager().findFragmentByTag(TAG_EDIT_DUMPER_TABLE_FRAGMENT);
        // Null when no child with that tag is attached, and then the table is left unchanged.
        if (fragment != null) {
            // Replaces only the entry at index ers, taking it from the child's edited file.
            currentSettingFile.dumperTables.set(
                    ers,
                    fragment.getLatestEditValue().dumperTables.get(ers));
        }
    }

    /**
     * Empty hook that subclasses override to lay out the editor for the given ERS.
     */
    protected void setEditLayout(int ers) {

    }


    protected void selectNewControlGroup(int tag, final int lineNum) {

        // The list's active state follows its toggle button.
        listControlGroup.setActive(listControlGroup.toggleButton.isChecked(), getContext());
        // Choosing the group that is already selected deselects it and realigns the list.
        if (selectedTag == tag) {
            selectedTag = TAG_NOTHING;
            setListViewTopPosition(lineNum);
            return;
        }

        EditDumperTableBaseFragment fragment = (EditDumperTableBaseFragment) getChildFragmentManager().findFragmentByTag(TAG_EDIT_DUMPER_TABLE_FRAGMENT);
        // Otherwise the child drops its selected bar, so only one control is active.
        if (fragment != null) {
            fragment.onSelectParentControlGroup();
        }

        setListViewTopPosition(lineNum);
        selectedTag = tag;
    }

    @Override
    public void onValueChange() {
        // Saves with the ERS derived from the current list row.
        saveCurrentSettingFile(true, getErsFromSettingSelectedIndex());
    }

    @Override
    public void onSelectChildControlGroup() {
        // A child bar was selected, so the list deactivates and realigns using LIST_DISPCNT rows.
        if (selectedTag != TAG_NOTHING) {
            listControlGroup.setActive(false, getContext());
            selectedTag = TAG_NOTHING;
            setListViewTopPosition(LIST_DISPCNT);
        }
    }

    /**
     * 変更があったデータをリストに追加する
     *
     * @param addWord 追加するデータ
     */
    @Override
    public void addDiffObjList(String addWord) {
        diffObjList.add(addWord);
    }


    /**
     * 表示値の設定
     */
    @Override
    protected void setDisplayValue() {
        super.setDisplayValue();

        // With no setting file, only the base display runs, and the list and edit layout are left
        // as they are.
        if (currentSettingFile == null) {
            return;
        }

        listControlGroup.setSelection(settingSelectedIndex);

        setEditLayout(getErsFromSettingSelectedIndex());
    }

    private void onBackMenuItem() {
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.DUMPER_TABLE, TreasureEvent.Event.MENU_SYSTEM_MODE);
        // Pops the parent manager's back stack to return to the previous screen.
        getParentFragmentManager().popBackStack();
    }
}
