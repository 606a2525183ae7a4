/*
 * Loads the rate binary-table extension of one FITS file and wraps it in an EpicFbktExtension
 * whose rows are populated at once. It also reads the FLCUTTHR header value when present.
 * populateExtensions must be called before either getter. getFbktExtension returns null until
 * then, and also when the extension is absent. getOptimThreshold returns 0.0 when the card is
 * missing.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.epic;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.epic.ext.EpicFbktExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.HeaderCard;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EpicFbktFits {

	private static Logger logger = Logger.getLogger(EpicFbktFits.class);

	private File epFbktFitsFile;

	Map<String, BasicHDU> fitsExtensionMap;
	
	private EpicFbktExtension fbktExtension;
	
	private float optimThreshold;
	
	
	public EpicFbktFits(File epFbktFitsFile) {
		this.epFbktFitsFile = epFbktFitsFile;
	}
	
	public void populateExtensions() throws IOException 
	{
		fitsExtensionMap = NxsaFitsUtils.loadBinaryExtensions(this.epFbktFitsFile, NxsaIngestionConstants.FITS_EP_FBKT_EXT_NAME_RATE);
		
		// buildFitsExtensionObject returns null when the extension is missing, which leaves this
		// field null.
		this.fbktExtension = (EpicFbktExtension) buildFitsExtensionObject(NxsaIngestionConstants.FITS_EP_FBKT_EXT_NAME_RATE);
	}
	
	private IFitsExtension buildFitsExtensionObject(String extName) throws IOException
	{
		IFitsExtension fitsExtension = null;
		
		// An HDU under that name that is not a BinaryTableHDU makes this cast throw
		// ClassCastException.
		BinaryTableHDU hdu = (BinaryTableHDU) this.fitsExtensionMap.get(extName);
		if (hdu == null)
		{
			logger.log(Level.INFO, "Ext ["+extName+"] not found in this FITS file [" +this.epFbktFitsFile+"]");
			return null;
		}
		
		if (extName.equals(NxsaIngestionConstants.FITS_EP_FBKT_EXT_NAME_RATE))
		{
			fitsExtension = new EpicFbktExtension(hdu);
			
            HeaderCard cardFlcutthr = hdu.getHeader().findCard("FLCUTTHR");
            if(cardFlcutthr != null) {
                logger.log(Level.INFO, "FLCUTTHR value is: " + cardFlcutthr.getValue() + "");
                // A card value that Float.parseFloat cannot read throws NumberFormatException out
                // of populateExtensions.
                this.optimThreshold = Float.parseFloat(cardFlcutthr.getValue());
            }
			
			fitsExtension.populateEntries();
		}
		else
		{
			throw new IOException("FITS Extension name ["+extName+"] not recognised") ;
		}
		
		return fitsExtension;
	}
	
	public EpicFbktExtension getFbktExtension() {
		return this.fbktExtension;
	}

	public float getOptimThreshold() {
		return this.optimThreshold;
	}
}
