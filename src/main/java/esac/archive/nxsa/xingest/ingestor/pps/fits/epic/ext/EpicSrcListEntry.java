/*
 * Holds one row of a source list as nullable boxed values: five are passed to AbstractSrcEntry and
 * 36 are declared here, each with a plain getter and setter. Nothing is validated or derived; the
 * constructor and setters store whatever they are given, nulls included. toString lists this
 * class's own fields by reflection.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.AbstractSrcEntry;

import java.lang.reflect.Field;

public class EpicSrcListEntry extends AbstractSrcEntry {

	/**
	 * Every numeric field is boxed, so each may be null, and unboxing a null one into a primitive
	 * throws NullPointerException.
	 */
	private Float epDetMl;
	private Float radecErr;
	private Float epTot;
	private Float epTotErr;
	
	private Float epHr1;
	private Float epHr1Err;
	private Float epHr2;
	private Float epHr2Err;
	private Float epHr3;
	private Float epHr3Err;
	private Float epHr4;
	private Float epHr4Err;
	
	private Float epTotFlux;
	private Float epTotFluxErr;
	
	/**
	 * Stored with no trimming or check, so any text, or null, is kept as given.
	 */
	private String qualityFlag;
	
	private Float pnTotCountRate;
	private Float pnTotCounts;
	private Float pnTotFlux;
	
	private Float m1TotCountRate;
	private Float m1TotCounts;
	private Float m1TotFlux;
	
	private Float m2TotCountRate;
	private Float m2TotCounts;
	private Float m2TotFlux;
	
	/**
	 * Five numbered omIdN and omIdNDist pairs, each an Integer with a Float; the pairs are
	 * independent, and any value may be null.
	 */
	private Integer omId1;
	private Float omId1Dist;
	
	private Integer omId2;
	private Float omId2Dist;
	
	private Integer omId3;
	private Float omId3Dist;
	
	private Integer omId4;
	private Float omId4Dist;
	
	private Integer omId5;
	private Float omId5Dist;
	
	private Float epExtent;
	private Float epExtErr;
	
	
	

	/**
	 * Arguments are positional and many share the type Float, so two swapped values still compile
	 * and are stored in the wrong fields. After the five values forwarded to super, the order
	 * follows the field declarations above.
	 */
	public EpicSrcListEntry(Integer srcNum, Double raObj, Double decObj,
			Double liiObj, Double biiObj, Float epDetMl, Float radecErr,
			Float epTot, Float epTotErr, Float epHr1, Float epHr1Err,
			Float epHr2, Float epHr2Err, Float epHr3, Float epHr3Err,
			Float epHr4, Float epHr4Err, Float epTotFlux, Float epTotFluxErr,
			String qualityFlag, Float pnTotCountRate, Float pnTotCounts,
			Float pnTotFlux, Float m1TotCountRate, Float m1TotCounts,
			Float m1TotFlux, Float m2TotCountRate, Float m2TotCounts,
			Float m2TotFlux, Integer omId1, Float omId1Dist, Integer omId2,
			Float omId2Dist, Integer omId3, Float omId3Dist, Integer omId4,
			Float omId4Dist, Integer omId5, Float omId5Dist, Float epExtent,
			Float epExtErr) {
		// The first five arguments go to AbstractSrcEntry; nothing in this class stores or reads
		// them.
		super(srcNum, raObj, decObj, liiObj, biiObj);
		this.epDetMl = epDetMl;
		this.radecErr = radecErr;
		this.epTot = epTot;
		this.epTotErr = epTotErr;
		this.epHr1 = epHr1;
		this.epHr1Err = epHr1Err;
		this.epHr2 = epHr2;
		this.epHr2Err = epHr2Err;
		this.epHr3 = epHr3;
		this.epHr3Err = epHr3Err;
		this.epHr4 = epHr4;
		this.epHr4Err = epHr4Err;
		this.epTotFlux = epTotFlux;
		this.epTotFluxErr = epTotFluxErr;
		this.qualityFlag = qualityFlag;
		this.pnTotCountRate = pnTotCountRate;
		this.pnTotCounts = pnTotCounts;
		this.pnTotFlux = pnTotFlux;
		this.m1TotCountRate = m1TotCountRate;
		this.m1TotCounts = m1TotCounts;
		this.m1TotFlux = m1TotFlux;
		this.m2TotCountRate = m2TotCountRate;
		this.m2TotCounts = m2TotCounts;
		this.m2TotFlux = m2TotFlux;
		this.omId1 = omId1;
		this.omId1Dist = omId1Dist;
		this.omId2 = omId2;
		this.omId2Dist = omId2Dist;
		this.omId3 = omId3;
		this.omId3Dist = omId3Dist;
		this.omId4 = omId4;
		this.omId4Dist = omId4Dist;
		this.omId5 = omId5;
		this.omId5Dist = omId5Dist;
		this.epExtent = epExtent;
		this.epExtErr = epExtErr;
	}

	/**
	 * Each getter returns the stored object itself, null included, and each setter replaces it
	 * without any check.
	 */
	public Float getEpDetMl() {
		return epDetMl;
	}

	public void setEpDetMl(Float epDetMl) {
		this.epDetMl = epDetMl;
	}

	public Float getRadecErr() {
		return radecErr;
	}

	public void setRadecErr(Float radecErr) {
		this.radecErr = radecErr;
	}

	public Float getEpTot() {
		return epTot;
	}

	public void setEpTot(Float epTot) {
		this.epTot = epTot;
	}

	public Float getEpTotErr() {
		return epTotErr;
	}

	public void setEpTotErr(Float epTotErr) {
		this.epTotErr = epTotErr;
	}

	public Float getEpHr1() {
		return epHr1;
	}

	public void setEpHr1(Float epHr1) {
		this.epHr1 = epHr1;
	}

	public Float getEpHr1Err() {
		return epHr1Err;
	}

	public void setEpHr1Err(Float epHr1Err) {
		this.epHr1Err = epHr1Err;
	}

	public Float getEpHr2() {
		return epHr2;
	}

	public void setEpHr2(Float epHr2) {
		this.epHr2 = epHr2;
	}

	public Float getEpHr2Err() {
		return epHr2Err;
	}

	public void setEpHr2Err(Float epHr2Err) {
		this.epHr2Err = epHr2Err;
	}

	public Float getEpHr3() {
		return epHr3;
	}

	public void setEpHr3(Float epHr3) {
		this.epHr3 = epHr3;
	}

	public Float getEpHr3Err() {
		return epHr3Err;
	}

	public void setEpHr3Err(Float epHr3Err) {
		this.epHr3Err = epHr3Err;
	}

	public Float getEpHr4() {
		return epHr4;
	}

	public void setEpHr4(Float epHr4) {
		this.epHr4 = epHr4;
	}

	public Float getEpHr4Err() {
		return epHr4Err;
	}

	public void setEpHr4Err(Float epHr4Err) {
		this.epHr4Err = epHr4Err;
	}

	public Float getEpTotFlux() {
		return epTotFlux;
	}

	public void setEpTotFlux(Float epTotFlux) {
		this.epTotFlux = epTotFlux;
	}

	public Float getEpTotFluxErr() {
		return epTotFluxErr;
	}

	public void setEpTotFluxErr(Float epTotFluxErr) {
		this.epTotFluxErr = epTotFluxErr;
	}

	public String getQualityFlag() {
		return qualityFlag;
	}

	public void setQualityFlag(String qualityFlag) {
		this.qualityFlag = qualityFlag;
	}

	public Float getPnTotCountRate() {
		return pnTotCountRate;
	}

	public void setPnTotCountRate(Float pnTotCountRate) {
		this.pnTotCountRate = pnTotCountRate;
	}

	public Float getPnTotCounts() {
		return pnTotCounts;
	}

	public void setPnTotCounts(Float pnTotCounts) {
		this.pnTotCounts = pnTotCounts;
	}

	public Float getPnTotFlux() {
		return pnTotFlux;
	}

	public void setPnTotFlux(Float pnTotFlux) {
		this.pnTotFlux = pnTotFlux;
	}

	public Float getM1TotCountRate() {
		return m1TotCountRate;
	}

	public void setM1TotCountRate(Float m1TotCountRate) {
		this.m1TotCountRate = m1TotCountRate;
	}

	public Float getM1TotCounts() {
		return m1TotCounts;
	}

	public void setM1TotCounts(Float m1TotCounts) {
		this.m1TotCounts = m1TotCounts;
	}

	public Float getM1TotFlux() {
		return m1TotFlux;
	}

	public void setM1TotFlux(Float m1TotFlux) {
		this.m1TotFlux = m1TotFlux;
	}

	public Float getM2TotCountRate() {
		return m2TotCountRate;
	}

	public void setM2TotCountRate(Float m2TotCountRate) {
		this.m2TotCountRate = m2TotCountRate;
	}

	public Float getM2TotCounts() {
		return m2TotCounts;
	}

	public void setM2TotCounts(Float m2TotCounts) {
		this.m2TotCounts = m2TotCounts;
	}

	public Float getM2TotFlux() {
		return m2TotFlux;
	}

	public void setM2TotFlux(Float m2TotFlux) {
		this.m2TotFlux = m2TotFlux;
	}

	/**
	 * The omIdN accessors use Integer, the only numeric type here other than Float.
	 */
	public Integer getOmId1() {
		return omId1;
	}

	public void setOmId1(Integer omId1) {
		this.omId1 = omId1;
	}

	public Float getOmId1Dist() {
		return omId1Dist;
	}

	public void setOmId1Dist(Float omId1Dist) {
		this.omId1Dist = omId1Dist;
	}

	public Integer getOmId2() {
		return omId2;
	}

	public void setOmId2(Integer omId2) {
		this.omId2 = omId2;
	}

	public Float getOmId2Dist() {
		return omId2Dist;
	}

	public void setOmId2Dist(Float omId2Dist) {
		this.omId2Dist = omId2Dist;
	}

	public Integer getOmId3() {
		return omId3;
	}

	public void setOmId3(Integer omId3) {
		this.omId3 = omId3;
	}

	public Float getOmId3Dist() {
		return omId3Dist;
	}

	public void setOmId3Dist(Float omId3Dist) {
		this.omId3Dist = omId3Dist;
	}

	public Integer getOmId4() {
		return omId4;
	}

	public void setOmId4(Integer omId4) {
		this.omId4 = omId4;
	}

	public Float getOmId4Dist() {
		return omId4Dist;
	}

	public void setOmId4Dist(Float omId4Dist) {
		this.omId4Dist = omId4Dist;
	}

	public Integer getOmId5() {
		return omId5;
	}

	public void setOmId5(Integer omId5) {
		this.omId5 = omId5;
	}

	public Float getOmId5Dist() {
		return omId5Dist;
	}

	public void setOmId5Dist(Float omId5Dist) {
		this.omId5Dist = omId5Dist;
	}

	public Float getEpExtent() {
		return epExtent;
	}

	public void setEpExtent(Float epExtent) {
		this.epExtent = epExtent;
	}

	public Float getEpExtErr() {
		return epExtErr;
	}

	public void setEpExtErr(Float epExtErr) {
		this.epExtErr = epExtErr;
	}

	/**
	 * Builds "ClassName Object {", a line break, then " name=[value]" entries joined by ", ", and
	 * a closing " }". For example, the first entries might read " epDetMl=[12.5],
	 * radecErr=[null]".
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		// The platform line separator is used, so the output differs between systems.
		String newLine = System.getProperty("line.separator");

		// getClass gives the runtime class, so an instance of a subclass prints the subclass's
		// name.
		result.append(this.getClass().getName());
		result.append(" Object {");
		result.append(newLine);

		// getDeclaredFields covers only fields declared by the runtime class, so values held in
		// superclasses are not printed, and the Java specification does not fix the order of the
		// fields.
		Field[] fields = this.getClass().getDeclaredFields();

		boolean firstField = true;
		for (Field field : fields) {

			// The first entry gets a single leading space and each later one a comma and a space,
			// so no trailing separator is left.
			if (firstField) {
				result.append(" ");
				firstField = false;
			} else {
				result.append(", ");
			}

			try {
				result.append(field.getName());
				result.append("=[");
				// StringBuilder.append(Object) prints a null field as the text null, so unset
				// values still appear.
				result.append(field.get(this));
				result.append("]");
			} catch (IllegalAccessException ex) {
				System.out.println(ex);
			}

		}
		result.append(" }");

		return result.toString();
	}

}
