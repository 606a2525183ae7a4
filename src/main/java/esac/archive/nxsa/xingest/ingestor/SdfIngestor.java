/*
 * Registers a slew data file (SDF) for the observation and revolution in the queue entry. It
 * checks that <id>.tar.gz and <id>.ver exist under SDF_DIR/<revolution>, reads the version from
 * the .ver file's first line and an optional start date from its second, and builds a
 * SlewObservationTO. It sends that to the query manager with a force flag from configuration.
 * sdfVersion and startDate are set by the check step and read by the ingest step, so the two must
 * run in that order.
 */
package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.SlewObservationTO;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SdfIngestor extends AbstractTypeIngestor {
	
	private static Logger logger = Logger.getLogger(SdfIngestor.class);
	
	//Property read once at class init level
	private static final Boolean forceSdfIngestion = Boolean.valueOf(ConfigProperties.getProperty("sdf.force.ingestion"));
	
	private String slewObservationId;
	
	private String revolution;
	
	private String sdfVersion;
	
	/**
	 * Stays null when the .ver file has a single line, and null is then passed to setStartDate.
	 */
	private Date startDate;

	public SdfIngestor(IngestQueueTO ingestQueueTO) {
		super(NxsaIngestionConstants.XmmDataType.SDF);
		this.ingestQueueTO = ingestQueueTO;
		slewObservationId = ingestQueueTO.getObservationId();
		revolution = ingestQueueTO.getRevolution();
	}

	@Override
	public void doIngest() throws Exception {
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "=========================================================================");
		logger.log(Level.INFO, "Starting SDF ingest for [observation, rev] = [" + slewObservationId + ", " + revolution + "]");
		
		try {
			super.setIngestionStarted();
			
			checkSdfFilesExistsInRepository();
			extractAndIngestMetadata();
			
			super.setIngestionFinished();
					
		} catch (Exception e) {
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			throw e;
		}
		logger.log(Level.INFO, "SDF ingested successfully for ingest for [observation, rev] = [" + slewObservationId + ", " + revolution + "]");
		
		super.sendEmailToAdmin("SDF ingested: obs " + slewObservationId + " (rev " + revolution + ")");
		logger.log(Level.INFO, "=========================================================================");
	}
	
	private void checkSdfFilesExistsInRepository() throws IOException {
		logger.log(Level.INFO, "Checking SDF file exists...");
		// E.g. revolution "1234" and id "X" resolve to SDF_DIR/1234/X.tar.gz and
		// SDF_DIR/1234/X.ver.
		String sdfDirPath = Constants.SDF_DIR + "/" + revolution;
		File sdfDir = new File(sdfDirPath);
		
		File sdfFile = new File(sdfDir, slewObservationId + ".tar.gz");
		if (!sdfFile.exists()) {
			throw new FileNotFoundException("SDF file [" + sdfFile + "] does not exist.");
		}
		logger.log(Level.INFO, "Found SDF file [" + sdfFile + "]");

		logger.log(Level.INFO, "Checking SDF version file exists...");
		File sdfVersionFile = new File(sdfDir, slewObservationId + ".ver");
		if (!sdfVersionFile.exists()) {
			throw new FileNotFoundException("SDF version file [" + sdfVersionFile + "] does not exist.");
		}
		logger.log(Level.INFO, "Found SDF version file [" + sdfVersionFile + "]. Reading file.");
		Scanner scanner = null;
		try {
			scanner = new Scanner(sdfVersionFile);
			// An empty version file or a blank first line throws.
			logger.log(Level.INFO, "Reading SDF version...");
			sdfVersion = scanner.hasNextLine() ? scanner.nextLine().trim() : "";
			if (sdfVersion.equalsIgnoreCase("")) {
				throw new IOException("SDF version not defined. Check that SDF version file [" + sdfVersionFile + "] is not empty and contains the version in the first line.");
			}
			logger.log(Level.INFO, "SDF version is [" + sdfVersion + "]");
			if (scanner.hasNextLine()) {
				logger.log(Level.INFO, "Reading Slew Obs start...");
				String startDateString = scanner.nextLine().trim();
				try {
					// A 'T' between the date and time parts is turned into a space before parsing
					// with FITS_VALUES_DATE_FORMAT. A ParseException is rewrapped as IOException
					// so it matches the method's declared exception.
					startDate = Constants.FITS_VALUES_DATE_FORMAT.parse(startDateString.replace('T', ' '));
					logger.log(Level.INFO, "Slew Obs start date is [" + startDate + "]");
				} catch (ParseException e) {
					throw new IOException(e.getMessage(), e);
				}
			}
		} finally {
			// scanner is only null if the constructor threw, and the close failure is then
			// swallowed so the original exception propagates.
			try{scanner.close();}catch(Exception e) {/*nothing*/}
		}
		
	}
	

	
	private void extractAndIngestMetadata() throws RemoteException {
		logger.log(Level.INFO, "Preparing slewObservationTO");
		SlewObservationTO slewObservationTO = new SlewObservationTO();
		slewObservationTO.setSlewObservationId(slewObservationId);
		// A non-numeric revolution throws NumberFormatException here, after the file checks
		// passed, and the ingestion is marked failed.
		slewObservationTO.setRevolution(Integer.parseInt(revolution));
		slewObservationTO.setSdfVersion(sdfVersion);
		slewObservationTO.setStartDate(startDate);
		Calendar calendar = Calendar.getInstance();
		//Fixed proprietary end date in the past
		calendar.set(2000, Calendar.FEBRUARY, 1);
		slewObservationTO.setProprietaryEndDate(calendar.getTime());
		
		logger.log(Level.INFO, "Performing call to queryManagerService.doIngestSdf()");
		queryManagerService.doIngestSdf(slewObservationTO, forceSdfIngestion);
	}
	

	
}
