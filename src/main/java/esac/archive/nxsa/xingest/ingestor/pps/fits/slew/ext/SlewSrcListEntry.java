package esac.archive.nxsa.xingest.ingestor.pps.fits.slew.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

import java.lang.reflect.Field;

/**
 * One source row from the slew source list. Fields fed by optional columns stay null when the
 * column is absent from the file.
 */
public class SlewSrcListEntry extends AbstractBinaryTableEntry {

	private String srcName;
	private Double ra;
	private Double dec;
	private Double radecErr;
	private Float sctsB6;
	private Float sctsB6Err;
	private Float sctsB7;
	private Float sctsB7Err;
	private Float sctsB8;
	private Float sctsB8Err;
	private Float detMlB6;
	private Float detMlB7;
	private Float detMlB8;
	private Float fluxB6;
	private Float fluxB6Err;
	private Float fluxB7;
	private Float fluxB7Err;
	private Float fluxB8;
	private Float fluxB8Err;
	private String ximName;

	
	/**
	 * Builds an entry with only name, position and ximName; SlewSrcListExtension fills the other
	 * fields through setters when their columns exist.
	 */
	public SlewSrcListEntry(
			String srcName,
			Double ra,
			Double dec,
			String ximName) {
		
		this.srcName = srcName;
		this.ra = ra;
		this.dec = dec;
		this.ximName = ximName;
	}

	
	/**
	 * Sets every field in one call; parameters follow the declared field order.
	 */
	public SlewSrcListEntry(
			String srcName, 
			Double ra, 
			Double dec, 
			Double radecErr,
			Float sctsB6, 
			Float sctsB6Err,
			Float sctsB7, 
			Float sctsB7Err, 
			Float sctsB8, 
			Float sctsB8Err, 
			Float detMlB6, 
			Float detMlB7, 
			Float detMlB8, 
			Float fluxB6, 
			Float fluxB6Err, 
			Float fluxB7, 
			Float fluxB7Err, 
			Float fluxB8,
			Float fluxB8Err, 
			String ximName) {
		this.srcName = srcName;
		this.ra = ra;
		this.dec = dec;
		this.radecErr = radecErr;
		this.sctsB6 = sctsB6;
		this.sctsB6Err = sctsB6Err;
		this.sctsB7 = sctsB7;
		this.sctsB7Err = sctsB7Err;
		this.sctsB8 = sctsB8;
		this.sctsB8Err = sctsB8Err;
		this.detMlB6 = detMlB6;
		this.detMlB7 = detMlB7;
		this.detMlB8 = detMlB8;
		this.fluxB6 = fluxB6;
		this.fluxB6Err = fluxB6Err;
		this.fluxB7 = fluxB7;
		this.fluxB7Err = fluxB7Err;
		this.fluxB8 = fluxB8;
		this.fluxB8Err = fluxB8Err;
		this.ximName = ximName;
	}


	/**
	 * @return the srcName
	 */
	public String getSrcName() {
		return srcName;
	}


	/**
	 * @param srcName the srcName to set
	 */
	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}


	/**
	 * @return the ra
	 */
	public Double getRa() {
		return ra;
	}


	/**
	 * @param ra the ra to set
	 */
	public void setRa(Double ra) {
		this.ra = ra;
	}


	/**
	 * @return the dec
	 */
	public Double getDec() {
		return dec;
	}


	/**
	 * @param dec the dec to set
	 */
	public void setDec(Double dec) {
		this.dec = dec;
	}


	
	/**
	 * Null only when the setter has not been called; SlewSrcListExtension always sets it.
	 */
	public Double getRadecErr() {
		return radecErr;
	}


	public void setRadecErr(Double radecErr) {
		this.radecErr = radecErr;
	}


	/**
	 * @return the sctsB6
	 */
	public Float getSctsB6() {
		return sctsB6;
	}


	/**
	 * @param sctsB6 the sctsB6 to set
	 */
	public void setSctsB6(Float sctsB6) {
		this.sctsB6 = sctsB6;
	}


	/**
	 * @return the sctsB6Err
	 */
	public Float getSctsB6Err() {
		return sctsB6Err;
	}


	/**
	 * @param sctsB6Err the sctsB6Err to set
	 */
	public void setSctsB6Err(Float sctsB6Err) {
		this.sctsB6Err = sctsB6Err;
	}


	/**
	 * @return the sctsB7
	 */
	public Float getSctsB7() {
		return sctsB7;
	}


	/**
	 * @param sctsB7 the sctsB7 to set
	 */
	public void setSctsB7(Float sctsB7) {
		this.sctsB7 = sctsB7;
	}


	/**
	 * @return the sctsB7Err
	 */
	public Float getSctsB7Err() {
		return sctsB7Err;
	}


	/**
	 * @param sctsB7Err the sctsB7Err to set
	 */
	public void setSctsB7Err(Float sctsB7Err) {
		this.sctsB7Err = sctsB7Err;
	}


	/**
	 * @return the sctsB8
	 */
	public Float getSctsB8() {
		return sctsB8;
	}


	/**
	 * @param sctsB8 the sctsB8 to set
	 */
	public void setSctsB8(Float sctsB8) {
		this.sctsB8 = sctsB8;
	}


	/**
	 * @return the sctsB8Err
	 */
	public Float getSctsB8Err() {
		return sctsB8Err;
	}


	/**
	 * @param sctsB8Err the sctsB8Err to set
	 */
	public void setSctsB8Err(Float sctsB8Err) {
		this.sctsB8Err = sctsB8Err;
	}


	/**
	 * @return the detMlB6
	 */
	public Float getDetMlB6() {
		return detMlB6;
	}


	/**
	 * @param detMlB6 the detMlB6 to set
	 */
	public void setDetMlB6(Float detMlB6) {
		this.detMlB6 = detMlB6;
	}


	/**
	 * @return the detMlB7
	 */
	public Float getDetMlB7() {
		return detMlB7;
	}


	/**
	 * @param detMlB7 the detMlB7 to set
	 */
	public void setDetMlB7(Float detMlB7) {
		this.detMlB7 = detMlB7;
	}


	/**
	 * @return the detMlB8
	 */
	public Float getDetMlB8() {
		return detMlB8;
	}


	/**
	 * @param detMlB8 the detMlB8 to set
	 */
	public void setDetMlB8(Float detMlB8) {
		this.detMlB8 = detMlB8;
	}


	/**
	 * @return the fluxB6
	 */
	public Float getFluxB6() {
		return fluxB6;
	}


	/**
	 * @param fluxB6 the fluxB6 to set
	 */
	public void setFluxB6(Float fluxB6) {
		this.fluxB6 = fluxB6;
	}


	/**
	 * @return the fluxB6Err
	 */
	public Float getFluxB6Err() {
		return fluxB6Err;
	}


	/**
	 * @param fluxB6Err the fluxB6Err to set
	 */
	public void setFluxB6Err(Float fluxB6Err) {
		this.fluxB6Err = fluxB6Err;
	}


	/**
	 * @return the fluxB7
	 */
	public Float getFluxB7() {
		return fluxB7;
	}


	/**
	 * @param fluxB7 the fluxB7 to set
	 */
	public void setFluxB7(Float fluxB7) {
		this.fluxB7 = fluxB7;
	}


	/**
	 * @return the fluxB7Err
	 */
	public Float getFluxB7Err() {
		return fluxB7Err;
	}


	/**
	 * @param fluxB7Err the fluxB7Err to set
	 */
	public void setFluxB7Err(Float fluxB7Err) {
		this.fluxB7Err = fluxB7Err;
	}


	/**
	 * @return the fluxB8
	 */
	public Float getFluxB8() {
		return fluxB8;
	}


	/**
	 * @param fluxB8 the fluxB8 to set
	 */
	public void setFluxB8(Float fluxB8) {
		this.fluxB8 = fluxB8;
	}


	/**
	 * @return the fluxB8Err
	 */
	public Float getFluxB8Err() {
		return fluxB8Err;
	}


	/**
	 * @param fluxB8Err the fluxB8Err to set
	 */
	public void setFluxB8Err(Float fluxB8Err) {
		this.fluxB8Err = fluxB8Err;
	}


	/**
	 * @return the ximName
	 */
	public String getXimName() {
		return ximName;
	}


	/**
	 * @param ximName the ximName to set
	 */
	public void setXimName(String ximName) {
		this.ximName = ximName;
	}


	/**
	 * Lists only the fields declared in this class; null optional values print as "null" inside
	 * the brackets.
	 */
	@Override
	public String toString(){
		StringBuilder result = new StringBuilder();
		String newLine = System.getProperty("line.separator");

		result.append( this.getClass().getName() );
		result.append( " Object {" );
		result.append(newLine);

		//determine fields declared in this class only (no fields of superclass)
		Field[] fields = this.getClass().getDeclaredFields();

		//print field names paired with their values
		boolean firstField = true;

		// A leading space goes before the first pair and a comma before each later one.
		for ( Field field : fields  ) {
			if(firstField) {
				result.append(" ");
				firstField = false;
			}
			else {
				result.append(", ");
			}

			try {
				result.append( field.getName() );
				result.append("=[");
				result.append( field.get(this) );
				result.append("]");
			} catch ( IllegalAccessException ex ) {
				// This branch only prints the exception and keeps building the string.
				System.out.println(ex);
			}
		}
		result.append(" }");

		return result.toString();
	}
}
