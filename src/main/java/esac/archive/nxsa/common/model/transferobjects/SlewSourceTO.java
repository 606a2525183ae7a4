/*
 * Serializable bean for one slew source, sent in a list with its exposures to
 * IQueryManagerNxsa.doIngestSlewPps. Besides a name, an exposure link and a position, it holds
 * three parallel groups of measurements with the suffixes B6, B7 and B8. Setters store values as
 * given, with no checks.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * A source of the slew source list (RA in hours).
 */
public class SlewSourceTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String srcName;
	/**
	 * Has the same name as SlewExposureTOForIngestion.slewExposureId; equal values pair this
	 * source with an exposure passed in the same ingest call.
	 */
	private String slewExposureId;
	/**
	 * ra is in hours, so an ra of 12.5 is 187.5 degrees (12.5 × 15).
	 */
	private Double ra;
	private Double dec;
	/**
	 * A single error value covers the position; there is no separate error for ra and dec.
	 */
	private Double radecErr;
	/**
	 * Each scts and flux value has a matching Err field, while the detMl fields have none. All are
	 * boxed Doubles, so a band with no value stays null.
	 */
	private Double sctsB6;
	private Double sctsB6Err;
	private Double sctsB7;
	private Double sctsB7Err;
	private Double sctsB8;
	private Double sctsB8Err;
	/**
	 * There is one detMl per band, using the same B6, B7 and B8 suffixes as the count and flux
	 * fields.
	 */
	private Double detMlB6;
	private Double detMlB7;
	private Double detMlB8;
	private Double fluxB6;
	private Double fluxB6Err;
	private Double fluxB7;
	private Double fluxB7Err;
	private Double fluxB8;
	private Double fluxB8Err;

	public String getSrcName() {
		return srcName;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public String getSlewExposureId() {
		return slewExposureId;
	}

	public void setSlewExposureId(String slewExposureId) {
		this.slewExposureId = slewExposureId;
	}

	public Double getRa() {
		return ra;
	}

	public void setRa(Double ra) {
		this.ra = ra;
	}

	public Double getDec() {
		return dec;
	}

	public void setDec(Double dec) {
		this.dec = dec;
	}

	public Double getRadecErr() {
		return radecErr;
	}

	public void setRadecErr(Double radecErr) {
		this.radecErr = radecErr;
	}

	public Double getSctsB6() {
		return sctsB6;
	}

	public void setSctsB6(Double sctsB6) {
		this.sctsB6 = sctsB6;
	}

	public Double getSctsB6Err() {
		return sctsB6Err;
	}

	public void setSctsB6Err(Double sctsB6Err) {
		this.sctsB6Err = sctsB6Err;
	}

	public Double getSctsB7() {
		return sctsB7;
	}

	public void setSctsB7(Double sctsB7) {
		this.sctsB7 = sctsB7;
	}

	public Double getSctsB7Err() {
		return sctsB7Err;
	}

	public void setSctsB7Err(Double sctsB7Err) {
		this.sctsB7Err = sctsB7Err;
	}

	public Double getSctsB8() {
		return sctsB8;
	}

	public void setSctsB8(Double sctsB8) {
		this.sctsB8 = sctsB8;
	}

	public Double getSctsB8Err() {
		return sctsB8Err;
	}

	public void setSctsB8Err(Double sctsB8Err) {
		this.sctsB8Err = sctsB8Err;
	}

	public Double getDetMlB6() {
		return detMlB6;
	}

	public void setDetMlB6(Double detMlB6) {
		this.detMlB6 = detMlB6;
	}

	public Double getDetMlB7() {
		return detMlB7;
	}

	public void setDetMlB7(Double detMlB7) {
		this.detMlB7 = detMlB7;
	}

	public Double getDetMlB8() {
		return detMlB8;
	}

	public void setDetMlB8(Double detMlB8) {
		this.detMlB8 = detMlB8;
	}

	public Double getFluxB6() {
		return fluxB6;
	}

	public void setFluxB6(Double fluxB6) {
		this.fluxB6 = fluxB6;
	}

	public Double getFluxB6Err() {
		return fluxB6Err;
	}

	public void setFluxB6Err(Double fluxB6Err) {
		this.fluxB6Err = fluxB6Err;
	}

	public Double getFluxB7() {
		return fluxB7;
	}

	public void setFluxB7(Double fluxB7) {
		this.fluxB7 = fluxB7;
	}

	public Double getFluxB7Err() {
		return fluxB7Err;
	}

	public void setFluxB7Err(Double fluxB7Err) {
		this.fluxB7Err = fluxB7Err;
	}

	public Double getFluxB8() {
		return fluxB8;
	}

	public void setFluxB8(Double fluxB8) {
		this.fluxB8 = fluxB8;
	}

	public Double getFluxB8Err() {
		return fluxB8Err;
	}

	public void setFluxB8Err(Double fluxB8Err) {
		this.fluxB8Err = fluxB8Err;
	}

}
