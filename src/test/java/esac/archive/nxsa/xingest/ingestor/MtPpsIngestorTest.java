/*
 * Tests MtPpsIngestor against PPS folders written under mtpps.dir/2345/obsId. The class setup
 * starts the archive, then ingests proposal 012345 through PinfIngestor and the ODFs of its two
 * observations through OdfIngestor, because the moving-target ingest fails for an observation the
 * archive does not hold. Each test writes a PINDEX file, an RGS fluxed FITS file and its PDF, and
 * optionally an EPIC colour PNG. It then runs the ingestor and reads back the observation and
 * image rows stored in the query manager.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.ingestFailing;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeFits;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeOdf;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePdf;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePindex;
import static esac.archive.nxsa.xingest.IngestTestSupport.writePng;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeProposal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import esac.archive.nxsa.common.model.transferobjects.EpicMovingTargetObservationImageTO;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ObservationTO;
import esac.archive.nxsa.common.model.transferobjects.RgsFluxedMovingTargetObservationImageTO;
import esac.archive.nxsa.xingest.IngestTestSupport;
import esac.archive.nxsa.xingest.util.ConfigProperties;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class MtPpsIngestorTest {

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
		writeProposal("012345", "GO");
		ingest("PINF", "012345", "", PinfIngestor::new);
		for (String observationId : new String[] { "0123450101", "0123450201" }) {
			// Both observations share revolution 2345 and a boresight of RA 150.0, Dec 2.2
			// degrees; 0123470101, used below, gets no ODF.
			writeOdf("2345", observationId, 150.0, 2.2);
			ingest("ODF", observationId, "2345", OdfIngestor::new);
		}
	}

	@Test
	public void movingTargetImagesAreStoredWithPostcardsAndIcons() throws Exception {
		File ppsDir = writeMtPps("0123450101");
		// Only this test writes the EPIC PNG, and its path is expected back unchanged as the
		// postcard location.
		writePng(new File(ppsDir, "EP/P0123450101EPX0003COLIM8000.PNG"));
		IngestQueueTO request = ingest("MT_PPS", "0123450101", "2345", MtPpsIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		// The observation row takes the PPS version from the PINDEX header that writePindex
		// writes.
		assertEquals("PPS_14", ((ObservationTO) standIn.getRow("observation", "0123450101")).getPpsVersion());
		EpicMovingTargetObservationImageTO epic = (EpicMovingTargetObservationImageTO) standIn.getRow(
				"epicMovingTargetObservationImage", "0123450101");
		assertEquals(new File(ppsDir, "EP/P0123450101EPX0003COLIM8000.PNG").getAbsolutePath(), epic.getPostcardLocation());
		// The preview icon is expected to be larger in bytes than the icon.
		assertTrue(epic.getIcon().length > 0 && epic.getIconPreview().length > epic.getIcon().length);
		RgsFluxedMovingTargetObservationImageTO rgs = (RgsFluxedMovingTargetObservationImageTO) standIn.getRow(
				"rgsFluxedMovingTargetObservationImage", "0123450101");
		// The RGS postcard is not the PDF itself but a GIF with the same base name, written under
		// rgs_fluxed.movingtarget.postcards.dir in rev/obsId.
		File gif = new File(ConfigProperties.getProperty("rgs_fluxed.movingtarget.postcards.dir"),
				"2345/0123450101/P0123450101RGX0000FLUXED1000.GIF");
		assertEquals(gif.getAbsolutePath(), rgs.getPostcardLocation());
		assertTrue(gif.length() > 0 && rgs.getIcon().length > 0);
		// Exactly one success mail is expected for this observation, with obsId and revolution in
		// its subject.
		assertEquals(1, mails("Moving Target PPS ingested: obs 0123450101 (rev 2345)").size());
	}

	@Test
	public void withoutEpicImageTheUnavailableMarkersAreStored() throws Exception {
		writeMtPps("0123450201");
		ingest("MT_PPS", "0123450201", "2345", MtPpsIngestor::new);

		EpicMovingTargetObservationImageTO epic = (EpicMovingTargetObservationImageTO) standIn.getRow(
				"epicMovingTargetObservationImage", "0123450201");
		// Without the PNG, the row holds fixed marker strings in place of the postcard and FITS
		// paths, and no icon.
		assertEquals("POSTCARD_UNAVAILABLE", epic.getPostcardLocation());
		assertEquals("FITS_UNAVAILABLE", epic.getFitsLocation());
		assertNull(epic.getIcon());
	}

	@Test
	public void observationTheArchiveDoesNotHoldFails() throws Exception {
		writeMtPps("0123470101");
		// The message is compared exactly, trailing space included; no ODF was ever ingested for
		// this id.
		assertEquals("Observation not found in DB ", ingestFailing("MT_PPS", "0123470101", "2345", MtPpsIngestor::new).getMessage());
	}

	private static File writeMtPps(String observationId) throws Exception {
		File ppsDir = new File(ConfigProperties.getProperty("mtpps.dir"), "2345/" + observationId);
		// Writes a PINDEX with no tables, only the PPS_14 header keywords.
		writePindex(ppsDir, observationId);
		writeFits(new File(ppsDir, "RG/P" + observationId + "RGX0000FLUXED1000.FTZ"), null, new String[0]);
		// writePdf runs /usr/bin/convert, so this test fails on a machine without that program.
		writePdf(new File(ppsDir, "RG/P" + observationId + "RGX0000FLUXED1000.PDF"));
		return ppsDir;
	}

}
