package pl.evvimex.exceptions;

/**
 * Use BugException to indicate any bugs which are to be "squashed".
 * 
 */
public class BugException extends TodoException {
	private static final long serialVersionUID = -5286731718572026218L;

	public BugException() {
		super();
	}

	public BugException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BugException(String detailMessage) {
		super(detailMessage);
	}

	public BugException(Throwable throwable) {
		super(throwable);
	}

}
