/*
 * Byte payload with a length and a zero offset, built from a size, a given array, or a string's
 * default-charset bytes; toString previews it.
 */
package vortex;

public class dbBlob {

	public int length;
	public int offset;
	public byte[] data;

	public dbBlob(int size) {
		this.length = size;
		if (length > 0) {
			data = new byte[length];
		}
		offset = 0;
	}

	public dbBlob(int size, byte[] data) {
		offset = 0;
		this.length = size;
		this.data = data;
	}

	public dbBlob(String s) {
		length = s.getBytes().length;
		if (length > 0) {
			data = s.getBytes();
		}
		offset = 0;
	}

	public String toString() {
		String s = "Blob[" + length + "],data:";
		int i;
		// Bytes stop being added once the text reaches 72 characters.
		for (i = 0; i < length && s.length() < 72; i++) {
			s += " " + data[i];
		}
		if (i < length) {
			s += " ...";
		}
		return s;
	}

}
