/*
 * Checks how NxsaFitsUtils reads headers and extensions from two FITS files under
 * target/test-data/fits. The first file is built card by card to hold CONTINUE, HIERARCH and
 * value-less cards. The second is built with IngestTestSupport and holds a primary HDU, an image
 * and a binary table. The second test also counts the process's open file descriptors around the
 * reads, so each NxsaFitsUtils method is expected to close what it opens.
 */
package esac.archive.nxsa.xingest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import esac.archive.nxsa.xingest.IngestTestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.Fits;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class NxsaFitsUtilsTest {

	@Test
	public void continueCardsAreJoinedAndHierarchCardsNameAnotherKeyword() throws Exception {
		StringBuilder header = new StringBuilder();
		for (String card : new String[] { "SIMPLE  =                    T", "BITPIX  =                    8",
				"NAXIS   =                    0", "OBJECT  = 'A long name &'", "CONTINUE  'that goes on'",
				"HIERARCH ESO OBJECT = 'TARGET'", "EXPOSURE=               1200.5", "OBSERVER  no value here", "END" }) {
			// Each card is padded to 80 characters and the header to a multiple of 2880, the FITS
			// record size, so nine cards of 720 characters fill one 2880-byte record.
			header.append(String.format("%-80s", card));
		}
		while (header.length() % 2880 != 0) {
			header.append(' ');
		}
		File fits = new File("target/test-data/fits/header.fits");
		FileUtils.writeStringToFile(fits, header.toString(), StandardCharsets.US_ASCII);

		Map<String, String> keywords = NxsaFitsUtils.loadKeywordsFromPrimaryExtensionHeader(fits.getPath());
		assertEquals("A long name that goes on", keywords.get("OBJECT"));
		// The HIERARCH card's value, TARGET, is expected as a further key holding OBJECT's value
		// with its CONTINUE text joined on.
		assertEquals("A long name that goes on", keywords.get("TARGET"));
		assertEquals("1200.5", keywords.get("EXPOSURE"));
		assertEquals("1200.5", NxsaFitsUtils.getKeywordValueAsString(fits.getPath(), "EXPOSURE"));
		// A card without = is kept as a key with a null value, so containsKey tells it apart from
		// a keyword that is absent.
		assertTrue(keywords.containsKey("OBSERVER"));
		assertNull(keywords.get("OBSERVER"));
	}

	@Test
	public void imageExtensionsAreSkippedAMissingKeywordIsAnIOExceptionAndNoFileStaysOpen() throws Exception {
		File fits = IngestTestSupport.writeFits(new File("target/test-data/fits/image-and-table.fits"), null,
				new String[] { "PPSVERS", "PPS_14" }, (BasicHDU<?>) Fits.makeHDU(new int[2][2]),
				IngestTestSupport.table("SRCLIST", "SRC_NUM", new int[] { 1, 2 }));
		// The 2x2 int image between the primary HDU and SRCLIST is expected to be left out.
		assertEquals("[PRIMARY, SRCLIST]", NxsaFitsUtils.loadAllExtensions(fits).keySet().toString());
		// /proc/self/fd lists one entry per open descriptor, so this count works only on Linux.
		int openFiles = new File("/proc/self/fd").list().length;
		NxsaFitsUtils.loadAllExtensions(fits);
		NxsaFitsUtils.loadBinaryExtensions(fits, "SRCLIST");
		NxsaFitsUtils.loadKeywordsFromPrimaryExtensionHeader(fits.getPath());
		try {
			NxsaFitsUtils.getKeywordValueAsString(fits.getPath(), "SASVERS");
			fail("missing keyword read");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("SASVERS"));
		}
		assertEquals(openFiles, new File("/proc/self/fd").list().length);
	}

}
