/*
 * Supplies a ListView with one row per SettingFile and holds the helpers that wire up and style
 * each row's cells. initHolder finds a row's cells and gives every cell the same click and
 * long-click listeners. getSettingItemOfTextView later maps a tapped cell back to its
 * SETTING_ITEM, so those shared listeners can tell the cells apart. setDataSystemMode writes a
 * cell's text and picks its enabled state and background from the SystemMode flags and the
 * selected row. getView returns null and setDisplayValue is empty here, so building rows is left
 * to overriding code.
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import java.util.ArrayList;

/**
 * ListViewBaseAdapter
 */
public class ListViewBaseAdapter extends BaseAdapter {

    /**
     * Each constant's ordinal serves as an item id, so setDataSystemMode compares itemID against
     * values such as SETTING_ITEM.scs.ordinal(); reordering the constants changes every id, for
     * example lcs is currently 4 and lif is 7.
     */
    public enum SETTING_ITEM {
        title, pwr, tcs, scs, lcs, qss_uqs, dqs, lif, ebm, bc, ers, frcom, frreb, rrcom, rrreb, bs, cs,
        as, ff, rf,
        max  // 最大値を意味する擬似アイテム名
    }

    /**
     * Only the constructor sets these, and the inflater is obtained from this context there.
     */
    protected Context context = null;
    /**
     * Stays null until setListSettingFiles is called, and getCount reports 0 in that state.
     */
    protected ArrayList<SettingFile> listSettingFiles;
    protected LayoutInflater layoutInflater = null;
    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;
    /**
     * Row position whose enabled cells get the selected background in setDataSystemMode;
     * SELECTED_INDEX_NONE (-1) can never equal a real position, so no row is highlighted.
     */
    protected int selectedIndex = SELECTED_INDEX_NONE;
    protected int vehicleCode;
    /**
     * Inclusive bounds of the item ids that setDataSystemMode leaves untouched: neither text,
     * enabled state nor background is set for them.
     */
    protected int itemIdDumperTableTop;
    protected int itemIdDumperTableBottom;

    // 選択なしを指すインデックス
    public static final int SELECTED_INDEX_NONE = -1;

    /**
     * Constructor
     * @param context
     * @param vehicleCode
     * @param clickListener
     * @param longClickListener
     */
    public ListViewBaseAdapter(Context context, int vehicleCode,
                               View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                               int itemIdDumperTableTop, int itemIdDumperTableBottom) {
        this.context = context;
        this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.vehicleCode = vehicleCode;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.itemIdDumperTableTop = itemIdDumperTableTop;
        this.itemIdDumperTableBottom = itemIdDumperTableBottom;
    }

    /**
     * SettingFileリストを設定します。
     */
    public void setListSettingFiles(ArrayList<SettingFile> listSettingFiles) {
        // The list is only stored, with no notifyDataSetChanged call, so rows already on screen
        // are redrawn only when something else notifies the list.
        this.listSettingFiles = listSettingFiles;
    }

    /**
     * 選択状態のインデックスを設定します。
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // notifyDataSetChanged makes the ListView rebind its rows, so the old and new selected
        // rows get their backgrounds set again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty instead of throwing.
        return (listSettingFiles == null) ? 0 : listSettingFiles.size();
    }

    @Override
    public Object getItem(int index) {
        return listSettingFiles.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions, so an id does not stay attached to a SettingFile when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 引き渡されたTextViewに対するSettingItemを返却します。
     */
    public SETTING_ITEM getSettingItemOfTextView(TextView view, View result) {
        // The cells are looked up fresh in the given row view on every call, so the result depends
        // on the row that contains the tapped view.
        TextView txtTitle = result.findViewById(R.id.textTitle);
        TextView txtPwr = result.findViewById(R.id.textPwr);
        TextView txtTcs = result.findViewById(R.id.textTcs);
        TextView txtScs = result.findViewById(R.id.textScs);
        TextView txtLcs = result.findViewById(R.id.textLcs);
        TextView txtLif = result.findViewById(R.id.textLif);
        TextView txtErs = result.findViewById(R.id.textErs);
        TextView textFrcom = result.findViewById(R.id.textFrcom);
        TextView textFrreb = result.findViewById(R.id.textFrreb);
        TextView textRrcom = result.findViewById(R.id.textRrcom);
        TextView textRrreb = result.findViewById(R.id.textRrreb);

        // Each check compares the view against one cell of the row and returns at the first match;
        // a view that is none of these eleven cells falls through to null, so callers must handle
        // a null result.
        if (view.equals(txtTitle)) {
            return SETTING_ITEM.title;
        }

        if (view.equals(txtPwr)) {
            return SETTING_ITEM.pwr;
        }

        if (view.equals(txtTcs)) {
            return SETTING_ITEM.tcs;
        }

        if (view.equals(txtScs)) {
            return SETTING_ITEM.scs;
        }

        if (view.equals(txtLcs)) {
            return SETTING_ITEM.lcs;
        }

        if (view.equals(txtLif)) {
            return SETTING_ITEM.lif;
        }

        if (view.equals(txtErs)) {
            return SETTING_ITEM.ers;
        }

        if (view.equals(textFrcom)) {
            return SETTING_ITEM.frcom;
        }

        if (view.equals(textFrreb)) {
            return SETTING_ITEM.frreb;
        }

        if (view.equals(textRrcom)) {
            return SETTING_ITEM.rrcom;
        }

        if (view.equals(textRrreb)) {
            return SETTING_ITEM.rrreb;
        }

        return null;
    }

    /**
     * ダンパーテーブルのカラムを非表示にします
     * @param holder
     */
    protected void disableDumperTableColumns(ListViewBaseHolder holder) {
        // GONE removes the cells from the layout, so the remaining columns take up their space.
        // Calling this before initHolder has filled the holder throws NullPointerException.
        holder.textErs.setVisibility(View.GONE);
        holder.textFrcom.setVisibility(View.GONE);
        holder.textFrreb.setVisibility(View.GONE);
        holder.textRrcom.setVisibility(View.GONE);
        holder.textRrreb.setVisibility(View.GONE);
    }

    /**
     * 項目の表示・クリックリスナーを登録します。
     */
    protected void initHolder(ListViewBaseHolder holder, View result) {
        // Every cell gets the same two listeners, so the listeners must tell cells apart from the
        // view they receive, for example through getSettingItemOfTextView.
        holder.textTitle = result.findViewById(R.id.textTitle);
        holder.textTitle.setOnClickListener(clickListener);
        holder.textTitle.setOnLongClickListener(longClickListener);
        holder.textPwr = result.findViewById(R.id.textPwr);
        holder.textPwr.setOnClickListener(clickListener);
        holder.textPwr.setOnLongClickListener(longClickListener);
        holder.textTcs = result.findViewById(R.id.textTcs);
        holder.textTcs.setOnClickListener(clickListener);
        holder.textTcs.setOnLongClickListener(longClickListener);
        holder.textScs = result.findViewById(R.id.textScs);
        holder.textScs.setOnClickListener(clickListener);
        holder.textScs.setOnLongClickListener(longClickListener);
        holder.textLcs = result.findViewById(R.id.textLcs);
        holder.textLcs.setOnClickListener(clickListener);
        holder.textLcs.setOnLongClickListener(longClickListener);
        holder.textLif = result.findViewById(R.id.textLif);
        holder.textLif.setOnClickListener(clickListener);
        holder.textLif.setOnLongClickListener(longClickListener);
        holder.textErs = result.findViewById(R.id.textErs);
        holder.textErs.setOnClickListener(clickListener);
        holder.textErs.setOnLongClickListener(longClickListener);
        // The layout must declare these four ids as DumperTableTextView, or these assignments throw
        // ClassCastException.
        holder.textFrcom = result.findViewById(R.id.textFrcom);
        holder.textFrcom.setOnClickListener(clickListener);
        holder.textFrcom.setOnLongClickListener(longClickListener);
        holder.textFrreb = result.findViewById(R.id.textFrreb);
        holder.textFrreb.setOnClickListener(clickListener);
        holder.textFrreb.setOnLongClickListener(longClickListener);
        holder.textRrcom = result.findViewById(R.id.textRrcom);
        holder.textRrcom.setOnClickListener(clickListener);
        holder.textRrcom.setOnLongClickListener(longClickListener);
        holder.textRrreb = result.findViewById(R.id.textRrreb);
        holder.textRrreb.setOnClickListener(clickListener);
        holder.textRrreb.setOnLongClickListener(longClickListener);
    }

    /**
     * モードごとに表示する値を設定します。
     * @param itemID Item of SETTING_ITEM type
     * @param systemMode SystemMode object
     * @param textView
     * @param text 表示する値
     * @param position 表示する位置
     */
    protected void setDataSystemMode(int itemID, SystemMode systemMode, TextView textView,
                                     String text, int position) {
        // Items inside the dumper-table range skip this whole block. For example, with bounds 10
        // and 14, itemID 12 leaves the cell as it is, while 4 or 15 are handled.
        if (itemID < itemIdDumperTableTop || itemID > itemIdDumperTableBottom) {
            textView.setText(text);
            boolean isEnable = true;
            // scs, lcs and lif are disabled when tcs is 0, and lcs is also disabled when lif is 0.
            // For example, with tcs=1 and lif=0, item lcs (4) becomes disabled while scs (3) stays
            // enabled.
            if ( (itemID == SETTING_ITEM.scs.ordinal()) && (systemMode.tcs == 0) ) {
                isEnable = false;
            }

            if (itemID == SETTING_ITEM.lcs.ordinal()) {
                if (systemMode.tcs == 0) {
                    isEnable = false;
                }
                if (systemMode.lif == 0) {
                    isEnable = false;
                }
            }
            if ( (itemID == SETTING_ITEM.lif.ordinal()) && (systemMode.tcs == 0) ) {
                isEnable = false;
            }

            // The selected row gets the selected background whether or not the cell is enabled, so
            // the disable background appears only on rows that are not selected.
            textView.setEnabled(isEnable);
            if (isEnable) {
                if (selectedIndex == position) {
                    // 選択ありかつ選択項目
                    textView.setBackgroundResource(R.drawable.list_content_selected);
                } else {
                    // 他はenable
                    textView.setBackgroundResource(R.drawable.list_content);
                }
            } else {
                // 何か機能が無い
                if (selectedIndex == position) {
                    // 選択ありかつ選択項目
                    textView.setBackgroundResource(R.drawable.list_content_selected);
                } else {
                    // 他はdisable
                    textView.setBackgroundResource(R.drawable.list_content_disable);
                }
            }
        }
    }

    /**
     * 表示用クラス
     */
    protected class ListViewBaseHolder {
        /**
         * initHolder fills these fields; textQssUqs and textDqs are not assigned by any code here,
         * so they stay null unless other code sets them.
         */
        TextView textTitle;
        TextView textPwr;
        TextView textTcs;
        TextView textScs;
        TextView textLcs;
        TextView textQssUqs;
        TextView textDqs;
        TextView textLif;
        TextView textErs;
        DumperTableTextView textFrcom;
        DumperTableTextView textFrreb;
        DumperTableTextView textRrcom;
        DumperTableTextView textRrreb;
    }

    /**
     * 表示する値を設定します。
     * @param sf SettingFileオブジェクト
     * @param holder ViewHolderオブジェクト
     * @param position Position of ListView
     */
    protected void setDisplayValue(SettingFile sf, ListViewBaseHolder holder, int position) {
    }

}
