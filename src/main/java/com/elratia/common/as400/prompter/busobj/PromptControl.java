package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * A prompt control (PMTCTL) of a parameter: the controlling keyword, its conditions, how many of
 * them must be true, and how it joins the next control (1 AND, 2 OR).
 */
public class PromptControl {

    /**
     * The evaluator tests the literals 1 and 2 for the join between controls, so these values must
     * not change.
     */
    public static final int AND = 1;
    public static final int OR = 2;

    private String keyword;
    private int numberTrue;
    private int operator;
    private int booleanControl;
    private final List<ControlCondition> conditions = new ArrayList<ControlCondition>();

    /**
     * Reads a logical relation, "AND" or "OR", with or without a leading '*'.
     */
    public static int parseBooleanControl(String relation) {
        // A null relation is read as empty and rejected; the message shows the original text. For
        // example " *or " gives OR.
        String rel = relation == null ? "" : relation.trim();
        // Only one leading asterisk is removed, so "**AND" is rejected.
        if (rel.startsWith("*")) {
            rel = rel.substring(1);
        }
        if ("AND".equalsIgnoreCase(rel)) {
            return AND;
        }
        if ("OR".equalsIgnoreCase(rel)) {
            return OR;
        }
        throw new IllegalArgumentException("The logical relation " + relation + " is not valid.");
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getNumberTrue() {
        return numberTrue;
    }

    public void setNumberTrue(int numberTrue) {
        this.numberTrue = numberTrue;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getBooleanControl() {
        return booleanControl;
    }

    public void setBooleanControl(int booleanControl) {
        this.booleanControl = booleanControl;
    }

    public void addCondition(ControlCondition condition) {
        conditions.add(condition);
    }

    public ControlCondition[] getConditions() {
        // Each call returns a new array, in the order the conditions were added.
        return conditions.toArray(new ControlCondition[conditions.size()]);
    }
}
