/*
 * Shows the setting files as a list of editable cells and lets the user change one value at a time
 * through a picker dialog. initListView wires the adapter and a column header, hiding the dumper
 * table header cells when the vehicle has no dumper table. A tap goes through onClickTextView,
 * which builds the choice list and the current index for the tapped item and opens a dialog. The
 * chosen entry comes back through setLatestEditValue, which converts it and writes it into the
 * first system mode or first dumper table of the same file. Both methods read the row and item
 * from an IndexData, and the item id is an ordinal of ListViewBaseAdapter.SETTING_ITEM.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

/**
 * List view fragment whose click and save paths cover each system mode item and each dumper table
 * item of SETTING_ITEM.
 */
public class ListView2020Fragment extends ListViewBaseFragment {

    public static ListView2020Fragment newInstance() {
        return new ListView2020Fragment();
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though newInstance is the usual entry point.
     */
    public ListView2020Fragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // The fragment is passed twice, so it serves as both callbacks the adapter needs; the top
        // and bottom item ids tell the adapter which items belong to the dumper table.
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(new ListView2020Adapter(getContext(), getVehicleCode(), this, this, getItemIdDumperTableTop(), getItemIdDumperTableBottom()));

        FrameLayout headerFrameLayout = rootView.findViewById(R.id.listHeader);
        // The header is inflated with no parent and only attached to the frame below, so its
        // columns can be hidden before it becomes visible.
        View listHeader = View.inflate(getContext(), R.layout.list_header_list_view_2020, null);
        // The same availability check decides, in the click and save paths, whether a DumperTable
        // is read at all, so the header and the data stay consistent for a vehicle code.
        if (!DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
            disableDumperTableColumns(listHeader);
        }
        headerFrameLayout.addView(listHeader);
    }

    @Override
    protected void disableDumperTableColumns(View listHeader) {
        // The base class does its part of the hiding first; only the five header cells declared in
        // this layout are removed here.
        super.disableDumperTableColumns(listHeader);

        // Disable column header of Dumper Table
        listHeader.findViewById(R.id.textViewHeaderBs).setVisibility(View.GONE);
        // GONE, not INVISIBLE, so the remaining header cells close up instead of leaving blank
        // gaps.
        listHeader.findViewById(R.id.textViewHeaderCs).setVisibility(View.GONE);
        listHeader.findViewById(R.id.textViewHeaderAs).setVisibility(View.GONE);
        listHeader.findViewById(R.id.textViewHeaderFf).setVisibility(View.GONE);
        listHeader.findViewById(R.id.textViewHeaderRf).setVisibility(View.GONE);
    }

    @Override
    protected void onClickTextView(TextView view) {
        // selectedIndexData is read only after the super call, so by then it must hold the row and
        // item of the tapped cell.
        super.onClickTextView(view);
        // itemId is an enum ordinal; a value outside the enum range throws
        // ArrayIndexOutOfBoundsException here before any dialog opens.
        ListViewBaseAdapter.SETTING_ITEM item = ListViewBaseAdapter.SETTING_ITEM.values()[selectedIndexData.itemId];
        SettingFile settingFile = currentSettingFiles.get(selectedIndexData.row);
        // Only the first system mode of the file is edited; an empty systemModes list throws at
        // this line.
        SystemMode systemMode = settingFile.systemModes.get(0);
        // Stays null when the vehicle has no dumper table, and the dumper cases below then look up
        // "0" instead of a stored value.
        DumperTable dumper = null;
        String[] paramArray;
        int index;
        if (DefaultConfig.isDumperTableAvailable(getVehicleCode()))
        {
            dumper = settingFile.dumperTables.get(0);
        }

        switch (item) {
            case title:
                // The title is the only item edited with a text dialog rather than a list picker.
                showEditTitleDialog(settingFile.title);
                break;
            case pwr:
                // Each system mode case follows one pattern: fetch the display strings for the
                // parameter, map the stored value to its position in that list, and open a picker
                // titled with the shared prefix plus the parameter name. The same vehicle code and
                // the same true flag go to both calls, so the index matches the list it is shown
                // in.
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, getVehicleCode(), true);
                index = DisplayFormatConvert.convPwrToEditParamIndex(systemMode.pwr, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_pwr), paramArray, index);
                break;
            case tcs:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, getVehicleCode(), true);
                index = DisplayFormatConvert.convTcsToEditParamIndex(systemMode.tcs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_tcs), paramArray, index);
                break;
            case scs:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_scs, getVehicleCode(), true);
                index = DisplayFormatConvert.convScsToEditParamIndex(systemMode.scs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_scs), paramArray, index);
                break;
            case lcs:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, getVehicleCode(), true);
                index = DisplayFormatConvert.convLcsToEditParamIndex(systemMode.lcs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lcs), paramArray, index);
                break;
            // The stored field is qss_uqs, but the dialog title uses the uqs name string.
            case qss_uqs:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, getVehicleCode(), true);
                index = DisplayFormatConvert.convQssUqsToEditParamIndex(systemMode.qss_uqs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_uqs), paramArray, index);
                break;
            case dqs:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_dqs, getVehicleCode(), true);
                index = DisplayFormatConvert.convDqsToEditParamIndex(systemMode.dqs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_dqs), paramArray, index);
                break;
            case lif:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lif, getVehicleCode(), true);
                index = DisplayFormatConvert.convLifToEditParamIndex(systemMode.lif, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lif), paramArray, index);
                break;
            case ebm:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ebm, getVehicleCode(), true);
                index = DisplayFormatConvert.convEbmToEditParamIndex(systemMode.ebm, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ebm), paramArray, index);
                break;
            case bc:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_bc, getVehicleCode(), true);
                index = DisplayFormatConvert.convBcToEditParamIndex(systemMode.bc, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_bc), paramArray, index);
                break;
            case ers:
                paramArray = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ers, getVehicleCode(), true);
                // Unlike the other system mode items, the ers index conversion takes no vehicle
                // code or flag.
                index = DisplayFormatConvert.convErsToEditParamIndex(systemMode.ers);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ers), paramArray, index);
                break;
            case frcom:
                // Dumper table choices depend on the ers value of this file's first system mode,
                // so changing ers can change the options offered for every dumper item.
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_frcom, systemMode.ers, getVehicleCode());
                // The dumper value is converted to its display number and then found by its text
                // in the list. For example, if the conversion gives 5, the string "5" is searched
                // for in paramArray.
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableManualToDisp(dumper.frcom)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frcom), paramArray, index);
                break;
            case frreb:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_frreb, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableManualToDisp(dumper.frreb)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frreb), paramArray, index);
                break;
            case rrcom:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_rrcom, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableManualToDisp(dumper.rrcom)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrcom), paramArray, index);
                break;
            case rrreb:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_rrreb, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableManualToDisp(dumper.rrreb)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrreb), paramArray, index);
                break;
            case bs:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_bs, systemMode.ers, getVehicleCode());
                // The five items from bs to rf use the Tr display conversion, while the four front
                // and rear items above use the Manual one.
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableTrToDisp(dumper.bs)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_bs), paramArray, index);
                break;
            case cs:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_cs, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableTrToDisp(dumper.cs)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_cs), paramArray, index);
                break;
            case as:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_as, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableTrToDisp(dumper.as)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_as), paramArray, index);
                break;
            case ff:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_ff, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableTrToDisp(dumper.ff)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ff), paramArray, index);
                break;
            case rf:
                paramArray = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_rf, systemMode.ers, getVehicleCode());
                index = indexOf(dumper != null ? Integer.toString(DisplayFormatConvert.convDumperTableTrToDisp(dumper.rf)) : "0", paramArray);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rf), paramArray, index);
                break;
            // Items with no case here, including any not in the dumper or system mode groups, open
            // no dialog.
            default:
                break;
        }
    }

    @Override
    protected ListViewBaseAdapter.SETTING_ITEM getSettingItemOfTextView(TextView view, View rootView) {
        // The cast assumes the adapter set in initListView, so this must not be called before that
        // method has run.
        return ((ListView2020Adapter)listView.getAdapter()).getSettingItemOfTextView(view, rootView);
    }

    @Override
    protected void setLatestEditValue(IndexData indexData, String[] selectedValueArray, int selectedValueIndex) {
        // This is the inverse of onClickTextView: system mode items turn the chosen index back
        // into a stored value, while dumper items parse the chosen string itself.
        super.setLatestEditValue(indexData, selectedValueArray, selectedValueIndex);
        ListViewBaseAdapter.SETTING_ITEM item = ListViewBaseAdapter.SETTING_ITEM.values()[indexData.itemId];
        // It writes into the same first system mode and first dumper table that the click path
        // read, taken from the row held in indexData.
        SystemMode systemMode = currentSettingFiles.get(indexData.row).systemModes.get(0);
        DumperTable dumper = null;
        if (DefaultConfig.isDumperTableAvailable(getVehicleCode()))
        {
            dumper = currentSettingFiles.get(indexData.row).dumperTables.get(0);
        }

        switch (item) {
            case pwr:
                // The vehicle code and true flag must match those used when the list was built, or
                // the index would map to a different value.
                systemMode.pwr = DisplayFormatConvert.convEditParamIndexToPwr(selectedValueIndex, getVehicleCode(), true);
                break;
            case tcs:
                systemMode.tcs = DisplayFormatConvert.convEditParamIndexToTcs(selectedValueIndex, getVehicleCode(), true);
                break;
            case scs:
                systemMode.scs = DisplayFormatConvert.convEditParamIndexToScs(selectedValueIndex, getVehicleCode(), true);
                break;
            case lcs:
                systemMode.lcs = DisplayFormatConvert.convEditParamIndexToLcs(selectedValueIndex, getVehicleCode(), true);
                break;
            case qss_uqs:
                systemMode.qss_uqs = DisplayFormatConvert.convEditParamIndexToQssUqs(selectedValueIndex, getVehicleCode(), true);
                break;
            case dqs:
                systemMode.dqs = DisplayFormatConvert.convEditParamIndexToDqs(selectedValueIndex, getVehicleCode(), true);
                break;
            case lif:
                systemMode.lif = DisplayFormatConvert.convEditParamIndexToLif(selectedValueIndex, getVehicleCode(), true);
                break;
            case ebm:
                systemMode.ebm = DisplayFormatConvert.convEditParamIndexToEbm(selectedValueIndex, getVehicleCode(), true);
                break;
            case bc:
                systemMode.bc = DisplayFormatConvert.convEditParamIndexToBc(selectedValueIndex, getVehicleCode(), true);
                break;
            case ers:
                // ers is only changed here; the dumper lists built for this file after the change
                // follow the new value, because they are built from systemMode.ers.
                systemMode.ers = DisplayFormatConvert.convEditParamIndexToErs(selectedValueIndex);
                break;
            case frcom:
                // If the vehicle has no dumper table the edit is dropped without notice.
                // Integer.parseInt throws NumberFormatException if the chosen entry is not a plain
                // integer, for example "5" parses but "5.0" does not.
                if(dumper != null) dumper.frcom = DisplayFormatConvert.convDumperTableManualToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case frreb:
                if(dumper != null) dumper.frreb = DisplayFormatConvert.convDumperTableManualToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case rrcom:
                if(dumper != null) dumper.rrcom = DisplayFormatConvert.convDumperTableManualToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case rrreb:
                if(dumper != null) dumper.rrreb = DisplayFormatConvert.convDumperTableManualToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case bs:
                // The Tr save conversion pairs with the Tr display conversion used in the click
                // path, so a value that is shown and then saved again should come back unchanged.
                if(dumper != null) dumper.bs = DisplayFormatConvert.convDumperTableTrToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case cs:
                if(dumper != null) dumper.cs = DisplayFormatConvert.convDumperTableTrToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case as:
                if(dumper != null) dumper.as = DisplayFormatConvert.convDumperTableTrToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case ff:
                if(dumper != null) dumper.ff = DisplayFormatConvert.convDumperTableTrToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            case rf:
                if(dumper != null) dumper.rf = DisplayFormatConvert.convDumperTableTrToSave(Integer.parseInt(selectedValueArray[selectedValueIndex]));
                break;
            // The title item and any item without a case leave the data unchanged here.
            default:
                break;
        }
    }

    @Override
    protected int getItemIdDumperTableTop() {
        // frcom is given as the first dumper table item id. This relies on the SETTING_ITEM
        // declaration order keeping frcom at the start of the dumper items.
        return ListViewBaseAdapter.SETTING_ITEM.frcom.ordinal();
    }

    @Override
    protected int getItemIdDumperTableBottom() {
        // rf is given as the last dumper table item id, which closes the range that starts at
        // frcom and matches the last dumper case in both switch statements.
        return ListViewBaseAdapter.SETTING_ITEM.rf.ordinal();
    }
}
