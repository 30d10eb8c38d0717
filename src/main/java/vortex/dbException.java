/*
 * Unchecked error holding an SQL code (-1 when none is given) and a message, which toString
 * returns.
 */
package vortex;

public class dbException extends RuntimeException {

	public int sqlCode;
	public String sqlMsg;
	dbException(String msg) {
		sqlCode = -1;
		sqlMsg = msg;
	}
	dbException(int code, String msg) {
		sqlCode = code;
		sqlMsg = msg;
	}
	public String toString() {
		return sqlMsg;
	}
}
