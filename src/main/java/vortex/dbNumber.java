/*
 * Converts decimals between text, longs and a packed byte form of base-100 digits whose value is
 * 0.d0d1… times 100^exponent. TCVS2N parses text and the long constructor splits a value; both
 * pass most-significant-first pairs to TINI2N, which encodes them into origNum. The byte-array
 * constructor decodes that form, and toString rebuilds text that the Number accessors parse.
 */
package vortex;

/**
 * Decimal number held as base-100 digits together with its encoded byte form.
 */

public class dbNumber extends Number {

	private boolean positive;
	private int exponent;
	private int numDigits;
	private int digits[];
	/**
	 * Encoded bytes: a sign-and-exponent header, one byte per digit, and for negatives under 20
	 * digits a trailing 102; zero is the lone byte 128.
	 */
	private byte origNum[];

	/**
	 * Callers allocate origNum with 22 bytes first. Positive values get header exponent+64 with
	 * the high bit set and each digit d stored as d+1, so 12.5 (exponent 1, digits 12 and 50)
	 * becomes 0xC1, 13, 51; negatives use the complemented header and 101-d.
	 */
	private void TINI2N(int n[]) throws dbException {
		int i, j, d = 0, l = numDigits;
		if (positive) {
			if (exponent > 63) {
				exponent = -1;
				origNum[d++] = -1;
				for (i = 20; i > 0; i--) {
					origNum[d++] = 100;
				}

				throw new dbException(-1, "dbNumber long conversion overflow");
			} else {
				origNum[d++] = (byte) ((exponent + 64 < 0x7f ? exponent + 64 : 0x7f) | 0x80);
				for (j = 0; l-- != 0; d++) {
					origNum[d] = (byte) (1 + n[j++]);
				}

				// A stored 1 is a zero digit; the header's high bit stops the scan from running
				// past it.
				while (origNum[--d] == 1) { // remove trailing zero digits
					numDigits--;
				}
			}
		} else {
			origNum[d++] = (byte) ((~(exponent + 64)) & 0x7f);
			for (j = 0; l-- != 0; d++) {
				origNum[d] = (byte) (101 - n[j++]);
			}

			while (origNum[--d] == 101) { // remove trailing zero digits
				numDigits--;
			}
			if (numDigits < 20) { // if NOT at max, append terminator
				origNum[++d] = 102; // create new tail end
			}
		}
	}

	/**
	 * Parses a sign, digits, an optional point and an optional E exponent into decimal digits and
	 * a decimal exponent e, then pairs them. Empty or all-zero text gives the zero byte; overlong,
	 * malformed or unconsumed text throws.
	 */
	private void TCVS2N(String nbcd) throws dbException {
		char text[];
		int c;
		int i, k, l, m, e = 0;
		int uncat[] = new int[48];
		int cuncat[] = new int[24];
		digits = new int[22];
		origNum = new byte[22];

		if ((l = nbcd.length()) == 0) { /* Value is NULL */
			origNum = new byte[1];
			origNum[0] = (byte) 128;
			return;
		}

		if (l >= 66) {
			throw new dbException(-1, "dbNumber tcvs2n conversion overflow");
		}

		i = m = k = 0;

		text = nbcd.toCharArray();

		if (text[0] == '-') {
			k++;
			m++;
			positive = false;
		} else {
			positive = true;
			if (text[0] == '+') {
				k++;
				m++;
			}
		}

		while (k < l && text[k] == '0') {
			k++;
			m++;
		}

		if (k == l) { /* Value is 0 */
			origNum = new byte[1];
			origNum[0] = (byte) 128;
			return;
		} else if (text[k] == '.') { /* 0.0000123456789 */
			k++;
			m++;
			while (k < l && text[k] == '0') {
				k++;
				m++;
				e--;
			}

			if (k == l) { /* Value is 0 */
				origNum = new byte[1];
				origNum[0] = (byte) 128;
				return;
			}

			// At most 40 digits are kept; further digits stay unread and fail the length check
			// below.
			while (k < l && Character.isDigit(text[k]) && i < 40) {
				uncat[i++] = Character.getNumericValue(text[k]);
				k++;
				m++;
			}
		} else { /* 12345.6789 */
			while (k < l && Character.isDigit(text[k]) && i < 40) {
				uncat[i++] = Character.getNumericValue(text[k]);
				k++;
				m++;
				e++;
			}
			if (text[k] == '.') {
				k++;
				m++;
			}

			while (k < l && Character.isDigit(text[k]) && i < 40) {
				uncat[i++] = Character.getNumericValue(text[k]);
				k++;
				m++;
			}
		}

		if (k < l && (text[k] == 'E' || text[k] == 'e')) {
			k++;
			m++;

			int sign = 1;
			if (k < l) {
				if (text[k] == '-') {
					sign = -1;
					k++;
					m++;
				} else if (text[k] == '+') {
					k++;
					m++;
				}

				if (k < l) {
					if ((Character.isDigit(text[k]))) {
						c = Character.getNumericValue(text[k]);
						k++;
						m++;

						while (k < l && (Character.isDigit(text[k]))) {
							c = 10 * c + Character.getNumericValue(text[k]);
							k++;
							m++;
						}
						e += (c * sign);
					} else {
						throw new dbException(-1, "dbNumber tcvs2n non-digit exponent");
					}

				} else {
					throw new dbException(-1, "dbNumber tcvs2n invalid exponent");
				}

			} else {
				throw new dbException(-1, "dbNumber tcvs2n invalid exponent");
			}

		}

		// m advances in step with k, so this rejects text with unparsed characters left, such as
		// 1.5x.
		if (l != m) {
			throw new dbException(-1, "dbNumber tcvs2n length mismatch");
		}

		// The digit count is bounded by the scan position; slots past the collected digits are
		// zero, and the zero pairs they form are trimmed in TINI2N.
		numDigits = (k < 40) ? k : 39;

		if (e > -128) {
			i = numDigits;
			int offset = numDigits - 1;

			while (i > 0 && uncat[offset] == 0) {
				i--;
				offset--;
			}
		}

		int ovr = 0, offset = 0;

		// An odd e is rounded up to whole pairs by leading with a zero digit: 123.0 has e = 3,
		// giving exponent 2 and pairs 1 and 23.
		if ((e % 2) != 0) { /* Even out exponent and num-digits */
			exponent = (e + 1) / 2;
			uncat[numDigits++] = 0;
		} else {
			exponent = e / 2;
			ovr = 10 * uncat[offset++];
		}

		if ((numDigits % 2) != 0) {
			uncat[numDigits++] = 0;
		}

		i = numDigits / 2;
		k = 0;
		numDigits = 0;
		for (;;) {
			cuncat[k++] = ovr + uncat[offset++];
			numDigits++;
			if (--i == 0) {
				break;
			}
			ovr = 10 * uncat[offset++];
		}

		digits = cuncat;
		TINI2N(cuncat);
	}

	/**
	 * Prints plain digits when the exponent is 0 to 9 and not below the pair count. Otherwise it
	 * prints 0.digits followed by e and the decimal exponent, one lower if a leading pair under 10
	 * drops its zero: 12.5 prints 0.1250e2, 1200 prints 1200.
	 */
	public String toString() {
		String text = positive ? "" : "-";
		int i, j = 2 * exponent;

		if (numDigits == 0) {
			return "0";
		} // fast-path for 0

		if (exponent < 0 || exponent >= 10 || exponent < numDigits) {
			if (digits[0] < 10) {
				j--;
			}
			text += "0." + digits[0];

			for (i = 1; i < numDigits; i++) {
				if (digits[i] < 10) {
					text += "0";
				}
				text += digits[i];
			}

			if (j != 0) {
				text += "e" + j;
			}
		} else {
			text += digits[0];

			for (i = 1; i < numDigits; i++) {
				if (digits[i] < 10) {
					text += "0";
				}
				text += digits[i];
			}

			for (; i < exponent; i++) {
				text += "00";
			}
		}
		return text;
	}

	/**
	 * Copies the header and numDigits digit bytes, adding 102 for negatives under 20 digits, so
	 * its size matches length().
	 */
	public byte[] numberValue() {
		byte temp[];
		if (!positive && numDigits != 20) {
			temp = new byte[numDigits + 2];
		} else {
			temp = new byte[numDigits + 1];
		}

		if (numDigits == 0) { // creating 0
			temp[0] = (byte) 128;
		} else {
			int i;
			for (i = 0; i < numDigits + 1; i++) {
				temp[i] = origNum[i];
			}

			if (!positive && numDigits < 20) {
				temp[i] = 102;
			}
		}
		return temp;
	}

	/** Strictly designed for internal use */
	dbNumber(byte v[], int offset, int len) {
		int i, j;
		numDigits = len - 1;
		// numDigits == 0 means '0' or 'NULL'

		if (numDigits == 0) {
			positive = true;
		} else {
			digits = new int[numDigits];
			origNum = new byte[len];
			for (i = 0; i < origNum.length; i++) {
				origNum[i] = v[offset + i];
			}

			if ((positive = (v[offset] & 0x80) != 0)) {
				exponent = (v[offset] & 0x7f) - 64;
				j = 0;
				for (i = 0; i < numDigits; i++) {
					digits[i] = (v[offset + (j++) + 1] - 1); /* array of digits one <= nn <= 100... */
				}
			} else {
				exponent = ((~v[offset]) & 0x7f) - 64;
				// Below 20 digits the last byte is taken as the terminator; with 20 digit bytes it
				// is dropped only if it equals 102.
				if (numDigits < 20 || v[offset + numDigits] == 102) { /* Filter terminator */
					numDigits--;
				}

				j = 0;
				for (i = 0; i < numDigits; i++) {
					digits[i] = 101 - (v[offset + (j++) + 1]);
				}
			}
		}
	}

	dbNumber(float f) throws dbException {
		TCVS2N("" + f);
	}

	public int length() {
		if (positive) {
			return numDigits + 1;
		} else if (numDigits < 20) {
			return numDigits + 2;
		} else {
			return numDigits + 1;
		}
	}

	public int intValue() {
		return new java.math.BigDecimal(this.toString()).intValue();
	}

	public long longValue() {
		return new java.math.BigDecimal(this.toString()).longValue();
	}

	public float floatValue() {
		return Float.parseFloat(this.toString());
	}

	public double doubleValue() {
		return Double.parseDouble(this.toString());
	}

	/**
	 * dbNumber(Int64 Num)
	 * <p>
	 * Convert data-type Int64 (long) to dbNumber.
	 * 
	 */
	dbNumber(long l) throws dbException {
		// Pairs are collected least significant first, so exponent is their count; low zero pairs
		// are skipped and the rest reversed into n: 1200 gives 00, 12, exponent 2, n = [12].
		long r;
		int i, n[] = new int[24], k = 0;
		digits = new int[22];
		origNum = new byte[22];
		numDigits = 0;

		if (l < 0) {
			positive = false;
			r = -l;
		} else if (l != 0) { // NOT positive and not 0
			positive = true;
			r = l;
		} else {
			positive = true;
			origNum = new byte[1];
			origNum[0] = (byte) 128;
			return;
		}

		do {
			digits[numDigits++] = (int) (r % 100);
			r /= 100;
		} while (r != 0);

		exponent = numDigits;

		while (digits[k] == 0) {
			k++;
			numDigits--; // skip low-order zero digits
		}

		int d = 0;
		k += (numDigits - 1);
		i = numDigits;

		while (i > 0) {
			i--;
			n[d++] = digits[k--];
		}

		numDigits = (numDigits < 20) ? numDigits : 20;

		if (exponent > -64) {
			i = numDigits;
			int offset = (numDigits - 1);

			while (i > 0 && n[offset] == 0) {
				i--;
				offset--;
			}
		}

		digits = n;
		TINI2N(n); /* Finish Job */
	}
}
