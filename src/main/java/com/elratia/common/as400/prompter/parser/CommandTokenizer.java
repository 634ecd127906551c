package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.AbstractParameterValue;
import com.elratia.common.as400.prompter.busobj.ParameterValueList;
import com.elratia.common.as400.prompter.busobj.StringValue;

/**
 * This class takes in a command string and parses it into tokens that
 * represent the different parameter values.
 * First, The command name is obtained and then individual values are obtained as needed.
 * <p>
 * For example, if this string were passed in:
 * <p>
 * CRTCTLDEV (newfax)
 * <p>
 * The getCommandName method would return CRTCTLDEV and then calling nextValue()
 * would return a ParsedParameterList object that contains the values
 * of the parenthesis. The keyword in this case would by null and the values
 * would contain one ValueObject that contains the data newfax.
 * See the {@link ParsedParameterList} class for more details concerning the accessor methods.
 *
 */
public class CommandTokenizer
{
    private String commandString;
    private String commandName;
    private int offset;

    /**
     * Constructs a tokenizer for an i5 command string.
     *
     * @param command
     *            The command to parse.
     */
    public CommandTokenizer(String command)
    {
        if (command == null)
        {
            this.commandString = null;
            this.offset = -1;
            throw new NullPointerException("The command passed in is null.");
        }

        this.commandString = command.trim();

        if (this.commandString.length() == 0)
        {
            this.commandString = null;
            this.offset = -1;
            throw new IllegalArgumentException("The command passed in is empty.");
        }
        this.offset = 0;
        // The space index doubles as the parse position: -1 means only a name was given, otherwise
        // it is moved past the space so nextValue starts on the first parameter.
        this.offset = this.commandString.indexOf(" ");
        if (this.offset == -1)
        {
            // Just the command name was passed in. We are finished, but don't throw any errors when
            // the next value is requested.
            this.commandName = this.commandString;
            // A lone token containing a parenthesis would otherwise be accepted as a name, for
            // example "CMD(X)".
            if (this.commandName.indexOf("(") > -1 || this.commandName.indexOf(")") > -1)
            {
                throw new IllegalArgumentException("The command name " + this.commandName + " is not valid.");
            }
        }
        else
        {
            this.commandName = this.commandString.substring(0, this.offset);
            this.offset++;
        }
    }

    /**
     * Returns the name of the command that was passed in during construction.
     *
     * @return The name of the command that was passed in during construction.
     */
    public String getCommandName()
    {
        return this.commandName;
    }

    /**
     * Returns a ParsedParameterList object containing data for the next
     * parameter keyword and value pair. If no more parameter are left to
     * parse, then null is returned.
     *
     * @return a ParsedParameterList object containing data for the next
     *         parameter keyword and value pair
     */
    public ParsedParameterList nextValue()
    {
        // Reaching the end of the string is folded into -1 so every later call returns null
        // without indexing past the end.
        if (this.offset == this.commandString.length())
        {
            this.offset = -1;
        }

        if (this.offset < 0)
        {
            return null;
        }

        // first remove white space leading up to the next word
        while (this.commandString.charAt(this.offset) <= ' ')
        {
            this.offset++;

            if (this.offset == this.commandString.length())
            {
                this.offset = -1;
                return null;
            }
        }

        // now see if the next thing is a single word or a word
        // and value list
        ParsedParameterList value = null;

        // A leading quoted string is skipped as a whole, so spaces inside it do not end the token.
        int spaceFrom = this.offset;
        if (this.commandString.charAt(this.offset) == '\'')
        {
            int start = this.offset;
            this.offset++;
            findEndApostrophie();
            spaceFrom = (this.offset == -1) ? this.commandString.length() : this.offset;
            this.offset = start;
        }

        // The search runs from the current offset (past any leading quoted string), so a
        // parenthesis found after the next space belongs to a later token and is ignored below.
        int parenStart = spaceFrom;
        parenStart = this.commandString.indexOf("(", parenStart);
        // Integer.MAX_VALUE stands for "no further space", which keeps the comparison with
        // parenStart correct when the last token has a parenthesis.
        int nil = Integer.MAX_VALUE;
        int nextSpace = this.commandString.indexOf(" ", spaceFrom);
        if (nextSpace == -1)
        {
            nextSpace = nil;
        }

        // For example "TYPE(A B)" gives keyword TYPE with two values, while "(newfax)" gives an
        // empty keyword that is turned into null below.
        if (parenStart > -1 && parenStart < nextSpace)
        {
            // A parenthesis before the next space: the text up to it is the keyword
            // and the parenthesised part holds the values.
            value = new ParsedParameterList();
            String keyword = this.commandString.substring(this.offset, parenStart);
            value.setKeyword(keyword);

            this.offset = parenStart;
            fillParsedParameterValues(value);

            // A value list without a keyword gets a null keyword.
            if ("".equals(value.getKeyword()))
            {
                value.setKeyword(null);
            }
        }
        else
        {
            value = new ParsedParameterList();
            String valueString = null;

            // The last bare word ends the scan, so offset becomes -1 and the next call returns
            // null.
            if (nextSpace == nil)
            {
                valueString = this.commandString.substring(this.offset);
                this.offset = -1;
            }
            else
            {
                valueString = this.commandString.substring(this.offset, nextSpace);
                // The offset is left on the space itself; the whitespace loop skips it on the next
                // call.
                this.offset = nextSpace;
            }
            value.addValue(new StringValue(null, valueString));
        }

        return value;
    }

    /**
     * Called to traverse a command character by character starting at the
     * current 'offset' index, which must point to a '(' char.
     *
     * @param value list that receives the values relating to a command parameter
     */
    protected void fillParsedParameterValues(ParsedParameterList value)
    {
        // Callers must position the offset on the opening parenthesis; it is consumed here so
        // nested calls start on the first value character.
        if ('(' != this.commandString.charAt(this.offset))
        {
            throw new RuntimeException("The offset is not pointing to a '(' char");
        }

        this.offset++;

        // kept for bulding up characters
        StringBuffer charHolder = new StringBuffer();

        while (this.offset > -1)
        {
            // An unbalanced list ends at the string's end; the trailing text is still added after
            // the loop.
            if (this.offset >= this.commandString.length())
            {
                this.offset = -1;
                break;
            }
            char current = this.commandString.charAt(this.offset);

            if (current == '\'')
            {
                // apostrophe. Find the end apostrophe and keep the quoted text.
                this.offset++;
                int startPos = this.offset;
                findEndApostrophie();

                // With no closing quote the rest of the string is kept with only a leading
                // apostrophe, and the loop exits because offset is now -1.
                if (this.offset == -1)
                {
                    // didn't find another apostrophie so dump the rest
                    // of the string to the value

                    String apoVal = this.commandString.substring(startPos);

                    charHolder.append("'");
                    charHolder.append(apoVal);
                    continue;
                }

                // An empty quoted string ('') adds nothing, since startPos equals offset.
                if (startPos < this.offset)
                {
                    String apoVal = this.commandString.substring(startPos, this.offset);
                    charHolder.append("'");
                    charHolder.append(apoVal);
                    charHolder.append("'");
                }

                // Steps past the closing apostrophe; doubled apostrophes inside the quote stay in
                // the value as two characters.
                this.offset++;
            }
            else if (current == '(')
            {
                // entering a new value
                if (charHolder.length() > 0)
                {
                    // finish off the existing value
                    value.addValue(new StringValue(null, charHolder.toString()));
                    charHolder.delete(0, charHolder.length());
                }
                // TODO: This could cause a stack overflow.
                // So, we should track the number of opened parenthesis.
                ParsedParameterList newValue = new ParsedParameterList();
                // The nested call consumes through its matching ')', so this loop resumes after
                // the sublist.
                fillParsedParameterValues(newValue);
                value.addValue(newValue);
            }
            else if (current == ')')
            {
                // The closing parenthesis is consumed before returning so the caller continues
                // after it.
                this.offset++;
                if (charHolder.length() > 0)
                {
                    value.addValue(new StringValue(null, charHolder.toString()));
                }
                return;
            }
            else if (current == ' ')
            {
                if (charHolder.length() > 0)
                {
                    // ready to start a new value. Just make sure we
                    // have added the previous value
                    // Make a StringValue and pass it in
                    value.addValue(new StringValue(null, charHolder.toString()));
                    charHolder.delete(0, charHolder.length());
                }
                this.offset++;
            }
            else
            {
                charHolder.append(current);
                this.offset++;
            }
        }

        // command passed in wasn't balanced and the end of the command was reached.
        // Just add our data to the list.
        if (charHolder.length() > 0)
        {
            value.addValue(new StringValue(null, charHolder.toString()));
        }
    }

    /**
     * Moves through the internal command string looking for a closing apostrophie.
     */
    protected void findEndApostrophie()
    {
        // move everytime 2 apostrophie's are in a row
        while (this.offset < this.commandString.length())
        {
            // Two apostrophes in a row are an escaped apostrophe and are skipped as a pair, so
            // "'it''s'" ends at the last quote.
            if (this.commandString.charAt(this.offset) == '\'')
            {
                if ((this.offset + 1) < this.commandString.length())
                {
                    if (this.commandString.charAt(this.offset + 1) == '\'')
                    {
                        this.offset = this.offset + 2;
                    }
                    else
                    {
                        // found the end apostrophie
                        break;
                    }
                }
                else
                {
                    // found the end apostrophie
                    break;
                }
            }
            else
            {
                this.offset++;
            }
        }
        // Offset -1 tells the caller no closing apostrophe exists.
        if (this.offset >= this.commandString.length())
        {
            // no end apostrophe found
            this.offset = -1;
        }
    }

    /**
     * Quick test of this tokenizer by creating a CommandTokenizer object from the joined
     * arguments and printing out the command name and the command parameters.
     *
     * @param args
     *            command line arguments
     */
    public static void main(String[] args)
    {
        StringBuffer cmdData = new StringBuffer();

        for (int i = 0; i < args.length; i++)
        {
            if (i > 0)
            {
                cmdData.append(" ");
            }
            cmdData.append(args[i]);
        }

        CommandTokenizer tokenizer = new CommandTokenizer(cmdData.toString());
        System.out.println("Command name is " + tokenizer.getCommandName());

        ParsedParameterList next;
        while ((next = tokenizer.nextValue()) != null)
        {
            System.out.println(next.getKeyword());
            recursivelyPrintValues(next, 1);
        }
    }

    private static void recursivelyPrintValues(ParameterValueList value, int numTabs)
    {
        AbstractParameterValue[] values = value.getValues();

        StringBuffer tabs = new StringBuffer();

        for (int i = 0; i < values.length; i++)
        {
            tabs.delete(0, tabs.length());

            if (values[i] instanceof StringValue)
            {
                for (int t = 0; t < numTabs; t++)
                {
                    tabs.append("\t");
                }
                tabs.append(values[i]);
                System.out.println(tabs.toString());
            }
            else if (values[i] instanceof ParameterValueList)
            {
                recursivelyPrintValues((ParameterValueList) values[i], numTabs + 1);
            }
        }
    }
}
