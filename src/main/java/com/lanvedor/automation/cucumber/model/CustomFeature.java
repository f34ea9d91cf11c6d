/*
 * Holds one feature's name, description, status and its scenarios keyed by name, and renders them
 * as a collapsible list item. CustomCucumberReport.toString calls this toString for each feature,
 * and this one appends each scenario's toString in turn.
 */
package com.lanvedor.automation.cucumber.model;

import java.util.HashMap;
import java.util.Map;

/**
 * This will store the Gherkin syntax "Feature" model and all its related details.
 */
public class CustomFeature {

    private String name;
    private Map<String, CustomScenario> scenarios = new HashMap<>();
    private String description;
    private String status;

    /**
     * The scenarios map is kept by reference, so later changes the caller makes to it show up in
     * the render. A null or empty description becomes an empty string; otherwise it is prefixed,
     * so "Logs in" is stored as "Description - Logs in". setDescription stores its argument
     * without this prefix.
     */
    public CustomFeature(String name, Map<String, CustomScenario> scenarios, String description) {
        this.name = name;
        this.scenarios = scenarios;
        this.description = "";
        if (description != null && !"".equals(description)) {
            this.description = "Description - " + description;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, CustomScenario> getScenarios() {
        return scenarios;
    }

    public void setScenarios(Map<String, CustomScenario> scenarios) {
        this.scenarios = scenarios;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Used as a CSS class on the header. It needs to match a class from CustomCucumberReport.init,
     * such as passed or failed, to get a color. If it is never set, the text "null" is rendered as
     * the class.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The header's onclick calls collapse, which toggles the sibling feature-content div. That
        // div is also the one the page script collapses on load.
        String featureContent = "<li><div class = 'feature'>" +
                "<div class = 'feature-header " + status + "' onclick='collapse(this)' style='cursor:pointer'><b>Feature Name : </b><em>" + name + "</em></div>" +
                "<Font class = 'description'><em>" + description + "</em></Font>" +
                "<div class = 'feature-content'>" +
                "<ul>";

        // Scenarios render in the order of the map given; CustomFormatter passes one in run order.
        for (CustomScenario scenario : scenarios.values()) {
            featureContent += scenario;
        }

        featureContent += "</ul>" +
                "</div>" +
                "</li><br>";

        return featureContent;
    }
}
