/*
 * Stand-in for the database server that the driver talks to: one client connection. It reads the
 * requests that dbChannel.java sends, runs their SQL on an H2 database named by the db name and
 * answers in the byte layout that dbChannel.java reads.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Session implements Runnable {

	/** One server cursor: its statement and, for a query, its open result. */
	static class Cursor {
		PreparedStatement ps;
		ResultSet rs;
		int[] wire; // the type code sent for each column
		int[] jdbc;
		String move; // the scroll move for the next FETCHNEXT
		byte[][] lobs; // the large objects of the row last sent, and how far each was downloaded
		int[] lobPos;
	}

	private final StandinServer srv;
	private final Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private Connection h2;
	private String atPassword = "";
	private String env = "";
	private final Map<Integer, Cursor> cursors = new HashMap<>();
	private final Map<Integer, Object> uploads = new HashMap<>(); // large objects for the next execution
	private int timeout, lastNra;

	// the request header
	private int rbs, sbl, pbl, cur, aux, pdl, opt, fnc, cmd;
	private byte[] text, pdesc, pdata;

	Session(StandinServer srv, Socket socket) {
		this.srv = srv;
		this.socket = socket;
	}

	public void run() {
		try (Socket s = socket) {
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			if (!handshake()) return;
			while (request()) {
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				if (h2 != null) h2.close();
			} catch (SQLException e) {
			}
		}
	}

	private boolean handshake() throws IOException {
		String service = cString();
		int hostID = !service.equals(srv.service) ? 0 : srv.user != null ? 1 : 2;
		out.writeInt(word(1));
		out.writeInt(word(hostID));
		out.writeInt(word(srv.ebcdic ? 2000400 | 0x10000000 : 2000400));
		out.flush();
		if (hostID == 0) {
			System.out.println("standin: refused service '" + service + "'");
			return false;
		}
		if (hostID == 1) {
			String uid = cString(), pwd = unmask(cString());
			boolean ok = uid.equals(srv.user) && pwd.equals(srv.password);
			out.writeInt(1);
			out.writeInt(ok ? 2 : 0);
			out.writeInt(ok ? 0 : 1);
			out.flush();
			if (!ok) {
				System.out.println("standin: wrong credentials for '" + uid + "'");
				return false;
			}
		}
		return true;
	}

	private String cString() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.readUnsignedByte()) != 0;) b.write(c);
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private byte[] read(int n) throws IOException {
		byte[] b = new byte[Math.max(n, 0)];
		in.readFully(b);
		return b;
	}

	/** Reads one request and answers it; false once the client released the connection. */
	private boolean request() throws IOException {
		rbs = word(in.readInt());
		sbl = word(in.readInt());
		pbl = word(in.readInt());
		cur = half(in.readShort());
		aux = half(in.readShort());
		in.readShort(); // nre: aux carries the same
		pdl = half(in.readShort());
		opt = half(in.readShort());
		fnc = in.readUnsignedByte();
		cmd = in.readUnsignedByte();
		text = read(sbl);
		pdesc = pdata = null;
		if (fnc == 0) {
			env = new String(read(pbl), StandardCharsets.ISO_8859_1);
		} else if (pdl > 0 && (fnc == 6 || fnc == 7 || fnc == 11 || fnc == 12 || fnc == 14 || fnc == 15 || fnc == 18
				|| fnc == 19)) {
			pdesc = read(pdl);
			pdata = read(pbl);
		} else if (fnc == 20) {
			pdata = read(pbl);
		}
		try {
			switch (fnc) {
				case 0: // CONFIG
					atPassword = latin1(text);
					reply(srv.dbid, 0, cur << 16 | 500, 0, null);
					break;
				case 1: // CONNECT
					connect(unmask(latin1(text)));
					reply(0, 0, 1, 0, null);
					break;
				case 2: // RELEASE
					h2.close();
					reply(0, 0, 0, 0, null);
					return false;
				case 3:
					h2.commit();
					reply(0, 0, lastNra, 0, null);
					break;
				case 4:
					h2.rollback();
					reply(0, 0, lastNra, 0, null);
					break;
				case 5: // CANCEL: each request has run to its end before the next is read
					reply(0, 0, 0, 0, null);
					break;
				case 10: // CLOSE
					close(cur);
					reply(0, 0, 0, 0, null);
					break;
				case 6:
				case 14: // POPEN: updatable
					open();
					break;
				case 7: // OPENFETCH
					Cursor q = cursor(cur);
					bind(q.ps, params(0));
					q.rs = q.ps.executeQuery();
					fetch(q);
					break;
				case 8:
				case 9:
					fetch(cursor(cur));
					break;
				case 11:
					close(cur);
					if (latin1(text).trim().toLowerCase().startsWith("set option")) {
						reply(0, 0, lastNra = 0, 0, null);
						break;
					}
					Cursor x = new Cursor();
					cursors.put(cur, x);
					x.ps = prepare(latin1(text), false);
					// and runs it as EXEC2 does
				case 12: // EXEC2: the cursor's statement again
					reply(0, 0, lastNra = execute(cursor(cur)), 0, null);
					break;
				case 15: // PEXEC: UPDATE t SET a = ? ,b = ? or DELETE FROM t, on that cursor's current row
					positioned(cursor(cur), latin1(text).trim());
					reply(0, 0, lastNra = 1, 0, null);
					break;
				case 16:
					command();
					break;
				case 18: // EXIO: parameter names follow the descriptors; flag 0x2 marks an output
					close(cur);
					Cursor io = new Cursor();
					cursors.put(cur, io);
					io.ps = prepare(latin1(text), false);
					// and runs it as EXIO2 does
				case 19:
					exio(cursor(cur));
					break;
				case 20:
					blob();
					break;
				case 21: // IPC: there is no peer process, the text comes back
					reply(0, 0, 0, 0, text);
					break;
				case 23:
					describeParameters(latin1(text));
					break;
				default:
					throw new SQLException("function " + fnc + " not supported by the stand-in");
			}
		} catch (SQLException | RuntimeException e) {
			System.out.println("standin: " + e);
			error(e instanceof SQLException ? ((SQLException) e).getErrorCode() : -1, String.valueOf(e.getMessage()));
		}
		return true;
	}

	private void connect(String dbname) throws SQLException {
		if (!dbname.matches("\\w+")) throw new SQLException("invalid database name", "28000", 28000);
		h2 = DriverManager.getConnection("jdbc:h2:mem:" + dbname + ";DB_CLOSE_DELAY=-1", "sa", atPassword);
		h2.setAutoCommit(false);
		System.out.println("standin: service '" + srv.service + "', db '" + dbname + "', environment '" + env + "'");
	}

	private Cursor cursor(int n) throws SQLException {
		Cursor c = cursors.get(n);
		if (c == null) throw new SQLException("cursor " + n + " is not open");
		return c;
	}

	private void close(int n) throws SQLException {
		Cursor c = cursors.remove(n);
		if (c != null && c.ps != null) c.ps.close();
	}

	/** :N markers (the driver's form when dbID is 0) become H2's ?N; quoted text is left alone. */
	private PreparedStatement prepare(String sql, boolean scroll) throws SQLException {
		StringBuilder b = new StringBuilder(sql);
		boolean quoted = false;
		for (int i = 0; i < b.length() - 1; i++) {
			char c = b.charAt(i);
			if (c == '\'') quoted = !quoted;
			else if (c == ':' && !quoted && Character.isDigit(b.charAt(i + 1))) b.setCharAt(i, '?');
		}
		PreparedStatement ps = h2.prepareStatement(b.toString(), scroll ? ResultSet.TYPE_SCROLL_INSENSITIVE
				: ResultSet.TYPE_FORWARD_ONLY, fnc == 14 ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
		ps.setQueryTimeout(timeout);
		return ps;
	}

	private void open() throws IOException, SQLException {
		close(cur);
		Cursor c = new Cursor();
		cursors.put(cur, c);
		c.ps = prepare(latin1(text), (opt & 0x100) != 0);
		bind(c.ps, params(0));
		c.rs = c.ps.execute() ? c.ps.getResultSet() : null;
		ResultSetMetaData md = c.rs == null ? null : c.rs.getMetaData();
		int nco = md == null ? 0 : md.getColumnCount();
		c.wire = new int[nco];
		c.jdbc = new int[nco];
		c.lobs = new byte[nco][];
		c.lobPos = new int[nco];
		ByteArrayOutputStream d = new ByteArrayOutputStream(), names = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(d);
		for (int i = 0; i < nco; i++) {
			int t = c.jdbc[i] = md.getColumnType(i + 1), w = c.wire[i] = wireType(t), p = md.getPrecision(i + 1);
			byte[] name = text(md.getColumnLabel(i + 1));
			o.writeByte(w);
			o.writeByte(w);
			o.writeShort(half(w == 2 || w == 10 || w == 11 ? 22 : w == 12 ? 7 : p > 0 && p < 65535 ? p : 65535));
			o.writeShort(half(w));
			o.writeByte(t == Types.TINYINT ? 3 : t == Types.SMALLINT ? 5 : t == Types.INTEGER ? 10
					: t == Types.BIGINT ? 19 : Math.min(p, 255));
			o.writeByte(Math.max(0, Math.min(md.getScale(i + 1), 255)));
			o.writeByte((md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls ? 1 : 0) | (md.isReadOnly(i + 1) ? 4 : 0));
			o.writeByte(Math.min(name.length, 255));
			names.write(name, 0, Math.min(name.length, 255));
		}
		names.writeTo(d);
		reply(0, nco, rbs, 0, d.toByteArray());
	}

	static int wireType(int jdbc) {
		switch (jdbc) {
			case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
			case Types.BIGINT: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return 2;
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return 12;
			case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
				return 99;
			case Types.BLOB:
				return 10;
			case Types.CLOB: case Types.NCLOB:
				return 11;
			default:
				return 1;
		}
	}

	/**
	 * Sends at most aux whole rows: the client sized its buffer for that many. (Its rbs is 0 once a
	 * query has run again with parameters, as fetch's pbCalc clears it.)
	 */
	private void fetch(Cursor c) throws IOException, SQLException {
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		int n = 0;
		while (n < Math.max(aux, 1) && c.rs != null && (c.move == null ? c.rs.next() : move(c))) {
			rows.write(row(c));
			n++;
		}
		reply(n == 0 ? 1 : 0, 0, n, 0, rows.toByteArray());
	}

	private static boolean move(Cursor c) throws SQLException {
		String[] m = c.move.split(" ");
		c.move = null;
		switch (m[0]) {
			case "1": return c.rs.previous();
			case "2": return c.rs.first();
			case "3": return c.rs.last();
			case "5": return c.rs.absolute(Integer.parseInt(m[1]));
			case "6": return c.rs.relative(Integer.parseInt(m[1]));
			default: throw new SQLException("unknown scroll move " + m[0]);
		}
	}

	private byte[] row(Cursor c) throws SQLException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Arrays.fill(c.lobs, null);
		Arrays.fill(c.lobPos, 0);
		for (int i = 0; i < c.wire.length; i++) {
			byte[] v = value(c, i);
			int n = v == null ? 0 : v.length;
			if (n >= 255) {
				b.write(255);
				b.write(n & 0xff);
				b.write(n >> 8);
			} else {
				b.write(n);
			}
			if (n > 0) b.write(v, 0, n);
		}
		return b.toByteArray();
	}

	private byte[] value(Cursor c, int i) throws SQLException {
		ResultSet rs = c.rs;
		Object o = rs.getObject(i + 1);
		if (o == null) return null;
		switch (c.wire[i]) {
			case 2:
				return number(o instanceof Boolean ? ((Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO) : rs.getBigDecimal(i + 1));
			case 12:
				byte[] d = date(rs.getTimestamp(i + 1).toLocalDateTime());
				return c.jdbc[i] == Types.DATE ? Arrays.copyOf(d, 4) : d;
			case 99:
				return rs.getBytes(i + 1);
			case 10:
			case 11: // the size, or with dbID 0 nothing: the data goes by download
				c.lobs[i] = c.wire[i] == 10 ? rs.getBytes(i + 1) : latin1(rs.getString(i + 1));
				return srv.dbid == 0 ? null : number(BigDecimal.valueOf(c.lobs[i].length));
			default:
				return text(rs.getString(i + 1));
		}
	}

	static byte[] date(LocalDateTime t) {
		int y = t.getYear();
		return new byte[] {(byte) (y / 100 + 100), (byte) (y % 100 + 100), (byte) t.getMonthValue(), (byte) t.getDayOfMonth(),
				(byte) (t.getHour() + 1), (byte) (t.getMinute() + 1), (byte) (t.getSecond() + 1)};
	}

	/** Base-100 digits: exponent byte, then each digit d as d + 1 (negative: 101 - d and a 102 terminator). */
	static byte[] number(BigDecimal v) {
		if (v.signum() == 0) return new byte[] {(byte) 0x80};
		BigDecimal a = v.abs().round(new MathContext(38)).stripTrailingZeros();
		String d = a.unscaledValue().toString();
		int e = d.length() - a.scale();
		if (Math.floorMod(e, 2) != 0) {
			d = "0" + d;
			e++;
		}
		if (d.length() % 2 != 0) d += "0";
		int n = d.length() / 2;
		boolean neg = v.signum() < 0;
		byte[] b = new byte[1 + n + (neg && n < 20 ? 1 : 0)];
		b[0] = (byte) (neg ? ~(e / 2 + 64) & 0x7f : (e / 2 + 64) | 0x80);
		for (int i = 0; i < n; i++) {
			int p = Integer.parseInt(d.substring(2 * i, 2 * i + 2));
			b[i + 1] = (byte) (neg ? 101 - p : p + 1);
		}
		if (neg && n < 20) b[n + 1] = 102;
		return b;
	}

	static BigDecimal number(byte[] b, int off, int len) {
		int b0 = b[off] & 0xff;
		if (b0 == 0x80) return BigDecimal.ZERO;
		boolean pos = (b0 & 0x80) != 0;
		int e = (pos ? b0 : ~b0) & 0x7f;
		BigDecimal v = BigDecimal.ZERO;
		for (int i = 1; i < len; i++) {
			int x = b[off + i] & 0xff;
			if (!pos && x == 102) break;
			v = v.add(BigDecimal.valueOf(pos ? x - 1 : 101 - x).scaleByPowerOfTen(2 * (e - 64 - i)));
		}
		return pos ? v : v.negate();
	}

	/** The parameters of one row, in order; null for a NULL or an output-only parameter. */
	private Object[] params(int row) {
		if (pdesc == null) return new Object[0];
		int npa = s16(pdesc, 0), dim = s16(pdesc, 2);
		int[] dty = new int[npa], flg = new int[npa];
		for (int i = 0; i < npa; i++) {
			dty[i] = pdesc[4 + 8 * i] & 0xff;
			flg[i] = pdesc[5 + 8 * i] & 0xff;
		}
		Object[] v = new Object[npa];
		for (int r = 0, o = 0; r <= row && r < dim; r++) {
			for (int i = 0; i < npa; i++) {
				v[i] = null;
				if ((flg[i] & 1) == 0) continue;
				if ((pdata[o] & 0xff) == 0xff) {
					o++;
					continue;
				}
				if (dty[i] == 0 || dty[i] == 10 || dty[i] == 11) {
					int n = pdata[o++];
					o = (o + 3) / 4 * 4;
					v[i] = dty[i] == 0 ? (Object) (n == 4 ? s32(pdata, o) : s16(pdata, o)) : uploads.get(i);
					o += n;
					continue;
				}
				o++;
				int n = pdata[o++] & 0xff;
				if (n == 0xff) {
					n = (pdata[o] & 0xff) | (pdata[o + 1] & 0xff) << 8;
					o += 2;
				}
				switch (dty[i]) {
					case 1: v[i] = text(pdata, o, n); break;
					case 2: v[i] = number(pdata, o, n); break;
					case 12: v[i] = LocalDateTime.of((u(o) - 100) * 100 + u(o + 1) - 100, u(o + 2), u(o + 3), u(o + 4) - 1,
							u(o + 5) - 1, u(o + 6) - 1, n < 10 ? 0 : (u(o + 7) * 10000 + u(o + 8) * 100 + u(o + 9)) * 1000); break;
					default: v[i] = Arrays.copyOfRange(pdata, o, o + n);
				}
				o += n;
			}
		}
		return v;
	}

	private int u(int o) {
		return pdata[o] & 0xff;
	}

	private int rows() {
		return pdesc == null ? 1 : s16(pdesc, 2);
	}

	private static void bind(PreparedStatement ps, Object[] v) throws SQLException {
		for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
	}

	/** Runs the cursor's statement once per parameter row; the rows affected. */
	private int execute(Cursor c) throws SQLException {
		int n = 0;
		for (int r = 0; r < rows(); r++) {
			bind(c.ps, params(r));
			if (!c.ps.execute()) n += Math.max(c.ps.getUpdateCount(), 0);
		}
		return n;
	}

	/** Runs with the input parameters; the outputs take the columns of the first row returned, in fixed slots. */
	private void exio(Cursor c) throws IOException, SQLException {
		int npa = pdesc == null ? 0 : s16(pdesc, 0), k = 0;
		Object[] v = params(0);
		for (int i = 0; i < npa; i++) {
			if ((pdesc[5 + 8 * i] & 1) != 0) c.ps.setObject(++k, v[i]);
		}
		boolean query = c.ps.execute();
		ResultSet rs = query ? c.ps.getResultSet() : null;
		boolean row = rs != null && rs.next();
		ByteArrayOutputStream slots = new ByteArrayOutputStream();
		for (int i = 0, col = 0; i < npa; i++) {
			if ((pdesc[5 + 8 * i] & 2) == 0) continue;
			Object o = row ? rs.getObject(++col) : null;
			int dty = pdesc[4 + 8 * i] & 0xff, mln = s16(pdesc, 6 + 8 * i);
			byte[] b = o == null ? new byte[0] : dty == 1 ? text(o.toString()) : dty == 99 ? rs.getBytes(col)
					: dty == 12 ? date(rs.getTimestamp(col).toLocalDateTime()) : number(new BigDecimal(o.toString()));
			int n = Math.min(b.length, mln);
			slots.write(n);
			slots.write(b, 0, n);
			slots.write(new byte[mln - n]);
		}
		reply(0, 0, lastNra = query ? 0 : Math.max(c.ps.getUpdateCount(), 0), 0, slots.toByteArray());
	}

	/** The statement's parameters, described in the type codes of vortexParameterMetaData. */
	private void describeParameters(String sql) throws IOException, SQLException {
		try (PreparedStatement ps = prepare(sql, false)) {
			java.sql.ParameterMetaData pm = ps.getParameterMetaData();
			ByteArrayOutputStream d = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(d);
			for (int i = 1; i <= pm.getParameterCount(); i++) {
				int t = pm.getParameterType(i), p = pm.getPrecision(i), w, dto = 0, len = 22;
				switch (t) {
					case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
						w = 0; len = 4; p = 10; break;
					case Types.BIGINT:
						w = 2; p = 19; break;
					case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
						w = 2; dto = 2; break;
					case Types.VARCHAR:
						w = 9; len = Math.min(p, 65535); break;
					case Types.DATE:
						w = 12; len = 4; break;
					case Types.TIME: case Types.TIMESTAMP:
						w = 12; len = 10; break;
					default:
						w = 1; len = Math.min(p, 65535);
				}
				o.writeByte(w);
				o.writeByte(dto);
				o.writeShort(half(len));
				o.writeShort(half(w));
				o.writeByte(Math.min(p, 255));
				o.writeByte(Math.max(0, Math.min(pm.getScale(i), 255)));
				o.writeByte((pm.isNullable(i) != java.sql.ParameterMetaData.parameterNoNulls ? 1 : 0) | (pm.isSigned(i) ? 0 : 2));
				o.writeByte(0);
			}
			reply(0, pm.getParameterCount(), 0, 0, d.toByteArray());
		}
	}

	private void positioned(Cursor q, String sql) throws SQLException {
		if (sql.toUpperCase().startsWith("DELETE")) {
			q.rs.deleteRow();
			return;
		}
		String[] sets = sql.substring(sql.toUpperCase().indexOf(" SET ") + 5).split(",");
		Object[] v = params(0);
		for (int i = 0; i < sets.length; i++) q.rs.updateObject(sets[i].substring(0, sets[i].indexOf('=')).trim(), v[i]);
		q.rs.updateRow();
	}

	/** Upload: the data of parameter k for the next execution. Download: from a column of the current row. */
	private void blob() throws IOException, SQLException {
		if (pbl > 0) {
			uploads.put(Integer.parseInt(latin1(text).trim()), aux == -99 ? pdata : text(pdata, 0, pdata.length));
			reply(0, 0, 0, 0, null);
			return;
		}
		Cursor q = cursor(cur);
		byte[] v = q.lobs[aux] == null ? new byte[0] : q.lobs[aux];
		int from = q.lobPos[aux], n = Math.min(rbs, v.length - from);
		q.lobPos[aux] += n;
		reply(0, 0, 0, 0, Arrays.copyOfRange(v, from, from + n));
	}

	private void command() throws IOException, SQLException {
		String t = latin1(text).trim();
		switch (cmd) {
			case 0: // query timeout in seconds
				timeout = Integer.parseInt(t);
				break;
			case 15: // ping
			case 17: // the client's kind
				break;
			case 26:
				h2.setTransactionIsolation(Integer.parseInt(t));
				break;
			case 27:
				cursor(cur).move = t;
				break;
			case 0x32: // the EBCDIC tables: ASCII to EBCDIC, then EBCDIC to ASCII
				byte[] tables = new byte[512];
				for (int i = 0; i < 256; i++) {
					tables[i] = (byte) srv.a2e[i];
					tables[256 + i] = (byte) srv.e2a[i];
				}
				reply(0, 0, 0, 0, tables);
				return;
			default:
				throw new SQLException("command " + cmd + " not supported by the stand-in");
		}
		reply(0, 0, 0, 0, null);
	}

	private void reply(int ars, int nco, int nra, int dec, byte[] data) throws IOException {
		header(0, ars, nco, 0, dec, nra, data == null ? 0 : data.length);
		if (data != null) out.write(data);
		out.flush();
	}

	private void error(int dec, String msg) throws IOException {
		byte[] m = text(msg.length() > 2000 ? msg.substring(0, 2000) : msg);
		header(1, 0, 0, m.length, dec, 0, 0);
		out.write(m);
		out.write(0);
		out.flush();
	}

	private void header(int ret, int ars, int nco, int msl, int dec, int nra, int rbl) throws IOException {
		out.writeShort(half(ret));
		out.writeShort(half(ars));
		out.writeShort(half(nco));
		out.writeShort(half(msl));
		out.writeInt(word(dec));
		out.writeInt(word(nra));
		out.writeInt(word(rbl));
	}

	/** An int or short in the client's byte order. */
	private int word(int x) {
		return srv.littleEndian ? Integer.reverseBytes(x) : x;
	}

	private int half(int x) {
		return srv.littleEndian ? Short.reverseBytes((short) x) : (short) x;
	}

	private int s16(byte[] b, int o) {
		return half((b[o] & 0xff) << 8 | (b[o + 1] & 0xff));
	}

	private int s32(byte[] b, int o) {
		return word((b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff));
	}

	/** The inverse of dbChannel.mask's rule, which is its own inverse on each byte. */
	private String unmask(String s) {
		if (srv.key == 0) return s;
		int j, k = srv.key, length = s.length();
		for (j = k / 3 + 997 * length; j < 100; j = j * 3);
		for (; j > 10000; j = j / 2);
		if (j % 2 == 0) j++;
		char[] r = new char[length];
		for (int i = 0; i < length; i++) {
			k = k * j;
			r[i] = (char) ((s.charAt(i) ^ (byte) (k >> 4 & 0xff)) & 0xff);
		}
		return new String(r);
	}

	/** Text as the host keeps it: EBCDIC on an EBCDIC host. */
	private byte[] text(String s) {
		byte[] b = latin1(s);
		for (int i = 0; srv.ebcdic && i < b.length; i++) b[i] = (byte) srv.a2e[b[i] & 0xff];
		return b;
	}

	private String text(byte[] b, int off, int len) {
		char[] c = new char[len];
		for (int i = 0; i < len; i++) c[i] = srv.ebcdic ? srv.e2a[b[off + i] & 0xff] : (char) (b[off + i] & 0xff);
		return new String(c);
	}

	private static String latin1(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	private static byte[] latin1(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
