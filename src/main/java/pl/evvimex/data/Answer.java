/*
 * Records one answer given in a test, with flags for whether it was correct, whether it was
 * verified and whether the example was shown.
 */
package pl.evvimex.data;

import java.io.Serializable;

public class Answer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String answer;
	private boolean correct;
	private boolean exampleSeen;
	private boolean verified;

	/**
	 * The flags are primitive booleans, so the Boolean setters throw NullPointerException when
	 * passed null.
	 */
	public Boolean getCorrect() {
		return correct;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}

	public Boolean getVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setExampleSeen(boolean exampleSeen) {
		this.exampleSeen = exampleSeen;
	}

	public boolean isExampleSeen() {
		return exampleSeen;
	}
}
