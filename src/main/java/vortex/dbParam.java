package vortex;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Each constructor fills one data field; len 0 with that field left null marks a null value.
 */
public class dbParam {
	int dty;
	int dto;
	int len;
	int flg;
	int aux;
	boolean isUnicodeLen;
	String nme = ""; // unnamed parameters go as an empty name

	int intData;
	short shortData;
	byte byteData;
	byte binData[];
	Date DateData;
	Timestamp TsData;
	String StringData;
	dbNumber dbNumberData;

	dbParam(int dty, String n) {
		this.dty = dty;
		this.len = 0;
	}

	dbParam(int dty, String n, int flg, String nme) {
		this.dty = dty;
		this.len = 0;
		this.flg = flg;
		// A null name throws NullPointerException here, as in every constructor that takes a name.
		this.nme = new String(nme);
	}

	// byte array
	public dbParam(byte[] a) {
		dty = dto = 99;
		flg = 1;
		// A null array is a null value.
		len = a == null ? 0 : a.length;
		binData = a;
	}

	// byte array from a flag and name passed in
	public dbParam(byte[] a, int f, String n) {
		dty = dto = 99;
		flg = f;
		nme = new String(n);
		len = a.length;
		binData = a;
	}

	// single byte
	public dbParam(byte b) {
		dto = 99;
		dty = 99;
		len = 1;
		byteData = b;
		flg = 1;
	}

	// single byte with flag and name
	public dbParam(byte b, int f, String n) {
		dto = 99;
		dty = 99;
		len = 1;
		byteData = b;
		flg = f;
		nme = new String(n);
	}

	// short
	public dbParam(short s) {
		dto = dty = 0;
		len = 2;
		shortData = s;
		flg = 1;
	}

	// short with flag and name
	public dbParam(short s, int f, String n) {
		dto = dty = 0;
		len = 2;
		shortData = s;
		flg = f;
		nme = new String(n);
	}

	// int
	public dbParam(int i) {
		dto = dty = 0;
		len = 4;
		intData = i;
		flg = 1;
	}

	// int with flag and name
	public dbParam(int i, int f, String n) {
		dto = dty = 0;
		len = 4;
		intData = i;
		flg = f;
		nme = new String(n);
	}

	// char
	public dbParam(String s, int tcvs /* = 1 */) {
		dty = 1;
		dto = tcvs;
		flg = 1;
		if (s == null) {
			len = 0;
		} else {
			// len counts characters, not encoded bytes, which matches isUnicodeLen false.
			len = s.length();
			StringData = s;
		}
		isUnicodeLen = false;
	}

	// char with flag and name
	public dbParam(String s, int tcvs /* = 1 */, int f, String n) {
		dty = 1;
		dto = tcvs;
		flg = f;
		nme = new String(n);
		if (s == null) {
			len = 0;
		} else {
			len = s.length();
			StringData = s;
		}
		isUnicodeLen = false;
	}

	// dbNumber
	public dbParam(dbNumber num) {
		dto = dty = 2;
		flg = 1;
		if (num == null) {
			len = 0;
		} else {
			len = num.length();
			dbNumberData = num;
		}
	}

	// dbNumber with flag and name
	public dbParam(dbNumber num, int f, String n) {
		dto = dty = 2;
		flg = f;
		nme = new String(n);
		if (num == null) {
			len = 0;
		} else {
			len = num.length();
			dbNumberData = num;
		}
	}

	// long
	public dbParam(long lNum) {
		dto = dty = 2;
		flg = 1;
		// len is the encoded length, so 12345 gives 4.
		dbNumberData = new dbNumber(lNum);
		len = dbNumberData.length();
	}

	// long with flag and name
	public dbParam(long lNum, int f, String n) {
		dto = dty = 2;
		flg = f;
		nme = new String(n);
		dbNumberData = new dbNumber(lNum);
		len = dbNumberData.length();
	}

	// float
	public dbParam(float f) {
		dto = dty = 2;
		flg = 1;
		// The float goes through its Java text, so 1.5f becomes "1.5" before encoding.
		dbNumberData = new dbNumber(f);
		len = dbNumberData.length();
	}

	// float with flag and name
	public dbParam(float f, int flg, String nme) {
		dto = dty = 2;
		this.flg = flg;
		this.nme = new String(nme);
		dbNumberData = new dbNumber(f);
		len = dbNumberData.length();
	}

	// date
	public dbParam(Date d) {
		dto = dty = 12;
		flg = 1;
		if (d == null) {
			len = 0;
		} else {
			// Dates take 7 bytes and timestamps 10, both under type code 12.
			len = 7;
			DateData = d;
		}
	}

	// date with flag and name
	public dbParam(Date d, int flg, String nme) {
		dto = dty = 12;
		this.flg = flg;
		this.nme = new String(nme);
		if (d == null) {
			len = 0;
		} else {
			len = 7;
			DateData = d;
		}
	}

	// timestamp
	public dbParam(Timestamp ts) {
		dto = dty = 12;
		flg = 1;
		if (ts == null) {
			len = 0;
		} else {
			len = 10;
			TsData = ts;
		}
	}

	// timestamp with flag and name
	public dbParam(Timestamp ts, int flg, String nme) {
		dto = dty = 12;
		this.flg = flg;
		this.nme = new String(nme);
		if (ts == null) {
			len = 0;
		} else {
			len = 10;
			TsData = ts;
		}
	}

	// blob
	public dbParam(boolean b, int i) { // blob
		dty = 10;
		dto = b ? -99 : -1;
		len = 4; // rep is an int value
		aux = 0;
		flg = 1;
		intData = i;
	}

}
