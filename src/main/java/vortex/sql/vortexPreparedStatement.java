/*
 * Prepares an SQL statement on a database channel and binds parameter values to it. The
 * constructor scans the text outside quoted literals and counts ? and :digit markers into npa.
 * When the channel's dbID is 0 it rewrites each ? as :1, :2 and so on, notes whether the statement
 * starts with SELECT, and prepares it on the cursor lcur through ldb.sql. The typed setters check
 * the 1-based index against npa and store the value in zero-based slot index-1 through
 * lcur.setParam. execute then takes one of two paths: executeQuery, which fetches and wraps rows
 * in a vortexRecord shared with the result set, or executeUpdate, which runs the cursor and
 * commits under auto-commit.
 */
package vortex.sql;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Timestamp;
import java.util.StringTokenizer;

import vortex.dbBlob;
import vortex.dbChannel;
import vortex.dbException;
import vortex.dbNumber;

public class vortexPreparedStatement extends vortexStatement implements java.sql.PreparedStatement
{
	/**
	 * Number of parameter markers the constructor found; the checking setters accept indexes 1
	 * through npa, so with npa 0 every index they see is rejected with SQLState 07009.
	 */
	protected int npa = 0;
	/**
	 * True when the trimmed SQL starts with SELECT in any letter case; it picks the prepare
	 * arguments in the constructor and the path taken by execute.
	 */
	private boolean isQuery;
	private String cname = null;

	/*
	 * javadoc/external-constructor
	 * Creates a prepared statement only for use by a subclass.
	 */
	protected vortexPreparedStatement()  throws SQLException
	{
		super();
		// A zero field size means no truncation, since vortexRecord only cuts column values when
		// its limit is above zero.
		max_field_size = 0;
		max_rows = 0;
		timeout = 0;
	}

	/*
	 * javadoc/internal-constructor
	 * Creates a prepared statement.
	 * @param sql The sql to prepare.
	 */
	protected vortexPreparedStatement(Connection conn, dbChannel ldb, String sql, int rsType, int rsConc)  throws SQLException
	{
		super(conn, ldb, rsType, rsConc);
		StringBuffer query = new StringBuffer(sql);
		int i;
		char chr;
		// instring is true between an opening and a closing single quote, so markers inside
		// literals are neither counted nor rewritten.
		boolean instring = false;
		int paramnum = 0;
		int len = query.length();
		// change ? to :1, :2, :3 when the database id is 0
		for ( i=0; i<len; i++ )
		{
			chr = query.charAt(i);
			if ( chr == '\'' )
			{
				// is this an escaped single quote?
				if ( instring )
				{
					// Inside a literal, two quotes in a row are an escaped quote: i skips the
					// second one so it does not end the string, and 'it''s ?' stays one literal
					// whose ? is ignored.
					if (( i > 1 ) && ( i < len-1 ) &&( query.charAt(i+1) == '\''))
					{
						++i;
					}
					else
						instring = false;
				}
				else
					instring = true;
			}
			else	// not single quote
			{
				if ( !instring )
				{
					if ( chr == ':' )
					{
						// A colon followed by a digit, as in :3, is an already numbered marker and
						// is counted but left as written; a bare colon is not a marker.
						if (( i < len-1 ) && Character.isDigit(query.charAt(i+1)))
							npa++;
					}
					else if ( chr == '?' )
					{
						npa++;
						// Only when dbID is 0 are ? marks rewritten; on other channels they are
						// counted and kept unchanged.
						if (ldb.dbID == 0 )
						{
							++paramnum;
							query.setCharAt(i, ':');
							// The tenth ? becomes :10; i then hops only over the 1, and the 0 is
							// scanned next as an ordinary character, so multi-digit numbers need
							// no extra skipping. len is refreshed because the buffer grew.
							query.insert(i+1, paramnum);
							len = query.length();
							++i;	// hop over inserted char
						}
					}
				}
			}
		}
		if ( paramnum > 0 )	// ? have been replaced with :1, :2, :3
			sql = query.toString();
		// Classification and prepare both use the trimmed text. "SELECT a FROM t" gives "SELECT"
		// and counts as a query, while a statement starting with WITH does not; text shorter than
		// six characters is compared whole and cannot match.
		String sqlsm = sql.trim();
		String tmp = ( sqlsm.length() >= 6 ) ? sqlsm.substring(0,6) : sqlsm;
		isQuery = tmp.equalsIgnoreCase("select");	// is it a query?
		if ( rsConc == java.sql.ResultSet.CONCUR_UPDATABLE )
		{
			// For updatable result sets, the token after the first FROM becomes the update table.
			// Example: "SELECT * FROM emp WHERE id=1" gives "emp". Tokens are split on white
			// space.
			StringTokenizer st = new StringTokenizer(sqlsm);
			String ttk;
			// ntok counts down with every nextToken call, so the loop never asks for a token past
			// the end.
			int ntok = st.countTokens();
			while (ntok-- > 0)
			{
				ttk = st.nextToken();
				if ( ttk.equalsIgnoreCase("FROM") )
				{
					// If FROM is the last token no update table is set; the loop stops at the
					// first FROM either way, so later FROM tokens are never looked at.
					if ( ntok-- > 0 )
					{
						ttk = st.nextToken();
						lcur.setUpdateTable(ttk);
					}
					break;
				}
			}
		}
		try {
			// A SELECT with no markers is prepared with the arguments 0, 0; any other statement is
			// prepared with 1 and the marker count npa.
			if (isQuery && (npa == 0))
				ldb.sql(lcur, sqlsm, 0, 0);
			else
				ldb.sql(lcur, sqlsm, 1, npa);
		} catch (dbException e) {
			// Channel failures become SQLException with SQLState 07000 and the channel's sqlCode
			// as vendor code.
			throw new java.sql.SQLException("dbException: " + e.toString(), "07000", e.sqlCode);
		}
	}

	public ResultSet executeQuery()  throws SQLException
	{
		// record is cleared before the fetch, so if fetch throws, getMetaData finds no record
		// rather than one from an earlier run.
		record = null;
		try {
			ldb.fetch(lcur);
		} catch (dbException e) {
			throw new java.sql.SQLException("executeQuery exception: " + e.toString(), "07000", e.sqlCode);
		}
		// The record gets max_field_size, so long column values are cut when that limit is above
		// zero.
		record = new vortexRecord(ldb, lcur, max_field_size);
		return new vortexResultSet(record, this);
	}

	public int executeUpdate()  throws SQLException
	{
		try {
			ldb.execute(lcur);
		} catch (dbException e) {
			throw new java.sql.SQLException("Update exception: " + e.toString(), "07000", e.sqlCode);
		}
		// Under auto-commit each successful update is committed through the Connection before
		// returning; the row count is then read from the channel.
		if ( conn.getAutoCommit() )
			conn.commit();	// use connection methods
		return ldb.getRowsAffected();
	}

	public void setNull(int parameterIndex, int sqlType)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		// Character types bind a null String and binary types a null byte array; every other
		// sqlType, numeric ones included, binds a null java.sql.Date.
		switch ( sqlType )
		{
			case java.sql.Types.VARCHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.CHAR:
				setString(parameterIndex, (String)null);
				break;
			case java.sql.Types.BINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				setBytes(parameterIndex, (byte [])null);
				break;
			default:
				setDate(parameterIndex, (java.sql.Date)null);
		}
	}

	public void setBoolean(int parameterIndex, boolean x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		// Booleans are bound as the integers 1 and 0.
		if ( x )
			lcur.setParam(0, parameterIndex-1, 1);
		else
			lcur.setParam(0, parameterIndex-1, 0);
	}

	public void setByte(int parameterIndex, byte x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setShort(int parameterIndex, short x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setLong(int parameterIndex, long x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setFloat(int parameterIndex, float x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setDouble(int parameterIndex, double x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		// The decimal is bound as its toString text, for example 1.50 as "1.50" and 1E3 as "1E+3";
		// x must not be null because toString is called on it.
		lcur.setParam(0, parameterIndex-1, x.toString());
	}

	public void setString(int parameterIndex, String x) throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		// The limit is counted in Java chars: 65535 chars pass and 65536 throw with no SQLState. A
		// null String is bound as it is, which is how setNull clears character columns.
		if ((x != null) && (x.length() > 65535))
			throw new java.sql.SQLException("Character column length limited to 65535");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setBytes(int parameterIndex, byte x[]) throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setDate(int parameterIndex, java.sql.Date x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	public void setTime(int parameterIndex, java.sql.Time x)  throws SQLException
	{
		// Sets the Calendar YEAR, MONTH and DAY_OF_MONTH fields to 0, so only the time of day
		// carries meaning. This conversion runs before the index check.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(x);
		cal.set(java.util.Calendar.YEAR,0);
		cal.set(java.util.Calendar.MONTH,0);
		cal.set(java.util.Calendar.DAY_OF_MONTH,0);
		java.util.Date dtime = cal.getTime();
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		// The adjusted java.util.Date is bound, not the Time object passed in.
		lcur.setParam(0, parameterIndex-1, dtime);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)  throws SQLException
	{
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		lcur.setParam(0, parameterIndex-1, x);
	}

	/**
	 * Buffers up to length bytes, reading until the stream ends, then declares the parameter as a
	 * blob of that length. The hex flag is set before the data is uploaded with putBlob.
	 */
	void setBlob(int parameterIndex, InputStream x, int length, boolean hex) throws SQLException
	{
		dbBlob mydata = null;
		// The buffer is one byte longer than length, and only the first length bytes are filled. A
		// negative length fails here with NegativeArraySizeException, before the index check runs.
		byte[] data = new byte[length + 1];
		if ((parameterIndex<1) || (parameterIndex>npa))
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		try
		{
			int n = 0, r;
			// Reading stops at length bytes or when read returns 0 or -1; if the stream ends early
			// the unfilled bytes stay zero, yet the blob still declares length bytes.
			while (n < length && (r = x.read(data, n, length - n)) > 0)
				n += r;
		}
		catch (Exception e)
		{
			// Read failures are rethrown without an SQLState.
			throw new java.sql.SQLException("IOException: " + e.toString());
		}
		// convert data into new stream
		mydata = new dbBlob(length, data);
		try
		{
			// setParam declares slot parameterIndex-1 with the hex flag and the length, and
			// putBlob then sends the buffered bytes for that same slot, so both calls take the
			// same index.
			lcur.setParam (0, parameterIndex-1, hex, length);	//true means hexadecimal
			ldb.putBlob (lcur, parameterIndex-1, mydata);	//This is THE binary blob data that needs to be uploaded
		}
		catch (dbException e)
		{
			throw new java.sql.SQLException("setParam exception: " + e.toString());
		}
	}

	// ugly implementation, length is sheer guess at byte length
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		// ASCII and Unicode streams share the buffered path with the hex flag false;
		// setBinaryStream differs only by passing true.
		setBlob(parameterIndex, x, length, false);
	}

	// ugly implementation, length is sheer guess at byte length
	public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		setBlob(parameterIndex, x, length, false);
	}

	// ugly implementation, length is sheer guess at byte length
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
	{
		setBlob(parameterIndex, x, length, true);
	}

	public void clearParameters()  throws SQLException
	{
	}
		
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)  throws SQLException
	{
		// Values are converted through toString, so the String "42" and the Integer 42 with BIGINT
		// both become Long 42; text that does not parse throws NumberFormatException.
		switch (targetSqlType)
		{
			case java.sql.Types.BIGINT:
				x = new Long(x.toString());
				break;

			case java.sql.Types.DOUBLE:
				x = new Double(x.toString());
				break;

			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
				x = new Float(x.toString());
				break;

			// Rounding to scale is half-up: "12.345" with scale 2 gives 12.35, and through the
			// three-argument overload, where scale is 0, "12.5" gives 13.
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				// ISSUE: Is ROUND the proper default rounding mode?
				x = new BigDecimal(x.toString()).setScale(scale, RoundingMode.HALF_UP);
				break;

			case java.sql.Types.INTEGER:
				x = new Integer(x.toString());
				break;

			case java.sql.Types.SMALLINT:
				x = new Short(x.toString());
				break;

			// Any other target type passes x through unchanged, so the runtime type of x alone
			// decides the binding.
			default:
				// see setObject() below
		}
		setObject(parameterIndex, x);
		
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		setObject(parameterIndex, x, targetSqlType, 0);
	}

	public void setObject(int parameterIndex, Object x)  throws SQLException
	{
		// Dispatch is by runtime type. Timestamp is tested before java.util.Date because it is a
		// subclass, and java.sql.Date and Time values also land in the Date branch instead of in
		// setDate or setTime. The dbNumber, Timestamp and Date branches call lcur.setParam
		// directly, without the 1..npa check. Anything unmatched is cast to String, so null binds
		// a null string and other types throw ClassCastException.
		if ( x instanceof Short)
			setShort(parameterIndex, ((Short)x).shortValue());
		else if ( x instanceof Float)
			setFloat(parameterIndex, ((Float)x).floatValue());
		else if ( x instanceof Double)
			setDouble(parameterIndex, ((Double)x).doubleValue());
		else if ( x instanceof Integer)
			setInt(parameterIndex, ((Integer)x).intValue());
		else if ( x instanceof Boolean)
			setBoolean(parameterIndex, ((Boolean)x).booleanValue());
		else if ( x instanceof Byte)
			setByte(parameterIndex, ((Byte)x).byteValue());
		else if ( x instanceof Long)
			setLong(parameterIndex, ((Long)x).longValue());
		else if ( x instanceof java.math.BigDecimal)
			setBigDecimal(parameterIndex, ((BigDecimal)x));
		else if ( x instanceof dbNumber )
			lcur.setParam(0, parameterIndex-1, (dbNumber)x);
		else if ( x instanceof Timestamp )
			lcur.setParam(0, parameterIndex-1, (Timestamp)x);
		else if ( x instanceof java.util.Date )
			lcur.setParam(0, parameterIndex-1, (java.util.Date)x);
		else if ( x instanceof byte[] )
			setBytes(parameterIndex, (byte[])x);
		else // only String supported
			setString(parameterIndex, (String)x);
	}

	public boolean execute()  throws SQLException
	{
		// On the query path the result set is kept in result and nra is -1; on the update path nra
		// holds the affected row count.
		boolean returnValue = false;
		// isQuery, fixed at construction, decides the path, not the result of running the statement.
		if ( isQuery )
		{
			try
			{
				result = executeQuery();
				returnValue = true;
				nra = -1;
			}
			catch (dbException e)
			{
				throw new java.sql.SQLException("executeQuery exception: " + e.toString(), "07000", e.sqlCode);
			}
		}
		else
		{
			try
			{
				nra = executeUpdate();
				returnValue = false;
			}
			catch (dbException e)
			{
				throw new java.sql.SQLException("executeUpdate exception: " + e.toString(), "07000", e.sqlCode);
			}
		}		
		return returnValue;
	}

	public void addBatch()  throws SQLException
	{
		throw new java.sql.SQLException("addBatch: Not supported by VORTEXjdbc.");

	}
	
	public ParameterMetaData getParameterMetaData()  throws SQLException
	{
		// Parameter metadata is built only for channels whose dbID is 4, from the SQL text held by
		// the cursor; other channels get an SQLException.
		if ( ldb.dbID == 4 )
			return new vortexParameterMetaData(ldb, lcur.getSQL());
		else
			throw new java.sql.SQLException("getParameterMetaData: Not supported by VORTEXjdbc.");
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader x, int length)  throws SQLException
	{
		throw new java.sql.SQLException("setCharacterStream: Not supported by VORTEXjdbc.");

	}

	public void setRef(int i, Ref x)  throws SQLException
	{
		throw new java.sql.SQLException("setRef: Not supported by VORTEXjdbc.");

	}
	
	public void setBlob(int i, Blob x)  throws SQLException
	{
		// Blob and Clob values both use the buffered path with the hex flag true, reading
		// x.length() bytes, cast to int, from the object's stream.
		setBlob (i, x.getBinaryStream(), (int)x.length(), true);
	}

	public void setClob(int i, Clob x)  throws SQLException
	{
		setBlob (i, x.getAsciiStream(), (int)x.length(), true);
	}

	public void setArray(int i, Array x)  throws SQLException
	{
		throw new java.sql.SQLException("setArray: Not supported by VORTEXjdbc.");

	}

	public ResultSetMetaData getMetaData()  throws SQLException
	{
		// Describes the record of the last executeQuery; before any query, or after a failed
		// fetch, record is null.
		return new vortexMetaResult(record);
	}

	public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)  throws SQLException
	{
		// The Calendar variants throw whatever the arguments; the plain setDate, setTime and
		// setTimestamp are the forms that bind.
		throw new java.sql.SQLException("setDate: Not supported by VORTEXjdbc.");

	}

	public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)  throws SQLException
	{
		throw new java.sql.SQLException("setTime: Not supported by VORTEXjdbc.");

	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)  throws SQLException
	{
		throw new java.sql.SQLException("setTimestamp: Not supported by VORTEXjdbc.");
	}

	public void setNull(int paramIndex, int sqlType, String typeName)  throws SQLException
	{
		throw new java.sql.SQLException("setNull: Not supported by VORTEXjdbc.");
	}

	public void setURL(int paramInt, java.net.URL x)  throws SQLException
	{
		throw new java.sql.SQLException("setURL: Not supported by VORTEXjdbc.");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		// Unlike the other unsupported setters, this group checks the index first, so a bad index
		// reports SQLState 07009 and a valid one gets SQLFeatureNotSupportedException.
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setNClob: Not support by VORTEXjdbc.");
	}

	public void setNClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setNClob: Not support by VORTEXjdbc.");
	}

	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setNClob: Not support by VORTEXjdbc.");
	}

	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setBlob: Not support by VORTEXjdbc.");
	}

    public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setBlob: Not support by VORTEXjdbc.");
	}

	public void setClob(int parameterIndex, java.io.Reader reader) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setClob: Not support by VORTEXjdbc.");
	}

	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws SQLException {
		if ((parameterIndex < 1) || (parameterIndex > npa)) {
			throw new java.sql.SQLException("parameter " + parameterIndex + " out of range (1-" + npa + ")", "07009");
		}
		throw new SQLFeatureNotSupportedException("setClob: Not support by VORTEXjdbc.");
	}

    public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws SQLException {
		// From here on, the unsupported setters throw a plain SQLException without checking the
		// index.
		throw new SQLException("setNCharacterStream: Not supported by VORTEXjdbc.");
	}

    public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws SQLException {
		throw new SQLException("setNCharacterStream: Not supported by VORTEXjdbc.");
	}

	public void setCharacterStream(int parameterIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("setCharacterStream: Not supported by VORTEXjdbc.");
	}

	public void setBinaryStream(int parameterIndex, java.io.Reader x) throws SQLException {
		throw new SQLException("setBinaryStream: Not supported by VORTEXjdbc.");
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("setBinaryStream: Not supported by VORTEXjdbc.");
	}

	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("setBinaryStream: Not supported by VORTEXjdbc.");
	}

    public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws SQLException {
		throw new SQLException("setAsciiStream: Not supported by VORTEXjdbc.");
	}

    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws SQLException {
		throw new SQLException("setAsciiStream: Not supported by VORTEXjdbc.");
	}

	public void setCharacterStream(int i, java.io.Reader x, long length) throws SQLException {
		throw new SQLException("setCharacterStream: Not supported by VORTEXjdbc.");
	}

	public void setSQLXML(int i, SQLXML x) throws SQLException {
		throw new SQLException("setSQLXML: Not supported by VORTEXjdbc.");
	}

	public void setNString(int i, String x) throws SQLException {
		throw new SQLException("setNString: Not supported by VORTEXjdbc.");
	}

	public void setRowId(int i, RowId x) throws SQLException {
		throw new SQLException("setRowId: Not supported by VORTEXjdbc.");
	}

}
