/*
 * Starts a StandinServer on a daemon thread, with --port 0 placed ahead of any given options, and
 * builds jdbc:vortex URLs of the form login@port:localhost!vortex for it. One instance is created
 * lazily and shared by the test classes; tests needing other options make their own and close
 * them. withSettings puts a directory holding an empty vortex.jar and a vortex.properties first on
 * java.class.path while the work runs.
 */
package vortex.sql;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import standin.StandinServer;

/** The server stand-in of stubs/, started in this JVM on a free port. */
final class Standin implements AutoCloseable {

	final StandinServer server;
	private static Standin shared;

	/** The one stand-in that the test classes share. */
	static synchronized Standin shared() {
		try {
			if (shared == null) shared = new Standin();
			return shared;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Standin(String... options) throws Exception {
		String[] args = new String[options.length + 2];
		args[0] = "--port";
		args[1] = "0";
		System.arraycopy(options, 0, args, 2, options.length);
		server = new StandinServer(args);
		Thread t = new Thread(server);
		t.setDaemon(true);
		t.start();
		Class.forName("vortex.sql.vortexDriver");
	}

	String url(String login) {
		return "jdbc:vortex://" + login + "@" + server.port() + ":localhost!vortex";
	}

	Connection connect(String login) throws Exception {
		return DriverManager.getConnection(url(login), new Properties());
	}

	public void close() throws Exception {
		server.close();
	}

	interface Work {
		void run() throws Exception;
	}

	/** Runs work with a vortex.properties of these lines beside a vortex.jar on the class path. */
	static void withSettings(String settings, Work work) throws Exception {
		File dir = Files.createTempDirectory("vortex").toFile();
		new File(dir, "vortex.jar").createNewFile();
		Files.writeString(new File(dir, "vortex.properties").toPath(), settings);
		String classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", dir + File.pathSeparator + classPath);
		try {
			work.run();
		} finally {
			// Restored even if the work throws, so later tests don't pick up the settings.
			System.setProperty("java.class.path", classPath);
		}
	}
}
