/*
 * Fills the rows of a settings list, one SettingFile per row, using the row layout that has a
 * QSS/UQS column. getView inflates or reuses a row and keeps its child views in a holder stored as
 * the row's tag. setDisplayValue lets the base adapter fill its part, then walks the setting items
 * by ordinal and writes each column from the file's first system mode and first damper table. A
 * row counts as selected when its position equals the inherited selectedIndex. The vehicle code
 * given at construction picks the value lists and conversions and decides whether damper columns
 * are shown at all.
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

public class ListView2015Adapter extends ListViewBaseAdapter{


    //****************************************************************
    // Constant
    //****************************************************************
    private static final int SETTING_MAX = SETTING_ITEM.bs.ordinal();


    //****************************************************************
    // Constructor
    //****************************************************************
    public ListView2015Adapter(
            Context context,
            int vehicleCode,
            View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener,
            int itemIdDumperTableTop,
            int itemIdDumperTableBottom
    ) {
        super(
                context, vehicleCode,
                clickListener, longClickListener,
                itemIdDumperTableTop, itemIdDumperTableBottom
        );
    }


    //****************************************************************
    // Override Method
    //****************************************************************
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListView2015Holder holder;

        // A new row gets a fresh holder, bound once by initHolder and kept as the view's tag. A
        // recycled row gets its holder back from the tag, which must be a ListView2015Holder, so
        // convert views must come from this adapter's own layout.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_list_view_2015, parent, false);
            holder = new ListView2015Holder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListView2015Holder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so every reused row is fully rewritten for its new
        // position.
        setDisplayValue((SettingFile) getItem(position), holder, position);

        return convertView;
    }

    /**
     * Asks the base adapter first. Only when the base matches nothing does it compare against this
     * row's QSS view, returning qss_uqs on a match and null otherwise.
     */
    public ListViewBaseAdapter.SETTING_ITEM getSettingItemOfTextView(TextView view, View parent){
        SETTING_ITEM ret = super.getSettingItemOfTextView(view, parent);
        if(ret == null){
            // The comparison uses the view found inside the given parent, so parent must be the
            // row that holds the tapped view.
            if(view.equals(parent.findViewById(R.id.textQss))){
                ret = SETTING_ITEM.qss_uqs;
            }
        }
        return ret;
    }

    //****************************************************************
    // Protected Method
    //****************************************************************
    protected void setDisplayValue(SettingFile settingFile, ListViewBaseAdapter.ListViewBaseHolder viewHolder, int position) {
        // The base fills its columns first, and the loop below then writes the columns handled
        // here.
        super.setDisplayValue(settingFile, viewHolder, position);
        ListView2015Holder holder = (ListView2015Holder) viewHolder;

        // Only the first system mode is shown; a file whose systemModes list is empty throws
        // IndexOutOfBoundsException here.
        SystemMode systemMode = settingFile.systemModes.get(0);

        // The same selection flag goes to every column in the row, so the whole row is highlighted
        // together.
        boolean isSelected = selectedIndex == position;
        DumperTable dumperTable = null;
        int settingMax = 0;

        // Without damper table support the damper columns are disabled and the loop bound becomes
        // the ers ordinal, which is exclusive, so neither ers nor any later item is rendered. In
        // that case dumperTable stays null; dumperTables is read, and must then be non-empty, only
        // when support exists.
        if (! DefaultConfig.isDumperTableAvailable(vehicleCode)) {
            disableDumperTableColumns(holder);
            settingMax = SETTING_ITEM.ers.ordinal();
        } else {
            dumperTable = settingFile.dumperTables.get(0);
            settingMax = SETTING_MAX;
        }

        // Visits every SETTING_ITEM whose ordinal is below settingMax; a constant with no case in
        // this switch is passed over without change.
        for (int setting = 0; setting < settingMax; setting++) {
            SETTING_ITEM item = SETTING_ITEM.values()[setting];
            switch (item) {
                //----------------------------------------
                // タイトル
                //----------------------------------------
                case title:
                    // The title sets its own background directly, selected or plain, instead of
                    // going through setDataSystemMode like the system mode columns.
                    holder.textTitle.setText(settingFile.title);
                    if (isSelected) {
                        holder.textTitle.setBackgroundResource(R.drawable.list_content_selected);
                    } else {
                        holder.textTitle.setBackgroundResource(R.drawable.list_content);
                    }
                    break;

                //----------------------------------------
                // パワー
                //----------------------------------------
                case pwr:
                {
                    // Each system mode column converts the stored value into an index into the
                    // vehicle's list of display strings, then hands the string at that index to
                    // setDataSystemMode. The index must fall inside the list, or the array lookup
                    // throws ArrayIndexOutOfBoundsException.
                    String[] pwrSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, vehicleCode, true);
                    int pwrType = DisplayFormatConvert.convPwrToEditParamIndex(
                            systemMode.pwr, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textPwr, pwrSettingValues[pwrType], position);
                }
                break;

                //----------------------------------------
                // TCS
                //----------------------------------------
                case tcs:
                {
                    // Same lookup pattern as pwr, using the TCS list and conversion.
                    String[] tcsSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, vehicleCode, true);
                    int tcsType = DisplayFormatConvert.convTcsToEditParamIndex(
                            systemMode.tcs, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textTcs, tcsSettingValues[tcsType], position);
                }
                break;

                //----------------------------------------
                // SCS
                //----------------------------------------
                case scs:
                {
                    // Same lookup pattern as pwr, using the SCS list and conversion.
                    String[] scsSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_scs, vehicleCode, true);
                    int scsType = DisplayFormatConvert.convScsToEditParamIndex(
                            systemMode.scs, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textScs, scsSettingValues[scsType], position);
                }
                break;

                //----------------------------------------
                // LCS
                //----------------------------------------
                case lcs:
                {
                    // Same lookup pattern as pwr, using the LCS list and conversion.
                    String[] lcsSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, vehicleCode, true);
                    int lcsType = DisplayFormatConvert.convLcsToEditParamIndex(
                            systemMode.lcs, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textLcs, lcsSettingValues[lcsType], position);
                }
                break;

                //----------------------------------------
                // QSS/UQS
                //----------------------------------------
                case qss_uqs:
                {
                    // Same lookup pattern as pwr, using the QSS/UQS list and conversion; the
                    // result is shown in the QSS view bound in initHolder.
                    String[] qssUqsSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, vehicleCode, true);
                    int qssUqsType = DisplayFormatConvert.convQssUqsToEditParamIndex(
                            systemMode.qss_uqs, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textQssUqs, qssUqsSettingValues[qssUqsType], position);
                }
                break;

                //----------------------------------------
                // LIF
                //----------------------------------------
                case lif:
                {
                    // Same lookup pattern as pwr, using the LIF list and conversion.
                    String[] lifSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_lif, vehicleCode, true);
                    int lifType = DisplayFormatConvert.convLifToEditParamIndex(
                            systemMode.lif, vehicleCode, true);
                    setDataSystemMode(
                            item.ordinal(), systemMode,
                            holder.textLif, lifSettingValues[lifType], position);
                }
                break;

                //----------------------------------------
                // ERS
                //----------------------------------------
                case ers:
                {
                    String[] ersSettingValues = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_ers, vehicleCode, true);
                    // The ERS conversion takes only the stored value, not the vehicle code, and
                    // this column sets its text and background here rather than through
                    // setDataSystemMode.
                    int ersType = DisplayFormatConvert.convErsToEditParamIndex(systemMode.ers);
                    holder.textErs.setText(ersSettingValues[ersType]);
                    if (isSelected) {
                        holder.textErs.setBackgroundResource(R.drawable.list_content_selected);
                    } else {
                        holder.textErs.setBackgroundResource(R.drawable.list_content);
                    }
                }
                break;

                //----------------------------------------
                // フロントコンプレッション
                //----------------------------------------
                case frcom:
                {
                    // For ers 1 to 3 the cell gets two numbers. Absolute comes from the default
                    // auto table for that ers and vehicle, and relative comes from this file's
                    // table converted as an auto offset; each falls back to 0 when its table is
                    // null. DumperTableTextView then decides what is shown and whether the cell is
                    // enabled.
                    if (1 <= systemMode.ers && systemMode.ers <= 3) {
                        DumperTable dumperTableAuto = DefaultConfig.getAutoAbsoluteDumperTable(systemMode.ers, vehicleCode);
                        int absolute = dumperTableAuto == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispAbsolute(
                                dumperTableAuto.frcom
                        );
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispRelative(
                                dumperTable.frcom
                        );
                        // Example: on a 2015 model with ers 2 and a relative value of 3, the cell
                        // reads (+3) and stays enabled; with ers 3 it shows absolute plus relative
                        // and is disabled.
                        holder.textFrcom.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.frcom,
                                absolute, relative,
                                isSelected
                        );
                    } else {
                        // Other ers values use the manual conversion and pass 0 as absolute.
                        // DumperTableTextView reads absolute only for ers 3 on a 2015 model, so
                        // the 0 is never shown.
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frcom);
                        holder.textFrcom.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.frcom,
                                0, relative,
                                isSelected
                        );
                    }
                }
                break;

                //----------------------------------------
                // フロントリバウンド
                //----------------------------------------
                case frreb:
                {
                    // Same split as frcom, reading the frreb field of both the auto table and the
                    // file's table.
                    if (1 <= systemMode.ers && systemMode.ers <= 3) {
                        DumperTable dumperTableAuto = DefaultConfig.getAutoAbsoluteDumperTable(systemMode.ers, vehicleCode);
                        int absolute = dumperTableAuto == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispAbsolute(
                                dumperTableAuto.frreb
                        );
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispRelative(
                                dumperTable.frreb
                        );
                        holder.textFrreb.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.frreb,
                                absolute, relative,
                                isSelected
                        );
                    } else {
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frreb);
                        holder.textFrreb.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.frreb,
                                0, relative,
                                isSelected
                        );
                    }
                }
                break;

                //----------------------------------------
                // リアコンプレッション
                //----------------------------------------
                case rrcom:
                {
                    // Same split as frcom, reading the rrcom field of both tables.
                    if (1 <= systemMode.ers && systemMode.ers <= 3) {
                        DumperTable dumperTableAuto = DefaultConfig.getAutoAbsoluteDumperTable(systemMode.ers, vehicleCode);
                        int absolute = dumperTableAuto == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispAbsolute(
                                dumperTableAuto.rrcom
                        );
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispRelative(
                                dumperTable.rrcom
                        );
                        holder.textRrcom.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.rrcom,
                                absolute, relative,
                                isSelected
                        );
                    } else {
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrcom);
                        holder.textRrcom.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.rrcom,
                                0, relative,
                                isSelected
                        );
                    }
                }
                break;

                //----------------------------------------
                // リアリバウンド
                //----------------------------------------
                case rrreb:
                {
                    // Same split as frcom, reading the rrreb field of both tables.
                    if (1 <= systemMode.ers && systemMode.ers <= 3) {
                        DumperTable dumperTableAuto = DefaultConfig.getAutoAbsoluteDumperTable(systemMode.ers, vehicleCode);
                        int absolute = dumperTableAuto == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispAbsolute(
                                dumperTableAuto.rrreb
                        );
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableAutoToDispRelative(
                                dumperTable.rrreb
                        );
                        holder.textRrreb.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.rrreb,
                                absolute, relative,
                                isSelected
                        );
                    } else {
                        int relative = dumperTable == null ? 0 : DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrreb);
                        holder.textRrreb.setData(
                                vehicleCode,
                                systemMode.ers,
                                DumperTableTextView.DUMPER_TABLE_ITEM.rrreb,
                                0, relative,
                                isSelected
                        );
                    }
                }
                break;
            }
        }

    }

    /**
     * The base binds the shared columns first. This method adds only the QSS/UQS view, with the
     * same click and long-click listeners; getSettingItemOfTextView later maps taps on that view
     * to qss_uqs.
     */
    protected void initHolder(ListViewBaseAdapter.ListViewBaseHolder viewHolder, View view) {
        super.initHolder(viewHolder, view);

        ListView2015Holder holder = (ListView2015Holder) viewHolder;
        holder.textQssUqs = view.findViewById(R.id.textQss);
        holder.textQssUqs.setOnClickListener(clickListener);
        holder.textQssUqs.setOnLongClickListener(longClickListener);
    }


    //****************************************************************
    // Inner Class
    //****************************************************************
    private class ListView2015Holder extends ListViewBaseAdapter.ListViewBaseHolder {
    }
}
