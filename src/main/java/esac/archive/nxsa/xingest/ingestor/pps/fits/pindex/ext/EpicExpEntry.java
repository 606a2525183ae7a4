package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;

/**
 * One row of the PINDEX EPICEXP table: an EPIC exposure and one of its product files.
 */
public class EpicExpEntry extends AbstractExpEntry {

	private String epFilter;
	private Integer band;

	public EpicExpEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name, String epFilter, Integer band) {
		// The exposure columns shared with other instruments go to AbstractExpEntry, in the same
		// order.
		super(instrument, mode, expId, expStart, expStop, expDuration, content, format, name);
		this.epFilter = epFilter;
		this.band = band;
	}

	public String getEpFilter() {
		return epFilter;
	}

	/**
	 * Hands epFilter to AbstractExpEntry as this exposure's filter.
	 */
	@Override
	protected Object getExposureFilter() {
		return epFilter;
	}
}
