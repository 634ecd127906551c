/*
 * Builds runtime node records by loading every system, product and node row through the mapping in
 * BASE_XML and joining them in memory on the system IID. The inherited getDataSet fills
 * SystemProxy, ProductProxy and NodeProxy objects. This class's getDataSet turns each system into
 * a RuntimeNodeProxy, takes its type from the node rows and attaches the system's products. It
 * keeps the system only when a NETHOST or NETNODE product location exists. The getList overloads
 * all go through getDataSet and then filter the result by node type. When a product name is given,
 * they also trim each node's product list to that product, changing the node in place.
 */
package com.elratia.common.access.network;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.NodeProxy;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.network.SystemIID;
import com.elratia.common.core.network.SystemProxy;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.network.RuntimeNodeProxy;
import com.elratia.common.tl.network.RuntimeNodeProxyDM;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class RuntimeNodeProxyDMJdbc extends AbstractHelpingDatabaseManager implements RuntimeNodeProxyDM
{
	private static final Logger logger = Logger.getLogger(RuntimeNodeProxyDMJdbc.class);
	/**
	 * Three associations map the columns of RBNSYS, RBNPRD and RBNCS onto setters of SystemProxy,
	 * ProductProxy and NodeProxy by class name. Only the system association declares a default
	 * sort, on field id 10101, which SYSNAME carries as its sort id.
	 */
	private static final String BASE_XML = "<database-mappings><association class=\"com.elratia.common.core.network.SystemProxy\" table=\"RBNSYS\" defaultSortField=\"10101\" "
			+ "defaultSortDirection=\"asc\"><mapping field=\"SYSSIID\" method=\"setSystemIID\" type=\"int\"/><mapping field=\"SYSNAME\" method=\"setName\" type=\"String\""
			+ " sort=\"10101\"/><mapping field=\"SYSDESC\" method=\"setDescription\" type=\"String\"/><mapping field=\"SYSADDR\" method=\"setAddress\" type=\"String\"/>"
			+ "<mapping field=\"SYSHKEY\" method=\"setHardwareKey\" type=\"String\"/><mapping field=\"SYSTIMZON\" method=\"setTimeZone\" type=\"int\"/></association>"
			+ "<association class=\"com.elratia.common.core.network.ProductProxy\" table=\"RBNPRD\"><mapping field=\"PRDSIID\" method=\"setSystemIID\" type=\"int\"/>"
			+ "<mapping field=\"PRDNAME\" method=\"setName\" type=\"String\"/><mapping field=\"PRDDESC\" method=\"setDescription\" type=\"String\"/>"
			+ "<mapping field=\"PRDLOC\" method=\"setLocation\" type=\"String\"/><mapping field=\"PRDPIID\" method=\"setProductIIDInt\" type=\"int\"/>"
			+ "<mapping field=\"PRDNPIID\" method=\"setNodeProductIID\" type=\"int\"/><mapping field=\"PRDRELMOD\" method=\"setRelmod\" type=\"String\"/></association>"
			+ "<association class=\"com.elratia.common.core.network.NodeProxy\" table=\"RBNCS\"><mapping field=\"CSSIID\" method=\"setSystemIIDInt\" type=\"int\"/>"
			+ "<mapping field=\"CSPIID\" method=\"setProductIIDInt\" type=\"int\"/><mapping field=\"CSISHOST\" method=\"setType\" type=\"int\"/></association>"
			+ "</database-mappings>";

	public RuntimeNodeProxyDMJdbc(String primary, String secondary, String name) throws ResourceUnavailableException
	{
		// The helper is built by a static method because it has to exist before the superclass
		// constructor runs. A parse failure surfaces from this constructor as
		// ResourceUnavailableException.
		super(primary, secondary, createHelper());
		setName(name);
	}

	/**
	 * Create a SQLManagerHelper from metadata XML specified in BASE_XML
	 * 
	 * @return SQLManagerHelper
	 * @throws ResourceUnavailableException
	 */
	private static SQLManagerHelper createHelper() throws ResourceUnavailableException
	{
		try
		{
			Document d = XMLUtil.stringToDocument(BASE_XML);
			return new SQLManagerHelper(d);
		}
		catch (Exception ex)
		{
			// Any failure, whether in parsing the fixed XML or in building the helper, is reported
			// as one unavailable-resource error.
			throw new ResourceUnavailableException("Unable to prepare a SQL Helper.", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.tl.network.RuntimeNodeProxyDM#getDataSet(com.elratia.common.core.busobj.UserIdentity,
	 * com.elratia.common.core.filter.DataFilter, com.elratia.common.core.filter.SortField)
	 */
	public DataSet getDataSet(UserIdentity ui, DataFilter filter, SortField sort) throws ResourceUnavailableException
	{
		// These empty instances are only passed as type arguments to the inherited getDataSet.
		// Because the filter and sort are passed as null there, all rows of each kind are loaded,
		// and this method's own ui, filter and sort parameters are never used.
		SystemProxy systemProxyHelper = new SystemProxy();
		ProductProxy productProxyHelper = new ProductProxy();
		NodeProxy nodeProxyHelper = new NodeProxy();

		try
		{
			// Retrieve all of the SystemProxy, ProductProxy and NodeProxy objects
			SystemProxy[] systemProxies = (SystemProxy[]) ArrayDataSet.toArray(super.getDataSet(systemProxyHelper, null, null), true);
			ProductProxy[] productProxies = (ProductProxy[]) ArrayDataSet.toArray(super.getDataSet(productProxyHelper, null, null), true);
			NodeProxy[] nodeProxies = (NodeProxy[]) ArrayDataSet.toArray(super.getDataSet(nodeProxyHelper, null, null), false);

			// Create an array to hold all of the RuntimeNodeProxy objects.
			RuntimeNodeProxy[] runtimeNodeProxies = new RuntimeNodeProxy[systemProxies.length];
			// The result array has one slot per system, in the order the systems were loaded. A
			// slot stays null when its system is dropped.
			for (int i = 0; i < systemProxies.length; i++)
			{
				SystemProxy systemProxy = systemProxies[i];
				RuntimeNodeProxy runtimeNodeProxy = new RuntimeNodeProxy();
				runtimeNodeProxy.setSystemName(systemProxy.getName());
				runtimeNodeProxy.setSystemDescription(systemProxy.getDescription());
				runtimeNodeProxy.setAddress(systemProxy.getAddress());
				runtimeNodeProxy.setHardwareIdentifier(systemProxy.getHardwareKey());

				// The type comes from the node rows with the same system IID. The last match wins
				// unless a match of type 0, 2 or 3 ends the scan. For example, matches of type 1
				// then 4 give 4, while 2 then 1 gives 2. With no match, setType is never called.
				for (int j = 0; j < nodeProxies.length; j++)
				{
					if (nodeProxies[j].getSystemIIDInt() == systemProxy.getSystemIID())
					{
						runtimeNodeProxy.setType(nodeProxies[j].getType());
						// Types 0, 2 and 3 take precedence over any later match
						if (nodeProxies[j].getType() == 0 || nodeProxies[j].getType() == 2
								|| nodeProxies[j].getType() == 3)
							break;
					}
				}

				// Find a ProductProxy using the System's SystemIID (shared by the RuntimeNodeProxy object).
				String nodeLocation = null;
				String hostLocation = null;
				// Every product of the system is attached, whatever its name. If several NETNODE
				// or several NETHOST products exist, the location of the last one of each is kept.
				for (int j = 0; j < productProxies.length; j++)
				{
					ProductProxy pp = productProxies[j];
					if (pp.getSystemIID() == systemProxy.getSystemIID())
					{
						runtimeNodeProxy.addProduct(pp);
						if ("NETNODE".equals(pp.getName()))
							nodeLocation = pp.getLocation();
						if ("NETHOST".equals(pp.getName()))
							hostLocation = pp.getLocation();
					}
				}

				// Prefer NETHOST over NETNODE.
				String location = hostLocation;
				if (location == null)
					location = nodeLocation;

				// Only include this system if a NETHOST or NETNODE location was found.
				if (location != null)
				{
					// The IID and time zone are set only on systems that pass the location test.
					// Excluded systems never reach the array.
					runtimeNodeProxy.setSystemIID(new SystemIID(systemProxy.getSystemIID()));
					runtimeNodeProxy.setTimeZone(systemProxy.getTimeZone());
					runtimeNodeProxies[i] = runtimeNodeProxy;
				}
			}

			// The wrapped array can contain null entries, which getList skips.
			return new ArrayDataSet(runtimeNodeProxies);
		}
		catch (Exception ex)
		{
			// Any exception, including a failed array cast, is reported as an unavailable
			// resource.
			throw new ResourceUnavailableException("Unable to retrieve a DataSet.", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.tl.network.RuntimeNodeProxyDM#getList()
	 */
	public RuntimeNodeProxy[] getList() throws ResourceUnavailableException
	{
		// Defaults to excluding type-3 nodes and applying no product filter.
		return getList(false, (String) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.tl.network.RuntimeNodeProxyDM#getList(boolean)
	 */
	public RuntimeNodeProxy[] getList(boolean buildTypeThree) throws ResourceUnavailableException
	{
		return getList(buildTypeThree, (String) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.tl.network.RuntimeNodeProxyDM#getList(java.lang.String)
	 */
	public RuntimeNodeProxy[] getList(String product) throws ResourceUnavailableException
	{
		return getList(false, product);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.common.tl.network.RuntimeNodeProxyDM#getList(boolean, java.lang.String)
	 */
	public RuntimeNodeProxy[] getList(boolean buildTypeThree, String product) throws ResourceUnavailableException
	{
		// Aliases are matched without regard to case, so "schedule" becomes "ROBOT" and "Save"
		// becomes "ROBOTSAV". Any other name passes through unchanged.
		String prod = product;
		if (prod != null)
		{
			/*
			 * SCHEDULE maps to the ROBOT product, SAVE to ROBOTSAV
			 */
			if (prod.equalsIgnoreCase("SCHEDULE"))
				prod = "ROBOT";

			if (prod.equalsIgnoreCase("SAVE"))
				prod = "ROBOTSAV";
		}

		try
		{
			Vector<RuntimeNodeProxy> productVector = new Vector<RuntimeNodeProxy>();

			RuntimeNodeProxy[] allNodes = new RuntimeNodeProxy[0];

			// The whole data set is rebuilt from the database on every call. Nothing is cached
			// between calls.
			DataSet nodeDataSet = this.getDataSet(null, null, null);

			// The conversion runs only for a non-empty set. With no systems, allNodes stays an
			// empty array, the loop does nothing, and the method returns null.
			if (nodeDataSet.size() > 0)
				allNodes = (RuntimeNodeProxy[]) ArrayDataSet.toArray(nodeDataSet, false);

			if (allNodes != null)
			{
				logger.trace("Found " + allNodes.length + " RuntimeNodeProxy objects.");
				// Null slots from getDataSet skip keepProducts. They reach the null branch below
				// and are only logged.
				for (int l = 0; l < allNodes.length; l++)
				{
					RuntimeNodeProxy np = null;

					// Remove all but the product requested
					if (prod != null && allNodes[l] != null)
						np = keepProducts(prod, allNodes[l]);
					else
						np = allNodes[l];

					// Check that it has a matching product
					if (np != null)
					{
						// A Node must have a Type of 0, or of 3 when buildTypeThree is set,
						// in order to be included in the final list.
						if (np.getType() == 0 || (np.getType() == 3 && buildTypeThree))
						{
							// Type 0 is always accepted, and type 3 only when buildTypeThree is
							// true. For example, a type-2 node is dropped either way, and a type-3
							// node is dropped by getList(String).
							if (logger.isTraceEnabled())
								logger.trace("Including Node " + np.getName());
							
							productVector.add(np);
						}
						else
						{
							if (logger.isTraceEnabled())
								logger.trace("Exluding Node " + np.getSystemName() + " with Type " + np.getType() + " - Type is invalid.");
						}
					}
					else
					{
						if (logger.isTraceEnabled())
						{
							if (allNodes[l] != null)
								logger.trace("Exluding Node " + allNodes[l].getSystemName() + " with Type " + allNodes[l].getType() + " - No Matching Product found.");
							else
								logger.trace("Excluding runtimeNodeProxyElement " + l + " RuntimeNodeProxy is null, possible bad data. ");
						}
					}
				}

				// Now convert the Vector to an array for the return
				if (productVector.size() > 0)
				{

					// The accepted nodes are copied in the order they were found. No sorting takes
					// place, despite the variable name.
					RuntimeNodeProxy[] sortedNodes = new RuntimeNodeProxy[productVector.size()];
					for (int i = 0; i < productVector.size(); i++)
					{
						sortedNodes[i] = productVector.elementAt(i);
					}

					return sortedNodes;
				}
				else
				{
					// An empty result is returned as null, not as an empty array, so callers must
					// check for null.
					return null;
				}
			}
			else
			{
				logger.debug("No RuntimeNodeProxy objects were found.");
				return null;
			}

		}
		catch (Exception ex)
		{
			// Failures while loading or filtering are all reported as one unavailable-resource
			// error.
			throw new ResourceUnavailableException("Unable to retrieve a list of RuntimeNodeProxy objects.", ex);
		}

	}

	/**
	 * The product name is compared ignoring case. On a match, the node's own product list is
	 * cleared and refilled with the matching products only. Because getDataSet creates fresh
	 * objects on each call, this change stays inside one getList result. If nothing matches, the
	 * node is left untouched and null is returned, so the caller drops it.
	 */
	private RuntimeNodeProxy keepProducts(String product, RuntimeNodeProxy node)
	{
		logger.trace("RuntimeNodeProxy object found for " + node.getSystemName());
		ProductProxy[] productList = node.getProducts();
		ArrayList<ProductProxy> validProducts = new ArrayList<ProductProxy>();

		for (int p = 0; p < productList.length; p++)
		{
			ProductProxy pp = productList[p];
			logger.trace("Product name is " + pp.getName());
			if (pp.getName().equalsIgnoreCase(product))
			{
				logger.trace(product + " exists on the Node " + node.getSystemName());
				validProducts.add(pp);
			}
		}

		if (validProducts.size() == 0)
		{
			logger.trace("Node " + node.getSystemName() + " does not have the Product " + product + " installed.");
			return null;
		}
		else
		{
			// Remove existing products
			node.clearProducts();

			for (ProductProxy pp : validProducts)
			{
				// Add back only the product needed
				node.addProduct(pp);
			}
		}

		return node;
	}
}
