package esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the EPIC FBKT RATE table: a time and the background rate then, with its error.
 */
public class EpicFbktEntry extends AbstractBinaryTableEntry {

	/**
	 * Time is double precision, while rate and error are single. All three are boxed and may be
	 * null.
	 */
	private Double time;
	private Float rate;
	private Float error;

	public EpicFbktEntry(Double time, Float rate, Float error) {
		this.time = time;
		this.rate = rate;
		this.error = error;
	}
}
