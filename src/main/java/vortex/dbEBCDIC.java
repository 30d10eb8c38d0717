/*
 * Converts text one byte at a time through two 256-entry tables indexed by the unsigned byte
 * value; read returns a String as long as len.
 */
package vortex;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Text conversion for an EBCDIC host. dbChannel fills both tables from the host's 512-byte table
 * at connect: a2e maps an ASCII byte to its EBCDIC byte, e2a maps it back.
 */
class dbEBCDIC {

	char a2e[] = new char[256];
	char e2a[] = new char[256];

	void write(byte[] data, int off, int len, DataOutputStream out) throws IOException {
		for (int i = off; i < off + len; i++) {
			out.writeByte(a2e[data[i] & 0xff]);
		}
	}

	void write(String s, DataOutputStream out) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// The & 0xff keeps only the low byte of each char, so a character above 255 still
			// lands in the table and cannot overrun the index.
			out.writeByte(a2e[s.charAt(i) & 0xff]);
		}
	}

	String read(byte[] b, int off, int len) {
		char c[] = new char[len];
		for (int i = 0; i < len; i++) {
			c[i] = e2a[b[off + i] & 0xff];
		}
		return new String(c);
	}

}
