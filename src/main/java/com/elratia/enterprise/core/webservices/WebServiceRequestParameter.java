/*
 * A named query parameter value that carries a line number, which gives its position among the
 * parameters. compareTo orders parameters by line number, then by name with nulls first, and
 * buildQueryString relies on this order when it sorts. main sorts a fixed sample and prints it in
 * line/name/value form.
 */
package com.elratia.enterprise.core.webservices;

import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class WebServiceRequestParameter implements XMLSerializable, Serializable, Comparable<WebServiceRequestParameter>
{
	private static final long	serialVersionUID	= -711133259227580829L;
	private String				name;
	private String				value;
	/**
	 * The primary sort key in compareTo.
	 */
	private int					lineNumber;

	public WebServiceRequestParameter()
	{

	}

	public WebServiceRequestParameter(String name, String value, int lineNumber)
	{
		this.name = name;
		this.value = value;
		this.lineNumber = lineNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	@Override
	public String[] doNotInvoke()
	{
		return null;
	}

	/**
	 * Null parts print as "null", so a parameter with no name shows as "null:8".
	 */
	@Override
	public String toString() {
		return getName() + ":" + getValue();
	}

	/**
	 * A null argument ranks lower than this parameter. Ties on line number fall to the name, with
	 * null names first, and values are never compared. For example, (c,1), (a,1) and (null,1) sort
	 * as null, a, c.
	 */
	@Override
	public int compareTo(WebServiceRequestParameter o)
	{
		if (o == null)
		{
			return 1;
		}

		if (this.lineNumber > o.lineNumber)
		{
			return 1;
		}
		else if (this.lineNumber < o.lineNumber)
		{
			return -1;
		}

		if (this.name == null && o.name == null)
		{
			return 0;
		}
		if (this.name == null)
		{
			return -1;
		}
		if (o.name == null)
		{
			return 1;
		}

		return this.name.compareTo(o.name);
	}

	/**
	 * Prints 1/null/0, 1/a/1, 1/b/2, 1/c/3, then 2/a/5, 3/b/6, 4/c/7 and 5/null/8, because line
	 * numbers decide first and null names lead within a line.
	 */
	public static void main(String[] args)
	{
		ArrayList<WebServiceRequestParameter> list = new ArrayList<WebServiceRequestParameter>();
		list.add(new WebServiceRequestParameter("a","5",2));
		list.add(new WebServiceRequestParameter(null,"8",5));
		list.add(new WebServiceRequestParameter("c","7",4));
		list.add(new WebServiceRequestParameter("b","6",3));
		list.add(new WebServiceRequestParameter("a","1",1));
		list.add(new WebServiceRequestParameter("c","3",1));
		list.add(new WebServiceRequestParameter("b","2",1));
		list.add(new WebServiceRequestParameter(null,"0",1));

		WebServiceRequestParameter[] nvPairs = list.toArray(new WebServiceRequestParameter[0]);

		Arrays.sort(nvPairs);
		for (int i = 0; i < nvPairs.length; i++)
		{
			System.out.println(nvPairs[i].getLineNumber() + "/" + nvPairs[i].name + "/" + nvPairs[i].getValue());
		}
	}
}
