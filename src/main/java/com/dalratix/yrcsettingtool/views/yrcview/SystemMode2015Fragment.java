/*
 * Builds and fills the system-mode editing screen. initListControlGroups creates one
 * ListControlGroup per SETTING_ITEM, in enum order. setDisplayValue marks, in each list, the
 * selected system mode's current value and the vehicle's default. setLatestEditValue writes the
 * QSS/UQS choice back into the setting file, and showDumperTable opens a table screen. The other
 * groups and the shared state (currentSettingFile, yrcSelectedIndex, selectedTag, diffObjList)
 * come from SystemModeBaseFragment.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

public class SystemMode2015Fragment extends SystemModeBaseFragment {

    /**
     * Number of real settings, 8, because max is the sentinel after ers; setDisplayValue loops
     * over codes 0 to 7.
     */
    private static final int SETTING_MAX = SETTING_ITEM.max.ordinal();


    /**
     * Order matters: each ordinal is the tag given to createListControlGroup, and setDisplayValue
     * reads listControlGroups by ordinal, so the groups are added in this order.
     */
    private enum SETTING_ITEM {
        name,
        pwr,
        tcs,
        scs,
        lcs,
        qss,
        lif,
        ers,
        max
    }

    /**
     * The only group declared here; the other seven are inherited and are assigned in
     * initListControlGroups.
     */
    private ListControlGroup groupQss;


    public static SystemMode2015Fragment newInstance() {
        return new SystemMode2015Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to container; the fragment framework adds the returned root
        // itself.
        View root = inflater.inflate(R.layout.fragment_system_mode2015, container, false);
        initUI(root);

        return root;
    }

    @Override
    protected void initListControlGroups(View view) {
        super.initListControlGroups(view);

        String[] settings;

        // Each step fetches the list entries for one parameter and the current vehicle code,
        // builds the group from its frame, list and button ids, and appends it. As a result, list
        // positions follow the enum order.
        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_name,
                getVehicleCode(),false);
        groupName = createListControlGroup(
                SETTING_ITEM.name.ordinal(), view, R.id.layoutUpperName, R.id.listName, R.id.btnName, settings);
        listControlGroups.add(groupName);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr,
                getVehicleCode(),false);
        groupPwr = createListControlGroup(
                SETTING_ITEM.pwr.ordinal(), view, R.id.layoutUpperPwr, R.id.listPwr, R.id.btnPwr, settings);
        listControlGroups.add(groupPwr);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs,
                getVehicleCode(),false);
        groupTcs = createListControlGroup(
                SETTING_ITEM.tcs.ordinal(), view, R.id.layoutUpperTcs, R.id.listTcs, R.id.btnTcs, settings);
        listControlGroups.add(groupTcs);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_scs,
                getVehicleCode(),false);
        groupScs = createListControlGroup(
                SETTING_ITEM.scs.ordinal(), view, R.id.layoutUpperScs, R.id.listScs, R.id.btnScs, settings);
        listControlGroups.add(groupScs);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs,
                getVehicleCode(),false);
        groupLcs = createListControlGroup(
                SETTING_ITEM.lcs.ordinal(), view, R.id.layoutUpperLcs, R.id.listLcs, R.id.btnLcs, settings);
        listControlGroups.add(groupLcs);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs,
                getVehicleCode(),false);
        groupQss = createListControlGroup(
                SETTING_ITEM.qss.ordinal(), view, R.id.layoutUpperQss, R.id.listQss, R.id.btnQss, settings);
        listControlGroups.add(groupQss);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lif,
                getVehicleCode(),false);
        groupLif = createListControlGroup(
                SETTING_ITEM.lif.ordinal(), view, R.id.layoutUpperLif, R.id.listLif, R.id.btnLif, settings);
        listControlGroups.add(groupLif);

        settings = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ers,
                getVehicleCode(),false);
        groupErs = createListControlGroup(
                SETTING_ITEM.ers.ordinal(), view, R.id.layoutUpperErs, R.id.listErs, R.id.btnErs, settings);
        listControlGroups.add(groupErs);

        // Only the name list gets a long-click handler, which the base class sets up.
        setNameOnItemLongClickListener(groupName);
    }

    @Override
    protected void setDisplayValue() {
        super.setDisplayValue();

        // There is nothing to show until a setting file is loaded.
        if (currentSettingFile == null) {
            return;
        }

        setNameDataSource(groupName);

        SystemMode currentSystemMode = currentSettingFile.systemModes.get(yrcSelectedIndex);
        // The vehicle's default file supplies the same system-mode slot, so each list can mark its
        // default entry next to the current one.
        SystemMode defaultSystemMode = DefaultConfig
                .getDefaultYrcSettingFile(currentSettingFile.vehicleCode)
                .systemModes.get(yrcSelectedIndex);

        int listIndex, defIndex;
        for (int code = 0;code < SETTING_MAX;code++) {

            // -1 means no default marker. The name row keeps it, and its selection is simply the
            // selected system-mode slot.
            listIndex = defIndex = -1;
            switch (SETTING_ITEM.values()[code]) {
                case name:
                    listIndex = yrcSelectedIndex;
                    break;
                case pwr:
                    listIndex = DisplayFormatConvert.convPwrToEditParamIndex(
                            currentSystemMode.pwr, currentSettingFile.vehicleCode, false);
                    defIndex = DisplayFormatConvert.convPwrToEditParamIndex(
                            defaultSystemMode.pwr, currentSettingFile.vehicleCode, false);
                    break;
                case tcs:
                    listIndex = DisplayFormatConvert.convTcsToEditParamIndex(
                            currentSystemMode.tcs,currentSettingFile.vehicleCode,false);

                    // Remembers the current TCS position, but stores 0 when that position is the
                    // OFF index.
                    lastTcsListIndex = listIndex;
                    if (listIndex == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX) {
                        lastTcsListIndex = 0;
                    }

                    defIndex = DisplayFormatConvert.convTcsToEditParamIndex(
                            defaultSystemMode.tcs,currentSettingFile.vehicleCode,false);
                    break;
                case scs:
                    listIndex = DisplayFormatConvert.convScsToEditParamIndex(
                            currentSystemMode.scs,currentSettingFile.vehicleCode,false);
                    defIndex = DisplayFormatConvert.convScsToEditParamIndex(
                            defaultSystemMode.scs,currentSettingFile.vehicleCode,false);
                    break;
                case lcs:
                    listIndex = DisplayFormatConvert.convLcsToEditParamIndex(
                            currentSystemMode.lcs,currentSettingFile.vehicleCode,false);
                    defIndex = DisplayFormatConvert.convLcsToEditParamIndex(
                            defaultSystemMode.lcs,currentSettingFile.vehicleCode,false);
                    break;
                case qss:
                    listIndex = DisplayFormatConvert.convQssUqsToEditParamIndex(
                            currentSystemMode.qss_uqs,currentSettingFile.vehicleCode,false);
                    defIndex = DisplayFormatConvert.convQssUqsToEditParamIndex(
                            defaultSystemMode.qss_uqs,currentSettingFile.vehicleCode,false);
                    break;
                case lif:
                    listIndex = DisplayFormatConvert.convLifToEditParamIndex(
                            currentSystemMode.lif, currentSettingFile.vehicleCode, false);
                    defIndex = DisplayFormatConvert.convLifToEditParamIndex(
                            defaultSystemMode.lif, currentSettingFile.vehicleCode, false);
                    break;
                case ers:
                    // ERS is converted from its value alone, without the vehicle code.
                    listIndex = DisplayFormatConvert.convErsToEditParamIndex(currentSystemMode.ers);
                    defIndex = DisplayFormatConvert.convErsToEditParamIndex(defaultSystemMode.ers);
                    break;
            }

            // The group at position code must belong to SETTING_ITEM code, because the indexes
            // computed above are applied to it.
            ListControlGroup group = listControlGroups.get(code);
            ((YrcViewListAdapter)group.listView.getAdapter()).setDefaultIndex(defIndex);
            group.setSelection(listIndex);
        }
        // Called only after every list has its selection and default set.
        setListControlGroupOff(groupTcs, groupScs, groupLif, groupLcs);

        setListViewTopPosition();
    }

    @Override
    protected void setLatestEditValue( int index ) {
        super.setLatestEditValue(index);

        SystemMode editSystemMode = currentSettingFile.systemModes.get(index);
        ListControlGroup editYrcPanel = listControlGroups.get(selectedTag);
        int value;

        // Converts the checked row of the QSS/UQS list back to a stored value for the system mode
        // at index.
        value = DisplayFormatConvert.convEditParamIndexToQssUqs(
                groupQss.listView.getCheckedItemPosition(),
                getVehicleCode(),false);
        // A change is recorded in diffObjList only when the group being edited, found by
        // selectedTag, is the QSS group and the value differs; the value is written either way.
        // Example: the stored value is 1 and the list now gives 2; if QSS is being edited, the QSS
        // name is added, but if another group is being edited, 2 is written silently.
        if(groupQss.equals(editYrcPanel) && value != editSystemMode.qss_uqs){
            diffObjList.add(getString(R.string.param_name_qss));
        }
        editSystemMode.qss_uqs = value;
    }

    @Override
    protected void showDumperTable() {
        super.showDumperTable();
        // The table is built from the ERS value of the selected system mode.
        DumperTable2015Fragment fragment =
                DumperTable2015Fragment.newInstance(
                        currentSettingFile.systemModes.get(yrcSelectedIndex).ers);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The back-stack entry is named after this class, so Back returns here from the table.
        transaction.addToBackStack(this.getClass().getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }
}
