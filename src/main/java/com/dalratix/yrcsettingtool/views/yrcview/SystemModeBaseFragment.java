/*
 * Lets the user view and edit the system modes of the loaded setting file, one mode at a time,
 * through list control groups for name, pwr, tcs, scs, lif, lcs and ers. onCreateView makes sure
 * the application holds an app config and a loaded setting file, and initUI then hands that file
 * to the base fragment. Touching or clicking a group's toggle makes it the active group, tracked
 * in selectedTag as its index in listControlGroups. Item clicks change a group's selection and
 * save the file for yrcSelectedIndex. setLatestEditValue copies every group's checked position
 * back into the SystemMode, and TCS and LIF choices enable or disable the groups that depend on
 * them.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.appconfig.AppConfig;
import com.dalratix.yrcsettingtool.models.appconfig.AppConfigManager;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class only creates the empty list in initListControlGroups and never assigns the group
 * fields, yet its handlers use them, so an override must set them before any UI event arrives.
 */
public class SystemModeBaseFragment extends YrcViewBaseFragment
        implements SingleSelectDialog.SingleSelectDialogListener, EditYrcNameDialog.EditYrcNameDialogEventListener {

    /**
     * Dialog tag given to SingleSelectDialog and checked in onDialogListItemClick, so only the
     * name menu's result reaches onEditNameMenuDialog.
     */
    private static final String ID_EDIT_NAME_MENU_DIALOG = "ID_EDIT_NAME_MENU_DIALOG";
    /**
     * Index of the system mode being edited. It indexes both currentSettingFile.systemModes and
     * PARAM_DEFAULT_SYSTEM_MODE_NAME, and it is set by plain and long clicks on the name list.
     */
    protected int yrcSelectedIndex = 0;

    /**
     * The order must match the entries of yrc_edit_name_menu_array, because onEditNameMenuDialog
     * compares the clicked position with each ordinal: menu_edit is position 0 and menu_default is
     * position 1.
     */
    protected enum EDIT_NAME_MENU_ITEM
    {
        menu_edit,
        menu_default
    }

    protected ListControlGroup groupName;
    protected ListControlGroup groupPwr;
    protected ListControlGroup groupTcs;
    protected ListControlGroup groupScs;
    protected ListControlGroup groupLif;
    protected ListControlGroup groupLcs;
    protected ListControlGroup groupErs;

    protected MenuItem rightMenuItem;

    /**
     * Groups are indexed by the int tag of their views, so selectedTag and the tags read in
     * onClick, onTouch and onItemClick are all positions in this list.
     */
    protected ArrayList<ListControlGroup> listControlGroups;

    // 最後に選択されたTCSのリスト位置(9を選択した時の戻し用)
    protected int lastTcsListIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTreasureScreen(TreasureEvent.Screen.SYSTEM_MODE);
        initAppConfig();
        initYrcSettingFile();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The listener is this fragment, and onMenuItemClick tells this item apart by equals
        // against the stored reference.
        rightMenuItem = menu.add(getString(R.string.menu_yrc_view_ers));
        rightMenuItem.setIcon(R.drawable.ic_menu_right);
        rightMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        rightMenuItem.setOnMenuItemClickListener(this);

        // ダンパーテーブルが使えない車種では、サブメニューを表示しない
        if (!DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
            rightMenuItem.setVisible(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 全てのグループ編集無効
        for (ListControlGroup group : listControlGroups) {
            group.setActive(false, getContext());
        }

        selectedTag = TAG_NOTHING;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);

        if (item.equals(rightMenuItem)) {
            onRightMenuItem();
        }
        // Returns false whether or not the item was handled.
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The view's tag must be an Integer holding the group's index in listControlGroups, or the
        // cast fails.
        selectNewListControlGroup((int) view.getTag());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        super.onTouch(view, event);

        // Only the down action acts. Touching an unchecked, enabled toggle checks it before
        // selecting its group, so selectNewListControlGroup sees it as checked and activates it.
        // Returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchGroupId = (int) view.getTag();
            ListControlGroup group = listControlGroups.get(touchGroupId);

            // レイアウト上表示されるが、disable状態のものは処理しない
            if (!group.toggleButton.isEnabled()) {
                return false;
            }

            if (group.toggleButton.isChecked()) {
                return false;
            } else {
                group.toggleButton.setChecked(true);
                selectNewListControlGroup(touchGroupId);
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Name, TCS and LIF lists have their own handlers. Any other list is found through its
        // tag, takes the new position and is saved for the current mode.
        if (groupName.listView.equals(parent)) {
            onNameItemClickListener(parent, view, position, id);
        } else if (groupTcs.listView.equals(parent)) {
            onTcsItemClickListener(parent, view, position, id, groupTcs, groupScs, groupLif, groupLcs);
        } else if (groupLif.listView.equals(parent)) {
            onLifItemClickListener(parent, view, position, id, groupLif, groupLcs);
        } else {
            ListControlGroup group = listControlGroups.get((int) parent.getTag());
            group.setSelection(position);
            saveCurrentSettingFile(true, yrcSelectedIndex);
        }
    }

    @Override
    public void onDialogListItemClick(String tag, String[] items, int position) {
        if (tag.equals(ID_EDIT_NAME_MENU_DIALOG)) {
            onEditNameMenuDialog(position);
        }
    }

    @Override
    public void onDialogNegativeClick(String tag) {}

    @Override
    public void onEditYrcNameDialogPositiveClick(String yrcName) {
        // An empty name is ignored, so the stored name stays unchanged.
        if (yrcName.length() == 0) {
            return;
        }
        // The name is converted to its stored form first, so the comparison and the diff label
        // reflect a real change. It is saved and the name list is rebuilt whether or not it
        // changed.
        String settingFileString = DisplayFormatConvert.convSystemNameToSave(yrcName, yrcSelectedIndex, getVehicleCode());
        if (!currentSettingFile.systemModes.get(yrcSelectedIndex).name.equals(settingFileString)) {
            diffObjList.add(getString(R.string.btn_yrc));
        }
        currentSettingFile.systemModes.get(yrcSelectedIndex).name = settingFileString;
        saveCurrentSettingFile(true, yrcSelectedIndex);
        setNameDataSource(groupName);
    }

    @Override
    public void onEditYrcNameDialogNegativeClick() {}

    /**
     * Empty here. onRightMenuItem records the tracking event and then calls it.
     */
    protected void showDumperTable() {
    }

    //------------------------------------------------------------------------------
    // initialize
    //------------------------------------------------------------------------------
    protected void initUI(View rootView) {
        initListControlGroups(rootView);

        // The ERS group is shown only for vehicles with a dumper table, which matches the menu
        // item's visibility.
        groupErs.setVisibility(DefaultConfig.isDumperTableAvailable(getVehicleCode()));

        // A file that failed to load has no modes; it is shown as no file, which setDisplayValue
        // skips.
        SettingFile settingFile = YrcApplication.get(getActivity()).settingFileManager.getYrcSettingFile();
        setCurrentSettingFile(settingFile.systemModes.size() == 0 ? null : settingFile);
    }

    protected void initListControlGroups(View rootView) {
        // Only creates the empty list; the group fields are not assigned here.
        listControlGroups = new ArrayList<>();
    }

    //------------------------------------------------------------------------------
    //
    // Select item of ListView
    //
    //------------------------------------------------------------------------------
    protected void onNameItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Switching mode only updates the index and redraws; nothing is saved.
        yrcSelectedIndex = position;
        setDisplayValue();
    }

    protected void onTcsItemClickListener(AdapterView<?> parent, View view, int position, long id,
                                          ListControlGroup groupTcs,ListControlGroup groupScs,ListControlGroup groupLif,ListControlGroup groupLcs) {
        // Choosing the TCS off position is refused: the list is set back to lastTcsListIndex and
        // nothing is saved. Any other position is remembered and re-enables SCS and LIF. It also
        // re-enables LCS unless LIF is at its off position.
        if (position != DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX) {
            lastTcsListIndex = position;
            groupTcs.setSelection(lastTcsListIndex);

            groupScs.setEnabled(true);
            groupLif.setEnabled(true);
            if (groupLif.listView.getCheckedItemPosition() != DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LIF_OFF_INDEX) {
                groupLcs.setEnabled(true);
            }
            saveCurrentSettingFile(true, yrcSelectedIndex);
        } else {
            groupTcs.setSelection(lastTcsListIndex);
        }
    }

    protected void onLifItemClickListener(AdapterView<?> parent, View view, int position, long id,
                                          ListControlGroup groupLif, ListControlGroup groupLcs) {
        // Turning LIF off forces LCS to its off position and disables it. The LIF selection is
        // then applied and saved.
        if (position == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LIF_OFF_INDEX) {
            groupLcs.setSelection(DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LCS_OFF_INDEX);
            groupLcs.setEnabled(false);
        } else {
            groupLcs.setEnabled(true);
        }
        groupLif.setSelection(position);
        saveCurrentSettingFile(true, yrcSelectedIndex);
    }

    //------------------------------------------------------------------------------
    //
    // Long Click
    //
    //------------------------------------------------------------------------------
    protected void setNameOnItemLongClickListener(ListControlGroup groupName) {
        // A long click picks the mode, opens the name menu and redraws. Returning true consumes
        // the long click.
        groupName.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                yrcSelectedIndex = position;

                showEditNameMenuDialog();

                setDisplayValue();
                return true;
            }
        });
    }

    //------------------------------------------------------------------------------
    //
    //  Helper method
    //
    //------------------------------------------------------------------------------
    protected void setListControlGroupOff(ListControlGroup groupTcs,ListControlGroup groupScs,ListControlGroup groupLif,ListControlGroup groupLcs) {
        // Applies the dependency rules from the current checked positions. TCS off forces SCS and
        // LIF off and disables them, and either TCS off or LIF off forces LCS off and disables it.
        // Otherwise the dependent groups are re-enabled with their selections kept.
        int tcsPosition = groupTcs.listView.getCheckedItemPosition();
        int lifPosition = groupLif.listView.getCheckedItemPosition();

        if (tcsPosition == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX) {
            groupScs.setSelection(DefaultConfig.PARAM_EDIT_SYSTEM_MODE_SCS_OFF_INDEX);
            groupScs.setEnabled(false);
            groupLif.setSelection(DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LIF_OFF_INDEX);
            groupLif.setEnabled(false);
        } else {
            groupScs.setEnabled(true);
            groupLif.setEnabled(true);
        }

        if (tcsPosition == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX || lifPosition == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LIF_OFF_INDEX) {
            groupLcs.setSelection(DefaultConfig.PARAM_EDIT_SYSTEM_MODE_LCS_OFF_INDEX);
            groupLcs.setEnabled(false);
        } else {
            groupLcs.setEnabled(true);
        }
    }

    protected void setListViewTopPosition() {
        //５つ毎に画面のトップに表示する
        for (ListControlGroup group : listControlGroups) {
            // Integer division rounds the checked position down to a multiple of LIST_DISPCNT:
            // with 5, position 12 gives 12 / 5 * 5 = 10. With nothing checked, ListView reports
            // -1, and -1 / 5 is 0 in Java, so the list goes to the top.
            final int pos = group.listView.getCheckedItemPosition() / LIST_DISPCNT * LIST_DISPCNT;
            group.listView.setSelectionFromTop(pos, 0);
        }
    }

    /**
     * Rebuilds the name list from every mode in currentSettingFile, converting each stored name to
     * its display form. The list's adapter must be a YrcViewListAdapter or the cast fails.
     */
    protected void setNameDataSource(ListControlGroup groupName) {
        ArrayList<String> displayName = new ArrayList<>();
        for (SystemMode systemMode : currentSettingFile.systemModes) {
            displayName.add(DisplayFormatConvert.convSystemNameToDisp(systemMode.name, systemMode.index, currentSettingFile.vehicleCode));
        }
        YrcViewListAdapter yrcViewListAdapter = (YrcViewListAdapter) groupName.listView.getAdapter();
        yrcViewListAdapter.setDataSource(displayName);
        yrcViewListAdapter.notifyDataSetChanged();
    }

    protected void onEditNameMenuDialog(int position) {
        String settingFileString;
        // Edit opens the name dialog with the current display name. Default writes the default
        // name for the selected index in stored form, adds a diff only if that changes the name,
        // then saves and refreshes.
        if (position == EDIT_NAME_MENU_ITEM.menu_edit.ordinal()) {
            SystemMode systemMode = currentSettingFile.systemModes.get(yrcSelectedIndex);
            String displayString = DisplayFormatConvert.convSystemNameToDisp(systemMode.name, systemMode.index, currentSettingFile.vehicleCode);
            showEditYRCNameDialog(displayString, yrcSelectedIndex, getVehicleCode());
        } else if (position == EDIT_NAME_MENU_ITEM.menu_default.ordinal()) {
            settingFileString = DisplayFormatConvert.convSystemNameToSave(DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME[yrcSelectedIndex], yrcSelectedIndex, getVehicleCode());
            if (!currentSettingFile.systemModes.get(yrcSelectedIndex).name.equals(settingFileString)) {
                diffObjList.add(getString(R.string.btn_yrc));
            }
            currentSettingFile.systemModes.get(yrcSelectedIndex).name = settingFileString;
            saveCurrentSettingFile(true, yrcSelectedIndex);
            setNameDataSource(groupName);
        }
    }

    @Override
    protected void setLatestEditValue(int index) {
        // Writes every group's checked position, converted to its stored value, into the mode at
        // index. A diff label is added only for the group that is active (selectedTag), and only
        // when its value changes; the other groups are written without a diff.
        super.setLatestEditValue(index);

        SystemMode systemMode = currentSettingFile.systemModes.get(index);

        ListControlGroup group = listControlGroups.get(selectedTag);

        int pwrSel = groupPwr.listView.getCheckedItemPosition();
        int setPwr = DisplayFormatConvert.convEditParamIndexToPwr(pwrSel, getVehicleCode(), false);
        if (groupPwr.equals(group) && setPwr != systemMode.pwr) {
            diffObjList.add(getString(R.string.param_name_pwr));
        }
        systemMode.pwr = setPwr;

        int tcsSel = groupTcs.listView.getCheckedItemPosition();
        int setTcs = DisplayFormatConvert.convEditParamIndexToTcs(tcsSel, getVehicleCode(), false);
        if (groupTcs.equals(group) && setTcs != systemMode.tcs) {
            diffObjList.add(getString(R.string.param_name_tcs));
        }
        systemMode.tcs = setTcs;

        int scsSel = groupScs.listView.getCheckedItemPosition();
        int setScs = DisplayFormatConvert.convEditParamIndexToScs(scsSel, getVehicleCode(), false);
        if (groupScs.equals(group) && setScs != systemMode.scs) {
            diffObjList.add(getString(R.string.param_name_scs));
        }
        systemMode.scs = setScs;

        int lcsSel = groupLcs.listView.getCheckedItemPosition();
        int setLcs = DisplayFormatConvert.convEditParamIndexToLcs(lcsSel, getVehicleCode(), false);
        if (groupLcs.equals(group) && setLcs != systemMode.lcs) {
            diffObjList.add(getString(R.string.param_name_lcs));
        }
        systemMode.lcs = setLcs;

        int lifSel = groupLif.listView.getCheckedItemPosition();
        int setLif = DisplayFormatConvert.convEditParamIndexToLif(lifSel, getVehicleCode(), false);
        if (groupLif.equals(group) && setLif != systemMode.lif) {
            diffObjList.add(getString(R.string.param_name_lif));
        }
        systemMode.lif = setLif;

        // ERS is read and written only for vehicles with a dumper table; otherwise the mode's ers
        // value is left as it was.
        if (DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
            int ersSel = groupErs.listView.getCheckedItemPosition();
            int setErs = DisplayFormatConvert.convEditParamIndexToErs(ersSel);
            if (groupErs.equals(group) && setErs != systemMode.ers) {
                diffObjList.add(getString(R.string.param_name_ers));
            }
            systemMode.ers = setErs;
        }
    }

    private void initAppConfig() {
        // Runs only when the application has no config yet: it creates the initial file from
        // assets, then loads it. A failed create shows an error dialog, but a failed load does
        // not. Either failure leaves a default AppConfig, so the application's config is set after
        // this returns.
        AppConfig appConfig = YrcApplication.get(getActivity()).appConfig;
        if (appConfig == null) {
            AppConfig temp = null;
            AppConfigManager appConfigManager = new AppConfigManager();

            // まず初期ファイルを作成
            AppConfigManager.APP_CONFIG_ERROR result = appConfigManager.createAssetsInitialFile(getActivity());
            if (result != AppConfigManager.APP_CONFIG_ERROR.none) {
                YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error),
                        getString(R.string.msg_save_app_config_failed), null).show();
            } else {
                result = appConfigManager.loadAppConfigFile();
                if (result == AppConfigManager.APP_CONFIG_ERROR.none) {
                    temp = appConfigManager.getAppConfig();
                }
            }
            // 初期ファイルの作成か読み込みに失敗したら、ここで固定値を入れる
            if (temp == null) {
                temp = new AppConfig();
            }
            YrcApplication.get(getActivity()).appConfig = temp;
        }
    }

    private void initYrcSettingFile() {
        YrcApplication application = YrcApplication.get(getActivity());
        SettingFileManager manager = application.settingFileManager;
        // Loads from file only when the in-memory file has no modes, so a file that is already
        // loaded is kept. A failed load only shows an error dialog, and initUI then treats the
        // modeless file as no file.
        if (manager.getYrcSettingFile().systemModes.size() == 0) {
            SettingFileManager.SETTING_ERROR result;
            result = manager.loadYrcSettingFile(application.currentMachine);
            if (result != SettingFileManager.SETTING_ERROR.none) {
                YrcAlertDialog.newInstanceWithOkButton(getActivity(), getString(R.string.title_file_error),
                        getString(R.string.msg_load_yrc_setting_failed), null).show();
            }
        }
    }

    private void onRightMenuItem() {
        // Records the tracking event before showing the table.
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.SYSTEM_MODE, TreasureEvent.Event.MENU_DUMPER_TABLE);
        showDumperTable();
    }

    private void selectNewListControlGroup(int clickId) {
        // The clicked group's active state follows its toggle. Clicking the group that is already
        // selected clears the selection; otherwise the previous group is deactivated and the
        // clicked one becomes selectedTag. In both cases every list is snapped to its page start.
        ListControlGroup clickedGroup = listControlGroups.get(clickId);
        clickedGroup.setActive(clickedGroup.toggleButton.isChecked(),getContext());
        if (selectedTag == clickId) {
            selectedTag = TAG_NOTHING;
            setListViewTopPosition();
            return;
        }

        if (selectedTag != TAG_NOTHING) {
            ListControlGroup prevGroup = listControlGroups.get(selectedTag);
            prevGroup.setActive(false, getContext());
        }

        setListViewTopPosition();
        selectedTag = clickId;
    }

    private void showEditNameMenuDialog() {
        // The tag routes the chosen row back through onDialogListItemClick; no title is given.
        SingleSelectDialog singleSelectDialog = SingleSelectDialog.newInstance(
                ID_EDIT_NAME_MENU_DIALOG,
                null,
                getResources().getStringArray(R.array.yrc_edit_name_menu_array));
        singleSelectDialog.setListener(this);
        singleSelectDialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }

    private void showEditYRCNameDialog(String name, int index, int vehicleCode) {
        List<String> defaultSystemModeNameList = Arrays.asList(DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME);

        int maxLength;
        // The name length limit is 4 for 2015 models and 3 otherwise.
        if (DefaultConfig.is2015Model(vehicleCode)) {
            maxLength = 4;
        } else {
            maxLength = 3;
        }

        // DefaultSystemModeNameListに存在する場合はnameをブランクにする
        String tempName;
        if (defaultSystemModeNameList.indexOf(name) == -1) {
            tempName = name;
        } else {
            tempName = "";
        }

        // The default name at the mode's index is passed alongside the current name, which may be
        // blank. The index must lie within PARAM_DEFAULT_SYSTEM_MODE_NAME.
        EditYrcNameDialog editYRCNameDialogFragment = EditYrcNameDialog.newInstance(
                defaultSystemModeNameList.get(index),
                tempName,
                maxLength);
        editYRCNameDialogFragment.setListener(this);
        // Not cancelable, so back presses and outside touches do not dismiss it. The result
        // returns only through the listener methods above.
        editYRCNameDialogFragment.setCancelable(false);
        editYRCNameDialogFragment.show(getChildFragmentManager(), EditYrcNameDialog.class.getName());
    }
}
