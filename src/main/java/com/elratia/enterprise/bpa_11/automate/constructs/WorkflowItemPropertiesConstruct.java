/*
 * A data bean that holds 45 nullable properties on top of the state kept by AutomationConstruct,
 * and maps them to and from SOAP XML through Apache Axis. Values come in through the 66-argument
 * constructor or through the setters, and are read back through the getters. equals calls those
 * getters on the other object, and hashCode calls them on this one. When the class loads, a static
 * block builds one shared TypeDesc. The static getSerializer and getDeserializer hand that same
 * metadata to new Axis bean serializers, so element names, XML types and optionality are set in
 * that block alone. equals and hashCode are synchronized, and each keeps a per-instance marker
 * that stops endless recursion through cyclic object graphs.
 */
package com.elratia.enterprise.bpa_11.automate.constructs;

import java.io.Serializable;
import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * Every property is a wrapper or reference type, so each one has three states: true, false or
 * null, or a number or null. Null is what a freshly built or partly deserialized instance holds
 * for any element that was never set. Adding a property means adding five things that must agree:
 * the field, its getter and setter, a clause in equals, a term in hashCode, and an ElementDesc in
 * the static block. If the static block is skipped, Axis neither writes nor reads the new element.
 */
public class WorkflowItemPropertiesConstruct
        extends AutomationConstruct
        implements Serializable
{
    /**
     * The Boolean fields from here to the end of the class are never read as primitives inside
     * this class, so null passes through equals and hashCode without unboxing. Code that unboxes
     * them elsewhere, for example with if (getAgentDisabled()), throws NullPointerException when
     * the element was absent from the XML.
     */
    private Boolean agentDisabled;

    private Boolean agentExcluded;

    private Boolean agentGroupDisabled;

    private Boolean agentGroupEmpty;

    /**
     * This is a reference to another bean type whose contents are not shown here. equals and
     * hashCode delegate to its own equals and hashCode, so how it compares is decided by that
     * class.
     */
    private SubsetErrorCauses agentGroupSubsetErrors;

    private Boolean agentIncompatible;

    private Boolean agentStaging;

    private Boolean agentUnavailable;

    /**
     * The XML metadata marks the String properties as nillable, unlike the Boolean, int and
     * enum-typed ones. So an explicit xsi:nil element is accepted for this field and for the four
     * other string fields.
     */
    private String conditionID;

    private String distributionPropertiesInheritancePath;

    /**
     * Each of the four properties ending in Specified sits next to a matching InheritancePath
     * string. The two are set and compared independently here, and nothing in this class ties one
     * to the other.
     */
    private Boolean distributionPropertiesSpecified;

    /**
     * This holds an enum-like value typed AgentDistributionTypes. Its XML type is registered in
     * the data-contract namespace rather than the XML Schema namespace, so Axis must find a
     * serializer for that type separately.
     */
    private AgentDistributionTypes distributionType;

    private String errorCausesPropertiesInheritancePath;

    private Boolean errorCausesPropertiesSpecified;

    /**
     * This maps to an xsd:int element. Any Integer, including negative values or null, is stored
     * without range checks.
     */
    private Integer errorsCount;

    /**
     * No bound is enforced here. Any int, or null, is stored and transmitted as given.
     */
    private Integer errorsPercentage;

    private Boolean failWorkflow;

    /**
     * A plain identifier string, stored and compared by String.equals. The empty string and null
     * count as different values in equals, and they also hash differently: "" adds 0 and null adds
     * nothing.
     */
    private String lastRoundRobinAgentID;

    /**
     * This is typed OnErrorActions and registered with a schema type of the same name in the
     * data-contract namespace. Equality is delegated to that type's equals.
     */
    private OnErrorActions onErrorAction;

    private String onErrorPropertiesInheritancePath;

    private Boolean onErrorPropertiesSpecified;

    /**
     * The five subset flags below follow the same pattern as the agent flags above. Each is an
     * optional, non-nillable xsd:boolean compared null-safely.
     */
    private Boolean subsetAgentDisabled;

    private Boolean subsetAgentExcluded;

    private Boolean subsetAgentIncompatible;

    private Boolean subsetAgentStaging;

    private Boolean subsetAgentUnavailable;

    /**
     * The seven task flags are independent Booleans. Nothing in this class stops several of them
     * from being true at once.
     */
    private Boolean taskAborted;

    private Boolean taskDisabled;

    private Boolean taskExcluded;

    private Boolean taskRuntimeFailure;

    private Boolean taskStopped;

    private Boolean taskTimedOut;

    private Boolean taskUnbuilt;

    /**
     * The timeout amount is stored apart from timeoutUnit and timeoutEnabled. The three are
     * compared one by one, so two instances expressing the same duration in different units are
     * not equal.
     */
    private Integer timeout;

    private Boolean timeoutEnabled;

    private String timeoutPropertiesInheritancePath;

    private Boolean timeoutPropertiesSpecified;

    /**
     * This holds the unit paired with timeout. Its XML type is the data-contract TimeMeasure
     * rather than an XML Schema primitive.
     */
    private TimeMeasure timeoutUnit;

    /**
     * The seven trigger flags below close the property list. triggerUnlicensed is the last field
     * that the constructor, equals, hashCode and the TypeDesc all handle.
     */
    private Boolean triggerDisabled;

    private Boolean triggerEvaluationFailure;

    private Boolean triggerExcluded;

    private Boolean triggerStopped;

    private Boolean triggerTimedOut;

    private Boolean triggerUnbuilt;

    private Boolean triggerUnlicensed;

    /**
     * Axis's BeanDeserializer needs this public no-argument constructor to create an empty
     * instance before it calls the setters. Every field, including the inherited ones, starts at
     * null until an element is read.
     */
    public WorkflowItemPropertiesConstruct() {
    }

    /**
     * This takes 21 arguments for AutomationConstruct followed by 45 for this class, all
     * positional. Many neighbouring parameters share a type, so swapping two Booleans still
     * compiles and silently stores each value in the wrong property.
     */
    public WorkflowItemPropertiesConstruct(String id, String name, String description, String parentId, ConstructType constructType, CompletionState completionState, String completionStateMessage, Calendar startTime, Boolean skipped, Boolean ignored, Calendar endTime, Object[] outputs, String outputName, Calendar lastModified, String lastModifiedBy, Boolean enabled, Integer priority, String uniqueID, Calendar created, Integer sequenceNumber, Calendar sequenceDate, Boolean agentDisabled, Boolean agentExcluded, Boolean agentGroupDisabled, Boolean agentGroupEmpty, SubsetErrorCauses agentGroupSubsetErrors, Boolean agentIncompatible, Boolean agentStaging, Boolean agentUnavailable, String conditionID, String distributionPropertiesInheritancePath, Boolean distributionPropertiesSpecified, AgentDistributionTypes distributionType, String errorCausesPropertiesInheritancePath, Boolean errorCausesPropertiesSpecified, Integer errorsCount, Integer errorsPercentage, Boolean failWorkflow, String lastRoundRobinAgentID, OnErrorActions onErrorAction, String onErrorPropertiesInheritancePath, Boolean onErrorPropertiesSpecified, Boolean subsetAgentDisabled, Boolean subsetAgentExcluded, Boolean subsetAgentIncompatible, Boolean subsetAgentStaging, Boolean subsetAgentUnavailable, Boolean taskAborted, Boolean taskDisabled, Boolean taskExcluded, Boolean taskRuntimeFailure, Boolean taskStopped, Boolean taskTimedOut, Boolean taskUnbuilt, Integer timeout, Boolean timeoutEnabled, String timeoutPropertiesInheritancePath, Boolean timeoutPropertiesSpecified, TimeMeasure timeoutUnit, Boolean triggerDisabled, Boolean triggerEvaluationFailure, Boolean triggerExcluded, Boolean triggerStopped, Boolean triggerTimedOut, Boolean triggerUnbuilt, Boolean triggerUnlicensed) {
        // The inherited state has to be passed up first, because Java requires the superclass
        // constructor to run before any field of this class is assigned.
        super(id, name, description, parentId, constructType, completionState, completionStateMessage, startTime, skipped, ignored, endTime, outputs, outputName, lastModified, lastModifiedBy, enabled, priority, uniqueID, created, sequenceNumber, sequenceDate);
        // The assignments store references as given, without copies or checks. A null argument
        // leaves that property null, and it then drops out of hashCode and matches only null in
        // equals.
        this.agentDisabled = agentDisabled;
        this.agentExcluded = agentExcluded;
        this.agentGroupDisabled = agentGroupDisabled;
        this.agentGroupEmpty = agentGroupEmpty;
        this.agentGroupSubsetErrors = agentGroupSubsetErrors;
        this.agentIncompatible = agentIncompatible;
        this.agentStaging = agentStaging;
        this.agentUnavailable = agentUnavailable;
        this.conditionID = conditionID;
        this.distributionPropertiesInheritancePath = distributionPropertiesInheritancePath;
        this.distributionPropertiesSpecified = distributionPropertiesSpecified;
        this.distributionType = distributionType;
        this.errorCausesPropertiesInheritancePath = errorCausesPropertiesInheritancePath;
        this.errorCausesPropertiesSpecified = errorCausesPropertiesSpecified;
        this.errorsCount = errorsCount;
        this.errorsPercentage = errorsPercentage;
        this.failWorkflow = failWorkflow;
        this.lastRoundRobinAgentID = lastRoundRobinAgentID;
        this.onErrorAction = onErrorAction;
        this.onErrorPropertiesInheritancePath = onErrorPropertiesInheritancePath;
        this.onErrorPropertiesSpecified = onErrorPropertiesSpecified;
        this.subsetAgentDisabled = subsetAgentDisabled;
        this.subsetAgentExcluded = subsetAgentExcluded;
        this.subsetAgentIncompatible = subsetAgentIncompatible;
        this.subsetAgentStaging = subsetAgentStaging;
        this.subsetAgentUnavailable = subsetAgentUnavailable;
        this.taskAborted = taskAborted;
        this.taskDisabled = taskDisabled;
        this.taskExcluded = taskExcluded;
        this.taskRuntimeFailure = taskRuntimeFailure;
        this.taskStopped = taskStopped;
        this.taskTimedOut = taskTimedOut;
        this.taskUnbuilt = taskUnbuilt;
        this.timeout = timeout;
        this.timeoutEnabled = timeoutEnabled;
        this.timeoutPropertiesInheritancePath = timeoutPropertiesInheritancePath;
        this.timeoutPropertiesSpecified = timeoutPropertiesSpecified;
        this.timeoutUnit = timeoutUnit;
        this.triggerDisabled = triggerDisabled;
        this.triggerEvaluationFailure = triggerEvaluationFailure;
        this.triggerExcluded = triggerExcluded;
        this.triggerStopped = triggerStopped;
        this.triggerTimedOut = triggerTimedOut;
        this.triggerUnbuilt = triggerUnbuilt;
        this.triggerUnlicensed = triggerUnlicensed;
    }

    /**
     * The getters return the stored reference directly. Since the wrapper types are immutable,
     * callers cannot change this object's state through them.
     */
    public Boolean getAgentDisabled() {
        return agentDisabled;
    }

    /**
     * The setters store the value with no validation. A setter given null clears the property, so
     * it then compares equal only to another null and adds nothing to hashCode.
     */
    public void setAgentDisabled(Boolean agentDisabled) {
        this.agentDisabled = agentDisabled;
    }

    public Boolean getAgentExcluded() {
        return agentExcluded;
    }

    public void setAgentExcluded(Boolean agentExcluded) {
        this.agentExcluded = agentExcluded;
    }

    public Boolean getAgentGroupDisabled() {
        return agentGroupDisabled;
    }

    public void setAgentGroupDisabled(Boolean agentGroupDisabled) {
        this.agentGroupDisabled = agentGroupDisabled;
    }

    public Boolean getAgentGroupEmpty() {
        return agentGroupEmpty;
    }

    public void setAgentGroupEmpty(Boolean agentGroupEmpty) {
        this.agentGroupEmpty = agentGroupEmpty;
    }

    /**
     * The bean returned here is the same instance that is stored. This class does not show whether
     * SubsetErrorCauses is mutable, so changes made through the returned reference would show up
     * in later equals and hashCode calls.
     */
    public SubsetErrorCauses getAgentGroupSubsetErrors() {
        return agentGroupSubsetErrors;
    }

    /**
     * The setter keeps the caller's reference, not a copy, so the caller and this object share one
     * SubsetErrorCauses instance.
     */
    public void setAgentGroupSubsetErrors(SubsetErrorCauses agentGroupSubsetErrors) {
        this.agentGroupSubsetErrors = agentGroupSubsetErrors;
    }

    public Boolean getAgentIncompatible() {
        return agentIncompatible;
    }

    public void setAgentIncompatible(Boolean agentIncompatible) {
        this.agentIncompatible = agentIncompatible;
    }

    public Boolean getAgentStaging() {
        return agentStaging;
    }

    public void setAgentStaging(Boolean agentStaging) {
        this.agentStaging = agentStaging;
    }

    public Boolean getAgentUnavailable() {
        return agentUnavailable;
    }

    public void setAgentUnavailable(Boolean agentUnavailable) {
        this.agentUnavailable = agentUnavailable;
    }

    /**
     * A String, and nillable in the XML metadata. After deserialization the getter may return null
     * whether the element was missing or was sent as nil.
     */
    public String getConditionID() {
        return conditionID;
    }

    public void setConditionID(String conditionID) {
        this.conditionID = conditionID;
    }

    public String getDistributionPropertiesInheritancePath() {
        return distributionPropertiesInheritancePath;
    }

    public void setDistributionPropertiesInheritancePath(String distributionPropertiesInheritancePath) {
        this.distributionPropertiesInheritancePath = distributionPropertiesInheritancePath;
    }

    public Boolean getDistributionPropertiesSpecified() {
        return distributionPropertiesSpecified;
    }

    public void setDistributionPropertiesSpecified(Boolean distributionPropertiesSpecified) {
        this.distributionPropertiesSpecified = distributionPropertiesSpecified;
    }

    /**
     * This returns the enum-like distribution value, or null when the element was absent from the
     * XML.
     */
    public AgentDistributionTypes getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(AgentDistributionTypes distributionType) {
        this.distributionType = distributionType;
    }

    public String getErrorCausesPropertiesInheritancePath() {
        return errorCausesPropertiesInheritancePath;
    }

    public void setErrorCausesPropertiesInheritancePath(String errorCausesPropertiesInheritancePath) {
        this.errorCausesPropertiesInheritancePath = errorCausesPropertiesInheritancePath;
    }

    public Boolean getErrorCausesPropertiesSpecified() {
        return errorCausesPropertiesSpecified;
    }

    public void setErrorCausesPropertiesSpecified(Boolean errorCausesPropertiesSpecified) {
        this.errorCausesPropertiesSpecified = errorCausesPropertiesSpecified;
    }

    /**
     * The getter returns the boxed value, or null. It is never defaulted to zero here.
     */
    public Integer getErrorsCount() {
        return errorsCount;
    }

    public void setErrorsCount(Integer errorsCount) {
        this.errorsCount = errorsCount;
    }

    /**
     * The getter returns the stored Integer as is. No range is checked and no percentage is
     * calculated in this class.
     */
    public Integer getErrorsPercentage() {
        return errorsPercentage;
    }

    public void setErrorsPercentage(Integer errorsPercentage) {
        this.errorsPercentage = errorsPercentage;
    }

    public Boolean getFailWorkflow() {
        return failWorkflow;
    }

    public void setFailWorkflow(Boolean failWorkflow) {
        this.failWorkflow = failWorkflow;
    }

    /**
     * This returns the stored identifier string, or null when it was never set or was received as
     * nil.
     */
    public String getLastRoundRobinAgentID() {
        return lastRoundRobinAgentID;
    }

    public void setLastRoundRobinAgentID(String lastRoundRobinAgentID) {
        this.lastRoundRobinAgentID = lastRoundRobinAgentID;
    }

    /**
     * This returns the stored OnErrorActions value, or null when the element was omitted.
     */
    public OnErrorActions getOnErrorAction() {
        return onErrorAction;
    }

    public void setOnErrorAction(OnErrorActions onErrorAction) {
        this.onErrorAction = onErrorAction;
    }

    public String getOnErrorPropertiesInheritancePath() {
        return onErrorPropertiesInheritancePath;
    }

    public void setOnErrorPropertiesInheritancePath(String onErrorPropertiesInheritancePath) {
        this.onErrorPropertiesInheritancePath = onErrorPropertiesInheritancePath;
    }

    public Boolean getOnErrorPropertiesSpecified() {
        return onErrorPropertiesSpecified;
    }

    public void setOnErrorPropertiesSpecified(Boolean onErrorPropertiesSpecified) {
        this.onErrorPropertiesSpecified = onErrorPropertiesSpecified;
    }

    public Boolean getSubsetAgentDisabled() {
        return subsetAgentDisabled;
    }

    public void setSubsetAgentDisabled(Boolean subsetAgentDisabled) {
        this.subsetAgentDisabled = subsetAgentDisabled;
    }

    public Boolean getSubsetAgentExcluded() {
        return subsetAgentExcluded;
    }

    public void setSubsetAgentExcluded(Boolean subsetAgentExcluded) {
        this.subsetAgentExcluded = subsetAgentExcluded;
    }

    public Boolean getSubsetAgentIncompatible() {
        return subsetAgentIncompatible;
    }

    public void setSubsetAgentIncompatible(Boolean subsetAgentIncompatible) {
        this.subsetAgentIncompatible = subsetAgentIncompatible;
    }

    public Boolean getSubsetAgentStaging() {
        return subsetAgentStaging;
    }

    public void setSubsetAgentStaging(Boolean subsetAgentStaging) {
        this.subsetAgentStaging = subsetAgentStaging;
    }

    public Boolean getSubsetAgentUnavailable() {
        return subsetAgentUnavailable;
    }

    public void setSubsetAgentUnavailable(Boolean subsetAgentUnavailable) {
        this.subsetAgentUnavailable = subsetAgentUnavailable;
    }

    public Boolean getTaskAborted() {
        return taskAborted;
    }

    public void setTaskAborted(Boolean taskAborted) {
        this.taskAborted = taskAborted;
    }

    public Boolean getTaskDisabled() {
        return taskDisabled;
    }

    public void setTaskDisabled(Boolean taskDisabled) {
        this.taskDisabled = taskDisabled;
    }

    public Boolean getTaskExcluded() {
        return taskExcluded;
    }

    public void setTaskExcluded(Boolean taskExcluded) {
        this.taskExcluded = taskExcluded;
    }

    public Boolean getTaskRuntimeFailure() {
        return taskRuntimeFailure;
    }

    public void setTaskRuntimeFailure(Boolean taskRuntimeFailure) {
        this.taskRuntimeFailure = taskRuntimeFailure;
    }

    public Boolean getTaskStopped() {
        return taskStopped;
    }

    public void setTaskStopped(Boolean taskStopped) {
        this.taskStopped = taskStopped;
    }

    public Boolean getTaskTimedOut() {
        return taskTimedOut;
    }

    public void setTaskTimedOut(Boolean taskTimedOut) {
        this.taskTimedOut = taskTimedOut;
    }

    public Boolean getTaskUnbuilt() {
        return taskUnbuilt;
    }

    public void setTaskUnbuilt(Boolean taskUnbuilt) {
        this.taskUnbuilt = taskUnbuilt;
    }

    /**
     * This returns the amount exactly as stored. Reading it means nothing without timeoutUnit, and
     * nothing here makes the two agree.
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Any Integer is accepted, including zero, negative values and null. Setting this does not
     * change timeoutEnabled or timeoutUnit.
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public Boolean getTimeoutEnabled() {
        return timeoutEnabled;
    }

    public void setTimeoutEnabled(Boolean timeoutEnabled) {
        this.timeoutEnabled = timeoutEnabled;
    }

    public String getTimeoutPropertiesInheritancePath() {
        return timeoutPropertiesInheritancePath;
    }

    public void setTimeoutPropertiesInheritancePath(String timeoutPropertiesInheritancePath) {
        this.timeoutPropertiesInheritancePath = timeoutPropertiesInheritancePath;
    }

    public Boolean getTimeoutPropertiesSpecified() {
        return timeoutPropertiesSpecified;
    }

    public void setTimeoutPropertiesSpecified(Boolean timeoutPropertiesSpecified) {
        this.timeoutPropertiesSpecified = timeoutPropertiesSpecified;
    }

    /**
     * This returns the unit that goes with timeout, or null when none was supplied.
     */
    public TimeMeasure getTimeoutUnit() {
        return timeoutUnit;
    }

    /**
     * The unit is stored on its own. Setting it does not convert or rescale timeout.
     */
    public void setTimeoutUnit(TimeMeasure timeoutUnit) {
        this.timeoutUnit = timeoutUnit;
    }

    public Boolean getTriggerDisabled() {
        return triggerDisabled;
    }

    public void setTriggerDisabled(Boolean triggerDisabled) {
        this.triggerDisabled = triggerDisabled;
    }

    public Boolean getTriggerEvaluationFailure() {
        return triggerEvaluationFailure;
    }

    public void setTriggerEvaluationFailure(Boolean triggerEvaluationFailure) {
        this.triggerEvaluationFailure = triggerEvaluationFailure;
    }

    public Boolean getTriggerExcluded() {
        return triggerExcluded;
    }

    public void setTriggerExcluded(Boolean triggerExcluded) {
        this.triggerExcluded = triggerExcluded;
    }

    public Boolean getTriggerStopped() {
        return triggerStopped;
    }

    public void setTriggerStopped(Boolean triggerStopped) {
        this.triggerStopped = triggerStopped;
    }

    public Boolean getTriggerTimedOut() {
        return triggerTimedOut;
    }

    public void setTriggerTimedOut(Boolean triggerTimedOut) {
        this.triggerTimedOut = triggerTimedOut;
    }

    public Boolean getTriggerUnbuilt() {
        return triggerUnbuilt;
    }

    public void setTriggerUnbuilt(Boolean triggerUnbuilt) {
        this.triggerUnbuilt = triggerUnbuilt;
    }

    /**
     * This is the last accessor pair. Each of the 45 fields has exactly one getter and one setter,
     * and the names follow the bean pattern that Axis matches against the fieldName strings in the
     * static block.
     */
    public Boolean getTriggerUnlicensed() {
        return triggerUnlicensed;
    }

    public void setTriggerUnlicensed(Boolean triggerUnlicensed) {
        this.triggerUnlicensed = triggerUnlicensed;
    }

    /**
     * This recursion marker holds the object that this instance is currently being compared with,
     * and is null when no comparison is in progress. Because equals is synchronized, only the same
     * thread can re-enter while it is set.
     */
    private Object __equalsCalc = null;

    /**
     * Two instances are equal when super.equals holds and every one of the 45 properties matches.
     * For each property, either both values are null or this side's value equals the other side's.
     * For example, agentDisabled null on both sides passes that clause. Null on one side and TRUE
     * on the other fails it, and so does TRUE against FALSE.
     */
    public synchronized boolean equals(Object obj) {
        // The instanceof test also returns false for null, and it accepts subclasses of this class
        // as well as exact instances.
        if (!(obj instanceof WorkflowItemPropertiesConstruct)) {
            return false;
        }
        // The cast cannot fail once instanceof has passed. The other object's properties are then
        // read through its getters, while this side reads its fields directly, so a subclass that
        // overrides a getter changes only the other side of the comparison.
        WorkflowItemPropertiesConstruct other = ((WorkflowItemPropertiesConstruct) obj);
        if (obj == null) {
            return false;
        }
        // The same reference is equal to itself without any property being compared, and the
        // recursion marker is not touched.
        if (this == obj) {
            return true;
        }
        // A nested call on this instance during an ongoing comparison answers with identity alone.
        // If A.equals(B) reaches A.equals(B) again through a cycle, the inner call returns true
        // because the marker is B. A nested A.equals(C) returns false. This stops endless
        // recursion.
        if (__equalsCalc!= null) {
            return (__equalsCalc == obj);
        }
        // The marker has to be set before any property comparison starts, because those
        // comparisons are what can lead back into this method.
        __equalsCalc = obj;
        boolean _equals;
        // The && chain evaluates left to right and stops at the first mismatch. A superclass
        // difference therefore skips all 45 property checks, and a mismatch in agentDisabled skips
        // every property after it.
        _equals = super.equals(obj) &&
                ((this.agentDisabled == null && other.getAgentDisabled() == null) ||
                (this.agentDisabled!= null &&
                this.agentDisabled.equals(other.getAgentDisabled()))) &&
                ((this.agentExcluded == null && other.getAgentExcluded() == null) ||
                (this.agentExcluded!= null &&
                this.agentExcluded.equals(other.getAgentExcluded()))) &&
                ((this.agentGroupDisabled == null && other.getAgentGroupDisabled() == null) ||
                (this.agentGroupDisabled!= null &&
                this.agentGroupDisabled.equals(other.getAgentGroupDisabled()))) &&
                ((this.agentGroupEmpty == null && other.getAgentGroupEmpty() == null) ||
                (this.agentGroupEmpty!= null &&
                this.agentGroupEmpty.equals(other.getAgentGroupEmpty()))) &&
                ((this.agentGroupSubsetErrors == null && other.getAgentGroupSubsetErrors() == null) ||
                (this.agentGroupSubsetErrors!= null &&
                this.agentGroupSubsetErrors.equals(other.getAgentGroupSubsetErrors()))) &&
                ((this.agentIncompatible == null && other.getAgentIncompatible() == null) ||
                (this.agentIncompatible!= null &&
                this.agentIncompatible.equals(other.getAgentIncompatible()))) &&
                ((this.agentStaging == null && other.getAgentStaging() == null) ||
                (this.agentStaging!= null &&
                this.agentStaging.equals(other.getAgentStaging()))) &&
                ((this.agentUnavailable == null && other.getAgentUnavailable() == null) ||
                (this.agentUnavailable!= null &&
                this.agentUnavailable.equals(other.getAgentUnavailable()))) &&
                ((this.conditionID == null && other.getConditionID() == null) ||
                (this.conditionID!= null &&
                this.conditionID.equals(other.getConditionID()))) &&
                ((this.distributionPropertiesInheritancePath == null && other.getDistributionPropertiesInheritancePath() == null) ||
                (this.distributionPropertiesInheritancePath!= null &&
                this.distributionPropertiesInheritancePath.equals(other.getDistributionPropertiesInheritancePath()))) &&
                ((this.distributionPropertiesSpecified == null && other.getDistributionPropertiesSpecified() == null) ||
                (this.distributionPropertiesSpecified!= null &&
                this.distributionPropertiesSpecified.equals(other.getDistributionPropertiesSpecified()))) &&
                ((this.distributionType == null && other.getDistributionType() == null) ||
                (this.distributionType!= null &&
                this.distributionType.equals(other.getDistributionType()))) &&
                ((this.errorCausesPropertiesInheritancePath == null && other.getErrorCausesPropertiesInheritancePath() == null) ||
                (this.errorCausesPropertiesInheritancePath!= null &&
                this.errorCausesPropertiesInheritancePath.equals(other.getErrorCausesPropertiesInheritancePath()))) &&
                ((this.errorCausesPropertiesSpecified == null && other.getErrorCausesPropertiesSpecified() == null) ||
                (this.errorCausesPropertiesSpecified!= null &&
                this.errorCausesPropertiesSpecified.equals(other.getErrorCausesPropertiesSpecified()))) &&
                ((this.errorsCount == null && other.getErrorsCount() == null) ||
                (this.errorsCount!= null &&
                this.errorsCount.equals(other.getErrorsCount()))) &&
                ((this.errorsPercentage == null && other.getErrorsPercentage() == null) ||
                (this.errorsPercentage!= null &&
                this.errorsPercentage.equals(other.getErrorsPercentage()))) &&
                ((this.failWorkflow == null && other.getFailWorkflow() == null) ||
                (this.failWorkflow!= null &&
                this.failWorkflow.equals(other.getFailWorkflow()))) &&
                ((this.lastRoundRobinAgentID == null && other.getLastRoundRobinAgentID() == null) ||
                (this.lastRoundRobinAgentID!= null &&
                this.lastRoundRobinAgentID.equals(other.getLastRoundRobinAgentID()))) &&
                ((this.onErrorAction == null && other.getOnErrorAction() == null) ||
                (this.onErrorAction!= null &&
                this.onErrorAction.equals(other.getOnErrorAction()))) &&
                ((this.onErrorPropertiesInheritancePath == null && other.getOnErrorPropertiesInheritancePath() == null) ||
                (this.onErrorPropertiesInheritancePath!= null &&
                this.onErrorPropertiesInheritancePath.equals(other.getOnErrorPropertiesInheritancePath()))) &&
                ((this.onErrorPropertiesSpecified == null && other.getOnErrorPropertiesSpecified() == null) ||
                (this.onErrorPropertiesSpecified!= null &&
                this.onErrorPropertiesSpecified.equals(other.getOnErrorPropertiesSpecified()))) &&
                ((this.subsetAgentDisabled == null && other.getSubsetAgentDisabled() == null) ||
                (this.subsetAgentDisabled!= null &&
                this.subsetAgentDisabled.equals(other.getSubsetAgentDisabled()))) &&
                ((this.subsetAgentExcluded == null && other.getSubsetAgentExcluded() == null) ||
                (this.subsetAgentExcluded!= null &&
                this.subsetAgentExcluded.equals(other.getSubsetAgentExcluded()))) &&
                ((this.subsetAgentIncompatible == null && other.getSubsetAgentIncompatible() == null) ||
                (this.subsetAgentIncompatible!= null &&
                this.subsetAgentIncompatible.equals(other.getSubsetAgentIncompatible()))) &&
                ((this.subsetAgentStaging == null && other.getSubsetAgentStaging() == null) ||
                (this.subsetAgentStaging!= null &&
                this.subsetAgentStaging.equals(other.getSubsetAgentStaging()))) &&
                ((this.subsetAgentUnavailable == null && other.getSubsetAgentUnavailable() == null) ||
                (this.subsetAgentUnavailable!= null &&
                this.subsetAgentUnavailable.equals(other.getSubsetAgentUnavailable()))) &&
                ((this.taskAborted == null && other.getTaskAborted() == null) ||
                (this.taskAborted!= null &&
                this.taskAborted.equals(other.getTaskAborted()))) &&
                ((this.taskDisabled == null && other.getTaskDisabled() == null) ||
                (this.taskDisabled!= null &&
                this.taskDisabled.equals(other.getTaskDisabled()))) &&
                ((this.taskExcluded == null && other.getTaskExcluded() == null) ||
                (this.taskExcluded!= null &&
                this.taskExcluded.equals(other.getTaskExcluded()))) &&
                ((this.taskRuntimeFailure == null && other.getTaskRuntimeFailure() == null) ||
                (this.taskRuntimeFailure!= null &&
                this.taskRuntimeFailure.equals(other.getTaskRuntimeFailure()))) &&
                ((this.taskStopped == null && other.getTaskStopped() == null) ||
                (this.taskStopped!= null &&
                this.taskStopped.equals(other.getTaskStopped()))) &&
                ((this.taskTimedOut == null && other.getTaskTimedOut() == null) ||
                (this.taskTimedOut!= null &&
                this.taskTimedOut.equals(other.getTaskTimedOut()))) &&
                ((this.taskUnbuilt == null && other.getTaskUnbuilt() == null) ||
                (this.taskUnbuilt!= null &&
                this.taskUnbuilt.equals(other.getTaskUnbuilt()))) &&
                ((this.timeout == null && other.getTimeout() == null) ||
                (this.timeout!= null &&
                this.timeout.equals(other.getTimeout()))) &&
                ((this.timeoutEnabled == null && other.getTimeoutEnabled() == null) ||
                (this.timeoutEnabled!= null &&
                this.timeoutEnabled.equals(other.getTimeoutEnabled()))) &&
                ((this.timeoutPropertiesInheritancePath == null && other.getTimeoutPropertiesInheritancePath() == null) ||
                (this.timeoutPropertiesInheritancePath!= null &&
                this.timeoutPropertiesInheritancePath.equals(other.getTimeoutPropertiesInheritancePath()))) &&
                ((this.timeoutPropertiesSpecified == null && other.getTimeoutPropertiesSpecified() == null) ||
                (this.timeoutPropertiesSpecified!= null &&
                this.timeoutPropertiesSpecified.equals(other.getTimeoutPropertiesSpecified()))) &&
                ((this.timeoutUnit == null && other.getTimeoutUnit() == null) ||
                (this.timeoutUnit!= null &&
                this.timeoutUnit.equals(other.getTimeoutUnit()))) &&
                ((this.triggerDisabled == null && other.getTriggerDisabled() == null) ||
                (this.triggerDisabled!= null &&
                this.triggerDisabled.equals(other.getTriggerDisabled()))) &&
                ((this.triggerEvaluationFailure == null && other.getTriggerEvaluationFailure() == null) ||
                (this.triggerEvaluationFailure!= null &&
                this.triggerEvaluationFailure.equals(other.getTriggerEvaluationFailure()))) &&
                ((this.triggerExcluded == null && other.getTriggerExcluded() == null) ||
                (this.triggerExcluded!= null &&
                this.triggerExcluded.equals(other.getTriggerExcluded()))) &&
                ((this.triggerStopped == null && other.getTriggerStopped() == null) ||
                (this.triggerStopped!= null &&
                this.triggerStopped.equals(other.getTriggerStopped()))) &&
                ((this.triggerTimedOut == null && other.getTriggerTimedOut() == null) ||
                (this.triggerTimedOut!= null &&
                this.triggerTimedOut.equals(other.getTriggerTimedOut()))) &&
                ((this.triggerUnbuilt == null && other.getTriggerUnbuilt() == null) ||
                (this.triggerUnbuilt!= null &&
                this.triggerUnbuilt.equals(other.getTriggerUnbuilt()))) &&
                ((this.triggerUnlicensed == null && other.getTriggerUnlicensed() == null) ||
                (this.triggerUnlicensed!= null &&
                this.triggerUnlicensed.equals(other.getTriggerUnlicensed())));
        // Clearing the marker lets the next top-level comparison run in full. It is reset only on
        // this path, after the whole chain has been evaluated.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * This flag is true only while hashCode is running on this instance. It plays the same
     * recursion-stopping role for hashing that the equals marker plays for comparison.
     */
    private boolean __hashCodeCalc = false;

    /**
     * The hash is the superclass hash plus the hash of every non-null property, added with
     * ordinary int arithmetic that wraps on overflow. For example, with only agentDisabled TRUE
     * and taskAborted FALSE set, the result is super.hashCode() + 1231 + 1237, which is
     * super.hashCode() + 2468. Equal instances hold equal values, so they get equal sums.
     */
    public synchronized int hashCode() {
        // A call that re-enters while the hash is being computed contributes 0 instead of
        // recursing. A cycle that leads back here therefore adds nothing rather than overflowing
        // the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        // The flag is raised before the superclass and property hashes are requested, because
        // those calls are where re-entry could happen.
        __hashCodeCalc = true;
        // The inherited state is hashed first. Addition is order-independent, so which property
        // comes next does not affect the total.
        int _hashCode = super.hashCode();
        // Null properties are skipped and add nothing. Because addition is commutative, two
        // instances that swap TRUE and FALSE between two Boolean fields get the same hash; that is
        // allowed for unequal objects.
        if (getAgentDisabled() != null) {
            _hashCode += getAgentDisabled().hashCode();
        }
        if (getAgentExcluded() != null) {
            _hashCode += getAgentExcluded().hashCode();
        }
        if (getAgentGroupDisabled() != null) {
            _hashCode += getAgentGroupDisabled().hashCode();
        }
        if (getAgentGroupEmpty() != null) {
            _hashCode += getAgentGroupEmpty().hashCode();
        }
        if (getAgentGroupSubsetErrors() != null) {
            _hashCode += getAgentGroupSubsetErrors().hashCode();
        }
        if (getAgentIncompatible() != null) {
            _hashCode += getAgentIncompatible().hashCode();
        }
        if (getAgentStaging() != null) {
            _hashCode += getAgentStaging().hashCode();
        }
        if (getAgentUnavailable() != null) {
            _hashCode += getAgentUnavailable().hashCode();
        }
        // String hashes come from String.hashCode, so equal text always contributes the same
        // amount. The empty string contributes 0, the same as an absent value.
        if (getConditionID() != null) {
            _hashCode += getConditionID().hashCode();
        }
        if (getDistributionPropertiesInheritancePath() != null) {
            _hashCode += getDistributionPropertiesInheritancePath().hashCode();
        }
        if (getDistributionPropertiesSpecified() != null) {
            _hashCode += getDistributionPropertiesSpecified().hashCode();
        }
        if (getDistributionType() != null) {
            _hashCode += getDistributionType().hashCode();
        }
        if (getErrorCausesPropertiesInheritancePath() != null) {
            _hashCode += getErrorCausesPropertiesInheritancePath().hashCode();
        }
        if (getErrorCausesPropertiesSpecified() != null) {
            _hashCode += getErrorCausesPropertiesSpecified().hashCode();
        }
        // Integer.hashCode is the value itself, so errorsCount 5 adds 5. A stored 0 and null both
        // add 0 and cannot be told apart by the hash.
        if (getErrorsCount() != null) {
            _hashCode += getErrorsCount().hashCode();
        }
        if (getErrorsPercentage() != null) {
            _hashCode += getErrorsPercentage().hashCode();
        }
        if (getFailWorkflow() != null) {
            _hashCode += getFailWorkflow().hashCode();
        }
        if (getLastRoundRobinAgentID() != null) {
            _hashCode += getLastRoundRobinAgentID().hashCode();
        }
        if (getOnErrorAction() != null) {
            _hashCode += getOnErrorAction().hashCode();
        }
        if (getOnErrorPropertiesInheritancePath() != null) {
            _hashCode += getOnErrorPropertiesInheritancePath().hashCode();
        }
        if (getOnErrorPropertiesSpecified() != null) {
            _hashCode += getOnErrorPropertiesSpecified().hashCode();
        }
        if (getSubsetAgentDisabled() != null) {
            _hashCode += getSubsetAgentDisabled().hashCode();
        }
        if (getSubsetAgentExcluded() != null) {
            _hashCode += getSubsetAgentExcluded().hashCode();
        }
        if (getSubsetAgentIncompatible() != null) {
            _hashCode += getSubsetAgentIncompatible().hashCode();
        }
        if (getSubsetAgentStaging() != null) {
            _hashCode += getSubsetAgentStaging().hashCode();
        }
        if (getSubsetAgentUnavailable() != null) {
            _hashCode += getSubsetAgentUnavailable().hashCode();
        }
        if (getTaskAborted() != null) {
            _hashCode += getTaskAborted().hashCode();
        }
        if (getTaskDisabled() != null) {
            _hashCode += getTaskDisabled().hashCode();
        }
        if (getTaskExcluded() != null) {
            _hashCode += getTaskExcluded().hashCode();
        }
        if (getTaskRuntimeFailure() != null) {
            _hashCode += getTaskRuntimeFailure().hashCode();
        }
        if (getTaskStopped() != null) {
            _hashCode += getTaskStopped().hashCode();
        }
        if (getTaskTimedOut() != null) {
            _hashCode += getTaskTimedOut().hashCode();
        }
        if (getTaskUnbuilt() != null) {
            _hashCode += getTaskUnbuilt().hashCode();
        }
        // The timeout is added as its raw value. For example, 30 adds 30, whatever unit
        // timeoutUnit holds.
        if (getTimeout() != null) {
            _hashCode += getTimeout().hashCode();
        }
        if (getTimeoutEnabled() != null) {
            _hashCode += getTimeoutEnabled().hashCode();
        }
        if (getTimeoutPropertiesInheritancePath() != null) {
            _hashCode += getTimeoutPropertiesInheritancePath().hashCode();
        }
        if (getTimeoutPropertiesSpecified() != null) {
            _hashCode += getTimeoutPropertiesSpecified().hashCode();
        }
        if (getTimeoutUnit() != null) {
            _hashCode += getTimeoutUnit().hashCode();
        }
        if (getTriggerDisabled() != null) {
            _hashCode += getTriggerDisabled().hashCode();
        }
        if (getTriggerEvaluationFailure() != null) {
            _hashCode += getTriggerEvaluationFailure().hashCode();
        }
        if (getTriggerExcluded() != null) {
            _hashCode += getTriggerExcluded().hashCode();
        }
        if (getTriggerStopped() != null) {
            _hashCode += getTriggerStopped().hashCode();
        }
        if (getTriggerTimedOut() != null) {
            _hashCode += getTriggerTimedOut().hashCode();
        }
        if (getTriggerUnbuilt() != null) {
            _hashCode += getTriggerUnbuilt().hashCode();
        }
        if (getTriggerUnlicensed() != null) {
            _hashCode += getTriggerUnlicensed().hashCode();
        }
        // Lowering the flag lets later calls compute the full hash again. It is lowered only after
        // every term has been added.
        __hashCodeCalc = false;
        return _hashCode;
    }

    /**
     * One TypeDesc is shared by every instance and by every serializer this class creates. The
     * true argument lets Axis search the parent class's metadata, so the inherited properties are
     * described there rather than in this block.
     */
    private static TypeDesc typeDesc = new TypeDesc(WorkflowItemPropertiesConstruct.class, true);

    static {
        // This sets the XML type name that Axis pairs with this class in the data-contract
        // namespace. The element names registered below belong to the same namespace.
        typeDesc.setXmlType(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "WorkflowItemPropertiesConstruct"));
        // A single ElementDesc variable is reused. After each addFieldDesc it is replaced by a new
        // instance, so every registered entry stays a separate object.
        ElementDesc elemField = new ElementDesc();
        // Each fieldName must match a bean property name exactly, including case, for Axis to link
        // the element to the getter and setter. The XML name uses the capitalized form.
        elemField.setFieldName("agentDisabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentDisabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // A minOccurs of 0 makes the element optional. A message that leaves it out leaves the
        // property null, because the no-argument constructor set it that way and no setter is
        // called.
        elemField.setMinOccurs(0);
        // A non-nillable element may not carry xsi:nil. For the Boolean, int and enum-typed
        // properties, absence is the only way to send "no value".
        elemField.setNillable(false);
        // Registering the entry is what makes the property visible to Axis. A field without a
        // matching entry is left out of the XML that this metadata describes.
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentExcluded");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentExcluded"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentGroupDisabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupDisabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentGroupEmpty");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupEmpty"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // Complex and enum-like properties keep their data-contract schema type, so Axis has to
        // resolve a separate serializer for that type when it writes this element.
        elemField.setFieldName("agentGroupSubsetErrors");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentGroupSubsetErrors"));
        elemField.setXmlType(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetErrorCauses"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentIncompatible");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentIncompatible"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentStaging");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentStaging"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("agentUnavailable");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentUnavailable"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // String properties are the only ones registered as nillable, so nil and absent both come
        // back as null after deserialization.
        elemField.setFieldName("conditionID");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ConditionID"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("distributionPropertiesInheritancePath");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "DistributionPropertiesInheritancePath"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("distributionPropertiesSpecified");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "DistributionPropertiesSpecified"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("distributionType");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "DistributionType"));
        elemField.setXmlType(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "AgentDistributionTypes"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("errorCausesPropertiesInheritancePath");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ErrorCausesPropertiesInheritancePath"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("errorCausesPropertiesSpecified");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ErrorCausesPropertiesSpecified"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("errorsCount");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ErrorsCount"));
        // The int-typed entries (ErrorsCount, ErrorsPercentage and Timeout) use xsd:int. Values
        // beyond Integer's range cannot be represented in the Integer fields they map to.
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("errorsPercentage");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "ErrorsPercentage"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("failWorkflow");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "FailWorkflow"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("lastRoundRobinAgentID");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "LastRoundRobinAgentID"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("onErrorAction");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OnErrorAction"));
        elemField.setXmlType(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OnErrorActions"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("onErrorPropertiesInheritancePath");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OnErrorPropertiesInheritancePath"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("onErrorPropertiesSpecified");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "OnErrorPropertiesSpecified"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("subsetAgentDisabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetAgentDisabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("subsetAgentExcluded");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetAgentExcluded"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("subsetAgentIncompatible");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetAgentIncompatible"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("subsetAgentStaging");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetAgentStaging"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("subsetAgentUnavailable");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "SubsetAgentUnavailable"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskAborted");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskAborted"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskDisabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskDisabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskExcluded");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskExcluded"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskRuntimeFailure");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskRuntimeFailure"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskStopped");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskStopped"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskTimedOut");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskTimedOut"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("taskUnbuilt");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TaskUnbuilt"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // The timeout element is an optional, non-nillable xsd:int, unlike the nillable string
        // paths registered near it.
        elemField = new ElementDesc();
        elemField.setFieldName("timeout");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "Timeout"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("timeoutEnabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeoutEnabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("timeoutPropertiesInheritancePath");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeoutPropertiesInheritancePath"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("timeoutPropertiesSpecified");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeoutPropertiesSpecified"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        // The unit element uses the data-contract TimeMeasure type. A matching Axis type mapping
        // is needed for it to round-trip.
        elemField.setFieldName("timeoutUnit");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeoutUnit"));
        elemField.setXmlType(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TimeMeasure"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerDisabled");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerDisabled"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerEvaluationFailure");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerEvaluationFailure"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerExcluded");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerExcluded"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerStopped");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerStopped"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerTimedOut");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerTimedOut"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new ElementDesc();
        elemField.setFieldName("triggerUnbuilt");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerUnbuilt"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // This is the final registration, and it matches the last field and the last clause in
        // equals. The entries are registered in the same alphabetical order as the field
        // declarations.
        elemField = new ElementDesc();
        elemField.setFieldName("triggerUnlicensed");
        elemField.setXmlName(new QName("http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v11", "TriggerUnlicensed"));
        elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * This returns the shared metadata itself, not a copy. Any change a caller makes to it affects
     * every later serialization of this class.
     */
    public static TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * The mechType argument is ignored. Each call builds a new BeanSerializer bound to the given
     * Java and XML types and to the shared TypeDesc, so the element layout always comes from the
     * static block.
     */
    public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
        return new  BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * This mirrors getSerializer. Each call returns a new BeanDeserializer that creates an
     * instance through the no-argument constructor and fills it through the setters named in the
     * TypeDesc.
     */
    public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
        return new  BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
