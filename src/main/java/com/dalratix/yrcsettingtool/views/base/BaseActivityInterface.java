/*
 * Contract that fragments use to set a centered title on their hosting activity, either by text or
 * by string resource ID.
 */
package com.dalratix.yrcsettingtool.views.base;

public interface BaseActivityInterface {
    /**
     * センタリングタイトル設定
     *
     * @param title センタリングタイトル文字列
     */
    void setCenteringTitle(String title);

    void setCenteringTitle(int titleId);
}
