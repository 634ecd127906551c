package com.elratia.common.as400.prompter.busobj;

/**
 * One rule of a command dependency: a keyword compared with a value or with another keyword.
 */
public class DependencyControl {

    /**
     * keyword names the parameter whose value is tested.
     */
    private String keyword;
    /**
     * Holds a PromptControlEvaluator operator code, as Dependency does. It stays 0 until
     * setOperator is called.
     */
    private int operator;
    private String compareValue;
    private String compareKeyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    /**
     * @return the keyword whose value is compared, or null to compare with the compare value
     */
    public String getCompareKeyword() {
        return compareKeyword;
    }

    public void setCompareKeyword(String compareKeyword) {
        this.compareKeyword = compareKeyword;
    }
}
