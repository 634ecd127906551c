package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.Dependency;
import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptedCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a special xml file containing information about an i5 command and it's prompt.
 * <p>
 * This class creates a {@link PromptedCommand} object using a DOM {@link Document}.
 *
 */
public abstract class CommandParser
{
    /**
     * Creates a {@link PromptedCommand} object from values found in the DOM {@link Document}.
     *
     * @param doc
     *            The document passed in to parse.
     * @return A {@link PromptedCommand} object filled using the values in the document object.
     */
    public static PromptedCommand parse(Document doc)
    {
        // A null document is a caller error, unlike a document without a root, which yields null.
        if (doc == null)
        {
            throw new NullPointerException("The XML passed in is null.");
        }

        Element rootElement = doc.getDocumentElement();
        PromptedCommand command = null;

        if (rootElement == null)
        {
            // An empty document has no command to build.
            return null;
        }
        else
        {
            String rootName = rootElement.getNodeName();
            // The root name is compared ignoring case, as are all element names in these parsers.
            if (!"QcdCLCmd".equalsIgnoreCase(rootName))
            {
                throw new RuntimeException("The first node in the Document was " + rootName + ". It should be 'QcdCLCmd'");
            }

            NodeList nl = rootElement.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++)
            {
                Node n = nl.item(i);
                if (n instanceof Element)
                {
                    Element e = (Element) n;
                    // If several Cmd elements appear, only the last one is returned.
                    if ("Cmd".equalsIgnoreCase(e.getNodeName()))
                    {
                        command = parse(e);
                    }
                    else if ("Extra".equalsIgnoreCase(e.getNodeName()))
                    {
                        // Extra elements are applied only after a Cmd has been seen; any that come
                        // before it are dropped.
                        if (command != null)
                        {
                            String extraName = e.getAttribute("name");
                            String extraValue = e.getAttribute("value");

                            // Unknown Extra names are ignored without error.
                            if ("timeseparator".equalsIgnoreCase(extraName))
                            {
                                command.setTimeSeparator(extraValue);
                            }
                            else if ("dateseparator".equalsIgnoreCase(extraName))
                            {
                                command.setDateSeparator(extraValue);
                            }
                            else if ("dateformat".equalsIgnoreCase(extraName))
                            {
                                command.setDateFormat(extraValue);
                            }
                        }
                    }
                }
            }
        }

        return command;
    }

    /**
     * Creates a {@link PromptedCommand} object from values found in the DOM {@link Element}.
     * The {@link Element} passed in should be the Command xml portion of the DOM document.
     *
     * @param rootElement
     *            The root element of a command xml tree.
     * @return A {@link PromptedCommand} object filled using the values in the element object.
     */
    public static PromptedCommand parse(Element rootElement)
    {
        if (rootElement == null)
        {
            throw new NullPointerException("The element passed in is null.");
        }

        String rootName = rootElement.getNodeName();
        if (!"cmd".equalsIgnoreCase(rootName))
        {
            throw new RuntimeException("The element passed in is a " + rootName + ". It should be 'Cmd'");
        }

        PromptedCommand command = new PromptedCommand();

        // Each attribute is set only when present, so absent ones keep the PromptedCommand
        // defaults.
        if (rootElement.hasAttribute("CmdName"))
        {
            command.setCommandName(rootElement.getAttribute("CmdName"));
        }
        if (rootElement.hasAttribute("CmdLib"))
        {
            command.setLibraryName(rootElement.getAttribute("CmdLib"));
        }
        if (rootElement.hasAttribute("Prompt"))
        {
            command.setDescription(rootElement.getAttribute("Prompt"));
        }
        if (rootElement.hasAttribute("MaxPos"))
        {
            // An unparsable MaxPos becomes 0 instead of throwing, because throwException is false.
            command.setPositionalLimit(EntryParser.parseNumber(rootElement, "MaxPos", false));
        }
        if (rootElement.hasAttribute("HlpPnlGrp"))
        {
            command.setHelpPanelGroup(rootElement.getAttribute("HlpPnlGrp"));
        }
        if (rootElement.hasAttribute("HlpID"))
        {
            command.setHelpID(rootElement.getAttribute("HlpID"));
        }
        if (rootElement.hasAttribute("PrdLib"))
        {
            command.setProductLibrary(rootElement.getAttribute("PrdLib"));
        }
        if (rootElement.hasAttribute("MsgF"))
        {
            command.setMessageFile(rootElement.getAttribute("MsgF"));
        }

        NodeList nl = rootElement.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Node n = nl.item(i);
            if (n instanceof Element)
            {
                Element e = (Element) n;
                // Child elements other than Parm and Dep, and non-element nodes such as whitespace
                // text, are skipped.
                if ("Parm".equalsIgnoreCase(e.getNodeName()))
                {
                    ParameterEntry entry = EntryParser.parse(e);
                    if (entry != null)
                    {
                        command.addEntry(entry);
                    }
                }
                else if ("Dep".equalsIgnoreCase(e.getNodeName()))
                {
                    Dependency d = DepParser.parse(e);
                    if (d != null)
                    {
                        command.addDependency(d);
                    }
                }
            }
        }

        return command;
    }

}
