/*
 * Holds one module's id, an optional host URL and a ResourceManager built for that id; version
 * reads and writes go through the manager.
 */
package com.bratetra.mobile.android.lib.common.campo;

import com.bratetra.mobile.android.lib.common.campo.resources.ResourceManager;

public class CampoClient {

    private String moduleID = null;

    /**
     * Null until setHostUrl is called.
     */
    private String hostUrl = null;

    private ResourceManager resourceManager;

    public CampoClient(String moduleID) {
        this.moduleID = moduleID;

        this.resourceManager = new ResourceManager(moduleID);
    }

    /**
     * @return the hostUrl
     */
    public String getHostUrl() {
        return hostUrl;
    }

    /**
     * @return the moduleId
     */
    public String getModuleID() {
        return this.moduleID;
    }

    /**
     * 获取资源管理器
     * 
     * @return
     */
    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    /**
     * Each read first copies the manager's current version into its last version, so calling this
     * records the value it returns.
     */
    public String getVersion() {
        ResourceManager manager = getResourceManager();
        manager.setLastVersion(manager.getVersion());
        return manager.getVersion();
    }

    public void setHostUrl(String url) {
        hostUrl = url;
    }

    public void setVersion(String version) {
        this.resourceManager.setVersion(version);
    }

}
