/*
 * Holds one OM source as a Serializable bean: a source number, raObj/decObj and liiObj/biiObj
 * positions, a position error, and for each of six filters an AB magnitude, its error, a
 * significance, a flux and its error, plus two integer flags. Fields are grouped by quantity
 * across filters rather than by filter, so the five values of one filter are spread over five
 * blocks. Every field is boxed and null until set, and nothing is computed from anything else, so
 * flux and magnitude are stored independently.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * A source of the OM OBSMLI source list.
 */
public class OmSourceTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer: null when unset, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	private Integer srcNum;
	private Double raObj;
	private Double decObj;
	private Double liiObj;
	private Double biiObj;
	private Double posErr;
	/**
	 * AB magnitudes in the filter order v, b, u, Uvw1, Uvm2, Uvw2; each later block keeps this
	 * order.
	 */
	private Double vAbMag;
	private Double bAbMag;
	private Double uAbMag;
	/**
	 * Fields that start with an upper-case U give accessors such as getUvw1AbMag, whose bean
	 * property is uvw1AbMag, differing from the field name in case.
	 */
	private Double Uvw1AbMag;
	private Double Uvm2AbMag;
	private Double Uvw2AbMag;
	/**
	 * Error partners of the magnitudes above, one per filter in the same order; nothing ties a
	 * value to its error, so either can be null alone.
	 */
	private Double vAbMagErr;
	private Double bAbMagErr;
	private Double uAbMagErr;
	private Double Uvw1AbMagErr;
	private Double Uvm2AbMagErr;
	private Double Uvw2AbMagErr;
	/**
	 * Significances per filter, in the same v-to-Uvw2 order.
	 */
	private Double vSignif;
	private Double bSignif;
	private Double uSignif;
	private Double Uvw1Signif;
	private Double Uvm2Signif;
	private Double Uvw2Signif;
	/**
	 * Fluxes per filter, set separately from the magnitudes, so a source can have one filled and
	 * not the other.
	 */
	private Double vFlux;
	private Double bFlux;
	private Double uFlux;
	private Double Uvw1Flux;
	private Double Uvm2Flux;
	private Double Uvw2Flux;
	/**
	 * Flux errors, in the same filter order as the fluxes.
	 */
	private Double vFluxErr;
	private Double bFluxErr;
	private Double uFluxErr;
	private Double Uvw1FluxErr;
	private Double Uvm2FluxErr;
	private Double Uvw2FluxErr;
	/**
	 * Integer flags stored as given; no bit meaning is applied to them here.
	 */
	private Integer qflagComb;
	private Integer eFlagMax;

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

	public Double getPosErr() {
		return posErr;
	}

	public void setPosErr(Double posErr) {
		this.posErr = posErr;
	}

	/**
	 * Bean introspection reads getVAbMag as property VAbMag, because its first two letters are
	 * upper case, so property-based binding does not use the field name vAbMag.
	 */
	public Double getVAbMag() {
		return vAbMag;
	}

	public void setVAbMag(Double vAbMag) {
		this.vAbMag = vAbMag;
	}

	public Double getBAbMag() {
		return bAbMag;
	}

	public void setBAbMag(Double bAbMag) {
		this.bAbMag = bAbMag;
	}

	public Double getUAbMag() {
		return uAbMag;
	}

	public void setUAbMag(Double uAbMag) {
		this.uAbMag = uAbMag;
	}

	public Double getUvw1AbMag() {
		return Uvw1AbMag;
	}

	public void setUvw1AbMag(Double Uvw1AbMag) {
		this.Uvw1AbMag = Uvw1AbMag;
	}

	public Double getUvm2AbMag() {
		return Uvm2AbMag;
	}

	public void setUvm2AbMag(Double Uvm2AbMag) {
		this.Uvm2AbMag = Uvm2AbMag;
	}

	public Double getUvw2AbMag() {
		return Uvw2AbMag;
	}

	public void setUvw2AbMag(Double Uvw2AbMag) {
		this.Uvw2AbMag = Uvw2AbMag;
	}

	public Double getVAbMagErr() {
		return vAbMagErr;
	}

	public void setVAbMagErr(Double vAbMagErr) {
		this.vAbMagErr = vAbMagErr;
	}

	public Double getBAbMagErr() {
		return bAbMagErr;
	}

	public void setBAbMagErr(Double bAbMagErr) {
		this.bAbMagErr = bAbMagErr;
	}

	public Double getUAbMagErr() {
		return uAbMagErr;
	}

	public void setUAbMagErr(Double uAbMagErr) {
		this.uAbMagErr = uAbMagErr;
	}

	public Double getUvw1AbMagErr() {
		return Uvw1AbMagErr;
	}

	public void setUvw1AbMagErr(Double Uvw1AbMagErr) {
		this.Uvw1AbMagErr = Uvw1AbMagErr;
	}

	public Double getUvm2AbMagErr() {
		return Uvm2AbMagErr;
	}

	public void setUvm2AbMagErr(Double Uvm2AbMagErr) {
		this.Uvm2AbMagErr = Uvm2AbMagErr;
	}

	public Double getUvw2AbMagErr() {
		return Uvw2AbMagErr;
	}

	public void setUvw2AbMagErr(Double Uvw2AbMagErr) {
		this.Uvw2AbMagErr = Uvw2AbMagErr;
	}

	public Double getVSignif() {
		return vSignif;
	}

	public void setVSignif(Double vSignif) {
		this.vSignif = vSignif;
	}

	public Double getBSignif() {
		return bSignif;
	}

	public void setBSignif(Double bSignif) {
		this.bSignif = bSignif;
	}

	public Double getUSignif() {
		return uSignif;
	}

	public void setUSignif(Double uSignif) {
		this.uSignif = uSignif;
	}

	public Double getUvw1Signif() {
		return Uvw1Signif;
	}

	public void setUvw1Signif(Double Uvw1Signif) {
		this.Uvw1Signif = Uvw1Signif;
	}

	public Double getUvm2Signif() {
		return Uvm2Signif;
	}

	public void setUvm2Signif(Double Uvm2Signif) {
		this.Uvm2Signif = Uvm2Signif;
	}

	public Double getUvw2Signif() {
		return Uvw2Signif;
	}

	public void setUvw2Signif(Double Uvw2Signif) {
		this.Uvw2Signif = Uvw2Signif;
	}

	public Double getVFlux() {
		return vFlux;
	}

	public void setVFlux(Double vFlux) {
		this.vFlux = vFlux;
	}

	public Double getBFlux() {
		return bFlux;
	}

	public void setBFlux(Double bFlux) {
		this.bFlux = bFlux;
	}

	public Double getUFlux() {
		return uFlux;
	}

	public void setUFlux(Double uFlux) {
		this.uFlux = uFlux;
	}

	public Double getUvw1Flux() {
		return Uvw1Flux;
	}

	public void setUvw1Flux(Double Uvw1Flux) {
		this.Uvw1Flux = Uvw1Flux;
	}

	public Double getUvm2Flux() {
		return Uvm2Flux;
	}

	public void setUvm2Flux(Double Uvm2Flux) {
		this.Uvm2Flux = Uvm2Flux;
	}

	public Double getUvw2Flux() {
		return Uvw2Flux;
	}

	public void setUvw2Flux(Double Uvw2Flux) {
		this.Uvw2Flux = Uvw2Flux;
	}

	public Double getVFluxErr() {
		return vFluxErr;
	}

	public void setVFluxErr(Double vFluxErr) {
		this.vFluxErr = vFluxErr;
	}

	public Double getBFluxErr() {
		return bFluxErr;
	}

	public void setBFluxErr(Double bFluxErr) {
		this.bFluxErr = bFluxErr;
	}

	public Double getUFluxErr() {
		return uFluxErr;
	}

	public void setUFluxErr(Double uFluxErr) {
		this.uFluxErr = uFluxErr;
	}

	public Double getUvw1FluxErr() {
		return Uvw1FluxErr;
	}

	public void setUvw1FluxErr(Double Uvw1FluxErr) {
		this.Uvw1FluxErr = Uvw1FluxErr;
	}

	public Double getUvm2FluxErr() {
		return Uvm2FluxErr;
	}

	public void setUvm2FluxErr(Double Uvm2FluxErr) {
		this.Uvm2FluxErr = Uvm2FluxErr;
	}

	public Double getUvw2FluxErr() {
		return Uvw2FluxErr;
	}

	public void setUvw2FluxErr(Double Uvw2FluxErr) {
		this.Uvw2FluxErr = Uvw2FluxErr;
	}

	public Integer getQflagComb() {
		return qflagComb;
	}

	public void setQflagComb(Integer qflagComb) {
		this.qflagComb = qflagComb;
	}

	/**
	 * Introspection gives this property the name EFlagMax, not eFlagMax, for the same
	 * first-two-letters reason.
	 */
	public Integer getEFlagMax() {
		return eFlagMax;
	}

	public void setEFlagMax(Integer eFlagMax) {
		this.eFlagMax = eFlagMax;
	}

}
