/*
 * Binds each SettingFile row of a list to the 2020 row layout, which adds system-mode cells
 * (qss_uqs, dqs, ebm, bc) and five dumper-table columns (bs, cs, as, ff, rf) to the base adapter's
 * cells. getView inflates or recycles a row, and initHolder caches its views and wires the shared
 * click and long-click listeners. setDisplayValue walks the SETTING_ITEM entries and fills each
 * cell from the file's first system mode and, when the vehicle supports it, its first dumper
 * table. getSettingItemOfTextView maps a touched cell back to its SETTING_ITEM.
 * disableDumperTableColumns hides the dumper columns for vehicles without a table, and initHolder,
 * setDisplayValue, getSettingItemOfTextView and disableDumperTableColumns all call the base
 * version first.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

public class ListView2020Adapter extends ListViewBaseAdapter {

    /**
     * Loop bound for setDisplayValue: the ordinal of max equals the number of SETTING_ITEM entries
     * declared before it, so a full pass visits each of those entries and never max itself.
     */
    private final static int SETTING_MAX = ListViewBaseAdapter.SETTING_ITEM.max.ordinal();

    /**
     * Per-row cache of the views the 2020 layout adds; it is kept as the row view's tag so
     * recycled rows skip findViewById. Fields such as textQssUqs, textDqs, textPwr and the manual
     * dumper cells are inherited from ListViewBaseHolder.
     */
    private class ListView2020Holder extends ListViewBaseHolder {

        /**
         * The five tr-converted dumper columns are DumperTableTextViews so setData can format them
         * per vehicle, ers value and selection; ebm and bc are plain system-mode cells.
         */
        DumperTableTextView textBs;
        DumperTableTextView textCs;
        DumperTableTextView textAs;
        DumperTableTextView textFf;
        DumperTableTextView textRf;
        TextView textEbm;
        TextView textBc;
    }

    /**
     * All arguments go straight to the base constructor; this subclass adds no state of its own.
     */
    public ListView2020Adapter(Context context, int vehicleCode, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, int itemIdDumperTableTop, int itemIdDumperTableBottom) {
        super(context, vehicleCode, onClickListener, onLongClickListener, itemIdDumperTableTop, itemIdDumperTableBottom);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListView2020Holder holder = null;

        // A null convertView means no recycled row is available: inflate the 2020 layout without
        // attaching it to parent, build and wire a new holder, and store it in the tag so later
        // recycling finds it.
        if(convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.list_item_list_view_2020, parent, false);
            holder = new ListView2020Holder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }
        else {
            // Recycled rows were created by this adapter, so their tag is a ListView2020Holder;
            // the stale values are overwritten by setDisplayValue below.
            holder = (ListView2020Holder)convertView.getTag();
        }

        SettingFile file = (SettingFile)getItem(position);
        // getItem must return a SettingFile for this cast; the holder is refilled on every bind,
        // so each cell's content comes from the current file.
        setDisplayValue(file, holder, position);

        return convertView;
    }

    @Override
    protected void initHolder(ListViewBaseHolder holder, View convertView) {
        // The base fills its shared cells first; the cast then reaches the 2020-only fields, so
        // holder must be the ListView2020Holder built in getView.
        super.initHolder(holder, convertView);
        ListView2020Holder holder2020 = (ListView2020Holder)holder;
        // Every cell gets the same click and long-click listeners, which can tell cells apart
        // through getSettingItemOfTextView. The view R.id.textUqs backs the qss_uqs setting.
        holder2020.textQssUqs = convertView.findViewById(R.id.textUqs);
        holder2020.textQssUqs.setOnClickListener(clickListener);
        holder2020.textQssUqs.setOnLongClickListener(longClickListener);
        holder2020.textDqs = convertView.findViewById(R.id.textDqs);
        holder2020.textDqs.setOnClickListener(clickListener);
        holder2020.textDqs.setOnLongClickListener(longClickListener);
        holder2020.textBs = convertView.findViewById(R.id.textBs);
        holder2020.textBs.setOnClickListener(clickListener);
        holder2020.textBs.setOnLongClickListener(longClickListener);
        holder2020.textCs = convertView.findViewById(R.id.textCs);
        holder2020.textCs.setOnClickListener(clickListener);
        holder2020.textCs.setOnLongClickListener(longClickListener);
        holder2020.textAs = convertView.findViewById(R.id.textAs);
        holder2020.textAs.setOnClickListener(clickListener);
        holder2020.textAs.setOnLongClickListener(longClickListener);
        holder2020.textFf = convertView.findViewById(R.id.textFf);
        holder2020.textFf.setOnClickListener(clickListener);
        holder2020.textFf.setOnLongClickListener(longClickListener);
        holder2020.textRf = convertView.findViewById(R.id.textRf);
        holder2020.textRf.setOnClickListener(clickListener);
        holder2020.textRf.setOnLongClickListener(longClickListener);
        holder2020.textEbm = convertView.findViewById(R.id.textEbm);
        holder2020.textEbm.setOnClickListener(clickListener);
        holder2020.textEbm.setOnLongClickListener(longClickListener);
        holder2020.textBc = convertView.findViewById(R.id.textBc);
        holder2020.textBc.setOnClickListener(clickListener);
        holder2020.textBc.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void setDisplayValue(SettingFile file, ListViewBaseHolder holder, int position) {
        super.setDisplayValue(file, holder, position);
        ListView2020Holder holder2020 = (ListView2020Holder)holder;
        // Only the first system mode of the file is shown, so the file must hold at least one;
        // List.get(0) on an empty list throws IndexOutOfBoundsException.
        SystemMode mode = file.systemModes.get(0);
        // Highlighting follows selectedIndex from the base adapter; for example, with
        // selectedIndex 3, only row 3 gets list_content_selected backgrounds.
        boolean isSelected = (selectedIndex == position);
        DumperTable dumperTable = null;
        // Starts at the full entry count and is lowered below when the vehicle has no dumper
        // table.
        int maxOfLoop = SETTING_MAX;
        String[] editParamList;
        int editParamIndex;

        // Without a dumper table only the columns before ers are filled in
        if(!DefaultConfig.isDumperTableAvailable(vehicleCode)) {
           disableDumperTableColumns(holder);
            maxOfLoop = SETTING_ITEM.ers.ordinal();
        }
        else {
            // Only the first dumper table feeds the row; in the other branch dumperTable stays
            // null and the dumper cases fall back to 0.
            dumperTable = file.dumperTables.get(0);
        }

        // values() returns entries in declaration order, so index i is ordinal i and
        // setting.ordinal() passed below equals i.
        SETTING_ITEM[] setting_items = SETTING_ITEM.values();

        for(int i = 0; i < maxOfLoop; i++) {
            SETTING_ITEM setting = setting_items[i];
            // Entries with no case here leave their cell untouched.
            switch (setting) {
                case title:
                    holder.textTitle.setText(file.title);
                    if(isSelected) {
                        holder.textTitle.setBackgroundResource(R.drawable.list_content_selected);
                    }
                    else {
                        holder.textTitle.setBackgroundResource(R.drawable.list_content);
                    }
                    break;
                case pwr:
                    // Each system-mode cell takes the same steps: fetch the vehicle's list of
                    // display strings for the parameter, convert the stored raw value into an
                    // index into that list, then let setDataSystemMode write the string under the
                    // item's ordinal. The index must fall inside the list, or the array access
                    // throws.
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convPwrToEditParamIndex(mode.pwr, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textPwr, editParamList[editParamIndex], position);
                    break;
                case tcs:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convTcsToEditParamIndex(mode.tcs, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textTcs, editParamList[editParamIndex], position);
                    break;
                case scs:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_scs, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convScsToEditParamIndex(mode.scs, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textScs, editParamList[editParamIndex], position);
                    break;
                case lcs:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convLcsToEditParamIndex(mode.lcs, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textLcs, editParamList[editParamIndex], position);
                    break;
                case qss_uqs:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convQssUqsToEditParamIndex(mode.qss_uqs, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textQssUqs, editParamList[editParamIndex], position);
                    break;
                case dqs:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_dqs, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convDqsToEditParamIndex(mode.dqs, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textDqs, editParamList[editParamIndex], position);
                    break;
                case lif:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lif, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convLifToEditParamIndex(mode.lif, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textLif, editParamList[editParamIndex], position);
                    break;
                case ebm:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ebm, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convEbmToEditParamIndex(mode.ebm, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textEbm, editParamList[editParamIndex], position);
                    break;
                case bc:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_bc, vehicleCode, true);
                    editParamIndex = DisplayFormatConvert.convBcToEditParamIndex(mode.bc, vehicleCode, true);
                    setDataSystemMode(setting.ordinal(), mode, holder2020.textBc, editParamList[editParamIndex], position);
                    break;
                case ers:
                    editParamList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ers, vehicleCode, true);
                    // Unlike the other mode cells, the ers index converter takes no vehicle code,
                    // and the text and selection background are set directly instead of through
                    // setDataSystemMode.
                    editParamIndex = DisplayFormatConvert.convErsToEditParamIndex(mode.ers);
                    holder2020.textErs.setText(editParamList[editParamIndex]);
                    if(isSelected) {
                        holder.textErs.setBackgroundResource(R.drawable.list_content_selected);
                    } else {
                        holder.textErs.setBackgroundResource(R.drawable.list_content);
                    }
                    break;
                case frcom:
                    // Manual damper values go through convDumperTableManualToDisp, and a null
                    // table shows 0; setData also receives the vehicle code, mode.ers, the item
                    // kind and the selection state.
                    int frcom = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frcom));
                    holder2020.textFrcom.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.frcom, 0, frcom, isSelected);
                    break;
                case frreb:
                    int frreb = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frreb));
                    holder2020.textFrreb.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.frreb, 0, frreb, isSelected);
                    break;
                case rrcom:
                    int rrcom = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrcom));
                    holder2020.textRrcom.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rrcom, 0, rrcom, isSelected);
                    break;
                case rrreb:
                    int rrreb = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrreb));
                    holder2020.textRrreb.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rrreb, 0, rrreb, isSelected);
                    break;
                case bs:
                    // The bs, cs, as, ff and rf values use convDumperTableTrToDisp instead of the
                    // manual converter and go to the columns this subclass adds.
                    int bs = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableTrToDisp(dumperTable.bs));
                    holder2020.textBs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.bs, 0, bs, isSelected);
                    break;
                case cs:
                    int cs = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableTrToDisp(dumperTable.cs));
                    holder2020.textCs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.cs, 0, cs, isSelected);
                    break;
                case as:
                    int as = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableTrToDisp(dumperTable.as));
                    holder2020.textAs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.as, 0, as, isSelected);
                    break;
                case ff:
                    int ff = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableTrToDisp(dumperTable.ff));
                    holder2020.textFf.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.ff, 0, ff, isSelected);
                    break;
                case rf:
                    int rf = (dumperTable == null) ? 0 : (DisplayFormatConvert.convDumperTableTrToDisp(dumperTable.rf));
                    holder2020.textRf.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rf, 0, rf, isSelected);
                    break;
            }
        }
    }

    @Override
    public SETTING_ITEM getSettingItemOfTextView(TextView textView, View convertView) {
        // The base adapter resolves its own cells first; the 2020-only cells are checked only when
        // it returns null.
        SETTING_ITEM setting = super.getSettingItemOfTextView(textView, convertView);

        if(setting != null) {
            return setting;
        }

        // Views are looked up in the given row, so the touched view is compared with the cells of
        // that same row; the first equal view decides the result.
        TextView textUqs = convertView.findViewById(R.id.textUqs);
        TextView textDqs = convertView.findViewById(R.id.textDqs);
        TextView textBs = convertView.findViewById(R.id.textBs);
        TextView textCs = convertView.findViewById(R.id.textCs);
        TextView textAs = convertView.findViewById(R.id.textAs);
        TextView textFf = convertView.findViewById(R.id.textFf);
        TextView textRf = convertView.findViewById(R.id.textRf);
        TextView textEbm = convertView.findViewById(R.id.textEbm);
        TextView textBc = convertView.findViewById(R.id.textBc);

        if(textView.equals(textUqs)) {
            return SETTING_ITEM.qss_uqs;
        }
        else if(textView.equals(textDqs)) {
            return SETTING_ITEM.dqs;
        }
        else if(textView.equals(textBs)) {
            return SETTING_ITEM.bs;
        }
        else if(textView.equals(textCs)) {
            return SETTING_ITEM.cs;
        }
        else if(textView.equals(textAs)) {
            return SETTING_ITEM.as;
        }
        else if(textView.equals(textFf)) {
            return SETTING_ITEM.ff;
        }
        else if(textView.equals(textRf)) {
            return SETTING_ITEM.rf;
        }
        else if(textView.equals(textEbm)){
            return SETTING_ITEM.ebm;
        }
        else if(textView.equals(textBc)){
            return SETTING_ITEM.bc;
        }
        else{
            // A view that belongs neither to the base cells nor to this layout yields null, which
            // callers must handle.
            return null;
        }
    }

    @Override
    protected void disableDumperTableColumns(ListViewBaseHolder holder) {
        // After the base hides its dumper columns, the five tr columns are set to GONE so they
        // take no space; setDisplayValue calls this on every bind for vehicles without a dumper
        // table.
        super.disableDumperTableColumns(holder);
        ListView2020Holder holder2020 = (ListView2020Holder)holder;

        holder2020.textBs.setVisibility(View.GONE);
        holder2020.textCs.setVisibility(View.GONE);
        holder2020.textAs.setVisibility(View.GONE);
        holder2020.textFf.setVisibility(View.GONE);
        holder2020.textRf.setVisibility(View.GONE);
    }
}
