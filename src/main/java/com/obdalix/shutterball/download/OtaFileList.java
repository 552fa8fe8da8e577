/*
 * Keeps OtaFileItem entries in insertion order and looks them up by product and platform code with
 * a linear scan. findItems returns a new list, empty when nothing matches, and findFirstItem
 * returns the earliest match or null.
 */
package com.obdalix.shutterball.download;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of ota files;
 * 
 */
public class OtaFileList implements Serializable
{
	private List items = new ArrayList();

	public OtaFileList()
	{
		super();
	}

	public List findItems(int productCode, int platformCode)
	{
		List ret = new ArrayList();
		OtaFileItem item = null;
		for (Object object : items)
		{
			item = (OtaFileItem) object;
			if (item.getPlatformCode() == platformCode
					&& item.getProductCode() == productCode)
			{
				ret.add(item);
			}
		}
		return ret;
	}

	public void addItem(OtaFileItem otaFileItem)
	{
		// Nulls are dropped, so the cast in findItems always sees an item; duplicates are kept.
		if (otaFileItem != null)
		{
			items.add(otaFileItem);
		}
	}

	public OtaFileItem findFirstItem(int productCode, int platformCode)
	{
		OtaFileItem ret = null;
		List list = findItems(productCode, platformCode);
		if (list != null && list.size() > 0)
		{
			ret = (OtaFileItem) list.get(0);
		}
		return ret;
	}
	
	
	public List findPrimaryItems()
	{
		return findItems(2, 0);
	}
	
	
	public OtaFileItem findDefaultItem(){
		return findFirstItem(2, 1);
	}

}
