/*
 * Loads the app's configuration file into an AppConfig held by the manager, and prepares the App
 * folder under the external-storage root. createAssetsInitialFile makes the App folder if it is
 * missing and copies the assets Initial folder into it. loadAppConfigFile then reads
 * AppConfig.yrcaxml from that same folder, converts its text with FileFormatConvert, and replaces
 * the held AppConfig only when the conversion succeeds. Both methods report their outcome as
 * APP_CONFIG_ERROR values rather than by throwing.
 */
package com.dalratix.yrcsettingtool.models.appconfig;

import android.content.Context;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.MyContext;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;

public class AppConfigManager {

    public enum APP_CONFIG_ERROR {
        none, //エラーなし
        add_directory_failed, //Appディレクトリの生成に失敗
        add_file_failed, //Assets ⇒ Appにファイル生成に失敗
        load_file_failed, //AppConfigファイルのロード失敗
    };

    private static final String FILE_APP_CONFIG = "AppConfig.yrcaxml";
    /**
     * Resolved once during class initialisation, so MyContext must already hold an application
     * context before AppConfigManager is first used.
     */
    private static final String SAVE_ROOT_DIR = MyContext.getInstance().getApplicationContext().getString(R.string.root_directory);
    private static final String APP_FILE_DIR = "App";
    private static final String ASSETS_INITIAL_DIR = "Initial";

    //AppConfig Class
    private AppConfig appConfig;

    //AppConfig Getter
    public AppConfig getAppConfig() {
        return appConfig;
    }

    //Constructor:
    public AppConfigManager() {
        // Starts with a default AppConfig, and loading only ever assigns a non-null result, so
        // getAppConfig never returns null even if loading never succeeds.
        appConfig = new AppConfig();
    }

    //AssetsのInitialフォルダ内のインストールファイルを取得して、Appフォルダに作成
    public APP_CONFIG_ERROR createAssetsInitialFile(Context context) {
        FileManager fManager = new FileManager();

        //Appフォルダのディレクトリパス
        String appDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + APP_FILE_DIR + "/");
        //Appフォルダが存在しなかったら生成
        if (fManager.checkExistsDirectory(appDirPath) == false) {
            // A directory that already exists is left as it is; only a failed creation stops the
            // method before any asset copy.
            if (fManager.createDirectory(appDirPath) != FileManager.FILE_ERROR.none) {
                return APP_CONFIG_ERROR.add_directory_failed;
            }
        }

        //AssetsのInitialフォルダ内のファイル生成
        if (fManager.createFilesFromAsset(context, ASSETS_INITIAL_DIR, appDirPath) != FileManager.FILE_ERROR.none) {
            return APP_CONFIG_ERROR.add_file_failed;
        }

        return APP_CONFIG_ERROR.none;
    }

    //AppConfigファイルのロード
    public APP_CONFIG_ERROR loadAppConfigFile() {
        FileManager fManager = new FileManager();

        //Appファイルのロード
        String appDirPath = fManager.getExternalStorageDirPath("/" + SAVE_ROOT_DIR + "/" + APP_FILE_DIR + "/");
        if (fManager.loadFile(appDirPath, FILE_APP_CONFIG) != FileManager.FILE_ERROR.none) {
            return APP_CONFIG_ERROR.load_file_failed;
        }

        //Yes => 文字列データ変換 ⇒ 設定ファイルのデータに保存 / No => 何もしない
        AppConfig tempAppConfig;
        FileFormatConvert convert = new FileFormatConvert();
        tempAppConfig = convert.convertAppConfigFileStrToData(fManager.dataStr);
        if (tempAppConfig != null) {
            // On a failed conversion the previously held config is kept unchanged.
            appConfig = tempAppConfig;
        } else {
            return APP_CONFIG_ERROR.load_file_failed;
        }

        return APP_CONFIG_ERROR.none;
    }

}
