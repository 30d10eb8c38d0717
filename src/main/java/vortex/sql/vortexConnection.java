/*
 * Implements java.sql.Connection on top of a single dbChannel, which every statement, prepared
 * statement, callable statement and metadata object created here receives along with this
 * connection. The constructor must finish first: it settles the buffer and cursor limits, opens
 * the channel, sends the session setup statements and builds the URL and user name that getURL and
 * getUser report. After that, commit and rollback forward to the channel, while the autocommit,
 * read-only, auto-close, warning and isolation state live in fields here. close releases the
 * channel and drops the reference, and isClosed and isValid read that reference. Savepoints,
 * generated keys, client info, type maps, schemas, network timeouts and Clob, Blob, NClob and
 * SQLXML creation are refused with exceptions.
 */
package vortex.sql;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;

import vortex.dbChannel;
import vortex.dbException;

public class vortexConnection implements Connection {
  /**
   * This inhibits calls like new Connection(...).
   */
  protected vortexConnection(
    String login,
    int port,
    String host,
    String service,
    String environs,
    int max_fbs,
    int maxColumn,
    int max_dbc,
    int logicalCursor,
    String credentials,
    String socksHost,
    String socksPort,
    Properties p)
    throws SQLException {

    // Used once, to assemble the login@port:host!service part of the URL at the end of the
    // constructor.
    StringBuffer sb = new StringBuffer(256);
    // Stays null unless the property file was read; the jdbcsql step after connecting is skipped
    // when it is null.
    Properties file_p = null;

    try {
      // Any exception while locating or reading the file is swallowed, so a missing or unreadable
      // file leaves the caller's values in force.
      File vortex_prop = dbChannel.findVortexPropFile();
      if (vortex_prop != null && vortex_prop.exists())
        try (InputStream propertyFile = new FileInputStream(vortex_prop)) {
          file_p = new Properties();
          file_p.load(propertyFile);
          String option;
          // A file setting is used only when the caller's Properties lack that key, so explicit
          // connect properties win over the file. A non-numeric value throws inside this try and
          // ends it: the settings before it stay applied and those after it are never read. For
          // example, a bad max_column keeps a file fetch_size but skips db_cursor and
          // logical_cursor.
          if (p.getProperty("fetch_size") == null)
            if ((option = file_p.getProperty("fetch_size")) != null)
                max_fbs = Integer.parseInt(option);
          if (p.getProperty("max_column") == null)
            if ((option = file_p.getProperty("max_column")) != null)
                maxColumn = Integer.parseInt(option);
          if (p.getProperty("db_cursor") == null)
            if ((option = file_p.getProperty("db_cursor")) != null)
                max_dbc = Integer.parseInt(option);
          if (p.getProperty("logical_cursor") == null)
            if ((option = file_p.getProperty("logical_cursor")) != null)
                logicalCursor = Integer.parseInt(option);
        }
        catch (Exception ef) {}
    }
    catch (Exception e0) {}

    // Lower bounds, applied after the file overrides: fetch_size 1000 becomes 4096 and max_column
    // 50 becomes 128. db_cursor and logical_cursor are not bounded.
    if (max_fbs < 4096)
      max_fbs = 4096;
    if (maxColumn < 128)
      maxColumn = 128;
    this.max_fbs = max_fbs;
    this.max_dbc = max_dbc;
    // The channel is built before any network activity, with the arguments in the order logical
    // cursors, cursors, columns, fetch buffer size.
    db = new dbChannel(logicalCursor, max_dbc, maxColumn, max_fbs);

    if (socksHost != null)
      db.proxy(socksHost, socksPort);

    try {
      // credentials has the form "(user/password)" as built by vortexDriver; appending it hands it
      // to connect together with the host, and the '(' cut further down removes it again from the
      // URL.
      if (credentials != null)
        host += credentials;
      db.connect(host, port, service, login, environs, p);

      // Command returns true on failure; the channel's sqlMsg becomes the exception text, and the
      // catch below releases the channel.
      if (db.Command(null, 17, "JDBC/NET"))
          throw new SQLException(db.sqlMsg);

      // createStatement works here because db is already assigned. The four datetime options are
      // sent in this fixed order, and if any of them fails the connection is aborted through the
      // catch below.
      Statement stmt = createStatement();
      stmt.executeUpdate("set option datetime 'YYYY-MM-DD HH:MI:SS'");
      stmt.executeUpdate("set option datetime 'YYYY-MM-DD'");
      stmt.executeUpdate("set option datetime 'HH:MI:SS'");
      stmt.executeUpdate("set option datetime 'YYYY-MM-DD HH:MI:SS.UUUUUUUUU'");
      // Run the extra statements jdbcsql0..jdbcsql19 from the property file.
      if (file_p != null)
        try {
          String o;
          // Indices are read in order and the loop stops at the first missing key, so jdbcsql0..2
          // plus jdbcsql4 runs only three statements; at most 20 run. A failing statement ends the
          // loop silently and does not fail the connection.
          for (int i = 0;
               (i < 20 && (o = file_p.getProperty("jdbcsql" + i)) != null);
                i++)
              stmt.executeUpdate(o);
        } catch (Exception e) {
      }
      stmt.close();
      stmt = null;
      // Passes false, the same value setAutoCommit(true) passes, which matches the initial
      // autocomm value of true.
      db.commit(false);
    } catch (dbException | SQLException e) {
        // The channel is released and dropped so isClosed() reports true and isValid() false.
        // SQLState 08006 marks a failed connection.
        try {
          db.release();
        } catch (dbException e1) {}
        db = null;
        // SQLExceptions, such as those from the session setup, are rethrown unchanged; only a
        // dbException is wrapped.
        if (e instanceof SQLException)
          throw (SQLException) e;
        throw new SQLException("dbChannel exception: " + e.toString(),
          "08006");
    }
    int pos;
    // The URL leaves the passwords out: the login's "@pwd" and the host's "(user/password)".
    String name = login;
    // replace keeps the string length, so indexes still match login. A doubled "@@" counts as part
    // of the name, and only a single '@' after index 0 ends it. Example: "a@@b@pw" becomes "a
    // b@pw", the '@' is at 4, and name is "a@@b".
    if ((pos = login.replace("@@", "  ").indexOf('@')) > 0)
      name = login.substring(0, pos);
    // Cuts off the credentials appended above: "srv(u/p)" has '(' at 3 and becomes "srv".
    if ((pos = host.indexOf('(')) > 0)
      host = host.substring(0, pos);
    url = "jdbc:vortex://";
    url = url + (sb.append(name).append("@").append(port).append(":").
          append(host).append("!").append(service).toString());
    if (environs != null)
        url = url.concat("," + environs);
    // user is the part of login before the first '/', so "scott/tiger" gives "scott"; when there
    // is no '/', or it sits at index 0, user is empty.
    if ((pos = login.indexOf('/',0))>0)
        user = login.substring(0,pos);
    else
        user = "";
  }

  /**
   * Defaults to forward-only, read-only. As in the other factory methods, a dbException during
   * construction becomes an SQLException with SQLState 07000.
   */
  public Statement createStatement() throws SQLException
  {
    try {
      return new vortexStatement(this,db,
        ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
    } catch (dbException e) {
        throw new SQLException("Statement exception: " + e.toString(),
                "07000");
    }
  }

  public Statement createStatement(int type,int concur) throws SQLException {
    try {
      return new vortexStatement(this,db,type,concur);
    } catch (dbException e) {
        throw new SQLException("Statement exception: " + e.toString(),
          "07000");
    }
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    try {
      return new vortexPreparedStatement(this,db,sql,
        ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
    } catch (dbException e) {
      throw new SQLException("Statement exception: " + e.toString(),
        "07000");
    }
  }

  public PreparedStatement prepareStatement(String sql,int type,int concur)
    throws SQLException {

    try {
      return new vortexPreparedStatement(this,db,sql,type,concur);
    } catch (dbException e) {
      throw new SQLException("Statement exception: " + e.toString(),
        "07000");
    }
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    try {
      return new vortexCallableStatement(this,db,sql);
    } catch (dbException e) {
      throw new SQLException("Statement exception: " + e.toString(),
        "07000");
    }
  }

  public CallableStatement prepareCall(String sql,int type,int concur)
    throws SQLException {

    // type and concur are ignored and not passed on.
    return prepareCall(sql);
  }

  public void setTypeMap(Map<String, Class<?>> map)
    throws SQLException {
    // The map is stored before the exception is thrown, so getTypeMap returns it afterwards even
    // though the call failed.
    this.map = map;
    throw new SQLException("setTypeMap: Not supported by VORTEXjdbc.");
  }

  public Map<String, Class<?>> getTypeMap() throws SQLException {
    return this.map;
  }

  public String nativeSQL(String sql) throws SQLException {
    return sql;
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException {
    // Returns early when the mode is unchanged, so the channel is called only on a real switch.
    // The channel receives the inverse of the new mode, e.g. false when autocommit is turned on.
    if (autocomm == autoCommit)
      return;
    autocomm = autoCommit;
    try {
      db.commit(!autocomm);
    } catch (dbException e) {
      throw new SQLException("dbException: " + e.toString(),"07000");
    }
  }

  public boolean getAutoCommit() throws SQLException {
    return autocomm;
  }

  public void commit() throws SQLException {
    try {
        // The argument comes from the read-only flag, not from autocommit: with read-only false
        // the channel receives true.
        db.commit(!rd_o);
    } catch (dbException e) {
        throw new SQLException("dbException: " + e.toString(),"07000");
    }
  }

  public void rollback() throws SQLException {
    try {
        // Takes the same read-only-derived argument as commit.
        db.rollback(!rd_o);
    } catch (dbException e) {
        throw new SQLException("dbException: " + e.toString(),"07000");
    }
  }

  public void close() throws SQLException {
    // Repeated calls return at once. If release throws, db stays set, so isClosed then depends on
    // the channel's own state.
    if (db == null)
      return;
    try {
      db.release();
      db = null;
    } catch (dbException e) {
        throw new SQLException("vortex exception: " + e.toString(),
          "07000");
    }
  }

  public boolean isClosed() throws SQLException {
    // Closed when close or a failed constructor dropped the reference, or when the channel itself
    // reports closed.
    if (db!=null && !db.isClosed())
        return false;
    return true;
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return (new vortexDbMetaData(this,db));
  }

  public void setReadOnly(boolean read) throws SQLException {
    // Only recorded locally, where it changes the argument commit and rollback pass to the
    // channel; nothing is sent to the server here.
    rd_o = read;
  }

  public boolean isReadOnly() throws SQLException {
    return rd_o;
  }

  public void setCatalog(String catalog) throws SQLException {
  }

  public String getCatalog() throws SQLException {
    return null;
  }

  public void setTransactionIsolation(int level) throws SQLException {
    // Channels with dbID 4 reject isolation changes, and getTransactionIsolation reports
    // READ_UNCOMMITTED for them.
    if (db.dbID == 4)
      throw new SQLException(
        "VORTEXjdbc GENESISsql does not support setTransactionIsolation.");

    // Sends the level as decimal text, e.g. TRANSACTION_SERIALIZABLE as "8". isolevel changes only
    // when Command reports success by returning false.
    if (db.Command(null,26,""+level))
      throw new SQLException(db.sqlMsg);
    isolevel = level;
  }

  public int getTransactionIsolation() throws SQLException {
    return (db.dbID==4)?TRANSACTION_READ_UNCOMMITTED:isolevel;
  }

  public void disableAutoClose() throws SQLException {
    acl = false;
  }

  public void setAutoClose(boolean autoClose) throws SQLException {
    // The auto-close flag is kept here only; nothing in this class acts on it.
    acl = autoClose;
  }

  public boolean getAutoClose() throws SQLException {
    return acl;
  }

  public SQLWarning getWarnings() throws SQLException {
    // A warning is produced while a previous one is still uncleared, or when the channel's sqlCode
    // differs from the last one reported. Example: sqlCode goes from 0 to -1, so a warning is
    // returned and -1 is recorded. Later calls keep returning a new warning until clearWarnings;
    // after that they return null until sqlCode changes again.
    if (!warning && sqlcode==db.sqlCode)
      return null;
    sqlcode = db.sqlCode;
    warning = true;
    return new SQLWarning(db.sqlMsg);
  }

  public void clearWarnings() throws SQLException {
    warning = false;
  }

  public final String getURL() {
    return url;
  }

  public final String getUser() {
    return user;
  }

  /**
   * VORTEXjdbc only supports holdability == HOLD_CURSORS_OVER_COMMIT.
   * @param holdability a ResultSet holdability constant
   * @throws SQLException (always) if holdability == ResultSet.CLOSE_CURSORS_OVER_COMMIT
   */
  public void setHoldability(int holdability) throws SQLException {
    if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
      throw new SQLException
        ("setHoldability: Only HOLD_CURSORS_OVER_COMMIT supported by VORTEXjdbc.");
    }
  }

  /**
   * Retrieves the current holdability of <code>ResultSet</code> objects
   * created using this <code>Connection</code> object.
   *
   * @return ResultSet.HOLD_CURSORS_OVER_COMMIT
   * @throws SQLException
   */
  public int getHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  /**
   * Creates an unnamed savepoint in the current transaction and
   * returns the new <code>Savepoint</code> object that represents it.
   *
   * <p>This is not supported by VORTEXjdbc and the method throws
   * an Exception if it is called.
   *
   * @return the new <code>Savepoint</code> object
   * @throws an Exception, always.
   * @see Savepoint
   */
  public Savepoint setSavepoint()  throws SQLException  {
    throw new SQLException("setSavepoint: Not supported by VORTEXjdbc.");
  }

  /**
   * Creates a savepoint with the given name in the current transaction
   * and returns the new <code>Savepoint</code> object that represents it.
   *
   * <p>This is not supported by VORTEXjdbc and the method throws
   * an Exception if it is called.
   *
   * @param name a <code>String</code> containing the name of the savepoint
   * @return the new <code>Savepoint</code> object
   * @throws an Exception, always.
   * @see Savepoint
   */
  public Savepoint setSavepoint(String name) throws SQLException {
    throw new SQLException("setSavepoint: Not supported by VORTEXjdbc.");
  }

  /**
   * Rolls back the changes made after a savepoint.
   *
   * <p>This is not supported by VORTEXjdbc and the method throws
   * an Exception if it is called.
   *
   * @param savepoint the <code>Savepoint</code> object to rollback to
   * @throws an Exception, always.
   * @see Savepoint
   */
  public void rollback(Savepoint savepoint) throws SQLException {
    throw new SQLException("rollback: Not supported by VORTEXjdbc.");
  }

  /**
   * Removes the given <code>Savepoint</code> object from the current transaction.
   *
   * <p>This is not supported by VORTEXjdbc and the method throws
   * an Exception if it is called.
   *
   * @param savepoint the <code>Savepoint</code> object to removed from a transaction
   * @throws an Exception, always.
   * @see Savepoint
   */
  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new SQLException("releaseSavepoint: Not supported by VORTEXjdbc.");
  }

  /**
   * VORTEXjdbc only supports resultSetHoldability == HOLD_CURSORS_OVER_COMMIT.
   * @param resultSetHoldability a ResultSet holdability constant
   * @throws SQLException (always) if resultSetHoldability == ResultSet.CLOSE_CURSORS_OVER_COMMIT
   */
  public Statement createStatement(int resultSetType,int resultSetConcurrency,int resultSetHoldability)
    throws SQLException {
    if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
      throw new SQLException
        ("createStatement: Only HOLD_CURSORS_OVER_COMMIT supported by VORTEXjdbc.");
    }
    return createStatement(resultSetType,resultSetConcurrency);
  }

  /**
   * VORTEXjdbc only supports resultSetHoldability == HOLD_CURSORS_OVER_COMMIT.
   * @param resultSetHoldability a ResultSet holdability constant
   * @throws SQLException (always) if resultSetHoldability == ResultSet.CLOSE_CURSORS_OVER_COMMIT
   */
  public PreparedStatement prepareStatement (String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability)
    throws SQLException {

    if (resultSetHoldability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
      throw new SQLException
       ("createStatement: Only HOLD_CURSORS_OVER_COMMIT supported by VORTEXjdbc.");
    }
    return prepareStatement(sql,resultSetType,resultSetConcurrency);
  }

  public CallableStatement prepareCall (String sql,int resultSetType,int resultSetConcurrency,int resultSetHoldability)
    throws SQLException {
    // Holdability is ignored here, and the two-argument prepareCall also drops type and
    // concurrency.
    return prepareCall(sql,resultSetType,resultSetConcurrency);
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    throws SQLException {

    // Only NO_GENERATED_KEYS is accepted, after which the plain prepareStatement is used.
    if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
      throw new SQLException
       ("createStatement: Returning auto-generated keys is not supported by VORTEXjdbc.");
    }
    return prepareStatement(sql);
  }

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    throws SQLException {

    throw new SQLException
       ("prepareStatement: Returning auto-generated keys is not supported by VORTEXjdbc.");
  }

  public PreparedStatement prepareStatement(String sql, String[] columnNames)
    throws SQLException {

    throw new SQLException
      ("prepareStatement: Returning auto-generated keys is not supported by VORTEXjdbc.");
  }

  public boolean isWrapperFor(Class<?> iface)
    throws SQLException {
      // True for any superclass or interface of this class, e.g. Connection.class or Object.class;
      // null gives false.
      if (iface==null)
        return false;
      if (iface.isAssignableFrom(this.getClass()))
        return true;
      return false;
  }

  public <T> T unwrap(Class<T> iface)
    throws SQLException {

    // Returns null whatever interface is asked for.
    return null;
  }

  public String getSchema()
    throws SQLException {
    // lschema is never assigned after its null initialiser, and setSchema throws, so this returns
    // null.
    return lschema;
  }

  public void setSchema(String schema)
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("setSchema: Not supported by VORTEXjdbc.");
  }

  public void abort(java.util.concurrent.Executor executor)
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("abort: Not supported by VORTEXjdbc.");
  }

  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds)
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("setNetworkTimeout: Not supported by VORTEXjdbc.");
  }

  public int getNetworkTimeout()
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("getNetworkTimeout: Not supported by VORTEXjdbc.");
  }

  public Array createArrayOf(String typeName, Object[] elements)
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("createArrayOf: Not supported by VORTEXjdbc.");
  }

  public Struct createStruct(String typeName, Object[] attributes)
    throws SQLException {
    throw new SQLFeatureNotSupportedException
          ("createStruct: Not supported by VORTEXjdbc.");
  }

  public String getClientInfo(String name)
    throws SQLException {
    throw new SQLException
          ("getClientInfo: Not supported by VORTEXjdbc.");
  }

  public Properties getClientInfo()
    throws SQLException {
    throw new SQLException
          ("getClientInfo: Not supported by VORTEXjdbc.");
  }

  public void setClientInfo(String name, String value)
    throws SQLClientInfoException {
      throw new SQLClientInfoException
            ("setClientInfo: Not supported by VORTEXjdbc.", null);
  }

  public void setClientInfo(Properties properties)
    throws SQLClientInfoException {
      throw new SQLClientInfoException
            ("setClientInfo: Not supported by VORTEXjdbc.", null);
  }

  public boolean isValid(int timeout)
    throws SQLException {
    // Only a negative timeout is checked and the value is not otherwise used. Validity means only
    // that the channel reference is still held; the server is not contacted.
    if (timeout<0)
      throw new SQLException("isValid: Invalid timeout value.");
    return db!=null;
  }

  /**
   * Not supported by VORTEXjdbc; always throws.
   */
  public Clob createClob()
    throws SQLException {

    throw new SQLFeatureNotSupportedException
          ("createClob: Not supported by VORTEXjdbc.");
  }

  /**
   * Not supported by VORTEXjdbc; always throws.
   */
  public Blob createBlob()
    throws SQLException {

    throw new SQLFeatureNotSupportedException
          ("createBlob: Not supported by VORTEXjdbc.");
  }

  /**
   * Not supported by VORTEXjdbc; always throws.
   */
  public NClob createNClob()
    throws SQLException {

    throw new SQLFeatureNotSupportedException
          ("createNClob: Not supported by VORTEXjdbc.");
  }

  /**
   * Not supported by VORTEXjdbc; always throws.
   */
  public SQLXML createSQLXML()
    throws SQLException {

    throw new SQLFeatureNotSupportedException
          ("createSQLXML: Not supported by VORTEXjdbc.");
  }

  /**
   * Fetch buffer size after the 4096 minimum, and the cursor count given to dbChannel; both are
   * package-visible.
   */
  int max_fbs;
  int max_dbc;

  private String user;
  private String url;
  private String lschema = null;

  /**
   * Starts true, and the constructor's final commit(false) matches that state.
   */
  private boolean autocomm = true;
  private boolean acl = false;
  /**
   * Read-only flag, which also decides the argument commit and rollback pass.
   */
  private boolean rd_o = false;
  /**
   * warning and sqlcode together decide whether getWarnings reports anything.
   */
  private boolean warning = false;
  private int sqlcode = 0;
  /**
   * Reported by getTransactionIsolation unless the channel has dbID 4; it is updated only after a
   * successful setTransactionIsolation.
   */
  private int isolevel = TRANSACTION_READ_COMMITTED;
  private int timeout = 2000;
  /**
   * Null before the constructor assigns it, after close, and after a failed connect.
   */
  private dbChannel db = null;
  private Map<String, Class<?>> map = null;
}
