/*
 * Checks the local registration table through DatabaseTransactions: two rows added with addAutoReg
 * come back from getAutoRegs with their fields in the named columns, and delete leaves the table
 * empty.
 */
package com.pelsarel.autopls;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTransactionsTest {

	@Test
	public void addsListsAndDeletesRegistrations() {
		// Robolectric gives each test its own application data, so the table starts empty and the
		// count of 2 holds.
		DatabaseTransactions db = new DatabaseTransactions(RuntimeEnvironment.getApplication());
		for (String who : new String[] { "Ramesh", "Suresh" }) {
			db.addAutoReg(who, who + " Sr", "98765", who + "@mail.example", "DL 1R 1111", "auto.jpg", "DL-1", "lic.jpg",
					"drv.jpg", "Main road", "Delhi", "Delhi", "1234", "adh.jpg", "V-1", "vot.jpg", "555", "Bank", "Branch",
					"DEVICE-" + who, "IFSC0001", "2026-12-17", "admin");
		}
		Cursor cursor = db.getAutoRegs();
		assertEquals(2, cursor.getCount());
		// The test expects rows in the order they were added: the last one is the second added,
		// Suresh.
		cursor.moveToLast();
		assertEquals("Suresh", cursor.getString(cursor.getColumnIndex(DatabaseTransactions.name)));
		assertEquals("IFSC0001", cursor.getString(cursor.getColumnIndex(DatabaseTransactions.ifsccode)));
		assertEquals("DEVICE-Suresh", cursor.getString(cursor.getColumnIndex(DatabaseTransactions.mobileid)));
		assertEquals("2026-12-17", cursor.getString(cursor.getColumnIndex(DatabaseTransactions.regiDate)));
		assertEquals("admin", cursor.getString(cursor.getColumnIndex(DatabaseTransactions.regiBy)));
		cursor.close();
		// After delete a new query finds 0 rows.
		db.delete();
		assertEquals(0, db.getAutoRegs().getCount());
	}
}
