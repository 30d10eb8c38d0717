/*
 * Answers java.sql.DatabaseMetaData questions from three places: the owning vortexConnection (URL,
 * user, read-only flag, isolation, holdability), the dbChannel's version string and dbID, and the
 * Driver that DriverManager registers for the URL. Besides those two references it keeps no state,
 * so each answer reflects the connection at the moment of the call. Most methods throw
 * SQLException with a message that starts with the method's own name. The rest return fixed
 * values. Only getPseudoColumns and generatedKeyAlwaysReturned throw the
 * SQLFeatureNotSupportedException subclass. A dbID of 4 narrows what is claimed for isolation
 * levels and result-set types.
 */
package vortex.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import vortex.dbChannel;

/**
 * What the driver knows of itself and its connection. Catalog result sets and the answers that
 * only the server could give are not supported.
 */
public class vortexDbMetaData implements java.sql.DatabaseMetaData {

	/**
	 * The connection being described, returned as-is by getConnection; URL, user, read-only flag,
	 * isolation and holdability are read from it on every call.
	 */
	private vortexConnection conn;
	/**
	 * The connection's channel; only its version string and its dbID are read here.
	 */
	private dbChannel db;

	/**
	 * Protected, so only code in vortex.sql or a subclass can build one; it keeps the two
	 * references it is given and reads through them later.
	 */
	protected vortexDbMetaData(vortexConnection conn, dbChannel db) {
		this.conn = conn;
		this.db = db;
	}

	/**
	 * Looks the driver up by this connection's URL on every call instead of caching it, and both
	 * getDriverMajorVersion and getDriverMinorVersion go through here. Those two interface methods
	 * cannot throw SQLException, so a failed lookup is rethrown as an unchecked
	 * IllegalStateException that carries only the original exception's text.
	 */
	private Driver driver() {
		try {
			return DriverManager.getDriver(conn.getURL());
		} catch (SQLException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * True for any interface this class implements, e.g. DatabaseMetaData.class or
	 * java.sql.Wrapper.class, and false for an unrelated type; null is checked first and gives
	 * false instead of reaching isAssignableFrom.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {return iface != null && iface.isAssignableFrom(getClass());}
	public <T> T unwrap(Class<T> iface) throws SQLException {return null;}
	/**
	 * Unsupported questions throw instead of guessing an answer, so code that probes capabilities
	 * must catch SQLException around each call; the message begins with the method name, which
	 * tells which probe failed.
	 */
	public boolean allProceduresAreCallable() throws SQLException {throw new SQLException("allProceduresAreCallable: Not supported by VORTEXjdbc.");}
	public boolean allTablesAreSelectable() throws SQLException {throw new SQLException("allTablesAreSelectable: Not supported by VORTEXjdbc.");}
	/**
	 * Returns the URL the connection keeps; the tests show it without the ?fetch_size properties
	 * and without the trailing password that were in the string given to getConnection.
	 */
	public String getURL() throws SQLException {return conn.getURL();}
	/**
	 * Comes straight from the connection; the tests expect an empty string when no user was given.
	 */
	public String getUserName() throws SQLException {return conn.getUser();}
	/**
	 * Read live, so after setReadOnly(true) on the connection this returns true with no new
	 * metadata object.
	 */
	public boolean isReadOnly() throws SQLException {return conn.isReadOnly();}
	/**
	 * None of the four null-ordering questions is answered, so where NULLs sort cannot be worked
	 * out from this class at all.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {throw new SQLException("nullsAreSortedHigh: Not supported by VORTEXjdbc.");}
	public boolean nullsAreSortedLow() throws SQLException {throw new SQLException("nullsAreSortedLow: Not supported by VORTEXjdbc.");}
	public boolean nullsAreSortedAtStart() throws SQLException {throw new SQLException("nullsAreSortedAtStart: Not supported by VORTEXjdbc.");}
	public boolean nullsAreSortedAtEnd() throws SQLException {throw new SQLException("nullsAreSortedAtEnd: Not supported by VORTEXjdbc.");}
	/**
	 * Product name and product version both throw; the only version text this class gives out is
	 * getDriverVersion, which comes from the channel.
	 */
	public String getDatabaseProductName() throws SQLException {throw new SQLException("getDatabaseProductName: Not supported by VORTEXjdbc.");}
	public String getDatabaseProductVersion() throws SQLException {throw new SQLException("getDatabaseProductVersion: Not supported by VORTEXjdbc.");}
	/**
	 * The same fixed name that ends every refusal message in this class.
	 */
	public String getDriverName() throws SQLException {return "VORTEXjdbc";}
	/**
	 * Returns whatever the channel holds in its version field, so what this string contains is set
	 * by dbChannel, not here.
	 */
	public String getDriverVersion() throws SQLException {return db.version;}
	/**
	 * Goes through driver(), so a URL that no registered driver accepts ends in
	 * IllegalStateException here, not in SQLException.
	 */
	public int getDriverMajorVersion() {return driver().getMajorVersion();}
	public int getDriverMinorVersion() {return driver().getMinorVersion();}
	public boolean usesLocalFiles() throws SQLException {throw new SQLException("usesLocalFiles: Not supported by VORTEXjdbc.");}
	public boolean usesLocalFilePerTable() throws SQLException {throw new SQLException("usesLocalFilePerTable: Not supported by VORTEXjdbc.");}
	/**
	 * Every identifier-case question throws, quoted or not, so a tool that folds or quotes names
	 * has to decide without help from this class.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {throw new SQLException("supportsMixedCaseIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesUpperCaseIdentifiers() throws SQLException {throw new SQLException("storesUpperCaseIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesLowerCaseIdentifiers() throws SQLException {throw new SQLException("storesLowerCaseIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesMixedCaseIdentifiers() throws SQLException {throw new SQLException("storesMixedCaseIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {throw new SQLException("supportsMixedCaseQuotedIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {throw new SQLException("storesUpperCaseQuotedIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {throw new SQLException("storesLowerCaseQuotedIdentifiers: Not supported by VORTEXjdbc.");}
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {throw new SQLException("storesMixedCaseQuotedIdentifiers: Not supported by VORTEXjdbc.");}
	/**
	 * Throws instead of returning a space, which JDBC uses to mean that identifiers cannot be
	 * quoted.
	 */
	public String getIdentifierQuoteString() throws SQLException {throw new SQLException("getIdentifierQuoteString: Not supported by VORTEXjdbc.");}
	/**
	 * Keyword and function lists are never given, so a caller cannot test a function name against
	 * them.
	 */
	public String getSQLKeywords() throws SQLException {throw new SQLException("getSQLKeywords: Not supported by VORTEXjdbc.");}
	public String getNumericFunctions() throws SQLException {throw new SQLException("getNumericFunctions: Not supported by VORTEXjdbc.");}
	public String getStringFunctions() throws SQLException {throw new SQLException("getStringFunctions: Not supported by VORTEXjdbc.");}
	public String getSystemFunctions() throws SQLException {throw new SQLException("getSystemFunctions: Not supported by VORTEXjdbc.");}
	public String getTimeDateFunctions() throws SQLException {throw new SQLException("getTimeDateFunctions: Not supported by VORTEXjdbc.");}
	public String getSearchStringEscape() throws SQLException {throw new SQLException("getSearchStringEscape: Not supported by VORTEXjdbc.");}
	public String getExtraNameCharacters() throws SQLException {throw new SQLException("getExtraNameCharacters: Not supported by VORTEXjdbc.");}
	/**
	 * The ALTER TABLE, aliasing, conversion, correlation-name, ORDER BY and GROUP BY questions
	 * from here down all throw.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {throw new SQLException("supportsAlterTableWithAddColumn: Not supported by VORTEXjdbc.");}
	public boolean supportsAlterTableWithDropColumn() throws SQLException {throw new SQLException("supportsAlterTableWithDropColumn: Not supported by VORTEXjdbc.");}
	public boolean supportsColumnAliasing() throws SQLException {throw new SQLException("supportsColumnAliasing: Not supported by VORTEXjdbc.");}
	public boolean nullPlusNonNullIsNull() throws SQLException {throw new SQLException("nullPlusNonNullIsNull: Not supported by VORTEXjdbc.");}
	public boolean supportsConvert() throws SQLException {throw new SQLException("supportsConvert: Not supported by VORTEXjdbc.");}
	public boolean supportsConvert(int fromType, int toType) throws SQLException {throw new SQLException("supportsConvert: Not supported by VORTEXjdbc.");}
	public boolean supportsTableCorrelationNames() throws SQLException {throw new SQLException("supportsTableCorrelationNames: Not supported by VORTEXjdbc.");}
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {throw new SQLException("supportsDifferentTableCorrelationNames: Not supported by VORTEXjdbc.");}
	public boolean supportsExpressionsInOrderBy() throws SQLException {throw new SQLException("supportsExpressionsInOrderBy: Not supported by VORTEXjdbc.");}
	public boolean supportsOrderByUnrelated() throws SQLException {throw new SQLException("supportsOrderByUnrelated: Not supported by VORTEXjdbc.");}
	public boolean supportsGroupBy() throws SQLException {throw new SQLException("supportsGroupBy: Not supported by VORTEXjdbc.");}
	public boolean supportsGroupByUnrelated() throws SQLException {throw new SQLException("supportsGroupByUnrelated: Not supported by VORTEXjdbc.");}
	public boolean supportsGroupByBeyondSelect() throws SQLException {throw new SQLException("supportsGroupByBeyondSelect: Not supported by VORTEXjdbc.");}
	public boolean supportsLikeEscapeClause() throws SQLException {throw new SQLException("supportsLikeEscapeClause: Not supported by VORTEXjdbc.");}
	public boolean supportsMultipleResultSets() throws SQLException {throw new SQLException("supportsMultipleResultSets: Not supported by VORTEXjdbc.");}
	public boolean supportsMultipleTransactions() throws SQLException {throw new SQLException("supportsMultipleTransactions: Not supported by VORTEXjdbc.");}
	public boolean supportsNonNullableColumns() throws SQLException {throw new SQLException("supportsNonNullableColumns: Not supported by VORTEXjdbc.");}
	/**
	 * No SQL grammar level and no ANSI92 level is claimed, not even the minimum one; outer-join
	 * support is not reported either.
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {throw new SQLException("supportsMinimumSQLGrammar: Not supported by VORTEXjdbc.");}
	public boolean supportsCoreSQLGrammar() throws SQLException {throw new SQLException("supportsCoreSQLGrammar: Not supported by VORTEXjdbc.");}
	public boolean supportsExtendedSQLGrammar() throws SQLException {throw new SQLException("supportsExtendedSQLGrammar: Not supported by VORTEXjdbc.");}
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {throw new SQLException("supportsANSI92EntryLevelSQL: Not supported by VORTEXjdbc.");}
	public boolean supportsANSI92IntermediateSQL() throws SQLException {throw new SQLException("supportsANSI92IntermediateSQL: Not supported by VORTEXjdbc.");}
	public boolean supportsANSI92FullSQL() throws SQLException {throw new SQLException("supportsANSI92FullSQL: Not supported by VORTEXjdbc.");}
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {throw new SQLException("supportsIntegrityEnhancementFacility: Not supported by VORTEXjdbc.");}
	public boolean supportsOuterJoins() throws SQLException {throw new SQLException("supportsOuterJoins: Not supported by VORTEXjdbc.");}
	public boolean supportsFullOuterJoins() throws SQLException {throw new SQLException("supportsFullOuterJoins: Not supported by VORTEXjdbc.");}
	public boolean supportsLimitedOuterJoins() throws SQLException {throw new SQLException("supportsLimitedOuterJoins: Not supported by VORTEXjdbc.");}
	/**
	 * Schema, procedure and catalog terms, and all the questions on where schemas and catalogs may
	 * appear, throw; no catalog separator is given.
	 */
	public String getSchemaTerm() throws SQLException {throw new SQLException("getSchemaTerm: Not supported by VORTEXjdbc.");}
	public String getProcedureTerm() throws SQLException {throw new SQLException("getProcedureTerm: Not supported by VORTEXjdbc.");}
	public String getCatalogTerm() throws SQLException {throw new SQLException("getCatalogTerm: Not supported by VORTEXjdbc.");}
	public boolean isCatalogAtStart() throws SQLException {throw new SQLException("isCatalogAtStart: Not supported by VORTEXjdbc.");}
	public String getCatalogSeparator() throws SQLException {throw new SQLException("getCatalogSeparator: Not supported by VORTEXjdbc.");}
	public boolean supportsSchemasInDataManipulation() throws SQLException {throw new SQLException("supportsSchemasInDataManipulation: Not supported by VORTEXjdbc.");}
	public boolean supportsSchemasInProcedureCalls() throws SQLException {throw new SQLException("supportsSchemasInProcedureCalls: Not supported by VORTEXjdbc.");}
	public boolean supportsSchemasInTableDefinitions() throws SQLException {throw new SQLException("supportsSchemasInTableDefinitions: Not supported by VORTEXjdbc.");}
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {throw new SQLException("supportsSchemasInIndexDefinitions: Not supported by VORTEXjdbc.");}
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {throw new SQLException("supportsSchemasInPrivilegeDefinitions: Not supported by VORTEXjdbc.");}
	public boolean supportsCatalogsInDataManipulation() throws SQLException {throw new SQLException("supportsCatalogsInDataManipulation: Not supported by VORTEXjdbc.");}
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {throw new SQLException("supportsCatalogsInProcedureCalls: Not supported by VORTEXjdbc.");}
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {throw new SQLException("supportsCatalogsInTableDefinitions: Not supported by VORTEXjdbc.");}
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {throw new SQLException("supportsCatalogsInIndexDefinitions: Not supported by VORTEXjdbc.");}
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {throw new SQLException("supportsCatalogsInPrivilegeDefinitions: Not supported by VORTEXjdbc.");}
	/**
	 * Positioned delete and update are claimed outright, while supportsSelectForUpdate just below
	 * throws; the two answers are independent, so neither can be inferred from the other.
	 */
	public boolean supportsPositionedDelete() throws SQLException {return true;}
	public boolean supportsPositionedUpdate() throws SQLException {return true;}
	public boolean supportsSelectForUpdate() throws SQLException {throw new SQLException("supportsSelectForUpdate: Not supported by VORTEXjdbc.");}
	/**
	 * Claimed as supported; LowLevelTest runs a CALL with an output parameter through the channel.
	 */
	public boolean supportsStoredProcedures() throws SQLException {return true;}
	/**
	 * None of the subquery or UNION questions gets an answer.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {throw new SQLException("supportsSubqueriesInComparisons: Not supported by VORTEXjdbc.");}
	public boolean supportsSubqueriesInExists() throws SQLException {throw new SQLException("supportsSubqueriesInExists: Not supported by VORTEXjdbc.");}
	public boolean supportsSubqueriesInIns() throws SQLException {throw new SQLException("supportsSubqueriesInIns: Not supported by VORTEXjdbc.");}
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {throw new SQLException("supportsSubqueriesInQuantifieds: Not supported by VORTEXjdbc.");}
	public boolean supportsCorrelatedSubqueries() throws SQLException {throw new SQLException("supportsCorrelatedSubqueries: Not supported by VORTEXjdbc.");}
	public boolean supportsUnion() throws SQLException {throw new SQLException("supportsUnion: Not supported by VORTEXjdbc.");}
	public boolean supportsUnionAll() throws SQLException {throw new SQLException("supportsUnionAll: Not supported by VORTEXjdbc.");}
	/**
	 * Keeping cursors and statements open across commit and rollback is not answered here, even
	 * though supportsResultSetHoldability accepts HOLD_CURSORS_OVER_COMMIT; the two are answered
	 * separately.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {throw new SQLException("supportsOpenCursorsAcrossCommit: Not supported by VORTEXjdbc.");}
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {throw new SQLException("supportsOpenCursorsAcrossRollback: Not supported by VORTEXjdbc.");}
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {throw new SQLException("supportsOpenStatementsAcrossCommit: Not supported by VORTEXjdbc.");}
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {throw new SQLException("supportsOpenStatementsAcrossRollback: Not supported by VORTEXjdbc.");}
	/**
	 * No size or count limit is reported, and each getMax method throws instead of returning 0,
	 * the JDBC value for an unknown or absent limit.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {throw new SQLException("getMaxBinaryLiteralLength: Not supported by VORTEXjdbc.");}
	public int getMaxCharLiteralLength() throws SQLException {throw new SQLException("getMaxCharLiteralLength: Not supported by VORTEXjdbc.");}
	public int getMaxColumnNameLength() throws SQLException {throw new SQLException("getMaxColumnNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxColumnsInGroupBy() throws SQLException {throw new SQLException("getMaxColumnsInGroupBy: Not supported by VORTEXjdbc.");}
	public int getMaxColumnsInIndex() throws SQLException {throw new SQLException("getMaxColumnsInIndex: Not supported by VORTEXjdbc.");}
	public int getMaxColumnsInOrderBy() throws SQLException {throw new SQLException("getMaxColumnsInOrderBy: Not supported by VORTEXjdbc.");}
	public int getMaxColumnsInSelect() throws SQLException {throw new SQLException("getMaxColumnsInSelect: Not supported by VORTEXjdbc.");}
	public int getMaxColumnsInTable() throws SQLException {throw new SQLException("getMaxColumnsInTable: Not supported by VORTEXjdbc.");}
	public int getMaxConnections() throws SQLException {throw new SQLException("getMaxConnections: Not supported by VORTEXjdbc.");}
	public int getMaxCursorNameLength() throws SQLException {throw new SQLException("getMaxCursorNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxIndexLength() throws SQLException {throw new SQLException("getMaxIndexLength: Not supported by VORTEXjdbc.");}
	public int getMaxSchemaNameLength() throws SQLException {throw new SQLException("getMaxSchemaNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxProcedureNameLength() throws SQLException {throw new SQLException("getMaxProcedureNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxCatalogNameLength() throws SQLException {throw new SQLException("getMaxCatalogNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxRowSize() throws SQLException {throw new SQLException("getMaxRowSize: Not supported by VORTEXjdbc.");}
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {throw new SQLException("doesMaxRowSizeIncludeBlobs: Not supported by VORTEXjdbc.");}
	public int getMaxStatementLength() throws SQLException {throw new SQLException("getMaxStatementLength: Not supported by VORTEXjdbc.");}
	public int getMaxStatements() throws SQLException {throw new SQLException("getMaxStatements: Not supported by VORTEXjdbc.");}
	public int getMaxTableNameLength() throws SQLException {throw new SQLException("getMaxTableNameLength: Not supported by VORTEXjdbc.");}
	public int getMaxTablesInSelect() throws SQLException {throw new SQLException("getMaxTablesInSelect: Not supported by VORTEXjdbc.");}
	public int getMaxUserNameLength() throws SQLException {throw new SQLException("getMaxUserNameLength: Not supported by VORTEXjdbc.");}
	/**
	 * Returns the connection's current level, not a fixed default: READ_COMMITTED on a fresh
	 * standin connection in the tests, but SERIALIZABLE once
	 * setTransactionIsolation(TRANSACTION_SERIALIZABLE) has succeeded.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {return conn.getTransactionIsolation();}
	/**
	 * Always true, even for a dbID 4 host, where supportsTransactionIsolationLevel answers false
	 * for every level.
	 */
	public boolean supportsTransactions() throws SQLException {return true;}
	/**
	 * TRANSACTION_NONE (0) always gives false. Any other int, even one that is no JDBC constant
	 * such as 3, gives true unless dbID is 4, and then every level is false. E.g. SERIALIZABLE (8)
	 * on a dbID 4 host gives false, matching the refusal ConnectionTest expects from
	 * setTransactionIsolation there.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {return level != Connection.TRANSACTION_NONE && db.dbID != 4;}
	/**
	 * How DDL and DML mix inside a transaction, and whether DDL commits or is ignored, is not
	 * reported.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {throw new SQLException("supportsDataDefinitionAndDataManipulationTransactions: Not supported by VORTEXjdbc.");}
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {throw new SQLException("supportsDataManipulationTransactionsOnly: Not supported by VORTEXjdbc.");}
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {throw new SQLException("dataDefinitionCausesTransactionCommit: Not supported by VORTEXjdbc.");}
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {throw new SQLException("dataDefinitionIgnoredInTransactions: Not supported by VORTEXjdbc.");}
	/**
	 * No catalog query ever returns a ResultSet: every method from getProcedures through
	 * getIndexInfo throws, so a tool browsing tables, columns, keys or type info fails on its
	 * first call.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getProcedures: Not supported by VORTEXjdbc.");}
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLException("getProcedureColumns: Not supported by VORTEXjdbc.");}
	public ResultSet getTables(String catalog, String schemaPattern, String namePattern, String[] types) throws SQLException {throw new SQLException("getTables: Not supported by VORTEXjdbc.");}
	public ResultSet getSchemas() throws SQLException {throw new SQLException("getSchemas: Not supported by VORTEXjdbc.");}
	public ResultSet getCatalogs() throws SQLException {throw new SQLException("getCatalogs: Not supported by VORTEXjdbc.");}
	public ResultSet getTableTypes() throws SQLException {throw new SQLException("getTableTypes: Not supported by VORTEXjdbc.");}
	public ResultSet getColumns(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLException("getColumns: Not supported by VORTEXjdbc.");}
	public ResultSet getColumnPrivileges(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLException("getColumnPrivileges: Not supported by VORTEXjdbc.");}
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getTablePrivileges: Not supported by VORTEXjdbc.");}
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {throw new SQLException("getBestRowIdentifier: Not supported by VORTEXjdbc.");}
	public ResultSet getVersionColumns(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getVersionColumns: Not supported by VORTEXjdbc.");}
	public ResultSet getPrimaryKeys(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getPrimaryKeys: Not supported by VORTEXjdbc.");}
	public ResultSet getImportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getImportedKeys: Not supported by VORTEXjdbc.");}
	public ResultSet getExportedKeys(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getExportedKeys: Not supported by VORTEXjdbc.");}
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {throw new SQLException("getCrossReference: Not supported by VORTEXjdbc.");}
	public ResultSet getTypeInfo() throws SQLException {throw new SQLException("getTypeInfo: Not supported by VORTEXjdbc.");}
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {throw new SQLException("getIndexInfo: Not supported by VORTEXjdbc.");}
	/**
	 * TYPE_FORWARD_ONLY is always supported; the scrollable types are claimed only when dbID is
	 * not 4. E.g. TYPE_SCROLL_INSENSITIVE on the shared standin gives true, as ConnectionTest
	 * asserts, and on a dbID 4 host it gives false.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {return type == ResultSet.TYPE_FORWARD_ONLY || db.dbID != 4;}
	/**
	 * The concurrency argument is ignored, so CONCUR_READ_ONLY and CONCUR_UPDATABLE both get the
	 * type's answer; e.g. (TYPE_FORWARD_ONLY, CONCUR_UPDATABLE) gives true on any host.
	 */
	public boolean supportsResultSetConcurrency(int type, int concur) throws SQLException {return supportsResultSetType(type);}
	/**
	 * All nine visibility and detection questions throw, whatever the result-set type passed in.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {throw new SQLException("ownUpdatesAreVisible: Not supported by VORTEXjdbc.");}
	public boolean ownDeletesAreVisible(int type) throws SQLException {throw new SQLException("ownDeletesAreVisible: Not supported by VORTEXjdbc.");}
	public boolean ownInsertsAreVisible(int type) throws SQLException {throw new SQLException("ownInsertsAreVisible: Not supported by VORTEXjdbc.");}
	public boolean othersUpdatesAreVisible(int type) throws SQLException {throw new SQLException("othersUpdatesAreVisible: Not supported by VORTEXjdbc.");}
	public boolean othersDeletesAreVisible(int type) throws SQLException {throw new SQLException("othersDeletesAreVisible: Not supported by VORTEXjdbc.");}
	public boolean othersInsertsAreVisible(int type) throws SQLException {throw new SQLException("othersInsertsAreVisible: Not supported by VORTEXjdbc.");}
	public boolean updatesAreDetected(int type) throws SQLException {throw new SQLException("updatesAreDetected: Not supported by VORTEXjdbc.");}
	public boolean deletesAreDetected(int type) throws SQLException {throw new SQLException("deletesAreDetected: Not supported by VORTEXjdbc.");}
	public boolean insertsAreDetected(int type) throws SQLException {throw new SQLException("insertsAreDetected: Not supported by VORTEXjdbc.");}
	/**
	 * Batches, savepoints, named parameters, multiple open results, generated keys and statement
	 * pooling get a plain false instead of an exception, so callers can branch on them without a
	 * try.
	 */
	public boolean supportsBatchUpdates() throws SQLException {return false;}
	public ResultSet getUDTs(String catalog, String schemaPattern, String namePattern, int[] types) throws SQLException {throw new SQLException("getUDTs: Not supported by VORTEXjdbc.");}
	/**
	 * The same object given to the constructor, as the assertSame in ConnectionTest checks.
	 */
	public Connection getConnection() throws SQLException {return conn;}
	public boolean supportsSavepoints() throws SQLException {return false;}
	public boolean supportsNamedParameters() throws SQLException {return false;}
	public boolean supportsMultipleOpenResults() throws SQLException {return false;}
	public boolean supportsGetGeneratedKeys() throws SQLException {return false;}
	/**
	 * Type hierarchy, table hierarchy and attribute queries throw, like the other catalog queries.
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getSuperTypes: Not supported by VORTEXjdbc.");}
	public ResultSet getSuperTables(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getSuperTables: Not supported by VORTEXjdbc.");}
	public ResultSet getAttributes(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLException("getAttributes: Not supported by VORTEXjdbc.");}
	/**
	 * Only HOLD_CURSORS_OVER_COMMIT gives true; CLOSE_CURSORS_AT_COMMIT and any other value give
	 * false.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;}
	/**
	 * Delegates to the connection instead of returning a value of its own.
	 */
	public int getResultSetHoldability() throws SQLException {return conn.getHoldability();}
	/**
	 * Neither the server's version nor the JDBC version is reported, nor the SQLSTATE convention
	 * or locator behaviour.
	 */
	public int getDatabaseMajorVersion() throws SQLException {throw new SQLException("getDatabaseMajorVersion: Not supported by VORTEXjdbc.");}
	public int getDatabaseMinorVersion() throws SQLException {throw new SQLException("getDatabaseMinorVersion: Not supported by VORTEXjdbc.");}
	public int getJDBCMajorVersion() throws SQLException {throw new SQLException("getJDBCMajorVersion: Not supported by VORTEXjdbc.");}
	public int getJDBCMinorVersion() throws SQLException {throw new SQLException("getJDBCMinorVersion: Not supported by VORTEXjdbc.");}
	public int getSQLStateType() throws SQLException {throw new SQLException("getSQLStateType: Not supported by VORTEXjdbc.");}
	public boolean locatorsUpdateCopy() throws SQLException {throw new SQLException("locatorsUpdateCopy: Not supported by VORTEXjdbc.");}
	public boolean supportsStatementPooling() throws SQLException {return false;}
	/**
	 * Row ids are reported as unsupported by a return value, not by throwing.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {return RowIdLifetime.ROWID_UNSUPPORTED;}
	/**
	 * Throws just like the no-argument getSchemas above, whatever catalog and pattern are given.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {throw new SQLException("getSchemas: Not supported by VORTEXjdbc.");}
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {throw new SQLException("supportsStoredFunctionsUsingCallSyntax: Not supported by VORTEXjdbc.");}
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {throw new SQLException("autoCommitFailureClosesAllResultSets: Not supported by VORTEXjdbc.");}
	public ResultSet getClientInfoProperties() throws SQLException {throw new SQLException("getClientInfoProperties: Not supported by VORTEXjdbc.");}
	public ResultSet getFunctions(String catalog, String schemaPattern, String namePattern) throws SQLException {throw new SQLException("getFunctions: Not supported by VORTEXjdbc.");}
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLException("getFunctionColumns: Not supported by VORTEXjdbc.");}
	/**
	 * This method and generatedKeyAlwaysReturned are the only ones that throw
	 * SQLFeatureNotSupportedException; code that catches that subclass to spot missing features
	 * sees every other refusal in this class as a plain SQLException.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String namePattern, String columnPattern) throws SQLException {throw new SQLFeatureNotSupportedException("getPseudoColumns: Not supported by VORTEXjdbc.");}
	public boolean generatedKeyAlwaysReturned() throws SQLException {throw new SQLFeatureNotSupportedException("generatedKeyAlwaysReturned: Not supported by VORTEXjdbc.");}
}
