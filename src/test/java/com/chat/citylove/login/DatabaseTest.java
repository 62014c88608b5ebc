/*
 * Opens QiaiOpenHelper's writable database either with no file present or after a test has written
 * an older user.db at the helper's own path, then checks the version, the tables and the columns.
 * AppTest's @After closes the helper and deletes the file and its journals, so each test starts
 * from nothing or from its own old file. The old file must be closed before getInstance opens it.
 */
package com.chat.citylove.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chat.citylove.AppTest;
import com.chat.citylove.sqlite.QiaiOpenHelper;

/** Job 87: the local database is made at version 4 and an older one is upgraded as QiaiOpenHelper says. */
public class DatabaseTest extends AppTest {

	/**
	 * A table exists when exactly one sqlite_master row of type table has that name.
	 */
	private static boolean hasTable(SQLiteDatabase db, String table) {
		try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?",
				new String[] { table })) {
			return c.getCount() == 1;
		}
	}

	@Test
	public void job87_newDatabaseHasEveryTable() {
		// No user.db exists yet, so the helper has to create every table itself.
		SQLiteDatabase db = QiaiOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(4, db.getVersion());
		for (String table : new String[] { "msg", "msglist", "user_info", "reg_info" })
			assertTrue(table, hasTable(db, table));
	}

	/** The database an older app left at user.db: user_info, and reg_info with the columns of its version. */
	private static SQLiteDatabase oldDatabase(int version, String regInfoColumns) {
		// The external-storage directory may not exist yet in a fresh test.
		databaseFile().getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(databaseFile(), null);
		// The old tables leave out msg and msglist, so only the upgrade can add them.
		old.execSQL("CREATE TABLE [user_info] ([id] INTEGER PRIMARY KEY AUTOINCREMENT,[user] char,[pass] char,[time] char)");
		old.execSQL("CREATE TABLE [reg_info] ([R_id] INTEGER PRIMARY KEY AUTOINCREMENT,[R_username] char"
				+ regInfoColumns + ")");
		// This writes user_version. The helper compares it with 4 and upgrades from this number,
		// for example from 3 to 4.
		old.setVersion(version);
		return old;
	}

	@Test
	public void job87_version3IsUpgradedWithTheMessageTables() {
		SQLiteDatabase old = oldDatabase(3, "");
		// A row written before the upgrade checks that the upgrade keeps existing data and that
		// non-ASCII text survives.
		old.execSQL("INSERT INTO user_info (user, pass, time) VALUES (?, ?, ?)", new Object[] { "老王", "111111", "1,1" });
		old.close();

		SQLiteDatabase db = QiaiOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(4, db.getVersion());
		assertTrue(hasTable(db, "msg"));
		assertTrue(hasTable(db, "msglist"));
		try (Cursor c = db.rawQuery("select user from user_info", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("老王", c.getString(0));
		}
	}

	@Test
	public void job87_version2TakesBothLaterSteps() {
		// This reg_info already has the notification columns but lacks R_isTiaotian and
		// R_LiaotianMsg, so only an upgrade starting at 2 can supply them.
		oldDatabase(2, ",[R_isnotification] INTEGER NOT NULL DEFAULT 1,[R_isSound] INTEGER NOT NULL DEFAULT 1,"
				+ "[R_isVibrate] INTEGER NOT NULL DEFAULT 1,[R_startime] INTEGER NOT NULL DEFAULT 0,"
				+ "[R_endtime] INTEGER NOT NULL DEFAULT 23").close();

		SQLiteDatabase db = QiaiOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(4, db.getVersion());
		assertTrue(hasTable(db, "msg"));
		// rawQuery fails on a column that does not exist, so the query succeeding and returning
		// three columns shows both were added.
		try (Cursor c = db.rawQuery("select R_isnotification, R_isTiaotian, R_LiaotianMsg from reg_info", null)) {
			assertEquals(3, c.getColumnCount());
		}
	}
}
