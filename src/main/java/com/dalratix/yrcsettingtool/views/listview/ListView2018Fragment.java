/*
 * Configures the shared list view for the 2018 model. It installs a ListView2018Adapter and a
 * header row, and hides the dumper-table header columns when the vehicle code does not support
 * dumper tables. When a cell is tapped, it opens a dialog listing the allowed values for that item
 * and preselects the current one. setLatestEditValue turns a chosen position back into a stored
 * value and writes it into the first SystemMode or DumperTable of that row's SettingFile. Both
 * paths take their data from the inherited currentSettingFiles list, keyed by a row and an item
 * id. That item id is the ordinal of ListViewBaseAdapter.SETTING_ITEM.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig.DUMPER_TABLE_PARAM;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig.SYSTEM_MODE_PARAM;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convDqsToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convDumperTableManualToDisp;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convDumperTableManualToSave;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convDumperTableTrToDisp;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convDumperTableTrToSave;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToDqs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToErs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToLcs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToLif;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToPwr;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToQssUqs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToScs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convEditParamIndexToTcs;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convErsToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convLcsToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convLifToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convPwrToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convQssUqsToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convScsToEditParamIndex;
import static com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert.convTcsToEditParamIndex;
import static com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig.getDumperTableEditParamList;
import static com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig.getSystemModeEditParamList;
import static com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig.isDumperTableAvailable;

/*
 * ListViewの表示レイアウト2018モデル用
 */
public class ListView2018Fragment extends ListViewBaseFragment {
    /**
     * Takes no arguments; everything the fragment needs later comes from the base class, such as
     * getVehicleCode() and currentSettingFiles.
     */
    public static ListView2018Fragment newInstance() {
        return new ListView2018Fragment();
    }

    /**
     * Adds nothing to the base behaviour; it only delegates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the base view unchanged, so the base class is what leads to initListView being run
     * with the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs the base setup first, then fills the listView field that getSettingItemOfTextView later
     * casts back to ListView2018Adapter.
     */
    @Override
    protected void initListView(View view) {
        super.initListView(view);

        // listView is the inherited field, so the base class and this class share the same widget.
        listView = view.findViewById(R.id.listView);
        // The fragment itself fills two constructor slots. The last two arguments are the
        // SETTING_ITEM ordinals of frcom and rf, which bound the dumper-table columns for the
        // adapter.
        listView.setAdapter(new ListView2018Adapter(getContext(), getVehicleCode(), this, this, getItemIdDumperTableTop(), getItemIdDumperTableBottom()));

        // The header sits in a separate FrameLayout above the list rather than in the list itself.
        FrameLayout headerLayout = view.findViewById(R.id.listHeader);
        // Inflated with no parent, so the view only joins the layout through addView below.
        View headerView = View.inflate(getContext(), R.layout.list_header_list_view_2018, null);
        // The columns are hidden before the header is attached, so it is never shown with columns
        // that do not apply.
        if (!isDumperTableAvailable(getVehicleCode())) {
            disableDumperTableColumns(headerView);
        }
        // Adding the header last keeps the visibility changes above in effect when it first
        // appears.
        headerLayout.addView(headerView);
    }

    /*
     * 各SYスロットのBS,CS,AS,FF,RFボタンの表示・非表示
     */
    @Override
    protected void disableDumperTableColumns(View headerView) {
        // ダンパーテーブルプロトコル非対応機種の特殊処理
        super.disableDumperTableColumns(headerView);

        // ダンパーテーブルのトップ編集ボタンを非表示
        headerView.findViewById(R.id.textViewHeaderBs).setVisibility(View.GONE);
        // The other four track columns follow the same rule as BS, so all five disappear together
        // and the header stays aligned.
        headerView.findViewById(R.id.textViewHeaderCs).setVisibility(View.GONE);
        headerView.findViewById(R.id.textViewHeaderAs).setVisibility(View.GONE);
        headerView.findViewById(R.id.textViewHeaderFf).setVisibility(View.GONE);
        headerView.findViewById(R.id.textViewHeaderRf).setVisibility(View.GONE);
    }

    /**
     * Finds the SettingFile and item behind the tapped cell, then builds a choice list and a
     * starting position for the edit dialog.
     */
    @Override
    protected void onClickTextView(TextView textView) {
        // The base method runs first; selectedIndexData is only read after it returns.
        super.onClickTextView(textView);

        // 編集項目判定
        ListViewBaseAdapter.SETTING_ITEM selectedItem = ListViewBaseAdapter.SETTING_ITEM.values()[selectedIndexData.itemId];

        // selectedIndexData.row selects the SettingFile, and itemId above selects which field of
        // it is edited.
        SettingFile settingFile = currentSettingFiles.get(selectedIndexData.row);
        // Only the first SystemMode of the file is ever read or edited here.
        SystemMode systemMode = settingFile.systemModes.get(0); // 編集用なので、コピーする必要なし
        // When the vehicle has no dumper table, this stays null, and every dumper-table case below
        // shows the choice for the value 0 instead.
        DumperTable dumperTable = isDumperTableAvailable(getVehicleCode()) ? settingFile.dumperTables.get(0) : null; // 編集用なので、コピーする必要なし

        // Each case fills paramList with the displayed choices and index with the current value's
        // position in that list.
        String[] paramList;
        int index;
        switch (selectedItem){
            // The title bypasses paramList and index and opens a text dialog seeded with the
            // current title.
            case title:
                showEditTitleDialog(settingFile.title);
                break;
            case pwr:
                // The list and the index are both computed from the same vehicle code and the same
                // true flag. Keeping those arguments identical is what makes index point at the
                // right entry of paramList.
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_pwr, getVehicleCode(), true);
                index = convPwrToEditParamIndex(systemMode.pwr, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_pwr), paramList, index);
                break;
            case tcs:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_tcs, getVehicleCode(), true);
                index = convTcsToEditParamIndex(systemMode.tcs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_tcs), paramList, index);
                break;
            case scs:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_scs, getVehicleCode(), true);
                index = convScsToEditParamIndex(systemMode.scs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_scs), paramList, index);
                break;
            case lcs:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_lcs, getVehicleCode(), true);
                index = convLcsToEditParamIndex(systemMode.lcs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lcs), paramList, index);
                break;
            case qss_uqs:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_qss_uqs, getVehicleCode(), true);
                index = convQssUqsToEditParamIndex(systemMode.qss_uqs, getVehicleCode(), true);
                // The qss_uqs item is shown under the uqs name string.
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_uqs), paramList, index);
                break;
            case dqs:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_dqs, getVehicleCode(), true);
                index = convDqsToEditParamIndex(systemMode.dqs, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_dqs), paramList, index);
                break;
            case lif:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_lif, getVehicleCode(), true);
                index = convLifToEditParamIndex(systemMode.lif, getVehicleCode(), true);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lif), paramList, index);
                break;
            case ers:
                paramList = getSystemModeEditParamList(SYSTEM_MODE_PARAM.param_ers, getVehicleCode(), true);
                // The ers conversion, unlike the other system-mode items, takes only the stored
                // value and no vehicle code.
                index = convErsToEditParamIndex(systemMode.ers);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ers), paramList, index);
                break;
            case frcom:
                // Dumper-table choices depend on the current ers value as well as the vehicle
                // code, so editing ers can change what these dialogs offer.
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_frcom, systemMode.ers, getVehicleCode());
                // The stored value goes to display form, then to a decimal string, which is looked
                // up in paramList. For example, with no dumper table the string "0" is what gets
                // looked up.
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableManualToDisp(dumperTable.frcom) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frcom), paramList, index);
                break;
            case frreb:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_frreb, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableManualToDisp(dumperTable.frreb) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frreb), paramList, index);
                break;
            case rrcom:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_rrcom, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableManualToDisp(dumperTable.rrcom) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrcom), paramList, index);
                break;
            case rrreb:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_rrreb, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableManualToDisp(dumperTable.rrreb) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrreb), paramList, index);
                break;
            case bs:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_bs, systemMode.ers, getVehicleCode());
                // bs, cs, as, ff and rf use the Tr conversions, while frcom, frreb, rrcom and
                // rrreb use the Manual ones.
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableTrToDisp(dumperTable.bs) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_bs), paramList, index);
                break;
            case cs:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_cs, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableTrToDisp(dumperTable.cs) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_cs), paramList, index);
                break;
            case as:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_as, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableTrToDisp(dumperTable.as) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_as), paramList, index);
                break;
            case ff:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_ff, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableTrToDisp(dumperTable.ff) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ff), paramList, index);
                break;
            case rf:
                paramList = getDumperTableEditParamList(DUMPER_TABLE_PARAM.param_rf, systemMode.ers, getVehicleCode());
                index = indexOf(Integer.toString((dumperTable != null) ? convDumperTableTrToDisp(dumperTable.rf) : 0), paramList);
                showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rf), paramList, index);
                break;
            // Any other item opens no dialog.
            default:
                break;
        }
    }

    @Override
    protected ListViewBaseAdapter.SETTING_ITEM getSettingItemOfTextView(TextView textView, View row) {
        // Relies on initListView having installed a ListView2018Adapter; any other adapter type
        // would make this cast throw.
        return ((ListView2018Adapter) listView.getAdapter()).getSettingItemOfTextView(textView, row);
    }

    /**
     * Writes a chosen position back into the model, reversing the conversion that onClickTextView
     * used to build the dialog.
     */
    @Override
    protected void setLatestEditValue(IndexData idxData, String[] paramList, int index) {
        // The base handling runs before this class writes the field.
        super.setLatestEditValue(idxData, paramList, index);

        // 編集項目判定
        ListViewBaseAdapter.SETTING_ITEM selectedItem = ListViewBaseAdapter.SETTING_ITEM.values()[idxData.itemId];

        // Edits the SystemMode object held in currentSettingFiles directly, so the change is
        // visible to anything that later reads that list.
        SystemMode systemMode = currentSettingFiles.get(idxData.row).systemModes.get(0);
        // If the vehicle has no dumper table, this is null and the dumper-table cases skip the
        // write, so the choice is silently dropped.
        DumperTable dumperTable = isDumperTableAvailable(getVehicleCode()) ? currentSettingFiles.get(idxData.row).dumperTables.get(0) : null;

        switch (selectedItem){
            case pwr:
                // Each system-mode item uses the inverse of the conversion in onClickTextView with
                // the same vehicle code and flag, so the position maps back to the same value it
                // was shown for.
                systemMode.pwr = convEditParamIndexToPwr(index, getVehicleCode(), true);
                break;
            case tcs:
                systemMode.tcs = convEditParamIndexToTcs(index, getVehicleCode(), true);
                break;
            case scs:
                systemMode.scs = convEditParamIndexToScs(index, getVehicleCode(), true);
                break;
            case lcs:
                systemMode.lcs = convEditParamIndexToLcs(index, getVehicleCode(), true);
                break;
            case qss_uqs:
                systemMode.qss_uqs = convEditParamIndexToQssUqs(index, getVehicleCode(), true);
                break;
            case dqs:
                systemMode.dqs = convEditParamIndexToDqs(index, getVehicleCode(), true);
                break;
            case lif:
                systemMode.lif = convEditParamIndexToLif(index, getVehicleCode(), true);
                break;
            case ers:
                // A new ers value changes which list getDumperTableEditParamList returns for the
                // dumper-table items the next time they are opened.
                systemMode.ers = convEditParamIndexToErs(index);
                break;
            case frcom:
                // Dumper-table items store the chosen text rather than the position. If
                // paramList[index] were "3", the value 3 would be passed to
                // convDumperTableManualToSave. An index outside paramList, or an entry that is not
                // a decimal integer, would throw.
                if (dumperTable != null) dumperTable.frcom = convDumperTableManualToSave(Integer.parseInt(paramList[index]));
                break;
            case frreb:
                if (dumperTable != null) dumperTable.frreb = convDumperTableManualToSave(Integer.parseInt(paramList[index]));
                break;
            case rrcom:
                if (dumperTable != null) dumperTable.rrcom = convDumperTableManualToSave(Integer.parseInt(paramList[index]));
                break;
            case rrreb:
                if (dumperTable != null) dumperTable.rrreb = convDumperTableManualToSave(Integer.parseInt(paramList[index]));
                break;
            case bs:
                // The track items use convDumperTableTrToSave, matching the
                // convDumperTableTrToDisp used when their dialog was built.
                if (dumperTable != null) dumperTable.bs = convDumperTableTrToSave(Integer.parseInt(paramList[index]));
                break;
            case cs:
                if (dumperTable != null) dumperTable.cs = convDumperTableTrToSave(Integer.parseInt(paramList[index]));
                break;
            case as:
                if (dumperTable != null) dumperTable.as = convDumperTableTrToSave(Integer.parseInt(paramList[index]));
                break;
            case ff:
                if (dumperTable != null) dumperTable.ff = convDumperTableTrToSave(Integer.parseInt(paramList[index]));
                break;
            case rf:
                if (dumperTable != null) dumperTable.rf = convDumperTableTrToSave(Integer.parseInt(paramList[index]));
                break;
            // Items with no case here, the title included, change nothing in this method.
            default:
                break;
        }
    }

    /**
     * The value is an enum ordinal, so reordering SETTING_ITEM changes the column range that the
     * adapter receives.
     */
    @Override
    protected int getItemIdDumperTableTop() {
        return ListViewBaseAdapter.SETTING_ITEM.frcom.ordinal();
    }

    @Override
    protected int getItemIdDumperTableBottom() {
        // rf's ordinal marks the other end of the dumper-table range that is passed to the adapter
        // in initListView.
        return ListViewBaseAdapter.SETTING_ITEM.rf.ordinal();
    }
}
