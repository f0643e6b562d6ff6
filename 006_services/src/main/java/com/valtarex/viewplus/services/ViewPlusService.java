/*
 * Runs two background worker threads, one for SNMP and one for the database, held in static fields
 * so that the static requestSnmp and requestDatabase methods can hand work to them once start has
 * run. start launches the SNMP thread first, then resolves the database directory through
 * getDBasePath, builds the JDBC URL from it and launches the database thread. m_bDbaseStarted
 * gates database requests: start and restartDBase set it, and shutdownDBase clears it.
 * getDBasePath prefers a directory named in database.properties, falls back to one under the
 * user's home, and caches the result.
 */
package com.valtarex.viewplus.services;

import com.valtarex.lib.database.DBaseRequest;
import com.valtarex.lib.database.ThreadDBaseService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

public class ViewPlusService 
{
    /**
     * Localized texts used only as the messages of the ExceptionRequestFailed instances thrown
     * below; a missing bundle makes class initialization fail.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.viewplus.services.Res");

    // SNMP service thread.
    protected static ThreadSnmpService m_snmp;

    //Database service
    protected static ThreadDBaseService m_dbaseservice;

    // Flag to stop the thread main loop
    private static boolean m_bStop = false;

    // Timeout for calling shutdown (msecs)
    private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;

    // Timeout for calling shutdown of Database (msecs)
    private static final int DBASE_SHUTDOWN_WAIT_TIMEOUT = 30000;

    //Database started or not
    private static boolean m_bDbaseStarted = false;

    //OS name
    private static String m_szOsName = System.getProperty( "os.name");

    // Database connection settings and base path
    private static String szDBaseDriver = "org.hsqldb.jdbcDriver";
    private static final String DBASE_URL_PREFIX = "jdbc:hsqldb:file:";
    /**
     * Holds only the prefix until start appends the directory and options; restartDBase opens
     * whatever value is held here.
     */
    private static String szDBaseUrl = DBASE_URL_PREFIX;
    private static String szDBaseUserName = "sa";
    private static String szDBasePassword = "";
    /**
     * Cache for getDBasePath; an empty string means the directory has not been resolved yet, and
     * once set it is never cleared.
     */
    private static String m_szDBasePath = "";
    
    public ViewPlusService()
    {
    	super();
    }

    /**
     * Either both threads end up started or an ExceptionRequestFailed with a localized message is
     * thrown; the underlying reason is only logged.
     */
    public void start() throws ExceptionRequestFailed
    {
    	Trace.logInfo("ViewPlusService:start", "Starting the View Plus services");

		//Start the SNMP service
        try
        {
            Trace.logInfo("ViewPlusService:start", "Starting the SNMP service thread...");
			// Any exception from creating or starting the SNMP thread becomes
			// ExceptionRequestFailed, and the database is then not started at all.
			m_snmp = new ThreadSnmpService();
			m_snmp.start();
            Trace.logInfo("ViewPlusService:start", "The SNMP service thread started successfully");
        }
        catch(Exception snmpe)
        {
        	Trace.logError("ViewPlusService:start", "Unable to start the SNMP service thread ");
        	Trace.logError("ViewPlusService:start", "Reason = " + snmpe.getMessage());
           	throw new ExceptionRequestFailed(res.getString("IDS_Unable_To_Start_Snmp"));
        }

        //Start the Database service
        // Build the database URL from the database directory
        String dbasepath = ViewPlusService.getDBasePath();

        // Built from the URL prefix, and restartDBase reuses the result, so restartDBase
        // depends on start having run. For example, the path "/data" gives
        // "jdbc:hsqldb:file:/data/vpdbase;shutdown=true". Without shutdown=true the database
        // would lose its changes when the process exits.
        szDBaseUrl = DBASE_URL_PREFIX + dbasepath + "/vpdbase;shutdown=true";

        // getDBasePath above can also throw ExceptionRequestFailed, which leaves start before the
        // database thread is created. Only SQLException and ClassNotFoundException are caught
        // here; if either occurs, the SNMP thread started above stays running and m_bDbaseStarted
        // stays false.
        try
        {
        	Trace.logInfo("ViewPlusService:start", "Starting the Database service thread...");
	        m_dbaseservice = new ThreadDBaseService(szDBaseDriver, szDBaseUrl, szDBaseUserName, szDBasePassword);
	        m_dbaseservice.start();
            Trace.logInfo("ViewPlusService:start", "The Database service started successfully");
            // Set only after the thread's start returns normally, so requestDatabase keeps
            // rejecting requests during and after a failed start.
            m_bDbaseStarted = true;
        }
        catch(SQLException sqle)
        {
        	Trace.logError("ViewPlusService:start", "Unable to start the database service thread ");
        	Trace.logError("ViewPlusService:start", "Reason = " + sqle.getMessage());
           	throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Start_DBase"));
        }
        catch(ClassNotFoundException cnfe)
        {
        	Trace.logError("ViewPlusService:start", "Unable to start the database service thread ");
        	Trace.logError("ViewPlusService:start", "Reason = " + cnfe.getMessage());
           	throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Start_DBase"));
        }
    
    	Trace.logInfo("ViewPlusService:start", "The View Plus services were started successfully");
    }
    
    /**
     * Stops SNMP and then the database, each with its own timeout; an ExceptionInvalidArgument
     * from one stop is logged and does not prevent the other. Unlike shutdownDBase, this leaves
     * m_dbaseservice and m_bDbaseStarted unchanged.
     */
    public void shutdown()
    {
    	Trace.logInfo("ViewPlusService:shutdown", "Shutting down the View Plus Service");

		//Shutdown the SNMP service
		try
		{
            Trace.logInfo("ViewPlusService:shutdown", "Stopping the SNMP service thread...");
			m_snmp.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
            Trace.logInfo("ViewPlusService:shutdown", "SNMP service thread stopped successfully");
		}
		catch (ExceptionInvalidArgument e)
		{
			// Signal error
			Trace.logError("ViewPlusService:shutdown", "SNMP Shutdown error - Invalid Argument:" + e.getMessage());
		}

        //shutdown the Database service
        try
        {
        	// The null check covers a start that threw before the database thread was created, and
        	// an earlier shutdownDBase.
        	if(m_dbaseservice!=null)
        	{
	            Trace.logInfo("ViewPlusService:shutdown", "Stopping the Database service thread...");
	            m_dbaseservice.stopThreadAndWait(DBASE_SHUTDOWN_WAIT_TIMEOUT);
                Trace.logInfo("ViewPlusService:shutdown", "Database service thread stopped successfully");
        	}
        }
        catch(ExceptionInvalidArgument e)
        {
            // Signal error
			Trace.logError("ViewPlusService:shutdown", "DBase Shutdown error - Invalid Argument:" + e.getMessage());
        }

    	Trace.logInfo("ViewPlusService:shutdown", "The View Plus service was shutdown successfully");
    }

    /**
     * Passes the request straight to the SNMP thread and returns its result; there is no started
     * flag here, so start must have run first.
     */
    public static boolean requestSnmp(SnmpRequest request)
    {
        return m_snmp.request(request);
    }

    /**
     * While the database thread is not marked started, the request gets error status 5 and false
     * is returned without queuing it; otherwise the database thread's own result is returned.
     */
    public static boolean requestDatabase(DBaseRequest request)
    {
        if(m_bDbaseStarted == false)
        {
            // Database service is not running
            request.setErrorStatus(5);
            return false;
        }
        else
           return m_dbaseservice.request(request);
    }

    /**
     * Stops the database thread with the longer database timeout, then clears the reference and
     * the started flag even if the stop reported an invalid argument, so later requestDatabase
     * calls fail fast until restartDBase runs.
     */
    public static void shutdownDBase()
    {
        //shutdown the Database service
        try
        {
           Trace.logInfo("ViewPlusService:shutdownDBase", "Stopping the Database service thread...");
           m_dbaseservice.stopThreadAndWait(DBASE_SHUTDOWN_WAIT_TIMEOUT);
           Trace.logInfo("ViewPlusService:shutdown", "Database service thread stopped successfully");
        }
        catch(ExceptionInvalidArgument e)
        {
            // Signal error
			Trace.logError("ViewPlusService:shutdownDBase", "DBase Shutdown error - Invalid Argument:" + e.getMessage());
        }
        m_dbaseservice = null;
        m_bDbaseStarted = false;

        Trace.logInfo("ViewPlusService:shutdownDBase", "The View Plus service was shutdown successfully");
    }

    /**
     * Creates a new database thread with the URL that start built, so it must follow start; like
     * start, it sets the started flag only after the thread has started.
     */
    public static void restartDBase() throws ExceptionRequestFailed
    {
        try
        {
        	Trace.logInfo("ViewPlusService:restartDBase", "Starting the Database service thread...");
	        m_dbaseservice = new ThreadDBaseService(szDBaseDriver, szDBaseUrl, szDBaseUserName, szDBasePassword);
	        m_dbaseservice.start();
            Trace.logInfo("ViewPlusService:restartDBase", "The Database service started successfully");

            m_bDbaseStarted = true;
        }
        catch(SQLException sqle)
        {
        	Trace.logError("ViewPlusService:restartDBase", "Unable to start the database service thread ");
        	Trace.logError("ViewPlusService:start", "Reason = " + sqle.getMessage());
           	throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Start_DBase"));
        }
        catch(ClassNotFoundException cnfe)
        {
        	Trace.logError("ViewPlusService:restartDBase", "Unable to start the database service thread ");
        	Trace.logError("ViewPlusService:start", "Reason = " + cnfe.getMessage());
           	throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Start_DBase"));
        }

    	Trace.logInfo("ViewPlusService:restartDBase", "The View Plus database services was started successfully");
    }

    /**
     * Resolution order is the cached path, then the user-defined directory if it already exists,
     * then the default directory, which is created when missing. For example, if
     * database.properties names a directory that does not exist, that is logged and the default
     * under user.home is used and created instead.
     */
    public static String getDBasePath() throws ExceptionRequestFailed
    {
        // start and main both call this; the second call returns here without touching the file
        // system.
        if(m_szDBasePath.length()!=0)
        {
            return m_szDBasePath;
        }

        ExceptionRequestFailed exception = null;

        try
        {
            // Throws when no path is configured; the empty catch below turns that into the
            // fallback to the default directory.
            String userDefinedDBasePath = getUserDefinedDBasePath();

            //check to see if the directory exists, if it does use it
            File dbaseDir = new File(userDefinedDBasePath);
            // A configured directory is used only if it already exists; unlike the default, it is
            // never created.
            if(dbaseDir.exists())
            {
                m_szDBasePath = userDefinedDBasePath;

                Trace.logInfo("ViewPlusService:getDBasePath", "Database Directory="+m_szDBasePath);

                return m_szDBasePath;
            }
            else
            {
                Trace.logInfo("ViewPlusService:getDBasePath", "The user defined directory " + userDefinedDBasePath + " does not exist");
            }
        }
        catch(ExceptionRequestFailed e)
        {
        }

        String defaultDBasePath;

        // Failing to build the default path is the one case where no directory can be chosen, and
        // it is reported with its own localized message.
        try
        {
            //if we make it here, the user has not defined the DBase Directory, so we provide
            //our default DBase Directory
        	defaultDBasePath = getDefaultDBasePath();

            Trace.logInfo("ViewPlusService:getDBasePath", "Database Directory="+defaultDBasePath);
        }
        catch(ExceptionRequestFailed ee)
        {
		    throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Find_DBase_Dir"));
        }

        //create the directory if it does not already exist
        boolean result = false;
        File defaultDir = new File(defaultDBasePath);
        if(!defaultDir.exists())
	    {
			// Directory does not exist, so create it.
            Trace.logInfo("ViewPlusService:getDBasePath", defaultDBasePath + " does not exist, will create it now");

            // File.mkdir creates only the last directory of the path, so the user's home must
            // already exist; a false result ends resolution with an exception and leaves the cache
            // empty.
            result = defaultDir.mkdir();
            if(result == false)
            {
                Trace.logError("ViewPlusService:getDBasePath","Failed to create "+ defaultDBasePath);
                throw new ExceptionRequestFailed( res.getString("IDS_Unable_To_Create_DBase_Dir"));
            }
  		}

        // Cached only after the directory is known to exist, so a failed call is retried in full
        // next time.
        m_szDBasePath = defaultDBasePath;

        Trace.logInfo("ViewPlusService:getDBasePath", "Database Directory="+m_szDBasePath);

    	return m_szDBasePath;
    }

    //throws ExceptionRequestFailed if the directory path is not defined
    private static String getUserDefinedDBasePath() throws ExceptionRequestFailed
    {
    	// Returns a non-empty directory string from database.properties, looked up first under the
    	// current OS user name and then under the key DBaseDirectory; every other outcome ends in
    	// a bare ExceptionRequestFailed. Example: with entries operator=/srv/vp and
    	// DBaseDirectory=/data, user operator gets /srv/vp and any other user gets /data.
    	Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "Checking for the existence of the database.properties file");

        String userDBaseDirectory = null;

        // Check to see if the database.properties file exists
        File dbaseFile = new File("database.properties");

        // The relative name resolves against the process working directory, so the file is looked
        // for only there.
        if(!dbaseFile.exists())
    	{
    		// database.properties file is not present
    		Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "database.properties file does not exist");

            //no user defined directory
            throw new ExceptionRequestFailed();
    	}

        try
        {
        	Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "database.properties file exists, now loading it...");
        	// The finally block closes the stream even when load throws.
        	FileInputStream databaseinput = new FileInputStream(dbaseFile);
            Properties dBaseprops = new Properties( );
            try
            {
                dBaseprops.load(databaseinput);
            }
            finally
            {
                databaseinput.close();
            }

            Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "Successfully loaded database.properties file");

            String s = System.getProperty("user.name");
            Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "user.name="+s);

            // An empty value counts as unset, so the general key is tried next.
            userDBaseDirectory = dBaseprops.getProperty(s);

            //if not found, try the general database key
            if(userDBaseDirectory == null || userDBaseDirectory.length()==0)
            {
                userDBaseDirectory = dBaseprops.getProperty("DBaseDirectory");
            }

            if(userDBaseDirectory != null && userDBaseDirectory.length()!=0)
            {
                Trace.logInfo("ViewPlusService:getUserDefinedDBasePath", "Database Directory="+userDBaseDirectory);

                return userDBaseDirectory;
            }
            else
            {
                throw new ExceptionRequestFailed();
            }
        }
        catch(Exception e)
        {
        	// This catch also receives the ExceptionRequestFailed thrown just above and any read
        	// or parse error; all are logged and end in the same bare exception after the block.
        	Trace.logError("ViewPlusService:getUserDefinedDBasePath", "Failed to get the database directory from database.properties file", e);
        }

        //something went wrong, user did not define the option.
        throw new ExceptionRequestFailed();
    }

    /**
     * Builds user.home, a slash and the branded directory name; on operating systems whose name
     * does not start with Windows, spaces become underscores, so a name like My Data under
     * /home/op gives /home/op/My_Data. Any exception, including one from the branding lookup,
     * becomes ExceptionRequestFailed.
     */
    private static String getDefaultDBasePath() throws ExceptionRequestFailed
    {
        try
        {
            Trace.logInfo("ViewPlusService:getDefaultDBasePath", "Getting the user.home property");

            String userHome = System.getProperty("user.home");
            Trace.logInfo("ViewPlusService:getDefaultDBasePath", "user.home="+userHome);

            //Get the brandable directory name.
            String brandablename = ViewPlusBranding.getDBaseDirectoryName();

            Trace.logInfo("ViewPlusService:getDefaultDBasePath", "Operating System="+m_szOsName);

            //if not Windows then change the spaces present in the brandable dbase directory
            //name to underscore chracters
            if(!m_szOsName.startsWith( "Windows") )
            {
                brandablename = brandablename.replace(' ', '_');
            }

            Trace.logInfo("ViewPlusService:getDefaultDBasePath", "Brandable database directory name="+brandablename);

            // A forward slash is used on every platform; java.io.File accepts it on Windows as
            // well.
            return userHome + "/" + brandablename;
        }
        catch(Exception e)
        {
        	Trace.logError("ViewPlusService:getDefaultDBasePath", "Failed to determine the default database path", e);
        	throw new ExceptionRequestFailed();
        }
    }

    // NOTE: This is a unit test
	/**
	 * Purpose:		Main Program entry
	 * Description:	Can be used as a unit test to kick off the service thread
	 */
    public static void main(String[] args)
    {
        // Runs the lifecycle in order: start, a second getDBasePath served from the cache, then
        // shutdown; any exception is logged and the process still exits with status 0.
        Trace.startLogging(null);
		try
		{
			ViewPlusService myService = new ViewPlusService();

			myService.start();

            ViewPlusService.getDBasePath();

            myService.shutdown();
	    }
		catch(Exception e)
		{
			Trace.logError("ViewPlusService:main", "Unit Test Error : " + e.getMessage());
		}
        System.exit(0);
    }	

}
