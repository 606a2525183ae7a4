/*
 * Turns each row of an EPIC source list binary table into one EpicSrcListEntry. The inherited
 * buildColumnValuesMap supplies whole columns keyed by header name. populateEntries casts each
 * column to its primitive or String array, then walks the rows from 0 to the HDU's row count. For
 * each row it passes the i-th element of all 41 columns to the entry constructor and appends the
 * result to the inherited entryList. getColumnNames returns the fixed list of those 41 header
 * names, and populateEntries must be called after construction, since the constructor only hands
 * the HDU to the superclass.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

/**
 * Holds no per-instance state beyond the inherited HDU and entry list; the column-name constants
 * and array below are static and shared by every instance.
 */
public class EpicSrcListExtension extends AbstractFitsExtension {

	
	// Names of columns for the source list
	private static final String COL_SRC_NUM = "SRC_NUM";
	private static final String COL_RA = "RA";
	private static final String COL_DEC = "DEC";
	private static final String COL_LII = "LII";
	private static final String COL_BII = "BII";
	private static final String COL_EP_DET_ML = "EP_DET_ML";
	private static final String COL_RADEC_ERR = "RADEC_ERR";
	private static final String COL_EP_TOT = "EP_TOT";
	private static final String COL_EP_TOT_ERR = "EP_TOT_ERR";
	private static final String COL_EP_HR1 = "EP_HR1";
	private static final String COL_EP_HR1_ERR = "EP_HR1_ERR";
	private static final String COL_EP_HR2 = "EP_HR2";
	private static final String COL_EP_HR2_ERR = "EP_HR2_ERR";
	private static final String COL_EP_HR3 = "EP_HR3";
	private static final String COL_EP_HR3_ERR = "EP_HR3_ERR";
	private static final String COL_EP_HR4 = "EP_HR4";
	private static final String COL_EP_HR4_ERR = "EP_HR4_ERR";
	private static final String COL_EP_TOT_FLUX = "EP_TOT_FLUX";
	/**
	 * Unlike the other error columns such as EP_TOT_ERR, this header name puts ERR first, so the
	 * constant's name and its string value differ in word order.
	 */
	private static final String COL_EP_TOT_FLUX_ERR = "ERR_EP_TOT_FLUX";
	private static final String COL_EP_FLAG = "EP_FLAG";
	private static final String COL_PN_TOT = "PN_TOT";
	private static final String COL_PN_CTS = "PN_CTS";
	private static final String COL_PN_TOT_FLUX = "PN_TOT_FLUX";
	private static final String COL_M1_TOT = "M1_TOT";
	private static final String COL_M1_CTS = "M1_CTS";
	private static final String COL_M1_TOT_FLUX = "M1_TOT_FLUX";
	private static final String COL_M2_TOT = "M2_TOT";
	private static final String COL_M2_CTS = "M2_CTS";
	private static final String COL_M2_TOT_FLUX = "M2_TOT_FLUX";
	private static final String COL_OM_ID1 = "OM_ID1";
	private static final String COL_OM_ID1_DIST = "OM_ID1_DIST";
	private static final String COL_OM_ID2 = "OM_ID2";
	private static final String COL_OM_ID2_DIST = "OM_ID2_DIST";
	private static final String COL_OM_ID3 = "OM_ID3";
	private static final String COL_OM_ID3_DIST = "OM_ID3_DIST";
	private static final String COL_OM_ID4 = "OM_ID4";
	private static final String COL_OM_ID4_DIST = "OM_ID4_DIST";
	private static final String COL_OM_ID5 = "OM_ID5";
	private static final String COL_OM_ID5_DIST = "OM_ID5_DIST";
	private static final String COL_EP_EXTENT = "EP_EXTENT";
	private static final String COL_EP_EXT_ERR = "EP_EXT_ERR";
	
	//Names of columns for the source list
	private static String[] columnNames = {COL_SRC_NUM,COL_RA, COL_DEC, COL_LII,
		COL_BII,COL_EP_DET_ML,COL_RADEC_ERR,COL_EP_TOT,COL_EP_TOT_ERR,COL_EP_HR1,
		COL_EP_HR1_ERR,COL_EP_HR2,COL_EP_HR2_ERR,COL_EP_HR3,COL_EP_HR3_ERR,COL_EP_HR4,
		COL_EP_HR4_ERR,COL_EP_TOT_FLUX,COL_EP_TOT_FLUX_ERR,COL_EP_FLAG,COL_PN_TOT,COL_PN_CTS,
		COL_PN_TOT_FLUX,COL_M1_TOT,COL_M1_CTS,COL_M1_TOT_FLUX,COL_M2_TOT,COL_M2_CTS,
		COL_M2_TOT_FLUX,COL_OM_ID1,COL_OM_ID1_DIST,COL_OM_ID2,COL_OM_ID2_DIST,
		COL_OM_ID3,COL_OM_ID3_DIST,COL_OM_ID4,COL_OM_ID4_DIST,COL_OM_ID5,
		COL_OM_ID5_DIST,COL_EP_EXTENT,COL_EP_EXT_ERR};
	

	
	
	/**
	 * Only passes the HDU up; no rows are read and entryList gets nothing until populateEntries is
	 * called.
	 */
	public EpicSrcListExtension ( BinaryTableHDU hdu ) {
		super(hdu);
	}

	
	@Override
	public void populateEntries() throws IOException {

		// Each map value is a whole column array. A cast below throws ClassCastException if a
		// column's stored type differs from the one assumed here. A column absent from the map
		// yields null, which fails with NullPointerException on the first row read.
		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();

		// Obtain columns from MAP
		int[] srcNumCol = (int[]) columnValuesMap.get(COL_SRC_NUM);
		double[] raObjCol = (double[]) columnValuesMap.get(COL_RA);
		double[] decObjCol = (double[]) columnValuesMap.get(COL_DEC);
		double[] liiObjCol = (double[]) columnValuesMap.get(COL_LII);
		double[] biiObjCol = (double[]) columnValuesMap.get(COL_BII);
		float[] epDetMl = (float[]) columnValuesMap.get(COL_EP_DET_ML);
		
		float[] radecErr = (  float[])  columnValuesMap.get(COL_RADEC_ERR);
		float[] epTotCol = (  float[])  columnValuesMap.get(COL_EP_TOT);
		float[] epTotErrCol =(float[])  columnValuesMap.get(COL_EP_TOT_ERR);
		float[] epHr1Col = ( float[])   columnValuesMap.get(COL_EP_HR1);
		float[] epHr1ErrCol = (float[])  columnValuesMap.get(COL_EP_HR1_ERR);
		float[] epHr2Col = (float[])   columnValuesMap.get(COL_EP_HR2);
		float[] epHr2ErrCol = (float[])  columnValuesMap.get(COL_EP_HR2_ERR);
		float[] epHr3Col = (float[])  columnValuesMap.get(COL_EP_HR3);
		float[] epHr3ErrCol = (float[])  columnValuesMap.get(COL_EP_HR3_ERR);
		float[] epHr4Col = (float[])   columnValuesMap.get(COL_EP_HR4);
		float[] epHr4ErrCol = (float[])  columnValuesMap.get(COL_EP_HR4_ERR);
		float[] epTotFluxCol = (float[])   columnValuesMap.get(COL_EP_TOT_FLUX);
		float[] epTotFluxErrCol = (float[])  columnValuesMap.get(COL_EP_TOT_FLUX_ERR);

		// The quality flag is the only text column; it is read as String[] and each row's value is
		// passed to the entry unchanged.
		String[] qualityFlagCol =(String[])  columnValuesMap.get(COL_EP_FLAG);

		float[] pnTotCountRateCol =(float[])  columnValuesMap.get(COL_PN_TOT);
		// Count columns are read as float arrays, not int, so the entry receives counts as float
		// values.
		float[] pnTotCountsCol = ( float[])  columnValuesMap.get(COL_PN_CTS);
		float[] pnTotFluxCol = (float[])  columnValuesMap.get(COL_PN_TOT_FLUX);
		float[] m1TotCountRateCol = (float[])  columnValuesMap.get(COL_M1_TOT);
		float[] m1TotCountsCol = (float[])  columnValuesMap.get(COL_M1_CTS);
		float[] m1TotFluxCol = (float[])  columnValuesMap.get(COL_M1_TOT_FLUX);
		float[] m2TotCountRateCol = (float[])  columnValuesMap.get(COL_M2_TOT);
		float[] m2TotCountsCol = (float[])  columnValuesMap.get(COL_M2_CTS);
		float[] m2TotFluxCol = (float[])  columnValuesMap.get(COL_M2_TOT_FLUX);

		// OM source numbers
		int[] omId1Col = (int[])  columnValuesMap.get(COL_OM_ID1);
		// The OM identifiers come in five pairs of an int ID column and a float distance column,
		// each pair read side by side.
		float[] omId1DistCol = (float[])  columnValuesMap.get(COL_OM_ID1_DIST);
		int[] omId2Col = (int[])   columnValuesMap.get(COL_OM_ID2);
		float[] omId2DistCol = (float[])  columnValuesMap.get(COL_OM_ID2_DIST);
		int[] omId3Col = (int[])  columnValuesMap.get(COL_OM_ID3);
		float[] omId3DistCol = (float[])  columnValuesMap.get(COL_OM_ID3_DIST);
		int[] omId4Col = (int[])  columnValuesMap.get(COL_OM_ID4);
		float[] omId4DistCol = (float[])  columnValuesMap.get(COL_OM_ID4_DIST);
		int[] omId5Col = (int[])  columnValuesMap.get(COL_OM_ID5);
		float[] omId5DistCol = (float[])  columnValuesMap.get(COL_OM_ID5_DIST);

		// Source extent and its error
		float[] epExtentCol  = (float[])  columnValuesMap.get(COL_EP_EXTENT);
		float[] epExtErrCol  = (float[])  columnValuesMap.get(COL_EP_EXT_ERR);

		// The row count comes from the HDU, not from the array lengths, so any column shorter than
		// this count causes ArrayIndexOutOfBoundsException. With zero rows the loop does nothing
		// and no entries are added.
		int numRows = hdu.getNRows();

		for (int i = 0; i < numRows; i++) {
			// Arguments are positional, so their order must match the EpicSrcListEntry constructor
			// parameter by parameter. The int identifiers are boxed with new Integer, while the
			// other values pass as primitives. For example, row 0 yields an entry built from
			// srcNumCol[0], raObjCol[0] and so on through epExtErrCol[0].
			AbstractBinaryTableEntry binaryTableEntry  = new  EpicSrcListEntry 
					(
							new Integer(srcNumCol[i]),
							raObjCol[i],
							decObjCol[i],
							liiObjCol[i],
							biiObjCol[i],
							epDetMl[i],

							radecErr[i],
							epTotCol[i],
							epTotErrCol[i],
							epHr1Col[i],
							epHr1ErrCol[i],
							epHr2Col[i],
							epHr2ErrCol[i],
							epHr3Col[i],
							epHr3ErrCol[i],
							epHr4Col[i] ,
							epHr4ErrCol[i] ,

							epTotFluxCol[i],
							epTotFluxErrCol[i],
							qualityFlagCol[i],
							pnTotCountRateCol[i],
							pnTotCountsCol[i],
							pnTotFluxCol[i],
							m1TotCountRateCol[i],
							m1TotCountsCol[i],
							m1TotFluxCol[i],
							m2TotCountRateCol[i],
							m2TotCountsCol[i],
							m2TotFluxCol[i],

							new Integer(omId1Col[i]) ,
							omId1DistCol[i],
							new Integer(omId2Col[i]),
							omId2DistCol[i],
							new Integer(omId3Col[i]),
							omId3DistCol[i],
							new Integer(omId4Col[i]),
							omId4DistCol[i],
							new Integer(omId5Col[i]),
							omId5DistCol[i],
							epExtentCol[i],
							epExtErrCol[i] );


			// Add entry to the list
			entryList.add(binaryTableEntry);
		}

	}

	@Override
	protected String[] getColumnNames() {
		// Returns the same static array on each call, not a copy. Its order matches both the
		// declaration above and the order of the constructor arguments in populateEntries.
		return columnNames;
	}
}
