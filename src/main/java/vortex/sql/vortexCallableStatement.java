/*
 * Implements the JDBC CallableStatement interface on top of vortexPreparedStatement, so a call
 * statement is prepared, bound and run through the inherited positional-parameter machinery.
 * Registering an OUT parameter by index checks the index against the inherited count npa and binds
 * an SQL NULL of the given type into that slot. Reading a value back by index, and every access by
 * parameter name, ends in an SQLException. executeUpdate runs the prepared cursor on the
 * dbChannel, commits when the connection is in auto-commit mode, then wraps the cursor in a
 * vortexRecord and keeps its value array in current_rd. Callers follow the usual JDBC order:
 * register or set parameters first, then execute.
 */
package vortex.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

import vortex.dbChannel;
import vortex.dbException;

/**
 * Index-based setters, parameter counting and the ldb, lcur, conn and record fields all come from
 * vortexPreparedStatement; this class adds OUT-parameter registration, its own executeUpdate and
 * the CallableStatement members.
 */
public class vortexCallableStatement extends vortexPreparedStatement implements CallableStatement {

	private int max_rows = 0;
	/**
	 * Holds the array returned by record.getRecord() after the most recent executeUpdate that got
	 * past execution and commit; executeUpdate is the only method in this class that assigns it.
	 */
	private Object[] current_rd;
	
	/**
	 * The constructor is protected, so only subclasses and classes in vortex.sql can create one.
	 * The connection, channel and SQL text go straight to the vortexPreparedStatement constructor,
	 * with both trailing arguments fixed at 0.
	 */
	protected vortexCallableStatement(Connection con, dbChannel ch, String sql) throws SQLException{
		super(con, ch, sql, 0, 0);
	}

	/**
	 * An OUT parameter is registered by binding an SQL NULL of the requested JDBC type into its
	 * position. The statement therefore sends the slot to the server as a typed null input, and no
	 * separate list of OUT parameters is kept.
	 */
	public void registerOutParameter(int index, int type) throws SQLException{
		// Indexes are 1-based and bounded by npa. With npa = 3, indexes 0 and 4 throw with
		// SQLState 07009, which is the invalid descriptor index state, and indexes 1 to 3 pass.
		// The check runs before setNull, so a bad index never reaches the inherited binding code.
		if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
		// Because this goes through the inherited setNull, registering a position that already
		// holds an input value replaces that value with NULL. Calling set methods after
		// registration overwrites the NULL in turn.
		setNull(index, type);
	}

    /**
     * Scale is ignored for every type. It is only used to decide whether anything gets bound at
     * all.
     */
    public void registerOutParameter(int index, int type, int scale) throws SQLException{
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	// For example, (2, Types.INTEGER, 0) falls to the default branch and binds NULL of type
    	// INTEGER at position 2. (2, Types.DECIMAL, 4) leaves position 2 as it was.
    	switch(type) {
    	    case Types.DECIMAL:
    	    case Types.NUMERIC:
    	    	// DECIMAL and NUMERIC registrations bind nothing, so whatever was already set at
    	    	// that position, or nothing, is what gets sent.
    	    	break;
    	    default:
    	    	// Delegates to the two-argument overload, which repeats the range check before
    	    	// calling setNull.
    	    	registerOutParameter(index, type);
    	}
    }
    
    /**
     * Registration with a user-defined type name is refused. The range check runs first, so an
     * index outside 1..npa yields SQLState 07009, and a valid index gets a plain SQLException with
     * no SQLState.
     */
    public void registerOutParameter(int index, int type, String typeName) throws SQLException{
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("registerOutParameter: Not supported by VORTEXjdbc.");
    }
    
  //--------------------- Methods for retrieving registered parameter values ----------------------

    public boolean wasNull() throws SQLException{
    	// not implemented
    	return false;
    }

    /**
     * Each index-based getter follows the same pattern. An out-of-range index throws with SQLState
     * 07009 and any valid index throws an SQLException carrying only a message. Callers that
     * inspect getSQLState can tell the two cases apart, since the second has a null state.
     */
    public String getString(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	// No value is read here. The array captured in current_rd by executeUpdate is not
    	// consulted by this getter or by any other getter below.
    	throw new SQLException("getString: Not supported by VORTEXjdbc.");
    }

    public boolean getBoolean(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getBoolean: Not supported by VORTEXjdbc.");
    }

    public byte getByte(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getByte: Not supported by VORTEXjdbc.");
    }

    public short getShort(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getShort: Not supported by VORTEXjdbc.");
    }

    public int getInt(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getInt: Not supported by VORTEXjdbc.");
    }

    public long getLong(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getLong: Not supported by VORTEXjdbc.");
    }

    public float getFloat(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getFloat: Not supported by VORTEXjdbc.");
    }

    public double getDouble (int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getDouble: Not supported by VORTEXjdbc.");
    }
    
    /**
     * The two-argument getBigDecimal is deprecated in CallableStatement. The annotation silences
     * the compiler warning that comes from overriding it.
     */
    @SuppressWarnings("deprecation")
	public BigDecimal getBigDecimal(int index, int scale) throws SQLException{
        // not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
        throw new SQLException("getBigDecimal: Not supported by VORTEXjdbc.");
    }

    /**
     * Behaves the same as the deprecated overload above: the range check comes first, then an
     * unconditional SQLException.
     */
    public BigDecimal getBigDecimal(int index) throws SQLException {
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" +npa + ")", "07009");
    	throw new SQLException("getBigDecimal: Not supported by VORTEXjdbc.");
    }

    public byte[] getBytes(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getBytes: Not supported by VORTEXjdbc.");
    }

    public Date getDate(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getDate: Not supported by VORTEXjdbc.");
    }

    public Date getDate(int index, Calendar cal) throws SQLException{
        // not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getDate: Not supported by VORTEXjdbc.");
    }

    public Time getTime(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getTime: Not supported by VORTEXjdbc.");
    }

    public Time getTime(int index, Calendar cal) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getTime: Not supported by VORTEXjdbc.");
    }

    public Timestamp getTimestamp(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getTimestamp: Not supported by VORTEXjdbc.");
    }

    public Timestamp getTimestamp(int index, Calendar cal) throws SQLException{
        // not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
    	throw new SQLException("getTimestamp: Not supported by VORTEXjdbc.");
    }
    
    /**
     * Unlike the typed getters, getObject has no type to validate. The index check alone decides
     * between the 07009 error and the general refusal.
     */
    public Object getObject(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
       throw new SQLException("getObject: Not supported by VORTEXjdbc.");
    }

    /**
     * The map parameter uses the raw Map type, as in the interface signature this overrides. The
     * map is never read, since the method throws after the range check.
     */
    public Object getObject(int index, Map map) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
	throw new SQLException("getObject: Not supported by VORTEXjdbc.");
    }

    public Blob getBlob(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
	throw new SQLException("getBlob: Not supported by VORTEXjdbc.");
    }

    public Array getArray(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
	throw new SQLException("getArray: Not supported by VORTEXjdbc.");
    }

    public Clob getClob(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
	throw new SQLException("getClob: Not supported by VORTEXjdbc.");
    }

    public Ref getRef(int index) throws SQLException{
    	// not implemented
    	if(index < 1 || (index > npa)) throw new SQLException("column " + index + " out of range (1-" + npa + ")", "07009");
	throw new SQLException("getRef: Not supported by VORTEXjdbc.");
    }

    /**
     * Overrides the inherited executeUpdate so a call statement also gets a vortexRecord after
     * execution. It returns the server's affected-row count.
     */
    public int executeUpdate() throws SQLException{
    	// Clearing record before running means that if execution or commit throws, the statement
    	// holds no record from an earlier execution.
    	record = null;
    	try {
    		// Runs the already prepared cursor lcur on the channel. Bound parameters, including
    		// NULLs placed by registerOutParameter, are sent as they currently stand.
    		ldb.executeIO(lcur);
    	} catch(dbException dbe) { 
    		// Channel failures become an SQLException with SQLState 07000, keeping the channel's
    		// sqlCode as the vendor code and the original exception's text in the message.
    		throw new SQLException("Update exception: " + dbe.toString(), "07000", dbe.sqlCode); 
    	}
    	// In auto-commit mode the commit happens right after execution and before the record is
    	// built. If commit throws, record stays null and current_rd keeps its previous value.
    	if(conn.getAutoCommit()) conn.commit();
        // The record is built from the same channel and cursor that just ran; the third argument
        // is always 0 here.
        record = new vortexRecord(ldb, lcur, 0);
    	// Keeps the record's value array on the statement itself so it stays reachable through
    	// current_rd.
    	current_rd = record.getRecord();
    	// The affected-row count is read from the channel after the record has been built, not
    	// captured straight after executeIO.
    	return ldb.getRowsAffected();
    }
    
    
    // --------------------------------------- named parameter methods ---------------------------------------

    public void registerOutParameter(String param, int type) throws SQLException{
    	// None of the named-parameter overloads validate the name. They throw a plain SQLException
    	// whatever arguments are passed, including null.
    	throw new SQLException("registerOutParameter: Not supported by VORTEXjdbc.");
    }

    public void registerOutParameter(String param, int type, int scale) throws SQLException{
    	throw new SQLException("registerOutParameter: Not supported by VORTEXjdbc.");
    }
    
    public void registerOutParameter(String param, int type, String typeName) throws SQLException{
    	throw new SQLException("registerOutParameter: Not supported by VORTEXjdbc.");
    }

    /**
     * Unlike the other index-based getters, getURL skips the range check, so every index, valid or
     * not, gets the same message and no SQLState.
     */
    public URL getURL(int parameterIndex) throws SQLException{throw new SQLException("getURL: Not supported by VORTEXjdbc."); }
    public void setURL(String param, URL val) throws SQLException{throw new SQLException("setURL: Not supported by VORTEXjdbc."); }
	/**
	 * All the named-parameter setters from here on refuse unconditionally. Applications must bind
	 * by position through the inherited index-based setters instead.
	 */
	public void setNull(String param, int type) throws SQLException{throw new SQLException("setNull: Not supported by VORTEXjdbc."); }
	public void setBoolean(String param, boolean val) throws SQLException{throw new SQLException("setBoolean: Not supported by VORTEXjdbc."); }
	public void setByte(String param, byte val) throws SQLException{throw new SQLException("setByte: Not supported by VORTEXjdbc."); }
	public void setShort(String param, short val) throws SQLException{throw new SQLException("setSHort: Not supported by VORTEXjdbc."); }
	public void setInt(String param, int val) throws SQLException{throw new SQLException("setInt: Not supported by VORTEXjdbc."); }
	public void setLong(String param, long val) throws SQLException{throw new SQLException("setLong: Not supported by VORTEXjdbc."); }
	public void setFloat(String param, float val) throws SQLException{throw new SQLException("setFLoat: Not supported by VORTEXjdbc."); }
	public void setDouble(String param, double val) throws SQLException{throw new SQLException("setDouble: Not supported by VORTEXjdbc."); }
	public void setBigDecimal(String param, BigDecimal val) throws SQLException{throw new SQLException("setBigDecimal: Not supported by VORTEXjdbc."); }  
	public void setString(String param, String val) throws SQLException{throw new SQLException("setString: Not supported by VORTEXjdbc."); }
	public void setBytes(String param, byte[] val) throws SQLException{throw new SQLException("setBytes: Not supported by VORTEXjdbc."); }
	public void setDate(String param, Date val) throws SQLException{throw new SQLException("setDate: Not supported by VORTEXjdbc."); }
	public void setTime(String param, Time val) throws SQLException{throw new SQLException("setTime: Not supported by VORTEXjdbc."); }
	public void setTimestamp(String param, Timestamp val) throws SQLException{throw new SQLException("setTimestamp: Not supported by VORTEXjdbc."); }
	public void setAsciiStream(String param, InputStream val, int length) throws SQLException{throw new SQLException("setAsciiStream: Not supported by VORTEXjdbc."); }
	public void setBinaryStream(String param, InputStream val, int length) throws SQLException{throw new SQLException("setBinaryStream: Not supported by VORTEXjdbc."); }
	public void setObject(String param, Object val, int targetSqlType, int scale)throws SQLException{throw new SQLException("setObject: Not supported by VORTEXjdbc."); }
	public void setObject(String param, Object val, int targetSqlType)throws SQLException{throw new SQLException("setObject: Not supported by VORTEXjdbc."); }
	public void setObject(String param, Object val)throws SQLException{throw new SQLException("setObject: Not supported by VORTEXjdbc."); }
	public void setCharacterStream(String param, Reader val, int length)throws SQLException{throw new SQLException("setCharacterStream: Not supported by VORTEXjdbc."); }
	public void setDate(String param, Date val, Calendar cal)throws SQLException{throw new SQLException("setDate: Not supported by VORTEXjdbc."); }
	public void setTime(String param, Time val, Calendar cal)throws SQLException{throw new SQLException("setTime: Not supported by VORTEXjdbc."); }
	public void setTimestamp(String param, Timestamp val, Calendar cal)throws SQLException{throw new SQLException("setTimestamp: Not supported by VORTEXjdbc."); }
	public void setNull(String param, int sqlType, String typeName)throws SQLException{throw new SQLException("setNull: Not supported by VORTEXjdbc."); }

	/**
	 * The named getters throw a plain SQLException, not SQLFeatureNotSupportedException. A caller
	 * catching only the latter will not intercept these.
	 */
	public String getString(String param) throws SQLException{throw new SQLException("getString: Not supported by VORTEXjdbc."); }
	public boolean getBoolean(String param) throws SQLException{throw new SQLException("setBoolean: Not supported by VORTEXjdbc."); }
	public byte getByte(String param)throws SQLException{throw new SQLException("getByte: Not supported by VORTEXjdbc."); }
	public short getShort(String param)throws SQLException{throw new SQLException("getShort Not supported by VORTEXjdbc."); }
	public int getInt(String param)throws SQLException{throw new SQLException("getInt: Not supported by VORTEXjdbc."); }
	public long getLong(String param)throws SQLException{throw new SQLException("getLong: Not supported by VORTEXjdbc."); }
	public float getFloat(String param)throws SQLException{throw new SQLException("getFloat: Not supported by VORTEXjdbc."); }
	public double getDouble(String param)throws SQLException{throw new SQLException("getDouble: Not supported by VORTEXjdbc."); }
	public byte[] getBytes(String param)throws SQLException{throw new SQLException("getBytes: Not supported by VORTEXjdbc."); }
	public Date getDate(String param)throws SQLException{throw new SQLException("getDate: Not supported by VORTEXjdbc."); }
	public Time getTime(String param)throws SQLException{throw new SQLException("getTime: Not supported by VORTEXjdbc."); }
	public Timestamp getTimestamp(String param)throws SQLException{throw new SQLException("getTimestamp: Not supported by VORTEXjdbc."); }
	public Object getObject(String param)throws SQLException{throw new SQLException("getObject: Not supported by VORTEXjdbc."); }
	
	public BigDecimal getBigDecimal(String param)throws SQLException{throw new SQLException("getBigDecimal: Not supported by VORTEXjdbc."); }
	public Object getObject(String param, Map map)throws SQLException{throw new SQLException("getObject: Not supported by VORTEXjdbc."); }
	public Ref getRef(String param)throws SQLException{throw new SQLException("getRef: Not supported by VORTEXjdbc."); }
	public Blob getBlob(String param)throws SQLException{throw new SQLException("getBlob: Not supported by VORTEXjdbc."); }
	public Clob getClob(String param)throws SQLException{throw new SQLException("getClob: Not supported by VORTEXjdbc."); }
	public Array getArray(String param)throws SQLException{throw new SQLException("getArray: Not supported by VORTEXjdbc."); }
	public Date getDate(String param, Calendar cal)throws SQLException{throw new SQLException("getDate: Not supported by VORTEXjdbc."); }
	public Time getTime(String param, Calendar cal)throws SQLException{throw new SQLException("getTime: Not supported by VORTEXjdbc."); }
	public Timestamp getTimestamp(String param, Calendar cal)throws SQLException{throw new SQLException("getTimestamp: Not supported by VORTEXjdbc."); }
	public URL getURL(String param)throws SQLException{throw new SQLException("getURL: Not supported by VORTEXjdbc."); }

	/**
	 * From this point the methods throw SQLFeatureNotSupportedException. It is a subclass of
	 * SQLException, so existing catch blocks for SQLException still catch it, while callers can
	 * test for the subclass to detect an unsupported feature.
	 */
	public void setNClob(String param, java.io.Reader val) throws SQLException {throw new SQLFeatureNotSupportedException("setNClob: Not supported by VORTEXjdbc."); }
	public void setBlob(String param, InputStream val) throws SQLException {throw new SQLFeatureNotSupportedException("setBlob: Not supported by VORTEXjdbc."); }
	public void setClob(String param, java.io.Reader val) throws SQLException {throw new SQLFeatureNotSupportedException("setBlob: Not supported by VORTEXjdbc."); }
	public void setCharacterStream(String param, java.io.Reader val) throws SQLException {throw new SQLFeatureNotSupportedException("setCharacterStream: Not supported by VORTEXjdbc."); }
	public void setNCharacterStream(String param, java.io.Reader val) throws SQLException {throw new SQLFeatureNotSupportedException("setNCharacterStream: Not supported by VORTEXjdbc."); }
	public void setAsciiStream(String param, InputStream val) throws SQLException{throw new SQLFeatureNotSupportedException("setAsciiStream: Not supported by VORTEXjdbc.");}
	public void setBinaryStream(String param, InputStream val) throws SQLException{throw new SQLFeatureNotSupportedException("setBinaryStream: Not supported by VORTEXjdbc.");} 

	public void setCharacterStream(String param, java.io.Reader val, long length)throws SQLException{throw new SQLFeatureNotSupportedException("setCharacterStream: Not supported by VORTEXjdbc.");}
	public void setBinaryStream(String param, InputStream val, long length)throws SQLException{throw new SQLFeatureNotSupportedException("setBinaryStream: Not supported by VORTEXjdbc.");} 
	public void setAsciiStream(String param, InputStream val, long length)throws SQLException{throw new SQLFeatureNotSupportedException("setAsciiStream: Not supported by VORTEXjdbc.");}
	public void setClob(String param, Clob val)throws SQLException{throw new SQLFeatureNotSupportedException("setClob: Not supported by VORTEXjdbc.");}
	public void setBlob(String param, Blob val)throws SQLException{throw new SQLFeatureNotSupportedException("setBlob: Not supported by VORTEXjdbc.");}

	/**
	 * These index-based stream and national-character getters skip the 1..npa check. Any index
	 * produces SQLFeatureNotSupportedException, never the 07009 state used by the older getters.
	 */
	public Reader getCharacterStream(int index)throws SQLException{throw new SQLFeatureNotSupportedException("getCharacterStream: Not supported by VORTEXjdbc.");}
	public Reader getCharacterStream(String param)throws SQLException{throw new SQLFeatureNotSupportedException("getCharacterStream: Not supported by VORTEXjdbc.");}
	public Reader getNCharacterStream(int index) throws SQLException {throw new SQLFeatureNotSupportedException("getNCharacterStream: Not supported by VORTEXjdbc.");}
	public Reader getNCharacterStream(String param) throws SQLException {throw new SQLFeatureNotSupportedException("getNCharacterStream: Not supported by VORTEXjdbc.");}
	public String getNString(int index)throws SQLException{throw new SQLFeatureNotSupportedException("getNString: Not supported by VORTEXjdbc.");}
	public String getNString(String param)throws SQLException{throw new SQLFeatureNotSupportedException("getNString: Not supported by VORTEXjdbc.");}
	public SQLXML getSQLXML(int index)throws SQLException{throw new SQLFeatureNotSupportedException("getSQLXML: Not supported by VORTEXjdbc.");}
	public SQLXML getSQLXML(String param)throws SQLException{throw new SQLFeatureNotSupportedException("getSQLXML: Not supported by VORTEXjdbc.");}
	public void setSQLXML(String param, SQLXML val)throws SQLException{throw new SQLFeatureNotSupportedException("setSQLXML: Not supported by VORTEXjdbc.");}
	public NClob getNClob(int index)throws SQLException{throw new SQLFeatureNotSupportedException("getNClob: Not supported by VORTEXjdbc.");}
	public NClob getNClob(String param)throws SQLException{throw new SQLFeatureNotSupportedException("getNClob: Not supported by VORTEXjdbc.");}
	
	/**
	 * The length-taking overloads refuse the same way as the unbounded ones above. The length
	 * value is never examined, so zero or negative lengths give the same exception.
	 */
	public void setNClob(String param, java.io.Reader val, long length) throws SQLException {throw new SQLFeatureNotSupportedException("setNClob: Not supported by VORTEXjdbc."); }
	public void setClob(String param, java.io.Reader val, long length) throws SQLException {throw new SQLFeatureNotSupportedException("setClob: Not supported by VORTEXjdbc."); }
	public void setBlob(String param, InputStream val, long length) throws SQLException {throw new SQLFeatureNotSupportedException("setBlob: Not supported by VORTEXjdbc."); }
	public void setNCharacterStream(String param, java.io.Reader val, long length) throws SQLException {throw new SQLFeatureNotSupportedException("setNCharacterStream: Not supported by VORTEXjdbc."); }
	public void setNClob(String param, NClob val)throws SQLException{throw new SQLFeatureNotSupportedException("setNClob: Not supported by VORTEXjdbc.");}
	public void setNString(String param, String val)throws SQLException{throw new SQLFeatureNotSupportedException("setNString: Not supported by VORTEXjdbc.");}
	public void setRowId(String param, RowId val)throws SQLException{throw new SQLFeatureNotSupportedException("setRowId: Not supported by VORTEXjdbc.");}
	
	/**
	 * RowId access is refused both by index and by name, and no range check applies to the index
	 * form.
	 */
	public RowId getRowId(int index)throws SQLException{throw new SQLFeatureNotSupportedException("getRowId: Not supported by VORTEXjdbc.");}
	public RowId getRowId(String param)throws SQLException{throw new SQLFeatureNotSupportedException("getRowId: Not supported by VORTEXjdbc.");}
	/**
	 * The generic getObject overloads ignore the requested class. Even a null type or an
	 * out-of-range index produces SQLFeatureNotSupportedException instead of a cast or range
	 * error.
	 */
	public <T> T getObject(int index, Class<T> type)throws SQLException{throw new SQLFeatureNotSupportedException("getObject: Not supported by VORTEXjdbc.");}
	public <T> T getObject(String param, Class<T> type)throws SQLException{throw new SQLFeatureNotSupportedException("getObject: Not supported by VORTEXjdbc.");}

}
