/*
 * Holds the columns shared by every exposure row and defines row identity for the subclasses.
 * Subclasses supply the filter through getExposureFilter, which equals and hashCode both call.
 * Every compared field can be changed through a setter, so changing one while an entry sits in a
 * hash-based collection breaks lookups of that entry.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

import java.util.Date;
import java.util.Objects;

/**
 * Shared fields of one exposure row. The Date and Float fields are stored exactly as passed, with
 * no copy or null check.
 * Rows of the same exposure and filter are equal, whatever product file they name.
 */
public abstract class AbstractExpEntry extends AbstractBinaryTableEntry
{
	protected String instrument;
	protected String mode;
	protected String expId;
	protected Date expStart;
	protected Date expStop;
	protected Float expDuration;
	protected String content;
	protected String format;
	protected String name;
	
	/**
	 * Protected, so entries are built through subclasses such as EpicExpEntry, which
	 * EpicExpExtension creates with dates already parsed.
	 */
	protected AbstractExpEntry(String instrument, String mode, String expId,
			Date expStart, Date expStop, Float expDuration, String content,
			String format, String name) {

		this.instrument = instrument;
		this.mode = mode;
		this.expId = expId;
		this.expStart = expStart;
		this.expStop = expStop;
		this.expDuration = expDuration;
		this.content = content;
		this.format = format;
		this.name = name;
	}

	public String getInstrument() {
		return instrument;
	}
	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getExpId() {
		return expId;
	}
	public void setExpId(String expId) {
		this.expId = expId;
	}
	public Date getExpStart() {
		return expStart;
	}
	public void setExpStart(Date expStart) {
		this.expStart = expStart;
	}
	public Date getExpStop() {
		return expStop;
	}
	public void setExpStop(Date expStop) {
		this.expStop = expStop;
	}
	public Float getExpDuration() {
		return expDuration;
	}
	public void setExpDuration(Float expDuration) {
		this.expDuration = expDuration;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the filter of the exposure, the last field that tells two exposures apart
	 */
	protected abstract Object getExposureFilter();

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal entries always share a hash;
		// Objects.hash accepts null fields and a null filter.
		return Objects.hash(instrument, mode, expId, expStart, expStop, expDuration, getExposureFilter());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// getClass rather than instanceof, so two entries of different subclasses are never equal,
		// even when every compared field matches.
		if (obj == null || getClass() != obj.getClass())
			return false;
		AbstractExpEntry other = (AbstractExpEntry) obj;
		// expDuration is compared with Float.equals, so two NaN durations are equal, while 0.0f
		// and -0.0f are not.
		return Objects.equals(instrument, other.instrument) && Objects.equals(mode, other.mode)
				&& Objects.equals(expId, other.expId) && Objects.equals(expStart, other.expStart)
				&& Objects.equals(expStop, other.expStop) && Objects.equals(expDuration, other.expDuration)
				&& Objects.equals(getExposureFilter(), other.getExposureFilter());
	}
}
