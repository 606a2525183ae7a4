/*
 * Loads every extension of a FITS file into a name-to-HDU map, then wraps the source list
 * extension's HDU in a typed extension and parses its rows. populateExtensions must run before
 * getSrcListExtension, which returns null until then. The getter also stays null afterwards when
 * no extension carries the source list name, a case that is only logged at INFO.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.slew;

import esac.archive.nxsa.common.constants.NxsaIngestionConstants;
import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.slew.ext.SlewSrcListExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SlewPpsSrcFits {

	private static Logger logger = Logger.getLogger(SlewPpsSrcFits.class);

	private File slewOmssliFitsFile;
	Map<String,BasicHDU> fitsExtensionMap;

	private SlewSrcListExtension srcListExtension;

	public SlewPpsSrcFits(
			File slewOmssliFitsFile) {

		this.slewOmssliFitsFile = slewOmssliFitsFile;
	}


	public void populateExtensions() throws IOException {

		// No extension name is passed here, so the map may hold extensions of any HDU type.
		this.fitsExtensionMap = NxsaFitsUtils.loadAllExtensions(slewOmssliFitsFile);

		this.srcListExtension = (SlewSrcListExtension) buildFitsExtensionObject(
				NxsaIngestionConstants.FITS_SLEW_OMSSLI_EXT_NAME_SRCLIST);
	}


	private IFitsExtension buildFitsExtensionObject(String extName) throws IOException {

		IFitsExtension fitsExtension = null;

		// Only the looked-up entry is cast, so other HDU types in the map are never touched here;
		// the named one must be a binary table.
		BinaryTableHDU hdu = (BinaryTableHDU)fitsExtensionMap.get(extName);
		if(hdu==null) {
			logger.log(Level.INFO, "Ext [" + extName + "] not found in "
					+ "this FITS file [" + this.slewOmssliFitsFile + "]");

			return null;
		}

		if(extName.equals(NxsaIngestionConstants.FITS_SLEW_OMSSLI_EXT_NAME_SRCLIST)) {

			fitsExtension = new SlewSrcListExtension(hdu);
			fitsExtension.populateEntries();

			return fitsExtension;
		}
		else {
			throw new IOException("FITS Extension name [" + extName + "] not recognised");
		}
	}

	public SlewSrcListExtension getSrcListExtension() {
		return srcListExtension;
	}

}
