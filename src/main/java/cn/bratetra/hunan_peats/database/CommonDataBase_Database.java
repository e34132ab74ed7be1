/*
 * Defines the DBFlow database whose name and version come from CommonDataBase's constants, and
 * registers the LocPntEntity table adapter with the holder.
 */
package cn.bratetra.hunan_peats.database;

import cn.bratetra.hunan_peats.entity.LocPntEntity_Table;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * CommonDataBase 的数据库定义（DBFlow 的注解处理器所生成的那一份），含 LocPntEntity 表。
 */
public final class CommonDataBase_Database extends DatabaseDefinition {

    public CommonDataBase_Database(DatabaseHolder holder) {
        // Registering here makes the table known to the holder as soon as this definition is
        // constructed.
        addModelAdapter(new LocPntEntity_Table(this), holder);
    }

    @Override
    public final String getDatabaseName() {
        return CommonDataBase.NAME;
    }

    @Override
    public final int getDatabaseVersion() {
        return CommonDataBase.VERSION;
    }
}
