package vortex;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Cursor bound to one dbChannel: the channel registers it on construction, and finalize calls the
 * channel's close again as a fallback.
 */
public class dbCursor {

	final String version = "@(T)JDB 2.0.1.29";

	private dbChannel dbOwner;
	int cui;
	int state;
	boolean blobs;
	boolean dbeos;
	boolean popen;
	boolean scroll;
	int lcur;
	int dbcur;
	int col;
	int pos;
	int rbs;
	int nra; // Rows possibly affected by insert/update/delete
	int nre; // Rows really affected
	String sql; // not quoted SQL statement
	int dim;
	int npa;
	int mln[];
	dbParam parms[];
	int rbl; // Row Buffer actual Length
	byte tbuf[]; // Tuple BUFfer
	int nco;
	dbDescriptor dd[];
	dbBlob ba[];
	String updateTable; // used to support updateRow

	// Create a database cursor to be used with forward-only scan or modify.
	public dbCursor(dbChannel channel) throws dbException {
		// allocCursor runs before dbOwner is set, so it sees this cursor with a null owner; if it
		// throws, no cursor is built.
		channel.allocCursor(this);
		dbOwner = channel;
	}

	/**
	 * Create a database cursor to be used with forward-only scan or modify.
	 * 
	 * @param channel
	 *            Database channel for the cursor
	 * @param blobs
	 *            When True, cursor will support blob/clob columns but processing
	 *            will be as scrollable cursor. When False, blob/clob columns are
	 *            not processed and cursor may be read forward only.
	 * 
	 * @throws dbException
	 */
	public dbCursor(dbChannel channel, boolean blobs) throws dbException {
		channel.allocCursor(this);
		dbOwner = channel;
		this.blobs = blobs;
	}

	/**
	 * Create a database cursor to be used with forward-only scan or modify.
	 * 
	 * The "blobs" argument controls whether the cursor is for read forward only
	 * and no blob/clob columns (false) or whether the cursor will support
	 * scrolling and will process blob/clob columns.
	 *
	 * @param channel
	 * @param blobs
	 *            When True, cursor will support blob/clob columns but processing
	 *            will be as scrollable cursor. When False, blob/clob columns are
	 *            not processed and cursor may be read forward only.
	 * @param popen
	 *            preopen the scrollable cursor(s)
	 * @param scroll
	 *            support scrollable only (Client->Server read caching disabled)
	 * @throws dbException
	 */
	public dbCursor(dbChannel channel, boolean blobs, boolean popen, boolean scroll) throws dbException {
		channel.allocCursor(this);
		dbOwner = channel;
		this.blobs = blobs;
		this.popen = popen;
		this.scroll = scroll;
	}

	/**
	 * Parameters sit in one flat row-major array at slot row * npa + param. With npa = 3, row 2,
	 * param 1 lands in slot 7, so parms must hold at least (row + 1) * npa entries.
	 */
	public void setParam(int row, int param, dbParam p) {
		parms[row * npa + param] = p;
	}

	public void setParam(int row, int param, byte[] b) {
		parms[row * npa + param] = new dbParam(b);
	}

	public void setParam(int row, int param, byte[] b, int dty, String nme) {
		parms[row * npa + param] = new dbParam(b, dty, nme);
	}

	public void setParam(int row, int param, byte b) {
		parms[row * npa + param] = new dbParam(b);
	}

	public void setParam(int row, int param, byte b, int dty, String nme) {
		parms[row * npa + param] = new dbParam(b, dty, nme);
	}

	public void setParam(int row, int param, int i) {
		parms[row * npa + param] = new dbParam(i);
	}

	public void setParam(int row, int param, int i, int dty, String nme) {
		parms[row * npa + param] = new dbParam(i, dty, nme);
	}

	public void setParam(int row, int param, String s) {
		parms[row * npa + param] = new dbParam(s, 1 /* tcvs */);
	}

	public void setParam(int row, int param, String s, int dty, String nme) {
		parms[row * npa + param] = new dbParam(s, 1 /* tcvs */, dty, nme);
	}

	public void setParam(int row, int param, dbNumber n) {
		parms[row * npa + param] = new dbParam(n);
	}

	public void setParam(int row, int param, dbNumber n, int dty, String nme) {
		parms[row * npa + param] = new dbParam(n, dty, nme);
	}

	public void setParam(int row, int param, double d) {
		// The double is bound as its Java text, so 1.5 is sent as "1.5" through the string form of
		// dbParam.
		parms[row * npa + param] = new dbParam("" + d, 2 /* tcvs */);
	}

	public void setParam(int row, int param, double d, int dty, String nme) {
		parms[row * npa + param] = new dbParam("" + d, 2 /* tcvs */, dty, nme);
	}

	public void setParam(int row, int param, long l) {
		parms[row * npa + param] = new dbParam(l);
	}

	public void setParam(int row, int param, long l, int dty, String nme) {
		parms[row * npa + param] = new dbParam(l, dty, nme);
	}

	public void setParam(int row, int param, float f) {
		parms[row * npa + param] = new dbParam("" + f, 2 /* tcvs */);
	}

	public void setParam(int row, int param, float f, int dty, String nme) {
		parms[row * npa + param] = new dbParam("" + f, 2 /* tcvs */, dty, nme);
	}

	public void setParam(int row, int param, Date d) {
		parms[row * npa + param] = new dbParam(d);
	}

	public void setParam(int row, int param, Date d, int dty, String nme) {
		parms[row * npa + param] = new dbParam(d, dty, nme);
	}

	/**
	 * b selects the blob parameter's dto and i becomes its int value.
	 */
	public void setParam(int row, int param, boolean b, int i) { // blob
		parms[row * npa + param] = new dbParam(b, i);
	}

	// Timestamp trim methods
	public void setParam(int row, int param, Timestamp ts) {
		// The cast picks the Date overload, which gives a 7-byte date parameter instead of the
		// 10-byte timestamp one.
		if (dbOwner.trim_ms) {
			this.setParam(row, param, (Date) ts); // trim micro-seconds
		} else {
			parms[row * npa + param] = new dbParam(ts);
		}
	}

	public void setParam(int row, int param, Timestamp ts, int dty, String nme) {
		if (dbOwner.trim_ms) {
			this.setParam(row, param, (Date) ts, dty, nme); // trim ms
		} else {
			parms[row * npa + param] = new dbParam(ts, dty, nme);
		}
	}

	public boolean endOfScan() {
		return state == 8192;
	}

	public int numOutputCols() {
		return nco;
	}

	public dbDescriptor getColDesc(int col) {
		// Only described output columns are reachable, because the bound is nco and not the length
		// of dd.
		if (col >= 0 && col < nco) {
			return dd[col];
		}
		throw new ArrayIndexOutOfBoundsException(col);
	}

	public void setUpdateTable(String tbl) {
		updateTable = new String(tbl);
	}

	public String getUpdateTable() {
		return updateTable;
	}

	public int getDbcur() {
		return dbcur;
	}

	public boolean getScroll() {
		return scroll;
	}

	public String getSQL() {
		return sql;
	}

	/**
	 * Exceptions are swallowed because a finalizer has no caller to report to, and close may run
	 * here on a cursor already closed.
	 */
	protected void finalize() { // this is an event where NO one else should have a reference to us
		try {
			dbOwner.close(this, true); // just in case it wasn't closed explicitly
		} catch (Exception ignore) {
		}
	}

}
