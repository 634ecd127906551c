/*
 * Renders a filled Jasper report to the report's destination file. A static initializer sets CSV
 * band-exclusion properties, writes a font-extension properties file and selects the Xerces XML
 * parsers for the whole JVM. render picks a path by output type. PDF fills the compiled report
 * once through createPrint, using a file virtualizer, and then exports it. CSV writes a text file
 * straight from the data's parameter map without filling. Other types are rejected. Failures whose
 * message is "Shutdown in progress" become InvalidStateException, and the rest become
 * ReportException.
 */
package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.core.busobj.InvalidStateException;
import com.elratia.enterprise.core.reports.Report;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportRenderer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRVirtualizer;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRCsvExporterParameter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRXlsAbstractExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.oasis.JROdtExporter;
import net.sf.jasperreports.engine.fill.JRFileVirtualizer;
import net.sf.jasperreports.engine.util.JRProperties;

import org.apache.log4j.Logger;

public class JasperReportRenderer implements
	ReportRenderer {

    private static final Logger logger = Logger
	    .getLogger(JasperReportRenderer.class);

    /**
     * Holds the parameter map and data source for the fill. createPrint also adds the virtualizer
     * to that same map.
     */
    private JasperReportData reportData = null;
    private JasperReport jreport = null;
    private Report report = null;
    private Map<String, Object> parameters = new HashMap<String, Object>();

    /**
     * Key looked up in the Report's parameters to find the directory that holds the virtualizer's
     * swap files.
     */
    public static final String VIRT_DIR_KEY = "virtualizer.directory";

    /**
     * Set in the constructor, so createVirtualizer normally just returns this instance.
     */
    private JRVirtualizer virtualizer = null;
    /**
     * Cached after the first fill, so a renderer fills its report at most once.
     */
    private JasperPrint print = null;
    
    static {
	// Runs once per class load. The property names tell the CSV exporter to keep the page header
	// and column header from the first page only, and to leave out column footers.
	JRProperties
		.setProperty(
			"net.sf.jasperreports.export.csv.exclude.origin.keep.first.band.pageHeader",
			"pageHeader");
	JRProperties
		.setProperty(
			"net.sf.jasperreports.export.csv.exclude.origin.keep.first.band.columnHeader",
			"columnHeader");
	JRProperties
		.setProperty(
			"net.sf.jasperreports.export.csv.exclude.origin.band.columnFooter",
			"columnFooter");

	// Writes the extension file during class initialisation. Any I/O error is only printed, so
	// loading the class still succeeds.
	setPropertyForFont();
	// These are JVM-wide system properties, so every later JAXP factory lookup in the process gets
	// the Xerces implementations.
	System.setProperty("javax.xml.parsers.DocumentBuilderFactory",
		"org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
	System.setProperty("javax.xml.parsers.SAXParserFactory",
		"org.apache.xerces.jaxp.SAXParserFactoryImpl");
    }
    
    /**
     * Writes jasperreports_extension.properties into the current working directory and replaces it
     * on each call. The font-family resource is a relative path, and on Windows it points three
     * directories higher. The same registry factory is used on every platform.
     */
    public static void setPropertyForFont() {

	try {
	    Properties prop = new Properties();
	    if (JasperReportRenderer.isWindows()) {
		prop
				.setProperty(
					"net.sf.jasperreports.extension.simple.font.families.resource",
					"../../../report/font/font.xml");
	    } else {
		prop
				.setProperty(
					"net.sf.jasperreports.extension.simple.font.families.resource",
					"report/font/font.xml");
	    }
	    prop
		    .setProperty(
			    "net.sf.jasperreports.extension.registry.factory.simple.font.families",
			    "net.sf.jasperreports.engine.fonts.SimpleFontExtensionsRegistryFactory");
	    File f = new File("jasperreports_extension.properties");
	    FileOutputStream out = new FileOutputStream(f);
	    prop.store(out, "jasper reports extension");
	    out.close();
	} catch (FileNotFoundException fe) {
	    fe.printStackTrace();
	} catch (IOException ie) {
	    ie.printStackTrace();
	}
    }

    /**
     * Case-sensitive substring test on os.name. For example, "Windows 10" gives true and "Linux"
     * gives false.
     */
    public static boolean isWindows() {
	String osName = System.getProperty("os.name");
	if (osName.indexOf("Win") > -1) {
	    return true;
	}
	return false;
    }

    /**
     * rptDetails must not be null. JRFileVirtualizer keeps up to 5 filled pages in memory and
     * swaps the rest to files in the directory taken from VIRT_DIR_KEY.
     */
    public JasperReportRenderer(JasperReportData jrd, JasperReport jrirpt,
	    Report rptDetails) {
	this.report = rptDetails;
	this.reportData = jrd;
	this.jreport = jrirpt;

	Object directory = rptDetails.getParameters().get(VIRT_DIR_KEY);
	this.virtualizer = new JRFileVirtualizer(5, String.valueOf(directory));
    }

    /**
     * The local variable shadows the field, but createVirtualizer returns the field, so the
     * finally block cleans up the same swap files that the fill used.
     */
    @Override
    public void render() throws ReportException {
	JRVirtualizer virtualizer = null;
	try {
	    virtualizer = createVirtualizer();
	    JRAbstractExporter exporter = null;
	    switch (report.getOutputType()) {
	    case PDF:
		exporter = createExporter(createPrint());
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE, report
			.getDestinationFile());
		export(exporter);
		break;
	    // The CSV path uses only reportData's parameters. The compiled report and the virtualizer
	    // are never used.
	    case CSV:
		createCsvFile(report.getDestinationFile(), reportData
			.getParameters());
		break;
	    // XLS, ODT and HTML also land here, even though createExporter could build exporters for
	    // them.
	    default:
		throw new ReportException("Unsupported report type: "
			+ report.getOutputType());
	    }
	} catch (Throwable t) {
	    String errStr = "Unable to render report.";
	    logger.debug(errStr, t);
	    throw new ReportException(errStr, t);
	} finally {
	    virtualizer.cleanup();
	}
    }

    /**
     * Output is the line "Model:<FORECAST_DEF>,,<HEADER_REPORT_NAME>", then GEN_TIME,
     * SERVER_HOST_NAME and a blank line. It then writes either the column-name line and one line
     * per ROW_DATA entry, or a fixed no-records text. Missing string parameters print as "null".
     * The file is overwritten.
     */
    @SuppressWarnings("unchecked")
    private void createCsvFile(File csvFile, Map<String, Object> params)
	    throws IOException {
	FileWriter fw = new FileWriter(csvFile);
	PrintWriter pw = new PrintWriter(fw);
	String title = (String) params.get("HEADER_REPORT_NAME");
	String modelName = (String) params.get("FORECAST_DEF");
	pw.print("Model:" + modelName + ",,");
	pw.println(title);

	String serverHostName = (String) params.get("SERVER_HOST_NAME");
	String genTime = (String) params.get("GEN_TIME");
	pw.println(genTime);
	pw.println(serverHostName);
	pw.println();

	// Unboxing needs DATA_EXISTS to be set. If it is absent, this throws a NullPointerException.
	if ((Boolean) params.get("DATA_EXISTS")) {
	    String columnNames = (String) params.get("REPORT_COLUMN_NAMES");
	    pw.print(columnNames);
	    pw.println();

	    ArrayList<StringBuilder> rowData = (ArrayList<StringBuilder>) params
		    .get("ROW_DATA");
	    for (int i = 0, len = rowData.size(); i < len; i++) {
		pw.println(rowData.get(i));
	    }
	} else {
	    pw.print("No Forecasted Job Runs records");
	}
	pw.flush();
	pw.close();
	fw.close();
    }

    /**
     * Falls back to a 10-page virtualizer in the default directory only when the field is still
     * null.
     */
    @SuppressWarnings("deprecation")
    private JRVirtualizer createVirtualizer() {
	if (virtualizer == null) {
	    virtualizer = new JRFileVirtualizer(10);
	}

	return virtualizer;
    }

    /**
     * Fills once and caches the result in print. After the fill, the index pages of the five named
     * reports get their page numbers filled in. A ReportException or IllegalStateException whose
     * message equals "Shutdown in progress", ignoring case, becomes InvalidStateException. Any
     * other failure is printed and wrapped in ReportException.
     */
    private JasperPrint createPrint() throws ReportException,
	    InvalidStateException {
	if (print == null) {
	    try {
		Map<String, Object> params = reportData.getParameters();

		if (virtualizer != null) {
		    // Puts the virtualizer into the parameter map under the standard Jasper key, so the
		    // fill swaps pages to disk instead of holding them all in memory.
		    params.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
		}

		print = JasperFillManager.fillReport(jreport, params, reportData
			.getData());

		/*
		 * These reports have an index whose page numbers are completed
		 * after filling.
		 */
		String reportName = (String) params.get("REPORT_NAME");
		if (reportName != null) {
		    if (reportName.equals("JobSetupReport")
			    || reportName.equals("SAPSystemDefinitionReport")
			    || reportName.equals("SAPAbapStepSetReport")
			    || reportName.equals("SAPJobDefinitionReport")
			    || reportName.equals("SecurityReport")) {
			JobSetupReportHelper.completeIndexPageNumbers(print);
		    }
		}

	    } catch (Throwable t) {
		if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
		}
		System.out.println("Problem occured while filling data into report, cause: {} " + t.getMessage());
		System.out.println("Problem occured while filling data into report. " + t);
		throw new ReportException(t);
	    }
	}

	return print;
    }

    /**
     * Maps each output type to its exporter factory. Each factory sets the filled print and UTF-8
     * encoding.
     */
    private JRAbstractExporter createExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JRAbstractExporter exporter = null;
	switch (report.getOutputType()) {
	case PDF:
	    exporter = createPdfExporter(print);
	    break;
	case CSV:
	    exporter = createCsvExporter(print);
	    break;
	case XLS:
	    exporter = createXlsExporter(print);
	    break;
	case ODT:
	    exporter = createOdtExporter(print);
	    break;
	case HTML:
	    exporter = createHtmlExporter(print);
	    break;
	default:
	    throw new ReportException("Unsupported report type: "
		    + report.getOutputType());
	}

	return exporter;
    }

    /**
     * Applies the same shutdown check as createPrint, so a server stop during export is reported
     * as InvalidStateException.
     */
    private static void export(JRAbstractExporter exporter) throws ReportException, InvalidStateException {
	try {
	    exporter.exportReport();
	} catch (Exception e) {
	    System.out.println("Problem occured while exporting report. " + e);
	    if ((e instanceof ReportException || e instanceof IllegalStateException)
			&& e.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(e);	
	}    
    }
    /**
     * Each create*Exporter method follows this pattern: build the exporter, attach the print, and
     * turn construction failures into InvalidStateException or ReportException by the same
     * shutdown-message rule.
     */
    private static JRAbstractExporter createPdfExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JRPdfExporter exporter = null;
	try {
	    exporter = new JRPdfExporter();
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
		"UTF-8");
	} catch (Throwable t) {
	    String errStr = "Unable to create the PDF exporter.";
	    logger.debug(errStr, t);
	    if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(errStr, t);	
	}
	return exporter;
    }

    private static JRAbstractExporter createXlsExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JRXlsExporter exporter = null;
	try {
	    exporter = new JRXlsExporter();
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
		    "UTF-8");
	    // False puts every page of the print on one worksheet.
	    exporter.setParameter(JRXlsAbstractExporterParameter.IS_ONE_PAGE_PER_SHEET,
		    false);
	} catch (Throwable t) {
	    String errStr = "Unable to create XLS Exporter.";
	    logger.debug(errStr, t);
	    if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(errStr, t);	
	}
	return exporter;
    }

    private static JRAbstractExporter createOdtExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JROdtExporter exporter = null;
	try {
	    exporter = new JROdtExporter();
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
		    "UTF-8");
	} catch (Throwable t) {
	    String errStr = "Unable to create ODT Exporter.";
	    logger.debug(errStr, t);
	    if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(errStr, t);
	}
	return exporter;
    }

    private static JRAbstractExporter createCsvExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JRCsvExporter exporter = null;
	try {
	    exporter = new JRCsvExporter();
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
		    "UTF-8");
	    // Records end with a bare newline, and fields are separated by a comma and a space.
	    exporter.setParameter(JRCsvExporterParameter.RECORD_DELIMITER, "\n");
	    exporter.setParameter(JRCsvExporterParameter.FIELD_DELIMITER, ", ");
	} catch (Throwable t) {
	    String errStr = "Unable to create CSV Exporter.";
	    logger.debug(errStr, t);
	    if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(errStr, t);    
	}
	return exporter;
    }

    private static JRAbstractExporter createHtmlExporter(JasperPrint print)
	    throws ReportException, InvalidStateException {
	JRHtmlExporter exporter = null;
	try {
	    exporter = new JRHtmlExporter();
	    exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	    exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
		    "UTF-8");
	} catch (Throwable t) {
	    String errStr = "Unable to create CSV Exporter.";
	    logger.debug(errStr, t);
	    if ((t instanceof ReportException || t instanceof IllegalStateException)
			&& t.getMessage().equalsIgnoreCase("Shutdown in progress")) {
		    throw new InvalidStateException("Enterprise Server is ending.");
	    }
	    throw new ReportException(errStr, t);	
	}
	return exporter;
    }

    /**
     * @return the parameters
     */
    public Map<String, Object> getParameters() {
	return parameters;
    }

    /**
     * @param parameters
     *            the parameters to set
     */
    public void setParameters(Map<String, Object> parameters) {
	this.parameters = parameters;
    }
}
