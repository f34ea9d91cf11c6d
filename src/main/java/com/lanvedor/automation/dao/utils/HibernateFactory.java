/*
 * Builds Hibernate SessionFactory objects and caches them in static fields: a general one, plus
 * report, PED, OMS and WCS ones. The general and report factories are configured in code by
 * loadConfiguration, which picks a MySQL URL from the DBProperties host name or from a
 * database.txt file and registers the mapping files. The PED, OMS and WCS factories come from
 * their own cfg.xml resources. The report, PED, OMS and WCS getters build lazily under the class
 * lock and record each factory in testDataConnections, which closeAllConnections walks to close
 * them. rollback and close accept null and only log failures, so DAOs can call them from catch
 * blocks.
 */
package com.lanvedor.automation.dao.utils;

import com.lanvedor.automation.DBProperties;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.impl.ReportDAOImpl;
import com.lanvedor.automation.dto.GenericDTO;
import com.lanvedor.automation.dto.TestDataAttributes;
import com.lanvedor.automation.exception.CIPersistenceException;
import com.lanvedor.automation.exception.DataAccessLayerException;
import com.lanvedor.automation.exception.ProductPersistenceException;
import com.lanvedor.automation.exception.ReportPersistenceException;
import com.lanvedor.automation.exception.SearchPersistenceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.boot.registry.internal.StandardServiceRegistryImpl;
import org.hibernate.c3p0.internal.C3P0ConnectionProvider;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.internal.SessionFactoryImpl;
import org.hibernate.service.ServiceRegistry;

/**
 * Factory class for Hibernate SessionFactory
 */
public class HibernateFactory {

    /**
     * Used only to log the failures that rollback, close and closeFactory swallow.
     */
    private static Log log = LogFactory.getLog(HibernateFactory.class);

    /**
     * General factory read by buildIfNeeded and openSession, replaced by buildSessionFactory and
     * cleared by closeSessionFactory; configureSessionFactory is what assigns it.
     */
    private static SessionFactory sessionFactory;
    /**
     * Report factory shared by both getInstance overloads; closeAllConnections sets it back to
     * null after a successful close.
     */
    private static SessionFactory sessionFactoryReportDB = null;
    private static SessionFactory sessionFactoryReportPEDDB = null;
    private static SessionFactory sessionFactoryReportOMSDB = null;
    private static SessionFactory sessionFactoryReportWCSDB = null;
	/**
	 * Stays null until the first factory is registered. Its keys are the four *_SESSION_FACTORY
	 * names, and each put replaces the earlier entry for that key. Entries are not removed when
	 * closeAllConnections closes their factories.
	 */
	private static Map<String, Object> testDataConnections = null;
	
	/**
	 * Set once when the class loads. loadConfiguration reads this file only when the host name
	 * matches none of DEV, QA, PILOT or the fixed machine name.
	 */
	static String configFileLocation = null;
    // Service registry
    private static ServiceRegistry serviceRegistry = null;
	
    /**
     * Keys into testDataConnections; closeAllConnections uses them to tell which field a
     * registered factory belongs to.
     */
    public static final String TEST_SESSION_FACTORY = "TestDBSessionFactory";
    public static final String PED_SESSION_FACTORY = "PEDTestDBSessionFactory";
    public static final String OMS_SESSION_FACTORY = "OMSTestDBSessionFactory";
    public static final String WCS_SESSION_FACTORY = "WCSTestDBSessionFactory";
    
	static {
		// For example, "Windows 10" lowercases to contain "windows" and gives the C: folder plus
		// \database.txt, while "Linux" gives /opt/automation_lib/environment//database.txt.
		String osName = System.getProperty("os.name");
		if(osName.toLowerCase().contains("windows")){
			configFileLocation = Constants.CONFIG_LOCATION_WIN +"\\database.txt";
		}else{
			configFileLocation = Constants.CONFIG_LOCATION_OTHER +"//database.txt";
		}
	}

    /**
     * Only static members are used, so no instance is ever made.
     */
    private HibernateFactory() {
    }
    
    /**
     * Builds the report factory on the first call only. Later calls return the cached one whatever
     * dbEnv they pass, until closeAllConnections nulls the field. The lock means concurrent first
     * callers build a single factory.
     */
    public static synchronized SessionFactory getInstance(String dbEnv) {
        if (sessionFactoryReportDB == null) {
            try {
                DBProperties dbProperties = new DBProperties(dbEnv, "report", "reportuser", "<DB_PASSWORD>");
                // A HibernateException of configureSessionFactoryForReports reaches the catch
                // below like any other failure. The field then stays null, and the next call tries
                // again.
                sessionFactoryReportDB = configureSessionFactoryForReports(dbProperties);
            } catch (Throwable ex) {
                System.err.println("Initial session factory cannot be created "
                        + ex);
                ex.printStackTrace();
                // Every failure becomes ExceptionInInitializerError, an Error, which callers
                // catching Exception will not stop.
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactoryReportDB;
    }
    
    /**
     * Shares sessionFactoryReportDB with getInstance(String), so whichever overload runs first
     * fixes the database both return. A failed build leaves the field null here too and turns into
     * ExceptionInInitializerError.
     */
    public static synchronized SessionFactory getInstance(DBProperties dbProperties) {
        if (sessionFactoryReportDB == null) {
            try {
            	System.out.println("Session factory is null");
                sessionFactoryReportDB = configureSessionFactoryForReports(dbProperties);
            } catch (Throwable ex) {
                System.err.println("Initial session factory cannot be created "
                        + ex);
                ex.printStackTrace();
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactoryReportDB;
    }

    /**
     * Builds a Hibernate SessionFactory from the given database information if
     * one does not already already exists
     *
     * @param dbProperties database informaiton
     * @throws DataAccessLayerException Unable to build session
     * factory
     */
    public static SessionFactory buildIfNeeded(DBProperties dbProperties)
            throws DataAccessLayerException {
        if (sessionFactory != null) {
            return sessionFactory;
        } else {
            try {
                // configureSessionFactory prints and rethrows a HibernateException, so a failed
                // build arrives here as that exception.
                return configureSessionFactory(dbProperties);
            } catch (HibernateException e) {
                throw new DataAccessLayerException(e);
            }
        }
    }

    /**
     * Rebuild a Hibernate SessionFactory from the given database information
     *
     * @param dbProperties database informaiton
     * @return built Hibernate SessionFactory object
     * @throws org.hibernate.HibernateException Unable to build session
     * factory
     */
    public static SessionFactory buildSessionFactory(DBProperties dbProperties)
            throws HibernateException {
        // closeFactory returns null only when close succeeds; if close throws, the field keeps the
        // old factory until configureSessionFactory replaces it. Sessions opened from the old
        // factory cannot be used after it closes.
        if (sessionFactory != null) {
            closeSessionFactory();
        }

        return configureSessionFactory(dbProperties);

    }

    /**
     * Opens a Hibernate Session from the current SessionFactory
     *
     * @param dbProperties The database properties object
     * @return newly opened Hibernate Session object
     * @throws org.hibernate.HibernateException Unable to open session
     */
    public static Session openSession(DBProperties dbProperties)
            throws HibernateException {
        // Each call opens a new session that is not bound to the thread, so the caller must close
        // it, for example with close(Session).
        sessionFactory = buildIfNeeded(dbProperties);
        return sessionFactory.openSession();
    }

    /**
     * Rolls back the given Transaction, if not null
     *
     * @param tx <CODE>org.hibernate.Transaction</CODE> instance
     */
    public static void rollback(Transaction tx) {
        try {
            // tx is null when getCurrentSession or beginTransaction failed before assignment, as
            // in WatchListDAOImpl. A rollback failure is logged, not thrown, so the caller's own
            // exception is the one that propagates.
            if (tx != null) {
                tx.rollback();
            }
        } catch (HibernateException ignored) {
            log.error("Couldn't rollback Transaction", ignored);
        }
    }

    /**
     * Closes the Hibernate Session Factory if not null
     */
    public static void closeSessionFactory() {
        // Storing closeFactory's result clears the field after a successful close, so the next
        // buildIfNeeded builds a fresh factory.
        sessionFactory = closeFactory(sessionFactory);
    }

    /**
     * Closes the given Hibernate Session, if not null
     *
     * @param session
     */
    public static void close(Session session) {
        // Like rollback, a close failure is only logged so it cannot mask an exception already in
        // flight.
        if (session != null) {
            try {
                session.close();
            } catch (HibernateException ignored) {
                log.error("Couldn't close Session", ignored);
            }
        }
    }

    /**
     * Configures and returns a Hibernate SessionFactory from a given database
     * objects
     *
     * @param dbProperties database information
     * @return configured Hibernate SessionFactory object
     * @throws org.hibernate.HibernateException Unable to build session factory
     */
    private static SessionFactory configureSessionFactory(
            DBProperties dbProperties) throws HibernateException {
        try {
            Configuration configuration = new Configuration();
            loadConfiguration(configuration, dbProperties);
            configuration.addProperties(configuration.getProperties());
            // The registry takes the same properties that loadConfiguration set, including the
            // URL, credentials and c3p0 pool settings.
            ServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder() //
                    .applySettings(configuration.getProperties()).build();
            // Assigned to the static field so buildIfNeeded reuses it. A HibernateException is
            // printed and rethrown, and the field keeps what it held before.
            sessionFactory = configuration.buildSessionFactory(serviceRegistry);
        } catch (HibernateException e) {
            e.printStackTrace();
            throw e;
        }
        return sessionFactory;
    }

    /**
     * Configured entirely from omsconfig.cfg.xml on the classpath, with no DBProperties; it is
     * built once and cached until closeAllConnections.
     */
    public static synchronized SessionFactory getOMSInstance() {
        if (sessionFactoryReportOMSDB == null) {
            try {
                Configuration configuration = new Configuration().configure("omsconfig.cfg.xml");
                ServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder() //
                        .applySettings(configuration.getProperties()).build();
                sessionFactoryReportOMSDB = configuration
                        .buildSessionFactory(serviceRegistry);
                if(sessionFactoryReportOMSDB != null){
                	// MapUtils.isEmpty is true for null or an empty map. Replacing an empty map
                	// with a new one loses nothing, so this creates the map on first use.
                	if(MapUtils.isEmpty(testDataConnections)){
                		testDataConnections = new HashMap<String, Object>();
                	}
                	testDataConnections.put(OMS_SESSION_FACTORY, sessionFactoryReportOMSDB);
                }
            } catch (Throwable ex) {
                System.err.println("Initial session factory cannot be created "
                        + ex);
                ex.printStackTrace();
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactoryReportOMSDB;
    }
    
    /**
     * Unlike the OMS and PED getters, this one keeps its registry in the static serviceRegistry
     * field so destroyWCSInstance can destroy it later.
     */
    public static synchronized SessionFactory getWCSInstance() {
        if (sessionFactoryReportWCSDB == null) {
            try {
                Configuration configuration = new Configuration().configure("wcsconfig.cfg.xml");
                serviceRegistry = new StandardServiceRegistryBuilder() //
                        .applySettings(configuration.getProperties()).build();
                sessionFactoryReportWCSDB = configuration
                        .buildSessionFactory(serviceRegistry);
                if(sessionFactoryReportWCSDB != null){
                	if(MapUtils.isEmpty(testDataConnections)){
                		testDataConnections = new HashMap<String, Object>();
                	}
                	testDataConnections.put(WCS_SESSION_FACTORY, sessionFactoryReportWCSDB);
                }
            } catch (Throwable ex) {
                System.err.println("Initial session factory cannot be created "
                        + ex);
                ex.printStackTrace();
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactoryReportWCSDB;
    }
    
    /**
     * Destroys only the stored registry and sets it to null; sessionFactoryReportWCSDB is left as
     * it is, so getWCSInstance keeps returning that factory.
     */
    public static void destroyWCSInstance() {
          try {
          
                if (serviceRegistry != null) {
                    // close built service registry
                    ((StandardServiceRegistryImpl) serviceRegistry).destroy();
					System.out.println("WCS Service registry instance destroyed!");
                    serviceRegistry = null;
                } else {
                	System.out.println("Service registry is null!");
                }
                
            } catch (Throwable ex) {
                System.err.println("WCS service registry cannot be destroyed "
                  + ex);
                ex.printStackTrace();
                // A failure to destroy the registry becomes an Error, which callers catching
                // Exception do not stop.
                throw new ExceptionInInitializerError(ex);
            }
      }

    /**
     * Works like getOMSInstance, with pedconfig.cfg.xml as the configuration source.
     */
    public static synchronized SessionFactory getPEDInstance() {
        if (sessionFactoryReportPEDDB == null) {
            try {
                Configuration configuration = new Configuration().configure("pedconfig.cfg.xml");
                ServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder() //
                        .applySettings(configuration.getProperties()).build();
                sessionFactoryReportPEDDB = configuration
                        .buildSessionFactory(serviceRegistry);
                if(sessionFactoryReportPEDDB != null){
                	if(MapUtils.isEmpty(testDataConnections)){
                		testDataConnections = new HashMap<String, Object>();
                	}
                	testDataConnections.put(PED_SESSION_FACTORY, sessionFactoryReportPEDDB);
                }
            } catch (Throwable ex) {
                System.err.println("Initial session factory cannot be created "
                        + ex);
                ex.printStackTrace();
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactoryReportPEDDB;
    }

    /**
     * Prints and rethrows a HibernateException of the build. A successful build is registered
     * under TEST_SESSION_FACTORY.
     */
    private static SessionFactory configureSessionFactoryForReports(DBProperties dbProperties) throws IOException {
        // Stays local and never touches sessionFactory, so the report and general factories are
        // separate objects even when built from the same properties.
        SessionFactory factoryForReports = null;
        try {
            Configuration configuration = new Configuration();
            loadConfiguration(configuration, dbProperties);
            configuration.addProperties(configuration.getProperties());
            ServiceRegistry serviceRegistry = new StandardServiceRegistryBuilder() //
                    .applySettings(configuration.getProperties()).build();
            factoryForReports = configuration.buildSessionFactory(serviceRegistry);
            if(factoryForReports != null){
            	if(MapUtils.isEmpty(testDataConnections)){
            		testDataConnections = new HashMap<String, Object>();
            	}
            	testDataConnections.put(TEST_SESSION_FACTORY, factoryForReports);
            }
        } catch (HibernateException e) {
            e.printStackTrace();
            throw e;
        }
        return factoryForReports;
    }

    /**
     * Sets the JDBC URL from the host name, compared case-insensitively; for example, "qa" with
     * database "report" gives the QA host followed by /report. The host name must not be null,
     * because equalsIgnoreCase is called on it.
     */
    private static void loadConfiguration(Configuration configuration,
                                          DBProperties dbProperties) {

        configuration.setProperty("hibernate.connection.driver_class",
                "org.gjt.mm.mysql.Driver");
        if (dbProperties.getHostName().equalsIgnoreCase("DEV")) {
            configuration.setProperty(
                    "hibernate.connection.url",
                    "jdbc:mysql://db-dev.corp.example:3306/"
                            + dbProperties.getDatabaseName());
        } else if (dbProperties.getHostName().equalsIgnoreCase("QA")) {
        	System.out.println("Pointing to QA ");
                configuration.setProperty("hibernate.connection.url",
                        "jdbc:mysql://db-qa.corp.example:3306/"
                                + dbProperties.getDatabaseName());   
        } else if (dbProperties.getHostName().equalsIgnoreCase("atubohm3009")) {
            configuration.setProperty("hibernate.connection.url",
                    "jdbc:mysql://db-alt.corp.example:3306/"
                            + dbProperties.getDatabaseName());
        } else if (dbProperties.getHostName().equalsIgnoreCase("PILOT")) {
        	System.out.println("Pointing to Pilot ");
                configuration.setProperty("hibernate.connection.url",
                        "jdbc:mysql://db-pilot.corp.example:3306/"
                                + dbProperties.getDatabaseName());            
        } else {
	    try {
		// readFromFile joins all lines with no separator and returns null for a missing file. Only
		// a file holding exactly PILOT in any case selects the pilot host, while "PILOT " with a
		// trailing space, or no file, selects the default. Any other IOException is only printed,
		// and no URL is set.
		if("PILOT".equalsIgnoreCase(Utilities.readFromFile(configFileLocation))){
	        	System.out.println("Pointing to Pilot ");
	                configuration.setProperty("hibernate.connection.url",
	                        "jdbc:mysql://db-pilot.corp.example:3306/"
	                                + dbProperties.getDatabaseName());            	
		}else{
	                configuration.setProperty("hibernate.connection.url",
	                        "jdbc:mysql://db-default.corp.example:3306/"
	                                + dbProperties.getDatabaseName());
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    } 
        }
        configuration.setProperty("hibernate.connection.username",
                dbProperties.getUser());
        configuration.setProperty("hibernate.connection.password",
                dbProperties.getPassword());
        configuration.setProperty("hibernate.show_sql", "false");
        configuration.setProperty("hibernate.dialect",
                "org.hibernate.dialect.MySQLMyISAMDialect");
        // The hibernate.c3p0.* settings make Hibernate use its C3P0 pool, which closeFactory
        // stops. With min and max size both 1, each factory has one pooled connection.
        configuration.setProperty("hibernate.connection.pool_size", "5");
        // With the thread context, sessionFactory.getCurrentSession() returns the session bound to
        // the calling thread.
        configuration.setProperty("hibernate.current_session_context_class",
                "thread");
        configuration.setProperty("hibernate.cache.provider_class",
                "org.hibernate.cache.NoCacheProvider");
        configuration.setProperty("c3p0.acquire_increment", "1");
        configuration.setProperty("hibernate.c3p0.min_size", "1");
        configuration.setProperty("hibernate.c3p0.max_size", "1");
        configuration.setProperty("hibernate.c3p0.timeout", "100");
        configuration.setProperty("hibernate.c3p0.max_statements", "50");
        configuration.setProperty("hibernate.c3p0.idle_test_period", "3000");

        // Each mapping resource is loaded from the classpath here. A missing one throws a
        // HibernateException, which the calling configure method prints and rethrows.
        configuration.addResource("Build.hbm.xml");
        configuration.addResource("BuildTest.hbm.xml");
        configuration.addResource("Test.hbm.xml");
        configuration.addResource("Hudson.hbm.xml");
        configuration.addResource("HudsonBuild.hbm.xml");
        configuration.addResource("ErrorDetail.hbm.xml");
        configuration.addResource("TestData.hbm.xml");
        configuration.addResource("JVM.hbm.xml");
        configuration.addResource("WatchListProduct.hbm.xml");
        configuration.addResource("ApiTest.hbm.xml");
        configuration.addResource("ApiTestErrorDetail.hbm.xml");
        configuration.addResource("ApiTestData.hbm.xml");
        configuration.addResource("JenkinsJobQueue.hbm.xml");
        configuration.addResource("VerticalData.hbm.xml");
        configuration.addResource("UnitTest.hbm.xml");
        configuration.addResource("UnitTestData.hbm.xml");
        configuration.addResource("BuildAudit.hbm.xml");
        configuration.addResource("BuildParameter.hbm.xml");
        configuration.addResource("Address.hbm.xml");
        configuration.addResource("JenkinsAccessDetails.hbm.xml");
        configuration.addResource("JenkinsAccess.hbm.xml");
        configuration.addResource("BuildProperty.hbm.xml");
        configuration.addResource("DatacaptureKeyMetadata.hbm.xml");
        configuration.addResource("DatacaptureTestVariant.hbm.xml");
        configuration.addResource("DatacaptureVariantKey.hbm.xml");
        configuration.addResource("omsconfig.cfg.xml");
        configuration.addResource("Product.hbm.xml");
        configuration.addResource("JmeterTest.hbm.xml");
        configuration.addResource("OmsCarsMapping.hbm.xml");
        configuration.addResource("CarsTestLog.hbm.xml");
        configuration.addResource("CarsTestDetailLog.hbm.xml");
        configuration.addResource("Cars_Log_Type.hbm.xml");
        configuration.addResource("CarsErrorMaster.hbm.xml");
        configuration.addResource("CarsTestError.hbm.xml");
        configuration.addResource("CarsFailureByInterval.hbm.xml");
    }
    
	/**
	 * Closes every registered factory and stores closeFactory's result in the matching field. A
	 * successful close nulls the field, so the next getter call builds again. The general
	 * sessionFactory is not registered, so closeSessionFactory is the only way to close it.
	 */
	public static void closeAllConnections(){
		SessionFactory registeredFactory = null;
		if(testDataConnections != null && !testDataConnections.isEmpty()){
			if(testDataConnections.containsKey(HibernateFactory.TEST_SESSION_FACTORY)){
				// The registered object is the same one the field holds, because each getter puts
				// exactly the factory it assigned.
				registeredFactory = (SessionFactory)testDataConnections.get(HibernateFactory.TEST_SESSION_FACTORY);
				sessionFactoryReportDB = closeFactory(registeredFactory);
			}
			if(testDataConnections.containsKey(HibernateFactory.PED_SESSION_FACTORY)){
				registeredFactory = (SessionFactory)testDataConnections.get(HibernateFactory.PED_SESSION_FACTORY);
				sessionFactoryReportPEDDB = closeFactory(registeredFactory);
			}
			if(testDataConnections.containsKey(HibernateFactory.OMS_SESSION_FACTORY)){
				registeredFactory = (SessionFactory)testDataConnections.get(HibernateFactory.OMS_SESSION_FACTORY);
				sessionFactoryReportOMSDB = closeFactory(registeredFactory);
			}
			if(testDataConnections.containsKey(HibernateFactory.WCS_SESSION_FACTORY)){
				registeredFactory = (SessionFactory)testDataConnections.get(HibernateFactory.WCS_SESSION_FACTORY);
				sessionFactoryReportWCSDB = closeFactory(registeredFactory);
			}
		}
	}

    @SuppressWarnings("deprecation")
	private static SessionFactory closeFactory(SessionFactory sessFactory) {
		try {

            if (sessFactory instanceof SessionFactoryImpl) {
        		SessionFactoryImpl sfo = (SessionFactoryImpl) sessFactory;
        		ConnectionProvider conn = sfo.getConnectionProvider();
        		// A C3P0 pool is stopped before close, and the caller is then blocked for two
        		// seconds. An interrupt during that wait is only printed, and closing continues.
        		if (conn instanceof C3P0ConnectionProvider) {
        			((C3P0ConnectionProvider) conn).stop();
        			try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        			}
        		}

			// Null input comes back as null. If close throws, the error is logged and the original
			// factory is returned, so the caller's field keeps it.
			if (sessFactory != null) {
				sessFactory.close();
				sessFactory = null;
			}
        } catch (HibernateException ignored) {
            log.error("Couldn't close SessionFactory", ignored);
        }
		return sessFactory;
	}
    /**
     * Manual check: fetches test data for a fixed id with the PILOT environment and prints three
     * attributes of each returned record.
     */
    public static void main(String... args) throws IOException, ReportPersistenceException, SearchPersistenceException, CIPersistenceException, ProductPersistenceException{
    	ReportDAO reportDAO = new ReportDAOImpl();
    	List<GenericDTO> genericDTOList = reportDAO.retrieveTestData("PILOT", new Long(6280560l));
    	if(genericDTOList.size() > 0){
    		for(GenericDTO dto : genericDTOList){
    			System.out.println(dto.get(TestDataAttributes.ORDER_NUMBER));
    			System.out.println(dto.get(TestDataAttributes.OMS_INSTRUCTIONS));
    			System.out.println(dto.get(TestDataAttributes.TEST_ID));
    		}
    	}
    }
}
