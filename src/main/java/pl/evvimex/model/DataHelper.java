package pl.evvimex.model;

import java.util.ArrayList;
import java.util.List;

import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;

/**
 * Converts the database entities Test and Word to and from TestData and WordData. Root tests are
 * stored with parent id -1 (a parent reference to id -1, not a null parent), so that a query on
 * parent_id = -1 finds them. Data objects made here have monitoring off, so no field starts as
 * modified. The "New" entities carry no id of their own: the database gives one on create, and
 * Model's update copies them onto a stored record.
 */
public class DataHelper {

	public static TestData TestToData(Test test) {
		int parentId = (test.getParent() == null) ? -1 : test.getParent().getId();
		return new TestData(test.getId(), parentId, test.getText(), test.isFolder(), test.getCount());
	}

	public static List<TestData> TestListToData(List<Test> tests) {
		List<TestData> list = new ArrayList<TestData>(tests.size());
		for (Test test : tests) {
			list.add(TestToData(test));
		}
		return list;
	}

	/**
	 * Word keeps an empty translation as null, while WordData trims it, so null becomes "".
	 */
	public static WordData wordToData(Word word) {
		String translation = (word.getTranslation() == null) ? "" : word.getTranslation();
		return new WordData(word.getId(), word.getTest().getId(), word.getWord(), translation, word.getDefinition(),
				word.getExample(), word.getSynonyms(), word.isChecked());
	}

	public static List<WordData> WordListToData(List<Word> words) {
		List<WordData> list = new ArrayList<WordData>(words.size());
		for (Word word : words) {
			list.add(wordToData(word));
		}
		return list;
	}

	/**
	 * The parent is a reference holding only the parent id (-1 for the root).
	 */
	public static Test DataToNewTest(TestData data) {
		Test parent = new Test();
		parent.setId(data.getParentId());
		return new Test(data.getText(), parent, data.isFolder(), data.getCount());
	}

	/**
	 * The owning test is a reference holding only the parent id.
	 */
	public static Word DataToNewWord(WordData data) {
		Test test = new Test();
		test.setId(data.getParentId());
		return new Word(data.getWord(), data.getTranslation(), data.getDefinition(), data.getExample(),
				data.getSynonyms(), test, data.isChecked());
	}

}
