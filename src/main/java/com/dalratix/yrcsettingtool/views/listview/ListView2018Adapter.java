/*
 * Builds each row of a settings list for one vehicle layout: getView inflates or reuses a row and
 * hands it to setDisplayValue, which fills every column from the row's SettingFile. Shared widgets
 * are bound by the base adapter, and this subclass adds the upper and down quick-shift cells and
 * five extra dumper-table cells (bs, cs, as, ff, rf). initHolder must run before setDisplayValue
 * or disableDumperTableColumns, because both cast the holder and read the views it binds.
 * getSettingItemOfTextView maps the same view ids back to SETTING_ITEM values, so one shared click
 * listener can tell the cells apart.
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

public class ListView2018Adapter extends ListViewBaseAdapter {
    /**
     * Adds the five dumper-table cells this layout has beyond the base holder; every other view
     * field used below, such as textPwr or textFrcom, is inherited from ListViewBaseHolder.
     */
    private class ListView2018Holder extends ListViewBaseHolder {
        DumperTableTextView textBs;
        DumperTableTextView textCs;
        DumperTableTextView textAs;
        DumperTableTextView textFf;
        DumperTableTextView textRf;
    }

    /**
     * The render loop visits every SETTING_ITEM whose ordinal is below max, so the order in which
     * the enum is declared decides which cells are filled.
     */
    private static final int SETTING_MAX = SETTING_ITEM.max.ordinal();

    public ListView2018Adapter(Context context, int vehicleCode,
                               View.OnClickListener clickListener,
                               View.OnLongClickListener longClickListener, int itemIdDumperTableTop,
                               int itemIdDumperTableBottom) {
        super(context, vehicleCode, clickListener, longClickListener,
                itemIdDumperTableTop, itemIdDumperTableBottom);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard recycling: a new row is inflated and gets its holder stored as its tag, while a
        // reused row gets its holder back from that tag. The cast on reuse assumes convertView
        // came from this adapter's own layout.
        View view = convertView;
        ListView2018Holder holder;
        if (convertView == null) {
            view = layoutInflater.inflate(
                    R.layout.list_item_list_view_2018, parent, false);
            holder = new ListView2018Holder();
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ListView2018Holder) view.getTag();
        }
        // Values are rewritten on every call, new or reused, so a recycled row never keeps another
        // position's text or highlight.
        final SettingFile setting = (SettingFile) getItem(position);
        setDisplayValue(setting, holder, position);
        return view;
    }

    @Override
    public SETTING_ITEM getSettingItemOfTextView(TextView textView, View view) {
        // The base adapter resolves its own cells first; only when it returns null are this
        // layout's extra ids checked. If nothing matches, the method returns null.
        SETTING_ITEM item = super.getSettingItemOfTextView(textView, view);
        if (item == null) {
            TextView uqsTextView = (TextView) view
                    .findViewById(R.id.textUqs);
            TextView dqsTextView = (TextView) view
                    .findViewById(R.id.textDqs);
            TextView bsTextView = view.findViewById(R.id.textBs);
            TextView csTextView = view.findViewById(R.id.textCs);
            TextView asTextView = view.findViewById(R.id.textAs);
            TextView ffTextView = view.findViewById(R.id.textFf);
            TextView rfTextView = view.findViewById(R.id.textRf);
            // The view with id textUqs maps to qss_uqs, matching the field it is bound to in
            // initHolder.
            if (textView.equals(uqsTextView)) {
                item = SETTING_ITEM.qss_uqs;
            } else if (textView.equals(dqsTextView)) {
                item = SETTING_ITEM.dqs;
            } else if (textView.equals(bsTextView)) {
                item = SETTING_ITEM.bs;
            } else if (textView.equals(csTextView)) {
                item = SETTING_ITEM.cs;
            } else if (textView.equals(asTextView)) {
                item = SETTING_ITEM.as;
            } else if (textView.equals(ffTextView)) {
                item = SETTING_ITEM.ff;
            } else if (textView.equals(rfTextView)) {
                item = SETTING_ITEM.rf;
            }
        }
        return item;
    }

    @Override
    protected void setDisplayValue(SettingFile setting, ListViewBaseHolder hd,
                                   int position) {
        // The base fill runs first; the loop below then writes this layout's columns, including
        // ones the base may also handle.
        super.setDisplayValue(setting, hd, position);
        ListView2018Holder holder = (ListView2018Holder) hd;
        // Only the first system mode and, when present, the first dumper table are shown. An empty
        // list makes get(0) throw IndexOutOfBoundsException.
        SystemMode mode = setting.systemModes.get(0);
        boolean selected = (selectedIndex == position);
        // table stays null when the vehicle has no dumper table, and each dumper cell reached
        // below then falls back to 0.
        DumperTable table = null;
        int itemMax = SETTING_MAX;
        // The same flag goes to both the parameter-list lookup and the index conversion, so the
        // index is computed against the list it reads from.
        final boolean disp = true;
        if (!DefaultConfig.isDumperTableAvailable(vehicleCode)) {
            // Without a dumper table only the items before ers are shown
            disableDumperTableColumns(holder);
            // The loop stops before the ordinal of ers, so ers and every constant declared after
            // it in SETTING_ITEM are skipped, and those columns were just hidden.
            itemMax = SETTING_ITEM.ers.ordinal();
        } else {
            table = setting.dumperTables.get(0);
        }
        for (int idx = 0; idx < itemMax; idx++) {
            // values()[idx] walks the enum in declaration order. For example, idx 0 gives the
            // first constant, and the loop runs to itemMax minus 1.
            SETTING_ITEM item = SETTING_ITEM.values()[idx];
            switch (item) {
                case title:
                    hd.textTitle.setText(setting.title);
                    // Both branches set a background, because a recycled row would otherwise keep
                    // the highlight of the position it last showed.
                    if (selected) {
                        hd.textTitle
                                .setBackgroundResource(R.drawable.list_content_selected);
                    } else {
                        hd.textTitle
                                .setBackgroundResource(R.drawable.list_content);
                    }
                    break;
                case pwr: {
                    // Each system-mode case follows one pattern: fetch the display strings for the
                    // parameter, convert the stored value to an index into them, and pass the
                    // chosen string to setDataSystemMode. An index outside the array throws
                    // ArrayIndexOutOfBoundsException.
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_pwr, vehicleCode, disp);
                    int index = DisplayFormatConvert.convPwrToEditParamIndex(mode.pwr,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textPwr,
                            paramList[index], position);
                }
                break;
                case tcs: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_tcs, vehicleCode, disp);
                    int index = DisplayFormatConvert.convTcsToEditParamIndex(mode.tcs,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textTcs,
                            paramList[index], position);
                }
                break;
                case scs: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_scs, vehicleCode, disp);
                    int index = DisplayFormatConvert.convScsToEditParamIndex(mode.scs,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textScs,
                            paramList[index], position);
                }
                break;
                case lcs: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_lcs, vehicleCode, disp);
                    int index = DisplayFormatConvert.convLcsToEditParamIndex(mode.lcs,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textLcs,
                            paramList[index], position);
                }
                break;
                case qss_uqs: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs, vehicleCode, disp);
                    int index = DisplayFormatConvert.convQssUqsToEditParamIndex(mode.qss_uqs,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textQssUqs,
                            paramList[index], position);
                }
                break;
                case dqs: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_dqs, vehicleCode, disp);
                    int index = DisplayFormatConvert.convDqsToEditParamIndex(mode.dqs,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textDqs,
                            paramList[index], position);
                }
                break;
                case lif: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_lif, vehicleCode, disp);
                    int index = DisplayFormatConvert.convLifToEditParamIndex(mode.lif,
                            vehicleCode, disp);
                    setDataSystemMode(item.ordinal(), mode, holder.textLif,
                            paramList[index], position);
                }
                break;
                case ers: {
                    String[] paramList = DefaultConfig.getSystemModeEditParamList(
                            DefaultConfig.SYSTEM_MODE_PARAM.param_ers, vehicleCode, disp);
                    // Unlike the other system-mode items, ers is converted without the vehicle
                    // code and written straight to its cell instead of going through
                    // setDataSystemMode, so its selection background is set here.
                    int index = DisplayFormatConvert.convErsToEditParamIndex(mode.ers);
                    holder.textErs.setText(paramList[index]);
                    if (selected) {
                        holder.textErs
                                .setBackgroundResource(R.drawable.list_content_selected);
                    } else {
                        holder.textErs
                                .setBackgroundResource(R.drawable.list_content);
                    }
                }
                break;
                case frcom: {
                    int data = 0;
                    if (table != null) {
                        // The four manual dumper values (frcom, frreb, rrcom, rrreb) go through
                        // convDumperTableManualToDisp, while bs, cs, as, ff and rf use
                        // convDumperTableTrToDisp.
                        data = DisplayFormatConvert
                                .convDumperTableManualToDisp(table.frcom);
                    }
                    // Each dumper cell also receives mode.ers and the selection state, so the
                    // cell's own setData decides how to show the value for the current ers
                    // setting.
                    holder.textFrcom.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.frcom, 0, data, selected);
                }
                break;
                case frreb: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableManualToDisp(table.frreb);
                    }
                    holder.textFrreb.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.frreb, 0, data, selected);
                }
                break;
                case rrcom: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableManualToDisp(table.rrcom);
                    }
                    holder.textRrcom.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rrcom, 0, data, selected);
                }
                break;
                case rrreb: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableManualToDisp(table.rrreb);
                    }
                    holder.textRrreb.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rrreb, 0, data, selected);
                }
                break;
                case bs: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableTrToDisp(table.bs);
                    }
                    holder.textBs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.bs, 0, data, selected);
                }
                break;
                case cs: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableTrToDisp(table.cs);
                    }
                    holder.textCs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.cs, 0, data, selected);
                }
                break;
                case as: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableTrToDisp(table.as);
                    }
                    holder.textAs.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.as, 0, data, selected);
                }
                break;
                case ff: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableTrToDisp(table.ff);
                    }
                    holder.textFf.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.ff, 0, data, selected);
                }
                break;
                case rf: {
                    int data = 0;
                    if (table != null) {
                        data = DisplayFormatConvert
                                .convDumperTableTrToDisp(table.rf);
                    }
                    holder.textRf.setData(vehicleCode, mode.ers,
                            DumperTableTextView.DUMPER_TABLE_ITEM.rf, 0, data, selected);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void disableDumperTableColumns(ListViewBaseHolder hd) {
        // The base hides its own dumper columns, and the five cells declared only in this layout's
        // holder are hidden here. GONE also removes them from layout measurement, so the remaining
        // columns close the gap.
        super.disableDumperTableColumns(hd);
        ListView2018Holder holder = (ListView2018Holder) hd;
        holder.textBs.setVisibility(View.GONE);
        holder.textCs.setVisibility(View.GONE);
        holder.textAs.setVisibility(View.GONE);
        holder.textFf.setVisibility(View.GONE);
        holder.textRf.setVisibility(View.GONE);
    }

    @Override
    protected void initHolder(ListViewBaseHolder hd, View view) {
        // The base holder fields must be bound first, because the assignments below expect this
        // layout's views.
        super.initHolder(hd, view);
        ListView2018Holder holder = (ListView2018Holder) hd;
        // textQssUqs and textDqs are base-holder fields, but this layout supplies them under the
        // ids textUqs and textDqs, which getSettingItemOfTextView also uses.
        holder.textQssUqs = view.findViewById(R.id.textUqs);
        // Every editable cell gets the same two listeners passed in at construction, so a click
        // handler has to identify the cell by its view rather than by which listener fired.
        holder.textQssUqs.setOnClickListener(clickListener);
        holder.textQssUqs.setOnLongClickListener(longClickListener);
        holder.textDqs = view.findViewById(R.id.textDqs);
        holder.textDqs.setOnClickListener(clickListener);
        holder.textDqs.setOnLongClickListener(longClickListener);
        // The assignment requires textBs to be a DumperTableTextView in the layout; a plain TextView
        // there throws ClassCastException when the row is inflated.
        holder.textBs = view.findViewById(R.id.textBs);
        holder.textBs.setOnClickListener(clickListener);
        holder.textBs.setOnLongClickListener(longClickListener);
        // The rest repeat the textBs binding for cs, as, ff and rf. Each needs its id in
        // list_item_list_view_2018, because a missing id leaves the field null and the next
        // setOnClickListener throws NullPointerException.
        holder.textCs = view.findViewById(R.id.textCs);
        holder.textCs.setOnClickListener(clickListener);
        holder.textCs.setOnLongClickListener(longClickListener);
        holder.textAs = view.findViewById(R.id.textAs);
        holder.textAs.setOnClickListener(clickListener);
        holder.textAs.setOnLongClickListener(longClickListener);
        holder.textFf = view.findViewById(R.id.textFf);
        holder.textFf.setOnClickListener(clickListener);
        holder.textFf.setOnLongClickListener(longClickListener);
        holder.textRf = view.findViewById(R.id.textRf);
        holder.textRf.setOnClickListener(clickListener);
        holder.textRf.setOnLongClickListener(longClickListener);
    }
}
