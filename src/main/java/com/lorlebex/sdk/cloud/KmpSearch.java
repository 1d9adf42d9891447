package com.lorlebex.sdk.cloud;

/**
 * Returns the index of the first match of pattern in data, or -1. An empty pattern throws on
 * non-empty data.
 */
public class KmpSearch  {
	/** Knuth-Morris-Pratt Search Algorithm */

	public static int indexOf(byte [] data,byte[] pattern) {
		int[] failure = computeFailure(pattern);
		
		int j = 0;
		
		for (int i = 0; i < data.length; i++) {
			// On a mismatch, fall back to the longest matched prefix that is still a suffix, so
			// data is never rescanned.
			while (j > 0 && pattern[j] != data[i]) {
				j = failure[j - 1];
			}
			if (pattern[j] == data[i]) { j++; }
			if (j == pattern.length) {
				// i is the last matched byte, so the match began pattern.length - 1 bytes earlier.
				return i - pattern.length + 1;
			}
		}
		return -1;
	}
	
	
	/** 
	 * Computes the failure function using a boot-strapping process,
	 * where the pattern is matched against itself.
	 */
	private  static int[] computeFailure(byte[] pattern) {
		// failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
		// suffix. For "ABAB" it is 0, 0, 1, 2.
		int[] failure = new int[pattern.length];
		
		int j = 0;
		for (int i = 1; i < pattern.length; i++) {
			while (j > 0 && pattern[j] != pattern[i]) {
				j = failure[j - 1];
			}
			if (pattern[j] == pattern[i]) {
				j++;
			}
			failure[i] = j;
		}
		
		return failure;
	}
	
}
