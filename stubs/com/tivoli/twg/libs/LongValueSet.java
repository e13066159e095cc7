// Stand-in for the systems-management server's library: a set of long values.
package com.tivoli.twg.libs;

public class LongValueSet {

	private long[] values;

	public LongValueSet(int capacity) {
		values = new long[capacity];
	}
}
