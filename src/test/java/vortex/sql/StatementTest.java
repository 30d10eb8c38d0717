/*
 * Covers plain, prepared and callable statements against the shared StandinServer and against
 * servers started with other dbid options. typed builds a table with one column per kind of value,
 * with one full row and one row holding only the NOT NULL text. Both the read tests and prepared
 * reuse it, and HostTest also runs prepared on a little-endian server. Checks include update
 * counts, read-only refusal, typed getters and nulls, field cutting, reading many rows, an error
 * raised during a later fetch, result and parameter metadata, and re-execution with new values.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class StatementTest {

	static final Standin standin = Standin.shared();
	static final String LONG = "x".repeat(300);

	static Connection typed(Standin s, String db) throws Exception {
		Connection c = s.connect(db);
		Statement st = c.createStatement();
		st.executeUpdate("CREATE TABLE typed (i INT, b BIGINT, n DECIMAL(10,2), f DOUBLE, t VARCHAR(300) NOT NULL, "
				+ "d DATE, ts TIMESTAMP, bin VARBINARY(10), ok BOOLEAN)");
		st.executeUpdate("INSERT INTO typed VALUES (-42, 12345678901, 1234.5, 0.25, '" + LONG + "', DATE '2024-03-05', "
				+ "TIMESTAMP '2024-03-05 10:15:30', X'00FF10', TRUE)");
		// Every other column of this row is NULL, and "only" sorts before the x's, so ORDER BY t
		// reads it first.
		st.executeUpdate("INSERT INTO typed (t) VALUES ('only')");
		return c;
	}

	@Test
	void runsStatementsWithAutoCommitAndReadOnly() throws Exception {
		// Both connections use db name upd and see one table, so other's count of 3 shows the
		// insert and update were already committed.
		try (Connection c = standin.connect("upd"); Connection other = standin.connect("upd")) {
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE t (x INT)");
			assertEquals(3, s.executeUpdate("INSERT INTO t VALUES (1), (2), (3)"));
			assertEquals(2, s.executeUpdate("UPDATE t SET x = x + 10 WHERE x > 1"));
			assertEquals(2, s.getUpdateCount());
			assertEquals(3, ConnectionTest.count(other, "SELECT COUNT(*) FROM t WHERE x > 0"));
			assertFalse(s.execute("DELETE FROM t WHERE x = 1"));
			assertEquals(1, s.getUpdateCount());
			assertFalse(s.execute("BEGIN"));
			assertTrue(s.execute("SELECT x FROM t"));
			assertEquals(-1, s.getUpdateCount());
			assertTrue(s.getResultSet().next());
			Statement closed = c.createStatement();
			closed.close();
			assertTrue(closed.isClosed());
			// After setReadOnly(true) the DELETE is refused, and other still counts 2 rows: the 3
			// inserted less the row with x = 1.
			c.setReadOnly(true);
			assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM t"));
			assertEquals(2, ConnectionTest.count(other, "SELECT COUNT(*) FROM t"));
		}
	}

	@Test
	void readsEveryColumnTypeAndNulls() throws Exception {
		try (Connection c = typed(standin, "get")) {
			Statement s = c.createStatement();
			ResultSet rs = s.executeQuery("SELECT * FROM typed ORDER BY t");
			assertTrue(rs.next());
			// "I" and "n" both find their columns here, so lookup by name ignores case on the
			// default server.
			assertEquals(0, rs.getInt("I"));
			assertTrue(rs.wasNull());
			assertNull(rs.getString("n"));
			assertNull(rs.getDate(6));
			assertNull(rs.getBytes("bin"));
			assertEquals("only", rs.getString(5));
			assertFalse(rs.wasNull());
			assertTrue(rs.next());
			assertEquals(-42, rs.getInt(1));
			assertEquals(12345678901L, rs.getLong("b"));
			// DECIMAL(10,2) keeps scale 2, so 1234.5 returns as 1234.50, the exact form
			// BigDecimal.equals needs since it compares scale.
			assertEquals(new BigDecimal("1234.50"), rs.getBigDecimal("n"));
			assertEquals(0.25, rs.getDouble(4));
			assertEquals(LONG, rs.getString("t"));
			assertEquals(Date.valueOf("2024-03-05"), rs.getDate("d"));
			assertEquals(Timestamp.valueOf("2024-03-05 10:15:30"), rs.getTimestamp(7));
			// X'00FF10' reads back as the signed bytes 0, -1, 16.
			assertArrayEquals(new byte[] {0, -1, 16}, rs.getBytes(8));
			assertTrue(rs.getBoolean("ok"));
			assertEquals(5, rs.findColumn("t"));
			assertThrows(SQLException.class, () -> rs.findColumn("nope"));
			assertFalse(rs.next());

			s.setMaxFieldSize(4);
			ResultSet cut = s.executeQuery("SELECT t FROM typed WHERE i = -42");
			assertTrue(cut.next());
			assertEquals("xxxx", cut.getString(1));

			s.executeUpdate("CREATE TABLE many (id INT, v VARCHAR(10))");
			s.executeUpdate("INSERT INTO many SELECT X, 'v' || X FROM SYSTEM_RANGE(1, 600)");
			ResultSet all = c.createStatement().executeQuery("SELECT id, v FROM many ORDER BY id");
			int rows = 0;
			while (all.next()) {
				rows++;
				assertEquals(rows, all.getInt(1));
				assertEquals("v" + rows, all.getString(2));
			}
			assertEquals(600, rows);
			// With lazy execution the division by zero at X = 500 surfaces during a later next()
			// rather than at executeQuery, and must still arrive as an SQLException.
			s.executeUpdate("SET LAZY_QUERY_EXECUTION TRUE");
			ResultSet failing = c.createStatement().executeQuery("SELECT REPEAT('x', 200), 1 / (X - 500) FROM SYSTEM_RANGE(1, 1000)");
			assertThrows(SQLException.class, () -> {
				while (failing.next());
			});
		}
		// On a server started with --dbid 2, the quoted label "Mixed" is found only in that exact
		// case.
		try (Standin two = new Standin("--dbid", "2"); Connection c = two.connect("cs")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT 1 AS \"Mixed\"");
			assertTrue(rs.next());
			assertEquals(1, rs.findColumn("Mixed"));
			assertThrows(SQLException.class, () -> rs.findColumn("MIXED"));
		}
	}

	@Test
	void describesAResult() throws Exception {
		try (Connection c = typed(standin, "desc")) {
			ResultSetMetaData md = c.createStatement().executeQuery("SELECT i, n, t, d, bin FROM typed").getMetaData();
			assertEquals(5, md.getColumnCount());
			assertEquals("T", md.getColumnName(3));
			// INT stays INTEGER, but DECIMAL reports DOUBLE, VARCHAR reports CHAR, DATE reports
			// TIMESTAMP and VARBINARY reports BINARY. Precision 10 and scale 2 of n still show
			// through.
			int[] types = {Types.INTEGER, Types.DOUBLE, Types.CHAR, Types.TIMESTAMP, Types.BINARY};
			for (int i = 0; i < types.length; i++) assertEquals(types[i], md.getColumnType(i + 1));
			assertEquals(10, md.getPrecision(2));
			assertEquals(2, md.getScale(2));
			assertEquals(300, md.getColumnDisplaySize(3));
			assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(3));
			assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
			assertThrows(SQLException.class, () -> md.getColumnName(6));
		}
	}

	static void prepared(Standin s, String db) throws Exception {
		try (Connection c = typed(s, db)) {
			c.createStatement().executeUpdate("DELETE FROM typed");
			PreparedStatement ins = c.prepareStatement("INSERT INTO typed VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ins.setShort(1, (short) 7);
			ins.setLong(2, -9876543210L);
			ins.setBigDecimal(3, new BigDecimal("-12.75"));
			ins.setDouble(4, 1.5);
			// The value holds a quote and a question mark, neither of which may be taken as SQL or
			// as a marker.
			ins.setString(5, "it's ?");
			ins.setDate(6, Date.valueOf("1999-12-31"));
			ins.setTimestamp(7, Timestamp.valueOf("2001-02-03 04:05:06.789"));
			ins.setBytes(8, new byte[] {1, 2});
			ins.setBoolean(9, true);
			assertEquals(1, ins.executeUpdate());
			ins.setInt(1, 8);
			ins.setObject(2, 5L);
			ins.setNull(3, Types.DECIMAL);
			ins.setFloat(4, 2.5f);
			ins.setObject(5, LONG);
			ins.setNull(6, Types.DATE);
			ins.setNull(7, Types.TIMESTAMP);
			ins.setByte(8, (byte) 9);
			ins.setBoolean(9, false);
			assertFalse(ins.execute());
			assertEquals(1, ins.getUpdateCount());
			// Only i and bin change for the third run, while the other parameters keep their
			// earlier values. The count proves bin was stored as NULL.
			ins.setInt(1, 9);
			ins.setNull(8, Types.VARBINARY);
			assertEquals(1, ins.executeUpdate());
			assertEquals(1, ConnectionTest.count(c, "SELECT COUNT(*) FROM typed WHERE i = 9 AND bin IS NULL"));

			PreparedStatement q = c.prepareStatement("SELECT b, n, f, t, d, ts, bin, ok FROM typed WHERE i = ?");
			q.setInt(1, 7);
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(-9876543210L, rs.getLong(1));
			assertEquals(new BigDecimal("-12.75"), rs.getBigDecimal(2));
			assertEquals(1.5, rs.getDouble(3));
			assertEquals("it's ?", rs.getString(4));
			assertEquals(Date.valueOf("1999-12-31"), rs.getDate(5));
			// Expected back without the .789 fraction that was set.
			assertEquals(Timestamp.valueOf("2001-02-03 04:05:06"), rs.getTimestamp(6));
			assertArrayEquals(new byte[] {1, 2}, rs.getBytes(7));
			assertTrue(rs.getBoolean(8));
			q.setInt(1, 8);
			assertTrue(q.execute());
			rs = q.getResultSet();
			assertTrue(rs.next());
			assertEquals(5, rs.getLong(1));
			assertNull(rs.getString(2));
			assertEquals(2.5, rs.getDouble(3));
			assertEquals(LONG, rs.getString(4));
			assertNull(rs.getDate(5));
			assertArrayEquals(new byte[] {9}, rs.getBytes(7));
			assertFalse(rs.getBoolean(8));
			assertFalse(rs.next());
			q.setMaxFieldSize(3);
			rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals("xxx", rs.getString(4));
			assertThrows(SQLException.class, () -> q.setInt(2, 1));
		}
	}

	@Test
	void preparesAndRunsAgainWithNewValues() throws Exception {
		prepared(standin, "prep");
		try (Standin zero = new Standin("--dbid", "0")) {
			prepared(zero, "prep0");
		}
	}

	@Test
	void callsWithParameters() throws Exception {
		try (Connection c = standin.connect("call")) {
			c.createStatement().executeUpdate("CREATE TABLE acct AS SELECT X AS id, X * 10 AS bal FROM SYSTEM_RANGE(1, 3)");
			// Works like a prepared UPDATE. Balances 10, 20, 30 become 10, 25, 35 after adding 5
			// to ids from 2, then 10, 25, 36 after adding 1 to id 3, which sums to 71.
			CallableStatement call = c.prepareCall("UPDATE acct SET bal = bal + ? WHERE id >= ?");
			call.setInt(1, 5);
			call.setInt(2, 2);
			assertEquals(2, call.executeUpdate());
			call.setInt(1, 1);
			call.setInt(2, 3);
			assertEquals(1, call.executeUpdate());
			assertEquals(71, ConnectionTest.count(c, "SELECT SUM(bal) FROM acct"));
		}
	}

	@Test
	void describesParametersWithDbId4() throws Exception {
		try (Standin four = new Standin("--dbid", "4"); Connection c = four.connect("parms")) {
			c.createStatement().executeUpdate("CREATE TABLE p (i INT, n DECIMAL(8,3), v VARCHAR(30), d DATE, ts TIMESTAMP)");
			ParameterMetaData md = c.prepareStatement("INSERT INTO p VALUES (?, ?, ?, ?, ?)").getParameterMetaData();
			assertEquals(5, md.getParameterCount());
			int[] types = {Types.INTEGER, Types.DECIMAL, Types.VARCHAR, Types.DATE, Types.TIMESTAMP};
			int[] precisions = {10, 8, 30, 10, 26};
			for (int i = 0; i < types.length; i++) {
				assertEquals(types[i], md.getParameterType(i + 1));
				assertEquals(precisions[i], md.getPrecision(i + 1));
				assertEquals(ParameterMetaData.parameterNullable, md.isNullable(i + 1));
				assertTrue(md.isSigned(i + 1));
			}
			assertEquals(3, md.getScale(2));
			assertThrows(SQLException.class, () -> md.getParameterType(6));
		}
		// The default server refuses getParameterMetaData.
		try (Connection c = standin.connect("parms1")) {
			assertThrows(SQLException.class, () -> c.prepareStatement("SELECT ?").getParameterMetaData());
		}
	}
}
