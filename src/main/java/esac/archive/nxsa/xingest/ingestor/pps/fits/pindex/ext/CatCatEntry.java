package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX CATCAT table: a catalogue product file.
 */
public class CatCatEntry extends AbstractBinaryTableEntry {

	private String content;
	private String catName;
	private String format;
	private String name;

	/**
	 * All four parameters are Strings in field order. Swapped arguments still compile.
	 */
	public CatCatEntry(String content, String catName, String format, String name) {
		this.content = content;
		this.catName = catName;
		this.format = format;
		this.name = name;
	}
}
