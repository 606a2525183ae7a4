/*
 * Tests OdfCheckIngestor on target files written under odf.dir/rev/obsId. It checks that the
 * sexagesimal RA, Dec and position angle become decimal values on the observation row. It also
 * checks that the qcheck summary, which supplies the ODF processing date, is required only for
 * observation ids ending in 01.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingestFailing;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.xingest.IngestTestSupport;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

public class OdfCheckIngestorTest {

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
	}

	@Test
	public void targetFileIsStoredInHoursAndDegreesWithTheQcheckDate() throws Exception {
		writeTarget("2345", "0123450101", true);
		IngestQueueTO request = ingest("ODF_CHECK", "0123450101", "2345", OdfCheckIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		ObservationTO observation = (ObservationTO) standIn.getRow("observation", "0123450101");
		// RA 15:58:18.82 is kept in hours: 15 + 0.96667 + 0.00523 gives about 15.97189, not
		// multiplied by 15.
		assertEquals(15 + 58 / 60.0 + 18.82 / 3600.0, observation.getRaNom(), 1e-9);
		// The minus sign applies to the whole value, so -62:41:44.96 gives about -62.69582, not
		// -62 plus positive minutes and seconds.
		assertEquals(-(62 + 41 / 60.0 + 44.96 / 3600.0), observation.getDecNom(), 1e-9);
		// PA 12:30:00.0 is read as 12 + 30/60 = 12.5.
		assertEquals(12.5, observation.getPositionAngle(), 1e-9);
		assertEquals("LP Vul", observation.getTarget());
		// DURATION 2028 s matches 00:41:31 to 01:15:19, which is 33 min 48 s.
		assertEquals(Long.valueOf(2028), observation.getDuration());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2012-03-20 00:41:31", format.format(observation.getStartUtc()));
		// This format drops the .123 milliseconds of CHECK_DATE, so only whole seconds are
		// compared.
		assertEquals("2012-03-21 10:00:00", format.format(observation.getOdfProcDate()));
		assertEquals(1, mails("ODF CHECK ingested: obs 0123450101 (rev 2345)").size());
	}

	@Test
	public void onlyObservationsEndingIn01NeedTheQcheckFile() throws Exception {
		writeTarget("2346", "0123460102", false);
		// The id ends in 02, so the ingest succeeds without a qcheck file and leaves the
		// processing date null.
		IngestQueueTO segment = ingest("ODF_CHECK", "0123460102", "2346", OdfCheckIngestor::new);
		assertEquals("FINISHED", status(segment.getIngestQueueOid()));
		assertNull(((ObservationTO) standIn.getRow("observation", "0123460102")).getOdfProcDate());

		writeTarget("2346", "0123460101", false);
		Exception e = ingestFailing("ODF_CHECK", "0123460101", "2346", OdfCheckIngestor::new);
		// An id ending in 01 without a qcheck file fails, and the message starts with the searched
		// pattern.
		assertTrue(e.getMessage().startsWith("No file found for pattern [*_qcheck.sum]"));
	}

	private static void writeTarget(String revolution, String observationId, boolean qcheck) throws Exception {
		File dir = new File(ConfigProperties.getProperty("odf.dir"), revolution + "/" + observationId);
		// Start and end use a colon between date and time, unlike the ISO times in the ODF
		// summary.
		write(new File(dir, revolution + "_" + observationId + "_target.txt"), "RA = 15:58:18.82\nDEC = -62:41:44.96\n"
				+ "PA = 12:30:00.0\nTarget = LP Vul\nSTART = 2012-03-20:00:41:31\nEND = 2012-03-20:01:15:19\nDURATION = 2028\n");
		if (qcheck) {
			write(new File(dir, revolution + "_" + observationId + "_qcheck.sum"), "CHECK_DATE = 2012-03-21 10:00:00.123\n");
		}
	}

}
