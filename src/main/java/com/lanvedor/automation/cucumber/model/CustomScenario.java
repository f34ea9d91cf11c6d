/*
 * Holds one scenario's name, description, tags, status and ordered steps, and renders them as a
 * list item whose header toggles the step area. CustomFeature.toString appends this output for
 * each scenario.
 */
package com.lanvedor.automation.cucumber.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This will store the Gherkin syntax "Scenario" model and all its related details. Each scenario
 * consists of many steps to perform actions.
 */
public class CustomScenario {

    private String name;
    private String description;
    /**
     * Starts empty and is only reachable through the getter and setter; toString does not render
     * tags.
     */
    private List<String> tags = new ArrayList<String>();
    private List<CustomStep> steps = new ArrayList<CustomStep>();
    private String status;

    /**
     * The steps list is kept by reference, not copied. The description follows the same rule as in
     * CustomFeature: null or empty becomes an empty string, and anything else gets the
     * "Description - " prefix.
     */
    public CustomScenario(String name, List<CustomStep> steps, String description) {
        this.name = name;
        this.steps = steps;
        this.description = "";
        if (description != null && !"".equals(description)) {
            this.description = "Description - " + description;
        }
    }

    public String getStatus() {
        return status;
    }

    /**
     * Becomes a class on the outer scenario div, next to "scenario". It is null until set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<CustomStep> getSteps() {
        return steps;
    }

    public void setSteps(List<CustomStep> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        // Unlike the feature, where the status class is on the header, here the status class wraps
        // the whole block. The entire scenario therefore takes that status's background and glow.
        // The inner scenario-content div adds 8px of padding around the steps.
        String scenarioContent = "<br><li><div class = 'scenario " + status + "'>" +
                "<div class = 'scenario-header' onclick='collapse(this)' style='cursor:pointer'><b>Scenario Name : </b><em>" + name + "</em></div>" +
                "<Font class = 'description'><em>" + description + "</em></Font>" +
                "<div class = 'scenario-content'>";

        // Steps render in list order, unlike features, which come in HashMap order.
        for (CustomStep step : steps) {
            scenarioContent += step;
        }

        // Closes the content div, the wrapper div and the list item, in the reverse of the order
        // they were opened.
        scenarioContent += "</div></div></li>";

        return scenarioContent;
    }
}
