/*
 * Holds a JUnit test that throws an Error on every run, plus static helpers for splitting a total
 * into buckets of at most max items. getNoOfBucket computes a count, and getbucketOfBuckets also
 * throws an Error.
 */
package mkcl.oesclient.commons.test;

import java.util.List;

import org.junit.Test;

public class NewGroup {

	@Test
	public void test() {
		throw new Error("Unresolved compilation problems: \n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tThe method getbucketOfBuckets(long, int, int) from the type NewGroup refers to the missing type Group\n\tGroup cannot be resolved to a type\n");
	}
	
		// Number of buckets of size max needed for total, rounded up
		static long getNoOfBucket(long total, int max, int min) 
		{
			// This is ceiling division. A total of 10 with max 4 leaves 10 % 4 = 2, so the result
			// is 10 / 4 + 1 = 3 buckets, while a total of 8 gives exactly 2. A max of 0 throws
			// ArithmeticException.
			if(total % max != 0)
			{
				return total / max + 1;
			}
			return total / max;
		}
		
		static List<Group> getbucketOfBuckets(long total, int max, int min) {
			throw new Error("Unresolved compilation problems: \n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n\tGroup cannot be resolved to a type\n");
		}
	
}
