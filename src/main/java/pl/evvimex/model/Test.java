/*
 * ORMLite entity for the tests table, where each row is either a folder or a list of words and
 * parent links build the folder tree. count holds the number of words, which Model raises and
 * lowers as words are added and removed, and update copies every mapped field but the id.
 */
package pl.evvimex.model;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tests")
class Test extends Item {

	public Test() {

	}

	public Test(String text) {
		this.setText(text);
		this.setFolder(false);
	}

	public Test(String text, Test parent, boolean is_folder, int count) {
		this.setParent(parent);
		this.setText(text);
		this.setCount(count);
		this.setFolder(is_folder);
	}

	/**
	 * Together with parent this makes text unique within one folder, so a second test of the same
	 * name under the same parent fails to insert.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String text;

	@DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true)
	private Test parent;

	/**
	 * Lazy reverse side of parent: the children are read from the database when iterated.
	 */
	@ForeignCollectionField(eager = false)
	ForeignCollection<Test> children;

	@DatabaseField(defaultValue = "0")
	private boolean folder;

	@DatabaseField(defaultValue = "0")
	protected int count;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return getText();
	}

	public Test getParent() {
		return parent;
	}

	public void setParent(Test parent) {
		this.parent = parent;
	}

	public ForeignCollection<Test> getChildren() {
		return children;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean is_folder) {
		this.folder = is_folder;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void addCount() {
		count++;
	}

	public void subCount() {
		count--;
	}

	public void update(Test newTest) {
		this.setParent(newTest.getParent());
		this.setText(newTest.getText());
		this.setCount(newTest.getCount());
		this.setFolder(newTest.isFolder());
	}

}
