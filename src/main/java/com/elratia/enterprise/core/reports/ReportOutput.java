/*
 * Defines the report output formats as five enum constants, each with an integer code and a file
 * extension. The codes are stored as persistence values; persistanceCodeToEnum maps a stored code
 * back through a code-to-enum map, and getOutputType maps a numeric string. getReportTypeExtension
 * supplies the suffix used when report files are named.
 */
package com.elratia.enterprise.core.reports;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

/**
 * <p/>
 * Title: Report Output
 * </p>
 * <p/>
 * Description: ReportOutput class is used to Output File generation.
 * </p>
 * 
 */
public class ReportOutput {

	public static final String DEFAULT_REPORTS_DIR_NAME = "report_queue";

	/**
	 * These codes are the values persistanceCode returns and the values the parsers accept, so
	 * they must stay unique.
	 */
	public static final int VAL_PDF = 0;
	public static final int VAL_XLS = 1;
	public static final int VAL_ODT = 2;
	public static final int VAL_CSV = 3;
	public static final int VAL_HTML = 4;

	/** Report type - Adobe PDF file . */
	private static final String TYPE_PDF = ".pdf";

	/** Report type - Microsoft Excel file . */
	private static final String TYPE_XLS = ".xls";

	/** Report type - Open Office File. */
	private static final String TYPE_ODT = ".odt";

	/** Report type - comma separated values file. */
	private static final String TYPE_CSV = ".csv";

	/** Report type - HTML file. */
	private static final String TYPE_HTML = ".html";

	/**
	 * OutputType Enum containing all Output types.
	 */
	public static enum OutputType implements PersistableEnum<Integer> {

		PDF(VAL_PDF), XLS(VAL_XLS), ODT(VAL_ODT), CSV(VAL_CSV), HTML(VAL_HTML);

		private int outputType;

		/**
		 * Built from values(), so every constant can be found by its code.
		 */
		private static PersistanceCodeToEnumMap<Integer, OutputType> map = new PersistanceCodeToEnumMap<Integer, OutputType>(
				values());

		private OutputType(int outputType) {
			this.outputType = outputType;
		}

		@Override
		public Integer persistanceCode() {
			return outputType;
		}

		/**
		 * An unknown code, for example 7, throws IllegalStateException instead of returning null.
		 */
		public static OutputType persistanceCodeToEnum(int persistenceCode) {
			OutputType result = map.get(persistenceCode);

			if (result == null) {
				throw new IllegalStateException(MessageUtil.formatMsg("There is no {0} enum constant "
						+ "associated with code: {1}.", new Object[] { map.getEnumName(), persistenceCode }));
			}

			return result;
		}

		public static ReportOutput.OutputType getOutputType(String reportOutputType) {

			ReportOutput.OutputType requiredOutputType = null;
			// Blank input is rejected before parsing, and a non-numeric string makes
			// Integer.parseInt throw NumberFormatException.
			ValidationHelper.checkForNullAndBlank("Output type", reportOutputType);
			// Parses the text as an integer code, so "3" gives CSV and "9" throws
			// IllegalStateException.
			switch (Integer.parseInt(reportOutputType)) {
				case VAL_PDF:
					requiredOutputType = ReportOutput.OutputType.PDF;
					break;
				case VAL_XLS:
					requiredOutputType = ReportOutput.OutputType.XLS;
					break;
				case VAL_ODT:
					requiredOutputType = ReportOutput.OutputType.ODT;
					break;
				case VAL_CSV:
					requiredOutputType = ReportOutput.OutputType.CSV;
					break;
				case VAL_HTML:
					requiredOutputType = ReportOutput.OutputType.HTML;
					break;
				default:
					throw new IllegalStateException("The Output type " + reportOutputType + " is not supported.");
			}

			return requiredOutputType;
		}

		public String getReportTypeExtension() {

			// Each of the five codes has a suffix, so XLS gives ".xls"; the default branch cannot
			// be reached from the defined constants.
			switch (outputType) {
				case VAL_PDF:
					return ReportOutput.TYPE_PDF;
				case VAL_XLS:
					return ReportOutput.TYPE_XLS;
				case VAL_ODT:
					return ReportOutput.TYPE_ODT;
				case VAL_CSV:
					return ReportOutput.TYPE_CSV;
				case VAL_HTML:
					return ReportOutput.TYPE_HTML;
				default:
					throw new IllegalStateException("The Output type " + outputType + " is not supported.");
			}
		}
	}

}
