package support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Starts testNG.TestRunner in a JVM of its own, as a user does, in a fresh working folder whose
 * framework.properties holds the given settings. Framework settings are read once per JVM, so
 * each run needs its own.
 */
public class HarnessRun {

	public final File workDir;
	public String output;
	/** The program the run starts. */
	public String mainClass = "testNG.TestRunner";
	public int exitCode;

	/**
	 * A fresh working folder with the build folder `target` the settings below name.
	 */
	public HarnessRun(String name) throws IOException {
		workDir = Files.createTempDirectory(name).toFile();
		new File(workDir, "target").mkdirs();
	}

	/**
	 * Settings of a run of the packages that writes nothing to the database, with one placeholder
	 * clone id and host.
	 */
	public static Properties settings(String packages) {
		Properties settings = new Properties();
		settings.setProperty("project.build.directory", "target");
		settings.setProperty("write.to.db", "false");
		settings.setProperty("jvm.from.db", "false");
		settings.setProperty("packages", packages);
		return settings;
	}

	public static String projectDir() {
		return System.getProperty("user.dir");
	}

	public HarnessRun run(Properties settings, Map<String, String> env, String... jvmOptions) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(workDir, "framework.properties"))) {
			settings.store(out, null);
		}
		String target = projectDir() + File.separator + "target" + File.separator;
		String classpath = workDir.getPath() + File.pathSeparator + target + "test-classes" + File.pathSeparator
				+ target + "classes" + File.pathSeparator + target + "lib" + File.separator + "*";
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-Djdk.net.hosts.file=" + projectDir() + File.separator + "stubs" + File.separator + "hosts");
		for (String option : jvmOptions) {
			command.add(option);
		}
		command.add("-cp");
		command.add(classpath);
		command.add(mainClass);
		ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
		if (env != null) {
			builder.environment().putAll(env);
		}
		File log = new File(workDir, "runner-output.txt");
		builder.redirectOutput(log);
		Process process = builder.start();
		if (!process.waitFor(5, TimeUnit.MINUTES)) {
			process.destroyForcibly();
			throw new IllegalStateException("TestRunner did not finish in 5 minutes");
		}
		exitCode = process.exitValue();
		output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		return this;
	}

	/**
	 * Starts another program's main in the same way, with no settings.
	 */
	public static HarnessRun runMain(String mainClass, Map<String, String> env) throws Exception {
		HarnessRun run = new HarnessRun("main");
		run.mainClass = mainClass;
		return run.run(new Properties(), env);
	}

	public File file(String path) {
		return new File(workDir, path);
	}
}
