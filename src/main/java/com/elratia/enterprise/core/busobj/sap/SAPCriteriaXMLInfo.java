/*
 * Parses a criteria XML string whose top element must be "profile" and keeps the parsed DOM. It
 * then builds a tree of criteria nodes, items, fields and criteria and hands its top node to the
 * supplied SAPCriteria. The constructor parses the string, then loadDoc reads the seven profile
 * attributes and walks the single "root" element. That walk goes through loadChildNodes, which
 * recurses through nested "node" elements, and addItemToCriteriaNode, which turns each "item" into
 * fields. The profile getters and setters read and write the attribute nodes inside the DOM
 * itself, so their changes show up in getDoc().
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.scheduler.PersistableEnum;
import com.elratia.enterprise.core.scheduler.PersistanceCodeToEnumMap;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every profile accessor goes through a Node field that loadDoc fills, so the accessors only work
 * on an instance whose constructor finished.
 */
public class SAPCriteriaXMLInfo {
	private static Logger logger = Logger.getLogger(SAPCriteriaXMLInfo.class);
	
	// XML Values FROM SAP ACTUAL VALUES
	
	// Profile
	private static final String PROFILE = "profile";
	/**
	 * TYPE is read twice: as a profile attribute, and as the attribute of each nested "node"
	 * element that picks its criteria node type.
	 */
	private static final String TYPE = "type";
	private static final String ID = "id";
	/**
	 * DESCRIPTION is read both from the profile element and from each "item" element.
	 */
	private static final String DESCRIPTION = "description";
	private static final String STATE = "state";
	private static final String LASTCHUSER = "lastchuser";
	private static final String LASTCHTMSTMP = "lastchtmstmp";
	private static final String CREATEUSER = "createuser";

	// Root
	private static final String ROOT = "root";
	
	// Criterion
	private static final String SIGN = "sign";
	/**
	 * All four criterion attributes are read unconditionally, so a criterion element missing any
	 * of them ends in a NullPointerException, since getNamedItem returns null.
	 */
	private static final String OPT = "opt";
	private static final String LOW = "low";
	private static final String HIGH = "high";

	// SAP XML
	private Document doc;
	
	// Profile
	private Node nodeProfileType;
	/**
	 * These hold the attribute nodes themselves rather than their string values, so the setters
	 * below edit the parsed document.
	 */
	private Node nodeProfileID;
	private Node nodeProfileDescription;
	private Node nodeProfileState;
	private Node nodeProfileLastChUser;
	private Node nodeProfileLastchtmstmp;
	private Node nodeProfileCreateuser;
	
	/**
	 * Cleared at the end of construction; after that it changes only through setModified.
	 */
	private boolean modified;

	/**
	 * Receives the single AND node built from the root element, and only if the root has child
	 * nodes.
	 */
	private SAPCriteria sapCriteria;
	
	/**
	 * Maps the element names allowed directly under "root" or a nested "node" to the two cases
	 * loadChildNodes handles.
	 */
	private enum RootChildNodeType implements PersistableEnum<String> {
		ITEM("item"),
		NODE("node");

		RootChildNodeType(String childNodeString) {
			this.childNodeString = childNodeString;
		}

		private String childNodeString;
		
		public String persistanceCode() {
			return childNodeString;
		}
		
		/**
		 * Looks the name up in the static map; any other element name, for example "criteria",
		 * throws IllegalStateException with the enum name and the code in its message.
		 */
		public static RootChildNodeType persistanceCodeToEnum(String s)
	    {
	        RootChildNodeType rootChildNodeType = map.get(s);
	        if(rootChildNodeType == null)
	        {
	            final String errorMessageFormat = "There is no {0} enum constant associated with code: {1}.";
	            final String errorMessage = MessageUtil.formatMsg(errorMessageFormat, new Object[] {
	                map.getEnumName(), s
	            });
	            throw new IllegalStateException(errorMessage);
	        } else
	        {
	            return rootChildNodeType;
	        }
	    }

	    /**
	     * Built from values(), so every constant is in the map; the enum constants are initialised
	     * before this static field, so values() is complete here.
	     */
	    private static PersistanceCodeToEnumMap<String, RootChildNodeType> map = new PersistanceCodeToEnumMap(values());
	}
	
	/**
	 * "#text" is the DOM node name of a text node, so this enum classifies the raw children of a
	 * field element, text and criterion elements alike.
	 */
	private enum SAPCriteriaFieldNodeType implements PersistableEnum<String> {
		TEXT("#text"),
		CRITERION("criterion");

		SAPCriteriaFieldNodeType(String criteriaFieldNodeTypeString) {
			this.criteriaFieldNodeTypeString = criteriaFieldNodeTypeString;
		}
		
		private String criteriaFieldNodeTypeString;
		
		public String persistanceCode() {
			return criteriaFieldNodeTypeString;
		}
		
		/**
		 * Same lookup rule as above: a comment child ("#comment") or any element other than
		 * "criterion" inside a field throws IllegalStateException.
		 */
		public static SAPCriteriaFieldNodeType persistanceCodeToEnum(String s)
	    {
			SAPCriteriaFieldNodeType criteriaFieldNodeType = map.get(s);
	        if(criteriaFieldNodeType == null)
	        {
	            final String errorMessageFormat = "There is no {0} enum constant associated with code: {1}.";
	            final String errorMessage = MessageUtil.formatMsg(errorMessageFormat, new Object[] {
	                map.getEnumName(), s
	            });
	            throw new IllegalStateException(errorMessage);
	        } else
	        {
	            return criteriaFieldNodeType;
	        }
	    }

	    private static PersistanceCodeToEnumMap<String, SAPCriteriaFieldNodeType> map = new PersistanceCodeToEnumMap(values());
	}
	
	/**
	 * The supplied SAPCriteria is stored before parsing, because loadDoc adds the built criteria
	 * node to it.
	 */
	public SAPCriteriaXMLInfo(String criteriaXML, SAPCriteria sapCriteria) throws ParserConfigurationException, SAXException, IOException {
		this.sapCriteria = sapCriteria;
		// The flag is reset only after initialize, which runs the profile setters while loading.
		initialize(criteriaXML);

		// Set the modified flag to false.
		modified = false;
	}
	
	/**
	 * Parses the string into a DOM and then loads profile data and criteria from it; any parse
	 * failure propagates before loadDoc runs.
	 */
	private void initialize(String criteriaXML) throws ParserConfigurationException, SAXException, IOException {
		InputSource criteriaXMLIS = new InputSource(new StringReader(criteriaXML));
		String dir = System.getProperty("user.dir");
		// base URI for resolving relative references
		criteriaXMLIS.setSystemId("file:///"+dir+"/");
		logger.debug("InputSource systemdId set to " + criteriaXMLIS.getSystemId());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external general entities from being resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		setDoc(factory.newDocumentBuilder().parse(criteriaXMLIS));
		logger.debug("After setDoc(db.parse(is))");
		loadDoc();
	}
	
	/**
	 * Requires the document element to be "profile"; every profile attribute listed below must be
	 * present, or the missing one ends in a NullPointerException.
	 */
	private void loadDoc() throws InvalidObjectException {

		// Get the top level element.
		doc.getDocumentElement().normalize();

		String elementTopName = doc.getDocumentElement().getNodeName();

		if (elementTopName != null && elementTopName.equals(PROFILE)) {

			// Get a list of all profile elements.
			NodeList nodeLst = doc.getElementsByTagName(PROFILE);

			// getElementsByTagName returns matches in document order, and the check above makes
			// the document element a profile, so item(0) is the document element.
			Node profileNode = nodeLst.item(0);
			NamedNodeMap attributeMap = profileNode.getAttributes();

			// ACTUAL VALUES
			
			// Profile
			nodeProfileType = attributeMap.getNamedItem(TYPE);
			String profileType = nodeProfileType.getNodeValue();
			logger.debug("Profile Type = " + profileType);
			// Writes the value just read back into the same attribute node; the stored value does
			// not change.
			setProfileType(profileType);
			
			nodeProfileID = attributeMap.getNamedItem(ID);
			String profileID = nodeProfileID.getNodeValue();
			logger.debug("Profile ID = " + profileID);
			setProfileID(profileID);

			nodeProfileDescription = attributeMap.getNamedItem(DESCRIPTION);
			String profileDescription = nodeProfileDescription.getNodeValue();
			logger.debug("Profile Description = " + profileDescription);
			setProfileDescription(profileDescription);

			nodeProfileState = attributeMap.getNamedItem(STATE);
			String profileState = nodeProfileState.getNodeValue();
			logger.debug("Profile State = " + profileState);
			setProfileState(profileState);

			nodeProfileLastChUser = attributeMap.getNamedItem(LASTCHUSER);
			String profileLastChUser = nodeProfileLastChUser.getNodeValue();
			logger.debug("Profile LastChUser = " + profileLastChUser);
			setProfileLastChUser(profileLastChUser);

			nodeProfileLastchtmstmp = attributeMap.getNamedItem(LASTCHTMSTMP);
			String profileLastchtmstmp = nodeProfileLastchtmstmp.getNodeValue();
			logger.debug("Profile lastchtmstmp = " + profileLastchtmstmp);
			setProfileLastchtmstmp(profileLastchtmstmp);

			nodeProfileCreateuser = attributeMap.getNamedItem(CREATEUSER);
			String profileCreateuser = nodeProfileCreateuser.getNodeValue();
			logger.debug("Profile createuser = " + profileCreateuser);
			setProfileCreateuser(profileCreateuser);

			// Root Node
			NodeList nodeList = doc.getElementsByTagName(ROOT);
			logger.debug("root nodeLst.getLength() = " + nodeList.getLength());
			// Two or more "root" elements are rejected; with none, item(0) is null and the
			// hasChildNodes call below throws a NullPointerException.
			if (nodeList.getLength() > 1) {
				throw new InvalidObjectException("XML document contains more than 1 root node.");
			}
			Node rootNode = nodeList.item(0);
			// Whitespace text also counts as a child here, so a root holding only whitespace still
			// adds an empty AND node.
			if (rootNode.hasChildNodes()) {
				// Top-level items and nodes are always grouped under an AND node.
				SAPCriteriaNode saoCriteriaNode = new SAPCriteriaNode(SAPCriteriaNode.SAPCriteriaNodeType.AND);
				loadChildNodes(rootNode, saoCriteriaNode);
				sapCriteria.addNode(saoCriteriaNode);
			}
		} else {
			throw new InvalidObjectException("The loaded criteriaXML does not contain the element "+PROFILE+".");
		}
	}
	
	/**
	 * Adds each "item" child as an item and each "node" child as a nested criteria node of the
	 * given type, recursing to any depth. Text, comments and other non-element children are
	 * skipped.
	 */
	private void loadChildNodes(Node rootNode, SAPCriteriaNode saoCriteriaNode) {
		SAPCriteriaNode currentSAPCriteriaNode = saoCriteriaNode;
		NodeList rootNodeList = rootNode.getChildNodes();
		logger.debug("currentNodeList.getLength() = " + rootNodeList.getLength());
		for (int rootNodeIndex = 0; rootNodeIndex < rootNodeList.getLength(); rootNodeIndex++) {
			Node childNode = rootNodeList.item(rootNodeIndex);
			if (childNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			RootChildNodeType rootChildNodeType = RootChildNodeType.persistanceCodeToEnum(childNode.getNodeName());
			switch (rootChildNodeType) {
			case ITEM:
				addItemToCriteriaNode(currentSAPCriteriaNode, childNode);
				break;
			case NODE:
				NamedNodeMap namedNodeMap=childNode.getAttributes();
				Node nodeType = namedNodeMap.getNamedItem(TYPE);
				logger.debug("Node type = "+nodeType);
				// The node's "type" attribute must be present and known to SAPCriteriaNodeType, or
				// this step throws.
				SAPCriteriaNode.SAPCriteriaNodeType sapCriteriaNodeType = SAPCriteriaNode.SAPCriteriaNodeType.persistanceCodeToEnum(nodeType.getNodeValue());
				
				logger.debug("Child node found: " + childNode.getNodeName() + " type = " + sapCriteriaNodeType);
				
				// A "node" element with no children at all is dropped. One with only whitespace
				// still yields an empty nested node.
				if(childNode.hasChildNodes()) {
					SAPCriteriaNode saoCriteriaNodeNew = new SAPCriteriaNode(sapCriteriaNodeType);
					loadChildNodes(childNode, saoCriteriaNodeNew);
					currentSAPCriteriaNode.addNode(saoCriteriaNodeNew);
				}
			default:
				break;
			}
		} 

	}
	
	/**
	 * Builds one item from its description attribute. Each element child of the item becomes a
	 * field, whose text children set its name and whose "criterion" children add criteria.
	 */
	private void addItemToCriteriaNode(SAPCriteriaNode currentSAPCriteriaNode, Node childNode) {
		Node currentItemDescritionNode = childNode.getAttributes().getNamedItem(DESCRIPTION);
		String currentItemDescription = currentItemDescritionNode.getNodeValue();
		logger.debug("Root child item found.  " + DESCRIPTION + " = " + currentItemDescription);  	
		
		SAPCriteriaItem currentSAPcriteriaItem = new SAPCriteriaItem(currentItemDescription);

		NodeList fieldNodes = childNode.getChildNodes();
		logger.debug("fieldNodes.getLength() = " + fieldNodes.getLength());

		// Only element children become fields; an element with no children still adds a field with
		// no name and no criteria.
		for (int fieldNodeIndex = 0; fieldNodeIndex < fieldNodes.getLength(); fieldNodeIndex++) {
			Node currentField = fieldNodes.item(fieldNodeIndex);
			if (currentField.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			SAPCriteriaField saoCriteriaField = new SAPCriteriaField();
			if(currentField.hasChildNodes()) {
				NodeList fieldChildNodes = currentField.getChildNodes();
				logger.debug("currentField has " + currentField.getChildNodes().getLength() + " child nodes.");
				// Unlike the outer loops, this loop does not skip non-element nodes, so every
				// child must map to TEXT or CRITERION.
				for (int fieldOptionIndex = 0; fieldOptionIndex < fieldChildNodes.getLength(); fieldOptionIndex++) {
					Node fieldChildNode = fieldChildNodes.item(fieldOptionIndex);
					logger.debug("fieldChildNode [" + fieldOptionIndex + "] = " + fieldChildNode.getNodeName() );

					SAPCriteriaFieldNodeType saoCriteriaFieldNodeType = SAPCriteriaFieldNodeType.persistanceCodeToEnum(fieldChildNode.getNodeName());
					String fieldName;
					switch(saoCriteriaFieldNodeType) {
					case TEXT:
						// Each text child overwrites the field name, so when a field has several
						// text children the last one wins.
						fieldName = fieldChildNode.getNodeValue();
						logger.debug("NodeName:" + fieldChildNode.getNodeName() + " Value:" + fieldChildNode.getNodeValue());
						saoCriteriaField.setFieldName(fieldName);
						break;
					case CRITERION:
						NamedNodeMap namedNodeMap = fieldChildNode.getAttributes();

						Node signNode = namedNodeMap.getNamedItem(SIGN);
						String sign = signNode.getNodeValue();
						logger.debug("Criterion Sign = " + sign);

						Node optNode = namedNodeMap.getNamedItem(OPT);
						String opt = optNode.getNodeValue();
						logger.debug("Criterion Opt = " + opt);

						Node lowNode = namedNodeMap.getNamedItem(LOW);
						String low = lowNode.getNodeValue();
						logger.debug("Criterion Low = " + low);

						Node highNode = namedNodeMap.getNamedItem(HIGH);
						String high = highNode.getNodeValue();
						logger.debug("Criterion High = " + high);

						// Sign and option are translated through their enums, which may throw on
						// unknown codes; low and high are passed as the raw strings.
						SAPCriterion saoCriterionNew = new SAPCriterion(SAPCriterion.SAPCriterionSign.persistanceCodeToEnum(sign), 
								SAPCriterion.SAPCriterionOption.persistanceCodeToEnum(opt),
								low, high);
						saoCriteriaField.addCriterion(saoCriterionNew);
						break;
					}  // Switch

				}  // for fieldOptionIndex

			}  // if currentField has children
			currentSAPcriteriaItem.addField(saoCriteriaField);
		}

		// The item is added after all its fields, so the node receives it complete.
		currentSAPCriteriaNode.addItem(currentSAPcriteriaItem);
	}
	
	/**
	 * Replacing the document does not re-read the profile Node fields, which keep pointing into
	 * the document they came from.
	 */
	public void setDoc(Document doc) {
		this.doc = doc;
	}

	public Document getDoc() {
		return doc;
	}
	
	/**
	 * Changes the attribute in the held DOM, so a later serialisation of getDoc() carries the new
	 * value; it does not touch the modified flag.
	 */
	public void setProfileType(String profileType) {
		nodeProfileType.setNodeValue(profileType);
	}

	public String getProfileType() {
		return nodeProfileType.getNodeValue();
	}

	public void setProfileID(String profileID) {
		nodeProfileID.setNodeValue(profileID);
	}

	public String getProfileID() {
		return nodeProfileID.getNodeValue();
	}
	
	public void setProfileDescription(String profileDescription) {
		nodeProfileDescription.setNodeValue(profileDescription);
	}

	public String getProfileDescription() {
		return nodeProfileDescription.getNodeValue();
	}

	public void setProfileState(String profileState) {
		nodeProfileState.setNodeValue(profileState);
	}

	public String getProfileState() {
		return nodeProfileState.getNodeValue();
	}
	
	public void setProfileLastChUser(String profileLastChUser) {
		nodeProfileLastChUser.setNodeValue(profileLastChUser);
	}

	public String getProfileLastChUser() {
		return nodeProfileLastChUser.getNodeValue();
	}
	
	public void setProfileLastchtmstmp(String profileLastchtmstmp) {
		nodeProfileLastchtmstmp.setNodeValue(profileLastchtmstmp);
	}

	public String getProfileLastchtmstmp() {
		return nodeProfileLastchtmstmp.getNodeValue();
	}
	
	public void setProfileCreateuser(String profileCreateuser) {
		nodeProfileCreateuser.setNodeValue(profileCreateuser);
	}

	public String getProfileCreateuser() {
		return nodeProfileCreateuser.getNodeValue();
	}
	
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}
}
