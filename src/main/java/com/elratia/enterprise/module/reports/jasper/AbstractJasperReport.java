package com.elratia.enterprise.module.reports.jasper;

import com.elratia.enterprise.core.dm.ReportDM;
import com.elratia.enterprise.core.reports.AbstractReport;
import com.elratia.enterprise.core.reports.ReportException;
import com.elratia.enterprise.core.reports.ReportOutput;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public abstract class AbstractJasperReport extends AbstractReport
{

    public static final String REPORT_EXTENSION = ".jasper";
    /**
     * Contains the ReportDefinition that describes the page layout.
     */
    private URL reportDefinitionFile = null;

    /**
     * Contains the actual JasperReport object.
     */
    private JasperReport jreport = null;

    protected ReportDM reportDM;

    protected void createRenderer(JasperReportData data) throws JRException, IOException
    {
        // The definition URL is resolved in the constructor, so this fallback only runs if that
        // returned null; a second null then reaches JRLoader.
        if (reportDefinitionFile == null)
        {
            reportDefinitionFile = getReportDefinitionPath();
        }
        // The loaded JasperReport is cached for the life of this object, so later renders reuse it
        // and edits to the definition file are not picked up.
        if (jreport == null)
        {
            jreport = (JasperReport) JRLoader.loadObject(reportDefinitionFile);
        }

        // A new renderer is built for every call, tying the given data to the cached layout.
        this.setReportRenderer(new JasperReportRenderer(data, jreport, this));
    }

    @Override
    public void initializeReportRender() throws ReportException
    {
        try
        {
            JasperReportData data = buildReportData();
            createRenderer(data);
        }
        catch (Exception e)
        {
            String error = "Unable to initialize report " + getReportName() + ".";
            log(error, e);
            throw new ReportException(error, e);
        }
    }

    /**
     * Package-private, so only report classes in this package can supply the data.
     */
    abstract JasperReportData buildReportData() throws ReportException;

    /**
     * Convenience method for importing instances of ReportDataBuilder.
     */
    protected static ReportDataBuilder createReportDataBuilder()
    {
        return new ReportDataBuilder();
    }

    protected static <T> CrosstabDataBuilder<T> createCrosstabDataBuilder()
    {
        return new CrosstabDataBuilder<T>();
    }

    /**
     * Rows are maps keyed by field name; fields a row never set come back as null in the report.
     */
    public static class ReportDataBuilder
    {
        private Collection<Object> elements = null;

        private Map<String, Object> current = null;

        public ReportDataBuilder()
        {
            this.elements = new ArrayList<Object>();
        }

        public void close()
        {
            // Nothing to do here.
        }

        public void nextRow()
        {
            // The new row is added to the list before it is filled, so values set afterwards still
            // appear in it.
            this.current = new HashMap<String, Object>();
            this.elements.add(current);
        }

        /**
         * Throws NullPointerException if nextRow has not been called first; setting the same name
         * twice keeps the last value.
         */
        public void setFieldValue(String name, Object value)
        {
            this.current.put(name, value);
        }

        public JRDataSource toJRDataSource()
        {
            return new JRMapCollectionDataSource((Collection) this.elements);
        }
    }

    /**
     * Each element becomes one row read as a JavaBean, so report fields must match its property
     * names.
     */
    protected static class CrosstabDataBuilder<T>
    {
        private Collection<T> elements = null;

        public CrosstabDataBuilder()
        {
            this.elements = new ArrayList<T>();
        }

        public void close()
        {
            // Nothing to do here.
        }

        public void add(T element)
        {
            this.elements.add(element);
        }

        public JRDataSource toJRDataSource()
        {
            return new JRBeanCollectionDataSource(this.elements);
        }
    }

    /**
     * Adds two name/value rows, start then end, to the title page. A relative start is used when
     * either its days or its hours are given, the missing part showing as 0. Otherwise
     * startDateTime is unboxed and must not be null.
     */
    public static void generateReportDateInTitlePage(ReportDataBuilder rdb, Integer startDateTimeDays,
            Integer startDateTimeHours, Integer endDateTimeDays, Integer endDateTimeHours, Long startDateTime,
            Long endDateTime, boolean isHistory)
    {
        String beginDate;
        String beginTime;
        if (startDateTimeDays != null || startDateTimeHours != null)
        {
            beginDate = "Start Date and Time";
            beginTime = "Days: ";
            beginTime += (startDateTimeDays != null ? String.valueOf(startDateTimeDays) : "0");
            beginTime += " , Hours: ";
            beginTime += (startDateTimeHours != null ? String.valueOf(startDateTimeHours) : "0");
            beginTime += " (prior to End Date and Time)";
        }
        else
        {
            beginDate = "Start Date and Time";
            // Dates use the default JVM time zone, not the report locale.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            beginTime = "Date: ";
            beginTime += formatter.format(new Date(startDateTime));
            formatter = new SimpleDateFormat("HH:mm");
            beginTime += " , ";
            beginTime += "Time: ";
            beginTime += formatter.format(new Date(startDateTime));
        }
        rdb.nextRow();
        rdb.setFieldValue("NAMEFIELD", beginDate);
        rdb.setFieldValue("VALUEFIELD", beginTime);

        String endDate = "";

        String endTime = "";

        // History reports always show an absolute end, taken from endDateTime, which must not be
        // null here.
        if (isHistory)
        {
            endDate = "End Date and Time";
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            endTime = "Date: ";
            endTime += formatter.format(new Date(endDateTime));
            formatter = new SimpleDateFormat("HH:mm");
            endTime += " , ";
            endTime += "Time: ";
            endTime += formatter.format(new Date(endDateTime));
        }
        else
        {
            // A relative end is used when either its days or its hours are given, the missing part
            // showing as 0.
            if (endDateTimeDays != null || endDateTimeHours != null)
            {
                endDate = "End Date and Time";
                endTime = "Days: ";
                endTime += (endDateTimeDays != null ? String.valueOf(endDateTimeDays) : "0");
                endTime += " , Hours: ";
                endTime += (endDateTimeHours != null ? String.valueOf(endDateTimeHours) : "0");
                endTime += " (after Begin Date and Time)";
            }
            else
            {
                endDate = "End Date and Time";
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                endTime = "Date: ";
                endTime += formatter.format(new Date(endDateTime));
                formatter = new SimpleDateFormat("HH:mm");
                endTime += " , ";
                endTime += "Time: ";
                endTime += formatter.format(new Date(endDateTime));
            }
        }

        rdb.nextRow();
        rdb.setFieldValue("NAMEFIELD", endDate);
        rdb.setFieldValue("VALUEFIELD", endTime);
    }

    /**
     * Creates an instance of AbstractJasperReport
     * 
     * @param locale
     *            The locale to be used for formatting.
     * @param out
     *            The OutputType for the report.
     * @param runAsUser
     *            The user name the report is run as.
     * @param params
     *            An array of parameter tokens, to be passed in to
     *            {@link #parseParameters(Object...)}.
     */
    public AbstractJasperReport(Locale locale, ReportOutput.OutputType out, String runAsUser, Object... params)
    {
        // The no-argument constructor runs first, so the definition path and the virtualizer
        // parameter are set before the locale, output type, user and params.
        this();
        this.setReportLocale(locale);
        this.setOutputType(out);
        this.setRunAsUserName(runAsUser);
        this.setParams(params);
    }

    /**
     * Creates an instance of AbstractJasperReport with unknown parameters. It will be up to the
     * report subclass to parse the parameters.
     */
    public AbstractJasperReport()
    {
        super();

        // Calls an overridable method from the constructor, so subclass fields are not yet
        // initialised when it runs.
        this.reportDefinitionFile = getReportDefinitionPath();

        Map<String, Object> params = new HashMap<String, Object>();
        // The virtualizer is pointed at a directory named temp, which is resolved relative to the
        // working directory.
        params.put("virtualizer.directory", "temp");
        setParameters(params);

        log("Requesting Generation of the " + getReportName() + ".");
    }

    /**
    * @todo Validate that this conforms to JasperReport rules.
    */
    public String getReportDefinitionExtension()
    {
        return REPORT_EXTENSION;
    }

    /**
     * This method will iterate through the tokens and check which of them represents a key; an option supplied to the
     * report command. The tokens after a key should represent the value(s) of that key, so this method will replace all
     * values starting with '-' that directly follow a token that is a key.
     * 
     * @param tokens
     *            All of the tokens received from the report command.
     */
    protected abstract void replaceIfNotAKey(Object... tokens);

    /**
     * Simple check to see if the token is a KEY used. Returns true to indicate an authorized KEY was used.
     * 
     * @param token
     *            The token to check.
     * @return Will return true if the token has matched any keys.
     */
    protected abstract boolean isEqualToKey(String token);
    
    
    //Schedule Emailing Information
     //This is used for keeping track of the report's email's notification list
     private String[] emailToNotificationList;

     //This is what is expected to be used the the parent classes 
     private String[] emailToAddress;

     //This is used to determine if the email is to send to the current user
     private boolean emailToCurrentUser = false;
       
     private String savedReportFilePath;
     private String savedReportFileName;
     
     /***
      * @return the emailToNotificationList
      */
     public String[] getEmailToNotificationList()
     {
         return emailToNotificationList;
     }

     /***
      * @param emailToNotificationList the emailToNotificationList to set
      */
     public void setEmailToNotificationList(String[] emailToNotificationList)
     {
         this.emailToNotificationList = emailToNotificationList;
     }

      /***
       * @return the emailToAddress
       */
      public String[] getEmailToAddress()
      {
          return emailToAddress;
      }

      /***
       * @param emailToAddress
       */
      public void setEmailToAddress(String[] emailToAddress)
      {
          this.emailToAddress = emailToAddress;
      }

      /***
       * @return the emailToCurrentUser
       */
      public boolean isEmailToCurrentUser()
      {
          return emailToCurrentUser;
      }

      /***
       * @param emailToCurrentUser
       */
      public void setEmailToCurrentUser(boolean emailToCurrentUser)
      {
          this.emailToCurrentUser = emailToCurrentUser;
      }

      /***
       * @return the savedReportFilePath
       */
      public String getSavedReportFilePath()
      {
          return savedReportFilePath;
      }

      /***
       * @param savedReportFilePath
       */
      public void setSavedReportFilePath(String savedReportFilePath)
      {
          this.savedReportFilePath = savedReportFilePath;
      }

      /***
       * @return the savedReportFileName
       */
      public String getSavedReportFileName()
      {
          return savedReportFileName;
      }

      /***
       * @param savedReportFileName
       */
      public void setSavedReportFileName(String savedReportFileName)
      {
          this.savedReportFileName = savedReportFileName;
      }      
    
}
