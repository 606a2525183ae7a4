package esac.archive.nxsa.xingest.util.email;

/**
 * A mail could not be sent.
 */
public class EmailSenderException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 * @param cause the mail error
	 */
	public EmailSenderException(String message, Throwable cause) {
		// Keeping the MessagingException as cause makes its stack trace print along with this one.
		super(message, cause);
	}

}
