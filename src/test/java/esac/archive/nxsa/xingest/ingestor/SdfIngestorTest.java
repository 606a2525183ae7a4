/*
 * Checks SDF slew ingestion. writeSdf puts a gzipped tar and a .ver text file for the slew id
 * under sdf.dir/revolution, then ingest runs SdfIngestor with that id. The stored slewObservation
 * row is read back through standIn, and the summary mail is counted. The .ver file holds the
 * version on its first line and, optionally, the start time on its second.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.SlewObservationTO;
import esac.archive.nxsa.xingest.IngestTestSupport;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

public class SdfIngestorTest {

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
	}

	@Test
	public void slewObservationIsStoredWithVersionAndStartDate() throws Exception {
		IngestQueueTO request = ingest("SDF", writeSdf("2345", "9234500002", "SDF_3\n2012-03-20T00:41:31\n"), "2345",
				SdfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		SlewObservationTO slew = (SlewObservationTO) standIn.getRow("slewObservation", "9234500002");
		assertEquals("SDF_3", slew.getSdfVersion());
		assertEquals(Integer.valueOf(2345), slew.getRevolution());
		// The formatter uses the JVM default zone, so the start must read back as the same
		// wall-clock text that was written in the .ver file.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2012-03-20 00:41:31", format.format(slew.getStartDate()));
		// Only the day is compared, through the first ten characters of the formatted proprietary
		// end date.
		assertEquals("2000-02-01", format.format(slew.getProprietaryEndDate()).substring(0, 10));
		assertEquals(1, mails("SDF ingested: obs 9234500002 (rev 2345)").size());
	}

	@Test
	public void versionFileWithoutStartDateLeavesItUnset() throws Exception {
		IngestQueueTO request = ingest("SDF", writeSdf("2346", "9234600002", "SDF_3\n"), "2346", SdfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		assertNull(((SlewObservationTO) standIn.getRow("slewObservation", "9234600002")).getStartDate());
	}

	/**
	 * Returns the slew id so it can be passed straight to ingest as the request id. The tar
	 * returned by write is then gzipped in place of the plain file.
	 */
	private static String writeSdf(String revolution, String slewId, String version) throws Exception {
		File dir = new File(ConfigProperties.getProperty("sdf.dir"), revolution);
		IngestTestSupport.gzip(write(new File(dir, slewId + ".tar"), "slew data files"));
		write(new File(dir, slewId + ".ver"), version);
		return slewId;
	}

}
