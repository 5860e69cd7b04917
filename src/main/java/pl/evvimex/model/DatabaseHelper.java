package pl.evvimex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper over the database file "testy.db" (Model.exportDatabase and importDatabase read
 * and write that file). Creates the tables of Test and Word.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "testy.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<Test, Integer> testDao = null;
	private Dao<Word, Integer> wordDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Test.class);
			TableUtils.createTable(connectionSource, Word.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * There is only version 1, so this is never reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<Test, Integer> getTestDao() throws SQLException {
		if (testDao == null) {
			testDao = getDao(Test.class);
		}
		return testDao;
	}

	public Dao<Word, Integer> getWordDao() throws SQLException {
		if (wordDao == null) {
			wordDao = getDao(Word.class);
		}
		return wordDao;
	}

	@Override
	public void close() {
		super.close();
		testDao = null;
		wordDao = null;
	}

}
