/*
 * Carries the tally of one answer option: its name, how many students chose it, their share and
 * the list of those students. It has getters and setters only, so no value is checked or derived.
 */
package com.galvovex.volley.model;

import java.util.List;
import java.io.Serializable;

/**
 * How many students chose an option, as a fraction, and who they are.
 */
public class AnswerOptionDto implements Serializable {
    private String optionName;
    /**
     * count, percentage and stuList are set separately, and nothing here keeps them consistent: a
     * count of 3 does not check for three list entries.
     */
    private int count;
    private double percentage;
    private List<StudentDto> stuList;

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public List<StudentDto> getStuList() {
        return stuList;
    }

    public void setStuList(List<StudentDto> stuList) {
        this.stuList = stuList;
    }
}
