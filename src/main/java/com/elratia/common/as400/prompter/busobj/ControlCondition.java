package com.elratia.common.as400.prompter.busobj;

/**
 * One condition of a prompt control: a compare value and a relation such as "EQ" or "GT".
 */
public class ControlCondition {

    private final String value;
    private final int operator;

    /**
     * @param value the value to compare with
     * @param relation the relation, as PromptControlEvaluator.mapOperator reads it
     */
    public ControlCondition(String value, String relation) {
        this.value = value;
        // The relation text is mapped to its operator code once, here. Only the code is kept.
        this.operator = PromptControlEvaluator.mapOperator(relation);
    }

    public String getValue() {
        return value;
    }

    public int getOperator() {
        return operator;
    }
}
