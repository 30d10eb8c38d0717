/*
 * Contract for encoding I/O: it measures string and parameter lengths, writes nulls and
 * characters, and reads strings from the stream or from a byte buffer.
 */
package vortex;

interface dbIOout {

	int byteLen(final String c);

	int getDataLen(final dbParam p);

	void putNull() throws java.io.IOException;

	void putChars(final String s) throws java.io.IOException;

	void trailDD() throws java.io.IOException;

	String rcvString(int len) throws java.io.IOException;

	String rcvStringB(int len) throws java.io.IOException; // blanks stripped

	String grabString(final byte[] buf, int i, int len);

}
