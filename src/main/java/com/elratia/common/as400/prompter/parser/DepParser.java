package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.Dependency;
import com.elratia.common.as400.prompter.busobj.DependencyControl;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a special xml file containing information about an i5 command and it's prompt.
 * <p>
 * This class creates a {@link Dependency} object using a DOM {@link Element}.
 *
 */
public abstract class DepParser
{
    /**
     * Creates a {@link Dependency} object from values found in the DOM {@link Element} passed in.
     *
     * @param dep
     *            The element passed in to parse.
     * @return A {@link Dependency} object filled using the values in the element.
     */
    public static Dependency parse(Element dep)
    {
        if (dep == null)
        {
            throw new NullPointerException("The element passed in is null.");
        }

        String rootName = dep.getNodeName();
        if (!"Dep".equalsIgnoreCase(rootName))
        {
            throw new RuntimeException("The element passed in is a " + rootName + ". It should be 'Dep'");
        }

        Dependency dependency = new Dependency();
        if (dep.hasAttribute("CtlKwdRel"))
        {
            // Operator text is mapped through PromptControlEvaluator, so the stored value is
            // whatever mapOperator returns for the raw attribute.
            dependency.setOperator(PromptControlEvaluator.mapOperator(dep.getAttribute("CtlKwdRel")));
        }
        if (dep.hasAttribute("CtlKwd"))
        {
            dependency.setKeyword(dep.getAttribute("CtlKwd"));
        }
        if (dep.hasAttribute("CmpVal"))
        {
            dependency.setCompareValue(dep.getAttribute("CmpVal"));
        }
        if (dep.hasAttribute("NbrTrueRel"))
        {
            dependency.setNumberTrueOperator(PromptControlEvaluator.mapOperator(dep.getAttribute("NbrTrueRel")));
        }
        if (dep.hasAttribute("NbrTrue"))
        {
            // Unlike the other numeric attributes, a malformed NbrTrue throws
            // NumberFormatException out of parse.
            dependency.setNumberTrue(Integer.parseInt(dep.getAttribute("NbrTrue")));
        }
        if (dep.hasAttribute("MsgID"))
        {
            dependency.setMessageID(dep.getAttribute("MsgID"));
        }

        NodeList nl = dep.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
        {
            Node n = nl.item(i);
            if (n instanceof Element)
            {
                Element e = (Element) n;
                // Only DepParm children become rules; they are added in document order.
                if ("DepParm".equalsIgnoreCase(e.getNodeName()))
                {
                    DependencyControl dc = parseRule(e);
                    if (dc != null)
                    {
                        dependency.addRule(dc);
                    }
                }
            }
        }

        return dependency;
    }

    /**
     * Creates a {@link DependencyControl} object from values found in the DOM {@link Element}
     * passed in.
     *
     * @param rule
     *            The element passed in to parse.
     * @return A {@link DependencyControl} object filled using the values in the element.
     */
    private static DependencyControl parseRule(Element rule)
    {
        if (rule == null)
        {
            throw new NullPointerException("The element passed in is null.");
        }

        String rootName = rule.getNodeName();
        if (!"DepParm".equalsIgnoreCase(rootName))
        {
            throw new RuntimeException("The element passed in is a " + rootName + ". It should be 'DepParm'");
        }
        DependencyControl control = new DependencyControl();
        // Absent attributes leave the DependencyControl defaults in place.
        if (rule.hasAttribute("Kwd"))
        {
            control.setKeyword(rule.getAttribute("Kwd"));
        }
        if (rule.hasAttribute("Rel"))
        {
            control.setOperator(PromptControlEvaluator.mapOperator(rule.getAttribute("Rel")));
        }
        if (rule.hasAttribute("CmpVal"))
        {
            control.setCompareValue(rule.getAttribute("CmpVal"));
        }
        if (rule.hasAttribute("CmpKwd"))
        {
            control.setCompareKeyword(rule.getAttribute("CmpKwd"));
        }

        return control;
    }
}
