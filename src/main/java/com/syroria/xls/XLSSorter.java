package com.syroria.xls;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Turns the cell edges a table writer collects into the grid lines of its table.
 */
public class XLSSorter {

	/**
	 * The distinct values of the array in ascending order, as Integers.
	 */
	public static ArrayList getArrayList(int[] values) {
		// The TreeSet sorts and drops duplicates. An empty array gives an empty list.
		TreeSet sorted = new TreeSet();
		for (int i = 0; i < values.length; i++) {
			sorted.add(Integer.valueOf(values[i]));
		}
		return new ArrayList(sorted);
	}
}
