/*
 * Turns the TIME, RATE and ERROR columns of a binary table into one EpicFbktEntry per row,
 * appended to the inherited entryList.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;


public class EpicFbktExtension extends AbstractFitsExtension {

	private static final String COL_TIME = "TIME";
	private static final String COL_RATE = "RATE";
	private static final String COL_ERROR = "ERROR";

	private static String[] columnNames = { COL_TIME,COL_RATE, COL_ERROR };

	public EpicFbktExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	public void populateEntries() throws IOException{

		Map<String, Object> columnValuesMap = super.buildColumnValuesMap();
		
		// The casts expect TIME stored as double and RATE and ERROR as float; other column types
		// throw ClassCastException.
		double[] timeCol = (double[]) columnValuesMap.get(EpicFbktExtension.COL_TIME);
		float[] rateCol = (float[]) columnValuesMap.get(EpicFbktExtension.COL_RATE);
		float[] errorCol = (float[]) columnValuesMap.get(EpicFbktExtension.COL_ERROR);
		
		
		int numRows = this.hdu.getNRows();
		// Each call appends a fresh set of rows, so calling populateEntries twice doubles the
		// list; every array must hold at least getNRows values.
		for (int i=0;i<numRows;i++){
			
			AbstractBinaryTableEntry binaryTableEntry = new EpicFbktEntry (timeCol[i], rateCol[i], errorCol[i]);
			
			this.entryList.add(binaryTableEntry);
		}
	}

	protected String[] getColumnNames(){
		
		return EpicFbktExtension.columnNames;
	}
	
}
