/*
 * Describes one exposure with its instrument, mode, id, filter, UTC start and end, duration, a
 * scientific flag, and an ordered list of ExposureImageTO. Images can be added through
 * addExposureImageTO or through the list that the getter returns, since both reach the same live
 * list. duration is stored as given and is never computed from startUtc and endUtc.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An exposure of an observation, scientific (from PINDEX) or not (from the ODF summary), with its images.
 */
public class ExposureTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instrument;
	private String mode;
	private String exposureId;
	private String filter;
	private Date startUtc;
	private Date endUtc;
	private Long duration;
	/**
	 * Boxed Boolean, so it has three states: true, false, and null when never set.
	 */
	private Boolean isScientific;
	/**
	 * Created empty and never replaced, since there is no setter, so getExposureImageTOList never
	 * returns null.
	 */
	private List<ExposureImageTO> exposureImageTOList = new ArrayList<ExposureImageTO>();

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

	public String getExposureId() {
		return exposureId;
	}

	public void setExposureId(String exposureId) {
		this.exposureId = exposureId;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Date getStartUtc() {
		return startUtc;
	}

	public void setStartUtc(Date startUtc) {
		this.startUtc = startUtc;
	}

	public Date getEndUtc() {
		return endUtc;
	}

	public void setEndUtc(Date endUtc) {
		this.endUtc = endUtc;
	}

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public Boolean getIsScientific() {
		return isScientific;
	}

	public void setIsScientific(Boolean isScientific) {
		this.isScientific = isScientific;
	}

	public List<ExposureImageTO> getExposureImageTOList() {
		return exposureImageTOList;
	}

	/**
	 * Appends an image to this exposure.
	 */
	public void addExposureImageTO(ExposureImageTO exposureImageTO) {
		// ArrayList keeps duplicates and nulls, so adding the same image twice lists it twice.
		exposureImageTOList.add(exposureImageTO);
	}

}
