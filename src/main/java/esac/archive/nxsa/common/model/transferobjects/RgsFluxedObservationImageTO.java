/*
 * Serializable holder for up to three fluxed spectra. Each slot has a postcard location, a
 * fitsLocation, an icon and an icon preview. The first slot has no suffix and the others end in 2
 * and 3. It is passed to IQueryManagerNxsa.doIngestPps alongside the EPIC and OM image holders,
 * and slots that are not filled stay null.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * Up to three RGS fluxed spectra of an observation.
 */
public class RgsFluxedObservationImageTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * First slot. Its fields carry no numeric suffix, matching the single slot of
	 * RgsFluxedMovingTargetObservationImageTO.
	 */
	private String postcardLocation;
	private String fitsLocation;
	/**
	 * Byte arrays are kept as given and returned as the same reference, so a caller that changes a
	 * returned array changes this object.
	 */
	private byte[] icon;
	private byte[] iconPreview;
	/**
	 * The second and third slots repeat the first slot's four fields. Nothing ties a slot's fields
	 * together, so a slot can be partly filled.
	 */
	private String postcardLocation2;
	private String fitsLocation2;
	private byte[] icon2;
	private byte[] iconPreview2;
	private String postcardLocation3;
	private String fitsLocation3;
	private byte[] icon3;
	private byte[] iconPreview3;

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

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getIconPreview() {
		return iconPreview;
	}

	public void setIconPreview(byte[] iconPreview) {
		this.iconPreview = iconPreview;
	}

	public String getPostcardLocation2() {
		return postcardLocation2;
	}

	public void setPostcardLocation2(String postcardLocation2) {
		this.postcardLocation2 = postcardLocation2;
	}

	public String getFitsLocation2() {
		return fitsLocation2;
	}

	public void setFitsLocation2(String fitsLocation2) {
		this.fitsLocation2 = fitsLocation2;
	}

	public byte[] getIcon2() {
		return icon2;
	}

	public void setIcon2(byte[] icon2) {
		this.icon2 = icon2;
	}

	public byte[] getIconPreview2() {
		return iconPreview2;
	}

	public void setIconPreview2(byte[] iconPreview2) {
		this.iconPreview2 = iconPreview2;
	}

	public String getPostcardLocation3() {
		return postcardLocation3;
	}

	public void setPostcardLocation3(String postcardLocation3) {
		this.postcardLocation3 = postcardLocation3;
	}

	public String getFitsLocation3() {
		return fitsLocation3;
	}

	public void setFitsLocation3(String fitsLocation3) {
		this.fitsLocation3 = fitsLocation3;
	}

	public byte[] getIcon3() {
		return icon3;
	}

	public void setIcon3(byte[] icon3) {
		this.icon3 = icon3;
	}

	public byte[] getIconPreview3() {
		return iconPreview3;
	}

	public void setIconPreview3(byte[] iconPreview3) {
		this.iconPreview3 = iconPreview3;
	}

}
