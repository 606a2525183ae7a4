package esac.archive.nxsa.xingest.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class NxsaFitsUtilsTest {

	@Test
	public void continueCardsAreJoinedAndHierarchCardsNameAnotherKeyword() throws Exception {
		StringBuilder header = new StringBuilder();
		for (String card : new String[] { "SIMPLE  =                    T", "BITPIX  =                    8",
				"NAXIS   =                    0", "OBJECT  = 'A long name &'", "CONTINUE  'that goes on'",
				"HIERARCH ESO OBJECT = 'TARGET'", "EXPOSURE=               1200.5", "END" }) {
			header.append(String.format("%-80s", card));
		}
		while (header.length() % 2880 != 0) {
			header.append(' ');
		}
		File fits = new File("target/test-data/fits/header.fits");
		FileUtils.writeStringToFile(fits, header.toString(), StandardCharsets.US_ASCII);

		Map<String, String> keywords = NxsaFitsUtils.loadKeywordsFromPrimaryExtensionHeader(fits.getPath());
		assertEquals("A long name that goes on", keywords.get("OBJECT"));
		assertEquals("A long name that goes on", keywords.get("TARGET"));
		assertEquals("1200.5", keywords.get("EXPOSURE"));
		assertEquals("1200.5", NxsaFitsUtils.getKeywordValueAsString(fits.getPath(), "EXPOSURE"));
	}

}
