/*
 * Describes the newest client build: its number, display name, notes and file path, as plain
 * fields.
 */
package com.galvovex.volley.model;

/**
 * The newest client version; versionNum is compared with the app's versionCode.
 */
public class VersionInfo {
    /**
     * An int, so it can be compared numerically: 12 counts as newer than 9, which a text
     * comparison of "12" and "9" would not show.
     */
    private int versionNum;
    private String versionName;
    private String information;
    private String filePath;

    public int getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
