/*
 * Holds one YRC-view setting file and a list of list-view setting files in memory, and mirrors
 * them on external storage. The YRC file lives at root/Machine/<folderName>/SettingValue.yrcyxml
 * and the list files live in root/Machine/<folderName>/List/. Each public operation checks its
 * inputs, turns SettingFile data into text (or back) through FileFormatConvert, does the I/O
 * through a fresh FileManager, and maps any failure to a SETTING_ERROR value. yrcSettingFile and
 * listSettingFiles are shared state, so a load method should run first: the index arguments of
 * delete, import, export, copy and move refer to the loaded entries. The list cap is 100 files per
 * folder, and the "Share" folder is handled through a Machine object that carries only that folder
 * name.
 */
package com.dalratix.yrcsettingtool.models.settingfile;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.MyContext;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.other.CommonProc;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;

import java.util.ArrayList;

/**
 * Methods report failures as SETTING_ERROR values instead of throwing; the only exception caught
 * is CloneNotSupportedException, which import and export turn into save_file_failed.
 */
public class SettingFileManager {
    /**
     * add_file_failed is never returned by a save method; the add methods produce it by renaming
     * save_file_failed.
     */
    public enum SETTING_ERROR{
        //エラーが無い
        none,

        //システムモードファイルの追加に失敗
        add_file_failed,

        //システムモードファイルの削除に失敗
        delete_file_failed,

        //ファイルの読み込みに失敗
        load_file_failed,

        //ファイルの保存に失敗
        save_file_failed,

        //ファイルのコピーに失敗
        copy_file_failed,

        //ファイルのMoveに失敗
        move_file_failed,

        //ローカルシステムモードファイルが上限を超える
        file_max,

        //その他のエラー
        other
    };

    //車種別フォルダ
    private static final String SAVE_FILE_DIR  = "Machine";

    //リストSettingFileファイルフォルダ
    private static final String SAVE_LIST_DIR = "List";

    //ShareSettingFileファイルフォルダ
    private static final String SAVE_SHARE_DIR = "Share";

    //YRCview SettingFileファイル名
    private static final String FILE_YRC_VIEW = "SettingValue.yrcyxml";

    //ListView SettingFileファイル名の拡張子
    private static final String FILE_EXTENSION_LIST_VIEW = ".yrclxml";

    //XMLルートフォルダ
    private static final String SAVE_ROOT_DIR = MyContext.getInstance().getApplicationContext().getString(R.string.root_directory);

    //リストシステムモードファイルの上限
    private static int LIST_SETTING_FILE_MAX_COUNT = 100;

    //
    // メンバー変数とスモールクラスの設定
    //

    //YRC用システムモード設定ファイル
    private SettingFile yrcSettingFile = new SettingFile();
    /**
     * Returns the live field rather than a copy, so changes made by the caller alter the state
     * that exportListSettingFileToYrc reads.
     */
    public SettingFile getYrcSettingFile(){
        return yrcSettingFile;
    }

    //リストシステムモードファイル
    private ArrayList<SettingFile> listSettingFiles = new ArrayList<>();
    /**
     * Returns the live list that delete, copy and move index into, so callers must not reorder it
     * between reading an index and passing it back.
     */
    public ArrayList<SettingFile> getListSettingFiles() {
        return listSettingFiles;
    }

    public SettingFileManager() {
    }

    /**
     * YRC用システムモード設定ファイルの新規作成（ソフト内のデータベースから取得して初期化）＆保存
     * @param machine 操作車種
     */
    public SETTING_ERROR addNewYrcSettingFile(Machine machine) {
        // The machine must be non-null here, because its vehicleCode is read before
        // saveYrcSettingFile runs its own null checks.
        SettingFile settingFile = DefaultConfig.getDefaultYrcSettingFile(machine.machineConfig.vehicleCode);
        SETTING_ERROR error = saveYrcSettingFile(machine,settingFile);
        // Only save_file_failed is renamed; other (failed validation) and none pass through
        // unchanged.
        if (error == SETTING_ERROR.save_file_failed) {
            error = SETTING_ERROR.add_file_failed;
        }
        return error;
    }

    /**
     * Yrc保存用のsettingファイルを作成してから、SDカードに保存する
     * @param machine 車種
     * @param settingFile settingFileデータ
     * @return resultObj
     */
    public SETTING_ERROR saveYrcSettingFile(Machine machine, SettingFile settingFile) {
        // A YRC file needs at least one system mode and at least one dumper table, whatever the
        // vehicle; saveListSettingFile requires dumper tables only for vehicles that support them.
        if ( machine == null || machine.folderName == null || settingFile == null || settingFile.systemModes.size() == 0 || settingFile.dumperTables.size() == 0 ) {
            return SETTING_ERROR.other;
        }
        //createSettingFileStr
        FileFormatConvert formatConvert = new FileFormatConvert();
        // The converted output comes from prepareOutputYrcSettingFile's result, not from the
        // argument itself.
        SettingFile data = CommonProc.prepareOutputYrcSettingFile(settingFile);
        String dataStr = formatConvert.convertSettingFileDataToFileStr(data, FileFormatConvert.SETTING_TYPE.yrcview);
        if (dataStr == null) {
            return SETTING_ERROR.save_file_failed;
        }

        //saveFile
        FileManager fileManager = new FileManager();

        // For folderName "ABC" this builds "/<root>/Machine/ABC/", where <root> is the
        // root_directory string resource.
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + machine.folderName + "/";
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);
        // The file name is the fixed constant, so there is only one YRC file per machine folder.
        FileManager.FILE_ERROR result = fileManager.saveFile(directoryPath, FILE_YRC_VIEW, dataStr);
        if (result != FileManager.FILE_ERROR.none) {
            return SETTING_ERROR.save_file_failed;
        }
        return SETTING_ERROR.none;
    }

    /**
     * Yrcの設定ファイルを読み込む
     * @param machine 車種
     * @return resultObj
     */
    public SETTING_ERROR loadYrcSettingFile(Machine machine) {
        if ( machine == null || machine.folderName == null ) {
            return SETTING_ERROR.other;
        }
        // loadFile
        FileManager fileManager = new FileManager();
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + machine.folderName + "/";
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);
        FileManager.FILE_ERROR result = fileManager.loadFile(directoryPath, FILE_YRC_VIEW);
        if (result != FileManager.FILE_ERROR.none) {
            return SETTING_ERROR.load_file_failed;
        }
        // loadSettingFileStr
        FileFormatConvert formatConvert = new FileFormatConvert();
        SettingFile settingFile = formatConvert.convertSettingFileStrToData(fileManager.dataStr, FileFormatConvert.SETTING_TYPE.yrcview);
        if (settingFile == null) {
            return SETTING_ERROR.load_file_failed;
        }
        // The name is set from the constant so the in-memory copy always points at the fixed YRC
        // file.
        settingFile.fileName = FILE_YRC_VIEW;

        // fullYrcSettingFile
        loadYrcSettingFileDataToMemory(settingFile);

        return SETTING_ERROR.none;
    }

    /**
     * Stores the reference as given, without copying, so the caller and this manager share one
     * object.
     */
    public void loadYrcSettingFileDataToMemory(SettingFile settingFile) {
        yrcSettingFile = settingFile;
    }

    /**
     * リストシステムモードファイルの新規作成（ソフト内のデータベースから取得して初期化）＆保存
     * @param machine 操作車種
     */
    public SETTING_ERROR addNewListSettingFile(Machine machine) {
        // The cap is checked against the in-memory list, so it reflects the disk only after
        // loadListSettingFiles has run for this machine.
        if (listSettingFiles.size() >= LIST_SETTING_FILE_MAX_COUNT) {
            return SETTING_ERROR.file_max;
        }
        SettingFile settingFile = DefaultConfig.getDefaultListSettingFile(machine.machineConfig.vehicleCode);
        //fileName Setting
        settingFile.fileName = CommonProc.getFormatedDateString() + FILE_EXTENSION_LIST_VIEW;
        // The new name is the formatted date string plus ".yrclxml". If the same string is
        // produced twice, the save replaces the matching list entry instead of adding a second
        // one.
        SETTING_ERROR error = saveListSettingFile(machine,settingFile);
        if (error == SETTING_ERROR.save_file_failed) {
            error = SETTING_ERROR.add_file_failed;
        }
        return error;
    }

    /**
     * セットファイルをSDカードに保存
     * @param machine 車種
     * @param settingFile settingFileデータ
     * @return resultObj
     */
    public SETTING_ERROR saveListSettingFile(Machine machine, SettingFile settingFile) {
        // A list file must have a name, because that name becomes the file name on disk.
        if ( machine == null || machine.folderName == null || settingFile == null
                || settingFile.fileName == null || settingFile.systemModes.size() == 0 ) {
            return SETTING_ERROR.other;
        }
        // Dumper tables are required only when the vehicle supports them; for other vehicles an
        // empty dumperTables is accepted.
        if (DefaultConfig.isDumperTableAvailable(machine.machineConfig.vehicleCode)) {
            //ダンパーテーブルデータが存在する車種の場合
            if (settingFile.dumperTables.size() == 0) {
                return SETTING_ERROR.other;
            }
        }
        //createSettingFileStr
        FileFormatConvert formatConvert = new FileFormatConvert();
        String dataStr = formatConvert.convertSettingFileDataToFileStr(settingFile, FileFormatConvert.SETTING_TYPE.listview);
        if (dataStr == null) {
            return SETTING_ERROR.save_file_failed;
        }

        //saveFile
        FileManager fileManager = new FileManager();
        // For folderName "ABC" this builds "/<root>/Machine/ABC/List/".
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + machine.folderName + "/" + SAVE_LIST_DIR + "/";
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);
        FileManager.FILE_ERROR result = fileManager.saveFile(directoryPath, settingFile.fileName, dataStr);
        if (result != FileManager.FILE_ERROR.none) {
            // On a failed write the in-memory list is left untouched, so memory never holds an
            // entry that was not written.
            return SETTING_ERROR.save_file_failed;
        }

        // listSystemModeFiles
        boolean newFlag = true;

        // 保存リストの構築・検索
        for (SettingFile file : listSettingFiles) {
            // Matching is by file name only: a save under an existing name overwrites that entry
            // in place and keeps its position. The list therefore never holds two entries with the
            // same name.
            if (file.fileName.equals(settingFile.fileName)) {
                // 既存のファイルを更新
                listSettingFiles.set(listSettingFiles.indexOf(file), settingFile);
                newFlag = false;
                break;
            }
        }
        // A name not yet in the list is appended at the end, so indexes of earlier entries do not
        // change.
        if (newFlag) {
            // 新規ファイル
            listSettingFiles.add(settingFile);
        }

        return SETTING_ERROR.none;
    }

    /**
     * SDカードからセットファイルリストの一括取得
     * @param machine 車種
     * @return resultObj
     */
    public SETTING_ERROR loadListSettingFiles(Machine machine,boolean isDisplayOnly) {
        // The list is not cleared on this early return, so it keeps its previous contents.
        if ( machine == null || machine.folderName == null ) {
            return SETTING_ERROR.other;
        }

        //listSystemModeFiles
        listSettingFiles.clear();

        // loadFileList
        FileManager fileManager = new FileManager();

        // path
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + machine.folderName + "/" + SAVE_LIST_DIR + "/";
        // The list was already cleared above, so a missing directory or a failed listing leaves it
        // empty.
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);

        // check directory
        if (!fileManager.checkExistsDirectory(directoryPath)) {
            // A missing List directory means no files yet; it is reported as success with an empty
            // list.
            return SETTING_ERROR.none;
        }

        // directoryFileList
        FileManager.FILE_ERROR result = fileManager.loadFileList(directoryPath);
        if (result != FileManager.FILE_ERROR.none) {
            // Entries added before this point do not exist yet, because the listing happens before
            // any file is read.
            return SETTING_ERROR.load_file_failed;
        }

        // Loop: listSettingFileName
        for (String tempName : fileManager.directoryFileList) {
            // loadFile
            result = fileManager.loadFile(directoryPath, tempName);
            // Files that fail to read are skipped silently, like files that fail to parse, so one
            // bad file does not stop the rest.
            if (result == FileManager.FILE_ERROR.none) {
                // loadSettingFileStr
                FileFormatConvert formatConvert = new FileFormatConvert();
                SettingFile settingFile = formatConvert.convertSettingFileStrToData(fileManager.dataStr, FileFormatConvert.SETTING_TYPE.listview);
                //データが取得できない
                if (settingFile == null) {
                    //読み込み失敗とせず、次へ
                    continue;
                }
                //only display 1 vehicle listSettingFiles
                if (isDisplayOnly) {
                    // With isDisplayOnly set, only files whose vehicleCode equals the machine's
                    // are kept. loadShareListSettingFiles passes false, so the Share folder keeps
                    // every vehicle's files.
                    if (machine.machineConfig.vehicleCode != settingFile.vehicleCode) {
                        continue;
                    }
                }
                //set fileName
                settingFile.fileName = tempName;
                //localSettingFiles
                listSettingFiles.add(settingFile);
            }
        } // end: listSettingFileName
        // Returns none even when some files were skipped; callers can tell only from the list's
        // size.
        return SETTING_ERROR.none;
    }

    /**
     * リストシステムモードファイルの削除
     * @param index 削除対象ファイルインデクス
     * @return resultObj
     */
    public SETTING_ERROR deleteListSettingFile(Machine machine,int index) {
        // The index is checked against the in-memory list, which must match the folder of the
        // machine passed in.
        if ( machine == null || machine.folderName == null || index < 0 || listSettingFiles.size() <= index ) {
            return SETTING_ERROR.other;
        }
        SettingFile settingFile = listSettingFiles.get(index);
        // deleteFile
        FileManager fileManager = new FileManager();
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + machine.folderName + "/" + SAVE_LIST_DIR + "/";
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);
        // The full path is the List directory plus the entry's stored file name.
        FileManager.FILE_ERROR result = fileManager.deleteFile(directoryPath + settingFile.fileName);
        if (result != FileManager.FILE_ERROR.none) {
            return SETTING_ERROR.delete_file_failed;
        }

        // listSettingFile
        listSettingFiles.remove(index);

        return SETTING_ERROR.none;
    }

    /**
     * YRCのモードをリストにインポートする
     * @param machine 車種
     * @return resultObj
     */
    public SETTING_ERROR importYrcSettingFileIntoList(Machine machine, int modeIndex) {
        // modeIndex selects one mode of the loaded YRC file; the check guards the get call on the
        // same list below.
        if ( machine == null || machine.folderName == null || modeIndex < 0 || yrcSettingFile.systemModes.size() <= modeIndex ) {
            return SETTING_ERROR.other;
        }

        //fileCountがMAXをこえない
        if (listSettingFiles.size() >= LIST_SETTING_FILE_MAX_COUNT) {
            //ファイル数MAX
            return SETTING_ERROR.file_max;
        }

        // This starting value is what a CloneNotSupportedException returns.
        SETTING_ERROR result = SETTING_ERROR.save_file_failed;
        try {
            SettingFile listFile = new SettingFile();

            // Set New fileName
            listFile.fileName = CommonProc.getFormatedDateString() + FILE_EXTENSION_LIST_VIEW;

            // Set Base Values
            listFile.vehicleCode = yrcSettingFile.vehicleCode;
            // The new list file takes the YRC file's vehicle code and version, plus exactly one
            // mode.
            listFile.version = yrcSettingFile.version;

            // SystemMode Data Adding
            SystemMode yrcMode = (SystemMode)yrcSettingFile.systemModes.get(modeIndex).clone();

            // SystemMode.clone is the field-by-field Object.clone. All its fields are ints or a
            // String, so the added mode does not share mutable state with yrcSettingFile.
            listFile.systemModes.add(yrcMode);

            // DumperTable Data Adding
            if (DefaultConfig.isDumperTableAvailable(machine.machineConfig.vehicleCode)) {
                // The mode's ers value picks the dumper table by position. For example, ers 2
                // copies dumperTables.get(2), and the copy's index is set to 2. ers must be a
                // valid position in dumperTables.
                DumperTable yrcDumperTable = (DumperTable)yrcSettingFile.dumperTables.get(yrcMode.ers).clone();
                yrcDumperTable.index = yrcMode.ers;
                listFile.dumperTables.add(yrcDumperTable);
            }
            // saveListSettingFile
            result = saveListSettingFile(machine,listFile);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * リストのモードをYRCにエクスポートする
     * @param machine 車種
     * @return resultObj
     */
    public SETTING_ERROR exportListSettingFileToYrc(Machine machine, int modeIndex,int listIndex) {
        // The machine's vehicleCode decides below whether dumper tables are copied as well.
        if ( machine == null || machine.folderName == null) {
            return SETTING_ERROR.other;
        }
        if (modeIndex < 0 || yrcSettingFile.systemModes.size() <= modeIndex) {
            return SETTING_ERROR.other;
        }
        // The list file's first mode and first dumper table are used below, matching the one-mode
        // files that importYrcSettingFileIntoList creates.
        if (listIndex < 0 || listSettingFiles.size() <= listIndex) {
            return SETTING_ERROR.other;
        }

        SETTING_ERROR result = SETTING_ERROR.save_file_failed;
        try {
            SettingFile yrcFile = (SettingFile)yrcSettingFile.clone();

            // SystemMode Data Replacing
            SystemMode listMode = (SystemMode)listSettingFiles.get(listIndex).systemModes.get(0).clone();
            //インデクスと名前はYRC側のものを維持する
            listMode.index = yrcFile.systemModes.get(modeIndex).index;
            // Keeping the YRC slot's index and name means only the mode's settings are taken from
            // the list file.
            listMode.name = yrcFile.systemModes.get(modeIndex).name;
            // set copies every SystemMode field, including the index and name that were just
            // overwritten, so the slot keeps its identity.
            yrcFile.systemModes.get(modeIndex).set(listMode);

            // DumperTable Data Replacing
            if (DefaultConfig.isDumperTableAvailable(machine.machineConfig.vehicleCode)) {
                // The target table is chosen by the list mode's ers, and it keeps its own index
                // while taking the list table's values.
                DumperTable listDumperTable = (DumperTable)listSettingFiles.get(listIndex).dumperTables.get(0).clone();
                // The mode's ers is used as a position in yrcFile.dumperTables here, so it must be
                // within that list's size.
                listDumperTable.index = yrcFile.dumperTables.get(listMode.ers).index;
                yrcFile.dumperTables.get(listMode.ers).set(listDumperTable);

                //2015年モデルはERS 1と2のテーブルを連動させる
                if (DefaultConfig.is2015Model(yrcSettingFile.vehicleCode)) {
                    // On models where is2015Model holds, the tables for ERS_A1_T1 and ERS_A2_T2
                    // are kept equal: writing one also writes the other, at positions 2 and 1. The
                    // same object is reused, and its index is reset before each set.
                    if (listMode.ers == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1) {
                        listDumperTable.index = yrcFile.dumperTables.get(2).index;
                        yrcFile.dumperTables.get(2).set(listDumperTable);
                    }
                    if (listMode.ers == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A2_T2) {
                        listDumperTable.index = yrcFile.dumperTables.get(1).index;
                        yrcFile.dumperTables.get(1).set(listDumperTable);
                    }
                }

            }

            // The edited file is prepared, written to text, and parsed back, so what is saved and
            // then kept in memory is the parsed form.
            FileFormatConvert formatConvert = new FileFormatConvert();
            String dataStr = formatConvert.convertSettingFileDataToFileStr(CommonProc.prepareOutputYrcSettingFile(yrcFile), FileFormatConvert.SETTING_TYPE.yrcview);
            yrcFile = formatConvert.convertSettingFileStrToData(dataStr, FileFormatConvert.SETTING_TYPE.yrcview);

            // saveYrcSettingFile runs prepareOutputYrcSettingFile again on this parsed copy before
            // writing it.
            result = saveYrcSettingFile(machine,yrcFile);
            // Memory is updated only when the write succeeded; on failure yrcSettingFile keeps its
            // previous content.
            if (result == SETTING_ERROR.none) {
                //データ保持している変数を更新
                loadYrcSettingFileDataToMemory(yrcFile);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return result;
        }
        return result;
    }

    /**
     * リストのファイルカウちゃんする
     * @return resultObj
     */
    public int countListSettingFiles() {
        // Counts the in-memory list only; for another folder's count on disk, see
        // countListSettingFilesInOtherMachine.
        return this.listSettingFiles.size();
    }

    /**
     * リストのファイルコピーする
     * @return resultObj
     */
    public SETTING_ERROR copyListSettingFile(Machine srcMachine,int listIndex, String dstFolderName) {
        if ( srcMachine == null || srcMachine.folderName == null) {
            return SETTING_ERROR.other;
        }
        if (dstFolderName == null ) {
            return SETTING_ERROR.other;
        }
        // listIndex refers to the in-memory list, which holds srcMachine's folder.
        if (listIndex < 0 || listSettingFiles.size() <= listIndex) {
            return SETTING_ERROR.other;
        }

        // This value is returned only after the copy succeeds, where it is changed to none.
        SETTING_ERROR result = SETTING_ERROR.copy_file_failed;
        // For the same folder, the in-memory count is used. For another folder, the files on disk
        // are read and counted, because the list does not hold them.
        if ( srcMachine.folderName.equals(dstFolderName)) {
            //同じ車種の場合、ファイル数MAXをこえない
            if (this.countListSettingFiles() >= LIST_SETTING_FILE_MAX_COUNT) {
                //ファイル数MAX
                return SETTING_ERROR.file_max;
            }
        } else {
            //異なる車種の場合、ファイル数MAXをこえない
            Machine dstMachine = new Machine();
            dstMachine.folderName = dstFolderName;
            // countListSettingFilesInOtherMachine reads only folderName, so this vehicle code has
            // no effect on the count.
            dstMachine.machineConfig.vehicleCode = 0;
            int listCount = this.countListSettingFilesInOtherMachine(dstMachine);
            if (listCount >= LIST_SETTING_FILE_MAX_COUNT) {
                //ファイル数MAX
                return SETTING_ERROR.file_max;
            }
        }

        SettingFile srcFile = listSettingFiles.get(listIndex);
        SettingFile dstFile = new SettingFile();
        // dstFile is a separate object filled from srcFile, so renaming it below leaves the source
        // entry's name alone.
        dstFile.set(srcFile);

        // Set New fileName
        dstFile.fileName = CommonProc.getFormatedDateString() + FILE_EXTENSION_LIST_VIEW;

        //ファイルコピー処理
        FileManager fileManager = new FileManager();
        String srcPathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + srcMachine.folderName + "/" + SAVE_LIST_DIR + "/";
        String srcDirectory = fileManager.getExternalStorageDirPath(srcPathName);

        String dstPathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + dstFolderName + "/" + SAVE_LIST_DIR + "/";
        String dstDirectory = fileManager.getExternalStorageDirPath(dstPathName);

        //コピー処理
        FileManager.FILE_ERROR retVal = fileManager.copyFile(srcDirectory,dstDirectory,srcFile.fileName,dstFile.fileName);
        if ( retVal == FileManager.FILE_ERROR.none) {
            result = SETTING_ERROR.none;
        } else {
            return SETTING_ERROR.copy_file_failed;
        }
        // Only a copy into the same folder belongs in listSettingFiles; a copy to another folder
        // changes that folder's disk contents only.
        if ( srcMachine.folderName.equals(dstFolderName)) {
            // saveListSettingFile
            this.listSettingFiles.add(dstFile);
        }

        return result;
    }

    /**
     * リストのファイルMoveする
     * @return resultObj
     */
    public SETTING_ERROR moveListSettingFile(Machine srcMachine,int listIndex, String dstFolderName) {
        if ( srcMachine == null || srcMachine.folderName == null) {
            return SETTING_ERROR.other;
        }
        if (dstFolderName == null ) {
            return SETTING_ERROR.other;
        }
        if (listIndex < 0 || listSettingFiles.size() <= listIndex) {
            return SETTING_ERROR.other;
        }

        //異なる車種の場合、ファイル数MAXをこえない
        Machine dstMachine = new Machine();
        dstMachine.folderName = dstFolderName;
        dstMachine.machineConfig.vehicleCode = 0;
        // The temporary Machine carries only the folder name, which is all the counting method
        // reads.
        int listCount = this.countListSettingFilesInOtherMachine(dstMachine);
        if (listCount >= LIST_SETTING_FILE_MAX_COUNT) {
            //ファイル数MAX
            return SETTING_ERROR.file_max;
        }
        SettingFile srcFile = listSettingFiles.get(listIndex);
        //ファイルMove処理
        FileManager fileManager = new FileManager();
        String srcPathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + srcMachine.folderName + "/" + SAVE_LIST_DIR + "/";
        String srcDirectory = fileManager.getExternalStorageDirPath(srcPathName);

        String dstPathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + dstFolderName + "/" + SAVE_LIST_DIR + "/";
        String dstDirectory = fileManager.getExternalStorageDirPath(dstPathName);

        //ファイルMove処理
        FileManager.FILE_ERROR retVal = fileManager.moveFile(srcDirectory,dstDirectory,srcFile.fileName,srcFile.fileName);
        if ( retVal != FileManager.FILE_ERROR.none) {
            return SETTING_ERROR.move_file_failed;
        }
        // listSettingFile
        listSettingFiles.remove(listIndex);
        return SETTING_ERROR.none;
    }

    /**
     * SDカードからセットファイルリストを取得
     * @return resultObj
     */
    public SETTING_ERROR loadShareListSettingFiles() {

        // "Share" is used as the machine folder name, giving "/<root>/Machine/Share/List/". The
        // false flag keeps files of every vehicle code.
        Machine shareMachine = new Machine();
        shareMachine.folderName = SAVE_SHARE_DIR;
        return loadListSettingFiles(shareMachine,false);
    }

    /**
     * リストのファイルMoveする
     * @return resultObj
     */
    public SETTING_ERROR moveShareListSettingFile(int listIndex, String dstFolderName) {

        // Moves from the Share folder, so listIndex refers to the list loaded by
        // loadShareListSettingFiles.
        Machine srcMachine = new Machine();
        srcMachine.folderName = SAVE_SHARE_DIR;

        return moveListSettingFile(srcMachine,listIndex, dstFolderName);
    }

    /**
     * ListのモードをYRCにエクスポートする場合、影響があるモードインデクスを返す
     * @param machine 車種
     * @return resultObj
     */
    public ArrayList<Integer> getInfluencedModesOfExportListSettingFileToYrc(Machine machine, int yrcModeIndex,int listIndex) {

        // An empty list is returned for invalid input and for vehicles without dumper tables,
        // because no other mode can then be affected.
        ArrayList<Integer> modes = new ArrayList<>();
        if ( machine == null || machine.folderName == null) {
            return modes;
        }
        if (yrcModeIndex < 0 || yrcSettingFile.systemModes.size() <= yrcModeIndex) {
            return modes;
        }
        if (listIndex < 0 || listSettingFiles.size() <= listIndex) {
            return modes;
        }
        if (DefaultConfig.isDumperTableAvailable(machine.machineConfig.vehicleCode) == false) {
            //該当車種はダンパーないので、計算必要ない
            return modes;
        }
        // A YRC mode is affected when its ers selects a dumper table that the export overwrites.
        // For example, with YRC modes whose ers values are [1,2,1,3], yrcModeIndex 0 and a list
        // ers of 1, a model outside is2015Model yields [2]. Modes with ers ERS_A3_R1 are never
        // added on is2015Model models.
        int ersFromList = listSettingFiles.get(listIndex).systemModes.get(0).ers;
        for ( int index = 0; index < yrcSettingFile.systemModes.size(); index++) {
            if ( index != yrcModeIndex ) {
                int e = yrcSettingFile.systemModes.get(index).ers;
                if (e == ersFromList) {
                    if (DefaultConfig.is2015Model(yrcSettingFile.vehicleCode)) {
                        //2015年モデルではERS 3は連動しない
                        if (e != DefaultConfig.PARAM_SYSTEM_MODE_ERS_A3_R1 ) {
                            modes.add(index);
                        }
                    } else {
                        modes.add(index);
                    }
                } else {
                    if (DefaultConfig.is2015Model(yrcSettingFile.vehicleCode)) {
                        if ((( e == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 ) || (e == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A2_T2 )) &&
                                ((( ersFromList == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A1_T1 )|| ( ersFromList == DefaultConfig.PARAM_SYSTEM_MODE_ERS_A2_T2 )))) {
                            //ERS 1と2は連動
                            modes.add(index);
                        }
                    }
                }
            }
        }

        // The target mode itself is never in the result; it is changed by the export directly.
        return modes;
    }

    /**
     * Import SettingFile処理
     * @param srcFileName 送り先ファイル名
     * @param srcFileStr テータStr
     * @param dstMachine　送り先車種
     * @return resultObj
     */
    public SETTING_ERROR importSettingFile(String srcFileName, String srcFileStr, Machine dstMachine) {

        // The cap counts the parseable list files already on disk in dstMachine's folder.
        int listCount = this.countListSettingFilesInOtherMachine(dstMachine);
        if (listCount >= LIST_SETTING_FILE_MAX_COUNT) {
            //ファイル数MAX
            return SETTING_ERROR.file_max;
        }
        // saveFile
        FileManager fileManager = new FileManager();
        String dstPathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + dstMachine.folderName + "/" + SAVE_LIST_DIR;
        String dstDirectory = fileManager.getExternalStorageDirPath(dstPathName);
        // The text is written as given, without parsing, and listSettingFiles is not updated, so
        // the file appears only after a reload.
        FileManager.FILE_ERROR result = fileManager.saveFile(dstDirectory, srcFileName, srcFileStr);
        if (result != FileManager.FILE_ERROR.none) {
            return SETTING_ERROR.save_file_failed;
        }

        return SETTING_ERROR.none;
    }

    //該当車種のListSettingファイル数を取得
    private int countListSettingFilesInOtherMachine(Machine dstMachine) {
        // Counts only files that both load and parse as list-view data, so unreadable files in the
        // directory do not count toward the cap. listSettingFiles is never touched.
        int listCount = 0;
        if ( dstMachine == null || dstMachine.folderName == null ) {
            return listCount;
        }

        // loadFileList
        FileManager fileManager = new FileManager();

        // path
        String pathName = "/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + dstMachine.folderName + "/" + SAVE_LIST_DIR + "/";
        String directoryPath = fileManager.getExternalStorageDirPath(pathName);

        // check directory
        if (!fileManager.checkExistsDirectory(directoryPath)) {
            // A missing directory counts as zero files, and so does a failed listing below, so
            // such a folder never hits the cap.
            return listCount;
        }

        // directoryFileList
        FileManager.FILE_ERROR result = fileManager.loadFileList(directoryPath);
        if (result != FileManager.FILE_ERROR.none) {
            return listCount;
        }

        // Loop: listSettingFileName
        for (String tempName : fileManager.directoryFileList) {
            // loadFile
            result = fileManager.loadFile(directoryPath, tempName);
            if (result == FileManager.FILE_ERROR.none) {
                // loadSettingFileStr
                FileFormatConvert formatConvert = new FileFormatConvert();
                SettingFile settingFile = formatConvert.convertSettingFileStrToData(fileManager.dataStr, FileFormatConvert.SETTING_TYPE.listview);
                //データが取得できない
                if (settingFile == null) {
                    //読み込み失敗とせず、次へ
                    continue;
                }
                listCount += 1;
            }
        }
        return listCount;
    }
}
