/*
 * Shows a splash screen and, two seconds after each resume, decides where the user goes next: to
 * the EULA screen unless the current EULA version has been agreed, then to a one-time
 * user-tracking consent prompt, then onward. On Android 10 and later it may first move the legacy
 * external-storage folder into the app-specific files directory on a background thread. It then
 * imports a list-format setting file passed in the launching intent's EXTRA_STREAM into a machine
 * the user picks. On older versions it instead tries, once per process, to move shared list-format
 * setting files into a chosen machine. Most dialog outcomes relaunch this activity, and on that
 * second pass the static share flag or the missing stream extra sends the user to vehicle
 * selection.
 */
package com.dalratix.yrcsettingtool.views.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.MyContext;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert.SETTING_TYPE;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.models.machine.MachineManager.MACHINE_ERROR;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager.SETTING_ERROR;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfig;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.eula.EulaActivity;
import com.dalratix.yrcsettingtool.views.eula.EulaFragment;
import com.dalratix.yrcsettingtool.views.vehicleselect.VehicleSelectActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * スプラッシュ画面
 */
public class SplashActivity extends AppCompatActivity implements SingleSelectDialog.SingleSelectDialogListener {
    /**
     * Tag for the vehicle-select dialog; both listener callbacks compare against it, so clicks
     * from other dialogs that use this activity as listener are ignored.
     */
    private static final String ID_LIST_SELECT_SHARE_VEHICLE_DIALOG = "ID_LIST_SELECT_SHARE_VEHICLE_DIALOG";
    // 画面を維持する時間
    private static final long WAIT_TIME = 2000L;

    // ハンドラ
    private Handler handler;

    // ハンドラ停止用
    private Runnable runnable;

    // 共有処理実施済みフラグ
    private static boolean isShareProcDone;

    // セッティングファイルマネージャ
    private SettingFileManager settingFileManager;

    // マシンマネージャ
    private MachineManager machineManager;

    /**
     * Activity生成時
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // ソフトキーボードを常に非表示
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Activity表示開始時
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Logged each time the screen becomes visible, including after the relaunches done by the
        // share dialogs.
        TreasureEvent.addNonParamsEvent(TreasureEvent.Screen.SPLASH, TreasureEvent.Event.START);
    }

    /**
     * Activity再開時
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A new Handler and Runnable are made on every resume, so onPause always removes the one
        // posted by the latest resume, and returning to the screen restarts the full wait.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                startNextActivity();
            }
        };
        // startNextActivity runs on the main thread after WAIT_TIME (2000 ms) unless onPause
        // removes it first.
        handler.postDelayed(runnable, WAIT_TIME);
    }

    /**
     * Activity停止時
     */
    @Override
    protected void onPause() {
        // The pending navigation is cancelled here, so leaving the screen within two seconds does
        // not start the next activity while the splash is in the background.
        super.onPause();

        // ハンドラ停止
        handler.removeCallbacks(runnable);
    }

    /**
     * セッティングファイル共有、車種選択ダイアログ選択時
     * @param tag    識別タグ
     * @param arrays 選択肢
     * @param which  選択位置
     */
    @Override
    public void onDialogListItemClick(String tag, String[] arrays, int which) {
        // Reached only when this activity itself is the dialog listener, which is the
        // older-Android share path; the import path passes its own listener.
        if (tag.equals(ID_LIST_SELECT_SHARE_VEHICLE_DIALOG)) {
            onShareVehicleSelectDialog(which);
        }
    }

    /**
     * セッティングファイル共有中止ダイアログ選択時
     *
     * @param tag 識別タグ
     */
    @Override
    public void onDialogNegativeClick(String tag) {
        if (tag.equals(ID_LIST_SELECT_SHARE_VEHICLE_DIALOG)) {
            // Cancelling relaunches the splash; isShareProcDone is already true then, so the next
            // pass skips sharing and ends at vehicle selection.
            startSplashActivity();
        }
    }

    // -------------------------------------------------------------------------------------------

    /**
     * セッティングファイル共有処理（リスト形式）
     *
     * @return セッティングファイル共有実施可否
     */
    private boolean shareListSettingFiles() {
        // Returns true only once a dialog has been shown, so the caller leaves navigation to that
        // dialog; a load error or an empty share list returns false and the caller goes straight
        // to vehicle selection.
        settingFileManager = new SettingFileManager();

        // セッティングファイル取得
        SETTING_ERROR ret = settingFileManager.loadShareListSettingFiles();
        if (ret != SETTING_ERROR.none) {
            return false;
        }

        // ファイル有無
        if (settingFileManager.countListSettingFiles() <= 0) {
            return false;
        }

        // マシンリスト
        machineManager = new MachineManager();

        // 読み込み
        MACHINE_ERROR ret2 = machineManager.loadAllMachine();
        if (ret2 != MACHINE_ERROR.none) {
            return false;
        }

        // マシン有無
        if (machineManager.getMachines().size() <= 0) {
            // マシンがない場合、ダイアログ表示
            alertShareNoMachineDialog();
        } else {
            // 車種選択ダイアログ
            selectShareVehicleDialog(this);
        }

        // True also in the no-machine case, because that alert likewise ends by relaunching the
        // splash.
        return true;
    }


    /**
     * 車種選択ダイアログ表示
     *
     * @param listener シングル選択ダイアログ選択時リスナ
     */
    private void selectShareVehicleDialog(SingleSelectDialog.SingleSelectDialogListener listener) {
        // マシンリスト
        ArrayList<Machine> machines = machineManager.getMachines();

        // 選択肢となるマシン名リスト
        String[] names = new String[machines.size()];

        // Names are built in machine-list order, so the dialog's selected index maps directly onto
        // getMachines(); both selection handlers rely on this by indexing machines with which.
        for (int i = 0; i < machines.size(); i++) {
            names[i] = machines.get(i).machineConfig.name;
        }

        // シングル選択ダイアログ
        SingleSelectDialog singleSelectDialog = SingleSelectDialog.newInstance(ID_LIST_SELECT_SHARE_VEHICLE_DIALOG,
                getString(R.string.title_select_share_vehicle), names);
        // The listener is either this activity or an anonymous one from the import path; the tag
        // reaches it either way.
        singleSelectDialog.setListener(listener);
        singleSelectDialog.show(getSupportFragmentManager(), SingleSelectDialog.class.getName());
    }

    /**
     * 車種選択ダイアログハンドラ
     *
     * @param which 選択車種ラジオボタンのインデックス
     */
    private void onShareVehicleSelectDialog(int which) {
        // マシンリスト
        ArrayList<Machine> machines = machineManager.getMachines();

        // -------------------------------------------------------------------------------------------
        // リスト形式セッティングファイルを選択マシンへ移動
        // -------------------------------------------------------------------------------------------
        SETTING_ERROR ret = SETTING_ERROR.none;
        // The index advances only on a failed move; after a success the same index is tried again,
        // so the loop ends only once countListSettingFiles() is no longer above i.
        int i = 0;
        while (i < settingFileManager.countListSettingFiles()) {
            // Every file goes to the folder of the one machine picked in the dialog.
            SETTING_ERROR ret2 = settingFileManager.moveShareListSettingFile(i, machines.get(which).folderName);

            // 失敗時のみ次のファイルへ進む
            if (ret2 != SETTING_ERROR.none) {
                i++;
                if (ret == SETTING_ERROR.none) {
                    // 最初のエラーを保持
                    ret = ret2;
                }
            }
        }

        // 戻り値チェック
        switch (ret) {
            // With no failure ret stays none and the success alert shows; if the first failed move
            // returned file_max, that alert shows even when later moves failed differently; any
            // other first error shows the generic failure alert.
            case none:
                alertShareSucceededDialog();
                break;
            case file_max:
                alertShareMaxDialog();
                break;
            default:
                alertShareFailedDialog();
                break;
        }
    }

    /**
     * セッティングファイル共有成功ダイアログの表示
     */
    private void alertShareSucceededDialog() {
        // 共有成功アラートダイアログ
        AlertDialog alertDialog = YrcAlertDialog.newInstanceWithOkButton(
                this,
                getString(R.string.title_share),
                getString(R.string.msg_share_succeeded),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every share and import alert ends here, relaunching the splash so
                        // routing runs again from the start.
                        startSplashActivity();
                    }
                });
        alertDialog.show();
    }

    /**
     * マシンがないメッセージダイアログの表示
     */
    private void alertShareNoMachineDialog() {
        // マシンなしアラートダイアログ
        AlertDialog alertDialog = YrcAlertDialog.newInstanceWithOkButton(
                this,
                getString(R.string.title_share_error),
                getString(R.string.msg_share_no_machine),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSplashActivity();
                    }
                });
        alertDialog.show();
    }

    /**
     * ファイル上限エラーメッセージダイアログの表示
     */
    private void alertShareMaxDialog() {
        // ファイル上限アラートダイアログ
        AlertDialog alertDialog = YrcAlertDialog.newInstanceWithOkButton(
                this,
                getString(R.string.title_share_error),
                getString(R.string.msg_list_setting_max),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSplashActivity();
                    }
                });
        alertDialog.show();
    }

    /**
     * リスト形式セッティングファイルコピー失敗ダイアログの表示
     */
    private void alertShareFailedDialog() {
        // リスト形式セッティングファイルコピー失敗ダイアログ
        AlertDialog alertDialog = YrcAlertDialog.newInstanceWithOkButton(
                this,
                getString(R.string.title_share_error),
                getString(R.string.msg_share_list_setting_failed),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSplashActivity();
                    }
                });
        alertDialog.show();
    }

    /**
     * スプラッシュ画面へ遷移
     */
    private void startSplashActivity() {
        // スプラッシュ画面
        Intent intent = new Intent(getApplication(), SplashActivity.class);
        // A fresh instance is started and this one finished, leaving one splash on the back stack;
        // the new intent carries no EXTRA_STREAM, so an import is not repeated.
        startActivity(intent);
        finish();
    }

    /**
     * 利用規約画面へ遷移
     */
    private void startEulaActivity() {
        // 規約同意
        Intent intent = new Intent(getApplication(), EulaActivity.class);
        startActivity(intent);
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    /**
     * 車種選択画面へ遷移
     */
    private void startVehicleSelectActivity() {
        // 車種選択
        Intent intent = new Intent(getApplication(), VehicleSelectActivity.class);
        startActivity(intent);
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    /**
     * 次の画面へ遷移
     */
    private void startNextActivity() {
        // リスト形式、構成ファイルインポート
        boolean isImport = false;
        // Read on every call, so when the tracking handler re-enters after saving, the stored
        // choice is seen.
        UserConfig mUserConfig = YrcApplication.get(this).userConfigManager.getUserConfig();
        // 利用規約チェック
        if (mUserConfig.isAgreedEula && mUserConfig.lastAgreedEulaVersion == EulaFragment.EULA_VERSION) {
            // No tracking choice stored yet: ask once; the handler stores the answer and comes back here.
            if (mUserConfig.isPermitUserTracking == null) {
                AlertDialog dialog = YrcAlertDialog.newInstanceWithYesNoButton(this,
                        getString(R.string.title_permit_user_tracking),
                        getString(R.string.msg_permit_user_tracking),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permitUserTrackingDialogHandler(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permitUserTrackingDialogHandler(false);
                            }
                        });
                // Not cancelable, so the user must answer Yes or No; neither callback runs on
                // cancel, so nothing would move on from the splash.
                dialog.setCancelable(false);
                dialog.show();
                // Routing stops here until permitUserTrackingDialogHandler calls back into this
                // method.
                return;
            }
            // Androidのバージョンが10以降
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // データ移行処理
                dataMigration();
            } else {
                // The flag is static, so sharing runs once per process even though the share
                // dialogs relaunch this activity; on the relaunch isImport stays false and the
                // user goes to vehicle selection.
                if (!isShareProcDone) {
                    // リスト形式、構成ファイルインポート
                    isImport = shareListSettingFiles();

                    // 共有処理実施済み設定
                    isShareProcDone = true;
                }

                // When shareListSettingFiles showed a dialog it returned true, and navigation is
                // left to that dialog's buttons.
                if (!isImport) {
                    // 車種選択画面へ遷移
                    startVehicleSelectActivity();
                }
            }
        } else {
            // 規約同意画面へ遷移
            startEulaActivity();
        }
    }

    /**
     * ユーザトラッキング確認ダイアログのハンドラー
     *
     * @param result 処理内容
     */
    private void permitUserTrackingDialogHandler(final boolean result) {
        UserConfigManager userConfigManager = YrcApplication.get(this).userConfigManager;
        UserConfig userConfig = userConfigManager.getUserConfig();

        // ユーザ設定更新
        userConfig.isPermitUserTracking = result;
        // Saving persists the answer so the prompt is not shown again; tracking is re-enabled or
        // disabled before routing resumes past the null check.
        userConfigManager.save();

        // ユーザトラッキングの有効無効
        YrcApplication.get(this).resetTreasureEventEnable();

        // 次の画面に遷移
        startNextActivity();
    }

    /**
     * データ移行処理を開始する
     */
    private void dataMigration() {
        // When the app is not in legacy storage mode, the old shared folder is not migrated and
        // the import runs at once.
        if (Environment.isExternalStorageLegacy() == false) {
            // レガシーストレージでない場合
            // リスト形式、構成ファイルインポート
            importAttachedSettingFile();
        } else {
            // Both permissions are required because files are moved out of the legacy folder and
            // the sources deleted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                FileManager mFileManager = new FileManager();
                String rootStr = MyContext.getInstance().getApplicationContext().getString(R.string.root_directory);
                // strPath is the legacy root folder; its length is cut from each file path later
                // to get the part relative to that root.
                String strPath = mFileManager.getExternalStorageDirPathLegacy(File.separator + rootStr);
                File root = new File(strPath);
                // Nothing to migrate; the return skips the background worker.
                if (!root.exists()) {
                    // ファイルが存在しない場合
                    importAttachedSettingFile();
                    return;
                }

                // Migration runs on a single background thread; UI work is posted back with
                // runOnUiThread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    public void run() {
                        // A one-element array lets the UI-thread runnables share the dialog, since
                        // anonymous classes capture only final locals; the dismiss runnable is
                        // queued after the show runnable, so the slot is filled by then.
                        final AlertDialog[] progressDialog = new AlertDialog[1];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog[0] = YrcAlertDialog.newInstanceWithDataMigrationProgress(SplashActivity.this);
                                progressDialog[0].show();
                            }
                        });

                        // すべてのファイル、ディレクトリを取得、格納
                        ArrayList<File> allFile = new ArrayList<>();
                        // listFiles adds each directory after its contents.
                        listFiles(allFile, root);

                        // すべてのディレクトリを作成
                        for (File file : allFile) {
                            String absolutePath = file.getAbsolutePath();
                            // Example: with strPath "/sd/<root>" and file "/sd/<root>/a/b.txt",
                            // the relative part "/a/b.txt" is appended to the
                            // getExternalFilesDir(null) path, giving ".../files/a/b.txt".
                            absolutePath = absolutePath.substring(strPath.length());
                            String fileName = MyContext.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + absolutePath;
                            File dest = new File(fileName);
                            // Directories are created in a separate first pass so each file's
                            // target parent exists before any move.
                            if (file.isDirectory() && !dest.exists()) {
                                dest.mkdirs();
                            }
                        }

                        // すべてのファイルを移動、移動先に既にあれば削除
                        for (File file : allFile) {
                            // 移動先ファイル名
                            String absolutePath = file.getAbsolutePath();
                            absolutePath = absolutePath.substring(strPath.length());
                            String fileName = MyContext.getInstance().getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + absolutePath;
                            File dest = new File(fileName);

                            // ファイル移動
                            if (file.isFile()) {
                                // An existing destination is kept; the legacy copy is deleted
                                // instead of overwriting it.
                                if (!dest.exists()) {
                                    file.renameTo(dest);
                                } else {
                                    file.delete();
                                }
                            }
                        }

                        // 空ディレクトリを削除
                        for (File file : allFile) {
                            // Because each directory follows its contents in the list, inner
                            // directories are deleted before their parents; File.delete removes a
                            // directory only once it is empty.
                            if (file.isDirectory()) {
                                file.delete();
                            }
                        }

                        // ルートディレクトリを削除
                        root.delete();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The import starts only after the migration finishes, on the UI
                                // thread.
                                progressDialog[0].dismiss();
                                // データ移行完了後に、リスト形式、構成ファイルインポートする
                                importAttachedSettingFile();
                            }
                        });
                    }
                });
                // The worker ends once the migration has run.
                executor.shutdown();
            } else {
                // 権限がない場合
                // リスト形式、構成ファイルインポート
                importAttachedSettingFile();
            }
        }
    }

    /**
     * 指定ディレクトリのすべてのファイル、ディレクトリを取得して、リストに格納する
     *
     * @param fileList         ファイルを格納するリスト
     * @param currentDirectory 指定ディレクトリ
     */
    private void listFiles(ArrayList<File> fileList, File currentDirectory) {
        // listFiles returns null if the path is not a directory or cannot be read, and then that
        // branch adds nothing.
        File[] files = currentDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recursion comes before the add, so the order is post-order: for a root with
                // directory d holding file f, the list gets f, then d.
                listFiles(fileList, file); // 再帰的に呼び出して中のファイルを取得
            }
            fileList.add(file); // ディレクトリもファイルもリストに追加
        }
    }

    /**
     * リスト形式、構成ファイルインポート
     */
    private void importAttachedSettingFile() {
        // Intentを取得
        Intent intent = getIntent();

        // インテントから、読み込み先のUriを取り出す(FileNameも取り出しておく）
        Uri mUri;
        // API 33 adds the typed getParcelableExtra; older versions use the untyped form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        } else {
            mUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        // The title may be null; it is passed unchanged to importSettingFile.
        final String fileName = intent.getStringExtra(Intent.EXTRA_TITLE);

        // No stream means a plain launch, including the relaunches from the alerts, and leads to
        // vehicle selection.
        if (mUri != null) {
            try {
                // インテントから読み込み先のUriを使って、InputStreamを取得する
                // InputStreamから文字列に変換する
                // The stream is read to its end, because available() may count only the bytes
                // that have arrived so far.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // try-with-resources closes the stream even if a read throws; opening or reading
                // errors are caught below.
                try (InputStream is = this.getContentResolver().openInputStream(mUri)) {
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = is.read(b)) != -1) {
                        bytes.write(b, 0, len);
                    }
                }
                // Decoded with the platform default charset, which is UTF-8 on Android.
                final String dataString = new String(bytes.toByteArray());

                // セッティングファイルのデータ変換
                FileFormatConvert fileFormatConvert = new FileFormatConvert();
                // A null result means the text is not a list-format setting file, so the user goes
                // to vehicle selection without any prompt.
                if (fileFormatConvert.convertSettingFileStrToData(dataString, SETTING_TYPE.listview) != null) {

                    // マシンリスト
                    machineManager = new MachineManager();

                    // 読み込み
                    MACHINE_ERROR ret2 = machineManager.loadAllMachine();
                    if (ret2 != MACHINE_ERROR.none) {
                        // A machine-load error skips the prompt entirely.
                        startVehicleSelectActivity();
                        return;
                    }

                    // マシンリスト
                    final ArrayList<Machine> machines = machineManager.getMachines();

                    // マシン有無
                    if (machines.size() <= 0) {
                        // マシンがない場合、ダイアログ表示
                        alertShareNoMachineDialog();
                    } else {
                        // 車種選択ダイアログ
                        selectShareVehicleDialog(new SingleSelectDialog.SingleSelectDialogListener() {
                            @Override
                            public void onDialogListItemClick(String tag, String[] arrays, int which) {
                                // セッティングファイルを選択マシンへインポート
                                SETTING_ERROR ret = SETTING_ERROR.none;
                                // A fresh SettingFileManager per import; fileName and dataString
                                // are the values captured from the enclosing method.
                                settingFileManager = new SettingFileManager();
                                // which indexes the machines list captured when the dialog was
                                // built, in the same order as the names shown.
                                ret = settingFileManager.importSettingFile(fileName, dataString, machines.get(which));
                                // 戻り値チェック
                                switch (ret) {
                                    // The same three outcomes as the share path: success,
                                    // file_max, or any other error, each ending in a splash
                                    // relaunch.
                                    case none:
                                        alertShareSucceededDialog();
                                        break;
                                    case file_max:
                                        alertShareMaxDialog();
                                        break;
                                    default:
                                        alertShareFailedDialog();
                                        break;
                                }
                            }

                            @Override
                            public void onDialogNegativeClick(String tag) {
                                // Unlike the share path, cancelling here goes straight to vehicle
                                // selection rather than relaunching the splash.
                                startVehicleSelectActivity();
                            }
                        });
                    }
                } else {
                    startVehicleSelectActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any error while reading the Uri or importing falls back to vehicle selection.
                startVehicleSelectActivity();
            }
        } else {
            startVehicleSelectActivity();
        }
    }
}
