/*
 * Describes a test or, when folder is true, a folder of tests, building on ItemData for id and
 * parent id. Its text is both the display name and the toString result, and count and breadcrumbs
 * are stored for callers to read back.
 */
package pl.evvimex.data;

import java.io.Serializable;

public class TestData extends ItemData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private boolean textModified;
	private int count;
	private boolean folder;
	private String breadcrumbs;

	public TestData() {
	}

	public TestData(String text) {
		this.setText(text);
	}

	public TestData(String text, boolean folder) {
		this.setText(text);
		this.setFolder(folder);
	}

	public TestData(int parentId, String text, boolean folder) {
		this.setParentId(parentId);
		this.setText(text);
		this.setFolder(folder);
	}

	public TestData(int id, int parentId, String text, boolean folder, int count) {
		this.setId(id);
		this.setParentId(parentId);
		this.setText(text);
		this.setCount(count);
		this.setFolder(folder);
	}

	// copy constructor
	public TestData(TestData org) {
		// Copies id, parent id, text, count and folder only, so breadcrumbs stays null and
		// textModified is set only if setText marks it.
		this.setId(org.getId());
		this.setParentId(org.getParentId());
		this.setText(org.getText());
		this.setCount(org.getCount());
		this.setFolder(org.isFolder());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		// textModified is only ever set here, never cleared, and only while the inherited
		// monitorModification flag is on.
		if (monitorModification) {
			textModified = true;
		}
	}

	public boolean isModifiedText() {
		return textModified;
	}

	@Override
	public String toString() {
		return getText();
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setBreadcrumbs(String breadcrumbs) {
		this.breadcrumbs = breadcrumbs;
	}

	public String getBreadcrumbs() {
		return breadcrumbs;
	}

}
