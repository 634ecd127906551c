package com.elratia.enterprise.core.busobj.automate;

import java.util.Comparator;

public class AutoMateTaskInformation extends AutoMateObject
{
	static class AutoMateTaskComparator implements Comparator<AutoMateTaskInformation>
	{
		private AutoMateSearchSelection searchSelection = null;
	
		public AutoMateTaskComparator(AutoMateSearchSelection searchSelection)
		{
			super();
			this.searchSelection = searchSelection;
		}
	
		/**
		 * Unlike AutoMateObject's comparator, this one is case-sensitive and null-safe on every
		 * field.
		 */
		public int compare(AutoMateTaskInformation elem1,
				AutoMateTaskInformation elem2)
		{
			switch (searchSelection)
			{
			case BY_NAME:
				String elem1Path = elem1.getPath();
				String elem2Path = elem2.getPath();
				// BY_NAME orders by path first and then by name, so tasks with a null path sort
				// first.
				int result = AutoMateObject.compareStrings(elem1Path, elem2Path);
				if (result == 0)
				{
					String elem1Name = elem1.getName();
					String elem2Name = elem2.getName();
					return AutoMateObject.compareStrings(elem1Name, elem2Name);
				}
				return result;
			case BY_ID:
				String elem1Id = elem1.getId();
				String elem2Id = elem2.getId();
				return AutoMateObject.compareStrings(elem1Id, elem2Id);
			default:
				// PATH_OR_ID reaches this branch and throws.
				throw new IllegalStateException("Undefined search selection: " + searchSelection);
			}
		}
	}

	public static Comparator<? super AutoMateTaskInformation> ID_COMPARATOR_TASK = new AutoMateTaskInformation.AutoMateTaskComparator(
			AutoMateSearchSelection.BY_ID);
	/** Compare with Path & Name together */
	public static Comparator<? super AutoMateTaskInformation> NAME_COMPARATOR_TASK = new AutoMateTaskInformation.AutoMateTaskComparator(
			AutoMateSearchSelection.BY_NAME);

	public AutoMateTaskInformation(String id, String name)
	{
		// Passes a null path, so getPathOrName falls back to the name.
		super(id, name, null);
	}

	/**
	 * Constructor for an AutoMate task
	 * @param id
	 * @param name
	 * @param path
	 */
	public AutoMateTaskInformation(String id, String name, String path)
	{
		super(id, name, path);
	}

	/**
	 * If the path is set, then return it; otherwise, return the name
	 */
	public String getPathOrName()
	{
		// An empty path is not null, so it is returned instead of the name.
		if (super.getPath() != null)
		{
			return getPath();
		}

		return getName();
	}

	/**
	 * Override the method of AutoMateObject to use a different value for the name attribute; get the JSON format of this object
	 */
	public String getJSONString()
	{
		// Unlike the parent, the output has no path key, and the name key holds the path when one
		// is set.
		return
		// beginning of JSON agent data
				"{"
						+ getJSONAttribute("id", getId())
						+ ","
						+ getJSONAttribute("name", this.getPathOrName())
						// end of agent data
						+ "}";
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ID: ").append(getId()).append(" Name: ").append(getName()).append(" Path: ").append(getPath());
		return builder.toString();
	}
	
}
