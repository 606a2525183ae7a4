package esac.archive.nxsa.xingest;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants.XmmDataType;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.ifsd.model.actions.IQueryManagerNxsa;
import esac.archive.nxsa.xingest.core.ITypeIngestor;
import esac.archive.nxsa.xingest.ingestor.MtPpsIngestor;
import esac.archive.nxsa.xingest.ingestor.OdfCheckIngestor;
import esac.archive.nxsa.xingest.ingestor.OdfIngestor;
import esac.archive.nxsa.xingest.ingestor.PinfIngestor;
import esac.archive.nxsa.xingest.ingestor.PosIngestor;
import esac.archive.nxsa.xingest.ingestor.PpsIngestor;
import esac.archive.nxsa.xingest.ingestor.SdfIngestor;
import esac.archive.nxsa.xingest.ingestor.SlewPpsIngestor;
import esac.archive.nxsa.xingest.service.impl.IngestStatus;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.PortBlockerThread;
import esac.archive.nxsa.xingest.util.QueryManagerService;
import esac.archive.nxsa.xingest.util.email.EmailSender;
import esac.archive.nxsa.xingest.util.email.EmailSenderException;

import java.net.Socket;
import java.rmi.RemoteException;
import java.util.List;
import java.util.TimeZone;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * This class contains the main function that runs the full Ingest process since
 * when the object is started following a chain of inner calls to several
 * different methods through the start() method of this Class.
 *
 */
public final class IngestServer {

    private static Logger logger=Logger.getLogger(IngestServer.class);

    private static ApplicationContext appContext;

    // To get access to Methods offered by XSA
    // service
    private static IQueryManagerNxsa queryManagerService;

    private static EmailSender emailSender = new EmailSender(
            ConfigProperties.getProperty("email.smtp.server"));
    
    private static final int CHECK_FOR_NEW_INGESTIONS_INTERVAL_IN_MS = 
    		Integer.valueOf(ConfigProperties.getProperty("check.new.ingestion.interval.ms"));

    /**
     * Private constructor, notifies the admins, ensures only one instance
     * is running and sets up the default time zone.
     *
     * Initializes QueryManager RMI connection.
     *
     */
    private IngestServer() {

        // Any failure here is logged and ends the server, as it could not poll without it.
        try {
        	logger.log(Level.DEBUG, "Starting Ingest Server...");
            sendIngestStartedEmail();
            // Ensure only one instance of Ingest is running
        	logger.log(Level.INFO, "Checking for additional Ingest Instances...");
            // The single-instance check runs after the start email, so a second instance that is
            // about to exit still sends one.
            lookForOtherIngestServers();            
        	logger.log(Level.INFO, "None found.");
            
            // Define default Time Zone GMT0
            logger.log(Level.DEBUG, "Defining default time zone [GMT0]...");
            // Sets the JVM-wide default zone, so later Date formatting and logging, including
            // ingestion timestamps, use GMT.
            TimeZone tzGMT = TimeZone.getTimeZone("GMT0");
            TimeZone.setDefault(tzGMT);

            // load rmi-server-config.xml
            appContext = new ClassPathXmlApplicationContext(
                    new String[] { Constants.RMI_SERVER_CONFIG_FILE_NAME });

            // QueryManager connection initialization
            QueryManagerService.initQueryManagerService();
            queryManagerService = QueryManagerService.getQueryManagerService();
            
        } // try
        catch (Throwable t) {
            logger.log(Level.FATAL, "Throwable Error in IngestServer()", t);
            LogManager.shutdown();
            System.exit(-1);
        }

    } // constructor


    /**
     * This method will be in a permanent loop checking and doing the actual
     * ingestions.
     */
    public void start() {
    	logger.log(Level.INFO, "Starting ingest");
        boolean ingestionRequestFound = false;
        
		// The remote control sets these flags: a stopped ingest only sleeps, a killed one exits.
		IngestStatus ingestStatus = (IngestStatus) appContext.getBean("ingestStatus");
		// An exception escaping one pass is logged and the server sleeps and polls again rather
		// than stopping.
		while (true) {
			if (ingestStatus.getStopApplication()) {
				logger.log(Level.INFO, "Stopping Ingest.");
				LogManager.shutdown();
				System.exit(0);
			}
            try {
            	// Each type that finds requests restarts the pass from POS, so earlier types in
            	// this list always take priority over later ones; reordering these calls changes
            	// ingestion priority.
            	if (ingestStatus.getIngestRunning()) do {
	            	logger.log(Level.INFO, "");
	            	logger.log(Level.INFO, "---------------------------------------------------------");
	                // First we will ingest POS
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.POS);
	            	// Inside a do-while, continue jumps to the while test, which is true here, so
	            	// the pass starts again at POS instead of moving to the next type.
	            	if (ingestionRequestFound) continue;

	            	// Then check and ingest PINF
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.PINF);
                	if (ingestionRequestFound) continue;

	                // Then check and ingest ODF
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.ODF);
                	if (ingestionRequestFound) continue;
                	
	                // Then check and ingest ODF check
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.ODF_CHECK);
                	if (ingestionRequestFound) continue;

	                // Then check and ingest SDF
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.SDF);
                	if (ingestionRequestFound) continue;
                	
	                // Then check and ingest PPS
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.PPS);
                	if (ingestionRequestFound) continue;
                	
	                // Then check and ingest SLEW PPS
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.SLEW_PPS);
                	if (ingestionRequestFound) continue;
                	
	                // Then check and ingest MT PPS
	                ingestionRequestFound = checkAndIngestRequest(XmmDataType.MT_PPS);
            	} while (ingestionRequestFound && ingestStatus.getIngestRunning());
                
            } catch (Exception e) {
                logger.log(Level.ERROR, "Error in Ingest", e);
            }
            
            // When all pending ingestion requests have been ingested we wait before checking again
        	try {
				// The interval comes from configuration at class load; a non-numeric value makes
				// class initialization fail before main runs.
				Thread.sleep(CHECK_FOR_NEW_INGESTIONS_INTERVAL_IN_MS);
			} catch (InterruptedException e) {
        	}            
        }

    }


	/**
	 * Checks if pending ingestion requests of type xmmDataTypeToLookFor are found and 
	 * ingests as many as found, so all of them are ingested
	 * @param xmmDataTypeToLookFor
	 * @return true if pending ingestion requests were found
	 * @throws RemoteException
	 */
	private boolean checkAndIngestRequest(XmmDataType xmmDataTypeToLookFor) throws RemoteException {
		boolean ingestionRequestFound = false;
		XmmDataType xmmDataType = null;

		// Look for pending requests of the given type
		logger.log(Level.INFO, "Looking for " + xmmDataTypeToLookFor + " ingestion requests...");
		List <IngestQueueTO> ingestQueueTOList = queryManagerService
				.doQueryPendingIngestionRequestsByType(xmmDataTypeToLookFor.getAcronym());

		// Only a null list counts as "nothing pending"; an empty non-null list still returns true,
		// which makes start() restart its pass immediately without sleeping.
		if (ingestQueueTOList!=null) {
			// We have to ingest pending requests
			ingestionRequestFound = true;
			logger.log(Level.INFO, "Found " + ingestQueueTOList.size() + " " + xmmDataTypeToLookFor + 
					" ingestion requests to ingest:");
			for (IngestQueueTO i : ingestQueueTOList) {
				logger.log(Level.INFO, "\t[type=" + XmmDataType.get(i.getType()) 
				+ ", ID=" 	+ i.getObservationId()
				+ ", ingestQueueOid=" + i.getIngestQueueOid() 
				+ "]");
			}
			logger.log(Level.INFO, "");

			// Each request is isolated: a failure is logged, mailed to the admin and followed by a
			// one-second pause, then the next request is tried, so one bad entry does not block
			// the rest.
			for (IngestQueueTO ingestQueueTO : ingestQueueTOList) {
				try{
					logger.log(Level.INFO, "Dealing with: " + ingestQueueTO);
					// xmmDataType is declared outside the loop so the catch can report it; if
					// get() throws here, the value from the previous request is still reported.
					xmmDataType = XmmDataType.get(ingestQueueTO.getType());
					logger.log(Level.INFO, "Ingestion type is [" + xmmDataType + "]");
					ITypeIngestor ingestor = null;
					logger.log(Level.INFO, "\n\n============================  [" + xmmDataType
							+ "] INGESTION START  =====================");

					// A null type from get() makes this switch throw a NullPointerException, which
					// the catch below handles like any other failure.
					switch (xmmDataType) {
					case POS:
						logger.log(Level.INFO, "Creating ingestor for POS");
						ingestor = new PosIngestor(ingestQueueTO);
						break;

					case PINF:
						logger.log(Level.INFO, "Creating ingestor for PINF");
						ingestor = new PinfIngestor(ingestQueueTO);
						break;

					case ODF:
						logger.log(Level.INFO, "Creating ingestor for ODF");
						ingestor = new OdfIngestor(ingestQueueTO);
						break;

					case ODF_CHECK:
						logger.log(Level.INFO, "Creating ingestor for ODF_CHECK");
						ingestor = new OdfCheckIngestor(ingestQueueTO);
						break;

					case SDF:
						logger.log(Level.INFO, "Creating ingestor for SDF");
						ingestor = new SdfIngestor(ingestQueueTO);
						break;

					case PPS:
						logger.log(Level.INFO, "Creating ingestor for PPS");
						ingestor = new PpsIngestor(ingestQueueTO);
						break;

					case SLEW_PPS:
						logger.log(Level.INFO, "Creating ingestor for SLEW_PPS");
						ingestor = new SlewPpsIngestor(ingestQueueTO);
						break;

					case MT_PPS:
						logger.log(Level.INFO, "Creating ingestor for MT_PPS");
						ingestor = new MtPpsIngestor(ingestQueueTO);
						break;

					default:
						String errorMsg = "Error: Unknown data type [" + xmmDataType + "]";
						logger.log(Level.ERROR, errorMsg);
						throw new IllegalArgumentException(errorMsg);

					} // xmm dataType Switch

					// ---------------------------------------------------------------------
					// ******************    Actually Ingesting the files    ******************
					// ---------------------------------------------------------------------
					ingestor.doIngest();
					// ---------------------------------------------------------------------

					logger.log(Level.INFO, "\n" +
							"============================  [" + xmmDataType
							+ "] INGESTION FINISHED  =====================" + "\n\n");

				}catch (Exception e) {
	                logger.log(Level.WARN, "Error in Ingest", e);
	                sendErrorEmailToAdmin(e, xmmDataType, ingestQueueTO);
	                // Wait 1 sec and continue with the next one
	                try { Thread.sleep(1000); } catch (Exception e1) {}
				}
			} // for pending requests
		} else {
			logger.log(Level.INFO, "There are NO pending " 
					+ xmmDataTypeToLookFor + " ingestions");
		}
		return ingestionRequestFound;
	}

	/**
	 * Failures to build the sender address only log and return, so a mail problem never interrupts
	 * the ingestion loop.
	 */
	protected void sendErrorEmailToAdmin(Exception e,
			XmmDataType xmmDataType, IngestQueueTO ingestQueueTO) {
        // Sending an email to the admins notifying what happened
        InternetAddress fromAddress = null;
        try {
            fromAddress = new InternetAddress(ConfigProperties.getProperty(
                    "email.notif.default.from"));
        } catch(Exception e1) {
            logger.log(Level.ERROR, "Error in From address", e1);
            return;
        }
        String to = ConfigProperties.getProperty("email.notif.xsa.admin.address");
        String emailSubject = "[NXSA Ingest] Error ingesting " + xmmDataType +
                " for obsId " + ingestQueueTO.getObservationId();

        // Assumes getRevolution() is non-null; a null here would throw from inside the catch block
        // of checkAndIngestRequest.
        if (!ingestQueueTO.getRevolution().isEmpty()) {
            emailSubject += " (rev " + ingestQueueTO.getRevolution() + ")";
        }
        String emailBody =
                EmailSender.getExceptionStackTraceAsString(e);
        try {
            emailSender.send(fromAddress, to, null, null, emailSubject, emailBody);
        } catch(EmailSenderException ex) {
        	logger.log(Level.ERROR , "Error sending email", ex);
        }
	}

	/**
	 * If another instance of the server is running nothing will be done, 
	 * it will stop, otherwise Ingest will continue.
	 */
	private void lookForOtherIngestServers() {
		// A successful connection means another instance already holds the port, so this process
		// exits; any exception, including refusal, is taken as no instance running and this
		// process then claims the port.
		try {
			new Socket("localhost", PortBlockerThread.PORT);
			logger.log(Level.WARN, "Ingest Server already running!!");
			logger.log(Level.INFO, "Stopping logging managers");
			logger.log(Level.INFO, "Stopping Ingest.");
			LogManager.shutdown();
			System.exit(0);
		} catch (Exception e) {
			logger.log(Level.DEBUG, "No Ingest Server running, blocking port [" +
							PortBlockerThread.PORT + "] to prevent multiple instances" +
							" at the same time.");
			PortBlockerThread portBlockerThread = new PortBlockerThread();
			portBlockerThread.start();
		}
	}
    /**
     * An invalid sender address is only logged, like a failure to send, so the single-instance
     * check and the remaining setup still run.
     */
    private void sendIngestStartedEmail() {
        try {
            InternetAddress fromAddress =
                    new InternetAddress(ConfigProperties.getProperty("email.notif.default.from"));
            String to = ConfigProperties.getProperty("email.notif.xsa.admin.address");
            emailSender.send(fromAddress, to, null, null, "Ingest started", "");
        }
        catch(EmailSenderException | AddressException ex) {
        	logger.log(Level.ERROR , "Error sending email", ex);
        }
    }

    public static void main(String[] args) {

    	logger.log(Level.INFO, "");
    	logger.log(Level.INFO, "");
    	logger.log(Level.INFO, "======================================================================");
    	logger.log(Level.INFO, "");
    	logger.log(Level.INFO, "Starting Ingest Application...");
    	logger.log(Level.INFO, "");
    	logger.log(Level.INFO, "======================================================================");

        // The constructor starts the port-blocking thread; start() then never returns.
        IngestServer ingestServer = new IngestServer();
        ingestServer.start();

    } // main


} // class
