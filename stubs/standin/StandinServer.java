/*
 * Stand-in for the database server that the driver talks to, which can't be had here. It speaks
 * the server's side of the protocol that dbChannel.java speaks and hands the SQL to an embedded H2
 * database. Options: --port N, --service NAME, --dbid N, --user U --password P, --key N,
 * --ebcdic, --little-endian.
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class StandinServer implements Runnable {

	String service = "vortex";
	int dbid = 1;
	String user, password;
	int key;
	boolean ebcdic, littleEndian;
	final char[] a2e = new char[256], e2a = new char[256];
	private final ServerSocket listener;

	public StandinServer(String... args) throws IOException {
		int port = 5000;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--port": port = Integer.parseInt(args[++i]); break;
				case "--service": service = args[++i]; break;
				case "--dbid": dbid = Integer.parseInt(args[++i]); break;
				case "--user": user = args[++i]; break;
				case "--password": password = args[++i]; break;
				case "--key": key = Integer.parseInt(args[++i]); break;
				case "--ebcdic": ebcdic = true; break;
				case "--little-endian": littleEndian = true; break;
				default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		if (ebcdic) tables();
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** From the JDK's IBM037; where two bytes decode to one character, the later gets an unused one. */
	private void tables() {
		Charset ibm037 = Charset.forName("IBM037");
		boolean[] used = new boolean[256];
		for (int e = 0; e < 256; e++) {
			char c = new String(new byte[] {(byte) e}, ibm037).charAt(0);
			if (c < 256 && !used[c]) {
				used[c] = true;
				e2a[e] = c;
				a2e[c] = (char) e;
			} else {
				e2a[e] = 0xffff;
			}
		}
		for (int e = 0, c = 0; e < 256; e++) {
			if (e2a[e] != 0xffff) continue;
			while (used[c]) c++;
			used[c] = true;
			e2a[e] = (char) c;
			a2e[c] = (char) e;
		}
	}

	public int port() {
		return listener.getLocalPort();
	}

	public void run() {
		while (!listener.isClosed()) {
			try {
				Socket s = listener.accept();
				Thread t = new Thread(new Session(this, s));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!listener.isClosed()) System.out.println("standin: " + e);
			}
		}
	}

	public void close() throws IOException {
		listener.close();
	}

	public static void main(String[] args) throws IOException {
		StandinServer s = new StandinServer(args);
		System.out.println("standin: service '" + s.service + "' on port " + s.port() + ", dbID " + s.dbid);
		s.run();
	}
}
