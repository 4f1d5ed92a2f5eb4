/*
 * Writes rows into the log, lock-type and lock-type-flag tables through LoadTables and reads them
 * back through its static getters. loadAllTables runs before any insert or query. The checks
 * before the inserts fix the results on empty tables: getType gives null and getLockTypeFlag gives
 * 0.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.service.AppConsts;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LocalLogStoreTest extends AppTestCase {

    @Test
    public void logRowsLockTypesAndFlagsAreWrittenAndReadBack() {
        LoadTables tables = new LoadTables(context);
        tables.loadAllTables(context);
        assertNull(LoadTables.getType());
        assertEquals(0, LoadTables.getLockTypeFlag());

        // Values are given in the order of the field list that is passed with them.
        tables.insertData(AppConsts.TblLog, null, Arrays.asList("Setup started", "Ok", "Info"), LoadTables.fieldLogs());
        tables.insertData(AppConsts.TblLockType, null, Collections.singletonList("numeric"), LoadTables.fieldLockType());
        tables.insertData(AppConsts.TblLockTypeFlag, null, Collections.singletonList("1"), LoadTables.fieldLockTypeflag());

        List<String[]> logs = LoadTables.getData("select * from " + AppConsts.TblLog);
        assertArrayEquals(new String[]{"Setup started", "Ok", "Info"}, logs.get(0));
        assertEquals(1, LoadTables.getCount(AppConsts.TblLockType));
        // Counts only the log rows whose status column equals Ok.
        assertEquals(1, LoadTables.getCount(AppConsts.TblLog, AppConsts.status, "Ok"));
        assertEquals("numeric", LoadTables.getType());
        assertEquals(1, LoadTables.getLockTypeFlag());

        // After deleteTable the table can still be counted and gives 0.
        LoadTables.deleteTable(AppConsts.TblLockType);
        assertEquals(0, LoadTables.getCount(AppConsts.TblLockType));
    }
}
