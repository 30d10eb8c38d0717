/*
 * Runs the driver against StandinServer instances started with host options. On an EBCDIC host,
 * non-ASCII text must survive a bound parameter, a SQL literal, a quoted column label and a server
 * error message. On a little-endian host, StatementTest.prepared is run again. A third host checks
 * a user and password that the client masks with a shared key.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class HostTest {

	@Test
	void convertsTextForAnEbcdicHost() throws Exception {
		try (Standin ebcdic = new Standin("--ebcdic"); Connection c = ebcdic.connect("ebc")) {
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE t (id INT, v VARCHAR(20))");
			PreparedStatement ins = c.prepareStatement("INSERT INTO t VALUES (?, ?)");
			ins.setInt(1, 1);
			ins.setString(2, "caf\u00e9 \u00f1and\u00fa");
			ins.executeUpdate();
			s.executeUpdate("INSERT INTO t VALUES (2, 'Gr\u00fc\u00dfe')");
			ResultSet rs = s.executeQuery("SELECT v AS \"Pr\u00e9nom\" FROM t ORDER BY id");
			assertEquals("Pr\u00e9nom", rs.getMetaData().getColumnName(1));
			assertTrue(rs.next());
			assertEquals("caf\u00e9 \u00f1and\u00fa", rs.getString("Pr\u00e9nom"));
			assertTrue(rs.next());
			assertEquals("Gr\u00fc\u00dfe", rs.getString(1));
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("DROP TABLE manqu\u00e9"));
			// The unquoted table name comes back upper-cased in the message, so the accented
			// capital shows that error text is converted on the way back as well.
			assertTrue(e.getMessage().contains("MANQU\u00c9"), e.getMessage());
		}
	}

	@Test
	void swapsBytesForALittleEndianHost() throws Exception {
		try (Standin little = new Standin("--little-endian")) {
			StatementTest.prepared(little, "little");
		}
	}

	@Test
	void masksCredentialsWithTheSharedKey() throws Exception {
		try (Standin keyed = new Standin("--key", "4711", "--user", "ann", "--password", "secret")) {
			Properties p = new Properties();
			p.setProperty("user", "ann");
			p.setProperty("password", "secret");
			p.setProperty("key_connect", "4711");
			try (Connection c = DriverManager.getConnection(keyed.url("keyed"), p)) {
				assertEquals(1, ConnectionTest.count(c, "SELECT 1"));
			}
			// A wrong key, and then no key at all, must both make the connection fail. A
			// key_connect line in the settings file that withSettings puts on the class path is
			// then enough on its own.
			p.setProperty("key_connect", "4712");
			assertThrows(SQLException.class, () -> DriverManager.getConnection(keyed.url("keyed"), p));
			p.remove("key_connect");
			assertThrows(SQLException.class, () -> DriverManager.getConnection(keyed.url("keyed"), p));
			Standin.withSettings("key_connect=4711\n", () -> DriverManager.getConnection(keyed.url("keyed"), p).close());
		}
	}
}
