/*
 * Registers itself with DriverManager when loaded and turns jdbc:vortex URLs plus Properties into
 * vortexConnection objects. connect first merges a ?key=value&... query into the caller's
 * Properties when it appears before any '@'. It then splits the rest into login, port, host,
 * service and environs and fills gaps from the Properties. Finally it reads the tuning numbers and
 * the optional user/password and proxy settings and passes everything to the vortexConnection
 * constructor. getPropertyInfo runs a simpler parse of the same layout to report eleven settings
 * with their current or default values.
 */
package vortex.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;

/** This is the driver class. */
public class vortexDriver implements Driver
{
  /**
   * Each construction registers another instance; the static block below creates the one made at
   * class load.
   */
  public vortexDriver() throws SQLException {
      DriverManager.registerDriver(this);
  }

  /**
   * Parses the query after the first '?' up to end, or to the end of the string when end is 0 or
   * less. Each key=value pair goes into p, replacing any existing entry. Returns the index of '?',
   * or -1 when there is no '?' or it lies past end. Example: "x?fetch_size=9000&bad&a=b=c" puts
   * fetch_size=9000 and a="b=c", skips "bad", and returns 1.
   */
  private int findProps(String url,Properties p,int end)
  {
    int pos;

    if ((pos = url.indexOf('?',0))==-1)
        return -1;

    String s;

    if (end>0)
    {
     if (pos>end)
        return -1;
     s = url.substring(pos+1,end);
     }
     else
     s = url.substring(pos+1);

    StringTokenizer st = new StringTokenizer(s,"&");

    int x = st.countTokens();

    while (x-- > 0)
    {
      String t = st.nextToken();
      int e;

      if ((e = t.indexOf('=',0))==-1)
         continue;

       p.put(t.substring(0,e),t.substring(e+1));
     }
     return pos;
  }

  /**
   * Gets a connection from the vortexDriver. URL's should be of the form:
   * <pre>
   *   jdbc:vortex://login@port:host!service,environs
   * </pre>
   */
  public Connection connect(String url, Properties p) throws SQLException
  {
    int length = url.length();
    int port = 0;
    int fc;

    int max_fbs = 8192; // Max buffersize
    int maxColumn = 256; // Max columns
    int max_dbc = 64; // Max cursors
    int logicalCursor = 1024;
    String login = null,host = null,service = null,environs = null;
    String credentials = null,socksHost=null,socksPort=null;

    if (!acceptsURL(url))
      throw new SQLException("Can't connect to URL: " + url,"08000");

    if (length > 13 && (fc = url.indexOf('@',13)) != -1)
    {
       int propPos;
       if ((propPos = findProps(url,p,fc))!=-1)
         {
           // Removes the query from the URL, keeping the text before '?' and everything from the
           // '@' on, then finds the '@' again at its new position.
           url = url.substring(0,propPos)+url.substring(fc);
           length = url.length();
          fc = url.indexOf('@',13);
         }
         int fc2 = url.indexOf('@',fc+1);
         if (fc2==fc+1)
         {
         if ((fc2 = url.indexOf('@',fc+2))==-1)
             fc2 = -2;
         else
         {
             int fc3 = url.indexOf('@',fc2+1);
             if (fc3!=-1)
             {
                 login = url.substring(14,fc2)+url.substring(fc3);
                 url = url.substring(fc2+1,fc3);
             }
             else
             {
                 login = url.substring(14,fc2);
                 url = url.substring(fc2+1);
             }
             fc = 0;
             length = url.length();
         }
       }
       else
       {
          if (fc2<0)
          {
          login = url.substring(14,fc);
          url = url.substring(fc+1);
          }
          else
          {
            login = url.substring(14,fc)+url.substring(fc2);
            url = url.substring(fc+1,fc2);
          }
          // From here url holds only port:host!service,environs, so parsing restarts at index 0.
          fc = 0;
          length = url.length();
        }
       if (fc2 != -2) // login is null
       {
       int colon;
       // The text before the first ':' must be a number, so "5000:srv!svc" gives port 5000;
       // anything else fails with SQLState 08000.
       if ((colon = url.indexOf(':',fc))!=-1)
       {
         try
         {
           port = Integer.parseInt(url.substring(fc,colon));
           fc = colon;
         } catch (NumberFormatException e) {
          throw new SQLException("Invalid port in URL: " + e.getMessage(),"08000");
         }
       }
       else
         fc = -1; // no port: the host starts at index 0
       // The host runs from after the colon, or from 0, up to '!'. Without a '!' the rest is all
       // host, and the service comes from the Properties.
       if ((fc2 = url.indexOf('!',fc))!=-1)
       {
         host = url.substring(fc+1,fc2);
         fc = fc2;
         int fc3 = url.indexOf('@',fc);
         int fc4 = url.indexOf(',',fc);

         // The service ends at the earlier of ',' and '@', and whatever follows that separator is
         // environs, so "svc,A=1" gives service "svc" and environs "A=1".
         if (fc4==-1 && fc3==-1)
             service = url.substring(fc+1,length);
         else
         if (fc4!=-1 && fc3!=-1)
         {
          if (fc3<fc4)
             fc4 = fc3;

          service = url.substring(fc+1,fc4);
          environs = url.substring(fc4+1,length);
         }
         else
         {
            if (fc4==-1)
                fc4 = fc3;
          service = url.substring(fc+1,fc4);
          environs = url.substring(fc4+1,length);
         }
       }
       else
       host = url.substring(fc+1,length);
      }
     }
    else
    {
     // No '@': everything after "//" is the login, with any query parsed into p and cut off. Host,
     // service and port must then come from the Properties.
     if (length>14)
     {
     login = url.substring(14,length);
     if ((fc = findProps(login,p,0))!=-1)
       login = login.substring(0,fc);
     }
   }

   // URL values take precedence, and the Properties only fill what the URL left null; a URL port
   // of 0 counts as missing.
   if (login == null)
      login = p.getProperty("login");
   if (host == null)
      host = p.getProperty("host");
   if (service == null)
      service = p.getProperty("service");
   if (environs == null)
      environs = p.getProperty("environs");
   if (port == 0)
   {
     try
         {
           // A missing "port" property also fails here, because Integer.parseInt(null) throws
           // NumberFormatException.
           port = Integer.parseInt(p.getProperty("port"));
         } catch (NumberFormatException e) {
          throw new SQLException("Invalid port in URL: " + port,"08000");
         }
   }

   String option;

   // Query parameters were merged into p above, so they override these defaults too. A non-numeric
   // value throws NumberFormatException out of connect rather than SQLException.
   if ((option = p.getProperty("fetch_size")) != null)
      max_fbs = Integer.parseInt(option);
   if ((option = p.getProperty("max_column")) != null)
      maxColumn = Integer.parseInt(option);
   if ((option = p.getProperty("db_cursor")) != null)
      max_dbc = Integer.parseInt(option);
   if ((option = p.getProperty("logical_cursor")) != null)
      logicalCursor = Integer.parseInt(option);

   String user,password;
   user = p.getProperty("user");
   password = p.getProperty("password");
   socksHost = p.getProperty("socks_host");
   socksPort = p.getProperty("socks_port");

   // Both user and password are needed. vortexConnection appends the "(user/password)" text to the
   // host and cuts it out of its URL.
   if (user!=null && password!=null)
       credentials = "("+user+"/"+password+")";

   // Checked only after every source has been merged, so a login supplied through the Properties
   // is enough.
   if (login==null)
       throw new SQLException("Invalid login (null) in URL","08000");
   if (host==null)
       throw new SQLException("Invalid host (null) in URL","08000");
   if (service==null)
       throw new SQLException("Invalid service (null) in URL","08000");

    return new vortexConnection(login,port,host,service,environs,
                            max_fbs,maxColumn,max_dbc,logicalCursor,
                            credentials,socksHost,socksPort,p);
  }

  /**
   * Checks if this driver accepts an URL. "jdbc:vortex" assumed.
   */
  public boolean acceptsURL(String url) throws SQLException
  {
    String startingString = "jdbc:vortex";
    // A case-sensitive test on the first 11 characters only, so "jdbc:vortexfoo" also passes.
    if (url.length() < 11)
      return false;
    return startingString.equals(url.substring(0,11));
  }

  /**
   * Return default driver info (PropertyInfo[]).
   */
  public DriverPropertyInfo[] getPropertyInfo(String url,Properties p)
  {
    int length = url.length();
    int sep = 0;
    int fc;

    String host = null, login = null, service = null, environs = null;
    String value = null;

    // A lighter parse than connect: the query is not stripped, there is no "@@" or login-suffix
    // handling, and the port is kept as the text between '@' and ':'.
    if (length > 13 && (fc = url.indexOf('@',13)) != -1)
    {
      login = url.substring(14,fc);
      sep = url.indexOf(':',fc);
      if (sep!=-1)
        value = url.substring(fc+1,sep);
      else
        sep = fc;

      if ((fc = url.indexOf('!',sep))!=-1)
            {
                host = url.substring(sep+1,fc);
                sep = url.indexOf(',',fc);
                if (sep!=-1)
                {
                    service = url.substring(fc+1,sep);
                    environs = url.substring(sep+1,length);
                }
                else
                    service = url.substring(fc+1,length);
            }
            else
                host = url.substring(sep+1,length);
    }
    else
    {
        if (length>14)
        login = url.substring(14,length);
    }
    int pos=0;

    // Eleven entries are filled in a fixed order, so pos ends at 11 and the array is returned.
    DriverPropertyInfo[] info = new DriverPropertyInfo[11];

    if (host==null)
    host = p.getProperty("host");

    info[pos] = new DriverPropertyInfo("host", host);
    info[pos].required = true;
    info[pos++].description = "Host node name/IP address";

    if (login==null)
    login = p.getProperty("login");

    info[pos] = new DriverPropertyInfo("login", login);
    info[pos].required = true;
    info[pos++].description = "Database login";

    if (value==null)
    value = p.getProperty("port");

    info[pos] = new DriverPropertyInfo("port", value);
    info[pos].required = true;
    info[pos++].description = "Port number";

    if (service==null)
    service = p.getProperty("service");

    info[pos] = new DriverPropertyInfo("service", service);
    info[pos].required = true;
    info[pos++].description = "VORTEXserver program";

    // The defaults 64, 8192, 256 and 1024 used here match the values connect starts from.
    if ((value = p.getProperty("db_cursor")) == null)
       value = ""+64;

    info[pos] = new DriverPropertyInfo("db_cursor", value);
    info[pos++].description = "Maximum # of database cursors";

    if (environs==null)
    environs = p.getProperty("environs");

    info[pos] = new DriverPropertyInfo("environs", environs);
    info[pos++].description = "Environment variables";

    if ((value = p.getProperty("fetch_size")) == null)
       value = ""+8192;

    info[pos] = new DriverPropertyInfo("fetch_size", value);
    info[pos++].description = "Fetch buffer size";

    if ((value = p.getProperty("max_column")) == null)
       value = ""+256;

    info[pos] = new DriverPropertyInfo("max_column", value);
    info[pos++].description = "Maximum # of database columns";

    if ((value = p.getProperty("logical_cursor")) == null)
       value = ""+1024;

    info[pos] = new DriverPropertyInfo("logical_cursor", value);
    info[pos++].description = "Maximum # of logical columns";

    // password and user have no default and are reported as null when absent.
    value = p.getProperty("password");

    info[pos] = new DriverPropertyInfo("password", value);
    info[pos++].description = "OS authentication password";

    value = p.getProperty("user");

    info[pos] = new DriverPropertyInfo("user", value);
    info[pos++].description = "OS authentication user name";

    return (pos==0)?null:info;
  }

  /**
   * Returns major version number.
   */
  public int getMajorVersion()
  {
    return 1;
  }

  /**
   * Returns minor version number.
   */
  public int getMinorVersion()
  {
    return 1;
  }

  /**
   * This function reports whether this driver complies with the JDBC standard.
   */
  public boolean jdbcCompliant()
  {
    return true;
  }

  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("getParentLogger: Not supported by VORTEXjdbc.");
  }

  // Registers the driver with the DriverManager when the class is loaded.
  static {
      try {
          new vortexDriver();
      }
      catch (SQLException e) {
          // A registration failure is only printed, so loading the class still succeeds.
          e.printStackTrace();
      }
  }
}
