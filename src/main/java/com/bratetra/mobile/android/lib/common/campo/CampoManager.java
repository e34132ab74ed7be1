/*
 * Keeps one CampoClient per module id for the whole process, creating each on its first lookup and
 * seeding its version from the saved zip version.
 */
package com.bratetra.mobile.android.lib.common.campo;

import android.text.TextUtils;

import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Campo客户端管理器
 * 统一管理Campo的各种客户端
 */
public class CampoManager {

    /** stacks */
    private static final HashMap<String, CampoClient> stacks = new HashMap<String, CampoClient>(15);

    /**
     * 使用ID查找客户端
     * 
     * @param moduleID
     * @return
     */
    public static synchronized CampoClient findClient(String moduleID) {
        // An empty or null id returns null rather than a client, so callers must pass a non-empty
        // id.
        if (TextUtils.isEmpty(moduleID)) {
            return null;
        } else {
            CampoClient client = stacks.get(moduleID);

            if (null == client) {
                client = new CampoClient(moduleID);
                stacks.put(moduleID, client);

                // Only a newly created client is seeded from CampoSP; later lookups return the
                // cached client unchanged.
                String version = CampoSP.get().getCampoZipVersion(moduleID);
                client.getResourceManager().setVersion(version);
            }

            return client;
        }
    }

    public static List<CampoClient> getAllClient() {

        // Returns a fresh list copy, so changes to it do not touch the map.
        return new ArrayList<CampoClient>(stacks.values());

    }


}
