/*
 * Edits the five TR damper values (bs, cs, as, ff and rf) of the setting-file entry chosen by ers
 * through five bar controls that share one display range. initBarControlGroups builds the bars in
 * enum order. setDisplayValue converts the stored values with convDumperTableTrToDisp and pushes
 * them onto the bars. setLatestEditValue converts the bar values back with
 * convDumperTableTrToSave, writes them into the live table, and reports a change on the selected
 * bar to the listener. The conversions do not depend on ers; ers A3_R1 only hides the cs and as
 * bars.
 */
package com.dalratix.yrcsettingtool.views.yrcview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;

/**
 * TRダンパテーブル編集フラグメント
 */
public class EditDumperTableTrFragment extends EditDumperTableBaseFragment {

    /** バーアイテム */
    private enum BAR_ITEM {
        /**
         * The ordinals are bar indexes. initUI hides ordinals 1 and 2 by range (from cs up to, but
         * not including, ff), so inserting a constant between cs and ff would change which bars
         * are hidden.
         */
        bs,
        cs,
        as,
        ff,
        rf,
        /**
         * Sentinel, not a bar: its ordinal, 5, is the number of bars and bounds the loop in
         * setDisplayValue.
         */
        max,
    }

    private static final int SEEK_MAX = BAR_ITEM.max.ordinal();

    /**
     * Stores the ERS index and the setting file as fragment arguments so they survive recreation;
     * SettingFile must be Serializable.
     */
    public static EditDumperTableTrFragment newInstance(int ers, SettingFile currentSettingFile) {
        EditDumperTableTrFragment fragment = new EditDumperTableTrFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_ERS, ers);
        args.putSerializable(BUNDLE_KEY_CURRENT_SETTING_FILE, currentSettingFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the TR layout, whose widget ids initBarControlGroups looks up; attachToRoot is
        // false because the framework attaches the view.
        View view = inflater.inflate(R.layout.fragment_edit_dumper_table_tr, container, false);
        initUI(view);
        return view;
    }

    /**
     * 表示の設定
     */
    @Override
    protected void setDisplayValue() {
        super.setDisplayValue();
        // Nothing is shown until both the setting file and the bar list exist.
        if( (currentSettingFile == null) || (barControlGroups == null) ) {
            return;
        }
        // 表示値変換
        DumperTable currentValue = currentSettingFile.dumperTables.get(ers);
        // All five fields use the same TR conversion for every ers, and only this scratch copy is
        // changed.
        DumperTable dispValue = new DumperTable();
        dispValue.bs = DisplayFormatConvert.convDumperTableTrToDisp(currentValue.bs);
        dispValue.cs = DisplayFormatConvert.convDumperTableTrToDisp(currentValue.cs);
        dispValue.as = DisplayFormatConvert.convDumperTableTrToDisp(currentValue.as);
        dispValue.ff = DisplayFormatConvert.convDumperTableTrToDisp(currentValue.ff);
        dispValue.rf = DisplayFormatConvert.convDumperTableTrToDisp(currentValue.rf);
        // バー表示
        for( int i = 0; i < SEEK_MAX; i++ ) {
            // The value stays 0 only in the default branch, which is unreachable while i stays
            // below 5.
            int editValue = 0;
            switch( BAR_ITEM.values()[i] ) {
                case bs:
                    editValue = dispValue.bs;
                break;
                case cs:
                    editValue = dispValue.cs;
                break;
                case as:
                    editValue = dispValue.as;
                break;
                case ff:
                    editValue = dispValue.ff;
                break;
                case rf:
                    editValue = dispValue.rf;
                break;
                default:
                break;
            }
            // Index i assumes the bars were appended in BAR_ITEM order; for example, i = 3 is the
            // ff bar.
            barControlGroups.get(i).setEditValue(editValue);
        }
    }

    /**
     * 編集後の設定
     */
    @Override
    protected void setLatestEditValue() {
        // The base update runs first, and then the five TR fields are stored.
        super.setLatestEditValue();
        // currentValue is the live table inside the setting file, so the writes below change it
        // directly.
        DumperTable currentValue = currentSettingFile.dumperTables.get(ers);
        BarControlGroup selectedBarControlGroup = barControlGroups.get(selectedTag);
        // 設定値変換
        int latestBs = DisplayFormatConvert.convDumperTableTrToSave(barControlGroups.get(BAR_ITEM.bs.ordinal()).getEditValue());
        int latestCs = DisplayFormatConvert.convDumperTableTrToSave(barControlGroups.get(BAR_ITEM.cs.ordinal()).getEditValue());
        int latestAs = DisplayFormatConvert.convDumperTableTrToSave(barControlGroups.get(BAR_ITEM.as.ordinal()).getEditValue());
        int latestFf = DisplayFormatConvert.convDumperTableTrToSave(barControlGroups.get(BAR_ITEM.ff.ordinal()).getEditValue());
        int latestRf = DisplayFormatConvert.convDumperTableTrToSave(barControlGroups.get(BAR_ITEM.rf.ordinal()).getEditValue());
        // 設定値
        if( barControlGroups.get(BAR_ITEM.bs.ordinal()).equals(selectedBarControlGroup) ) {
            // The comparison has to happen before the assignment on the following line; otherwise
            // the values would always be equal. Only the selected bar, and only when a listener is
            // set, reports a change.
            if( ( latestBs != currentValue.bs ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_bs));
            }
        }
        // The field is assigned regardless of which bar is selected.
        currentValue.bs = latestBs;
        if( barControlGroups.get(BAR_ITEM.cs.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestCs != currentValue.cs ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_cs));
            }
        }
        currentValue.cs = latestCs;
        if( barControlGroups.get(BAR_ITEM.as.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestAs != currentValue.as ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_as));
            }
        }
        currentValue.as = latestAs;
        if( barControlGroups.get(BAR_ITEM.ff.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestFf != currentValue.ff ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_ff));
            }
        }
        currentValue.ff = latestFf;
        if( barControlGroups.get(BAR_ITEM.rf.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestRf != currentValue.rf ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_rf));
            }
        }
        currentValue.rf = latestRf;
    }

    /**
     * UIの初期化
     * @param view ビュー
     */
    @Override
    protected void initUI(View view) {
        super.initUI(view);
        // Only ers A3_R1 hides bars. The loop runs for i = 1 and 2, hiding cs and as and leaving
        // bs, ff and rf visible. barControlGroups must already hold the bars when super.initUI
        // returns.
        if( ers == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1 ) {
            // ers 3の場合はCS,ASを非表示にする
            for(int i = BAR_ITEM.cs.ordinal(); i < BAR_ITEM.ff.ordinal(); i++) {
                barControlGroups.get(i).setVisibility(false);
            }
        }
    }

    /**
     * バーUIの初期化
     * @param view ビュー
     */
    @Override
    protected void initBarControlGroups(View view) {
        super.initBarControlGroups(view);

        // The range is computed before the default-file check and is shared by all five bars.
        int minValue = DisplayFormatConvert.convDumperTableTrToDisp(DefaultConfig.PARAM_DUMPER_TABLE_TR_MIN);
        int maxValue = DisplayFormatConvert.convDumperTableTrToDisp(DefaultConfig.PARAM_DUMPER_TABLE_TR_MAX);
        // デフォルト値を取得
        SettingFile defaultSettingFile = DefaultConfig.getDefaultYrcSettingFile(currentSettingFile.vehicleCode);
        // With no default setting file for the vehicle code, no bars are created.
        if( defaultSettingFile == null ) {
            return;
        }
        DumperTable defaultValue = defaultSettingFile.dumperTables.get(ers);
        // Each bar is created from its widget ids, configured with its ordinal and appended, so
        // append order must follow BAR_ITEM. Every TR bar passes 0 where a sub text view id would
        // go.
        BarControlGroup displayBarControlGroup;
        // bs
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperBs,
                R.id.layoutBsBack,
                R.id.buttonDownBs,
                R.id.buttonUpBs,
                R.id.textViewBs,
                0,
                R.id.imageViewBarBs,
                R.id.btnBs
        );
        // The default is the vehicle's default value converted to display units. The final
        // argument, the absolute value, is 0 for every TR bar.
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.bs.ordinal(),
                BarControlGroup.BAR_TYPE.bs_cs_as,
                minValue,
                maxValue,
                DisplayFormatConvert.convDumperTableTrToDisp(defaultValue.bs),
                0
        );
        // This is appended at index 0, matching bs.ordinal().
        barControlGroups.add(displayBarControlGroup);
        // cs
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperCs,
                R.id.layoutCsBack,
                R.id.buttonDownCs,
                R.id.buttonUpCs,
                R.id.textViewCs,
                0,
                R.id.imageViewBarCs,
                R.id.btnCs
        );
        // cs shares the bs_cs_as bar type and the common range; it is one of the two bars hidden
        // for A3_R1.
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.cs.ordinal(),
                BarControlGroup.BAR_TYPE.bs_cs_as,
                minValue,
                maxValue,
                DisplayFormatConvert.convDumperTableTrToDisp(defaultValue.cs),
                0
        );
        barControlGroups.add(displayBarControlGroup);
        // as
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperAs,
                R.id.layoutAsBack,
                R.id.buttonDownAs,
                R.id.buttonUpAs,
                R.id.textViewAs,
                0,
                R.id.imageViewBarAs,
                R.id.btnAs
        );
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.as.ordinal(),
                BarControlGroup.BAR_TYPE.bs_cs_as,
                minValue,
                maxValue,
                DisplayFormatConvert.convDumperTableTrToDisp(defaultValue.as),
                0
        );
        barControlGroups.add(displayBarControlGroup);
        // ff
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperFf,
                R.id.layoutFfBack,
                R.id.buttonDownFf,
                R.id.buttonUpFf,
                R.id.textViewFf,
                0,
                R.id.imageViewBarFf,
                R.id.btnFf
        );
        // ff and rf switch to the ff_rf bar type but keep the same range as the first three bars.
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.ff.ordinal(),
                BarControlGroup.BAR_TYPE.ff_rf,
                minValue,
                maxValue,
                DisplayFormatConvert.convDumperTableTrToDisp(defaultValue.ff),
                0
        );
        barControlGroups.add(displayBarControlGroup);
        // rf
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperRf,
                R.id.layoutRfBack,
                R.id.buttonDownRf,
                R.id.buttonUpRf,
                R.id.textViewRf,
                0,
                R.id.imageViewBarRf,
                R.id.btnRf
        );
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.rf.ordinal(),
                BarControlGroup.BAR_TYPE.ff_rf,
                minValue,
                maxValue,
                DisplayFormatConvert.convDumperTableTrToDisp(defaultValue.rf),
                0
        );
        // The last bar lands at index 4, which matches rf.ordinal() and keeps the list size equal
        // to SEEK_MAX.
        barControlGroups.add(displayBarControlGroup);
    }
}
