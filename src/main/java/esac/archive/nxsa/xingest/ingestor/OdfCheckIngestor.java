/*
 * Ingests the ODF CHECK metadata of one observation, named by the revolution and observation id of
 * an ingest queue entry. doIngest wraps the work in the inherited started/finished/failed
 * bookkeeping. It first resolves and checks the observation's directory, which sets odfCheckDir;
 * extractAndIngestMetadata then reads the target params file in that directory. It converts RA,
 * Dec and PA from colon-separated form to decimals, parses the UTC start and end times and the
 * duration, and, for ids ending in "01", reads a processing date from the qcheck.sum file. The
 * values go into an ObservationTO that is handed to queryManagerService.doIngestOdfCheck.
 */
package esac.archive.nxsa.xingest.ingestor;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.xingest.util.Constants;
import esac.archive.nxsa.xingest.util.ConversionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * OdfCheckIngestor for ODF CHECK files
 * </p>
 */
public class OdfCheckIngestor extends AbstractTypeIngestor {

    private static Logger logger = Logger.getLogger(OdfCheckIngestor.class);

    /**
     * Copied from the queue entry in the constructor; together these two values name both the
     * directory and the params file.
     */
    private String observationId;
    private String revolution;
    private String odfVersion;

    /**
     * Set by checkOdfCheckFilesExistsInRepository and read by extractAndIngestMetadata and
     * extractOdfProcDate, so the directory check must run before either of them.
     */
    private File odfCheckDir;

    /**
     * Passes the ODF_CHECK type to the superclass, where it becomes the xmmDataType shown in log
     * messages, and stores the queue entry in the inherited field.
     */
    public OdfCheckIngestor(final IngestQueueTO ingestQueueTO) {
        super(NxsaIngestionConstants.XmmDataType.ODF_CHECK);
        this.ingestQueueTO = ingestQueueTO;
        this.observationId = ingestQueueTO.getObservationId();
        this.revolution = ingestQueueTO.getRevolution();
    }

    @Override
    public void doIngest() throws Exception {

        logger.log(Level.INFO, "");
        logger.log(Level.INFO, "=========================================================================");
        logger.log(Level.INFO, "Starting " + xmmDataType + " ingestion for [observation, rev] = ["
                + observationId + ", " + revolution + "]");

        try {
            // Any exception from these steps marks the ingestion failed and is rethrown, so the
            // success log and admin email below run only when every step completes.
            super.setIngestionStarted();

            checkOdfCheckFilesExistsInRepository();

            extractAndIngestMetadata();

            super.setIngestionFinished();

        } catch (Exception e) {
            logger.log(Level.INFO, "\n\n\t ******* !!! Exception thrown !!! *******\n");
            super.setIngestionFailed();
            throw e;
        }

        logger.log(Level.INFO, xmmDataType + " ingested successfully for ingest for [observation, rev] = ["
                + observationId + ", " + revolution + "]");
        super.sendEmailToAdmin("ODF CHECK ingested: obs " + observationId + " (rev " + revolution + ")");

        logger.log(Level.INFO, "=========================================================================");

    }

    /**
     * Checks that ODF CHECK files exist in repository
     * 
     * @throws IOException
     */
    private void checkOdfCheckFilesExistsInRepository() throws IOException {

        logger.log(Level.INFO, "Checking ODF CHECK dir exists...");

        // The path is ODF_DIR/revolution/observationId; exists() is the only test, so a missing
        // directory fails here before any file is read.
        final String odfCheckDirPath = Constants.ODF_DIR + "/" + revolution + "/" + observationId;
        odfCheckDir = new File(odfCheckDirPath);
        if (!odfCheckDir.exists()) {
            throw new FileNotFoundException("ODF CHECK dir [" + odfCheckDir + "] does not exist.");
        }
        logger.log(Level.INFO, "Found ODF CHECK dir [" + odfCheckDir + "]");
    }

    /**
     * Extracts and ingest metadata
     * 
     * @throws Exception
     */
    private void extractAndIngestMetadata() throws Exception {

        // For revolution R and observation O the file looked up is R_O_target.txt inside the
        // checked directory.
        final String paramsFileName = revolution + "_" + observationId + "_target.txt";
        final File paramsFile = new File(odfCheckDir, paramsFileName);

        if (!paramsFile.exists()) {
            throw new FileNotFoundException("Params file [" + paramsFile + "] does not exist.");
        }

        logger.log(Level.INFO, "Found paramsFile [" + paramsFile + "]");
        logger.log(Level.INFO, "Reading properties from file");

        final Properties props = new Properties();
        try (InputStream is = new FileInputStream(paramsFile)) {
            props.load(is);
        }

        // getProperty returns null for an absent key, so trim() throws NullPointerException if any
        // of the seven keys is missing; all seven are required.
        final String ra = props.getProperty("RA").trim();
        final String dec = props.getProperty("DEC").trim();
        final String pa = props.getProperty("PA").trim();
        final String target = props.getProperty("Target").trim();
        final String startDateStr = props.getProperty("START").trim();
        final String endDateStr = props.getProperty("END").trim();
        final String durationStr = props.getProperty("DURATION").trim();

        logger.log(Level.INFO, "RA = " + ra);
        logger.log(Level.INFO, "Dec = " + dec);
        logger.log(Level.INFO, "PA = " + pa);
        logger.log(Level.INFO, "Target = " + target);
        logger.log(Level.INFO, "Start Date = " + startDateStr);
        logger.log(Level.INFO, "End Date = " + endDateStr);
        logger.log(Level.INFO, "Duration = " + durationStr);

        // ====================================================================================
        // convert params
        logger.log(Level.INFO, "Now, converting params to appropriate format...");

        // convert RA
        String[] raUnits = ra.split(":");
        // For example "12:34:56.78" splits into "12", "34" and "56.78"; any other number of
        // colon-separated parts is rejected.
        if (raUnits.length != 3) {
            throw new IOException("RA [" + ra + "] must have the format: HH:mm:ss.ss");
        }
        final Double raInDecimalHours = ConversionUtils.convertRaToDecimalHours(raUnits[0], raUnits[1],
                raUnits[2]);
        logger.log(Level.INFO, "raInDecimalHours = " + raInDecimalHours);

        // convert Dec
        String[] decUnits = dec.split(":");
        if (decUnits.length != 3) {
            throw new IOException("Dec [" + dec + "] must have the format: (-)dd:mm:ss.s");
        }
        // The length check runs on the signed string, where "-05:30:00.0" also gives three parts.
        // Stripping the sign leaves "05", "30" and "00.0" with isNegative true. Passing the sign
        // separately matters for values like -00:30:00, where the degrees field "-00" alone has no
        // numeric sign.
        boolean isNegative = false;
        if (dec.startsWith("-")) {
            isNegative = true;
            // strip the sign and pass it separately
            decUnits = dec.substring(1).split(":");
        }
        final Double decInDecimalDegrees = ConversionUtils.convertDecToDecimalDegrees(decUnits[0], decUnits[1],
                decUnits[2], isNegative);
        logger.log(Level.INFO, "decInDecimalDegrees = " + decInDecimalDegrees);

        // convert PA
        String[] paUnits = pa.split(":");
        if (paUnits.length != 3) {
            throw new IOException("PA [" + pa + "] must have the format: dd:mm:ss.s");
        }
        // The Dec conversion is reused with isNegative fixed to false, so a PA is always treated
        // as non-negative degrees, minutes and seconds.
        final Double paInDecimalDegrees = ConversionUtils.convertDecToDecimalDegrees(paUnits[0], paUnits[1],
                paUnits[2], false);
        logger.log(Level.INFO, "paInDecimalDegrees = " + paInDecimalDegrees);

        // convert Start Date
        final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        // START and END are UTC, whatever the default time zone
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Date startDate = dateFormatter.parse(startDateStr);
        logger.log(Level.INFO, "startDate = " + startDate);

        // convert End Date
        final Date endDate = dateFormatter.parse(endDateStr);
        logger.log(Level.INFO, "endDate = " + endDate);

        // duration
        final Long duration = Long.valueOf(durationStr);
        logger.log(Level.INFO, "duration = " + duration);

        // ODF Date
        Date odfProcDate = null;
        logger.log(Level.INFO, "Extracting ODF Proc date...");
        // Only ids ending in "01" are expected to have a qcheck.sum file. For the others
        // odfProcDate stays null, and that null is what the ObservationTO carries.
        if (observationId.endsWith("01")) {
            odfProcDate = extractOdfProcDate();
        } else {
            logger.log(Level.INFO,
                    "This is part of a mosaic observation. ODF Proc date will not be extracted (as qcheck.sum file does not exist");
        }

        // ====================================================================================
        // now, prepare observationTO
        logger.log(Level.INFO, "Preparing observationTO");
        final ObservationTO observationTO = new ObservationTO();
        observationTO.setObservationId(observationId);
        observationTO.setRaNom(raInDecimalHours);
        observationTO.setDecNom(decInDecimalDegrees);
        observationTO.setPositionAngle(paInDecimalDegrees);
        observationTO.setTarget(target);
        observationTO.setStartUtc(startDate);
        observationTO.setEndUtc(endDate);
        observationTO.setDuration(duration);
        observationTO.setOdfProcDate(odfProcDate);
        logger.log(Level.INFO, "observationTO = " + observationTO);

        // and ingest metadata
        logger.log(Level.INFO, "Performing call to queryManagerService.doIngestOdfCheck(...)");
        // Passed as false, so doIngestOdfCheck is never asked to force ingestion from this class.
        boolean forceIngestion = false;
        queryManagerService.doIngestOdfCheck(observationTO, forceIngestion);
        logger.log(Level.INFO, "Ingestion performed");
    }

    /**
     * Extracts ODF Proc date from the CHECK_DATE keyword of the *_qcheck.sum file.
     * 
     * @return Date
     * @throws Exception
     */
    private Date extractOdfProcDate() throws Exception {
        // Matches any file name ending in _qcheck.sum within odfCheckDir.
        final String QCHECK_SUM_FILE_PATTERN = "*_qcheck.sum";

        // find out which file name matches the pattern
        Collection<File> fileCollectionFound = FileUtils.listFiles(odfCheckDir, new WildcardFileFilter(
                QCHECK_SUM_FILE_PATTERN), null);

        // Exactly one match is required. Zero matches or several matches both throw IOException,
        // so a mosaic id wrongly ending in "01" would fail the whole ingestion.
        if (fileCollectionFound.size() == 1) {
            File qcheckSumFile = fileCollectionFound.iterator().next();
            logger.log(Level.INFO, "Found file [" + qcheckSumFile + "]");
            logger.log(Level.INFO, "Reading properties from file " + qcheckSumFile);
            final Properties props = new Properties();
            try (InputStream is = new FileInputStream(qcheckSumFile)) {
                props.load(is);
            }

            // CHECK_DATE is the only key used from this file.
            String odfProcDateStr = props.getProperty("CHECK_DATE");

            // if null or empty, then throw an exception
            if (odfProcDateStr == null || odfProcDateStr.isEmpty()) {
                throw new InvalidParameterException("ODF Check Date CHECK_DATE keyword) is not valid: "
                        + odfProcDateStr);
            }

            // keep only the first 19 characters (yyyy-MM-dd HH:mm:ss)
            odfProcDateStr = odfProcDateStr.substring(0, 19);
            logger.log(Level.INFO, "CHECK_DATE string = [" + odfProcDateStr + "]");

            // and format string
            final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date odfProcDate = dateFormatter.parse(odfProcDateStr);
            logger.log(Level.INFO, "ODF CHECK Date formatted = " + odfProcDate);
            return odfProcDate;
        } else if (fileCollectionFound.size() == 0) {
            throw new IOException("No file found for pattern [" + QCHECK_SUM_FILE_PATTERN + "]");
        } else {
            // i.e. bigger than 1
            throw new IOException("More than one file found for pattern [" + QCHECK_SUM_FILE_PATTERN + "]");
        }
    }

}
