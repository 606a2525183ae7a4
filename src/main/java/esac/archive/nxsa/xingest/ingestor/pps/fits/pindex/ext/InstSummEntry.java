package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX INSTSUMM table: the summary of an instrument.
 */
public class InstSummEntry extends AbstractBinaryTableEntry {

	private String instrument;
	/**
	 * Boxed Boolean, so it can be true, false or null.
	 */
	private Boolean active;
	/**
	 * Boxed, so a missing count stays null rather than zero.
	 */
	private Integer nExposures;
	private Integer priority;

	public InstSummEntry(String instrument, Boolean active, Integer nExposures, Integer priority) {
		this.instrument = instrument;
		this.active = active;
		this.nExposures = nExposures;
		this.priority = priority;
	}
}
