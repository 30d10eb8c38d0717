/*
 * Loads vortexDriver so that it registers with DriverManager. Then checks that acceptsURL takes
 * only jdbc:vortex URLs, and that getPropertyInfo splits login@port:host!service,environment into
 * eleven properties in a fixed order, with the driver's defaults for the rest.
 */
package vortex.sql;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {

	@Test
	void registersAcceptsAndDescribes() throws Exception {
		Class.forName("vortex.sql.vortexDriver");
		assertTrue(DriverManager.getDriver("jdbc:vortex://db@5000:host!svc") instanceof vortexDriver);
		vortexDriver d = (vortexDriver) DriverManager.getDriver("jdbc:vortex://db@5000:host!svc");
		assertTrue(d.acceptsURL("jdbc:vortex://db@5000:host!svc"));
		assertFalse(d.acceptsURL("jdbc:other://db@5000:host!svc"));
		assertFalse(d.acceptsURL("jdbc:vort"));

		DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:vortex://db@5000:host!svc,ENV=1", new Properties());
		assertEquals(11, info.length);
		String[] names = {"host", "login", "port", "service", "db_cursor", "environs", "fetch_size", "max_column",
				"logical_cursor", "password", "user"};
		String[] values = {"host", "db", "5000", "svc", "64", "ENV=1", "8192", "256", "1024", null, null};
		for (int i = 0; i < info.length; i++) {
			assertEquals(names[i], info[i].name);
			assertEquals(values[i], info[i].value);
			assertNotNull(info[i].description);
		}
		assertTrue(info[0].required && !info[4].required);
		// Without the @port part, the host is still taken from between the @ and the !.
		assertEquals("host", d.getPropertyInfo("jdbc:vortex://db@host!svc", new Properties())[0].value);
	}
}
