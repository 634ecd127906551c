/*
 * Checks how CommandTokenizer splits a command string. The first word is the command name, and
 * each nextValue call returns the next parameter as a ParsedParameterList, with its keyword or
 * with a null keyword for a positional value, until it returns null at the end. Blanks and doubled
 * apostrophes inside quotes stay in the value, quotes included. Nested parentheses become
 * ParameterValueList values, which flatten expands.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.AbstractParameterValue;
import com.elratia.common.as400.prompter.busobj.ParameterValueList;

import junit.framework.TestCase;

public class CommandTokenizerTest extends TestCase {

    public void testKeywordValuesAreSplitOnBlanksOutsideApostrophes() {
        CommandTokenizer tokenizer = new CommandTokenizer("CRTLIB LIB(MYLIB) TEXT('my  lib''s')");
        assertEquals("CRTLIB", tokenizer.getCommandName());

        ParsedParameterList lib = tokenizer.nextValue();
        assertEquals("LIB", lib.getKeyword());
        assertEquals(1, lib.size());
        assertEquals("MYLIB", lib.getValues()[0].toString());

        ParsedParameterList text = tokenizer.nextValue();
        assertEquals("TEXT", text.getKeyword());
        assertEquals(1, text.size());
        // The surrounding quotes, both blanks and the doubled apostrophe all stay in the token as
        // written.
        assertEquals("'my  lib''s'", text.getValues()[0].toString());

        assertNull(tokenizer.nextValue());
    }

    public void testPositionalValueHasNoKeyword() {
        CommandTokenizer tokenizer = new CommandTokenizer("DSPLIB QGPL");
        ParsedParameterList value = tokenizer.nextValue();
        assertNull(value.getKeyword());
        assertEquals("QGPL", value.getValues()[0].toString());
    }

    public void testPositionalQuotedValueKeepsItsBlanks() {
        CommandTokenizer tokenizer = new CommandTokenizer("SNDMSG 'Backup is done' TOUSR(QSYSOPR)");
        ParsedParameterList msg = tokenizer.nextValue();
        assertNull(msg.getKeyword());
        assertEquals("'Backup is done'", msg.getValues()[0].toString());
        assertEquals("TOUSR", tokenizer.nextValue().getKeyword());
        assertNull(tokenizer.nextValue());
    }

    public void testNestedParenthesesBecomeNestedLists() {
        // P holds the list (A B) and the value C, so it has two top-level values, the first a
        // two-element list, while flatten yields three values, one per name.
        CommandTokenizer tokenizer = new CommandTokenizer("CMD P((A B) C)");
        ParsedParameterList p = tokenizer.nextValue();
        AbstractParameterValue[] values = p.getValues();
        assertEquals(2, values.length);
        assertTrue(values[0] instanceof ParameterValueList);
        assertEquals(2, ((ParameterValueList) values[0]).size());
        assertEquals("C", values[1].toString());
        assertEquals(3, p.flatten().length);
    }
}
