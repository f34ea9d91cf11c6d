package support;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The reporting database as the tests prepare and read it, as root on the local MariaDB. The
 * schema is loaded beforehand from src/main/resources/sql/reporting-schema.sql.
 */
public class ReportingDb {

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?user=root&useSSL=false");
	}

	public static void requireSchema() {
		try {
			rows("select type from report.cars_log_type");
		} catch (SQLException e) {
			throw new IllegalStateException("Load the reporting schema first: mysql -uroot -h127.0.0.1 < "
					+ "src/main/resources/sql/reporting-schema.sql", e);
		}
	}

	/**
	 * Each row with its columns joined by ",".
	 */
	public static List<String> rows(String sql, Object... params) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			ResultSet result = statement.executeQuery();
			while (result.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "," : "").append(result.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * Runs an insert or delete and returns the generated id, or 0.
	 */
	public static long update(String sql, Object... params) throws SQLException {
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
			ResultSet keys = statement.getGeneratedKeys();
			return keys.next() ? keys.getLong(1) : 0;
		}
	}

	/**
	 * Registers a Jenkins job of site demo-site and environment qa whose master is ci-host.example
	 * (127.0.0.1 through stubs/hosts; its Jenkins URL carries port 8080), as a user does before the job records builds. Returns its
	 * build property id.
	 */
	public static long registerJob(String job) throws SQLException {
		long site = update("insert into automation_config.site_property(name) values ('demo-site')");
		long environment = update("insert into automation_config.environment(name) values ('qa')");
		long vm = update("insert into automation_config.vm(host, ip, role_id) values ('ci-host.example', '127.0.0.1', 1)");
		long master = update("insert into automation_config.hudson_config(vm_id) values (?)", vm);
		return update("insert into report.build_property(build_name, site_id, environment_id, hudson_id) values (?, ?, ?, ?)",
				job, site, environment, master);
	}

	/**
	 * Settings of a browserless run of the packages that writes to the database.
	 */
	public static Properties settings(String packages) {
		Properties settings = new Properties();
		settings.setProperty("project.build.directory", "target");
		settings.setProperty("browserless", "true");
		settings.setProperty("jvm.from.db", "true");
		settings.setProperty("packages", packages);
		settings.setProperty("test.site", "demo-site");
		settings.setProperty("test.environment", "qa");
		return settings;
	}

	/**
	 * Runs TestRunner with the settings and JVM options as a Jenkins build of the job.
	 */
	public static HarnessRun run(String name, Properties settings, String job, String... jvmOptions) throws Exception {
		HarnessRun run = new HarnessRun(name);
		Map<String, String> env = new HashMap<String, String>();
		env.put("JENKINS_URL", "http://ci-host.example:8080/jenkins/");
		env.put("JOB_NAME", job);
		return run.run(settings, env, jvmOptions);
	}

	/**
	 * The build id the run wrote to build.properties.
	 */
	public static String buildId(HarnessRun run) throws Exception {
		Properties build = new Properties();
		try (FileInputStream in = new FileInputStream(run.file("build.properties"))) {
			build.load(in);
		}
		return build.getProperty("build_id");
	}
}
