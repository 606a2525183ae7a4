package esac.archive.nxsa.xingest.ingestor;

import esac.archive.absi.modules.common.skycoords.AngleUnit;
import esac.archive.absi.modules.common.skycoords.EquatorialCoordinates;
import esac.archive.absi.modules.common.skycoords.GalacticCoordinates;
import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.SlewExposureTOForIngestion;
import esac.archive.nxsa.common.model.transferobjects.SlewObservationTO;
import esac.archive.nxsa.common.model.transferobjects.SlewSourceTO;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.slew.SlewPpsSrcFits;
import esac.archive.nxsa.xingest.ingestor.pps.fits.slew.ext.SlewSrcListEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.slew.ext.SlewSrcListExtension;
import esac.archive.nxsa.xingest.util.ConfigProperties;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;
import esac.archive.nxsa.xingest.util.SysCommandExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.NameFileComparator;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SlewPpsIngestor extends AbstractTypeIngestor {

	private static Logger logger = Logger.getLogger(SlewPpsIngestor.class);
	
	/**
	 * This is read once when the class loads. A missing property, or any value other than "true"
	 * (case-insensitive), gives false.
	 */
	private static final Boolean forceSlewPpsIngestion = Boolean.valueOf(ConfigProperties.getProperty("slewpps.force.ingestion"));
	
	private String slewObservationId;
	private String revolution;
	private String slewPpsVersion; // Obtained from FITS KEYWORDS in Slew PPS PINDEX file
	
	private File slewPpsDir;
	private File slewPpsExposuresDir;
	private File slewPpsIndexDir;
	private File slewPpsPostcardsDir;


	
	public SlewPpsIngestor(IngestQueueTO ingestQueueTO) {
		super(NxsaIngestionConstants.XmmDataType.SLEW_PPS);
		
		this.ingestQueueTO = ingestQueueTO;
		
		slewObservationId = ingestQueueTO.getObservationId();
		revolution = ingestQueueTO.getRevolution();
	}

	@Override
	public void doIngest() throws Exception {

		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "=========================================================================");
		logger.log(Level.INFO, "Starting " + xmmDataType + " ingestion for [observation, rev] = [" + slewObservationId + ", " + revolution + "]");

		// The order matters. The directory check sets the fields that postcard generation uses,
		// and metadata extraction requires a postcard for every exposure, so postcards must exist
		// before it runs.
		try {
			super.setIngestionStarted();

			// Check folders and files exists 
			checkSlewPpsFilesExistsInRepository();

			// Generate Slew PPS Postcards
			generatePostcards();
			
			// Read Keywords from FITS file and add them to database
			extractAndIngestMetadata();
			
			super.setIngestionFinished();
		}
		catch (Exception e) {
			logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
			super.setIngestionFailed();
			
			// Rethrown after the ingestion is marked failed. The admin e-mail below is sent only
			// on success.
			throw e;
		}

		logger.log(Level.INFO, xmmDataType + " ingested successfully for ingest for [observation, rev] = [" + slewObservationId + ", " + revolution + "]");
		
		super.sendEmailToAdmin("SLEW PPS ingested: obs " + slewObservationId + " (rev " + revolution + ")");

		logger.log(Level.INFO, "=========================================================================");
		
	}

	/**
	 * Check that the Slew PPS folders exists in local repository
	 * @throws IOException If folders do not exist
	 */
	private void checkSlewPpsFilesExistsInRepository() throws IOException {
		
		// Obtain the Slew PPS Dir path
		logger.log(Level.INFO, "Checking Slew PPS dir exists...");
		// The layout is SLEW_PPS_DIR/<revolution>/<observationId>, with the PN and OB
		// subdirectories checked below.
		String slewPpsDirPath = Constants.SLEW_PPS_DIR + '/' + revolution + '/' + slewObservationId;
		slewPpsDir = new File(slewPpsDirPath);
		// Slew PPS Dir must exists
		if (!slewPpsDir.exists()) {
			throw new FileNotFoundException("Slew PPS dir [" + slewPpsDir + "] does not exist.");
		}
		if (!slewPpsDir.isDirectory()) {
			throw new IOException("The path [" + slewPpsDir + "] must be a directory, not a file!");
		}
		logger.log(Level.INFO, "Found Slew PPS dir [" + slewPpsDir + "]");
		
		// Check Slew PPS Exposure Dir exists
		logger.log(Level.INFO, "Checking Slew PPS Exposures dir (PN) exists...");
		slewPpsExposuresDir = new File(slewPpsDir, "PN");
		if (!slewPpsExposuresDir.exists()) {
			throw new FileNotFoundException("Slew PPS Exposures dir [" + slewPpsExposuresDir + "] does not exist.");
		}
		if (!slewPpsExposuresDir.isDirectory()) {
			throw new IOException("The path [" + slewPpsExposuresDir + "] must be a directory, not a file!");
		}
		logger.log(Level.INFO, "Found Slew PPS Exposures dir [" + slewPpsExposuresDir + "]");
		
		// Check Slew PPS Index Dir exists
		logger.log(Level.INFO, "Checking Slew PPS Index dir (OB) exists...");
		slewPpsIndexDir = new File(slewPpsDir, "OB");
		if (!slewPpsIndexDir.exists()) {
			throw new FileNotFoundException("Slew PPS Index dir [" + slewPpsIndexDir + "] does not exist.");
		}
		if (!slewPpsIndexDir.isDirectory()) {
			throw new IOException("The path [" + slewPpsIndexDir + "] must be a directory, not a file!");
		}
		logger.log(Level.INFO, "Found Slew PPS Index dir [" + slewPpsIndexDir + "]");
		
		// Create Slew PPS Postcard Dir
		logger.log(Level.INFO, "Creating Slew PPS postcard dir...");
		slewPpsPostcardsDir = createSlewPpsPostcardDir();
		logger.log(Level.INFO, "Dir " + slewPpsPostcardsDir + " created");
	}

	/**
	 * Create the Slew PPS Postcard directory in local repository where postcards will be saved
	 * @return The Slew PPS Postcard directory
	 * @throws IOException on Error creating the folder
	 */
	private File createSlewPpsPostcardDir() throws IOException {
		
		// mkdir creates a single level, so SLEW_PPS_POSTCARDS_DIR itself must already exist.
		// Existing directories are reused as they are.
		File slewPpsPostcardRevDir = new File(Constants.SLEW_PPS_POSTCARDS_DIR + "/" + revolution);
		if (!slewPpsPostcardRevDir.exists()) {
			logger.log(Level.INFO, "Directory " + slewPpsPostcardRevDir.getAbsolutePath() + " does not exits. Creating it");
			// A failed mkdir (for example, no permission) stops the ingestion before any postcard
			// is generated.
			boolean slewPpsPostcardRevDirCreated = slewPpsPostcardRevDir.mkdir();
			if (!slewPpsPostcardRevDirCreated) {
				throw new IOException("Could not create Slew PPS Postcard Rev directory '" + slewPpsPostcardRevDir + "'");
			}
		}

		File slewPpsPostcardsDir = new File(slewPpsPostcardRevDir + "/" + slewObservationId);
		if (!slewPpsPostcardsDir.exists()) {
			logger.log(Level.INFO, "Directory " + slewPpsPostcardsDir.getAbsolutePath() + " does not exits. Creating it");
			boolean slewPpsPostcardObsDirCreated = slewPpsPostcardsDir.mkdir();

			if (!slewPpsPostcardObsDirCreated) {
				throw new IOException("Could not create Slew PP Postcard Rev directory '" + slewPpsPostcardsDir + "'");
			}
		}
		return slewPpsPostcardsDir;
	}
	
	/**
	 * Execute Ximage to generate the Slew PPS Postcards that are missing
	 * @throws Exception If something unexpected happen
	 */
	private void generatePostcards() throws Exception {
		
		logger.log(Level.INFO, "Into generatePostcards()");

		// FITS files filter
        String fitsFilePattern = "P*PNS003IMAGE_8*.FTZ";
        
        // Loop on all FITS files in folder PN
        File pnDir = new File(slewPpsDir, "PN");
        // A null directory filter makes listFiles non-recursive, so only files directly in PN are
        // matched.
        Collection<File> imageFiles = FileUtils.listFiles(pnDir, new WildcardFileFilter(fitsFilePattern), null);
        
        logger.log(Level.INFO, imageFiles.size() + " FITS images (" + fitsFilePattern + ") found");
        
        // Check existence of associated Postcard to each fits file
        for (File file : imageFiles) {
        	
        	logger.log(Level.INFO, "Looking for the postcard of the file " + file.getName());
        	
        	// Search the existence of the Postcard of this image
            String postcardName = file.getName().replace(".FTZ", ".PNG"); 
            Collection<File> postcardFiles = FileUtils.listFiles(pnDir, new WildcardFileFilter(postcardName), null);
			// Only a PNG of the exact same base name in PN counts as an existing postcard. One or
			// more matches means nothing is generated.
			if (postcardFiles.size() == 1) {
				// Postcard found
	        	logger.log(Level.INFO, "Found Slew PPS Postcard file [" + postcardName + "]");
			}
			else if (postcardFiles.size() > 1) {
				// More than one postcard found
	        	logger.log(Level.INFO, "Found more than one Slew PPS Postcard file [" + postcardName + "]");				
			}
			else {
				// Postcard has not been found. Try to generate it
	        	logger.log(Level.INFO, "Not found Slew PPS Postcard file [" + postcardName + "]");
				
	        	logger.log(Level.INFO, "************************************************************************");
            	logger.log(Level.INFO, "Generating postcard for file " + file.getName());

            	// Postcard generation with Ximage, as a GIF in the postcards dir
            	String postcardPath = slewPpsPostcardsDir + "/" + file.getName().replace(".FTZ", ".GIF");
            	String generateSlewPpsPostcardScriptPath = Constants.XIMAGE_SCRIPTS_DIR + "/generate_postcard_from_fits";
				// The command is a single string, so paths containing spaces would be split by
				// SysCommandExecutor's parsing if it tokenizes on whitespace.
				String cmd = "ximage @" + generateSlewPpsPostcardScriptPath + " " + file.getAbsolutePath() + " " + postcardPath;
				logger.log(Level.INFO, "\tRunning command [" + cmd + "]");
				SysCommandExecutor sysCommandExecutor = new SysCommandExecutor();
				int exitStatus = sysCommandExecutor.runCommand(cmd);
				
				logger.log(Level.INFO, "Returned from SysCommand execution with status = " + exitStatus);
				String errorStr = sysCommandExecutor.getCommandError();
				// Any output on the error stream fails the ingestion, even when the exit status is
				// 0.
				if (errorStr != null && !errorStr.equals("")) {
					logger.log(Level.INFO, errorStr);
					throw new Exception("Error returned from '" + cmd + "':\n" + errorStr);
				}

				// A zero exit status alone is not trusted; the GIF must also exist at the expected
				// path.
				if (exitStatus == 0) {
					// Check if the file has been generated
					File postcardFile = new File(postcardPath);
					if (postcardFile.exists()) {
						logger.log(Level.INFO, "Postcard file [" + postcardFile + "] has been generated");
					}
					else {
						throw new IOException("Postcard file [" + postcardFile + "] has NOT been generated!");
					}
				}
				else {
					throw new Exception("Error (status=" + exitStatus +") while executing command: '" + cmd + "'");
				}
			}
        }
	}

	/**
	 * Read keywords from slew pps fits file and ingest them in database
	 * @throws IOException 
	 */
	private void extractAndIngestMetadata() throws IOException {
		// Fill the SlewObservationTO
		SlewObservationTO slewObservationTO = new SlewObservationTO(); 
		slewObservationTO.setSlewObservationId(slewObservationId);	
		slewObservationTO.setSlewPpsVersion(getSlewPpsVersion());
		
		List<File> fitsFilesList = getFitsFilesListToIngest();
		
		List<SlewExposureTOForIngestion> slewExposureTOForIngestionList = new ArrayList<SlewExposureTOForIngestion>();
		for (File exposureFitsFile : fitsFilesList) {
			
			SlewExposureTOForIngestion slewExposureTOForIngestion = createSlewExposureTOForIngestion(exposureFitsFile);
			logger.log(Level.INFO, "Adding slewExposureTO to list: " + slewExposureTOForIngestion);
			slewExposureTOForIngestionList.add(slewExposureTOForIngestion);
		}

		
		// Finally populate the slewSourceTO list fits data from fits OMSSLI0000
		logger.log(Level.INFO, "Populating data from slew OMSSLI fits");
		List<SlewSourceTO> slewSourceTOList = new ArrayList<SlewSourceTO>();
		File slewSourceFile = getSlewPpsSrcFitsFileToIngest();
		// May be null if there is no *OMSSLI0000.FTZ in PN folder
		if (slewSourceFile != null) {
			SlewPpsSrcFits slewPpsSrcFits = new SlewPpsSrcFits(slewSourceFile);
			
			// Read the extensions
			slewPpsSrcFits.populateExtensions();
			SlewSrcListExtension slewSrcListExt = slewPpsSrcFits.getSrcListExtension();
			// Each entry is cast to SlewSrcListEntry, which is the entry type this extension is
			// expected to hold.
			for (IBinaryTableEntry slewSrcEntry : slewSrcListExt.getEntrySet()) {
				SlewSourceTO slewSourceTO = createSlewSourceTOFromSlewSrcEntry((SlewSrcListEntry) slewSrcEntry);
				
				slewSourceTOList.add(slewSourceTO);
			}
		}
		
		logger.log(Level.INFO, "Performing call to queryManagerService.doIngestSlewPps(slewObservationTO, slewExposureTOList, slewSourceTOList)");
		// Observation, exposures and sources are passed in a single call. forceSlewPpsIngestion is
		// handed to the service unchanged.
		queryManagerService.doIngestSlewPps(slewObservationTO, slewExposureTOForIngestionList, slewSourceTOList, forceSlewPpsIngestion);
	}

	private SlewExposureTOForIngestion createSlewExposureTOForIngestion(File exposureFitsfile) throws IOException {

		logger.log(Level.INFO, "Loading keywords from " + exposureFitsfile.getAbsolutePath() + " file...");
		Map<String, String> fitsKeywordMap = NxsaFitsUtils.loadKeywordsFromPrimaryExtensionHeader(exposureFitsfile.getAbsolutePath());
		logger.log(Level.INFO, "Keywords loaded");
		
		// slewExposureId: Get Un-Slewed Number from file name between position 24 and 27
		String slewExposureId = exposureFitsfile.getName().substring(24, 27);
		
		String instrument = fitsKeywordMap.get(Constants.SLEW_PPS_FITS_KEYWORD_INSTRUMENT);
		
		String mode = fitsKeywordMap.get(Constants.SLEW_PPS_FITS_KEYWORD_MODE);
		
		// Call to algorithm for RA, DEC
		SlewImageCoordinates slewImageCoordinates = calculateSlewImageCenterAndCornerCoordinates(fitsKeywordMap); 
		logger.log(Level.INFO, "Coordinates calculated with algorithm -> " + slewImageCoordinates);
		
		// DB RA value has to be in hours. Convert degrees to hours
		Double raInDegrees = slewImageCoordinates.getRaCenter();
		// Degrees are converted to hours at 15 degrees per hour, e.g. 180 degrees -> 12 h. Corner
		// RAs are stored unconverted, still in degrees.
		Double raInHours = raInDegrees*AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.HOURS); 
		
		Double decInDegrees = slewImageCoordinates.getDecCenter();
		
		// Calculate Bii and Lii from Ra (hours), Dec (degrees) coordinates
		EquatorialCoordinates eq = new EquatorialCoordinates(raInHours, decInDegrees, 1);
		// Galactic coordinates are derived from the same centre values that are stored as RA/Dec,
		// so they always describe the image centre.
		GalacticCoordinates gal = eq.toGalactic();
		Double bii = gal.getB();
		Double lii = gal.getL();
		
		// filter
		String filter = fitsKeywordMap.get(Constants.SLEW_EXP_FITS_KEYWORD_FILTER);
		
		// startUtc and endUtc
		Date startUtc;
		Date endUtc;
		try {
			// The 'T' separator of the FITS date is replaced by a space to fit
			// FITS_VALUES_DATE_FORMAT. A missing DATE-OBS or DATE-END keyword gives a
			// NullPointerException, not a ParseException.
			startUtc = Constants.FITS_VALUES_DATE_FORMAT.parse(fitsKeywordMap.get(Constants.SLEW_PPS_FITS_KEYWORD_DATE_OBS).replace('T', ' '));
			endUtc = Constants.FITS_VALUES_DATE_FORMAT.parse(fitsKeywordMap.get(Constants.SLEW_PPS_FITS_KEYWORD_DATE_END).replace('T', ' '));
		} catch (ParseException e) {
			throw new IOException("Error parsing date read from FITS header", e);
		}
		

		// postcard location
		// The postcard is matched to the exposure by its ID in the image name. It is first looked up
		// as a PNG in the PN folder and, if not there, as a generated GIF in the postcards folder.
		File slewPpsPostcardRevDir = new File(Constants.SLEW_PPS_POSTCARDS_DIR + "/" + revolution);
		// This rebuilds the same path that createSlewPpsPostcardDir produced and assigns it to the
		// field again.
		slewPpsPostcardsDir = new File(slewPpsPostcardRevDir + "/" + slewObservationId);
		String postcardPngFilePattern = "P*PNS003IMAGE_8" + slewExposureId + "*.PNG";
		File pnDir = new File(slewPpsDir, "PN");

		// PNGs in PN take precedence. GIFs in the postcards directory are searched only when no
		// PNG matches.
		Collection<File> postcardFiles = FileUtils.listFiles(pnDir, new WildcardFileFilter(postcardPngFilePattern), null);
		if (postcardFiles.size() == 0) {
			// No PNG postcard files found, look for the postcard generated in gif mode
			logger.log(Level.INFO, "No postcard files found in folder [" + slewPpsPostcardsDir + "] for PNG pattern [" + postcardPngFilePattern + "]");
			
			logger.log(Level.INFO, "Looking for the postcard generated (GIF files)... ");
			
			String postcardGifFilePattern = "P*PNS003IMAGE_8" + slewExposureId + "*.GIF";
			postcardFiles = FileUtils.listFiles(slewPpsPostcardsDir, new WildcardFileFilter(postcardGifFilePattern), null);
			if (postcardFiles.size() == 0) {
				// No postcard file found
				throw new IOException("Also, no postcard files found in folder [" + slewPpsPostcardsDir + "] for GIF pattern [" + postcardGifFilePattern + "]");
			} else if (postcardFiles.size() > 1) {
				// More than one postcards found
				throw new IOException("More than one postcard file (" + postcardFiles.size() + ") found in folder [" + slewPpsPostcardsDir + "] for GIF pattern [" + postcardGifFilePattern + "]. Only one should exist");
			}
		}
		else if (postcardFiles.size() > 1) {
			// More than one postcards found
			throw new IOException("More than one postcard file (" + postcardFiles.size() + ") found in folder [" + slewPpsPostcardsDir + "] for PNG pattern [" + postcardPngFilePattern + "]. Only one should exist");
		}
		
		// Exactly one postcard is certain here, since zero or several matches have already thrown.
		File postcardFile = postcardFiles.iterator().next();
		logger.log(Level.INFO, "Found postcard file [" + postcardFile + "]");
		
		// postcardLocation
		String postcardLocation = postcardFile.getAbsolutePath();
		
		// fitsLocation, obtained from postcard removing path and extension
		// Search the FITS file
		String extension = postcardFile.getName().substring(postcardFile.getName().lastIndexOf("."));
		String fitsLocation = slewPpsExposuresDir + "/" + postcardFile.getName().replace(extension, ".FTZ");
		logger.log(Level.INFO, "FITS location [" + fitsLocation + "]");
		
		// naxis
		Integer naxis = Integer.valueOf(NxsaFitsUtils.getKeywordValueAsString(fitsLocation, Constants.SLEW_EXP_FITS_KEYWORD_NAXIS));
		logger.log(Level.INFO, "Naxis = [" + naxis + "]");
		
		// naxis1
		Integer naxis1 = Integer.valueOf(NxsaFitsUtils.getKeywordValueAsString(fitsLocation, Constants.SLEW_EXP_FITS_KEYWORD_NAXIS1));
		logger.log(Level.INFO, "Naxis1 = [" + naxis1 + "]");

		// naxis2
		Integer naxis2 = Integer.valueOf(NxsaFitsUtils.getKeywordValueAsString(fitsLocation, Constants.SLEW_EXP_FITS_KEYWORD_NAXIS2));
		logger.log(Level.INFO, "Naxis2 = [" + naxis2 + "]");
		
		// mjdStart
		Double mjdStartDouble = Double.valueOf(NxsaFitsUtils.getKeywordValueAsString(fitsLocation, Constants.SLEW_EXP_FITS_KEYWORD_MJDSTART));
		logger.log(Level.INFO, "MjdStart = [" + mjdStartDouble + "]");

		// MJD (days) to milliseconds since 01/01/1970, which is MJD 40587
		Double milliStart = (mjdStartDouble - 40587) * 8.64E07;
		// The cast truncates toward zero, dropping any sub-millisecond fraction. For example, MJD
		// 40588.5 gives (40588.5 - 40587) * 8.64E07 = 129,600,000 ms, which is 1970-01-02 12:00
		// UTC.
		Date mjdStart = new Date((long) (double) milliStart);
		logger.log(Level.INFO, "MjdStart Date = [" + mjdStart + "]");

		// mjdStop
		Double mjdStopDouble = Double.valueOf(NxsaFitsUtils.getKeywordValueAsString(fitsLocation, Constants.SLEW_EXP_FITS_KEYWORD_MJDSTOP));
		logger.log(Level.INFO, "MjdStop = [" + mjdStopDouble + "]");

		// MJD (days) to milliseconds since 01/01/1970, which is MJD 40587
		Double milliStop = (mjdStopDouble - 40587) * 8.64E07;
		// Same conversion as for MJDSTART. An MJD below 40587 gives a negative millisecond value,
		// which is a date before 1970.
		Date mjdStop = new Date((long) (double) milliStop);
		logger.log(Level.INFO, "MjdStop Date = [" + mjdStop + "]");

		// Fill slewExposureTO
		SlewExposureTOForIngestion	slewExposureTOForIngestion  = new SlewExposureTOForIngestion();
	
		slewExposureTOForIngestion.setSlewExposureId(slewExposureId);
		slewExposureTOForIngestion.setInstrument(instrument);
		slewExposureTOForIngestion.setMode(mode);
		slewExposureTOForIngestion.setRa(raInHours);
		slewExposureTOForIngestion.setDec(decInDegrees);
		slewExposureTOForIngestion.setBii(bii);
		slewExposureTOForIngestion.setLii(lii);
		slewExposureTOForIngestion.setFilter(filter);
		slewExposureTOForIngestion.setStartUtc(startUtc);
		slewExposureTOForIngestion.setEndUtc(endUtc);
		slewExposureTOForIngestion.setPostcardLocation(postcardLocation);
		slewExposureTOForIngestion.setFitsLocation(fitsLocation);
		slewExposureTOForIngestion.setNaxis(naxis);
		slewExposureTOForIngestion.setNaxis1(naxis1);
		slewExposureTOForIngestion.setNaxis2(naxis2);
		slewExposureTOForIngestion.setMjdStart(mjdStart);	
		slewExposureTOForIngestion.setMjdStop(mjdStop);

		slewExposureTOForIngestion.setRaSW(slewImageCoordinates.getRaSW());
		slewExposureTOForIngestion.setRaNE(slewImageCoordinates.getRaNE());
		slewExposureTOForIngestion.setDecSW(slewImageCoordinates.getDecSW());
		slewExposureTOForIngestion.setDecNE(slewImageCoordinates.getDecNE());
		
		return slewExposureTOForIngestion;
	}

	private String getSlewPpsVersion() throws IOException {
		logger.log(Level.INFO, "Retrieving Slew PPS version");
		
		String pindexFilePattern = "P*OBX*PINDEX*.FTZ";
		Collection<File> pindexFileCollection = FileUtils.listFiles(slewPpsIndexDir, new WildcardFileFilter(pindexFilePattern), null);
		// Exactly one PINDEX file in OB is required. Zero matches also reach the exception branch.
		if (pindexFileCollection.size() == 1) {
			File pindexFile = pindexFileCollection.iterator().next();
			
			// Read the Slew PPS Version (PPSVERS keyword) from FITS file
			this.slewPpsVersion = NxsaFitsUtils.getKeywordValueAsString(pindexFile.getAbsolutePath(), Constants.SLEW_PPS_FITS_KEYWORD_PPS_VERSION);
			if (slewPpsVersion == null) {
				throw new IOException("Could not retrieve Slew PPS Version (PPSVERS keyword) from FITS file " + pindexFile.getAbsolutePath());
			}
			logger.log(Level.INFO, "Version is [" + slewPpsVersion + "]");
			return slewPpsVersion;
		}
		else {
			throw new IOException("More than one PINDEX file found for pattern [" + pindexFilePattern + "]");
		}
	}

	/**
	 * Search the exposure fits files, sort the list and return it
	 * @return The list of fits files of exposures for this OBS ID + revolution
	 * @throws IOException 
	 */
	private List<File> getFitsFilesListToIngest() throws IOException {

		// FITS image file Pattern. Example P0013260101PIEVLI0000.FTZ
		String exposureFilePattern = "*PIEVLI*.FTZ";
		// Each matching event-list file is treated as a separate slew exposure. At least one is
		// required.
		Collection<File> fitsFilesCollection = FileUtils.listFiles(slewPpsExposuresDir, new WildcardFileFilter(exposureFilePattern), null);
		logger.log(Level.INFO, fitsFilesCollection.size() + " FITS files (different slew exposures) found");
		if (fitsFilesCollection.size() == 0) {
			throw new IOException("No FITS files found in folder [" + slewPpsExposuresDir + "] for pattern [" + exposureFilePattern + "]");
		}
		
		List<File> fitsFilesList = new ArrayList<File>(fitsFilesCollection);
		// Sorted by name, so exposures are built and ingested in a stable order.
		Collections.sort(fitsFilesList, NameFileComparator.NAME_COMPARATOR);
		
		return fitsFilesList;
	}
	
	/**
	 * Search the slew source fits file (if exists) and return it
	 * @return The fits file of the slew sources, or null if there is none
	 * @throws IOException 
	 */
	private File getSlewPpsSrcFitsFileToIngest() throws IOException {
		// FITS image file Pattern. Example P0013260101OMSSLI0000.FTZ
		String slewSourceFilePattern = "*OMSSLI0000.FTZ";
		// The source list is optional. None found returns null, while more than one is an error.
		Collection<File> fitsFilesCollection = FileUtils.listFiles(slewPpsExposuresDir, new WildcardFileFilter(slewSourceFilePattern), null);
		logger.log(Level.INFO, fitsFilesCollection.size() + " FITS files (different slew exposures) found");
		if (fitsFilesCollection.size() == 0) {
			logger.log(Level.WARN, "No FITS files found in folder [" + slewPpsExposuresDir + "] for pattern [" + slewSourceFilePattern + "]");
			return null;
		}
		else if (fitsFilesCollection.size() > 1) {
			throw new IOException("More than one file found in folder [" + slewPpsExposuresDir + "] for pattern [" + slewSourceFilePattern + "]");
		}
		
		return fitsFilesCollection.iterator().next();
	}
	
	private SlewImageCoordinates calculateSlewImageCenterAndCornerCoordinates(Map<String, String> fitsKeywordMap) throws IOException {
			
		// The values are calculated from keywords read from fits file:
		//   REFXDMAX, REFXDMIN, REFYDMAX, REFYDMIN, REFXCRVL, REFYCRVL, REFXCDLT, REFYCDLT, REFXCRPX, REFYCRPX
		// xCrpx = x reference pixel coordinate
		// xCrval = x reference pixel value (World Coordinates)
		// xCdelt = increment per pixel in x (World Coordinates/pixel)
		// 
		// In case of XMM:
		// - x = RA = REFXCRVL
		// - y = DEC = REFYCRVL
		// - world to image coordinates relation
		//        Xd(row) = REFXCRPX + (RA-REFXCRVL)*cos(DEC)/REFXCDLT;
		//        Yd(col) = REFYCRPX + (DEC-REFYCRVL)/REFYCDLT;
		// - image to world coordinates relation (we will use this)
		//        RA  = REFXCRVL + REFXCDLT*(Xd-REFXCRPX)/cos(DEC)
		//        DEC = REFYCRVL + REFYCDLT*(Yd-REFYCRPX)
		// 
		// Dec values beyond the poles are folded back and RA values are wrapped into [0,360)

		SlewImageCoordinates slewImageCoordinates = new SlewImageCoordinates();
		
		// First read values from fits file
		Double REFXDMAX = Double.valueOf(fitsKeywordMap.get("REFXDMAX"));
		Double REFXDMIN = Double.valueOf(fitsKeywordMap.get("REFXDMIN")); 
		Double REFYDMAX = Double.valueOf(fitsKeywordMap.get("REFYDMAX"));
		Double REFYDMIN = Double.valueOf(fitsKeywordMap.get("REFYDMIN"));
		Double REFXCRVL = Double.valueOf(fitsKeywordMap.get("REFXCRVL"));
		Double REFYCRVL = Double.valueOf(fitsKeywordMap.get("REFYCRVL"));
		Double REFXCDLT = Double.valueOf(fitsKeywordMap.get("REFXCDLT"));
		Double REFYCDLT = Double.valueOf(fitsKeywordMap.get("REFYCDLT"));
		Double REFXCRPX = Double.valueOf(fitsKeywordMap.get("REFXCRPX")) ;
		Double REFYCRPX = Double.valueOf(fitsKeywordMap.get("REFYCRPX"));
		
		// The image centre in pixels is the midpoint of the data limits. For example, REFXDMIN 1
		// and REFXDMAX 641 give xCent 321.
		Double xCent = ( REFXDMAX + REFXDMIN  )/2;
		Double yCent = ( REFYDMAX + REFYDMIN  )/2;
			
		// Calculation of limits (DEC does not use cos factor)   
		Double topRightDec = REFYCRVL + REFYCDLT*(REFYDMAX-REFYCRPX);  
		Double bottomLeftDec = REFYCRVL + REFYCDLT*(REFYDMIN-REFYCRPX)   ;
		Double centerDec = REFYCRVL +    REFYCDLT*((yCent)-REFYCRPX)  ;
		
		// Dec correction
		topRightDec = getCorrectedDec(topRightDec);  
		bottomLeftDec = getCorrectedDec(bottomLeftDec);  
		centerDec = getCorrectedDec(centerDec);  

		// Now we start to get edges of ra. ra should consider cosdec factor, so we calculate also edges of dec
		// ra's for dec edges
		Double topRightDecRadians = Math.toRadians(topRightDec);
		// The RA offset is divided by cos(dec), so RA runs away as dec nears +/-90. The result is
		// wrapped into [0,360) afterwards, but it is never clamped.
		Double topRightRA = REFXCRVL + (REFXCDLT*(REFXDMAX-REFXCRPX))/Math.cos(topRightDecRadians)  ;
	
		Double bottomLeftDecRadians = Math.toRadians(bottomLeftDec);
		Double bottomLeftRA = REFXCRVL + (REFXCDLT*(REFXDMIN-REFXCRPX))/Math.cos(bottomLeftDecRadians);
	
		// ra of center of image considering dec in center of image
		Double centerDecRadians = Math.toRadians(centerDec);
		Double centerRA =REFXCRVL  + (REFXCDLT*(xCent-REFXCRPX))/Math.cos(centerDecRadians);
	
		// RA from 0 to 360 (values are in degrees)
		topRightRA = getCorrectedRA(topRightRA);
		
		bottomLeftRA = getCorrectedRA(bottomLeftRA); 	

		// RA  corrected for center of image
		centerRA  = getCorrectedRA(centerRA);
		
		// Corners
		Double raSW = topRightRA; // RA_SW
		Double raNE = bottomLeftRA; // RA_NE
		// Check values are in the correct range
		checkRaValueInRange(centerRA);
		checkRaValueInRange(raSW);
		checkRaValueInRange(raNE);

		checkDecValueInRange(centerDec);
		checkDecValueInRange(bottomLeftDec);
		checkDecValueInRange(topRightDec);
		
		// All coordinates are in decimal degrees
		slewImageCoordinates.setRaCenter(centerRA);
		slewImageCoordinates.setDecCenter(centerDec);
		
		slewImageCoordinates.setRaSW(raSW);
		slewImageCoordinates.setDecSW(bottomLeftDec);
		slewImageCoordinates.setRaNE(raNE);
		slewImageCoordinates.setDecNE(topRightDec);
		
		return slewImageCoordinates;
	}

	/**
	 * Check RA is in a valid range [0,360]
	 * @param raDegrees The RA value in decimal degrees 
	 */
	private void checkRaValueInRange(Double raDegrees) {
		
		// The bounds are inclusive, so exactly 360 passes even though getCorrectedRA only yields
		// values below 360.
		if (raDegrees < 0.0 || raDegrees > 360.0) {
			throw new InvalidParameterException("RA value in degrees [" + raDegrees + "] is out of valid range [0,360]");
		}
		
	}

	/**
	 * Check DEC is in a valid range [-90,90]
	 * @param decDegrees The DEC value in decimal degrees 
	 */
	private void checkDecValueInRange(Double decDegrees) {
		
		// The bounds are inclusive, so exactly +/-90 passes.
		if (decDegrees < -90.0 || decDegrees > 90.0) {
			throw new InvalidParameterException("Dec value in degrees [" + decDegrees + "] is out of valid range [-90,90]");
		}
		
	}
	
	// Folds a dec beyond the poles back into [-90,90]
	private static Double getCorrectedDec(Double dec) {
		
		Double correctedDec = dec;
		if (dec > 90.0)	{
			// Folds a declination past the pole back onto the sphere, e.g. 95 -> 85 and -95 ->
			// -85. It folds only once, so inputs beyond +/-270 still come out of range and are
			// rejected later by checkDecValueInRange.
			correctedDec = 180.0 - dec;
		}
		else if (dec < - 90.0) {
			correctedDec = - 180.0 - dec;
		}
		
		return correctedDec ;
	
	}
	
	private static Double getCorrectedRA(Double ra) {
		
		// Java's % keeps the sign of the dividend, so a negative RA stays negative here and is
		// shifted up below. For example, 725 % 360 = 5, while -10 % 360 = -10, which becomes 350.
		Double correctedRA = ra % 360.0;
		
		if (correctedRA < 0.0) {
			correctedRA = correctedRA + 360.0;
		}
		
		return correctedRA;
		
	}
	
	/**
	 * Holds the image centre and two corners, all in decimal degrees. It is filled only by
	 * calculateSlewImageCenterAndCornerCoordinates.
	 */
	private class SlewImageCoordinates {
		Double raCenter;
		Double decCenter;
		
		Double raSW;
		Double decSW;
		Double raNE;
		Double decNE;
		
		public Double getRaCenter() {
			return raCenter;
		}
		
		public void setRaCenter(Double raCenter) {
			this.raCenter = raCenter;
		}
		
		public Double getDecCenter() {
			return decCenter;
		}
		
		public void setDecCenter(Double decCenter) {
			this.decCenter = decCenter;
		}
		
		public Double getRaSW() {
			return raSW;
		}
		
		public void setRaSW(Double raSW) {
			this.raSW = raSW;
		}
		
		public Double getDecSW() {
			return decSW;
		}
		
		public void setDecSW(Double decSW) {
			this.decSW = decSW;
		}
		
		public Double getRaNE() {
			return raNE;
		}
		
		public void setRaNE(Double raNE) {
			this.raNE = raNE;
		}
		
		public Double getDecNE() {
			return decNE;
		}
		
		public void setDecNE(Double decNE) {
			this.decNE = decNE;
		}
		
		@Override
		public String toString() {
			return "SlewImageCoordinates [raCenter="
					+ raCenter + ", decCenter="
					+ decCenter + ", raSW=" + raSW + ", decSW="
					+ decSW + ", raNE=" + raNE + ", decNE=" + decNE
					+ "]";
		}
		
		
	}
	
	private SlewSourceTO createSlewSourceTOFromSlewSrcEntry(SlewSrcListEntry slewSrcEntry) {
		
		SlewSourceTO slewSourceTO = new SlewSourceTO();
		
		slewSourceTO.setSrcName(slewSrcEntry.getSrcName());
		
		// DB RA value has to be in hours. Convert degrees to hours
		
		// Check if value is out of valid range
		checkRaValueInRange(slewSrcEntry.getRa());
		Double raInHours = slewSrcEntry.getRa()*AngleUnit.convert(AngleUnit.DEGREES, AngleUnit.HOURS); 
		
		// Check if value is out of valid range
		checkDecValueInRange(slewSrcEntry.getDec());
		
		slewSourceTO.setRa(raInHours);
		slewSourceTO.setDec(slewSrcEntry.getDec());
			
		String ximName = slewSrcEntry.getXimName();
		// The exposure id is taken from the same character positions (24..26) as in
		// createSlewExposureTOForIngestion, so a source links to an exposure by that
		// three-character id.
		slewSourceTO.setSlewExposureId(ximName.substring(24,27));
		
		// Null or NaN values are skipped, leaving the corresponding TO field unset.
		if (slewSrcEntry.getRadecErr() != null && !slewSrcEntry.getRadecErr().isNaN()) {
			slewSourceTO.setRadecErr(slewSrcEntry.getRadecErr().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB6() != null && !slewSrcEntry.getSctsB6().isNaN()) {
			slewSourceTO.setSctsB6(slewSrcEntry.getSctsB6().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB6Err() != null && !slewSrcEntry.getSctsB6Err().isNaN()) {
			slewSourceTO.setSctsB6Err(slewSrcEntry.getSctsB6Err().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB7() != null && !slewSrcEntry.getSctsB7().isNaN()) {
			slewSourceTO.setSctsB7(slewSrcEntry.getSctsB7().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB7Err() != null && !slewSrcEntry.getSctsB7Err().isNaN()) {
			slewSourceTO.setSctsB7Err(slewSrcEntry.getSctsB7Err().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB8() != null && !slewSrcEntry.getSctsB8().isNaN()) {
			slewSourceTO.setSctsB8(slewSrcEntry.getSctsB8().doubleValue()); 
		}
		if (slewSrcEntry.getSctsB8Err() != null && !slewSrcEntry.getSctsB8Err().isNaN()) {
			slewSourceTO.setSctsB8Err(slewSrcEntry.getSctsB8Err().doubleValue()); 
		}
		if (slewSrcEntry.getDetMlB6() != null && !slewSrcEntry.getDetMlB6().isNaN()) {
			slewSourceTO.setDetMlB6(slewSrcEntry.getDetMlB6().doubleValue()); 
		}
		if (slewSrcEntry.getDetMlB7() != null && !slewSrcEntry.getDetMlB7().isNaN()) {
			slewSourceTO.setDetMlB7(slewSrcEntry.getDetMlB7().doubleValue()); 
		}
		if (slewSrcEntry.getDetMlB8() != null && !slewSrcEntry.getDetMlB8().isNaN()) {
			slewSourceTO.setDetMlB8(slewSrcEntry.getDetMlB8().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB6() != null && !slewSrcEntry.getFluxB6().isNaN()) {
			slewSourceTO.setFluxB6(slewSrcEntry.getFluxB6().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB6Err() != null && !slewSrcEntry.getFluxB6Err().isNaN()) {
			slewSourceTO.setFluxB6Err(slewSrcEntry.getFluxB6Err().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB7() != null && !slewSrcEntry.getFluxB7().isNaN()) {
			slewSourceTO.setFluxB7(slewSrcEntry.getFluxB7().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB7Err() != null && !slewSrcEntry.getFluxB7Err().isNaN()) {
			slewSourceTO.setFluxB7Err(slewSrcEntry.getFluxB7Err().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB8() != null && !slewSrcEntry.getFluxB8().isNaN()) {
			slewSourceTO.setFluxB8(slewSrcEntry.getFluxB8().doubleValue()); 
		}
		if (slewSrcEntry.getFluxB8Err() != null && !slewSrcEntry.getFluxB8Err().isNaN()) {
			slewSourceTO.setFluxB8Err(slewSrcEntry.getFluxB8Err().doubleValue()); 
		}
		
		return slewSourceTO;
	}


}
