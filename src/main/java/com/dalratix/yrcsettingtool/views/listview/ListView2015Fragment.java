/*
 * Shows each setting file as a list row of system-mode and dumper-table columns, opens an edit
 * dialog when a parameter cell is tapped, and writes the chosen value back into that row's data.
 * initListView attaches a ListView2015Adapter and a header. onClickTextView turns the stored value
 * of the tapped cell into a choice list and a start index for the dialog. setLatestEditValue turns
 * the picked index back into a stored value. Both switches work on the same row, the first
 * SystemMode and, when the vehicle code supports dumper tables, the first DumperTable of
 * currentSettingFiles.get(row).
 */
package com.dalratix.yrcsettingtool.views.listview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.format.DisplayFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

/**
 * List fragment for this row layout; the shared list, selection and dialog handling are inherited
 * from ListViewBaseFragment, and this class supplies the adapter, the header and the per-column
 * conversions.
 */
public class ListView2015Fragment extends ListViewBaseFragment {
	// ================================================================================
	/**
	 * 新しいインスタンスを生成する
	 * 
	 * @return ListView2015Fragment
	 */
	public static ListView2015Fragment newInstance() {
		// No arguments bundle is set, so the fragment gets everything it shows through inherited
		// state and getVehicleCode().
		return new ListView2015Fragment();
	}

	// ================================================================================
	// Override Events
	// ================================================================================

	/**
	 * フラグメントの生成(1回限り)
	 * @param savedInstanceState 一時保存されていたデータ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * フラグメント生成時の通知(ビューの生成)
	 * @param inflater フラグメントをレイアウトに組み込むためのLayoutInflater
	 * @param container フラグメントにセットするViewGroup（コンテナ）
	 * @param savedInstanceState 一時保存されていたデータ
	 * @return フラグメントのView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * リストビューの初期化
	 * @param view リストビューとヘッダを含むビュー
	 */
	@Override
	protected void initListView(View view) {
		// The base setup runs first, and the listView field is then assigned here with the adapter
		// for this layout.
		super.initListView(view);

		// リストビューとヘッダ(ListView2015用)の初期化
		listView = view.findViewById(R.id.listView);
		// The dumper column ordinals from getItemIdDumperTableTop and getItemIdDumperTableBottom
		// are handed to the adapter, so the adapter gets the frcom to rrreb item-id range.
		listView.setAdapter(new ListView2015Adapter(getContext(), getVehicleCode(),this, this,getItemIdDumperTableTop(),getItemIdDumperTableBottom()));
		FrameLayout listHeader = view.findViewById(R.id.listHeader);
		// Inflated with a null parent so that columns can be disabled before it is attached to
		// listHeader below.
		View headerView = View.inflate(getContext(), R.layout.list_header_list_view_2015, null);
		if (!DefaultConfig.isDumperTableAvailable(getVehicleCode())) {
			// Dumper機能がない車種は項目を無効化する
			disableDumperTableColumns(headerView);
		}
		listHeader.addView(headerView);
	}

	/**
	 * パラメータテキストビューが押された場合の処理
	 * 各編集ダイアログの表示
	 * @param textView パラメータテキストビュー
	 */
	@Override
	protected void onClickTextView(TextView textView) {
		/*
		 * Viewの取得(共通)
		 */
		super.onClickTextView(textView);

		/*
		 * データの設定
		 */
		ListViewBaseAdapter.SETTING_ITEM settingItem = ListViewBaseAdapter.SETTING_ITEM.values()[selectedIndexData.itemId];
		// Only index 0 of the row's systemModes and dumperTables lists is edited;
		// setLatestEditValue reads the same row and entries, so both sides stay in step.
		SettingFile settingFile = currentSettingFiles.get(selectedIndexData.row);
		SystemMode systemMode =settingFile.systemModes.get(0);
		// Stays null for vehicles without dumper support; the four dumper cases then fall back to
		// a display value of 0.
		DumperTable dumperTable = DefaultConfig.isDumperTableAvailable(getVehicleCode()) ? settingFile.dumperTables.get(0) : null;

		/*
		 * パラメータ編集用ダイアログの起動
		 */
        switch(settingItem){
            // The title is edited as free text, while every other column uses a number dialog with
            // a fixed choice list.
            case title:
                // タイトルの編集
                showEditTitleDialog(settingFile.title);
                break;
			// The same true flag and vehicle code go to the list builder and to the index
			// conversion, so the index points into the list that is actually shown.
			case pwr:
				// PWRモード
				String[] paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_pwr,  getVehicleCode(), true);
				int index = DisplayFormatConvert.convPwrToEditParamIndex(systemMode.pwr, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_pwr), paramList, index);
				break;
			case tcs:
				// TCSモード
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_tcs,  getVehicleCode(), true);
				index = DisplayFormatConvert.convTcsToEditParamIndex(systemMode.tcs, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_tcs), paramList, index);
				break;
			case scs:
				// SCSモード
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_scs,  getVehicleCode(), true);
				index = DisplayFormatConvert.convScsToEditParamIndex(systemMode.scs, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_scs), paramList, index);
				break;
			case lcs:
				// LCSモード
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lcs,  getVehicleCode(), true);
				index = DisplayFormatConvert.convLcsToEditParamIndex(systemMode.lcs, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lcs), paramList, index);
				break;
			case qss_uqs:
				// QSS_UQSモード
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_qss_uqs,  getVehicleCode(), true);
				index = DisplayFormatConvert.convQssUqsToEditParamIndex(systemMode.qss_uqs, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_qss), paramList, index);
				break;
			case lif:
				// LIFモード
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_lif,  getVehicleCode(), true);
				index = DisplayFormatConvert.convLifToEditParamIndex(systemMode.lif, getVehicleCode(), true);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_lif), paramList, index);
				break;
			case ers:
				// ERS
				paramList = DefaultConfig.getSystemModeEditParamList(DefaultConfig.SYSTEM_MODE_PARAM.param_ers,  getVehicleCode(), true);
				// The ERS conversion takes only the stored value, with no vehicle code or flag,
				// unlike the other system-mode columns.
				index = DisplayFormatConvert.convErsToEditParamIndex(systemMode.ers);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_ers), paramList, index);
				break;
			case frcom:
				// FRCOM
				paramList = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_frcom,  systemMode.ers, getVehicleCode());
				// The value 0 is kept when there is no dumper table or when ERS is outside 1 to 6.
				index = 0;
                if (dumperTable!=null) {
                    // ERS 1 to 3 shows the stored dumper value as a relative display number, and
                    // ERS 4 to 6 uses the manual conversion.
                    if (systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3) {
                        // ERSがAuto(1～3)の場合は相対値で表示されるようにする
                        index = DisplayFormatConvert.convDumperTableAutoToDispRelative(dumperTable.frcom);
                    } else if (systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6) {
                        index = DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frcom);
                    }
                }
                // The display number is matched as text against paramList, so the dialog gets its
                // position in the list rather than the number itself. For example, with a list of
                // "-2","-1","0","1","2" and a display value of -1, the index is 1.
                index = indexOf(Integer.toString(index), paramList);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frcom), paramList, index);
				break;
			case frreb:
				// FRREB
				paramList = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_frreb,  systemMode.ers, getVehicleCode());
				index = 0;
                if (dumperTable!=null) {
                    if (systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3) {
                        // ERSがAuto(1～3)の場合は相対値で表示されるようにする
                        index = DisplayFormatConvert.convDumperTableAutoToDispRelative(dumperTable.frreb);
                    } else if (systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6) {
                        index = DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.frreb);
                    }
                }
                // Same lookup as for frcom, applied to the frreb value.
                index = indexOf(Integer.toString(index), paramList);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_frreb), paramList, index);
				break;
			case rrcom:
				// RRCOM
				paramList = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_rrcom,  systemMode.ers, getVehicleCode());
				index = 0;
                if (dumperTable!=null) {
                    if (systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3) {
                        // ERSがAuto(1～3)の場合は相対値で表示されるようにする
                        index = DisplayFormatConvert.convDumperTableAutoToDispRelative(dumperTable.rrcom);
                    } else if (systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6) {
                        index = DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrcom);
                    }
                }
                // Same lookup as for frcom, applied to the rrcom value.
                index = indexOf(Integer.toString(index), paramList);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrcom), paramList, index);
				break;
			case rrreb:
				// RRREB
				paramList = DefaultConfig.getDumperTableEditParamList(DefaultConfig.DUMPER_TABLE_PARAM.param_rrreb,  systemMode.ers, getVehicleCode());
				index = 0;
                if (dumperTable!=null) {
                    if (systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3) {
                        // ERSがAuto(1～3)の場合は相対値で表示されるようにする
                        index = DisplayFormatConvert.convDumperTableAutoToDispRelative(dumperTable.rrreb);
                    } else if (systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6) {
                        index = DisplayFormatConvert.convDumperTableManualToDisp(dumperTable.rrreb);
                    }
                }
				// Same lookup as for frcom, applied to the rrreb value.
				index = indexOf(Integer.toString(index), paramList);
				showEditNumberDialog(getString(R.string.title_edit_list_param) + " " + getString(R.string.param_name_rrreb), paramList, index);
				break;

		}
	}

	/**
	 * テキストビューに対応する設定項目を取得する
	 * @param textView パラメータテキストビュー
	 * @param listItemView リストアイテムビュー
	 * @return 設定項目
	 */
	@Override
	protected ListViewBaseAdapter.SETTING_ITEM getSettingItemOfTextView(TextView textView, View listItemView) {
		// The cast holds because initListView installs a ListView2015Adapter; the adapter decides
		// which column the tapped TextView belongs to.
		ListView2015Adapter adapter = (ListView2015Adapter) listView.getAdapter();
		return adapter.getSettingItemOfTextView(textView, listItemView);
	}

	/**
	 * ユーザーの直近の選択肢を設定する
	 * @param indexData 選択項目の格納されたインデックス情報クラス
	 * @param paramList パラメータリスト
	 * @param index パラメータリストにおける選択インデックス
	 */
	@Override
	protected void setLatestEditValue(ListViewBaseFragment.IndexData indexData, String[] paramList, int index) {
		/*
		 * 共通メソッド呼び出し
		 */
		super.setLatestEditValue(indexData, paramList, index);

		/*
		 * データの保存
		 */
		ListViewBaseAdapter.SETTING_ITEM settingItem = ListViewBaseAdapter.SETTING_ITEM.values()[indexData.itemId];
		// Same row, same first SystemMode and same first DumperTable as onClickTextView, so the
		// picked index is written to the field that was shown.
		SystemMode systemMode =currentSettingFiles.get(indexData.row).systemModes.get(0);
		DumperTable dumperTable = DefaultConfig.isDumperTableAvailable(getVehicleCode()) ? currentSettingFiles.get(indexData.row).dumperTables.get(0) : null;

		// There is no title case, so a title edit changes nothing in this switch.
		switch (settingItem) {
			case pwr:
				// This reverses the pwr conversion in onClickTextView, using the same vehicle code
				// and true flag, so the index maps back to the value it was built from.
				systemMode.pwr = DisplayFormatConvert.convEditParamIndexToPwr(index, getVehicleCode(), true);
				break;
			case tcs:
				systemMode.tcs = DisplayFormatConvert.convEditParamIndexToTcs(index, getVehicleCode(), true);
				break;
			case scs:
				systemMode.scs = DisplayFormatConvert.convEditParamIndexToScs(index, getVehicleCode(), true);
				break;
			case lcs:
				systemMode.lcs = DisplayFormatConvert.convEditParamIndexToLcs(index, getVehicleCode(), true);
				break;
			case qss_uqs:
				systemMode.qss_uqs = DisplayFormatConvert.convEditParamIndexToQssUqs(index, getVehicleCode(), true);
				break;
			case lif:
				systemMode.lif = DisplayFormatConvert.convEditParamIndexToLif(index, getVehicleCode(), true);
				break;
			case ers:
				// The new ERS value also decides how later dumper edits are listed and saved,
				// because those cases branch on systemMode.ers.
				systemMode.ers = DisplayFormatConvert.convEditParamIndexToErs(index);
				break;
			case frcom:
				// FRCOMパラメータ
				if (dumperTable!=null) {
					// The number is parsed from the list text at the picked index, which mirrors
					// the text lookup used to open the dialog. A list entry that is not an integer
					// would throw NumberFormatException here.
					int listParam = Integer.parseInt(paramList[index]);
					// The relative or manual save form is chosen from the stored ERS value; if ERS
					// is outside 1 to 6, no dumper field is written.
					if(systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3){
						// ERSがAuto(1～3)の場合は相対値で設定されるようにする
						dumperTable.frcom = DisplayFormatConvert.convDumperTableAutoToSaveRelative(listParam);
					}else if(systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6){
						dumperTable.frcom = DisplayFormatConvert.convDumperTableManualToSave(listParam);
					}
				}
				break;
			case frreb:
				// FRREBパラメータ
				if (dumperTable!=null) {
					// Same parse and ERS-based save as for frcom, applied to the frreb field.
					int listParam = Integer.parseInt(paramList[index]);
					if(systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3){
						// ERSがAuto(1～3)の場合は相対値で設定されるようにする
						dumperTable.frreb = DisplayFormatConvert.convDumperTableAutoToSaveRelative(listParam);
					}else if(systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6){
						dumperTable.frreb = DisplayFormatConvert.convDumperTableManualToSave(listParam);
					}
				}
				break;
			case rrcom:
				// RRCOMパラメータ
				if (dumperTable!=null) {
					// Same parse and ERS-based save as for frcom, applied to the rrcom field.
					int listParam = Integer.parseInt(paramList[index]);
					if(systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3){
						// ERSがAuto(1～3)の場合は相対値で設定されるようにする
						dumperTable.rrcom = DisplayFormatConvert.convDumperTableAutoToSaveRelative(listParam);
					}else if(systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6){
						dumperTable.rrcom = DisplayFormatConvert.convDumperTableManualToSave(listParam);
					}
				}
				break;
			case rrreb:
				// RRREBパラメータ
				if (dumperTable!=null) {
					// Same parse and ERS-based save as for frcom, applied to the rrreb field.
					int listParam = Integer.parseInt(paramList[index]);
					if(systemMode.ers == 1 || systemMode.ers == 2 || systemMode.ers == 3){
						// ERSがAuto(1～3)の場合は相対値で設定されるようにする
						dumperTable.rrreb = DisplayFormatConvert.convDumperTableAutoToSaveRelative(listParam);
					}else if(systemMode.ers == 4 || systemMode.ers == 5 || systemMode.ers == 6){
						dumperTable.rrreb = DisplayFormatConvert.convDumperTableManualToSave(listParam);
					}
				}
				break;
		}
	}

	/**
	 * Returns the ordinal of frcom in SETTING_ITEM as the top dumper item id; initListView passes
	 * it to the adapter.
	 */
	@Override
	protected int getItemIdDumperTableTop() {
		return ListViewBaseAdapter.SETTING_ITEM.frcom.ordinal();
	}

	/**
	 * Returns the ordinal of rrreb in SETTING_ITEM as the bottom dumper item id, which is paired
	 * with the frcom ordinal above.
	 */
	@Override
	protected int getItemIdDumperTableBottom() {
		return ListViewBaseAdapter.SETTING_ITEM.rrreb.ordinal();
	}
}
