/*
 * Presents rows read from a vortexRecord through the JDBC ResultSet interface, with optional
 * in-place update and insert. Every cursor move goes through fetchRecord, which copies the row
 * into slot 0 of current_rd. For an updatable set it also snapshots that row and prepares one
 * UPDATE statement. Getters read whichever slot currentRow selects, mostly through the value's
 * text form. Update methods bind each value to x_stmt, flag the column and mirror the value in the
 * buffer; moveToInsertRow switches to slot 1 and an INSERT statement, and insertRow, updateRow and
 * deleteRow execute and commit when auto-commit is on.
 */
package vortex.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringBufferInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import vortex.dbCursor;
import vortex.dbException;

/**
 * Column indexes are 1-based in every public method and become 0-based array positions as index -
 * 1. The same 1-based numbers serve as parameter positions in the INSERT and UPDATE statements,
 * because both list every column in metadata order.
 */
public class vortexResultSet implements ResultSet {

    /**
     * Column count taken once from lred at construction; every range check and every loop over
     * columns uses it, so the row arrays and flag arrays are all nco long once allocated.
     */
    private int nco;
    /**
     * Row source for all fetches; close sets it to null, and that null is the closed marker read
     * by isClosed, getHoldability, fetchRecord and the index-checking guards.
     */
    private vortexRecord lred;
    /**
     * Slot 0 is replaced by each fetch and set to null at end of data; slot 1 stays a zero-length
     * array until moveToInsertRow allocates nco entries for it.
     */
    private Object[][] current_rd; //current row + insert row
    /**
     * Scratch holder for the text a getter is converting; each getter overwrites it before use, so
     * it carries nothing from one call to the next.
     */
    private String text;
    /**
     * Built lazily by the first method that needs column names, types, scale or nullability, then
     * reused for the life of the object.
     */
    private ResultSetMetaData meta = null;
    /**
     * Maps trimmed column names to 1-based Integer indexes; filled on the first findColumn call
     * and never rebuilt.
     */
    private Hashtable column_map = null;
    /**
     * Last column index a getter touched, or -1 after end of data; wasNull re-tests this column
     * instead of storing the result of the read.
     */
    private int fld_id = -1;
    /**
     * Only stored and read back by getFetchSize; no fetch in this class consults it.
     */
    private int fetchSize = 0;
    /**
     * Owning statement; supplies the concurrency mode and the connection used to prepare, execute
     * and commit the generated statements.
     */
    private Statement stmt;
    /**
     * Position reported by getRow, worked out from the moves made here rather than read back from
     * the cursor.
     */
    private int rec_num = 0;
    /**
     * Copy of the last fetched row in updatable mode; updateRow binds it for columns left
     * unchanged and cancelRowUpdates restores slot 0 from it.
     */
    private Object[] updateColsData;
    /**
     * One flag per column marking values set since the last fetch (update flags) or the last
     * successful insert (insert flags).
     */
    private boolean[] updateColsFlag, insertColsFlag;
    /**
     * u_stmt updates the fetched row, i_stmt inserts the insert row, and x_stmt is whichever of
     * the two the update methods currently bind to.
     */
    private PreparedStatement u_stmt, i_stmt, x_stmt;
    /**
     * Read once from stmt; it decides in fetchRecord whether an UPDATE statement is prepared and
     * in each update method whether the call is allowed.
     */
    private int resultSetConcurrency;
    /**
     * Cursor of lred; its scroll flag gates the positioning methods and getDbcur supplies the text
     * prefixed to the UPDATE and DELETE statements.
     */
    private dbCursor lcur;
    /**
     * Selects the row slot: 0 for the fetched row, 1 for the insert row. Getters and update
     * methods both index current_rd with it.
     */
    private int currentRow = 0;

    /**
     * Nothing is fetched here, so the set starts before the first row with both slots empty; a
     * getter called before next() fails inside isNull and surfaces as SQLException.
     */
    protected vortexResultSet(vortexRecord lred, Statement stmt)
            throws SQLException {
        this.lred = lred;
        lcur = this.lred.getDbCursor();
        nco = lred.numCols();
        this.stmt = stmt;
        // Captured once at construction; every update method and fetchRecord compare against this
        // copy.
        resultSetConcurrency = stmt.getResultSetConcurrency();
        //row array contains current row + insert row
        current_rd = new Object[2][0];
    }

// methods of the ResultSet Interface

    /** @return true if it is possible to retrieve the next row, false otherwise.
     *  @throws SQLException
     *  Attempts to move the cursor cur position one row down from it current position. 
     *  A ResultSet Cursor is initially positioned before the first row; 
     *  the first call to the method next makes the first row the current row; 
     *  the second call makes the second row the current row, and so on.*/
    public synchronized boolean next() throws SQLException {
        // next and fetchRecord lock the instance, but the getters and the scroll methods do not.
        try {
            if (!fetchRecord()) {
                return false;
            }
            // rec_num counts successful moves only; at end of data it stays at the last row's
            // number, e.g. three rows and a fourth next() leave getRow() at 3.
            rec_num++;
            return true;
        } catch (dbException e) {
            // The engine's error becomes an SQLException with SQLState 07000 and the dbException's
            // sqlCode as vendor code.
            throw new SQLException(e.toString(), "07000", e.sqlCode);
        }

    }

    /** Reports whether the given column of the current row is SQL NULL.
     * @return true if the column value is SQL NULL and false otherwise.
     * @throws SQLException */
    public boolean isNull(int columnIndex) throws SQLException {
        // This guard only fires when the set is closed (lred null) while slot 0 is selected; an
        // open set with no fetched row passes it and fails in the array access below instead.
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        // An index outside 1..nco is reported with SQLState 07009 and the valid range, e.g. column
        // 5 of a three-column set gives "column 5 out of range (1-3)".
        if ((columnIndex < 1) || (columnIndex > nco)) {
            throw new SQLException("column " + columnIndex + " out of range (1-" + nco + ")", "07009");
        }
        try {
            // Before any fetch slot 0 has length 0 and after end of data it is null; both throw
            // here and are rewrapped, so isNull(1) after next() returned false raises
            // SQLException.
            return (current_rd[currentRow][columnIndex - 1] == null);
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    public boolean wasNull() throws SQLException {
        // -1 means no column has been read since end of data was reached, so there is nothing to
        // report.
        if (fld_id == -1) {
            return false;
        }
        // The check runs against the row selected now, so a next() between the read and this call
        // tests the same column of the new row.
        return isNull(fld_id);
    }

    public int getConcurrency() throws SQLException {
        return resultSetConcurrency;
    }

    public boolean isBeforeFirst() throws SQLException {
        // True at construction and whenever the counter returns to 0, e.g. previous() from row 1.
        if (rec_num == 0) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isAfterLast() throws SQLException {
        throw new SQLException("isAfterLast: Not supported by VORTEXjdbc.");
    }

    public boolean isFirst() throws SQLException {
        // Compares the counter only; after last() the counter is -1, so this reports false even on
        // a one-row set.
        return (rec_num == 1);
    }

    public boolean isLast() throws SQLException {
        throw new SQLException("isLast: Not supported by VORTEXjdbc.");
    }

    public void beforeFirst() throws SQLException {
        throw new SQLException("beforeFirst: Not supported by VORTEXjdbc.");
    }

    public void afterLast() throws SQLException {
        throw new SQLException("afterLast: Not supported by VORTEXjdbc.");
    }

    /**
     * The scroll methods share one pattern: require lcur.getScroll(), send command 27 with a text
     * argument over lred's channel, then read the row the cursor stands on through fetchRecord.
     * rec_num changes only when that read succeeds.
     */
    public boolean first() throws SQLException {
        if (!lcur.getScroll()) {
            throw new SQLException("Not a scrollable cursor.");
        }
        lred.getDbChannel().Command(lcur, 27, "2");
        if (!fetchRecord()) {
            return false;
        }
        // Set directly rather than counted, since the cursor was repositioned on the engine side.
        rec_num = 1;
        return true;
    }

    public boolean last() throws SQLException {
        if (!lcur.getScroll()) {
            throw new SQLException("Not a scrollable cursor.");
        }
        lred.getDbChannel().Command(lcur, 27, "3");
        if (!fetchRecord()) {
            return false;
        }
        // The row count is not known here, so the counter becomes -1; getRow() then returns -1 and
        // a following previous() steps it to -2.
        rec_num = -1;
        return true;
    }

    public int getRow() throws SQLException {
        return rec_num;
    }

    /**
     * The parameter shadows the field, so the assignment below uses this.rec_num.
     */
    public boolean absolute(int rec_num) throws SQLException {
        if (!lcur.getScroll()) {
            throw new SQLException("Not a scrollable cursor.");
        }
        // The requested number is appended as text, e.g. absolute(7) sends "5 7"; zero or negative
        // numbers are passed on unchanged.
        lred.getDbChannel().Command(lcur, 27, "5 " + rec_num);
        if (!fetchRecord()) {
            return false;
        }
        // The counter takes the requested number as given, including zero or negative values.
        this.rec_num = rec_num;
        return true;
    }

    public boolean relative(int rows) throws SQLException {
        if (!lcur.getScroll()) {
            throw new SQLException("Not a scrollable cursor.");
        }
        // Zero moves nothing: no command is sent, no row is fetched and true is returned even when
        // there is no current row.
        if (rows == 0) {
            return true;
        }
        lred.getDbChannel().Command(lcur, 27, "6 " + rows);
        if (!fetchRecord()) {
            return false;
        }
        // The counter moves by the same amount, e.g. relative(-2) from row 5 leaves getRow() at 3.
        this.rec_num += rows;
        return true;
    }

    public boolean previous() throws SQLException {
        if (!lcur.getScroll()) {
            throw new SQLException("Not a scrollable cursor.");
        }
        // Failure to read a row leaves rec_num unchanged, so getRow() still reports the old
        // position.
        lred.getDbChannel().Command(lcur, 27, "1");
        if (!fetchRecord()) {
            return false;
        }
        rec_num--;
        return true;
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw new SQLException("getArray: Not supported by VORTEXjdbc.");
    }

    /**
     * Each label overload resolves the name first, so an unknown name reports "Invalid column
     * name" before the unsupported-type error is reached.
     */
    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw new SQLException("getBlob: Not supported by VORTEXjdbc.");
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw new SQLException("getClob: Not supported by VORTEXjdbc.");
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw new SQLException("getCharacterStream: Not supported by VORTEXjdbc.");
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    /**
     * The typed getters below repeat these two checks; the column number is recorded before the
     * null test so wasNull reflects this column even when null is returned.
     */
    public String getString(int fld_id)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        // isNull runs the same checks again and turns a missing row into SQLException before the
        // value is touched.
        if (isNull(fld_id)) {
            return null;
        }
        try {
            // The text is the stored object's toString, so a value set through updateDate or
            // updateBoolean reads back in that class's own format, e.g. "true".
            return current_rd[currentRow][fld_id - 1].toString();
        } catch (NullPointerException er) {
            return null;
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    /**
     * Converts according to the column descriptor's dtd code rather than the stored object's
     * class, so the same stored value can take different paths.
     */
    public byte getByte(int fld_id) throws SQLException {
        short s;
        byte r;

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return 0;
        }
        // Descriptor positions are 0-based, hence fld_id - 1.
        int dtd = lred.getDbDescriptor(fld_id - 1).dtd;
        switch (dtd) {
            case 1:
                // Code 1 keeps the first byte of the text in the platform default charset, e.g.
                // text "AB" yields 65.
                text = current_rd[currentRow][fld_id - 1].toString();
                r = text.getBytes()[0];
                break;
            case 10:
            case 11:
                // Codes 10 and 11 require the stored value to be a byte array and return its first
                // byte; an empty array leaves the one-byte buffer at 0, so 0 is returned.
                InputStream bis = new ByteArrayInputStream((byte[]) current_rd[currentRow][fld_id - 1]);
                byte[] r2 = new byte[1];
                try {
                    bis.read(r2);
                } catch (Exception e) {
                    throw new SQLException("getByte IOException: " + e.toString(), "07000", -1);
                }
                r = r2[0];
                break;
            case 0:
            case 2:
                // Codes 0 and 2 go through getShort and must fit a byte, e.g. 200 is rejected
                // while -5 is returned as -5.
                s = getShort(fld_id);
                if ((s < -128) || (s > 127)) {
                    throw new SQLException("getByte value out of byte range", "07000", -1);
                }
                r = (byte) s;
                break;
            default:
                // Any other descriptor code is rejected with the code in the message.
                throw new SQLException("getByte invalid datatype " + dtd, "07000", -1);
        }
        return r;
    }

    public boolean getBoolean(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return false;
        }
        try {
            // Empty text and "0" are false; any other text is true, e.g. "1", "-1" or "00". SQL
            // NULL was already answered as false above.
            text = current_rd[currentRow][fld_id - 1].toString();
            if (text.equals("")) {
                return false;
            }
            if (!text.equals("0")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
    }

    public short getShort(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        // getString repeats the checks and returns null for SQL NULL, which this method reports as
        // 0.
        text = getString(fld_id);
        if (text == null) {
            return 0;
        }
        try {
            // Parses as int and narrows, keeping the low 16 bits, e.g. "70000" gives 4464 rather
            // than an error.
            return (short) Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new SQLException(e.toString());
        }
    }

    public int getInt(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        text = getString(fld_id);
        if (text == null) {
            return 0;
        }
        try {
            // Integer.parseInt accepts only an optional sign and digits, so "12.5" or " 12" is
            // rewrapped as SQLException.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new SQLException(e.toString());
        }
    }

    public long getLong(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        text = getString(fld_id);
        if (text == null) {
            return 0;
        }
        try {
            // Same strict parsing as getInt, over the full 64-bit range.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new SQLException(e.toString());
        }
    }

    public float getFloat(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }

        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        text = getString(fld_id);
        if (text == null) {
            return 0.0f;
        }
        try {
            // Float.parseFloat trims surrounding whitespace and accepts exponent forms, so " 1e3 "
            // reads as 1000.0.
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            throw new SQLException(e.toString());
        }
    }

    public double getDouble(int fld_id) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        text = getString(fld_id);
        if (text == null) {
            return 0.0;
        }
        try {
            // Same parsing rules as getFloat, at double precision.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new SQLException(e.toString());
        }
    }

    public BigDecimal getBigDecimal(int fld_id, int scale)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        text = getString(fld_id);
        if (text == null) {
            return null;
        }
        // Rounds half-up to the requested scale, e.g. "2.345" with scale 2 gives 2.35 and "2.5"
        // with scale 3 gives 2.500.
        return new BigDecimal(text).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        // SQL NULL is returned as null rather than an empty array.
        if (this.isNull(fld_id)) {
            return null;
        }
        try {
            // The stored value must be a byte array; the caller gets a copy of the whole array.
            return ((byte[]) current_rd[currentRow][fld_id - 1]).clone();
        } catch (Exception e) {
            // A stored value that is not a byte array fails the cast and is rewrapped here with
            // SQLState 07000.
            throw new SQLException("getBytes IOException: " + e.toString(), "07000", -1);
        }
    }

    public Date getDate(int fld_id)
            throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        java.util.Date dt;
        try {
            // The stored value must be a java.util.Date or a subclass; a value of any other class
            // fails the cast and is reported as "Data format error".
            dt = (java.util.Date) current_rd[currentRow][fld_id - 1];
            // Only the millisecond instant is carried over, so any time of day in the stored value
            // stays in the result.
            return new Date(dt.getTime());
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }

    }

    public Date getDate(int fld_id, Calendar cal) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        try {
            // setTime followed by getTimeInMillis returns the same instant, so the result equals
            // getDate(fld_id); the caller's calendar is left set to that time, and a null calendar
            // is reported as a data format error.
            cal.setTime((java.util.Date) current_rd[currentRow][fld_id - 1]);
            return new Date(cal.getTimeInMillis());
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(int fld_id)
            throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        java.util.Date dt;
        try {
            dt = (java.util.Date) current_rd[currentRow][fld_id - 1];
            // The full instant is kept, date part included; only the type changes.
            return new Time(dt.getTime());
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }

    }

    public Time getTime(int fld_id, Calendar cal) throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        try {
            // As in getDate(int, Calendar), the calendar does not shift the instant and is left
            // holding it.
            cal.setTime((java.util.Date) current_rd[currentRow][fld_id - 1]);
            return new Time(cal.getTimeInMillis());
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(int fld_id)
            throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        Timestamp x;
        Calendar cal;
        try {
            // A default calendar is used only to move the stored instant into the Timestamp; the
            // instant itself is not changed.
            cal = Calendar.getInstance();
            cal.setTime((java.util.Date) current_rd[currentRow][fld_id - 1]);
            x = new Timestamp(cal.getTimeInMillis());
            // Clears the whole fractional second, milliseconds included, e.g. a stored
            // 10:15:30.750 comes back as 10:15:30.000.
            x.setNanos(0);
            return x;
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }
    }

    public Timestamp getTimestamp(int fld_id, Calendar cal)
            throws SQLException {

        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        }
        Timestamp x;
        try {
            // The caller's calendar is reset to the stored time and not otherwise used, so the
            // result matches getTimestamp(fld_id).
            cal.setTime((java.util.Date) current_rd[currentRow][fld_id - 1]);
            x = new Timestamp(cal.getTimeInMillis());
            x.setNanos(0);
            return x;
        } catch (Exception e) {
            throw new SQLException("Data format error: " + e.toString());
        }
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    /**
     * Shared by the three stream getters; the binary case is decided by the stored object's class,
     * not by the column descriptor.
     */
    private InputStream getStream(int fld_id)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        // A stored byte array streams its own bytes.
        if (!isNull(fld_id) && (current_rd[currentRow][fld_id - 1] instanceof byte[])) {
            return new ByteArrayInputStream((byte[]) current_rd[currentRow][fld_id - 1]);
        }
        // StringBufferInputStream keeps only the low eight bits of each character, so text outside
        // that range does not survive. The ASCII, Unicode and binary stream getters read any other
        // column's text form this way.
        return new StringBufferInputStream(getString(fld_id));
    }

    /**
     * The ASCII and Unicode getters return the same stream for a given value; neither applies an
     * encoding of its own.
     */
    public InputStream getAsciiStream(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        return getStream(fld_id);
    }

    public InputStream getUnicodeStream(int fld_id)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        return getStream(fld_id);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((columnIndex < 1) || (columnIndex > nco)) {
            throw new SQLException("column " + columnIndex + " out of range (1-" + nco + ")", "07009");
        }
        // This getter leaves the column number to getStream, which records it for wasNull.
        return getStream(columnIndex);
    }

    /**
     * Only the two generated statements are closed; the owning Statement stays open, and meta and
     * column_map are kept.
     */
    public void close()
            throws SQLException {
        // Once lred is null, isClosed reports true, fetchRecord returns false and getHoldability
        // throws.
        lred = null;
        current_rd = null;
        if (u_stmt != null) {
            u_stmt.close();
        }
        if (i_stmt != null) {
            i_stmt.close();
        }
    }

    public String getCursorName() throws SQLException {
        return "";
    }

    public ResultSetMetaData getMetaData()
            throws SQLException {
        // Cached so repeated calls, and the name lookups that use it, share one metadata object.
        if (meta == null) {
            meta = new vortexMetaResult(lred);
        }
        return meta;
    }

    public Object getObject(int fld_id, int dt, int scale)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        // TINYINT comes back as Integer, and both FLOAT and REAL as Float; each case delegates to
        // the typed getter, which also records the column for wasNull.
        switch (dt) {
            case Types.BIT:
                return new Boolean(getBoolean(fld_id));
            case Types.TINYINT:
                return new Integer(getInt(fld_id));
            case Types.SMALLINT:
                return new Short(getShort(fld_id));
            case Types.INTEGER:
                return new Integer(getInt(fld_id));
            case Types.BIGINT:
                return new Long(getLong(fld_id));
            case Types.FLOAT:
                return new Float(getFloat(fld_id));
            case Types.REAL:
                return new Float(getFloat(fld_id));
            case Types.DOUBLE:
                return new Double(getDouble(fld_id));
            case Types.NUMERIC:
            case Types.DECIMAL:
                // The scale passed in decides rounding, e.g. scale 0 turns "12.5" into 13.
                return getBigDecimal(fld_id, scale);
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return getString(fld_id);
            case Types.DATE:
                return getDate(fld_id);
            case Types.TIME:
                return getTime(fld_id);
            case Types.TIMESTAMP:
                return getTimestamp(fld_id);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return getBytes(fld_id);
            default:
                // A type code not listed here returns null but still records the column, so
                // wasNull then reports whether the value was SQL NULL.
                this.fld_id = fld_id;
                return null;
        }
    }

    public Object getObject(int columnIndex, int dt)
            throws SQLException {
        // Scale 0 means NUMERIC and DECIMAL columns read through this overload round half-up to
        // whole numbers, e.g. "2.5" gives 3.
        return getObject(columnIndex, dt, 0);
    }

    public Object getObject(int columnIndex)
            throws SQLException {
        // Metadata is fetched before the checks, so on a closed set this call runs before the
        // guard below can report it.
        ResultSetMetaData x = this.getMetaData();
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((columnIndex < 1) || (columnIndex > nco)) {
            throw new SQLException("column " + columnIndex + " out of range (1-" + nco + ")", "07009");
        }
        // The column's own scale is passed, so NUMERIC and DECIMAL columns keep their fraction.
        return getObject(columnIndex, x.getColumnType(columnIndex), x.getScale(columnIndex));
    }

    public String getString(String columnName)
            throws SQLException {
        return getString(findColumn(columnName));
    }

    public byte getByte(String columnName) throws SQLException {
        return getByte(findColumn(columnName));
    }

    public boolean getBoolean(String columnName) throws SQLException {
        return getBoolean(findColumn(columnName));
    }

    public short getShort(String columnName) throws SQLException {
        return getShort(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException {
        return getLong(findColumn(columnName));
    }

    public float getFloat(String columnName) throws SQLException {
        return getFloat(findColumn(columnName));
    }

    public double getDouble(String columnName) throws SQLException {
        return getDouble(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName, int scale)
            throws SQLException {
        return getBigDecimal(findColumn(columnName), scale);
    }

    public BigDecimal getBigDecimal(int fld_id)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        // The scale comes from lred's column descriptor, not from the metadata object that
        // getObject(int) consults.
        int scale = lred.getDbDescriptor(fld_id - 1).scale;
        return getBigDecimal(fld_id, scale);
    }

    public BigDecimal getBigDecimal(String columnName)
            throws SQLException {
        return getBigDecimal(findColumn(columnName));
    }

    public byte[] getBytes(String columnName) throws SQLException {
        return getBytes(findColumn(columnName));
    }

    public Date getDate(String columnName) throws SQLException {
        return getDate(findColumn(columnName));
    }

    public Time getTime(String columnName) throws SQLException {
        return getTime(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName) throws SQLException {
        return getTimestamp(findColumn(columnName));
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        return getAsciiStream(findColumn(columnName));
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        return getUnicodeStream(findColumn(columnName));
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        return getBinaryStream(findColumn(columnName));
    }

    public Object getObject(String columnName, int dt, int scale)
            throws SQLException {
        return getObject(findColumn(columnName), dt, scale);
    }

    public Object getObject(String columnName, int dt)
            throws SQLException {
        // Like the index overload, this passes scale 0, so decimal columns are rounded to whole
        // numbers.
        return getObject(findColumn(columnName), dt, 0);
    }

    public Object getObject(String columnName)
            throws SQLException {
        return getObject(findColumn(columnName));
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        throw new SQLException("getObject: Not supported by VORTEXjdbc.");
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLException("getURL: Not supported by VORTEXjdbc.");
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public boolean isNull(String columnLabel) throws SQLException {
        return isNull(findColumn(columnLabel));
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLException("getRef: Not supported by VORTEXjdbc.");
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public int getType() throws SQLException {
        // The reported type is fixed; whether scrolling works is decided by lcur.getScroll() in
        // the positioning methods.
        return TYPE_FORWARD_ONLY;
    }

    public void setFetchDirection(int direction)
            throws SQLException {
        // Only forward fetching is accepted, even on a scrollable cursor; FETCH_REVERSE or
        // FETCH_UNKNOWN throws.
        if (direction != FETCH_FORWARD) {
            throw new SQLException("setFetchDirection: Not supported by VORTEXjdbc.");
        }
    }

    public int getFetchDirection()
            throws SQLException {
        return FETCH_FORWARD;
    }

    public void setFetchSize(int rows)
            throws SQLException {
        // Any value is accepted, including zero or negative numbers, since nothing here acts on
        // it.
        this.fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public boolean rowDeleted() throws SQLException {
        throw new SQLException("rowDeleted: Not supported by VORTEXjdbc.");
    }

    public boolean rowInserted() throws SQLException {
        throw new SQLException("rowInserted: Not supported by VORTEXjdbc.");
    }

    public boolean rowUpdated() throws SQLException {
        throw new SQLException("rowUpdated: Not supported by VORTEXjdbc.");
    }

    /**
     * The update methods share one pattern: reject unless the concurrency is CONCUR_UPDATABLE,
     * bind the value to x_stmt at the column's position, flag the column for the selected slot,
     * then mirror the value in the row buffer so getters see it.
     */
    public void updateNull(int columnIndex) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        // x_stmt is set only by fetchRecord in updatable mode or by moveToInsertRow, so one of
        // them must run first. Binding comes before flagging, so a failed bind leaves flags and
        // buffer unchanged.
        x_stmt.setNull(columnIndex, Types.CHAR);
        // Slot 1 is the insert row, whose flags insertRow checks; any other position marks the
        // fetched row for updateRow.
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // Storing null makes isNull, and every getter, report SQL NULL for this column straight
        // away.
        current_rd[currentRow][columnIndex - 1] = null;
    }

    public void updateNull(String columnLabel) throws SQLException {
        updateNull(findColumn(columnLabel));
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new SQLException("updateArray: Not supported by VORTEXjdbc.");
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw new SQLException("updateArray: Not supported by VORTEXjdbc.");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new SQLException("updateBlob: Not supported by VORTEXjdbc.");
    }

    public void updateBlob(String columnLabel, Blob x)
            throws SQLException {
        throw new SQLException("updateBlob: Not supported by VORTEXjdbc.");
    }

    public void updateBoolean(int columnIndex, boolean x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setBoolean(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // Stored as a Boolean, so getString then returns "true" or "false".
        current_rd[currentRow][columnIndex - 1] = new Boolean(x);
    }

    public void updateBoolean(String columnLabel, boolean x)
            throws SQLException {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setByte(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // Stored as a Byte object; getByte still chooses its conversion from the column descriptor
        // code.
        current_rd[currentRow][columnIndex - 1] = new Byte(x);
    }

    public void updateByte(String columnLabel, byte x)
            throws SQLException {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new SQLException("updateClob: Not supported by VORTEXjdbc.");
    }

    public void updateClob(String columnLabel, Clob x)
            throws SQLException {
        throw new SQLException("updateClob: Not supported by VORTEXjdbc.");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new SQLException("updateRef: Not supported by VORTEXjdbc.");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw new SQLException("updateRef: Not supported by VORTEXjdbc.");
    }

    public void updateShort(int columnIndex, short x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setShort(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = new Short(x);
    }

    public void updateShort(String columnName, short x)
            throws SQLException {
        updateShort(findColumn(columnName), x);
    }

    public void updateInt(int columnIndex, int x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setInt(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = new Integer(x);
    }

    public void updateInt(String columnName, int x)
            throws SQLException {
        updateInt(findColumn(columnName), x);
    }

    public void updateLong(int columnIndex, long x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setLong(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = new Long(x);
    }

    public void updateLong(String columnName, long x)
            throws SQLException {
        updateLong(findColumn(columnName), x);
    }

    public void updateFloat(int columnIndex, float x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setFloat(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = new Float(x);
    }

    public void updateFloat(String columnName, float x)
            throws SQLException {
        updateFloat(findColumn(columnName), x);
    }

    public void updateDouble(int columnIndex, double x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setDouble(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = new Double(x);
    }

    public void updateDouble(String columnName, double x)
            throws SQLException {
        updateDouble(findColumn(columnName), x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setBigDecimal(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // Kept as given, so getString returns the BigDecimal's own toString form.
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateBigDecimal(String columnName, BigDecimal x)
            throws SQLException {
        updateBigDecimal(findColumn(columnName), x);
    }

    public void updateString(int columnIndex, String x)
            throws SQLException {
        // The length is checked before anything else, so x must not be null; 65535 characters are
        // accepted and 65536 are rejected.
        if (x.length() > 65535) {
            throw new SQLException("Character column length limited to 65535");
        }
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setString(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateString(String columnName, String x)
            throws SQLException {
        updateString(findColumn(columnName), x);
    }

    public void updateBytes(int columnIndex, byte[] x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setBytes(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // The same array object is placed in the buffer, and getBytes hands out a copy of it.
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateBytes(String columnName, byte[] x)
            throws SQLException {
        updateBytes(findColumn(columnName), x);
    }

    public void updateDate(int columnIndex, Date x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setDate(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // Stored as java.sql.Date, which getDate accepts because it is a java.util.Date subclass.
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateDate(String columnName, Date x)
            throws SQLException {
        updateDate(findColumn(columnName), x);
    }

    public void updateTime(int columnIndex, Time x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setTime(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateTime(String columnName, Time x)
            throws SQLException {
        updateTime(findColumn(columnName), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setTimestamp(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // A Timestamp stored here loses its fractional second when read back through getTimestamp,
        // which clears the nanos.
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateTimestamp(String columnName, Timestamp x)
            throws SQLException {
        updateTimestamp(findColumn(columnName), x);
    }

    public void updateAsciiStream(int columnIndex,
            InputStream x, int length) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        // The length goes to the prepared statement; the buffer receives the stream object itself,
        // so getters see that object rather than its content.
        x_stmt.setAsciiStream(columnIndex, x, length);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateAsciiStream(String columnName,
            InputStream x, int length) throws SQLException {
        updateAsciiStream(findColumn(columnName), x, length);
    }

    public void updateBinaryStream(int columnIndex,
            InputStream x, int length) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setBinaryStream(columnIndex, x, length);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateBinaryStream(String columnName,
            InputStream x, int length) throws SQLException {
        updateBinaryStream(findColumn(columnName), x, length);
    }

    public void updateCharacterStream(int columnIndex,
            Reader x, int length) throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setCharacterStream(columnIndex, x, length);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        // As with the stream updates, the Reader object itself is what getters see for this column
        // until the row is fetched again.
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateCharacterStream(String columnName,
            Reader x, int length) throws SQLException {
        updateCharacterStream(findColumn(columnName), x, length);
    }

    public void updateObject(int columnIndex, Object x, int scale)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        x_stmt.setObject(columnIndex, x, scale);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateObject(String columnName, Object x, int scale)
            throws SQLException {
        updateObject(findColumn(columnName), x, scale);
    }

    public void updateObject(int columnIndex, Object x)
            throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        // setObject chooses the SQL type from the object's class; the buffer keeps the same
        // object.
        x_stmt.setObject(columnIndex, x);
        if (currentRow == 1) {
            insertColsFlag[columnIndex - 1] = true;
        } else {
            updateColsFlag[columnIndex - 1] = true;
        }
        current_rd[currentRow][columnIndex - 1] = x;
    }

    public void updateObject(String columnName, Object x)
            throws SQLException {
        updateObject(findColumn(columnName), x);
    }

    public void moveToInsertRow() throws SQLException {
        // Entering the insert row is refused on a read-only set, which also keeps i_stmt from
        // being built there.
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        // close nulls the buffer, so this reports a closed set instead of failing on slot 1.
        if (current_rd == null) {
            throw new SQLException("ResultSet has been closed", "07000", 0);
        }
        // Allocation happens only the first time; later calls keep whatever values and flags the
        // insert buffer already holds.
        if (insertColsFlag == null) {
            insertColsFlag = new boolean[nco];
            //empty buffer for the insert row
            current_rd[1] = new Object[nco];
        }
        // The INSERT statement is built once and reused by every later insert.
        if (i_stmt == null) {
            if (meta == null) {
                meta = new vortexMetaResult(lred);
            }
            // For columns a, b and c of table t this builds "INSERT INTO t(a,b,c) VALUES (?,?,?)";
            // names come from metadata and are trimmed.
            String sql = "INSERT INTO " + lred.getUpdateTable() + "(";
            for (int i = 1; i <= nco; i++) {
                sql += meta.getColumnName(i).trim();
                if (i != nco) {
                    sql += ",";
                }
            }
            sql += ") VALUES (";
            for (int i = 1; i <= nco; i++) {
                sql += "?";
                if (i != nco) {
                    sql += ",";
                }
            }
            sql += ")";
            // Prepared on the owning statement's connection, so it shares that connection's
            // transaction and auto-commit setting.
            i_stmt = stmt.getConnection().prepareStatement(sql);
        }
        // Getters and update methods now work on slot 1, and update methods bind to the INSERT
        // statement.
        currentRow = 1;
        x_stmt = i_stmt;
    }

    public void moveToCurrentRow() throws SQLException {
        // No concurrency check is made; in read-only mode u_stmt is null, so x_stmt becomes null
        // again. Slot 0 holds whatever the last fetch or insertRow left there.
        currentRow = 0;
        x_stmt = u_stmt;
    }

    public Statement getStatement() throws SQLException {
        return stmt;
    }

    public void deleteRow() throws SQLException {
        // Deleting is refused while on the insert row; no concurrency check is made.
        if (currentRow == 1) {
            throw new SQLException("Cannot call deleteRow() on insert row.");
        }
        // The statement text begins with lcur.getDbcur() and carries no WHERE clause, so the rows
        // it removes are decided by that prefix and the engine.
        String sql = lcur.getDbcur() + "DELETE FROM " + lred.getUpdateTable();
        // A separate statement is used for each delete and closed in the finally block whether or
        // not execution fails.
        Statement stmt2 = stmt.getConnection().createStatement();
        try {
            stmt2.executeUpdate(sql);
        } catch (dbException e) {
            throw new SQLException("Delete exception: " + e.toString(), "07000", e.sqlCode);
        } finally {
            stmt2.close();
        }
        // With auto-commit on, the delete is committed at once; the row buffer and rec_num are
        // left as they were.
        if (stmt.getConnection().getAutoCommit()) {
            stmt.getConnection().commit();
        }
    }

    public void insertRow() throws SQLException {
        if (current_rd == null) {
            throw new SQLException("ResultSet has been closed", "07000", 0);
        }
        // The insert row must be selected, which only moveToInsertRow does; it also enforces the
        // concurrency check.
        if (currentRow != 1) {
            throw new SQLException("Not on insert row.");
        }
        if (meta == null) {
            meta = new vortexMetaResult(lred);
        }
        // Each column not set since the last insert must be nullable: isNullable returning 0
        // (ResultSetMetaData.columnNoNulls) aborts before execution, e.g. an unset NOT NULL column
        // 2 reports col 2.
        for (int i = 0; i < nco; i++) {
            if (!insertColsFlag[i]) {
                if (meta.isNullable(i + 1) == 0) {
                    throw new SQLException("Not all not-Null columns set (col: " + (i + 1) + ").");
                }
                // Unset nullable columns are bound to NULL, so every INSERT parameter has a value
                // when it runs.
                i_stmt.setNull(i + 1, Types.CHAR);
            }
        }
        try {
            i_stmt.executeUpdate();
            // currentRow stays 1, so getters keep reading the now emptied insert row until
            // moveToCurrentRow or a fetch selects slot 0.
            current_rd[0] = current_rd[1].clone();  //inserted row becomes the current row
            for (int i = 0; i < nco; i++) {
                insertColsFlag[i] = false;
                current_rd[1][i] = null;
            }
        } catch (dbException e) {
            // On failure nothing is copied or cleared, so flags and buffered values survive and
            // the insert can be retried.
            throw new SQLException("Delete exception: " + e.toString(), "07000", e.sqlCode);
        }
        // The commit runs only after a successful execution and only when auto-commit is on.
        if (stmt.getConnection().getAutoCommit()) {
            stmt.getConnection().commit();
        }
    }

    public void updateRow() throws SQLException {
        if (resultSetConcurrency != CONCUR_UPDATABLE) {
            throw new SQLException("ResultSet is not updatable", "07000", 0);
        }
        // u_stmt exists only after a fetch in updatable mode, so this also rejects a call made
        // before any row was read.
        if (u_stmt == null) {
            throw new SQLException("No current row.");
        }
        // Columns not changed are bound to their fetched values, so every SET parameter is bound;
        // e.g. with three columns and only column 2 changed, columns 1 and 3 get their old values.
        for (int i = 0; i < nco; i++) {
            if (!updateColsFlag[i]) {
                if (updateColsData[i] == null) {
                    // A fetched SQL NULL is re-bound as NULL instead of through setObject.
                    u_stmt.setNull(i + 1, Types.CHAR);
                } else {
                    u_stmt.setObject(i + 1, updateColsData[i]);
                }
            }
        }
        try {
            // The flags are not cleared after success; they stay set until the next fetch or
            // cancelRowUpdates.
            u_stmt.executeUpdate();
        } catch (dbException e) {
            throw new SQLException("Update exception: " + e.toString(), "07000", e.sqlCode);
        }
        // Commits through the UPDATE statement's connection, which is the owning statement's
        // connection.
        if (u_stmt.getConnection().getAutoCommit()) {
            u_stmt.getConnection().commit();
        }
    }

    public void refreshRow() throws SQLException {
        throw new SQLException("refreshRow: Not supported by VORTEXjdbc.");
    }

    public void cancelRowUpdates() throws SQLException {
        // Needs a row fetched in updatable mode, since the flags and the snapshot exist only after
        // one.
        for (int i = 0; i < nco; i++) {
            updateColsFlag[i] = false;
        }
        // Values bound to u_stmt are not reset, but the next updateRow re-binds every unflagged
        // column from the snapshot, so it writes the fetched values back.
        current_rd[0] = updateColsData.clone();  //restore the fetched row data
    }

    public int findColumn(String columnName)
            throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        Integer colnum;
        // The identifier decides how names match: 2 means exact, case-sensitive matching; any
        // other value upper-cases both sides.
        int database = lred.getDid();

        // Built once from the metadata; a column name repeated in the result keeps the later
        // index, e.g. "ID" at columns 1 and 3 resolves to 3.
        if (column_map == null) {
            int size;
            ResultSetMetaData md = getMetaData();
            column_map = new Hashtable(size = md.getColumnCount());

            for (int i = 1; i <= size; i++) {
                if (database == 2) {
                    // Names are trimmed when stored, but the caller's name is not, so a name with
                    // surrounding spaces does not match.
                    column_map.put(md.getColumnName(i).trim(), new Integer(i));
                } else {
                    // Upper-cased keys make the lookup below case-insensitive, e.g. "name" and
                    // "Name" both find column "NAME".
                    column_map.put(md.getColumnName(i).trim().toUpperCase(), new Integer(i));
                }
            }
        }
        if (database == 2) {
            colnum = (Integer) column_map.get(columnName);
        } else {
            colnum = (Integer) column_map.get(columnName.toUpperCase());
        }
        // An unknown name throws rather than returning a sentinel index.
        if (colnum == null) {
            throw new SQLException("Invalid column name: " + columnName);
        }
        return colnum.intValue();
    }

    public SQLWarning getWarnings()
            throws SQLException {
        return null;
    }

    public void clearWarnings()
            throws SQLException {
    }

// private methods
    private synchronized boolean fetchRecord() throws SQLException {
        try {
            // A closed set and exhausted data both end here; the null test on the buffer covers
            // the closed case, where close has already cleared it.
            if (lred == null || lred.recordEOF()) {
                // Clearing slot 0 makes every getter after end of data raise SQLException rather
                // than return the previous row's values.
                if (current_rd != null) current_rd[0] = null;
                fld_id = -1;
                return false;
            }
            // A dbException while reading the row is treated like end of data when the cursor has
            // reached its end: false is returned. Any other error is passed on.
            try {
                current_rd[0] = lred.getRecord();
            } catch (dbException e) {
                current_rd[0] = null;
                fld_id = -1;
                if (!lred.recordEOF()) throw e;
                return false;
            }
            // Only updatable sets pay for the snapshot and the UPDATE statement; read-only sets
            // keep u_stmt null.
            if (resultSetConcurrency == CONCUR_UPDATABLE) {
                // A shallow copy: the array is new, the value objects are shared with slot 0.
                updateColsData = current_rd[0].clone();  //values of the fetched row
                // Fresh flags for every row, so changes set on the previous row and not written by
                // updateRow are dropped.
                updateColsFlag = new boolean[nco];
                if (u_stmt == null) {
                    if (meta == null) {
                        meta = new vortexMetaResult(lred);
                    }
                    // For columns a and b of table t this builds the cursor prefix followed by
                    // "UPDATE t SET a = ? ,b = ? ", prepared once and reused for every row.
                    String sql = lcur.getDbcur() + "UPDATE " + lred.getUpdateTable() + " SET ";
                    for (int i = 1; i <= nco; i++) {
                        sql += meta.getColumnName(i).trim() + " = ? ";
                        if (i != nco) {
                            sql += ",";
                        }
                    }
                    u_stmt = stmt.getConnection().prepareStatement(sql);
                }
            }
            x_stmt = u_stmt;  //change prepared statement back to update statement
            // Any successful move leaves the insert row, so getters then read the fetched row; the
            // insert buffer and its flags stay for the next moveToInsertRow.
            currentRow = 0;  //Switch back to current record 

            return true;
        } catch (dbException e) {
            // Errors from checking end of data or reading the row are rewrapped with SQLState
            // 07000 and the engine's sqlCode.
            throw new SQLException(e.toString(), "07000", e.sqlCode);
        }
    }

    protected void finalize() {
        try {
            // Any failure during this close is discarded, since nothing could act on it at this
            // point.
            close();
        } catch (Exception e) {
        }
    }

    /** Returns true if this class implements the interface argument.
     * @param iface A Class defining an interface.
     * @return true if this implements the interface.
     * @throws SQLException 
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // e.g. ResultSet.class gives true and a null argument gives false.
        return iface != null && iface.isAssignableFrom(getClass());
    }

    /** Unwrapping is not supported; always returns null.
     * @param iface A Class defining an interface that the result must implement.
     * @return null
     * @throws SQLException 
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob: Not supported by VORTEXjdbc.");
    }

    /**
     * As with the other label overloads, the name is resolved first, so an unknown name fails
     * before the not-supported error.
     */
    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        updateNClob(findColumn(columnLabel), nClob);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob: Not supported by VORTEXjdbc.");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        updateNClob(findColumn(columnLabel), reader);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob: Not supported by VORTEXjdbc.");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateNClob(findColumn(columnLabel), reader, length);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob: Not supported by VORTEXjdbc.");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        updateClob(findColumn(columnLabel), reader);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob: Not supported by VORTEXjdbc.");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateClob(findColumn(columnLabel), reader, length);
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob: Not supported by VORTEXjdbc.");
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream);
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob: Not supported by VORTEXjdbc.");
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream, length);
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream: Not supported by VORTEXjdbc.");
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream: Not supported by VORTEXjdbc.");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream: Not supported by VORTEXjdbc.");
    }

    public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), inputStream);
    }

    public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream: Not supported by VORTEXjdbc.");
    }

    public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), inputStream, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream: Not supported by VORTEXjdbc.");
    }

    public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), inputStream);
    }

    public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream: Not supported by VORTEXjdbc.");
    }

    public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), inputStream, length);
    }

    public void updateNCharacterStream(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream: Not supported by VORTEXjdbc.");
    }

    public void updateNCharacterStream(String columnLabel, InputStream x) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), x);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream: Not supported by VORTEXjdbc.");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader, length);
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream: Not supported by VORTEXjdbc.");
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader);
    }

    @Override
    public Reader getNCharacterStream(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        // These getters run the usual checks and report SQL NULL as null; only a non-null value
        // reaches the not-supported error.
        if (isNull(fld_id)) {
            return null;
        } else {
            throw new SQLFeatureNotSupportedException("getNCharacterStream: Not supported by VORTEXjdbc.");
        }
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    @Override
    public String getNString(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        } else {
            throw new SQLFeatureNotSupportedException("getNString: Not supported by VORTEXjdbc.");
        }
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML: Not supported by VORTEXjdbc.");
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        updateSQLXML(findColumn(columnLabel), xmlObject);
    }

    @Override
    public SQLXML getSQLXML(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        } else {
            throw new SQLFeatureNotSupportedException("getSQLXML: Not supported by VORTEXjdbc.");
        }
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    @Override
    public NClob getNClob(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        } else {
            throw new SQLFeatureNotSupportedException("getNClob: Not supported by VORTEXjdbc.");
        }
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    @Override
    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString: Not supported by VORTEXjdbc.");
    }

    @Override
    public void updateNString(String columnLabel, String nString) throws SQLException {
        updateNString(findColumn(columnLabel), nString);
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Closed exactly when close has cleared lred; a set that reached end of data but was not
        // closed still reports false.
        return (lred == null);
    }

    @Override
    public int getHoldability() throws SQLException {
        // After close this throws instead of reporting a holdability.
        if (lred == null) {
            throw new SQLException("getHoldability: ResultSet closed.");
        }
        // The same value is reported whatever the connection or statement settings are.
        return HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId: Not supported by VORTEXjdbc.");
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        updateRowId(findColumn(columnLabel), x);
    }

    @Override
    public RowId getRowId(int fld_id) throws SQLException {
        if ((currentRow == 0) && (lred == null)) {
            throw new SQLException("Invalid ResultSet", "02000");
        }
        if ((fld_id < 1) || (fld_id > nco)) {
            throw new SQLException("column " + fld_id + " out of range (1-" + nco + ")", "07009");
        }
        this.fld_id = fld_id;
        if (isNull(fld_id)) {
            return null;
        } else {
            throw new SQLFeatureNotSupportedException("getRowId: Not supported by VORTEXjdbc.");
        }
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The typed-conversion overload always throws, while getObject(int) covers plain reads
        // through the column's metadata type.
        throw new SQLFeatureNotSupportedException("getObject: Not supported by VORTEXjdbc.");
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // The name lookup still runs first, so an unknown label reports "Invalid column name"
        // instead of the not-supported error.
        return getObject(findColumn(columnLabel), type);
    }
}
