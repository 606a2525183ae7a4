/*
 * Serializable bean for one slew observation. It is used by IQueryManagerNxsa.doIngestSdf and,
 * with its exposures and sources, by doIngestSlewPps. Setters store values without checks.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;
import java.util.Date;

/**
 * A slew observation: SDF metadata and slew PPS version.
 */
public class SlewObservationTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String slewObservationId;
	/**
	 * Boxed Integer, so an unknown revolution stays null instead of 0.
	 */
	private Integer revolution;
	private String sdfVersion;
	/**
	 * Both dates are mutable java.util.Date objects kept by reference, so a caller that changes a
	 * returned Date changes this object.
	 */
	private Date startDate;
	private Date proprietaryEndDate;
	/**
	 * Separate from sdfVersion; either one can be null while the other is set.
	 */
	private String slewPpsVersion;

	public String getSlewObservationId() {
		return slewObservationId;
	}

	public void setSlewObservationId(String slewObservationId) {
		this.slewObservationId = slewObservationId;
	}

	public Integer getRevolution() {
		return revolution;
	}

	public void setRevolution(Integer revolution) {
		this.revolution = revolution;
	}

	public String getSdfVersion() {
		return sdfVersion;
	}

	public void setSdfVersion(String sdfVersion) {
		this.sdfVersion = sdfVersion;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getProprietaryEndDate() {
		return proprietaryEndDate;
	}

	public void setProprietaryEndDate(Date proprietaryEndDate) {
		this.proprietaryEndDate = proprietaryEndDate;
	}

	public String getSlewPpsVersion() {
		return slewPpsVersion;
	}

	public void setSlewPpsVersion(String slewPpsVersion) {
		this.slewPpsVersion = slewPpsVersion;
	}

}
