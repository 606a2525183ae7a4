package esac.archive.nxsa.xingest.ingestor.pps.fits.rgs.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;

import java.lang.reflect.Field;

/**
 * One row of the fluxed table; all values are boxed floats copied from the column arrays.
 */
public class RgsFluxedEntry extends AbstractBinaryTableEntry {

	private Float channel;
	private Float flux;
	private Float error;


	public RgsFluxedEntry(
			Float channel,
			Float flux,
			Float error) {

		this.channel = channel;
		this.flux = flux;
		this.error = error;
	}

	
	/**
	 * @return the channel
	 */
	public Float getChannel() {
		return channel;
	}
	/**
	 * @param channel the channel to set
	 */
	public void setChannel(Float channel) {
		this.channel = channel;
	}
	/**
	 * @return the flux
	 */
	public Float getFlux() {
		return flux;
	}
	/**
	 * @param flux the flux to set
	 */
	public void setFlux(Float flux) {
		this.flux = flux;
	}
	/**
	 * @return the error
	 */
	public Float getError() {
		return error;
	}
	/**
	 * @param error the error to set
	 */
	public void setError(Float error) {
		this.error = error;
	}


	/**
	 * Lists only the fields declared here, via reflection, so fields added later appear without
	 * changes.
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
				// Private fields of the same class are normally readable, so this branch only
				// prints the exception and keeps building the string.
				System.out.println(ex);
			}
		}
		result.append(" }");

		return result.toString();
	}
}
