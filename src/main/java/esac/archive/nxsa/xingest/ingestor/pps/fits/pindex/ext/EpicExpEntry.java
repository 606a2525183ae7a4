package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;
import java.util.Objects;

/**
 * One row of the PINDEX EPICEXP table: an EPIC exposure and one of its product files. Rows of the
 * same exposure are equal, whatever product file they name.
 */
public class EpicExpEntry extends AbstractExpEntry {

	private String epFilter;
	private Integer band;

	public EpicExpEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name, String epFilter, Integer band) {
		super(instrument, mode, expId, expStart, expStop, expDuration, content, format, name);
		this.epFilter = epFilter;
		this.band = band;
	}

	public String getEpFilter() {
		return epFilter;
	}

	@Override
	public int hashCode() {
		return Objects.hash(instrument, mode, expId, expStart, expStop, expDuration, epFilter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		EpicExpEntry other = (EpicExpEntry) obj;
		return Objects.equals(instrument, other.instrument) && Objects.equals(mode, other.mode)
				&& Objects.equals(expId, other.expId) && Objects.equals(expStart, other.expStart)
				&& Objects.equals(expStop, other.expStop) && Objects.equals(expDuration, other.expDuration)
				&& Objects.equals(epFilter, other.epFilter);
	}
}
