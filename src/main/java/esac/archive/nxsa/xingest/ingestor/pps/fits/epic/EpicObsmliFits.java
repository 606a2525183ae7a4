/*
 * Loads every extension of one FITS file and wraps the source-list binary table in an
 * EpicSrcListExtension whose rows are populated immediately. populateExtensions must run before
 * getSrcListExtension. The getter returns null before that call, and also when the file has no
 * extension under that name.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext.EpicSrcListExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;


public class EpicObsmliFits {

	private static Logger logger = Logger.getLogger(EpicObsmliFits.class);

	private File epObsmliFitsFile;

	Map<String, BasicHDU> fitsExtensionMap;

	private EpicSrcListExtension srcListExtension;

	public EpicObsmliFits(File epObsmliFitsFile) {
		this.epObsmliFitsFile = epObsmliFitsFile;
	}

	public void populateExtensions() throws IOException 
	{
		// All extensions are loaded, but only the source-list one is looked up below.
		fitsExtensionMap = NxsaFitsUtils.loadAllExtensions(this.epObsmliFitsFile);
		
		this.srcListExtension = (EpicSrcListExtension) buildFitsExtensionObject(NxsaIngestionConstants.FITS_EP_OBSMLI_EXT_NAME_SRCLIST);
	}

	private IFitsExtension buildFitsExtensionObject(String extName) throws IOException
	{
		IFitsExtension fitsExtension = null;
		
		// A non-binary-table HDU stored under this name makes the cast throw ClassCastException.
		BinaryTableHDU hdu = (BinaryTableHDU) this.fitsExtensionMap.get(extName);
		if (hdu == null)
		{
			logger.log(Level.INFO, "Ext ["+extName+"] not found in this FITS file [" +this.epObsmliFitsFile+"]");
			return null;
		}
		
		if (extName.equals(NxsaIngestionConstants.FITS_EP_OBSMLI_EXT_NAME_SRCLIST))
		{
			fitsExtension = new EpicSrcListExtension(hdu);
			
			// Entries are filled before the object is returned, so a read error surfaces as an
			// IOException from populateExtensions.
			fitsExtension.populateEntries();
		}
		else
		{
			throw new IOException("FITS Extension name ["+extName+"] not recognised") ;
		}
		
		return fitsExtension;
	}
	
	public EpicSrcListExtension getSrcListExtension() {
		return this.srcListExtension;
	}

}
