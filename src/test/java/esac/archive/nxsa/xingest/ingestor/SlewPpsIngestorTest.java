/*
 * Checks slew PPS ingestion. Each test writes a PINDEX under slewpps.dir/revolution/slewId, and
 * the main test adds per-exposure PN event lists and images plus an OM source list whose XIMNAME
 * column ties each source to an exposure image. After SlewPpsIngestor runs, the tests check the
 * slew exposure and source rows read back through standIn. Among those checks are sky coordinates
 * derived from the event-list reference keys, and a GIF postcard generated for an exposure that
 * has no PNG.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.columns;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingestFailing;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.table;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeFits;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePindex;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.SlewExposureTOForIngestion;
import esac.archive.nxsa.common.model.transferobjects.SlewObservationTO;
import esac.archive.nxsa.common.model.transferobjects.SlewSourceTO;
import esac.archive.nxsa.xingest.IngestTestSupport;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SlewPpsIngestorTest {

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
	}

	@Test
	public void slewExposuresAndSourcesAreStoredAndMissingPostcardsMadeByXimage() throws Exception {
		File slewDir = new File(ConfigProperties.getProperty("slewpps.dir"), "2345/9234500002");
		writePindex(slewDir, "9234500002");
		// Two exposures share one reference frame: pixel 50,40 maps to 150.0,2.0 with 0.01 degree
		// steps, over x 1..100 and y 1..80.
		for (String exposure : new String[] { "001", "002" }) {
			String p = slewDir + "/PN/P9234500002PNS003";
			writeFits(new File(p + "PIEVLI0" + exposure + ".FTZ"), null, new String[] { "INSTRUME", "EPN",
					"SUBMODE", "FullFrame", "FILTER", "Medium", "DATE-OBS", "2012-03-20T00:41:31", "DATE-END",
					"2012-03-20T00:51:31", "REFXDMIN", "1", "REFXDMAX", "100", "REFYDMIN", "1", "REFYDMAX", "80",
					"REFXCRVL", "150.0", "REFYCRVL", "2.0", "REFXCDLT", "-0.01", "REFYCDLT", "0.01", "REFXCRPX", "50",
					"REFYCRPX", "40" });
			// A float[80][100] array gives an image 100 pixels along NAXIS1, the value checked
			// below. MJDSTART is 56006.5, half a day past midnight.
			writeFits(new File(p + "IMAGE_8" + exposure + ".FTZ"), new float[80][100],
					new String[] { "MJDSTART", "56006.5", "MJDSTOP", "56006.75" });
		}
		// Only exposure 001 gets a PNG, so exposure 002 must receive a generated GIF postcard.
		writePng(new File(slewDir, "PN/P9234500002PNS003IMAGE_8001.PNG"));
		// Three sources: one on exposure 001 and two on exposure 002, each linked through its
		// XIMNAME.
		writeFits(new File(slewDir, "PN/P9234500002OMX000OMSSLI0000.FTZ"), null, new String[0], table("SRCLIST",
				columns(3, "SRCNAME:A RA:D DEC:D RADEC_ERR:D SCTS_B6:E SCTS_B6_ERR:E SCTS_B7:E SCTS_B7_ERR:E SCTS_B8:E "
						+ "SCTS_B8_ERR:E DET_ML_B6:E DET_ML_B7:E DET_ML_B8:E FLUX_B6:E FLUX_B6_ERR:E FLUX_B7:E FLUX_B7_ERR:E "
						+ "FLUX_B8:E FLUX_B8_ERR:E XIMNAME:A", "XIMNAME", new String[] { "P9234500002PNS003IMAGE_8001.FTZ",
								"P9234500002PNS003IMAGE_8002.FTZ", "P9234500002PNS003IMAGE_8002.FTZ" })));
		IngestQueueTO request = ingest("SLEW_PPS", "9234500002", "2345", SlewPpsIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		assertEquals("PPS_14", ((SlewObservationTO) standIn.getRow("slewObservation", "9234500002")).getSlewPpsVersion());
		List<?> exposures = (List<?>) standIn.getRow("slewExposures", "9234500002");
		assertEquals(2, exposures.size());
		SlewExposureTOForIngestion first = (SlewExposureTOForIngestion) exposures.get(0);
		assertEquals("001", first.getSlewExposureId());
		// The centre pixel x = 50.5 lies 0.5 pixel from the reference, and 0.5 × -0.01 = -0.005
		// degrees, divided by cos of the centre dec. That centre dec is 2.0 + 0.5 × 0.01 = 2.005,
		// and the RA is then divided by 15 to give hours.
		assertEquals((150.0 - 0.005 / Math.cos(Math.toRadians(2.005))) / 15.0, first.getRa(), 1e-9);
		assertEquals(2.005, first.getDec(), 1e-9);
		// raNE stays in degrees: x = 1 is 49 pixels from 50, giving 0.49 degrees, divided by cos
		// of 1.61. That value is the dec at y = 1, 2.0 − 39 × 0.01.
		assertEquals(150.0 + 0.49 / Math.cos(Math.toRadians(1.61)), first.getRaNE(), 1e-9);
		// decNE is the dec at y = 80: 2.0 + 40 × 0.01 = 2.4.
		assertEquals(2.4, first.getDecNE(), 1e-9);
		assertEquals(new File(slewDir, "PN/P9234500002PNS003IMAGE_8001.PNG").getAbsolutePath(), first.getPostcardLocation());
		assertEquals(Integer.valueOf(100), first.getNaxis1());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting in GMT makes the check independent of the default zone; MJD 56006.5 falls at
		// 12:00:00.
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		assertEquals("2012-03-20 12:00:00", format.format(first.getMjdStart()));
		SlewExposureTOForIngestion second = (SlewExposureTOForIngestion) exposures.get(1);
		File gif = new File(ConfigProperties.getProperty("slewpps.postcards.dir"), "2345/9234500002/P9234500002PNS003IMAGE_8002.GIF");
		assertEquals(gif.getAbsolutePath(), second.getPostcardLocation());
		// The GIF is made under slewpps.postcards.dir/revolution/slewId, with the image's base
		// name, and must not be empty.
		assertTrue(gif.length() > 0);
		List<?> sources = (List<?>) standIn.getRow("slewSources", "9234500002");
		assertEquals(3, sources.size());
		List<String> sourceExposures = new ArrayList<String>();
		for (Object source : sources) {
			SlewSourceTO slewSource = (SlewSourceTO) source;
			// Source RA is stored in hours, so it is multiplied by 15 and rounded back to whole
			// degrees; sorting removes any dependence on storage order.
			sourceExposures.add(slewSource.getSlewExposureId() + " " + Math.round(slewSource.getRa() * 15.0));
		}
		sourceExposures.sort(null);
		// RA in hours: 10, 11 and 12 degrees
		assertEquals("[001 10, 002 11, 002 12]", sourceExposures.toString());
		assertEquals(1, mails("SLEW PPS ingested: obs 9234500002 (rev 2345)").size());
	}

	@Test
	public void slewWithoutItsPnFolderFails() throws Exception {
		writePindex(new File(ConfigProperties.getProperty("slewpps.dir"), "2346/9234600002"), "9234600002");
		Exception e = ingestFailing("SLEW_PPS", "9234600002", "2346", SlewPpsIngestor::new);
		assertEquals(FileNotFoundException.class, e.getClass());
	}

}
