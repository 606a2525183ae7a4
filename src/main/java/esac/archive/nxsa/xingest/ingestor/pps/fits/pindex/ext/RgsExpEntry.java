package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;

/**
 * One row of the PINDEX RGSEXP table: an RGS exposure and one of its product files.
 */
public class RgsExpEntry extends AbstractExpEntry {

	private Short ocb;
	private Integer filtgrps;

	public RgsExpEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name, Short ocb, Integer filtgrps) {
		super(instrument, mode, expId, expStart, expStop, expDuration, content, format, name);
		this.ocb = ocb;
		this.filtgrps = filtgrps;
	}

	public Integer getFiltgrps() {
		return filtgrps;
	}

	/**
	 * For RGS the filter groups value stands as the exposure filter, so it is an Integer here and
	 * not text as for OM.
	 */
	@Override
	protected Object getExposureFilter() {
		return filtgrps;
	}
}
