package com.lanvedor.automation.cucumber.formatter;

import com.lanvedor.automation.HarnessConstants;
import com.lanvedor.automation.cucumber.common.Constant;
import com.lanvedor.automation.cucumber.model.CustomCucumberReport;
import com.lanvedor.automation.cucumber.model.CustomFeature;
import com.lanvedor.automation.cucumber.model.CustomScenario;
import com.lanvedor.automation.cucumber.model.CustomStep;
import com.lanvedor.automation.utils.TestHarnessContext;

import gherkin.formatter.Formatter;
import gherkin.formatter.Reporter;
import gherkin.formatter.model.Background;
import gherkin.formatter.model.Examples;
import gherkin.formatter.model.Feature;
import gherkin.formatter.model.Match;
import gherkin.formatter.model.Result;
import gherkin.formatter.model.Scenario;
import gherkin.formatter.model.ScenarioOutline;
import gherkin.formatter.model.Step;
import gherkin.formatter.model.Tag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * Class - CustomFormatter
 * Package - com.lanvedor.automation.cucumber.formatter
 * 
 * This is the cucumber plugin named by Constant.CUSTOM_FORMATTER_PATH. As the features run it
 * builds the CustomCucumberReport model (features, scenarios and steps) and writes it as HTML to
 * Constant.CUCUMBER_REPORT_PATH. It also fills the running thread's TestHarnessContext for
 * CucumberTestListener:
 *    - SCENARIOS_AND_STEPS : scenario name to its step lines, one "Keyword step (status)" line
 *                            each, ending in a new line
 *    - CUCUMBER_STACK_TRACE : the stack traces of failed steps and hooks
 *    - CUCUMBER_UNDEFINED_STEPS : the undefined step lines
 *    - status : HarnessConstants.TEST_FAIL when a step or hook failed or a step is undefined
 * A message given to CucumberLogger.log while a step runs becomes that step's custom message.
 * </pre>
 */
public class CustomFormatter implements Formatter, Reporter
{

   private static final String PASSED = "passed";
   private static final String FAILED = "failed";
   private static final String SKIPPED = "skipped";
   private static final String PENDING = "pending";
   private static final String UNDEFINED = "undefined";
   private static final String STATUS_KEY = "status";
   private static final String LINE_SEPARATOR = "\n";

   /**
    * Guards the shared report model and the report file. Every test class has its own formatter,
    * but all of them add to the same report, which is rendered while others may be adding to it.
    */
   private static final Object REPORT_LOCK = new Object();

   private CustomFeature currentFeature;
   private CustomScenario currentScenario;
   private String currentScenarioKey;
   private String currentScenarioName;
   private boolean inScenarioLifeCycle;

   /**
    * Steps formatted for the current scenario and still waiting for their result, in run order.
    */
   private final LinkedList<Step> stepsWithoutResult = new LinkedList<Step>();

   /**
    * The lines of the current scenario, as stored under SCENARIOS_AND_STEPS.
    */
   private final List<String> stepLines = new ArrayList<String>();

   /**
    * Text written through the scenario (Reporter.write) and not yet attached to a step.
    */
   private final StringBuilder writtenText = new StringBuilder();

   /**
    * Plugins are built by cucumber through this constructor.
    */
   public CustomFormatter()
   {
   }

   @Override
   public void syntaxError(String state, String event, List<String> legalEvents, String uri, Integer line)
   {
   }

   @Override
   public void uri(String uri)
   {
   }

   @Override
   public void feature(Feature feature)
   {
      startFeature(feature.getName(), feature.getDescription());
   }

   @Override
   public void background(Background background)
   {
   }

   @Override
   public void scenarioOutline(ScenarioOutline scenarioOutline)
   {
   }

   @Override
   public void examples(Examples examples)
   {
   }

   /**
    * Every scenario, and every example row of an outline, runs between this call and
    * endOfScenarioLifeCycle. The steps of the background come first.
    */
   @Override
   public void startOfScenarioLifeCycle(Scenario scenario)
   {
      inScenarioLifeCycle = true;
      stepsWithoutResult.clear();
      stepLines.clear();
      writtenText.setLength(0);

      if (currentFeature == null)
      {
         startFeature("", null);
      }

      currentScenarioName = scenario.getName();
      currentScenario = new CustomScenario(escapeHtml(scenario.getName()), new ArrayList<CustomStep>(),
            escapeHtml(scenario.getDescription()));
      currentScenario.setStatus(PASSED);
      List<String> tags = new ArrayList<String>();
      if (scenario.getTags() != null)
      {
         for (Tag tag : scenario.getTags())
         {
            tags.add(tag.getName());
         }
      }
      currentScenario.setTags(tags);

      synchronized (REPORT_LOCK)
      {
         // Example rows of an outline share the outline's name; the line tells them apart.
         currentScenarioKey = scenario.getName();
         if (currentFeature.getScenarios().containsKey(escapeHtml(currentScenarioKey)))
         {
            currentScenarioKey = currentScenarioKey + " (line " + scenario.getLine() + ")";
         }
         currentFeature.getScenarios().put(escapeHtml(currentScenarioKey), currentScenario);
      }
   }

   @Override
   public void scenario(Scenario scenario)
   {
   }

   /**
    * Steps outside a scenario life cycle are the template steps of an outline, which never run.
    */
   @Override
   public void step(Step step)
   {
      if (inScenarioLifeCycle)
      {
         stepsWithoutResult.add(step);
      }
   }

   @Override
   public void endOfScenarioLifeCycle(Scenario scenario)
   {
      if (currentScenario != null)
      {
         // Steps without a result are shown without status.
         while (!stepsWithoutResult.isEmpty())
         {
            Step step = stepsWithoutResult.poll();
            addStep(trimmed(step.getKeyword()), step.getName(), "", null, takeCustomMessage());
            stepLines.add(stepLine(step.getKeyword(), step.getName(), ""));
         }

         // A message logged after the last step, for example in an After hook, goes to the last step.
         String customMessage = takeCustomMessage();
         if (!"".equals(customMessage) && !currentScenario.getSteps().isEmpty())
         {
            synchronized (REPORT_LOCK)
            {
               CustomStep lastStep = currentScenario.getSteps().get(currentScenario.getSteps().size() - 1);
               String lastMessage = lastStep.getCustomMessage();
               lastStep.setCustomMessage(lastMessage == null || "".equals(lastMessage) ? customMessage
                     : lastMessage + "<br>" + customMessage);
            }
         }

         StringBuilder content = new StringBuilder();
         for (String stepLine : stepLines)
         {
            content.append(stepLine).append(LINE_SEPARATOR);
         }
         getScenariosAndSteps().put(currentScenarioKey, content.toString());

         synchronized (REPORT_LOCK)
         {
            currentFeature.setStatus(worstStatus(currentFeature.getStatus(), currentScenario.getStatus()));
         }
      }

      inScenarioLifeCycle = false;
      currentScenario = null;
      currentScenarioKey = null;
      currentScenarioName = null;
      stepsWithoutResult.clear();
      stepLines.clear();
   }

   /**
    * End of one feature file; the report is written so it is complete up to here.
    */
   @Override
   public void eof()
   {
      writeReport();
      currentFeature = null;
   }

   @Override
   public void done()
   {
      writeReport();
   }

   @Override
   public void close()
   {
   }

   @Override
   public void before(Match match, Result result)
   {
      hookResult("Before", match, result);
   }

   @Override
   public void result(Result result)
   {
      Step step = stepsWithoutResult.poll();
      if (step == null || currentScenario == null)
      {
         return;
      }

      String status = result.getStatus();
      String stackTrace = null;
      if (FAILED.equals(status))
      {
         stackTrace = result.getErrorMessage();
         addStackTrace(stepLine(step.getKeyword(), step.getName(), status), stackTrace);
         markTestFailed();
      }
      else if (UNDEFINED.equals(status))
      {
         addUndefinedStep(stepLine(step.getKeyword(), step.getName(), null));
         markTestFailed();
      }

      addStep(trimmed(step.getKeyword()), step.getName(), status, stackTrace, takeCustomMessage());
      stepLines.add(stepLine(step.getKeyword(), step.getName(), status));
   }

   @Override
   public void after(Match match, Result result)
   {
      hookResult("After", match, result);
   }

   @Override
   public void match(Match match)
   {
   }

   @Override
   public void embedding(String mimeType, byte[] data)
   {
   }

   /**
    * Text written through the scenario joins the custom message of the next step.
    */
   @Override
   public void write(String text)
   {
      if (text != null)
      {
         if (writtenText.length() > 0)
         {
            writtenText.append("<br>");
         }
         writtenText.append(escapeHtml(text));
      }
   }

   private void startFeature(String name, String description)
   {
      synchronized (REPORT_LOCK)
      {
         // The scenario map keeps the run order, so the report lists scenarios as they ran.
         currentFeature = new CustomFeature(escapeHtml(name), new LinkedHashMap<String, CustomScenario>(),
               escapeHtml(description));
         currentFeature.setStatus(PASSED);
         CustomCucumberReport.getInstance().putFeature(currentFeature);
      }
   }

   /**
    * Only a failed hook is shown, as a step of its own, since it makes the scenario's steps skip.
    */
   private void hookResult(String hookName, Match match, Result result)
   {
      if (currentScenario == null || result == null || !FAILED.equals(result.getStatus()))
      {
         return;
      }
      String line = "hook";
      if (match != null && match.getLocation() != null)
      {
         line = "hook " + match.getLocation();
      }
      addStackTrace(stepLine(hookName, line, FAILED), result.getErrorMessage());
      markTestFailed();
      addStep(hookName, line, FAILED, result.getErrorMessage(), takeCustomMessage());
      stepLines.add(stepLine(hookName, line, FAILED));
   }

   private void addStep(String keyword, String line, String status, String stackTrace, String customMessage)
   {
      String stepStatus = "";
      if (status != null && !"".equals(status))
      {
         stepStatus = "(" + status + ")";
      }
      String stackTraceMessage = null;
      if (stackTrace != null && !"".equals(stackTrace))
      {
         stackTraceMessage = escapeHtml(stackTrace).replace("\r\n", "<br>").replace("\n", "<br>").replace("\t",
               "&nbsp;&nbsp;&nbsp;");
      }
      CustomStep customStep = new CustomStep(escapeHtml(keyword), escapeHtml(line), null, stepStatus, null, customMessage,
            stackTraceMessage);

      synchronized (REPORT_LOCK)
      {
         currentScenario.getSteps().add(customStep);
         if (status != null && !"".equals(status))
         {
            currentScenario.setStatus(worstStatus(currentScenario.getStatus(), status));
         }
      }
   }

   /**
    * The message CucumberLogger.log left in the context, followed by any written text; "" when
    * there is none. The logger entry is removed, so it is not shown again on the next step.
    */
   private String takeCustomMessage()
   {
      String customMessage = "";
      Object loggerMessage = TestHarnessContext.get().get(Constant.CUCUMBER_LOGGER.getValue());
      if (loggerMessage != null)
      {
         customMessage = loggerMessage.toString();
         TestHarnessContext.get().delete(Constant.CUCUMBER_LOGGER.getValue());
      }
      if (writtenText.length() > 0)
      {
         customMessage = "".equals(customMessage) ? writtenText.toString() : customMessage + "<br>" + writtenText;
         writtenText.setLength(0);
      }
      return customMessage;
   }

   @SuppressWarnings("unchecked")
   private HashMap<String, String> getScenariosAndSteps()
   {
      Object scenariosAndSteps = TestHarnessContext.get().get(Constant.SCENARIOS_AND_STEPS.getValue());
      if (!(scenariosAndSteps instanceof HashMap))
      {
         scenariosAndSteps = new HashMap<String, String>();
         TestHarnessContext.get().put(Constant.SCENARIOS_AND_STEPS.getValue(), scenariosAndSteps);
      }
      return (HashMap<String, String>) scenariosAndSteps;
   }

   private void addStackTrace(String stepLine, String stackTrace)
   {
      String key = Constant.CUCUMBER_STACK_TRACE.getValue();
      Object stackTraces = TestHarnessContext.get().get(key);
      String entry = "Scenario: " + currentScenarioName + LINE_SEPARATOR + stepLine + LINE_SEPARATOR
            + (stackTrace != null ? stackTrace : "") + LINE_SEPARATOR;
      TestHarnessContext.get().put(key, stackTraces == null ? entry : stackTraces.toString() + entry);
   }

   private void addUndefinedStep(String stepLine)
   {
      String key = Constant.CUCUMBER_UNDEFINED_STEPS.getValue();
      Object undefinedSteps = TestHarnessContext.get().get(key);
      String entry = stepLine + LINE_SEPARATOR;
      TestHarnessContext.get().put(key, undefinedSteps == null ? entry : undefinedSteps.toString() + entry);
   }

   private void markTestFailed()
   {
      TestHarnessContext.get().put(STATUS_KEY, Integer.valueOf(HarnessConstants.TEST_FAIL));
   }

   private void writeReport()
   {
      synchronized (REPORT_LOCK)
      {
         File reportFile = new File(Constant.CUCUMBER_REPORT_PATH.getValue());
         File reportFolder = reportFile.getAbsoluteFile().getParentFile();
         if (reportFolder != null && !reportFolder.exists())
         {
            reportFolder.mkdirs();
         }
         Writer writer = null;
         try
         {
            writer = new OutputStreamWriter(new FileOutputStream(reportFile), StandardCharsets.UTF_8);
            writer.write(CustomCucumberReport.getInstance().toString());
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         finally
         {
            if (writer != null)
            {
               try
               {
                  writer.close();
               }
               catch (IOException e)
               {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   /**
    * "Keyword step (status)", or "Keyword step" when there is no status.
    */
   private static String stepLine(String keyword, String name, String status)
   {
      String stepLine = trimmed(keyword) + " " + (name != null ? name : "");
      if (status != null && !"".equals(status))
      {
         stepLine = stepLine + " (" + status + ")";
      }
      return stepLine;
   }

   /**
    * The worse of two statuses: failed, then undefined, pending, skipped and passed.
    */
   private static String worstStatus(String first, String second)
   {
      return statusRank(second) > statusRank(first) ? second : first;
   }

   private static int statusRank(String status)
   {
      if (FAILED.equals(status))
      {
         return 4;
      }
      if (UNDEFINED.equals(status))
      {
         return 3;
      }
      if (PENDING.equals(status))
      {
         return 2;
      }
      if (SKIPPED.equals(status))
      {
         return 1;
      }
      return 0;
   }

   private static String trimmed(String text)
   {
      return text != null ? text.trim() : "";
   }

   private static String escapeHtml(String text)
   {
      if (text == null)
      {
         return "";
      }
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            .replace("'", "&#39;");
   }

}
