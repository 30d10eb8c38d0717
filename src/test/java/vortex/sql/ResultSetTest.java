/*
 * Exercises result sets: large binary and character objects sent as streams and read back whole or
 * cut by setMaxFieldSize, scrolling on one cursor while another is open, refusal of scrollable
 * statements on a server started with dbid 4, and positioned update, delete and insert through an
 * updatable result, checked afterwards with a fresh query.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;

class ResultSetTest {

	static final Standin standin = Standin.shared();

	static void largeObjects(Standin s, String db) throws Exception {
		byte[] bytes = new byte[150000];
		for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
		String text = "text ".repeat(30000);
		try (Connection c = s.connect(db)) {
			c.createStatement().executeUpdate("CREATE TABLE lob (id INT, b BLOB, t CLOB)");
			PreparedStatement ins = c.prepareStatement("INSERT INTO lob VALUES (?, ?, ?)");
			ins.setInt(1, 1);
			// SequenceInputStream.read never returns bytes from both pieces in one call, so the
			// driver must keep reading until it has the declared 150000 bytes.
			ins.setBinaryStream(2, new SequenceInputStream(new ByteArrayInputStream(bytes, 0, 1000),
					new ByteArrayInputStream(bytes, 1000, bytes.length - 1000)), bytes.length);
			// The text is plain ASCII, so its char count equals its byte count and the declared
			// length matches the stream.
			ins.setAsciiStream(3, new ByteArrayInputStream(text.getBytes()), text.length());
			assertEquals(1, ins.executeUpdate());
			ins.setInt(1, 2);
			// The second row carries a two-byte Blob and a typed NULL, so reading must handle a
			// short object and a null CLOB.
			ins.setBlob(2, new SerialBlob(new byte[] {5, 6}));
			ins.setNull(3, java.sql.Types.LONGVARCHAR);
			assertEquals(1, ins.executeUpdate());

			ResultSet rs = c.createStatement().executeQuery("SELECT id, b, t FROM lob ORDER BY id");
			assertTrue(rs.next());
			assertArrayEquals(bytes, rs.getBytes("b"));
			assertArrayEquals(bytes, rs.getBinaryStream(2).readAllBytes());
			assertEquals(text, rs.getString(3));
			assertEquals(text, rs.getObject(3));
			assertTrue(rs.next());
			assertArrayEquals(new byte[] {5, 6}, rs.getBytes(2));
			assertNull(rs.getString(3));
			assertFalse(rs.next());

			Statement cut = c.createStatement();
			// A maximum field size of 4 cuts both objects to their first four bytes or characters,
			// and "text" is the start of the repeated text.
			cut.setMaxFieldSize(4);
			ResultSet small = cut.executeQuery("SELECT b, t FROM lob WHERE id = 1");
			assertTrue(small.next());
			assertArrayEquals(java.util.Arrays.copyOf(bytes, 4), small.getBytes(1));
			assertEquals("text", small.getString(2));
		}
	}

	@Test
	void sendsAndReadsLargeObjects() throws Exception {
		largeObjects(standin, "lob");
		try (Standin zero = new Standin("--dbid", "0")) {
			largeObjects(zero, "lob0");
		}
	}

	@Test
	void scrollsAndRefusesScrollingWithDbId4() throws Exception {
		try (Connection c = standin.connect("scroll")) {
			c.createStatement().executeUpdate("CREATE TABLE s AS SELECT X AS n FROM SYSTEM_RANGE(1, 5)");
			ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("SELECT n FROM s ORDER BY n");
			assertTrue(rs.absolute(2));
			assertEquals(2, rs.getInt(1));
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			// a query opened later must not take the moves
			ResultSet later = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
					.executeQuery("SELECT n FROM s ORDER BY n");
			// last() reaches 5 and the later moves land where rs alone dictates, although a second
			// scrollable query is open.
			assertTrue(rs.last());
			assertEquals(5, rs.getInt(1));
			assertTrue(rs.absolute(2));
			assertEquals(2, rs.getInt(1));
			assertTrue(rs.relative(2));
			assertEquals(4, rs.getInt(1));
			assertTrue(rs.previous());
			assertEquals(3, rs.getInt(1));
			assertTrue(rs.first());
			assertEquals(1, rs.getInt(1));
			while (rs.next());
			assertTrue(rs.first());
			assertEquals(1, rs.getInt(1));
			// A default statement is forward-only, so first() must throw.
			assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT n FROM s").first());
		}
		// With --dbid 4, even creating a scroll-sensitive statement is refused.
		try (Standin four = new Standin("--dbid", "4"); Connection c = four.connect("scroll4")) {
			assertThrows(SQLException.class, () -> c.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_READ_ONLY));
		}
	}

	@Test
	void updatesDeletesAndInsertsThroughTheResult() throws Exception {
		try (Connection c = standin.connect("positioned")) {
			Statement s = c.createStatement();
			s.executeUpdate("CREATE TABLE acct (id INT PRIMARY KEY, name VARCHAR(20) NOT NULL, note VARCHAR(20), born DATE, "
					+ "tag VARBINARY(4), bal DECIMAL(8,2))");
			s.executeUpdate("INSERT INTO acct VALUES (1, 'ann', 'a', DATE '2021-05-01', X'01', -12.5), (2, 'bob', 'b', NULL, NULL, "
					+ "NULL), (3, 'cy', 'c', NULL, NULL, NULL)");
			ResultSet rs = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)
					.executeQuery("SELECT id, name, note, born, tag, bal\nFROM acct ORDER BY id");
			assertTrue(rs.next());
			rs.updateString("name", "anna");
			rs.updateRow();
			assertTrue(rs.next());
			rs.updateString(2, "robert");
			// cancelRowUpdates drops the pending "robert", and the final check shows bob kept.
			rs.cancelRowUpdates();
			assertEquals("bob", rs.getString(2));
			rs.updateRow();
			assertTrue(rs.next());
			rs.deleteRow();
			rs.moveToInsertRow();
			rs.updateInt(1, 9);
			// name is NOT NULL, so an insert row with only id set must fail. Once the name is
			// given, the same insert row goes through.
			assertThrows(SQLException.class, rs::insertRow);
			rs.updateString(2, "dee");
			rs.insertRow();
			rs.moveToCurrentRow();
			assertEquals("dee", rs.getString(2));
			rs.close();
			assertFalse(rs.next());

			ResultSet again = s.executeQuery("SELECT id, name, note, born, tag, bal FROM acct ORDER BY id");
			// Row 3 was deleted and row 9 has only id and name. DECIMAL(8,2) prints -12.5 with its
			// scale as -12.50, and X'01' prints as [1].
			String[] rows = {"1 anna a 2021-05-01 [1] -12.50", "2 bob b null null null", "9 dee null null null null"};
			for (String row : rows) {
				assertTrue(again.next());
				assertEquals(row, again.getInt(1) + " " + again.getString(2) + " " + again.getString(3) + " "
						+ again.getDate(4) + " " + java.util.Arrays.toString(again.getBytes(5)) + " " + again.getBigDecimal(6));
			}
			assertFalse(again.next());
		}
	}
}
