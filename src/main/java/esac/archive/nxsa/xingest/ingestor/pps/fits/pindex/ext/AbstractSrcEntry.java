/*
 * Holds the source number and sky-position columns shared by source-table rows. Two entries are
 * equal only when they are the same class and all five fields match, with null matching only null.
 * The constructor is protected, so instances come from subclasses or code in this package.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

public class AbstractSrcEntry extends AbstractBinaryTableEntry {
	
	protected Integer srcNum;
	protected Double raObj;
	protected Double decObj;
	protected Double liiObj;
	protected Double biiObj;
	
	protected AbstractSrcEntry(Integer srcNum, Double raObj, Double decObj,
			Double liiObj, Double biiObj) {
		
		this.srcNum = srcNum;
		this.raObj = raObj;
		this.decObj = decObj;
		this.liiObj = liiObj;
		this.biiObj = biiObj;
	}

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

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier scheme over the same five fields equals checks, with null
		// counting as 0, so equal entries hash alike. For example, with every field null the loop
		// gives 31 multiplied by itself five times, which is 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((biiObj == null) ? 0 : biiObj.hashCode());
		result = prime * result + ((decObj == null) ? 0 : decObj.hashCode());
		result = prime * result + ((liiObj == null) ? 0 : liiObj.hashCode());
		result = prime * result + ((raObj == null) ? 0 : raObj.hashCode());
		result = prime * result + ((srcNum == null) ? 0 : srcNum.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so entries of two different subclasses never compare
		// equal, even with identical values.
		if (getClass() != obj.getClass())
			return false;
		AbstractSrcEntry other = (AbstractSrcEntry) obj;
		// Double.equals compares bit patterns, so two NaN values count as equal, while 0.0 and
		// -0.0 do not, unlike ==.
		if (biiObj == null) {
			if (other.biiObj != null)
				return false;
		} else if (!biiObj.equals(other.biiObj))
			return false;
		if (decObj == null) {
			if (other.decObj != null)
				return false;
		} else if (!decObj.equals(other.decObj))
			return false;
		if (liiObj == null) {
			if (other.liiObj != null)
				return false;
		} else if (!liiObj.equals(other.liiObj))
			return false;
		if (raObj == null) {
			if (other.raObj != null)
				return false;
		} else if (!raObj.equals(other.raObj))
			return false;
		if (srcNum == null) {
			if (other.srcNum != null)
				return false;
		} else if (!srcNum.equals(other.srcNum))
			return false;
		return true;
	}
}
