/*
 * The constructor takes the eight columns positionally and stores each one unchanged, with no
 * checks. Several String parameters sit next to each other, so a swapped argument still compiles.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

/**
 * One row of the PINDEX CATSRC table: a plate product file of a catalogue source.
 */
public class CatSrcEntry extends AbstractBinaryTableEntry {

	private String content;
	/**
	 * plateRa and plateDec are Floats, not Doubles, and may be null.
	 */
	private Float plateRa;
	private Float plateDec;
	private String plateFilter;
	private String plateId;
	private String plateOrigin;
	private String format;
	private String name;

	public CatSrcEntry(String content, Float plateRa, Float plateDec, String plateFilter, String plateId, String plateOrigin, String format, String name) {
		this.content = content;
		this.plateRa = plateRa;
		this.plateDec = plateDec;
		this.plateFilter = plateFilter;
		this.plateId = plateId;
		this.plateOrigin = plateOrigin;
		this.format = format;
		this.name = name;
	}
}
