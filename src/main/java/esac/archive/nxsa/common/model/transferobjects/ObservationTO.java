/*
 * Gathers one observation's metadata into a Serializable bean: id, revolution and target, nominal
 * pointing with lii and bii, UTC start, end and duration, the proprietary end date, ODF, PPS and
 * SAS versions with their processing dates, an stsC string and a linked ProposalTO. Each field
 * starts null and changes only through its setter. No field is derived from another, so the caller
 * must keep start, end and duration consistent.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;
import java.util.Date;

/**
 * An observation: ODF and ODF check metadata, PPS versions and footprint, and its proposal.
 */
public class ObservationTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String observationId;
	/**
	 * Integer here, while IngestQueueTO keeps revolution as a String, so copying between them
	 * needs a conversion, for example Integer.valueOf("1234") giving 1234.
	 */
	private Integer revolution;
	private String target;
	private Double raNom;
	private Double decNom;
	private Double positionAngle;
	private Double lii;
	private Double bii;
	private Date startUtc;
	private Date endUtc;
	private Long duration;
	/**
	 * Null until set, because this class applies no default; a caller that wants
	 * NxsaGeneralConstants.DEFAULT_PROPRIETARY_END_DATE has to set it explicitly.
	 */
	private Date proprietaryEndDate;
	private String odfVersion;
	private Date odfProcDate;
	private String ppsVersion;
	private Date ppsProcDate;
	private String sasVersion;
	private String stsC;
	/**
	 * Holds a reference, so the proposal object is shared with whoever set it.
	 */
	private ProposalTO proposalTO;

	public String getObservationId() {
		return observationId;
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public Integer getRevolution() {
		return revolution;
	}

	public void setRevolution(Integer revolution) {
		this.revolution = revolution;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Double getRaNom() {
		return raNom;
	}

	public void setRaNom(Double raNom) {
		this.raNom = raNom;
	}

	public Double getDecNom() {
		return decNom;
	}

	public void setDecNom(Double decNom) {
		this.decNom = decNom;
	}

	public Double getPositionAngle() {
		return positionAngle;
	}

	public void setPositionAngle(Double positionAngle) {
		this.positionAngle = positionAngle;
	}

	public Double getLii() {
		return lii;
	}

	public void setLii(Double lii) {
		this.lii = lii;
	}

	public Double getBii() {
		return bii;
	}

	public void setBii(Double bii) {
		this.bii = bii;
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

	public Date getProprietaryEndDate() {
		return proprietaryEndDate;
	}

	public void setProprietaryEndDate(Date proprietaryEndDate) {
		this.proprietaryEndDate = proprietaryEndDate;
	}

	public String getOdfVersion() {
		return odfVersion;
	}

	public void setOdfVersion(String odfVersion) {
		this.odfVersion = odfVersion;
	}

	public Date getOdfProcDate() {
		return odfProcDate;
	}

	public void setOdfProcDate(Date odfProcDate) {
		this.odfProcDate = odfProcDate;
	}

	public String getPpsVersion() {
		return ppsVersion;
	}

	public void setPpsVersion(String ppsVersion) {
		this.ppsVersion = ppsVersion;
	}

	public Date getPpsProcDate() {
		return ppsProcDate;
	}

	public void setPpsProcDate(Date ppsProcDate) {
		this.ppsProcDate = ppsProcDate;
	}

	public String getSasVersion() {
		return sasVersion;
	}

	public void setSasVersion(String sasVersion) {
		this.sasVersion = sasVersion;
	}

	/**
	 * Bean introspection takes the property name STS_C from these accessors, not stsC, so
	 * frameworks that bind by property see STS_C.
	 */
	public String getSTS_C() {
		return stsC;
	}

	public void setSTS_C(String stsC) {
		this.stsC = stsC;
	}

	public ProposalTO getProposalTO() {
		return proposalTO;
	}

	public void setProposalTO(ProposalTO proposalTO) {
		this.proposalTO = proposalTO;
	}

	@Override
	public String toString() {
		// Dates print through Date.toString in the default time zone; proposalTO is left out, so
		// printing never descends into the proposal.
		return "ObservationTO [" + "observationId=" + observationId + ", "
				+ "revolution=" + revolution + ", "
				+ "target=" + target + ", "
				+ "raNom=" + raNom + ", "
				+ "decNom=" + decNom + ", "
				+ "positionAngle=" + positionAngle + ", "
				+ "lii=" + lii + ", "
				+ "bii=" + bii + ", "
				+ "startUtc=" + startUtc + ", "
				+ "endUtc=" + endUtc + ", "
				+ "duration=" + duration + ", "
				+ "proprietaryEndDate=" + proprietaryEndDate + ", "
				+ "odfVersion=" + odfVersion + ", "
				+ "odfProcDate=" + odfProcDate + ", "
				+ "ppsVersion=" + ppsVersion + ", "
				+ "ppsProcDate=" + ppsProcDate + ", "
				+ "sasVersion=" + sasVersion + ", "
				+ "stsC=" + stsC + "]";
	}

}
