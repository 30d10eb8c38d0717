/*
 * Exposes column metadata for a result record through the JDBC ResultSetMetaData interface. The
 * constructor caches the record's column descriptor array and column count. Each per-column method
 * checks the 1-based column index against that count, throwing SQLState 07009 when it is out of
 * range, and otherwise reads the descriptor at index column-1. Exceptions raised while reading a
 * descriptor inside a try block are rethrown as SQLException with state 07000. getColumnTypeName
 * builds on getColumnType, and getColumnLabel on getColumnName, so their results follow those
 * methods.
 */
package vortex.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import vortex.dbDescriptor;

public class vortexMetaResult implements ResultSetMetaData {
    private vortexRecord lrd;
    /**
     * Holds the column descriptors, indexed from 0, so column n is read as ldd[n-1].
     */
    private dbDescriptor ldd[];
    /**
     * The column count cached at construction; every range check compares against this value, not
     * against ldd.length.
     */
    private int          nco;

    protected vortexMetaResult
    (
        vortexRecord rd
        
    ) {
        // rd must be non-null, because the next two lines call methods on the stored record.
        this.lrd = rd;
        
        this.ldd = this.lrd.colDescriptor();
        this.nco = this.lrd.numCols();
    }

// implement java.sql.Wrapper interface ------------------------------
    public boolean isWrapperFor
        (Class<?> iface)
        throws SQLException
        { if( iface == null ) return false;
          // Returns true when iface is this class or one of its supertypes or interfaces, so
          // ResultSetMetaData.class yields true.
          return iface.isAssignableFrom(this.getClass());
          }
    public <T> T unwrap
        (Class<T> iface)
        throws SQLException
        { return null; } /*   stub */
    
// implement java.sql.ResultSetMetaData interface --------------------

    public int getColumnCount
        ()
        throws SQLException
        { return this.nco; }
    /**
     * Every per-column method opens with this range check: with nco = 3, column 0 or 4 throws
     * "column 4 out of range (1-3)" with SQLState 07009.
     */
    public boolean isAutoIncrement
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // Returns false for every in-range column, whatever its descriptor holds.
		  return false; } /*   stub */
    public boolean isCaseSensitive
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  return true; } /*   stub */
    public boolean isSearchable
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  return true; } /*   stub */
    public boolean isCurrency
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  return false; } /*   stub */
    public int isNullable
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
          
		  // Maps the descriptor's boolean to columnNullable or columnNoNulls, so
		  // columnNullableUnknown is never reported.
		  try { return this.ldd[column-1].nullsAllowed ? ResultSetMetaData.columnNullable 
		         										  : ResultSetMetaData.columnNoNulls; }
		  
		  catch (Exception e) {
		      // Any failure reading the descriptor, such as a null entry in ldd, is turned into an
		      // SQLException that keeps the original message and uses state 07000.
		      throw new SQLException(e.getMessage(), "07000");
		      }
        }
    public boolean isSigned
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  return true; } /*   stub */
    public int getColumnDisplaySize
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  
		  try {
		  
		      // descriptor type 2 reports its size as precision
		      if( this.ldd[column-1].type == 2 ) return this.ldd[column-1].precision;
		  
		      // Types other than 2 report their length, so a type-1 column of length 20 returns
		      // 20.
		      return this.ldd[column-1].length;
		      }
		      
		  catch (Exception e) {
		      throw new SQLException(e.getMessage(), "07000");
		      }
		      }
    public String getColumnLabel
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // The label is always the descriptor name, so a label and a name never differ.
		  return getColumnName(column); 
        }
    public String getColumnName
        (int column) 
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  
		  try { return this.ldd[column-1].name; }
		  
		  catch (Exception e) {
		      throw new SQLException(e.getMessage(), "07000");
		      }
          }
    public String getSchemaName
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // The range check runs first, so an out-of-range column reports 07009 rather than this
		  // unsupported message.
		  throw new SQLException("getSchemaName: Not supported by VORTEXjdbc."); 
		  }
    public int getPrecision
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  
		  try { return this.ldd[column-1].precision; }
		  
		  catch (Exception e) {
		      throw new SQLException(e.getMessage(), "07000");
		      }
          }
    public int getScale
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
              
              try { return this.ldd[column-1].scale; }
		  
		  catch (Exception e) {
		      throw new SQLException(e.getMessage(), "07000");
		      }
          } 
    public String getTableName
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // Every in-range column reports an empty table name.
		  return ""; 
		  }
    public String getCatalogName
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  throw new SQLException("getCatalogName: Not supported by VORTEXjdbc."); 
		  }
    public int getColumnType
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  try {
              int p;
              // map the descriptor type code to a java.sql.Types value
              switch( this.ldd[column-1].type ) {
                  // Type code 1 maps to CHAR with no further checks.
                  case 1:                       return java.sql.Types.CHAR;
                  
                  // For type 2, a zero scale picks the narrowest integer type that fits the
                  // precision: precision 3 gives TINYINT, 5 gives SMALLINT and 10 gives INTEGER;
                  // precision 12 with scale 0, or precision 4 with scale 2, falls through to
                  // DOUBLE.
                  case 2:                       p = this.ldd[column-1].precision;
				                                if( this.ldd[column-1].scale == 0 ) {
                                                    if( p <= 3  ) return java.sql.Types.TINYINT;
                                                    if( p <= 5  ) return java.sql.Types.SMALLINT;
                                                    if( p <= 10 ) return java.sql.Types.INTEGER;
                                                    }
                                                
				                                return java.sql.Types.DOUBLE;
                  
                  case 10:                      return java.sql.Types.LONGVARBINARY;
                  
                  case 11:                      return java.sql.Types.LONGVARCHAR;
                  
                  case 12:                      return java.sql.Types.TIMESTAMP;
                  
                  case 99:                      return java.sql.Types.BINARY;
                  
                  // Unlisted type codes leave the switch and reach the throw after the catch.
                  default:
                      break;
                  }
                  }
		  
		  catch (Exception e) {
		      throw new SQLException(e.getMessage(), "07000");
		      }
		  
		  // This exception carries no SQLState, unlike the range and descriptor errors.
		  throw new SQLException("Unknown data type.");
          }
    public String getColumnTypeName
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  
          // Delegates to getColumnType, so an unknown type code throws here as well instead of
          // producing a name.
          switch( getColumnType(column) ) {
              
              case java.sql.Types.CHAR:          return "CHAR";
              case java.sql.Types.INTEGER:       return "INTEGER";
              case java.sql.Types.SMALLINT:      return "SMALLINT";
              case java.sql.Types.TIME:          return "TIME";
              case java.sql.Types.LONGVARCHAR:   return "LONGVARCHAR";
              case java.sql.Types.LONGVARBINARY: return "LONGVARBINARY";
              case java.sql.Types.BIT:           return "BIT";
              case java.sql.Types.TINYINT:       return "TINYINT";
              case java.sql.Types.DATE:          return "DATE";
              case java.sql.Types.TIMESTAMP:     return "TIMESTAMP";
              case java.sql.Types.BINARY:        return "BINARY";

              // DOUBLE has no case of its own, so a type-2 column with a nonzero scale, for
              // example, is named "NUMERIC".
              default:                    return "NUMERIC";
			  }
	  }
    public String getColumnClassName
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  throw new SQLException("getColumnClassName: Not supported by VORTEXjdbc."); 
		  }
    // flag bit 4 marks a read-only column
    public boolean isReadOnly
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // With flag 6, bit 4 is set, so this returns true and isWritable returns false.
		  return (this.ldd[column-1].flag & 4) == 4; 
		  }
    public boolean isWritable
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  return (this.ldd[column-1].flag & 4) != 4; 
		  }
    public boolean isDefinitelyWritable
        (int column)
        throws SQLException
        { if( (column<1) || (column>this.nco) ) 
		    throw new SQLException( "column " + column + " out of range (1-" + this.nco + ")",
			                        "07009"); 
		  // Uses the same test as isWritable, so the two methods always agree.
		  return (this.ldd[column-1].flag & 4) != 4; 
		  }
}
