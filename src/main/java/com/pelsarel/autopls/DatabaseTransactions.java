/*
 * Wraps a SQLite table of registration records. The constructor opens a writable database through
 * DatabaseCreation with DB_NAME and DB_VERSION and keeps it for the object's lifetime. addAutoReg
 * inserts one row from its arguments, getAutoRegs reads all rows, and delete empties the table.
 * The column-name constants are shared by these methods so that keys match the columns.
 */
package com.pelsarel.autopls;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseTransactions {
	public static final String DB_NAME = "AutoPls";
	public static final int DB_VERSION = 1;
	public static final String TABLE_NAME = "AutoReg";
	public static final String ID = "id";
	public static final String name = "name";
	public static final String fathername = "fathername";
	public static final String mobileno = "mobileno";
	public static final String email_id = "email_id";
	public static final String autonumber = "autonumber";
	public static final String autonumberphoto = "autonumberphoto";
	public static final String licence = "licence";
	public static final String licencephotu = "licencephotu";
	public static final String driverphotu = "driverphotu";
	public static final String address = "address";
	public static final String city = "city";
	public static final String state = "state";
	public static final String adharcardno = "adharcardno";
	public static final String adharcardPhotu = "adharcardPhotu";
	public static final String voteridcard = "voteridcard";
	public static final String voteridcardphoto = "voteridcardphoto";
	public static final String bankacnumber = "bankacnumber";
	public static final String bankname = "bankname";
	public static final String branchname = "branchname";
	public static final String ifsccode = "ifsccode";
	public static final String mobileid = "mobileid";
	public static final String regiBy = "regiBy";
	public static final String regiDate = "regiDate";

	/**
	 * Every column other than id is text not null, so SQLite refuses any record missing a value.
	 * Because id is autoincrement, row ids are never reused after deletes.
	 */
	public static final String TABLE_CREATION_SYNTAX = "create table AutoReg(id integer primary key autoincrement,name text not null,fathername text not null,mobileno text not null,"
			+ "email_id text not null,autonumber text not null,autonumberphoto text not null,licence text not null,licencephotu text not null,driverphotu text not null,"
			+ "address text not null,city text not null,state text not null,adharcardno text not null,adharcardPhotu text not null,voteridcard text not null,"
			+ "voteridcardphoto text not null,bankacnumber text not null,bankname text not null,branchname text not null,ifsccode text not null,mobileid text not null,regiBy text not null,regiDate text not null)";
	Context classContext;
	SQLiteDatabase database;
	DatabaseCreation dbCreation;

	public DatabaseTransactions(Context contextPassed) {
		classContext = contextPassed;
		dbCreation = new DatabaseCreation(classContext, DB_NAME, null, DB_VERSION);
		// Opened eagerly, so constructing this object does disk I/O on the calling thread.
		database = dbCreation.getWritableDatabase();
	}

	/**
	 * Parameter order departs from column order near the end: mobid comes before ifsc, and regdate
	 * before regdby. Callers must pass arguments in this order, not the table's.
	 */
	public long addAutoReg(String nam,String fthername,String mobiln,String emailid,String autonum,String autophoto,String licen,String licphto,
	String drvphoto,String adrs,String cty,String sta,String adhno,String adphoto,String votrid,String votridphoto,String bankacno,String bnkname,
			String brnch,String mobid,String ifsc,String regdate,String regdby) {
		ContentValues record = new ContentValues();
		record.put(name, nam);
		record.put(fathername, fthername);
		record.put(mobileno, mobiln);
		record.put(email_id, emailid);
		record.put(autonumber, autonum);
		record.put(autonumberphoto, autophoto);
		record.put(licence, licen);
		record.put(licencephotu, licphto);
		record.put(driverphotu, drvphoto);
		record.put(address, adrs);
		record.put(city, cty);
		record.put(state, sta);
		record.put(adharcardno, adhno);
		record.put(adharcardPhotu, adphoto);
		record.put(voteridcard, votrid);
		record.put(voteridcardphoto, votridphoto);
		record.put(bankacnumber, bankacno);
		record.put(bankname, bnkname);
		record.put(branchname, brnch);
		record.put(mobileid, mobid);
		record.put(ifsccode, ifsc);
		record.put(regiBy, regdby);
		record.put(regiDate, regdate);

		// insert returns the new row id, or -1 when the insert fails, for example when a null
		// argument hits a not null column.
		return database.insert(TABLE_NAME, null, record);
	}

	@SuppressLint("NewApi")
	public Cursor getAutoRegs() {
		// The projection lists every column except autonumberphoto, so readers of the cursor find
		// no value for it.
		String[] columns = new String[] {ID, name,fathername,mobileno,email_id,autonumber,licence,licencephotu,driverphotu,address,city,
										state,adharcardno,adharcardPhotu,voteridcard,voteridcardphoto,bankacnumber,bankname,branchname,mobileid,ifsccode,regiDate,regiBy };
		// distinct is true, but id is unique, so no row is dropped. With no selection or order,
		// all rows come back in unspecified order.
		return database.query(true, TABLE_NAME, columns, null, null,
				null, null, null, null, null);

	}

	public void delete() {
		// A null where clause deletes every row. Because of autoincrement, ids keep counting up
		// from the last one used.
		database.delete(TABLE_NAME, null, null);
	}

}
