package testNG;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.testng.Assert;
import org.testng.annotations.Test;

import support.HarnessRun;

public class TestRunnerSuiteTest {

	@Test
	public void runsTheSuiteBuiltFromPackagesAndGroups() throws Exception {
		Properties settings = HarnessRun.settings("fixtures.plain;fixtures.grouped");
		settings.setProperty("browserless", "true");
		settings.setProperty("group.include", "smoke,regression,slow");
		settings.setProperty("group.exclude", "slow,DisabledTests");
		HarnessRun run = new HarnessRun("suite").run(settings, null);

		Assert.assertTrue(run.output.contains("[C:2  P:1  F:1  S:0]"), run.output);
		String suiteXml = new String(Files.readAllBytes(run.file("target/test-output/testNgFunctionalConfig.xml").toPath()),
				StandardCharsets.UTF_8);
		Assert.assertTrue(suiteXml.contains("<package name=\"fixtures.plain\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<package name=\"fixtures.grouped\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<include name=\"regression\""), suiteXml);
		Assert.assertTrue(suiteXml.contains("<exclude name=\"slow\""), suiteXml);
	}
}
