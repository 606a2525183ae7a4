/*
 * Checks that XmmDataType.get finds a type by its acronym, using ODF_CHECK, and returns null for a
 * string that matches no acronym.
 */
package esac.archive.nxsa.common.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants.XmmDataType;

import org.junit.Test;

public class NxsaIngestionConstantsTest {

	@Test
	public void dataTypeIsFoundByTheAcronymTheQueueStoresAndUnknownOnesGiveNull() {
		assertEquals(XmmDataType.ODF_CHECK, XmmDataType.get(XmmDataType.ODF_CHECK.getAcronym()));
		assertNull(XmmDataType.get("NOT_A_TYPE"));
	}

}
