/*
 * Converts the rows of a FITS source table into RgsSrcEntry objects carrying the source number,
 * the RA_OBJ, DEC_OBJ, LII_OBJ and BII_OBJ positions, OCB, RGS order, and EP_TOT with its error.
 * Column arrays are fetched from the superclass's name-keyed map and read in parallel by row index
 * up to the HDU's row count. Primitives are boxed into the wrapper types the entry constructor
 * takes.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class RgsSrcExtension extends AbstractFitsExtension {

	private static final String COL_OCB = "OCB";
	private static final String COL_CONTENT = "CONTENT";
	private static final String COL_EXP_START = "EXP_START";
	private static final String COL_EXP_STOP = "EXP_STOP";
	private static final String COL_EXP_DURATION = "EXP_DURATION";
	private static final String COL_RGSORDER = "RGSORDER";
	private static final String COL_SRC_NUM = "SRC_NUM";
	private static final String COL_RA_OBJ = "RA_OBJ";
	private static final String COL_DEC_OBJ = "DEC_OBJ";
	private static final String COL_LII_OBJ = "LII_OBJ";
	private static final String COL_BII_OBJ = "BII_OBJ";
	private static final String COL_EP_TOT = "EP_TOT";
	private static final String COL_EP_TOT_ERR = "EP_TOT_ERR";
	private static final String COL_FORMAT = "FORMAT";
	private static final String COL_NAME = "NAME";

	private static String[] columnNames = { COL_OCB, COL_CONTENT, COL_EXP_START, COL_EXP_STOP, COL_EXP_DURATION,
			COL_RGSORDER, COL_SRC_NUM, COL_RA_OBJ, COL_DEC_OBJ, COL_LII_OBJ, COL_BII_OBJ, COL_EP_TOT, COL_EP_TOT_ERR,
			COL_FORMAT, COL_NAME };

	public RgsSrcExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		// Each cast fixes the type the table must use: short for OCB, RGSORDER and SRC_NUM; double
		// for the four position columns; and float for EXP_DURATION, EP_TOT and EP_TOT_ERR. A
		// mismatch throws ClassCastException here, before any row is read.
		short[] ocbCol = (short[]) columnValuesMap.get(COL_OCB);
		String[] contentCol = (String[]) columnValuesMap.get(COL_CONTENT);
		String[] expStartCol = (String[]) columnValuesMap.get(COL_EXP_START);
		String[] expStopCol = (String[]) columnValuesMap.get(COL_EXP_STOP);
		float[] expDurationCol = (float[]) columnValuesMap.get(COL_EXP_DURATION);
		short[] rgsOrderCol = (short[]) columnValuesMap.get(COL_RGSORDER);
		short[] srcNumCol = (short[]) columnValuesMap.get(COL_SRC_NUM);
		double[] raObjCol = (double[]) columnValuesMap.get(COL_RA_OBJ);
		double[] decObjCol = (double[]) columnValuesMap.get(COL_DEC_OBJ);
		double[] liiObjCol = (double[]) columnValuesMap.get(COL_LII_OBJ);
		double[] biiObjCol = (double[]) columnValuesMap.get(COL_BII_OBJ);
		float[] epTotCol = (float[]) columnValuesMap.get(COL_EP_TOT);
		float[] epTotErrCol = (float[]) columnValuesMap.get(COL_EP_TOT_ERR);
		String[] formatCol = (String[]) columnValuesMap.get(COL_FORMAT);
		String[] nameCol = (String[]) columnValuesMap.get(COL_NAME);

		int numRows = hdu.getNRows();
		for (int i = 0; i < numRows; i++) {
			// SRC_NUM is a short widened to int to fill the Integer parameter, so a stored 12
			// becomes Integer 12. The doubles, shorts and floats are autoboxed to Double, Short
			// and Float in the constructor's order: srcNum, ra, dec, lii, bii, ocb, rgsOrder,
			// epTot, epTotErr.
			AbstractBinaryTableEntry binaryTableEntry = new RgsSrcEntry (
					new Integer(srcNumCol[i]),
					raObjCol[i],
					decObjCol[i],
					liiObjCol[i],
					biiObjCol[i],
					ocbCol[i],
					rgsOrderCol[i],
					epTotCol[i],
					epTotErrCol[i]
			);

			//Si todo ha ido bien, se añade el elemento a la lista
			entryList.add(binaryTableEntry);
		}
	}

	/**
	 * Returns column names.
	 * @return	the array of column names.
	 */
	@Override
	protected String[] getColumnNames() {
		return columnNames;
	}
}
