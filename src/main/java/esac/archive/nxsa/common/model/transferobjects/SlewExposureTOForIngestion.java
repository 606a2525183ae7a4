/*
 * Serializable bean for one slew exposure, filled field by field and sent in a list, with its
 * SlewObservationTO and SlewSourceTO list, to IQueryManagerNxsa.doIngestSlewPps. It carries the
 * exposure's identity, instrument set-up, position as ra/dec and lii/bii, two corners, time range
 * and image sizes. It also holds where its postcard and FITS file are stored. No setter checks or
 * converts its value.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;
import java.util.Date;

/**
 * An exposure of a slew observation: its image, centre and corners (RA of the centre in hours, corners in degrees).
 */
public class SlewExposureTOForIngestion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SlewSourceTO has a field of the same name, so a source and an exposure can be paired by
	 * equal values.
	 */
	private String slewExposureId;
	private String instrument;
	private String mode;
	private String filter;
	/**
	 * ra is in hours while raSW and raNE are in degrees, so centre and corner values cannot be
	 * compared without converting: an ra of 6.0 is 90.0 degrees (6 × 15).
	 */
	private Double ra;
	private Double dec;
	private Double lii;
	private Double bii;
	/**
	 * raSW/decSW and raNE/decNE are two corner pairs; only these two corners are held.
	 */
	private Double raSW;
	private Double decSW;
	private Double raNE;
	private Double decNE;
	/**
	 * The four Date fields are stored and returned as the same mutable java.util.Date instances,
	 * so changing a returned Date changes this exposure. mjdStart and mjdStop are Dates as well,
	 * not numbers.
	 */
	private Date startUtc;
	private Date endUtc;
	private Date mjdStart;
	private Date mjdStop;
	private Integer naxis;
	private Integer naxis1;
	private Integer naxis2;
	private String postcardLocation;
	private String fitsLocation;

	public String getSlewExposureId() {
		return slewExposureId;
	}

	public void setSlewExposureId(String slewExposureId) {
		this.slewExposureId = slewExposureId;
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

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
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

	public Double getRaSW() {
		return raSW;
	}

	public void setRaSW(Double raSW) {
		this.raSW = raSW;
	}

	public Double getDecSW() {
		return decSW;
	}

	public void setDecSW(Double decSW) {
		this.decSW = decSW;
	}

	public Double getRaNE() {
		return raNE;
	}

	public void setRaNE(Double raNE) {
		this.raNE = raNE;
	}

	public Double getDecNE() {
		return decNE;
	}

	public void setDecNE(Double decNE) {
		this.decNE = decNE;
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

	public Date getMjdStart() {
		return mjdStart;
	}

	public void setMjdStart(Date mjdStart) {
		this.mjdStart = mjdStart;
	}

	public Date getMjdStop() {
		return mjdStop;
	}

	public void setMjdStop(Date mjdStop) {
		this.mjdStop = mjdStop;
	}

	public Integer getNaxis() {
		return naxis;
	}

	public void setNaxis(Integer naxis) {
		this.naxis = naxis;
	}

	public Integer getNaxis1() {
		return naxis1;
	}

	public void setNaxis1(Integer naxis1) {
		this.naxis1 = naxis1;
	}

	public Integer getNaxis2() {
		return naxis2;
	}

	public void setNaxis2(Integer naxis2) {
		this.naxis2 = naxis2;
	}

	public String getPostcardLocation() {
		return postcardLocation;
	}

	public void setPostcardLocation(String postcardLocation) {
		this.postcardLocation = postcardLocation;
	}

	public String getFitsLocation() {
		return fitsLocation;
	}

	public void setFitsLocation(String fitsLocation) {
		this.fitsLocation = fitsLocation;
	}

}
