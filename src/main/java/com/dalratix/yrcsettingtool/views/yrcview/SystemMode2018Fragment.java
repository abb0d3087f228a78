/*
 * Shows and edits one system mode of the loaded setting file on a 2018-style screen, with one
 * selectable list per setting. initListControlGroups builds the lists in SETTING_ITEM order.
 * setDisplayValue maps the selected mode's stored values to list rows and marks each list's
 * default row from the vehicle's default file. setLatestEditValue converts the checked uqs and dqs
 * rows back into stored values and notes a changed setting name in diffObjList. showDumperTable
 * opens a separate editor for the mode's ers value, and setDisplayValue pairs each list with its
 * SETTING_ITEM by index.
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

public class SystemMode2018Fragment extends SystemModeBaseFragment {
    /**
     * Count of real settings, 9 here (name through ers); the ordinal of the max sentinel serves as
     * the loop bound in setDisplayValue, so an item inserted before max raises it without further
     * edits.
     */
    private final static int SETTING_MAX = SETTING_ITEM.max.ordinal();
    // uqs / dqs group
    private ListControlGroup groupUqs;
    private ListControlGroup groupDqs;

    /**
     * Takes no arguments; what the screen shows is read later from currentSettingFile and
     * yrcSelectedIndex, not from a Bundle.
     */
    public static SystemMode2018Fragment newInstance() {
        return new SystemMode2018Fragment();
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base call is discarded; this class inflates and returns its own
        // layout instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_system_mode2018, container, false);
        // attachToRoot is false in the inflate call above because the fragment manager attaches
        // the returned view itself; initUI receives the view before it is returned.
        initUI(view);
        return view;
    }

    @Override
    protected void initListControlGroups(View view) {
        // The base call runs first; the groups below are then appended so that each one's position
        // in listControlGroups equals its SETTING_ITEM ordinal, which setDisplayValue relies on
        // when it calls get(i).
        super.initListControlGroups(view);

        // name
        String[] initList1 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_name, getVehicleCode(), false);
        // Each group gets its ordinal as tag, the layout ids of its header, list and button, and
        // the rows for the current vehicle code; the same three steps repeat for every setting
        // below.
        groupName = createListControlGroup(SETTING_ITEM.name.ordinal(), view,
                R.id.layoutUpperName, R.id.listName, R.id.btnName, initList1);
        listControlGroups.add(groupName);
        // pwr
        String[] initList2 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, getVehicleCode(), false);
        groupPwr = createListControlGroup(SETTING_ITEM.pwr.ordinal(), view,
                R.id.layoutUpperPwr, R.id.listPwr, R.id.btnPwr, initList2);
        listControlGroups.add(groupPwr);
        // tcs
        String[] initList3 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, getVehicleCode(), false);
        groupTcs = createListControlGroup(SETTING_ITEM.tcs.ordinal(), view,
                R.id.layoutUpperTcs, R.id.listTcs, R.id.btnTcs, initList3);
        listControlGroups.add(groupTcs);
        // scs
        String[] initList4 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_scs, getVehicleCode(), false);
        groupScs = createListControlGroup(SETTING_ITEM.scs.ordinal(), view,
                R.id.layoutUpperScs, R.id.listScs, R.id.btnScs, initList4);
        listControlGroups.add(groupScs);
        // lcs
        String[] initList5 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, getVehicleCode(), false);
        groupLcs = createListControlGroup(SETTING_ITEM.lcs.ordinal(), view,
                R.id.layoutUpperLcs, R.id.listLcs, R.id.btnLcs, initList5);
        listControlGroups.add(groupLcs);
        // uqs
        String[] initList6 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, getVehicleCode(), false);
        // The rows come from param_qss_uqs and the stored field is qss_uqs, while the enum item
        // and layout ids use uqs.
        groupUqs = createListControlGroup(SETTING_ITEM.uqs.ordinal(), view,
                R.id.layoutUpperUqs, R.id.listUqs, R.id.btnUqs, initList6);
        listControlGroups.add(groupUqs);
        // dqs
        String[] initList7 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_dqs, getVehicleCode(), false);
        groupDqs = createListControlGroup(SETTING_ITEM.dqs.ordinal(), view,
                R.id.layoutUpperDqs, R.id.listDqs, R.id.btnDqs, initList7);
        listControlGroups.add(groupDqs);
        // lif
        String[] initList8 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_lif, getVehicleCode(), false);
        groupLif = createListControlGroup(SETTING_ITEM.lif.ordinal(), view,
                R.id.layoutUpperLif, R.id.listLif, R.id.btnLif, initList8);
        listControlGroups.add(groupLif);
        // ers
        String[] initList9 = DefaultConfig.getSystemModeEditParamList(
                DefaultConfig.SYSTEM_MODE_PARAM.param_ers, getVehicleCode(), false);
        // Added last, just before the max sentinel, matching its place in SETTING_ITEM.
        groupErs = createListControlGroup(SETTING_ITEM.ers.ordinal(), view,
                R.id.layoutUpperErs, R.id.listErs, R.id.btnErs, initList9);
        listControlGroups.add(groupErs);

        // Set the long-click listener on the name list
        setNameOnItemLongClickListener(groupName);
    }

    @Override
    protected void setDisplayValue() {
        // The base refresh runs before the null check, so it also runs when no file is loaded.
        super.setDisplayValue();

        // Without a loaded file nothing below runs, so data and defData are never read from a null
        // file.
        if (currentSettingFile == null) {return;}
        // set the name list data source
        setNameDataSource(groupName);
        // get the corresponding yrc setting data by selected index
        SystemMode data = currentSettingFile.systemModes.get(yrcSelectedIndex);
        // get default yrc setting data for comparison
        SystemMode defData = DefaultConfig.getDefaultYrcSettingFile(
                currentSettingFile.vehicleCode).systemModes.get(yrcSelectedIndex);

        // set the value to the corresponding ListView one by one
        for (int i = 0; i < SETTING_MAX; i++) {
            // A case that does not assign leaves -1; the name case sets only yrcListIdx, so the
            // name list always gets -1 as its default index.
            int yrcListIdx = -1;
            int defListIdx = -1;
            // values()[i] turns the counter back into the item; since i stays below SETTING_MAX
            // the max sentinel is never reached, so the switch needs no case for it.
            SETTING_ITEM item = SETTING_ITEM.values()[i];
            switch (item) {
                // The name list's rows are the modes themselves, so the selected row is the mode
                // index; for example mode 2 selects row 2.
                case name: yrcListIdx = yrcSelectedIndex; break;
                // Each case from here on runs one converter twice: on the current mode's value for
                // the selection and on the default file's value for the marked default row, both
                // with this file's vehicle code.
                case pwr:
                    yrcListIdx = DisplayFormatConvert.convPwrToEditParamIndex(data.pwr,
                            currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convPwrToEditParamIndex(defData.pwr,
                            currentSettingFile.vehicleCode, false);
                    break;
                case tcs:
                    yrcListIdx = DisplayFormatConvert.convTcsToEditParamIndex(
                            data.tcs, currentSettingFile.vehicleCode, false);
                    // lastTcsListIndex stores the tcs row just shown; when that row equals
                    // PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX it is replaced by row 0.
                    lastTcsListIndex = yrcListIdx;
                    if (yrcListIdx == DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX) lastTcsListIndex = 0;	// index 9 falls back to 0
                    defListIdx = DisplayFormatConvert.convTcsToEditParamIndex(
                            defData.tcs, currentSettingFile.vehicleCode, false);
                    break;
                case scs:
                    yrcListIdx = DisplayFormatConvert.convScsToEditParamIndex(data.scs,
                            currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convScsToEditParamIndex(defData.scs,
                            currentSettingFile.vehicleCode, false);
                    break;
                case lcs:
                    yrcListIdx = DisplayFormatConvert.convLcsToEditParamIndex(data.lcs,
                            currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convLcsToEditParamIndex(defData.lcs,
                            currentSettingFile.vehicleCode, false);
                    break;
                case uqs:
                    yrcListIdx = DisplayFormatConvert.convQssUqsToEditParamIndex(
                            data.qss_uqs, currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convQssUqsToEditParamIndex(
                            defData.qss_uqs, currentSettingFile.vehicleCode, false);
                    break;
                case dqs:
                    yrcListIdx = DisplayFormatConvert.convDqsToEditParamIndex(data.dqs,
                            currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convDqsToEditParamIndex(defData.dqs,
                            currentSettingFile.vehicleCode, false);
                    break;
                case lif:
                    yrcListIdx = DisplayFormatConvert.convLifToEditParamIndex(data.lif,
                            currentSettingFile.vehicleCode, false);
                    defListIdx = DisplayFormatConvert.convLifToEditParamIndex(defData.lif,
                            currentSettingFile.vehicleCode, false);
                    break;
                case ers:
                    // Unlike the other converters, the ers converter takes only the value and no
                    // vehicle code.
                    yrcListIdx = DisplayFormatConvert.convErsToEditParamIndex(data.ers);
                    defListIdx = DisplayFormatConvert.convErsToEditParamIndex(defData.ers);
                    break;
            }
            // Get current list adapter
            ListControlGroup g = listControlGroups.get(i);
            // The cast assumes the list carries a YrcViewListAdapter; any other adapter type
            // throws ClassCastException here.
            YrcViewListAdapter adapter = (YrcViewListAdapter) g.listView.getAdapter();
            // Set the default index on the adapter to mark the different item
            adapter.setDefaultIndex(defListIdx);
            // Set the current selected item
            g.setSelection(yrcListIdx);
        }

        // Apply the off state to the 'tcs', 'scs', 'lif' and 'lcs' lists
        setListControlGroupOff(groupTcs, groupScs, groupLif, groupLcs);

        // Scroll the list to the top
        setListViewTopPosition();
    }

    /**
     * Copies the uqs and dqs selections back into the system mode at index index. selectedTag
     * must be a valid ordinal, or get() throws.
     */
    @Override
    protected void setLatestEditValue(int index) {
        // The base logic runs first; this override then handles the uqs and dqs lists.
        super.setLatestEditValue(index);

        // get the yrc setting data for the given index
        SystemMode data = currentSettingFile.systemModes.get(index);
        // get the control group for the selected tag
        ListControlGroup g = listControlGroups.get(selectedTag);

        // uqs
        int editParamIdx = groupUqs.listView.getCheckedItemPosition();
        // getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when no row is checked,
        // and that value goes to the converter unchanged.
        int qssUqsIdx = DisplayFormatConvert.convEditParamIndexToQssUqs(
                editParamIdx, getVehicleCode(), false);
        // A change is recorded only for the group being edited, the one at selectedTag; for
        // example, with the dqs list selected, a uqs difference adds nothing to diffObjList.
        if (groupUqs.equals(g)) {
            if (qssUqsIdx != data.qss_uqs) {
                diffObjList.add(getString(R.string.param_name_uqs));
            }
        }
        // Written whether or not it changed, and only after the comparison, because assigning
        // first would make the compared values always equal.
        data.qss_uqs = qssUqsIdx;
        // dqs
        editParamIdx = groupDqs.listView.getCheckedItemPosition();
        int dqsIdx = DisplayFormatConvert.convEditParamIndexToDqs(
                editParamIdx, getVehicleCode(), false);
        if (groupDqs.equals(g)) {
            if (dqsIdx != data.dqs) {
                diffObjList.add(getString(R.string.param_name_dqs));
            }
        }
        // Same order as for uqs: compare first, then overwrite the stored dqs value.
        data.dqs = dqsIdx;
    }

    /**
     * The ers value of the selected mode is the only input passed to the dumper editor.
     */
    @Override
    protected void showDumperTable() {
        // Opens the dumper table editor for the ers value of the selected mode, replacing
        // content_frame.
        super.showDumperTable();
        // Get current system mode dumper table
        int ers = currentSettingFile.systemModes.get(yrcSelectedIndex).ers;
        // Create dumper table fragment
        DumperTable2018Fragment fragment = DumperTable2018Fragment.newInstance(ers);
        // Transfer to the fragment
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        // Putting the transaction on the back stack under this class's name lets Back undo the
        // replace and show this screen again.
        trans.addToBackStack(this.getClass().getName());
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes the fragment currently in content_frame, this one included, and shows
        // the dumper editor there.
        trans.replace(R.id.content_frame, fragment);
        // commit is asynchronous; the swap happens when the fragment manager next runs its pending
        // transactions.
        trans.commit();
    }

    /**
     * Fixes the order of the settings: each ordinal is a group's tag and its position in
     * listControlGroups.
     */
    private enum SETTING_ITEM {
        name,
        pwr,
        tcs,
        scs,
        lcs,
        uqs,
        dqs,
        lif,
        ers,
        /**
         * Sentinel only; it has no list, and its ordinal is the count of settings.
         */
        max
    }
}
