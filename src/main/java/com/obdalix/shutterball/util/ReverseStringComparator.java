/*
 * Orders strings in descending natural order by swapping the arguments to compareTo; non-String
 * elements throw ClassCastException.
 */
package com.obdalix.shutterball.util;

import java.util.Comparator;

/**
 * 逆向排序
 */
class ReverseStringComparator implements Comparator {
	public int compareReversed(String object1, String object2) {
		return object2.compareTo(object1);
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareReversed((String)arg0, (String)arg1);
	}
}
