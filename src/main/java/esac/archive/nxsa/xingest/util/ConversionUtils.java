package esac.archive.nxsa.xingest.util;

import esac.archive.absi.modules.common.skycoords.AngleUnit;

public class ConversionUtils {

	/**
	 * Converts HMS to decimal hours
	 * @param hh	Hours part
	 * @param mm	Minutes part
	 * @param ss	Seconds part
	 * @return The number of decimal hours
	 */
	public static Double convertRaToDecimalHours(Object hh, Object mm, Object ss) {
		// Null only when all three parts are blank; any missing part alone counts as zero.
		if ( isEmpty(hh) && isEmpty(mm) && isEmpty(ss) ) {
			return null;
		} else {
			double totalRa = 0.0;
			
			if ( !isEmpty(hh) ) {
				// Non-numeric text throws NumberFormatException.
				totalRa += Double.parseDouble( hh.toString() );
			}
			
			if ( !isEmpty(mm) ) {
				totalRa += AngleUnit.convert(AngleUnit.MINUTES, AngleUnit.HOURS) * Double.parseDouble( mm.toString() );
			}		

			if ( !isEmpty(ss) ) {
				totalRa += AngleUnit.convert(AngleUnit.SECONDS, AngleUnit.HOURS) * Double.parseDouble( ss.toString() );
			}

			// Example: 12, 29, 33.69 gives about 12.4927 hours.
			return new Double(totalRa);
		}
	}
	
	/**
	 * Converts DMS to decimal degrees
	 * @param degrees	Degrees part
	 * @param arcMin	Arcmin part
	 * @param arcSec	Arcsec part
	 * @param negative	If the input degrees are negative
	 * @return The number of decimal degrees (e.g. 102.7252)
	 */
	public static Double convertDecToDecimalDegrees(Object degrees, Object arcMin, Object arcSec, boolean negative) {
		// Sign comes from the flag, not the degrees value, so that "-0" degrees still yields a
		// negative result.
		if ( isEmpty(degrees) && isEmpty(arcMin) && isEmpty(arcSec) ) {
			return null;
		} else {
			double totalDec = 0;
			
			if ( !isEmpty(degrees) ) {
				totalDec += Double.parseDouble( degrees.toString() );
			}
			
			if ( !isEmpty(arcMin) ) {
				totalDec += AngleUnit.convert(AngleUnit.ARCMINUTES, AngleUnit.DEGREES) * Double.parseDouble( arcMin.toString() );
			}		

			if ( !isEmpty(arcSec) ) {
				totalDec += AngleUnit.convert(AngleUnit.ARCSECONDS, AngleUnit.DEGREES) * Double.parseDouble( arcSec.toString() );
			}			
			
			// Negation applies to the whole sum, e.g. 0, 30, 0 with negative gives -0.5.
			if ( negative ) {
				totalDec = totalDec * -1.0D;
			}
			
			return new Double(totalDec);
		}
			
	}
	
	
	/**
	 * Throws NullPointerException on null input, which convertRaToDecimalHours returns for
	 * all-blank parts. 12.4927 hours gives about 187.39 degrees.
	 */
	public static Double convertRaInDecimalHoursToDecimalDegrees(Double raInDecimalHours) {
		return raInDecimalHours * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.DEGREES);
	}
	
	
	
	
	//======================================================================
	// Utilities
	//======================================================================	
	public static boolean isEmpty(Object element) {
		if ( element == null ) {
			return true;
		} else {
			// Only strings can be blank; any other non-null object counts as present.
			return element instanceof String ? isEmpty(element.toString()) : false;
		}
	}

	public static boolean isEmpty(String element) {
		// Whitespace-only strings count as empty.
		return element == null || element.trim().length() == 0 ? true : false;
	}
	
	
	//======================================================================
	// main
	//======================================================================		
	public static void main(String[] args) {
		String raHours = "12:29:33.69";
		Double raInDecimalHours = convertRaToDecimalHours("12", "29", "33.69");
		Double raInDecimalDegrees = convertRaInDecimalHoursToDecimalDegrees(raInDecimalHours);
		System.out.println(raInDecimalDegrees);
	}

	
}
