/*
 * Hosts the main screen. initUI builds one fragment per menu entry for the current machine's
 * vehicle code, and selectMenu puts it into content_frame, adding a back stack entry for every
 * switch after the first. selectedMenuItem tracks the visible entry: selectMenu sets it,
 * onBackStackChanged resyncs it after Back, onSaveInstanceState stores it and initUI restores it.
 * The toolbar's home button launches an external app or offers its store page. Menu choices and
 * that launch are reported as tracking events tagged with the screen object supplied through
 * setTreasureScreen.
 */
package com.dalratix.yrcsettingtool.views.base;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.general.views.YrcAlertDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.views.eula.EulaFragment;
import com.dalratix.yrcsettingtool.views.listview.ListView2015Fragment;
import com.dalratix.yrcsettingtool.views.listview.ListView2018Fragment;
import com.dalratix.yrcsettingtool.views.listview.ListView2020Fragment;
import com.dalratix.yrcsettingtool.views.option.OptionFragment;
import com.dalratix.yrcsettingtool.views.yrcview.DumperTable2015Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.DumperTable2018Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2015Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2018Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2020Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * メイン画面のアクティビティクラス。
 */
public class MainActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener {
    /**
     * These IDs are matched in onOptionsItemSelected; onCreateOptionsMenu here inflates nothing,
     * so they only match if menu items with these IDs exist.
     */
    public static final int MENU_ID_YRCVIEW = 101;
    public static final int MENU_ID_LISTVIEW = 102;
    public static final int MENU_ID_OPTION = 103;
    private static final String BUNDLE_KEY_SELECTED_MENU_ITEM = "BUNDLE_KEY_SELECTED_MENU_ITEM";

    // 選択されたメニュー項目
    private enum MENU_ITEM {
        /**
         * The ordinals double as indices into fragments and as the value kept in the saved bundle,
         * so reordering the constants changes what a restored index means; menu_max marks the
         * count, not a screen.
         */
        menu_yrc_view,
        menu_list_view,
        menu_option,
        menu_max
    }

    /**
     * This is 3, because menu_max is the fourth constant and has ordinal 3. It sizes fragments and
     * bounds the loops over real entries.
     */
    private static final int MENU_MAX = MENU_ITEM.menu_max.ordinal();

    // 各メニューのFragment
    private BaseFragment[] fragments = new BaseFragment[MENU_MAX];

    // 選択中のメニュー項目
    private MENU_ITEM selectedMenuItem;

    // TreasureDataScreenをここで管理する。
    private TreasureEvent.Screen treasureScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start rather than a recreation. Only then does a new
        // SettingFileManager replace the one held by the application object.
        if (savedInstanceState == null) {
            // アプリ初回起動時のみ、SettingFileManagerを作成
            YrcApplication app = YrcApplication.get(this);
            app.settingFileManager = new SettingFileManager();
        }

        setContentView(R.layout.activity_main);

        // initUI must follow setContentView because it looks up the toolbar and title views in
        // that layout.
        initUI(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                callYTracApp();
                break;

            case MENU_ID_YRCVIEW:
                // The event is logged even when this entry is already showing, because
                // selectMenu's early return comes afterward.
                TreasureEvent.addNonParamsEvent(this.treasureScreen, TreasureEvent.Event.MENU_YRC_VIEW);
                selectMenu(MENU_ITEM.menu_yrc_view);
                break;

            case MENU_ID_LISTVIEW:
                TreasureEvent.addNonParamsEvent(this.treasureScreen, TreasureEvent.Event.MENU_LIST_VIEW);
                selectMenu(MENU_ITEM.menu_list_view);
                break;

            case MENU_ID_OPTION:
                TreasureEvent.addNonParamsEvent(this.treasureScreen, TreasureEvent.Event.MENU_OPTION);
                selectMenu(MENU_ITEM.menu_option);
                break;
        }
        // Every item, matched or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackChanged() {
        //選択中のメニューを更新する
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // After Back, DumperTable fragments count as the YRC view and EulaFragment counts as the
        // option entry. Any other fragment, or an empty container, leaves selectedMenuItem as it
        // was.
        if (isYrcViewFragment(f)) {
            //YRCビューが選択されています
            setCheckedNavigationItem(MENU_ITEM.menu_yrc_view);
        } else if (isListViewFragment(f)) {
            //リストビューが選択されています
            setCheckedNavigationItem(MENU_ITEM.menu_list_view);
        } else if (isOptionViewFragment(f)) {
            //オプションが選択されています
            setCheckedNavigationItem(MENU_ITEM.menu_option);
        }
    }

    /**
     * Activity状態保存時に呼び出されるコールバック
     *
     * @param outstate 保存先のバンドル情報
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        //選択中のメニューを保持する
        outstate.putInt(BUNDLE_KEY_SELECTED_MENU_ITEM,
                selectedMenuItem.ordinal());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void setTreasureScreen(TreasureEvent.Screen treasureScreen) {
        // The screen set here tags every menu and launch event sent afterward; until it is set,
        // treasureScreen is null.
        this.treasureScreen = treasureScreen;
    }

    private void initUI(Bundle savedInstanceState) {
        // The toolbar becomes the action bar. Its home button, shown with the launch icon, arrives
        // in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_call_ytrac);
        }

        // Assigning this view makes BaseActivity's setCenteringTitle take effect; title calls made
        // before this are dropped.
        mTextViewCenteringTitle = findViewById(R.id.textViewCenteringTitle);

        // currentMachine is dereferenced without a check, so a machine must already be set on the
        // application before this activity is created.
        YrcApplication app = YrcApplication.get(this);
        // 車型コードに応じたフラグメントを用意する
        int vehicleCode = app.currentMachine.machineConfig.vehicleCode;

        // 各MENUのFragmentをインスタンス化
        for (int i = 0; i < MENU_MAX; i++) {
            // Builds one fragment per real entry, indexed by ordinal, and wires each one to this
            // activity so that its title calls reach the centered title.
            BaseFragment fragment = null;
            MENU_ITEM item = MENU_ITEM.values()[i];
            switch (item) {
                case menu_yrc_view:
                    //車型別にyrc_view_fragmentを取得
                    fragment = getSystemModeFragment(vehicleCode);
                    break;

                case menu_list_view:
                    //車型別にlist_view_fragmentを取得
                    fragment = getListViewFragment(vehicleCode);
                    break;

                case menu_option:
                    fragment = OptionFragment.newInstance();
                    break;
            }
            // fragment is null only for a constant the switch does not cover; menu_max is already
            // excluded by the loop bound.
            if (fragment != null) {
                fragment.setActivityInterface(this);
            }
            fragments[i] = fragment;
        }

        // The first screen is added without touching the back stack, so that add does not trigger
        // this listener; later replacements and pops do.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState == null) {
            //デフォルトでYRCビューを選択
            selectMenu(MENU_ITEM.menu_yrc_view);
        } else {
            // No transaction is made on recreation; the container keeps whatever the fragment
            // manager restored. A missing key reads as 0, which is menu_yrc_view. An index of
            // MENU_MAX or higher leaves selectedMenuItem null, so the next selectMenu adds instead
            // of replacing.
            int index = savedInstanceState.getInt(BUNDLE_KEY_SELECTED_MENU_ITEM);
            //保持したメニューIDをCheckedする
            if (index < MENU_MAX) {
                selectedMenuItem = MENU_ITEM.values()[index];
            }
        }
    }

    /**
     * メインメニューの内容をcontent_frameに表示する
     *
     * @param item 現在選択したメニュー
     */
    private void selectMenu(MENU_ITEM item) {
        boolean isFirstShow = false;
        // Choosing the entry already shown returns early, so no duplicate transaction or back
        // stack entry is made.
        if (selectedMenuItem == item) {
            // 既に同じ item が選択されていたら何もしない。
            return;
        } else if (selectedMenuItem == null) {
            // With nothing selected yet the container is empty, so the first fragment is added
            // without a back stack entry, and Back from it leaves the activity instead of emptying
            // the container.
            isFirstShow = true;
        }

        // Initialize the replacement fragment
        BaseFragment fragment = fragments[item.ordinal()];
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Replace the existing Fragment with the new Fragment
        if (isFirstShow) {
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commit();
        } else {
            // Later switches push an entry named after the fragment class. For example, YRC view,
            // then list view, then Back pops back to the system mode fragment, and
            // onBackStackChanged sets menu_yrc_view again.
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();
        }

        // Set at once because commit runs later; when the transaction executes, onBackStackChanged
        // sets the same value.
        setCheckedNavigationItem(item);
    }

    private void setCheckedNavigationItem(MENU_ITEM item) {
        selectedMenuItem = item;
    }

    private BaseFragment getSystemModeFragment(int vehicleCode) {
        // The model checks run in order, 2015 then 2018, and any vehicle code matching neither
        // falls through to the 2020 fragment.
        if (DefaultConfig.is2015Model(vehicleCode)) {
            return SystemMode2015Fragment.newInstance();
        } else if (DefaultConfig.is2018Model(vehicleCode)) {
            return SystemMode2018Fragment.newInstance();
        } else {
            return SystemMode2020Fragment.newInstance();
        }
    }

    private BaseFragment getListViewFragment(int vehicleCode) {
        // Uses the same vehicle-code dispatch as getSystemModeFragment, so both screens always
        // belong to the same model year.
        if (DefaultConfig.is2015Model(vehicleCode)) {
            return ListView2015Fragment.newInstance();
        } else if (DefaultConfig.is2018Model(vehicleCode)) {
            return ListView2018Fragment.newInstance();
        } else {
            return ListView2020Fragment.newInstance();
        }
    }

    private boolean isYrcViewFragment(Fragment f) {
        boolean ret = false;
        if ((f instanceof SystemMode2015Fragment) || (f instanceof SystemMode2018Fragment) ||
                (f instanceof SystemMode2020Fragment) || (f instanceof DumperTable2015Fragment) ||
                (f instanceof DumperTable2018Fragment)) {
            ret = true;
        }
        return ret;
    }

    private boolean isListViewFragment(Fragment f) {
        boolean ret = false;
        if ((f instanceof ListView2015Fragment) || (f instanceof ListView2018Fragment) ||
                (f instanceof ListView2020Fragment)) {
            ret = true;
        }
        return ret;
    }

    private boolean isOptionViewFragment(Fragment f) {
        boolean ret = false;
        if ((f instanceof OptionFragment) || (f instanceof EulaFragment)) {
            ret = true;
        }
        return ret;
    }

    private void callYTracApp() {
        final String yTracPackageName = getString(R.string.ytrac_package_name);
        final String yTracClassName = getString(R.string.ytrac_class_name);
        boolean appInstalled = false;

        try {
            // A non-null launch intent is taken to mean the app is installed. An exception during
            // the lookup is printed and leaves appInstalled false, which leads to the store
            // prompt.
            if (getPackageManager().getLaunchIntentForPackage(yTracPackageName) != null) {
                appInstalled = true;
            } else {
                appInstalled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appInstalled == false) {
            // Y-Tracがインストールされていないので、確認後にGoogle Play Storeへ飛ばす。
            AlertDialog dialog = YrcAlertDialog.newInstanceWithYesNoButton(this,
                    getString(R.string.show_ytrac_store_confirm_dialog_title),
                    getString(R.string.show_ytrac_store_confirm_dialog_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The not-installed event is sent only when the user confirms; the
                            // other button has no listener, so cancelling sends nothing.
                            treasureEventYTrac(false);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The market URI opens the store listing for the same package. If no
                            // app handles it, startActivity throws and the same warning used for a
                            // failed launch is shown.
                            intent.setData(Uri.parse("market://details?id=" + yTracPackageName));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No store app: the same warning as a failed launch.
                                YrcAlertDialog.newInstanceWithOkButton(MainActivity.this,
                                        getString(R.string.call_ytrac_warning_dialog_title),
                                        getString(R.string.call_ytrac_warning_dialog_message), null).show();
                            }
                        }
                    },
                    null);
            dialog.show();
        } else {
            // Y-Trac使用可能なので、Y-Trac呼び出し。
            try {
                // The event is sent before the launch, so it records installed=true even if
                // startActivity then fails.
                treasureEventYTrac(true);

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setClassName(yTracPackageName, yTracClassName);
                // NEW_TASK starts the other app in its own task rather than on this activity's
                // stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_LAUNCHER);

                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // This is reached when the named class cannot be started even though the package
                // has a launch intent.
                String title = getString(R.string.call_ytrac_warning_dialog_title);
                String message = getString(R.string.call_ytrac_warning_dialog_message);
                AlertDialog dialog = YrcAlertDialog.newInstanceWithOkButton(this,
                        title, message, null);
                dialog.show();
            }
        }
    }

    /**
     * Y-Trac起動イベントを送信
     *
     * @param appInstalled Y-Tracアプリがインストールされているか
     */
    private void treasureEventYTrac(boolean appInstalled) {
        // The screen and event go under the fixed TreasureEvent keys, and the installed flag is
        // stored as the string "true" or "false" under the APP_INSTALL parameter name.
        Map<String, Object> map = new HashMap<>();
        map.put(TreasureEvent.KEY_SCREEN, this.treasureScreen);
        map.put(TreasureEvent.KEY_EVENT, TreasureEvent.Event.MENU_YTRAC);
        map.put(TreasureEvent.Parameter.APP_INSTALL.getValue(), String.valueOf(appInstalled));
        TreasureEvent.addEvent(map);
    }
}
