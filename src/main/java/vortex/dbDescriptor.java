package vortex;

public class dbDescriptor {

	public int type;
	public int dto; // Data type of object
	public int dtd;
	public int length;
	public String name; // column or expression name or alias or reference
	public boolean nullsAllowed;
	public int precision;
	public int scale;
	public int cnl; // table name reference character length
	public int flag;

	public String toString() {
		return "Dty: " + type + ", Dto: " + dto + ", Dtd: " + dtd + ", Len: " + length + ", Nul: "
				+ (nullsAllowed ? "Y" : "N") + ", Pre: " + precision + ", Sca: " + scale + ", Cnl: " + cnl + ", Name: '"
				+ name + "'";
	}

	/**
	 * Type codes 10 and 11 count as large objects; dbParam's blob constructor also uses 10.
	 */
	public boolean isLargeObject() {
		// convenience method
		return type == 10 || type == 11;
	}

}
