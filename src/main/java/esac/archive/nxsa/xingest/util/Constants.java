/*
 * Holds fixed names, FITS keyword names, icon sizes and date formats, plus directory and email
 * settings that are read through ConfigProperties when this class is initialized. The first use of
 * any field that is not a compile-time constant starts that initialization and so loads the
 * properties file. INGEST_PROPERTIES_FILE_NAME must stay a literal constant: it is inlined, so
 * ConfigProperties can read it during its own initialization without starting Constants
 * initialization, which would form a cycle. The Instrument enum maps the instrument strings
 * written in FITS headers to short codes.
 */
package esac.archive.nxsa.xingest.util;

import java.text.SimpleDateFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class Constants {
	
	
	//======================================================================
	// XMMSSH constants
	//======================================================================	
	public static final String INGEST_PROPERTIES_FILE_NAME = "ingest.properties";
	public static final String RMI_SERVER_CONFIG_FILE_NAME = "rmi-server-config.xml";
	public static final String RMI_CLIENT_CONFIG_FILE_NAME = "rmi-client-config.xml";	


	//======================================================================
	// Retrieved properties
	//======================================================================
	
	public static final String ODF_DIR = ConfigProperties.getProperty("odf.dir");
	/**
	 * Each value is read once, at class initialization; a key missing from the file leaves the
	 * field null rather than raising an error.
	 */
	public static final String SDF_DIR = ConfigProperties.getProperty("sdf.dir");
	public static final String PPS_DIR = ConfigProperties.getProperty("pps.dir");
	public static final String MOVING_TARGET_PPS_DIR = ConfigProperties.getProperty("mtpps.dir");
	public static final String SLEW_PPS_DIR = ConfigProperties.getProperty("slewpps.dir");	
	public static final String PROPOSALS_DIR = ConfigProperties.getProperty("proposals.dir");
	
	
	public static final String SLEW_PPS_POSTCARDS_DIR = ConfigProperties.getProperty("slewpps.postcards.dir");
	public static final String RGS_FLUXED_POSTCARDS_DIR = ConfigProperties.getProperty("rgs_fluxed.postcards.dir");
	public static final String RGS_FLUXED_MOVING_TARGET_POSTCARDS_DIR = ConfigProperties.getProperty("rgs_fluxed.movingtarget.postcards.dir");
	public static final String EPIC_SOURCE_POSTCARDS_DIR = ConfigProperties.getProperty("epic_source.postcards.dir");
	public static final String EPIC_OBS_FBKT_POSTCARDS_DIR = ConfigProperties.getProperty("epic_obs_fbkt.postcards.dir");
	
	
	public static final String WORKING_DIR = ConfigProperties.getProperty("working.dir");
	public static final String XIMAGE_SCRIPTS_DIR = ConfigProperties.getProperty("ximage.scripts.dir");
	

	
	// Email addresses

	public static final String EMAIL_ADDRESS_XSA_ADMIN = ConfigProperties.getProperty("email.notif.xsa.admin.address");
	public static final String XMMHELP_FROM_EMAIL_ADDRESS = ConfigProperties.getProperty("email.xmmhelp.from.address");
	public static final String XMMHELP_FROM_EMAIL_FRIENDLY_NAME = ConfigProperties.getProperty("email.xmmhelp.from.friendly.name");
	public static final String EMAIL_ADDRESS_ARCHIVE_SCIENTIST = ConfigProperties.getProperty("email.archive.scientist.address");
	public static final String EMAIL_ADDRESS_XMM_PI_LIST = ConfigProperties.getProperty("email.xmm.pi.list.address");
	public static final String EMAIL_ADDRESS_USG_LIST = ConfigProperties.getProperty("email.xmm.usg.list.address");
	
	

	//======================================================================
	// Retrieved properties END
	//======================================================================
	
	
	//PPS (slewpps) Keywords
	public static final String SLEW_PPS_FITS_KEYWORD_OBS_ID = "OBS_ID";
	/**
	 * These are header keyword names, and FITS limits a keyword to eight characters, which is why
	 * the instrument keyword is spelled INSTRUME.
	 */
	public static final String SLEW_PPS_FITS_KEYWORD_EXP_ID = "EXP_ID";
	public static final String SLEW_PPS_FITS_KEYWORD_INSTRUMENT = "INSTRUME";
	public static final String SLEW_PPS_FITS_KEYWORD_MODE = "SUBMODE";
	public static final String SLEW_EXP_FITS_KEYWORD_FILTER = "FILTER";
	public static final String SLEW_PPS_FITS_KEYWORD_DATE_OBS = "DATE-OBS";
	public static final String SLEW_PPS_FITS_KEYWORD_DATE_END = "DATE-END";
	public static final String SLEW_EXP_FITS_KEYWORD_NAXIS = "NAXIS";
	public static final String SLEW_EXP_FITS_KEYWORD_NAXIS1 = "NAXIS1";
	public static final String SLEW_EXP_FITS_KEYWORD_NAXIS2 = "NAXIS2";
	public static final String SLEW_EXP_FITS_KEYWORD_MJDSTART = "MJDSTART";
	public static final String SLEW_EXP_FITS_KEYWORD_MJDSTOP = "MJDSTOP";
	public static final String SLEW_PPS_FITS_KEYWORD_PPS_VERSION = "PPSVERS";
	
	
	
	
	/**
	 * SimpleDateFormat keeps parsing state inside the instance, so threads sharing this static
	 * object must not use it at the same time.
	 */
	public static final SimpleDateFormat CUSTOM_DATE_FORMAT = new SimpleDateFormat("yyMMdd_HHmmss");
	
	// Icon
	private static final int ICON_RATIO_WIDTH = 5;
	private static final int ICON_RATIO_HEIGH = 4;
	private static final int ICON_MAGNIFICATION = 7;
	/**
	 * The 5:4 ratio times 7 gives a 35 by 28 pixel icon.
	 */
	public static final int ICON_WIDTH = ICON_RATIO_WIDTH * ICON_MAGNIFICATION;
	public static final int ICON_HEIGH = ICON_RATIO_HEIGH * ICON_MAGNIFICATION;
	
	
	// Icon preview
	private static final int ICON_PREVIEW_MAGNIFICATION = 6;
	/**
	 * Six times the icon size gives a 210 by 168 pixel preview.
	 */
	public static final int ICON_PREVIEW_WIDTH = ICON_WIDTH * ICON_PREVIEW_MAGNIFICATION;
	public static final int ICON_PREVIEW_HEIGH = ICON_HEIGH * ICON_PREVIEW_MAGNIFICATION;	
	
	
	
	
	
	
	
	//======================================================================
	// INSTRUMENT
	//======================================================================	
	public enum Instrument {
		/**
		 * The constant name is the short code and the argument is the string as written in FITS,
		 * so PN carries "EPN" and M1 carries "EMOS1".
		 */
		M1("EMOS1"),
		M2("EMOS2"),
		R1("RGS1"),
		R2("RGS2"),
		OM("OM"),
		PN("EPN");

		
		/**
		 * The map is filled in a static block, after all constants are built, because enum
		 * constructors run before the enum's static fields are initialized and could not add
		 * themselves here.
		 */
		private static final Map<String, Instrument> instMap = new HashMap<String, Instrument>();
		static {
			for (Instrument inst : EnumSet.allOf(Instrument.class)) {
				instMap.put(inst.getInstInFits(), inst);
			}
		}

		private final String instInFits;

		private Instrument(String instInFits) {
			this.instInFits = instInFits;
		}

		public String getInstInFits() {
			return instInFits;
		};

		/**
		 * Matching is exact and case-sensitive: "EPN" gives PN, while "PN" or "epn" gives null.
		 */
		public static Instrument get(String instInFits) {
			return instMap.get(instInFits);
		}
	}
	//======================================================================
	// INSTRUMENT END	
	//======================================================================	
	
		
	public static final SimpleDateFormat FITS_VALUES_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
}
