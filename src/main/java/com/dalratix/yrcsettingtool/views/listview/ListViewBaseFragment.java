/*
 * Shows the current machine's setting files as rows of a ListView and lets the user add, import,
 * edit, export, copy and delete them. onCreateView loads the files through the app's
 * SettingFileManager, then initUI hands them to the ListViewBaseAdapter that a subclass attaches
 * in its initListView override. In this class the hooks initListView, getSettingItemOfTextView,
 * the array form of setLatestEditValue and the dumper-table item range do nothing or return fixed
 * values, so their overrides decide how cells map to items. A tap on a cell records its row and
 * item in selectedIndexData; the edit dialogs' results are written into currentSettingFiles,
 * dependent values are adjusted, the change is diffed, saved and the list redrawn. A long press
 * selects a row and opens the export/copy/delete menu, whose follow-up dialogs all read that same
 * selected row, and the names of edited parameters gather until onPause sends them as one tracking
 * event.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.EditNumberDialog;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;
import com.dalratix.yrcsettingtool.views.base.BaseFragment;
import com.dalratix.yrcsettingtool.views.base.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ListViewBaseFragment
        extends BaseFragment
        implements MenuItem.OnMenuItemClickListener,
        SingleSelectDialog.SingleSelectDialogListener,
        View.OnClickListener,
        EditNumberDialog.EditNumberDialogListener,
        View.OnLongClickListener,
        EditTitleDialog.EditTitleDialogListener {

    /**
     * Dialog tags: SingleSelectDialog hands its tag back to onDialogListItemClick and
     * onDialogNegativeClick, which use it to route the result, so each of the three must stay
     * distinct.
     */
    private static final String ID_LIST_SELECT_IMPORT_MODE_DIALOG = "ID_LIST_SELECT_IMPORT_MODE_DIALOG";
    private static final String ID_LIST_SELECT_EXPORT_MODE_DIALOG = "ID_LIST_SELECT_EXPORT_MODE_DIALOG";
    private static final String ID_LIST_SELECT_ACTION_MENU = "ID_LIST_SELECT_ACTION_MENU";
    /**
     * Bundle key under which the selected row survives recreation of this screen.
     */
    private static final String BUNDLE_KEY_SELECTED_ROW = "BUNDLE_KEY_SELECTED_ROW";

    /**
     * Assigned by subclasses in initListView; every method that casts listView.getAdapter() to
     * ListViewBaseAdapter relies on that having happened.
     */
    protected ListView listView;
    /**
     * Kept as fields so onMenuItemClick can tell the two clicked items apart with equals.
     */
    protected MenuItem addMenuItem;
    protected MenuItem importMenuItem;
    /**
     * The list shown by the adapter and edited in place by the edit callbacks; it is the same
     * object passed to setCurrentSettingFiles, not a copy.
     */
    protected ArrayList<SettingFile> currentSettingFiles;
    /**
     * Row and item of the last tapped or long-pressed cell; -1 means none, and the export, copy,
     * delete and edit callbacks all act on this row.
     */
    protected IndexData selectedIndexData = new IndexData();
    /**
     * One reusable snapshot of the row taken before a number edit, used to compare old and new
     * values after the edit is applied.
     */
    protected SettingFile beforeSettingFile = new SettingFile();
    /**
     * Display names of parameters changed since the last pause; duplicates are allowed here and
     * removed only when the event is sent.
     */
    protected List<String> diffObjList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title dialog that is recreated with this screen edits the row it was opened for.
        if (savedInstanceState != null) {
            selectedIndexData.row = savedInstanceState.getInt(BUNDLE_KEY_SELECTED_ROW, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the row is saved; itemId comes back as -1 after recreation.
        outState.putInt(BUNDLE_KEY_SELECTED_ROW, selectedIndexData.row);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_list_view, container, false);
        setHasOptionsMenu(true);
        // The toolbar title is the current machine's configured name, so a current machine must be
        // set on the application before this screen is created.
        setCenteringTitle(getCurrentMachine().machineConfig.name);

        // メインスレッドでの全操作を許可
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The policy is set first so that this load and the later saves, all run on the calling
        // thread, fall under the relaxed policy. A failed load only shows an error dialog and the
        // UI is still built with whatever list the manager then returns.
        initListSettingFiles();

        initUI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs one start event for this screen each time the fragment becomes visible.
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setTreasureScreen(TreasureEvent.Screen.LIST_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushes the names of edited parameters collected since the last pause as one tracking
        // event.
        treasureEventEdit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so items added by the activity or an earlier call are not duplicated when
        // the menu is rebuilt.
        menu.clear();

        // Items MENU_ID_YRCVIEW and MENU_ID_OPTION get no click listener, so onMenuItemClick never sees them. They go
        // through the normal options-menu callbacks.
        MenuItem menuItem1 = menu.add(0, MainActivity.MENU_ID_YRCVIEW, 0, R.string.menu_yrc_view);
        menuItem1.setIcon(R.drawable.ic_yrc_view_on_toolbar);
        menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem menuItem2 = menu.add(0, MainActivity.MENU_ID_OPTION, 0, R.string.menu_option);
        menuItem2.setIcon(R.drawable.ic_option_on_toolbar);
        menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Import and add are created with no id, so they are told apart by object identity in
        // onMenuItemClick rather than by id.
        importMenuItem = menu.add(getString(R.string.menu_list_view_import));
        importMenuItem.setIcon(R.drawable.ic_menu_import);
        importMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        importMenuItem.setOnMenuItemClickListener(this);

        addMenuItem = menu.add(getString(R.string.menu_list_view_add));
        addMenuItem.setIcon(R.drawable.ic_menu_add);
        addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        addMenuItem.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.equals(importMenuItem)) {
            onImportMenuItem();
        } else if (item.equals(addMenuItem)) {
            onAddMenuItem();
        }
        // Returning false leaves the click unconsumed, so Android still passes it on to the normal
        // options-item handling after the action here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only enabled TextViews are acted on; a disabled cell ignores taps even if it has this
        // listener.
        if (v instanceof TextView) {
            TextView textView = (TextView)v;
            if (textView.isEnabled()) {
                onClickTextView(textView);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof TextView) {
            // The hit is found from the view's position among the visible rows; with no match the
            // row stays -1 and is still passed to the adapter and the menu.
            IndexData indexData = getIndexData((TextView) v);
            ListViewBaseAdapter adapter = (ListViewBaseAdapter)listView.getAdapter();
            adapter.setSelectedIndex(indexData.row);

            showActionMenuDialog(indexData.row);
            return true;
        }
        return false;
    }

    @Override
    public void onDialogListItemClick(String tag, String[] itemList, int position) {
        // position is the index into the shown list: a system mode index for the import and export
        // dialogs, an ACTION_MENU_ITEM ordinal for the action menu.
        if (tag.equals(ID_LIST_SELECT_IMPORT_MODE_DIALOG)) {
            onImportModeSelectDialog(position);
        } else if (tag.equals(ID_LIST_SELECT_EXPORT_MODE_DIALOG)) {
            onExportModeSelectDialog(position);
        } else if (tag.equals(ID_LIST_SELECT_ACTION_MENU)) {
            onActionMenu(position);
        }
    }

    @Override
    public void onDialogNegativeClick(String tag) {
        // Import is opened from the toolbar without selecting a row, so there is no highlight to
        // clear.
        if (tag.equals(ID_LIST_SELECT_IMPORT_MODE_DIALOG)) {
            // do nothing
        } else if (tag.equals(ID_LIST_SELECT_EXPORT_MODE_DIALOG)) {
            resetSelect();
        } else if (tag.equals(ID_LIST_SELECT_ACTION_MENU)) {
            resetSelect();
        }
    }

    @Override
    public void onEditNumberDialogPositiveClick(String[] value, int selectedIndex) {
        // Order matters: the row is snapshotted before the edit is applied, dependent values are
        // fixed up against that snapshot, and only then is the single edited item diffed, saved
        // and redrawn. Diffing before updateSettingFileOtherParams would miss the tcs restore it
        // can make.
        beforeSettingFile.set(currentSettingFiles.get(selectedIndexData.row));
        setLatestEditValue(selectedIndexData, value, selectedIndex);
        updateSettingFileOtherParams(selectedIndexData, beforeSettingFile);
        // Only selectedIndexData.itemId is diffed, so dependent values changed by
        // updateSettingFileOtherParams are saved but not recorded as edits.
        checkDiff(beforeSettingFile, currentSettingFiles.get(selectedIndexData.row), selectedIndexData.itemId);
        saveCurrentSettingFile(selectedIndexData.row);
        // Passing the same list back still reaches the adapter's setListSettingFiles and
        // notifyDataSetChanged, which redraws the edited row.
        setCurrentSettingFiles(currentSettingFiles);
    }

    @Override
    public void onEditNumberDialogNegativeClick() {
        // do nothing
    }

    @Override
    public void onEditTitleDialogPositiveClick(String title) {
        // The comparison must come before setLatestEditValue overwrites the title; setting the
        // same title again records nothing.
        if (!currentSettingFiles.get(selectedIndexData.row).title.equals(title)) {
            diffObjList.add(getString(R.string.param_name_title));
        }
        setLatestEditValue(selectedIndexData, title);
        saveCurrentSettingFile(selectedIndexData.row);
        setCurrentSettingFiles(currentSettingFiles);
    }

    @Override
    public void onEditTitleDialogNegativeClick() {
        // do nothing
    }


    /**
     * Position of one cell: row is the adapter position and itemId a
     * ListViewBaseAdapter.SETTING_ITEM ordinal; -1 in either means no cell was matched.
     */
    protected class IndexData {

        int row = -1;
        int itemId = -1;

        protected IndexData(){
        }

        protected IndexData(int row, int itemId){
            this.row = row;
            this.itemId = itemId;
        }
    }

    /**
     * The machine is read from the application each time, so every call sees whichever machine is
     * current at that moment.
     */
    protected Machine getCurrentMachine(){
        return YrcApplication.get(getActivity()).currentMachine;
    }

    protected int getVehicleCode(){
        return getCurrentMachine().machineConfig.vehicleCode;
    }

    protected void onImportMenuItem() {
        // The import dialog lists the default system mode names; the chosen position is passed on
        // as the mode index to importYrcSettingFileIntoList.
        SingleSelectDialog dialog = SingleSelectDialog.newInstance(
                ID_LIST_SELECT_IMPORT_MODE_DIALOG,
                getString(R.string.title_select_import_mode),
                DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }

    protected void onAddMenuItem(){
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.MENU_NEW);
        YrcApplication app = YrcApplication.get(getActivity());
        SettingFileManager.SETTING_ERROR ret = app.settingFileManager.addNewListSettingFile(getCurrentMachine());
        // Only a successful add refreshes the list; file_max and every other error each show their
        // own message and leave the list as it was.
        if(ret == SettingFileManager.SETTING_ERROR.none) {
            setCurrentSettingFiles(app.settingFileManager.getListSettingFiles());
        } else if(ret == SettingFileManager.SETTING_ERROR.file_max){
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_list_setting_max),
                    null);
            dialog.show();
        } else {
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_add_list_setting_failed),
                    null);
            dialog.show();
        }

    }

    protected void initUI(View view) {
        // The list view and its adapter must exist before setCurrentSettingFiles casts and fills
        // the adapter, hence this order.
        initListView(view);
        setCurrentSettingFiles(YrcApplication.get(getActivity()).settingFileManager.getListSettingFiles());
    }

    /**
     * Does nothing here; a subclass must find listView in view and give it a ListViewBaseAdapter,
     * otherwise every later adapter cast fails.
     */
    protected void initListView(View view) {
    }

    /**
     * Hides the five dumper-table column headers with GONE, so they take no layout space rather
     * than leaving blank columns.
     */
    protected void disableDumperTableColumns(View view){
        view.findViewById(R.id.textViewHeaderErs).setVisibility(View.GONE);
        view.findViewById(R.id.textViewHeaderFrCom).setVisibility(View.GONE);
        view.findViewById(R.id.textViewHeaderFrReb).setVisibility(View.GONE);
        view.findViewById(R.id.textViewHeaderRrCom).setVisibility(View.GONE);
        view.findViewById(R.id.textViewHeaderRrReb).setVisibility(View.GONE);
    }

    protected void setCurrentSettingFiles(ArrayList<SettingFile> currentSettingFiles) {

        // The reference is stored before the adapter is updated, so the edit callbacks and the
        // adapter work on the same list object afterwards.
        this.currentSettingFiles = currentSettingFiles;

        outputForDebug(currentSettingFiles);

        ListViewBaseAdapter adapter = (ListViewBaseAdapter) listView.getAdapter();
        adapter.setListSettingFiles(this.currentSettingFiles);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing in this class, so a number edit changes no value unless a subclass overrides
     * this to write value into the row's field named by indexData.itemId.
     */
    protected void setLatestEditValue(IndexData indexData, String[] value, int selectedIndex){
        // do nothing.
    }

    protected void setLatestEditValue(IndexData indexData, String title){
        // Writes straight into the shown list; saving and redrawing are left to the caller.
        currentSettingFiles.get(indexData.row).title = title;
    }

    /**
     * Builds one multi-line debug log entry per setting file; a null list logs nothing.
     */
    protected void outputForDebug(ArrayList<SettingFile> currentSettingFiles) {
        if (currentSettingFiles == null) {
            return;
        }
        int index = 0;
        for (SettingFile file : currentSettingFiles) {
            String value = "";
            value += "----- index: " + Integer.toString(index) + ", fileName = " + file.fileName + " -----\n";
            boolean is2015Model = DefaultConfig.is2015Model(file.vehicleCode);
            value += "Vehicle Code: " + file.vehicleCode;
            value += "\nversion = " + Integer.toString(file.version);
            // The 2015-model layout logs QSS and the FRCOM/FRREB/RRCOM/RRREB dumper fields; the
            // other layout logs UQS, DQS and KDS as well.
            if (is2015Model) {
                for (SystemMode item : file.systemModes) {
                    value += "\n";
                    value += "systemmode index = " + Integer.toString(item.index);
                    value += ", name = " + item.name;
                    value += ", PWR = " + Integer.toString(item.pwr);
                    value += ", TCS = " + Integer.toString(item.tcs);
                    value += ", SCS = " + Integer.toString(item.scs);
                    value += ", LCS = " + Integer.toString(item.lcs);
                    value += ", QSS = " + Integer.toString(item.qss_uqs);
                    value += ", LIF = " + Integer.toString(item.lif);
                    value += ", ERS = " + Integer.toString(item.ers);
                }
                if (file.dumperTables != null) {
                    for (DumperTable item : file.dumperTables) {
                        value += "\n";
                        value += "dumpertable index = " + Integer.toString(item.index);
                        // Dumper bytes are logged as two uppercase hex digits, so a value of 10
                        // appears as 0A.
                        value += ", FRCOM = " + String.format("%02X", item.frcom);
                        value += ", FRREB = " + String.format("%02X", item.frreb);
                        value += ", RRCOM = " + String.format("%02X", item.rrcom);
                        value += ", RRREB = " + String.format("%02X", item.rrreb);
                    }
                }
            } else {
                for (SystemMode item : file.systemModes) {
                    value += "\n";
                    value += "systemmode_qs index = " + Integer.toString(item.index);
                    value += ", name = " + item.name;
                    value += ", PWR = " + Integer.toString(item.pwr);
                    value += ", TCS = " + Integer.toString(item.tcs);
                    value += ", SCS = " + Integer.toString(item.scs);
                    value += ", LCS = " + Integer.toString(item.lcs);
                    value += ", UQS = " + Integer.toString(item.qss_uqs);
                    value += ", DQS = " + Integer.toString(item.dqs);
                    value += ", KDS = " + Integer.toString(item.kds);
                    value += ", LIF = " + Integer.toString(item.lif);
                    value += ", ERS = " + Integer.toString(item.ers);
                }
                if (file.dumperTables != null) {
                    for (DumperTable item : file.dumperTables) {
                        value += "\n";
                        // In the non-2015 layout tables with index 0 to 3 are logged with the
                        // BS/CS/AS/FF/RF fields and index 4 and up with the FR/RR fields.
                        if (item.index < 4) {
                            value += "dumpertable_tr index = " + Integer.toString(item.index);
                            value += ", BS = " + String.format("%02X", item.bs);
                            value += ", CS = " + String.format("%02X", item.cs);
                            value += ", AS = " + String.format("%02X", item.as);
                            value += ", FF = " + String.format("%02X", item.ff);
                            value += ", RF = " + String.format("%02X", item.rf);
                        } else {
                            value += "dumpertable index = " + Integer.toString(item.index);
                            value += ", FRCOM = " + String.format("%02X", item.frcom);
                            value += ", FRREB = " + String.format("%02X", item.frreb);
                            value += ", RRCOM = " + String.format("%02X", item.rrcom);
                            value += ", RRREB = " + String.format("%02X", item.rrreb);
                        }
                    }
                }
            }
            // A null title is skipped, so the entry then ends with the last table line.
            if (file.title != null) {
                value += "\n";
                value += file.title;
            }
            Log.d(getClass().getName(), value);
            ++index;
        }
    }

    protected void onClickTextView(TextView textView) {
        // Replaces the whole selection, so both row and itemId change; a subclass that overrides
        // this can act on the tapped cell after calling it.
        selectedIndexData = getIndexData(textView);
    }

    /**
     * Matches textView against each visible child row in turn and stops at the first row whose
     * getSettingItemOfTextView returns an item. The visible index is turned into an adapter
     * position: with the first visible position 5 and a match in child 2, row is 7. With no match,
     * which is always the case here because getSettingItemOfTextView returns null in this class,
     * both fields stay -1.
     */
    protected IndexData getIndexData(TextView textView) {

        IndexData indexData = new IndexData();
        // Only rows currently on screen are searched, since ListView creates child views for
        // visible positions only.
        for (int i = 0; i < listView.getChildCount(); i++) {

            View view = listView.getChildAt(i);
            if (view == null) {
                continue;
            }

            ListViewBaseAdapter.SETTING_ITEM item = getSettingItemOfTextView(textView, view);
            if (item != null) {
                indexData.row = listView.getFirstVisiblePosition() + i;
                indexData.itemId = item.ordinal();
                break;
            }
        }
        return indexData;
    }

    /**
     * Returns null here; overrides report which SETTING_ITEM the text view stands for inside the
     * given row view, or null if it is not in that row.
     */
    protected ListViewBaseAdapter.SETTING_ITEM getSettingItemOfTextView(TextView textView, View view) {
        return null;
    }

    /**
     * Non-cancelable, so the dialog only closes through its buttons, which report back to
     * onEditNumberDialogPositiveClick or onEditNumberDialogNegativeClick.
     */
    protected void showEditNumberDialog(String title, String[] value, int cursorDigit){
        EditNumberDialog numberDialog = EditNumberDialog.newInstance(title, value, cursorDigit);
        numberDialog.setListener(this);
        numberDialog.setCancelable(false);
        numberDialog.show(getChildFragmentManager(), EditNumberDialog.class.getName());
    }

    protected void showEditTitleDialog(String title) {
        // The title dialog is limited to DefaultConfig.TITLE_EDIT_MAX and, being non-cancelable,
        // closes only through its buttons.
        EditTitleDialog titleDialog = EditTitleDialog.newInstance(title, DefaultConfig.TITLE_EDIT_MAX);
        titleDialog.setListener(this);
        titleDialog.setCancelable(false);
        titleDialog.show(getChildFragmentManager(), EditTitleDialog.class.getName());
    }

    /**
     * Linear search returning the first index whose entry equals value, or -1 if none; for list
     * {"A","B","A"} and value "A" it returns 0. value must not be null, since equals is called on
     * it.
     */
    protected int indexOf(String value, String[] list){

        int ret = -1;
        for (int i= 0; i<list.length; i++){
            if(value.equals(list[i])){
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * First and last SETTING_ITEM ordinals of the dumper-table cells, looped over inclusively in
     * updateSettingFileOtherParams; both 0 here, so that loop adds just item 0.
     */
    protected int getItemIdDumperTableTop(){
        return 0;
    }

    protected int getItemIdDumperTableBottom(){
        return 0;
    }

    /**
     * Adjusts values that depend on the one just edited and returns the cells of the row that were
     * changed or must be redrawn. Only system mode 0 and dumper table 0 are examined, so both
     * lists must have at least one entry.
     */
    protected ArrayList<IndexData> updateSettingFileOtherParams(IndexData indexData, SettingFile beforeSettingFile){

        ArrayList<IndexData> updateList = new ArrayList<>();

        SystemMode beforeSystemMode = beforeSettingFile.systemModes.get(0);
        SystemMode editedSystemMode = currentSettingFiles.get(indexData.row).systemModes.get(0);
        boolean scsEdited = false;
        boolean lcsEdited = false;
        boolean lifEdited = false;

        // A nonzero TCS cannot be edited down to 0: before 3 and edited 0 gives back 3. Because
        // the restore happens first, the next test can never see a restored value as newly
        // enabled.
        if ((beforeSystemMode.tcs != 0) && (editedSystemMode.tcs == 0)){
            editedSystemMode.tcs = beforeSystemMode.tcs;
        }

        // Turning TCS on from 0, say 0 to 2, marks the SCS, LCS and LIF cells as changed.
        if ((beforeSystemMode.tcs == 0) && (editedSystemMode.tcs != 0)){
            scsEdited = true;
            lcsEdited = true;
            lifEdited = true;
        }
        // Turning LIF off forces LCS to 0, so LCS cannot stay on while LIF is off; turning LIF on
        // only marks LCS for redraw without changing it.
        if ((beforeSystemMode.lif != 0) && (editedSystemMode.lif == 0)){
            currentSettingFiles.get(indexData.row).systemModes.get(0).lcs = 0;
            lcsEdited = true;
        }
        if ((beforeSystemMode.lif == 0) && (editedSystemMode.lif != 0)){
            lcsEdited = true;
        }
        // Each dependent cell is listed at most once, in the order SCS, LCS, LIF, even if several
        // rules above flagged it.
        if (scsEdited){
            IndexData data = new IndexData();
            data.row = indexData.row;
            data.itemId = ListViewBaseAdapter.SETTING_ITEM.scs.ordinal();
            updateList.add(data);
        }
        if (lcsEdited){
            IndexData data = new IndexData();
            data.row = indexData.row;
            data.itemId = ListViewBaseAdapter.SETTING_ITEM.lcs.ordinal();
            updateList.add(data);
        }
        if (lifEdited){
            IndexData data = new IndexData();
            data.row = indexData.row;
            data.itemId = ListViewBaseAdapter.SETTING_ITEM.lif.ordinal();
            updateList.add(data);
        }

        // When the vehicle has dumper tables, a change of ERS replaces dumper table 0 with the
        // default table for the new ERS value, and every dumper cell from top to bottom is listed.
        if (DefaultConfig.isDumperTableAvailable(getVehicleCode())){
            if(beforeSystemMode.ers != editedSystemMode.ers){
                DumperTable dumperTable = DefaultConfig.getDefaultDumperTable(editedSystemMode.ers, getVehicleCode());
                currentSettingFiles.get(indexData.row).dumperTables.get(0).set(dumperTable);
                for(int itemId = getItemIdDumperTableTop(); itemId <= getItemIdDumperTableBottom(); ++itemId){
                    IndexData data = new IndexData();
                    data.row = indexData.row;
                    data.itemId = itemId;
                    updateList.add(data);
                }
            }
        }

        return updateList;
    }

    /**
     * Records at most one changed parameter name, for the item given by itemId. itemId must be a
     * valid SETTING_ITEM ordinal. The -1 of an unmatched IndexData would throw
     * ArrayIndexOutOfBoundsException. Values changed by updateSettingFileOtherParams are not
     * recorded here.
     */
    protected void checkDiff(SettingFile beforeSettingFile, SettingFile afterSettingFile, int itemId){

        // values()[itemId] maps the ordinal back to its constant, so the ordinals in IndexData
        // must come from the same SETTING_ITEM enum.
        ListViewBaseAdapter.SETTING_ITEM item = ListViewBaseAdapter.SETTING_ITEM.values()[itemId];
        SystemMode beforeSystemMode = beforeSettingFile.systemModes.get(0);
        SystemMode afterSystemMode = afterSettingFile.systemModes.get(0);
        DumperTable beforeDumperTable = null;
        DumperTable afterDumperTable = null;
        // The dumper tables are read only for vehicles that have them; otherwise both stay null
        // and every dumper case below records nothing.
        if(DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
            beforeDumperTable = beforeSettingFile.dumperTables.get(0);
        }
        if(DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
            afterDumperTable = afterSettingFile.dumperTables.get(0);
        }
        switch (item){
            case pwr:
                if (beforeSystemMode.pwr != afterSystemMode.pwr){
                    diffObjList.add(getString(R.string.param_name_pwr));
                }
                break;
            case tcs:
                if (beforeSystemMode.tcs != afterSystemMode.tcs){
                    diffObjList.add(getString(R.string.param_name_tcs));
                }
                break;
            case scs:
                if (beforeSystemMode.scs != afterSystemMode.scs){
                    diffObjList.add(getString(R.string.param_name_scs));
                }
                break;
            case lcs:
                if (beforeSystemMode.lcs != afterSystemMode.lcs){
                    diffObjList.add(getString(R.string.param_name_lcs));
                }
                break;
            case qss_uqs:
                if (beforeSystemMode.qss_uqs != afterSystemMode.qss_uqs) {
                    // The same field carries QSS on 2015 models and UQS otherwise, so the recorded
                    // name follows the vehicle code.
                    String paramName = getString(DefaultConfig.is2015Model(getVehicleCode()) ? R.string.param_name_qss : R.string.param_name_uqs);
                    diffObjList.add(paramName);
                }
                break;
            case dqs:
                if (beforeSystemMode.dqs != afterSystemMode.dqs){
                    diffObjList.add(getString(R.string.param_name_dqs));
                }
                break;
            case lif:
                if (beforeSystemMode.lif != afterSystemMode.lif){
                    diffObjList.add(getString(R.string.param_name_lif));
                }
                break;
            case ebm:
                if (beforeSystemMode.ebm != afterSystemMode.ebm){
                    diffObjList.add(getString(R.string.param_name_ebm));
                }
                break;
            case bc:
                if (beforeSystemMode.bc != afterSystemMode.bc){
                    diffObjList.add(getString(R.string.param_name_bc));
                }
                break;
            case ers:
                if (beforeSystemMode.ers != afterSystemMode.ers){
                    diffObjList.add(getString(R.string.param_name_ers));
                }
                break;
            case frcom:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.frcom != afterDumperTable.frcom) {
                        diffObjList.add(getString(R.string.param_name_frcom));
                    }
                }
                break;
            case frreb:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.frreb != afterDumperTable.frreb) {
                        diffObjList.add(getString(R.string.param_name_frreb));
                    }
                }
                break;
            case rrcom:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.rrcom != afterDumperTable.rrcom) {
                        diffObjList.add(getString(R.string.param_name_rrcom));
                    }
                }
                break;
            case rrreb:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.rrreb != afterDumperTable.rrreb) {
                        diffObjList.add(getString(R.string.param_name_rrreb));
                    }
                }
                break;
            case bs:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.bs != afterDumperTable.bs) {
                        diffObjList.add(getString(R.string.param_name_bs));
                    }
                }
                break;
            case cs:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.cs != afterDumperTable.cs) {
                        diffObjList.add(getString(R.string.param_name_cs));
                    }
                }
                break;
            case as:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.as != afterDumperTable.as) {
                        diffObjList.add(getString(R.string.param_name_as));
                    }
                }
                break;
            case ff:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.ff != afterDumperTable.ff) {
                        diffObjList.add(getString(R.string.param_name_ff));
                    }
                }
                break;
            case rf:
                if (beforeDumperTable != null && afterDumperTable != null) {
                    if (beforeDumperTable.rf != afterDumperTable.rf) {
                        diffObjList.add(getString(R.string.param_name_rf));
                    }
                }
                break;
            // Items with no case here are never recorded as changed.
            default:
                break;
        }
    }

    private void initListSettingFiles(){
        YrcApplication app = YrcApplication.get(getActivity());
        // The loaded files are kept by the manager and read back later through
        // getListSettingFiles.
        SettingFileManager.SETTING_ERROR ret = app.settingFileManager.loadListSettingFiles(app.currentMachine, true);
        if(ret != SettingFileManager.SETTING_ERROR.none){
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_load_list_setting_failed),
                    null);
            dialog.show();
        }
    }

    private void onImportModeSelectDialog(int which) {
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.MENU_IMPORT);
        // which is the position chosen in the import mode dialog, used as the system mode index to
        // import from.
        SettingFileManager.SETTING_ERROR ret = YrcApplication.get(getActivity()).settingFileManager.importYrcSettingFileIntoList(getCurrentMachine(), which);
        // As in onAddMenuItem, only success refreshes the list; file_max and other errors each get
        // their own message.
        if(ret == SettingFileManager.SETTING_ERROR.none) {
            setCurrentSettingFiles(YrcApplication.get(getActivity()).settingFileManager.getListSettingFiles());
        } else if(ret == SettingFileManager.SETTING_ERROR.file_max){
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_list_setting_max),
                    null);
            dialog.show();
        } else {
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_add_list_setting_failed),
                    null);
            dialog.show();
        }
    }

    /**
     * Before exporting the selected row to a system mode, asks the manager which modes the export
     * would affect. With none, it exports at once; otherwise it lists their names, taken by index
     * from PARAM_DEFAULT_SYSTEM_MODE_NAME, and waits for OK, while cancel only clears the row
     * highlight.
     */
    private void onExportModeSelectDialog(int mode_position){

        ArrayList<Integer> influencedModes;
        influencedModes = YrcApplication.get(getActivity()).settingFileManager
                .getInfluencedModesOfExportListSettingFileToYrc(getCurrentMachine(), mode_position, selectedIndexData.row);

        if (influencedModes.size() == 0) {
            exportModeSelectDialog(mode_position);
        } else {
            String message = getString(R.string.msg_confirm_export);
            message += "\n";
            for(int i=0; i<influencedModes.size(); i++){
                message += "\n";
                // Each influenced value is used as an index into the default mode name array, so
                // it must lie within that array.
                message += DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME[influencedModes.get(i)];
            }
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkCancelButton(
                    getActivity(),
                    getString(R.string.title_confirm),
                    message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exportModeSelectDialog(mode_position);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetSelect();
                        }
                    }
            );
            dialog.show();
        }
    }

    private void exportModeSelectDialog(int which){
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.ACTION_EXPORT);
        // Writes the selected row's setting file into the chosen system mode; the row comes from
        // the long press that opened the action menu.
        SettingFileManager.SETTING_ERROR error = YrcApplication.get(getActivity()).settingFileManager
                .exportListSettingFileToYrc(getCurrentMachine(), which, selectedIndexData.row);

        // The highlight is cleared only when the result dialog's OK is pressed, so the row stays
        // marked while the outcome is shown.
        if(error == SettingFileManager.SETTING_ERROR.none){
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_export),
                    getString(R.string.msg_export_succeeded),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetSelect();
                        }
                    });
            dialog.show();
        } else {
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_save_yrc_setting_failed),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetSelect();
                        }
                    });
            dialog.show();
        }
    }

    private void saveCurrentSettingFile(int row){
        YrcApplication app = YrcApplication.get(getActivity());
        // Saves only the given row; a failure shows an error but leaves the edited values in
        // currentSettingFiles, so the list keeps showing them.
        SettingFileManager.SETTING_ERROR ret = app.settingFileManager.saveListSettingFile(app.currentMachine, currentSettingFiles.get(row));
        if(ret != SettingFileManager.SETTING_ERROR.none){
            AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(
                    getActivity(),
                    getString(R.string.title_file_error),
                    getString(R.string.msg_save_list_setting_failed),
                    null);
            dialog.show();
        }
    }

    private void showActionMenuDialog(int row){
        // Only the row is set; itemId keeps whatever value the last tap left.
        selectedIndexData.row = row;

        SingleSelectDialog dialog = SingleSelectDialog.newInstance(
                ID_LIST_SELECT_ACTION_MENU,
                null,
                getResources().getStringArray(R.array.list_view_action_menu_array));
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }

    private void onActionMenu(int which){
        // Positions that match no ordinal are ignored.
        if (which == ACTION_MENU_ITEM.action_menu_export.ordinal()){
            exportListSettingFile();
        } else if (which == ACTION_MENU_ITEM.action_menu_copy.ordinal()){
            copyListSettingFile();
        } else if (which == ACTION_MENU_ITEM.action_menu_delete.ordinal()){
            deleteListSettingFile();
        }
    }

    private void exportListSettingFile(){
        SingleSelectDialog dialog = SingleSelectDialog.newInstance(
                ID_LIST_SELECT_EXPORT_MODE_DIALOG,
                getString(R.string.title_select_export_mode),
                DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), SingleSelectDialog.class.getName());
    }

    private void copyListSettingFile(){
        AlertDialog dialog = YrcAlertDialog.newInstanceWithOkCancelButton(
                getActivity(),
                getString(R.string.title_confirm),
                getString(R.string.msg_confirm_copy),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.ACTION_COPY);
                        YrcApplication app = YrcApplication.get(getActivity());
                        // The copy goes into the current machine's own folder; the highlight is
                        // cleared right after the call, whatever its result.
                        SettingFileManager.SETTING_ERROR ret = app.settingFileManager.copyListSettingFile(getCurrentMachine(),
                                selectedIndexData.row, getCurrentMachine().folderName);
                        resetSelect();

                        // The list is reloaded from the manager only on success, so it then
                        // includes the new copy.
                        if(ret == SettingFileManager.SETTING_ERROR.none) {
                            ArrayList<SettingFile> listSettingFiles = app.settingFileManager.getListSettingFiles();
                            setCurrentSettingFiles(listSettingFiles);
                        }
                        // These defaults are always replaced by the switch, which maps none to the
                        // success message, file_max to the limit message and any other error to
                        // the copy-failed message.
                        int title = R.string.title_copy;
                        int message = R.string.msg_copy_succeeded;
                        switch (ret){
                            case none:
                                title = R.string.title_copy;
                                message = R.string.msg_copy_succeeded;
                                break;
                            case file_max:
                                title = R.string.title_file_error;
                                message = R.string.msg_list_setting_max;
                                break;
                            default:
                                title = R.string.title_file_error;
                                message = R.string.msg_copy_list_setting_failed;
                                break;
                        }
                        AlertDialog resultDialog = YrcAlertDialog.newInstanceWithOkButton(
                                getActivity(),
                                getString(title),
                                getString(message),
                                null);
                        resultDialog.show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetSelect();
                    }
                }
        );
        dialog.show();
    }

    private void deleteListSettingFile(){
        AlertDialog dialog = YrcAlertDialog.newInstanceWithOkCancelButton(
                getActivity(),
                getString(R.string.title_confirm),
                getString(R.string.msg_confirm_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.LIST_VIEW, TreasureEvent.Event.ACTION_DELETE);
                        YrcApplication app = YrcApplication.get(getActivity());

                        // The selected row is deleted and its highlight cleared before the outcome
                        // is known; the list is reloaded only on success, so the deleted row
                        // disappears from view.
                        SettingFileManager.SETTING_ERROR ret = app.settingFileManager.deleteListSettingFile(getCurrentMachine(),
                                selectedIndexData.row);
                        resetSelect();
                        if(ret == SettingFileManager.SETTING_ERROR.none) {
                            ArrayList<SettingFile> listSettingFiles = app.settingFileManager.getListSettingFiles();
                            setCurrentSettingFiles(listSettingFiles);
                        }

                        int title = R.string.title_delete;
                        int message = R.string.msg_delete_succeeded;
                        // Any result other than none is reported as a failed delete.
                        switch (ret){
                            case none:
                                title = R.string.title_delete;
                                message = R.string.msg_delete_succeeded;
                                break;
                            default:
                                title = R.string.title_file_error;
                                message = R.string.msg_delete_list_setting_failed;
                                break;
                        }
                        AlertDialog resultDialog = YrcAlertDialog.newInstanceWithOkButton(
                                getActivity(),
                                getString(title),
                                getString(message),
                                null);
                        resultDialog.show();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetSelect();
                    }
                }
        );
        dialog.show();
    }

    /**
     * Clears the adapter's highlighted row; it does not reset selectedIndexData, so the last row
     * stays recorded.
     */
    private void resetSelect(){
        ListViewBaseAdapter adapter = (ListViewBaseAdapter)listView.getAdapter();
        adapter.setSelectedIndex(ListViewBaseAdapter.SELECTED_INDEX_NONE);
    }

    private void treasureEventEdit(){
        // Nothing is sent when no parameter changed since the last pause.
        if(diffObjList.size() != 0) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put(TreasureEvent.KEY_SCREEN, TreasureEvent.Screen.LIST_VIEW);
            eventParams.put(TreasureEvent.KEY_EVENT, TreasureEvent.Event.EDIT);
            // The LinkedHashSet drops repeated names but keeps first-seen order, so names A, B, A
            // are sent as A, B.
            eventParams .put(TreasureEvent.Parameter.NAME.getValue(), new LinkedHashSet<>(diffObjList));
            TreasureEvent.addEvent(eventParams);
            // Cleared after sending, so each edit is reported once, in the first pause after it.
            diffObjList.clear();
        }
    }

    /**
     * Entries of the long-press action menu; their ordinals must match the order of
     * R.array.list_view_action_menu_array.
     */
    private enum ACTION_MENU_ITEM{
        action_menu_export,
        action_menu_copy,
        action_menu_delete
    }
}
