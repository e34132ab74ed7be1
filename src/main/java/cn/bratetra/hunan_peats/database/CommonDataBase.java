/*
 * Holds the database name and schema version as shared static constants.
 */
package cn.bratetra.hunan_peats.database;

public class CommonDataBase {
    public static final String NAME = "sz_watersource";
    public static final int VERSION = 1;
}
