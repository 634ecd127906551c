package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ParameterEntry;

import org.w3c.dom.Element;

/**
 * Parses a special xml file containing information about an i5 command and it's prompt.
 * <p>
 * 
 * This class creates a {@link ParameterEntry} object using a DOM {@link Element}.
 * 
 */
public abstract class EntryParser
{
    /**
     * This method pulls out the xml data related to the parameter entry passed in as a DOM
     * {@link Element} and stores it in a {@link ParameterEntry} object.
     * <p>
     * The xml passed in should look something like this.
     * <p>
     * 
     * <pre>
     *        &lt;Parm Kwd=&quot;TYPE&quot; Max=&quot;1&quot; PosNbr=&quot;1&quot; KeyParm=&quot;YES&quot; Len=&quot;2&quot; Type=&quot;Char&quot; VFY=&quot;*YES D 02 0V21&quot; Rstd=&quot;*YES&quot; Prompt=&quot;Type of command to be added&quot;&gt;
     * </pre>
     * 
     * @param parmElement
     *            The element containing all the needed information to pull out the parameter
     *            entries and basic information for a parameter entry.
     */
    public static ParameterEntry parse(Element parmElement)
    {
        if (parmElement == null)
        {
            throw new NullPointerException("The element passed in is null.");
        }

        String rootName = parmElement.getNodeName();
        if (!"Parm".equalsIgnoreCase(rootName))
        {
            throw new RuntimeException("The element passed in is a " + rootName + ". It should be 'Parm'");
        }

        ParameterEntry entry = new ParameterEntry();
        // getAttribute returns an empty string, not null, when Kwd is missing.
        entry.setKeyword(parmElement.getAttribute("Kwd"));

        // These comparisons are case sensitive, unlike the element name checks.
        if ("PMTRQS".equals(parmElement.getAttribute("PmtCtl")))
        {
            entry.setAdvancedOption(true);
        }
        if ("YES".equals(parmElement.getAttribute("KeyParm")))
        {
            // key parameters get no special handling
        }

        // A missing or malformed PosNbr gives position 0.
        entry.setDisplayPosition(EntryParser.parseNumber(parmElement, "PosNbr", false));
        ParameterParser.parse(parmElement, entry);

        return entry;
    }

    static int parseNumber(Element element, String attName, boolean throwException)
    {
        // The long is narrowed to int, so values outside the int range wrap around.
        return (int) parseLong(element, attName, throwException);
    }

    static long parseLong(Element element, String attName, boolean throwException)
    {
        String numberString = element.getAttribute(attName);
        long toReturn = 0;
        RuntimeException e = null;
        int base = 10;

        // A value such as X'1F' has its prefix and trailing quote stripped and is read in base 16,
        // giving 31.
        if (numberString.startsWith("X'"))
        {
            numberString = numberString.substring(2, numberString.length() - 1);
            // Parse it as hex
            base = 16;
        }

        try
        {
            toReturn = Long.parseLong(numberString, base);
        }
        catch (RuntimeException exc)
        {
            e = exc;
        }

        // When throwException is false a parse failure returns 0, which cannot be told apart from
        // a real zero.
        if (e != null && throwException)
        {
            throw e;
        }
        return toReturn;
    }

    static ParsedDecimal parseNumber(Element element, String name)
    {
        // first figure out if it's in decimal format
        String val = element.getAttribute(name);
        ParsedDecimal result = new ParsedDecimal();
        // String.split returns an empty array when the value is only dots, so the raw value is
        // used, and parsing it then fails and leaves the default.
        String[] splitter = val.split("\\.");
        if (splitter.length == 0)
        {
            splitter = new String[1];
            splitter[0] = val;
        }

        try
        {
            // Each part defaults to 0 if unparsable; for example "12.5" gives integer 12 and
            // decimal 5.
            result.integer = Integer.parseInt(splitter[0]);
        }
        catch (RuntimeException e)
        {
            // let default
        }

        if (splitter.length > 1)
        {
            try
            {
                // The fraction is read as a whole number, so leading zeros are lost: "1.05" and
                // "1.5" both give decimal 5.
                result.decimal = Integer.parseInt(splitter[1]);
            }
            catch (RuntimeException e)
            {
                // let default
            }
        }
        return result;
    }

    static double parseDouble(Element element, String name)
    {
        String val = element.getAttribute(name);
        try
        {
            return Double.parseDouble(val);
        }
        catch (RuntimeException e)
        {
            // An absent or malformed attribute yields 0.
            return 0;
        }
    }

    static class ParsedDecimal
    {
        int integer;
        int decimal;
    }
}
