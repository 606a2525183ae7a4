package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.util.Date;
import java.util.Objects;

/**
 * One row of the PINDEX RGSEXP table: an RGS exposure and one of its product files. Rows of the
 * same exposure are equal, whatever product file they name.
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

	@Override
	public int hashCode() {
		return Objects.hash(instrument, mode, expId, expStart, expStop, expDuration, filtgrps);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		RgsExpEntry other = (RgsExpEntry) obj;
		return Objects.equals(instrument, other.instrument) && Objects.equals(mode, other.mode)
				&& Objects.equals(expId, other.expId) && Objects.equals(expStart, other.expStart)
				&& Objects.equals(expStop, other.expStop) && Objects.equals(expDuration, other.expDuration)
				&& Objects.equals(filtgrps, other.filtgrps);
	}
}
