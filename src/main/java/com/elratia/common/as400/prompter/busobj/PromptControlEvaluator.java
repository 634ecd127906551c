/*
 * Decides whether prompt-control rules hold for the current values of a prompted command's
 * parameters. The two-argument command evaluate looks up each control's parameter by keyword and
 * chains the per-control results left to right, using the boolean code stored on each control. The
 * per-parameter evaluate counts how many conditions are met by at least one flattened value, then
 * tests that count against the control's required number using the control's operator. compare
 * does the value tests, and the remap/unmap helpers convert values through the parameter's special
 * and single value definitions.
 */
package com.elratia.common.as400.prompter.busobj;

import com.elratia.common.core.util.Equal;

public class PromptControlEvaluator {
	/**
	 * Codes 1 to 6 are relational operators and 10 to 13 are special operators; controls and
	 * conditions both use these codes.
	 */
	public static final int GT = 1;
	public static final int EQ = 2;
	public static final int GE = 3;
	public static final int LT = 4;
	public static final int NE = 5;
	public static final int LE = 6;

	public static final int SPECIFIED = 10;
	public static final int UNSPECIFIED = 11;
	public static final int ALWAYS = 12;
	public static final int ALL = 13;

	/**
	 * Only static methods are exposed, so instances are never needed.
	 */
	private PromptControlEvaluator() {

	}

	/**
	 * The boolean code on each control (1 for AND, 2 for OR) joins it to the next control, with no
	 * precedence. For example, with A carrying OR, B carrying AND, then C, the result is (A or B)
	 * and C. Any other code leaves val as it is, so the next control's result is dropped.
	 */
	public static boolean evaluate(PromptedCommand command,
			PromptControl[] controls) {
		// No controls means the prompt is unconditionally enabled.
		if (controls.length == 0) {
			return true;
		}

		PromptControl controlParam = controls[0];
		ParameterEntry sourceParam = command.findParameter(controlParam
				.getKeyword());

		boolean val = evaluate(sourceParam, controlParam);
		int boolVal = controlParam.getBooleanControl();

		for (int i = 1; i < controls.length; i++) {
			controlParam = controls[i];
			sourceParam = command.findParameter(controlParam.getKeyword());

			boolean curVal = evaluate(sourceParam, controlParam);

			// A failed AND returns at once, so later controls are not evaluated even if an OR
			// after them could have made the result true.
			if (boolVal == 1) { // AND
				if (val && curVal) {
					val = true;
				} else {
					return false; // we can quit early
				}
			} else if (boolVal == 2) { // OR
				if (val || curVal) {
					val = true;
				} else {
					val = false;
				}
			}

			// Read after the current control is evaluated, because its code governs how it joins
			// the following control.
			boolVal = controlParam.getBooleanControl();
		}

		return val;
	}

	/**
	 * Example: conditions EQ A and EQ B, values ["A"], control operator EQ with numberTrue 1; only
	 * the first condition matches, so counter is 1 and the result is true.
	 */
	public static boolean evaluate(ParameterEntry sourceParam,
			PromptControl controlParam) {
		if (sourceParam == null) {
			throw new NullPointerException(
					"The source parameter passed in is null.");
		}

		if (controlParam == null) {
			throw new NullPointerException(
					"The Prompt Control passed in is null.");
		}

		String sourceKeyword = sourceParam.getKeyword();
		String controlKeyword = controlParam.getKeyword();

		// Keywords are matched case-insensitively.
		if (!sourceKeyword.equalsIgnoreCase(controlKeyword)) {
			throw new IllegalArgumentException(
					"The source keyword " + sourceKeyword 
					+ " does not match the control keyword " + controlKeyword);
		}

		TraverseCollectionResult tcollr = sourceParam.getAllParameterValues();
		String[] parameterValues = tcollr.flatten();

		int counter = 0;
		ControlCondition[] conditions = controlParam.getConditions();
		if (conditions.length == 0) {
			return true; // technically, we meet 0 of 0 conditions
		}

		PromptedCommand command = sourceParam.findParentCommand();

		for (int i = 0; i < conditions.length; i++) {

			int curOp = conditions[i].getOperator();

			String value = conditions[i].getValue();

			// If remapping left the value unchanged, the command's prompt control is asked for a
			// value instead; a null reply makes the whole control pass.
			value = remapVariableIfNecessary(sourceParam,
					value);

			if (Equal.isEqual(value, conditions[i].getValue())) {
				value = command.callPromptControl(sourceParam, value);

				if (value == null) {
					return true;
				}

			}

			// Null values are skipped, and the break ensures each condition adds at most one to
			// counter, however many values match it.
			for (int j = 0; j < parameterValues.length; j++) {
				if (parameterValues[j] == null) {
					continue;
				}
				// isForCondition is true here, so a SPECIFIED condition matches any non-null value
				// and UNSPECIFIED matches none.
				if (compare(parameterValues[j], value, curOp, true, command)) {
					counter++;
					break;
				}

			}

		}

		// Only the six relational operators are accepted for the control itself; any other code
		// falls through to the exception below.
		if (controlParam.getOperator() == PromptControlEvaluator.EQ) {
			// all of the conditions are OR'd. they're joined by AND.

			return (counter == controlParam.getNumberTrue());
		} else if (controlParam.getOperator() == PromptControlEvaluator.LT) {
			return (counter < controlParam.getNumberTrue());
		} else if (controlParam.getOperator() == PromptControlEvaluator.GT) {
			return (counter > controlParam.getNumberTrue());
		} else if (controlParam.getOperator() == PromptControlEvaluator.LE) {
			return (counter <= controlParam.getNumberTrue());
		} else if (controlParam.getOperator() == PromptControlEvaluator.GE) {
			return (counter >= controlParam.getNumberTrue());
		} else if (controlParam.getOperator() == PromptControlEvaluator.NE) {
			return (counter != controlParam.getNumberTrue());
		}

		throw new RuntimeException("Unable to evaluate condition for control "
				+ sourceParam.getKeyword());
	}

	/**
	 * Special value definitions are applied first, and their result feeds the single value pass,
	 * so both maps can apply in turn. A null input is treated as "".
	 */
	static String remapVariableIfNecessary(GenericParameter param,
			String sourceValue) {

		if (sourceValue == null) {
			sourceValue = "";
		}

		sourceValue = remapVariable(param.getSpecialValueDefinitions(),
				sourceValue);

		sourceValue = remapVariable(param.getSingleValueDefinitions(),
				sourceValue);

		return sourceValue;
	}

	/**
	 * Matches on getMapTo case-insensitively and returns getValue; the first matching definition
	 * wins.
	 */
	private static String remapVariable(SingleValueDefinition[] svds,
			String sourceValue) {
		for (int i = 0; i < svds.length; i++) {

			if (sourceValue.equalsIgnoreCase(svds[i].getMapTo())) {
				return svds[i].getValue();
			}
		}

		return sourceValue;
	}

	/**
	 * This is the reverse of remapVariableIfNecessary: it matches getValue and returns getMapTo.
	 */
	public static String unmapVariableIfNecessary(GenericParameter param,
			String sourceValue) {

		if (sourceValue == null) {
			sourceValue = "";
		}

		sourceValue = unmapVariable(param.getSpecialValueDefinitions(),
				sourceValue);

		sourceValue = unmapVariable(param.getSingleValueDefinitions(),
				sourceValue);

		// The *N check runs after unmapping, so a definition that unmaps to *N also yields "" for
		// a parameter inside an element.
		if (param.isInElem() && "*N".equals(sourceValue)) {
			sourceValue = "";
		}

		return sourceValue;

	}

	private static String unmapVariable(SingleValueDefinition[] svds,
			String sourceValue) {
		for (int i = 0; i < svds.length; i++) {

			if (sourceValue.equalsIgnoreCase(svds[i].getValue())) {
				return svds[i].getMapTo();
			}
		}

		return sourceValue;
	}

	/**
	 * Both sides are trimmed, and null becomes "". SPECIFIED and UNSPECIFIED are decided by
	 * isForCondition alone, without looking at either value.
	 */
	public static boolean compare(String source, String control,
			int compareOpertator, boolean isForCondition, PromptedCommand cmd) {
		if (source == null) {
			source = "";
		} else {
			source = source.trim();
		}

		if (control == null) {
			control = "";
		} else {
			control = control.trim();
		}

		if (compareOpertator == PromptControlEvaluator.SPECIFIED) {
			if (isForCondition) {
				return true;
			} else {
				return false;
			}
		}

		if (compareOpertator == PromptControlEvaluator.UNSPECIFIED) {
			if (isForCondition) {
				return false;
			} else {
				return true;
			}
		}

		// When either side is a valid variable name, the values cannot be known yet; EQ, GE and LE
		// give false, and every other operator, including NE, LT and GT, gives true.
		if (cmd != null
				&& (cmd.isValidVariableName(source) || cmd
						.isValidVariableName(control))) {
			// if either side of the comparison is a valid variable

			if (compareOpertator != PromptControlEvaluator.EQ
					&& compareOpertator != PromptControlEvaluator.GE
					&& compareOpertator != PromptControlEvaluator.LE) {

				return true;

			}
			return false;
		}

		// EQ and NE are plain case-insensitive string tests, so "5" and "5.0" count as different.
		if (compareOpertator == PromptControlEvaluator.EQ) {
			return (source.equalsIgnoreCase(control));
		} else if (compareOpertator == PromptControlEvaluator.NE) {
			return !(source.equalsIgnoreCase(control));
		}

		double v1 = 0.0d;
		double v2 = 0.0d;

		boolean nosuccess = false;

		try {
			v1 = Double.parseDouble(source);
		} catch (NumberFormatException e) {
			nosuccess = true;
		}

		// For a non-numeric source, only LT and GT are tried, as an uppercase lexical comparison;
		// for example "abc" LT "ABD" compares "ABC" with "ABD" and gives true. LE and GE give
		// false.
		if (nosuccess) {
			if (compareOpertator == PromptControlEvaluator.LT) {
				return (source.toUpperCase().compareTo(
						control.toUpperCase()) < 0);
			}
			if (compareOpertator == PromptControlEvaluator.GT) {
				return (source.toUpperCase().compareTo(
						control.toUpperCase()) > 0);
			}

			return false; // if we can't make a decision, we will go
							// false
		}

		nosuccess = false;
		try {
			v2 = Double.parseDouble(control);

		} catch (NumberFormatException e) {
			nosuccess = true;
		}

		// A numeric source with a non-numeric control, such as "5" GT "x", gives false.
		if (nosuccess) {
			return false; // if we can't make a decision, we will go false
		}

		return compare(v1, v2, compareOpertator);
	}

	/**
	 * SPECIFIED and UNSPECIFIED test sv against zero and ignore cv. ALWAYS, ALL and unknown codes
	 * throw.
	 */
	public static boolean compare(double sv, double cv, int compareOpertator) {
		if (compareOpertator == PromptControlEvaluator.SPECIFIED) {
			return sv != 0;
		}

		if (compareOpertator == PromptControlEvaluator.UNSPECIFIED) {
			return sv == 0;
		}

		if (compareOpertator == PromptControlEvaluator.EQ) {
			return sv == cv;
		} else if (compareOpertator == PromptControlEvaluator.LT) {
			return sv < cv;
		} else if (compareOpertator == PromptControlEvaluator.GT) {
			return sv > cv;
		} else if (compareOpertator == PromptControlEvaluator.LE) {
			return sv <= cv;
		} else if (compareOpertator == PromptControlEvaluator.GE) {
			return sv >= cv;
		} else if (compareOpertator == PromptControlEvaluator.NE) {
			return sv != cv;
		}

		throw new IllegalArgumentException(
				"Unable to perform numeric comparison for operator "
						+ compareOpertator);
	}

	/**
	 * The match is case-insensitive. A null argument matches nothing and throws. ALL has no text
	 * form here.
	 */
	public static int mapOperator(String opDesc) {
		if ("GT".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.GT;
		} else if ("EQ".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.EQ;
		} else if ("GE".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.GE;
		} else if ("LT".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.LT;
		} else if ("NE".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.NE;
		} else if ("LE".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.LE;
		} else if ("SPCFD".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.SPECIFIED;
		} else if ("UNSPCFD".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.UNSPECIFIED;
		} else if ("ALWAYS".equalsIgnoreCase(opDesc)) {
			return PromptControlEvaluator.ALWAYS;
		}

		throw new IllegalArgumentException("The operator " + opDesc
				+ " is not valid.");
	}

	/**
	 * Returns the full names SPECIFIED and UNSPECIFIED rather than the SPCFD/UNSPCFD forms that
	 * mapOperator parses.
	 */
	public static String operatorToString(int op) {
		switch (op) {
		case GT:
			return "GT";
		case EQ:
			return "EQ";
		case GE:
			return "GE";
		case LT:
			return "LT";
		case NE:
			return "NE";
		case LE:
			return "LE";
		case SPECIFIED:
			return "SPECIFIED";
		case UNSPECIFIED:
			return "UNSPECIFIED";
		case ALWAYS:
			return "ALWAYS";
		case ALL:
			return "ALL";
		}

		throw new IllegalArgumentException("The operator " + op + " is not valid.");
	}

}
