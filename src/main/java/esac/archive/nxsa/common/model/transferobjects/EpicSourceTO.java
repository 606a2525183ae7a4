/*
 * Holds one EPIC source as a Serializable bean: detection values, combined and per-camera counts
 * and fluxes, up to five OM matches and four image products. Scalar measurements are boxed Double
 * or Integer and stay null until set; epFlag is the only String among them. Each image product has
 * a postcard location, an icon and an icon preview, and only the spectrum also has a FITS
 * location. Nothing is computed here: combined and per-camera values, and values and their errors,
 * are all stored independently through their own setters.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * A source of the EPIC OBSMLI source list, with its images.
 */
public class EpicSourceTO implements Serializable {

	/**
	 * Fixed at 1, so Java serialization keeps reading older data after fields change: added fields
	 * come back null and removed ones are dropped.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, null until set; nothing here checks that source numbers are unique.
	 */
	private Integer srcNum;
	/**
	 * The raObj/decObj pair and the liiObj/biiObj pair are stored separately, so setting one pair
	 * never updates the other.
	 */
	private Double raObj;
	private Double decObj;
	private Double liiObj;
	private Double biiObj;
	/**
	 * Stored exactly as given; no threshold is applied to it here.
	 */
	private Double epDetMl;
	/**
	 * A single error value, not split per axis.
	 */
	private Double radecErr;
	/**
	 * The combined ep totals come with an Err partner, and each pair is set through two separate
	 * setters, so a value can be present while its error is null.
	 */
	private Double epTot;
	private Double epTotErr;
	/**
	 * Four numbered epHr slots, each followed by its own Err field; slots 1 to 4 are filled
	 * independently.
	 */
	private Double epHr1;
	private Double epHr1Err;
	private Double epHr2;
	private Double epHr2Err;
	private Double epHr3;
	private Double epHr3Err;
	private Double epHr4;
	private Double epHr4Err;
	private Double epTotFlux;
	private Double epTotFluxErr;
	/**
	 * Kept as text and never parsed, unlike the numeric fields around it.
	 */
	private String epFlag;
	/**
	 * Per-camera blocks pn, m1 and m2 each hold Tot, Cts and TotFlux, with no Err fields; they are
	 * not summed into epTot here.
	 */
	private Double pnTot;
	private Double pnCts;
	private Double pnTotFlux;
	private Double m1Tot;
	private Double m1Cts;
	private Double m1TotFlux;
	private Double m2Tot;
	private Double m2Cts;
	private Double m2TotFlux;
	/**
	 * Five omIdN slots, each paired with an omIdNDist; an id and its distance are set separately,
	 * so one can be non-null while the other is null.
	 */
	private Integer omId1;
	private Double omId1Dist;
	private Integer omId2;
	private Double omId2Dist;
	private Integer omId3;
	private Double omId3Dist;
	private Integer omId4;
	private Double omId4Dist;
	private Integer omId5;
	private Double omId5Dist;
	/**
	 * The error field is spelt epExtErr, not epExtentErr, so its accessors are getEpExtErr and
	 * setEpExtErr.
	 */
	private Double epExtent;
	private Double epExtErr;
	/**
	 * Image, finding chart, light curve and spectrum products each start with a postcard location
	 * followed by an icon and an icon preview.
	 */
	private String imagePostcardLocation;
	private byte[] imageIcon;
	private byte[] imageIconPreview;
	private String findingChartPostcardLocation;
	private byte[] findingChartIcon;
	private byte[] findingChartIconPreview;
	private String lightCurvePostcardLocation;
	private byte[] lightCurveIcon;
	private byte[] lightCurveIconPreview;
	private String spectrumPostcardLocation;
	private byte[] spectrumIcon;
	private byte[] spectrumIconPreview;
	/**
	 * Only the spectrum keeps a FITS location; the other three products have no such field in this
	 * class.
	 */
	private String spectrumFitsLocation;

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

	public Double getEpDetMl() {
		return epDetMl;
	}

	public void setEpDetMl(Double epDetMl) {
		this.epDetMl = epDetMl;
	}

	public Double getRadecErr() {
		return radecErr;
	}

	public void setRadecErr(Double radecErr) {
		this.radecErr = radecErr;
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

	public Double getEpHr1() {
		return epHr1;
	}

	public void setEpHr1(Double epHr1) {
		this.epHr1 = epHr1;
	}

	public Double getEpHr1Err() {
		return epHr1Err;
	}

	public void setEpHr1Err(Double epHr1Err) {
		this.epHr1Err = epHr1Err;
	}

	public Double getEpHr2() {
		return epHr2;
	}

	public void setEpHr2(Double epHr2) {
		this.epHr2 = epHr2;
	}

	public Double getEpHr2Err() {
		return epHr2Err;
	}

	public void setEpHr2Err(Double epHr2Err) {
		this.epHr2Err = epHr2Err;
	}

	public Double getEpHr3() {
		return epHr3;
	}

	public void setEpHr3(Double epHr3) {
		this.epHr3 = epHr3;
	}

	public Double getEpHr3Err() {
		return epHr3Err;
	}

	public void setEpHr3Err(Double epHr3Err) {
		this.epHr3Err = epHr3Err;
	}

	public Double getEpHr4() {
		return epHr4;
	}

	public void setEpHr4(Double epHr4) {
		this.epHr4 = epHr4;
	}

	public Double getEpHr4Err() {
		return epHr4Err;
	}

	public void setEpHr4Err(Double epHr4Err) {
		this.epHr4Err = epHr4Err;
	}

	public Double getEpTotFlux() {
		return epTotFlux;
	}

	public void setEpTotFlux(Double epTotFlux) {
		this.epTotFlux = epTotFlux;
	}

	public Double getEpTotFluxErr() {
		return epTotFluxErr;
	}

	public void setEpTotFluxErr(Double epTotFluxErr) {
		this.epTotFluxErr = epTotFluxErr;
	}

	public String getEpFlag() {
		return epFlag;
	}

	public void setEpFlag(String epFlag) {
		this.epFlag = epFlag;
	}

	/**
	 * Returns null, not 0, when never set; unboxing that null into a double throws
	 * NullPointerException.
	 */
	public Double getPnTot() {
		return pnTot;
	}

	public void setPnTot(Double pnTot) {
		this.pnTot = pnTot;
	}

	public Double getPnCts() {
		return pnCts;
	}

	public void setPnCts(Double pnCts) {
		this.pnCts = pnCts;
	}

	public Double getPnTotFlux() {
		return pnTotFlux;
	}

	public void setPnTotFlux(Double pnTotFlux) {
		this.pnTotFlux = pnTotFlux;
	}

	public Double getM1Tot() {
		return m1Tot;
	}

	public void setM1Tot(Double m1Tot) {
		this.m1Tot = m1Tot;
	}

	public Double getM1Cts() {
		return m1Cts;
	}

	public void setM1Cts(Double m1Cts) {
		this.m1Cts = m1Cts;
	}

	public Double getM1TotFlux() {
		return m1TotFlux;
	}

	public void setM1TotFlux(Double m1TotFlux) {
		this.m1TotFlux = m1TotFlux;
	}

	public Double getM2Tot() {
		return m2Tot;
	}

	public void setM2Tot(Double m2Tot) {
		this.m2Tot = m2Tot;
	}

	public Double getM2Cts() {
		return m2Cts;
	}

	public void setM2Cts(Double m2Cts) {
		this.m2Cts = m2Cts;
	}

	public Double getM2TotFlux() {
		return m2TotFlux;
	}

	public void setM2TotFlux(Double m2TotFlux) {
		this.m2TotFlux = m2TotFlux;
	}

	/**
	 * Ids come back as boxed Integer, so comparing two of them with == compares references; equals
	 * compares the values.
	 */
	public Integer getOmId1() {
		return omId1;
	}

	public void setOmId1(Integer omId1) {
		this.omId1 = omId1;
	}

	public Double getOmId1Dist() {
		return omId1Dist;
	}

	public void setOmId1Dist(Double omId1Dist) {
		this.omId1Dist = omId1Dist;
	}

	public Integer getOmId2() {
		return omId2;
	}

	public void setOmId2(Integer omId2) {
		this.omId2 = omId2;
	}

	public Double getOmId2Dist() {
		return omId2Dist;
	}

	public void setOmId2Dist(Double omId2Dist) {
		this.omId2Dist = omId2Dist;
	}

	public Integer getOmId3() {
		return omId3;
	}

	public void setOmId3(Integer omId3) {
		this.omId3 = omId3;
	}

	public Double getOmId3Dist() {
		return omId3Dist;
	}

	public void setOmId3Dist(Double omId3Dist) {
		this.omId3Dist = omId3Dist;
	}

	public Integer getOmId4() {
		return omId4;
	}

	public void setOmId4(Integer omId4) {
		this.omId4 = omId4;
	}

	public Double getOmId4Dist() {
		return omId4Dist;
	}

	public void setOmId4Dist(Double omId4Dist) {
		this.omId4Dist = omId4Dist;
	}

	public Integer getOmId5() {
		return omId5;
	}

	public void setOmId5(Integer omId5) {
		this.omId5 = omId5;
	}

	public Double getOmId5Dist() {
		return omId5Dist;
	}

	public void setOmId5Dist(Double omId5Dist) {
		this.omId5Dist = omId5Dist;
	}

	public Double getEpExtent() {
		return epExtent;
	}

	public void setEpExtent(Double epExtent) {
		this.epExtent = epExtent;
	}

	public Double getEpExtErr() {
		return epExtErr;
	}

	public void setEpExtErr(Double epExtErr) {
		this.epExtErr = epExtErr;
	}

	public String getImagePostcardLocation() {
		return imagePostcardLocation;
	}

	public void setImagePostcardLocation(String imagePostcardLocation) {
		this.imagePostcardLocation = imagePostcardLocation;
	}

	/**
	 * Returns the stored array itself, so edits made by the caller change this source.
	 */
	public byte[] getImageIcon() {
		return imageIcon;
	}

	public void setImageIcon(byte[] imageIcon) {
		this.imageIcon = imageIcon;
	}

	public byte[] getImageIconPreview() {
		return imageIconPreview;
	}

	public void setImageIconPreview(byte[] imageIconPreview) {
		this.imageIconPreview = imageIconPreview;
	}

	public String getFindingChartPostcardLocation() {
		return findingChartPostcardLocation;
	}

	public void setFindingChartPostcardLocation(String findingChartPostcardLocation) {
		this.findingChartPostcardLocation = findingChartPostcardLocation;
	}

	public byte[] getFindingChartIcon() {
		return findingChartIcon;
	}

	public void setFindingChartIcon(byte[] findingChartIcon) {
		this.findingChartIcon = findingChartIcon;
	}

	public byte[] getFindingChartIconPreview() {
		return findingChartIconPreview;
	}

	public void setFindingChartIconPreview(byte[] findingChartIconPreview) {
		this.findingChartIconPreview = findingChartIconPreview;
	}

	public String getLightCurvePostcardLocation() {
		return lightCurvePostcardLocation;
	}

	public void setLightCurvePostcardLocation(String lightCurvePostcardLocation) {
		this.lightCurvePostcardLocation = lightCurvePostcardLocation;
	}

	public byte[] getLightCurveIcon() {
		return lightCurveIcon;
	}

	public void setLightCurveIcon(byte[] lightCurveIcon) {
		this.lightCurveIcon = lightCurveIcon;
	}

	public byte[] getLightCurveIconPreview() {
		return lightCurveIconPreview;
	}

	public void setLightCurveIconPreview(byte[] lightCurveIconPreview) {
		this.lightCurveIconPreview = lightCurveIconPreview;
	}

	public String getSpectrumPostcardLocation() {
		return spectrumPostcardLocation;
	}

	public void setSpectrumPostcardLocation(String spectrumPostcardLocation) {
		this.spectrumPostcardLocation = spectrumPostcardLocation;
	}

	public byte[] getSpectrumIcon() {
		return spectrumIcon;
	}

	public void setSpectrumIcon(byte[] spectrumIcon) {
		this.spectrumIcon = spectrumIcon;
	}

	public byte[] getSpectrumIconPreview() {
		return spectrumIconPreview;
	}

	public void setSpectrumIconPreview(byte[] spectrumIconPreview) {
		this.spectrumIconPreview = spectrumIconPreview;
	}

	public String getSpectrumFitsLocation() {
		return spectrumFitsLocation;
	}

	public void setSpectrumFitsLocation(String spectrumFitsLocation) {
		this.spectrumFitsLocation = spectrumFitsLocation;
	}

}
