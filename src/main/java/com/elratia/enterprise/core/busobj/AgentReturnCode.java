/*
 * Rules that decide whether a command passed or failed, from its integer return code and
 * optionally from a scanned string. Return codes are kept as a de-duplicated list of strings, each
 * a single value or a low:high range. That list holds the passing codes when isSuccessList is true
 * and the failing codes otherwise. Text rules are AgentReturnCodeText entries combined by
 * match-any or match-all. getRetunCodeAndTextMatch joins both checks and, on failure, appends a
 * readable reason to the caller's StringBuffer, while getReturnCode applies the code list alone.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.MessageUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgentReturnCode extends EnterpriseProxy {

    private static final long serialVersionUID = -5019704954541505514L;

    public static final String STANDARD_RETURNCODE = "STANDARD";

    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_SHARED = 2;

    public static final int MIN = -32768;
    public static final int MAX = 32767;

    private final static int MATCH_ANY = 0;
    private final static int MATCH_ALL = 1;

    public static final int FAILED = 0;
    public static final int PASSED = 1;

    private long oid;
    private boolean isSuccessList = true; // true = action list is the pass return code list
    /**
     * Trimmed, unique entries in insertion order, each a number or "low:high". An empty list makes
     * every code count as listed.
     */
    private ArrayList<String> actionCodes = new ArrayList<String>();
    private int type = TYPE_PRIVATE;
    private ArrayList<AgentReturnCodeText> agentReturnCodeTexts = new ArrayList<AgentReturnCodeText>();
    /**
     * Defaults to 0, which is MATCH_ANY. Any value other than MATCH_ANY or MATCH_ALL makes
     * isTextMatch return true without checking a rule.
     */
    private int textMatchType;

    /**
     * A shared rule that passes only return code 0: getReturnCode(0) finds 0 in the success list
     * and returns PASSED, while getReturnCode(1) finds nothing and returns FAILED.
     */
    public static AgentReturnCode getInstanceStandard() {

        AgentReturnCode rc = new AgentReturnCode();
        rc.setName(STANDARD_RETURNCODE);
        rc.setDescription(STANDARD_RETURNCODE);
        rc.setType(TYPE_SHARED);
        rc.setSuccessTypeList(true);
        rc.setActionList("0");

        return rc;
    }

    /**
     * @return the oid
     */
    public long getOid() {
        return oid;
    }

    /**
     * @param oid
     *        the oid to set
     */
    public void setOid(long oid) {
        this.oid = oid;
    }

    public void setSuccessTypeList(boolean truthValue) {
        this.isSuccessList = truthValue;
    }

    public void addActionCode(String code) {
        addCodeToList(code, actionCodes);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof, unlike the exact-class test in AgentProxy, lets a subclass compare equal.
        // Beyond the inherited state only the oid is compared, not the codes or the text rules.
        if (!(obj instanceof AgentReturnCode)) {
            return false;
        }
        AgentReturnCode arc = (AgentReturnCode) obj;
        return super.equals(obj) && Equal.isEqual(oid, arc.oid);
    }

    @Override
    public int hashCode() {
        // Uses the low 32 bits of oid, which is consistent with equals because equal objects share
        // an oid.
        return (int) this.oid;
    }

    public boolean isSuccessTypeList() {
        return isSuccessList;
    }

    public boolean getSuccessTypeList() {
        return isSuccessTypeList();
    }

    public String getActionList() {
        return stuffList(actionCodes);
    }

    /**
     * Replaces rather than appends: setActionList("0, 5:9") leaves exactly ["0","5:9"]. A null
     * argument throws NullPointerException at trim.
     */
    public void setActionList(String valueString) {
        parseNewList(actionCodes, valueString);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only 1 and 2 are accepted, and the stored type is unchanged when this throws.
        if (!(type == TYPE_SHARED || type == TYPE_PRIVATE)) {
            throw new IllegalArgumentException(MessageUtil.formatMsg("{0} is an invalid Type.", new Object[] { type }));
        }
        this.type = type;
    }

    /**
     * Outcomes: a listed code with a success list gives PASSED; listed with a failure list gives
     * FAILED; unlisted with a success list gives FAILED; unlisted with a failure list gives
     * PASSED. Since an empty list lists every code, an empty success list passes everything and an
     * empty failure list fails everything.
     */
    public int getReturnCode(int enterpriseReturnCode) {

        if (isCodeActionable(enterpriseReturnCode)) {
            if (!isSuccessList) {
                return FAILED;
            } else {
                return PASSED;
            }
        } else {
            if (isSuccessList) {
                return FAILED;
            } else {
                return PASSED;
            }
        }
    }

    //
    // replaces the list contents with the comma separated codes
    //
    private void parseNewList(ArrayList<String> list, String valueString) {
        // Cleared first, so a blank string leaves the list empty, which isCodeInList treats as
        // matching every code.
        list.clear();
        if (valueString.trim().length() == 0) {
            return;
        }
        // Pieces are trimmed, so "1, 2" stores "2"; repeats are dropped by addCodeToList.
        String[] codeValues = valueString.split(",");
        for (int i = 0; i < codeValues.length; i++) {
            addCodeToList(codeValues[i].trim(), list);
        }
    }

    private void addCodeToList(String newCode, ArrayList<String> list) {

        // Compared as exact strings, so "5" and "05" are both kept even though they parse to the
        // same number.
        if (!list.contains(newCode)) {
            list.add(newCode);
        }
    }

    private String stuffList(ArrayList<String> list) {

        // Rebuilds the comma list without spaces, so ["0","5:9"] becomes "0,5:9".
        StringBuffer codeString = new StringBuffer();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            codeString.append(list.get(i));
            if (i + 1 < size) {
                codeString.append(",");
            }
        }
        return codeString.toString();
    }

    // return record found status
    private boolean isCodeActionable(int enterpriseReturnCode) {
        return isCodeInList(enterpriseReturnCode, actionCodes);
    }

    private boolean isCodeInList(int enterpriseReturnCode, ArrayList<String> list) {

        // test for an empty list
        if (list.size() == 0) {
            // With no codes configured there is nothing to filter on, so every return code counts
            // as listed.
            return true;
        }

        // test all the list elements
        int listSize = list.size();
        // Stops at the first entry that includes the code, so entries after it are not parsed.
        for (int i = 0; i < listSize; i++) {
            if (actionCodesInclude(enterpriseReturnCode, list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * rangeValue only selects which side of the colon to parse: Integer.MIN_VALUE takes the text
     * before index, and any other value takes the text after it. For "10:20" with index 2 this
     * gives 10, then 20; for "-5:5" it gives -5 and 5. parseInt does not trim, so "10 :20" fails,
     * and a non-number raises IllegalArgumentException with the NumberFormatException as its
     * cause.
     */
    public static int getRangeValue(int rangeValue, String range, int index) {

        int returnValue = MIN;
        int min = MIN;
        int max = MAX;
        String value1;
        String value2;

        if (rangeValue == Integer.MIN_VALUE) {
            value1 = range.substring(0, index); // test first value
            try {
                returnValue = Integer.parseInt(value1);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException(value1 + " is not a number.",nfe);
            }
        } else {
            value2 = range.substring(index + 1);
            try {
                returnValue = Integer.parseInt(value2);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException(value2 + " is not a number.",nfe);
            }
        }

        return returnValue;

    }

    private boolean actionCodesInclude(int enterpriseReturnCode, String code) throws NumberFormatException {
        // check for range
        int colonIndex = code.indexOf(':');
        // Bounds are inclusive, so "5:9" includes both 5 and 9. A range whose first value exceeds
        // its second, such as "9:5", includes nothing.
        if (colonIndex > -1) {
            int min = getRangeValue(Integer.MIN_VALUE, code, colonIndex);
            int max = getRangeValue(Integer.MAX_VALUE, code, colonIndex);
            return (enterpriseReturnCode >= min && enterpriseReturnCode <= max);
        } else {
            // A single entry that is not a number throws NumberFormatException out of the match.
            return enterpriseReturnCode == Integer.parseInt(code);
        }

    }

    /**
     * Judged from the description alone, not from the type field: a null or whitespace-only
     * description counts as private. The standard instance sets a description, so it is not
     * private.
     */
    public boolean isPrivateType() {

        return getDescription() == null || getDescription().trim().length() < 1;
    }

    public ArrayList<AgentReturnCodeText> getAgentReturnCodeTexts() {
        return agentReturnCodeTexts;
    }

    public void setAgentReturnCodeTexts(ArrayList<AgentReturnCodeText> agentReturnCodeTexts) {
        // Stores the caller's list itself, so later addReturnCodeText calls also change that list.
        this.agentReturnCodeTexts = agentReturnCodeTexts;
    }

    public void addReturnCodeText(AgentReturnCodeText value) {
        agentReturnCodeTexts.add(value);
    }

    public int getTextMatchType() {
        return textMatchType;
    }

    public void setTextMatchType(int textMatchType) {
        this.textMatchType = textMatchType;
    }

    public boolean isTextMatchEmpty() {
        return (agentReturnCodeTexts.size() == 0);
    }

    //
    // returns to true if the rule set and the scanText are a match
    //
    public boolean isTextMatch(String scanText, ArrayList<String> resultList) {

        // No scan text, or no rules at all, means the text check passes; resultList is left
        // untouched.
        if (scanText == null || isTextMatchEmpty()) {
            return true;
        }

        AgentReturnCodeText rc;
        String ruleText;
        int contains;
        
        int size = agentReturnCodeTexts.size();
        // Match-any: each rule checked appends one label to resultList until a rule is satisfied,
        // so the labels line up by index with agentReturnCodeTexts. A rule whose contains value is
        // neither CONTAINS nor DO_NOT_CONTAIN is never satisfied here. Example: the rules
        // [contains "ERR", does not contain "WARN"] on "WARN" both fail, giving two "Not Match - "
        // labels and false.
        if (textMatchType == MATCH_ANY) {
            // if any text rule matches then return true
            for (int i = 0; i < size; i++) {
                rc = agentReturnCodeTexts.get(i);
                contains = rc.getContains();
                ruleText = rc.getTextToMatch();
                if (contains == AgentReturnCodeText.CONTAINS) {
                    // Regular expressions use find, so a pattern matches anywhere in the scan
                    // text, not only against the whole text.
                    if (rc.isUseRegExp()) {
                        if (isRegExpMatach(scanText, ruleText)) {
                            resultList.add("Match     - ");
                            return true;
                        }
                    } else if (scanText.contains(rc.getTextToMatch())) {
                        resultList.add("Match     - ");
                        return true;
                    }
                    resultList.add("Not Match - ");
                } else if (contains == AgentReturnCodeText.DO_NOT_CONTAIN) {
                    if (rc.isUseRegExp()) {
                        if (!isRegExpMatach(scanText, ruleText)) {
                            resultList.add("Match     - ");
                            return true;
                        }
                    } else if (!scanText.contains(rc.getTextToMatch())) {
                        resultList.add("Match     - ");
                        return true;
                    }
                    resultList.add("Not Match - ");
                } else {
                    resultList.add("Not Match - ");
                }
            }
            return false;

        } else if (textMatchType == MATCH_ALL) { // all must match
            // if any text rule does not match then return false
            for (int i = 0; i < size; i++) {
                // Match-all stops at the first unsatisfied rule and records a "Not Match - " label
                // for it; a rule with an unknown contains value counts as satisfied. The two rules
                // above on "ERR 1" are both satisfied, giving two "Match     - " labels and true.
                rc = agentReturnCodeTexts.get(i);
                contains = rc.getContains();
                ruleText = rc.getTextToMatch();
                if (contains == AgentReturnCodeText.CONTAINS) {
                    if (rc.isUseRegExp()) {
                        if (!isRegExpMatach(scanText, ruleText)) {
                            resultList.add("Not Match - ");
                            return false;
                        }
                    } else if (!scanText.contains(rc.getTextToMatch())) {
                        resultList.add("Not Match - ");
                        return false;
                    }
                    resultList.add("Match     - ");
                } else if (contains == AgentReturnCodeText.DO_NOT_CONTAIN) {
                    if (rc.isUseRegExp()) {
                        if (isRegExpMatach(scanText, ruleText)) {
                            resultList.add("Not Match - ");
                            return false;
                        }
                    } else if (scanText.contains(rc.getTextToMatch())) {
                        resultList.add("Not Match - ");
                        return false;
                    }
                    resultList.add("Match     - ");
                } else {
                    resultList.add("Match     - ");
                }
            }
        }
        // Reached after every rule passes in match-all mode, or directly when textMatchType is
        // neither mode.
        return true;
    }

    /**
     * Appends one line per text rule, prefixed by the label from resultList at the same index. The
     * isSuccessList parameter, not the field, picks "passing" or "failing" for the heading.
     */
    public void makeFailLogTextMatch(StringBuffer loggerStringBuffer, boolean isSuccessList, ArrayList<String> resultList) {

        int size = this.agentReturnCodeTexts.size();
        
        if (size == 0) {
            return;
        }
        
        String allType = "match all";
        String passFail = "failing";
        // Rules after an early stop in isTextMatch have no label; these twelve spaces are as wide
        // as either label, so the rule texts stay in one column.
        String skipMe = "            ";
        
        int resultListSize = resultList.size();
        
        if (textMatchType == MATCH_ANY) {
            allType = "match any";
        }
        
        if (isSuccessList) {
            passFail = "passing";
        }
        
        // With a match-all rule [contains "OK"] on text lacking "OK", this writes "Command failed
        // match all scan for passing text:" and then "  Not Match - Contains text: OK", each after
        // CR LF.
        loggerStringBuffer.append("\r\nCommand failed ");
        loggerStringBuffer.append(allType);
        loggerStringBuffer.append(" scan for ");
        loggerStringBuffer.append(passFail);
        loggerStringBuffer.append(" text:");
        for (int i = 0; i < size; i++) {
            loggerStringBuffer.append("\r\n  ");
            if (i < resultListSize) {
                loggerStringBuffer.append(resultList.get(i));
            } else {
                loggerStringBuffer.append(skipMe);
            }
            AgentReturnCodeText td = agentReturnCodeTexts.get(i);
            String contains = "Does not contain";
            String ruleType = " text";
            long value = td.getContains();
            if (value == AgentReturnCodeText.CONTAINS) {
                contains = "Contains";
            }
            loggerStringBuffer.append(contains);
            if (td.isUseRegExp()) {
                ruleType = " regular expression";
            }
            loggerStringBuffer.append(ruleType);
            loggerStringBuffer.append(": ");
            loggerStringBuffer.append(td.getTextToMatch());
        }
    }

    /**
     * Logs nothing when there are no codes, because an empty list matches every return code.
     */
    public void makeFailLogReturnCode(StringBuffer loggerStringBuffer, boolean isSuccessList) {
        int nCount = actionCodes.size();
        if (nCount == 0) {
            return;
        }
        loggerStringBuffer.append("\r\n");
        String stuffList = stuffList(actionCodes);
        // Stored ranges use ':' but the log shows '-', so ["0","5:9"] is written as "0,5-9".
        stuffList = stuffList.replaceAll(":", "-"); // convert back to output format
        String anAction = "Command return code did not match passing return codes:";
        if (!isSuccessList) {
            anAction = "Command return code matched failing return codes:";
        }
        loggerStringBuffer.append(anAction);
        loggerStringBuffer.append(" ");
        loggerStringBuffer.append(stuffList);
    }

    // match the pattern in reExp with an like action in the target string
    private static boolean isRegExpMatach(String target, String reExp) {
        // Compiled on each call, so an invalid pattern throws PatternSyntaxException to the
        // caller.
        Pattern p;
        p = Pattern.compile(reExp);
        Matcher m = p.matcher(target);
        return m.find();
    }

    // evaluates the return code and the text match rules together
    public int getRetunCodeAndTextMatch(int returnCode, String stringToMatch, StringBuffer loggerStringBuffer) {
        
        // test for return code match filter
        boolean retCodeFilter = isCodeActionable(returnCode);

        // Filled by isTextMatch only when the return code filter passed, because && skips the text
        // check otherwise.
        ArrayList<String> resultList = new ArrayList<String>();
        // Test for return code filter and text filter match.

        // Scan result match criteria - return code match AND text scan
        if (retCodeFilter && isTextMatch(stringToMatch, resultList)) {
            // With a failure list, both filters matching means the run failed. If no codes are
            // configured, the code filter matched trivially and the text rules are logged as the
            // reason; otherwise the matched failing codes are logged.
            if (!isSuccessList) {
                // special case for return code list checking
                if (actionCodes.size() == 0) {
                    makeFailLogTextMatch(loggerStringBuffer, isSuccessList, resultList);
                } else {
                    makeFailLogReturnCode(loggerStringBuffer, isSuccessList); // matched return code failed list
                }
                return FAILED;
            } else {
                return PASSED; // return code and text both match the passing list
            }
        }

        // Return code filter or text filter did not match.
        if (isSuccessList) {
            // if the return code did not match, report it as the reason for the failure.
            if (!retCodeFilter) {
                // Example: with success list "0" and return code 3, the code filter fails and the
                // text check is skipped. The buffer then gets "Command return code did not match
                // passing return codes: 0".
                makeFailLogReturnCode(loggerStringBuffer, isSuccessList); // rc filter failed
            } else {
                makeFailLogTextMatch(loggerStringBuffer, isSuccessList, resultList); // text match failed
            }
            return FAILED;
        } else {
            return PASSED; // failing list was not matched
        }
    }
}
