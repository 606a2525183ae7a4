/*
 * Runs the ODF ingestor end to end against an archive that is started once for the class. Each
 * test writes an ODF for a revolution and observation with writeOdf and runs ingest with
 * OdfIngestor::new. It then checks the queue status, the observation row read back through
 * standIn, and the notification mails found by subject through mails and mailBody. The class setup
 * first ingests two PINF proposals, one TOO and one GO, whose numbers are the first six digits of
 * the observation ids used here. All tests share one archive, so each one uses its own revolution
 * and observation ids.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingestFailing;
import static esac.archive.nxsa.xingest.IngestTestSupport.mailBody;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeOdf;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeProposal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.common.constants.NxsaGeneralConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.xingest.IngestTestSupport;

import java.io.FileNotFoundException;
import java.security.InvalidParameterException;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class OdfIngestorTest {

	/**
	 * writeProposal must run before each PINF ingest because the ingest reads the proposal it
	 * wrote. Proposal 012345 (TOO) serves the first, timezone and missing-parent ids, and 012346
	 * (GO) serves the mosaic and re-generated cases.
	 */
	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
		writeProposal("012345", "TOO");
		ingest("PINF", "012345", "", PinfIngestor::new);
		writeProposal("012346", "GO");
		ingest("PINF", "012346", "", PinfIngestor::new);
	}

	@Test
	public void newObservationIsStoredInHoursWithGalacticCoordinatesAndThePiGetsTheNewTemplate() throws Exception {
		// the boresight of Sgr A*: l = 359.9442, b = -0.0462
		writeOdf("2345", "0123450101", 266.4168371, -29.0078106);
		IngestQueueTO request = ingest("ODF", "0123450101", "2345", OdfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		ObservationTO observation = (ObservationTO) standIn.getRow("observation", "0123450101");
		// raNom is stored in hours rather than degrees: 266.4168371 / 15 = 17.7611…, matched to
		// within 1e-9.
		assertEquals(266.4168371 / 15.0, observation.getRaNom(), 1e-9);
		// Galactic coordinates are derived by a conversion and not copied, so they are compared
		// only to 1e-3 degrees.
		assertEquals(359.9442, observation.getLii(), 1e-3);
		assertEquals(-0.0462, observation.getBii(), 1e-3);
		assertEquals(Long.valueOf(2028), observation.getDuration());
		assertEquals(Integer.valueOf(2345), observation.getRevolution());
		assertEquals("055", observation.getOdfVersion());
		// No parent date applies to this observation, so it keeps the archive's default
		// proprietary end date.
		assertEquals(NxsaGeneralConstants.DEFAULT_PROPRIETARY_END_DATE, observation.getProprietaryEndDate());

		// Subjects carry a "[Test]" prefix, and the body opens with a line naming the address the
		// mail would have gone to, so nothing reaches the PI while testing.
		String body = mailBody("[Test] XSA notification: XMM-Newton ODF data available (Observation '0123450101')");
		assertTrue(body.startsWith("[This email would have been sent to -> ann.lee@localhost]"));
		assertTrue(body.contains("Dear Dr. Ann Lee,\n\nThe Observation Data Files (ODF) of your XMM-Newton observation "
				+ "0123450101 (revolution 2345,\nODF version 055)"));
		assertTrue(body.contains("user name alee"));
		// Fails if any @name@ template placeholder is left unfilled; (?s) lets the dot match
		// across the body's newlines.
		assertFalse(body.matches("(?s).*@[a-z_]+@.*"));
		// a TOO proposal: the archive scientist and the PI list are told too
		assertEquals(1, mails("TOO observation ingested '0123450101'").size());
		// Separately from the PI mail, one ingest summary mail is expected per ODF.
		assertEquals(1, mails("ODF ingested: obs 0123450101 (rev 2345)").size());
	}

	/**
	 * The parent 0123460101 is ingested first and then given a non-default proprietary end date.
	 * Segment 0123460102 of the same proposal must come out with exactly that date.
	 */
	@Test
	public void mosaicSegmentTakesTheProprietaryEndDateOfItsParent() throws Exception {
		writeOdf("2346", "0123460101", 10.0, 20.0);
		ingest("ODF", "0123460101", "2346", OdfIngestor::new);
		ObservationTO parent = (ObservationTO) standIn.getRow("observation", "0123460101");
		parent.setProprietaryEndDate(new java.util.Date(4102444800000L));
		writeOdf("2346", "0123460102", 10.5, 20.5);
		IngestQueueTO request = ingest("ODF", "0123460102", "2346", OdfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		assertEquals(parent.getProprietaryEndDate(),
				((ObservationTO) standIn.getRow("observation", "0123460102")).getProprietaryEndDate());
	}

	/**
	 * The parent id is the segment id with its last two digits replaced by 01, as the message
	 * shows: 0123470102 becomes 0123470101. Because that parent was never ingested, the ingest
	 * fails with InvalidParameterException.
	 */
	@Test
	public void mosaicSegmentOfAnUnknownParentFails() throws Exception {
		writeOdf("2347", "0123470102", 10.0, 20.0);
		Exception e = ingestFailing("ODF", "0123470102", "2347", OdfIngestor::new);
		assertEquals(InvalidParameterException.class, e.getClass());
		assertEquals("Parent observation 0123470101 not found!!!", e.getMessage());
	}

	@Test
	public void missingTarFails() throws Exception {
		Exception e = ingestFailing("ODF", "0123480101", "2348", OdfIngestor::new);
		assertEquals(FileNotFoundException.class, e.getClass());
	}

	/**
	 * Ingesting the same observation a second time, under another revolution, switches the PI mail
	 * to the re-generated template, which reports the new revolution 2350.
	 */
	@Test
	public void storedObservationStillProprietaryGetsTheUpdatedTemplate() throws Exception {
		writeOdf("2349", "0123460201", 30.0, -10.0);
		ingest("ODF", "0123460201", "2349", OdfIngestor::new);
		// the re-generated ODF comes with another revolution, which the mail tells
		writeOdf("2350", "0123460201", 30.0, -10.0);
		IngestQueueTO request = ingest("ODF", "0123460201", "2350", OdfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		String body = mailBody(
				"[Test] XSA notification: XMM-Newton re-generated ODF data available (Observation '0123460201')");
		assertTrue(body.contains("Re-generated Observation Data Files (ODF) of your XMM-Newton observation 0123460201 "
				+ "(revolution\n2350, ODF version 055)"));
	}

	/**
	 * The JVM default zone is switched to a non-UTC zone during the ingest, yet the stored start
	 * must still be the UTC instant from the ODF.
	 */
	@Test
	public void scheduledTimesAreReadAsUtcWhateverTheDefaultZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
		try {
			writeOdf("2351", "0123450201", 30.0, -10.0);
			ingest("ODF", "0123450201", "2351", OdfIngestor::new);
		} finally {
			// Restored in finally, even when ingest throws, so later tests in the same JVM see the
			// original default zone.
			TimeZone.setDefault(zone);
		}
		// 2012-03-20T00:41:31Z
		assertEquals(1332204091000L, ((ObservationTO) standIn.getRow("observation", "0123450201")).getStartUtc().getTime());
	}

}
