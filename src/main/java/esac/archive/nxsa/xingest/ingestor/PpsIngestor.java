/*
 * Ingests one observation's pipeline products (PPS) into the archive. It resolves the product
 * directory from the revolution and the observation id, locates the mandatory index FITS and the
 * optional OM and EPIC source lists and EPIC footprint, and reads the version, SAS version and
 * processing-date keywords. ingestMetadata builds observation, image, exposure and source transfer
 * objects, converting PDF plots to GIF postcards with the external convert command, and passes
 * them to the query manager in one doIngestPps call. doIngest must run its steps in order, since
 * each reads instance fields set by an earlier one. Afterwards the PI is emailed from a template
 * and the administrator is notified.
 */
package esac.archive.nxsa.xingest.ingestor;

import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.EpicObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.EpicSourceTO;
import esac.archive.nxsa.common.model.transferobjects.ExposureImageTO;
import esac.archive.nxsa.common.model.transferobjects.ExposureTO;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.common.model.transferobjects.OmObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.OmSourceTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.RgsSourceTO;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.EpicFtprtAsc;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.EpicObsmliFits;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext.EpicSrcListEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext.EpicSrcListExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.om.OmObsmliFits;
import esac.archive.nxsa.xingest.ingestor.pps.fits.om.ext.OmSrcListEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.om.ext.OmSrcListExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.PindexFits;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.AbstractExpEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.EpicExpEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.EpicExpExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.OmSwEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.OmSwExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsExpEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsExpExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsSrcEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsSrcExtension;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.ImageParser;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;
import esac.archive.nxsa.xingest.util.NxsaIngestUtils;
import esac.archive.nxsa.xingest.util.SysCommandExecutor;
import esac.archive.nxsa.xingest.util.email.EmailSenderException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.mail.internet.InternetAddress;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the state of one observation's ingestion in its fields, filled step by step by doIngest.
 * ingestQueueTO, queryManagerService, emailSender and the two notification flags come from
 * AbstractTypeIngestor.
 */
public class PpsIngestor extends AbstractTypeIngestor {

	/*
	 * Email templates:
	 *    - NEW PPS   -> There is no previous PPS version
	 *    - UPD PPS   -> A previous PPS version exists
	 */
	private final static String EMAIL_TEMPLATE_NEW_PPS = "conf/email_templates/pps/email_tmpl_new_pps.txt";
	private final static String EMAIL_TEMPLATE_UPD_PPS = "conf/email_templates/pps/email_tmpl_upd_pps.txt";
	
	private final static String EMAIL_SUBJECT_NEW_PPS = "XSA notification: XMM-Newton PPS data available (Observation @obs_id@)";
	private final static String EMAIL_SUBJECT_UPD_PPS = "XSA notification: XMM-Newton re-generated PPS data available (Observation @obs_id@)";
	
	/**
	 * Common prefix of the four conversion commands built by fillBackgroundImage,
	 * generateRgsFluxPostcard, generateEpicColimGreyScaleInverted and generateEpicSourcePostcard.
	 * Each appends its own options and the input and output paths, separated by single spaces.
	 */
	private final static String CONVERT_SYSTEM_COMMAND = "/usr/bin/convert -alpha off";
	
	private static Logger logger = Logger.getLogger(PpsIngestor.class);
	
	/**
	 * Read once when the class is loaded. Boolean.valueOf yields TRUE only for the text "true" in
	 * any letter case, so an absent or misspelled property means FALSE. The value is passed
	 * unchanged as the last argument of doIngestPps.
	 */
	private static final Boolean forcePpsIngestion = Boolean.valueOf(ConfigProperties.getProperty("pps.force.ingestion"));
	
	/**
	 * Taken from the queue entry in the constructor and used to build every path. The PPS, ODF and
	 * postcard directories all have the form <base>/<revolution>/<observationId>; for example,
	 * revolution "1000" and observation "0304030301" give <base>/1000/0304030301.
	 */
	private String observationId;
	private String revolution;
	private String ppsVersion;
	/**
	 * Set by extractPpsVersion from the stored observation; the sentinel "PPS_NOT_AVAILABLE" marks
	 * an observation without earlier PPS. sendNotificationToPI uses it to choose the new or the
	 * update template, so it must be set before notification runs.
	 */
	private String previousPpsVersion;
	
	/**
	 * Parsed from the index FITS processing-date keyword and copied into the observation transfer
	 * object by ingestMetadata.
	 */
	private Date ppsProcDate;
	private String sasVersion;
	
	/**
	 * Set by checkPpsDirExistsInRepository. findFile and every image lookup resolve instrument
	 * subdirectories (OB, EP, OM, RG, PN, M1, M2, CA) against it, so no other step may run before
	 * that check.
	 */
	private File ppsDir;
	
	// PPS INDEX FITS files
	private File pindexFile;
	/**
	 * Built and populated in extractMetadataFromFits. ingestMetadata reads its EPIC, RGS and OM
	 * exposure extensions and its RGS source extension, and checks each of them for null.
	 */
	private PindexFits pindexFits;
	
	// OM OBSMLI FITS files (obsMliFile for OM)
	private File omObsmliFile;
	/**
	 * Null when the OM source list was absent or ambiguous; the parsed object below is created
	 * only when the file was found.
	 */
	private OmObsmliFits omObsmliFits;
	
	// Epic OBSMLI FITS files (obsMliFile for Epic)
	private File epObsmliFile;
	/**
	 * Same rule for the EPIC source list: the file and its parsed object are either both null or
	 * both set.
	 */
	private EpicObsmliFits epObsmliFits;
	
	// Epic OFTPRT ASCII files (oftprtFile for Epic)
	private File epOftprtFile;
	/**
	 * Footprint text file; when present, ingestMetadata stores its contents as the observation's
	 * STC-S footprint.
	 */
	private EpicFtprtAsc epOftprtAsc;
	
	
	/**
	 * Copies only the identifiers; no file or database access happens until doIngest.
	 */
	public PpsIngestor(IngestQueueTO ingestQueue) {
		super(NxsaIngestionConstants.XmmDataType.PPS);
		this.ingestQueueTO = ingestQueue;
		this.observationId = ingestQueue.getObservationId();
		this.revolution = ingestQueue.getRevolution();
	}

	
	/**
	 * Runs the steps in dependency order: the directory check sets ppsDir, findFitsFiles uses it,
	 * extractPpsVersion needs pindexFile, and notification needs previousPpsVersion and the
	 * ingested database row. Any exception inside the try marks the ingestion failed and is
	 * rethrown. The RapidXMM ingest and the administrator email run only after the finished state
	 * has been recorded.
	 */
	@Override
	public void doIngest() throws Exception {

		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "=========================================================================");
		logger.log(Level.INFO, "Starting "+this.xmmDataType+ " ingestion for [observation, rev] = [" + 
							  this.observationId + ", " + this.revolution + "]");

		try {
			/* Start ingestion */
			super.setIngestionStarted();
			
			/* Check PPS dir exists in repository  */
			checkPpsDirExistsInRepository();
			
			/* Find FITS files in PPS dir  */
			findFitsFiles();
	
			/* Extract PPS version from first FITS */
			extractPpsVersion();
		
			/* Extract metadata from FITS files */
			extractMetadataFromFits();
			
			/* Generate Anomaly report */
			generateAnomalyReport();
			
			/* Ingest Metadata through Query Manager  */
			ingestMetadata();
		
			/* Send email notification to Principal Investigator(PI) */
	    	sendNotificationToPI();

			/* If everything went OK -> set as FINISHED*/
			super.setIngestionFinished();
		
		} catch (Exception e){
			// The failed state is recorded before the same exception object is rethrown, so the
			// caller still sees the original cause.
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			throw e;
		}

		logger.log(Level.INFO, this.xmmDataType +" ingested successfully for ingest for [observation, rev] = [" + 
							  this.observationId+ ", " + this.revolution+"]");
		// Reached only after setIngestionFinished, so an exception from here on propagates while
		// the finished state stays in place.
		NxsaIngestUtils.doIngestObsIntoRapidXMM(this.observationId);

		super.sendEmailToAdmin("PPS ingested: obs "+observationId+" (rev "+revolution+")");
		logger.log(Level.INFO, "=========================================================================");
	}



	/**
	 * Fails with FileNotFoundException when the path is absent and with IOException when it is a
	 * regular file. Later steps can therefore assume that ppsDir is an existing directory.
	 */
	private void checkPpsDirExistsInRepository() throws IOException {

		logger.log(Level.INFO, "Checking PPS dir exists...");
		
		// For example, revolution "1000" and observation "0304030301" give
		// Constants.PPS_DIR/1000/0304030301; the OB, EP and OM subdirectories searched later sit
		// directly under this directory.
		String ppsDirPath = Constants.PPS_DIR + '/' + this.revolution + '/' + this.observationId;
		
		this.ppsDir = new File(ppsDirPath);
		if (!this.ppsDir.exists()){
			throw new FileNotFoundException("PPS dir ["+this.ppsDir+"] does not exist.");
		}
		if (!this.ppsDir.isDirectory()){
			throw new IOException("The path ["+this.ppsDir+"] must be a directory, not a file!");
		}
		
		logger.log(Level.INFO, "Found PPS dir ["+this.ppsDir+"]");
		
	}

	
	/**
	 * The index file is mandatory: its IOException is not caught and aborts doIngest. The other
	 * three files are optional: any IOException (missing subdirectory, no match, or more than one
	 * match, since each call passes true) leaves the field null and is logged only at DEBUG level.
	 * An ambiguous optional file is therefore treated exactly like an absent one.
	 */
	private void findFitsFiles() throws IOException {

		/*
		 *  1. PINDEX
		 *  2.  OM OBSMLI
		 *  3.  EP OBSMLI
		 *  4.  EP OFTPRT
		 */

		/*
		 * PINDEX
		 */
		this.pindexFile = findFile("OB", NxsaIngestionConstants.PPS_PINDEX_FILE_PATTERN, "PINDEX", true);

		
		/*
		 * OM OBSMLI
		 */
		try { 
			// A null field here makes extractMetadataFromFits skip the OM source list, and
			// ingestMetadata then stores no OM sources.
			this.omObsmliFile = findFile("OM", NxsaIngestionConstants.PPS_OM_OBSMLI_FILE_PATTERN, "OM OBSMLI", true);
		} catch (IOException e) { 
       			logger.log(Level.DEBUG, "OM OBSMLI not found for this Observation", e);
		}
		/*
		 * Epic OBSMLI
		 */
		try {
			this.epObsmliFile = findFile("EP", NxsaIngestionConstants.PPS_EP_OBSMLI_FILE_PATTERN, "EP OBSMLI", true);
		} catch (IOException e) {
		        logger.log(Level.DEBUG, "EP OBSMLI not found for this Observation", e);
		}	

		/*
		 * Epic OFTPRT
		 */
		try {
			// The footprint file is only located here; EpicFtprtAsc opens it in
			// extractMetadataFromFits, and its text is read in ingestMetadata.
			this.epOftprtFile = findFile("EP", NxsaIngestionConstants.PPS_EPIC_OFTPRT_FILE_PATTERN, "EP FTPRT", true);
		}catch (IOException e) {
                 logger.log(Level.DEBUG, "EP FTPRT not found for this Observation", e);
		}	
		
	}
	
	
	/**
	 * Reads three keywords from the index FITS header and, between them, looks up the stored
	 * observation. An observation absent from the database aborts the ingestion with IOException,
	 * so a PPS can only be ingested for an observation that is already registered. No data is
	 * written in this step.
	 */
	private void extractPpsVersion() throws IOException {
		
		// Use PindexFile to get PPS version
		this.ppsVersion = NxsaFitsUtils.getKeywordValueAsString(this.pindexFile.getAbsolutePath(), 
																NxsaIngestionConstants.PPS_VERSION_KEYWORD);
		logger.log(Level.INFO, "PPS version to ingest = " + this.ppsVersion);

		// Check if there is a previous PPS version in DB already for this same Observation
		logger.log(Level.INFO, "Checking previous PPS version...");
		// This query only provides the earlier PPS version; sendNotificationToPI queries the same
		// observation again after ingestion.
		ObservationTO observationTO = 
				this.queryManagerService.doQueryObservationByObservationId(this.observationId);
		
		if (observationTO != null) {
			this.previousPpsVersion = observationTO.getPpsVersion();
			// Only the exact text "PPS_NOT_AVAILABLE" counts as no earlier PPS; any other stored
			// value is treated as a real earlier version and later selects the update email.
			if (this.previousPpsVersion.equals("PPS_NOT_AVAILABLE")){
				logger.log(Level.INFO, "No PPS exists. This is the first PPS for this observation");
			} else {
				logger.log(Level.INFO, "Previous PPS version = "+this.previousPpsVersion);
			}
		} else {
			throw new IOException("Observation not found in DB ");
		}
		
		// Use PindexFile to get SAS version
		logger.log(Level.INFO, "Extracting SAS version...");
		this.sasVersion = NxsaFitsUtils.getKeywordValueAsString(this.pindexFile.getAbsolutePath(), 
																NxsaIngestionConstants.PPS_SAS_VERSION_KEYWORD);
		logger.log(Level.INFO, "SAS version = "+this.sasVersion);

		
		// Use PindexFile to get PPS Proc date
		logger.log(Level.INFO, "Extracting PPS proc date...");
		String procDateString = NxsaFitsUtils.getKeywordValueAsString(this.pindexFile.getAbsolutePath(), 
																NxsaIngestionConstants.PPS_PROC_DATE_KEYWORD);
		try {
			// The FITS value separates date and time with 'T'. Replacing every 'T' with a space
			// turns text of the form yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss before parsing
			// with the shared FITS_VALUES_DATE_FORMAT, which also formats the value back for the
			// log line below.
			this.ppsProcDate = Constants.FITS_VALUES_DATE_FORMAT.parse(procDateString.replace('T', ' '));
		} catch (ParseException e) {
			// Wrapping keeps the method's contract to IOException only, with the ParseException
			// kept as the cause.
			throw new IOException(e.getMessage(), e);
		}	
		logger.log(Level.INFO, "PPS Proc date = "+ Constants.FITS_VALUES_DATE_FORMAT.format(this.ppsProcDate));
		
	}

	
	/**
	 * Return the file found inside PPS subdir 'ppsSubdir' concordant with 'filePattern'. 
	 * A custom name -friendlyFilename- is provided for logging.
	 * If more than one file is found, an exception is thrown if 'throwExceptionIfMoreThanOneFileFound' param 
	 * is TRUE. Otherwise, the first file in alphabetical order is returned. 
	 * 
	 * @param ppsSubdir
	 * @param filePattern
	 * @param friendlyFilename
	 * @param throwExceptionIfMoreThanOneFileFound
	 * @return
	 * @throws IOException
	 */
	private File findFile (String ppsSubdir, 	
						 String filePattern, 
						 String friendlyFilename,
						 boolean throwExceptionIfMoreThanOneFileFound)
		throws IOException {

		File file = null;
		// The subdirectory is relative to ppsDir, so ppsDir must already be set; for example, "OM"
		// resolves to <ppsDir>/OM.
		File containingDir = new File(this.ppsDir, ppsSubdir);
		logger.log(Level.INFO, "Looking for "+friendlyFilename + " file inside dir [" + containingDir+"]");
		
		// A missing subdirectory is reported as an IOException, just like a missing file. The
		// instrument fallbacks in the source-image lookups therefore treat "no such directory" and
		// "no matching file" the same way.
		if (!containingDir.exists()) {
			throw new IOException ("Folder [" + containingDir +"] does not exist. " + 
								   "No " +friendlyFilename+ " file found for pattern [" + filePattern +"]");
		}
		// WildcardFileFilter matches file names with '*' and '?', case-sensitively by default. A
		// null directory filter keeps FileUtils.listFiles from descending into subdirectories, so
		// only files directly inside containingDir are candidates. A pattern without wildcards
		// matches only that exact name.
		Collection<File> fileCollectionFound = 
				FileUtils.listFiles(containingDir, new WildcardFileFilter(filePattern), null);
		
		if (fileCollectionFound.size() == 1) {
			file = fileCollectionFound.iterator().next();
			logger.log(Level.INFO, "Found "+friendlyFilename + " file ["+file+"]");
		} else if (fileCollectionFound.size() == 0) {
			// Zero matches always throw, whatever the flag; callers that treat the file as
			// optional catch this exception.
			throw new IOException ("No " +friendlyFilename+ " file found for pattern [" + filePattern +"]");
		} else {
			String message = "More than one " + friendlyFilename + " file found for pattern [" + filePattern +"]";
			logger.log(Level.INFO, message);
			// With the flag true, two or more matches are an error; OM full-frame images rely on
			// this to fall back to their second pattern.
			if (throwExceptionIfMoreThanOneFileFound) { 
			    logger.log(Level.INFO, "Throwing exception (as only one file is expected!)");
			    throw new IOException (message);
			}
			else { 
    			logger.log(Level.INFO, "Returning the first one (alphabetical order)");
    			// Sorting by getName with String.compareTo makes the choice independent of
    			// directory listing order. The comparison uses character codes, so "A1.PNG" comes
    			// before "B0.PNG" and upper-case letters come before lower-case ones. The cast
    			// requires the collection returned by listFiles to be a List.
    			Collections.sort(
    					(List<File>)fileCollectionFound, 
    					new Comparator<File>() {
    			    		public int compare(File f1, File f2) {
    			    			return f1.getName().compareTo(f2.getName());
    			    		}
    			    });
    			file = fileCollectionFound.iterator().next();
			}
		}

		// Non-null on every path that returns normally; all other outcomes throw.
		return file;
	}

	/**
	 * Files left null by findFitsFiles are skipped, which leaves the matching parsed object null;
	 * only the index file is parsed in every run. populateExtensions fills the extension objects
	 * that ingestMetadata reads later, so it must run before those getters are used. The footprint
	 * object is only constructed here.
	 */
	private void extractMetadataFromFits() throws IOException {
		
		logger.log(Level.INFO, "Populating data from PINDEX fits");
		this.pindexFits= new PindexFits(this.pindexFile);
		this.pindexFits.populateExtensions();
		
		logger.log(Level.INFO, "Populating data from OM OBSMLI fits");
		if (omObsmliFile != null) { 
		    this.omObsmliFits = new OmObsmliFits(this.omObsmliFile);
		    this.omObsmliFits.populateExtensions();
		}

		logger.log(Level.INFO, "Populating data from EP OBSMLI fits");
		if (epObsmliFile != null) { 
		    this.epObsmliFits = new EpicObsmliFits(this.epObsmliFile);
		    this.epObsmliFits.populateExtensions();
		}

		logger.log(Level.INFO, "Populating data from EP OFTPRT ascii file");
		if (epOftprtFile != null) { 
		    this.epOftprtAsc = new EpicFtprtAsc(this.epOftprtFile);
        }
		
	}
	

	
	private void generateAnomalyReport() {
	}

	
	/**
	 * Tries three fixed names inside <ppsDir>/EP in priority order: the COLIM PNG, then the OIMAGE
	 * PNG, then an FTZ file. It returns the absolute path of the first one that exists, or null
	 * when none exists. For observation 0304030301 the first candidate is
	 * <ppsDir>/EP/P0304030301EPX0003COLIM8000.PNG.
	 */
	private String getEpicObsImagePostcardPath() throws IOException {
		
		String obsImagePath = null;
		
		/*
		 * Try with Obs Image COLIM (3COLIM)
		 */
		File obsColimImageFile = new File(this.ppsDir + "/EP/P" + this.observationId + 
										  "EPX0003COLIM8000.PNG");
		
		logger.log(Level.INFO, "Checking if Obs Image COLIM file ["+obsColimImageFile+"] exists...");
		if (!obsColimImageFile.exists()){
			
			/*
			 *  Obs image does not exist with this pattern. Try with Obs Image
			 */
			File obsImageFile = new File(this.ppsDir + "/EP/P" + this.observationId + 
										 "EPX000OIMAGE8000.PNG");
			
			logger.log(Level.INFO, "Checking if Obs Image file ["+obsImageFile+"] exists...");
			if (!obsImageFile.exists()){
				
				logger.log(Level.INFO, "Obs Image file ["+obsImageFile+"] does not exist");

				/*
				 *  Obs image does not exist with this pattern. Try with the alternative image 
				 */
				File alternativeImageFile = new File(this.ppsDir + "/EP/P" + this.observationId + 
						                             "EPX000GBKTSR0000.FTZ");
				logger.log(Level.INFO, "Trying alternative. Checking if Obs Image file "
									   +"["+alternativeImageFile+"] exists...");
				// When this last candidate is also absent, the method returns null and
				// ingestMetadata stores POSTCARD_UNAVAILABLE and FITS_UNAVAILABLE for the EPIC
				// observation image.
				if (!alternativeImageFile.exists()){
					logger.log(Level.INFO, "Alternative Obs Image file ["+alternativeImageFile+"] does not exist either");
				} else {
					logger.log(Level.INFO, "Alternative Obs Image file found");
					obsImagePath = alternativeImageFile.getAbsolutePath();
				}
				
			} else { 
				logger.log(Level.INFO, "Obs Image file found");
				obsImagePath = obsImageFile.getAbsolutePath();
			}
			
		} else { 
			logger.log(Level.INFO, "Obs Image Colim file found");
			obsImagePath = obsColimImageFile.getAbsolutePath();
		}
		
		return obsImagePath;
		
	}


	
	/**
	 * Returns between zero and three absolute paths of RGS fluxed FTZ files in <ppsDir>/RG. Unlike
	 * findFile, no match is only a warning and yields an empty list. With several matches the
	 * names are sorted and the first two, plus a third when present, are kept; five matches give
	 * the three alphabetically smallest. ingestMetadata fills postcard slots 1 to 3 in this order.
	 */
	private List<String> getRgsFluxedFitsFilePath() throws IOException {
		
		List<String> rgsFluxedFitsPath = new ArrayList<String>();
		String RGX_FLUXED_FITS_FILE_PATTERN = "P*RGX*FLUXED*.FTZ";
		File rgDir = new File(this.ppsDir, "RG");
		
		logger.log(Level.INFO, "Looking for RGS FLUXED FITS files...");
		
		Collection<File> rgsFluxedFileCollection = FileUtils.listFiles(rgDir, 
																	   new WildcardFileFilter(RGX_FLUXED_FITS_FILE_PATTERN), 
																	   null);
		if (rgsFluxedFileCollection.size() == 1) {
			
			File rgsFluxedFitsFile = rgsFluxedFileCollection.iterator().next();
			logger.log(Level.INFO, "Found RGS FLUXED FITS file ["+rgsFluxedFitsFile+"]");
			rgsFluxedFitsPath.add(rgsFluxedFitsFile.getAbsolutePath());
		} else if (rgsFluxedFileCollection.size() == 0) {
			String errMsg = "No RGS FLUXED file found for pattern ["+RGX_FLUXED_FITS_FILE_PATTERN+"] in directory " + rgDir ;
			logger.log(Level.WARN, errMsg);
		} else {
			String errMsg = "More than one RGS FLUXED file found for pattern ["+RGX_FLUXED_FITS_FILE_PATTERN+"] in folder " + rgDir 
							+ ". Size: " + rgsFluxedFileCollection.size();
			logger.log(Level.WARN, errMsg);
			logger.log(Level.INFO, "Storing the three first files (alphabetical order)");
			Collections.sort(
					(List<File>)rgsFluxedFileCollection, 
					new Comparator<File>() {
			    		public int compare(File f1, File f2) {
			    			return f1.getName().compareTo(f2.getName());
			    		}
			    });
			// In this branch the collection holds at least two files, so the two unconditional
			// next() calls cannot run past the end; the third call is guarded by the size check.
			Iterator<File> it = rgsFluxedFileCollection.iterator();
			File rgsFluxedFile = it.next();
			logger.log(Level.INFO, "RGS FLUXED FITS file ["+rgsFluxedFile+"]");
			rgsFluxedFitsPath.add(rgsFluxedFile.getAbsolutePath());
			
			File rgsFluxed2File = it.next();
			logger.log(Level.INFO, "RGS FLUXED FITS second file ["+rgsFluxed2File+"]");
			rgsFluxedFitsPath.add(rgsFluxed2File.getAbsolutePath());
			
			if (rgsFluxedFileCollection.size() > 2) {
				File rgsFluxed3File = it.next();
				logger.log(Level.INFO, "RGS FLUXED FITS third file ["+rgsFluxed3File+"]");
				rgsFluxedFitsPath.add(rgsFluxed3File.getAbsolutePath());
			}
		}
		return rgsFluxedFitsPath;
	}
	
	
	/**
	 * Loops over the seven filter letters and searches <ppsDir>/OM once per letter; filter 'V' for
	 * observation 0304030301 gives the pattern "P0304030301OMX*SIMAGV000.PNG". Each letter is
	 * written into the result, either with the found postcard, its sibling FTZ path and both icon
	 * sizes, or with the unavailable sentinels and null icons.
	 */
	private OmObservationImageTO getOmObservationImageTO() throws IOException {
	    /*
	     * PPS OM subdir contains one combined image per filter: 'P<obsId>OMX*SIMAG<filter>000.PNG'.
	     * Each one is stored in the fields of its filter; missing filters are marked as unavailable.
	     */
        char[] filters = {'V', 'B', 'U', 'L', 'M', 'S', 'W'};
        OmObservationImageTO omObservationImageTO = new OmObservationImageTO();
            
	    logger.log(Level.INFO, "Looking for OM images combined...");
        for (char filter : filters) {
            String OM_IMAGE_FILE_PATTERN = "P" + this.observationId + "OMX*SIMAG" + filter + "000.PNG";

            // The directory is the same on every iteration; only the pattern changes with the
            // filter letter.
            File omDir = new File(this.ppsDir, "OM");
    
            Collection<File> omFileCollection = FileUtils.listFiles(omDir,	
                                                                   new WildcardFileFilter(OM_IMAGE_FILE_PATTERN),
                                                                   null);
            File obsImageFile = null;
            if (omFileCollection.size() == 1) {
                obsImageFile = omFileCollection.iterator().next();
                logger.log(Level.INFO, "Found OM Image combined file ["+obsImageFile+"]");
            } else if (omFileCollection.size() == 0) {
                String errMsg = "No OM for pattern ["+OM_IMAGE_FILE_PATTERN+"] in directory " + omDir;
                logger.log(Level.INFO, errMsg);
            } else {
                String errMsg = "More than one OM image found for pattern ["+OM_IMAGE_FILE_PATTERN+"] in folder " + omDir;
                logger.log(Level.WARN, errMsg);
                logger.log(Level.INFO, "Using first file");
                // Unlike findFile, several matches are not sorted here, so the file chosen depends
                // on the order listFiles returns.
                obsImageFile = omFileCollection.iterator().next();
                logger.log(Level.INFO, "OM Image file ["+obsImageFile+"]");
            }
            if (obsImageFile != null && obsImageFile.exists()){ 
            	logger.log(Level.INFO, "Obs Image file found");
            	String omObsImagePostcardPath = obsImageFile.getAbsolutePath();
                // Two icons are produced from the same PNG: a small icon of ICON_WIDTH by
                // ICON_HEIGH and a preview of the ICON_PREVIEW sizes.
                byte[] icon = ImageParser.generateIcon(new File(omObsImagePostcardPath), Constants.ICON_WIDTH, Constants.ICON_HEIGH);
                byte[] iconPreview = ImageParser.generateIcon(new File(omObsImagePostcardPath), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH);
                // The FITS location is derived by name only: ".PNG" is replaced with ".FTZ", so
                // …SIMAGV000.PNG becomes …SIMAGV000.FTZ, and the FTZ file is not checked for
                // existence.
                String fitsLocation = omObsImagePostcardPath.replace(".PNG", ".FTZ");
                omObservationImageTO = fillOmObservationImage(omObservationImageTO, filter, omObsImagePostcardPath, fitsLocation, icon, iconPreview);
            }
            else {
            	logger.log(Level.INFO, "OM Obs Image file ["+obsImageFile+"] does not exist");
            	String postcardLocation = "POSTCARD_UNAVAILABLE";
            	String fitsLocation = "FITS_UNAVAILABLE";
            	// Null icons and the two sentinel strings mark the filter as unavailable, so every
            	// filter slot of the result is written.
            	omObservationImageTO = fillOmObservationImage(omObservationImageTO, filter, postcardLocation, fitsLocation, null, null);
            }
        }        
        return omObservationImageTO;
	}
	
	
	/**
	 * Set the image fields of the given filter
	 * 
	 * @param omObservationImageTO
	 * @param filter
	 * @param omObsImagePostcardPath
	 * @param fitsLocation
	 * @param icon
	 * @param iconPreview
	 */
	private OmObservationImageTO fillOmObservationImage( OmObservationImageTO omObservationImageTO,
	                                                   char filter,
	                                                   String omObsImagePostcardPath,
	                                                   String fitsLocation,
	                                                   byte[] icon,
	                                                   byte[] iconPreview) {
	    // Maps the filter letter to its group of setters. A letter without a case falls to default
	    // and leaves the object unchanged; none of the seven letters the caller passes does this.
	    switch (filter) {
	    case 'B':
            omObservationImageTO.setPostcardLocationB(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationB(fitsLocation);
            omObservationImageTO.setIconB(icon);
            omObservationImageTO.setIconPreviewB(iconPreview);
         break;
	    case 'L':
            omObservationImageTO.setPostcardLocationL(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationL(fitsLocation);
            omObservationImageTO.setIconL(icon);
            omObservationImageTO.setIconPreviewL(iconPreview);
         break; 
	    case 'M':
            omObservationImageTO.setPostcardLocationM(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationM(fitsLocation);
            omObservationImageTO.setIconM(icon);
            omObservationImageTO.setIconPreviewM(iconPreview);
         break;
	    case 'S':
            omObservationImageTO.setPostcardLocationS(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationS(fitsLocation);
            omObservationImageTO.setIconS(icon);
            omObservationImageTO.setIconPreviewS(iconPreview);
         break;
	    case 'U':
            omObservationImageTO.setPostcardLocationU(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationU(fitsLocation);
            omObservationImageTO.setIconU(icon);
            omObservationImageTO.setIconPreviewU(iconPreview);
         break; 
	    case 'V':
            omObservationImageTO.setPostcardLocationV(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationV(fitsLocation);
            omObservationImageTO.setIconV(icon);
            omObservationImageTO.setIconPreviewV(iconPreview);
         break;
	    case 'W':
            omObservationImageTO.setPostcardLocationW(omObsImagePostcardPath);
            omObservationImageTO.setFitsLocationW(fitsLocation);
            omObservationImageTO.setIconW(icon);
            omObservationImageTO.setIconPreviewW(iconPreview);
         break;
        default:
         break;
	    }
	    // The same instance is changed and returned, so the caller's reassignment has the same
	    // effect as keeping the original reference.
	    return omObservationImageTO;
	}

	/**
	 * For an existing background PDF, converts it with a 180-degree rotation into a GIF in
	 * EPIC_OBS_FBKT_POSTCARDS_DIR/<revolution>/<observationId>, makes both icon sizes from the GIF
	 * and records the sibling FTZ path. A null or absent file, as passed for every non-EPIC
	 * exposure, yields the unavailable sentinels and null icons. Any conversion problem throws,
	 * and addExposureImages turns it into an IOException.
	 */
	private ExposureImageTO fillBackgroundImage(ExposureImageTO exposureImageTO, File expBkgFile) throws Exception {
		if (expBkgFile != null && expBkgFile.exists()) { 
            String epicObsGifPostcardPath = null;
			
			File epicObsPostcardsDir = new File(Constants.EPIC_OBS_FBKT_POSTCARDS_DIR + "/" + this.revolution + "/" + this.observationId);
			logger.log(Level.INFO, "    Epic Obs FBKT Postcard dir [" + epicObsPostcardsDir+"]");
			
			// The per-observation postcard directory is created on first use, together with any
			// missing parent directories.
			if (!epicObsPostcardsDir.exists()) {
				logger.log(Level.INFO, "    Folder does not exists. Creating it");
				epicObsPostcardsDir.mkdirs();
			}
			
			// Destination file
			File epicObsPostcardDestinationFile = new File(epicObsPostcardsDir, expBkgFile.getName().replace(".PDF", ".GIF"));
			logger.log(Level.INFO, "    Postcard file to be generated is ["+ epicObsPostcardDestinationFile+"]");
			
			// convert -alpha off -rotate 180 P0304030301EPX0003FBKTSR0000.PDF P0304030301EPX0003FBKTSR0000.GIF
			String cmd = CONVERT_SYSTEM_COMMAND
					   + " -rotate 180 "
					   + expBkgFile.getAbsolutePath() + " " 
					   + epicObsPostcardDestinationFile.getAbsolutePath();
			
			logger.log(Level.INFO, "    Running command '" + cmd + "'");
			
			SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
			int exitStatus = sysCommandExecutor.runCommand(cmd);
			logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
			
			// Any text on the command's error stream is fatal even when the exit status is 0, so
			// warnings printed by convert also abort the ingestion here.
			String errorStr = sysCommandExecutor.getCommandError(); 
			if (errorStr != null && !errorStr.equals("") ){
				logger.log(Level.INFO, errorStr);
				throw new Exception ("Error returned from '"+cmd+"':\n" + errorStr);
			}
				
			// A non-zero status without error output is also fatal; only status 0 with empty error
			// output records the postcard.
			if (exitStatus == 0){
				logger.log(Level.INFO, "    Process finished successfully");
				epicObsGifPostcardPath = epicObsPostcardDestinationFile.getAbsolutePath();
	            byte[] icon = ImageParser.generateIcon(new File(epicObsGifPostcardPath), Constants.ICON_WIDTH, Constants.ICON_HEIGH);
	            byte[] iconPreview = ImageParser.generateIcon(new File(epicObsGifPostcardPath), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH);
	            // The FITS path comes from the original PDF location, not from the postcard
	            // directory, and the FTZ file is not checked for existence.
	            String fitsLocation = expBkgFile.getAbsolutePath().replace(".PDF", ".FTZ");
				exposureImageTO.setPostcardLocationBkg(epicObsGifPostcardPath);
				exposureImageTO.setIconBkg(icon);
				exposureImageTO.setIconPreviewBkg(iconPreview);
				exposureImageTO.setFitsLocationBkg(fitsLocation);
				logger.log(Level.INFO, "    Background FBKT postcard for exposure stored at database.");
			} else {
				throw new Exception ("Error (status="+exitStatus+") while executing command: '"+cmd+"'");
			}
		} else {
		    String errMsg = "Background File does not exist";
		    logger.log(Level.INFO, errMsg);
		    exposureImageTO.setPostcardLocationBkg("POSTCARD_UNAVAILABLE");
		    exposureImageTO.setIconBkg(null);
		    exposureImageTO.setIconPreviewBkg(null);
		    exposureImageTO.setFitsLocationBkg("FITS_UNAVAILABLE");
		}
		return exposureImageTO;
	}
	
	
	/**
	 * 
	 * @param rgsFluxedFitsFilePath
	 * @return
	 * @throws Exception
	 */
	private String generateRgsFluxPostcard(String rgsFluxedFitsFilePath) throws Exception {
		
		// Converts the PDF that sits beside the given FTZ file into a GIF. It returns the GIF's
		// absolute path or throws; it never returns null.
		String rgsFluxedPostcardPath = null;
		logger.log(Level.INFO, "Generating postcard for file ["+rgsFluxedFitsFilePath+"]");
		
		// The output goes to RGS_FLUXED_POSTCARDS_DIR/<revolution>/<observationId>, which is
		// created together with its parents when absent.
		File rgsFluxedPostcardsDir = new File(Constants.RGS_FLUXED_POSTCARDS_DIR + "/" + this.revolution + "/" + this.observationId);
		logger.log(Level.INFO, "\tRGS Fluxed Postcard dir [" + rgsFluxedPostcardsDir+"]");
		
		if (!rgsFluxedPostcardsDir.exists()) {
			logger.log(Level.INFO, "\tFolder does not exists. Creating it");
			rgsFluxedPostcardsDir.mkdirs();
		}
		
		// The argument is an FTZ path returned by getRgsFluxedFitsFilePath. The plot is expected
		// as the PDF with the same base name in the same directory (X.FTZ gives X.PDF), and an
		// absent PDF is an IOException.
		File rgsFluxedPdfFile = new File(rgsFluxedFitsFilePath.replace(".FTZ", ".PDF"));
		logger.log(Level.INFO, "\tConverting from RGS Fluxed PDF file ["+ rgsFluxedPdfFile+"]");
		
		if (!rgsFluxedPdfFile.exists()) {
			throw new IOException("RGS Flux PDF file ["+rgsFluxedPdfFile+ " does not exist");
		}
			
		// The GIF takes the PDF's base name, so each of the up to three fluxed spectra gets its
		// own postcard file in the shared directory.
		File rgsFluxedPostcardDestinationFile = new File(rgsFluxedPostcardsDir, rgsFluxedPdfFile.getName().replace(".PDF", ".GIF"));
		logger.log(Level.INFO, "\tPostcard file to be generated is ["+ rgsFluxedPostcardDestinationFile+"]");
		
		// convert -alpha off P.....rgx0000-rg1.FLUXED.PDF P.....rgx0000-rg1.FLUXED.GIF
		String cmd = CONVERT_SYSTEM_COMMAND		 
				   + " " + rgsFluxedPdfFile.getAbsolutePath() + " " 
				   + rgsFluxedPostcardDestinationFile.getAbsolutePath();
		
		logger.log(Level.INFO, "\tRunning command '" + cmd + "'");
		
		SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
		int exitStatus = sysCommandExecutor.runCommand(cmd);
		logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
		
		// As in fillBackgroundImage, any error output is fatal even with status 0.
		String errorStr = sysCommandExecutor.getCommandError(); 
		if (errorStr != null && !errorStr.equals("") ){
			logger.log(Level.INFO, errorStr);
			throw new Exception ("Error returned from '"+cmd+"':\n" + errorStr);
		}
			
		if (exitStatus == 0){
			logger.log(Level.INFO, "\tProcess finished successfully");
			rgsFluxedPostcardPath = rgsFluxedPostcardDestinationFile.getAbsolutePath();
		} else {
			throw new Exception ("Error (status="+exitStatus+") while executing command: '"+cmd+"'");
		}
		
		// ingestMetadata wraps every exception from this method into an IOException and aborts the
		// ingestion.
		return rgsFluxedPostcardPath;
	
	}
	
	
	/**
	 * 
	 * @param epicObsImagePostcardPath
	 * @return
	 * @throws Exception
	 */
	private String generateEpicColimGreyScaleInverted(String epicObsImagePostcardPath) throws Exception {
		
		// The input image must exist; otherwise a plain Exception is thrown, which ingestMetadata
		// converts into an IOException.
		File epicObsImagePostcardFile = new File(epicObsImagePostcardPath);
		if (epicObsImagePostcardFile.exists()) {
		
			// "_grey_inverted" is inserted before the extension of the file name. For example,
			// "/d/P1EPX0003COLIM8000.PNG" becomes "/d/P1EPX0003COLIM8000_grey_inverted.PNG".
			String epicGreyScaleIconPath =  epicObsImagePostcardFile.getPath().replaceFirst("\\.([^./]*)$", "_grey_inverted.$1"); 
			logger.log(Level.INFO, "Generating inverted greyscale icon for file ["+epicObsImagePostcardPath+"] at temporal ["+epicGreyScaleIconPath+"]");
			
			// convert -alpha off -negate -channel RGBA -matte -colorspace gray
			String cmd = CONVERT_SYSTEM_COMMAND			
					   + " " + epicObsImagePostcardPath			    
					   + " -negate -channel RGBA -matte -colorspace gray "
					   + epicGreyScaleIconPath;
			
			logger.log(Level.INFO, "    Running command '" + cmd + "'");
			
			SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
			// The command negates the image and converts it to greyscale, writing the result to a
			// separate file next to the original. ingestMetadata builds the icons from that file
			// and then deletes it.
			int exitStatus = sysCommandExecutor.runCommand(cmd);
			logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
			
			String errorStr = sysCommandExecutor.getCommandError(); 
			// Any error output is fatal even with status 0, like the other conversions except the
			// EPIC source postcards.
			if (errorStr != null && !errorStr.equals("") ){
				logger.log(Level.INFO, errorStr);
				throw new Exception ("Error returned from '"+cmd+"':\n" + errorStr);
			}
				
			if (exitStatus == 0){
				logger.log(Level.INFO, "    Process finished successfully");
				// The returned file is temporary and belongs to the caller, which deletes it once
				// the icons are made.
				return epicGreyScaleIconPath;
				
			} else {
				throw new Exception ("Error (status="+exitStatus+") while executing command: '"+cmd+"'");
			}
		} else {
			throw new Exception("Error generating inverted greyscale icon for Epic COLIM Image");
		}

		
	}
	

	/**
	 * 
	 * @param epicSourcePDFFilePath
	 * @param fileType
	 * @return
	 * @throws Exception
	 */
	private String generateEpicSourcePostcard(String epicSourcePDFFilePath, String fileType) throws Exception {
		// Shared converter for the finding-chart, light-curve and spectrum plots of EPIC sources;
		// fileType only labels the log lines. All postcards of an observation go to one directory,
		// EPIC_SOURCE_POSTCARDS_DIR/<revolution>/<observationId>, and each is named after its PDF.
		String epicSourcePostcardPath = null;
		logger.log(Level.INFO, "Generating postcard for file ["+epicSourcePDFFilePath+"]");
		
		File epicSourcePostcardsDir = new File(Constants.EPIC_SOURCE_POSTCARDS_DIR + "/" + this.revolution + "/" + this.observationId);
		logger.log(Level.INFO, "    Epic Source "+fileType+" Postcard dir [" + epicSourcePostcardsDir+"]");
		
		if (!epicSourcePostcardsDir.exists()) {
			logger.log(Level.INFO, "    Folder does not exists. Creating it");
			epicSourcePostcardsDir.mkdirs();
		}
		
		File epicSourcePdfFile = new File(epicSourcePDFFilePath);
		logger.log(Level.INFO, "    Converting from Epic Source "+fileType+" PDF file ["+ epicSourcePdfFile+"]");
		
		// A missing PDF raises an IOException. getEpicSourceFCPostcardPath treats it as "not
		// found", while the light-curve and spectrum lookups turn it into a hard error.
		if (!epicSourcePdfFile.exists()) {
			throw new IOException("Epic Source PDF file ["+epicSourcePdfFile+ " does not exist");
		}
			
		File epicSourcePostcardDestinationFile = new File(epicSourcePostcardsDir, epicSourcePdfFile.getName().replace(".PDF", ".GIF"));
		logger.log(Level.INFO, "    Postcard file to be generated is ["+ epicSourcePostcardDestinationFile+"]");
		
		// convert -alpha off <source PDF> <source GIF>
		String cmd = CONVERT_SYSTEM_COMMAND		 
				   + " " + epicSourcePdfFile.getAbsolutePath() + " " 
				   + epicSourcePostcardDestinationFile.getAbsolutePath();
		
		logger.log(Level.INFO, "    Running command '" + cmd + "'");
		
		SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
		int exitStatus = sysCommandExecutor.runCommand(cmd);
		logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
		
		String errorStr = sysCommandExecutor.getCommandError(); 
		// Unlike the other converters, error output is only logged here. It affects nothing unless
		// the exit status is non-zero, in which case it is added to the exception message.
		if (errorStr != null && !errorStr.equals("") ){
			logger.log(Level.INFO, errorStr);
		}
			
		if (exitStatus == 0){
			logger.log(Level.INFO, "    Process finished successfully");
			// Status 0 alone is enough; the caller then checks that the GIF really exists.
			epicSourcePostcardPath = epicSourcePostcardDestinationFile.getAbsolutePath();
		} else {
			throw new Exception ("Error (status="+exitStatus+") from '"+cmd+"':\n" + errorStr);
		}
		
		return epicSourcePostcardPath;
	
	}

	
	
	/**
	 * 
	 * @throws IOException
	 */
	private void ingestMetadata() throws IOException { 
		
		/*
		 * Create OBSERVATION
		 */
		ObservationTO observationTO = new ObservationTO();
		// The observation transfer object carries only the identifiers and the three values read
		// by extractPpsVersion, plus the footprint added further down.
		observationTO.setObservationId(this.observationId);
		observationTO.setPpsVersion(this.ppsVersion);

		observationTO.setPpsProcDate(this.ppsProcDate);
		observationTO.setSasVersion(this.sasVersion);
		
		///////////////////////////////////////
		// 1. Add Epic OBSERVATION Img
		///////////////////////////////////////
		EpicObservationImageTO epicObservationImageTO = new EpicObservationImageTO();
		// Null means that none of the three candidate files exists in the EP subdirectory.
		String epicObsImagePostcardPath = getEpicObsImagePostcardPath();
		if (epicObsImagePostcardPath != null){
			// Generate icon from greyscale inverted 		
			String epicObsImageGreyInverted = null;
			try {
				// Any failure of the greyscale conversion aborts the whole metadata ingest as an
				// IOException, so nothing is passed to the query manager.
				epicObsImageGreyInverted = generateEpicColimGreyScaleInverted(epicObsImagePostcardPath);
				} catch (Exception e){
					logger.log(Level.ERROR, "Error generating EPIC 3COLIM postcard: "+e.getMessage(), e);
					throw new IOException("Error generating EPIC 3COLIM postcard: "+e.getMessage(), e);
				}
			if (epicObsImageGreyInverted != null){
				epicObservationImageTO.setPostcardLocation(epicObsImagePostcardPath);
				// The icons come from the inverted grey copy, while the postcard location keeps
				// the original colour image.
				epicObservationImageTO.setIcon(ImageParser.generateIcon(new File(epicObsImageGreyInverted), Constants.ICON_WIDTH, Constants.ICON_HEIGH));
				epicObservationImageTO.setIconPreview(ImageParser.generateIcon(new File(epicObsImageGreyInverted), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
				// The FITS location is the postcard path with ".PNG" replaced by ".FTZ"; for the
				// FTZ candidate the path contains no ".PNG" and stays unchanged.
				epicObservationImageTO.setFitsLocation(epicObsImagePostcardPath.replace(".PNG", ".FTZ"));
				
				// Delete temporal file with greyscale inverted icon
				File greyscale = new File(epicObsImageGreyInverted);
				// A failed delete is only logged, and the temporary file stays next to the
				// original postcard.
				boolean isGreyscaleFileDeleted = greyscale.delete();
				if (!isGreyscaleFileDeleted){
					logger.log(Level.ERROR, "Error deleting greyscale inverted image. It is temporal file and should be deleted");
				}
			}
			else {
				throw new IOException("Epic image could not be converted to greyscale inverted. It should be possible as Epic image exists");
			}
		} else {
			// The icons stay unset when no EPIC observation image exists.
			epicObservationImageTO.setPostcardLocation("POSTCARD_UNAVAILABLE");
			epicObservationImageTO.setFitsLocation("FITS_UNAVAILABLE");
		}
		
		
		///////////////////////////////////////
		// 2. Add RGS FLUX OBSERVATION Img
		///////////////////////////////////////
		RgsFluxedObservationImageTO rgsFluxedObservationImageTO = new RgsFluxedObservationImageTO();
		List<String> rgsFluxedFitsPath = getRgsFluxedFitsFilePath();
		if(rgsFluxedFitsPath != null && rgsFluxedFitsPath.size() >0 ){
			String rgsFluxedPostcardPath = null;
			//First fits
			logger.log(Level.INFO, "Generating RGS Flux postcard");
			// The list holds FTZ paths: the same path is stored as the FITS location, while
			// generateRgsFluxPostcard converts the sibling PDF.
			String firstRGSPostcard = rgsFluxedFitsPath.get(0);
			try {
				rgsFluxedPostcardPath = generateRgsFluxPostcard(firstRGSPostcard);
			} catch (Exception e){
				logger.log(Level.ERROR, "Error generating RGS Flux postcard: "+e.getMessage(), e);
				throw new IOException("Error generating RGS Flux postcard: "+e.getMessage(), e);
			}
			if (rgsFluxedPostcardPath != null){ 

				rgsFluxedObservationImageTO.setPostcardLocation(rgsFluxedPostcardPath);
				rgsFluxedObservationImageTO.setIcon(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_WIDTH, Constants.ICON_HEIGH));
				rgsFluxedObservationImageTO.setIconPreview(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
				rgsFluxedObservationImageTO.setFitsLocation(firstRGSPostcard);
				// Slot 2 is filled only when there are at least two files, and slot 3 only when
				// there are three. Two files fill slots 1 and 2 and mark slot 3 unavailable; one
				// file marks slots 2 and 3 unavailable. A failed conversion for any filled slot
				// aborts the ingestion.
				if(rgsFluxedFitsPath.size() > 1){
					rgsFluxedPostcardPath = null;
					logger.log(Level.INFO, "Generating second RGS Flux postcard");
					String secondRGSPostcard = rgsFluxedFitsPath.get(1);
					try {
						rgsFluxedPostcardPath = generateRgsFluxPostcard(secondRGSPostcard);
					} catch (Exception e){
						logger.log(Level.ERROR, "Error generating second RGS Flux postcard: "+e.getMessage(), e);
						throw new IOException("Error generating second RGS Flux postcard: "+e.getMessage(), e);
					}
					if (rgsFluxedPostcardPath != null){
						rgsFluxedObservationImageTO.setPostcardLocation2(rgsFluxedPostcardPath);
						rgsFluxedObservationImageTO.setIcon2(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_WIDTH, Constants.ICON_HEIGH));
						rgsFluxedObservationImageTO.setIconPreview2(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
						rgsFluxedObservationImageTO.setFitsLocation2(secondRGSPostcard);
						logger.log(Level.INFO, "mypostcard2 bef "+ rgsFluxedObservationImageTO.getPostcardLocation2());
						if(rgsFluxedFitsPath.size() >2){
                            rgsFluxedPostcardPath = null;
                            logger.log(Level.INFO, "Generating second RGS Flux postcard");
                            String thirdRGSPostcard = rgsFluxedFitsPath.get(2);
                            try {
                                rgsFluxedPostcardPath = generateRgsFluxPostcard(thirdRGSPostcard);
                            } catch (Exception e){
                                logger.log(Level.ERROR, "Error generating second RGS Flux postcard: "+e.getMessage(), e);
                                throw new IOException("Error generating second RGS Flux postcard: "+e.getMessage(), e);
                            }
                            if (rgsFluxedPostcardPath != null){
                                rgsFluxedObservationImageTO.setPostcardLocation3(rgsFluxedPostcardPath);
                                rgsFluxedObservationImageTO.setIcon3(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_WIDTH, Constants.ICON_HEIGH));
                                rgsFluxedObservationImageTO.setIconPreview3(ImageParser.generateIcon(new File(rgsFluxedPostcardPath), Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
                                rgsFluxedObservationImageTO.setFitsLocation3(thirdRGSPostcard);
                            }
                            else {
                                throw new IOException("RGS FLUX Postcard not found. It should exist, as FTZ file exists");
                            }
                        }
                        else{
                            rgsFluxedObservationImageTO.setPostcardLocation3("POSTCARD_UNAVAILABLE");
                            rgsFluxedObservationImageTO.setFitsLocation3("FITS_UNAVAILABLE");
                        }
					}
					else {
						throw new IOException("RGS FLUX Postcard not found. It should exist, as FTZ file exists");
					}
				} else{
					rgsFluxedObservationImageTO.setPostcardLocation2("POSTCARD_UNAVAILABLE");
					rgsFluxedObservationImageTO.setFitsLocation2("FITS_UNAVAILABLE");
					rgsFluxedObservationImageTO.setPostcardLocation3("POSTCARD_UNAVAILABLE");
					rgsFluxedObservationImageTO.setFitsLocation3("FITS_UNAVAILABLE");
				}
			
			}
			else {
				throw new IOException("RGS FLUX Postcard not found. It should exist, as FTZ file exists");
			}
		}
		else {
			// With no fluxed file at all, all three slots carry the sentinels and no icons.
			rgsFluxedObservationImageTO.setPostcardLocation("POSTCARD_UNAVAILABLE");
			rgsFluxedObservationImageTO.setFitsLocation("FITS_UNAVAILABLE");
			rgsFluxedObservationImageTO.setPostcardLocation2("POSTCARD_UNAVAILABLE");
			rgsFluxedObservationImageTO.setFitsLocation2("FITS_UNAVAILABLE");
			rgsFluxedObservationImageTO.setPostcardLocation3("POSTCARD_UNAVAILABLE");
			rgsFluxedObservationImageTO.setFitsLocation3("FITS_UNAVAILABLE");
		}
		
		///////////////////////////////////////
		// 3. Add OM Obs Img
		///////////////////////////////////////
		OmObservationImageTO omObservationImageTO = getOmObservationImageTO();
		
		///////////////////////////////////////
		// 4. Add Exposures (scientific and non-scientific)
		///////////////////////////////////////
		// Extract list of unique entries from BINARY TABLES:
		// (exposure-instrument is stored in all the 3 EPIC, RGS or OM extension).
		Set<IBinaryTableEntry> expEntrySet = new HashSet<IBinaryTableEntry>();
		
		// An exposure can appear in more than one index extension, and the HashSet keeps one copy
		// of entries that are equal under the entry classes' equals and hashCode. Its iteration
		// order does not follow the file order, so it also sets the order of exposureTOList.
		EpicExpExtension epicExpExt = this.pindexFits.getEpicExpExtension();
		if (epicExpExt != null){
			expEntrySet.addAll(epicExpExt.getEntrySet());
		}
		RgsExpExtension rgsExpExt = this.pindexFits.getRgsExpExtension();
		if (rgsExpExt != null){
			expEntrySet.addAll(rgsExpExt.getEntrySet());
		}
		OmSwExtension omSwExt = this.pindexFits.getOmSwExtension();
		if (omSwExt != null){
			expEntrySet.addAll(omSwExt.getEntrySet());
		}
		
		List<ExposureTO> exposureTOList = new ArrayList<ExposureTO>();
		
		// Loop for each Exposure Entry
		for (IBinaryTableEntry expEntry : expEntrySet){
			// Exposures taken from the index are all marked scientific by
			// createExposureTOFromExpEntry.
			ExposureTO exposureTO = createExposureTOFromExpEntry((AbstractExpEntry)expEntry); 
			exposureTOList.add(exposureTO);
		}
		
		// The summary file lists the exposures of the observation. Only those not already built
		// from the index are returned, marked non-scientific, and appended, so exposureTOList then
		// holds both kinds, scientific ones first.
		List<ExposureTO> nonScientificExposureTOList = extractNonScientificExposures(exposureTOList);
		exposureTOList.addAll(nonScientificExposureTOList);
		logger.log(Level.INFO, "exposureTOList.size()="+exposureTOList.size());
		logger.log(Level.INFO, "nonScientificExposureTOList.size()="+nonScientificExposureTOList.size());
		
		//////////////////////////////////////////////////////////
		// 5. Add Exposures Images (per Exposure)
		//////////////////////////////////////////////////////////
		for (ExposureTO exposureTO : exposureTOList){
			// Images are attached to non-scientific exposures too. Conversions of EPIC background
			// plots happen here, and any failure aborts the ingestion.
			addExposureImages(exposureTO);
		}
		
		// Epic Observation Image Background Postcard, taken from the first Epic exposure (PN, then M1, then M2)
		addEpicObservationImgBck(exposureTOList, epicObservationImageTO);
		
		///////////////////////////////////////
		// 6. Add OM Sources
		///////////////////////////////////////
		List<OmSourceTO> omSourceTOList = new ArrayList<OmSourceTO>();
		
		// omObsmliFits is created whenever omObsmliFile is set, so checking the file is enough to
		// use the parsed source list.
		if (this.omObsmliFile != null) {

		    OmSrcListExtension omSrcListExt = this.omObsmliFits.getSrcListExtension();
		    // One OmSourceTO per row of the OM source list; OM sources get no images.
		    for (IBinaryTableEntry omSrcEntry : omSrcListExt.getEntrySet()){
		    	OmSourceTO omSourceTO = createOmSourceTOFromOmSrcEntry((OmSrcListEntry)omSrcEntry);
		    	omSourceTOList.add(omSourceTO);
		    }
		}
		
		///////////////////////////////////////
		// Add Epic Sources
		///////////////////////////////////////
		List<EpicSourceTO> epicSourceTOList = new ArrayList<EpicSourceTO>();
		
		// For EPIC the parsed object is checked instead of the file; both are null or both are
		// set.
		if (this.epObsmliFits != null){
			
		    EpicSrcListExtension epSrcListExt = this.epObsmliFits.getSrcListExtension();
		    for (IBinaryTableEntry epicSrcEntry : epSrcListExt.getEntrySet()){
		    	EpicSourceTO epicSourceTO = createEpicSourceTOFromEpicSrcEntry((EpicSrcListEntry)epicSrcEntry);

		    	// add images
		    	epicSourceTO = addImagesToEpicSource(epicSourceTO);
		    	
		    	epicSourceTOList.add(epicSourceTO);
		    }
		}
		
		String footprintInSTCsformat = null;
		// add observation Footprint
		if (this.epOftprtFile != null){
			// The footprint object exists whenever the file was found. Without the file, the
			// observation's STC-S field stays unset.
			if (this.epOftprtAsc != null){
				footprintInSTCsformat = this.epOftprtAsc.getFootprintFromFile();
				observationTO.setSTS_C(footprintInSTCsformat);
			} else {
				logger.debug("epOftprtAsc is null");
			}
		}
		
		
		///////////////////////////////////////
		// Add RGS Sources
		///////////////////////////////////////
		List<RgsSourceTO> rgsSourceTOList = new ArrayList<RgsSourceTO>();
		
		// RGS sources come from the index file itself rather than from a separate source list, and
		// they get no images.
		RgsSrcExtension rgsSrcExt = this.pindexFits.getRgsSrcExtension();
		if (rgsSrcExt != null){
			for (IBinaryTableEntry rgsSrcEntry : rgsSrcExt.getEntrySet()){
				RgsSourceTO rgsSourceTO = createRgsSourceTOFromRgsSrcEntry((RgsSrcEntry)rgsSrcEntry);
				rgsSourceTOList.add(rgsSourceTO);
			}
		}
		
		///////////////////////////////////////
		// Call QueryManager service
		///////////////////////////////////////
		logger.log(Level.INFO, "Calling QM queryManagerService.doIngestPps()");
		// This is the only write call in ingestMetadata. Postcard files created by earlier steps
		// stay on disk if something before this call throws.
		queryManagerService.doIngestPps(observationTO,
										epicObservationImageTO,
										rgsFluxedObservationImageTO,
										omObservationImageTO,
										exposureTOList,
										omSourceTOList,
										epicSourceTOList,
										rgsSourceTOList,
										forcePpsIngestion);
		logger.log(Level.INFO, "Returned from QM call");

		
	}
	
	
	/**
	 * Prefers PN, then M1, then M2, taking the first exposure of that instrument in list order and
	 * its first image object. addExposureImages adds one image object per exposure, holding either
	 * the converted background or the unavailable sentinels. With no EPIC exposure, the background
	 * fields of the observation image are left unset.
	 */
	private void addEpicObservationImgBck( List<ExposureTO> exposureTOList, 
										   EpicObservationImageTO epicObservationImageTO )
			throws IOException{
		ExposureTO expPn = getExposurePerInstr(exposureTOList, Constants.Instrument.PN);
		ExposureTO expM1 = getExposurePerInstr(exposureTOList, Constants.Instrument.M1);
		ExposureTO expM2 = getExposurePerInstr(exposureTOList, Constants.Instrument.M2);
		
		// Which one to choose?
		ExposureTO myExp = (expPn != null) ? expPn : (expM1 != null) ? expM1 : (expM2 != null) ? expM2 : null;
		
		if (myExp != null && myExp.getExposureImageTOList() != null && !myExp.getExposureImageTOList().isEmpty()){
			ExposureImageTO myExpImgTO = myExp.getExposureImageTOList().get(0);
			
			epicObservationImageTO.setPostcardLocationBkg(myExpImgTO.getPostcardLocationBkg());
			epicObservationImageTO.setIconBkg(myExpImgTO.getIconBkg());
			epicObservationImageTO.setIconPreviewBkg(myExpImgTO.getIconPreviewBkg());
			epicObservationImageTO.setFitsLocationBkg(myExpImgTO.getFitsLocationBkg());
		}
		
	}

	/**
	 * A linear scan that returns the first exposure whose stored instrument string maps to the
	 * given enum through Constants.Instrument.get, or null when none does.
	 */
	private ExposureTO getExposurePerInstr (List<ExposureTO> exposureTOList, Constants.Instrument instrument) {
		for (ExposureTO exposureTO : exposureTOList){
			String instInFits = exposureTO.getInstrument();
			Constants.Instrument instObj = Constants.Instrument.get(instInFits);
			if (instrument.equals(instObj)){
				return exposureTO;
			}
		}
		return null;
		
	}


	/**
	 * Add the image (and, for Epic exposures, the background image) to the Exposure.
	 * If no image file is found, the entry is filled as unavailable.
	 * @param exposureTO
	 * @throws IOException 
	 */
	private void addExposureImages(ExposureTO exposureTO) throws IOException {
		String instInFits = exposureTO.getInstrument();
		String mode = exposureTO.getMode();
		String expId = exposureTO.getExposureId();
		
		logger.log(Level.INFO, "Adding Exp.Images for [instr, mode, expID] = ["+
				instInFits +", "+ mode +", "+expId +"]");
		
		/////////////////////
		// EXPOSURE Image 
		/////////////////////
		File expImageFile = null;
		File expBkgImageFile = null;
		
		// The instrument string is the one copied from the index entry or, for summary-file
		// exposures, the database name from getInstrumentNameInDB; both are mapped through
		// Constants.Instrument.get.
		Constants.Instrument inst = Constants.Instrument.get(instInFits);
		
		switch (inst){
			case M1: 	
			case M2: 		
			case PN: 		
					// The EPIC image path is <ppsDir>/<inst>/P<obsId><inst><expId>IMAGE_8000.PNG,
					// where <inst> is inst.toString(). This exact name is tested later with
					// exists(); no wildcard search is made.
					expImageFile = new File  (this.ppsDir, 
							 		inst.toString() + "/P" + this.observationId + 
						    		inst.toString() + expId +
							        "IMAGE_8000.PNG");
					logger.log(Level.INFO, "Looking for file ["+expImageFile+"]");
	
					// Background file
					expBkgImageFile = new File  (this.ppsDir, 
								 		   		 inst.toString() + "/P" + this.observationId + 
											   	 inst.toString() + expId +
												 "FBKTSR0000.PDF");
					logger.log(Level.INFO, "Looking for file ["+expBkgImageFile+"]");
					
					break;
					
			case R1: 	
			case R2: 	
					// The RGS order image uses the same naming scheme under the instrument's own
					// subdirectory, with the suffix ORDIMG0000.PNG.
					expImageFile = new File  (this.ppsDir, 
							 		inst.toString() + "/P" + this.observationId + 
									inst.toString() + expId + 
									"ORDIMG0000.PNG");
					logger.log(Level.INFO, "Looking for file ["+expImageFile+"]");

					break;
					
			case OM:	
					// OM images are searched in <ppsDir>/OM with wildcards; exposure "S004" gives
					// "P*OMS004FSIMAG*.PNG". The full-frame search passes throw-on-multiple true,
					// so two or more full-frame matches fall back to the user-defined pattern,
					// where several matches resolve to the first name in sort order.
					String EXP_FULL_FRAME_IMAGE_FILE_PATTERN = "P*OM"+expId+"FSIMAG*.PNG";
					String EXP_SCIENCE_USER_DEF_IMAGE_FILE_PATTERN = "P*OM"+expId+"SIMAGE*.PNG";
					
					try { 
					    logger.log(Level.INFO, "Looking for EXP_FULL_FRAME_IMAGE file with pattern '"+EXP_FULL_FRAME_IMAGE_FILE_PATTERN+"'");
					    boolean throwExceptionIfMoreThanOneFileFound = true;
					    expImageFile = findFile("OM", 
									            EXP_FULL_FRAME_IMAGE_FILE_PATTERN, 
									            "EXP_FULL_FRAME_IMAGE",
									            throwExceptionIfMoreThanOneFileFound);
					}
					catch (IOException e) 
					{
			    		logger.log(Level.INFO, "EXP_FULL_FRAME_IMAGE not found. Looking for " + 
					    		   "EXP_SCIENCE_USER_DEF_IMAGE_FILE_PATTERN" + 
					    		   " file with pattern '"+EXP_SCIENCE_USER_DEF_IMAGE_FILE_PATTERN+"' ");
					    try {
							expImageFile = findFile("OM", 
										            EXP_SCIENCE_USER_DEF_IMAGE_FILE_PATTERN, 
										            "SCIENCE_USER_DEF_IMAGE",
										            false);
					    }
					    catch (IOException e1) {
					    	// When both searches fail, expImageFile stays null and the exposure
					    	// image is marked unavailable below.
					    	logger.log(Level.INFO, "EXP_SCIENCE_USER_DEF_IMAGE not found either"); 
				        }
					}
					break;
			// Any other instrument gets no image candidate and therefore the sentinel values.
			default:
					break;
		}

		
		
		/*
		 * Exposure Image
		 */
		ExposureImageTO exposureImageTO = new ExposureImageTO();

		if (expImageFile != null && expImageFile.exists()) {
			logger.log(Level.INFO, "Found ExpImage File [" + expImageFile.getAbsolutePath() + "]");
			exposureImageTO.setPostcardLocation(expImageFile.getAbsolutePath());
			exposureImageTO.setIcon(ImageParser.generateIcon(expImageFile, Constants.ICON_WIDTH, Constants.ICON_HEIGH));
			exposureImageTO.setIconPreview(ImageParser.generateIcon(expImageFile, Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
			// As for the other images, the FITS path is the PNG path with ".FTZ" in place of
			// ".PNG" and is not checked for existence.
			exposureImageTO.setFitsLocation(expImageFile.getAbsolutePath().replace(".PNG", ".FTZ"));
		}
		else {
			logger.log(Level.INFO, "No image file found");
			logger.log(Level.INFO, "Adding fake entry");
			
			exposureImageTO.setPostcardLocation("POSTCARD_UNAVAILABLE");
			exposureImageTO.setFitsLocation("FITS_UNAVAILABLE");
			
		}
		
		
		/*
		 * Exposure Background Image (only Epic instrument exposures: EMOS1, EMOS2 and EPN )
		 */
		try {
		    // Called for every exposure; the null background file of non-EPIC exposures takes the
		    // sentinel branch.
		    exposureImageTO = fillBackgroundImage(exposureImageTO, expBkgImageFile);
		} catch (Exception e) {
		    // Every failure in the background conversion is reported as IOException.
		    throw new IOException ("Exception reading background file: " + e.getMessage(), e);
		}
		// addEpicObservationImgBck later reads the first image object attached to an EPIC
		// exposure.
		exposureTO.addExposureImageTO(exposureImageTO);
	}
	


	/**
	 * 
	 * @param expEntry
	 * @return
	 */
	private ExposureTO createExposureTOFromExpEntry (AbstractExpEntry expEntry){

		// Copies the common exposure columns and marks the exposure scientific; only index-file
		// exposures pass through here.
		ExposureTO exposureTO = new ExposureTO();
		
		exposureTO.setInstrument(expEntry.getInstrument());
		
		exposureTO.setMode(expEntry.getMode());
		
		exposureTO.setExposureId(expEntry.getExpId());
		
		exposureTO.setStartUtc(expEntry.getExpStart());
		
		exposureTO.setEndUtc(expEntry.getExpStop());
		
		// longValue() drops any fractional part of a floating-point duration, so 1234.9 seconds
		// becomes 1234.
		exposureTO.setDuration(expEntry.getExpDuration().longValue());
		
		exposureTO.setIsScientific(Boolean.TRUE);
		
		// Filter has different names depending on instrument type
		if (expEntry instanceof EpicExpEntry){
			exposureTO.setFilter(((EpicExpEntry)expEntry).getEpFilter());
			
		} else if (expEntry instanceof RgsExpEntry){
			// The RGS filter is stored as the text form of the filter-groups column.
			exposureTO.setFilter(((RgsExpEntry)expEntry).getFiltgrps().toString());
		
		} else if (expEntry instanceof OmSwEntry){
			exposureTO.setFilter(((OmSwEntry)expEntry).getOmFilter());
		}
		// An entry that is none of the three subclasses arrives here with its filter unset.
		return exposureTO;
	}


	
	/**
	 * Non-scientific exposures are the ones listed in the ODF summary file 
	 * (<rev>_<obsid>_SCX00000SUM.SAS) that are not in the given list.
	 * 
	 * @param exposureTOList
	 * @return
	 * @throws IOException 
	 */
	private List<ExposureTO> extractNonScientificExposures (List<ExposureTO> exposureTOList) throws IOException {
		List<ExposureTO> nonScientificExposureTOList = new ArrayList<ExposureTO>();
		
		logger.log(Level.INFO, "Adding non-scientific Exposures");

		// Unique identifiers (<instrument>_<exposureId>) of the known exposures
		Set<String> uniqueIdSet = new HashSet<String>();
		// Keys look like "EPN_S003": the instrument as stored in the transfer object, an
		// underscore, then the exposure id. Summary-file records are compared after
		// getInstrumentNameInDB, so a known exposure is recognised only when the index entry
		// stores the same database instrument name and the same S- or U-prefixed id.
		for (ExposureTO exposureTO : exposureTOList){
			uniqueIdSet.add(exposureTO.getInstrument() + "_" + exposureTO.getExposureId());
			
		}
		
		//------------------------------------------------------
		// Iterate over SUM file
		//------------------------------------------------------
		File odfCheckDir = new File(Constants.ODF_DIR + "/" + this.revolution + "/" + this.observationId);
		// The path is Constants.ODF_DIR/<rev>/<obs>/<rev>_<obs>_SCX00000SUM.SAS, for example
		// 1000_0304030301_SCX00000SUM.SAS in that directory; its absence aborts the ingestion.
		File sumSasFile = new File(odfCheckDir, this.revolution +"_" + this.observationId + "_SCX00000SUM.SAS");
		if (!sumSasFile.exists()){
			throw new FileNotFoundException("Sum SAS file ["+sumSasFile+"] does not exist.");
		}
		
		int numNonScientificExposures = 0;
		
		// A new formatter per call, working in the JVM's default time zone. DateFormat.parse reads
		// from the start of the text and ignores anything after the seconds field.
		DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String EXPOSURE_KEYWORD = "// Exposure Record";
		String FILTER_KEYWORD = "FILTER =";
		String FILTER_KEYWORD_ALTERNATIVE = "FILTER=";
		
		Scanner scanner = null;
		try {
			scanner = new Scanner(new FileReader(sumSasFile));
			
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				// A record starts at a line that equals the marker after trimming. The fields that
				// follow are read at fixed line offsets from it, so the parse depends on the
				// record layout of the summary file.
				if (line.trim().equals(EXPOSURE_KEYWORD)) {
					ExposureTO exposureTO = new ExposureTO();
					logger.log(Level.INFO, "---------------------------------");
					
					// Skips one line; the next line holds the instrument code between its first
					// '[' and first ']', so "... [PN] ..." gives "PN".
					scanner.nextLine();
					String instrLine = scanner.nextLine();
					int openBracketIndex = instrLine.indexOf("[");
					int closeBracketIndex = instrLine.indexOf("]");
					String instr = instrLine.substring(openBracketIndex+1, closeBracketIndex);
				
			    logger.log(Level.INFO, "Instr = "+instr);
			    
					//Set <instrument>
					exposureTO.setInstrument(getInstrumentNameInDB(instr));
					
					// Skips three lines; the exposure number is then the first three characters of
					// the following line, so "003 ..." gives "003".
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
					
					String expIdLine = scanner.nextLine();
					String expId = expIdLine.substring(0, 3);
					
					String isExpScheduleLine = scanner.nextLine();
					
					// Exposure schedule flag: Y -> scheduled (S), N -> unscheduled (U)
					String isExpSchedule = isExpScheduleLine.substring(0, 1);
					
					//---------------
					// Set exposureId
					//---------------
					if (isExpSchedule.equalsIgnoreCase("Y")){
						// The schedule flag is compared case-insensitively: "Y" turns "003" into
						// "S003" and "N" turns it into "U003", matching the ids stored for index
						// exposures; any other character aborts.
						expId = "S"+expId;
					}
					else if (isExpSchedule.equalsIgnoreCase("N")){
						expId = "U"+expId;
					}
					else {
						throw new IOException ("isExpSchedule flag should be either Y or N, but value is ["+isExpSchedule+"]");
					}
					
					// Set <exposure_id>
					exposureTO.setExposureId( expId );
					logger.log(Level.INFO, "ExpId = " + expId);

					// Skips five lines to reach the start-time line.
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
			        
					// Start date
					String startTimeLine = scanner.nextLine();
					// The date text is everything before the first '/', trimmed, with every 'T'
					// replaced by a space, so a line of the form "yyyy-MM-ddTHH:mm:ss / comment"
					// yields "yyyy-MM-dd HH:mm:ss".
					int slashIndex = startTimeLine.indexOf("/");
					String startDateString = startTimeLine.substring(0, slashIndex).trim();
					startDateString = startDateString.replace("T", " ");
					
					Date startDate = null;
					try {
						startDate = dateFormatter.parse(startDateString); 
					} catch (ParseException e){
						throw new IOException("Unable to parse date String: "+startDateString,  e);
					}
					exposureTO.setStartUtc(startDate);
					logger.log(Level.INFO, "Start date = ["+ 
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startDate)+"]");
					
					// End date
					String endTimeLine = scanner.nextLine();
					// The end time is read with the same rule from the line directly after the
					// start time.
					int slashIndexEndTime = endTimeLine.indexOf("/");
					String endDateString = endTimeLine.substring(0, slashIndexEndTime).trim();
					endDateString = endDateString.replace("T", " ");
					
					Date endDate = null;
					try {
						endDate = dateFormatter.parse(endDateString); 
					} catch (ParseException e){
						throw new IOException("Unable to parse date String: "+endDateString,  e);
					}
					exposureTO.setEndUtc(endDate);		
					logger.log(Level.INFO, "End date   = ["+
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endDate)+"]");
					
					// Skips five more lines to reach the mode line.
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
					scanner.nextLine();
			        
					// Mode
					String modeLine = scanner.nextLine();
					// The mode is the trimmed text between the first '=' and the first '/', so
					// "MODE = Imaging / comment" gives "Imaging".
					int indexOfEquals = modeLine.indexOf("=");
					int indexOfSlash = modeLine.indexOf("/");
					String mode = modeLine.substring(indexOfEquals+1, indexOfSlash).trim();
					
					exposureTO.setMode(mode);
					logger.log(Level.INFO, "Mode = "+ mode);
			        
			        // Filter is only read for OM and for Epic (with a valid PN mode); otherwise it is left empty
					boolean filterFound = false;
					String filter = "";
					// Filter lines are searched for OM exposures and for EPIC exposures, except PN
					// in Diagnostic, UNDEFINED or Offset mode; M1 and M2 are searched in any mode.
					// The loop consumes lines until one starts with "FILTER =" or "FILTER=", then
					// takes the text between '=' and '/'.
					if (isOmInstr(instr) || (isEpicInstr(instr) && isPnValidMode(instr, mode)) ){

						while (!filterFound){
							String filterLine = scanner.nextLine();
							if (filterLine.startsWith(FILTER_KEYWORD) || filterLine.startsWith(FILTER_KEYWORD_ALTERNATIVE)) {
								
								int indexOfEqualsFilter = filterLine.indexOf("=");
								int indexOfSlashFilter = filterLine.indexOf("/");
								filter = filterLine.substring(indexOfEqualsFilter+1, indexOfSlashFilter).trim();
								
								exposureTO.setFilter(filter);
								filterFound = true;
							} 
						}
					} else {
						// RGS exposures and PN exposures in the three excluded modes get an empty
						// filter.
						exposureTO.setFilter("");
					}
					logger.log(Level.INFO, "Filter = "+ exposureTO.getFilter());
					
					// Whole seconds by integer division of the millisecond difference: an end one
					// hour after the start gives 3600000 / 1000 = 3600.
					long duration = (endDate.getTime() - startDate.getTime())/1000L; // in seconds
					exposureTO.setDuration(duration);
					logger.log(Level.INFO, "Duration = " + (endDate.getTime() - startDate.getTime())/1000L);
					logger.log(Level.INFO, "\tChecking if exists -> "+instr+"_"+expId);
					// The key uses the database name and the prefixed id, the same format built
					// above. Exposures already known from the index are dropped; only the rest are
					// marked non-scientific and returned.
					if ( !uniqueIdSet.contains(getInstrumentNameInDB(instr) + "_" + expId)){
					
						numNonScientificExposures++;
						exposureTO.setIsScientific(Boolean.FALSE);
						nonScientificExposureTOList.add(exposureTO);
					}
					else {
						logger.log(Level.INFO, "expId "+expId+" already exists");
					}
					
				}

			} 
			logger.log(Level.INFO, "========================================");
			logger.log(Level.INFO, "Total non-sci Exp = "+numNonScientificExposures);
		}
		finally {
			// If opening the FileReader fails, scanner is still null. The NullPointerException
			// from close is swallowed here, and the original exception propagates.
			try { 
			    scanner.close();
			}
			catch (Exception e) {} // no worries
		}

		
		return nonScientificExposureTOList;
	}
	
	
	/**
	 * Uses the summary file's two-letter codes, not the database names.
	 */
	private boolean isEpicInstr( String instr ){
		if (instr.equals("M1") || instr.equals("M2") || instr.equals("PN")){
			return true;
		}
		return false;
	}
	
	private boolean isOmInstr( String instr ){
	    if (instr.equals("OM")){
            return true;
        }
        return false;
	}

	/**
	 * Returns false only for PN in one of three modes. Any other instrument, or PN in another
	 * mode, returns true, which is why the caller also checks isEpicInstr.
	 */
	private boolean isPnValidMode( String instr, String mode ){
		if (instr.equals("PN") && 
			(mode.equals("Diagnostic") || mode.equals("UNDEFINED") || mode.equals("Offset")) ) {
			return false;
		}
		return true;
	}

	
	/**
	 * Maps summary-file codes to the instrument names used in the database, for example "M1" to
	 * "EMOS1". An unknown code throws, which aborts the summary-file scan.
	 */
	private String getInstrumentNameInDB (String instr) throws IOException {
		if (instr.equals("M1")){
			return "EMOS1";
		} else if (instr.equals("M2")){
			return "EMOS2";
		} else if (instr.equals("PN")){
			return "EPN";
		} else if (instr.equals("R1")){
			return "RGS1";
		} else if (instr.equals("R2")){
			return "RGS2";
		} else if (instr.equals("OM")){ 
            return "OM";
        } else {
			throw new IOException ("Instr not recognised ["+instr+"]");
		}
	}



	/**
	 * Create OmSource from omSrcEntry of type OmSrcListEntry
	 * @param omSrcEntry
	 * @return
	 */
	private OmSourceTO createOmSourceTOFromOmSrcEntry (OmSrcListEntry omSrcEntry){
		
		// Number, position and position error are copied unconditionally. Each per-filter
		// magnitude, error, significance and flux is copied only when present and not NaN, so a
		// NaN value leaves the transfer object's field at its default instead of storing NaN.
		OmSourceTO omSourceTO = new OmSourceTO();

		omSourceTO.setSrcNum(omSrcEntry.getSrcNum().intValue());
		omSourceTO.setRaObj(omSrcEntry.getRaObj());
		omSourceTO.setDecObj(omSrcEntry.getDecObj());
		omSourceTO.setLiiObj(omSrcEntry.getLiiObj());
		omSourceTO.setBiiObj(omSrcEntry.getBiiObj());
		omSourceTO.setPosErr(omSrcEntry.getPoserr().doubleValue());

		if (omSrcEntry.getvAbMag() != null && !omSrcEntry.getvAbMag().isNaN()){
			omSourceTO.setVAbMag(omSrcEntry.getvAbMag().doubleValue());
		}
		if (omSrcEntry.getbAbMag() != null && !omSrcEntry.getbAbMag().isNaN()){
			omSourceTO.setBAbMag(omSrcEntry.getbAbMag().doubleValue());
		}
		if (omSrcEntry.getuAbMag() != null && !omSrcEntry.getuAbMag().isNaN()){
			omSourceTO.setUAbMag(omSrcEntry.getuAbMag().doubleValue());
		}
		if (omSrcEntry.getUvw1AbMag() != null && !omSrcEntry.getUvw1AbMag().isNaN()){
			omSourceTO.setUvw1AbMag(omSrcEntry.getUvw1AbMag().doubleValue());
		}
		if (omSrcEntry.getUvm2AbMag() != null && !omSrcEntry.getUvm2AbMag().isNaN()){
			omSourceTO.setUvm2AbMag(omSrcEntry.getUvm2AbMag().doubleValue());
		}
		if (omSrcEntry.getUvw2AbMag() != null && !omSrcEntry.getUvw2AbMag().isNaN()){
			omSourceTO.setUvw2AbMag(omSrcEntry.getUvw2AbMag().doubleValue());
		}
		
		if (omSrcEntry.getvAbMagErr() != null && !omSrcEntry.getvAbMagErr().isNaN()){
			omSourceTO.setVAbMagErr(omSrcEntry.getvAbMagErr().doubleValue());
		}
		if (omSrcEntry.getbAbMagErr() != null && !omSrcEntry.getbAbMagErr().isNaN()){
			omSourceTO.setBAbMagErr(omSrcEntry.getbAbMagErr().doubleValue());
		}
		if (omSrcEntry.getuAbMagErr() != null && !omSrcEntry.getuAbMagErr().isNaN()){
			omSourceTO.setUAbMagErr(omSrcEntry.getuAbMagErr().doubleValue());
		}
		if (omSrcEntry.getUvw1AbMagErr() != null && !omSrcEntry.getUvw1AbMagErr().isNaN()){
			omSourceTO.setUvw1AbMagErr(omSrcEntry.getUvw1AbMagErr().doubleValue());
		}
		if (omSrcEntry.getUvm2AbMagErr() != null && !omSrcEntry.getUvm2AbMagErr().isNaN()){
			omSourceTO.setUvm2AbMagErr(omSrcEntry.getUvm2AbMagErr().doubleValue());
		}
		if (omSrcEntry.getUvw2AbMagErr() != null && !omSrcEntry.getUvw2AbMagErr().isNaN()){
			omSourceTO.setUvw2AbMagErr(omSrcEntry.getUvw2AbMagErr().doubleValue());
		}

		if (omSrcEntry.getvSignif() != null && !omSrcEntry.getvSignif().isNaN()){
			omSourceTO.setVSignif(omSrcEntry.getvSignif().doubleValue());
		}
		if (omSrcEntry.getbSignif() != null && !omSrcEntry.getbSignif().isNaN()){
			omSourceTO.setBSignif(omSrcEntry.getbSignif().doubleValue());
		}
		if (omSrcEntry.getuSignif() != null && !omSrcEntry.getuSignif().isNaN()){
			omSourceTO.setUSignif(omSrcEntry.getuSignif().doubleValue());
		}
		if (omSrcEntry.getUvw1Signif() != null && !omSrcEntry.getUvw1Signif().isNaN()){
			omSourceTO.setUvw1Signif(omSrcEntry.getUvw1Signif().doubleValue());
		}
		if (omSrcEntry.getUvm2Signif() != null && !omSrcEntry.getUvm2Signif().isNaN()){
			omSourceTO.setUvm2Signif(omSrcEntry.getUvm2Signif().doubleValue());
		}
		if (omSrcEntry.getUvw2Signif() != null && !omSrcEntry.getUvw2Signif().isNaN()){
			omSourceTO.setUvw2Signif(omSrcEntry.getUvw2Signif().doubleValue());
		}

		if (omSrcEntry.getvFlux() != null && !omSrcEntry.getvFlux().isNaN()){
			omSourceTO.setVFlux(omSrcEntry.getvFlux().doubleValue());
		}
		if (omSrcEntry.getbFlux() != null && !omSrcEntry.getbFlux().isNaN()){
			omSourceTO.setBFlux(omSrcEntry.getbFlux().doubleValue());
		}
		if (omSrcEntry.getuFlux() != null && !omSrcEntry.getuFlux().isNaN()){
			omSourceTO.setUFlux(omSrcEntry.getuFlux().doubleValue());
		}
		if (omSrcEntry.getUvw1Flux() != null && !omSrcEntry.getUvw1Flux().isNaN()){
			omSourceTO.setUvw1Flux(omSrcEntry.getUvw1Flux().doubleValue());
		}
		if (omSrcEntry.getUvm2Flux() != null && !omSrcEntry.getUvm2Flux().isNaN()){
			omSourceTO.setUvm2Flux(omSrcEntry.getUvm2Flux().doubleValue());
		}
		if (omSrcEntry.getUvw2Flux() != null && !omSrcEntry.getUvw2Flux().isNaN()){
			omSourceTO.setUvw2Flux(omSrcEntry.getUvw2Flux().doubleValue());
		}

		if (omSrcEntry.getvFluxErr() != null && !omSrcEntry.getvFluxErr().isNaN()){
			omSourceTO.setVFluxErr(omSrcEntry.getvFluxErr().doubleValue());
		}
		if (omSrcEntry.getbFluxErr() != null && !omSrcEntry.getbFluxErr().isNaN()){
			omSourceTO.setBFluxErr(omSrcEntry.getbFluxErr().doubleValue());
		}
		if (omSrcEntry.getuFluxErr() != null && !omSrcEntry.getuFluxErr().isNaN()){
			omSourceTO.setUFluxErr(omSrcEntry.getuFluxErr().doubleValue());
		}
		if (omSrcEntry.getUvw1FluxErr() != null && !omSrcEntry.getUvw1FluxErr().isNaN()){
			omSourceTO.setUvw1FluxErr(omSrcEntry.getUvw1FluxErr().doubleValue());
		}
		if (omSrcEntry.getUvm2FluxErr() != null && !omSrcEntry.getUvm2FluxErr().isNaN()){
			omSourceTO.setUvm2FluxErr(omSrcEntry.getUvm2FluxErr().doubleValue());
		}
		if (omSrcEntry.getUvw2FluxErr() != null && !omSrcEntry.getUvw2FluxErr().isNaN()){
			omSourceTO.setUvw2FluxErr(omSrcEntry.getUvw2FluxErr().doubleValue());
		}

		// The two flags are integers and have no NaN state, so only null is checked.
		if (omSrcEntry.getQflagComb() != null){
			omSourceTO.setQflagComb(omSrcEntry.getQflagComb().intValue());
		}
		if (omSrcEntry.geteFlagMax() != null){
			omSourceTO.setEFlagMax(omSrcEntry.geteFlagMax().intValue());	
		}
		
		
		return omSourceTO;
		
	}
	

	private EpicSourceTO createEpicSourceTOFromEpicSrcEntry (EpicSrcListEntry epicSrcEntry){
		
		// Follows the same null-and-NaN rule as the OM source builder; the comment above each step
		// names the column it reads.
		EpicSourceTO epicSourceTO = new EpicSourceTO();

//		<TagName>       							<Description>   											<DataType>      <Units>
//		source id no.							Source ID number							Integer
		epicSourceTO.setSrcNum(epicSrcEntry.getSrcNum().intValue());
//		RA_OBJ          						RA of source (J2000)										Real*8          deg
		epicSourceTO.setRaObj(epicSrcEntry.getRaObj());
//		dec_obj         						dec of source (J2000)										Real*8          deg
		epicSourceTO.setDecObj(epicSrcEntry.getDecObj());
//		Lii                                     Galactic longitude of source (J2000)                        Real*8          deg
		epicSourceTO.setLiiObj(epicSrcEntry.getLiiObj());
//		Bii                                     Galactic latitude of source (J2000)                         Real*8          deg
		epicSourceTO.setBiiObj(epicSrcEntry.getBiiObj());
//		EP_DET_ML[ii]                           Log of likelihood source is real                            Real          
		if (epicSrcEntry.getEpDetMl() != null && !epicSrcEntry.getEpDetMl().isNaN()){
			epicSourceTO.setEpDetMl(epicSrcEntry.getEpDetMl().doubleValue());
		}
//		RADEC_ERR[ii]                           Error in radec position                                     Real*4          arcsec
		if (epicSrcEntry.getRadecErr() != null && !epicSrcEntry.getRadecErr().isNaN()){
			epicSourceTO.setRadecErr(epicSrcEntry.getRadecErr().doubleValue());
		}
//		EP_TOT[ii]                              Net source cts over all energy bands in EMOS and EPN 		Real*4          cts
		if (epicSrcEntry.getEpTot() != null && !epicSrcEntry.getEpTot().isNaN()){
			epicSourceTO.setEpTot(epicSrcEntry.getEpTot().doubleValue());
		}
//		EP_TOT_ERR[ii]                          Error in net source cts over all energy bands in EMOS and EPN 	Real*4          cts
		if (epicSrcEntry.getEpTotErr() != null && !epicSrcEntry.getEpTotErr().isNaN()){
			epicSourceTO.setEpTotErr(epicSrcEntry.getEpTotErr().doubleValue());
		}
//		EP_HR1[ii]                              HR1                                                         Real*4          hr
		if (epicSrcEntry.getEpHr1() != null && !epicSrcEntry.getEpHr1().isNaN()){
			epicSourceTO.setEpHr1(epicSrcEntry.getEpHr1().doubleValue());
		}
//		EP_HR1_ERR[ii]                          Error in HR1                                                Real*4          hr
		if (epicSrcEntry.getEpHr1Err() != null && !epicSrcEntry.getEpHr1Err().isNaN()){
			epicSourceTO.setEpHr1Err(epicSrcEntry.getEpHr1Err().doubleValue());
		}
//		EP_HR2[ii]                              HR2                                                         Real*4          hr
		if (epicSrcEntry.getEpHr2() != null && !epicSrcEntry.getEpHr2().isNaN()){
			epicSourceTO.setEpHr2(epicSrcEntry.getEpHr2().doubleValue());
		}
//		EP_HR2_ERR[ii]                          Error in HR2                                                Real*4          hr
		if (epicSrcEntry.getEpHr2Err() != null && !epicSrcEntry.getEpHr2Err().isNaN()){
			epicSourceTO.setEpHr2Err(epicSrcEntry.getEpHr2Err().doubleValue());
		}
//		EP_HR3[ii]                              HR3                                                         Real*4          hr
		if (epicSrcEntry.getEpHr3() != null && !epicSrcEntry.getEpHr3().isNaN()){
			epicSourceTO.setEpHr3(epicSrcEntry.getEpHr3().doubleValue());
		}
//		EP_HR3_ERR[ii]                          Error in HR3                                                Real*4          hr
		if (epicSrcEntry.getEpHr3Err() != null && !epicSrcEntry.getEpHr3Err().isNaN()){
			epicSourceTO.setEpHr3Err(epicSrcEntry.getEpHr3Err().doubleValue());
		}
//		EP_HR4[ii]                              HR4                                                         Real*4          hr
		if (epicSrcEntry.getEpHr4() != null && !epicSrcEntry.getEpHr4().isNaN()){
			epicSourceTO.setEpHr4(epicSrcEntry.getEpHr4().doubleValue());
		}
//		EP_HR4_ERR[ii]                          Error in HR4                                                Real*4          hr
		if (epicSrcEntry.getEpHr4Err() != null && !epicSrcEntry.getEpHr4Err().isNaN()){
			epicSourceTO.setEpHr4Err(epicSrcEntry.getEpHr4Err().doubleValue());
		}
//		EP_TOT_FLUX[ii]                         Source flux in all EPIC instruments over all energy bands   Real*4          erg/s/cm2
		if (epicSrcEntry.getEpTotFlux() != null && !epicSrcEntry.getEpTotFlux().isNaN()){
			epicSourceTO.setEpTotFlux(epicSrcEntry.getEpTotFlux().doubleValue());
		}
//		EP_TOT_FLUX_err[ii]                     Error in source flux from EPIC                              Real*4          erg/s/cm2
		if (epicSrcEntry.getEpTotFluxErr() != null && !epicSrcEntry.getEpTotFluxErr().isNaN()){
			epicSourceTO.setEpTotFluxErr(epicSrcEntry.getEpTotFluxErr().doubleValue());
		}
//		Qflag                                   Quality Flag                                                Integer
		epicSourceTO.setEpFlag(epicSrcEntry.getQualityFlag());
//		PN_TOT[ii]                              Pn total count rate                                         Real
		if (epicSrcEntry.getPnTotCountRate() != null && !epicSrcEntry.getPnTotCountRate().isNaN()){
			epicSourceTO.setPnTot(epicSrcEntry.getPnTotCountRate().doubleValue());
		}
//		PN_CTS[ii]                              Pn total counts                                             Real
		if (epicSrcEntry.getPnTotCounts() != null && !epicSrcEntry.getPnTotCounts().isNaN()){
			epicSourceTO.setPnCts(epicSrcEntry.getPnTotCounts().doubleValue());
		}
//		PN_TOT_flux                             Pn total flux                                               Real
		if (epicSrcEntry.getPnTotFlux() != null && !epicSrcEntry.getPnTotFlux().isNaN()){
			epicSourceTO.setPnTotFlux(epicSrcEntry.getPnTotFlux().doubleValue());
		}
//		M1_TOT[ii]                              M1 total count rate                                         Real
		if (epicSrcEntry.getM1TotCountRate() != null && !epicSrcEntry.getM1TotCountRate().isNaN()){
			epicSourceTO.setM1Tot(epicSrcEntry.getM1TotCountRate().doubleValue());
		}
//		M1_CTS[ii]                              M1 total counts                                             Real
		if (epicSrcEntry.getM1TotCounts() != null && !epicSrcEntry.getM1TotCounts().isNaN()){
			epicSourceTO.setM1Cts(epicSrcEntry.getM1TotCounts().doubleValue());
		}
//		M1_TOT_flux                             M1 total flux                                               Real
		if (epicSrcEntry.getM1TotFlux() != null && !epicSrcEntry.getM1TotFlux().isNaN()){
			epicSourceTO.setM1TotFlux(epicSrcEntry.getM1TotFlux().doubleValue());
		}
//		M2_TOT[ii]                              M2 total count rate                                         Real
		if (epicSrcEntry.getM2TotCountRate() != null && !epicSrcEntry.getM2TotCountRate().isNaN()){
			epicSourceTO.setM2Tot(epicSrcEntry.getM2TotCountRate().doubleValue());
		}
//		M2_CTS[ii]                              M2 total counts                                             Real
		if (epicSrcEntry.getM2TotCounts() != null && !epicSrcEntry.getM2TotCounts().isNaN()){
			epicSourceTO.setM2Cts(epicSrcEntry.getM2TotCounts().doubleValue());
		}
//		M2_TOT_flux                             M2 total flux                                               Real
		if (epicSrcEntry.getM2TotFlux() != null && !epicSrcEntry.getM2TotFlux().isNaN()){
			epicSourceTO.setM2TotFlux(epicSrcEntry.getM2TotFlux().doubleValue());
		}
//		OM_ID1[ii]                              Nearby OM identification number                             Integer
//		OM_ID1_dist[ii]                         Distance between EPIC source and nearby OM source           Real*4          arcsec
		int nullInteger = -1;
		if (epicSrcEntry.getOmId1().intValue() != nullInteger){
			epicSourceTO.setOmId1(epicSrcEntry.getOmId1().intValue());
			if (epicSrcEntry.getOmId1Dist() != null && !epicSrcEntry.getOmId1Dist().isNaN()){
				epicSourceTO.setOmId1Dist(epicSrcEntry.getOmId1Dist().doubleValue());
			}
		}
//		OM_ID2[ii], OM_ID2_dist[ii]
		if (epicSrcEntry.getOmId2().intValue() != nullInteger){
			epicSourceTO.setOmId2(epicSrcEntry.getOmId2().intValue());
			if (epicSrcEntry.getOmId2Dist() != null && !epicSrcEntry.getOmId2Dist().isNaN()){
				epicSourceTO.setOmId2Dist(epicSrcEntry.getOmId2Dist().doubleValue());
			}
		}
//		OM_ID3[ii], OM_ID3_dist[ii]
		if (epicSrcEntry.getOmId3().intValue() != nullInteger){
			epicSourceTO.setOmId3(epicSrcEntry.getOmId3().intValue());
			if (epicSrcEntry.getOmId3Dist() != null && !epicSrcEntry.getOmId3Dist().isNaN()){
				epicSourceTO.setOmId3Dist(epicSrcEntry.getOmId3Dist().doubleValue());
			}
		}
//		OM_ID4[ii], OM_ID4_dist[ii]
		if (epicSrcEntry.getOmId4().intValue() != nullInteger){
			epicSourceTO.setOmId4(epicSrcEntry.getOmId4().intValue());
			if (epicSrcEntry.getOmId4Dist() != null && !epicSrcEntry.getOmId4Dist().isNaN()){
				epicSourceTO.setOmId4Dist(epicSrcEntry.getOmId4Dist().doubleValue());
			}
		}
//		OM_ID5[ii], OM_ID5_dist[ii]
		if (epicSrcEntry.getOmId5().intValue() != nullInteger){
			epicSourceTO.setOmId5(epicSrcEntry.getOmId5().intValue());
			if (epicSrcEntry.getOmId5Dist() != null && !epicSrcEntry.getOmId5Dist().isNaN()){
				epicSourceTO.setOmId5Dist(epicSrcEntry.getOmId5Dist().doubleValue());
			}
		}
//		EP_EXT[ii]                              Extent Likelihood Statistic                                 Real*4
		if (epicSrcEntry.getEpExtent() != null && !epicSrcEntry.getEpExtent().isNaN()){
			epicSourceTO.setEpExtent(epicSrcEntry.getEpExtent().doubleValue());
		}
//		EP_EXT_ERR[ii]                          Error in epic source Extent                                 Real*4          arcsec
		if (epicSrcEntry.getEpExtErr() != null && !epicSrcEntry.getEpExtErr().isNaN()){
			epicSourceTO.setEpExtErr(epicSrcEntry.getEpExtErr().doubleValue());
		}
		
		return epicSourceTO;
		
	}
	
	/**
	 * Each of the four images is optional and left unset when its file is absent. Light-curve and
	 * spectrum conversion errors propagate as IOException, as do finding-chart conversion errors
	 * other than a missing PDF, and they abort the ingestion.
	 */
	private EpicSourceTO addImagesToEpicSource (EpicSourceTO epicSourceTO) throws IOException{
		int srcNum = epicSourceTO.getSrcNum();
		// Source numbers appear in file names as at least three upper-case hex digits: 26 gives
		// "01A", 300 gives "12C", and numbers from 4096 up give four digits.
		String srcHex = String.format("%03X", srcNum).toUpperCase();
		
		// SRC SRSPEC Image (PNGs) -------------- PXXXXXXXXXXEPNSRSPECSYYY.PNG
		File fileSourceImagePostcard = getEpicSourceImagePostcardPath(srcHex);		
		// The SRSPEC PNG is used as it is; the other three plots are PDFs that their lookup
		// methods convert to GIF postcards.
		if (fileSourceImagePostcard != null && fileSourceImagePostcard.exists()) {
			epicSourceTO.setImagePostcardLocation(fileSourceImagePostcard.getAbsolutePath());
			epicSourceTO.setImageIcon(ImageParser.generateIcon(fileSourceImagePostcard, Constants.ICON_WIDTH, Constants.ICON_HEIGH));
			epicSourceTO.setImageIconPreview(ImageParser.generateIcon(fileSourceImagePostcard, Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
		}		
				
		// SRC Finding Chart Image (PDFs-Converted) wildcard  -------------- PXXXXXXXXXXCAFCHARTSYYY.PDF
		File fileSourceFCPostcard = getEpicSourceFCPostcardPath(srcHex);
		if (fileSourceFCPostcard != null && fileSourceFCPostcard.exists()) {
			epicSourceTO.setFindingChartPostcardLocation(fileSourceFCPostcard.getAbsolutePath());
			epicSourceTO.setFindingChartIcon(ImageParser.generateIcon(fileSourceFCPostcard, Constants.ICON_WIDTH, Constants.ICON_HEIGH));
			epicSourceTO.setFindingChartIconPreview(ImageParser.generateIcon(fileSourceFCPostcard, Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
		}
		
		// SRC Light Curve (PDFs-Converted): EP, PN, M1 or M2
		File fileSourceLCPostcard = getEpicSourceLCPostcardPath(srcHex);		
		if (fileSourceLCPostcard != null && fileSourceLCPostcard.exists()) {
		    epicSourceTO.setLightCurvePostcardLocation(fileSourceLCPostcard.getAbsolutePath());
		    epicSourceTO.setLightCurveIcon(ImageParser.generateIcon(fileSourceLCPostcard, Constants.ICON_WIDTH, Constants.ICON_HEIGH));
		    epicSourceTO.setLightCurveIconPreview(ImageParser.generateIcon(fileSourceLCPostcard, Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
		}
		// SRC Spectrum (PDFs-Converted): PN, M1 or M2
		File fileSourceSpecPostcard = getEpicSourceSpecPostcardPath(srcHex);		
		if (fileSourceSpecPostcard != null && fileSourceSpecPostcard.exists()) {
		    epicSourceTO.setSpectrumPostcardLocation(fileSourceSpecPostcard.getAbsolutePath());
		    epicSourceTO.setSpectrumIcon(ImageParser.generateIcon(fileSourceSpecPostcard, Constants.ICON_WIDTH, Constants.ICON_HEIGH));
		    epicSourceTO.setSpectrumIconPreview(ImageParser.generateIcon(fileSourceSpecPostcard, Constants.ICON_PREVIEW_WIDTH, Constants.ICON_PREVIEW_HEIGH));
			logger.log(Level.INFO, "Fill Spectrum");
	        // The FITS spectrum is found from the GIF postcard's name, so it is looked up only
	        // when a spectrum postcard exists.
	        File fileSpecFits = getEpicSourceSpecFitsPath(fileSourceSpecPostcard.getName());
	        if(fileSpecFits != null && fileSpecFits.exists()){
	        	epicSourceTO.setSpectrumFitsLocation(fileSpecFits.getAbsolutePath());
	        }
	    }
		
		return epicSourceTO;
	}
	
	private RgsSourceTO createRgsSourceTOFromRgsSrcEntry (RgsSrcEntry rgsSrcEntry){
			
			// Unlike the other source builders, no null or NaN checks are made; every column is
			// copied as it is.
			RgsSourceTO rgsSourceTO = new RgsSourceTO();
			
			rgsSourceTO.setSrcNum(rgsSrcEntry.getSrcNum().intValue());
			rgsSourceTO.setRaObj(rgsSrcEntry.getRaObj());
			rgsSourceTO.setDecObj(rgsSrcEntry.getDecObj());
			rgsSourceTO.setLiiObj(rgsSrcEntry.getLiiObj());
			rgsSourceTO.setBiiObj(rgsSrcEntry.getBiiObj());
			rgsSourceTO.setEpTot(rgsSrcEntry.getEpTot().doubleValue());
			rgsSourceTO.setEpTotErr(rgsSrcEntry.getEpTotErr().doubleValue());
			return rgsSourceTO;
			
	}
	
	
	/**
	 * 
	 * @param srcNum
	 * @return
	 */
	private File getEpicSourceImagePostcardPath(String srcNum) {
        // Searches the PN, then M1, then M2 subdirectory, each with its own instrument in the
        // pattern; source "01A" gives "P*PN*SRSPEC*01A.PNG". The first subdirectory with a match
        // wins, and within it the first name in sort order. A missing subdirectory counts as no
        // match, and null is returned when all three fail.
        String SRC_PN_IMAGE_FILE_PATTERN = "P*PN*SRSPEC*"+srcNum+".PNG";
        String SRC_M1_IMAGE_FILE_PATTERN = "P*M1*SRSPEC*"+srcNum+".PNG";
        String SRC_M2_IMAGE_FILE_PATTERN = "P*M2*SRSPEC*"+srcNum+".PNG";
        File srcImage;
        try {
            logger.log(Level.INFO, "Looking for SRC_PN_IMAGE_FILE_PATTERN file with pattern '"+SRC_PN_IMAGE_FILE_PATTERN+"'");
            srcImage = findFile("PN", 
                                        SRC_PN_IMAGE_FILE_PATTERN, 
                                        "SRC_PN_IMAGE_FILE_PATTERN",
                                        false);
        }
        catch (IOException e) {
            logger.log(Level.INFO, "SRC_PN_IMAGE_FILE_PATTERN not found. Looking for " + 
                       "SRC_M1_IMAGE_FILE_PATTERN file with pattern '"+
                       SRC_M1_IMAGE_FILE_PATTERN+"' ");
            try {
                srcImage = findFile("M1", 
                                                SRC_M1_IMAGE_FILE_PATTERN, 
                                                "SRC_M1_IMAGE_FILE_PATTERN",
                                                false);
            }
            catch (IOException e1) {
                logger.log(Level.INFO, "SRC_M1_IMAGE_FILE_PATTERN not found. Looking for " +
                                        "SRC_M2_IMAGE_FILE_PATTERN file with pattern '" + 
                                        SRC_M2_IMAGE_FILE_PATTERN+"' ");
                try {
                srcImage = findFile("M2", 
                                                SRC_M2_IMAGE_FILE_PATTERN, 
                                                "SRC_M2_IMAGE_FILE_PATTERN",
                                                false);
                }
                catch (IOException e2) {
                    logger.log(Level.INFO, "SRC_M2_IMAGE_FILE_PATTERN not found either");
                    return null;
                }
            }
        }
        return srcImage;
	}
	
	
	/**
	 * 
	 * @param srcNum
	 * @return
	 * @throws IOException 
	 */
	private File getEpicSourceFCPostcardPath(String srcNum) throws IOException {
	    // Finding charts come from the CA subdirectory and are converted to GIF. Because the
	    // IOException clause comes first, both "no file found" and a missing PDF reported by
	    // generateEpicSourcePostcard return null, while any other conversion error becomes an
	    // IOException.
	    String SRC_FC_FILE_PATTERN = "P*CA*FCHART*"+srcNum+".PDF";
        try {
            logger.log(Level.INFO, "Looking for SRC_FC_FILE_PATTERN file with pattern '"+SRC_FC_FILE_PATTERN+"'");
            File srcPDFImage = findFile("CA", 
                                          SRC_FC_FILE_PATTERN, 
                                          "SRC_FC_FILE_PATTERN",
                                          false);
            String postcard = generateEpicSourcePostcard(srcPDFImage.getAbsolutePath(), "Finding Chart");
            File srcImage = new File (postcard);
            // A conversion that reports success but leaves no output file falls through to the
            // IOException after the try.
            if (srcImage.exists()){
                return srcImage;
            }
        } catch (IOException e){
            logger.log(Level.INFO, "SRC_FC_FILE_PATTERN not found.");
           return null;
           } catch (Exception ex){
            throw new IOException ("Error generating postcard with pattern " + SRC_FC_FILE_PATTERN + " and source " + srcNum);
        }
        throw new IOException ("Error generating postcard with pattern " + SRC_FC_FILE_PATTERN + " and source " + srcNum);
	}

	/**
	 * 
	 * @param srcNum
	 * @return
	 * @throws IOException 
	 */
	private File getEpicSourceLCPostcardPath(String srcNum) throws IOException {
	    // The combined EPIC light curve in EP is preferred (for source "01A",
	    // "P*EPX000STSPLT*01A.PDF"), then the PN, M1 and M2 subdirectories. Null is returned only
	    // when all four searches fail.
	    String SRC_LC_FILE_PATTERN = "P*EPX000STSPLT*"+srcNum+".PDF";
	    String SRC_PN_LC_FILE_PATTERN = "P*PN*STSPLT*"+srcNum+".PDF";
	    String SRC_M1_LC_FILE_PATTERN = "P*M1*STSPLT*"+srcNum+".PDF";
        String SRC_M2_LC_FILE_PATTERN = "P*M2*STSPLT*"+srcNum+".PDF";
        File srcPDFImage;
        try {
            logger.log(Level.INFO, "Looking for SRC_LC_FILE_PATTERN file with pattern '"+SRC_LC_FILE_PATTERN+"'");
            srcPDFImage = findFile("EP", 
                                          SRC_LC_FILE_PATTERN, 
                                          "SRC_FC_FILE_PATTERN",
                                          false);
        }
        catch (IOException e) {
            logger.log(Level.INFO, "SRC_LC_FILE_PATTERN not found. Looking for " + 
                                   "SRC_PN_LC_FILE_PATTERN file with pattern '"+
                                   SRC_PN_LC_FILE_PATTERN+"' ");
            try {
                srcPDFImage = findFile("PN", 
                                                SRC_PN_LC_FILE_PATTERN, 
                                                "SRC_PN_LC_FILE_PATTERN",
                                                false);
    
            }
            catch (IOException e1) {
                logger.log(Level.INFO, "SRC_PN_LC_FILE_PATTERN" +
                                       " not found. Looking for " +
                                       "SRC_M1_LC_FILE_PATTERN file with pattern '"+
                                       SRC_M1_LC_FILE_PATTERN+"' ");
                try {
                    srcPDFImage = findFile("M1", 
                                                    SRC_M1_LC_FILE_PATTERN, 
                                                    "SRC_M1_LC_FILE_PATTERN",
                                                    false);
                }
                catch (IOException e2) {
                    logger.log(Level.INFO, "SRC_M1_LC_FILE_PATTERN" + 
                               " not found. Looking for " + 
                               "SRC_M2_LC_FILE_PATTERN file with pattern '"+
                               SRC_M2_LC_FILE_PATTERN+"' ");
                    try {
                        srcPDFImage = findFile("M2", 
                                                        SRC_M2_LC_FILE_PATTERN, 
                                                        "SRC_M2_LC_FILE_PATTERN",
                                                        false);
                         }
                    catch (IOException e3) {
                        logger.log(Level.INFO, "SRC_M2_LC_FILE_PATTERN not found either");
                        return null;
                    }
                }
            }
        }
        // The conversion sits outside the search fallbacks, so once a PDF is found any conversion
        // failure, including a missing output file, aborts with an IOException.
        try {
            String postcard = generateEpicSourcePostcard(srcPDFImage.getAbsolutePath(), "Light Curve");
            File srcImage = new File (postcard);
            if (srcImage.exists()){
                return srcImage;
            }
         } catch (Exception ex){
             throw new IOException ("Error generating postcard with pattern " + SRC_LC_FILE_PATTERN + " and source " + srcNum);
         }
        throw new IOException ("Error generating postcard with pattern " + SRC_LC_FILE_PATTERN + " and source " + srcNum);
	}
	
	
	/**
	 * 
	 * @param srcNum
	 * @return
	 * @throws IOException 
	 */
	private File getEpicSourceSpecPostcardPath(String srcNum) throws IOException {
	    // Uses the same PN, M1, M2 fallback order as the source image lookup. A found PDF must
	    // convert; otherwise an IOException names the file.
	    String SRC_PN_SPEC_FILE_PATTERN = "P*PN*SPCPLT*"+srcNum+".PDF";
        String SRC_M1_SPEC_FILE_PATTERN = "P*M1*SPCPLT*"+srcNum+".PDF";
        String SRC_M2_SPEC_FILE_PATTERN = "P*M2*SPCPLT*"+srcNum+".PDF";
        File srcPDFImage;
        try {
            logger.log(Level.INFO, "Looking for SRC_PN_SPEC_FILE_PATTERN file with pattern '"+SRC_PN_SPEC_FILE_PATTERN+"'");
            srcPDFImage = findFile("PN", 
			                                SRC_PN_SPEC_FILE_PATTERN, 
			                                "SRC_PN_SPEC_FILE_PATTERN",
			                                false);
        }
        catch (IOException e) {
            logger.log(Level.INFO, "SRC_PN_SPEC_FILE_PATTERN not found. Looking for " + 
                                                                         "SRC_M1_SPEC_FILE_PATTERN file with pattern '"+
                                                                         SRC_M1_SPEC_FILE_PATTERN+"' ");
            try {
                srcPDFImage = findFile("M1", 
                                                SRC_M1_SPEC_FILE_PATTERN, 
                                                "SRC_M1_SPEC_FILE_PATTERN",
                                                false);
            }
            catch (IOException e1) {
                logger.log(Level.INFO, "SRC_M1_SPEC_FILE_PATTERN not found. Looking for " +
                                       "SRC_M2_SPEC_FILE_PATTERN file with pattern '"+
                                       SRC_M2_SPEC_FILE_PATTERN+"' ");
                try {
                    srcPDFImage = findFile("M2", 
                                                    SRC_M2_SPEC_FILE_PATTERN, 
                                                    "SRC_M2_SPEC_FILE_PATTERN",
                                                    false);
                }
                catch (IOException e2) {
                    logger.log(Level.INFO, "SRC_M2_SPEC_FILE_PATTERN not found either");
                    return null;
                }
            }
        }
        try {
            String postcard = generateEpicSourcePostcard(srcPDFImage.getAbsolutePath(), "Spectrum");
            File srcImage = new File (postcard);
            if (srcImage.exists()){
                return srcImage;
            }
        } catch (Exception ex){
            throw new IOException ("Error generating postcard for file " + srcPDFImage.getAbsolutePath());
        }
        throw new IOException ("Error generating postcard for file " + srcPDFImage.getAbsolutePath());
		
	}
	
	
	/**
	 * Finds the FITS spectrum beside the plot by name only, and returns null when that file or its
	 * subdirectory is absent.
	 */
	private File getEpicSourceSpecFitsPath(String postcardName) {
		// Instrument subdir (PN, M1 or M2) is taken from the postcard file name
		String dir = postcardName.substring(11,13);
		// Keeps the name up to its first '.', appends ".FTZ" and swaps SPCPLT for SRSPEC, so
		// "P0304030301PNS003SPCPLT001A.GIF" gives subdirectory "PN" and
		// "P0304030301PNS003SRSPEC001A.FTZ". The result has no wildcards, so findFile matches that
		// exact name.
		String token = postcardName.substring(0, postcardName.indexOf(".")) + ".FTZ";
		String PDF = "SPCPLT";
		String FTZ = "SRSPEC";
		token = token.replace(PDF, FTZ);
        try {
            File srcFITSImage = findFile(dir,
                                         token,
                                         "SRC_FITS_" + dir + "_SPEC_FILE_PATTERN",
                                         false);
            return srcFITSImage;
        } 
        catch (IOException ioe) { 
            logger.log(Level.INFO, "SRC_FITS_" + dir + "_SPEC_FILE_PATTERN not found"); 
            return null;
        }
    }
	
	/**
	 * Notify PI and XSA Admin (if applies) of the new ingested PPS files
	 * @throws IOException 
	 * 
	 */
	private void sendNotificationToPI() throws IOException {
		logger.log(Level.INFO, "Into sendNotificationToPI()");
		InternetAddress fromAddress = new InternetAddress (Constants.XMMHELP_FROM_EMAIL_ADDRESS, 
				  Constants.XMMHELP_FROM_EMAIL_FRIENDLY_NAME);

		String xsaAdminEmailAddress = null;
		// The administrator is added as blind copy only when sendNotifEmailToXsaAdmin is set;
		// otherwise bcc stays null.
		if (this.sendNotifEmailToXsaAdmin) {
			xsaAdminEmailAddress = Constants.EMAIL_ADDRESS_XSA_ADMIN;
		}

		
		// Select which email Template to use:
		// New or Previous update
		String emailTemplate = null;
		String emailSubjectTpl = null;
		if (previousPpsVersion.equals("PPS_NOT_AVAILABLE")) {
			logger.log(Level.INFO, "\tThis is the first PPS for this observation. Sending notification email");
			emailTemplate = EMAIL_TEMPLATE_NEW_PPS;
			emailSubjectTpl = EMAIL_SUBJECT_NEW_PPS;
		} else {
			logger.log(Level.INFO, "\tThis is not the first PPS for this obs. Sending update notification email");
			emailTemplate = EMAIL_TEMPLATE_UPD_PPS;
			emailSubjectTpl = EMAIL_SUBJECT_UPD_PPS;
		}
		
		// Retrieve Observation 
		logger.log(Level.INFO, "\tRetrieving observation details from DB");
		// This query runs after doIngestPps, so the proposal, the PI and the dates used in the
		// email are whatever the database returns at that point, not the object built in
		// ingestMetadata.
		ObservationTO observationTO = 
				this.queryManagerService.doQueryObservationByObservationId(this.observationId);
		
		if (observationTO != null) {
			
			UserTO userTO = observationTO.getProposalTO().getUserTO();
			String piEmail = userTO.getEmail();
			logger.log(Level.INFO, "\tPI username = ["+ userTO.getUserName() + "], PI email = ["+ piEmail +"]");
			
			// Customize email Subject and Body	
			String emailSubject = emailSubjectTpl.replaceAll("@obs_id@", observationTO.getObservationId());
			String emailBodyCustomized = customizeEmailBodyWithCurrentParameters(emailTemplate, observationTO);
			logger.log(Level.INFO, "emailBodyCustomized = " + emailBodyCustomized);
			
			// Send the email to PI (cc USG list, bcc XSA Admin)
			try {
				String to = piEmail; 
				String cc = Constants.EMAIL_ADDRESS_USG_LIST;
				String bcc = xsaAdminEmailAddress;
				// With PI notification switched off, only the bcc address remains; the subject is
				// prefixed with "[Test] " and the body opens with the address the message would
				// have gone to.
				if (!this.sendNotifEmailToPI) { 
				    logger.log(Level.INFO, "Sending notification to PIs is not enabled. Email to be sent only to XSA Admin");
				    to = null;
				    cc = null;
				    emailSubject = "[Test] " + emailSubject;
				    emailBodyCustomized = "[This email would have been sent to -> " + piEmail + "]\n\n"+
				                          "------------------------------------------------------------------------\n\n" + 
				                          emailBodyCustomized;
				}
				emailSender.send( fromAddress, to, cc, bcc, emailSubject, emailBodyCustomized );
			} catch (EmailSenderException e){
				logger.log(Level.ERROR, "Error sending notification email to PI", e);
			}		
			
		} else {
			throw new IOException("Observation not found in DB ");
		}
	}

	
	private String customizeEmailBodyWithCurrentParameters(String emailTemplateFileName, ObservationTO observationTO) throws IOException{
		String emailBodyTemplate = this.readEmailBodyTemplate(emailTemplateFileName);
		String emailBodyCustomized = emailBodyTemplate;
		
		// The PI's name is built as title, a dot, first name and surname, so title "Prof", first
		// name "A" and surname "B" give "Prof. A B".
		String observer = observationTO.getProposalTO().getPiTitle() + ". "+
				  		  observationTO.getProposalTO().getPiFirstName() + " " +
				  		  observationTO.getProposalTO().getPiSurname();
		
		String observationId = observationTO.getObservationId();
		String targetName = observationTO.getTarget();
		String obsDate = "";
		if (observationTO.getStartUtc() != null){
			obsDate = Constants.FITS_VALUES_DATE_FORMAT.format(observationTO.getStartUtc());	
		} 
		String duration = "";
		if (observationTO.getDuration() != null) {
			duration = observationTO.getDuration().toString();
		}

		String username = observationTO.getProposalTO().getUserTO().getUserName();
		String ppsProcDate = ""; 
		if (observationTO.getPpsProcDate() != null)
			ppsProcDate = Constants.FITS_VALUES_DATE_FORMAT.format(observationTO.getPpsProcDate());		
	
		emailBodyCustomized = emailBodyCustomized.replace("@observer@", observer); 
		emailBodyCustomized = emailBodyCustomized.replace("@obs_id@", observationId);
		emailBodyCustomized = emailBodyCustomized.replace("@target_name@", targetName);	
		emailBodyCustomized = emailBodyCustomized.replace("@obs_start@", obsDate);
		emailBodyCustomized = emailBodyCustomized.replace("@obs_duration@", duration); 		
		emailBodyCustomized = emailBodyCustomized.replace("@pps_proc_date@", ppsProcDate); 
		emailBodyCustomized = emailBodyCustomized.replace("@username@", username); 
                    				
		return emailBodyCustomized;
	}
	

	/**
	 * Read a file and store its content into a string
	 * 
	 * @param filename
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private String readEmailBodyTemplate (String filename) 
			throws FileNotFoundException, IOException 
			{
		// The template path is relative, so it resolves against the process working directory.
		// IOUtils.toString(InputStream) decodes with the platform default charset, and the finally
		// block closes the stream even when reading fails.
		String emailText = null;
		
		FileInputStream inputStream = new FileInputStream(filename);
		try {
			emailText = IOUtils.toString(inputStream);
		} finally {
			inputStream.close();
		}
		
		return emailText;
	}
	
	
	/**
	 * A manual check of the summary-file scan for revolution 1000 and observation 0304030301; it
	 * needs the ODF summary file on disk. The five exposures have no instrument, so their keys are
	 * "null_S001" to "null_S005", which no summary record can match, and every record comes back
	 * as non-scientific.
	 */
	public static void main(String[] args){
		
		IngestQueueTO ingestQueueTO = new IngestQueueTO();
		ingestQueueTO.setObservationId("0304030301");
		ingestQueueTO.setRevolution("1000");
		PpsIngestor ppsIngestor = new PpsIngestor(ingestQueueTO);
		
		
		ExposureTO exposureTO1 = new ExposureTO();
		exposureTO1.setExposureId("S001");
		
		ExposureTO exposureTO2 = new ExposureTO();
		exposureTO2.setExposureId("S002");
		
		ExposureTO exposureTO3 = new ExposureTO();
		exposureTO3.setExposureId("S003");
		
		ExposureTO exposureTO4 = new ExposureTO();
		exposureTO4.setExposureId("S004");
		
		ExposureTO exposureTO5 = new ExposureTO();
		exposureTO5.setExposureId("S005");
		
		List<ExposureTO> exposureTOList = new ArrayList<ExposureTO>();
		exposureTOList.add(exposureTO1);
		exposureTOList.add(exposureTO2);
		exposureTOList.add(exposureTO3);
		exposureTOList.add(exposureTO4);
		exposureTOList.add(exposureTO5);
		
		try{
			logger.log(Level.INFO, "exposureTOList.size()="+exposureTOList.size());
			List<ExposureTO> nonScientificExposureTOList = ppsIngestor.extractNonScientificExposures(exposureTOList);
			// The input list is not changed, because the method builds and returns a separate
			// list; this size equals the one logged before the call.
			logger.log(Level.INFO, "exposureTOList.size()="+exposureTOList.size());
			logger.log(Level.INFO, "nonScientificExposureTOList.size()="+nonScientificExposureTOList.size());
		} catch (IOException e){
			e.printStackTrace();
		}
		
	}
	
	
}
