/*
 * Drives a request/reply database protocol over one TCP socket. Every call fills the shared
 * request header fields (fnc, opt, rbs, sbl, pbl, pdl, cur, aux, nre, cmd) and writes them with
 * send_tdb. It then streams any statement text and parameter block, and recv_tdb flushes, reads
 * the reply header (ret, ars, nco, msl, dec, nra, rbl) and leaves any reply body on the input
 * stream for the caller. Logical cursors in cca are mapped onto a smaller pool of server cursor
 * slots in cmap, and numeric cursor states steer open, fetch, execute and close. Rows land in each
 * cursor's tbuf and the get methods decode them column by column. connect must run first, and
 * because every request rewrites the same header fields, the public entry points are synchronized.
 */
package vortex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

public class dbChannel {
	public final String version = "@(T)JDB 2.0.1.29@(T)TDB 5.0.0.4@(T)TCM 4.0.0.20@(T)JTU 1.0.0.0";
	/**
	 * Request header fields, rewritten by each operation just before send_tdb writes them in a
	 * fixed order; a value left over from an earlier call is sent again unless the operation
	 * resets it.
	 */
	private int rbs, sbl, pbl, aux, cur, nre, pdl, fnc, opt, cmd, rbl;
	/**
	 * Reply header fields filled by recv_tdb: ret nonzero marks an error, nco is the column or
	 * descriptor count, and msl is the length of a message that follows the header.
	 */
	private short ret, ars, nco, msl;
	/**
	 * dec is the error code copied into sqlCode on failure, and nra is read from replies for
	 * several purposes: version, buffer size hint or row count. cui is a running stamp that
	 * mapCursor uses to pick the least recently stamped cursor.
	 */
	private int dec, nra, cui, max_rbs;
	/**
	 * nlc sizes the logical cursor table and nac the server slot table. nac is overwritten from
	 * the connect reply, and mnc is sent as aux in the first connect request.
	 */
	private int nlc, nac, mnc, dbc;
	private Socket socket = null;
	private DataInputStream in;
	private BufferedOutputStream bos;
	private DataOutputStream out;
	private dbEBCDIC ccv;
	/**
	 * Indexed by a cursor's lcur; a null entry is a free logical slot.
	 */
	private dbCursor[] cca;
	/**
	 * Indexed by server cursor number; holds the owning lcur, or -1 when the slot is free.
	 */
	private int[] cmap;
	private int hostID;
	/**
	 * True when the server's first handshake word is not 1, so every multi-byte header, descriptor
	 * and integer parameter is byte-swapped on the way out and in.
	 */
	private boolean flip;
	/**
	 * While 0, text goes out with writeBytes and byte counts equal string lengths; otherwise
	 * putChars and byteLen of the current writer are used. It is also added to the expected DB
	 * version checked in connect.
	 */
	private int unicode = 0;
	/**
	 * Scratch buffer shared by the rcvString helpers, grown on demand and never shrunk.
	 */
	private byte [] buf;
	private String[] logfncstr;
	/**
	 * Per-function call, error and time totals indexed by fnc. They are allocated only when
	 * logging is switched on, so print_tdb and logSummary require dbgf to be set.
	 */
	private int[] logfnccnt, logfncerr, logfnctme;
	private int logcumtme, logbgntme;
	/**
	 * A non-null dbgf switches logging on everywhere; dbgopts holds the bit mask built from the
	 * logopts property.
	 */
	Writer dbgf = null;
	int dbgopts = 0;
	private boolean int_log = false;
	/**
	 * With null_string false, a null character column is returned as an empty string instead of
	 * null.
	 */
	public boolean null_string = true, trim_ms = false;
	/**
	 * A nonzero keycs makes connect mask the password and database name. The timeouts are in
	 * seconds and multiplied by 1000 for the socket; 0 means none.
	 */
	private int keycs = 0, c_timeout = 0, r_timeout = 0;
	private String hex = "0123456789ABCDEF";
	private String propEnvVariables = null;
	/**
	 * dbID comes from the low byte of ars in the config reply, and it changes how getString treats
	 * empty blob columns.
	 */
	public int dbID, sqlCode;
	public String sqlMsg;
	
	/**
	 * dbChannel initialization.
	 *
	 * @param  tnlc Number of logical cursors (object mapping).
	 * @param  tnac Number of active cursors
	 * @param  tmnc MNC value passed to the server on connect
	 * @param  tmax_rbs Max receive data size
	 */
	public dbChannel(int tnlc, int tnac, int tmnc, int tmax_rbs) {
		dbID = -1;
		cui = 0;
		
		max_rbs = tmax_rbs;
		
		nac = tnac;
		// Every server slot starts free (-1); mapCursor treats any negative entry as available.
		cmap = new int[nac];
		nlc = tnlc;
		cca = new dbCursor[nlc];
		mnc = tmnc;
		opt = 0; flip = false;
		// Initial scratch size; rcvString replaces it with a larger array when a longer string
		// arrives.
		buf = new byte[1024];
		
		for (int i = 0; i < nac; i++) cmap[i] = -1;

		// Names indexed by the fnc request code (0 to 23), used only for log lines and the summary
		// table.
		logfncstr = new String[24];
		logfncstr[0] = "CONFIG";
		logfncstr[1] = "CONNECT";
		logfncstr[2] = "RELEASE";
		logfncstr[3] = "COMMIT";
		logfncstr[4] = "ROLLBACK";
		logfncstr[5] = "CANCEL";
		logfncstr[6] = "OPEN";
		logfncstr[7] = "OPENFETCH";
		logfncstr[8] = "FETCH";
		logfncstr[9] = "FETCHNEXT";
		logfncstr[10] = "CLOSE";
		logfncstr[11] = "EXEC";
		logfncstr[12] = "EXEC2";
		logfncstr[13] = "DESCRIBE";
		logfncstr[14] = "POPEN";
		logfncstr[15] = "PEXEC";
		logfncstr[16] = "COMMAND";
		logfncstr[17] = "FREE";
		logfncstr[18] = "EXIO";
		logfncstr[19] = "EXIO2";
		logfncstr[20] = "BLOB";
		logfncstr[21] = "IPC";
		logfncstr[22] = "FILE";
		logfncstr[23] = "DESCPARMS";
		
		// Runs last, so the cursor tables exist before the properties can switch on logging and
		// allocate the counters.
		vortexPropertiesSetup();		
	}
	
	// Apply some sort of printability filter
	private boolean isPrint(char c) {
		// Used only by printHex. A byte is cast straight to char, so negative bytes sign-extend to
		// characters near 0xFFxx and are judged by their Unicode block.
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return !Character.isISOControl(c) && block != null && block != Character.UnicodeBlock.SPECIALS;
	}
	
	/**
	 * Prints one row per function code 0 to 23. With the TIME bit (8), the microsecond total is
	 * split into seconds and a six-digit fraction: 2500000 prints as 2.500000. Write errors are
	 * swallowed.
	 */
	private void logSummary() {
		int off, lim;
		
		off = 0;
		lim = 23;
		
		try {
			dbgf.write("\n----------------------------------- Summary\n");
			dbgf.write("Function   Calls Errors  Total time\n");
			dbgf.write("---------- ----- ------ -----------\n");

			for (int i = off; i <= lim; i++) {
				dbgf.write(String.format("%-10s %5d %6d", logfncstr[i], logfnccnt[i], logfncerr[i]));
				
				if ((dbgopts & 8) != 0) {
					int a, b;
					
					a = logfnctme[i]/(1000000);
					b = logfnctme[i]-a*1000000;
					dbgf.write(String.format(" %4d.%06d", a, b));
				}
				dbgf.write("\n");
			}		
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Dumps 72 bytes per group as three lines: printable character or '.', high hex digit, low hex
	 * digit, so each byte reads downward. A negative byte is lifted into 0..255 first: -1 becomes
	 * 255 and prints F over F.
	 */
	private void printHex(byte[] buffer, int len) {
		int hi, lo;
		
		try {
			for (int i = 0; i < len; i += 72) {
				StringBuffer sb_char = new StringBuffer(72);
				StringBuffer sb_hi = new StringBuffer(72);
				StringBuffer sb_lo = new StringBuffer(72);
				
				for (int j = 0, k = i; (j < 72) && (j < len-i); j++, k++) {
					if (isPrint((char)buffer[k])) {
						sb_char.insert(j, (char)buffer[k]);
					} else {
						sb_char.insert(j, ".");
					}
					
					int b = buffer[k];
					if (b < 0) b = b + 256;
					hi = b/16;
					sb_hi.insert(j, hex.charAt(hi));
					
					lo = b % 16;
					sb_lo.insert(j, hex.charAt(lo));
				}					
				dbgf.write(sb_char.toString());
				dbgf.write("\n");
				dbgf.write(sb_hi.toString());
				dbgf.write("\n");
				dbgf.write(sb_lo.toString());
				dbgf.write("\n");
			}
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Wraps a string at 72 characters per log line. j counts the characters still left, so the
	 * last piece takes the remainder.
	 */
	private void printSbp(String s) {
		int len = s.length();

		try {
			for (int i = 0, j = len; i < len; i += 72, j -= 72) {
				if (j > 72) {
					dbgf.write(s.substring(i, i + 72));
				} else {
					dbgf.write(s.substring(i));
				}
				dbgf.write("\n");
			}
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Loops over this.nco from the latest reply, not c.nco, so it must run right after the
	 * descriptors were read.
	 */
	private void logDataDesc(dbCursor c) {
		try {
			for (int i = 0; i < nco; i++) {
				dbgf.write(String.format("%3d: dty: %2d,%2d,%2d len: %4d pre,sca: %2d,%2d flg: %2X Name: %s\n", 
						   i, c.dd[i].type, c.dd[i].dto, c.dd[i].dtd, c.dd[i].length, c.dd[i].precision, c.dd[i].scale, c.dd[i].flag, c.dd[i].name));
			}
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Rebuilds in memory the same data area that pbSend streams, then hex-dumps pbl bytes of it.
	 * The layout shown in the log therefore matches the wire without reading it back.
	 */
	private void logParams(dbCursor c) {
		try {
			int npe = 0;
			int pos = 0;
			byte[] buffer = new byte[pbl];

			
			dbgf.write("Number of parameters: " + c.npa + ", dimensions: " + c.dim + "\n");
			while (npe < c.npa) {
				// The column table is printed four parameters per line; the count column is always
				// 1, matching the count pbSend sends.
				for (int i = 0; (npe + i < c.npa) && (i < 4); i++) {
					dbgf.write(" Col Dt Mlen Cnt |");
				}
				dbgf.write("\n");
				for (int i = 0; (npe + i < c.npa) && (i < 4); i++) {
					dbgf.write(String.format(" %3d %2d %4d %3d |", c.parms[npe+i].dty, c.parms[npe+i].flg, c.mln[npe+i], 1));
				}
				dbgf.write("\n");					
				npe = npe + 4;
			}
			
			for (int i = 0; i < c.dim; i++) {
				for (int j = 0; j < c.npa; j++) {

					dbParam p = c.parms[(i * c.npa) + j];
					
					if ((p.flg & 0x1) != 0) {
						int n_len = p.len;

						// A zero-length input value is only the null marker byte 0xFF.
						if (n_len == 0) {
							buffer[pos++] = (byte)0xff;
						} else {
							switch(p.dty) {

								case 0:
								case 10:
								case 11:

									// Integers carry a length byte, then padding to a 4-byte
									// boundary, then the value. For example, at pos 5 the length
									// goes to 5 and the value starts at 8.
									buffer[pos++] = (byte)n_len;

									for (int k = pos; k < ((pos+3)/4)*4; k++) buffer[k] = 0;
									pos = ((pos+3)/4)*4;
									int ip = pos;
									if (n_len == 4) {
										buffer[ip++] = (byte)((p.intData >> 24) & 0xFF);
										buffer[ip++] = (byte)((p.intData >> 16) & 0xFF);
										buffer[ip++] = (byte)((p.intData >> 8) & 0xFF);
										buffer[ip++] = (byte)(p.intData & 0xFF);
									} else {
										buffer[ip++] = (byte)((p.intData >> 8) & 0xFF);
										buffer[ip++] = (byte)(p.intData & 0xFF);
									}
									break;

								case 1:

									// Strings take a zero byte and a length byte. From 255 up, the
									// length byte becomes 0xFF followed by a little-endian 16-bit
									// length, so 300 is written as FF 2C 01 and pos moves two
									// more.
									buffer[pos] = 0; pos = pos + 2;

									if (n_len >= 0xff) {
										int sh = pos - 1;
										buffer[sh++] = (byte)0xFF;
										buffer[sh++] = (byte)(n_len & 0xFF);
										buffer[sh++] = (byte)((n_len >> 8) & 0xFF);	
										pos = pos + 2;
									} else {
										buffer[pos-1] = (byte)(n_len);
									}							   
									byte[] bPData = p.StringData.getBytes();
									int gbpPtr = pos;
									for (int k = 0; k < n_len; k++) buffer[gbpPtr++] = bPData[k];
									break;

								case 12:

									buffer[pos++] = 0; buffer[pos++] = (byte)n_len;
									Calendar cal = Calendar.getInstance();
									if (n_len == 7) cal.setTime(p.DateData);
									else cal.setTime(p.TsData);
									// Each field is stored with an offset: the century and
									// year-in-century plus 100, month 1-based, hour, minute and
									// second plus 1. Hour 14 is written as 15.
									int y = cal.get(Calendar.YEAR);
									int dp = pos;
									buffer[dp++] = (byte)(y/100 + 100); buffer[dp++] = (byte)(y%100 + 100);
									buffer[dp++] = (byte)(cal.get(Calendar.MONTH) + 1);
									buffer[dp++] = (byte)cal.get(Calendar.DAY_OF_MONTH);
									buffer[dp++] = (byte)(cal.get(Calendar.HOUR_OF_DAY) + 1);
									buffer[dp++] = (byte)(cal.get(Calendar.MINUTE) + 1);
									buffer[dp++] = (byte)(cal.get(Calendar.SECOND) + 1);
									// A 10-byte timestamp adds the microseconds as three base-100
									// digits: 123456 microseconds becomes 12, 34, 56.
									if (n_len == 10) {
										int usec = p.TsData.getNanos()/1000;
										int u = usec/10000;
										buffer[dp++] = (byte)u;
										usec = usec - u*10000;
										u = usec/100;
										buffer[dp++] = (byte)u;
										usec = usec - u*100;
										buffer[dp++] = (byte)usec;
									}
									break;

								case 99:

									buffer[pos++] = 0; buffer[pos++] = 0;

									if (n_len >= 0xFF) {
										int bh = pos - 1;
										buffer[bh++] = (byte)0xFF;
										buffer[bh++] = (byte)(n_len & 0xFF);
										buffer[bh++] = (byte)((n_len >> 8) & 0xFF);
										pos = pos + 2;
									} else {
										buffer[pos-1] = (byte)n_len;
									}
									// A one-byte value with no array comes from byteData;
									// otherwise binData must hold at least n_len bytes.
									if (n_len == 1 && p.binData == null) buffer[pos] = p.byteData;
									else for (int k = 0, bp = pos; bp < pos + n_len; bp++, k++) buffer[bp] = p.binData[k];
									break;
									
								case 2:

									byte[] nb = p.dbNumberData.numberValue();
									buffer[pos++] = 0; buffer[pos++] = (byte)n_len;
									int nbPtr;
									for (nbPtr = pos; nbPtr < pos + n_len; nbPtr++) buffer[nbPtr] = nb[nbPtr-pos];
									break;

								default:

									break;
							}
						pos = pos + n_len;
						}
					}
				}
			}

			printHex(buffer, pbl);
		} catch (IOException e) {
		}
	}

	/**
	 * Find vortex.properties file.
	 *
	 * @return File object representing vortex.properties file, or null if it is not found.
	 */
	public static File findVortexPropFile() {
	    // Walks the class path in order and stops at the first entry that has vortex.jar beside it
	    // (for a file entry) or inside it (for a directory entry). The returned properties File
	    // may not exist, so callers check exists().
	    boolean found = false;
	    File file = null;
	    StringTokenizer tokens = new StringTokenizer(System.getProperty("java.class.path"), System.getProperty("path.separator"));
	    
	    while ((!found) && tokens.hasMoreTokens()) {
	        String token = tokens.nextToken();
	        file = new File(token);
	        // if entry is a file then look for vortex.jar next to it
	        // if not then look in dir
	        File absFile = file.getAbsoluteFile();
	        if (absFile.isFile()) {
	            if (new File(absFile.getParent(), "vortex.jar").exists()) {
	                file = new File(absFile.getParent());
	                found = true;
	            }
	        } else {
	            if (new File(file, "vortex.jar").exists()) {
	                found = true;
	            }
	        }
	    }
	    
	    if (!found) return null;
	    else return new File(file, "vortex.properties");
	}	

	/**
	 * Any failure while reading or opening the log is ignored, leaving defaults. Only IOException
	 * is caught, so a non-numeric timeout or key value throws NumberFormatException out of the
	 * constructor.
	 */
	private void vortexPropertiesSetup() {
		String parm, mode = null, logFileName;
		Properties p;
		
		logFileName = null;
		File file = dbChannel.findVortexPropFile();		
		
		if (file != null && file.exists()) {
			try {	
				p = new Properties();
				FileInputStream in = new FileInputStream(file);
				p.load(in);
				in.close();

				if ((parm = p.getProperty("key_connect")) != null) keycs = Integer.parseInt(parm);
				
				if ((parm = p.getProperty("connect_timeout")) != null)  c_timeout = Integer.parseInt(parm);
				if ((parm = p.getProperty("read_timeout")) != null) r_timeout = Integer.parseInt(parm);	
				
				// Kept and appended to the env string sent on every connect.
				propEnvVariables = p.getProperty("environment_variables");

				// does they want logging?
				if ((logFileName = p.getProperty("logfile")) == null) return;
				
				// yep, lets figure out what type
				if ((mode = p.getProperty("logopts")) != null) {
					// Tokens are joined by '+' and each adds its bit to dbgopts. Bits are added
					// rather than or-ed, so a repeated token carries into the next bit.
					StringTokenizer st = new StringTokenizer(mode, "+");
				
					while (st.hasMoreTokens()) {
						String s = st.nextToken();
						
						if (s.compareToIgnoreCase("FULL") == 0) {
							dbgopts = dbgopts + 0x2;
						} else if (s.compareToIgnoreCase("ERROR") == 0) {
							dbgopts = dbgopts + 0x4;
						} else if (s.compareToIgnoreCase("MULTI") == 0) {
							dbgopts = dbgopts + 0x80;
						} else if (s.compareToIgnoreCase("APPEND") == 0) {
							dbgopts = dbgopts + 0x100;
						} else if (s.compareToIgnoreCase("RECORD") == 0) {
							dbgopts = dbgopts + 0x10;
						} else if (s.compareToIgnoreCase("PLAY") == 0) {
							dbgopts = dbgopts + 0x20;
						} else if (s.compareToIgnoreCase("FLIP") == 0) {
							dbgopts = dbgopts + 0x40;
						} else if (s.compareToIgnoreCase("SQL") == 0) {
							dbgopts = dbgopts + 0x200;
						} else if (s.compareToIgnoreCase("TIME") == 0) {
							dbgopts = dbgopts + 0x8;
						}
					}
				} else {
					// With a logfile but no logopts, only bit 1 is set: brief one-line request
					// logs.
					dbgopts = 0x1;
				}
					
				// we did, lets start it up
				if ((dbgopts & 0x80) != 0) logFileName = logFileName.concat("" + System.currentTimeMillis());
				logFileName = logFileName.concat(".log");
				file = new File(logFileName);
				// Without APPEND, an existing log is deleted and recreated; with it, the stream
				// opens in append mode.
				if (file.exists() && (dbgopts & 0x100) == 0) file.delete();
				dbgf = new BufferedWriter(new OutputStreamWriter(
				        new FileOutputStream(logFileName, (dbgopts & 0x100) != 0)));
				dbgf.write("Created: " + new java.util.Date().toString());
				
				// The counters exist only when logging is on; print_tdb and logSummary index them
				// without a null check.
				logfnccnt = new int[24];
				logfncerr = new int[24];
				logfnctme = new int[24];
				logcumtme = 0;
				
			} catch (java.io.IOException e) {
			}
		}
	}
	
	/**
	 * Nulling socket lets connect skip release on the next call; close errors are ignored.
	 */
	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Throwable e) {}
	}
	
	/**
	 * On send it logs the header and, with TIME, records a microsecond start. On receive it logs
	 * the reply, adds the elapsed time to the per-function and running totals, and counts a
	 * nonzero ret as an error for that fnc.
	 */
	private void print_tdb(boolean send) {
		int a, b;
		
		try {
			if (send) {
				dbgf.write("\n");	
				
				if ((dbgopts & 0x8) != 0) {
					logbgntme = (int)(System.nanoTime()/1000L);
				}				
				
				if ((dbgopts & 0x2) != 0) {
					dbgf.write("\n***** Calling DB *****\n");
					dbgf.write("\n----------------------------- Send\n");
					dbgf.write("FNC: " + logfncstr[fnc] + "\n" + 
							   "OPT: " + opt + 
							   " RBS: " + rbs + " CUR: " + cur + " NRE: " + nre + " AUX: " + aux + "\n" + 
							   "PDL: " + pdl + "\n" + 
							   "PBL: " + pbl + "\n" + 					   
							   "SBL: " + sbl + "\n");
				} else {
					dbgf.write(logfncstr[fnc] + "\tcur: " + cur + " opt: " + opt + " sbl: " + sbl + " pdl: " + pdl + " pbl: " + pbl);
					if (sbl > 0) dbgf.write("\n");
				}
				
				logfnccnt[fnc]++;
			} else {
				if ((dbgopts & 0x2) != 0) {
					dbgf.write("\n***** Returning from DB *****\n");
						dbgf.write("\n----------------------------- Receive\n");
					dbgf.write("RET: " + ret + " ARS: " + ars + " DEC: " + dec + " NRA: " + nra + "\n" + 
							   "NCO: " + nco + "\nRBL: " + rbl + "\nMSL: " + msl + "\n");
					if (msl > 0) dbgf.write(sqlMsg + "\n");
					// The extra line is written only for the config request (fnc 0), after dbID
					// and dbc are known.
					if (fnc == 0) {
						dbgf.write("----------------------------- Misc\n");
						dbgf.write(String.format("DID: %d DBI: %d DBC: %d MBL: %d MNC: %d NAC: %d NLC: %d CIO: %d\n", 
								dbID, 0, dbc, 320, mnc, nac, nlc, 0));
					}
				} else {
					dbgf.write(" ret: " + ret + " rbl: " + rbl);
				}
					
				if ((dbgopts & 0x8) != 0) {
					logbgntme = (int)(System.nanoTime()/1000L) - logbgntme;
					logcumtme = logcumtme + logbgntme;
					logfnctme[fnc] = logfnctme[fnc] + logbgntme;
					
					a = logbgntme/(1000000);
					b = logbgntme-a*1000000;
					dbgf.write(String.format("time: %d.%06d, total: ", a, b));
					
					a = logcumtme/(1000000);
					b = logcumtme-a*1000000;
					dbgf.write(String.format("%d.%06d\n", a, b));
				}
				
				if (ret != 0) logfncerr[fnc]++;
			}
		} catch (IOException e) {}
	}
	
	/**
	 * Writes the 24-byte header: three ints, five shorts and two bytes. Nothing is flushed here,
	 * so the body written next leaves together with it when recv_tdb flushes. With flip,
	 * 0x00000102 goes out as 0x02010000 and a short 0x0102 as 0x0201.
	 */
	private void send_tdb() throws dbException {
		try {
			if (flip) {
				out.writeInt(((rbs << 24) | ((rbs & 0x00ff0000) >>> 8) | (rbs >>> 24) | ((rbs & 0x0000ff00) << 8)));
				out.writeInt(((sbl << 24) | ((sbl & 0x00ff0000) >>> 8) | (sbl >>> 24) | ((sbl & 0x0000ff00) << 8)));
				out.writeInt(((pbl << 24) | ((pbl & 0x00ff0000) >>> 8) | (pbl >>> 24) | ((pbl & 0x0000ff00) << 8)));
				out.writeShort((short)((cur << 8) | (cur >>> 8)));
				out.writeShort((short)((aux << 8) | (aux >>> 8)));
				out.writeShort((short)((nre << 8) | (nre >>> 8)));
				out.writeShort((short)((pdl << 8) | (pdl >>> 8)));
				out.writeShort((short)((opt << 8) | (opt >>> 8)));
				out.writeByte(fnc);
				out.writeByte(cmd);
			} else {
				out.writeInt(rbs);
				out.writeInt(sbl);
				out.writeInt(pbl);
				out.writeShort(cur);
				out.writeShort(aux);
				out.writeShort(nre);
				out.writeShort(pdl);
				out.writeShort(opt);
				out.writeByte(fnc);
				out.writeByte(cmd);
			}
			if (dbgf != null) print_tdb(true); 
		} catch (Throwable e) {
			throw new dbException(e.toString());
		}
	}
	
	/**
	 * Flushing first pushes the header and body to the server before blocking on the 20-byte reply
	 * header. When check is false, an error return only sets sqlCode and the caller goes on.
	 */
	private void recv_tdb(boolean check) throws dbException {
		try {
			int tmp;

			out.flush();
			if (flip) {
				tmp = in.readUnsignedShort(); ret = (short)((tmp << 8) | (tmp >>> 8));
				tmp = in.readUnsignedShort(); ars = (short)((tmp << 8) | (tmp >>> 8));
				tmp = in.readUnsignedShort(); nco = (short)((tmp << 8) | (tmp >>> 8));
				tmp = in.readUnsignedShort(); msl = (short)((tmp << 8) | (tmp >>> 8));
				tmp = in.readInt(); dec = ((tmp << 24) | ((tmp & 0x00ff0000) >>> 8) | (tmp >>> 24) | ((tmp & 0x0000ff00) << 8));			
				tmp = in.readInt(); nra = ((tmp << 24) | ((tmp & 0x00ff0000) >>> 8) | (tmp >>> 24) | ((tmp & 0x0000ff00) << 8));
				tmp = in.readInt(); rbl = ((tmp << 24) | ((tmp & 0x00ff0000) >>> 8) | (tmp >>> 24) | ((tmp & 0x0000ff00) << 8));
			} else {
				ret = in.readShort();
				ars = in.readShort();
				nco = in.readShort();
				msl = in.readShort();
				dec = in.readInt();
				nra = in.readInt();
				rbl = in.readInt();
			}
			
			if (msl > 0) {
				// The writer objects also carry the receive helpers, which read from this
				// channel's in stream. The message is followed by one terminator unit that is read
				// and dropped.
				sqlMsg = ((dbIOout)out).rcvStringB(msl);
				((dbIOout)out).rcvStringB(1);
			}
			
			if (dbgf != null) print_tdb(false);

			if (ret != 0) {
				sqlCode = dec;
				if (check) {
					throw new dbException(dec, sqlMsg);
				}
			}
		} catch (Throwable e) {
			throw new dbException(e.toString());	
		}
	}

	/**
	 * Claims the first free logical slot; dbcur -1 and state 0 mean no server cursor is attached
	 * yet. When more than 90% of slots are in use (for example 91 of 100), it asks the JVM to
	 * collect garbage.
	 */
	synchronized void allocCursor(dbCursor c) throws dbException {
		int oam = 0;
		
		for (oam = 0; oam < nlc; oam++) if(cca[oam] == null) break;
		if (oam == nlc) throw new dbException("Too many logical cursors allocated");
		cca[oam] = c;
		c.lcur = oam;
		c.dbcur = -1;
		c.cui = cui++ ; c.state = 0; 
		
		int count = 0;
		for (int i = 0; i < nlc; i++) if (cca[i] != null) count++;
		if (count > (nlc*0.9)) System.gc();
	}
	
	/**
	 * Takes the first free server slot. If none is free, it picks, among cursors in state 1 or
	 * 8192, the one with the smallest cui and resets that cursor to state 0 so its next use maps
	 * again. State 16 marks a freshly mapped cursor whose statement text must be sent.
	 */
	private void mapCursor(dbCursor c) throws dbException {
		int pcm = 0;
		
		for (pcm = 0; pcm < nac; pcm++) if (cmap[pcm] < 0) break;
		if (pcm == nac) {
			System.gc(); pcm = -1;
			
			for (int i = 0; i < nac; i++) {
				if ((cca[cmap[i]].state == 1) || (cca[cmap[i]].state == 8192)) {
					if ((pcm < 0) ||  (cca[cmap[i]].cui < cca[cmap[pcm]].cui)) pcm = i;
				}
			}
			if (pcm == -1) throw new dbException("Too many concurrently open cursors");
			cca[cmap[pcm]].state = 0;
		} else {
			// Also collects garbage once a slot beyond 80% of the pool is handed out: with nac 10,
			// slot 9 triggers it.
			if (pcm > (nac*0.8)) System.gc();
		}
		
		cmap[pcm] = c.lcur;
		c.dbcur = pcm;
		c.cui = cui++ ; 
		c.state = 16;
	}

	/**
	 * Sets process-wide system properties, so the SOCKS proxy applies to every socket the JVM
	 * opens afterwards, not only this channel's.
	 */
	public synchronized void proxy(String socksProxyHost, String socksProxyPort ) {
		Properties p = System.getProperties();
		
		p.remove("socksProxyHost");
		p.remove("socksProxyPort");
	
		p.put("socksProxyHost", socksProxyHost);
		p.put("socksProxyPort", socksProxyPort);
	}
	
	/**
	 * XORs each character with a byte taken from a running product of the key. j is derived from
	 * key/3 plus 997 times the length, scaled into 100..10000 and made odd. For key 30 and length
	 * 2, j is 2005 and the first step gives byte 0xAF. That byte is sign-extended, so the
	 * character is XORed with 0xFFAF. The same key and length give the same stream, so masking
	 * twice restores the text, and the length never changes.
	 */
	public synchronized String mask(String password, int key) {
		int j, k = key;
		int l = k/3;
				
		int length = password.length();
		char[] result = new char[length];
		
		for (j = l + 997*length; j < 100; j = j*3);
		for (; j > 10000; j = j/2);
		if (j%2 == 0) j++;
			
		for (int i = 0; i < length; i++) {
			k = k*j;
			result[i] = (char)(password.charAt(i) ^ (byte)(k>>4 & 0xff));	
		} 
				
		return new String(result);
	}
	
	public synchronized void connect(String host, int port, String extname, String dbname, String env, java.util.Properties keys) throws dbException {
		try {
			// Keys given here override values read from the properties file before the socket is
			// opened.
			if (keys != null) {
				String x = keys.getProperty("key_connect");
				if (x != null) keycs = Integer.parseInt(x);
				
				x = keys.getProperty("connect_timeout");
				if (x != null)  c_timeout = Integer.parseInt(x);
				
				x = keys.getProperty("read_timeout");
				if (x != null) r_timeout = Integer.parseInt(x);	
			}
			
			// The remaining keys are applied only after a successful connect, so the handshake
			// itself is not logged to a file opened by vortex_api_logfile.
			connect(host, port, extname, dbname, env);
			
			if (keys != null) {
				String x = keys.getProperty("no_null_string");
				if (x != null) {
					 if (x.equalsIgnoreCase("YES")) {
						 null_string = false;
					 }
				}				
			}
			
			if (keys != null) {
				String x = keys.getProperty("trim_ms");
				if (x != null) {
					 if (x.equalsIgnoreCase("YES")) {
						 trim_ms = true;
					 }
				}				
			}
			
			if (keys != null) {
				String x = keys.getProperty("vortex_api_logfile");
				if (x != null) {
					 try {
					 	// Replaces any writer opened from the properties file and keeps the
					 	// dbgopts already set; the counters are allocated only if that was not
					 	// done before.
					 	dbgf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(x + ".log")));
					 	if (logfnccnt == null) {
					 		logfnccnt = new int[24];
					 		logfncerr = new int[24];
					 		logfnctme = new int[24];
					 	}
					 } catch (java.io.IOException e) {}
				}				
			}
			if (keys != null) {
				String x = keys.getProperty("vortex_java_log");
				if (x != null) {
					 if (x.equalsIgnoreCase("YES")) {
						 int_log = true;
					 }
				}				
			}
		} catch (Throwable e) {
			throw new dbException(e.toString());
		}
	}
	
	public synchronized void connect(String host, int port, String extname, String dbname, String env) throws dbException {
		String uid, pwd;
		int a, b, c, adr;
		
		try {
			uid = null; pwd = null;
			// Connecting again first releases the current session, which also rolls back.
			if (socket != null) release();
			
			// User authentication
			if (((a = host.indexOf('(')) > 0) && ((b = host.indexOf('/', a)) > 0) && ((c = host.indexOf(')', b)) > 0)) {
				uid = host.substring(a+1, b);
				pwd =  host.substring(b+1, c);
				if (keycs != 0) pwd = mask(pwd, keycs);
				host = host.substring(0, a);
			}
			
			// A positive connect timeout uses the explicit connect call; otherwise the blocking
			// constructor is used with no timeout.
			if (c_timeout > 0) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), c_timeout*1000);
			} else {
				socket = new Socket(host, port);
			}
			socket.setKeepAlive(true);
			
			if (r_timeout > 0) socket.setSoTimeout(r_timeout*1000);

			in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 8192));
			bos = new BufferedOutputStream(socket.getOutputStream(), 8192);
			out = new dbIOa(bos);
			
			// TCP Exec processing
			((dbIOout)out).putChars(extname);
			((dbIOout)out).putNull();
			out.flush();
			
			// The server answers with three ints. The first is 1 in its own byte order, so any
			// other value means every later multi-byte value must be swapped. The second is the
			// host status and the third is the version word.
			adr = in.readInt();
			flip = (adr != 1);
			hostID = in.readInt();
			adr = in.readInt();
			if (flip) adr = (adr << 24) | ((adr & 0x00ff0000) >>> 8) | (adr >>> 24) | ((adr & 0x0000ff00) << 8);
			
			// A status of 0 means the exec failed; it is tested before the swap because 0 is the
			// same in both byte orders.
			if (hostID == 0) {
				closeSocket();
				throw new dbException("exec '" + extname + "' failed on '" + host + "'");
			}
			
			// A set high flag in the version word selects the conversion writer and table; the
			// flag is cleared before the version comparison.
			if ((adr & 0x10000000) != 0) {
				adr &= 0x0fffffff;
				ccv = new dbEBCDIC();
				out = new dbIOe(bos);
			} else {
				ccv = null;
			}
			
			if (adr != 400 + 2000000) {
				closeSocket();
				throw new dbException("NET version mismatch, host: " + adr + ", client: " + (400 + 2000000));
			}
			
			if (flip) hostID = (hostID << 24) | ((hostID & 0x00ff0000) >>> 8) | (hostID >>> 24) | ((hostID & 0x0000ff00) << 8);
			// A status of 1 asks for credentials, sent as null-terminated user and password.
			if (hostID == 1) {
				if (uid == null) {
					closeSocket();
					throw new dbException("Host '" + host + "' requires authentication");
				}
				
				if (unicode == 0) {
					out.writeBytes(uid);
				} else {
					((dbIOout)out).putChars(uid);
				}
				if (unicode == 0) {
					out.writeByte(0);
				} else {
					((dbIOout)out).putNull();
				}
				if (unicode == 0) {
					out.writeBytes(pwd);
				} else {
					((dbIOout)out).putChars(pwd);
				}
				if (unicode == 0) {
					out.writeByte(0);
				} else {
					((dbIOout)out).putNull();
				}				
				
				out.flush();
				
				adr = in.readInt();
				hostID = in.readInt();
				adr = in.readInt();
				// The status and code after authentication are tested only against 0, so they are
				// not swapped. A nonzero third word reports a failed login rather than a failed
				// exec.
				if (hostID == 0){
					closeSocket();
					if (adr != 0) {
						throw new dbException("Authentication on '" + host + "' failed");						
					}
					throw new dbException("exec '" + extname + "' failed on '" + host + "'");
				}
			}
			
			// Config request: cur carries the slot pool size, aux the mnc value, and the receive
			// size allows max_rbs plus 1024.
			fnc = 0; cur = nac; aux = mnc; nre = 320; cmd = 0;				
			pdl = 0; rbs = max_rbs+1024;
			
			// Split the db name at '@'; the suffix is sent separately
			adr = dbname.indexOf('@');
			if (adr > 0) {
				b = dbname.indexOf("@@");
				if (b == adr) {
					uid = dbname.substring(b+2);
					dbname = dbname.substring(0, adr) + dbname.substring(b+1);
					
					c = uid.indexOf("@");
					if (c > 0) {
						pwd = uid.substring(c+1); 
						sbl = unicode == 0? pwd.length() : ((dbIOout)out).byteLen(pwd);
						dbname = dbname.substring(0, c + b + 1);
					} else {
						sbl = 0;
					}
				} else {
					pwd = dbname.substring(adr+1); 
					sbl = unicode == 0? pwd.length() : ((dbIOout)out).byteLen(pwd);
					dbname = dbname.substring(0, adr);
				}
			} else {
				sbl = 0;
			}
			
			// Environment strings from the call and from the properties file are joined with a
			// comma, the call's first.
			if (propEnvVariables != null) {
				if (env != null) {
					env = env.concat(",").concat(propEnvVariables);
				} else {
					env = propEnvVariables;
				}
			}
			
			if (env == null) {
				pbl = 0;
			} else {
				pbl = ((dbIOout)out).byteLen(env); 
			}
			send_tdb();				
			
            // The body order must match the header: sbl bytes of suffix first, then pbl bytes of
            // environment.
            if (sbl > 0) {
            	if (unicode == 0) {
					out.writeBytes(pwd);
				} else {
					((dbIOout)out).putChars(pwd);
				}
            	if (dbgf != null) printSbp(pwd);
            }
			if (pbl > 0) {
				if (unicode == 0) {
					out.writeBytes(env);
				} else {
					((dbIOout)out).putChars(env);
				}
				if (dbgf != null) printSbp(env);
			}
			recv_tdb(true);
			
			// version mismatch
			if ((nra & 0xffff) != 500 + unicode) {
				closeSocket();
				throw new dbException("DB version mismatch,expected: " + (500 + unicode) + ", found: " + (nra & 0xffff));
			}
			dbID = ars & 0xff;
			dbc = ars >> 8;
			nac = nra >> 16;
									
			fnc = 1; cur = 0; pbl = 0;
			// sbl is measured before masking; mask keeps the length, so the count still matches
			// the bytes written.
			sbl = unicode == 0? dbname.length() : ((dbIOout)out).byteLen(dbname);
			
			send_tdb();
			
            if (keycs != 0) dbname = mask(dbname, keycs);
			if (unicode == 0) {
				out.writeBytes(dbname);
			} else {
				((dbIOout)out).putChars(dbname);
			}
			if (dbgf != null) printSbp(dbname);
			
			recv_tdb(true);
			// The connect reply's ars becomes the cmd value sent with later requests. A nonzero
			// nra sets opt bit 1, which makes close(c, false) really close cursors on the server.
			cmd = ars;
			
			if (nra != 0) {
				opt |= 1;
			}	
			
			// With the conversion writer, a command request fetches a 512-byte table: the first
			// 256 entries fill a2e and the next 256 fill e2a.
			if (ccv != null) {
				fnc = 0x10;
				cmd = 0x32;
				pdl = 0;
				pbl = 0;
				sbl = 0;
				send_tdb();
				recv_tdb(true);
				if (rbl != 512) {
					throw new dbException("EBCDIC conversion table must be 512 bytes");
				}
				for (int i = 0; i < 256; i++) ccv.a2e[i] = (char)in.readUnsignedByte();
				for (int i = 0; i < 256; i++) ccv.e2a[i] = (char)in.readUnsignedByte();
			}
		} catch (Throwable e) {
			// Any failure during connect closes the socket, so a later call sees no open session.
			closeSocket();
			throw new dbException(e.toString());
		}
	}
	
	/**
	 * Rolls back first; if that throws, no release request is sent, but the finally block still
	 * closes the socket and the log. The release reply's error code is ignored.
	 */
	public synchronized void release() throws dbException { 
		try {
			rollback(false);
			
			fnc = 2; pdl = 0; pbl = 0; sbl = 0;
			send_tdb();
			recv_tdb(false); // don't throw on an error return code
		} finally {
			closeSocket();
			
			if (dbgf != null) {
				try {
					logSummary();
					dbgf.close();
				} catch (java.io.IOException e) {}
			}
		}
	}
	
	/**
	 * The render choice is kept in opt bit 2 and stays set for every later request until the next
	 * commit or rollback changes it.
	 */
	public synchronized void commit(boolean render) throws dbException {
		fnc = 3; 
		if (render) {
			opt |= 2;
		} else {
			opt &= (~2);
		}
		sbl = 0; pbl = 0; pdl = 0;
		send_tdb();
		recv_tdb(true);
	}
	
	public synchronized void rollback(boolean render) throws dbException {
		fnc = 4; 
		if (render) {
			opt |= 2;
		} else {
			opt &= (~2);
		}
		sbl = 0; pbl = 0; pdl = 0;
		send_tdb();
		recv_tdb(true);
	}

	/**
	 * Drops any server cursor of c, then puts c back in its logical slot with fresh statement
	 * text. Parameters are stored row-major: row i, column j sits at i*npa + j.
	 */
	public synchronized void sql(dbCursor c, String text, int dim, int npa) throws dbException {
		close(c, true);
		cca[c.lcur] = c;
		
		c.sql = text; c.dim = dim; c.npa = npa; c.nco = 0; c.dd = null; c.tbuf = null;

		if (dim > 0) {
			c.mln = new int[npa];
			c.parms = new dbParam[dim*npa];
		} else {
			c.mln = null;
			c.parms = null;
		}
	}

	
	/**
	 * Returns the byte length of the parameter data area that pbSend writes, using the same layout
	 * rules. Along the way it fills mln with the largest input length per column and sums c.rbs
	 * over output parameters. Two 4-byte integers from offset 0 give 1, padded to 4, 8, then 9,
	 * padded to 12, 16.
	 */
	private int pbCalc(dbCursor c) throws dbException {
		int pbl = 0, n_len;
		dbParam p;

		for (int i = 0; i < c.npa; i++) c.mln[i] = 0;
		c.rbs = 0;
		for (int i = 0; i < c.dim; i++) {
			for (int j = 0; j < c.npa; j++) {
				p = c.parms[(i * c.npa) + j];
				if (p == null) throw new dbException("Missing parameter, row: " + i + ", column: " + j);
				if ((p.flg & 0x1) != 0) {
					n_len = ((dbIOout)out).getDataLen(p);
						
					if (n_len > c.mln[j]) c.mln[j] = n_len;
					pbl++;
					// A null input still costs its one marker byte, counted just above.
					if (n_len == 0) continue;
		
					switch (p.dty) {
						case 10:
						case 11:
							// Types 10 and 11 add to aux, which goes out in the header, then take
							// the integer padding.
							aux++;
							
						case 0:
							pbl = ((pbl + 4 - 1)/4)*4;
							break;
												
						default:
							// Other types add a zero byte plus one length byte, or 0xFF and two
							// length bytes from 255 up, matching pbSend.
							if (n_len >= 255) {
								pbl = pbl + 3;
							} else {
								pbl++;
							}
					}
					pbl = pbl + n_len;
				}
				// Output columns reserve their data length for types 1, 12 and 99 and 22 bytes for
				// all others; this replaces the input maximum in mln.
				if ((p.flg & 0x2) != 0) {
					switch (p.dty) {
						case 1:
						case 12:
						case 99:
							c.mln[j] = ((dbIOout)out).getDataLen(p);		
							break;
						
						default:
							c.mln[j] = 22;
					}
					c.rbs = c.rbs + c.mln[j];
				}				
			}
		}
		return pbl;
	}
	
	/**
	 * Writes the descriptor part first: npa and dim, then 8 bytes per column (type, flags, max
	 * length, count 1). That is the npa*8+4 callers put in pdl. Types and flags come from the
	 * first row's parameters. offset tracks the data area position only for integer alignment.
	 */
	private void pbSend(dbCursor c, boolean blob) throws dbException {	
		int nposl; 
		dbParam p;
		int offset = 0, n_len, gbpPtr;

		try {
			if (flip) {
				out.writeShort((short)((c.npa << 8) | (c.npa >>> 8)));
				out.writeShort((short)(( c.dim << 8) | ( c.dim >>> 8)));
			} else {
				out.writeShort(c.npa);
				out.writeShort(c.dim);
			}
			for (int i = 0; i < c.npa; i++) {
				out.writeByte(c.parms[i].dty);
				out.writeByte(c.parms[i].flg);
				if (flip) {
					out.writeShort((short)((c.mln[i] << 8) | (c.mln[i] >>> 8)));
					out.writeInt(1 << 24);
				} else {
					out.writeShort(c.mln[i]);
					out.writeInt(1);
				}
			}
			
			// Named parameters add a length byte and the name per column, which executeIO has
			// already added to pdl.
			if (blob) {
				for (int i = 0; i < c.npa; i++) {
					nposl = c.parms[i].nme.length();
					out.writeByte(nposl);
					((dbIOout)out).putChars(c.parms[i].nme);
				}	
			}				
			
			for (int i = 0; i < c.dim; i++) {
				for (int j = 0; j < c.npa; j++) {

					p = c.parms[(i * c.npa) + j];
					
					if ((p.flg & 0x1) != 0) {
						n_len = p.len;

						if (n_len == 0) {
							out.writeByte(0xff);
							offset++;
						} else {
							switch(p.dty) {
								case 0:
								case 10:
								case 11:

									out.writeByte(n_len);
									offset++;

									for (gbpPtr = offset, offset = ((offset+3)/4)*4; gbpPtr++ < offset;) {
										out.writeByte(0);
									}								
									// Integers must be 4 or 2 bytes long; any other length stops
									// the send with an exception.
									if (n_len == 4) {
										out.writeInt(flip?( (p.intData << 24) | ((p.intData & 0x00ff0000) >>> 8) | (p.intData >>> 24) | ((p.intData & 0x0000ff00) << 8) ):p.intData);
									} else if (n_len == 2) {
										out.writeShort(flip?( (p.shortData << 8) | (p.shortData >>> 8)):p.shortData);
									} else {
										throw new dbException("Invalid INREGER length: " + n_len + ", row: " + i + ", column: " + j);
									}
									break;

								case 1:

									out.writeByte(0); offset = offset + 2;

									if (n_len >= 0xff) {
										out.writeByte(0xFF);
										out.writeByte(n_len & 0xFF);
										out.writeByte((n_len >> 8) & 0xFF);
										offset = offset + 2;
									} else {
										out.writeByte(n_len);
									}
									((dbIOout)out).putChars(p.StringData);
									break;
									
								case 99:

									out.writeByte(0); offset = offset + 2;

									if (n_len >= 0xFF) {
										out.writeByte(0xFF);
										out.writeByte(n_len & 0xFF);
										out.writeByte((n_len>>8) & 0xFF);
										offset = offset + 2;
									} else {
										out.writeByte(n_len);
									}
									// A one-byte value with no array is sent from byteData;
									// otherwise n_len bytes of binData are sent.
									if (n_len == 1 && p.binData == null) out.writeByte(p.byteData);
									else out.write(p.binData, 0, n_len);
									break;
									
								case 2:

									byte[] nb = p.dbNumberData.numberValue();
									out.writeByte(0); offset = offset + 2;
									out.writeByte(n_len);
									for (int k = 0; k < n_len; k++) out.writeByte(nb[k]);
									break;

								case 12:

									out.writeByte(0); out.writeByte(n_len);
									offset = offset + 2;
									Calendar cal = Calendar.getInstance();
									if (n_len == 7) cal.setTime(p.DateData);
									else cal.setTime(p.TsData);
									int y = cal.get(Calendar.YEAR);
									out.writeByte(y/100 + 100); out.writeByte(y%100 + 100);
									out.writeByte(cal.get(Calendar.MONTH) + 1);
									out.writeByte(cal.get(Calendar.DAY_OF_MONTH));
									out.writeByte(cal.get(Calendar.HOUR_OF_DAY) + 1);
									out.writeByte(cal.get(Calendar.MINUTE) + 1);
									out.writeByte(cal.get(Calendar.SECOND) + 1);
									if (n_len == 10) {
										int usec = p.TsData.getNanos()/1000;
										int u = usec/10000;
										out.writeByte(u);
										usec = usec - u*10000;
										u = usec/100;
										out.writeByte(u);
										usec = usec - u*100;
										out.writeByte(usec);
									}
									break;

								default:

									throw new dbException("Unknown BIND datatype, type: " + p.dty + ", row: " + i + ", column: " + j);
							}
						offset = offset + n_len;
						}
					}
				}
			}
			
			if (dbgf != null && (dbgopts & 0x2) != 0) logParams(c);
		} catch (Throwable e) {
			throw new dbException(e.toString());
		}
	}
	
	/**
	 * Executes on a server cursor chosen by the caller, without mapping a slot. The cursor is
	 * marked executed and popen before the request, so a failure still leaves those marks set.
	 */
	public synchronized void executePX(dbCursor c, int cur) throws dbException {
		c.state = 256;
		c.popen = true;
			
		aux = 0;
		if (c.dim > 0) {
			pdl = (c.npa*8+4); pbl = pbCalc(c);
		} else {
			pbl = 0; pdl = 0;
		}
		fnc = 0xf; sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql); this.cur = cur;
		
		try {
			send_tdb();
			if (sbl > 0) {
				if (unicode == 0) {
					out.writeBytes(c.sql);
				} else {
					((dbIOout)out).putChars(c.sql);
				}
				if (dbgf != null) printSbp(c.sql);
			}
			if (pdl > 0) pbSend(c, false);

			recv_tdb(true);
		} catch (Throwable e) {
			throw new dbException(dec, e.toString());
		}
	}	
	
	public synchronized void execute(dbCursor c) throws dbException {
		// A statement that starts with digits names its server cursor: "3 text" runs " text" on
		// cursor 3. The full text is restored afterwards, also on failure.
		if (Character.isDigit(c.sql.charAt(0))) {
			int i = 0;
			while (i < c.sql.length()) {
				if (Character.isDigit(c.sql.charAt(i))) {
					i++;
				} else {
					break;
				}
			}
			
			String px = c.sql.substring(0, i);
			int cur = Integer.parseInt(px);
			
			String temp = c.sql;
			c.sql = c.sql.substring(i); // strip off cur
			try {
				executePX(c, cur);
			} catch (dbException e) {
				c.sql = temp;
				throw e;
			}
			c.sql = temp;
		} else {		
			// Only a mapped (16) or executed (256) cursor may run; an unmapped one is mapped
			// first.
			if (c.state == 0) {
				mapCursor(c);
			} else if ((c.state & 0x110) == 0) {
				throw new dbException("Invalid execute cursor state");
			}
			aux = 0;
			if (c.dim > 0) {
				pdl = (c.npa*8+4); pbl = pbCalc(c);
			} else {
				pbl = 0; pdl = 0;
			}
			if (c.popen && c.state == 4096) {
				fnc = 15;
				sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql);
			} else if (c.state == 16) {
				fnc = 0xb;
				sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql);
			} else {
				fnc = 0xc; sbl = 0;
			}				  
			cur = c.dbcur;
			
			try {
				send_tdb();
				if (sbl > 0) {
					if (unicode == 0) {
						out.writeBytes(c.sql);
					} else {
						((dbIOout)out).putChars(c.sql);
					}
					if (dbgf != null) printSbp(c.sql);

				}
				if (pdl > 0) pbSend(c, false);
				recv_tdb(true);
				// State 256 records that the statement ran; close with drop treats it as still
				// holding a server slot.
				c.state = 256;
			} catch (Throwable e) {
				throw new dbException(dec, e.toString());
			}
		}
	}
	
	/**
	 * Executes with named parameters and reads output values into tbuf. The first run builds
	 * descriptors for output columns only, so the get methods walk just those.
	 */
	public synchronized void executeIO(dbCursor c) throws dbException {
		if (c.state == 0) {
			mapCursor(c);
		} else if ((c.state & 0x110) == 0) {
			throw new dbException("Invalid execute cursor state");
		}
		
		aux = 0;
		if (c.dim > 0) {
			pdl = (c.npa*8+4);
			for (int i = 0; i < c.npa; i++) {
				pdl += c.parms[i].nme.length() + 1;
			}
			pbl = pbCalc(c);
		} else {
			pbl = 0; pdl = 0;
		}
		
		if (c.state == 16) { // execute
			int indx = 0;
			
			fnc = 0x12;	sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql);
			c.dd = new dbDescriptor[c.npa];
			for (int i = 0; i < c.npa; i++) {
				if ((c.parms[i].flg & 0x2) != 0) {
					c.dd[indx] = new dbDescriptor();
					c.dd[indx].type = c.parms[i].dty;
					c.dd[indx].flag = c.parms[i].flg;
					c.dd[indx].length = c.mln[i];
					indx++;
				}
			}
			c.nco = indx;			
		} else {
			fnc = 0x13; sbl = 0;
		}
		cur = c.dbcur;
		// The receive size is the total output length that pbCalc summed.
		this.rbs = c.rbs;

		try {
			send_tdb();
			if (sbl > 0) {
				if (unicode == 0) {
					out.writeBytes(c.sql);
				} else {
					((dbIOout)out).putChars(c.sql);
				}
				if (dbgf != null) printSbp(c.sql);
			}
			if (pdl > 0) pbSend(c, true);
			recv_tdb(true);
			// State 256 makes the get methods skip each value's unused bytes up to its column
			// length, since output values sit in fixed-width fields.
			c.state = 256; c.pos = 0; c.col = 0;
			c.rbl = rbl;
			if (rbl > 0) {
				// The buffer holds the summed output length plus 3 spare bytes; a longer reply is
				// rejected before any read.
				c.tbuf = new byte[c.rbs+3];
				if (rbl > c.tbuf.length) throw new dbException("Invalid receive length: " + rbl);
				in.readFully(c.tbuf, 0, rbl);
			}
		} catch (Throwable e) {
			throw new dbException(dec, e.toString());
		}
	}

	/**
	 * Streams one parameter's blob in chunks. par.aux counts the bytes sent. The first chunk also
	 * sends the BLOB header with "col " as text and the total size (intData) in pbl. No reply is
	 * read until the total is reached, so no other request may come in between.
	 */
	public synchronized void putBlob(dbCursor c, int col, dbBlob bl) throws dbException {
		dbParam par;
		
		par = c.parms[col];

		try {
			if (par.aux == 0) {
				String prefix = "" + col + " ";
				fnc = 20; pdl = 0; sbl = unicode == 0? prefix.length() : ((dbIOout)out).byteLen(prefix);
				aux = par.dto; pbl = par.intData; cur = c.dbcur;
				send_tdb();	
				if (sbl > 0) {
					if (unicode == 0) {
					out.writeBytes(prefix);
					} else {
						((dbIOout)out).putChars(prefix);
					}
					if (dbgf != null) printSbp(prefix);
				}
			}
			par.aux += bl.length;
			// A dto of -1 on a converting connection sends the chunk through the character table
			// instead of raw.
			if (par.dto == -1 && ccv != null) {
				ccv.write(bl.data, 0, bl.length, out);
			} else {
				out.write(bl.data, 0, bl.length);
			}
			if (par.aux >= par.intData) recv_tdb(true);	
		} catch (Throwable e) {
			throw new dbException(e.toString());
		}
	}

	/**
	 * The first call fetches the whole blob into c.ba[col] using len as the size asked for, and
	 * later calls hand out slices. With 250 bytes and len 100 they return 100, 100, 50, then an
	 * empty blob, which also clears the cache so the next call fetches again.
	 */
	public synchronized dbBlob getBlob(dbCursor c, int col, int len) throws dbException {
		if (c.ba[col] == null) fetchBlob(c, col, len);
		dbBlob lbl = c.ba[col];
		
		if (len > (lbl.length - lbl.offset)) len = (lbl.length - lbl.offset);
		if (len == 0) {
			c.ba[col] = null;
			return (new dbBlob(0));
		}
		byte[] bl = new byte[len];
		System.arraycopy(lbl.data, lbl.offset, bl, 0, len);
		
		lbl.offset += len;
		return (new dbBlob(len, bl));				
	}
	
	/**
	 * Sends BLOB with the column in aux and the wanted size in rbs, then reads rbl body bytes into
	 * a new blob cached on the cursor.
	 */
	private synchronized void fetchBlob(dbCursor c, int col, int len) throws dbException {
		dbBlob lbl;
		
		try {
			fnc = 20; pbl = 0; pdl = 0; sbl = 0; aux = col; rbs = len; cur = c.dbcur;
			send_tdb();
			recv_tdb(true);
			lbl = new dbBlob(rbl);
			if (rbl > 0) in.readFully(lbl.data, 0, rbl);
			c.ba[col] = lbl;
		} catch (Throwable e) {
			throw new dbException(e.toString());	
		}
	}
	
    /**
     * A newly mapped cursor (16) opens the query and reads its column descriptors. A cursor
     * already in state 4096 or 8192 reruns the fetch with request 7, which keeps the pdl and pbl
     * just computed so new parameter values are sent.
     */
    public synchronized void fetch(dbCursor c) throws dbException {
    	if (c.state == 0) {
			mapCursor(c);
		} else if ((c.state & 0x3010) == 0) {
			throw new dbException("Invalid fetch cursor state");
		}
		c.dbeos = false;
		
		if (c.dim > 0) {
			pdl = (c.npa*8+4); pbl = pbCalc(c);
		} else {
			pbl = 0; pdl = 0;
		}
		
		if (c.state == 16) {
			fnc = c.popen? 0xe : 6; cur = c.dbcur; this.aux = 2; rbs = max_rbs;
            sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql);
            
            // Blob and scroll flags apply to this open request only; they are cleared once the
            // header is written.
            if (c.blobs) opt |= 0x80;
            if (c.scroll) opt = opt | 0x100;

            try {
				int rowlen = 0, tmp;
				boolean blob = false;
				send_tdb();
				opt &= ~0x180;
				if (unicode == 0) {
					out.writeBytes(c.sql);
				} else {
					((dbIOout)out).putChars(c.sql);
				}
				if (dbgf != null) printSbp(c.sql);
				if (pdl > 0) pbSend(c, false);
				recv_tdb(true);
				if (this.nco < 1) throw new dbException("invalid SELECT statement");
				c.nco = this.nco;
				c.dd = new dbDescriptor[this.nco];
				
				// Each descriptor is 10 bytes: type, dto, length, dtd, precision, scale, flag,
				// name length; all names follow after the last descriptor.
				for (int i = 0; i < this.nco; i++) {
					c.dd[i] = new dbDescriptor();
					c.dd[i].type = in.readUnsignedByte();
					if (c.dd[i].type == 10 || c.dd[i].type == 11) {
						blob = true;
					}
					c.dd[i].dto = in.readUnsignedByte();
					if (flip) {
						tmp = in.readUnsignedShort(); c.dd[i].length = (char)((short)((tmp << 8) | (tmp >>> 8)));
						tmp = in.readUnsignedShort(); c.dd[i].dtd = (char)((short)((tmp << 8) | (tmp >>> 8)));
					} else {
						c.dd[i].length = in.readUnsignedShort();
						c.dd[i].dtd = in.readUnsignedShort();
					}
					// Each column reserves its length plus one length byte, or three from 255 up:
					// columns of 10 and 300 give 11 + 303 = 314.
					rowlen = rowlen + ((c.dd[i].length < 255)? c.dd[i].length + 1 : c.dd[i].length + 3);
					c.dd[i].precision = in.readUnsignedByte();
					c.dd[i].scale = in.readUnsignedByte();
					c.dd[i].flag = in.readUnsignedByte();
					c.dd[i].nullsAllowed = ((c.dd[i].flag & 0x1) != 0);
					c.dd[i].cnl = in.readUnsignedByte();
				}
				
				for (int i = 0; i < this.nco; i++) {
					c.dd[i].name = ((dbIOout)out).rcvString(c.dd[i].cnl).trim();
				}
				if (dbgf != null && (dbgopts & 0x2) != 0) logDataDesc(c);
				// Prepared, blob-reading or scrolling cursors fetch one row at a time. Other
				// cursors fit as many rows as nra allows: nra 32000 with rowlen 314 gives 101
				// rows, and never fewer than 1.
				if (c.popen || (c.blobs && blob) || c.scroll) {
					c.nre = 1;
					if (c.blobs && blob) c.ba = new dbBlob[nco];
				} else {
					if ((c.nre = nra/rowlen) == 0) c.nre = 1;
					c.ba = null;
				}
				c.rbs = c.nre * rowlen; c.tbuf = new byte[c.rbs+3];
				actualFetch(c, 8);
			} catch (Throwable e) {
				throw new dbException(dec, e.toString());
			}
		} else {
			actualFetch(c, 7);
		}
    }
    
    /**
     * Once the server has reported end of scan, no request is sent and the cursor simply becomes
     * 8192. Otherwise it asks for nre rows into tbuf, and a nonzero ars marks this batch as the
     * last.
     */
    private synchronized void actualFetch(dbCursor c, int opc) throws dbException {
    	if (c.dbeos) {
			c.state = 8192;
			return;
		}
		fnc = opc;
		// Only request 7 sends parameters, so every other fetch clears pdl and pbl left from
		// earlier calls.
		if (opc != 7) {
			pbl = 0; pdl = 0;
		}
		cur = c.dbcur; this.rbs = c.rbs;
		this.aux = c.nre; nre = c.nre;
		sbl = 0;
		
		try {
			send_tdb();
			if (pdl > 0) pbSend(c, false);
			recv_tdb(true);
			c.rbl = 0; c.pos = 0; c.col = 0;
			c.dbeos = (ars != 0);
			if (rbl > 0) {
				// A missing buffer or a reply longer than tbuf raises an error before reading;
				// data gives state 4096, an empty reply 8192.
				if (c.tbuf == null || rbl > c.tbuf.length) throw new dbException("Invalid receive length: " + rbl);
				in.readFully(c.tbuf, 0, rbl);
				c.rbl = rbl;
				c.state = 4096;
                if (dbgf != null && (dbgopts & 0x2) != 0) printHex(c.tbuf, rbl);
			} else {
				c.state = 8192;
			}
		} catch (Throwable e) {
			throw new dbException(dec, e.toString());
		}
    }

    /**
     * Does nothing if c no longer owns its logical slot, or if its server slot was reassigned by
     * mapCursor. An unmapped cursor only frees slots, and an executed cursor without a server slot
     * only frees its logical slot.
     */
    public synchronized void close(dbCursor c, boolean drop) throws dbException {
		if (cca[c.lcur] != c) return;
		if (c.dbcur >= 0 && cmap[c.dbcur] != c.lcur) return;
		
		if (c.state == 0) {
			if (drop) {
				if (c.dbcur >= 0) {
					cmap[c.dbcur] = -1;
					c.dbcur = -1;
				}
				cca[c.lcur] = null;
			}
			return;
		}
		if (drop && (c.state == 256 && c.dbcur == -1)) {
			c.state = 0;
			cca[c.lcur] = null;
			return;
		}
		
		if (drop) {
			c.state = 0; 
			cmap[c.dbcur] = -1;
		} else {
			// Without drop, the cursor becomes 1 and keeps its server slot, which mapCursor may
			// take later. The server is told only when opt bit 1 was set at connect.
			if (c.state == 1) return;
			c.state = 1;
			if ((opt & 1) == 0) return;
			c.state = 0;
			cmap[c.dbcur] = -1;
		}
		fnc = 10; cur = c.dbcur;
		// opt bit 4 is set here and stays set for all later requests.
		opt |= 4;
		sbl = 0; pbl = 0; pdl = 0;
		// The logical slot is freed before the request, so it stays released even if the close
		// reply reports an error.
		cca[c.lcur] = null;
		
		send_tdb();
		recv_tdb(true);
		c.dbcur = -1;
	}

	/**
	 * Sends CANCEL with whatever cur value the previous request left.
	 */
	public synchronized void cancel() throws dbException {
		fnc = 5; sbl = 0; pbl = 0; pdl = 0;
		send_tdb();
		recv_tdb(true);
	}

	/**
	 * Pings with a command request; any exception, including an error reply, counts as closed.
	 */
	public synchronized boolean isClosed() throws dbException {
		String ping;
		
		fnc = 16; cmd = 9999; pbl = 0; pdl = 0;
		try {
			ping = "1"; sbl = unicode == 0? ping.length() : ((dbIOout)out).byteLen(ping);
			send_tdb();
			if (unicode == 0) {
				out.writeBytes(ping);
			} else {
				((dbIOout)out).putChars(ping);
			}
			if (dbgf != null) printSbp(ping);
			recv_tdb(true);
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * The count from the latest reply, whatever request produced it.
	 */
	public int getRowsAffected() { return nra; }

	/**
	 * Each value starts with a length byte: 0 for null, 0xFF for a little-endian 16-bit length in
	 * the next two bytes. Single-row cursors refill before reading when the buffer is used up; the
	 * others refill after the last value. Executed output buffers (256) end instead of fetching.
	 */
	public synchronized String getString(dbCursor c) throws dbException {
		String ret = "";
		int len, ccp;
		
		if (c.popen || c.blobs) {
			if (c.pos >= c.rbl) {
				if (c.state == 256) {
					c.state = 8192;
				} else {
					actualFetch(c, 9);
				}
			}
		}
		if (c.state == 8192) throw new dbException("Nothing more to fetch");
		
		len = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; c.pos++;
		ccp = c.dd[c.col].type;

		// For dbID 0, an empty blob column is read in 100000-byte pieces until an empty piece
		// arrives. The joined blob is cached in c.ba and its length returned as text.
		if (len == 0 && dbID == 0 && (ccp == 10 || ccp == 11)) {
			dbBlob lbl = new dbBlob(0);
			while (true) {
				fetchBlob(c,c.col,100000);
				dbBlob part = c.ba[c.col];
				if (part.length <= 0) break;
				dbBlob lbl2 = new dbBlob(lbl.length + part.length);
				
				if (lbl.length > 0) System.arraycopy(lbl.data, 0, lbl2.data, 0, lbl.length);
				System.arraycopy(part.data, 0, lbl2.data, lbl.length, part.length);
				lbl = new dbBlob(lbl2.length, lbl2.data);
			}
			c.ba[c.col] = new dbBlob(lbl.length, lbl.data);
			ret = "" + lbl.length;
		} else if (len > 0) {
			dbNumber nm;
			int p = 0;
			Calendar cal;
			
			switch (ccp) {
				case 1:

					if (len == 0xFF) {
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len = p; c.pos++;
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len |= p<<8; c.pos++;
					}
					ret = ((dbIOout)out).grabString(c.tbuf, c.pos, len);
					break;

				case 12:

					cal = Calendar.getInstance();
					cal.clear();
					// Dates are decoded with the offsets used on send: month byte minus 1 for
					// Calendar, and hour, minute and second minus 1. A 4-byte value carries the
					// date only.
					if (len == 4) cal.set((((c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]) - 100)*100 + ((c.tbuf[c.pos+1] < 0)? 256 + c.tbuf[c.pos+1] : c.tbuf[c.pos+1]) - 100, c.tbuf[c.pos+2]-1, c.tbuf[c.pos+3], 0, 0, 0);
					else cal.set((((c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]) - 100)*100 + ((c.tbuf[c.pos+1] < 0)? 256 + c.tbuf[c.pos+1] : c.tbuf[c.pos+1]) - 100, c.tbuf[c.pos+2]-1, c.tbuf[c.pos+3], c.tbuf[c.pos+4]-1, c.tbuf[c.pos+5]-1, c.tbuf[c.pos+6]-1);
					
					ret = cal.getTime().toString();
					break;

				case 2:
				case 10:
				case 11:

					nm = new dbNumber(c.tbuf, c.pos, len);
					ret = nm.toString();
					// Types 10 and 11 hold the blob length as a number; that length is fetched and
					// cached for getBlob.
					if (c.dd[c.col].type == 2) break;
					p = nm.intValue();
					fetchBlob(c, c.col, p);
					break;

				case 81:
 
					if (len == 0xFF) {
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len = p; c.pos++;
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len |= p<<8; c.pos++;
					}
					try {
						ret = new String(c.tbuf, c.pos, len, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new dbException(e.getMessage());
					}
					break;

				case 99:

					if (len == 0xFF) {
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len = p; c.pos++;
						p = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
						len |= p<<8; c.pos++;
					}
					// Raw bytes are decoded with the platform default charset.
					ret = new String(c.tbuf, c.pos, len);
					break;

				default:

					throw new dbException("Unsupported datatype to string conversion");
			}
			c.pos = c.pos + len;
		} else {
			// With null_string false, only character columns turn null into "".
			ret = (ccp == 1) && !null_string? "" : null;
		}

		// Skips the rest of a fixed-width output field: a length-22 column holding 5 bytes skips
		// 17.
		if (c.state == 256) c.pos = c.pos + (c.dd[c.col].length - len);
		c.col = (c.col + 1) % c.nco;

		if (!c.popen && !c.blobs && c.pos >= c.rbl) {
			if (c.state == 256) {
				c.state = 8192;
			} else {
				actualFetch(c, 9);
			}
		}
		return ret;
	}

	/**
	 * Decodes the next value as a dbNumber with the same buffer handling as getString; a positive
	 * length byte gives a number and anything else null. The method is not synchronized, unlike
	 * getString.
	 */
	public dbNumber getNumber(dbCursor c) throws dbException {
		dbNumber ret;
		int len;
		
		if (c.popen || c.blobs) {
			if (c.pos >= c.rbl) {
				if (c.state == 256) {
					c.state = 8192;
				} else {
					actualFetch(c, 9);
				}
			}
		}
		if (c.state == 8192) throw new dbException("Nothing more to fetch");
		
		if ((len = c.tbuf[c.pos++]) > 0) {
			ret = new dbNumber(c.tbuf, c.pos, len);
			c.pos += len;
		} else {
			ret = null;
		}

		if (c.state == 256) c.pos = c.pos + (c.dd[c.col].length - len);
		c.col = (c.col + 1) % c.nco;

		if (!c.popen && !c.blobs && c.pos >= c.rbl) {
			if (c.state == 256) {
				c.state = 8192;
			} else {
				actualFetch(c, 9);
			}
		}
		return ret;
	}
	
	/**
	 * Returns a copy of the next value's bytes, including long values with the 0xFF length prefix,
	 * or null for an empty value.
	 */
	public byte[] getByte(dbCursor c) throws dbException, IOException {
		byte[] ret;
		int len, s;

		if (c.popen || c.blobs) {
			if (c.pos >= c.rbl) {
				if (c.state == 256) {
					c.state = 8192;
				} else {
					actualFetch(c, 9);
				}
			}
		}
		if (c.state == 8192) throw new dbException("Nothing more to fetch");
		
		len = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; c.pos++;
		if (len > 0) {
			if (len == 0xFF) {
				s = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
				len = s; c.pos++;
				s = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
				len |= s<<8; c.pos++;
			}
			ret = Arrays.copyOfRange(c.tbuf, c.pos, c.pos + len);
			
			c.pos = c.pos + len;
		} else {
			ret = null;
		}

		if (c.state == 256) c.pos = c.pos + (c.dd[c.col].length - len);
		c.col = (c.col + 1) % c.nco;

		if (!c.popen && !c.blobs && c.pos >= c.rbl) {
			if (c.state == 256) {
				c.state = 8192;
			} else {
				actualFetch(c, 9);
			}
		}
		return ret;
	}
	
	/**
	 * Same date layout as getString, returned as a Date instead of text; an empty value gives
	 * null.
	 */
	public java.util.Date getDate(dbCursor c) throws dbException {
		int len;
		java.util.Date ret;
		
		if (c.popen || c.blobs) {
			if (c.pos >= c.rbl) {
				if (c.state == 256) {
					c.state = 8192;
				} else {
					actualFetch(c, 9);
				}
			}
		}
		if (c.state == 8192) throw new dbException("Nothing more to fetch");
		
		if ((len = c.tbuf[c.pos++]) > 0) {
			Calendar cal = Calendar.getInstance();	
			cal.clear();
			if (len == 4) cal.set((((c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]) - 100)*100 + ((c.tbuf[c.pos+1] < 0)? 256 + c.tbuf[c.pos+1] : c.tbuf[c.pos+1]) - 100, c.tbuf[c.pos+2]-1, c.tbuf[c.pos+3], 0, 0, 0);
			else cal.set((((c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]) - 100)*100 + ((c.tbuf[c.pos+1] < 0)? 256 + c.tbuf[c.pos+1] : c.tbuf[c.pos+1]) - 100, c.tbuf[c.pos+2]-1, c.tbuf[c.pos+3], c.tbuf[c.pos+4]-1, c.tbuf[c.pos+5]-1, c.tbuf[c.pos+6]-1);
			
			ret = cal.getTime();
			c.pos = c.pos + len;
		} else {
			ret = null;
		}

		if (c.state == 256) c.pos = c.pos + (c.dd[c.col].length - len);
		c.col = (c.col + 1) % c.nco;

		if (!c.popen && !c.blobs && c.pos >= c.rbl) {
			if (c.state == 256) {
				c.state = 8192;
			} else {
				actualFetch(c, 9);
			}
		}
		return ret;
	}

	/**
	 * Skips cnt values without decoding them and refills the buffer whenever it runs out. With row
	 * true it stops early once the next row starts, so skipping a whole row needs cnt of at least
	 * the column count.
	 */
	public void getSkip(dbCursor c, int cnt, boolean row) throws dbException {
		int s, len;
		
		if (c.state == 8192) throw new dbException("Nothing more to fetch");
		
		while (cnt-- > 0) {
			len = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; c.pos++;
			if (len > 0) {
				if (len == 0xFF) {
					s = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
					len = s; c.pos++;
					s = (c.tbuf[c.pos] < 0)? 256 + c.tbuf[c.pos] : c.tbuf[c.pos]; 
					len |= s<<8; c.pos++;
				}
				c.pos = c.pos + len;
			}
			c.col = (c.col + 1) % c.nco;
			if (c.pos >= c.rbl) {
				actualFetch(c, 9);
			}
			if (row && c.col == 0) break;
		}
	}

	/**
	 * Returns true when the command fails and false on success. Only scroll command 27 targets the
	 * given cursor; every other command goes with the cur value left from the previous request.
	 */
	public synchronized boolean Command(dbCursor c, int cmd, String text) throws dbException {
		fnc = 0x10; this.cmd = cmd; pbl = 0; pdl = 0;
		if (cmd == 27) cur = c.dbcur; // a scroll move goes to its own cursor
		try {
			sbl = unicode == 0? text.length() : ((dbIOout)out).byteLen(text);
			send_tdb();
			if (sbl > 0) {
				if (unicode == 0) {
					out.writeBytes(text);
				} else {
					((dbIOout)out).putChars(text);
				}
				if (dbgf != null) printSbp(text);
			}
			recv_tdb(true);
			if (cmd == 27) { // a scroll move: the row buffered is not the one moved to, and an end of scan is left
				c.pos = c.rbl; c.dbeos = false;
				if (c.state == 8192) c.state = 4096;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}
	
	/**
	 * The reply body goes into a new tbuf on the cursor, with 3 spare bytes; returns its length, 0
	 * when there is none.
	 */
	public synchronized int IPC(dbCursor c, String text) throws dbException {
		fnc = 0x15; pbl = 0; pdl = 0;
		try {			
			sbl = unicode == 0? text.length() : ((dbIOout)out).byteLen(text);
			send_tdb();

			if (sbl > 0) {
				if (unicode == 0) {
					out.writeBytes(text);
				} else {
					((dbIOout)out).putChars(text);
				}
			}
			recv_tdb(true);
			if (rbl > 0) {
				c.tbuf = new byte[rbl+3];
				in.readFully(c.tbuf, 0, rbl);
				c.rbl = rbl;
			}
			
		} catch (Exception e) {
			throw new dbException(dec, e.toString());
		}
		return rbl;			
	}
	
	/**
	 * Reads column descriptors in the same 10-byte format as fetch, without sizing a row buffer.
	 * Unlike fetch, it accepts a reply with no descriptors.
	 */
	public synchronized void descparms(dbCursor c) throws dbException {
		fnc = 0x17; pbl = 0; pdl = 0;
		cur = c.dbcur;
		this.nre = 2; this.rbs = max_rbs;
        sbl = unicode == 0? c.sql.length() : ((dbIOout)out).byteLen(c.sql);

        try {
			int tmp;
			send_tdb();
			if (unicode == 0) {
				out.writeBytes(c.sql);
			} else {
				((dbIOout)out).putChars(c.sql);
			}
			if (dbgf != null) printSbp(c.sql);
			recv_tdb(true);
			c.nco = this.nco;
			c.dd = new dbDescriptor[this.nco];
			
			for (int i = 0; i < this.nco; i++) {
				c.dd[i] = new dbDescriptor();
				c.dd[i].type = in.readUnsignedByte();
				c.dd[i].dto = in.readUnsignedByte();
				if (flip) {
					tmp = in.readUnsignedShort(); c.dd[i].length = (char)((short)((tmp << 8) | (tmp >>> 8)));
					tmp = in.readUnsignedShort(); c.dd[i].dtd = (char)((short)((tmp << 8) | (tmp >>> 8)));
				} else {
					c.dd[i].length = in.readUnsignedShort();
					c.dd[i].dtd = in.readUnsignedShort();
				}
				c.dd[i].precision = in.readUnsignedByte();
				c.dd[i].scale = in.readUnsignedByte();
				c.dd[i].flag = in.readUnsignedByte();
				c.dd[i].nullsAllowed = ((c.dd[i].flag & 0x1) != 0);
				c.dd[i].cnl = in.readUnsignedByte();
			}
			
			for (int i = 0; i < this.nco; i++) {
				c.dd[i].name = ((dbIOout)out).rcvString(c.dd[i].cnl).trim();
			}
			if (dbgf != null && (dbgopts & 0x2) != 0) logDataDesc(c);
		} catch (Throwable e) {
			throw new dbException(dec, e.toString());
		}
	}

	/**
	 * Single-byte writer: text goes out as the low byte of each char and comes back as ISO-8859-1,
	 * one byte per character.
	 */
	protected class dbIOa extends DataOutputStream implements dbIOout {
		dbIOa(OutputStream out) {
			super(out);
		}
		
		public void putNull() throws IOException {
			writeByte(0);
		}
		
		public void putChars(String str) throws IOException {
			writeBytes(str);
		}
		
		public int getDataLen(dbParam p) {
			return p.len;
		}
		
		public int byteLen(String s) {
			return s.length();
		}
		
		public String rcvString(int len) throws IOException {
			// The shared buffer grows to the largest string seen and is reused for later reads.
			if (buf.length < len) buf = new byte[len];
			in.readFully(buf, 0, len);
			
			return grabString(buf, 0, len);
		}
		
		public String rcvStringB(int len) throws IOException {
			if (buf.length < len) buf = new byte[len];
			in.readFully(buf, 0, len);
			
			return grabString(buf, 0, len);
		}
		
		public String grabString(byte[] b, int offset, int len) {
			try{ 
				return new String(b, offset, len, "ISO-8859-1");
			} catch (UnsupportedEncodingException uee) {
				throw new dbException(-1, uee.toString());
			}
		}
		
		public void trailDD() {
		}
		
	}
	
	/**
	 * Two-byte writer. All lengths are doubled, and received text is decoded low byte first
	 * whatever flip says.
	 */
	protected class dbIOu extends DataOutputStream implements dbIOout {
		dbIOu(OutputStream out) {
			super(out);
		}
		
		public void putNull() throws IOException {
			writeChar(0);
		}
		
		public void putChars(String str) throws IOException {
			// Without flip, writeChars sends the high byte first; with flip, each char is swapped
			// so the low byte goes first.
			if (flip) {
				int len = str.length(), s, tmp;
				for (int i = 0; i < len; i++) {
					s = str.charAt(i);
					tmp = (short)s; writeShort((short)((tmp << 8) | (tmp >>> 8))); 
				}
			} else {
				writeChars(str);
			}
		}
		
		/**
		 * Doubles a string parameter's length once; isUnicodeLen keeps a repeated pbCalc from
		 * doubling it again.
		 */
		public int getDataLen(dbParam p) {
			if (p.dty == 1) {
				if (!p.isUnicodeLen) {
					p.isUnicodeLen = true; 
					p.len*= 2;
				}
			}
			return p.len;
		}
		
		public int byteLen(String s) {
			return s.length()*2;
		}
		
		public String rcvString(int len) throws IOException {
			int len2 = len*2;
			
			if (buf.length < len2) buf = new byte[len2];
			in.readFully(buf, 0, len2);
			
			return grabString(buf, 0, len2);
		}
		
		/**
		 * Reads one byte more than asked, so recv_tdb's trailing rcvStringB(1) consumes a two-byte
		 * terminator.
		 */
		public String rcvStringB(int len) throws IOException {
			len++;
			
			if (buf.length < len) buf = new byte[len];
			in.readFully(buf, 0, len);
			
			return grabString(buf, 0, len);
		}
		
		public String grabString(byte[] b, int offset, int len) {
			int byte1, byte2;
			
			// Bytes pair into chars low byte first: 0x41 0x00 becomes 'A'. An odd length drops its
			// last byte.
			len = len/2;
			char c[] = new char[len];
			for (int i = 0; i < len; i++) {
				byte1 = (b[offset] < 0)? 256+b[offset] : b[offset];
				byte2 = (b[++offset] < 0)? 256+b[offset] : b[offset];
				offset++; 
				c[i] = (char)(byte2<<8|byte1);
			}
			return new String(c);
		}
		
		/**
		 * Discards two bytes that follow the descriptors in this encoding.
		 */
		public void trailDD() throws IOException {
			in.readShort();
		}
		
	}
	
    /**
     * Releases the session when the channel is garbage collected; any failure, including having no
     * open socket, is ignored.
     */
    protected void finalize() {
		try {
			release();
		} catch (Exception e) {}
	}
	
	/**
	 * Conversion writer chosen when the handshake sets the table flag: text goes through ccv both
	 * ways, and the byte count equals the character count.
	 */
	protected class dbIOe extends DataOutputStream implements dbIOout {
		dbIOe(OutputStream out) {
			super(out);
		}
		
		public void putNull() throws IOException {
			writeByte(0);
		}
		
		public void putChars(String str) throws IOException {
			ccv.write(str, this);
		}
		
		public int getDataLen(dbParam p) {
			return p.len;
		}

		public int byteLen(String s) {
			return s.length();
		}
		
		public String rcvString(int len) throws IOException {
			if (buf.length < len) buf = new byte[len];
			in.readFully(buf, 0, len);
			
			return grabString(buf, 0, len);
		}
		
		public String rcvStringB(int len) throws IOException {
			if (buf.length < len) buf = new byte[len];
			in.readFully(buf, 0, len);
			
			return grabString(buf, 0, len);
		}
		
		public String grabString(byte[] b, int offset, int len) {			
			return ccv.read(b, offset, len);
		}
		
		public void trailDD() {
		}
		
	}

}
