/*
 * Holds one vocabulary entry, a word with its translation, definition, example and synonyms, under
 * a parent item from ItemData. The way field picks the direction a test asks in: getFirstWay
 * returns the prompt and getSecondWay the expected reply, so flipping way swaps them without
 * touching the stored strings. checked starts as true and marks whether the entry is used in
 * tests.
 */
package pl.evvimex.data;

import java.io.Serializable;

public class WordData extends ItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The translation way. */
	private Way way = Way.FromTo;

	/** The word. */
	private String word;

	/** The translation. */
	private String translation;

	/** Definition of the word. */
	private String definition;

	/** Example sentence */
	private String example;

	/** Synonyms and collocations */
	private String synonyms;

	/** Either the word should be included in a test. */
	private boolean checked = true;

	public static enum Way {
		FromTo, ToFrom
	};

	public WordData() {

	}

	/**
	 * Word and translation go through the trimming setters, so a null for either throws
	 * NullPointerException here.
	 */
	public WordData(int id, int parentId, String word, String translation, String desc, String example, String synonyms,
			boolean checked) {
		this.setId(id);
		this.setWord(word);
		this.setTranslation(translation);
		this.setDefinition(desc);
		this.setExample(example);
		this.setSynonyms(synonyms);
		this.setChecked(checked);
		this.setParentId(parentId);
	}

	/**
	 * Leaves id unset and checked at its default of true.
	 */
	public WordData(String word, String translation, String desc, String example, String synonyms, Integer parentId) {
		this.setWord(word);
		this.setTranslation(translation);
		this.setDefinition(desc);
		this.setExample(example);
		this.setSynonyms(synonyms);
		this.setParentId(parentId);
	}

	// copy constructor
	public WordData(WordData org) {
		// way is not copied, so a copy always starts in FromTo.
		this.setId(org.getId());
		this.setWord(org.getWord());
		this.setTranslation(org.getTranslation());
		this.setDefinition(org.getDefinition());
		this.setExample(org.getExample());
		this.setSynonyms(org.getSynonyms());
		this.setChecked(org.isChecked());
		this.setParentId(org.getParentId());
	}

	public String getFirstWay() {
		// With word "house" and translation "Haus", FromTo gives "house" here and "Haus" from
		// getSecondWay, while ToFrom gives the reverse.
		return (way == Way.FromTo) ? word : translation;
	}

	public String getSecondWay() {
		return (way == Way.FromTo) ? translation : word;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		// Surrounding spaces are dropped, so " cat " is stored as "cat".
		this.word = word.trim();
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation.trim();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Way getWay() {
		return way;
	}

	public void setWay(Way way) {
		this.way = way;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}

}
