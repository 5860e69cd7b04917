package pl.evvimex;

/**
 * One example sentence from the dictionary and its type.
 */
public class Example {
	private String text;
	private String type;

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

}
