/*
 * Plain serializable bean for one observation entry of a proposal. A list of these travels with a
 * ProposalTO to IQueryManagerNxsa.doIngestProposal. Every field starts null and changes only
 * through its setter, which stores the value without checks.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * An observation that a proposal's ADT file lists.
 */
public class ProposalObservationInfoTO implements Serializable {

	/**
	 * Fixed at 1L, so serialized instances stay readable after fields are added or removed:
	 * unknown fields are dropped and new ones are left null.
	 */
	private static final long serialVersionUID = 1L;

	private String observationId;
	private String otacId;
	private String primInst;
	private String propFlag;
	private Integer heasarcCode;

	public String getObservationId() {
		return observationId;
	}

	public void setObservationId(String observationId) {
		this.observationId = observationId;
	}

	public String getOtacId() {
		return otacId;
	}

	public void setOtacId(String otacId) {
		this.otacId = otacId;
	}

	public String getPrimInst() {
		return primInst;
	}

	public void setPrimInst(String primInst) {
		this.primInst = primInst;
	}

	public String getPropFlag() {
		return propFlag;
	}

	public void setPropFlag(String propFlag) {
		this.propFlag = propFlag;
	}

	public Integer getHeasarcCode() {
		return heasarcCode;
	}

	public void setHeasarcCode(Integer heasarcCode) {
		this.heasarcCode = heasarcCode;
	}

}
