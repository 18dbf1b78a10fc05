/*
 * Reads and writes user and app settings in the private SharedPreferences file "STBPad" through
 * one shared instance. Every call fetches the preferences from CApp again, and each setter commits
 * at once. Each getter returns a fixed default when its key has never been written.
 */
package com.galvovex.phoneapp.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.galvovex.phoneapp.CApp;

public class Settings {
    /**
     * Holds no state of its own; every value lives in the preference file.
     */
    private static Settings instance = null;

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized Settings getIns() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * 用户名

     */
    public String getUserName() {
        // The key is "useName", which setUserInfo also writes, so any change to the key must be
        // made in both places.
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("useName", "");
    }

    /**
     * 密码

     */
    public String getPassWord() {
        // The password is no longer stored (setUserInfo removes it), so this is "" once a login is saved.
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("passWord", "");
    }

    /**
     * 设置用户名密码
     */
    public void setUserInfo(String userName, String passWord) {
        // Only the user name is stored here; the passWord argument is not written.
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("useName", userName);
        // The password is not kept in the preference file, where it would stand in plain text.
        editor.remove("passWord");
        // commit writes to disk before it returns, so the calling thread waits for the write.
        editor.commit();
    }

    /**
     * 设置上次刷新时间
     */
    public void setRefreshTime(String time) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Stored exactly as the caller passes it; getRefreshTime returns "" until this has been
        // called once.
        editor.putString("refreshTime", time);
        editor.commit();
    }

    /**
     * 上次刷新时间
     */
    public String getRefreshTime() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("refreshTime", "");
    }
    /**
     * 设置学科ID列表
     */
    public void setExamSubjectIdList(String examSubjectIdList) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Saved as a single string, so any splitting into separate ids is left to the code that
        // reads it back.
        editor.putString("ExamSubjectIdList", examSubjectIdList);
        editor.commit();
    }

    /**
     * 学科ID列表
     */
    public String getExamSubjectIdList() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("ExamSubjectIdList", "");
    }
    /**
     * 是否检查升级
     */
    public void setAutoUpdate(String flag) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // The flag is a string, and getAutoUpdate returns "0" until this has been called.
        editor.putString("autoUpdate", flag);
        editor.commit();
    }

    /**
     * 是否检查升级
     */
    public String getAutoUpdate() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("autoUpdate", "0");
    }
    /**
     * 记录上次选择班级Id

     */
    public void setLastClassId(String classid) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Three separate keys, classid, tngclassid and tnghistoryclassid, hold three independent
        // last-chosen class ids, so writing one never changes the others.
        editor.putString("classid", classid);
        editor.commit();
    }

    /**
     * 获取上次选择班级Id

     */
    public String getLastClassId() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("classid", "");
    }
    public void setTngLastClassId(String classid) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("tngclassid", classid);
        editor.commit();
    }


    public String getTngLastClassId() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("tngclassid", "");
    }
    public void setTngHistoryLastClassId(String classid) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("tnghistoryclassid", classid);
        editor.commit();
    }

    public String getTngHistoryLastClassId() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getString("tnghistoryclassid", "");
    }
    /**
     * 记录自动清理是否开启

     */
    public void setAutoClearFlag(boolean autoClear) {
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        // Stored under the key "isOff" as given. getAutoClearFlag returns true while the key has
        // never been written.
        editor.putBoolean("isOff", autoClear);
        editor.commit();
    }

    /**
     * 获取自动清理是否开启

     */
    public boolean getAutoClearFlag() {
        return CApp.getIns().getSharedPreferences("STBPad",
                Context.MODE_PRIVATE).getBoolean("isOff", true);
    }

    /**
     * 获取仅WiFi下载类型，默认 0

     * @return
     */
    public int getOnlyWifiType(){
        // Returns 0 until setOnlyWifiType has stored a value.
        return CApp.getIns().getSharedPreferences("STBPad", Context.MODE_PRIVATE).getInt("only_wifi_download",0);
    }

    /**
     * 设置仅WiFi下载类型

     */
    public void setOnlyWifiType(int type){
        SharedPreferences pref = CApp.getIns().getSharedPreferences("STBPad", Context.MODE_PRIVATE);
        Editor editor = pref.edit();

		// Stored with putInt, so it must be read with getInt; reading it as any other type throws
		// ClassCastException.
		editor.putInt("only_wifi_download", type);

        editor.commit();
    }

}
