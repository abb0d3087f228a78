/*
 * Lets the user edit one general damper table (the frcom, frreb, rrcom and rrreb values of the
 * setting-file entry chosen by ers) through four bar controls. initBarControlGroups builds the
 * bars in enum order. It gives each bar a range, bar type, default value and absolute reference
 * value, all of which depend on the mode. setDisplayValue converts the stored values to display
 * units and pushes them onto the bars. setLatestEditValue converts the bar values back to stored
 * units, writes them into the live table, and reports a change on the selected bar to the
 * listener. An ers from A1_T1 to A3_R1 inclusive selects the auto conversions; any other ers
 * selects the manual ones.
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
 * 一般ダンパテーブル編集フラグメント
 */
public class EditDumperTableFragment extends EditDumperTableBaseFragment {

    /** バーアイテム */
    private enum BAR_ITEM {
        /**
         * The ordinals double as indexes into barControlGroups. initBarControlGroups appends the
         * bars in this order, and the lookups and loops use ordinal(), so reordering the constants
         * would move values onto different bars.
         */
        frcom,
        frreb,
        rrcom,
        rrreb,
        /**
         * Sentinel, not a bar: its ordinal, 4, is the number of bars.
         */
        max,
    }

    /**
     * Evaluates to 4 and bounds the loop in setDisplayValue.
     */
    private static final int SEEK_MAX = BAR_ITEM.max.ordinal();

    /**
     * Packs the ERS index and the setting file into the argument Bundle under the base class keys.
     * Fragment arguments survive recreation by the framework, unlike constructor parameters, and
     * putSerializable requires SettingFile to be Serializable.
     */
    public static EditDumperTableFragment newInstance(int ers, SettingFile currentSettingFile) {
        EditDumperTableFragment fragment = new EditDumperTableFragment();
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
        // The view returned by super is not used; only the layout inflated on the next line is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_edit_dumper_table, container, false);
        // initUI is inherited and receives the inflated view, from which the bars look up their
        // widgets by id.
        initUI(view);
        return view;
    }

    /**
     * 表示の設定
     */
    @Override
    protected void setDisplayValue() {
        super.setDisplayValue();
        // Until both the setting file and the bar list exist there is nothing to show, and the
        // bars are left untouched.
        if( (currentSettingFile == null) || (barControlGroups == null) ) {
            return;
        }
        // A scratch table holds the display-unit copies, so this method never changes the stored
        // table.
        DumperTable dispValue = new DumperTable();
        // 表示値変換
        if( ( DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 <= ers ) && ( ers <= DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1 ) ) {
            // 自動補正モード時
            dispValue.frcom = DisplayFormatConvert.convDumperTableAutoToDispRelative(currentSettingFile.dumperTables.get(ers).frcom);
            // The auto range test (A1_T1 to A3_R1 inclusive) is repeated in setLatestEditValue and
            // initBarControlGroups. It must stay identical in all three places so that a value is
            // shown and saved with the matching pair of conversions.
            dispValue.frreb = DisplayFormatConvert.convDumperTableAutoToDispRelative(currentSettingFile.dumperTables.get(ers).frreb);
            dispValue.rrcom = DisplayFormatConvert.convDumperTableAutoToDispRelative(currentSettingFile.dumperTables.get(ers).rrcom);
            dispValue.rrreb = DisplayFormatConvert.convDumperTableAutoToDispRelative(currentSettingFile.dumperTables.get(ers).rrreb);
        } else {
            // マニュアルモード時
            dispValue.frcom = DisplayFormatConvert.convDumperTableManualToDisp(currentSettingFile.dumperTables.get(ers).frcom);
            // Every ers outside the auto range, below A1_T1 or above A3_R1, uses the manual
            // display conversion.
            dispValue.frreb = DisplayFormatConvert.convDumperTableManualToDisp(currentSettingFile.dumperTables.get(ers).frreb);
            dispValue.rrcom = DisplayFormatConvert.convDumperTableManualToDisp(currentSettingFile.dumperTables.get(ers).rrcom);
            dispValue.rrreb = DisplayFormatConvert.convDumperTableManualToDisp(currentSettingFile.dumperTables.get(ers).rrreb);
        }
        // バー表示
        for( int i = 0; i < SEEK_MAX; i++ ) {
            // The value stays 0 only in the default branch, which cannot run here: i stays below
            // 4, so values()[i] is always frcom through rrreb.
            int editValue = 0;
            switch( BAR_ITEM.values()[i] ) {
                case frcom:
                    editValue = dispValue.frcom;
                break;
                case frreb:
                    editValue = dispValue.frreb;
                break;
                case rrcom:
                    editValue = dispValue.rrcom;
                break;
                case rrreb:
                    editValue = dispValue.rrreb;
                break;
                default:
                break;
            }
            // Index i assumes barControlGroups holds the bars in BAR_ITEM order; for example, i =
            // 2 is the rrcom bar.
            barControlGroups.get(i).setEditValue(editValue);
        }
    }

    /**
     * 編集後の設定
     */
    @Override
    protected void setLatestEditValue() {
        // currentValue is the live table inside the setting file, so the assignments below change
        // the setting file directly.
        DumperTable currentValue = currentSettingFile.dumperTables.get(ers);
        // selectedTag indexes the selected bar; only that bar can trigger a change notification
        // below.
        BarControlGroup selectedBarControlGroup = barControlGroups.get(selectedTag);
        // These initial zeros are always overwritten, since both branches assign all four values.
        int latestFrcom = 0;
        int latestFrreb = 0;
        int latestRrcom = 0;
        int latestRrreb = 0;
        // 設定値変換
        if( ( DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 <= ers ) && ( ers <= DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1 ) ) {
            // 自動補正モード時
            latestFrcom = DisplayFormatConvert.convDumperTableAutoToSaveRelative(barControlGroups.get(BAR_ITEM.frcom.ordinal()).getEditValue());
            // Auto modes save through the relative save conversion, the counterpart of
            // convDumperTableAutoToDispRelative used for display.
            latestFrreb = DisplayFormatConvert.convDumperTableAutoToSaveRelative(barControlGroups.get(BAR_ITEM.frreb.ordinal()).getEditValue());
            latestRrcom = DisplayFormatConvert.convDumperTableAutoToSaveRelative(barControlGroups.get(BAR_ITEM.rrcom.ordinal()).getEditValue());
            latestRrreb = DisplayFormatConvert.convDumperTableAutoToSaveRelative(barControlGroups.get(BAR_ITEM.rrreb.ordinal()).getEditValue());
        } else {
            // マニュアルモード時
            latestFrcom = DisplayFormatConvert.convDumperTableManualToSave(barControlGroups.get(BAR_ITEM.frcom.ordinal()).getEditValue());
            // Manual counterpart of convDumperTableManualToDisp, applied to the bar's edit value.
            latestFrreb = DisplayFormatConvert.convDumperTableManualToSave(barControlGroups.get(BAR_ITEM.frreb.ordinal()).getEditValue());
            latestRrcom = DisplayFormatConvert.convDumperTableManualToSave(barControlGroups.get(BAR_ITEM.rrcom.ordinal()).getEditValue());
            latestRrreb = DisplayFormatConvert.convDumperTableManualToSave(barControlGroups.get(BAR_ITEM.rrreb.ordinal()).getEditValue());
        }
        // 設定値
        if( barControlGroups.get(BAR_ITEM.frcom.ordinal()).equals(selectedBarControlGroup) ) {
            // This comparison must run before the assignment that follows it; once the field is
            // overwritten, the old and new values always match and no change could be reported. A
            // change is reported only when a listener is set.
            if( ( latestFrcom != currentValue.frcom ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_frcom));
            }
        }
        // The field is assigned whether or not its bar is selected, so all four fields are
        // rewritten on every call.
        currentValue.frcom = latestFrcom;
        // Each remaining field repeats the compare-then-store pattern and reports under its own
        // param_name string resource.
        if( barControlGroups.get(BAR_ITEM.frreb.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestFrreb != currentValue.frreb ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_frreb));
            }
        }
        currentValue.frreb = latestFrreb;
        if( barControlGroups.get(BAR_ITEM.rrcom.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestRrcom != currentValue.rrcom ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_rrcom));
            }
        }
        currentValue.rrcom = latestRrcom;
        if( barControlGroups.get(BAR_ITEM.rrreb.ordinal()).equals(selectedBarControlGroup) ) {
            if( ( latestRrreb != currentValue.rrreb ) && ( listener != null ) ) {
                listener.addDiffObjList(getString(R.string.param_name_rrreb));
            }
        }
        currentValue.rrreb = latestRrreb;
    }

    /**
     * バーUIの初期化
     * @param view ビュー
     */
    @Override
    protected void initBarControlGroups(View view) {
        // The base setup runs first; the bars created here are appended with add after whatever it
        // leaves in barControlGroups.
        super.initBarControlGroups(view);
        // デフォルト値を取得
        SettingFile defaultSettingFile = DefaultConfig.getDefaultYrcSettingFile(currentSettingFile.vehicleCode);
        // With no default setting file for the vehicle code, the method returns before creating
        // any bars.
        if( defaultSettingFile == null ) {
            return;
        }

        // The fields of this default table are overwritten in place with display-unit values
        // below, so defaultValue already holds display units when it reaches setupBarControlGroup.
        DumperTable defaultValue = defaultSettingFile.dumperTables.get(ers);
        // minValue starts at 0 because the a3 branch sets only maxValue, which gives a3 bars a
        // range of 0 to 0.
        int minValue = 0;
        int maxValue;
        BarControlGroup.BAR_TYPE barType;
        DumperTable autoAbsoluteValue = null;
        if( ( DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 <= ers ) && ( ers <= DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1 ) ) {
            // 自動補正モード時
            if( ( DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 == ers ) || ( ers == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A2_T2 ) ) {
                // Only A1_T1 and A2_T2 get the a1_a2 bar, with the relative min and max converted
                // to display units; every other auto ers falls to a3.
                barType = BarControlGroup.BAR_TYPE.a1_a2;
                minValue = DisplayFormatConvert.convDumperTableAutoToDispRelative(DefaultConfig.PARAM_DUMPER_TABLE_RELATIVE_MIN);
                maxValue = DisplayFormatConvert.convDumperTableAutoToDispRelative(DefaultConfig.PARAM_DUMPER_TABLE_RELATIVE_MAX);
            } else {
                barType = BarControlGroup.BAR_TYPE.a3;
                maxValue = 0;
            }
            // デフォルト値
            defaultValue.frcom = DisplayFormatConvert.convDumperTableAutoToDispRelative(defaultValue.frcom);
            defaultValue.frreb = DisplayFormatConvert.convDumperTableAutoToDispRelative(defaultValue.frreb);
            defaultValue.rrcom = DisplayFormatConvert.convDumperTableAutoToDispRelative(defaultValue.rrcom);
            defaultValue.rrreb = DisplayFormatConvert.convDumperTableAutoToDispRelative(defaultValue.rrreb);
            // 絶対値テーブル
            autoAbsoluteValue = DefaultConfig.getAutoAbsoluteDumperTable(ers, currentSettingFile.vehicleCode);
            autoAbsoluteValue.frcom = DisplayFormatConvert.convDumperTableAutoToDispAbsolute(autoAbsoluteValue.frcom);
            autoAbsoluteValue.frreb = DisplayFormatConvert.convDumperTableAutoToDispAbsolute(autoAbsoluteValue.frreb);
            autoAbsoluteValue.rrcom = DisplayFormatConvert.convDumperTableAutoToDispAbsolute(autoAbsoluteValue.rrcom);
            autoAbsoluteValue.rrreb = DisplayFormatConvert.convDumperTableAutoToDispAbsolute(autoAbsoluteValue.rrreb);

        } else {
            // マニュアルモード時
            barType = BarControlGroup.BAR_TYPE.manual;
            // Manual bars use the manual min and max limits, converted to display units.
            minValue = DisplayFormatConvert.convDumperTableManualToDisp(DefaultConfig.PARAM_DUMPER_TABLE_MANUAL_MIN);
            maxValue = DisplayFormatConvert.convDumperTableManualToDisp(DefaultConfig.PARAM_DUMPER_TABLE_MANUAL_MAX);
            // デフォルト値
            defaultValue.frcom = DisplayFormatConvert.convDumperTableManualToDisp(defaultValue.frcom);
            defaultValue.frreb = DisplayFormatConvert.convDumperTableManualToDisp(defaultValue.frreb);
            defaultValue.rrcom = DisplayFormatConvert.convDumperTableManualToDisp(defaultValue.rrcom);
            defaultValue.rrreb = DisplayFormatConvert.convDumperTableManualToDisp(defaultValue.rrreb);
            // 絶対値テーブル
            autoAbsoluteValue = new DumperTable();
            autoAbsoluteValue.frcom = 0;
            autoAbsoluteValue.frreb = 0;
            autoAbsoluteValue.rrcom = 0;
            autoAbsoluteValue.rrreb = 0;
        }
        // Each bar follows the same three steps: createBarControlGroup finds its widgets by id in
        // view, setupBarControlGroup configures it, and add appends it. Append order must
        // therefore follow BAR_ITEM.
        BarControlGroup displayBarControlGroup;
        // frcom
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperFrCom,
                R.id.layoutFrComBack,
                R.id.buttonDownFrCom,
                R.id.buttonUpFrCom,
                R.id.textViewMainFrCom,
                R.id.textViewSubFrCom,
                R.id.imageViewBarFrCom,
                R.id.btnFrCom
        );
        // The ordinal passed here equals the list position at which the bar is appended on the
        // next step.
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.frcom.ordinal(),
                barType,
                minValue,
                maxValue,
                defaultValue.frcom,
                autoAbsoluteValue.frcom
        );
        barControlGroups.add(displayBarControlGroup);
        // frreb
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperFrReb,
                R.id.layoutFrRebBack,
                R.id.buttonDownFrReb,
                R.id.buttonUpFrReb,
                R.id.textViewMainFrReb,
                R.id.textViewSubFrReb,
                R.id.imageViewBarFrReb,
                R.id.btnFrReb
        );
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.frreb.ordinal(),
                barType,
                minValue,
                maxValue,
                defaultValue.frreb,
                autoAbsoluteValue.frreb
        );
        barControlGroups.add(displayBarControlGroup);
        // rrcom
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperRrCom,
                R.id.layoutRrComBack,
                R.id.buttonDownRrCom,
                R.id.buttonUpRrCom,
                R.id.textViewMainRrCom,
                R.id.textViewSubRrCom,
                R.id.imageViewBarRrCom,
                R.id.btnRrCom
        );
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.rrcom.ordinal(),
                barType,
                minValue,
                maxValue,
                defaultValue.rrcom,
                autoAbsoluteValue.rrcom
        );
        barControlGroups.add(displayBarControlGroup);
        // rrreb
        displayBarControlGroup = createBarControlGroup(view,
                R.id.layoutUpperRrReb,
                R.id.layoutRrRebBack,
                R.id.buttonDownRrReb,
                R.id.buttonUpRrReb,
                R.id.textViewMainRrReb,
                R.id.textViewSubRrReb,
                R.id.imageViewBarRrReb,
                R.id.btnRrReb
        );
        setupBarControlGroup(displayBarControlGroup,
                BAR_ITEM.rrreb.ordinal(),
                barType,
                minValue,
                maxValue,
                defaultValue.rrreb,
                autoAbsoluteValue.rrreb
        );
        barControlGroups.add(displayBarControlGroup);
    }
}
