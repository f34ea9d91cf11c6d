/*
 * Stores and reads test-reporting data through Hibernate: builds, tests and their logs, build
 * properties, audit and mapping rows, JMeter results and error messages. Nearly every public
 * method takes the current session for the named DB environment from HibernateFactory, joins or
 * begins a transaction, runs one native SQL statement, HQL statement, named query or persist, and
 * commits. Failures are logged or printed and rethrown as ReportPersistenceException.
 * populateBuild runs two private lookups (browser id, then build property id) before saving a
 * Build, and both completion updates share markBuildToComplete, which shapes its UPDATE text to
 * the optional values it is given. findOrSaveCarsError instead works through the session and save
 * helpers inherited from GenericDao, and is entered only while populateCarsErrorDetails holds a
 * lock.
 */
package com.lanvedor.automation.dao.impl;

import com.lanvedor.automation.DBProperties;
import com.lanvedor.automation.dao.GenericDao;
import com.lanvedor.automation.dao.ReportDAO;
import com.lanvedor.automation.dao.entity.Build;
import com.lanvedor.automation.dao.entity.BuildAudit;
import com.lanvedor.automation.dao.entity.BuildParameter;
import com.lanvedor.automation.dao.entity.CarsErrorMaster;
import com.lanvedor.automation.dao.entity.JmeterTest;
import com.lanvedor.automation.dao.entity.OmsCarsMapping;
import com.lanvedor.automation.dao.entity.Test;
import com.lanvedor.automation.dao.utils.HibernateFactory;
import com.lanvedor.automation.dto.GenericDTO;
import com.lanvedor.automation.dto.TestDataAttributes;
import com.lanvedor.automation.exception.ReportPersistenceException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.DataException;

/**
 * Implementation of interface methods to populate test results in 'report' DB
 */
public class ReportDAOImpl extends GenericDao implements ReportDAO {

    /**
     * No-argument constructor; Java calls GenericDao's own no-argument constructor, so connection
     * settings come from whatever that constructor does.
     */
    public ReportDAOImpl() {

    }

    /**
     * Gives GenericDao a DBProperties built from the environment name plus fixed schema and user
     * strings, which are what the inherited getCurrentSession, startOperation and save helpers use
     * in findOrSaveCarsError.
     */
    public ReportDAOImpl(String dbEnv) {
        super(new DBProperties(dbEnv, "report", "reportuser", "reportuser"));
    }

    /**
     * Static and shared by all instances; most methods log here before wrapping an exception,
     * while some only print a stack trace.
     */
    private static final Logger logger = Logger.getLogger(ReportDAOImpl.class.getName());

    /**
     * Method to write to DB
     *
     * @param dbEnv Target DB Env
     * @throws com.lanvedor.automation.exception.ReportPersistenceException
     * @see com.lanvedor.automation.dao.entity.Test
     */
    @Override
    public void populate(Test test, String dbEnv) throws ReportPersistenceException {
        // Declared outside the try so the catch block can reach the session's transaction to roll
        // it back.
        Session session = null;
        try {

            // getCurrentSession returns the session bound to the current context for dbEnv, so the
            // transaction begun next belongs to that shared session and not to a new one.
            session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            // persist schedules the insert of the Test row; the SQL is flushed when the commit on
            // the next line runs, so constraint errors surface at commit and land in the catch.
            session.persist(test);
            session.getTransaction().commit();
        } catch (Throwable ex) {
            session.getTransaction().rollback();
            ex.printStackTrace();
            // Only the text of the original exception is carried into the new one; its stack trace
            // is printed just above rather than chained.
            throw new ReportPersistenceException("Exception occured " + ex);

        }
    }

    /**
     * Method that is used to retrieve Fk from DB for each test that is passing the requirements of containing buildnumber
     * and buildpropertyid
     *
     * @param buildnumber
     * @param buildPropertyId
     * @return build_id
     * @throws com.lanvedor.automation.exception.ReportPersistenceException
     */
    public String getFkForTest(String buildnumber, Integer buildPropertyId, String dbEnv) throws ReportPersistenceException {
        // A primitive int, so a NULL result from the query cannot be stored and instead ends in
        // the catch block, as described below.
        int buildId;
        Session session = null;
        try {
            session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            // max(BLD.id) picks the newest build row when the same number exists more than once
            // for a build property. When nothing matches, max yields NULL, the unboxing into the
            // int buildId throws, the transaction is rolled back, and the caller sees a
            // ReportPersistenceException.
            String selectQuery = "SELECT max(BLD.id) from report.build_temp as BLD INNER JOIN report.build_property as BP ON BP.id=BLD.build_property_id WHERE BLD.build_property_id= :buildPropertyId and BLD.number= :buildnumber";
            Query query = session.createSQLQuery(selectQuery);
            query.setString("buildnumber", buildnumber);
            query.setInteger("buildPropertyId", buildPropertyId);
            // setBuildPropertyId-style integer cast: a driver result of any type other than
            // Integer fails the cast and is handled like any other failure, with rollback and
            // ReportPersistenceException.
            buildId = (Integer) query.uniqueResult();
            session.getTransaction().commit();

        } catch (Exception ex) {
            // Rollback goes through HibernateFactory.rollback and is attempted only when a session
            // was obtained and is still open; a failure while getting the session skips straight
            // to logging.
            if (session != null && session.isOpen()) {
                HibernateFactory.rollback(session.getTransaction());
            }
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occured " + ex);
        }
        // The id is returned as a decimal string, for example 4521 becomes "4521".
        return Integer.toString(buildId);
    }

    /**
     * Method to insert every build info along with constraint checks in Build entity
     *
     * @param build - Object of type Build
     * @param browser - Type of browser used for testing
     * @param browserVersion - Version of browser used for testing
     * @param jobName  - Name of job in jenkins
     * @param testProject - Name of the application(site/hcmc) being tested
     * @param buildEnv   - Environment (test or release)
     * @param dbEnv   -  Determines the DB pool to get connection
     * @param hudsonIp   - IP of the Jenkins master
     */
    public Object populateBuild(Build build, String browser, String browserVersion, String jobName, String testProject, String buildEnv, String dbEnv, String hudsonIp) throws ReportPersistenceException {
        // The session is obtained before the try, so a failure to get it reaches the caller as
        // thrown by HibernateFactory, without the ReportPersistenceException wrapping below.
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        Object id = null;
        try {

            // Joins a transaction that is already active on the current session; a new one is
            // begun only when the existing one is inactive.
            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            // The browser lookup runs first, and it throws when nothing matches, so a build whose
            // browser name and version are not configured is never saved.
            Object browserId = retrieveBrowserId(session, browser, browserVersion, jobName);
            if (browserId != null) {
                // setBrowserId takes a Short, so the lookup result has to arrive as a Short; any
                // other type fails the cast and the build is rolled back.
                build.setBrowserId((Short) browserId);
            }
            // A build property id of 0 counts as unset and is resolved from job name, project,
            // environment and Jenkins master IP; for example, a lookup returning 17 sets 17 on the
            // build and 17 is returned. A non-zero id is kept and returned unchanged.
            if (build.getBuildPropertyId() == 0) {
                id = retrieveBuildPropIdentifier(session, jobName, testProject, buildEnv, hudsonIp);
                if (id != null) {
                    build.setBuildPropertyId((Integer) id);
                }
            } else {
                id = build.getBuildPropertyId();
            }

            // Checked after both lookups but before save: a null number or any of the three URLs
            // throws here, the handlers below roll the transaction back and wrap the exception
            // again, so its message reaches the caller prefixed with "Exception occured".
            if (build.getNumber() == null || build.getInitialUrl() == null || build.getBuildRunningUrl() == null || build.getBuildCompletedUrl() == null) {
                System.out.println("Table: Build -Insert Failed : Mandatory Data does not exist ");
                throw new ReportPersistenceException("Build -Insert Failed : Mandatory Data does not exist");
            }
            // Hibernate's save assigns the generated identifier to the build object itself; that
            // identifier is not what this method returns.
            session.save(build);
            tx.commit();
            System.out.println("Build inserted ");
        } catch (org.hibernate.HibernateException hEx) {
            HibernateFactory.rollback(tx);
            hEx.printStackTrace();
            System.out.println("Exception occured " + hEx);
            logger.error("...........Exception writing to DB........", hEx);
            throw new ReportPersistenceException("Exception occured " + hEx);
        } catch (Throwable ex) {
            HibernateFactory.rollback(tx);
            ex.printStackTrace();
            System.out.println("Exception occured " + ex);
            logger.error("...........Exception writing to DB........", ex);
            throw new ReportPersistenceException("Exception occured " + ex);


        } finally {

            tx = null;

        }
        // Returns the build property id used for the row (the lookup's raw Object or the Integer
        // read from the entity), not the id of the new build row.
        return id;
    }


    /**
     * Matches name and version case-insensitively: both arguments are lower-cased here and both
     * columns with LCASE in SQL, so "Chrome" and "91.0" match a row stored as "chrome" and "91.0".
     * Only rows with deleted=false count, and when several match, the first row the query returns
     * is used. A null browser or version throws from toLowerCase and is wrapped like any other
     * failure.
     */
    private static Object retrieveBrowserId(Session session, String browser, String browserVersion, String jobName) throws ReportPersistenceException {
        Object browserId = null;
        try {

            String selectQuery = "select id from automation_config.browser_config where deleted=false and LCASE(browser_name) = :browserName and LCASE(version)= :versionNumber";

            Query query = session.createSQLQuery(selectQuery);
            query.setString("browserName", browser.toLowerCase());
            query.setString("versionNumber", browserVersion.toLowerCase());

            List<Object> browserIds = (List<Object>) query.list();
            Iterator<Object> it = browserIds.iterator();
            if (it.hasNext()) {
                browserId = it.next();

            } else {
                System.out.println("\n");
                System.out.println("\n");
                System.out.println("******************THIS BROWSER VERSION/NAME FOR THIS JOB " + jobName + " DIDN'T FIND A MATCH IN THE BROWSER CONFIG TABLE. PLEASE VERIFY TO CONTINUE*********");
                System.out.println("\n");
                System.out.println("\n");
                // This exception is caught by the handler below and wrapped a second time, so the
                // caller's message is "Exception occured " followed by this exception's text.
                throw new ReportPersistenceException("This Browser version/name didn't find a match in DB");

            }

        } catch (Exception ex) {
            logger.error("...........Exception writing to DB........", ex);
            throw new ReportPersistenceException("Exception occured " + ex);
        }
        return browserId;

    }

    /**
     * Resolves a build property by joining it to its site, environment and Jenkins config, then to
     * the Jenkins VM; only VMs with role_id 1 and build properties with deleted=0 are considered.
     * All four arguments must match exactly, and the first returned row wins when more than one
     * does. Runs inside the caller's transaction and neither begins nor commits.
     */
    private static Object retrieveBuildPropIdentifier(Session session, String jobName, String testProject, String buildEnv, String hudsonIp) throws ReportPersistenceException {
        Object id = null;
        System.out.println("JobName " + jobName + " " + buildEnv + " " + hudsonIp);
        try {

            String getBuildPropIdQuery = "SELECT BP.id FROM report.build_property as BP" +
                    " INNER JOIN automation_config.site_property as SITE on SITE.id=BP.site_id" +
                    " INNER JOIN automation_config.environment as ENV on ENV.id=BP.environment_id" +
                    " INNER JOIN automation_config.hudson_config as HUD on HUD.id=BP.hudson_id" +
                    " INNER JOIN automation_config.vm as VM on VM.id=HUD.vm_id and VM.role_id=1" +
                    " WHERE BP.build_name= :buildName and SITE.name= :siteName and ENV.name= :envName and VM.ip= :vmIp and BP.deleted=0";


            // Native SQL is used because the query spans the report and automation_config schemas
            // by table name.
            Query queryForBuildPropId = session.createSQLQuery(getBuildPropIdQuery);
            queryForBuildPropId.setString("buildName", jobName);
            queryForBuildPropId.setString("siteName", testProject);
            queryForBuildPropId.setString("envName", buildEnv);
            queryForBuildPropId.setString("vmIp", hudsonIp);

            List<Object> resultId = (List<Object>) queryForBuildPropId.list();
            Iterator<Object> idIt = resultId.iterator();
            if (idIt.hasNext()) {
                id = idIt.next();
            } else {
                System.out.println("\n");
                System.out.println("\n");
                System.out.println("******************THIS BUILD " + jobName + " IS NOT FOUND IN BUILD PROPERTY TABLE. PLEASE ADD TO CONTINUE*********");
                System.out.println("\n");
                System.out.println("Please verify ant properties in jenkins and make sure they match the build property table");
                System.out.println("\n");
                System.out.println(buildEnv + " " + testProject + " " + jobName);
                System.out.println("build.environment (Environment) \n test.project (Site Name) \n job.name (Build Name)");
                // Wrapped again by the catch below, like the browser lookup, so the caller sees
                // the message with an "Exception occured" prefix.
                throw new ReportPersistenceException("This build not found in build property table");

            }


        } catch (Exception ex) {
            logger.error("...........Exception occured........", ex);

            throw new ReportPersistenceException("Exception occured " + ex);
        }
        return id;

    }

    /**
     * Passes no user and no times to markBuildToComplete, so only is_complete and end_time change,
     * and end_time is set to the current time.
     */
    @Override
    public void updateBuildToComplete(Long buildId, String dbEnv, String completeFlag) throws ReportPersistenceException {
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            // Same join-or-begin pattern as populateBuild: an active transaction on the current
            // session is reused and committed here.
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            markBuildToComplete(session, buildId, completeFlag, null, null, null);
            tx.commit();

        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occured", hEx);
            throw new ReportPersistenceException("Hibernate Exception occured " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occured " + ex);
        } finally {
            tx = null;

        }
    }

    @Override
    public void updateBuildURl(Long buildId, String dbEnv, String buildRunningUrl, String buildCompletedUrl) throws ReportPersistenceException {
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            StringBuilder updateQuery = new StringBuilder();
            updateQuery.append("update report.build_temp set build_completed_url = :buildCompletedUrl, build_running_url = :buildRunningUrl ");
            updateQuery.append("where id = :buildId");
            Query query = session.createSQLQuery(updateQuery.toString()).addEntity("build_temp", Build.class);
            query.setLong("buildId", buildId);
            query.setString("buildRunningUrl", buildRunningUrl);
            query.setString("buildCompletedUrl", buildCompletedUrl);
            query.executeUpdate();
            tx.commit();

        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occured", hEx);
            throw new ReportPersistenceException("Hibernate Exception occured " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occured " + ex);
        } finally {
            tx = null;

        }
    }

    /**
     * Reads test_id and order_number for every test_data row of the build with a non-null order
     * number and turns each row into a TestDataAttributes DTO carrying test id, order number and
     * OMS instructions.
     */
    public List<GenericDTO> retrieveTestData(String dbEnv, Long buildId) throws ReportPersistenceException {
        ArrayList<Object[]> testValues = new ArrayList<Object[]>();
        List<GenericDTO> genericDTOList = null;
        String orderNumber = null;
        String omsInstructions = null;
        try {
            GenericDTO dto = null;
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            StringBuilder selectQuery = new StringBuilder();
            selectQuery.append("select td.test_id,td.order_number from  report.test_data td ");
            selectQuery.append("where td.build_id= :buildId and order_number is not null");
            Query query = session.createSQLQuery(selectQuery.toString());
            query.setLong("buildId", buildId);
            // The list is fully loaded before the commit on the next line, so the rows can be
            // processed after the transaction ends.
            testValues = (ArrayList<Object[]>) query.list();
            session.getTransaction().commit();
            // When no rows come back, genericDTOList is still null and null is returned, not an
            // empty list.
            if (testValues.size() > 0) {
                genericDTOList = new ArrayList<GenericDTO>();
                for (Object[] values : testValues) {
                    dto = GenericDTO.getInstance(TestDataAttributes.class);
                    // A bar separates the order number from OMS instructions: "A123|HOLD" gives
                    // order "A123" and instructions "HOLD"; with "A|B|C" only the first two pieces
                    // are used. A value without a bar becomes the order number with null
                    // instructions.
                    if (values[1].toString().contains("|")) {
                        // split takes a regular expression, so the bar is escaped to be matched
                        // literally instead of acting as alternation.
                        String[] orderDetails = values[1].toString().split("\\|");
                        orderNumber = orderDetails[0];
                        omsInstructions = orderDetails[1];
                    } else {
                        orderNumber = values[1].toString();
                        omsInstructions = null;
                    }
                    // TEST_ID holds a Long, while the test_id column comes back as Integer.
                    dto.set(TestDataAttributes.TEST_ID, ((Integer) values[0]).longValue())
                            .set(TestDataAttributes.ORDER_NUMBER, orderNumber)
                            .set(TestDataAttributes.OMS_INSTRUCTIONS, omsInstructions);
                    genericDTOList.add(dto);
                }
            }
        } catch (Exception ex) {
            logger.error(" Exception in getTestSearchTerms ", ex);
            throw new ReportPersistenceException("Exception occured " + ex.getMessage());
        }
        return genericDTOList;
    }

    @Override
    public Integer updateTestLog(String dbEnv, Integer testId, String log, int status) throws ReportPersistenceException {
        // The limit is checked before any DB work: 1024 * 64 = 65536 characters, so a log of
        // exactly 65536 is accepted and 65537 is rejected. The count is in Java chars, not bytes.
        if (log.length() > (1024 * 64)) {
            throw new ReportPersistenceException("Update Failed! Log Length cannot be greater than 65536");
        }
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        int updatedRows = 0;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            StringBuilder updateQuery = new StringBuilder();
            updateQuery.append("update report.test_temp set log = :log, overall_status=:status ");
            updateQuery.append("where id = :testId");
            Query query = session.createSQLQuery(updateQuery.toString()).addEntity("test_temp", Test.class);
            query.setInteger("testId", testId);
            query.setInteger("status", status);
            query.setString("log", log);
            // executeUpdate returns the number of rows changed: 1 when a test_temp row has this
            // id, 0 when none does, and that count is returned to the caller.
            updatedRows = query.executeUpdate();
            tx.commit();

        } catch (org.hibernate.exception.DataException se) {
            HibernateFactory.rollback(tx);
            se.printStackTrace();
            throw new ReportPersistenceException("Data Exception occured " + se);
        } catch (org.hibernate.HibernateException hEx) {
            HibernateFactory.rollback(tx);
            logger.error("Hibernate Exception occured", hEx);
            throw new ReportPersistenceException("Hibernate Exception occured " + hEx);
        } catch (Exception ex) {
            HibernateFactory.rollback(tx);
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occured " + ex);
        } finally {
            tx = null;
        }
        return updatedRows;
    }

    @Override
    public boolean populateOmsCarsMapping(OmsCarsMapping omsCarsMapping, String dbEnv) throws ReportPersistenceException {

        Session session = null;
        boolean insertFlag = false;
        try {
            session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            session.persist(omsCarsMapping);
            session.getTransaction().commit();
            insertFlag = true;
        } catch (JDBCException je) {
            session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred in populateOmsCarsMapping method " + je);
        } catch (HibernateException he) {
            session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred " + he);
        } catch (Throwable e) {
            session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred " + e);
        }
        return insertFlag;
    }

    @Override
    public List<Test> retrieveBuildFailedMethods(Byte retryCount, Long buildId, String dbEnv) throws ReportPersistenceException {

        List<Test> testList = new ArrayList<Test>();
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            // Selects tests of one build at one retry count with overall_status -1, leaving out
            // rows whose created_by is 'API'. The GROUP BY on build, class name, test name and jvm
            // collapses repeated rows of the same test on the same JVM to one, and addEntity maps
            // each row back to a Test entity.
            String selectQuery = "SELECT distinct test_temp.* FROM report.test_temp WHERE overall_status = -1 AND build_id = :buildId AND retry_count = :retryCount and created_by<>'API' group by build_id,class_name,name,jvm";
            Query query = session.createSQLQuery(selectQuery).addEntity("test_temp", Test.class);
            query.setLong("buildId", buildId);
            query.setByte("retryCount", retryCount);
            if (query != null) {
                testList = query.list();
            }
            tx.commit();

        } catch (Exception e) {
            throw new ReportPersistenceException("Exception occured " + e);
        } finally {
            tx = null;
        }
        return testList;
    }

    /**
     * Marks CI builds data to complete after all test are run
     *
     * @param buildId  - BuildEntity Id
     * @param dbEnv    - DB Environment
     * @param user     - Build user
     * @param endTime  - Build endTime
     * @param startTime- Build startTime
     */
    public void updateCIBuildsToComplete(Long buildId, String dbEnv, String completeFlag, String user, Long endTime, Long startTime) throws ReportPersistenceException {

        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            markBuildToComplete(session, buildId, completeFlag, user, endTime, startTime);
            tx.commit();

        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occurred " + ex);
        } finally {
            // The session is closed whether the update succeeded or failed, so a later
            // getCurrentSession call in the same context works with a session other than this one.
            if (session.isOpen())
                session.close();

            tx = null;
        }
    }


    /**
     * Expects the caller to have an active transaction; it neither begins nor commits, and the
     * number of changed rows is not reported. The SQL text names only the parameters that will be
     * bound: created_by appears only when user is non-null and created_time only when startTime is
     * non-null, and the same conditions guard the bindings below, so text and bindings always
     * match.
     */
    private void markBuildToComplete(Session session, Long buildId, String completeFlag, String user, Long endTime, Long startTime) {
        StringBuilder updateBuildToComplete = new StringBuilder();
        updateBuildToComplete.append("update report.build_temp set is_complete = :completeFlag, end_time = :currentTime ");
        if (user != null)
            updateBuildToComplete.append(", created_by = :user  ");
        if (startTime != null)
            updateBuildToComplete.append(", created_time = :createdTime  ");
        updateBuildToComplete.append("where id = :buildId");
        Query query = session.createSQLQuery(updateBuildToComplete.toString()).addEntity("build_temp", Build.class);
        query.setLong("buildId", buildId);
        query.setString("completeFlag", completeFlag);
        // endTime and startTime are epoch milliseconds, as Timestamp(long) reads them. Example:
        // user "ci", endTime 1000, startTime null sets end_time to Timestamp(1000) and created_by
        // to "ci", and leaves created_time untouched.
        if (endTime != null)
            query.setTimestamp("currentTime", new Timestamp(endTime));
        else
            query.setTimestamp("currentTime", new Date(System.currentTimeMillis()));
        if (startTime != null)
            query.setTimestamp("createdTime", new Timestamp(startTime));
        if (user != null)
            query.setString("user", user);
        query.executeUpdate();
    }

    /**
     * Returns incomplete builds (is_complete=0) whose build property is not deleted and whose test
     * type matches buildType; an empty list comes back when nothing matches.
     */
    public List<Build> getIncompleteBuilds(String dbEnv, String buildType) throws ReportPersistenceException {
        List<Build> buildList = new ArrayList<Build>();
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            StringBuffer selectQuery = new StringBuffer();
            selectQuery.append("Select report.bld.* from report.build_temp bld INNER JOIN report.build_property bp ");
            selectQuery.append("ON bld.build_property_id = bp.id ");
            selectQuery.append("INNER JOIN automation_config.test_type tt ");
            selectQuery.append("ON tt.id=bp.test_type_id ");
            // The column is upper-cased with UCASE but the argument is not, so the caller must
            // pass upper case: "CI" matches a stored type "ci", while "ci" matches nothing.
            selectQuery.append("WHERE UCASE(tt.type)=:buildType and bp.deleted=0 and bld.is_complete=0 ");
            Query query = session.createSQLQuery(selectQuery.toString()).addEntity("build_temp", com.lanvedor.automation.dao.entity.Build.class);
            query.setString("buildType", buildType);
            if (query != null) {
                buildList = (List<Build>) query.list();
            }
            session.getTransaction().commit();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + e);
        }

        return buildList;
    }

    @Override
    public HashMap<String, Long> getObsoleteCIBuilds(String dbEnv) throws ReportPersistenceException {
        // Maps each build URL to its build property id; a query with no rows gives an empty map,
        // not null.
        HashMap<String, Long> obsoleteBuildMap = new HashMap<String, Long>();
        List<Object[]> buildList = new ArrayList<Object[]>();
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            StringBuffer selectQuery = new StringBuffer();
            // Only non-deleted build properties with test type id 6 and a build URL are read.
            selectQuery.append("select build_url,id from report.build_property  where test_type_id=6 and deleted=0 and build_url is not null ");
            Query query = session.createSQLQuery(selectQuery.toString());
            if (query != null) {
                buildList = (List<Object[]>) query.list();
            }
            Iterator<Object[]> it = buildList.iterator();
            while (it.hasNext()) {
                Object[] columns = it.next();
                // Keys are the build URLs, so if two rows share a URL, the row read later replaces
                // the earlier one in the map.
                obsoleteBuildMap.put(columns[0].toString(), Long.parseLong(columns[1].toString()));
            }
            session.getTransaction().commit();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + e);
        }

        return obsoleteBuildMap;
    }

    @Override
    public void deleteObsoleteCIBuilds(String dbEnv, List<Long> buildPropertyList) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();

            // HQL against the BuildProperty entity: every id in the list is soft-deleted by
            // setting deleted to true and stamping the modification time and a fixed modified_by
            // value; rows are not removed.
            String updateQuery = "update  BuildProperty set deleted = true , modified_time = :time , modified_by = :modifiedBy where id in (:buildPropertyList)";
            Query query = session.createQuery(updateQuery);
            // setParameterList expands the list into the IN clause, one bound value per element.
            query.setParameterList("buildPropertyList", buildPropertyList);
            query.setTimestamp("time", new java.util.Date(System.currentTimeMillis()));
            query.setString("modifiedBy", "JENKIN_JOBACTION_LISTENER");
            query.executeUpdate();

            session.getTransaction().commit();
        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occurred " + ex);
        }
    }

    @Override
    public void activateAngularBuildProperty(String dbEnv, Long buildPropertyId) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();

            // Reverses the soft delete for one build property id and records the time and a fixed
            // modified_by value.
            String updateQuery = "update  BuildProperty set deleted = false , modified_time = :time , modified_by = :modifiedBy where id =:buildPropertyId";
            Query query = session.createQuery(updateQuery);
            query.setLong("buildPropertyId", buildPropertyId);
            query.setTimestamp("time", new java.util.Date(System.currentTimeMillis()));
            query.setString("modifiedBy", "JENKINS_JOBPROCESSOR");
            query.executeUpdate();

            session.getTransaction().commit();
        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occurred " + ex);
        }

    }

    @Override
    public void updateTestStatus(String dbEnv, Long testId, int status) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();

            // HQL against the Test entity; the changed-row count is discarded, so an unknown test
            // id updates nothing and raises no error.
            String updateQuery = "update  Test set overall_status = :status where id = :testId";
            Query query = session.createQuery(updateQuery);
            query.setInteger("status", status);
            query.setLong("testId", testId);
            query.executeUpdate();

            session.getTransaction().commit();
        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occurred " + ex);
        }

    }

    /**
     * Returns every build_audit row for the build property and build number pair; an empty list
     * when none exists.
     */
    public List<BuildAudit> getBuildAuditData(String dbEnv, Integer buildPropertyId, Long buildNumber) throws ReportPersistenceException {
        List<BuildAudit> buildList = new ArrayList<BuildAudit>();
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            StringBuffer selectQuery = new StringBuffer();
            selectQuery.append("Select report.bAdt.* from report.build_audit bAdt ");
            selectQuery.append("WHERE build_property_id = :buildPropertyId AND number = :buildNumber");
            Query query = session.createSQLQuery(selectQuery.toString()).addEntity("build_audit", BuildAudit.class);
            query.setInteger("buildPropertyId", buildPropertyId);
            query.setLong("buildNumber", buildNumber);
            if (query != null) {
                buildList = (List<BuildAudit>) query.list();
            }
            session.getTransaction().commit();
        } catch (Exception e) {
            throw new ReportPersistenceException("Exception occurred " + e);
        }

        return buildList;
    }

    @Override
    public void updateBuildAudit(String dbEnv, Long buildId, Integer buildPropertyId, Long buildNumber) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            StringBuilder updateQuery = new StringBuilder();
            // Points every audit row of this property and build number at buildId; the statement
            // can change zero, one or many rows.
            updateQuery.append("update report.build_audit set build_id = :buildId ");
            updateQuery.append("WHERE build_property_id = :buildPropertyId AND number = :buildNumber");
            Query query = session.createSQLQuery(updateQuery.toString()).addEntity("build_audit", BuildAudit.class);
            query.setInteger("buildPropertyId", buildPropertyId);
            query.setLong("buildNumber", buildNumber);
            query.setLong("buildId", buildId);
            query.executeUpdate();
            session.getTransaction().commit();
        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            throw new ReportPersistenceException("Exception occurred " + ex);
        }

    }

    /**
     * Runs the named query ActivateCIFunctionalBuildProperty, whose text lives in the Hibernate
     * mapping, inside a joined or new transaction. Returns true once the update has run; failures
     * are rethrown, not reported as false.
     */
    public boolean activateCIFunctionalBuildProperty(Integer buildPropertyId, String dbEnv) throws ReportPersistenceException {
        boolean result = false;
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            Query query = session.getNamedQuery("ActivateCIFunctionalBuildProperty");
            if (query != null) {
                query.setParameter("buildPropertyId", buildPropertyId);
                query.executeUpdate();
                result = true;
            }
            System.out.println("Updated CI Functional Build Property ");
            tx.commit();
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            ex.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + ex);
        } finally {
            tx = null;

        }
        return result;
    }

    /**
     * Runs the mapped named query PopulateCIUnitBuildProperty with the build id, in a joined or
     * new transaction, and returns true once the update has run.
     */
    public boolean populateCIUnitBuildProperty(Long buildId, String dbEnv) throws ReportPersistenceException {
        boolean result = false;
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            Query query = session.getNamedQuery("PopulateCIUnitBuildProperty");
            if (query != null) {
                query.setParameter("buildId", buildId);
                query.executeUpdate();
                result = true;
            }
            System.out.println("Updated CI Unit Build Property ");
            tx.commit();
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            ex.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + ex);
        } finally {
            tx = null;

        }
        return result;
    }

    @Override
    public void insertBuildMapping(Integer buildId, Integer childBuildId, String dbEnv) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            Query query = null;
            StringBuilder insertBuildQuery = new StringBuilder();
            // Each call issues one INSERT linking a parent build to a child build in
            // build_mapping_temp.
            insertBuildQuery.append("Insert into report.build_mapping_temp(parent_build_id,child_build_id) ");
            insertBuildQuery.append("Values (:parent_build_id,:child_build_id)");
            query = session.createSQLQuery(insertBuildQuery.toString());
            query.setInteger("parent_build_id", buildId);
            query.setInteger("child_build_id", childBuildId);
            query.executeUpdate();
            session.getTransaction().commit();

            System.out.println("Saved the mapping record");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + e);
        }
    }

    @Override
    public void insertBuildParameters(BuildParameter buildParameter, String dbEnv) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            // persist queues the insert, and the commit that follows writes it; a failure is
            // rethrown with the original exception's text only.
            session.persist(buildParameter);
            session.getTransaction().commit();

        } catch (Exception e) {

            throw new ReportPersistenceException("Exception occurred " + e);
        }

    }

    @Override
    public void insertTestVmDetails(String dbEnv, Long testId, String host, java.util.Date createdTime) throws ReportPersistenceException {
        Transaction tx = null;
        Timestamp time = null;
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            // A null createdTime leaves time null, so null is what gets bound for the created-time
            // value.
            if (createdTime != null) {
                time = new Timestamp(createdTime.getTime());
            }
            Query query = null;
            StringBuilder insertQuery = new StringBuilder();
            insertQuery.append(" insert into report.test_vm_details ");
            // The INSERT has no column list, so the three values must follow test_vm_details'
            // column order: test id, VM id, created time. The VM id comes from a subquery on host,
            // so a host with no VM row supplies NULL and a host matching more than one VM makes
            // the statement fail.
            insertQuery.append("Values (:testId,(select vm.id from automation_config.vm where host = :host),:createdTime) ");
            query = session.createSQLQuery(insertQuery.toString());
            query.setLong("testId", testId);
            query.setString("host", host);
            query.setTimestamp("createdTime", time);
            query.executeUpdate();
            if (tx != null)
                tx.commit();

        } catch (Throwable e) {
            e.printStackTrace();
            if (tx != null)
                tx.rollback();
            throw new ReportPersistenceException("Exception occurred " + e);
        } finally {
            tx = null;
        }

    }

    public void insertBuildPropertySonarInfo(String dbEnv, Long buildPropertyId, String groupId, String artifactId, String branch, boolean isEnabled) throws ReportPersistenceException {
        try {
            Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
            session.beginTransaction();
            Query query = null;
            StringBuilder insertQuery = new StringBuilder();
            insertQuery.append("Insert into report.build_property_sonar (build_property_id,group_id,artifact_id,branch,is_enabled) ");
            insertQuery.append("Values (:buildPropertyId,:groupId,:artifactId,:branch,:isEnabled) ");
            // MySQL upsert: when the key already exists, only is_enabled and branch are updated,
            // while group_id and artifact_id keep their stored values.
            insertQuery.append("ON DUPLICATE KEY UPDATE is_enabled=:isEnabled, branch=:branch");
            query = session.createSQLQuery(insertQuery.toString());
            query.setLong("buildPropertyId", buildPropertyId);
            query.setString("groupId", groupId);
            query.setString("artifactId", artifactId);
            query.setString("branch", branch);
            query.setBoolean("isEnabled", isEnabled);
            query.executeUpdate();
            session.getTransaction().commit();

            System.out.println("Saved the mapping record");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ReportPersistenceException("Exception occurred " + e);
        }
    }

    @Override
    public void populateJmeterTest(JmeterTest test, String dbEnv) throws ReportPersistenceException {
        Session session = HibernateFactory.getInstance(dbEnv).getCurrentSession();
        Transaction tx = null;
        try {

            tx = session.getTransaction();
            if (tx != null && !tx.isActive()) {
                tx = session.beginTransaction();
            }
            session.persist(test);
            if (tx != null)
                tx.commit();

        } catch (ConstraintViolationException ce) {

            if (tx != null)
                tx.rollback();
            return;
        } catch (Exception e) {

            if (tx != null)
                tx.rollback();
            e.printStackTrace();
            // Only the cause of the exception is put in the message, which is "null" when the
            // exception has no cause.
            throw new ReportPersistenceException("Exception occurred " + e.getCause());
        } finally {
            if (session.isOpen())
                session.close();
            tx = null;
        }

    }

    @Override
    public Long populateCarsErrorDetails(String errorMessage) throws ReportPersistenceException {
        // One lookup and insert at a time in this JVM, so failures of parallel tests with the same
        // message store it once.
        synchronized (CarsErrorMaster.class) {
            return findOrSaveCarsError(errorMessage);
        }
    }

    /**
     * The lookup runs in its own transaction, committed before any insert, and save then writes
     * the new row separately; the lock held by populateCarsErrorDetails is what keeps two callers
     * in this JVM from both missing and both inserting the same message.
     */
    private Long findOrSaveCarsError(String errorMessage) throws ReportPersistenceException {
        Session session = null;
        Long carsErrorId = null;
        try {
            session = getCurrentSession();
            // startOperation, inherited from GenericDao, is called after the session is obtained
            // and before the query, and the commit below assumes a transaction is active on this
            // session.
            startOperation();
            Query query = session.createQuery("from CarsErrorMaster where errorMessage=?");
            // uniqueResult returns null when no row matches and throws when more than one row has
            // the same message; that exception goes through the HibernateException handler.
            CarsErrorMaster carsErrorMaster = (CarsErrorMaster) query.setString(0, errorMessage).uniqueResult();
            session.getTransaction().commit();
            if (carsErrorMaster != null) {
                carsErrorId = carsErrorMaster.getId();
            } else {
                carsErrorMaster = new CarsErrorMaster();
                carsErrorMaster.setErrorMessage(errorMessage);
                // save comes from GenericDao, and its result is cast to Long as the id of the new
                // row.
                carsErrorId = (Long) save(carsErrorMaster);
            }
        } catch (org.hibernate.HibernateException hEx) {
            logger.error("Hibernate Exception occurred", hEx);
            session.getTransaction().rollback();
            hEx.printStackTrace();
            throw new ReportPersistenceException("Hibernate Exception occurred " + hEx);
        } catch (Exception ex) {
            logger.error("Exception occured", ex);
            session.getTransaction().rollback();
            throw new ReportPersistenceException("Exception occurred " + ex);
        }
        return carsErrorId;
    }

}
