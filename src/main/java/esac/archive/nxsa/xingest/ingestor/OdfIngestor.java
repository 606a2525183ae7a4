package esac.archive.nxsa.xingest.ingestor;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.modules.common.skycoords.AngleUnit;
import esac.archive.absi.modules.common.skycoords.EquatorialCoordinates;
import esac.archive.absi.modules.common.skycoords.GalacticCoordinates;
import esac.archive.nxsa.common.constants.NxsaGeneralConstants;
import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.xingest.util.CompressUtils;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.email.EmailSenderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import javax.mail.internet.InternetAddress;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class responsible for orchestrating the ODF ingestion process, ie
 * Retrieve telemetry data (ODF) from the file repository
 * Parse summary file to extract metadata information for the Obs
 * Add the necessary information in the DB
 * Send notification to PI
 */
public class OdfIngestor extends AbstractTypeIngestor {
	
	
	private static final String EMAIL_TEMPLATE_NEW_ODF_ACC_ENABLED = "conf/email_templates/odf/email_tmpl_new_odf_acc_enabled.txt";
	private static final String EMAIL_TEMPLATE_UPDATED_ODF = "conf/email_templates/odf/email_tmpl_upd_odf.txt";
	
	private static final String PROPOSAL_TYPE_CALIBRATION = "Calibration";
	private static final String PROPOSAL_TYPE_TOO = "TOO";

	private static Logger logger = Logger.getLogger(OdfIngestor.class);
	/**
	 * Read once when the class loads, so a change to odf.force.ingestion needs a restart. A
	 * missing property gives false.
	 */
	private static final Boolean forceOdfIngestion = Boolean.valueOf(ConfigProperties.getProperty("odf.force.ingestion"));
	
	private String observationId;
	private String revolution;
	private String odfVersion;
	
	
	public OdfIngestor(IngestQueueTO ingestQueueTO) {
		super(NxsaIngestionConstants.XmmDataType.ODF);
		this.ingestQueueTO = ingestQueueTO;
		this.observationId = ingestQueueTO.getObservationId();
		this.revolution = ingestQueueTO.getRevolution();
	}
	
	@Override
	public void doIngest() throws Exception {
		
		logger.log(Level.INFO, "Starting " + xmmDataType + " ingestion for [observation, rev] = [" + observationId + ", " + revolution + "]");
		try {
			super.setIngestionStarted();
			
			// Actual ODF processing is performed here
			
			File odfFile = checkOdfFilesExistsInRepository();
			
			// Retrieve the possible existing obs (in case there was a re-generated ODF for this obs)
			ObservationTO existingObservationTO = retrieveObservationFromDB();
			
			// Extract metadata
			extractAndIngestMetadata(odfFile, existingObservationTO);
			
			// Send notification to PI in the case of new/re-generated observation
			sendNotificationToPI(existingObservationTO);
			
			// Notifications to Archive Scientist and XMM PI due the special type of this ODF (TOO, Calibration)
			sendNotificationsToXmmPI();
			
			// Status setting for the new data type
			super.setIngestionFinished();
		} catch (Exception e) {
			// The ingestion is marked failed and the exception is rethrown, so the caller still
			// sees the failure.
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			throw e;
		} 

		logger.log(Level.INFO, xmmDataType + " ingested successfully for ingest for [observation, rev] = [" + observationId + ", " + revolution + "]");
		// Reached only when every step above succeeded.
		super.sendEmailToAdmin("ODF ingested: obs " + observationId + " (rev " + revolution + ")");
	}

	
	/**
	 * Both <obsId>.tar.gz and <obsId>.ver must exist in ODF_DIR/<revolution>, or a
	 * FileNotFoundException stops the ingestion before any DB work.
	 */
	private File checkOdfFilesExistsInRepository() throws IOException {
		// Checks that the ODF file and its version file are available
		// in file repository prior to ODF processing
		
		logger.log(Level.INFO, "Checking ODF file exists...");
		String odfDirPath = Constants.ODF_DIR + "/" + revolution;
		File odfDir = new File(odfDirPath);
		
		// Check the actual ODF (tar.gz) exists
		File odfFile = new File(odfDir, observationId + ".tar.gz");
		if (!odfFile.exists()) {
			throw new FileNotFoundException("ODF file [" + odfFile + "] does not exist.");
		}
		logger.log(Level.INFO, "Found ODF file [" + odfFile + "]");
		
		// Check the ODF version file exists and read its contents (ODF version number)
		logger.log(Level.INFO, "Checking ODF version file exists...");
		File odfVersionFile = new File(odfDir, observationId + ".ver");
		if (!odfVersionFile.exists()) {
			throw new FileNotFoundException("ODF version file [" + odfVersionFile + "] does not exist.");
		}
		
		logger.log(Level.INFO, "Found ODF version file [" + odfVersionFile + "]. Reading version...");
		Scanner scanner = null;
	    try {
	    	scanner = new Scanner(odfVersionFile);
	    	// The first field of the line is supposed to be the ODF version; an empty version file
	    	// throws.
	    	odfVersion = scanner.hasNext() ? scanner.next().trim() : "";
	    	if (odfVersion.equalsIgnoreCase("")) {
	    		throw new IOException("ODF version not defined. Check that ODF version file [" + odfVersionFile + "] is not empty and contains the version in the first line.");
	    	}
	    	logger.log(Level.INFO, "ODF version is [" + odfVersion + "]");
	    } finally {
	    	try {
	    		// If the Scanner constructor threw, scanner is still null here. The
	    		// NullPointerException is swallowed so it cannot hide the original exception.
	    		scanner.close();
	    	} catch (Exception ex) {
	    		// Ignore
	    	}
	        
	    }
	    
	    return odfFile;
	}
	
	
	/**
	 * Returns null when the observation is not in the DB yet, which the caller treats as a first
	 * ingestion.
	 */
	private ObservationTO retrieveObservationFromDB() throws IOException {
		logger.log(Level.INFO, "Into retrieveObservationFromDB()");
		
		// Retrieve existing Obs. from DB
		ObservationTO observationTO = queryManagerService.doQueryObservationByObservationId(observationId);
		if (observationTO != null) {
			logger.log(Level.INFO, "Obs already exists in DB");
		}
		
		return observationTO;
	}
	
	
	
	private void extractAndIngestMetadata(File odfFile, ObservationTO existingObservationTO) throws IOException {
		logger.log(Level.INFO, "Into extractAndIngestMetadata");
		
		// Initialize
		ObservationTO observationTO = new ObservationTO();
		observationTO.setObservationId(observationId);
		observationTO.setRevolution(Integer.valueOf(revolution));
		observationTO.setOdfVersion(odfVersion);
		
		logger.log(Level.INFO, "Preparing observationTO for obsID = " + observationId);
		
		// The object built above is replaced here. The ingested revolution and ODF version come
		// from the summary file, not from the queue entry or the .ver file.
		observationTO = extractObsInfo(odfFile);

		logger.log(Level.INFO, "Extracted values: ");
		logger.log(Level.INFO, "\tRA: " + observationTO.getRaNom());
		logger.log(Level.INFO, "\tDec: " + observationTO.getDecNom());
		logger.log(Level.INFO, "\tStart Date: " + observationTO.getStartUtc());
		logger.log(Level.INFO, "\tEnd Date: " + observationTO.getEndUtc());
		logger.log(Level.INFO, "\tTarget Name: " + observationTO.getTarget());
		logger.log(Level.INFO, "\tRev: " + observationTO.getRevolution());
		logger.log(Level.INFO, "\tODF Version: " + observationTO.getOdfVersion());
		
		// Calculate the duration based on the start/end obs dates
		if (observationTO.getStartUtc() != null && observationTO.getEndUtc() != null) {
			// Duration is calculated in seconds
			long duration = (observationTO.getEndUtc().getTime() - observationTO.getStartUtc().getTime()) / 1000L;
			observationTO.setDuration(duration);
			logger.log(Level.INFO, "\tDuration: " + observationTO.getDuration());
		}
		
		// Galactic coordinates
		if (observationTO.getRaNom() != null && observationTO.getDecNom() != null) {
			EquatorialCoordinates eq = new EquatorialCoordinates(observationTO.getRaNom(), observationTO.getDecNom(), 1);
			GalacticCoordinates gal = eq.toGalactic();
			observationTO.setLii(gal.getL());
			observationTO.setBii(gal.getB());
		}
		
		// Proprietary end date
		// If the obs already exists, then just take the date from the existing version
		if (existingObservationTO != null) {
			observationTO.setProprietaryEndDate(existingObservationTO.getProprietaryEndDate());
			logger.log(Level.INFO, "\tProprietaryEndDate: " + observationTO.getProprietaryEndDate() + " (keeping prop end date from existing version)");
		}
		else {
			// If the obs. does not exist and it's the first observation (ending in '01')
			// then the default prop.end date is used
			if (observationId.endsWith("01")) {
				observationTO.setProprietaryEndDate(NxsaGeneralConstants.DEFAULT_PROPRIETARY_END_DATE);
				logger.log(Level.INFO, "\tProprietaryEndDate: " + observationTO.getProprietaryEndDate());
			}
			else {
				// If it does not exist, and it's not the first observation of the collection (not ending in '01')
				// then it means it's a following mosaic observation. Get the prop.end date from the parent obs
				logger.log(Level.INFO, "\tThis is a mosaic observation. Looking for the parent...");
				// Example: 0123456702 becomes parent 0123456701. The id must have at least 8
				// characters, or substring throws.
				String parentObservationId = observationId.substring(0, 8) + "01"; // The first 8 digits plus ending '01'
				ObservationTO parentObservationTO = queryManagerService.doQueryObservationByObservationId(parentObservationId);
				// A mosaic observation cannot be ingested before its parent with suffix 01.
				if (parentObservationTO == null) {
					throw new InvalidParameterException("Parent observation " + parentObservationId + " not found!!!");
				}
				logger.log(Level.INFO, "\tSetting Prop.end date to the parent's date " + parentObservationTO.getProprietaryEndDate());
				observationTO.setProprietaryEndDate(parentObservationTO.getProprietaryEndDate());
			}
		}
			
		// Finally call doIngestOdf()
		logger.log(Level.INFO, "Performing call to queryManagerService.doIngestOdf(observationTO)");
		// Must run before the notifications, because both of them read the observation back from
		// the DB.
		queryManagerService.doIngestOdf(observationTO, forceOdfIngestion);		
	}
	
	
	private void sendNotificationToPI(ObservationTO existingObservationTO) throws IOException {
		logger.log(Level.INFO, "Into sendNotificationToPI()");
		
		// Prepare common data for email
		InternetAddress fromAddress = new InternetAddress(Constants.XMMHELP_FROM_EMAIL_ADDRESS, Constants.XMMHELP_FROM_EMAIL_FRIENDLY_NAME);

		
		// First distinguish between a new observation and a re-generated ODF for an already existing observation
		if (existingObservationTO == null) {
			// New obs.
			logger.log(Level.INFO, "\tThis is the first ODF for this observation");
			logger.log(Level.INFO, "\tSending notification email to PI for [New ODF acc Enabled] case");
			
			// Re-read after ingestion to get the proposal and PI user attached by the DB. A null
			// result or a missing proposal throws a NullPointerException and fails the whole
			// ingestion.
			ObservationTO observationTO = queryManagerService.doQueryObservationByObservationId(observationId);
			UserTO userTO = observationTO.getProposalTO().getUserTO();
			String piEmail = userTO.getEmail();
			logger.log(Level.INFO, "\tPI username = [" + userTO.getUserName() + "], PI email = [" + piEmail + "]");

			String emailSubject = "XSA notification: XMM-Newton ODF data available (Observation '" + observationTO.getObservationId() + "')";
			// Stays null only if isAccountEnabled returns false, which it currently never does.
			String emailBodyCustomized = null;
					
			// Check if the user account for the PI is enabled
			if (isAccountEnabled(userTO.getUserName())) {
				// ACCOUNT ENABLED
				// Prepare the email content by filling text placeholders with the values for this obs
				emailBodyCustomized = customizeEmailBodyWithCurrentParameters(EMAIL_TEMPLATE_NEW_ODF_ACC_ENABLED, observationTO);
				logger.log(Level.INFO, "emailBodyCustomized = " + emailBodyCustomized);
			}
			
			// Finally send the email
			try {
				String to = piEmail;
				String cc = Constants.EMAIL_ADDRESS_USG_LIST;
				String bcc = Constants.EMAIL_ADDRESS_XSA_ADMIN;
				
				// If not enabled then send email only to XSA Admin
				if (!this.sendNotifEmailToPI) {
					logger.log(Level.INFO, "\tSending notification to PIs is not enabled. Email to be sent only to XSA Admin");
					to = null;
					cc = null;
					emailSubject = "[Test] " + emailSubject;
					emailBodyCustomized = "[This email would have been sent to -> " + piEmail + "]\n\n------------------------------------------------------------------------\n\n" + emailBodyCustomized;
				}
				
				emailSender.send(fromAddress, to, cc, bcc, emailSubject, emailBodyCustomized);
			} catch (EmailSenderException e) {
				// The email sending will not throw an exception and will not stop the ingestion
				logger.log(Level.ERROR, "Error sending notification email to PI", e);
			}
		}
		else {
			// The ODF already exists so it's a re-generated ODF
			logger.log(Level.INFO, "\tODF already exists. This is an updated version. Checking the proprietary End date");
			
			// If proprietary End date has not passed by the date that a re-generated ODF is to be ingested,
			// then a notification email must be sent to the PI
			if (existingObservationTO.getProprietaryEndDate().after(new Date())) {
				// Obs. is still propietary
				logger.log(Level.INFO, "\tObs. is still proprietary. Prop.end date [" + existingObservationTO.getProprietaryEndDate() + "]");
					
				UserTO userTO = existingObservationTO.getProposalTO().getUserTO();
				String username = userTO.getUserName();
				String piEmail = userTO.getEmail();
				logger.log(Level.INFO, "\tPI username = [" + username + "], PI email = [" + piEmail + "]");
					
				// Prepare the title of the email
				String emailSubject = "XSA notification: XMM-Newton re-generated ODF data available (Observation '" + existingObservationTO.getObservationId() + "')";
					
				// Prepare the email content by filling text placeholders with the values for this obs,
				// re-read after ingestion so the new revolution and ODF version are shown
				String emailBodyCustomized = customizeEmailBodyWithCurrentParameters(EMAIL_TEMPLATE_UPDATED_ODF,
						retrieveObservationFromDB());
				logger.log(Level.INFO, "emailBodyCustomized = " + emailBodyCustomized);
					
				try {
					String to = piEmail;
					String cc = Constants.EMAIL_ADDRESS_USG_LIST;
					String bcc = Constants.EMAIL_ADDRESS_XSA_ADMIN;
					if (!this.sendNotifEmailToPI) {
						logger.log(Level.INFO, "Sending notification to PIs is not enabled. Email to be sent only to XSA Admin");
						to = null;
						cc = null;
						emailSubject = "[Test] " + emailSubject;
						emailBodyCustomized = "[This email would have been sent to -> " + piEmail + "]\n\n------------------------------------------------------------------------\n\n" + emailBodyCustomized;
					}
						
					emailSender.send(fromAddress, to, cc, bcc, emailSubject, emailBodyCustomized);
				} catch (EmailSenderException e) {
					// The email sending will not throw an exception and will not stop the ingestion
					logger.log(Level.ERROR, "Error sending notification email to PI", e);
				}
			}
			else {
				logger.log(Level.INFO, "\tObs is already public. No need to send notification email.");					
			}
		}
	}
	
	
	/*
	 * Notifications to Archive Scientist and XMM PI due the special type of this ODF
	 */
	private void sendNotificationsToXmmPI() throws IOException {
		logger.log(Level.INFO, "Into sendNotificationsToXmmPI()");
		
		// Prepare common data for email
		InternetAddress fromAddress = new InternetAddress(Constants.XMMHELP_FROM_EMAIL_ADDRESS, Constants.XMMHELP_FROM_EMAIL_FRIENDLY_NAME);
		
		// Stays null unless admin notification is enabled, in which case the mail has no bcc.
		String xsaAdminEmailAddress = null;
		if (this.sendNotifEmailToXsaAdmin) {
			xsaAdminEmailAddress = ConfigProperties.getProperty("email.notif.xsa.admin.address");
		}
		
		// First, get the ObservationTO from the DB as ingested above
		ObservationTO observationTO = retrieveObservationFromDB();
		if (observationTO != null) {
			// A null proposal type throws a NullPointerException, because equals is called on it.
			String proposalType = observationTO.getProposalTO().getType();
			logger.log(Level.INFO, "\tProposal Type -> " + proposalType);

			// Check the proposal type here
			if (proposalType.equals(PROPOSAL_TYPE_TOO) || proposalType.equals(PROPOSAL_TYPE_CALIBRATION)) {
				logger.log(Level.INFO, "\tSend email to Archive Scientist and XMM PI's account");
				
				// Prepare subject and body of email
				String emailSubject = "XSA notification: " + proposalType + " observation ingested '" + observationId + "'";
				String emailBody = "An ODF for observation '" + observationId + "' has been ingested successfully.";
				
				try {
					// Two addresses are joined with a comma into one string for the emailSender.
					String to = Constants.EMAIL_ADDRESS_ARCHIVE_SCIENTIST + "," + Constants.EMAIL_ADDRESS_XMM_PI_LIST;
					String cc = Constants.EMAIL_ADDRESS_USG_LIST; // By default the "usg" will be receiving this email for previous control
					String bcc = xsaAdminEmailAddress;
					
					// If not enabled then send email only to XSA Admin
					if (!this.sendNotifEmailToPI) {
						logger.log(Level.INFO, "Sending notification to PIs is not enabled. Email to be sent only to XSA Admin");
						emailSubject = "[Test] " + emailSubject;
						// The body records the real recipients before they are nulled below, so
						// this order must be kept.
						emailBody = "[This email would have been sent to -> " + to + "]\n\n------------------------------------------------------------------------\n\n" + emailBody;
						to = null;
						cc = null;
					}
					
					emailSender.send(fromAddress, to, cc, bcc, emailSubject, emailBody);
				} catch (EmailSenderException e) {
					// The email sending will not throw an exception and will not stop the ingestion
					logger.log(Level.ERROR, "Error sending notification email to PI", e);
				}
			}
		}
		else {
			throw new IOException("Observation should exist in DB!!!");
		}
	}
	
	
	/**
	 * Currently accepts every user, so the new-ODF template is always used.
	 */
	private boolean isAccountEnabled(String userName) {
		// Always return true
		return true;
	}
	
	
	private ObservationTO extractObsInfo(File odfFile) throws IOException {
		ObservationTO observationTO = new ObservationTO();
		observationTO.setObservationId(observationId);
		
		logger.log(Level.INFO, "---");
		// The working dir is of the form $WORK_DIR/<date>-$obsID
		File workingDir = new File(Constants.WORKING_DIR, Constants.CUSTOM_DATE_FORMAT.format(new Date()) + "-" + observationId);
		logger.log(Level.INFO, "Creating working dir [" + workingDir + "]...");
		boolean workingDirCreated = workingDir.mkdir();
		if (!workingDirCreated) {
			throw new IOException("Could not create working directory [" + workingDir + "]");
		}
		
		try {
			logger.log(Level.INFO, "Copying ODF file into working dir");
			File odfCopy = new File(workingDir, odfFile.getName());
			// Works on a copy, so the repository's tar.gz is never unpacked in place. true keeps the
			// file's modification date.
			FileUtils.copyFile(odfFile, odfCopy, true);
		
			logger.log(Level.INFO, "---");
			logger.log(Level.INFO, "GUnzipping ODF file [" + odfCopy + "]...");
			File gunzippedFile = CompressUtils.gunzip(odfCopy);
			logger.log(Level.INFO, "\tGUnzip finished");
		
			logger.log(Level.INFO, "Untarring ODF file...");
			CompressUtils.untar(gunzippedFile, workingDir);
			logger.log(Level.INFO, "\tUntar finished");
		
			logger.log(Level.INFO, "---");
			logger.log(Level.INFO, "Extracting obs info from *_SCX00000SUM.ASC file");
			final String SUMMARY_FILE_PATTERN = "*_SCX00000SUM.ASC";
			Collection<File> summaryFiles = FileUtils.listFiles(workingDir, new WildcardFileFilter(SUMMARY_FILE_PATTERN), null);
			// Exactly one summary file must be found anywhere under the working dir, searching
			// subfolders too. Zero or several are errors.
			if (summaryFiles.size() == 1) {
				// Here the summary file has been uncompressed and untarred
				File summaryFile = summaryFiles.iterator().next();
				logger.log(Level.INFO, "\tFound summary file [" + summaryFile + "]");
			
				// The first four characters of the summary file name become the revolution. This
				// overwrites the field taken from the queue entry, so the later log and admin mail use
				// it. Non-digits make Integer.valueOf throw.
				revolution = summaryFile.getName().substring(0, 4);
				logger.log(Level.INFO, "\tRevolution for this ODF is [" + revolution + "]");
				observationTO.setRevolution(Integer.valueOf(revolution));
			
				// Use this formatter to parse and set properly the start, end dates retrieved from the summary file
				DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The summary file gives UTC times, whatever the default time zone
				dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
				// Read summary file to retrieve the necessary parameters
				final String ODF_VERSION_KEYWORD = "ODF_VERSION";
				final String RA_BORESIGHT = "Boresight Right Ascension";
				final String DEC_BORESIGHT = "Boresight Declination";
				final String START_TIME = "Scheduled Start Time";
				final String END_TIME = "Scheduled Stop Time";
				final String TARGET_NAME = "Target Name";
				Scanner scanner = null;
			    try {
			    	scanner = new Scanner(new FileReader(summaryFile));
			        // The checks are tried in order and each line sets at most one field. When a
			        // keyword appears twice, the last line wins.
			        while (scanner.hasNextLine()) {
			        	String line = scanner.nextLine();

			        	if (line.startsWith(ODF_VERSION_KEYWORD)) {
			        		// This is the line containing the current ODF version
			        		// e.g.: ODF_VERSION = 055 / ODF Version
			        		// The version should always be in the chars 14 to 16
			        		odfVersion = line.substring(14, 17);
			        		logger.log(Level.INFO, "\tODF version is [" + odfVersion + "]");
			        		observationTO.setOdfVersion(odfVersion);
			        	}
			        	else if (line.contains(RA_BORESIGHT)) {
			        		// e.g.: 239.578409 / Boresight Right Ascension
			        		// The RA value should be first, before the forward slash
			        		int slashIndex = line.indexOf("/");
			        		String raString = line.substring(0, slashIndex).trim();
			        		logger.log(Level.INFO, "\tRA is [" + raString + "]");
			        		// The file gives degrees; raNom holds hours, as EquatorialCoordinates takes them
			        		observationTO.setRaNom(Double.valueOf(raString) * AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.HOURS));
			        	}
			        	else if (line.contains(DEC_BORESIGHT)) {
			        		// e.g.: -62.695821 / Boresight Declination
			        		// The Dec value should be first, before the forward slash
			        		int slashIndex = line.indexOf("/");
			        		String decString = line.substring(0, slashIndex).trim();
			        		logger.log(Level.INFO, "\tDec is [" + decString + "]");
			        		observationTO.setDecNom(Double.valueOf(decString));		        		
			        	}
			        	else if (line.contains(START_TIME)) {
			        		// Start obs date
			        		// e.g.: 2012-03-20T00:41:31 / Scheduled Start Time
			        		int slashIndex = line.indexOf("/");
			        		String startDateString = line.substring(0, slashIndex).trim();		        		
			        		logger.log(Level.INFO, "\tStart date is [" + startDateString + "]");
			        		// Beware that the "T" separator must be converted here into a space (" ")
			        		startDateString = startDateString.replace("T", " ");
			        		Date startDate;
			        		try {
			        			startDate = dateFormatter.parse(startDateString);
			        		} catch (ParseException e) {
			        			throw new IOException("Unable to parse date String: " + startDateString, e);
			        		}
			        		observationTO.setStartUtc(startDate);
			        	}
			        	else if (line.contains(END_TIME)) {
			        		// End obs date
			        		// e.g.: 2012-03-20T01:15:19 / Scheduled Stop Time
			        		int slashIndex = line.indexOf("/");
			        		String endDateString = line.substring(0, slashIndex).trim();		        		
			        		logger.log(Level.INFO, "\tEnd date is [" + endDateString + "]");
			        		// Beware that the "T" separator must be converted here into a space (" ")
			        		endDateString = endDateString.replace("T", " ");
			        		Date endDate;
			        		try {
			        			endDate = dateFormatter.parse(endDateString);
			        		} catch (ParseException e) {
			        			throw new IOException("Unable to parse date String: " + endDateString, e);
			        		}
			        		observationTO.setEndUtc(endDate);		        		
			        	}		        	
			        	else if (line.contains(TARGET_NAME)) {
			        		// e.g.: LP Vul / Target Name
			        		// The Target name value should be first, before the forward slash
			        		int slashIndex = line.indexOf("/");
			        		String targetName = line.substring(0, slashIndex).trim();
			        		logger.log(Level.INFO, "\tTarget name is [" + targetName + "]");
			        		observationTO.setTarget(targetName);
			        	}
		        	
			        }
			    } finally {
			    	try {
			    		scanner.close();
			    	} catch (Exception ex) {
			    		// Ignore
			    	}
		        
			    }
			}
			else if (summaryFiles.size() == 0) {
				throw new IOException("Could not find summary file for pattern [" + SUMMARY_FILE_PATTERN + "]");
			}
			else if (summaryFiles.size() > 1) {
				throw new IOException("More that one ODF summary file found for pattern [" + SUMMARY_FILE_PATTERN + "]");
			}
		
		} finally {
			// Remove the working directory
			if (workingDir.exists() && workingDir.isDirectory()) {
				logger.log(Level.INFO, "Removing working dir [" + workingDir + "]");			
				FileUtils.deleteDirectory(workingDir);
			}		
		}
		
		return observationTO;
	}
	
	
	/**
	 * Receive a tamplate name, read its content (email body template) and replace the placeholders with current data
	 * 
	 * @param emailTemplateFileName
	 * @param observationTO
	 * @return the email body with the placeholders replaced
	 * @throws IOException
	 */
	private String customizeEmailBodyWithCurrentParameters(String emailTemplateFileName, ObservationTO observationTO) throws IOException {
		// Read the template with all the placeholders
		String emailBodyTemplate = readEmailBodyTemplate(emailTemplateFileName);
		
		// Replace every placeholder with the corresponding data
		String emailBodyCustomized = emailBodyTemplate;
		
		// Example: title Dr, first name Ann and surname Lee give "Dr. Ann Lee". A null part prints
		// as "null".
		String observer = observationTO.getProposalTO().getPiTitle() + ". " + observationTO.getProposalTO().getPiFirstName() + " " + observationTO.getProposalTO().getPiSurname(); // e.g.: Dr. Firstname Surname
		String observationId = observationTO.getObservationId(); // e.g.: 12345
		String rev = observationTO.getRevolution().toString();
		String odfVer = observationTO.getOdfVersion();
		String username = observationTO.getProposalTO().getUserTO().getUserName();
		
		// String.replace changes every occurrence of each placeholder. A null value throws a
		// NullPointerException.
		emailBodyCustomized = emailBodyCustomized.replace("@observer@", observer);
		emailBodyCustomized = emailBodyCustomized.replace("@obs_id@", observationId);
		emailBodyCustomized = emailBodyCustomized.replace("@rev@", rev);
		emailBodyCustomized = emailBodyCustomized.replace("@odf_ver@", odfVer);
		emailBodyCustomized = emailBodyCustomized.replace("@username@", username);
		
		return emailBodyCustomized;		
	}
	
	
	/**
	 *  Internal auxiliar method to read the provided file into a String
	 *  This is used to read a template of an email and customizing its content by replacing the placeholders
	 * 
	 * @param filename
	 * @return the file content
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String readEmailBodyTemplate(String filename) throws FileNotFoundException, IOException {
		String emailText = null;
		
		// The path is resolved against the process working directory, as with the template
		// constants above.
		FileInputStream inputStream = new FileInputStream(filename);
		try {
		    // Uses the platform default charset.
		    emailText = IOUtils.toString(inputStream);
		} finally {
		    inputStream.close();
		}
		
		return emailText;
	}

}
