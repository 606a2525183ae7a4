/*
 * Stores one exposure image as a main set of four fields and a Bkg set that mirrors it, each set
 * holding a postcard location, a FITS location, an icon and an icon preview. ExposureTO keeps a
 * list of these in insertion order. Nothing here links the two sets. Any field left unset is null,
 * and byte arrays are shared by reference with the caller.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * The image of an exposure and, for EPIC, its background image.
 */
public class ExposureImageTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postcardLocation;
	private String fitsLocation;
	private byte[] icon;
	private byte[] iconPreview;
	/**
	 * Background fields: nothing in this class limits when they may be set, so the caller decides
	 * whether an exposure carries them.
	 */
	private String postcardLocationBkg;
	private String fitsLocationBkg;
	private byte[] iconBkg;
	private byte[] iconPreviewBkg;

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

	public String getPostcardLocationBkg() {
		return postcardLocationBkg;
	}

	public void setPostcardLocationBkg(String postcardLocationBkg) {
		this.postcardLocationBkg = postcardLocationBkg;
	}

	public String getFitsLocationBkg() {
		return fitsLocationBkg;
	}

	public void setFitsLocationBkg(String fitsLocationBkg) {
		this.fitsLocationBkg = fitsLocationBkg;
	}

	public byte[] getIconBkg() {
		return iconBkg;
	}

	public void setIconBkg(byte[] iconBkg) {
		this.iconBkg = iconBkg;
	}

	public byte[] getIconPreviewBkg() {
		return iconPreviewBkg;
	}

	public void setIconPreviewBkg(byte[] iconPreviewBkg) {
		this.iconPreviewBkg = iconPreviewBkg;
	}

}
