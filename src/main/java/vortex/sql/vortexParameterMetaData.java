/*
 * Describes the parameters of a SQL statement through the JDBC ParameterMetaData interface. The
 * constructor prepares the query on a new dbCursor, asks the channel to describe its parameters,
 * and copies each descriptor's fields into parallel arrays indexed from 0. After construction no
 * method touches the channel again. The accessors take 1-based indexes, reject out-of-range ones
 * with SQLState 07009, and derive JDBC types, names and precisions from the cached type code,
 * length, dto and scale.
 */
package vortex.sql;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

import vortex.dbChannel;
import vortex.dbCursor;
import vortex.dbDescriptor;
import vortex.dbException;

public class vortexParameterMetaData
    implements java.sql.ParameterMetaData 
    {
    /**
     * The arrays below are all sized npa, and entry i describes parameter i+1.
     */
    private int       npa=0;
    private int    [] mode;
    private int    [] type;
    private int    [] dto;
    private int    [] dtd;
    private int    [] len;
    private int    [] prec;
    private int    [] scale;
    private int    [] nullable;
    private boolean[] signed;
    
    protected vortexParameterMetaData(dbChannel channel, String query) 
        throws SQLException {
        dbCursor pd=null;
        try
            { pd = new dbCursor(channel);
              // The statement is prepared on pd before descparms runs, and the parameter count is
              // then read from the same cursor's output-column count.
              channel.sql(pd, query, 0, 0);
              channel.descparms(pd);
              npa = pd.numOutputCols();
              mode  = new int    [npa];
              type  = new int    [npa];
              dto   = new int    [npa];
              dtd   = new int    [npa];
              prec  = new int    [npa];
              len   = new int    [npa];
              scale = new int    [npa];
              nullable = new int    [npa];
              signed = new boolean    [npa];
              for(int i=0; i < npa; i++) {
                  dbDescriptor colDesc = pd.getColDesc(i);
                  // The stored mode is always 0, and getParameterMode ignores it and returns
                  // parameterModeIn.
                  mode[i]=0;
                  prec[i]=colDesc.precision;
                  len[i]=colDesc.length;
                  type[i]=colDesc.type;
                  dto[i]=colDesc.dto;
                  dtd[i]=colDesc.dtd;
                  scale[i]=colDesc.scale;
                  // Stores a ParameterMetaData constant directly, so isNullable never reports
                  // parameterNullableUnknown.
                  nullable[i]=colDesc.nullsAllowed ? ParameterMetaData.parameterNullable
                  	: ParameterMetaData.parameterNoNulls;
                  // flag bit 2 marks an unsigned parameter
                  signed[i]=(colDesc.flag & 2) == 0;
              }
            }
        catch( dbException e )
            { throw new SQLException("dbCursor exception: "+e.toString()); }
    }
    
// implement java.sql.Wrapper interface ------------------------------
    public boolean isWrapperFor
        (Class<?> iface)
        throws SQLException
        { if( iface == null ) return false;
          return iface.isAssignableFrom(this.getClass());
          }
    public <T> T unwrap
        (Class<T> iface)
        throws SQLException
        { return null; } /*   stub */    

   public String getParameterClassName(int param)
        throws SQLException {
        // This method has no range check, so it throws for every index.
        throw new SQLException("getParameterClassName: Not supported by VORTEXjdbc."); }
        
    public int getParameterCount()
        throws SQLException {
        return npa; }
        
    public int getParameterMode(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009"); 
        return ParameterMetaData.parameterModeIn; }
        
    // map the descriptor type code to a java.sql.Types value
    public int getParameterType(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009"); 
		// Type 2 becomes INTEGER when dto is 0 and DECIMAL otherwise. Type 12 becomes DATE when
		// its length is at most 7 and TIMESTAMP above that, so length 10 gives TIMESTAMP. Any
		// unlisted code is reported as CHAR.
		switch ( type[param-1] ){
		    case 0 : return java.sql.Types.INTEGER;
		    case 1 : return java.sql.Types.CHAR;
		    case 2 : return dto[param-1]==0 ? java.sql.Types.INTEGER
		    	: java.sql.Types.DECIMAL;
		    case 9 : return java.sql.Types.VARCHAR;
		    case 12 : return len[param-1] <= 7 ? java.sql.Types.DATE
		      : java.sql.Types.TIMESTAMP;
		default : return java.sql.Types.CHAR;
		}
		}
    public String getParameterTypeName(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009"); 
		// Names follow getParameterType except in two cases: type 12 is always "DATETIME" whatever
		// its length, and an unlisted code such as 5 yields "UNKNOWN(5)" while getParameterType
		// says CHAR.
		switch ( type[param-1] ){
		    case 0 : return "INTEGER";
		    case 1 : return "CHAR";
		    case 2 : return dto[param-1]==0 ? "INTEGER"
		    	: "DECIMAL";
		    case 9 : return "VARCHAR";
		    case 12 : return "DATETIME";
		default : return "UNKNOWN("+type[param-1]+")";
		}
		
		}
    public int getPrecision(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009");
        // Character types 1 and 9 report their length as the precision.
        if( ( (type[param-1]==1) || 
            (type[param-1]==9) ) )
            return len[param-1];
            
        if( (type[param-1]==12) )
            switch (len[param-1]) {
                case 4:  return 10;
                case 7:  return 19;
                default: return 26;
                }
        
        // All remaining types return the descriptor's precision unchanged.
        return prec[param-1];
        
        }
    public int getScale(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009"); 
		// Only type 2 returns its stored scale; every other type returns 0.
		if( type[param-1]==2 )
		    return scale[param-1];
		return 0;
		}
    public int isNullable(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009");
        return nullable[param-1];
        }
    public boolean isSigned(int param)
        throws SQLException {
        if( (param<1) || (param>npa) ) 
		    throw new SQLException( "parameter " + param + " out of range (1-" + npa + ")",
			                        "07009"); 
		return signed[param-1];
		}
    }
