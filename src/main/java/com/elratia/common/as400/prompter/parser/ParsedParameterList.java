package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ParameterValueList;

/**
 * The values that the command tokenizer read for one parameter, with the keyword they were given
 * (null for a positional value).
 */
public class ParsedParameterList extends ParameterValueList {

    /**
     * Stays null for a positional value, and until setKeyword is called.
     */
    private String keyword;

    public ParsedParameterList() {
        super(null);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
