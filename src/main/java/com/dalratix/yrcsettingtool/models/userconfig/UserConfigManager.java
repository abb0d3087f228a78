/*
 * Loads and saves a UserConfig through one private SharedPreferences file whose name and keys all
 * come from string resources. load() builds a fresh UserConfig from the stored values, falling
 * back to defaults, and caches it. getUserConfig() hands out that cached object, and save() writes
 * its fields back, so load() must run before either of them. The tracking flag has three states: a
 * missing key becomes null, and a null is never written.
 */
package com.dalratix.yrcsettingtool.models.userconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalratix.yrcsettingtool.R;

/**
 * ユーザー設定を読み書きするクラス。
 */
public class UserConfigManager {
    // ユーザー設定。
    private UserConfig userConfig;
    // コンテキスト。
    private Context context;

    /**
     * コンストラクタ。
     *
     * @param context コンテキスト。
     */
    public UserConfigManager(Context context) {
        this.context = context;
    }

    /**
     * ユーザー設定を取得する。
     *
     * @return ユーザー設定。
     */
    public UserConfig getUserConfig() {
        // Returns null until load() has run. The result is the cached instance itself, so field
        // changes made by a caller are exactly what save() later writes.
        return this.userConfig;
    }

    /**
     * ユーザー設定を読み込む。
     * このメソッドを呼ぶと、getUserConfig()を呼べるようになる。
     * 設定ファイルが存在しない場合は、デフォルト値となる。
     */
    public void load() {
        SharedPreferences sharedPreferences =
                this.context.getSharedPreferences(
                        this.context.getString(R.string.settings),
                        Context.MODE_PRIVATE);
        UserConfig userConfig = new UserConfig();

        // 利用規約に同意したかどうか
        userConfig.isAgreedEula = sharedPreferences.getBoolean(
                this.context.getString(R.string.is_agreed_eula),
                false);    // 初期値はfalse

        // 最後に同意した利用規約のバージョン
        userConfig.lastAgreedEulaVersion = sharedPreferences.getInt(
                this.context.getString(R.string.last_agreed_eula_version),
                0);    // ありえないが初期値は0

        // ユーザー行動追跡を許可するかどうか
        if (sharedPreferences.contains(this.context.getString(R.string.permit_user_tracking))) {
            // contains() is checked first because getBoolean alone cannot tell a stored false from
            // a missing key, so the false default here is never used.
            userConfig.isPermitUserTracking = sharedPreferences.getBoolean(
                    this.context.getString(R.string.permit_user_tracking),
                    false);
        } else {
            userConfig.isPermitUserTracking = null;
        }

        this.userConfig = userConfig;
    }

    /**
     * ユーザー設定を保存する。
     */
    public void save() {
        SharedPreferences sharedPreferences =
                this.context.getSharedPreferences(
                        this.context.getString(R.string.settings),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 利用規約に同意したかどうか
        editor.putBoolean(
                this.context.getString(R.string.is_agreed_eula),
                this.userConfig.isAgreedEula);

        // 最後に同意した利用規約のバージョン
        editor.putInt(
                this.context.getString(R.string.last_agreed_eula_version),
                this.userConfig.lastAgreedEulaVersion);

        // ユーザー行動追跡を許可するかどうか（未設定なら保存しない）
        if (this.userConfig.isPermitUserTracking != null) {
            // Skipping the put for null leaves any value already stored under this key in place.
            editor.putBoolean(
                    this.context.getString(R.string.permit_user_tracking),
                    this.userConfig.isPermitUserTracking);
        }

        // commit() writes synchronously on the calling thread, unlike apply().
        editor.commit();
    }
}
