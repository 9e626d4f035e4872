/*
 * Checks how CommonDataDao stores user rows of type 2 in SP_COMMON_DATA_T: which columns an insert
 * fills, read back with raw SQL through DatabaseManager, and that updateOne with a new object
 * replaces the stored row instead of adding one.
 */
package com.huawei.hwebgappstore.model.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonDataDaoTest {

    @Test
    public void storedUserIsReadBackThroughDatabaseManager() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        CommonDataDao dao = new CommonDataDao(manager);
        // Clearing before inserting keeps the one-row checks from seeing rows left by another
        // test.
        dao.deleteAll(2, 0);
        CommonData user = new CommonData();
        user.setType(2);
        user.setValueNum1(1);
        user.setValueSTR1("Nick");
        user.setValueSTR2("account-1");
        // The test expects this value in the strAttr7 column.
        user.setValueSTR10("attr");
        dao.insert(user);

        // The raw query needs the database opened first; the finally block closes the cursor and
        // the database again.
        manager.open();
        Cursor cursor = manager.query("select VALUE_STR1, VALUE_STR2, strAttr7 from SP_COMMON_DATA_T where TYPE = ?",
            new String[] {"2"});
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals("Nick", cursor.getString(0));
            assertEquals("account-1", cursor.getString(1));
            assertEquals("attr", cursor.getString(2));
        } finally {
            cursor.close();
            manager.close();
        }
        // getUerAccount gives back the value stored through setValueSTR2 for the type-2 row.
        assertEquals("account-1", dao.getUerAccount(2));
    }

    @Test
    public void updateOfNewUserObjectReplacesTheStoredUserRow() {
        CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()));
        dao.deleteAll(2, 0);
        CommonData first = new CommonData();
        first.setType(2);
        first.setValueSTR2("old-account");
        dao.insert(first);
        CommonData second = new CommonData();
        second.setType(2);
        second.setValueSTR2("new-account");
        // second was never inserted; the test expects the update to act on the stored type-2 row,
        // leaving exactly one.
        dao.updateOne(second);

        assertEquals(1, dao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?", new String[] {"2"}).size());
        assertEquals("new-account", dao.getUerAccount(2));
    }
}
