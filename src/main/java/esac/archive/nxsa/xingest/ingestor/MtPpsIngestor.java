package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.EpicMovingTargetObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedMovingTargetObservationImageTO;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.ImageParser;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;
import esac.archive.nxsa.xingest.util.SysCommandExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Ingests one moving-target PPS product for a single observation and revolution: it locates the
 * PPS dir, reads version metadata from the PINDEX file, builds EPIC and RGS postcards and icons,
 * and hands everything to the query manager in one call.
 */
public class MtPpsIngestor extends AbstractTypeIngestor {

	/** Email template */
	private static final String EMAIL_TEMPLATE_NEW_PPS = "conf/email_templates/pps/email_tmpl_new_pps.txt";
	
	/** Logger */
	private static Logger logger = Logger.getLogger(MtPpsIngestor.class);

	/** ImageMagick convert command, with alpha channel disabled */
	private static final String CONVERT_SYSTEM_COMMAND = "/usr/bin/convert -alpha off";
	
	/***************************************/
	
	/** Whether to force the PPS ingestion */
	private static final Boolean forcePpsIngestion = Boolean.valueOf(ConfigProperties.getProperty("pps.force.ingestion"));
	
	/** The observation ID for the current ingest request being processed */
	private String observationId;

	/** The revolution for the current ingest request being processed */
	private String revolution;	
	
	private String ppsVersion;
	
	private String previousPpsVersion;
	
	private Date ppsProcDate;
	
	private String sasVersion;
	
	/***************************************/

	private File mtPpsDir;
	
	private File pindexFile;
	
	/***************************************/
	
	public MtPpsIngestor (IngestQueueTO ingestQueueTO) {		
		// Super constructor initializes basic info
		super(NxsaIngestionConstants.XmmDataType.MT_PPS);

		// assign values
		this.ingestQueueTO = ingestQueueTO;
		this.observationId = ingestQueueTO.getObservationId();
		this.revolution = ingestQueueTO.getRevolution();
	}
		
	public void doIngest() throws Exception {
		
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "=========================================================================");
		logger.log(Level.INFO, "Starting " + xmmDataType + " ingestion for [observation, rev] = " +
				"[" + observationId + ", " + revolution + "]");
		
		// The steps must run in this order: each one relies on fields set by the previous one
		// (mtPpsDir, then pindexFile, then the version and date fields).
		try {
			// step 0: update task status
			super.setIngestionStarted();
			
			// step 1: Check the PPS dir exists in the PPS repository
			checkPpsDirExistsInRepository();			

			// step 2: Find FITS files
			findFitsFiles();
			
			// step 3: Extract PPS version and other metadata
			extractPpsVersion();

			// step 4: Ingest metadata
			ingestMetadata();							
			
			// step 5: update task status
			super.setIngestionFinished();
			
		} catch (Exception e) {
			
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			// If exception, fail the ingestion task and propagate exception
			super.setIngestionFailed();
			
			// The task is marked failed before rethrowing, so the caller still sees the original
			// exception; the success email below is only sent when no step throws.
			throw e;
		}	

		logger.log(Level.INFO, xmmDataType + " ingested successfully for ingest for [observation, rev] = " +
				"[" + observationId + ", " + revolution + "]");
		
		// send email notifying MT PPS ingestion SUCCESS
		super.sendEmailToAdmin("Moving Target PPS ingested: obs " + observationId + " (rev " + revolution + ")");
		
		logger.log(Level.INFO, "=========================================================================");

	}	
	
	/**
	 * Check that the indicated MT PPS directory exists in the MT PPS repository
	 * Sets the <code>mtPpsDir</code> variable
	 * @throws IOException
	 */
	private void checkPpsDirExistsInRepository() throws IOException {
		logger.log(Level.INFO, "Checking MT PPS dir exists...");
		
		// first, we need to find the corresponding MT PPS dir
		String ppsDirPath = Constants.MOVING_TARGET_PPS_DIR + '/' + revolution + '/' + observationId;
		
		// Path is MOVING_TARGET_PPS_DIR/<revolution>/<observationId>, e.g. .../1000/0304030301 for
		// the test values in main.
		mtPpsDir = new File(ppsDirPath);
		if(!mtPpsDir.exists()){
			throw new FileNotFoundException("Moving target PPS dir [" + mtPpsDir + "] does not exist.");		
		}
		if(!mtPpsDir.isDirectory()) {
			throw new IOException("The path [" + mtPpsDir + "] must be a directory, not a file!");
		}
		
		logger.log(Level.INFO, "Found moving target PPS dir [" + mtPpsDir + "]");		
	}	
	
	/**
	 * Find the relevant FITS files inside the PPS folder
	 * Sets the variables <code>pindexFile</code>
	 * @throws IOException 
	 */
	private void findFitsFiles() throws IOException {
		// Find PINDEX file - Needed for version extraction and metadata ingestion
		pindexFile = findFile("OB",
				NxsaIngestionConstants.PPS_PINDEX_FILE_PATTERN,
				"PINDEX", true);
	}
	
	/**
	 * Extract the PPS version and other metadata
	 * @throws IOException 
	 */
	private void extractPpsVersion() throws IOException {
		// The PINDEX file must already be set by findFitsFiles, so this step depends on running
		// after step 2.
		ppsVersion = NxsaFitsUtils.getKeywordValueAsString(pindexFile.getAbsolutePath(), 
				NxsaIngestionConstants.PPS_VERSION_KEYWORD);
		logger.log(Level.INFO, "MT PPS version to ingest = " + ppsVersion);			

		logger.log(Level.INFO, "Checking previous PPS version...");

		//get the observation
		ObservationTO observationTO = queryManagerService.doQueryObservationByObservationId(observationId);
			
		if(observationTO!=null){				
			previousPpsVersion = observationTO.getPpsVersion();
			// This throws NullPointerException if the stored PPS version is null; the marker
			// string is compared as the receiver would only avoid that, so the stored value must
			// be non-null for existing observations.
			if(previousPpsVersion.equals("PPS_NOT_AVAILABLE")){
				logger.log(Level.INFO, "No PPS exists. This is the first PPS for this observation");
			}
			else {
				logger.log(Level.INFO, "Previous PPS version = " + previousPpsVersion);
			}

			// SAS version
			logger.log(Level.INFO, "Extracting SAS version...");
			sasVersion = NxsaFitsUtils.getKeywordValueAsString(pindexFile.getAbsolutePath(), 
					NxsaIngestionConstants.PPS_SAS_VERSION_KEYWORD);
			logger.log(Level.INFO, "SAS version = " + sasVersion);			
			
			// PPS Proc date
			logger.log(Level.INFO, "Extracting PPS proc date...");
			String procDateString = NxsaFitsUtils.getKeywordValueAsString(pindexFile.getAbsolutePath(), 
					NxsaIngestionConstants.PPS_PROC_DATE_KEYWORD);
			
			try {
				// FITS date values carry a 'T' between date and time (e.g. 2010-05-03T12:30:00);
				// it is swapped for a space so the shared FITS_VALUES_DATE_FORMAT can parse it. A
				// null keyword value fails here with NullPointerException, not ParseException.
				ppsProcDate = Constants.FITS_VALUES_DATE_FORMAT.parse(procDateString.replace('T', ' '));				
			} catch (ParseException e) {
				// Wrapped so callers only see IOException, matching the method signature; the
				// original parse error is kept as the cause.
				throw new IOException(e.getMessage(), e);
			}			
			logger.log(Level.INFO, "PPS Proc date = " + Constants.FITS_VALUES_DATE_FORMAT.format(ppsProcDate));
		}
		else {
			// An MT PPS can only be ingested onto an observation that already exists in the DB;
			// this aborts before any postcard is generated.
			throw new IOException("Observation not found in DB ");
		}
	}
	

	/**
	 * Find a file inside an MT PPS dir (subfolder of the root PPS dir) according to a naming pattern
	 * @param ppsSubdir Subdirectory to look in (inside the root PPS dir)
	 * @param filePattern Wildcard pattern
	 * @param friendlyFilename File descriptor to be shown in log messages
	 * @param throwExceptionIfMoreThanOneFileFound Whether to throw exception or not, if more than 1 file is found
	 * @return the file found
	 * @throws IOException
	 */
	private File findFile(String ppsSubdir,
			String filePattern, String friendlyFilename, 
			boolean throwExceptionIfMoreThanOneFileFound) throws IOException {
		File file = null;

		File containingDir = new File(mtPpsDir, ppsSubdir);
		logger.log(Level.INFO, "Looking for " + friendlyFilename + " file inside dir [" + containingDir + "]");
		// Passing null as the directory filter means subdirectories are not searched; only files
		// directly in containingDir are matched.
		Collection<File> fileCollectionFound = 
			FileUtils.listFiles(containingDir, new WildcardFileFilter(filePattern), null);		
		
		if(fileCollectionFound.size()==1) {
			file = fileCollectionFound.iterator().next();
			logger.log(Level.INFO, "Found " + friendlyFilename + " file [" + file + "]");			
		} else if(fileCollectionFound.size()==0) {
			throw new IOException("No " + friendlyFilename + " file found for pattern [" + filePattern + "]");
		} else {
			String message = "More than one " + friendlyFilename + " file found for pattern [" + filePattern + "]";
			logger.log(Level.INFO, message);
			
			// When false, several matches are tolerated and the alphabetically first one is used.
			if(throwExceptionIfMoreThanOneFileFound) {
				logger.log(Level.INFO, "Throwing exception (as only one file is expected!)");
				throw new IOException(message);
			} else {
				logger.log(Level.INFO, "Returning the first one (alphabetical order)");
				
				// sort alphabetically
				Collections.sort((List)fileCollectionFound, new Comparator<File>(){
					public int compare(File f1, File f2) {
						return f1.getName().compareTo(f2.getName());
					}
				}); 
				
				file = fileCollectionFound.iterator().next();
			}
		}
		
		return file;
	}
	
	/**
	 * Finds the path to the original XMM Obs Image for the specified obs id
	 * @return path to the original XMM Obs Image, or null if none is found
	 * @throws IOException
	 */
	private String getEpicMovingTargetObsImagePostcardPath() throws IOException {
		String obsImagePath = null;
		
		// look for the EPIC colim image
		// (PPS/EP/P0151350101EPX0003COLIM8000.PNG)
		File obsColimImageFile = new File(mtPpsDir + "/EP/P" + observationId + "EPX0003COLIM8000.PNG");
		
		logger.log(Level.INFO, "Checking if Obs Image COLIM file [" + obsColimImageFile 
				+ "] exists...");
		
		if(!obsColimImageFile.exists()) {			
			// Fall back to the OIMAGE image as Obs image
			File obsImageFile = new File(mtPpsDir + "/EP/P" + observationId + "EPX000OIMAGE8000.PNG");
			
			logger.log(Level.INFO, "Checking if Obs Image file [" + obsImageFile 
					+ "] exists...");

			if(!obsImageFile.exists()) {
				logger.log(Level.INFO, "Obs Image file [" + obsImageFile + "] does not exist");

				File alternativeImageFile = new File(mtPpsDir + "/EP/P" + observationId + "EPX000GBKTSR0000.FTZ");

				logger.log(Level.INFO, "Trying alternative. Checking if Obs Image file [" + alternativeImageFile + "] exists...");

				if(!alternativeImageFile.exists()) {
					logger.log(Level.INFO, "Alternative Obs Image file [" + alternativeImageFile + "] does not exist either");					
				} else {
					logger.log(Level.INFO, "Alternative Obs Image file found");
					// This fallback is a .FTZ, not a PNG, so the later ".PNG" to ".FTZ"
					// replacement leaves it unchanged and the FITS location equals the postcard
					// path.
					obsImagePath = alternativeImageFile.getAbsolutePath();
				}
			}  else {
				logger.log(Level.INFO, "Obs Image file found");
				obsImagePath = obsImageFile.getAbsolutePath();
			}
			
		}  else {
			logger.log(Level.INFO, "Obs Image Colim file found");
			obsImagePath = obsColimImageFile.getAbsolutePath();
		}
		
		return obsImagePath;
	}
	
	/**
	 * Finds the path to the RGS (Fluxed) Moving Target FITS file
	 * @return the RGS (Fluxed) Moving Target FITS file in the PPS repository, or null if none is found
	 * @throws IOException
	 */
	private String getRgsFluxedMovingTargetFitsFilePath() throws IOException {		
		String rgsFluxedFitsPath = null;
		String RGX_FLUXED_FITS_FILE_PATTERN = "P*RGX*FLUXED*.FTZ";

		// look for the RGS Fluxed FITS file
		// (PPS/RG/P0137340301RGX0000FLUXED0000.FTZ) 
		File rgDir = new File(mtPpsDir, "RG");

		logger.log(Level.INFO, "Looking for RGS FLUXED FITS file...");
		Collection<File> rgsFluxedFileCollection = 
			FileUtils.listFiles(rgDir, 
					new WildcardFileFilter(RGX_FLUXED_FITS_FILE_PATTERN), null);

		// Unlike findFile, a missing RGS file is not an error: null is returned and the ingestion
		// continues with "unavailable" markers.
		if(rgsFluxedFileCollection.size()==1) {
			File rgsFluxedFitsFile = rgsFluxedFileCollection.iterator().next();
			logger.log(Level.INFO, "Found RGS FLUXED FITS file [" + rgsFluxedFitsFile + "]");

			rgsFluxedFitsPath = rgsFluxedFitsFile.getAbsolutePath();				
		} else if(rgsFluxedFileCollection.size()==0) {
			String errMsg = "No RGS FLUXED file found for pattern [" + RGX_FLUXED_FITS_FILE_PATTERN + "]" + " in directory " + rgDir;
			logger.log(Level.WARN, errMsg);
		} else {
			String errMsg = "More than one RGS FLUXED file found for pattern [" + RGX_FLUXED_FITS_FILE_PATTERN + "]" + " in folder " + rgDir;
			logger.log(Level.WARN, errMsg);
			logger.log(Level.INFO, "Using first file (alphabetical order)");
			
			// sort alphabetically
			Collections.sort((List)rgsFluxedFileCollection, 
					new Comparator<File>(){
						public int compare(File f1, File f2) {
							return f1.getName().compareTo(f2.getName());
						}
			}); 
			
			File rgsFluxedFile = rgsFluxedFileCollection.iterator().next();
			logger.log(Level.INFO, "RGS FLUXED FITS file [" + rgsFluxedFile + "]");
			rgsFluxedFitsPath = rgsFluxedFile.getAbsolutePath();
		}

		return rgsFluxedFitsPath;
	}
	
	/**
	 * Generate RGS Flux Moving Target postcard from original XMM data 
	 * (the post card has only to be created if the fits file exists)
	 * @param rgsFluxedFitsFilePath RGS FLUX FITS file path (to find the PDF file; i.e. for PPS/RG/P0137340301RGX0000FLUXED0000.FTZ 
	 * a PDF postcard is searched in PPS/RG/P0137340301RGX0000FLUXED0000.PDF)
	 * @return path to the postcard
	 * @throws IOException (including if PDF does not exist, as it has to be created if FITS file exists)
	 * @throws Exception (if error executing command)
	 */
	private String generateRgsFluxMovingTargetPostcard(String rgsFluxedFitsFilePath) throws Exception {
		String rgsFluxedPostcardPath = null;

		logger.log(Level.INFO, "Generating postcard for file [" + rgsFluxedFitsFilePath + "]");
		
		// destination folder (from rev number and observation id)
		File rgsFluxedPostcardsDir = new File(Constants.RGS_FLUXED_MOVING_TARGET_POSTCARDS_DIR + "/" +
				this.revolution + "/" + this.observationId);
		logger.log(Level.INFO, "\tRGS Fluxed Moving Target Postcard dir [" + rgsFluxedPostcardsDir + "]");
		
		// create dir if doesn't exist
		if(!rgsFluxedPostcardsDir.exists()) {
			logger.log(Level.INFO, "\tFolder does not exists. Creating it");
			rgsFluxedPostcardsDir.mkdirs();
		}
		
		// full path of the PDF to convert to postcard
		File rgsFluxedPdfFile = new File(rgsFluxedFitsFilePath.replace(".FTZ", ".PDF"));

		logger.log(Level.INFO, "\tConverting from RGS Fluxed PDF file [" + rgsFluxedPdfFile + "]");
		// A FITS file without its PDF counts as a broken product, so this throws rather than
		// skipping the postcard.
		if(!rgsFluxedPdfFile.exists()){
			// Note: that the PDF should exist, as FITS exists.
			throw new IOException("RGS Flux PDF file [" + rgsFluxedPdfFile + " does not exist");
		}
		
		// full path of the postcard GIF to be generated
		File rgsFluxedPostcardDestinationFile = new File(rgsFluxedPostcardsDir, 
				rgsFluxedPdfFile.getName().replace(".PDF", ".GIF"));
		
		logger.log(Level.INFO, "\tPostcard file to be generated is [" + rgsFluxedPostcardDestinationFile + "]");

		// run ImageMagick command to generate GIF from PDF
		// format: convert -alpha off <pdf_file_path> <postcard_path>
		String cmd = CONVERT_SYSTEM_COMMAND + 
			" " + rgsFluxedPdfFile.getAbsolutePath() +
			" " + rgsFluxedPostcardDestinationFile.getAbsolutePath();
		
		logger.log(Level.INFO, "\tRunning command '" + cmd + "'");
		
		SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
		int exitStatus = sysCommandExecutor.runCommand(cmd);
		logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
			
		String errorStr = sysCommandExecutor.getCommandError();
		
		// Any text on the command's error stream is treated as a failure, even when the exit
		// status is 0.
		if (errorStr != null && !errorStr.equals("")){
			logger.log(Level.INFO, errorStr);
			throw new Exception("Error returned from '" + cmd + "':\n" + 
					errorStr);
		}
		
		// The postcard path is only returned when the command exits with 0; any other status
		// throws, so this method never returns null.
		if(exitStatus == 0) {
			logger.log(Level.INFO, "\tProcess finished successfully");
			rgsFluxedPostcardPath = rgsFluxedPostcardDestinationFile.getAbsolutePath();
		} else {
			throw new Exception("Error (status=" + exitStatus + ") while executing command: '" + cmd + "'");
		}
		
		return rgsFluxedPostcardPath;
	}
	
	/**
	 * Generates grey scale inverted postcard for the original XMM Obs Image for the specified obs id
	 * @return path to the temporal grey scale inverted image: It is just a temporal file that is used later to generate the icons.
	 * @throws Exception if the original image does not exist or if the command generating the grey scale image fails
	 */
	private String generateEpicColimGreyScaleInverted (String epicObsImagePostcardPath) throws Exception {
		//Generate grey scale RGB inverted icon
		File epicObsImagePostcardFile = new File(epicObsImagePostcardPath);		
		String epicGreyScaleIconPath = null;
		
		// check if file exists
		if(!epicObsImagePostcardFile.exists()) {
			throw new Exception ("Error generating inverted greyscale icon for Epic COLIM Image");
		} else {
			//generate greyscale inverted icon
			epicGreyScaleIconPath = epicObsImagePostcardFile.getPath().replaceFirst("\\.([^./]*)$", "_grey_inverted.$1");

			logger.log(Level.INFO, "Generating inverted greyscale icon for file [" + epicObsImagePostcardPath +
					"] at temporal [" + epicGreyScaleIconPath + "]");
			
			String cmd = CONVERT_SYSTEM_COMMAND + 
							" " + epicObsImagePostcardPath + 
							" -negate -channel RGBA -matte -colorspace gray "  + epicGreyScaleIconPath;

			logger.log(Level.INFO, "    Running command '" + cmd + "'");
			SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
			int exitStatus = sysCommandExecutor.runCommand(cmd);
			logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);

			String errorStr = sysCommandExecutor.getCommandError();

			if (errorStr != null && !errorStr.equals("")){
				logger.log(Level.INFO, errorStr);
				throw new Exception("Error returned from '" + cmd + "':\n" + 
						errorStr);
			}

			if(exitStatus == 0) {
				logger.log(Level.INFO, "    Process finished successfully");
				return epicGreyScaleIconPath;
			} else {
				throw new Exception("Error (status=" + exitStatus + ") while executing command: '" + cmd + "'");
			}
		}
		
	}			
	
	/**
	 * Ingest PPS metadata, postcards and FITS files through the query manager
	 * @throws IOException
	 */
	private void ingestMetadata() throws IOException {
		// ------------------------------------------------------------------------------------------------------
		// PPS METADATA
		ObservationTO observationTO = new ObservationTO();
		observationTO.setObservationId(observationId);
		observationTO.setPpsVersion(ppsVersion);
		observationTO.setPpsProcDate(ppsProcDate);
		observationTO.setSasVersion(sasVersion);
		
		// ------------------------------------------------------------------------------------------------------
		// MT OBS IMAGE METADATA
		
		// ------------------------------------------------------------------------------------------------------		
		// Moving Target EPIC (PPS/EP/P0151350101EPX0003COLIM8000.PNG)
		// NOTE: Images used for icons are temporal, so they are removed after the icons are generated and passed to the TO.		
		EpicMovingTargetObservationImageTO epicMovingTargetObservationImageTO = 
			new EpicMovingTargetObservationImageTO();
				
		
		String epicMovingTargetObsImagePostcardPath = getEpicMovingTargetObsImagePostcardPath();
		if(epicMovingTargetObsImagePostcardPath!=null) {
			// generate the EPIC icon from a greyscale inverted version of the postcard
			//If error throw exception: File should exist as it has been already checked it exists.
			String epicObsImageGreyInverted = null;
			try {
				epicObsImageGreyInverted = generateEpicColimGreyScaleInverted(epicMovingTargetObsImagePostcardPath);
			} catch (Exception e) {
				// Log the error and throw exception so this ingestion fails
				logger.log(Level.ERROR, "Error generating EPIC 3COLIM MovingTarget postcard: " + 
						e.getMessage(), e);
				throw new IOException("Error generating EPIC 3COLIM MovingTarget postcard: " + 
						e.getMessage(), e);				
			}
			// generateEpicColimGreyScaleInverted either returns a path or throws, so this branch
			// only guards against that contract changing.
			if (epicObsImageGreyInverted==null){
				//If error throw exception: Epic image should exist. It is checked it exists before converting it.
				throw new IOException("Epic image could not be converted to greyscale inverted." +				
						" It should be possible as Epic image exists");
			}
			
			epicMovingTargetObservationImageTO.setPostcardLocation(epicMovingTargetObsImagePostcardPath);
			// Both icon sizes keep a 5:4 ratio: 35x28 for the icon and 210x168 for the preview,
			// which is six times larger.
			epicMovingTargetObservationImageTO.setIcon(
					ImageParser.generateIcon(
							new File(epicObsImageGreyInverted), 
							Constants.ICON_WIDTH, 
							Constants.ICON_HEIGH));
			epicMovingTargetObservationImageTO.setIconPreview(
					ImageParser.generateIcon(
							new File(epicObsImageGreyInverted), 
							Constants.ICON_PREVIEW_WIDTH, 
							Constants.ICON_PREVIEW_HEIGH));
			epicMovingTargetObservationImageTO.setFitsLocation(epicMovingTargetObsImagePostcardPath.replace(".PNG", ".FTZ"));
			
			//delete the temporal image of the greyscale inverted image for the postcard
			File greyscale = new File(epicObsImageGreyInverted);
			// Failing to delete the temporary file is only logged; the ingestion still goes ahead.
			if(!greyscale.delete()){
				logger.log(Level.ERROR, "Error deleting greyscale inverted image. It is temporal file and should be deleted");
				// Note we don't throw exception here, as it is not a an important error
			}
		} else {
			// These marker strings are stored in place of real paths when no EPIC image is found,
			// so the observation is still ingested.
			epicMovingTargetObservationImageTO.setPostcardLocation("POSTCARD_UNAVAILABLE");
			epicMovingTargetObservationImageTO.setFitsLocation("FITS_UNAVAILABLE");
		}

		// ------------------------------------------------------------------------------------------------------
		// RGS Fluxed Moving Target (RGS flux Image - PPS/RG/P0137340301RGX0000FLUXED0000.FTZ)
		// - Produces instance of RgsFluxedMovingTargetObservationImageTO which can contain URI to postcard and fits file
		RgsFluxedMovingTargetObservationImageTO rgsFluxedMovingTargetObservationImageTO = 
			new RgsFluxedMovingTargetObservationImageTO();

		String rgsFluxedFitsPath = getRgsFluxedMovingTargetFitsFilePath();
		
		if(rgsFluxedFitsPath != null) {
			String rgsFluxedPostcardPath;
			logger.log(Level.INFO, "Generating RGS Flux MovingTarget postcard");
			try {
				rgsFluxedPostcardPath = generateRgsFluxMovingTargetPostcard(rgsFluxedFitsPath);
			} catch (Exception e) {
				// Also thrown when the PDF does not exist; log the error and fail this ingestion
				logger.log(Level.ERROR, "Error generating RGS Flux MovingTarget postcard: " + 
						e.getMessage(), e);
				throw new IOException("Error generating RGS Flux MovingTarget postcard: " + 
						e.getMessage(), e);	
			}
			// generateRgsFluxMovingTargetPostcard never returns null, so this only protects
			// against future changes.
			if(rgsFluxedPostcardPath==null){
				// this check is not needed, but just in case, it is done.
				throw new IOException("RGS FLUX Postcard not found."+
						" It should exist, as FTZ file exists");
			}
			
			rgsFluxedMovingTargetObservationImageTO.setPostcardLocation(rgsFluxedPostcardPath);
			rgsFluxedMovingTargetObservationImageTO.setIcon(
					ImageParser.generateIcon(
							new File(rgsFluxedPostcardPath), 
							Constants.ICON_WIDTH, 
							Constants.ICON_HEIGH));
			rgsFluxedMovingTargetObservationImageTO.setIconPreview(
					ImageParser.generateIcon(
							new File(rgsFluxedPostcardPath), 
							Constants.ICON_PREVIEW_WIDTH, 
							Constants.ICON_PREVIEW_HEIGH));
			rgsFluxedMovingTargetObservationImageTO.setFitsLocation(rgsFluxedFitsPath);
		} else{
			rgsFluxedMovingTargetObservationImageTO.setPostcardLocation("POSTCARD_UNAVAILABLE");
			rgsFluxedMovingTargetObservationImageTO.setFitsLocation("FITS_UNAVAILABLE");
		}
		
		// ------------------------------------------------------------------------------------------------------		
		// Call QM to store the PPS metadata 
		logger.log(Level.INFO, "Calling QM queryManagerService.doIngestMovingTargetPps()");
		// All metadata is stored in this single call at the very end, so a failure in any earlier
		// step leaves the DB unchanged. forcePpsIngestion comes from the pps.force.ingestion
		// property and is false when that property is missing.
		queryManagerService.doIngestMovingTargetPps(observationTO, epicMovingTargetObservationImageTO,
				rgsFluxedMovingTargetObservationImageTO, forcePpsIngestion);
		logger.log(Level.INFO, "Returned from QM call");
	}

	/**
	 * just to test MT PPS ingestion
	 * @param args
	 */
	public static void main(String[] args) {
		
		IngestQueueTO ingestQueueTO = new IngestQueueTO();
		ingestQueueTO.setObservationId("0304030301");
		ingestQueueTO.setRevolution("1000");
		
		
		MtPpsIngestor ppsIngestor = new MtPpsIngestor(ingestQueueTO);
		
		try {
			
			logger.log(Level.INFO, "test for moving target pps ingestion");
			ppsIngestor.doIngest();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
	}
}
