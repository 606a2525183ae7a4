/*
 * Checks that PINF ingestion of a proposal written by writeProposal stores the proposal row with
 * its PI contact details. It also checks one proposalObservationInfo row for each observation the
 * proposal lists, plus one summary mail. The archive is started once for the class, and rows are
 * read back from standIn by table name and key.
 */
package esac.archive.nxsa.xingest.ingestor;

import static esac.archive.nxsa.xingest.IngestTestSupport.ingest;
import static esac.archive.nxsa.xingest.IngestTestSupport.mails;
import static esac.archive.nxsa.xingest.IngestTestSupport.standIn;
import static esac.archive.nxsa.xingest.IngestTestSupport.status;
import static esac.archive.nxsa.xingest.IngestTestSupport.writeProposal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import esac.archive.nxsa.common.constants.NxsaDatabaseConstants;
import esac.archive.nxsa.common.model.transferobjects.IngestQueueTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalObservationInfoTO;
import esac.archive.nxsa.common.model.transferobjects.ProposalTO;
import esac.archive.nxsa.xingest.IngestTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

public class PinfIngestorTest {

	@BeforeClass
	public static void startArchive() throws Exception {
		IngestTestSupport.startArchive();
	}

	@Test
	public void proposalIsStoredWithItsPiAndTheObservationsItsAdtLists() throws Exception {
		writeProposal("012345", "GO");
		IngestQueueTO request = ingest("PINF", "012345", "", PinfIngestor::new);

		assertEquals("FINISHED", status(request.getIngestQueueOid()));
		ProposalTO proposal = (ProposalTO) standIn.getRow("proposal", "012345");
		// The AO number is stored as an Integer, so it is compared with Integer.valueOf and not
		// with an int literal.
		assertEquals(Integer.valueOf(12), proposal.getAo());
		assertEquals("Abstract line 1", proposal.getAbstract().split("\n")[0]);
		// The abstract keeps its line breaks: it splits into 10 lines, and the first line is
		// checked exactly.
		assertEquals(10, proposal.getAbstract().split("\n").length);
		assertEquals("GO", proposal.getType());
		// Title, first name and surname are stored in separate fields and joined with single
		// spaces here only for the comparison.
		assertEquals("Dr Ann Lee", proposal.getPiTitle() + " " + proposal.getPiFirstName() + " " + proposal.getPiSurname());
		// State comes back as an empty string while fax comes back as null, so the two are
		// asserted differently.
		assertEquals("", proposal.getState());
		assertEquals("Spain", proposal.getCountry());
		assertEquals("ann.lee@localhost", proposal.getEmail());
		assertEquals("+34 91 000 0000", proposal.getPhone());
		assertNull(proposal.getFax());
		ProposalObservationInfoTO first = (ProposalObservationInfoTO) standIn.getRow("proposalObservationInfo", "0123450101");
		assertEquals("EPN", first.getPrimInst());
		assertEquals(Integer.valueOf(7), first.getHeasarcCode());
		ProposalObservationInfoTO second = (ProposalObservationInfoTO) standIn.getRow("proposalObservationInfo", "0123450201");
		// An observation without a code is stored with the HEASARC_CODE_UNDEFINED constant rather
		// than left null.
		assertEquals(NxsaDatabaseConstants.HEASARC_CODE_UNDEFINED, second.getHeasarcCode());
		assertEquals(1, mails("PINF ingested: proposal 012345").size());
	}

}
