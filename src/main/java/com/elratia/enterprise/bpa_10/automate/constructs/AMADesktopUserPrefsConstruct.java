package com.elratia.enterprise.bpa_10.automate.constructs;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

/**
 * This is a serializable bean holding desktop user preferences, exchanged through Apache Axis.
 * Every property is nullable, and null means the value is absent from the XML.
 */
public class AMADesktopUserPrefsConstruct extends ObjectConstruct
	implements java.io.Serializable
{

    private byte[] agentsGridLayout;
    private GroupMode agentsGroupBy;
    private java.lang.Boolean agentsShowGroups;
    private ViewMode agentsViewMode;
    private java.lang.Boolean allowOnlyOneInstance;
    private java.lang.Boolean alwaysAskToAuthenticate;
    private EventSubscriptionTypes auditEventSubscriptionType;
    private java.lang.Boolean automaticallyCheckProductVersion;
    private java.lang.Boolean confirmDelete;
    private byte[] dashboardGridLayout;
    private java.lang.Integer dashboardSplitterY;
    private Object[] defaultConnections;
    private java.lang.Boolean detailsPanelExpanded;
    private java.lang.Integer dockWindowsOpenState;
    private java.lang.Integer dockWindowsRaftingState;
    private DoubleClickAction doubleClick;
    private EventSubscriptionTypes executionEventSubscriptionType;
    private java.lang.Boolean fastPanels;
    private EventSubscriptionTypes generalEventSubscriptionType;
    private java.lang.Boolean headerPanelExpanded;
    private java.util.Calendar lastProductCheck;
    private java.lang.Boolean launchWFD;
    private java.lang.Integer mainFormHeight;
    private java.lang.Integer mainFormLeft;
    private java.lang.Boolean mainFormMaximized;
    private java.lang.Integer mainFormTop;
    private java.lang.Integer mainFormWidth;
    private byte[] mainGridLayout;
    private GroupMode mainGroupBy;
    private java.lang.Boolean mainShowGroups;
    private ViewMode mainViewMode;
    private byte[] navBarLayout;
    private java.lang.Double outputHeight;
    private ScheduleType productCheckFrequency;
    private Object[] rememberedHosts;
    private byte[] repositoryGridLayout;
    private GroupMode repositoryGroupBy;
    private java.lang.Boolean repositoryShowGroups;
    private ViewMode repositoryViewMode;
    private java.lang.Boolean showAlternatingRows;
    private java.lang.Boolean showConnection;
    private java.lang.Boolean showDisabledWorkflowTriggered;
    private java.lang.Boolean showOutput;
    private java.lang.Boolean showStatus;
    private java.lang.Boolean showTree;
    private java.lang.Boolean showWelcome;
    private java.lang.Integer sidebarSplitterX;
    private java.lang.Boolean useWizard;
    private byte[] usersGridLayout;
    private GroupMode usersGroupBy;
    private java.lang.Boolean usersShowGroups;
    private ViewMode usersViewMode;
    private java.lang.Double wizardHeight;
    private java.lang.Double wizardWidth;
    private java.lang.Double zoomLevel;
    
    /**
     * The no-argument constructor is kept for bean deserialization, which creates the object first
     * and then calls the setters.
     */
    public AMADesktopUserPrefsConstruct()
    {
        super();
    }

    /**
     * This constructor passes the first five arguments to ObjectConstruct and stores the rest as
     * given. Arrays and the Calendar are kept by reference, not copied.
     */
    public AMADesktopUserPrefsConstruct(
        java.lang.String name,
        java.lang.String description,
        java.lang.String folder,
        java.lang.String path,
        ConstructType type,
        byte[] agentsGridLayout,
        GroupMode agentsGroupBy,
        java.lang.Boolean agentsShowGroups,
        ViewMode agentsViewMode,
        java.lang.Boolean allowOnlyOneInstance,
        java.lang.Boolean alwaysAskToAuthenticate,
        EventSubscriptionTypes auditEventSubscriptionType,
        java.lang.Boolean automaticallyCheckProductVersion,
        java.lang.Boolean confirmDelete,
        byte[] dashboardGridLayout,
        java.lang.Integer dashboardSplitterY,
        Object[] defaultConnections,
        java.lang.Boolean detailsPanelExpanded,
        java.lang.Integer dockWindowsOpenState,
        java.lang.Integer dockWindowsRaftingState,
        DoubleClickAction doubleClick,
        EventSubscriptionTypes executionEventSubscriptionType,
        java.lang.Boolean fastPanels,
        EventSubscriptionTypes generalEventSubscriptionType,
        java.lang.Boolean headerPanelExpanded,
        java.util.Calendar lastProductCheck,
        java.lang.Boolean launchWFD,
        java.lang.Integer mainFormHeight,
        java.lang.Integer mainFormLeft,
        java.lang.Boolean mainFormMaximized,
        java.lang.Integer mainFormTop,
        java.lang.Integer mainFormWidth,
        byte[] mainGridLayout,
        GroupMode mainGroupBy,
        java.lang.Boolean mainShowGroups,
        ViewMode mainViewMode,
        byte[] navBarLayout,
        java.lang.Double outputHeight,
        ScheduleType productCheckFrequency,
        Object[] rememberedHosts,
        byte[] repositoryGridLayout,
        GroupMode repositoryGroupBy,
        java.lang.Boolean repositoryShowGroups,
        ViewMode repositoryViewMode,
        java.lang.Boolean showAlternatingRows,
        java.lang.Boolean showConnection,
        java.lang.Boolean showDisabledWorkflowTriggered,
        java.lang.Boolean showOutput,
        java.lang.Boolean showStatus,
        java.lang.Boolean showTree,
        java.lang.Boolean showWelcome,
        java.lang.Integer sidebarSplitterX,
        java.lang.Boolean useWizard,
        byte[] usersGridLayout,
        GroupMode usersGroupBy,
        java.lang.Boolean usersShowGroups,
        ViewMode usersViewMode,
        java.lang.Double wizardHeight,
        java.lang.Double wizardWidth,
        java.lang.Double zoomLevel)
    {
        // The superclass constructor must run first. It handles the shared construct properties.
        super(name, description, folder, path, type);
        // Array fields share the caller's array, so later changes to that array show up in this
        // object, in equals and in hashCode.
        this.agentsGridLayout = agentsGridLayout;
        this.agentsGroupBy = agentsGroupBy;
        this.agentsShowGroups = agentsShowGroups;
        this.agentsViewMode = agentsViewMode;
        this.allowOnlyOneInstance = allowOnlyOneInstance;
        this.alwaysAskToAuthenticate = alwaysAskToAuthenticate;
        this.auditEventSubscriptionType = auditEventSubscriptionType;
        this.automaticallyCheckProductVersion = automaticallyCheckProductVersion;
        this.confirmDelete = confirmDelete;
        this.dashboardGridLayout = dashboardGridLayout;
        this.dashboardSplitterY = dashboardSplitterY;
        this.defaultConnections = defaultConnections;
        this.detailsPanelExpanded = detailsPanelExpanded;
        this.dockWindowsOpenState = dockWindowsOpenState;
        this.dockWindowsRaftingState = dockWindowsRaftingState;
        this.doubleClick = doubleClick;
        this.executionEventSubscriptionType = executionEventSubscriptionType;
        this.fastPanels = fastPanels;
        this.generalEventSubscriptionType = generalEventSubscriptionType;
        this.headerPanelExpanded = headerPanelExpanded;
        // The Calendar is kept by reference, so changes to it through the caller also change
        // equality and the hash.
        this.lastProductCheck = lastProductCheck;
        this.launchWFD = launchWFD;
        this.mainFormHeight = mainFormHeight;
        this.mainFormLeft = mainFormLeft;
        this.mainFormMaximized = mainFormMaximized;
        this.mainFormTop = mainFormTop;
        this.mainFormWidth = mainFormWidth;
        this.mainGridLayout = mainGridLayout;
        this.mainGroupBy = mainGroupBy;
        this.mainShowGroups = mainShowGroups;
        this.mainViewMode = mainViewMode;
        this.navBarLayout = navBarLayout;
        this.outputHeight = outputHeight;
        this.productCheckFrequency = productCheckFrequency;
        this.rememberedHosts = rememberedHosts;
        this.repositoryGridLayout = repositoryGridLayout;
        this.repositoryGroupBy = repositoryGroupBy;
        this.repositoryShowGroups = repositoryShowGroups;
        this.repositoryViewMode = repositoryViewMode;
        this.showAlternatingRows = showAlternatingRows;
        this.showConnection = showConnection;
        this.showDisabledWorkflowTriggered = showDisabledWorkflowTriggered;
        this.showOutput = showOutput;
        this.showStatus = showStatus;
        this.showTree = showTree;
        this.showWelcome = showWelcome;
        this.sidebarSplitterX = sidebarSplitterX;
        this.useWizard = useWizard;
        this.usersGridLayout = usersGridLayout;
        this.usersGroupBy = usersGroupBy;
        this.usersShowGroups = usersShowGroups;
        this.usersViewMode = usersViewMode;
        this.wizardHeight = wizardHeight;
        this.wizardWidth = wizardWidth;
        this.zoomLevel = zoomLevel;
    }

    /**
     * Gets the value of the agentsGridLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getAgentsGridLayout() {
        // This returns the stored array itself, so changing it alters this object's state.
        return agentsGridLayout;
    }

    /**
     * Sets the value of the agentsGridLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setAgentsGridLayout(byte[] value) {
        // The given array is stored without copying. Null clears the value, and the element is
        // then left out or written as nil.
        this.agentsGridLayout = value;
    }

    /**
     * Gets the value of the agentsGroupBy property.
     * 
     * @return
     *     possible object is
     *     {@link GroupMode }
     *     
     */
    public GroupMode getAgentsGroupBy() {
        return agentsGroupBy;
    }

    /**
     * Sets the value of the agentsGroupBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupMode }
     *     
     */
    public void setAgentsGroupBy(GroupMode value) {
        this.agentsGroupBy = value;
    }

    /**
     * Gets the value of the agentsShowGroups property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getAgentsShowGroups() {
        return agentsShowGroups;
    }

    /**
     * Sets the value of the agentsShowGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setAgentsShowGroups(java.lang.Boolean value) {
        this.agentsShowGroups = value;
    }

    /**
     * Gets the value of the agentsViewMode property.
     * 
     * @return
     *     possible object is
     *     {@link ViewMode }
     *     
     */
    public ViewMode getAgentsViewMode() {
        return agentsViewMode;
    }

    /**
     * Sets the value of the agentsViewMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link ViewMode }
     *     
     */
    public void setAgentsViewMode(ViewMode value) {
        this.agentsViewMode = value;
    }

    /**
     * Gets the value of the allowOnlyOneInstance property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getAllowOnlyOneInstance() {
        return allowOnlyOneInstance;
    }

    /**
     * Sets the value of the allowOnlyOneInstance property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setAllowOnlyOneInstance(java.lang.Boolean value) {
        this.allowOnlyOneInstance = value;
    }

    /**
     * Gets the value of the alwaysAskToAuthenticate property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getAlwaysAskToAuthenticate() {
        return alwaysAskToAuthenticate;
    }

    /**
     * Sets the value of the alwaysAskToAuthenticate property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setAlwaysAskToAuthenticate(java.lang.Boolean value) {
        this.alwaysAskToAuthenticate = value;
    }

    /**
     * Gets the value of the auditEventSubscriptionType property.
     * 
     * @return
     *     possible object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public EventSubscriptionTypes getAuditEventSubscriptionType() {
        return auditEventSubscriptionType;
    }

    /**
     * Sets the value of the auditEventSubscriptionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public void setAuditEventSubscriptionType(EventSubscriptionTypes value) {
        this.auditEventSubscriptionType = value;
    }

    /**
     * Gets the value of the automaticallyCheckProductVersion property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getAutomaticallyCheckProductVersion() {
        return automaticallyCheckProductVersion;
    }

    /**
     * Sets the value of the automaticallyCheckProductVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setAutomaticallyCheckProductVersion(java.lang.Boolean value) {
        this.automaticallyCheckProductVersion = value;
    }

    /**
     * Gets the value of the confirmDelete property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getConfirmDelete() {
        return confirmDelete;
    }

    /**
     * Sets the value of the confirmDelete property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setConfirmDelete(java.lang.Boolean value) {
        this.confirmDelete = value;
    }

    /**
     * Gets the value of the dashboardGridLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getDashboardGridLayout() {
        return dashboardGridLayout;
    }

    /**
     * Sets the value of the dashboardGridLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setDashboardGridLayout(byte[] value) {
        this.dashboardGridLayout = value;
    }

    /**
     * Gets the value of the dashboardSplitterY property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getDashboardSplitterY() {
        return dashboardSplitterY;
    }

    /**
     * Sets the value of the dashboardSplitterY property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setDashboardSplitterY(java.lang.Integer value) {
        this.dashboardSplitterY = value;
    }

    /**
     * Gets the value of the defaultConnections property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object[] getDefaultConnections() {
        // This returns the stored array, whose elements may be of any type.
        return defaultConnections;
    }

    /**
     * Sets the value of the defaultConnections property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setDefaultConnections(Object[] value) {
        // The array is stored by reference. Null elements are allowed, and hashCode skips them.
        this.defaultConnections = value;
    }

    /**
     * Gets the value of the detailsPanelExpanded property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getDetailsPanelExpanded() {
        return detailsPanelExpanded;
    }

    /**
     * Sets the value of the detailsPanelExpanded property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setDetailsPanelExpanded(java.lang.Boolean value) {
        this.detailsPanelExpanded = value;
    }

    /**
     * Gets the value of the dockWindowsOpenState property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getDockWindowsOpenState() {
        return dockWindowsOpenState;
    }

    /**
     * Sets the value of the dockWindowsOpenState property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setDockWindowsOpenState(java.lang.Integer value) {
        this.dockWindowsOpenState = value;
    }

    /**
     * Gets the value of the dockWindowsRaftingState property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getDockWindowsRaftingState() {
        return dockWindowsRaftingState;
    }

    /**
     * Sets the value of the dockWindowsRaftingState property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setDockWindowsRaftingState(java.lang.Integer value) {
        this.dockWindowsRaftingState = value;
    }

    /**
     * Gets the value of the doubleClick property.
     * 
     * @return
     *     possible object is
     *     {@link DoubleClickAction }
     *     
     */
    public DoubleClickAction getDoubleClick() {
        return doubleClick;
    }

    /**
     * Sets the value of the doubleClick property.
     * 
     * @param value
     *     allowed object is
     *     {@link DoubleClickAction }
     *     
     */
    public void setDoubleClick(DoubleClickAction value) {
        this.doubleClick = value;
    }

    /**
     * Gets the value of the executionEventSubscriptionType property.
     * 
     * @return
     *     possible object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public EventSubscriptionTypes getExecutionEventSubscriptionType() {
        return executionEventSubscriptionType;
    }

    /**
     * Sets the value of the executionEventSubscriptionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public void setExecutionEventSubscriptionType(EventSubscriptionTypes value) {
        this.executionEventSubscriptionType = value;
    }

    /**
     * Gets the value of the fastPanels property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getFastPanels() {
        return fastPanels;
    }

    /**
     * Sets the value of the fastPanels property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setFastPanels(java.lang.Boolean value) {
        this.fastPanels = value;
    }

    /**
     * Gets the value of the generalEventSubscriptionType property.
     * 
     * @return
     *     possible object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public EventSubscriptionTypes getGeneralEventSubscriptionType() {
        return generalEventSubscriptionType;
    }

    /**
     * Sets the value of the generalEventSubscriptionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link EventSubscriptionTypes }
     *     
     */
    public void setGeneralEventSubscriptionType(EventSubscriptionTypes value) {
        this.generalEventSubscriptionType = value;
    }

    /**
     * Gets the value of the headerPanelExpanded property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getHeaderPanelExpanded() {
        return headerPanelExpanded;
    }

    /**
     * Sets the value of the headerPanelExpanded property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setHeaderPanelExpanded(java.lang.Boolean value) {
        this.headerPanelExpanded = value;
    }

    /**
     * Gets the value of the lastProductCheck property.
     * 
     * @return
     *     possible object is
     *     {@link java.util.Calendar }
     *     
     */
    public java.util.Calendar getLastProductCheck() {
        // This returns the stored Calendar by reference.
        return lastProductCheck;
    }

    /**
     * Sets the value of the lastProductCheck property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.util.Calendar }
     *     
     */
    public void setLastProductCheck(java.util.Calendar value) {
        // A null value leaves LastProductCheck out of the serialized form.
        this.lastProductCheck = value;
    }

    /**
     * Gets the value of the launchWFD property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getLaunchWFD() {
        return launchWFD;
    }

    /**
     * Sets the value of the launchWFD property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setLaunchWFD(java.lang.Boolean value) {
        this.launchWFD = value;
    }

    /**
     * Gets the value of the mainFormHeight property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getMainFormHeight() {
        return mainFormHeight;
    }

    /**
     * Sets the value of the mainFormHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setMainFormHeight(java.lang.Integer value) {
        this.mainFormHeight = value;
    }

    /**
     * Gets the value of the mainFormLeft property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getMainFormLeft() {
        return mainFormLeft;
    }

    /**
     * Sets the value of the mainFormLeft property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setMainFormLeft(java.lang.Integer value) {
        this.mainFormLeft = value;
    }

    /**
     * Gets the value of the mainFormMaximized property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getMainFormMaximized() {
        return mainFormMaximized;
    }

    /**
     * Sets the value of the mainFormMaximized property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setMainFormMaximized(java.lang.Boolean value) {
        this.mainFormMaximized = value;
    }

    /**
     * Gets the value of the mainFormTop property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getMainFormTop() {
        return mainFormTop;
    }

    /**
     * Sets the value of the mainFormTop property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setMainFormTop(java.lang.Integer value) {
        this.mainFormTop = value;
    }

    /**
     * Gets the value of the mainFormWidth property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getMainFormWidth() {
        return mainFormWidth;
    }

    /**
     * Sets the value of the mainFormWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setMainFormWidth(java.lang.Integer value) {
        this.mainFormWidth = value;
    }

    /**
     * Gets the value of the mainGridLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getMainGridLayout() {
        return mainGridLayout;
    }

    /**
     * Sets the value of the mainGridLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setMainGridLayout(byte[] value) {
        this.mainGridLayout = value;
    }

    /**
     * Gets the value of the mainGroupBy property.
     * 
     * @return
     *     possible object is
     *     {@link GroupMode }
     *     
     */
    public GroupMode getMainGroupBy() {
        return mainGroupBy;
    }

    /**
     * Sets the value of the mainGroupBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupMode }
     *     
     */
    public void setMainGroupBy(GroupMode value) {
        this.mainGroupBy = value;
    }

    /**
     * Gets the value of the mainShowGroups property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getMainShowGroups() {
        return mainShowGroups;
    }

    /**
     * Sets the value of the mainShowGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setMainShowGroups(java.lang.Boolean value) {
        this.mainShowGroups = value;
    }

    /**
     * Gets the value of the mainViewMode property.
     * 
     * @return
     *     possible object is
     *     {@link ViewMode }
     *     
     */
    public ViewMode getMainViewMode() {
        return mainViewMode;
    }

    /**
     * Sets the value of the mainViewMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link ViewMode }
     *     
     */
    public void setMainViewMode(ViewMode value) {
        this.mainViewMode = value;
    }

    /**
     * Gets the value of the navBarLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getNavBarLayout() {
        return navBarLayout;
    }

    /**
     * Sets the value of the navBarLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setNavBarLayout(byte[] value) {
        this.navBarLayout = value;
    }

    /**
     * Gets the value of the outputHeight property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Double }
     *     
     */
    public java.lang.Double getOutputHeight() {
        return outputHeight;
    }

    /**
     * Sets the value of the outputHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Double }
     *     
     */
    public void setOutputHeight(java.lang.Double value) {
        this.outputHeight = value;
    }

    /**
     * Gets the value of the productCheckFrequency property.
     * 
     * @return
     *     possible object is
     *     {@link ScheduleType }
     *     
     */
    public ScheduleType getProductCheckFrequency() {
        return productCheckFrequency;
    }

    /**
     * Sets the value of the productCheckFrequency property.
     * 
     * @param value
     *     allowed object is
     *     {@link ScheduleType }
     *     
     */
    public void setProductCheckFrequency(ScheduleType value) {
        this.productCheckFrequency = value;
    }

    /**
     * Gets the value of the rememberedHosts property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object[] getRememberedHosts() {
        // This returns the stored array by reference.
        return rememberedHosts;
    }

    /**
     * Sets the value of the rememberedHosts property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setRememberedHosts(Object[] value) {
        // The given array is stored without copying.
        this.rememberedHosts = value;
    }

    /**
     * Gets the value of the repositoryGridLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getRepositoryGridLayout() {
        return repositoryGridLayout;
    }

    /**
     * Sets the value of the repositoryGridLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setRepositoryGridLayout(byte[] value) {
        this.repositoryGridLayout = value;
    }

    /**
     * Gets the value of the repositoryGroupBy property.
     * 
     * @return
     *     possible object is
     *     {@link GroupMode }
     *     
     */
    public GroupMode getRepositoryGroupBy() {
        return repositoryGroupBy;
    }

    /**
     * Sets the value of the repositoryGroupBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupMode }
     *     
     */
    public void setRepositoryGroupBy(GroupMode value) {
        this.repositoryGroupBy = value;
    }

    /**
     * Gets the value of the repositoryShowGroups property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getRepositoryShowGroups() {
        return repositoryShowGroups;
    }

    /**
     * Sets the value of the repositoryShowGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setRepositoryShowGroups(java.lang.Boolean value) {
        this.repositoryShowGroups = value;
    }

    /**
     * Gets the value of the repositoryViewMode property.
     * 
     * @return
     *     possible object is
     *     {@link ViewMode }
     *     
     */
    public ViewMode getRepositoryViewMode() {
        return repositoryViewMode;
    }

    /**
     * Sets the value of the repositoryViewMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link ViewMode }
     *     
     */
    public void setRepositoryViewMode(ViewMode value) {
        this.repositoryViewMode = value;
    }

    /**
     * Gets the value of the showAlternatingRows property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowAlternatingRows() {
        return showAlternatingRows;
    }

    /**
     * Sets the value of the showAlternatingRows property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowAlternatingRows(java.lang.Boolean value) {
        this.showAlternatingRows = value;
    }

    /**
     * Gets the value of the showConnection property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowConnection() {
        return showConnection;
    }

    /**
     * Sets the value of the showConnection property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowConnection(java.lang.Boolean value) {
        this.showConnection = value;
    }

    /**
     * Gets the value of the showDisabledWorkflowTriggered property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowDisabledWorkflowTriggered() {
        return showDisabledWorkflowTriggered;
    }

    /**
     * Sets the value of the showDisabledWorkflowTriggered property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowDisabledWorkflowTriggered(java.lang.Boolean value) {
        this.showDisabledWorkflowTriggered = value;
    }

    /**
     * Gets the value of the showOutput property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowOutput() {
        return showOutput;
    }

    /**
     * Sets the value of the showOutput property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowOutput(java.lang.Boolean value) {
        this.showOutput = value;
    }

    /**
     * Gets the value of the showStatus property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowStatus() {
        return showStatus;
    }

    /**
     * Sets the value of the showStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowStatus(java.lang.Boolean value) {
        this.showStatus = value;
    }

    /**
     * Gets the value of the showTree property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowTree() {
        return showTree;
    }

    /**
     * Sets the value of the showTree property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowTree(java.lang.Boolean value) {
        this.showTree = value;
    }

    /**
     * Gets the value of the showWelcome property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getShowWelcome() {
        return showWelcome;
    }

    /**
     * Sets the value of the showWelcome property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setShowWelcome(java.lang.Boolean value) {
        this.showWelcome = value;
    }

    /**
     * Gets the value of the sidebarSplitterX property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Integer }
     *     
     */
    public java.lang.Integer getSidebarSplitterX() {
        return sidebarSplitterX;
    }

    /**
     * Sets the value of the sidebarSplitterX property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Integer }
     *     
     */
    public void setSidebarSplitterX(java.lang.Integer value) {
        this.sidebarSplitterX = value;
    }

    /**
     * Gets the value of the useWizard property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getUseWizard() {
        return useWizard;
    }

    /**
     * Sets the value of the useWizard property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setUseWizard(java.lang.Boolean value) {
        this.useWizard = value;
    }

    /**
     * Gets the value of the usersGridLayout property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getUsersGridLayout() {
        return usersGridLayout;
    }

    /**
     * Sets the value of the usersGridLayout property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setUsersGridLayout(byte[] value) {
        this.usersGridLayout = value;
    }

    /**
     * Gets the value of the usersGroupBy property.
     * 
     * @return
     *     possible object is
     *     {@link GroupMode }
     *     
     */
    public GroupMode getUsersGroupBy() {
        return usersGroupBy;
    }

    /**
     * Sets the value of the usersGroupBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link GroupMode }
     *     
     */
    public void setUsersGroupBy(GroupMode value) {
        this.usersGroupBy = value;
    }

    /**
     * Gets the value of the usersShowGroups property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Boolean }
     *     
     */
    public java.lang.Boolean getUsersShowGroups() {
        return usersShowGroups;
    }

    /**
     * Sets the value of the usersShowGroups property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Boolean }
     *     
     */
    public void setUsersShowGroups(java.lang.Boolean value) {
        this.usersShowGroups = value;
    }

    /**
     * Gets the value of the usersViewMode property.
     * 
     * @return
     *     possible object is
     *     {@link ViewMode }
     *     
     */
    public ViewMode getUsersViewMode() {
        return usersViewMode;
    }

    /**
     * Sets the value of the usersViewMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link ViewMode }
     *     
     */
    public void setUsersViewMode(ViewMode value) {
        this.usersViewMode = value;
    }

    /**
     * Gets the value of the wizardHeight property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Double }
     *     
     */
    public java.lang.Double getWizardHeight() {
        return wizardHeight;
    }

    /**
     * Sets the value of the wizardHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Double }
     *     
     */
    public void setWizardHeight(java.lang.Double value) {
        this.wizardHeight = value;
    }

    /**
     * Gets the value of the wizardWidth property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Double }
     *     
     */
    public java.lang.Double getWizardWidth() {
        return wizardWidth;
    }

    /**
     * Sets the value of the wizardWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Double }
     *     
     */
    public void setWizardWidth(java.lang.Double value) {
        this.wizardWidth = value;
    }

    /**
     * Gets the value of the zoomLevel property.
     * 
     * @return
     *     possible object is
     *     {@link java.lang.Double }
     *     
     */
    public java.lang.Double getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Sets the value of the zoomLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link java.lang.Double }
     *     
     */
    public void setZoomLevel(java.lang.Double value) {
        this.zoomLevel = value;
    }

	/**
	 * This holds the object currently being compared inside equals. It is null whenever no
	 * comparison is in progress.
	 */
	private Object __equalsCalc = null;
	/**
	 * The method is synchronized because the re-entry guard is instance state, so two threads
	 * comparing the same instance at once would otherwise see each other's marker.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof AMADesktopUserPrefsConstruct))
			return false;
		// The cast happens after the instanceof test, so it cannot fail. A null argument never
		// reaches this point, because instanceof is false for null.
		AMADesktopUserPrefsConstruct other = (AMADesktopUserPrefsConstruct) obj;
		if (obj == null)
			return false;
		// Comparing an instance with itself returns true without touching the re-entry guard.
		if (this == obj)
			return true;
		// A non-null value here means this instance is already in the middle of an equals call, so
		// the comparison is re-entering through a reference cycle. Rather than recurse again, it
		// answers true only when the object being compared is the same one that started the outer
		// call.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		// This records the object being compared so that re-entry through a cycle is detected. It
		// has to be set before any field or super comparison runs, because those comparisons are
		// where re-entry happens.
		__equalsCalc = obj;
		boolean _equals;
		// Each field counts as equal when both sides are null or both values match. Byte and
		// Object arrays are compared element by element with Arrays.equals, and every other field
		// uses its own equals. The chain stops at the first field that differs.
		_equals = super.equals(obj) && ((this.agentsGridLayout == null && other.getAgentsGridLayout() == null) || (this.agentsGridLayout != null && java.util.Arrays.equals(
				this.agentsGridLayout, other.getAgentsGridLayout())))
				&& ((this.agentsGroupBy == null && other.getAgentsGroupBy() == null) || (this.agentsGroupBy != null && this.agentsGroupBy
						.equals(other.getAgentsGroupBy())))
				&& ((this.agentsShowGroups == null && other.getAgentsShowGroups() == null) || (this.agentsShowGroups != null && this.agentsShowGroups
						.equals(other.getAgentsShowGroups())))
				&& ((this.agentsViewMode == null && other.getAgentsViewMode() == null) || (this.agentsViewMode != null && this.agentsViewMode
						.equals(other.getAgentsViewMode())))
				&& ((this.allowOnlyOneInstance == null && other.getAllowOnlyOneInstance() == null) || (this.allowOnlyOneInstance != null && this.allowOnlyOneInstance
						.equals(other.getAllowOnlyOneInstance())))
				&& ((this.alwaysAskToAuthenticate == null && other.getAlwaysAskToAuthenticate() == null) || (this.alwaysAskToAuthenticate != null && this.alwaysAskToAuthenticate
						.equals(other.getAlwaysAskToAuthenticate())))
				&& ((this.auditEventSubscriptionType == null && other.getAuditEventSubscriptionType() == null) || (this.auditEventSubscriptionType != null && this.auditEventSubscriptionType
						.equals(other.getAuditEventSubscriptionType())))
				&& ((this.automaticallyCheckProductVersion == null && other.getAutomaticallyCheckProductVersion() == null) || (this.automaticallyCheckProductVersion != null && this.automaticallyCheckProductVersion
						.equals(other.getAutomaticallyCheckProductVersion())))
				&& ((this.confirmDelete == null && other.getConfirmDelete() == null) || (this.confirmDelete != null && this.confirmDelete
						.equals(other.getConfirmDelete())))
				&& ((this.dashboardGridLayout == null && other.getDashboardGridLayout() == null) || (this.dashboardGridLayout != null && java.util.Arrays
						.equals(this.dashboardGridLayout, other.getDashboardGridLayout())))
				&& ((this.dashboardSplitterY == null && other.getDashboardSplitterY() == null) || (this.dashboardSplitterY != null && this.dashboardSplitterY
						.equals(other.getDashboardSplitterY())))
				&& ((this.defaultConnections == null && other.getDefaultConnections() == null) || (this.defaultConnections != null && java.util.Arrays
						.equals(this.defaultConnections, other.getDefaultConnections())))
				&& ((this.detailsPanelExpanded == null && other.getDetailsPanelExpanded() == null) || (this.detailsPanelExpanded != null && this.detailsPanelExpanded
						.equals(other.getDetailsPanelExpanded())))
				&& ((this.dockWindowsOpenState == null && other.getDockWindowsOpenState() == null) || (this.dockWindowsOpenState != null && this.dockWindowsOpenState
						.equals(other.getDockWindowsOpenState())))
				&& ((this.dockWindowsRaftingState == null && other.getDockWindowsRaftingState() == null) || (this.dockWindowsRaftingState != null && this.dockWindowsRaftingState
						.equals(other.getDockWindowsRaftingState())))
				&& ((this.doubleClick == null && other.getDoubleClick() == null) || (this.doubleClick != null && this.doubleClick
						.equals(other.getDoubleClick())))
				&& ((this.executionEventSubscriptionType == null && other.getExecutionEventSubscriptionType() == null) || (this.executionEventSubscriptionType != null && this.executionEventSubscriptionType
						.equals(other.getExecutionEventSubscriptionType())))
				&& ((this.fastPanels == null && other.getFastPanels() == null) || (this.fastPanels != null && this.fastPanels.equals(other
						.getFastPanels())))
				&& ((this.generalEventSubscriptionType == null && other.getGeneralEventSubscriptionType() == null) || (this.generalEventSubscriptionType != null && this.generalEventSubscriptionType
						.equals(other.getGeneralEventSubscriptionType())))
				&& ((this.headerPanelExpanded == null && other.getHeaderPanelExpanded() == null) || (this.headerPanelExpanded != null && this.headerPanelExpanded
						.equals(other.getHeaderPanelExpanded())))
				&& ((this.lastProductCheck == null && other.getLastProductCheck() == null) || (this.lastProductCheck != null && this.lastProductCheck
						.equals(other.getLastProductCheck())))
				&& ((this.launchWFD == null && other.getLaunchWFD() == null) || (this.launchWFD != null && this.launchWFD.equals(other
						.getLaunchWFD())))
				&& ((this.mainFormHeight == null && other.getMainFormHeight() == null) || (this.mainFormHeight != null && this.mainFormHeight
						.equals(other.getMainFormHeight())))
				&& ((this.mainFormLeft == null && other.getMainFormLeft() == null) || (this.mainFormLeft != null && this.mainFormLeft
						.equals(other.getMainFormLeft())))
				&& ((this.mainFormMaximized == null && other.getMainFormMaximized() == null) || (this.mainFormMaximized != null && this.mainFormMaximized
						.equals(other.getMainFormMaximized())))
				&& ((this.mainFormTop == null && other.getMainFormTop() == null) || (this.mainFormTop != null && this.mainFormTop.equals(other
						.getMainFormTop())))
				&& ((this.mainFormWidth == null && other.getMainFormWidth() == null) || (this.mainFormWidth != null && this.mainFormWidth
						.equals(other.getMainFormWidth())))
				&& ((this.mainGridLayout == null && other.getMainGridLayout() == null) || (this.mainGridLayout != null && java.util.Arrays
						.equals(this.mainGridLayout, other.getMainGridLayout())))
				&& ((this.mainGroupBy == null && other.getMainGroupBy() == null) || (this.mainGroupBy != null && this.mainGroupBy.equals(other
						.getMainGroupBy())))
				&& ((this.mainShowGroups == null && other.getMainShowGroups() == null) || (this.mainShowGroups != null && this.mainShowGroups
						.equals(other.getMainShowGroups())))
				&& ((this.mainViewMode == null && other.getMainViewMode() == null) || (this.mainViewMode != null && this.mainViewMode
						.equals(other.getMainViewMode())))
				&& ((this.navBarLayout == null && other.getNavBarLayout() == null) || (this.navBarLayout != null && java.util.Arrays
						.equals(this.navBarLayout, other.getNavBarLayout())))
				&& ((this.outputHeight == null && other.getOutputHeight() == null) || (this.outputHeight != null && this.outputHeight
						.equals(other.getOutputHeight())))
				&& ((this.productCheckFrequency == null && other.getProductCheckFrequency() == null) || (this.productCheckFrequency != null && this.productCheckFrequency
						.equals(other.getProductCheckFrequency())))
				&& ((this.rememberedHosts == null && other.getRememberedHosts() == null) || (this.rememberedHosts != null && java.util.Arrays
						.equals(this.rememberedHosts, other.getRememberedHosts())))
				&& ((this.repositoryGridLayout == null && other.getRepositoryGridLayout() == null) || (this.repositoryGridLayout != null && java.util.Arrays
						.equals(this.repositoryGridLayout, other.getRepositoryGridLayout())))
				&& ((this.repositoryGroupBy == null && other.getRepositoryGroupBy() == null) || (this.repositoryGroupBy != null && this.repositoryGroupBy
						.equals(other.getRepositoryGroupBy())))
				&& ((this.repositoryShowGroups == null && other.getRepositoryShowGroups() == null) || (this.repositoryShowGroups != null && this.repositoryShowGroups
						.equals(other.getRepositoryShowGroups())))
				&& ((this.repositoryViewMode == null && other.getRepositoryViewMode() == null) || (this.repositoryViewMode != null && this.repositoryViewMode
						.equals(other.getRepositoryViewMode())))
				&& ((this.showAlternatingRows == null && other.getShowAlternatingRows() == null) || (this.showAlternatingRows != null && this.showAlternatingRows
						.equals(other.getShowAlternatingRows())))
				&& ((this.showConnection == null && other.getShowConnection() == null) || (this.showConnection != null && this.showConnection
						.equals(other.getShowConnection())))
				&& ((this.showDisabledWorkflowTriggered == null && other.getShowDisabledWorkflowTriggered() == null) || (this.showDisabledWorkflowTriggered != null && this.showDisabledWorkflowTriggered
						.equals(other.getShowDisabledWorkflowTriggered())))
				&& ((this.showOutput == null && other.getShowOutput() == null) || (this.showOutput != null && this.showOutput.equals(other
						.getShowOutput())))
				&& ((this.showStatus == null && other.getShowStatus() == null) || (this.showStatus != null && this.showStatus
						.equals(other.getShowStatus())))
				&& ((this.showTree == null && other.getShowTree() == null) || (this.showTree != null && this.showTree.equals(other
						.getShowTree())))
				&& ((this.showWelcome == null && other.getShowWelcome() == null) || (this.showWelcome != null && this.showWelcome
						.equals(other.getShowWelcome())))
				&& ((this.sidebarSplitterX == null && other.getSidebarSplitterX() == null) || (this.sidebarSplitterX != null && this.sidebarSplitterX
						.equals(other.getSidebarSplitterX())))
				&& ((this.useWizard == null && other.getUseWizard() == null) || (this.useWizard != null && this.useWizard.equals(other
						.getUseWizard())))
				&& ((this.usersGridLayout == null && other.getUsersGridLayout() == null) || (this.usersGridLayout != null && java.util.Arrays
						.equals(this.usersGridLayout, other.getUsersGridLayout())))
				&& ((this.usersGroupBy == null && other.getUsersGroupBy() == null) || (this.usersGroupBy != null && this.usersGroupBy
						.equals(other.getUsersGroupBy())))
				&& ((this.usersShowGroups == null && other.getUsersShowGroups() == null) || (this.usersShowGroups != null && this.usersShowGroups
						.equals(other.getUsersShowGroups())))
				&& ((this.usersViewMode == null && other.getUsersViewMode() == null) || (this.usersViewMode != null && this.usersViewMode
						.equals(other.getUsersViewMode())))
				&& ((this.wizardHeight == null && other.getWizardHeight() == null) || (this.wizardHeight != null && this.wizardHeight
						.equals(other.getWizardHeight())))
				&& ((this.wizardWidth == null && other.getWizardWidth() == null) || (this.wizardWidth != null && this.wizardWidth.equals(other
						.getWizardWidth())))
				&& ((this.zoomLevel == null && other.getZoomLevel() == null) || (this.zoomLevel != null && this.zoomLevel.equals(other
						.getZoomLevel())));
		// The guard is cleared so that the next top-level equals call on this instance compares
		// fields again.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * This is true only while hashCode is running on this instance.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * The method is synchronized because the cycle flag is per-instance state shared by all
	 * callers.
	 */
	public synchronized int hashCode() {
		// If hashCode is re-entered through a reference cycle, the nested call contributes 0
		// instead of recursing forever.
		if (__hashCodeCalc) {
			return 0;
		}
		// The flag is set before any field hash is computed, because those computations are where
		// re-entry would occur.
		__hashCodeCalc = true;
		// The hash is the superclass hash plus each non-null field's hash. Null fields add
		// nothing, and integer addition wraps on overflow.
		int _hashCode = super.hashCode();
		if (getAgentsGridLayout() != null) {
			// Array fields add up the hashes of their elements. For a byte array, each element
			// boxes to a Byte whose hash is its value, so {1, 2} adds 3. Reordering the same
			// elements gives the same sum.
			for (int i = 0; i < java.lang.reflect.Array.getLength(getAgentsGridLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getAgentsGridLayout(), i);
				// Null elements and nested arrays are skipped, so they do not change the hash.
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getAgentsGroupBy() != null) {
			_hashCode += getAgentsGroupBy().hashCode();
		}
		if (getAgentsShowGroups() != null) {
			_hashCode += getAgentsShowGroups().hashCode();
		}
		if (getAgentsViewMode() != null) {
			_hashCode += getAgentsViewMode().hashCode();
		}
		if (getAllowOnlyOneInstance() != null) {
			_hashCode += getAllowOnlyOneInstance().hashCode();
		}
		if (getAlwaysAskToAuthenticate() != null) {
			_hashCode += getAlwaysAskToAuthenticate().hashCode();
		}
		if (getAuditEventSubscriptionType() != null) {
			_hashCode += getAuditEventSubscriptionType().hashCode();
		}
		if (getAutomaticallyCheckProductVersion() != null) {
			_hashCode += getAutomaticallyCheckProductVersion().hashCode();
		}
		if (getConfirmDelete() != null) {
			_hashCode += getConfirmDelete().hashCode();
		}
		if (getDashboardGridLayout() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getDashboardGridLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getDashboardGridLayout(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getDashboardSplitterY() != null) {
			_hashCode += getDashboardSplitterY().hashCode();
		}
		if (getDefaultConnections() != null) {
			// Elements here are arbitrary objects, so each one adds its own hashCode. Null entries
			// and nested arrays are ignored.
			for (int i = 0; i < java.lang.reflect.Array.getLength(getDefaultConnections()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getDefaultConnections(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getDetailsPanelExpanded() != null) {
			_hashCode += getDetailsPanelExpanded().hashCode();
		}
		if (getDockWindowsOpenState() != null) {
			_hashCode += getDockWindowsOpenState().hashCode();
		}
		if (getDockWindowsRaftingState() != null) {
			_hashCode += getDockWindowsRaftingState().hashCode();
		}
		if (getDoubleClick() != null) {
			_hashCode += getDoubleClick().hashCode();
		}
		if (getExecutionEventSubscriptionType() != null) {
			_hashCode += getExecutionEventSubscriptionType().hashCode();
		}
		if (getFastPanels() != null) {
			_hashCode += getFastPanels().hashCode();
		}
		if (getGeneralEventSubscriptionType() != null) {
			_hashCode += getGeneralEventSubscriptionType().hashCode();
		}
		if (getHeaderPanelExpanded() != null) {
			_hashCode += getHeaderPanelExpanded().hashCode();
		}
		if (getLastProductCheck() != null) {
			_hashCode += getLastProductCheck().hashCode();
		}
		if (getLaunchWFD() != null) {
			_hashCode += getLaunchWFD().hashCode();
		}
		if (getMainFormHeight() != null) {
			_hashCode += getMainFormHeight().hashCode();
		}
		if (getMainFormLeft() != null) {
			_hashCode += getMainFormLeft().hashCode();
		}
		if (getMainFormMaximized() != null) {
			_hashCode += getMainFormMaximized().hashCode();
		}
		if (getMainFormTop() != null) {
			_hashCode += getMainFormTop().hashCode();
		}
		if (getMainFormWidth() != null) {
			_hashCode += getMainFormWidth().hashCode();
		}
		if (getMainGridLayout() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getMainGridLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getMainGridLayout(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getMainGroupBy() != null) {
			_hashCode += getMainGroupBy().hashCode();
		}
		if (getMainShowGroups() != null) {
			_hashCode += getMainShowGroups().hashCode();
		}
		if (getMainViewMode() != null) {
			_hashCode += getMainViewMode().hashCode();
		}
		if (getNavBarLayout() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getNavBarLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getNavBarLayout(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getOutputHeight() != null) {
			_hashCode += getOutputHeight().hashCode();
		}
		if (getProductCheckFrequency() != null) {
			_hashCode += getProductCheckFrequency().hashCode();
		}
		if (getRememberedHosts() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getRememberedHosts()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getRememberedHosts(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getRepositoryGridLayout() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getRepositoryGridLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getRepositoryGridLayout(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getRepositoryGroupBy() != null) {
			_hashCode += getRepositoryGroupBy().hashCode();
		}
		if (getRepositoryShowGroups() != null) {
			_hashCode += getRepositoryShowGroups().hashCode();
		}
		if (getRepositoryViewMode() != null) {
			_hashCode += getRepositoryViewMode().hashCode();
		}
		if (getShowAlternatingRows() != null) {
			_hashCode += getShowAlternatingRows().hashCode();
		}
		if (getShowConnection() != null) {
			_hashCode += getShowConnection().hashCode();
		}
		if (getShowDisabledWorkflowTriggered() != null) {
			_hashCode += getShowDisabledWorkflowTriggered().hashCode();
		}
		if (getShowOutput() != null) {
			_hashCode += getShowOutput().hashCode();
		}
		if (getShowStatus() != null) {
			_hashCode += getShowStatus().hashCode();
		}
		if (getShowTree() != null) {
			_hashCode += getShowTree().hashCode();
		}
		if (getShowWelcome() != null) {
			_hashCode += getShowWelcome().hashCode();
		}
		if (getSidebarSplitterX() != null) {
			_hashCode += getSidebarSplitterX().hashCode();
		}
		if (getUseWizard() != null) {
			_hashCode += getUseWizard().hashCode();
		}
		if (getUsersGridLayout() != null) {
			for (int i = 0; i < java.lang.reflect.Array.getLength(getUsersGridLayout()); i++) {
				java.lang.Object obj = java.lang.reflect.Array.get(getUsersGridLayout(), i);
				if (obj != null && !obj.getClass().isArray()) {
					_hashCode += obj.hashCode();
				}
			}
		}
		if (getUsersGroupBy() != null) {
			_hashCode += getUsersGroupBy().hashCode();
		}
		if (getUsersShowGroups() != null) {
			_hashCode += getUsersShowGroups().hashCode();
		}
		if (getUsersViewMode() != null) {
			_hashCode += getUsersViewMode().hashCode();
		}
		if (getWizardHeight() != null) {
			_hashCode += getWizardHeight().hashCode();
		}
		if (getWizardWidth() != null) {
			_hashCode += getWizardWidth().hashCode();
		}
		if (getZoomLevel() != null) {
			_hashCode += getZoomLevel().hashCode();
		}
		// The flag is cleared so that later calls compute the hash in full again.
		__hashCodeCalc = false;
		return _hashCode;
	}

	/**
	 * This is the Axis type description used by the bean serializer and deserializer below. The
	 * second argument marks the type as able to hold element content.
	 */
	private static TypeDesc typeDesc = new TypeDesc(
			AMADesktopUserPrefsConstruct.class, true);

	static {
		// This is the XML type name and namespace the bean maps to. Serialized messages must match
		// it exactly.
		typeDesc.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AMADesktopUserPrefsConstruct"));
		// Field descriptions are added in alphabetical order by property name, matching the order
		// the fields are declared in.
		ElementDesc elemField = new ElementDesc();
		// The Java property name, in lowercase camel case, is paired with a capitalized XML
		// element name. Renaming either one breaks the mapping.
		elemField.setFieldName("agentsGridLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AgentsGridLayout"));
		// The byte array is carried as base64Binary text in the XML.
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		// With minOccurs 0, the element may be left out of the XML entirely. Every field in this
		// type is declared optional this way.
		elemField.setMinOccurs(0);
		// Byte-array fields are nillable, so a null array can be written as an explicit nil
		// element.
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("agentsGroupBy");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AgentsGroupBy"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"GroupMode"));
		elemField.setMinOccurs(0);
		// Scalar and enum fields are not nillable, so a null value is expected to be left out
		// rather than sent as nil.
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("agentsShowGroups");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AgentsShowGroups"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("agentsViewMode");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AgentsViewMode"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ViewMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("allowOnlyOneInstance");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AllowOnlyOneInstance"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("alwaysAskToAuthenticate");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AlwaysAskToAuthenticate"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("auditEventSubscriptionType");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AuditEventSubscriptionType"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"EventSubscriptionTypes"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("automaticallyCheckProductVersion");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"AutomaticallyCheckProductVersion"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("confirmDelete");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ConfirmDelete"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("dashboardGridLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DashboardGridLayout"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("dashboardSplitterY");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DashboardSplitterY"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("defaultConnections");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DefaultConnections"));
		// The Object array is typed as anyType, so each element carries its own XML type.
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"anyType"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		// The item QName names the wrapper element for each array entry, in the serialization
		// arrays namespace rather than the constructs namespace.
		elemField.setItemQName(new QName(
				"http://schemas.microsoft.com/2003/10/Serialization/Arrays",
				"anyType"));
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("detailsPanelExpanded");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DetailsPanelExpanded"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("dockWindowsOpenState");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DockWindowsOpenState"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("dockWindowsRaftingState");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DockWindowsRaftingState"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("doubleClick");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DoubleClick"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"DoubleClickAction"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("executionEventSubscriptionType");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ExecutionEventSubscriptionType"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"EventSubscriptionTypes"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("fastPanels");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"FastPanels"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("generalEventSubscriptionType");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"GeneralEventSubscriptionType"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"EventSubscriptionTypes"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("headerPanelExpanded");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"HeaderPanelExpanded"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("lastProductCheck");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"LastProductCheck"));
		// The Calendar is mapped to xsd:dateTime.
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"dateTime"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("launchWFD");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"LaunchWFD"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainFormHeight");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainFormHeight"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainFormLeft");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainFormLeft"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainFormMaximized");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainFormMaximized"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainFormTop");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainFormTop"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainFormWidth");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainFormWidth"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainGridLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainGridLayout"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainGroupBy");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainGroupBy"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"GroupMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainShowGroups");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainShowGroups"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("mainViewMode");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"MainViewMode"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ViewMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("navBarLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"NavBarLayout"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("outputHeight");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"OutputHeight"));
		// Double fields map to xsd:double. Calendar and Double follow the same optional,
		// non-nillable rule as the other scalar fields.
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"double"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("productCheckFrequency");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ProductCheckFrequency"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ScheduleType"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("rememberedHosts");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"RememberedHosts"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"anyType"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		// This uses the same item element naming as defaultConnections, so both arrays are written
		// in the same shape.
		elemField.setItemQName(new QName(
				"http://schemas.microsoft.com/2003/10/Serialization/Arrays",
				"anyType"));
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("repositoryGridLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"RepositoryGridLayout"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("repositoryGroupBy");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"RepositoryGroupBy"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"GroupMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("repositoryShowGroups");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"RepositoryShowGroups"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("repositoryViewMode");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"RepositoryViewMode"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ViewMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showAlternatingRows");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowAlternatingRows"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showConnection");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowConnection"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showDisabledWorkflowTriggered");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowDisabledWorkflowTriggered"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showOutput");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowOutput"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showStatus");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowStatus"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showTree");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowTree"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("showWelcome");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ShowWelcome"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("sidebarSplitterX");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"SidebarSplitterX"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"int"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("useWizard");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"UseWizard"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("usersGridLayout");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"UsersGridLayout"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"base64Binary"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("usersGroupBy");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"UsersGroupBy"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"GroupMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("usersShowGroups");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"UsersShowGroups"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"boolean"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("usersViewMode");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"UsersViewMode"));
		elemField.setXmlType(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ViewMode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("wizardHeight");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"WizardHeight"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"double"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("wizardWidth");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"WizardWidth"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"double"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("zoomLevel");
		elemField.setXmlName(new QName(
				"http://schemas.datacontract.org/2004/07/AutoMate.Constructs.v10",
				"ZoomLevel"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema",
				"double"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// A new BeanSerializer is built on each call, driven by the field descriptions in
		// typeDesc. The mechType argument is not used.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// A new BeanDeserializer is built on each call, and it maps XML elements back to bean
		// properties through typeDesc.
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

}
