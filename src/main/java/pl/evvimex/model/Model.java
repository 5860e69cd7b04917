/*
 * Reads and writes tests and words through the ORMLite DAOs of a DatabaseHelper, converting
 * entities to TestData and WordData through DataHelper. Tests form a tree through their parent
 * links, with -1 treated as the root id, and each word belongs to one test whose count the word
 * insert and delete methods keep in step. Most methods wrap SQLException in BugException, while a
 * few pass SQLException straight on. Export and import close the model through the activity before
 * touching the database file directly.
 */
package pl.evvimex.model;

import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import pl.evvimex.Way;
import pl.evvimex.activities.EvvimexActivity;
import pl.evvimex.data.TestData;
import pl.evvimex.data.WordData;
import pl.evvimex.exceptions.BugException;

public class Model {

	/**
	 * The one source of DAOs for every method; close() hands closing on to it.
	 */
	private DatabaseHelper helper = null;

	/**
	 * A null helper raises a BugException that is caught and printed right here, so construction
	 * still succeeds and helper stays null.
	 */
	public Model(DatabaseHelper databaseHelper) {
		try {

			if (databaseHelper == null) {
				throw new BugException("Failed to initialize Database!");
			} else {
				this.helper = databaseHelper;
			}
		} catch (BugException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tests
	 */
	public List<TestData> getAllTests() throws BugException {
		try {
			return DataHelper.TestListToData(helper.getTestDao().queryForAll());
		} catch (SQLException e) {
			throw new BugException(e);
		}

	}

	public boolean hasTests() throws BugException {
		try {
			// Any nonzero row count of the tests table, folders included, gives true.
			return !(helper.getTestDao().countOf() == 0);
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public TestData getTestById(int testId) throws BugException {
		Test test;
		try {
			test = helper.getTestDao().queryForId(testId);
		} catch (SQLException e) {
			// The SQLException's own message is dropped here; a missing row is reported separately
			// below.
			throw new BugException("Error in helper.getTestDao().queryForId");
		}
		if (test == null)
			throw new BugException("no test by this id");
		else {
			return DataHelper.TestToData(test);
		}
	}

	/**
	 * Builds the path from the top ancestor down to this test by prepending each ancestor's text
	 * with " > "; a test Verbs in folder English under folder Lang gets "Lang > English > Verbs".
	 * A missing id is thrown as SQLException, not BugException.
	 */
	public TestData getTestWithBreadcrumbsById(int testId) throws SQLException {
		Test test = helper.getTestDao().queryForId(testId);
		if (test == null) {
			throw new SQLException("no test by this id");
		} else {
			TestData testData = DataHelper.TestToData(test);
			String breadcrumbs = test.getText();
			test = test.getParent();
			// The walk ends at a missing parent or at the -1 id that marks the root.
			while (test != null && test.getId() != -1) {
				// A foreign parent loaded by ORMLite holds little more than its id, so it is
				// refreshed before its text and its own parent are read.
				helper.getTestDao().refresh(test);
				breadcrumbs = test.getText() + " > " + breadcrumbs;
				test = test.getParent();
			}
			testData.setBreadcrumbs(breadcrumbs);
			return testData;
		}
	}

	/**
	 * Returns false when currentTestId appears on the chain from currentParentId up to the root,
	 * which covers moving a test into itself or into any of its descendants. With Lang > English >
	 * Verbs, moving Lang under Verbs walks Verbs, English, Lang and returns false. Parent -1 is
	 * the root and is always allowed.
	 */
	public boolean canMove(int currentTestId, int currentParentId) throws BugException {
		if (currentParentId == -1) {
			return true;
		} else {
			try {
				Test test = helper.getTestDao().queryForId(currentParentId);
				if (test == null) {
					// Thrown as SQLException so the catch below turns it into a BugException like
					// any database error.
					throw new SQLException("no test by this id");
				} else {
					while (test != null && test.getId() != -1) {
						helper.getTestDao().refresh(test);
						if (test.getId() == currentTestId)
							return false;
						test = test.getParent();
					}
					return true;

				}
			} catch (SQLException e) {
				throw new BugException(e);
			}
		}
	}

	/**
	 * Words
	 */

	public List<WordData> getAllWords() throws BugException {
		try {
			return DataHelper.WordListToData(helper.getWordDao().queryForAll());
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public WordData getWordById(int wordId) throws BugException {
		Word word;
		try {
			word = helper.getWordDao().queryForId(wordId);
		} catch (SQLException e) {
			throw new BugException("Error in helper.getWordDao().queryForId");
		}
		if (word == null)
			throw new BugException("no word by this id");
		else {
			return DataHelper.wordToData(word);
		}
	}

	/**
	 * Every word of the test, in the database's order, each with a direction picked at random.
	 */
	public List<WordData> getWordsByTestId(int testId) throws BugException {
		return getWordsByTestId(testId, false, Way.Mix, WordsOrder.Default);
	}

	/**
	 * onlyToRepeat keeps only rows whose checked column is true; the filter and the ordering are
	 * both set on the builder before prepare(), so they end up in one query.
	 */
	public List<WordData> getWordsByTestId(int testId, Boolean onlyToRepeat, Way way, WordsOrder wordsOrder) throws BugException {
		try {
			QueryBuilder<Word, Integer> queryBuilder = helper.getWordDao().queryBuilder();
			if (!onlyToRepeat)
				queryBuilder.where().eq("test_id", testId);
			else
				queryBuilder.where().eq("test_id", testId).and().eq("checked", true);

			// RANDOM() is passed to SQL as raw text; ToRepeatFirst sorts checked descending so
			// checked rows come first, and Default adds no ORDER BY.
			if (wordsOrder == WordsOrder.Random)
				queryBuilder.orderByRaw("RANDOM()");
			if (wordsOrder == WordsOrder.ToRepeatFirst)
				queryBuilder.orderBy("checked", false);

			List<WordData> wordDataList = DataHelper.WordListToData(helper.getWordDao().query(queryBuilder.prepare()));
			// mixWords changes each WordData in place, so its return value is not needed.
			mixWords(wordDataList, way);
			return wordDataList;

		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public long getWordCountByTestId(int testId) throws BugException {
		try {
			QueryBuilder<Word, Integer> queryBuilder = helper.getWordDao().queryBuilder();
			queryBuilder.where().eq("test_id", testId);
			// setCountOf turns the prepared statement into a count query, which
			// countOf(PreparedQuery) requires.
			queryBuilder.setCountOf(true);
			return helper.getWordDao().countOf(queryBuilder.prepare());
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	/**
	 * Mix draws nextInt(2) per word, 1 giving FromTo and 0 giving ToFrom, so roughly half go each
	 * way; ToFrom and FromTo set every word the same, and a value the switch does not match leaves
	 * the words unchanged.
	 */
	private List<WordData> mixWords(List<WordData> wordDataList, Way way) {
		Random rand = new Random();
		Iterator<WordData> iter = wordDataList.iterator();
		while (iter.hasNext()) {
			WordData w = iter.next();

			switch (way) {
			case Mix:
				if (rand.nextInt(2) > 0)
					w.setWay(WordData.Way.FromTo);
				else
					w.setWay(WordData.Way.ToFrom);
				break;
			case ToFrom:
				w.setWay(WordData.Way.ToFrom);
				break;
			case FromTo:
				w.setWay(WordData.Way.FromTo);
				break;
			}
		}
		return wordDataList;
	}

	/**
	 * Mixed - Tests And Words
	 */
	public List<TestData> getAllTestsForParentId(int parentId) throws SQLException {
		// Lists only the direct children of parentId; deeper descendants are not included.
		QueryBuilder<Test, Integer> queryBuilder = helper.getTestDao().queryBuilder();
		queryBuilder.where().eq("parent_id", parentId);
		return DataHelper.TestListToData(helper.getTestDao().query(queryBuilder.prepare()));
	}

	/**
	 * Tools
	 */

	public void purgeLocalDatabase() throws BugException {
		// Delete builders with no where clause remove every row, tests first and then words, as
		// two separate statements.
		try {
			DeleteBuilder<Test, Integer> testDao = helper.getTestDao().deleteBuilder();
			DeleteBuilder<Word, Integer> wordDao = helper.getWordDao().deleteBuilder();
			helper.getTestDao().delete(testDao.prepare());
			helper.getWordDao().delete(wordDao.prepare());
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public int insertTestData(TestData test) throws SQLException {
		return insertTest(DataHelper.DataToNewTest(test));
	}

	/**
	 * Returns the id the entity holds after create has stored it.
	 */
	private int insertTest(Test test) throws SQLException {
		helper.getTestDao().create(test);
		return test.getId();
	}

	/**
	 * Collects a folder's direct children and the test itself into one deleteIds call, after child
	 * folders are removed by a recursive call that clears their own descendants. Deleting folder F
	 * with child folder G (holding test T) and test U first removes T and G, then G, U and F. Only
	 * rows of the tests table are removed.
	 */
	public void deleteTestById(int testId) throws BugException {
		ArrayList<Integer> ids = new ArrayList<Integer>();

		Test test;
		try {
			test = helper.getTestDao().queryForId(testId);
			if (test.isFolder()) {
				ForeignCollection<Test> test_children = test.getChildren();
				for (Test child : test_children) {
					if (child.isFolder())
						deleteTestById(child.getId());
					ids.add(child.getId());
				}
			}
			ids.add(testId);
			helper.getTestDao().deleteIds(ids);
		} catch (SQLException e) {
			throw new BugException(e);
		}

	}

	public void deleteWordById(int wordId) throws BugException {
		try {
			ArrayList<Integer> ids = new ArrayList<Integer>(1);
			ids.add(wordId);
			// The word's foreign test holds only its id, so queryForSameId loads the full row;
			// after the word is gone its count is lowered by one and saved.
			Test test = helper.getTestDao().queryForSameId(helper.getWordDao().queryForId(wordId).getTest());
			helper.getWordDao().deleteIds(ids);
			test.subCount();
			helper.getTestDao().update(test);
		} catch (SQLException e) {
			throw new BugException(e);
		}

	}

	public void insertWordData(WordData word) throws BugException {
		insertWord(DataHelper.DataToNewWord(word));
	}

	private void insertWord(Word word) throws BugException {
		try {
			// Loads the owning test, raises its count by one, then stores the word and the updated
			// count; a test missing from the table ends in a BugException naming its id.
			Test test = helper.getTestDao().queryForSameId(word.getTest());
			if (test == null)
				throw new BugException("QueryForSameId failed for parentId = " + word.getTest().getId());
			else {
				test.addCount();
				helper.getWordDao().create(word);
				helper.getTestDao().update(test);
			}
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public void updateWordData(WordData word) throws BugException {
		try {
			Word tmpWord = helper.getWordDao().queryForId(word.getId());
			Word newData = DataHelper.DataToNewWord(word);
			// Every field of the converted WordData is copied onto the stored row, including its
			// test and checked flag.
			tmpWord.update(newData);
			helper.getWordDao().update(tmpWord);
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public void updateTestData(TestData testData) throws BugException {
		try {
			Test tmpTest = helper.getTestDao().queryForId(testData.getId());
			Test newData = DataHelper.DataToNewTest(testData);
			// Test.update copies parent, text, folder flag and count, so the count in testData
			// replaces the stored one.
			tmpTest.update(newData);
			helper.getTestDao().update(tmpTest);
		} catch (SQLException e) {
			throw new BugException(e);
		}

	}

	/**
	 * The model is closed first so the database file is read while no connection is using it. The
	 * buffer is sized to the file length, and null is returned when nothing was read or an I/O
	 * error occurred. The file is closed in every case.
	 */
	public byte[] exportDatabase(EvvimexActivity activity) {
		activity.closeModel();
		File dbFile = activity.getDatabasePath("testy.db");
		try (FileInputStream fis = new FileInputStream(dbFile)) {

			byte[] buffer = new byte[(int) dbFile.length()];
			Log.d("Evvimex", "buffer: " + (int) dbFile.length());
			int result = fis.read(buffer);
			if (result > 0) {
				return buffer;
			} else {
				Log.d("Evvimex", "export error");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Overwrites the database file with importData after closing the model. I/O errors are
	 * printed, the file is closed in every case, and false tells the caller that the write failed.
	 */
	public boolean importDatabase(EvvimexActivity activity, byte[] importData) {
		activity.closeModel();
		File dbFile = activity.getDatabasePath("testy.db");
		try (FileOutputStream fos = new FileOutputStream(dbFile)) {
			fos.write(importData);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void markTaskAsCompleted(int wordId) throws BugException {
		try {
			Word word = helper.getWordDao().queryForId(wordId);
			// Sets checked on one stored word; markTaskAsUncompleted below does the same with
			// false.
			word.setChecked(true);
			helper.getWordDao().update(word);
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public void markTaskAsUncompleted(int wordId) throws BugException {
		try {
			Word word = helper.getWordDao().queryForId(wordId);
			word.setChecked(false);
			helper.getWordDao().update(word);
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public void cleanOrphanTests() throws BugException {
		// Deletes the row whose id equals the id a newly constructed Test carries.
		Test toDelete = new Test();
		try {
			helper.getTestDao().delete(toDelete);
		} catch (SQLException e) {
			throw new BugException(e);
		}
	}

	public void close() {
		helper.close();
	}

	public void test() {
		try {
			// Blocks the calling thread for three seconds; an interrupt is only printed.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ENUMs
	 */

	public enum WordsOrder {
		/**
		 * Chooses the ORDER BY that getWordsByTestId adds to its query.
		 */
		Default, Random, ToRepeatFirst
	}
}
