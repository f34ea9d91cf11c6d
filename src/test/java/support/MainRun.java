package support;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the main method of a harness class in a JVM of its own, as a user does from the command
 * line, and returns what it printed.
 */
public class MainRun {

	public static String run(String mainClass, Map<String, String> env) throws Exception {
		String target = HarnessRun.projectDir() + File.separator + "target" + File.separator;
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Djdk.net.hosts.file=" + HarnessRun.projectDir() + File.separator + "stubs" + File.separator + "hosts",
				"-cp", target + "classes" + File.pathSeparator + target + "lib" + File.separator + "*", mainClass)
				.redirectErrorStream(true);
		if (env != null) {
			builder.environment().putAll(env);
		}
		File log = File.createTempFile("main", ".txt");
		builder.redirectOutput(log);
		Process process = builder.start();
		if (!process.waitFor(2, TimeUnit.MINUTES)) {
			process.destroyForcibly();
			throw new IllegalStateException(mainClass + " did not finish in 2 minutes");
		}
		return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
	}
}
