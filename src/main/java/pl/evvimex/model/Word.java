/*
 * ORMLite entity for the words table, holding a word, its translation and optional definition,
 * example and synonyms, linked to one test. The setters for word and translation store an empty
 * string as null, while the other text setters keep values as given.
 */
package pl.evvimex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "words")
class Word extends Item {

	public Word() {
		// needed by ormlite
	}

	public Word(String word, String translation, String definition, String example, String synonyms, Test test, boolean ready) {
		this.setWord(word);
		this.setTranslation(translation);
		this.setDefinition(definition);
		this.setExample(example);
		this.setSynonyms(synonyms);
		this.setTest(test);
		this.setChecked(ready);
	}

	/**
	 * The columns named from and to hold the word and its translation.
	 */
	@DatabaseField(canBeNull = false, columnName = "from")
	protected String word;

	@DatabaseField(canBeNull = true, columnName = "to")
	protected String translation;

	@DatabaseField(canBeNull = true, columnName = "definition")
	protected String definition;

	@DatabaseField(canBeNull = true, columnName = "example")
	protected String example;

	@DatabaseField(canBeNull = true, columnName = "synonyms")
	protected String synonyms;


	/**
	 * Only the test's id is stored in the row; Model reloads the full test when it needs the
	 * count.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private Test test;

	/**
	 * The column default is 1, that is true; getWordsByTestId with onlyToRepeat returns only rows
	 * where this is true.
	 */
	@DatabaseField(defaultValue = "1")
	private boolean checked;

	public String getWord() {
		return word;
	}

	/**
	 * An empty word becomes null, which the not-null column rejects when the row is written.
	 */
	public void setWord(String word) {
		if (word.length() == 0)
			this.word = null;
		else
			this.word = word;
	}

	public String getTranslation() {
		return translation;
	}

	/**
	 * An empty translation is stored as null, which this column allows.
	 */
	public void setTranslation(String translation) {
		if (translation.length() == 0)
			this.translation = null;
		else
			this.translation = translation;
	}

	public Test getTest() {
		return test;
	}

	public void setTest(Test test) {
		this.test = test;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean mark_as_checked) {
		this.checked = mark_as_checked;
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

	/**
	 * Goes through the setters, so an empty word or translation in newWord is stored as null; the
	 * id is not copied.
	 */
	public void update(Word newWord) {
		this.setWord(newWord.getWord());
		this.setTranslation(newWord.getTranslation());
		this.setDefinition(newWord.getDefinition());
		this.setExample(newWord.getExample());
		this.setSynonyms(newWord.getSynonyms());
		this.setTest(newWord.getTest());
		this.setChecked(newWord.isChecked());
	}

}
