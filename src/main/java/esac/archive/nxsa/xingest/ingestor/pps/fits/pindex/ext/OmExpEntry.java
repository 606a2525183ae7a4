package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;

/**
 * One row of the PINDEX OMEXP table: an OM exposure and one of its product files.
 */
public class OmExpEntry extends AbstractExpEntry {

	private String omFilter;
	private String detector;

	public OmExpEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name, String omFilter, String detector) {
		super(instrument, mode, expId, expStart, expStop, expDuration, content, format, name);
		this.omFilter = omFilter;
		this.detector = detector;
	}

	/**
	 * The OM filter is what this row gives AbstractExpEntry as its exposure filter. The detector
	 * is kept but not returned here.
	 */
	@Override
	protected Object getExposureFilter() {
		return omFilter;
	}
}
