/*
 * Reads the first value after '-limitedHistory' and turns limited history off only when that
 * value, trimmed, equals 'false' in any case. Any other value, or an absent flag, leaves the
 * filter as it was.
 */
package com.elratia.enterprise.core.reports.filter.declarationparser;

import com.elratia.enterprise.core.reports.filter.declaration.LimitedHistoryFilter;

import org.apache.log4j.Logger;

public class LimitedHistoryFilterParser implements FilterDeclarationParser<LimitedHistoryFilter> {

	private static final Logger logger = Logger.getLogger(LimitedHistoryFilterParser.class);
		
	private static final String LIMITED_HISTORY_PARAM = "-limitedHistory";
	private static final int LIMITED_HISTORY_PARAM_ID = 1;
		
	@Override
	public void parseParameters(LimitedHistoryFilter filter, Object... args) {
			
			int paramToget = -1;
			for (int i = 0; i < args.length; i++) {
				String currentParam = (String) args[i];
				if (LIMITED_HISTORY_PARAM.equalsIgnoreCase(currentParam)) {
					paramToget = LIMITED_HISTORY_PARAM_ID;
					continue;
				} else	if (currentParam.startsWith("-")) {
					paramToget = -1;
					continue;
				}
	
				switch (paramToget) {
				case LIMITED_HISTORY_PARAM_ID:
					String enableLimitedHistoryValue = (currentParam);
					
        			if (enableLimitedHistoryValue != null) {
        				if ("false".equalsIgnoreCase(enableLimitedHistoryValue.trim())){
        					filter.setLimitedHistory(false);		
        				}        				
        			}        			        			
        			// Returning here means only the first value is ever read. '-limitedHistory
        			// true false' leaves the filter unchanged.
        			return;					
				default:
					paramToget = -1;
					break;
				}
	
			}					
	}	

}
