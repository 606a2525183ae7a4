/*
 * Holds the combined images of one observation for seven filters. Each filter is a group of four
 * fields with the same one-letter suffix, V, B, U, L, M, S or W: a postcard location, a FITS
 * location, an icon and an icon preview. The groups are independent, so a filter whose setters are
 * never called keeps all four fields null. All accessors are plain reads and writes, and byte
 * arrays are stored and returned by reference, so later writes to a passed array show through the
 * getter.
 */
package esac.archive.nxsa.common.model.transferobjects;

import java.io.Serializable;

/**
 * The combined OM image of an observation, one per filter.
 */
public class OmObservationImageTO implements Serializable {

	/**
	 * Stays at 1 when fields change, so Java serialization reads older data and leaves newly added
	 * fields null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * V group: the first of seven four-field groups, each in the order postcard location, FITS
	 * location, icon, icon preview.
	 */
	private String postcardLocationV;
	private String fitsLocationV;
	private byte[] iconV;
	private byte[] iconPreviewV;
	/**
	 * B group; its setters change only B fields, never the V ones above.
	 */
	private String postcardLocationB;
	private String fitsLocationB;
	private byte[] iconB;
	private byte[] iconPreviewB;
	/**
	 * U group, same four-field layout, left null unless its own setters are called.
	 */
	private String postcardLocationU;
	private String fitsLocationU;
	private byte[] iconU;
	private byte[] iconPreviewU;
	/**
	 * L group, same layout; adding another filter means adding four fields and eight accessors
	 * like these.
	 */
	private String postcardLocationL;
	private String fitsLocationL;
	private byte[] iconL;
	private byte[] iconPreviewL;
	/**
	 * M group, same layout as the others.
	 */
	private String postcardLocationM;
	private String fitsLocationM;
	private byte[] iconM;
	private byte[] iconPreviewM;
	/**
	 * S group, same layout; a FITS location may be set without an icon, because nothing couples
	 * them.
	 */
	private String postcardLocationS;
	private String fitsLocationS;
	private byte[] iconS;
	private byte[] iconPreviewS;
	/**
	 * W group, the last of the seven.
	 */
	private String postcardLocationW;
	private String fitsLocationW;
	private byte[] iconW;
	private byte[] iconPreviewW;

	public String getPostcardLocationV() {
		return postcardLocationV;
	}

	public void setPostcardLocationV(String postcardLocationV) {
		this.postcardLocationV = postcardLocationV;
	}

	public String getFitsLocationV() {
		return fitsLocationV;
	}

	public void setFitsLocationV(String fitsLocationV) {
		this.fitsLocationV = fitsLocationV;
	}

	/**
	 * Returns the stored V icon array itself, so a caller that edits it edits this object; the
	 * same holds for every byte-array getter below.
	 */
	public byte[] getIconV() {
		return iconV;
	}

	public void setIconV(byte[] iconV) {
		this.iconV = iconV;
	}

	/**
	 * The preview is a separate array from iconV, and setting one leaves the other unchanged.
	 */
	public byte[] getIconPreviewV() {
		return iconPreviewV;
	}

	public void setIconPreviewV(byte[] iconPreviewV) {
		this.iconPreviewV = iconPreviewV;
	}

	public String getPostcardLocationB() {
		return postcardLocationB;
	}

	public void setPostcardLocationB(String postcardLocationB) {
		this.postcardLocationB = postcardLocationB;
	}

	public String getFitsLocationB() {
		return fitsLocationB;
	}

	public void setFitsLocationB(String fitsLocationB) {
		this.fitsLocationB = fitsLocationB;
	}

	public byte[] getIconB() {
		return iconB;
	}

	public void setIconB(byte[] iconB) {
		this.iconB = iconB;
	}

	public byte[] getIconPreviewB() {
		return iconPreviewB;
	}

	public void setIconPreviewB(byte[] iconPreviewB) {
		this.iconPreviewB = iconPreviewB;
	}

	public String getPostcardLocationU() {
		return postcardLocationU;
	}

	public void setPostcardLocationU(String postcardLocationU) {
		this.postcardLocationU = postcardLocationU;
	}

	public String getFitsLocationU() {
		return fitsLocationU;
	}

	public void setFitsLocationU(String fitsLocationU) {
		this.fitsLocationU = fitsLocationU;
	}

	public byte[] getIconU() {
		return iconU;
	}

	public void setIconU(byte[] iconU) {
		this.iconU = iconU;
	}

	public byte[] getIconPreviewU() {
		return iconPreviewU;
	}

	public void setIconPreviewU(byte[] iconPreviewU) {
		this.iconPreviewU = iconPreviewU;
	}

	public String getPostcardLocationL() {
		return postcardLocationL;
	}

	public void setPostcardLocationL(String postcardLocationL) {
		this.postcardLocationL = postcardLocationL;
	}

	public String getFitsLocationL() {
		return fitsLocationL;
	}

	public void setFitsLocationL(String fitsLocationL) {
		this.fitsLocationL = fitsLocationL;
	}

	public byte[] getIconL() {
		return iconL;
	}

	public void setIconL(byte[] iconL) {
		this.iconL = iconL;
	}

	public byte[] getIconPreviewL() {
		return iconPreviewL;
	}

	public void setIconPreviewL(byte[] iconPreviewL) {
		this.iconPreviewL = iconPreviewL;
	}

	public String getPostcardLocationM() {
		return postcardLocationM;
	}

	public void setPostcardLocationM(String postcardLocationM) {
		this.postcardLocationM = postcardLocationM;
	}

	public String getFitsLocationM() {
		return fitsLocationM;
	}

	public void setFitsLocationM(String fitsLocationM) {
		this.fitsLocationM = fitsLocationM;
	}

	public byte[] getIconM() {
		return iconM;
	}

	public void setIconM(byte[] iconM) {
		this.iconM = iconM;
	}

	public byte[] getIconPreviewM() {
		return iconPreviewM;
	}

	public void setIconPreviewM(byte[] iconPreviewM) {
		this.iconPreviewM = iconPreviewM;
	}

	public String getPostcardLocationS() {
		return postcardLocationS;
	}

	public void setPostcardLocationS(String postcardLocationS) {
		this.postcardLocationS = postcardLocationS;
	}

	public String getFitsLocationS() {
		return fitsLocationS;
	}

	public void setFitsLocationS(String fitsLocationS) {
		this.fitsLocationS = fitsLocationS;
	}

	public byte[] getIconS() {
		return iconS;
	}

	public void setIconS(byte[] iconS) {
		this.iconS = iconS;
	}

	public byte[] getIconPreviewS() {
		return iconPreviewS;
	}

	public void setIconPreviewS(byte[] iconPreviewS) {
		this.iconPreviewS = iconPreviewS;
	}

	public String getPostcardLocationW() {
		return postcardLocationW;
	}

	public void setPostcardLocationW(String postcardLocationW) {
		this.postcardLocationW = postcardLocationW;
	}

	public String getFitsLocationW() {
		return fitsLocationW;
	}

	public void setFitsLocationW(String fitsLocationW) {
		this.fitsLocationW = fitsLocationW;
	}

	public byte[] getIconW() {
		return iconW;
	}

	public void setIconW(byte[] iconW) {
		this.iconW = iconW;
	}

	public byte[] getIconPreviewW() {
		return iconPreviewW;
	}

	/**
	 * Last accessor; the W preview stays null if it is never set, like every other field here.
	 */
	public void setIconPreviewW(byte[] iconPreviewW) {
		this.iconPreviewW = iconPreviewW;
	}

}
