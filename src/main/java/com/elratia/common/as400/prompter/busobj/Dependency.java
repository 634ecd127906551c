package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * A command dependency (DEP): when its controlling keyword meets the relation, the given number of
 * its rules must be true, or the message is reported. Without a relation the dependency always
 * applies; without a number all rules must be true.
 */
public class Dependency {

    private PromptedCommand command;
    private int operator = PromptControlEvaluator.ALWAYS;
    private String keyword;
    private String compareValue;
    /**
     * -1 means unset, and getNumberTrue then counts every rule, including rules added later. For
     * example, three rules and no number give 3.
     */
    private int numberTrue = -1;
    /**
     * Unless it is set, the count of true rules is compared with EQ, so exactly numberTrue rules
     * must hold.
     */
    private int numberTrueOperator = PromptControlEvaluator.EQ;
    private String messageID;
    private final List<DependencyControl> rules = new ArrayList<DependencyControl>();

    public void setCommand(PromptedCommand command) {
        this.command = command;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    public int getNumberTrue() {
        // The count is resolved on each call, so adding rules changes the result while numberTrue
        // stays unset.
        return numberTrue < 0 ? rules.size() : numberTrue;
    }

    public void setNumberTrue(int numberTrue) {
        this.numberTrue = numberTrue;
    }

    public int getNumberTrueOperator() {
        return numberTrueOperator;
    }

    public void setNumberTrueOperator(int numberTrueOperator) {
        this.numberTrueOperator = numberTrueOperator;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void addRule(DependencyControl rule) {
        rules.add(rule);
    }

    public DependencyControl[] getRules() {
        // Returns a new array, so changing it does not change the rule list.
        return rules.toArray(new DependencyControl[rules.size()]);
    }
}
