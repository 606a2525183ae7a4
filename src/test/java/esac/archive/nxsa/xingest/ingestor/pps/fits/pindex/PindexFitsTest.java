/*
 * Writes a PINDEX FITS file with IngestTestSupport.writeFits, holding an EPICEXP table of three
 * product rows and an RGSEXP table of two, then reads it back through PindexFits.
 * populateExtensions is called before any extension getter. The test expects each extension's
 * entry set to hold one entry per exposure, while its entry list keeps every row. An extension the
 * file lacks is expected to come back as null.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex;

import static esac.archive.nxsa.xingest.IngestTestSupport.table;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeFits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import esac.archive.nxsa.xingest.ingestor.pps.fits.IBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.EpicExpEntry;

import java.io.File;
import java.util.Set;

import org.junit.Test;

public class PindexFitsTest {

	private static final String START = "2012-03-20T00:41:31";
	/**
	 * Ten hours after START, which matches the EXP_DURATION of 36000 s given to every row.
	 */
	private static final String STOP = "2012-03-20T10:41:31";

	@Test
	public void productRowsOfOneExposureGiveOneExposure() throws Exception {
		// The two EPN rows share exposure S003, mode, times and filter, and differ only in
		// CONTENT, FORMAT, NAME and BAND. The EMOS1 row is another exposure, S001, with filter
		// Medium. The RGSEXP table likewise holds two products of one exposure, S004.
		File file = writeFits(new File("target/test-data/fits/P0123450101OBX000PINDEX0000.FTZ"), null, new String[0],
				table("EPICEXP",
						"INSTRUMENT", new String[] { "EPN", "EPN", "EMOS1" },
						"MODE", new String[] { "PrimeFullWindow", "PrimeFullWindow", "PrimeFullWindow" },
						"EXP_ID", new String[] { "S003", "S003", "S001" },
						"EXP_START", new String[] { START, START, START },
						"EXP_STOP", new String[] { STOP, STOP, STOP },
						"EXP_DURATION", new float[] { 36000f, 36000f, 36000f },
						"CONTENT", new String[] { "EPIC image", "EPIC background", "EPIC image" },
						"FORMAT", new String[] { "PNG", "PDF", "PNG" },
						"NAME", new String[] { "P0123450101PNS003IMAGE_8000.PNG", "P0123450101PNS003FBKTSR0000.PDF",
								"P0123450101M1S001IMAGE_8000.PNG" },
						"EP_FILTER", new String[] { "Thin1", "Thin1", "Medium" },
						"BAND", new int[] { 8, 0, 8 }),
				table("RGSEXP",
						"INSTRUMENT", new String[] { "RGS1", "RGS1" },
						"MODE", new String[] { "Spectroscopy", "Spectroscopy" },
						"EXP_ID", new String[] { "S004", "S004" },
						"CONTENT", new String[] { "RGS spectrum", "RGS image" },
						"EXP_START", new String[] { START, START },
						"EXP_STOP", new String[] { STOP, STOP },
						"EXP_DURATION", new float[] { 36000f, 36000f },
						"FORMAT", new String[] { "FITS", "PNG" },
						"NAME", new String[] { "P0123450101R1S004SRSPEC1001.FTZ", "P0123450101R1S004ORDIMG0000.PNG" },
						"OCB", new short[] { 1, 1 },
						"FILTGRPS", new int[] { 2, 2 }));

		PindexFits pindexFits = new PindexFits(file);
		pindexFits.populateExtensions();

		Set<IBinaryTableEntry> epicExposures = pindexFits.getEpicExpExtension().getEntrySet();
		// Three rows give two exposures, because the two EPN S003 products fall into one entry.
		assertEquals(2, epicExposures.size());
		for (IBinaryTableEntry entry : epicExposures) {
			// Entries come back as IBinaryTableEntry and are cast to read the instrument and
			// filter.
			EpicExpEntry exposure = (EpicExpEntry) entry;
			// Each remaining entry must keep its own exposure's filter: Thin1 for EPN and Medium
			// for EMOS1.
			assertEquals(exposure.getInstrument().equals("EPN") ? "Thin1" : "Medium", exposure.getEpFilter());
		}
		// Unlike the set, the list keeps all three rows.
		assertEquals(3, pindexFits.getEpicExpExtension().getEntryList().size());
		// The two RGS1 S004 rows give one exposure.
		assertEquals(1, pindexFits.getRgsExpExtension().getEntrySet().size());
		// No table was written for this extension, so it is null rather than empty.
		assertNull(pindexFits.getOmSwExtension());
	}

}
