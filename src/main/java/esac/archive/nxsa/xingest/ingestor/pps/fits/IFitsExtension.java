/*
 * Contract for an extension wrapper: populateEntries fills the rows, and both getters then expose
 * them.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface IFitsExtension
{
	public void populateEntries() throws IOException;
	public List<IBinaryTableEntry> getEntryList();
	public Set<IBinaryTableEntry> getEntrySet();

}
