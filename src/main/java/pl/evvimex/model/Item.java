package pl.evvimex.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Stand-in written for the missing base class of Test and Word, from what its callers use.
 *
 * Gives each table a generated integer primary key in the column "id".
 */
abstract class Item {

	@DatabaseField(generatedId = true, columnName = "id")
	protected int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
