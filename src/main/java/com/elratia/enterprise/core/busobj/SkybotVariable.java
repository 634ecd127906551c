package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.scheduler.AbstractBusinessObject;
import com.elratia.enterprise.core.scheduler.CalendarObject;
import com.elratia.enterprise.core.scheduler.CalendarObjectRangeException;
import com.elratia.enterprise.core.scheduler.InvalidDateTimeException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A variable is either static (holds a literal value) or dynamic (computes a formatted date from a
 * calendar and an offset); the static flag decides which getters and setters are legal.
 */
public class SkybotVariable extends AbstractBusinessObject implements BasicIdentifier
{

    private static final long serialVersionUID = 1325897931345052288L;

    // dynamicType enum
    public final static int DYNAMIC_SCHEDULED_DATE = 1;

    public static final int VALUE_MAX_LENGTH = 4000;

    /**
     * Shared across all instances and filled by every constructor call, so the map is empty until
     * the first SkybotVariable is built; static lookups before that return the unknown-format
     * text.
     */
    static Map<Integer, String> codedFormatString = new HashMap<Integer, String>();

    private static Logger logger = Logger.getLogger(SkybotVariable.class);

    private long oid;
    private boolean staticValue;
    private String value;
    private int dynamicType;
    private Long calendarObjectID;
    private int offsetDays;
    private CalendarObject.DayType offsetDayType;
    /**
     * Only static variables may have this set to true; setAllowChangeByAPI enforces that.
     */
    private boolean allowChangeByAPI = false;
    /**
     * Zero means no format; a dynamic variable must hold a nonzero code that is a key of
     * codedFormatString.
     */
    private int dateFormat;

    /**
     * Default constructor. Registers the encoded date format strings.
     */
    @Deprecated
    public SkybotVariable()
    {
        // Codes are the keys stored in dateFormat; renumbering them changes the output of every
        // saved variable that uses them.
        codedFormatString.put(1, "yyyy-MM-dd");
        codedFormatString.put(2, "MM/dd/yyyy");
        codedFormatString.put(3, "dd.MM.yyyy");
        // yy gives two year digits and a single M or d prints without padding, so 2010-06-28
        // formats as 10628 (a single y would print the whole year since Java 7).
        codedFormatString.put(4, "yyMd");
        codedFormatString.put(5, "yyMMdd");
        codedFormatString.put(6, "MMddyy");
        codedFormatString.put(7, "ddMMyy");
        codedFormatString.put(8, "MMddyyyy");
        codedFormatString.put(9, "ddMMyyyy");
        codedFormatString.put(10, "yyyyMMdd");
        codedFormatString.put(11, "yyyy");
        codedFormatString.put(12, "yy");
        codedFormatString.put(13, "MM");
        codedFormatString.put(14, "dd");
        codedFormatString.put(15, "yyyy MM dd");
        // DDD is the day of the year, so 2010-06-28 gives 2010179.
        codedFormatString.put(16, "yyyyDDD");
        codedFormatString.put(17, "DDD");
    }


    /**
     * Constructor for static value SkybotVariable
     * @param oid unique id of SkybotVariable
     * @param name name of SkybotVariable
     * @param value value of SkybotVariable
     * @param allowChangeByAPI boolean for allowing change by API
     */
    public SkybotVariable(long oid, String name, String value, boolean allowChangeByAPI)
    {
        // Runs the format registration before setValue, and the static flag must be set before
        // setValue, which throws on a dynamic variable.
        this();
        this.setStaticValue(true);
        this.setOid(oid);
        this.setName(name);
        this.setValue(value);
        this.setAllowChangeByAPI(allowChangeByAPI);
    }

    /**
     * Constructor for a SkybotVariable from a dynamic date.
     * @param oid ID of SkybotVariable
     * @param name name of SkybotVariable
     * @param calendarObjectID ID of calendar to use for dynamic calculation
     * @param offsetDays offset days for dynamic calculation
     * @param offsetDayType offset day-type for dynamic calculation
     * @param dateFormat encoded date format code
     */
    public SkybotVariable(long oid, String name, Long calendarObjectID, int offsetDays, CalendarObject.DayType offsetDayType, int dateFormat)
    {
        // The order matters: the static flag and dynamic type must be set before the calendar,
        // offset and format setters, because each of them rejects values unless dynamicType is
        // already DYNAMIC_SCHEDULED_DATE.
        this();
        this.setStaticValue(false);
        this.setDynamicType(SkybotVariable.DYNAMIC_SCHEDULED_DATE);
        this.setOid(oid);
        this.setName(name);
        this.setCalendarObjectID(calendarObjectID);
        this.setOffsetDays(offsetDays);
        this.setOffsetDayType(offsetDayType);
        this.setDateFormat(dateFormat);
    }

    public long getOid()
    {
        return oid;
    }

    public void setOid(long oid)
    {
        this.oid = oid;
    }

    /**
     * Only valid for static variables; dynamic ones must use getValue(CalendarObject, Calendar).
     */
    public String getValue()
    {
        if (!isStaticValue())
        {
            String errorMessage = "Static value cannot be retrieved from a dynamic Automate Schedule Variable.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        return (this.value);
    }

    /**
     * Never returns null; an unregistered code yields readable text instead, for display.
     */
    public static String getCodedFormatString(int code)
    {
        if (SkybotVariable.codedFormatString.containsKey(code))
        {
            return SkybotVariable.codedFormatString.get(code);
        }
        else
        {
            return "Unknown Format - " + code;
        }
    }

    /**
     * Gets the current value of a dynamic variable, used for date calculation.
     * <p>
     * The date is calculated from the given calendar, the offset days and the
     * offset day type, and the resulting date is formatted according to the
     * 'dateFormat' property.
     * <p>
     * If no calendar object is specified, a default calendar object will be used.
     * <p>
     * If the value of this variable cannot be calculated using the above
     * criteria, a SkybotVariableResolveException will be thrown.
     *
     * @param calendarObject Calendar to be used for dynamic date calculation.
     * @param calendar Calendar object in job time zone for dynamic date calculations.
     * @return Variable value
     * @exception IllegalStateException Thrown when
     * <ul><li>the variable has a static value, or</li>
     *     <li>date format string cannot be decoded</li></ul>
     * @exception SkybotVariableResolveException Thrown when the dynamic date value cannot be computed
     */
    public String getValue(CalendarObject calendarObject, Calendar calendar) throws SkybotVariableResolveException
    {
        if (isStaticValue())
        {
            String errorMessage = "Dynamic value cannot be retrieved from a static-value Automate Schedule Variable.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        // This is checked before the calendar work, so a bad code fails with IllegalStateException
        // and not with a resolve exception.
        String dateFormatStr = SkybotVariable.codedFormatString.get(getDateFormat());

        if (dateFormatStr == null)
        {
            String errorMessage = "Encoded date format " + getDateFormat() + " is an unsupported code.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        Calendar offsetCalendar = null;

        try
        {
            // Fall back to a default calendar object when none is given
            if (calendarObject == null)
            {
                // The default calendar applies only when the caller passes null; the stored
                // calendarObjectID is not used here.
                calendarObject = new CalendarObject();
            }

            offsetCalendar = calendarObject.addDays(offsetDays, offsetDayType, calendar);
        }
        catch (CalendarObjectRangeException e)
        {
            // The offset date lies outside the calendar's range
            String[] parms =
            {
                getName(), e.getLocalizedMessage()
            };
            String message = RosettaMsg.getMsgText(RosettaMsg.SKYBOT_VARIABLE_UNRESOLVED, parms);
            SkybotVariable.logger.debug(message);

            throw new SkybotVariableResolveException(e.getLocalizedMessage(), getName());
        }
        catch (InvalidDateTimeException e)
        {
            // If InvalidDateTimeException, just use moved calendar object to compute new dynamic date value
            offsetCalendar = e.getMovedInvalidDateTime();
        }

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatStr);
        // This formats in the offset calendar's own time zone, so the printed date matches that
        // calendar and not the JVM default.
        formatter.setTimeZone(offsetCalendar.getTimeZone());
        return formatter.format(offsetCalendar.getTime());
    }


    public void setValue(String value)
    throws IllegalStateException
    , IllegalArgumentException
    {
        if (!isStaticValue())
        {
            String errorMessage = "Value cannot be specified for a dynamic-value Automate Schedule variable.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        // Null is rejected here, and the tests expect a NullPointerException from this check; an
        // empty string is accepted.
        ValidationHelper.checkForNull("Value", value);

        // The limit is 4000 characters, and the exact length is allowed.
        if (value.length() > VALUE_MAX_LENGTH)
        {
            String[] parms =
            {
                value.substring(0, 15) + "...", this.getName(), String.valueOf(value.length())
                , String.valueOf(VALUE_MAX_LENGTH)
            };
            throw new IllegalArgumentException(RosettaMsg.getMsgText(RosettaMsg.SKYBOT_VARIABLE_VALUE_IS_TOO_LONG, parms));
        }

        this.value = value;
    }

    public boolean isStaticValue()
    {
        return staticValue;
    }

    private void setStaticValue(boolean staticValue)
    {
        this.staticValue = staticValue;
    }

    public int getDynamicType()
    {
        return dynamicType;
    }

    /**
     * This must be called after setStaticValue(false); a static variable, or any type other than
     * DYNAMIC_SCHEDULED_DATE, throws.
     */
    private void setDynamicType(int dynamicType)
    {
        if (isStaticValue())
        {
            String errorMessage = "Dynamic type cannot be specified for a static-value Automate Schedule variable.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        // Currently accept only DYNAMIC_SCHEDULED_DATE
        if (dynamicType != SkybotVariable.DYNAMIC_SCHEDULED_DATE)
        {
            String errorMessage = "Undefined dynamic type = " + dynamicType;
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        this.dynamicType = dynamicType;
    }

    public Long getCalendarObjectID()
    {
        return calendarObjectID;
    }

    public void setCalendarObjectID(Long calendarObjectID)
    {
        // A null ID is always accepted but leaves the old ID in place, so this setter cannot clear
        // the field.
        if ((calendarObjectID != null) && (dynamicType != DYNAMIC_SCHEDULED_DATE))
        {
            String errorMessage = "Calendar object ID cannot be specified with static type " + getDynamicType();
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        if (calendarObjectID != null)
        {
            this.calendarObjectID = calendarObjectID;
        }
    }

    public int getOffsetDays()
    {
        return offsetDays;
    }

    public void setOffsetDays(int offsetDays)
    {
        // Zero is allowed on any variable; a nonzero offset needs the dynamic date type.
        if ((offsetDays != 0) && (dynamicType != DYNAMIC_SCHEDULED_DATE))
        {
            String errorMessage = "Offset days cannot be specified with static type " + getDynamicType();
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        this.offsetDays = offsetDays;
    }

    public CalendarObject.DayType getOffsetDayType()
    {
        return offsetDayType;
    }

    public void setOffsetDayType(CalendarObject.DayType offsetDayType)
    {
        if ((offsetDayType != null) && (dynamicType != DYNAMIC_SCHEDULED_DATE))
        {
            String errorMessage = "offsetDayType cannot be specified with static type " + getDynamicType();
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        // Null passes the type check above but is then rejected here, so offsetDayType can never
        // be cleared.
        ValidationHelper.checkForNull("offsetDayType", offsetDayType);

        this.offsetDayType = offsetDayType;
    }

    public int getDateFormat()
    {
        return dateFormat;
    }

    public void setDateFormat(int dateFormat)
    {
        if ((dateFormat != 0) && (dynamicType != DYNAMIC_SCHEDULED_DATE))
        {
            String errorMessage = "Date format cannot be specified with static type " + getDynamicType();
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        // Zero is the only value allowed on a static variable and the only value refused on a
        // dynamic one; other unknown codes pass here and fail later in getValue.
        if ((dateFormat == 0) && (dynamicType == DYNAMIC_SCHEDULED_DATE))
        {
            String errorMessage = "Date format is required with dynamic-date type " + getDynamicType();
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        this.dateFormat = dateFormat;
    }

    public boolean isAllowChangeByAPI()
    {
        return allowChangeByAPI;
    }

    public void setAllowChangeByAPI(boolean allowChangeByAPI)
    {
        // The non-short-circuit & still evaluates both sides, and the result is the same as with
        // &&.
        if (!this.isStaticValue() & allowChangeByAPI)
        {
            String errorMessage = "Change cannot be allowed for a non-static Automate Schedule Variable.";
            SkybotVariable.logger.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        this.allowChangeByAPI = allowChangeByAPI;
    }

}
