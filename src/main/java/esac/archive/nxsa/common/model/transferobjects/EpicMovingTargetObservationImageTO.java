/*
 * Carries one image as a Serializable bean: two location strings and two byte arrays, each null
 * until its setter runs. Getters return the stored references, not copies, so a caller that later
 * edits an icon array it passed in or got back also changes this object.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * The EPIC image of a moving-target observation.
 */
public class EpicMovingTargetObservationImageTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postcardLocation;
	private String fitsLocation;
	private byte[] icon;
	private byte[] iconPreview;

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

}
