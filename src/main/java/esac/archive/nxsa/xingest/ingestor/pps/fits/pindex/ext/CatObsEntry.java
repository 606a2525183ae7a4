package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX CATOBS and PPSOBS tables: an observation-level product file.
 */
public class CatObsEntry extends AbstractBinaryTableEntry {

	private String content;
	private String format;
	private String name;

	/**
	 * Three String parameters in field order. Swapping any two of them still compiles.
	 */
	public CatObsEntry(String content, String format, String name) {
		this.content = content;
		this.format = format;
		this.name = name;
	}
}
