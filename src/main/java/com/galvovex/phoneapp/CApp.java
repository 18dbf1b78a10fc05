/*
 * Application object that sets up the request queue, reads the package version and the screen size
 * at startup, and holds app-wide state such as the logged-in user, a connectivity flag and cached
 * lists. Screens reach it through the static getIns, which returns the instance recorded by the
 * constructor, so it is null only before the application object exists.
 */
package com.galvovex.phoneapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.manager.RequestManager;
import com.galvovex.volley.model.Book;
import com.galvovex.volley.model.LoginUserInfo;
import com.galvovex.volley.model.MarkOptionType;

import java.util.List;

public class CApp extends Application {
    /**
     * Assigned in the constructor, which runs before onCreate.
     */
    private static CApp instance = null;
    private boolean isConnect = false;// 用于判断网络是否连接
    private LoginUserInfo loginUserInfo;
    
    public int screenWidth;
    public int screenHeight;
    public static int duration = 30;

    List<MarkOptionType> markOptionTypeList;
    List<Book> bookLists;

    private String versionName = "";// 版本号
    /**
     * Stays -1, and versionName stays empty, if the package lookup in initVersion fails.
     */
    private int versionCode = -1;// 版本编码
    public String cssUrl = "http://www.csshost.example";//css路径
    public String imgAccessMode = "";

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs first so the request queue exists before any activity is created.
        RequestManager.init(this);
        initVersion();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Pixel size of the default display, read once at startup.
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
    }


    private void initVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
            setVersionName(info.versionName);
            setVersionCode(info.versionCode);
        }
        catch (Exception e) {
            // A failure is only logged, leaving the default version values in place.
            Log.e("VersionInfo", "Exception", e);
        }
    }


    public CApp() {
        instance = this;
    }

    public static synchronized CApp getIns() {
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public List<MarkOptionType> getMarkOptionTypeList() {
        return markOptionTypeList;
    }

    public void setMarkOptionTypeList(List<MarkOptionType> markOptionTypeList) {
        this.markOptionTypeList = markOptionTypeList;
    }

    public List<Book> getBookLists() {
        return bookLists;
    }

    public void setBookLists(List<Book> bookLists) {
        this.bookLists = bookLists;
    }


    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public LoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    /**
     * Screens read the user from here for its token and uuid; until this is called,
     * getLoginUserInfo returns null.
     */
    public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

}
