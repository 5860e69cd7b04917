package pl.evvimex.data;

/**
 * One entry of a choice list (e.g. an account in the backup dialog). A new choice is active, not
 * selected, and has no subtext (the list then shows a waiting text).
 */
public class ChoiceData {
	private String text;
	private String subtext = null;
	private boolean selected = false;
	private boolean active = true;

	public ChoiceData(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getSubtext() {
		return subtext;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
