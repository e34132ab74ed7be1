/*
 * Holds one module's state: an ID fixed at construction, a settable pack name, and the current and
 * previous release versions. It also holds a config file name and a local-host flag, which are
 * read-only. Both versions start at "1.0", so until either is set they compare equal.
 */
package com.bratetra.mobile.android.lib.common.campo.resources;

public class ModuleResource {
    private String moduleID;
    //处理过的模块名称
    private String PackName;
    private String version = "1.0";
    /**
     * 上一个模块的发布版本，用于清理旧的资源目录
     */
    private String lastVersion = "1.0";
    private String configName = "config4campo.json";

    /**
     * No setter exists and the field is private, so isReadLocalHost always reports true.
     */
    private boolean readLocalHost = true;

    public ModuleResource(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getPackName() {
        return PackName;
    }

    public String getVersion() {
        return version;
    }

    public String getLastVersion() {
        return lastVersion;
    }

    public boolean isReadLocalHost() {
        return readLocalHost;
    }

    public String getConfigName() {
        return configName;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public void setPackName(String packName) {
        PackName = packName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
