package esac.archive.nxsa.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants shared by the ingestors: the data types of the ingest queue, the statuses of its
 * entries, the names of the PPS files and the FITS extensions and keywords read from them.
 */
public class NxsaIngestionConstants {

	//======================================================================
	// Ingest queue
	//======================================================================

	/**
	 * The data types of the ingest queue, each with the acronym that the queue stores.
	 */
	public enum XmmDataType {
		/**
		 * The acronym, not the constant name, is what the queue stores and what get looks up.
		 * Every acronym here equals its constant name, but changing one would leave queue entries
		 * that hold the old acronym unresolved.
		 */
		POS("POS"),
		PINF("PINF"),
		ODF("ODF"),
		ODF_CHECK("ODF_CHECK"),
		SDF("SDF"),
		PPS("PPS"),
		SLEW_PPS("SLEW_PPS"),
		MT_PPS("MT_PPS");

		/**
		 * Declared before the static block, so the map exists when the block fills it. Enum
		 * constants are created first, so values() is complete by then. Two constants with the
		 * same acronym would leave only the later one in the map.
		 */
		private static final Map<String, XmmDataType> acronymMap = new HashMap<String, XmmDataType>();
		static {
			for (XmmDataType xmmDataType : values()) {
				acronymMap.put(xmmDataType.getAcronym(), xmmDataType);
			}
		}

		private final String acronym;

		private XmmDataType(String acronym) {
			this.acronym = acronym;
		}

		/**
		 * @return the acronym stored in the ingest queue for this type
		 */
		public String getAcronym() {
			return acronym;
		}

		/**
		 * @param acronym the acronym stored in the ingest queue
		 * @return the type with that acronym, or null when none has it
		 */
		public static XmmDataType get(String acronym) {
			// An unknown or null acronym gives null, so callers must check the result before using
			// it.
			return acronymMap.get(acronym);
		}
	}

	/**
	 * Values for the status field of an ingest queue entry (IngestQueueTO.status).
	 */
	public static final String INGESTION_STATUS_INGESTING = "INGESTING";
	public static final String INGESTION_STATUS_FINISHED = "FINISHED";
	public static final String INGESTION_STATUS_FAILED = "FAILED";

	//======================================================================
	// PPS files (commons-io wildcards)
	//======================================================================
	public static final String PPS_PINDEX_FILE_PATTERN = "P*OBX000PINDEX*.FTZ";
	public static final String PPS_OM_OBSMLI_FILE_PATTERN = "P*OMX000OBSMLI*.FTZ";
	public static final String PPS_EP_OBSMLI_FILE_PATTERN = "P*EPX000OBSMLI*.FTZ";
	public static final String PPS_EPIC_OFTPRT_FILE_PATTERN = "P*EPX000OFTPRT*.ASC";

	//======================================================================
	// PINDEX primary header keywords
	//======================================================================
	public static final String PPS_VERSION_KEYWORD = "PPSVERS";
	public static final String PPS_SAS_VERSION_KEYWORD = "SASVERS";
	public static final String PPS_PROC_DATE_KEYWORD = "DATE";

	//======================================================================
	// FITS extension names
	//======================================================================
	public static final String FITS_EXT_NAME_INSTSUMM = "INSTSUMM";
	public static final String FITS_EXT_NAME_CATCAT = "CATCAT";
	public static final String FITS_EXT_NAME_CATOBS = "CATOBS";
	public static final String FITS_EXT_NAME_CATSRC = "CATSRC";
	public static final String FITS_EXT_NAME_EPICEXP = "EPICEXP";
	public static final String FITS_EXT_NAME_EPICOBS = "EPICOBS";
	public static final String FITS_EXT_NAME_OMEXP = "OMEXP";
	public static final String FITS_EXT_NAME_OMOBS = "OMOBS";
	public static final String FITS_EXT_NAME_OMSW = "OMSW";
	public static final String FITS_EXT_NAME_PPSOBS = "PPSOBS";
	public static final String FITS_EXT_NAME_RGSEXP = "RGSEXP";
	public static final String FITS_EXT_NAME_RGSOBS = "RGSOBS";
	public static final String FITS_EXT_NAME_RGSSRC = "RGSSRC";

	/**
	 * The three SRCLIST names share one value but are separate constants, so changing one leaves
	 * the others as they are.
	 */
	public static final String FITS_EP_OBSMLI_EXT_NAME_SRCLIST = "SRCLIST";
	public static final String FITS_OM_OBSMLI_EXT_NAME_SRCLIST = "SRCLIST";
	public static final String FITS_SLEW_OMSSLI_EXT_NAME_SRCLIST = "SRCLIST";
	public static final String FITS_EP_FBKT_EXT_NAME_RATE = "RATE";
	public static final String FITS_RGS_FLUXED_EXT_NAME_RATE = "FLUXED";

}
