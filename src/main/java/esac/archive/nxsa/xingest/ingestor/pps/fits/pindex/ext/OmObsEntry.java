package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX OMOBS table: an OM observation-level product file.
 */
public class OmObsEntry extends AbstractBinaryTableEntry {

	private String instrument;
	private String detector;
	private String content;
	private String format;
	private String name;

	/**
	 * Observation-level rows have no exposure id or times, so this extends
	 * AbstractBinaryTableEntry and not AbstractExpEntry.
	 */
	public OmObsEntry(String instrument, String detector, String content, String format, String name) {
		this.instrument = instrument;
		this.detector = detector;
		this.content = content;
		this.format = format;
		this.name = name;
	}
}
