/*
 * Builds the reduced SettingFile that is sent to the YRC, and formats the current time as a
 * string. The two static helpers share no state and can be called in any order.
 */
package com.dalratix.yrcsettingtool.general.other;

import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class CommonProc {

	/**
	 * YRCへ出力する前にSettingFile構造体をフィルタリングする。
	 */
	public static SettingFile prepareOutputYrcSettingFile(SettingFile settingFile) {
		SettingFile settingFileToSend = new SettingFile();
		// Both branches copy vehicleCode, version and systemModes, then pick dumper tables by
		// index. A 2015 model gets four tables in the order 4, 5, 6, 1; any other model gets
		// tables 1 to 6. Table 0 is never sent. Both branches read index 6, so dumperTables needs
		// at least seven entries, or get throws IndexOutOfBoundsException.
		if (DefaultConfig.is2015Model(settingFile.vehicleCode)) {
			settingFileToSend.vehicleCode = settingFile.vehicleCode; // 車種ID
			settingFileToSend.version = settingFile.version;         // バージョン
			settingFileToSend.systemModes =  settingFile.systemModes;
			// ダンパーテーブル
			settingFileToSend.dumperTables = new ArrayList<>(Arrays.asList(settingFile.dumperTables.get(4),
																			settingFile.dumperTables.get(5),
																			settingFile.dumperTables.get(6),
																			settingFile.dumperTables.get(1)));
		} else {
			settingFileToSend.vehicleCode = settingFile.vehicleCode; // 車種ID
			settingFileToSend.version = settingFile.version;         // バージョン
			settingFileToSend.systemModes =  settingFile.systemModes;
			// ダンパーテーブル
			settingFileToSend.dumperTables = new ArrayList<>(Arrays.asList(settingFile.dumperTables.get(1),
			                                                               settingFile.dumperTables.get(2),
			                                                               settingFile.dumperTables.get(3),
			                                                               settingFile.dumperTables.get(4),
			                                                               settingFile.dumperTables.get(5),
			                                                               settingFile.dumperTables.get(6)));
		}
		// The returned list is new, but it holds the same DumperTable objects as the input.
		return settingFileToSend;
	}

	/**
	 * 現在時刻(年_月_日_時_分_秒_SSS)を取得する。
	 */
	public static String getFormatedDateString() {
		Date date = new Date(System.currentTimeMillis());
		// Locale.US keeps ASCII digits whatever the device locale is. Every field is zero-padded,
		// so the strings sort by time within one time zone. A new formatter per call means no
		// SimpleDateFormat is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);
		return sdf.format(date);
	}
}
