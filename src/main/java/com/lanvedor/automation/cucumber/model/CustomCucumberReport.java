/*
 * Keeps one shared report that maps feature names to CustomFeature models and renders them all as
 * a single HTML page. getInstance creates the shared instance on first use, and putFeature adds a
 * feature or replaces one under the same name. toString builds the page in a fixed order: init's
 * head and CSS, the header div, each feature's own markup inside a list, the script, then
 * closeHtml. The CSS classes defined in init (passed, failed, skipped, undefined, pending,
 * dummy-step, stack-trace, description) are the same classes the feature, scenario and step models
 * write into their markup, so their status strings pick the colors.
 */
package com.lanvedor.automation.cucumber.model;

import com.lanvedor.automation.cucumber.common.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base cucumber report model. This consists of the cucumber features
 * and all its related keywords, step definitions, screenshots for failure and any log messages.
 */
public class CustomCucumberReport {

    /**
     * Shared instance handed out by getInstance; it is null until the first call, and null again
     * after reset.
     */
    private static CustomCucumberReport report;
    /**
     * Keyed by feature name, so there is at most one entry per distinct name.
     */
    private Map<String, CustomFeature> features = new HashMap<>();

    //Prevent user from instantiation of this to prevent multiple instances
    private CustomCucumberReport() {
        features = new HashMap<String, CustomFeature>();
    }

    /**
     * Returns the page from the doctype through the opening body tag. Each status class gets a
     * background and a matching 25px glow in its Color value, so any element whose class names a
     * status is tinted with it. toString emits this first; anything emitted before it would fall
     * outside the html and head elements.
     */
    public static String init() {
        return "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <title>Cucumber Report</title>\n" +
                "<style>\n" +
                ".scenario-content  {\n" +
                "            padding: 8px;\n" +
                "    }\n" +
                ".passed {\n" +
                "  background-color: " + Color.PASSED.getValue() + ";\n" +
                "  -webkit-box-shadow:0 0 25px " + Color.PASSED.getValue() + ";\n" +
                "  -moz-box-shadow: 0 0 25px " + Color.PASSED.getValue() + ";\n" +
                "  box-shadow:0 0 25px " + Color.PASSED.getValue() + ";" +
                "}\n" +
                "\n" +
                ".undefined, .pending {\n" +
                "  background-color: " + Color.UNDEFINED.getValue() + ";\n" +
                "  -webkit-box-shadow:0 0 25px " + Color.UNDEFINED.getValue() + ";\n" +
                "  -moz-box-shadow: 0 0 25px " + Color.UNDEFINED.getValue() + ";\n" +
                "  box-shadow:0 0 25px " + Color.UNDEFINED.getValue() + ";" +
                "}\n" +
                "\n" +
                ".skipped {\n" +
                "  background-color: " + Color.SKIPPED.getValue() + ";\n" +
                "  -webkit-box-shadow:0 0 25px " + Color.SKIPPED.getValue() + ";\n" +
                "  -moz-box-shadow: 0 0 25px " + Color.SKIPPED.getValue() + ";\n" +
                "  box-shadow:0 0 25px " + Color.SKIPPED.getValue() + ";" +
                "}\n" +
                "\n" +
                ".failed {\n" +
                "  background-color: " + Color.FAILED.getValue() + ";\n" +
                "  -webkit-box-shadow:0 0 25px " + Color.FAILED.getValue() + ";\n" +
                "  -moz-box-shadow: 0 0 25px " + Color.FAILED.getValue() + ";\n" +
                "  box-shadow:0 0 25px " + Color.FAILED.getValue() + ";" +
                "}" +
                ".dummy-step {\n" +
                "  background-color: " + Color.WHITE.getValue() + "\n" +
                "}" +
                ".stack-trace{\n" +
                "  margin-left: auto;\n" +
                "  margin-right: auto;\n" +
                "  margin: 10px auto 10px auto;\n" +
                "  width: 96%;\n" +
                "  padding: 5px;" +
                "  background-color: " + Color.STACK_TRACE.getValue() + "\n" +
                "}\n" +
                ".description {\n" +
                "  color: " + Color.DESCRIPTION.getValue() + "\n" +
                "}" +
                "#header{\n" +
                "   font-weight: bold;\n" +
                "   font-size: xx-large;\n" +
                "   font-family: Broadway;\n" +
                "   color: #ffffff;\n" +
                "   background-color: #1919FF;\n" +
                "   text-align: center\n" +
                "}\n" +
                "</style>" +
                "</head>" +
                "<body>";
    }

    /**
     * Must follow init, because it is a body element styled by the #header rule defined there.
     */
    public static String initCarsHeader() {
        return "<div  id='header'>Cucumber Report - Core Automation & Reporting Solutions </div>";
    }

    /**
     * Synchronized so that two first calls made at the same time can't each create an instance,
     * with features put into one of them lost.
     */
    public static synchronized CustomCucumberReport getInstance() {
        if (report == null) {
            report = new CustomCucumberReport();
        }
        return report;
    }

    public Map<String, CustomFeature> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, CustomFeature> features) {
        this.features = features;
    }

    /**
     * Returns the name used as the key. A feature named like an earlier one overwrites it.
     */
    public synchronized String putFeature(CustomFeature customFeature) {
        this.features.put(customFeature.getName(), customFeature);
        return customFeature.getName();
    }

    /**
     * Clears only the static reference; this object and its map are untouched. The next
     * getInstance call builds a new, empty report, while callers still holding the old instance
     * keep seeing the old features.
     */
    public void reset() {
        report = null;
    }

    @Override
    public String toString() {
        // Features follow HashMap iteration order, not the order they were put, and each one is
        // followed by a line break.
        String reportContent = init() + initCarsHeader();
        reportContent += "<ul>";
        for (CustomFeature feature : features.values()) {
            reportContent += feature + "<br>";
        }
        // The script must come after the feature markup: it runs its selectors immediately rather
        // than on document ready, so it would match nothing if it were placed before them.
        reportContent += "</ul>" + generateJavaScript() + closeHtml();

        return reportContent;
    }

    public static String closeHtml() {
        return "</body>\n" +
                "</html>";
    }

    /**
     * Loads jQuery from its public CDN. It then toggles every feature-content div once over 500
     * ms, so features start collapsed. It defines the global collapse function, which the headers'
     * onclick uses to toggle the header's sibling divs, and it enlarges feature and scenario
     * headers to 20px on hover and back to 16px on leave.
     */
    public static String generateJavaScript() {
        return "<script src=\"https://code.jquery.com/jquery-2.1.4.min.js\"></script>\n" +
                "<script>\n" +
                "$('div.feature-content').slideToggle(500);" +
                "var collapse = function(element) {\n" +
                "$(element).siblings(\"div\").slideToggle(500,function(){\n" + "\n" +
                "            });\n" +
                "        }\n" +
                "$('div.feature-header, div.scenario-header').mouseenter(function() {\n" +
                "    $(this).css('font-size','20px');\n" +
                "   });\n" +
                "   $('div.feature-header, div.scenario-header').mouseleave(function() {\n" +
                "    $(this).css('font-size','16px');\n" +
                "   });" +
                "        </script>";
    }
}
