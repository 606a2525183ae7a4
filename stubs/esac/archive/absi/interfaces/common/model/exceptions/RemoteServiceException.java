/*
 * Stand-in for the archive framework's RemoteServiceException (the framework itself can't be had
 * here): the checked error of a remote service that could not be reached.
 */
package esac.archive.absi.interfaces.common.model.exceptions;

/**
 * A remote service could not be reached.
 */
public class RemoteServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param cause the error of the remote call
	 */
	public RemoteServiceException(Throwable cause) {
		super(cause);
	}

}
