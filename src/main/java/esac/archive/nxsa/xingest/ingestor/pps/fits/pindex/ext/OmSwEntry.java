package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;

/**
 * One row of the PINDEX OMSW table: an OM exposure, one of its science windows and one of its
 * product files. Rows of the same exposure are equal, whatever window they name.
 */
public class OmSwEntry extends AbstractExpEntry {

	private String omFilter;
	private String oswId;
	private String detector;

	public OmSwEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name, String omFilter, String oswId, String detector) {
		super(instrument, mode, expId, expStart, expStop, expDuration, content, format, name);
		this.omFilter = omFilter;
		this.oswId = oswId;
		this.detector = detector;
	}

	public String getOmFilter() {
		return omFilter;
	}

	/**
	 * Only the OM filter is returned, never oswId. The science window therefore takes no part in
	 * what AbstractExpEntry gets as the filter of the exposure.
	 */
	@Override
	protected Object getExposureFilter() {
		return omFilter;
	}
}
