/*
 * Keeps an in-memory list of machines that mirrors the per-machine folders under the Machine
 * folder on external storage, each folder holding a MachineConfig.yrcmxml file.
 * createMachineDirectory makes sure the parent folder exists, and loadAllMachine rebuilds the list
 * from disk. addNewMachine, deleteMachineAtIndex and saveMachineAtIndex change the disk first and
 * touch the list only after the file operation succeeds, so a failure leaves the list as it was.
 * Indexes passed to delete and save are positions in the list returned by getMachines.
 */
package com.dalratix.yrcsettingtool.models.machine;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.MyContext;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.other.CommonProc;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class MachineManager implements Serializable {

    public enum MACHINE_ERROR {
        none, //エラーなし
        add_directory_failed, //フォルダ生成失敗
        delete_directory_failed, //フォルダ削除失敗
        add_file_failed, //ファイル生成失敗
        delete_file_failed, //ファイル削除失敗
        load_file_failed, //ファイルの読み込み失敗
        save_file_failed, //ファイルの保存失敗
        directory_max, //フォルダ個数が最大数を超えたので何もしない
        other, //その他
    };

    /**
     * Read during class initialisation, so MyContext must be set up before MachineManager is first
     * used.
     */
    private static final String SAVE_ROOT_DIR = MyContext.getInstance().getApplicationContext().getString(R.string.root_directory);
    private static final String SAVE_FILE_DIR = "Machine";
    private static final String SAVE_SHARE_DIR = "Share";
    private static final String FILE_MACHINE_CONFIG = "MachineConfig.yrcmxml";
    /**
     * Caps the in-memory list, not the folders on disk: addNewMachine compares machines.size()
     * against it.
     */
    private static int DIRECTORY_MAX_COUNT = 10;


    //Machine Class
    private ArrayList<Machine> machines; //保存する複数の機種情報

    //Machines Getter
    public ArrayList<Machine> getMachines() {
        // Returns the live field rather than a copy, so callers' changes to the list affect the
        // manager.
        return machines;
    }


    //Constructor:
    public MachineManager() {
        machines = new ArrayList<Machine>();
    }


    //Machineフォルダの生成
    public MACHINE_ERROR createMachineDirectory() {
        FileManager fManager = new FileManager();

        //Machineフォルダのディレクトリパス
        String machineDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/");
        //Machineフォルダが存在しなかったら生成
        if (fManager.checkExistsDirectory(machineDirPath) == false) {
            if (fManager.createDirectory(machineDirPath) != FileManager.FILE_ERROR.none) {
                return MACHINE_ERROR.add_directory_failed;
            }
        }

        return MACHINE_ERROR.none;
    }

    //すべての機種をロード
    public MACHINE_ERROR loadAllMachine() {
        MACHINE_ERROR machineError = MACHINE_ERROR.none;
        FileManager fManager = new FileManager();
        // Replaced with an empty list before anything is read, so an early failure leaves no
        // machines rather than stale entries.
        machines = new ArrayList<Machine>();

        //Machineフォルダのディレクトリパス
        String machineDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/");
        //すべての機種フォルダのパスを取得
        if (fManager.loadDirectoryList(machineDirPath) != FileManager.FILE_ERROR.none) {
            return MACHINE_ERROR.load_file_failed;
        }

        //各フォルダ名からConfigファイルをロードして、文字列データ変換 ⇒ 機種ファイルのデータに保存
        for (String dirName : fManager.directoryFileList) {
            // The Share folder is matched case-insensitively, so "share" or "SHARE" are skipped
            // too.
            if (dirName.equalsIgnoreCase(SAVE_SHARE_DIR)) {
                continue; //共通設定データが保存されたフォルダなら次のループへ
            }

            //Configファイルのロード
            if (fManager.loadFile(machineDirPath + dirName, FILE_MACHINE_CONFIG) != FileManager.FILE_ERROR.none) {
                // A folder whose config cannot be read or parsed is left out of the list, but the
                // loop keeps going, and the method then returns load_file_failed while the list
                // still holds every machine that did load. Example: three folders with one
                // unreadable config give two machines and load_file_failed.
                machineError = MACHINE_ERROR.load_file_failed;
                continue;
            }

            //Configファイルの文字列データ変換from:String ⇒ Machine
            FileFormatConvert fileConvert = new FileFormatConvert();
            Machine machine = fileConvert.convertMachineConfigFileStrToData(fManager.dataStr, dirName);
            if (machine != null) {
                machines.add(machine);
            } else {
                machineError = MACHINE_ERROR.load_file_failed;
            }
        }

        //Error
        return machineError;
    }

    //機種の追加
    public MACHINE_ERROR addNewMachine(int vehicleCode) {
        //フォルダが最大数がある場合は何もしない
        if (machines.size() >= DIRECTORY_MAX_COUNT) {
            // With ten machines already in the list, the method returns here and nothing is
            // written to disk.
            return MACHINE_ERROR.directory_max;
        }

        //新しいMachieのデータを生成
        Machine newMachine = new Machine();
        newMachine.folderName = CommonProc.getFormatedDateString(); //フォルダ名は現在時刻
        newMachine.machineConfig.vehicleCode = vehicleCode;
        // A new machine always starts at version 1 with the default vehicle name.
        newMachine.machineConfig.version = 1;
        newMachine.machineConfig.name = DefaultConfig.DEFAULT_VEHICLE_NAME;

        //フォルダの生成
        FileManager fManager = new FileManager();
        String currentMachieDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + newMachine.folderName + "/");
        if (fManager.createDirectory(currentMachieDirPath) != FileManager.FILE_ERROR.none) {
            return MACHINE_ERROR.add_directory_failed;
        }

        //Machineのconfigファイルを生成
        FileFormatConvert fileConvert = new FileFormatConvert();
        String newConfigFileStr = fileConvert.convertMachineConfigDataToFileStr(newMachine);
        if (newConfigFileStr == null) {
            return MACHINE_ERROR.add_file_failed;
        }
        // The list is updated only after this write succeeds, so every earlier return leaves
        // machines unchanged.
        if (fManager.saveFile(currentMachieDirPath, FILE_MACHINE_CONFIG, newConfigFileStr) != FileManager.FILE_ERROR.none) {
            return MACHINE_ERROR.add_file_failed;
        }

        //Machineのデータを配列に追加
        machines.add(newMachine);

        return MACHINE_ERROR.none;
    }

    //機種の削除
    public MACHINE_ERROR deleteMachineAtIndex(int index) {
        //Indexが正しくない場合何もしない
        if (index < 0 || machines.size() <= index) {
            // An out-of-range index, which includes any index on an empty list, returns other
            // without touching disk.
            return MACHINE_ERROR.other;
        }

        //選択されたMachineデータの取得
        Machine currentMachine = machines.get(index);
        //選択されたフォルダの削除
        FileManager fManager = new FileManager();
        String currentMachineDirPath =fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + currentMachine.folderName + "/");
        // The folder is deleted before the list entry is removed; if deletion fails, the entry
        // stays, keeping list indexes matched to the folders still on disk.
        if (fManager.deleteDirectory(currentMachineDirPath) != FileManager.FILE_ERROR.none) {
            return MACHINE_ERROR.delete_directory_failed;
        }

        //Machineの配列から取り除く
        machines.remove(index);

        return MACHINE_ERROR.none;
    }

    //Machine Data 保存
    public MACHINE_ERROR saveMachineAtIndex(int index, Machine newMachine) {
        //Indexが正しくない場合何もしない
        if (index < 0 || machines.size() <= index) {
            return MACHINE_ERROR.other;
        }

        //設定ファイルのデータ保存
        FileFormatConvert convert = new FileFormatConvert();
        // Serialising before any disk access means a conversion failure writes nothing.
        String newConfigFileStr = convert.convertMachineConfigDataToFileStr(newMachine);
        if (newConfigFileStr == null) {
            return MACHINE_ERROR.save_file_failed;
        }

        FileManager fManager = new FileManager();
        // The path comes from newMachine.folderName, not from the entry stored at index. The
        // caller must pass the same folder name to overwrite that machine's file.
        String currentMachieDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + SAVE_FILE_DIR + "/" + newMachine.folderName + "/");
        // The entry at index is replaced only after this file write succeeds.
        if (fManager.saveFile(currentMachieDirPath, FILE_MACHINE_CONFIG, newConfigFileStr) != FileManager.FILE_ERROR.none) {
            return MACHINE_ERROR.save_file_failed;
        }

        //成功なら機種IndexのMachineデータをセット
        machines.set(index, newMachine);

        return MACHINE_ERROR.none;
    }


}
