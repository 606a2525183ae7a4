package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX RGSOBS table: an RGS observation-level product file.
 */
public class RgsObsEntry extends AbstractBinaryTableEntry {

	private String instrument;
	private String content;
	private String format;
	private String name;

	/**
	 * Unlike OmObsEntry, an RGS observation row carries no detector, only instrument, content,
	 * format and file name.
	 */
	public RgsObsEntry(String instrument, String content, String format, String name) {
		this.instrument = instrument;
		this.content = content;
		this.format = format;
		this.name = name;
	}
}
