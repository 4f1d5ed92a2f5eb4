/*
 * Creates three app tables (log, lock type, lock type flag) through a shared dbhelper and exposes
 * thin wrappers for raw SQL, counts, inserts and row reads. Each table is built by having a field*
 * method refill the static fields map with column name to SQL type pairs, then passing that map to
 * createTable, so every builder must run immediately before its own createTable call. init runs
 * this for the log, lock type and lock type flag tables, in that order. The static getters return
 * the first column of the first row of the lock tables.
 */
package com.pelbera.novadpc.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.service.AppConsts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Static helpers share one dbhelper; the constructor and loadAllTables both replace it, so static
 * calls fail until one of them has run.
 */
public class LoadTables {
    // Shared column definitions, refilled by each field* builder before a table is created
    static final LinkedHashMap<String, String> fields = new LinkedHashMap<>();
    private static dbhelper db;
    public Context context;


    @Inject
    public LoadTables(@ApplicationContext Context context) {
        db = dbhelper.getInstance(context);
    }


    /**
     * Builds the CREATE statement from whatever fields currently holds, so the matching field*
     * builder has to run first or the wrong columns are used.
     */
    private void createTable(String tableName, String primarykey) {
        String sql = db.createTable(tableName, fields, primarykey);
        db.executeSql(sql);
    }

    public static int getCount(String qry) {
        return db.getCount(qry);
    }


    public static void deleteTable(String tablename) {

        // Removes every row but keeps the table; any exception is printed and swallowed, so
        // callers get no signal of failure.
        try {
            db.executeSql("delete from " + tablename);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Unlike the constructor, this also stores the context, then creates all tables through init.
     */
    public void loadAllTables(Context context) {
        db = dbhelper.getInstance(context);
        this.context = context;
        init();
    }

    public void execSql(String sql) {
        db.executeSql(sql);
    }

    /**
     * Deletes only rows whose userid column equals 1.
     */
    public void getDeleteLikes(String tblname) {
        db.executeSql("delete from " + tblname + " where userid=1");
    }


    public static ArrayList<String[]> getDatabyqry(String qry) {
        return db.getDatabyqry(qry);
    }


    public static ArrayList<String[]> getData(String query) {
        return db.getData(query);
    }


    /**
     * Only SQLException is caught, and a failure in one step skips the tables after it.
     */
    public void init() {
        try {
            initLogs();
            initLockType();
            initLockTypeflag();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the caller's field map, not the shared fields map.
     */
    public void insertData(String tableName, String keyfield, List<String> dlist, LinkedHashMap<String, String> field) {

        db.insertTable(tableName, field, keyfield, dlist);
    }


    public void initLogs() {
        fieldLogs();
        createTable(AppConsts.TblLog, "");
    }
    public void initLockType() {
        fieldLockType();
        createTable(AppConsts.TblLockType, "");
    }
    public void initLockTypeflag() {
        fieldLockTypeflag();
        createTable(AppConsts.TblLockTypeFlag, "");
    }


    /**
     * Returns the shared map itself, so the next builder call overwrites what an earlier caller
     * received.
     */
    static public LinkedHashMap<String, String> fieldLogs() {
        fields.clear();
        fields.put(AppConsts.logactivity, "TEXT");
        fields.put(AppConsts.status, "TEXT");
        fields.put(AppConsts.logtype, "TEXT");
        return fields;
    }
    static public LinkedHashMap<String, String> fieldLockType() {
        fields.clear();
        fields.put(AppConsts.type, "TEXT");
        return fields;
    }
    static public LinkedHashMap<String, String> fieldLockTypeflag() {
        fields.clear();
        fields.put(AppConsts.typeflag, "Integer");
        return fields;
    }


    /**
     * Reads column 0 of the first row only; returns null when the table has no rows.
     */
    public static String getType() {

        String type = null;
        Cursor c = db.makeQuery("select * from " + AppConsts.TblLockType);
        if (c.moveToNext()) {
            type = c.getString(0);
        }
        c.close();
        return type;
    }


    /**
     * Returns 0 when the table is empty; any rows after the first are ignored.
     */
    public static int getLockTypeFlag() {
        int typeflag = 0;
        Cursor c = db.makeQuery("select * from " + AppConsts.TblLockTypeFlag);
        if (c.moveToNext()) {
            typeflag = c.getInt(0);
        }
        c.close();
        return typeflag;
    }


    public static int getCount(String tableName, String name, String value) {
       return db.getCount(tableName, name, value);
    }


    public void deleteTable(String table_name, String columnname, String slotId) {

        // slotId is placed unquoted, so it must be a number or an already quoted literal.
        String qry = "delete from " + table_name + " where " + columnname + " = " + slotId;
        db.executeSql(qry);
    }
}
