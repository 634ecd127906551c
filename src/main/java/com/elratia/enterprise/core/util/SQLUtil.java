package com.elratia.enterprise.core.util;

import java.util.Arrays;
import java.util.List;

public class SQLUtil {

    /*
     * The maximum number of parameters placed into a single IN clause.
     * Larger parameter lists are split into several OR'd IN clauses.
     */
    public static int maxParamsCountToPassIntoINClause = 100;
    
    /*
     * This method will produce a "(SomeField IN (?, ?))" clause with the 
     * value for 'SomeField' and the correct number of parameter placeholders.
     * Sometimes it will produce an "OR'd" set of IN statements, grouped together
     * with parens. This is so the caller can specify an arbitrary number of IN
     * params and not hit the parameter limit of the JDBC driver or the database.
     */
    public static String createWhereClauseWithINStatment(List paramList, String paramName) {
        int timesToMakeItr = 1;
        int paramCount = paramList.size();
        StringBuilder clause = new StringBuilder();
        
        // Example with the limit at 100: 201 parameters give ceil(2.01) = 3 groups of 100, 100 and
        // 1 placeholders.
        if(paramCount > maxParamsCountToPassIntoINClause) {
            double itrCount = (double) paramCount / maxParamsCountToPassIntoINClause;
            timesToMakeItr = (int)Math.ceil(itrCount);
        }
        
        int itrIndex = 0;
        clause.append("(");
        clause.append(paramName);
        
        // With no parameters one iteration still runs and yields "(field IN ())", which most
        // databases reject.
        for(itrIndex = 0; itrIndex < timesToMakeItr; itrIndex++) {
            
            if(itrIndex > 0) {
                // Reappend the paramName if we're doing one of the OR'd clauses.
                clause.append(" OR " + paramName+" ");
            }
            clause.append(" IN (");
            
            int maxJ = (itrIndex + 1) * maxParamsCountToPassIntoINClause;
            int minJ = itrIndex * maxParamsCountToPassIntoINClause;
            
            if(maxJ > paramCount) {
                maxJ = paramCount;
            }

            for(int j = minJ; j < maxJ; j++) {
                if(j != minJ) {
                    clause.append(",");
                }
                clause.append("?");
            }
            clause.append(")");
        }
        clause.append(")");
        
        return clause.toString();
    }
    
    /*
     * This method is the same as the one above that takes a List, except this
     * one operates on an array of objects. It calls through to the List version.
     */
    public static String createWhereClauseWithINStatment(Object[] params, String paramName) {
        // A null array throws here rather than producing a clause.
        List paramList = Arrays.asList(params);
        return createWhereClauseWithINStatment(paramList, paramName);
    }
    
    /*
     * Change maxParamsCountToPassIntoINClause to a lower value to test the various conditions
     * which might arise.
     */
    public static void main(String[] args) {
        String fieldName = "myfield";
        Object[] arr = null;
        arr = new Object[3];
        arr[0] = "one";
        arr[1] = "two";
        arr[2] = "three";
        System.out.println(createWhereClauseWithINStatment(arr, fieldName));
        System.out.println(createWhereClauseWithINStatment(new Object[] {"one"}, fieldName));
        System.out.println(createWhereClauseWithINStatment(new Object[] {}, fieldName));
        
        Object[] manyParams = new Object[100];
        for(int i = 0; i < manyParams.length; i++) {
            manyParams[i] = String.valueOf(i);
        }
        System.out.println(createWhereClauseWithINStatment(manyParams, fieldName));

        manyParams = new Object[201];
        for(int i = 0; i < manyParams.length; i++) {
            manyParams[i] = String.valueOf(i);
        }
        System.out.println(createWhereClauseWithINStatment(manyParams, fieldName));
    }
}
