/*
 * Builds a GenericParameter from a DOM element of type Parm, Qual or Elem. parse copies the
 * element's attributes onto the parameter and then hands its child elements to fillParameter.
 * fillParameter sends each child tag to a helper: value lists go to the single-value or
 * special-value lists, choice-program tags go to one ChoiceProgram created on first use, PmtCtl
 * goes to parsePromptControls, and Qual or Elem children recurse into parse as nested templates.
 * Every method skips non-element children and stops with an exception at the first child tag it
 * does not recognise.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ChoiceProgram;
import com.elratia.common.as400.prompter.busobj.ControlCondition;
import com.elratia.common.as400.prompter.busobj.GenericParameter;
import com.elratia.common.as400.prompter.busobj.ParameterEntry;
import com.elratia.common.as400.prompter.busobj.PromptControl;
import com.elratia.common.as400.prompter.busobj.PromptControlEvaluator;
import com.elratia.common.as400.prompter.busobj.SpecialValueDefinition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and keeps no state, so each call works only on the element and
 * parameter passed in.
 */
public abstract class ParameterParser
{
  /**
   * Appends the Val attribute of each Value child to the choice program, in document order; any
   * other element child aborts the fill.
   */
  protected static void fillChoiceProgramValues(Element element, ChoiceProgram choiceProgramDefinition)
  {
    if (element == null) {
      throw new NullPointerException("The element passed in was null.");
    }
    if (choiceProgramDefinition == null) {
      throw new NullPointerException("The ChoiceProgram passed in was null.");
    }
    NodeList nodeList = element.getChildNodes();

    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);

      // Text and comment nodes, such as whitespace between tags, are skipped, so only element
      // children are checked against the known tags.
      if ((node instanceof Element)) {
        Element currentElement = (Element)node;

        String tagName = currentElement.getNodeName();

        if ("Value".equals(tagName)) {
          choiceProgramDefinition.addValue(currentElement.getAttribute("Val"));
        }
        else
        {
          throw new IllegalArgumentException("Don't know what to do with '" + tagName + "' tag.");
        }
      }
    }
  }

  /**
   * Has no null checks of its own; parse validates both arguments before calling it, and recursion
   * always passes a freshly created parameter.
   */
  protected static void fillParameter(Element element, GenericParameter parameter)
  {
    NodeList nodeList = element.getChildNodes();

    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);

      if ((node instanceof Element)) {
        Element currentElement = (Element)node;
        String tagName = currentElement.getNodeName();

        // SngVal and Values both feed the same single-value list through parseSingleValues.
        if ("SngVal".equals(tagName))
        {
          parseSingleValues(currentElement, parameter);
        }
        else if ("Values".equals(tagName))
        {
          parseSingleValues(currentElement, parameter);
        }
        else if ("SpcVal".equals(tagName))
        {
          parseSpecialValues(currentElement, parameter);
        }
        else if ("Qual".equals(tagName))
        {
          // The nested qualifier goes through the full parse, so its tag, attributes and children
          // are validated and filled before it is appended; templates keep document order.
          GenericParameter qualifier = new GenericParameter();
          parse(currentElement, qualifier);

          parameter.addNestedParameterTemplate(qualifier);
        }
        else if ("Elem".equals(tagName))
        {
          GenericParameter element2 = new GenericParameter();
          parse(currentElement, element2);

          parameter.addNestedParameterTemplate(element2);
        }
        else if ("ChoicePgmText".equals(tagName))
        {
          String text = currentElement.getAttribute("Text");
          // ChoicePgmText and ChoicePgmValues share one ChoiceProgram, created by whichever tag
          // comes first, so either order gives the same result.
          ChoiceProgram choiceProgramDefinition = parameter.getChoiceProgram();

          if (choiceProgramDefinition == null)
          {
            choiceProgramDefinition = new ChoiceProgram();
            parameter.setChoiceProgram(choiceProgramDefinition);
          }

          choiceProgramDefinition.setText(text);
        }
        else if ("ChoicePgmValues".equals(tagName))
        {
          ChoiceProgram choiceProgramDefinition = parameter.getChoiceProgram();

          if (choiceProgramDefinition == null)
          {
            choiceProgramDefinition = new ChoiceProgram();
            parameter.setChoiceProgram(choiceProgramDefinition);
          }

          fillChoiceProgramValues(currentElement, choiceProgramDefinition);
        }
        else if (("PmtCtl".equals(tagName)) && ((parameter instanceof ParameterEntry)))
        {
          PromptControl promptControl = parsePromptControls(currentElement);

          ((ParameterEntry)parameter).addPromptControl(promptControl);
        }
        else
        {
          throw new IllegalArgumentException("Don't know what to do with '" + tagName + "' tag.");
        }
      }
    }
  }

  /**
   * The tag check here ignores case, but fillParameter compares child tags exactly, so a child
   * named "qual" throws there and never reaches this method.
   */
  public static void parse(Element element, GenericParameter parameter)
  {
    if (element == null) {
      throw new NullPointerException("The element passed in is null.");
    }
    if (parameter == null) {
      throw new NullPointerException("The Parameter passed in is null.");
    }

    String elementType = element.getNodeName();
    boolean correctType = false;

    if (("Parm".equalsIgnoreCase(elementType)) || ("Qual".equalsIgnoreCase(elementType)) || ("Elem".equalsIgnoreCase(elementType)))
    {
      correctType = true;
    }

    if (!correctType) {
      throw new IllegalArgumentException("The element passed in is a " + elementType + ". It should be " + "'Parm', 'Qual', or 'Elem'.");
    }

    parameter.setType(element.getAttribute("Type"));
    parameter.setMinOccurrence(EntryParser.parseNumber(element, "Min", false));
    parameter.setMaxOccurrence(EntryParser.parseNumber(element, "Max", false));

    // The prompt-control program and library are set only when present, so an existing value
    // survives; Prompt, Dft and RelVal below are always set, with an empty string when the
    // attribute is missing.
    if (element.hasAttribute("PmtCtlPgm")) {
      parameter.setPromptControlProgram(element.getAttribute("PmtCtlPgm"));
    }

    if (element.hasAttribute("PmtCtlLib")) {
      parameter.setPromptControlLibrary(element.getAttribute("PmtCtlLib"));
    }

    parameter.setPrompt(element.getAttribute("Prompt"));
    // Len arrives already split by EntryParser into whole and fractional parts, which are stored
    // as length and fraction length.
    EntryParser.ParsedDecimal len = EntryParser.parseNumber(element, "Len");
    parameter.setLength(len.integer);
    parameter.setFractionLength(len.decimal);
    parameter.setDefaultValue(element.getAttribute("Dft"));

    if (element.hasAttribute("Rel"))
    {
      parameter.setRelOperator(element.getAttribute("Rel"));
    }

    parameter.setRelValue(element.getAttribute("RelVal"));

    // The check uses length() because getAttribute returns an empty string for a missing
    // attribute; only a non-empty RelKwd, RangeMinKwd or RangeMaxKwd aborts the parse.
    if (element.getAttribute("RelKwd").length() > 0)
    {
      throw new RuntimeException("Attribute 'RelKwd' is not supported.");
    }

    if (element.getAttribute("RangeMinKwd").length() > 0)
    {
      throw new RuntimeException("Attribute 'RangeMinKwd' is not supported.");
    }

    if (element.getAttribute("RangeMaxKwd").length() > 0)
    {
      throw new RuntimeException("Attribute 'RangeMaxKwd' is not supported.");
    }

    parameter.setRangeMinValue(EntryParser.parseDouble(element, "RangeMinVal"));
    parameter.setRangeMaxValue(EntryParser.parseDouble(element, "RangeMaxVal"));

    parameter.setDisplayInput(element.getAttribute("DspInput"));

    // Only the exact, case-sensitive value "YES" sets Rstd or Full; any other value leaves the
    // flag as it was rather than clearing it.
    if ("YES".equals(element.getAttribute("Rstd")))
    {
      parameter.setRestricted(true);
    }

    if ("YES".equals(element.getAttribute("Full")))
    {
      parameter.setFullFieldSize(true);
    }

    parameter.setChoice(element.getAttribute("Choice"));

    // Children are processed last, so value lists, nested templates and prompt controls are added
    // to a parameter whose attributes are already set.
    fillParameter(element, parameter);
  }

  /**
   * Builds one PromptControl from a PmtCtl element: keyword, NbrTrue count, optional logical
   * relation, and comparison operator, followed by one condition per PmtCtlCond child.
   */
  protected static PromptControl parsePromptControls(Element element)
  {
    if (!"PmtCtl".equals(element.getNodeName())) {
      throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'PmtCtl'");
    }

    PromptControl promptControl = new PromptControl();
    promptControl.setKeyword(element.getAttribute("CtlKwd"));
    promptControl.setNumberTrue(EntryParser.parseNumber(element, "NbrTrue", true));

    // LglRel is parsed only when present, so the PromptControl otherwise keeps its own default
    // boolean control.
    if (element.hasAttribute("LglRel")) {
      promptControl.setBooleanControl(PromptControl.parseBooleanControl(element.getAttribute("LglRel")));
    }

    // NbrTrueRel is always passed to mapOperator, as an empty string when the attribute is
    // missing.
    promptControl.setOperator(PromptControlEvaluator.mapOperator(element.getAttribute("NbrTrueRel")));

    NodeList nodeList = element.getChildNodes();

    for (int j = 0; j < nodeList.getLength(); j++) {
      Node node = nodeList.item(j);

      if ((node instanceof Element)) {
        Element currentElement = (Element)node;
        String tagName = currentElement.getNodeName();

        if ("PmtCtlCond".equals(tagName))
        {
          // Each condition pairs the compare value with its relation and is added in document
          // order.
          ControlCondition condition = new ControlCondition(currentElement.getAttribute("CmpVal"), currentElement.getAttribute("Rel"));

          promptControl.addCondition(condition);
        }
        else
        {
          throw new IllegalArgumentException("I don't know what to do with a '" + tagName + "' tag.");
        }
      }
    }

    return promptControl;
  }

  /**
   * Each Value child becomes a SpecialValueDefinition of its Val and MapTo attributes, added to
   * the parameter's special-value list.
   */
  protected static void parseSpecialValues(Element element, GenericParameter parameter)
  {
    if (!"SpcVal".equals(element.getNodeName())) {
      throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'SpcVal'");
    }

    NodeList nodeList = element.getChildNodes();

    for (int j = 0; j < nodeList.getLength(); j++) {
      Node node = nodeList.item(j);

      if ((node instanceof Element)) {
        Element currentElement = (Element)node;
        String tagName = currentElement.getNodeName();

        if ("Value".equals(tagName))
        {
          SpecialValueDefinition specialValueDefinition = new SpecialValueDefinition(currentElement.getAttribute("Val"), currentElement.getAttribute("MapTo"));

          parameter.addSpecialValueDefinition(specialValueDefinition);
        }
        else
        {
          throw new IllegalArgumentException("I don't know what to do with a '" + tagName + "' tag.");
        }
      }
    }
  }

  /**
   * Reads Value children exactly like parseSpecialValues, but adds them to the single-value list
   * and accepts either a SngVal or a Values element.
   */
  protected static void parseSingleValues(Element element, GenericParameter parameter)
  {
    String tagName = element.getNodeName();
    if (("SngVal".equals(tagName)) || ("Values".equals(tagName))) {
      NodeList nodeList = element.getChildNodes();

      for (int j = 0; j < nodeList.getLength(); j++) {
        Node node = nodeList.item(j);

        if ((node instanceof Element)) {
          Element currentElement = (Element)node;
          // tagName is reused for the child's name, since the outer name is no longer needed once
          // the check above has passed.
          tagName = currentElement.getNodeName();

          if ("Value".equals(tagName))
          {
            SpecialValueDefinition specialValueDefinition = new SpecialValueDefinition(currentElement.getAttribute("Val"), currentElement.getAttribute("MapTo"));

            parameter.addSingleValueDefinition(specialValueDefinition);
          }
          else {
            throw new IllegalArgumentException("I don't know what to do with a '" + tagName + "' tag.");
          }
        }
      }
    }
    else
    {
      throw new IllegalArgumentException("The element passed is  was a '" + element.getNodeName() + "' it should " + " have been a 'SngVal' or 'Values'");
    }
  }
}
