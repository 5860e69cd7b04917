package pl.evvimex.model;

import com.j256.ormlite.field.DatabaseField;

/**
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
