package com.elratia.common.as400.prompter.busobj;

import com.elratia.common.as400.prompter.parser.ParsedParameterList;
import com.elratia.common.core.util.Equal;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class GenericParameter implements Cloneable {

	protected String prompt;
	protected String defaultValue;
	protected String choice;
	protected int minOccurence;
	protected int length;
	private int fractionLength;
	protected int relOp;
	protected String relValue;
	protected double rangeMinValue;
	protected double rangeMaxValue;
	protected int displayInput;
	protected boolean restricted;
	protected boolean fullFieldSize;
	protected ArrayList<SpecialValueDefinition> specialValueList;
	protected ArrayList<SingleValueDefinition> singleValueList;
	// All parms may have a choiceProgram.
	protected ChoiceProgram choiceProgram;

	protected int maxOccurence;
	protected GenericParameter parent;

	/**
	 * If "Elem in Elem" these are templates.
	 * 
	 * Otherwise, if "Elem in Qual" then this is 1 template.
	 */
	protected ArrayList<GenericParameter> nestedParameterTemplateList;

	/**
	 * Thus, if "Elem in Elem" these are the full-fledged values. etc
	 * 
	 * Otherwise, only holds values for an "Elem in Qual"
	 */
	protected ArrayList<GenericParameter> nestedParameterList;

	private static final Logger logger = Logger.getLogger(GenericParameter.class);
	public static final int YES = 100;
	public static final int NO = 101;
	public static final int PROMPT = 102;

	protected ParameterValueList parameterValueList;

	private boolean isValueSpecified;

	/**
	 * Once this parameter's definition is read from the prompt data, it may
	 * still have a CTL segment on it. These CTL segments hold logic that is
	 * necessary to determine if the parameter should be prompted for
	 * (indepedend of whether or not the parameter will be displayed) and if so,
	 * what default value to use.
	 * 
	 * This is the library holding the CTL segment programs.
	 */
	protected String promptControlLibrary;
	/**
	 * Once this parameter's definition is read from the prompt data, it may
	 * still have a CTL segment on it. These CTL segments hold logic that is
	 * necessary to determine if the parameter should be prompted for
	 * (indepedend of whether or not the parameter will be displayed) and if so,
	 * what default value to use.
	 * 
	 * This is the name of the CTL segment program.
	 */
	protected String promptControlProgram;

	protected String parameterType;

	/**
	 * Constructs the parameter.
	 */
	public GenericParameter() {
		// The displayInput default is YES (100), because setDisplayInput rejects anything other
		// than YES, NO or PROMPT.
		setDisplayInput(100);
		initializeLists();
	}

	private void initializeLists() {
		nestedParameterTemplateList = new ArrayList<GenericParameter>();
		nestedParameterList = new ArrayList<GenericParameter>();
		specialValueList = new ArrayList<SpecialValueDefinition>();
		singleValueList = new ArrayList<SingleValueDefinition>();
		parameterValueList = new ParameterValueList(GenericParameter.this);
	}

	/**
	 * The clone gets fresh lists containing the same template and definition objects. Nested
	 * values and entered values are not carried over, so each clone starts empty.
	 */
	public Object clone() {

		Object retVal = null;

		GenericParameter clone = null;
		try {
			clone = (GenericParameter) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Unable to clone Parameter " + getKeyword(), e);
		}

		clone.initializeLists();

		clone.nestedParameterTemplateList.addAll(nestedParameterTemplateList);
		clone.specialValueList.addAll(specialValueList);
		clone.singleValueList.addAll(singleValueList);

		retVal = clone;
		return retVal;
	}

	public void addSpecialValueDefinition(SpecialValueDefinition svd) {
		specialValueList.add(svd);
	}

	public SpecialValueDefinition[] getSpecialValueDefinitions() {
		SpecialValueDefinition[] toReturn = new SpecialValueDefinition[specialValueList.size()];
		specialValueList.toArray(toReturn);
		return toReturn;
	}

	public SingleValueDefinition[] getSingleValueDefinitions() {
		SingleValueDefinition[] toReturn = new SingleValueDefinition[singleValueList.size()];
		singleValueList.toArray(toReturn);
		return toReturn;
	}

	public void addSingleValueDefinition(SingleValueDefinition svd) {
		singleValueList.add(svd);
	}

	/**
	 * Add a non-null parameter value for this parameter.
	 * 
	 * @param pv
	 *            the parameter value.
	 */
	public void addParameterValue(AbstractParameterValue pv) {

		String origVal = pv.toString();
		// Ignore null values.
		if (origVal == null || origVal.length() == 0) {
			return;
		}

		// ignore default values.
		if (defaultValue != null && defaultValue.equalsIgnoreCase(pv.toString()) && !isValueSpecified()) {
			return;
		}

		// The check uses equality, so a maxOccurence of 0 never blocks adding values. The limit
		// applies only when it is positive.
		if (parameterValueList.size() == maxOccurence) {
			throw new IllegalArgumentException("Parameter maximum number of values exceeded: " + maxOccurence);
		}

		// ELEM values are routed into the first nested parameter. That parameter is cloned from
		// the first template on demand, because the value's real destination is only known at this
		// point.
		if (isElem()) {
			if (nestedParameterList.size() == 0) {

				// This is a big problem. Only now does the parameterValue know
				// which parameter it's really destined for.
				if (nestedParameterTemplateList.size() != 0) {
					GenericParameter templateParam = nestedParameterTemplateList.get(0);
					addNestedParameter((GenericParameter) templateParam.clone());
				} else {
					throw new IllegalStateException("Unable to set value \"" + pv + "\" into parameter " + getKeyword() + ": No nested parameters found.");
				}
			}
			nestedParameterList.get(0).addParameterValue(pv);
		} else {

			boolean isValidVariable = false;
			PromptedCommand cmd = findParentCommand();
			if (cmd != null) {
				isValidVariable = cmd.isValidVariableName(origVal);
			}

			boolean isSingleOrSpecialValue = isSingleOrSpecialValue(origVal);
			// If the value was mapped from a variable, its unmapped form may be an X'..' hex
			// literal, so it is decoded before the length and format checks that follow.
			String possiblyUnmappedVal = PromptControlEvaluator.unmapVariableIfNecessary(this, origVal);
			if (!Equal.isEqual(possiblyUnmappedVal, origVal)) {
				// We know it was really a variable when it went in, but as
				// long as we retain the variable reference, we can't convert it
				// to its real value here, since it could be anything at this
				// point.
				// It'll still be ok for some of the checks immediately below.
				possiblyUnmappedVal = unHexIfNeeded(possiblyUnmappedVal);
			}

			String unAposVal = stripApostrophes(possiblyUnmappedVal);
			if (unAposVal == null) {
				unAposVal = "";
			}

			// Numeric input accepts a comma as the decimal separator. For example, 1,5 is checked
			// as 1.5.
			if (isNumeric()) {
				unAposVal = unAposVal.replace(',', '.');
			}

			if (isInteger() && unAposVal.indexOf(".") > -1) {
				throw new IllegalArgumentException("Decimal point for parameter value " + getKeyword() + " not valid.");
			}

			// Check the length of the value. (if length > 0)
			if (this.length > 0 && !isValidVariable) {
				// For Decimal values, the length indicates "integerSize,
				// fractionSize" or "allowedIntegerLength.allowedFractionLength"

				// TODO: do more validation of decimal input.
				// For example, if you specify 31,15 for the length of the
				// field, and you use 1 of the 16 digits for the sign, then
				// the maximum number of digits for input values is 31-15-1,
				// or 15 digits.
				if ("DEC".equals(this.parameterType)) {
					int intSize = unAposVal.indexOf(".");
					if (intSize == -1) {
						intSize = unAposVal.length();
						unAposVal = unAposVal + ".";

					}
					if (intSize > length) {

						if (unAposVal.endsWith(".")) {
							unAposVal = unAposVal.substring(0, unAposVal.length() - 1);
						}
						throw new IllegalArgumentException("The value " + unAposVal + " exceeds the max integer length of " + this.length);
					}

				} else {

					if (unAposVal.length() > this.length) {
						throw new IllegalArgumentException("The value " + origVal + " exceeds the max length of " + this.length);
					}
				}

			}

			// Restricted parameters accept only variables and the listed single or special values.
			if (isRestricted()) {
				if (!isValidVariable && !isSingleOrSpecialValue) {
					throw new IllegalArgumentException("The value " + origVal + " is not valid for the parameter " + getKeyword());
				}
			}

			PromptedCommand command = findParentCommand();
			// Date and time checks need the parent command for its server format. Without a
			// command, they are skipped.
			if ("DATE".equals(this.parameterType) && command != null) {
				// If this is a variable, we can assume the variable definition
				// is valid since we've run it through
				// PromptControlEvaluator.unmapVariableIfNecessary already.
				if (!isSingleOrSpecialValue && !isValidVariable && !command.isValidDate(unAposVal)) {
					String msg = "Value " + origVal + " for parameter " + getKeyword() + " is not a valid date.\n";
					msg += "The date format for this server is " + command.getDateFormatAsString();
					throw new IllegalArgumentException(msg);
				}

			}

			if ("TIME".equals(this.parameterType) && command != null) {
				if (!isSingleOrSpecialValue && !isValidVariable && !command.isValidTime(unAposVal)) {
					String msg = "Value " + origVal + " for parameter " + getKeyword() + " is not a valid time.\n";
					msg += "The time format for this server is " + command.getTimeFormatAsString();
					throw new IllegalArgumentException(msg);
				}
			}

			pv.setParameter(this);
			parameterValueList.addValue(pv);

			// Runs after the add so that a single value mixed with other values is rejected once
			// the list holds more than one entry.
			checkSingleValues();

		}

	}

	/**
	 * Removes one pair of enclosing apostrophes and collapses doubled apostrophes inside. For
	 * example, 'it''s' becomes it's, and '' becomes an empty string.
	 */
	protected String stripApostrophes(String val) {

		String unAposVal = val;
		if (unAposVal == null) {
			return unAposVal;
		}

		if (unAposVal.startsWith("'") && unAposVal.endsWith("'")) {
			if (unAposVal.length() == 2) {
				unAposVal = "";
			} else {
				unAposVal = unAposVal.substring(1, unAposVal.length() - 1);
				unAposVal = unAposVal.replaceAll("''", "'");

			}
		}
		return unAposVal;
	}

	/**
	 * Throws if any listed single value appears among the values while there is more than one
	 * value. A single value must stand alone.
	 */
	private void checkSingleValues() {

		SingleValueDefinition[] singleValues = getSingleValueDefinitions();
		AbstractParameterValue[] paramValues = getParameterValues();

		for (int i = 0; i < paramValues.length; i++) {
			if (paramValues[i] instanceof StringValue) {
				String asStr = ((StringValue) paramValues[i]).getValue();

				for (int j = 0; j < singleValues.length; j++) {
					if (asStr.equalsIgnoreCase(singleValues[j].getValue())) {
						if (paramValues.length > 1) {
							// The single value is not the only value for this
							// parameter!

							throw new IllegalStateException("The single value " + asStr + " must be the only value for parameter " + getKeyword());
						}
					}
				}
			}
		}
	}

	/**
	 * Clears all values entered for this parameter, if any.
	 */
	public void clearValues() {
		parameterValueList.clear();

		GenericParameter[] nested = getNestedParameters();
		for (int i = 0; i < nested.length; i++) {
			nested[i].clearValues();
		}

		setValueSpecified(false);

	}

	/**
	 * Gets all values entered for this parameter.
	 * 
	 * @return a list of parameter values. If no values were entered, this is an
	 *         empty list (not null).
	 */
	public AbstractParameterValue[] getParameterValues() {
		return parameterValueList.getValues();
	}

	ParameterValueList getParameterValueList() {
		return parameterValueList;
	}

	/**
	 * Builds the CL text for this parameter. It starts with its own values, then appends nested
	 * ELEM or QUAL values one group at a time, with each group sized by the number of templates.
	 */
	public String getCommandString() {
		final StringBuffer commandString = new StringBuffer();

		final String str = parameterValueList.toString();
		if (str != null) {
			commandString.append(str);
		}

		if ("GENERIC".equals(this.getType()) && !(this instanceof ParameterEntry) && commandString.length() > 0 && parameterValueList.size() > 1) {
			// This is the only place where the parentheses for *GENERIC
			// parameters is added.
			// TODO: Once auto detection of parentheses is in place, we can do
			// it in this if block as well.
			commandString.insert(0, '(');
			commandString.append(')');
		}

		GenericParameter[] values = getNestedParameters();
		GenericParameter[] templates = getNestedParameterTemplates();

		/*
		 * ELEM strings are a special case: The surronding parentheses for an
		 * ELEM grouping only need to be included if 1) The ELEM is at the top
		 * level, or parent level 2A) The ELEM has at least one ELEM child which
		 * is explicitly passed in by the user.. AND 2B) The ELEM has at least
		 * two non-blank child values.
		 * 
		 * Note that if parser detection is implemented later on, this algorithm
		 * will need to be rewiered.
		 */
		boolean needsExplicitGrouping = isElemInElem();

		// Lists that may repeat need parentheses around each group, so the repeated groups stay
		// distinguishable.
		if (this.maxOccurence > 1) {
			needsExplicitGrouping = true;
		}
		
		/** There are specifications like QSYS/DSPFLD where a parent ELEM
		 * contains child ELEMS, in which is to go different values, but the
		 * separator between values and the sub-elements is a SPACE. So there's
		 * no differentiation visually at all.
		 */
		if (isAllElemWithinElem()) {
			needsExplicitGrouping = false;
		}

		int numElemTemplates = templates.length;
		int numValues = values.length;

		ArrayList<String> cmdStrings = new ArrayList<String>();
		ArrayList<String> defaultVals = new ArrayList<String>();

		// Nested values are taken in consecutive groups of numElemTemplates. For example, 6 values
		// with 3 templates give two groups: 0 to 2 and 3 to 5.
		for (int i = 0; i < values.length; /* i is incremented in loop. */) {

			cmdStrings.clear();
			defaultVals.clear();

			boolean atLeastOneNonBlankInSubGroup = false;
			int iLastNonBlank = -1;
			int curGroupLength = 0;

			for (curGroupLength = 0; curGroupLength < numElemTemplates && i + curGroupLength < values.length; curGroupLength++) {

				int idx = i + curGroupLength;
				GenericParameter param = values[idx];
				String paramString = param.getCommandString();
				cmdStrings.add(paramString);

				if (paramString != null && paramString.length() > 0) {
					atLeastOneNonBlankInSubGroup = true;
					iLastNonBlank = curGroupLength;

				}

				/*
				 * Default values must be handled here, because, for example,
				 * with an ELEM in QUAL, you may have no values entered, but the
				 * values with defaults should still be processed.
				 */
				String def = param.getDefaultValue();
				// Empty defaults inside an ELEM become *N, so that omitted positions ahead of a
				// later value keep their place.
				if (this.isElem() && "".equals(def)) {
					def = "*N";
				}

				if (param.isElem() && def != null) {
					def = '(' + def + ')';
				}

				defaultVals.add(def);

			}

			// A group with no entered values is skipped completely, including its parentheses and
			// separators.
			if (!atLeastOneNonBlankInSubGroup) {
				// leave off parentheses.

				// increment i so we move to the next 'iter group' of values for
				// the inner elements.
				i += curGroupLength;
				continue;
			}

			// We're opening a new group of elements, so opening parenthesis are
			// needed.
			if (isElem() && needsExplicitGrouping) {

				if (commandString.length() > 0) {
					commandString.append(' ');
				}
				commandString.append('(');
			}

			if (isQual()) {
				if (commandString.length() > 0) {
					commandString.append(' ');
				}
			}

			int first = 0;
			int effectiveLength = -1;
			int inc = 1;

			first = 0;
			// The index range uses the smaller of the template count and the total value count,
			// not curGroupLength, and cmdStrings is indexed from 0 within the group.
			effectiveLength = Math.min(numElemTemplates, numValues);

			if (isQual()) {
				/*
				 * QUAL strings are always printed from right to left. Once the
				 * first value is encountered, all subsequent values are
				 * separated by slashes. This is the opposite of the way that
				 * ELEM lists are separated.
				 */
				first = effectiveLength - 1;
				effectiveLength = -1;
				inc = -1;

			}

			for (int k = first; k != effectiveLength; k += inc) {
				String paramVal = cmdStrings.get(k);

				if (paramVal == null || paramVal.length() < 1) {
					// Blank positions up to the last non-blank one are filled with the default, so
					// that later values keep their position. Trailing blank positions are simply
					// left out.
					if (k <= iLastNonBlank) {
						String defaultVal = defaultVals.get(k);

						if (defaultVal == null) {
							// At least one nasty parser doesn't know how to set
							// defaultValue correctly, and might just fail here.
							// If a
							// default value is needed, it must be with the
							// first parameter (usually) which is in the
							// template, not the values. of course, the value in
							// the template may not even reflect a default, so
							// we must throw an exception.
							GenericParameter param = values[i + k];
							// Without a default, a gap in front of an entered value cannot be
							// filled, so this fails instead of writing a misaligned command.
							throw new NullPointerException("Parameter " + param.getKeyword() + " does not have a default value, " + " and no value was entered.");
						}
						// If this is a QUAL string, we should check the
						// defaultVal here. If it's blank, we use ' ' unless
						// this is the first value printed.
						//
						// Note: If VarChar is implemented, it will not be a
						// good idea to
						// do this.
						if (this.isQual() && k < first && defaultVal.length() == 0) {
							defaultVal = "' '";
						}

						paramVal = defaultVal;
					}
				}

				if (paramVal != null && paramVal.length() > 0) {

					if (isQual()) {
						if (k < first && commandString.length() > 0) {
							commandString.append('/');
						}
					} else {
						// ELEM parts are separated by single spaces, and no separator is written
						// before the first part.
						if (k > first) {
							// Blanks must retain separation, e.g.
							// X''C9
							commandString.append(' ');
						}
					}

					commandString.append(paramVal);

				}

			}

			if (isElem() && needsExplicitGrouping) {
				commandString.append(')');
			}

			// Move to the next 'iter group' of values for the inner elements.
			i += curGroupLength;
		}

		return commandString.toString();
	}

	/**
	 * Adds a non-null nested parameter. This is used for AS/400 'QUAL' styles
	 * of nested parameters and 'ELEM' styles.
	 */
	public void addNestedParameter(GenericParameter p) {
		p.setParent(this);
		nestedParameterList.add(p);
	}

	/**
	 * Adds a non-null prototypical/template nested parameter. This is used for
	 * AS/400 'QUAL' styles of nested parameters and 'ELEM' styles.
	 */
	public void addNestedParameterTemplate(GenericParameter p) {
		p.setParent(this);

		boolean hasDefault = false;
		if (defaultValue != null && defaultValue.length() > 0) {
			hasDefault = true;
		}

		if ((isQual() || isElem()) && hasDefault) {
			if (nestedParameterTemplateList.size() == 0) {
				p.setDefaultValue(defaultValue);
			} else {
				p.setDefaultValue("");
			}
		}

		if (isQual()) {
			if (nestedParameterTemplateList.size() == 0) {
				p.setPrompt(this.getPrompt());
			}
		}

		if (nestedParameterTemplateList.size() == 0 && (isQual() || isElem())) {
			GenericParameter paramToUse = p;
			if (paramToUse.isQual()) {
				// This assumes a nested QUAL already has templates. With none, this throws an
				// index error.
				paramToUse = paramToUse.getNestedParameterTemplates()[0];
			}

			mergeChoices(paramToUse);
			paramToUse.singleValueList.addAll(singleValueList);
			paramToUse.specialValueList.addAll(specialValueList);
		}

		nestedParameterTemplateList.add(p);
	}

	public GenericParameter[] getNestedParameterTemplates() {
		GenericParameter[] toReturn = new GenericParameter[nestedParameterTemplateList.size()];
		nestedParameterTemplateList.toArray(toReturn);
		return toReturn;
	}

	public GenericParameter[] getNestedParameters() {
		GenericParameter[] toReturn = new GenericParameter[nestedParameterList.size()];
		nestedParameterList.toArray(toReturn);
		return toReturn;
	}

	/**
	 * Gets all values entered for this parameter. If nested ELEM or QUAL
	 * parameters exist, then their values are rolled up into this list.
	 * 
	 * @return a list of parameter values. If no values were entered, this is an
	 *         empty list (not null).
	 */
	public ParameterValueList getAllParameterValues() {

		ParameterValueList vlist = new ParameterValueList(GenericParameter.this);

		vlist.addAll(getParameterValues());

		GenericParameter[] nested = getNestedParameters();
		for (int i = 0; i < nested.length; i++) {
			vlist.addValue(nested[i].getAllParameterValues());
		}

		return vlist;
	}

	/**
	 * Gets this parameter's prompt text.
	 */
	public String getPrompt() {
		return prompt;
	}

	/**
	 * Returns this parameter's default value.
	 * 
	 * @return the default value, or null if there is no default value.
	 */
	public String getDefaultValue() {
		if (this.isElem() || this.isQual()) {
			GenericParameter[] tmps = getNestedParameterTemplates();
			return tmps.length == 0 ? null : tmps[0].getDefaultValue();
		} else {
			String retVal = defaultValue;

			retVal = unHexIfNeeded(retVal);

			return retVal;
		}

	}

	/**
	 * Determines if the supplied value is equivalent to this parameter's
	 * default value.
	 * 
	 * @param val
	 *            the value
	 * @return true if val is the same as this parameter's default value.
	 */
	public boolean isDefaultValue(String val) {
		if (val == null || val.length() == 0) {
			return false;
		}
		if (defaultValue == null || defaultValue.length() == 0) {
			return false;
		}
		return defaultValue.equalsIgnoreCase(val);
	}

	/**
	 * Gets the choice for this parameter.
	 */
	public String getChoice() {
		return choice;
	}

	public boolean isElem() {
		return "ELEM".equalsIgnoreCase(parameterType);
	}

	/**
	 * Determines if this is a nested grouping of parameters as in (('c:\test'
	 * ''*LEN''))
	 */
	public boolean isElemInElem() {
		if (isElem() && parent != null && parent.isElem()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isInElem() {
		if (parent != null && parent.isElem()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if this parameter has the required number of values
	 * specified by and by its children, if any..
	 * 
	 * @return false, if either this parameter, or one of its children, if any,
	 *         has insufficient number of values.
	 */
	public boolean hasRequiredValues() {

		if (!this.isElem() && !this.isQual()) {
			// Simple case. A required parameter (min > 0) requires the values
			// to be populated. A value should either by explicitly entered --
			// isValueSpecified() will return true in that case -- or, the
			// default value will apply.
			if (!isValueSpecified() && getMinOccurrence() > 0) {
				if (defaultValue == null || defaultValue.length() == 0) {
					return false;
				}
			} else {
				if (getAllParameterValues().size() < getMinOccurrence()) {
					return false;
				}
			}

		}

		if (this.isQual() && getMinOccurrence() == 0) {
			return true;
		}

		GenericParameter children[] = getNestedParameters();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].hasRequiredValues()) {
				if (i < getMinOccurrence()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true if all nested parameter templates are ELEMS, else false.
	 */
	public boolean isAllElemWithinElem() {
		boolean retVal = false;
		if (this.isElem()) {
			retVal = true;
			GenericParameter pp[] = getNestedParameterTemplates();
			for(int i = 0; i < pp.length; i++){
				if (!pp[i].isElem()) {
					retVal = false;
					break;
				}
			}
		}

		return retVal;
	}

	public boolean isQual() {
		return "QUAL".equalsIgnoreCase(parameterType);
	}

	/**
	 * @return true if the parameter type is 'DEC' or an integer type
	 */
	public boolean isNumeric() {
		return "DEC".equalsIgnoreCase(parameterType) || this.isInteger();
	}

	/**
	 * @return true if the parameter type is 'INTEGER' (2 or 4 byte signed or
	 *         unsigned)
	 */
	public boolean isInteger() {
		return "INT2".equalsIgnoreCase(parameterType) || "INT4".equalsIgnoreCase(parameterType) || "UINT2".equalsIgnoreCase(parameterType)
				|| "UINT4".equalsIgnoreCase(parameterType);
	}

	/**
	 * Inserts this choice text before the first comma of the child's choice, or appends it with ",
	 * " when there is no comma. For example, "A, B" merged with "C" gives "A, C, B".
	 */
	private void mergeChoices(GenericParameter p) {
		if (this.choice == null || this.choice.length() == 0) {
			return;
		}

		String choiceToMerge = p.getChoice();
		if (choiceToMerge == null || choiceToMerge.length() == 0) {
			p.setChoice(choice);
			return;
		}

		StringBuffer sb = new StringBuffer(choiceToMerge);

		int idx = choiceToMerge.indexOf(",");
		if (idx == -1) {
			sb.append(", ");
			sb.append(this.choice);
		} else {
			sb.insert(idx, ", " + this.choice);
		}

		p.setChoice(sb.toString());
	}

	/**
	 * Determines if this parameter (or any one of its children) was specified
	 * by the user.
	 * 
	 * @return true if any of the values for this parameters have been changed.
	 */
	public boolean isValueSpecified() {
		if (this.isQual() || this.isElem()) {
			GenericParameter[] children = this.getNestedParameters();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isValueSpecified()) {
					return true;
				}
			}

			return false;

		} else {

			return isValueSpecified;
		}
	}

	/**
	 * Sets whether or not this parameter was specified by the user.
	 */
	public void setValueSpecified(boolean vs) {
		this.isValueSpecified = vs;
	}

	/**
	 * Should values of this parameter be wrapped in apostrophes.
	 * 
	 * @return true if values of this parameter should be wrapped in apostrophes
	 */
	public boolean needsApostrophes() {
		if ("CmdStr".equalsIgnoreCase(parameterType) || "Cmd".equalsIgnoreCase(parameterType) || isNumeric() || isElem() || isQual()) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Sets the prompt text for this parameter.
	 */
	public void setPrompt(String string) {
		prompt = string;
	}

	/**
	 * Sets the default value for this parameter
	 */
	public void setDefaultValue(String string) {
		// Propagates the default to the templates. The first template gets it and the others get
		// an empty string, which matches addNestedParameterTemplate.
		defaultValue = string;

		if (isQual() || isElem()) {
			GenericParameter[] templates = getNestedParameterTemplates();
			for (int i = 0; i < templates.length; i++) {
				if (i == 0) {
					templates[i].setDefaultValue(string);
				} else {
					templates[i].setDefaultValue("");
				}
			}

		}
	}

	/**
	 * Sets the choice for this parameter
	 */
	public void setChoice(String string) {
		choice = string;
	}

	/**
	 * Sets this parameter's minimum occurrences. Default for these is 0
	 */
	public void setMinOccurrence(int i) {
		minOccurence = i;
	}

	public int getMinOccurrence() {
		return minOccurence;
	}

	/**
	 * Sets this parameter's length
	 */
	public void setLength(int i) {

		if ("HEX".equalsIgnoreCase(this.parameterType)) {
			i *= 2;
		} else if ("X".equals(this.parameterType)) {
			// This is Varchar, we hope.
			i = 255;
		}

		length = i;
	}

	public int getLength() {
		return length;
	}

	public int getFractionLength() {
		return fractionLength;
	}

	/**
	 * Sets this parameter's number of decimal places
	 */
	public void setFractionLength(int i) {
		fractionLength = i;
	}

	/**
	 * Sets this parameter's conditional operator. Must be between 1 and 6.
	 */
	public void setRelOperator(int i) {
		switch (i) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			break;
		default:
			throw new IllegalArgumentException("The value passed in  is not valid.");

		}

		relOp = i;
	}

	/**
	 * Sets this parameter's conditional operator. Must be one of "EQ", "LT",
	 * etc.
	 */
	public void setRelOperator(String op) {
		setRelOperator(PromptControlEvaluator.mapOperator(op));
	}

	/**
	 * Gets this parameter's conditional operator.
	 * 
	 * @return 0 if undefined, otherwise 1 through 6.
	 */
	public int getRelOperator() {
		return relOp;
	}

	/**
	 * Sets a string value to compare this parameter's value against.
	 */
	public void setRelValue(String i) {
		relValue = i;
	}

	/**
	 * Gets the string value to compare this parameter's value against.
	 * 
	 * @return a string value to compare this parameter's value against.
	 */
	public String getRelValue() {
		return relValue;
	}

	/**
	 * Sets the range minimum
	 */
	public void setRangeMinValue(double d) {
		rangeMinValue = d;
	}

	/**
	 * 
	 * @return the range minimum value
	 */
	public double getRangeMinValue() {
		return rangeMinValue;
	}

	/**
	 * Sets the range maximum
	 */
	public void setRangeMaxValue(double d) {
		rangeMaxValue = d;
	}

	/**
	 * 
	 * @return the range maximum value
	 */
	public double getRangeMaxValue() {
		return rangeMaxValue;
	}

	/**
	 * Sets the display/notdisplay (type int)
	 */
	public void setDisplayInput(int dsp) {
		switch (dsp) {
		case YES:
		case NO:
		case PROMPT:
			break;
		default:
			throw new IllegalArgumentException("The value passed in  is not valid.");
		}
		this.displayInput = dsp;
	}

	/**
	 * Sets the display/notdisplay (type String) "yes"/"no"
	 */
	public void setDisplayInput(String dsp) {
		if (dsp == null) {
			throw new NullPointerException("The value passed in was null.");
		}

		if ("yes".equalsIgnoreCase(dsp)) {
			setDisplayInput(YES);
		} else if ("no".equalsIgnoreCase(dsp)) {
			setDisplayInput(NO);
		} else if ("prompt".equalsIgnoreCase(dsp)) {
			setDisplayInput(PROMPT);
		} else {
			throw new IllegalArgumentException("The value '" + dsp + "' is not a valid value for this setting.");
		}
	}

	/**
	 * Returns whether to display input
	 */
	public int getDisplayInput() {
		return displayInput;
	}

	/**
	 * Sets the restricted flag
	 */
	public void setRestricted(boolean b) {
		restricted = b;
	}

	/**
	 * Returns the restricted flag
	 */
	public boolean isRestricted() {
		return restricted;
	}

	/**
	 * Sets the full field size flag
	 */
	public void setFullFieldSize(boolean b) {
		fullFieldSize = b;
	}

	/**
	 * Returns the full field size flag
	 */
	public boolean isFullFieldSize() {
		return fullFieldSize;
	}

	/**
	 * Gets the parameter's 'type' attribute. This is as specified in a prompt
	 * file, e.g. "GENERIC" or "NUL" or "QTMMSNDM".
	 * 
	 * @return the parameter's 'type' attribute
	 */
	public String getType() {
		return parameterType;
	}

	/**
	 * Sets the parameter's 'type' attribute.
	 * 
	 * @param type
	 *            the new 'type'
	 */
	public void setType(String type) {
		// The type is stored in upper case, but comparisons elsewhere are mixed: some use equals,
		// which is case-sensitive, and some use equalsIgnoreCase.
		if (type == null) {
			parameterType = null;
		} else {
			parameterType = type.toUpperCase();
		}

		// Sets the fixed length of 255 for type "X" when the type is set, which covers a length
		// set before the type.
		if ("X".equals(parameterType)) {
			setLength(255);
		}
	}

	/**
	 * Gets the prompt control library
	 */
	public String getPromptControlLibrary() {
		return promptControlLibrary;
	}

	public void setPromptControlLibrary(String promptControlLibrary) {
		this.promptControlLibrary = promptControlLibrary;
	}

	/**
	 * Gets the prompt control program
	 */
	public String getPromptControlProgram() {
		return promptControlProgram;
	}

	public void setPromptControlProgram(String promptControlProgram) {
		this.promptControlProgram = promptControlProgram;
	}

	public void setMaxOccurrence(int i) {
		maxOccurence = i;
	}

	public int getMaxOccurrence() {
		return maxOccurence;
	}

	public ChoiceProgram getChoiceProgram() {

		return choiceProgram;
	}

	public void setChoiceProgram(ChoiceProgram choiceProgram) {
		this.choiceProgram = choiceProgram;
	}

	/**
	 * Gets this parameter's parent, if any.
	 * 
	 * @return the parent, or <code>null</code> if there is none.
	 */
	public GenericParameter getParent() {
		return parent;
	}

	/**
	 * Sets this parameter's parent.
	 * 
	 * @param parent
	 *            the parent parameter
	 */
	public void setParent(GenericParameter parent) {
		this.parent = parent;
	}

	/**
	 * Parse serialized values of this parameter into this instance. This method
	 * is used to recreate persistent state of this parameter from a recorded
	 * CL string. This applies primarily to nested parameters, since one can
	 * pass embedded lists of embedded parens in "QUAL" and "ELEM" parameters.
	 * 
	 * This method will locate or create the correct instance(s) of nested
	 * parameters in <code>this</code> object and will assign the values
	 * contained in <code>valueList</code> to them. These parameters will then
	 * also be able to receive the respective nested parameter values.
	 * 
	 * @param pvl
	 *            the values to add to this parameter.
	 */
	public void parseParameterValue(ParsedParameterList pvl) {

		setValueSpecified(true);
		/*
		 * Note: If necessary, convert a flat value list from the parser into an
		 * embedded ParameterValue list
		 */
		if (this.isElem()) {

			AbstractParameterValue[] values = pvl.getValues();
			ParsedParameterList ppl = new ParsedParameterList();

			for (int i = 0; i < values.length; i++) {

				if (!(values[i] instanceof StringValue)) {
					// Special exception: don't try to buchify lists
					// that
					// are ready as they are.
					ppl = null;
					break;
				}

				ppl.addValue(values[i]);
			}

			if (ppl != null) {
				pvl.clear();
				pvl.addValue(ppl);
			}

		}

		GenericParameter[] templates = this.getNestedParameterTemplates();
		AbstractParameterValue[] values = pvl.getValues();

		for (int i = 0; i < values.length; i++) {

			if (logger.isTraceEnabled()) {
				logger.trace(this.getKeyword() + " Parsing stuff: " + values[i]);
			}
			// When every template is an ELEM, each value goes to the template at the same index.
			// More values than templates cause an index error.
			if (this.isElem()) {
				if (isAllElemWithinElem()) {
					// If all nested parameters are templates are ELEMs, then
					// the parse
					// is orderly, and needs a different treatment.
					GenericParameter clone = (GenericParameter) templates[i].clone();
					addNestedParameter(clone);
					ParsedParameterList ppl = new ParsedParameterList();
					ppl.addValue(values[i]);
					clone.parseParameterValue(ppl);
					
				} else {
					parseAndAddElemParam(values[i]);
				}
			} else if (isQual()) {

				parseAndAddQualParam(values[i]);

			} else if (this.needsApostrophes()) {

				if (logger.isTraceEnabled()) {
					logger.trace("\tAdding STRING param: " + values[i]);
				}
				addParameterValue(values[i]);

			} else {

				/*
				 * This may be a string type but it may not. We have to be able
				 * to deal with varchar, e.g. PDM OPTION parameter on MENU
				 * STRPDM. StringValue objects are used by this method for
				 * purposes that are unrelated to determining quotes, so we must
				 * simply combine all StringValues into one long string.
				 */
				AbstractParameterValue[] pvals = getParameterValues();

				if (pvals.length != 1 || !(pvals[0] instanceof StringValue)) {
					/*
					 * Insert the string values in the order they appear. if
					 * pvals.length == 0, this parameter doesn't have a value
					 * yet.
					 */

					addParameterValue(values[i]);
				} else {

					StringValue sv = (StringValue) pvals[0];

					String valToAdd = values[i].toString();

					if (values[i] instanceof ParameterValueList) {
						valToAdd = "(" + valToAdd + ")";
					} else {
						valToAdd = ' ' + valToAdd;

					}

					sv.setValue(sv.getValue() + valToAdd);
				}
			}

		}

	}

	private void parseStringValue(StringValue sv) {

		if (this.isQual()) {

			GenericParameter[] templates = this.getNestedParameterTemplates();
			if (templates.length == 0) {
				throw new IllegalArgumentException(getKeyword() + " [" + parameterType + "] does not contain nested parameters.");
			}

			// QUAL text is split on '/' and assigned from the right. For example, LIB/FILE with 2
			// templates gives template 0 FILE and template 1 LIB. Empty tokens are dropped by
			// StringTokenizer.
			StringTokenizer st = new StringTokenizer(sv.toString(), "/", false);

			int numTokens = st.countTokens();
			if (numTokens > templates.length) {
				throw new IllegalArgumentException("The parameter value \"" + sv + "\" appears to have " + numTokens + " pieces, but there are only "
						+ templates.length + " nested parameters available.");
			}

			ArrayList<String> tokens = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}
			for (int i = 0; i < templates.length; i++) {
				GenericParameter clone = (GenericParameter) templates[i].clone();
				addNestedParameter(clone);

				int idx = numTokens - i - 1;
				if (idx > -1 && idx < tokens.size()) {
					String tok = tokens.get(idx);
					if (logger.isTraceEnabled()) {
						logger.trace("Adding QUAL token: " + tok);
					}

					clone.setValueSpecified(true);
					clone.addParameterValue(new StringValue(templates[i], tok));
				}
			}
		} else {
			this.setValueSpecified(true);
			addParameterValue(sv);
		}
	}

	/**
	 * Clones every template for each list value and fills them position by position. Templates
	 * without a matching value stay empty.
	 */
	private void parseAndAddElemParam(AbstractParameterValue pv) {
		/*
		 * All the nested parameters should have been instantiated as part of
		 * the ParameterEntry List creation process. All we need to do is go
		 * calp, and instantiate a parameter for each value. If parser
		 * implements auto-detection, this will need to change.
		 * 
		 * Elem in Qual works just like elem in Elem, except that you must be
		 * sure to supply the element parameter that is named in the qualified
		 * parameter without passing any values. The explanation of this is left
		 * as an exercise for the reader. It is ok to omit empty nested QUAL
		 * parameters from the nested parameter list if one really intends to
		 * skip them.
		 */
		GenericParameter[] templates = this.getNestedParameterTemplates();
		if (templates.length == 0) {
			throw new IllegalArgumentException(getKeyword() + " [" + parameterType + "] does not contain nested parameters.");
		}

		if (pv instanceof StringValue) {
			throw new IllegalArgumentException("Unable to find the destination for the ELEM String parameter " + pv);
		} else if (pv instanceof ParameterValueList) {
			AbstractParameterValue[] nestedValues = ((ParameterValueList) pv).getValues();

			for (int i = 0; i < templates.length; i++) {
				GenericParameter clone = (GenericParameter) templates[i].clone();
				addNestedParameter(clone);

				if (i < nestedValues.length) {

					if (nestedValues[i] instanceof ParsedParameterList) {
						clone.parseParameterValue((ParsedParameterList) nestedValues[i]);
					} else if (nestedValues[i] instanceof StringValue) {
						clone.parseStringValue((StringValue) nestedValues[i]);
					} else {
						clone.addParameterValue(nestedValues[i]);
					}
				}
			}

		}
	}

	private void parseAndAddQualParam(AbstractParameterValue pv) {

		GenericParameter[] templates = this.getNestedParameterTemplates();
		if (templates.length == 0) {
			throw new IllegalArgumentException(getKeyword() + " [" + parameterType + "] does not contain nested parameters.");
		}

		if (pv instanceof StringValue) {
			parseStringValue((StringValue) pv);
		} else {
			throw new IllegalArgumentException("Qual parameter " + getKeyword() + " doesn't know what to do with ParameterValueList" + pv);
		}

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(prompt);
		sb.append("\t  [");
		sb.append(defaultValue);
		sb.append("]\t ");
		sb.append(choice);

		return sb.toString();
	}

	/**
	 * The keyword comes from the nearest ancestor that overrides this method. A parameter with no
	 * parent returns null.
	 */
	public String getKeyword() {
		if (parent == null) {
			return null;
		}

		return parent.getKeyword();
	}

	/**
	 * Walks up the parent chain to the first ParameterEntry. Returns null if there is none.
	 */
	public PromptedCommand findParentCommand() {

		GenericParameter p = this;
		while (p != null) {
			if (p instanceof ParameterEntry) {
				break;
			}
			p = p.parent;
		}

		if (p == null) {
			return null;
		}

		return ((ParameterEntry) p).getCommand();

	}

	private String unHexIfNeeded(String retVal) {
		// Special case: hex values such as X'...' are converted through the
		// parent command.
		if (retVal == null || retVal.length() == 0) {
			return retVal;
		}

		// Only X'..' with at least one character between the quotes is decoded. Decoding requires
		// a parent command, and without one this throws.
		if (retVal.startsWith("X'") && retVal.endsWith("'") && retVal.length() > 3) {
			// This could be a hex value.
			PromptedCommand cmd = findParentCommand();
			if (cmd != null) {
				retVal = cmd.unEBCDIC(retVal);
			} else {
				throw new NullPointerException("Param " + getKeyword() + " cannot convert hex string " + retVal + ". Parent command could not be found.");
			}

		}

		return retVal;
	}

	/**
	 * Checks only the first value against relValue. Single values, special values and variable
	 * names always pass. Returns the first failure message, searching this parameter and then the
	 * nested parameters depth-first, or null when all pass.
	 */
	public String checkRange() {
		if (relOp != 0 && relValue != null && isValueSpecified()) {

			AbstractParameterValue[] vals = getParameterValues();

			if (vals.length > 0) {
				String val = vals[0].toString();
				boolean result = true;

				if (isSingleOrSpecialValue(val)) {
					// if the value was a special or single value, let it
					// through.
					result = true;
				} else {
					// We may have deferred evaluation of a variable until the
					// time that we are sure the CTL segment has run.
					// That time is now. Here, we need to validate the string
					// against the variable definition when there is a range
					// defined for the value.
					PromptedCommand cmd = findParentCommand();
					if (cmd != null && cmd.isValidVariableName(val)) {
						result = true;
					} else {
						result = PromptControlEvaluator.compare(val, relValue, relOp, true, findParentCommand());
					}
				}

				if (!result) {
					switch (relOp) {
					case 1:
						return "Parameter " + getKeyword() + " must be less than " + relValue + ".";
					case 2:
						return "Parameter " + getKeyword() + " must be " + relValue + ".";
					case 3:
						return "Parameter " + getKeyword() + " must be " + relValue + " or greater.";
					case 4:
						return "Parameter " + getKeyword() + " must be less than " + relValue + ".";
					case 5:
						return "Parameter " + getKeyword() + " must not be " + relValue + ".";
					case 6:
						return "Parameter " + getKeyword() + " must be " + relValue + " or less.";
					default:
						return "Value for parameter " + getKeyword() + " is not valid.";
					}
				}
			}
		}

		GenericParameter[] children = this.getNestedParameters();

		for (int i = 0; i < children.length; i++) {

			String vrm = children[i].checkRange();
			if (vrm != null) {

				return vrm;
			}
		}
		return null;
	}

	public boolean isSingleOrSpecialValue(String val) {
		if (val == null) {
			return false;
		}

		// Checks the special values first and then the single values, case-insensitively.
		for (int i = 0; i != 2; i++) {

			SingleValueDefinition[] svds = null;
			if (i == 0) {
				svds = getSpecialValueDefinitions();
			} else if (i == 1) {
				svds = getSingleValueDefinitions();
			}

			for (int j = 0; j < svds.length; j++) {

				if (val.equalsIgnoreCase(svds[j].getValue())) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Returns the value as it should appear on the command line, adding apostrophes only when the
	 * characters or the quoting require it. Null and empty values come back unchanged.
	 */
	protected String addQuotesIfNeeded(String origVal) {

		String processedVal = origVal;
		if (processedVal == null || processedVal.length() == 0) {
			return processedVal;
		}

		// Hex literals of the form X'..' with an even number of hex digits are passed through
		// unquoted only for type "X". For example, X'C1C2' has length 7, which is odd, so it is
		// accepted; X'C1C' has length 6 and is rejected.
		if (parameterType.equals("X") && isValidHexParm(processedVal)) {
			return processedVal;
		}

		// If the value passed in is a valid variable name, we will use the
		// variable directly. Quoting it would be an error, since quotes are
		// considered as the character string delimiter and we would no longer
		// use the variable. We should only quote the variables is the user is
		// explicitly supplying quotes.
		PromptedCommand command = findParentCommand();
		// A valid variable name is returned unquoted, because quoting it would turn the variable
		// reference into a literal string.
		if (command != null) {
			if (command.isValidVariableName(processedVal)) {
				return processedVal;
			}
		}

		if (this.needsApostrophes() == false) {
			return processedVal;
		}

		boolean containsSpecialCharacters = false;

		/*
		 * The following give us the proper offsets for the various alternate
		 * glyphs when the CCSDID is a reversed charmap (USA jobs running in
		 * German).
		 */
		char dollar = '$';
		char at = '@';
		char poundSign = '#';
		if (command != null) {
			// The character map is indexed by the glyph each national character takes under this
			// charmap. The values found at '[', '|' and '{' replace '$', '@' and '#' as the
			// allowed unquoted characters.
			char[] map = command.getCharMap();
			if (map != null) {
				dollar = map['['];
				at = map['|'];
				poundSign = map['{'];
			}
		}

		// Only letters, digits, '*', '_' and the three national characters may appear unquoted.
		// Any other character, including a blank, forces quoting.
		for (int c = 0; c < processedVal.length(); c++) {

			char ch = processedVal.charAt(c);
			if (Character.isLetterOrDigit(ch) || ch == '*' || ch == '_' || ch == dollar || ch == at || ch == poundSign) {
				// OK characters
			} else {

				containsSpecialCharacters = true;
				break;

			}
		}

		if (containsSpecialCharacters == false) {
			return processedVal;
		}

		// At this point, we have established that the string contains blanks or
		// special characters and needs to be surronded by quotes. The only
		// question that remains is: how do we make the currently supplied
		// quotes mean what we need them to mean.
		//
		// We do this by checking the quotes for "odd even odd".
		// If we have only 1 group of quotes inside, they need to be an odd
		// number.
		// If there are multiple groups of quotes inside, the leftmost and the
		// rightmost groups need to be odd numbers and the middle numbers must
		// be even.
		//
		// if the 1st char and last char are not apos, we can't say the quotes
		// match.

		int quoteGroupSizes[] = new int[255];

		boolean countQuoteGroupUnderway = false;
		int curGroup = -1;

		for (int i = 0; i < processedVal.length(); i++) {
			// Count the length of each run of consecutive apostrophes.
			if (processedVal.charAt(i) == '\'') {

				if (countQuoteGroupUnderway == false) {
					countQuoteGroupUnderway = true;
					curGroup++;
				}

				quoteGroupSizes[curGroup] += 1;
			} else {
				countQuoteGroupUnderway = false;
			}
		}

		// No apostrophes at all, but special characters are present, so wrapping the value in
		// quotes is enough.
		if (curGroup == -1) {
			// There were no quotes, thus wrap everything in quotes
			return '\'' + processedVal + '\'';
		}

		boolean needsQuoted = false;

		// Beginning and end quote must be present.
		if (processedVal.startsWith("'") && processedVal.endsWith("'")) {
			needsQuoted = false;

			for (int i = 0; i <= curGroup; i++) {

				if (i == 0 || i == curGroup) {

					// Leftmost and rightmost -- all others don't matter.
					if (quoteGroupSizes[i] % 2 == 1) {
						// OK
					} else {
						// Leftmost either was not enclosed directly by
						// apostrophes (e.g. + '' +)
						// or an even number were present.
						needsQuoted = true;
						break;
					}

				} else {
					if (quoteGroupSizes[i] % 2 == 0) {
						// OK
					} else {
						// single apostr embedded in string
						// or an even number of apostr greater than 3.
						needsQuoted = true;
						break;
					}

				}
			}
		} else {
			// if strings begin & end without apos, they need to be quoted.
			needsQuoted = true;
		}

		if (needsQuoted) {

			// Since we have nonapostr characters and/or insufficient
			// delimeters, we assume this needs to be wrapped in apostrophes.

			// Escape all quotes and append / prepend more quotes
			processedVal = processedVal.replaceAll("'", "''");

			processedVal = '\'' + processedVal + '\'';

		} else {
			// Processed val is still in its original state. We presume it was
			// quoted reasonably.
		}
		return (processedVal);
	}

	/**
	 * Needs at least X'' plus one byte, which is 5 characters, an odd total length so the digits
	 * come in pairs, and only hex digits between the quotes.
	 */
	private boolean isValidHexParm(String v) {

		if (v == null || v.length() < 5) {
			return false;
		}

		String up = v.toUpperCase();
		if (up.startsWith("X'") && up.endsWith("'")) {
			if (up.length() % 2 != 1) {
				return false;
			}

			for (int i = 2; i < up.length() - 1; i++) {
				if (Character.digit(up.charAt(i), 16) == -1) {
					return false;
				}
			}

		} else {
			return false;
		}

		return true;
	}

}
