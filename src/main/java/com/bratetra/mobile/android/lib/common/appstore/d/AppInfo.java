/*
 * Holds one release record as parsed from the server's data list. AppStoreUpdater reads version
 * for the comparison and dialog title, sid and version for the download path, name for the APK
 * file name, and record for the dialog body. Every field is a string, so numeric-looking values
 * such as size or score stay text.
 */
package com.bratetra.mobile.android.lib.common.appstore.d;

/**
 *
 * <title>软件信息</title>
 */

public class AppInfo {
    public String category;
    public String description;
    public String downloaded;
    public String filepath;
    public String icon;
    public String appId;
    public String keyword;
    public String lastversion;
    public String name;
    public String record;
    public String score;
    public String sid;
    public String size;
    public String system;
    public String uid;
    public String updatetime;
    /**
     * Compared segment by segment with the installed version name in
     * AppStoreUpdater.isNewerVersion.
     */
    public String version;

    @Override
    public String toString() {
        // appId is printed under the label "id".
        return "AppInfo{" +
                "category='" + category + '\'' +
                ", description='" + description + '\'' +
                ", downloaded='" + downloaded + '\'' +
                ", filepath='" + filepath + '\'' +
                ", icon='" + icon + '\'' +
                ", id='" + appId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", lastversion='" + lastversion + '\'' +
                ", name='" + name + '\'' +
                ", record='" + record + '\'' +
                ", score='" + score + '\'' +
                ", sid='" + sid + '\'' +
                ", size='" + size + '\'' +
                ", system='" + system + '\'' +
                ", uid='" + uid + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
