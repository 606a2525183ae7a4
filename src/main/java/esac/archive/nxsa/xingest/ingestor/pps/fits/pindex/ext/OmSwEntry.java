package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;
import java.util.Objects;

/**
 * One row of the PINDEX OMSW table: an OM exposure, one of its science windows and one of its
 * product files. Rows of the same exposure are equal, whatever window or product file they name.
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

	@Override
	public int hashCode() {
		return Objects.hash(instrument, mode, expId, expStart, expStop, expDuration, omFilter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		OmSwEntry other = (OmSwEntry) obj;
		return Objects.equals(instrument, other.instrument) && Objects.equals(mode, other.mode)
				&& Objects.equals(expId, other.expId) && Objects.equals(expStart, other.expStart)
				&& Objects.equals(expStop, other.expStop) && Objects.equals(expDuration, other.expDuration)
				&& Objects.equals(omFilter, other.omFilter);
	}
}
