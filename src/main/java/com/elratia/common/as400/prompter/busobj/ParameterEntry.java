package com.elratia.common.as400.prompter.busobj;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level parameter of a command: a parameter with a keyword, a display position, a
 * positional index and prompt controls. Its command string is KEYWORD(values).
 */
public class ParameterEntry extends GenericParameter {

    private String keyword;
    private int displayPosition;
    private int positionalIndex;
    private boolean advancedOption;
    private PromptedCommand command;
    /**
     * Controls are kept in the order they are added; nothing here removes duplicates.
     */
    private List<PromptControl> promptControls = new ArrayList<PromptControl>();

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getDisplayPosition() {
        return displayPosition;
    }

    public void setDisplayPosition(int displayPosition) {
        this.displayPosition = displayPosition;
    }

    public int getPositionalIndex() {
        return positionalIndex;
    }

    public void setPositionalIndex(int positionalIndex) {
        this.positionalIndex = positionalIndex;
    }

    /**
     * Marks a parameter that is prompted only on request (PMTCTL(PMTRQS)).
     */
    public void setAdvancedOption(boolean advancedOption) {
        this.advancedOption = advancedOption;
    }

    public PromptedCommand getCommand() {
        return command;
    }

    public void setCommand(PromptedCommand command) {
        this.command = command;
    }

    public void addPromptControl(PromptControl promptControl) {
        promptControls.add(promptControl);
    }

    /**
     * @return KEYWORD(values), or an empty string when no value was entered
     */
    @Override
    public String getCommandString() {
        // The keyword is only written when the values are non-empty, so an unentered parameter
        // adds nothing instead of "KEYWORD()". For example keyword TYPE with values "A B" gives
        // "TYPE(A B)".
        String values = super.getCommandString();
        if (values == null || values.length() == 0) {
            return "";
        }
        return getKeyword() + "(" + values + ")";
    }
}
