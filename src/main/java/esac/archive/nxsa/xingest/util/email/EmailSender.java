package esac.archive.nxsa.xingest.util.email;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Sends plain text mails through an SMTP server. The session is built from the system properties,
 * so a run can choose the port with -Dmail.smtp.port.
 */
public class EmailSender {

	private static Logger logger = Logger.getLogger(EmailSender.class);

	private String smtpServer;

	/**
	 * @param smtpServer the SMTP host
	 */
	public EmailSender(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	/**
	 * Sends a text mail. to, cc and bcc may each be null or a comma-separated list of addresses.
	 *
	 * @throws EmailSenderException if the mail cannot be built or sent
	 */
	public void send(InternetAddress from, String to, String cc, String bcc, String subject, String body)
			throws EmailSenderException {
		Properties properties = new Properties();
		// System properties are copied first, so the host put next always replaces any
		// mail.smtp.host given with -D.
		properties.putAll(System.getProperties());
		properties.put("mail.smtp.host", smtpServer);
		try {
			// A new session is built for each mail, so a system property set after construction
			// still applies to the next send.
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(from);
			addRecipients(message, Message.RecipientType.TO, to);
			addRecipients(message, Message.RecipientType.CC, cc);
			addRecipients(message, Message.RecipientType.BCC, bcc);
			message.setSubject(subject);
			message.setSentDate(new Date());
			message.setText(body);
			// The line is logged before sending, so it appears even when Transport.send then
			// throws.
			logger.log(Level.INFO, "Sending email [" + subject + "] to [" + to + "], cc [" + cc + "], bcc [" + bcc + "]");
			Transport.send(message);
		} catch (MessagingException e) {
			throw new EmailSenderException("Error sending email [" + subject + "]", e);
		}
	}

	private static void addRecipients(MimeMessage message, Message.RecipientType type, String addresses)
			throws MessagingException {
		// A null list adds nobody. InternetAddress.parse throws AddressException, a
		// MessagingException, on a malformed address.
		if (addresses != null) {
			message.addRecipients(type, InternetAddress.parse(addresses));
		}
	}

	/**
	 * @return the stack trace of the exception, as printStackTrace writes it
	 */
	public static String getExceptionStackTraceAsString(Exception e) {
		StringWriter stackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(stackTrace));
		return stackTrace.toString();
	}

}
