package pl.evvimex;

/**
 * Enum containing all modes in application
 * <pre>
 * DEFAULT - default user mode
 * INSERT_WORD - inserting word into library
 * ADD_FOLDER - add folder
 * ADD_TEST - add test
 * MOVE - move element to folder
 * </pre>
 *
 */
public enum Mode { 
	/**
	 * Reordering these constants changes their ordinal() and compareTo() results.
	 */
	DEFAULT, INSERT_WORD, ADD_FOLDER, ADD_TEST, MOVE
}
