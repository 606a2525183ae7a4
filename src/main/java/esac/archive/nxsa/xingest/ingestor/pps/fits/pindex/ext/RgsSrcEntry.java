package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import java.lang.reflect.Field;

/**
 * An RGS source row that adds ocb, order and the epTot values to the common source fields. The
 * fields are boxed, so each can be null if it is set that way.
 */
public class RgsSrcEntry extends AbstractSrcEntry {

	private Short ocb;
	private Short rgsOrder;
	private Float epTot;
	private Float epTotErr;

	public RgsSrcEntry(Integer srcNum, Double raObj, Double decObj, Double liiObj, Double biiObj, Short ocb, Short rgsOrder, Float epTot, Float epTotErr ) {
		super(srcNum, raObj, decObj, liiObj, biiObj);
		this.ocb = ocb;
		this.rgsOrder = rgsOrder;
		this.epTot = epTot;
		this.epTotErr = epTotErr;
	}

	/**
	 * @return the ocb
	 */
	public Short getOcb() {
		return ocb;
	}

	/**
	 * @param ocb
	 *            the ocb to set
	 */
	public void setOcb(Short ocb) {
		this.ocb = ocb;
	}

	/**
	 * @return the rgsOrder
	 */
	public Short getRgsOrder() {
		return rgsOrder;
	}

	/**
	 * @param rgsOrder
	 *            the rgsOrder to set
	 */
	public void setRgsOrder(Short rgsOrder) {
		this.rgsOrder = rgsOrder;
	}

	/**
	 * @return the epTot
	 */
	public Float getEpTot() {
		return epTot;
	}

	/**
	 * @param epTot
	 *            the epTot to set
	 */
	public void setEpTot(Float epTot) {
		this.epTot = epTot;
	}

	/**
	 * @return the epTotErr
	 */
	public Float getEpTotErr() {
		return epTotErr;
	}

	/**
	 * @param epTotErr
	 *            the epTotErr to set
	 */
	public void setEpTotErr(Float epTotErr) {
		this.epTotErr = epTotErr;
	}

	/**
	 * Use the reflection to print all the internal fields of the object.
	 *
	 * @return	the class name followed by the declared fields and their values.
	 */
	@Override
	public String toString () {
		// Only fields declared in the runtime class are listed, so fields inherited from
		// AbstractSrcEntry are left out of the output. A subclass would list only its own fields.
		StringBuilder result = new StringBuilder();
		String newLine = System.getProperty("line.separator");

		result.append( this.getClass().getName() );
		result.append( " Object {" );
		result.append(newLine);

		//determine fields declared in this class only (no fields of superclass)
		Field[] fields = this.getClass().getDeclaredFields();

		boolean firstField = true;
		//print field names paired with their values
		for ( Field field : fields  ) {

			// A space goes before the first field and a comma and space before every later one, so
			// the output reads like " ocb=[1], rgsOrder=[2]".
			if (firstField) {
				result.append( " ");
				firstField = false;
			} else {
				result.append(", ");
			}
			// An inaccessible field is printed to standard out and skipped, and the rest of the
			// fields are still appended.
			try {
				result.append(field.getName());
				result.append("=[");
				result.append(field.get(this));
				result.append("]");
			} catch ( IllegalAccessException ex ) {
				System.out.println(ex);
			}
		}
		result.append( " }" );

		return result.toString();
	}
}
