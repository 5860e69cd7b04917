package pl.evvimex.data;

import java.io.Serializable;

/**
 * Holds the id and the parent id of a node. While monitorModification is switched on, setters
 * record which fields were changed (here the parent id; TestData does the same for its text). The
 * flags are never cleared, and monitoring is off for a new object.
 */
public class ItemData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int parentId;
	private boolean parentIdModified;

	/** Read by the setters of subclasses. */
	protected boolean monitorModification = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	/**
	 * Marks the parent id modified only while monitorModification is true.
	 */
	public void setParentId(int parentId) {
		this.parentId = parentId;
		if (monitorModification) {
			parentIdModified = true;
		}
	}

	public boolean isModifiedParentId() {
		return parentIdModified;
	}

	/**
	 * Switches the recording of modifications on or off. Flags already set stay set.
	 */
	public void monitorModification(boolean monitor) {
		this.monitorModification = monitor;
	}

}
