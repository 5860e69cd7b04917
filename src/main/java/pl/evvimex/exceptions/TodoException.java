package pl.evvimex.exceptions;

/**
 * The only use of this exception class is to detect unfinished exception catching.
 * 
 */
abstract class TodoException extends Exception {
	/**
	 * Package-private and abstract, so code outside this package can only throw or catch it
	 * through subclasses such as BugException.
	 */
	private static final long serialVersionUID = -8946438580105533968L;

	public TodoException() {
		super();
	}

	public TodoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TodoException(String detailMessage) {
		super(detailMessage);
	}

	public TodoException(Throwable throwable) {
		super(throwable);
	}
}
