/*
 * Checks settings that reach the driver outside the URL. A vortex.properties placed by
 * Standin.withSettings turns on a trace log, and the connection property vortex_api_logfile turns
 * on an API log. A fuller settings file sets environment, timeouts, sizes, cursor limits and an
 * appending log, and its effects show in the server's printed line, in refused statements and in
 * the trace.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsTest {

	static final Standin standin = Standin.shared();
	static File dir;

	@BeforeAll
	static void start() throws Exception {
		dir = Files.createTempDirectory("vortexlog").toFile();
	}

	static String read(String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	@Test
	void writesTraceLogs() throws Exception {
		Standin.withSettings("logfile=" + new File(dir, "trace") + "\nlogopts=FULL+TIME\n", () -> {
			try (Connection c = standin.connect("log")) {
				assertTrue(c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
						.executeQuery("SELECT 1").next());
				PreparedStatement q = c.prepareStatement("SELECT ? || 'x'");
				q.setString(1, "a");
				assertTrue(q.executeQuery().next());
			}
		});
		// A logfile of dir/trace is read back as trace.log, so the driver adds the .log suffix.
		String trace = read("trace.log");
		assertTrue(trace.contains("FNC: CONFIG") && trace.contains("FNC: OPEN") && trace.contains("Number of parameters: 1"));
		// The OPEN line must carry 2 and 0 and a time with six fraction digits, matching TIME in
		// logopts.
		assertTrue(trace.matches("(?s).*\nOPEN +2 +0 +\\d+\\.\\d{6}\n.*"), trace);
		// only the scrollable query's OPEN carries the scroll option
		assertEquals(1, Pattern.compile("OPT: (\\d+)").matcher(trace).results()
				.filter(m -> (Integer.parseInt(m.group(1)) & 0x100) != 0).count());

		Properties p = new Properties();
		p.setProperty("vortex_api_logfile", new File(dir, "api").toString());
		try (Connection c = DriverManager.getConnection(standin.url("log"), p)) {
			c.createStatement().executeQuery("SELECT 1").next();
		}
		String api = read("api.log");
		assertTrue(api.contains("OPEN\tcur: ") && api.contains("Summary"), api);
	}

	@Test
	void appliesTheSettingsFile() throws Exception {
		String settings = "environment_variables=FROM_FILE=1\nconnect_timeout=5\nread_timeout=1\nfetch_size=5000\n"
				+ "max_column=200\ndb_cursor=1\nlogical_cursor=2\nlogfile=" + new File(dir, "settings") + "\nlogopts=FULL+APPEND\n";
		// The log already holds a line, which APPEND must leave at its start.
		Files.writeString(new File(dir, "settings.log").toPath(), "earlier run\n");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		Standin.withSettings(settings, () -> {
			// System.out is swapped only while connecting, to capture the line the server prints
			// with the environment it received. It is restored in finally if connecting throws.
			System.setOut(new PrintStream(printed, true));
			try (Connection c = DriverManager.getConnection(standin.url("set") + ",URL_VAR=2", new Properties())) {
				System.setOut(stdout);
				Statement one = c.createStatement(), two = c.createStatement();
				assertTrue(one.executeQuery("SELECT X FROM SYSTEM_RANGE(1, 2)").next());
				// With db_cursor=1 and logical_cursor=2, a second open query and a third statement
				// are refused. After one is closed, two can run, and read_timeout=1 makes a 1.5
				// second sleep fail.
				assertThrows(SQLException.class, () -> two.executeQuery("SELECT 1"));
				assertThrows(SQLException.class, c::createStatement);
				one.close();
				two.executeUpdate("CREATE ALIAS SLEEP FOR 'java.lang.Thread.sleep(long)'");
				assertThrows(SQLException.class, () -> two.executeUpdate("CALL SLEEP(1500)"));
			} finally {
				System.setOut(stdout);
			}
		});
		// The URL's environment comes first, joined by a comma to the file's
		// environment_variables.
		assertTrue(printed.toString().contains("environment 'URL_VAR=2,FROM_FILE=1'"), printed.toString());
		String trace = read("settings.log");
		// MNC carries max_column=200 into the trace.
		assertTrue(trace.startsWith("earlier run\n") && trace.contains("RBS: 6024") && trace.contains("MNC: 200"), trace);
	}
}
