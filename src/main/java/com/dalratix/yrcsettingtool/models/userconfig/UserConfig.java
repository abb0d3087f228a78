package com.dalratix.yrcsettingtool.models.userconfig;

/**
 * ユーザー設定クラス。
 */
public class UserConfig {
    // 利用規約に同意しているかどうか。
    public boolean isAgreedEula;

    // 同意した利用規約のバージョン。
    public int lastAgreedEulaVersion;

    // ユーザー行動追跡を許可するかどうか。
    // null はユーザーが未設定であることを示す。
    public Boolean isPermitUserTracking;
}
