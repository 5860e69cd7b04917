/*
 * Counts, per test, how many words were verified and how many examples were seen; both start at
 * zero and can only be incremented.
 */
package pl.evvimex.data;

import java.io.Serializable;

public class TestStats implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Number of words verified in test. */
	int verifiedCount = 0;
	int exampleCount = 0;

	public TestStats() {

	}

	public int getVerifiedCount() {
		return verifiedCount;
	}

	public void incrementVerifiedCount() {
		verifiedCount++;
	}

	public int getExampleCount() {
		return exampleCount;
	}

	public void incrementExampleCount() {
		exampleCount++;
	}

}
