/*
 * Serializable bean for one source row, sent as part of a list to IQueryManagerNxsa.doIngestPps.
 * Its fields are set one at a time through setters that do no checks.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * A source of the PINDEX RGSSRC table.
 */
public class RgsSourceTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value is boxed, so a missing column stays null instead of becoming 0 or 0.0.
	 */
	private Integer srcNum;
	private Double raObj;
	private Double decObj;
	private Double liiObj;
	private Double biiObj;
	/**
	 * epTot and epTotErr are a value and its error. They are set separately, so one may be null
	 * while the other is not.
	 */
	private Double epTot;
	private Double epTotErr;

	public Integer getSrcNum() {
		return srcNum;
	}

	public void setSrcNum(Integer srcNum) {
		this.srcNum = srcNum;
	}

	public Double getRaObj() {
		return raObj;
	}

	public void setRaObj(Double raObj) {
		this.raObj = raObj;
	}

	public Double getDecObj() {
		return decObj;
	}

	public void setDecObj(Double decObj) {
		this.decObj = decObj;
	}

	public Double getLiiObj() {
		return liiObj;
	}

	public void setLiiObj(Double liiObj) {
		this.liiObj = liiObj;
	}

	public Double getBiiObj() {
		return biiObj;
	}

	public void setBiiObj(Double biiObj) {
		this.biiObj = biiObj;
	}

	public Double getEpTot() {
		return epTot;
	}

	public void setEpTot(Double epTot) {
		this.epTot = epTot;
	}

	public Double getEpTotErr() {
		return epTotErr;
	}

	public void setEpTotErr(Double epTotErr) {
		this.epTotErr = epTotErr;
	}

}
