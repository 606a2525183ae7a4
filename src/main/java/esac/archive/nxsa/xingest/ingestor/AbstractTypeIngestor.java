package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.constants.NxsaIngestionConstants.XmmDataType;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.ifsd.model.actions.IQueryManagerNxsa;
import esac.archive.nxsa.xingest.core.ITypeIngestor;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.QueryManagerService;
import esac.archive.nxsa.xingest.util.email.EmailSender;
import esac.archive.nxsa.xingest.util.email.EmailSenderException;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is extended by each of the manager classes
 * and offers some shared functionality by all of them
 * such as changing the ingest status.
 *
 *
 */
public abstract class AbstractTypeIngestor implements ITypeIngestor {
    private static Logger logger=Logger.getLogger(AbstractTypeIngestor.class);

    protected static EmailSender emailSender = new EmailSender(
            ConfigProperties.getProperty("email.smtp.server"));

    /**
     * Parsed with Boolean.valueOf, so a missing or misspelled property reads as false.
     */
    protected static final Boolean sendNotifEmailToPI =
            Boolean.valueOf(ConfigProperties.getProperty("email.notif.send.to.pi"));

    protected static final Boolean sendNotifEmailToXsaAdmin =
            Boolean.valueOf(ConfigProperties.getProperty("email.notif.send.to.xsa.admin"));

    // To get access to Methods offered by XSA
    // service
    static IQueryManagerNxsa queryManagerService = QueryManagerService
            .getQueryManagerService();

    /**
     * Not set by this constructor; subclasses must assign it before any setIngestion* call, or
     * those calls throw NullPointerException.
     */
    IngestQueueTO ingestQueueTO;

    XmmDataType xmmDataType;

    /**
     * This is the main constructor, this will be the one invoked by all
     * subclasses.
     *
     * @param xmmDataType
     *            the type of data handled by this ingestor.
     */
    AbstractTypeIngestor(XmmDataType xmmDataType) {
        this.xmmDataType = xmmDataType;
    } // constructor

    /**
     * This method changes the Ingestion Status to 'Ingesting' and stores the
     * date when Ingestion started.
     */
    void setIngestionStarted() throws RemoteException {

        // Each status change writes the whole transfer object back through the query manager, so
        // the date and status set just before are persisted together.
        Date now = Calendar.getInstance().getTime();
        logger.log(Level.INFO, "Setting ingestion Start date to [" + now + "]");
        ingestQueueTO.setDateIngestStarted(now);
        ingestQueueTO.setStatus(NxsaIngestionConstants.INGESTION_STATUS_INGESTING);
        queryManagerService.doUpdateIngestQueue(ingestQueueTO);
    }

    /**
     * This method changes the Ingestion Status to 'Finished' and stores the
     * date when Ingestion finished.
     */
    public void setIngestionFinished() throws RemoteException {
        Date now = Calendar.getInstance().getTime();
        logger.log(Level.INFO, "Setting ingestion Finish date to [" + now + "]");
        ingestQueueTO.setDateIngestFinished(now);
        ingestQueueTO.setStatus(NxsaIngestionConstants.INGESTION_STATUS_FINISHED);
        queryManagerService.doUpdateIngestQueue(ingestQueueTO);
    }

    /**
     * Records failure time in the finish-date field, the same field a successful ingestion uses.
     */
    public void setIngestionFailed() throws RemoteException {

        Date now = Calendar.getInstance().getTime();
        logger.log(Level.INFO, "Setting ingestion Failed (Finish) date to [" + now + "]");
        ingestQueueTO.setDateIngestFinished(now);
        ingestQueueTO.setStatus(NxsaIngestionConstants.INGESTION_STATUS_FAILED);
        queryManagerService.doUpdateIngestQueue(ingestQueueTO);

    }

    protected void sendEmailToAdmin(String subject) throws IOException {
    	sendEmailToAdmin(subject, "");
    }

    protected void sendEmailToAdmin(String subject, String body)
            throws IOException {
        // Sending an email to the admins notifying what happened
        InternetAddress fromAddress;
        // Unlike IngestServer, a bad sender address surfaces as IOException to the caller, while a
        // send failure is only logged.
        try {
            fromAddress = new InternetAddress(ConfigProperties.getProperty(
                    "email.notif.default.from"));
        } catch (AddressException e) {
            throw new IOException(e);
        }
        String to = ConfigProperties.getProperty("email.notif.xsa.admin.address");
        String emailSubject = "[NXSA Ingest] " + subject;

        try {
            emailSender.send(fromAddress, to, null, null, emailSubject, body);
        } catch(EmailSenderException ex) {
        	logger.log(Level.ERROR , "Error sending email", ex);
        }

    }

} // AbstractTypeIngestor class
