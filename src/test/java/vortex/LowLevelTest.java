/*
 * Drives dbChannel and dbCursor directly against an in-process standin server, without the
 * java.sql layer. One cursor is reused throughout: each sql call prepares a new statement on it,
 * execute, fetch or executeIO runs it, and the get methods read result columns in order. The test
 * covers a CLOB written through putBlob, typed parameters over repeated executions, commit,
 * skipping columns, a CALL with an output value, and the IPC echo with its log line.
 */
package vortex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import standin.StandinServer;

class LowLevelTest {

	@Test
	void worksWithoutJdbc() throws Exception {
		// Port 0 lets the server pick a free port, read back through port(); as a daemon the
		// thread cannot keep the JVM alive.
		StandinServer server = new StandinServer("--port", "0");
		Thread t = new Thread(server);
		t.setDaemon(true);
		t.start();
		try {
			dbChannel ch = new dbChannel(16, 8, 128, 8192);
			File log = File.createTempFile("lowlevel", "");
			Properties keys = new Properties();
			keys.setProperty("vortex_api_logfile", log.toString());
			ch.connect("localhost", server.port(), "vortex", "low", null, keys);
			dbCursor c = new dbCursor(ch);
			ch.sql(c, "CREATE TABLE notes (note CLOB)", 0, 0);
			ch.execute(c);
			dbBlob note = new dbBlob("café");
			ch.sql(c, "INSERT INTO notes VALUES (?)", 1, 1);
			c.setParam(0, 0, false, note.length);
			ch.putBlob(c, 0, note);
			ch.execute(c);
			ch.sql(c, "SELECT LENGTH(note) FROM notes", 0, 0);
			ch.fetch(c);
			// getBytes uses the platform charset, so the expected length follows it: 5 under
			// UTF-8, where é takes two bytes.
			assertEquals("café".getBytes().length, ch.getNumber(c).intValue());
			ch.close(c, false);
			ch.sql(c, "CREATE TABLE t (id INT, name VARCHAR(20), amount DECIMAL(8,2), d DATE)", 0, 0);
			ch.execute(c);
			ch.sql(c, "INSERT INTO t VALUES (?, ?, ?, ?)", 1, 4);
			for (int id = 1; id <= 2; id++) {
				c.setParam(0, 0, id);
				c.setParam(0, 1, "n" + id);
				c.setParam(0, 2, new dbParam(id == 1 ? 1.5f : -12.5f));
				c.setParam(0, 3, Date.valueOf("2024-03-0" + id));
				ch.execute(c);
				assertEquals(1, ch.getRowsAffected());
			}
			ch.commit(true);

			ch.sql(c, "SELECT id, name, amount, d FROM t ORDER BY id", 0, 0);
			ch.fetch(c);
			// Skips the four columns of row 1, so the reads below see row 2.
			ch.getSkip(c, 4, true);
			assertEquals(2, ch.getNumber(c).intValue());
			assertEquals("n2", ch.getString(c));
			assertEquals(-12.5, ch.getNumber(c).doubleValue());
			assertEquals(Date.valueOf("2024-03-02"), ch.getDate(c));
			assertTrue(c.endOfScan());
			ch.sql(c, "SELECT amount, amount FROM t WHERE id = 1", 0, 0);
			ch.fetch(c);
			assertEquals(1.5, ch.getNumber(c).doubleValue());
			// The same DECIMAL value read a second time; intValue truncates 1.5 to 1.
			assertEquals(1, ch.getNumber(c).intValue());

			ch.sql(c, "CALL ABS(?)", 1, 2);
			c.setParam(0, 0, -7, 1, "value");
			c.setParam(0, 1, 0, 2, "result");
			ch.executeIO(c);
			assertEquals(7, ch.getNumber(c).intValue());

			assertEquals(5, ch.IPC(c, "hello"));
			assertEquals("hello", new String(c.tbuf, 0, c.rbl, StandardCharsets.ISO_8859_1));
			ch.release();
			assertTrue(Files.readString(new File(log + ".log").toPath()).matches("(?s).*\nIPC\tcur: \\d+ opt: \\d+ sbl: 5 pdl: 0 pbl: 0\n.*"));
		} finally {
			server.close();
		}
	}
}
