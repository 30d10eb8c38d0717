/*
 * JUnit tests of vortex.sql through DriverManager against standin servers: the shared one for most
 * cases, and separate ones for credentials and for dbID 4. They cover URL parsing and connection
 * properties, refusal of a bad service, password, port or credentials, commit, rollback and
 * isolation seen across two connections, warnings and closing, and the metadata answers.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConnectionTest {

	/**
	 * One server shared by every test; each test opens its own database name (boot, tx, ctl,
	 * meta), so their tables do not collide.
	 */
	static final Standin standin = Standin.shared();

	/**
	 * Runs the query and returns column 1 of the first row as an int, failing the test when there
	 * is no row; the statement and result set are left open.
	 */
	static int count(Connection c, String sql) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery(sql);
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	@Test
	void connectsAndRunsTheSettingsStatements() throws Exception {
		// The jdbcsqlN settings run as SQL when a connection opens, so table boot already holds 7
		// before the test issues any statement.
		Standin.withSettings("jdbcsql0=CREATE TABLE boot (x INT)\njdbcsql1=INSERT INTO boot VALUES (7)\n", () -> {
			try (Connection c = standin.connect("boot")) {
				assertFalse(c.isClosed());
				assertEquals(7, count(c, "SELECT x FROM boot"));
			}
		});
		// the password after the last '@' becomes the database's; '?' before the first '@' adds properties
		String url = "jdbc:vortex://locked?fetch_size=100@" + standin.server.port() + ":localhost!vortex,A=1@secret";
		// The same URL is opened twice; getURL then shows it without the ?fetch_size property and
		// without the password.
		DriverManager.getConnection(url, new Properties()).close();
		try (Connection c = DriverManager.getConnection(url, new Properties())) {
			assertEquals("jdbc:vortex://locked@" + standin.server.port() + ":localhost!vortex,A=1", c.getMetaData().getURL());
		}
		Properties p = new Properties();
		p.setProperty("port", "" + standin.server.port());
		// The URL has no port, so the port property supplies it.
		DriverManager.getConnection("jdbc:vortex://noport@localhost!vortex", p).close();
	}

	@Test
	void refusesWrongServiceCredentialsPasswordAndPort() throws Exception {
		DriverManager.getConnection(standin.url("opened") + "@right", new Properties()).close();
		String port = "@" + standin.server.port() + ":localhost!";
		// Each must be refused: an unknown service name, a wrong password for a database already
		// opened with another, a non-numeric port, and port 1.
		for (String url : new String[] {"jdbc:vortex://db" + port + "other", "jdbc:vortex://opened" + port + "vortex@wrong",
				"jdbc:vortex://db@x:localhost!vortex", "jdbc:vortex://db@1:localhost!vortex"}) {
			assertThrows(SQLException.class, () -> DriverManager.getConnection(url, new Properties()), url);
		}
		try (ServerSocket silent = new ServerSocket(0)) {
			Properties p = new Properties();
			// A read_timeout of 1 makes the connect fail against a socket that accepts but never
			// answers; the peer then reads what the driver had sent, the service name ended by a
			// NUL byte.
			p.setProperty("read_timeout", "1");
			assertThrows(SQLException.class, () -> DriverManager.getConnection(
					"jdbc:vortex://db@" + silent.getLocalPort() + ":localhost!vortex", p));
			Socket peer = silent.accept();
			peer.setSoTimeout(5000);
			assertEquals("vortex\0", new String(peer.getInputStream().readAllBytes()));
		}
		try (Standin guarded = new Standin("--user", "ann", "--password", "pw")) {
			Properties p = new Properties();
			// The guarded server refuses a connection with no user and password, then one with the
			// wrong password; only the matching pair connects.
			assertThrows(SQLException.class, () -> DriverManager.getConnection(guarded.url("db"), p));
			p.setProperty("user", "ann");
			p.setProperty("password", "bad");
			assertThrows(SQLException.class, () -> DriverManager.getConnection(guarded.url("db"), p));
			p.setProperty("password", "pw");
			DriverManager.getConnection(guarded.url("db"), p).close();
		}
	}

	@Test
	void rollsBackCommitsAndSetsIsolation() throws Exception {
		// Two connections on database tx: the row committed on c must be counted through other,
		// and the rolled-back one must not be counted at all.
		try (Connection c = standin.connect("tx"); Connection other = standin.connect("tx")) {
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE t (x INT)");
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO t VALUES (1)");
			c.rollback();
			assertEquals(0, count(c, "SELECT COUNT(*) FROM t"));
			s.executeUpdate("INSERT INTO t VALUES (2)");
			c.commit();
			assertEquals(1, count(other, "SELECT COUNT(*) FROM t"));

			c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
			ResultSet rs = s.executeQuery(
					"SELECT ISOLATION_LEVEL FROM INFORMATION_SCHEMA.SESSIONS WHERE SESSION_ID = SESSION_ID()");
			assertTrue(rs.next());
			assertEquals("SERIALIZABLE", rs.getString(1));
			// 3 is not a JDBC isolation constant; the failed set leaves SERIALIZABLE in place.
			assertThrows(SQLException.class, () -> c.setTransactionIsolation(3));
			assertEquals(Connection.TRANSACTION_SERIALIZABLE, c.getTransactionIsolation());
		}
		// A dbID 4 server refuses SERIALIZABLE, and the level stays READ_UNCOMMITTED.
		try (Standin four = new Standin("--dbid", "4"); Connection c = four.connect("tx4")) {
			assertThrows(SQLException.class, () -> c.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE));
			assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, c.getTransactionIsolation());
		}
	}

	@Test
	void reportsStateWarningsAndControlsStatements() throws Exception {
		// Not in try-with-resources, because close is called, checked and then called again below.
		Connection c = standin.connect("ctl");
		assertFalse(c.isClosed());
		assertTrue(c.isValid(0));
		assertNull(c.getWarnings());
		Statement s = c.createStatement();
		assertThrows(SQLException.class, () -> s.executeUpdate("DROP TABLE missing"));
		// The failed DROP leaves a warning on the connection whose message names the table in
		// upper case.
		assertTrue(c.getWarnings().getMessage().contains("MISSING"));
		s.setQueryTimeout(5);
		assertEquals(5, s.getQueryTimeout());
		// A cancel with nothing running must not break the next statement.
		s.cancel();
		assertEquals(1, count(c, "SELECT 1"));
		c.close();
		assertTrue(c.isClosed());
		// A second close does not throw, and a closed connection reports itself invalid.
		c.close();
		assertFalse(c.isValid(0));
	}

	@Test
	void describesTheDriver() throws Exception {
		try (Connection c = standin.connect("meta")) {
			DatabaseMetaData md = c.getMetaData();
			assertSame(c, md.getConnection());
			assertEquals(standin.url("meta"), md.getURL());
			assertEquals("", md.getUserName());
			assertEquals("VORTEXjdbc", md.getDriverName());
			assertTrue(md.getDriverVersion().contains("JDB 2.0.1.29"));
			assertEquals(1, md.getDriverMajorVersion());
			assertFalse(md.isReadOnly());
			c.setReadOnly(true);
			assertTrue(md.isReadOnly());
			assertEquals(Connection.TRANSACTION_READ_COMMITTED, md.getDefaultTransactionIsolation());
			// True because the shared standin's dbID is not 4.
			assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
			assertTrue(md.supportsPositionedUpdate());
			assertFalse(md.supportsBatchUpdates() || md.supportsSavepoints() || md.supportsGetGeneratedKeys());
			assertThrows(SQLException.class, () -> md.getTables(null, null, "%", null));
		}
	}
}
