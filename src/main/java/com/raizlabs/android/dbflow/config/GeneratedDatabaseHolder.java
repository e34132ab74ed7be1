/*
 * Registers the app's database definition with DBFlow when the holder is constructed.
 */
package com.raizlabs.android.dbflow.config;

import cn.bratetra.hunan_peats.database.CommonDataBase_Database;

/**
 * 应用的数据库登记（DBFlow 的注解处理器所生成的那一份），FlowManager.init 按名字载入。
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        putDatabaseForTable(new CommonDataBase_Database(this));
    }
}
