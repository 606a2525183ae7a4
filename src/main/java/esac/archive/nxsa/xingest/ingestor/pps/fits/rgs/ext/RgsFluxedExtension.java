/*
 * Converts a binary table with CHANNEL, FLUX and ERROR float columns into one entry per row, which
 * populateEntries appends to the inherited entry list.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.rgs.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractBinaryTableEntry;
import esac.archive.nxsa.xingest.ingestor.pps.fits.AbstractFitsExtension;

import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BinaryTableHDU;

public class RgsFluxedExtension extends AbstractFitsExtension {

	private static final String COL_CHANNEL = "CHANNEL";
	private static final String COL_FLUX = "FLUX";
	private static final String COL_ERROR = "ERROR";
	
	private static String[] columnNames = {
		COL_CHANNEL,
		COL_FLUX,
		COL_ERROR
	};

	public RgsFluxedExtension(BinaryTableHDU hdu) {
		super(hdu);
	}

	@Override
	public void populateEntries() throws IOException {
		
		// The base class builds this map from getColumnNames, so each array below is looked up by
		// the same constant used there.
		Map<String,Object> columnValuesMap = super.buildColumnValuesMap();
		
		float[] channelCol = (float[])columnValuesMap.get(COL_CHANNEL);
		float[] fluxCol = (float[])columnValuesMap.get(COL_FLUX);
		float[] errorCol = (float[])columnValuesMap.get(COL_ERROR);
		
		// The HDU's row count bounds the loop, and all three arrays are read at the same row index
		// i. Each float is boxed into a Float field of the new entry.
		int numRows = hdu.getNRows();
		
		for(int i=0; i<numRows; i++) {
			AbstractBinaryTableEntry binaryTableEntry = 
					new RgsFluxedEntry(
							channelCol[i], 
							fluxCol[i], 
							errorCol[i]);
			
			entryList.add(binaryTableEntry);
		}
	}

	@Override
	protected String[] getColumnNames() {
		
		return columnNames;
	}
}
