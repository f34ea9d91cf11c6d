-- Reporting database of the harness: the databases, tables and procedure that the Hibernate
-- mappings and the DAOs use, the accounts they log in with, and the reference rows the code looks
-- up by name. Load it with: mysql -uroot -h127.0.0.1 < reporting-schema.sql
-- Loading it again drops and recreates these databases, so recorded results are removed.

DROP DATABASE IF EXISTS report;
DROP DATABASE IF EXISTS automation_config;
DROP DATABASE IF EXISTS ci_report;
DROP DATABASE IF EXISTS product_report;
DROP DATABASE IF EXISTS aeng_prod_productdb;
DROP DATABASE IF EXISTS search;
CREATE DATABASE report;
CREATE DATABASE automation_config;
CREATE DATABASE ci_report;
CREATE DATABASE product_report;
CREATE DATABASE aeng_prod_productdb;
CREATE DATABASE search;

-- automation_config: sites, environments, Jenkins masters and the machines tests run against

CREATE TABLE automation_config.site_property (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  deleted BOOLEAN NOT NULL DEFAULT 0
);
CREATE TABLE automation_config.environment (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL
);
CREATE TABLE automation_config.datacenter (
  id TINYINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL
);
CREATE TABLE automation_config.test_type (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(50) NOT NULL
);
CREATE TABLE automation_config.vm (
  id INT AUTO_INCREMENT PRIMARY KEY,
  host VARCHAR(255),
  ip VARCHAR(50),
  role_id INT
);
CREATE TABLE automation_config.hudson_config (
  id INT AUTO_INCREMENT PRIMARY KEY,
  vm_id INT
);
CREATE TABLE automation_config.browser_config (
  id SMALLINT AUTO_INCREMENT PRIMARY KEY,
  browser_name VARCHAR(50) NOT NULL,
  version VARCHAR(50) NOT NULL,
  deleted BOOLEAN NOT NULL DEFAULT 0
);
CREATE TABLE automation_config.jvm (
  id INT AUTO_INCREMENT PRIMARY KEY,
  clone_id VARCHAR(100),
  host VARCHAR(255),
  site_id TINYINT,
  env_id TINYINT,
  dc_id TINYINT,
  is_active TINYINT NOT NULL DEFAULT 1,
  is_deleted TINYINT NOT NULL DEFAULT 0
);
CREATE TABLE automation_config.vertical (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  direct_url VARCHAR(1000),
  site_id INT,
  env_id INT,
  is_active TINYINT,
  isASAP TINYINT,
  priority_id TINYINT,
  last_modified DATETIME,
  modified_by VARCHAR(100)
);
CREATE TABLE automation_config.jenkins_job_queue (
  id INT AUTO_INCREMENT PRIMARY KEY,
  job_url VARCHAR(1000),
  job_config TEXT,
  created_by VARCHAR(100),
  created_time DATETIME,
  modified_time DATETIME,
  status BOOLEAN NOT NULL DEFAULT 0,
  disabled BOOLEAN NOT NULL DEFAULT 0
);
CREATE TABLE automation_config.jenkins_access_details (
  user_id VARCHAR(100) PRIMARY KEY,
  password VARBINARY(255),
  truststore_password VARCHAR(255)
);

-- report: builds, their tests and everything recorded for a test

CREATE TABLE report.build_property (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_name VARCHAR(255) NOT NULL,
  site_id INT,
  environment_id INT,
  hudson_id INT,
  test_type_id INT,
  build_url VARCHAR(1000),
  deleted BOOLEAN NOT NULL DEFAULT 0,
  modified_time DATETIME,
  modified_by VARCHAR(100)
);
CREATE TABLE report.build_property_sonar (
  build_property_id INT PRIMARY KEY,
  group_id VARCHAR(255),
  artifact_id VARCHAR(255),
  branch VARCHAR(255),
  is_enabled BOOLEAN
);
CREATE TABLE report.build_temp (
  id INT AUTO_INCREMENT PRIMARY KEY,
  number BIGINT NOT NULL,
  build_property_id INT NOT NULL,
  browser_id SMALLINT,
  initial_url VARCHAR(1000),
  build_running_url VARCHAR(1000),
  build_completed_url VARCHAR(1000),
  build_url VARCHAR(1000),
  build_svn_url VARCHAR(1000),
  created_time DATETIME,
  created_by VARCHAR(100),
  end_time DATETIME,
  deleted BOOLEAN,
  is_aggregated BOOLEAN,
  deactivated BOOLEAN,
  is_complete TINYINT,
  KEY (build_property_id, number)
);
CREATE TABLE report.build_mapping_temp (
  id INT AUTO_INCREMENT PRIMARY KEY,
  parent_build_id INT,
  child_build_id INT
);
CREATE TABLE report.build_audit (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT,
  build_property_id INT,
  number BIGINT
);
CREATE TABLE report.build_parameter (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT,
  name VARCHAR(255),
  value VARCHAR(1024)
);
CREATE TABLE report.hudson_build (
  id INT AUTO_INCREMENT PRIMARY KEY,
  hudson_id INT,
  build_id INT
);
CREATE TABLE report.build_test (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT,
  test_id INT
);
CREATE TABLE report.test_temp (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT NOT NULL,
  name VARCHAR(255),
  package_name VARCHAR(255),
  class_name VARCHAR(255),
  description VARCHAR(1000),
  jvm VARCHAR(255),
  clone_id VARCHAR(100),
  overall_status INT,
  retry_count INT,
  start_time DATETIME,
  end_time DATETIME,
  execution_ip VARCHAR(50),
  created_time DATETIME,
  created_by VARCHAR(100),
  deleted BOOLEAN,
  deleted_time DATETIME,
  deleted_by VARCHAR(100),
  log TEXT,
  last_repro_step TEXT,
  is_jvm_redirected BOOLEAN,
  video_url_path VARCHAR(1000),
  KEY (build_id, overall_status, retry_count)
);
CREATE TABLE report.test_vm_details (
  test_id INT,
  vm_id INT,
  created_time DATETIME
);
CREATE TABLE report.error_detail (
  test_id INT PRIMARY KEY,
  error_message TEXT,
  stack_trace TEXT,
  failed_ip VARCHAR(50),
  failed_function VARCHAR(255),
  cookie_relative_url VARCHAR(1000),
  screenshot_relative_url VARCHAR(1000),
  email_id VARCHAR(255),
  search_label VARCHAR(1000),
  search_value VARCHAR(1000),
  order_number VARCHAR(255),
  test_product VARCHAR(255),
  oos BOOLEAN,
  internal_error BOOLEAN,
  build_id INT,
  build_property_id INT,
  created_time DATETIME,
  failed_for_soft_assert_only BOOLEAN
);
CREATE TABLE report.test_data (
  test_id INT PRIMARY KEY,
  build_id INT,
  build_property_id INT,
  email_id VARCHAR(255),
  search_label VARCHAR(1000),
  search_value VARCHAR(1000),
  order_number VARCHAR(255),
  test_product VARCHAR(255),
  created_time DATETIME,
  KEY (build_id)
);
CREATE TABLE report.cars_log_type (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(50) NOT NULL UNIQUE
);
CREATE TABLE report.cars_test_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  test_id INT,
  log_type_id INT,
  message TEXT,
  function_name VARCHAR(255),
  created_time DATETIME,
  KEY (test_id)
);
CREATE TABLE report.cars_test_detail_log (
  id INT AUTO_INCREMENT PRIMARY KEY,
  cars_test_log_id INT,
  messages TEXT,
  created_time DATETIME,
  log_type_id INT,
  function_name VARCHAR(255),
  KEY (cars_test_log_id)
);
CREATE TABLE report.cars_error_master (
  id INT AUTO_INCREMENT PRIMARY KEY,
  error_message TEXT
);
CREATE TABLE report.cars_test_error (
  id INT AUTO_INCREMENT PRIMARY KEY,
  test_id INT,
  log_type_id INT,
  error_message_id INT,
  KEY (test_id)
);
CREATE TABLE report.cars_failure_by_interval (
  test_id INT PRIMARY KEY,
  status INT,
  clone_id VARCHAR(100),
  retry_count INT,
  start_time DATETIME,
  end_time DATETIME,
  variant VARCHAR(255),
  search_label VARCHAR(1000),
  search_value VARCHAR(1000),
  product VARCHAR(255),
  cars_error_master_id INT,
  stack_trace TEXT,
  failed_ip VARCHAR(50),
  failed_function VARCHAR(255),
  screenshot_relative_url VARCHAR(1000),
  oos BOOLEAN,
  internal_error BOOLEAN,
  build_property_id INT,
  failed_for_soft_assert_only BOOLEAN,
  is_aggregated BOOLEAN,
  is_active BOOLEAN,
  site_to_search INT
);
CREATE TABLE report.datacapture_test_variant (
  id INT AUTO_INCREMENT PRIMARY KEY,
  test_id INT,
  test_variant VARCHAR(255),
  KEY (test_id)
);
CREATE TABLE report.datacapture_key_metadata (
  id INT AUTO_INCREMENT PRIMARY KEY,
  key_name VARCHAR(255),
  metadata VARCHAR(255)
);
CREATE TABLE report.datacapture_variant_key (
  id INT AUTO_INCREMENT PRIMARY KEY,
  test_variant_id INT,
  key_metadata_id INT,
  source VARCHAR(255),
  key_value TEXT
);
CREATE TABLE report.api_test (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT NOT NULL,
  name VARCHAR(255) NOT NULL,
  jvm VARCHAR(255) NOT NULL,
  overall_status INT NOT NULL,
  retry_count INT NOT NULL
);
CREATE TABLE report.api_test_error_detail (
  test_id INT PRIMARY KEY,
  build_id INT,
  build_property_id INT,
  error_message TEXT,
  stack_trace TEXT NOT NULL,
  error_value TEXT,
  last_step TEXT,
  internal_error BOOLEAN,
  created_time DATETIME
);
CREATE TABLE report.api_test_data (
  test_id INT PRIMARY KEY,
  build_id INT,
  build_property_id INT,
  search_label VARCHAR(1000),
  search_value VARCHAR(1000),
  created_time DATETIME
);
CREATE TABLE report.jmeter_test (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT,
  name VARCHAR(255)
);
CREATE TABLE report.oms_cars_mapping (
  id INT AUTO_INCREMENT PRIMARY KEY,
  oms_test_id INT,
  cars_test_id INT,
  oms_run_id INT,
  cars_build_id INT
);

DELIMITER //
CREATE PROCEDURE report.GetAllCarsLogTypes_USP()
BEGIN
  SELECT id, type FROM report.cars_log_type;
END //
DELIMITER ;

-- ci_report: unit test results of CI builds and Jenkins access

CREATE TABLE ci_report.unit_test (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id INT,
  module VARCHAR(255),
  UNIQUE KEY build_id_module_UNIQUE (build_id, module)
);
CREATE TABLE ci_report.unit_test_data (
  test_id INT PRIMARY KEY,
  build_id INT,
  line_count BIGINT,
  class_count BIGINT,
  total_line_count BIGINT,
  branch_count BIGINT,
  failed_count BIGINT,
  total_count BIGINT,
  total_branch_count BIGINT,
  skip_count BIGINT
);
CREATE TABLE ci_report.jenkins_access_details (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(100),
  password VARBINARY(255),
  truststore_password VARCHAR(255)
);

-- aeng_prod_productdb and product_report: keyword search data, products and watch lists

CREATE TABLE aeng_prod_productdb.keyword (
  id INT AUTO_INCREMENT PRIMARY KEY,
  keyword_name VARCHAR(255) NOT NULL
);
CREATE TABLE aeng_prod_productdb.search_terms (
  id INT AUTO_INCREMENT PRIMARY KEY,
  search_term VARCHAR(255),
  keyword_id INT,
  site_id INT,
  env_id INT,
  product_quantity INT,
  deleted BOOLEAN NOT NULL DEFAULT 0
);
CREATE TABLE aeng_prod_productdb.zipcode (
  zipcode_id INT AUTO_INCREMENT PRIMARY KEY,
  number INT
);
CREATE TABLE aeng_prod_productdb.address (
  id INT AUTO_INCREMENT PRIMARY KEY,
  address_line_1 VARCHAR(255),
  address_line_2 VARCHAR(255),
  city VARCHAR(100),
  county VARCHAR(100),
  state VARCHAR(100),
  country VARCHAR(100),
  zipcode_id INT,
  created_time DATETIME,
  created_by VARCHAR(100),
  updated_time DATETIME,
  updated_by VARCHAR(100)
);
CREATE TABLE aeng_prod_productdb.product (
  id BIGINT UNSIGNED AUTO_INCREMENT PRIMARY KEY,
  part_num VARCHAR(100),
  keyword_id INT,
  site_id INT,
  env_id INT,
  zipcode_id INT,
  catentry_id VARCHAR(100),
  unit_number VARCHAR(100),
  is_active BOOLEAN NOT NULL DEFAULT 1,
  deleted BOOLEAN NOT NULL DEFAULT 0,
  updated_time DATETIME,
  updated_by VARCHAR(100)
);
CREATE TABLE aeng_prod_productdb.vertical_type (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL
);
CREATE TABLE aeng_prod_productdb.vertical (
  vertical_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255) NOT NULL,
  site_id INT,
  vertical_type_id INT
);
CREATE TABLE aeng_prod_productdb.watchlist_product (
  id INT AUTO_INCREMENT PRIMARY KEY,
  product_number VARCHAR(100),
  vertical_id INT,
  is_active BOOLEAN NOT NULL DEFAULT 1,
  expected_price VARCHAR(50),
  created_by VARCHAR(100),
  start_date DATETIME,
  end_date DATETIME
);
CREATE TABLE product_report.build_property_vertical (
  build_property_id INT,
  vertical_id INT
);
CREATE TABLE product_report.product_delivery (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id VARCHAR(50),
  prod_number VARCHAR(100),
  zip_code INT,
  is_instock_delivery VARCHAR(10),
  delivery_from_today INT,
  delivery_date DATETIME,
  last_updated DATETIME
);
CREATE TABLE product_report.product_spu (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id VARCHAR(50),
  prod_number VARCHAR(100),
  zip_code INT,
  is_instock_spu VARCHAR(10),
  last_updated DATETIME
);
CREATE TABLE search.sears_partnumbers (
  id INT AUTO_INCREMENT PRIMARY KEY,
  filter VARCHAR(100),
  bean_type VARCHAR(100)
);

-- Accounts as the code gives them. reportuser has two passwords, one per path in the code.

CREATE OR REPLACE USER 'reportuser'@'%'
  IDENTIFIED VIA mysql_native_password USING PASSWORD('<DB_PASSWORD>')
  OR mysql_native_password USING PASSWORD('reportuser');
GRANT SELECT, INSERT, UPDATE, DELETE, EXECUTE ON report.* TO 'reportuser'@'%';
-- The JDBC driver reads a procedure's parameters from its definition before calling it.
GRANT SELECT ON mysql.proc TO 'reportuser'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE ON automation_config.* TO 'reportuser'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE ON ci_report.* TO 'reportuser'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE ON product_report.* TO 'reportuser'@'%';
GRANT SELECT, INSERT, UPDATE, DELETE ON aeng_prod_productdb.* TO 'reportuser'@'%';
CREATE OR REPLACE USER 'testuser'@'%' IDENTIFIED BY 'testuser';
GRANT SELECT ON search.* TO 'testuser'@'%';

-- Reference rows the code looks up by name: the log types of the step log and the browsers of a
-- build (the default test.browser and test.browser.version, and the one of a CI host).

INSERT INTO report.cars_log_type (type) VALUES
  ('SETUP'), ('GIVEN'), ('WHEN'), ('THEN'), ('CLEANUP'), ('STEP'), ('SUBSTEP'), ('INNER_SUBSTEP'),
  ('VERIFICATION_STEP'), ('DATA_CAPTURE'), ('VERIFICATION_RESULT'), ('VERIFICATION_SUBSTEP'),
  ('ERRORMESSAGE'), ('ERRORMESSAGEDETAILS'), ('INTERNALERRORMESSAGE'), ('VERIFICATION_PASSED'),
  ('VERIFICATION_FAILED'), ('VERIFICATION_BLOCKED'), ('ERROR');
INSERT INTO automation_config.browser_config (browser_name, version) VALUES
  ('chrome', '18'), ('NOBROWSER', 'NOVERSION');

-- Order and product test data (HibernateFactory's OMS, WCS and PED factories, on the hosts
-- oms-db.example, wcs-db.example and ped-db.example): orders of the order management system
-- (shc_oms), orders of the commerce server (WCSADM, whose code names ORDERITEMS and orderitems
-- alike: the view gives the lower-case name), and the product checks in product_report above.

DROP DATABASE IF EXISTS shc_oms;
DROP DATABASE IF EXISTS WCSADM;
CREATE DATABASE shc_oms;
CREATE DATABASE WCSADM;
CREATE TABLE shc_oms.ord (
  ORD_ID BIGINT AUTO_INCREMENT PRIMARY KEY,
  SITE_GEN_ORD_ID VARCHAR(100),
  KEY (SITE_GEN_ORD_ID)
);
CREATE TABLE WCSADM.ORDERS (
  orders_id BIGINT PRIMARY KEY,
  address_id BIGINT, buyerpo_id BIGINT, editor_id BIGINT, member_id BIGINT, notificationid BIGINT,
  ordchnltyp_id BIGINT, orgentity_id BIGINT, sourceid BIGINT,
  blocked SMALLINT, optcounter SMALLINT, transferstatus SMALLINT,
  buschn_id INT, field1 INT, opsystem_id INT, providerordernum INT, storeent_id INT,
  comments VARCHAR(254), currency VARCHAR(10), description VARCHAR(254), field3 VARCHAR(254),
  locked CHAR(1), ormorder VARCHAR(30), shipascomplete CHAR(1), status CHAR(1), type CHAR(3),
  expiredate DATETIME, lastupdate DATETIME, timeplaced DATETIME,
  field2 DECIMAL(20,5), totaladjustment DECIMAL(20,5), totalproduct DECIMAL(20,5),
  totalshipping DECIMAL(20,5), totaltax DECIMAL(20,5), totaltaxshipping DECIMAL(20,5),
  sequence DOUBLE
);
CREATE TABLE WCSADM.ORDERITEMS (
  orderitems_id BIGINT PRIMARY KEY,
  orders_id BIGINT, address_id BIGINT, allocaddress_id BIGINT, allocationgroup BIGINT,
  catentry_id BIGINT, correlationgroup BIGINT, itemspc_id BIGINT, member_id BIGINT, offer_id BIGINT,
  outputq_id BIGINT, termcond_id BIGINT, trading_id BIGINT,
  allocffmc_id INT, allocquantity INT, availquantity INT, ffmcenter_id INT, field1 INT,
  neededquantity INT, ordreleasenum INT, prepareflags INT, shipmode_id INT, shippingoffset INT,
  storeent_id INT,
  basecurrency VARCHAR(10), comments VARCHAR(254), configurationid VARCHAR(128),
  currency VARCHAR(10), description VARCHAR(254), field2 VARCHAR(254), fulfillmentstatus VARCHAR(4),
  inventorystatus VARCHAR(4), isexpedited CHAR(1), lineitemtype CHAR(4), partnum VARCHAR(64),
  status CHAR(1), supplierdata VARCHAR(254), supplierpartnumber VARCHAR(254), tracknumber VARCHAR(64),
  baseprice DECIMAL(20,5), price DECIMAL(20,5), shipcharge DECIMAL(20,5), shiptaxamount DECIMAL(20,5),
  taxamount DECIMAL(20,5), totaladjustment DECIMAL(20,5), totalproduct DECIMAL(20,5),
  estavailtime DATETIME, last_mod_ts DATETIME, last_modified_ts DATETIME, lastallocupdate DATETIME,
  lastcreate DATETIME, lastupdate DATETIME, promisedavailtime DATETIME, requestedshipdate DATETIME,
  timereleased DATETIME, timeshipped DATETIME, trackdate DATETIME,
  optcounter SMALLINT, tiecode SMALLINT,
  quantity DOUBLE,
  KEY (orders_id)
);
CREATE VIEW WCSADM.orderitems AS SELECT * FROM WCSADM.ORDERITEMS;
CREATE TABLE WCSADM.XORDATTRVAL (
  ordattrval_id BIGINT PRIMARY KEY,
  orders_id BIGINT NOT NULL
);
CREATE TABLE WCSADM.xorditmattrval (
  orditmattrval_id BIGINT PRIMARY KEY,
  orderitems_id BIGINT NOT NULL,
  attrtype INT NOT NULL,
  attrname VARCHAR(254),
  attrval VARCHAR(254),
  optcounter SMALLINT NOT NULL DEFAULT 0
);
CREATE TABLE product_report.product_softline (
  id INT AUTO_INCREMENT PRIMARY KEY,
  build_id VARCHAR(50),
  parent_pid VARCHAR(100),
  child_pid VARCHAR(100),
  attributes VARCHAR(1000),
  is_instock_ship VARCHAR(10),
  last_updated DATETIME
);
GRANT SELECT, UPDATE ON shc_oms.* TO 'testuser'@'%';
GRANT SELECT ON WCSADM.* TO 'testuser'@'%';
GRANT SELECT, UPDATE ON product_report.* TO 'testuser'@'%';
GRANT SELECT ON automation_config.site_property TO 'testuser'@'%';
