/*
 * Builds and caches the connections an API test run uses: Hibernate session factories configured
 * by EPManagerMySQL.cfg.xml, and MongoDB clients configured from properties files on the
 * classpath. All state lives in one static map keyed by string constants. initialize() fills the
 * map, and the getters read it back, casting the stored Object to its type. initialize() must run
 * before any getter, because the map is null until then. The test-specific builders read
 * api/connection.properties and either add a second session factory or replace the default Mongo
 * client. closeAllConnections() closes what the map holds and empties it, so a later initialize()
 * starts over.
 */
package com.lanvedor.automation.api;

import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.c3p0.internal.C3P0ConnectionProvider;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.internal.SessionFactoryImpl;
import org.hibernate.service.ServiceRegistry;

public class APIConnectionManager {

	private static Logger log = Logger.getLogger("APIConnectionManager");
	/**
	 * Holds every cached SessionFactory and MongoClient as Object, so each getter casts by key; a
	 * key mapped to another type would fail there with ClassCastException.
	 */
	private static Map<String, Object> apiDataConnections = null;
	/**
	 * Set when a default Mongo client is built, holding the client's host with its port swapped
	 * for 28017; stays null if no client was built.
	 */
	public static String mongoResponseServer = null;

	public static final String DEFAULT_API_SESSION_FACTORY = "DefaultAPIDBSessionFactory";
	public static final String TEST_API_SESSION_FACTORY = "TestAPIDBSessionFactory";
	public static final String DEFAULT_MONGO_CLIENT = "DefaultAPIMongoClient";
	/**
	 * Both Mongo key constants hold the same string, so either one names the same map entry.
	 */
	public static final String TEST_MONGO_CLIENT = "DefaultAPIMongoClient";

	/**
	 * Classpath resource read by both test-specific builders and by getTestConnectionProperty;
	 * when the file is absent it just yields empty properties.
	 */
	public static final String PROJ_CON_CONFIG = "api/connection.properties";
	public static final String API_DB_CONFIG = "EPManagerMySQL.cfg.xml";
	public static final String MONGO_CON_FILE = "mongo.properties";

	/**
	 * Initialize all the data connections that may be used for API test
	 */
	public static void initialize(){
		// MapUtils.isEmpty is true for both null and empty, so building runs the first time and
		// again after closeAllConnections clears the map; otherwise the call does nothing.
		if(MapUtils.isEmpty(apiDataConnections)){
			apiDataConnections = new HashMap<String, Object>();
			setDefaultAPIDBConnection();
			setTestSpecificDBConnection();
			setDefaultDocumentDBConnection();
			// Must follow setDefaultDocumentDBConnection, because the test-specific Mongo client
			// replaces the default entry and closes the client already stored there.
			setTestSpecificDocumentDBConnection();
		}
	}

	/**
	 * Get SessionFactory object for Default API DB.
	 * If no instance is found, then the default will be initialized.
	 */
	public static SessionFactory getDefualtAPISQLDBConnection(){
		// Builds the factory on demand when the map has none, for example after
		// closeAllConnections emptied it; a configuration failure propagates as a Hibernate
		// exception.
		if(!apiDataConnections.containsKey(DEFAULT_API_SESSION_FACTORY)){
			setDefaultAPIDBConnection();
		}
		Object connection = apiDataConnections.get(DEFAULT_API_SESSION_FACTORY);
		return connection==null?null:(SessionFactory)connection;
	}

	public static SessionFactory getTestSpecificDBConnection(){
		// Not rebuilt on demand: returns null when api/connection.properties gave no
		// connection.url.
		Object connection = apiDataConnections.get(TEST_API_SESSION_FACTORY);
		return connection==null?null: (SessionFactory)connection;
	}

	public static MongoClient getDefaultDocumentDBConnection(){
		if(!apiDataConnections.containsKey(DEFAULT_MONGO_CLIENT)){
			setDefaultDocumentDBConnection();
		}
		Object connection = apiDataConnections.get(DEFAULT_MONGO_CLIENT);
		return connection==null? null: (MongoClient) connection;
	}

	public static MongoClient getTestSpecificDocumentDBConnection(){
		// Reads the same entry as getDefaultDocumentDBConnection, which holds the test-specific
		// client whenever one was built, but never builds a client when the entry is absent.
		Object connection = apiDataConnections.get(DEFAULT_MONGO_CLIENT);
		return connection==null? null: (MongoClient) connection;
	}

	/**
	 * Initialize Default API Data Base connection.
	 * Re-initialize the connection if connection already exists.
	 */
	private static void setDefaultAPIDBConnection(){
		// Loads the Hibernate XML config from the classpath; its properties also feed the service
		// registry, so the factory and its services use the same settings.
		Configuration config = new Configuration().configure(API_DB_CONFIG);
		final StandardServiceRegistryBuilder ssrb = new StandardServiceRegistryBuilder();
		final ServiceRegistry sr = ssrb.applySettings(config.getProperties()).build();
		SessionFactory sessionFactory = config.buildSessionFactory(sr);
		if(sessionFactory!=null)
			apiDataConnections.put(DEFAULT_API_SESSION_FACTORY, sessionFactory);
		log.info("Default DB Connection Set up Successfully " + config.getProperty("connection.url"));
	}

	/**
	 * Check for the project connection config file on the classpath. If a connection url is provided, then it will configure a new DB connection for the test.
	 */
	private static void setTestSpecificDBConnection(){
		Properties projectConnectionConfig = getConfig(PROJ_CON_CONFIG);
		// A test database is added only when the project file gives a non-empty connection.url;
		// otherwise the map keeps just the default factory.
		if(projectConnectionConfig!=null && StringUtils.isNotEmpty(projectConnectionConfig.getProperty("connection.url"))){
			// Starts from the same XML config as the default factory, so every setting not
			// overridden below is shared with it.
			Configuration config = new Configuration().configure(API_DB_CONFIG);
			config.setProperty("connection.url", projectConnectionConfig.getProperty("connection.url"));
			// Each override is written under both the bare key and the hibernate-prefixed key, so
			// whichever form the XML used gets replaced.
			config.setProperty("hibernate.connection.url", projectConnectionConfig.getProperty("connection.url"));
			// Username, password and schema override the XML values only when the project file
			// gives them non-empty; missing ones keep the defaults.
			if(StringUtils.isNotEmpty(projectConnectionConfig.getProperty("connection.username"))){
				config.setProperty("connection.username", projectConnectionConfig.getProperty("connection.username"));
				config.setProperty("hibernate.connection.username", projectConnectionConfig.getProperty("connection.username"));
			}
			if(StringUtils.isNotEmpty(projectConnectionConfig.getProperty("connection.password"))){
				config.setProperty("connection.password", projectConnectionConfig.getProperty("connection.password"));
				config.setProperty("hibernate.connection.password", projectConnectionConfig.getProperty("connection.password"));
			}
			if(StringUtils.isNotEmpty(projectConnectionConfig.getProperty("hibernate.default_schema"))){
				config.setProperty("hibernate.default_schema", projectConnectionConfig.getProperty("hibernate.default_schema"));
			}

			final StandardServiceRegistryBuilder ssrb = new StandardServiceRegistryBuilder();
			final ServiceRegistry sr = ssrb.applySettings(config.getProperties()).build();
			// A second, independent factory, stored under its own key beside the default one.
			SessionFactory sessionFactory = config.buildSessionFactory(sr);
			if(sessionFactory!=null)
				apiDataConnections.put(TEST_API_SESSION_FACTORY, sessionFactory);
			log.info("Test DB Properties " + config.getProperty("connection.url"));
		}
	}

	private static void setDefaultDocumentDBConnection(){
			MongoClient mongoClient = getMongoClient(MONGO_CON_FILE);
		if(mongoClient!=null) {
			// Worked example: a connect point of dbhost:27017 becomes dbhost:28017; the pattern
			// replaces every colon followed by digits.
			mongoResponseServer = mongoClient.getConnectPoint().replaceAll(":\\d+", ":28017");
			apiDataConnections.put(DEFAULT_MONGO_CLIENT, mongoClient);
		}
	}

	private static void setTestSpecificDocumentDBConnection(){
			// Reads the mongo.* keys from the project file; without mongo.host no client is built,
			// and the default one stays in place.
			MongoClient mongoClient = getMongoClient(PROJ_CON_CONFIG);
		if(mongoClient!=null) {
			// The default client it replaces is closed, since nothing can reach it any more.
			Object replaced = apiDataConnections.put(DEFAULT_MONGO_CLIENT, mongoClient);
			if(replaced!=null)
				((MongoClient) replaced).close();
		}
	}

	private static MongoClient getMongoClient(String fileName){
		Properties mongoProps = getConfig(fileName);
		// Wrapping the properties as JSON lets has and getString check keys; getConfig never
		// returns null, so a missing file simply gives an empty object and no client.
		JSONObject mongoConfig = JSONObject.fromObject(Collections.unmodifiableMap(mongoProps));
		MongoClient mongoClient = null;
		try {
			// Credentials are used only when both mongo.user and mongo.pw are present; then
			// mongo.host and mongo.dbName are needed too, and a missing one raises JSONException,
			// which is logged below and leaves the result null.
			if(mongoConfig.has("mongo.user") && mongoConfig.has("mongo.pw")){
				mongoClient = new MongoClient(new ServerAddress(mongoConfig.getString("mongo.host")),
					Arrays.asList(MongoCredential.createMongoCRCredential(mongoConfig.getString("mongo.user"),
							mongoConfig.getString("mongo.dbName"),
							mongoConfig.getString("mongo.pw").toCharArray())));
			}else if (mongoConfig.has("mongo.host")){
				// Without credentials only mongo.host is read; the driver's default port applies
				// when the host string carries none.
				mongoClient = new MongoClient(mongoConfig.getString("mongo.host"));
			}
		} catch (UnknownHostException e) {
			// Connection problems are logged, not thrown, so callers get a null client and skip
			// storing it.
			log.error(e.getMessage(), e);
		}catch (JSONException e){
			log.error(e.getMessage(), e);
		}
		return  mongoClient;
	}

	/**
	 * Load the given properties file from the classpath
     */
	private static Properties getConfig(String propertyFile){
		// Never null: a missing resource makes getResourceAsStream return null and load throw; the
		// exception is caught, leaving these properties empty.
		Properties projectDBConfig = new Properties();
		try {
			projectDBConfig.load(APIConnectionManager.class.getClassLoader().getResourceAsStream(propertyFile));
		} catch (Exception e) {
			log.error(e.getStackTrace());
		}
		// An empty result, from a missing or blank file, is logged at info level and still
		// returned.
		if(projectDBConfig == null || projectDBConfig.isEmpty()){
			log.info("No project specific DB config found, Using API DB");
		}
		return  projectDBConfig;
	}

	public static String getTestConnectionProperty(String property){
		// Reloads the project file on every call; returns null when the file or the key is absent.
		return getConfig(PROJ_CON_CONFIG).getProperty(property);
	}

	/**
	 * Close all active DB connections
	 */
	public static void closeAllConnections(){
		// Does nothing when initialize never ran or the map is already empty.
		if(apiDataConnections!=null && !apiDataConnections.isEmpty()){
			if(apiDataConnections.containsKey(DEFAULT_API_SESSION_FACTORY)){
				SessionFactory sessionFactory = (SessionFactory) apiDataConnections.get(DEFAULT_API_SESSION_FACTORY);
				closeFactory(sessionFactory);
			}
			if(apiDataConnections.containsKey(DEFAULT_MONGO_CLIENT)){
				((MongoClient)apiDataConnections.get(DEFAULT_MONGO_CLIENT)).close();
			}
			// Also closes the test-specific session factory when one exists.
			closeTestConnections();
			// Emptied so the next initialize() builds new connections in place of the closed ones.
			apiDataConnections.clear();
		}
	}

	public static void closeTestConnections(){
		// Entries are not removed here, so the closed objects stay in the map until
		// closeAllConnections clears it.
		if(apiDataConnections.containsKey(TEST_API_SESSION_FACTORY)){
			SessionFactory sessionFactory = (SessionFactory) apiDataConnections.get(TEST_API_SESSION_FACTORY);
			closeFactory(sessionFactory);
		}
		if(apiDataConnections.containsKey(DEFAULT_MONGO_CLIENT)){
			((MongoClient)apiDataConnections.get(DEFAULT_MONGO_CLIENT)).close();
		}
	}

	private static void closeFactory(SessionFactory sessionFactory){
		// For a SessionFactoryImpl backed by c3p0, stops the pool before closing the factory;
		// other factory or provider types are only closed.
		if (sessionFactory instanceof SessionFactoryImpl) {
			SessionFactoryImpl sfo = (SessionFactoryImpl) sessionFactory;
			ConnectionProvider conn = sfo.getConnectionProvider();
			if (conn instanceof C3P0ConnectionProvider) {
				((C3P0ConnectionProvider) conn).stop();
			}
		}
		if(sessionFactory!=null){
			sessionFactory.close();
			sessionFactory=null;
		}
	}
}
