/*
 * Reads the current row of a channel cursor into an Object array. The constructor caches one
 * descriptor per output column. getRecord then makes channel calls per column, in column order,
 * picking the getter by the large-object flag and the type code, and keeps the array for
 * getCurrentRow and getNextCol, which colSeek positions.
 */
package vortex.sql;

import java.sql.SQLException;

import vortex.dbBlob;
import vortex.dbChannel;
import vortex.dbCursor;
import vortex.dbDescriptor;

public class vortexRecord
{
	private int nco;
	private int colidx;
	private dbDescriptor ldd[];
	private dbChannel ldb;
	private dbCursor lcur;
	private int index;
	private int maxFS;
	/**
	 * Null until getRecord runs, so there is no row to read before then.
	 */
	private Object[] datas = null;

	protected vortexRecord(dbChannel dba, dbCursor cursor, int maxfs)
	{
		maxFS = maxfs;
		ldd = null;
		colidx = 0;
		ldb = dba;
		lcur = cursor;
		nco = lcur.numOutputCols();
		// With no output columns ldd stays null and getRecord returns an empty array.
		if ( nco != 0 )
		{
			ldd = new dbDescriptor[nco];
			for ( index=0; index<nco; index++ )
				ldd[index] = lcur.getColDesc(index);
		}
	}

	public boolean recordEOF()
	{
		return lcur.endOfScan();
	}

	public Object[] getCurrentRow()
	{
		return datas;
	}

	public Object[] getRecord() throws SQLException
	{
		datas = new Object[nco];
		for ( index=0; index<nco; index++ )
		{
			if ( ldd[index].isLargeObject() )
			{
				// A large object's size comes first as text; null or 0 gives a null value, and
				// non-numeric text throws NumberFormatException.
				String bstr = ldb.getString(lcur);
				int bsiz = ( bstr != null) ? Integer.parseInt(bstr) : 0;
				if ( bsiz == 0 )
					datas[index] = null;
				else
				{
					dbBlob mydat = ldb.getBlob(lcur, index, bsiz);
					if ( mydat.length == 0 )
						datas[index] = null;
					else
					{
						// A positive maxFS caps the copy: 5000 bytes with maxFS 1000 keep the
						// first 1000.
						int siz = ( maxFS>0 ) ? Math.min(mydat.length, maxFS) : mydat.length;
						// a text large object (type 11) reads as text
						datas[index] = ( ldd[index].type == 11 ) ? new String(mydat.data, 0, siz, java.nio.charset.StandardCharsets.ISO_8859_1)
							: java.util.Arrays.copyOf(mydat.data, siz);
					}
				}
			}
			else if ( ldd[index].type == 2 )
				datas[index] = ldb.getNumber(lcur);
			else if ( ldd[index].type == 12 )
				datas[index] = ldb.getDate(lcur);
			else if (( ldd[index].type == 98 )
						|| (ldd[index].type == 99))
			{
				try
				{
					datas[index] = ldb.getByte(lcur);
				}
				catch (java.io.IOException e)
				{
					throw new java.sql.SQLException("getByte IOException: " + e.toString(), "07000", -1);
				}
			}
			else
			{
				// Strings are cut to maxFS characters the same way; a limit of zero or less keeps
				// them whole.
				if ( maxFS > 0 )
				{
					String colout = ldb.getString(lcur);
					if ( colout != null)
					{
						int sline = Math.min(colout.length(), maxFS);
						datas[index] = colout.substring(0,sline);
					}
					else
						datas[index] = null;
				}
				else
					datas[index] = ldb.getString(lcur);
			}
		}
		return getCurrentRow();
	}

	public Object getNextCol()
	{
		// colidx is not advanced here; callers move it with colSeek.
		return datas[colidx];
	}

	public dbDescriptor[] colDescriptor()
	{
		return ldd;
	}

	public int numCols()
	{
		return nco;
	}

	public void colSeek(int pos)
	{
		colidx = pos;
	}

	public int getDid()
	{
		return ldb.dbID;
	}

	public String getUpdateTable()
	{
		return lcur.getUpdateTable();
	}

	public dbCursor getDbCursor()
	{
		return lcur;
	}

	public dbChannel getDbChannel()
	{
		return ldb;
	}

	public dbDescriptor getDbDescriptor(int index) throws SQLException
	{
		if ( (index < 0) || (index >= nco) )
			throw new java.sql.SQLException("getdbDescriptor: column out of range", "07000", -1);
		return ldd[index];
	}

}
