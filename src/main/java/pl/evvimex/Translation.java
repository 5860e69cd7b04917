package pl.evvimex;

import java.io.Serializable;

/**
 * One dictionary result: the translated text, its type and an optional definition. Two
 * translations are equal when text, type and definition are all equal (nulls included), so a
 * LinkedHashSet keeps each result once.
 */
public class Translation implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private String type;
	private String definition;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Translation))
			return false;
		Translation other = (Translation) o;
		return same(text, other.text) && same(type, other.type) && same(definition, other.definition);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (text == null ? 0 : text.hashCode());
		result = 31 * result + (type == null ? 0 : type.hashCode());
		result = 31 * result + (definition == null ? 0 : definition.hashCode());
		return result;
	}

	private static boolean same(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

}
