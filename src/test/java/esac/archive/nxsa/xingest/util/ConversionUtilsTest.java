/*
 * Checks ConversionUtils' sexagesimal conversions: right ascension from hours, minutes and seconds
 * to decimal hours and then degrees, and declination to signed degrees. It also checks that null
 * comes back when every part is blank or null.
 */
package esac.archive.nxsa.xingest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConversionUtilsTest {

	@Test
	public void raInHoursMinutesSecondsBecomesDecimalHoursAndDegrees() {
		Double raHours = ConversionUtils.convertRaToDecimalHours("12", "29", "33.69");
		assertEquals(12.0 + 29 / 60.0 + 33.69 / 3600.0, raHours, 1e-9);
		assertEquals(raHours * 15.0, ConversionUtils.convertRaInDecimalHoursToDecimalDegrees(raHours), 1e-9);
		// a blank part counts as zero
		assertEquals(10.5, ConversionUtils.convertRaToDecimalHours("10", "30", " "), 1e-9);
	}

	@Test
	public void decInDegreesTakesItsSignFromTheFlag() {
		assertEquals(62 + 41 / 60.0 + 44.96 / 3600.0,
				ConversionUtils.convertDecToDecimalDegrees("62", "41", "44.96", false), 1e-9);
		// 0°30'0" with the flag set gives -0.5, so the sign comes from the flag, which also covers
		// degrees of 0.
		assertEquals(-0.5, ConversionUtils.convertDecToDecimalDegrees("0", "30", "0", true), 1e-9);
	}

	@Test
	public void allBlankPartsGiveNull() {
		assertNull(ConversionUtils.convertRaToDecimalHours("", " ", null));
		assertNull(ConversionUtils.convertDecToDecimalDegrees(null, "", "", true));
	}

}
