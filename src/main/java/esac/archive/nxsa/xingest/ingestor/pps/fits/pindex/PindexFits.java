/*
 * Reads a PINDEX FITS file into one typed object per known binary-table extension. The constructor
 * only stores the file; populateExtensions must run before any getter, because until then every
 * getter returns null. populateExtensions loads the HDUs into a map keyed by extension name, then
 * calls buildFitsExtensionObject for each of the thirteen names. That method looks up the HDU,
 * picks the matching class and has it fill its entries. An extension absent from the file leaves
 * its field null instead of failing the whole load.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.pindex;

import static esac.archive.nxsa.common.constants.NxsaIngestionConstants.*;

import esac.archive.nxsa.xingest.ingestor.pps.fits.IFitsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.CatCatExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.CatObsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.CatSrcExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.EpicExpExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.EpicObsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.InstSummExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.OmExpExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.OmObsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.OmSwExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.PpsObsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsExpExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsObsExtension;
import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.RgsSrcExtension;
import esac.archive.nxsa.xingest.util.NxsaFitsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import nom.tam.fits.BasicHDU;
import nom.tam.fits.BinaryTableHDU;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PindexFits {

	private static Logger logger = Logger.getLogger(PindexFits.class);
	private File pindexFile;
	
	
	/**
	 * Extension HDUs keyed by name, set by populateExtensions and read only by
	 * buildFitsExtensionObject; it stays null until populateExtensions runs, so the lookup in
	 * buildFitsExtensionObject would throw NullPointerException before that.
	 */
	Map<String, BasicHDU> fitsExtensionMap;
	
	private InstSummExtension instSummExtension;
	private CatCatExtension catCatExtension;
	private CatObsExtension catObsExtension;
	private CatSrcExtension catSrcExtension;
	private EpicExpExtension epicExpExtension;
	private EpicObsExtension epicObsExtension;
	
	private OmExpExtension omExpExtension;
	private OmObsExtension omObsExtension;
	private OmSwExtension omSwExtension;
	private PpsObsExtension ppsObsExtension;
	
	private RgsExpExtension rgsExpExtension;
	private RgsObsExtension rgsObsExtension;
	private RgsSrcExtension rgsSrcExtension;
	
	public PindexFits(final File pindexFile) {
		
		this.pindexFile = pindexFile;
	}
	
	public void populateExtensions() throws IOException {
		
		// Must come before the builder calls below, since each of them reads this map.
		this.fitsExtensionMap = NxsaFitsUtils.loadAllExtensions(pindexFile);
		
		// Each cast matches the class buildFitsExtensionObject creates for that name, and a null
		// result for a missing extension casts without error. If any call throws, the fields
		// assigned before it keep their values and the later ones stay as they were.
		this.instSummExtension = (InstSummExtension)buildFitsExtensionObject(FITS_EXT_NAME_INSTSUMM);
		this.catCatExtension = (CatCatExtension)buildFitsExtensionObject(FITS_EXT_NAME_CATCAT);
		this.catObsExtension = (CatObsExtension)buildFitsExtensionObject(FITS_EXT_NAME_CATOBS);
		this.catSrcExtension = (CatSrcExtension)buildFitsExtensionObject(FITS_EXT_NAME_CATSRC);
		
		this.epicExpExtension = (EpicExpExtension)buildFitsExtensionObject(FITS_EXT_NAME_EPICEXP);
		this.epicObsExtension = (EpicObsExtension)buildFitsExtensionObject(FITS_EXT_NAME_EPICOBS);
		
		this.omObsExtension = (OmObsExtension)buildFitsExtensionObject(FITS_EXT_NAME_OMOBS);
		this.omExpExtension = (OmExpExtension)buildFitsExtensionObject(FITS_EXT_NAME_OMEXP);
		this.omSwExtension = (OmSwExtension)buildFitsExtensionObject(FITS_EXT_NAME_OMSW);
		
		ppsObsExtension = (PpsObsExtension)buildFitsExtensionObject(FITS_EXT_NAME_PPSOBS);
		
		this.rgsExpExtension = (RgsExpExtension)buildFitsExtensionObject(FITS_EXT_NAME_RGSEXP);
		this.rgsObsExtension = (RgsObsExtension)buildFitsExtensionObject(FITS_EXT_NAME_RGSOBS);
		this.rgsSrcExtension = (RgsSrcExtension)buildFitsExtensionObject(FITS_EXT_NAME_RGSSRC);
	}

	
	/**
	 * Returns null and logs at INFO level when the name has no HDU in the map. Otherwise it builds
	 * the class mapped to that name and fills it before returning. It throws IOException for a
	 * name with no branch, and passes on any IOException from populateEntries.
	 */
	private IFitsExtension buildFitsExtensionObject(String extName) throws IOException {
		
		
		IFitsExtension fitsExtension = null;
		
		// The cast assumes every named extension is a binary table; an HDU of another kind under a
		// known name would throw ClassCastException here, before the null check.
		BinaryTableHDU hdu = (BinaryTableHDU)fitsExtensionMap.get(extName);
		if(hdu == null) {
			
			logger.log(Level.INFO, "Ext [" + extName + "] not found in this PINDEX file [" + 
					pindexFile + "]");
			return null;
		}
		
		if(extName.equals(FITS_EXT_NAME_INSTSUMM)) {
			fitsExtension = new InstSummExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_CATCAT)) {
			fitsExtension = new CatCatExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_CATOBS)) {
			fitsExtension = new CatObsExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_CATSRC)) {
			fitsExtension = new CatSrcExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_EPICEXP)) {
			fitsExtension = new EpicExpExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_EPICOBS)) {
			fitsExtension = new EpicObsExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_OMEXP)) {
			fitsExtension = new OmExpExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_OMSW)) {
			fitsExtension = new OmSwExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_OMOBS)) {
			fitsExtension = new OmObsExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_PPSOBS)) {
			fitsExtension = new PpsObsExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_RGSEXP)) {
			fitsExtension = new RgsExpExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_RGSOBS)) {
			fitsExtension = new RgsObsExtension(hdu);
		} else if(extName.equals(FITS_EXT_NAME_RGSSRC)) {
			fitsExtension = new RgsSrcExtension(hdu);
		} else {
			// Each of the thirteen names passed by populateExtensions has a branch above, so this
			// is reached only for a name without a branch.
			throw new IOException("FITS Extension name [" + extName + "] not recognised");
		}
		
		// Entries are filled here, so the getters hand out objects that already hold their rows.
		fitsExtension.populateEntries();
		
		return fitsExtension;
	}


	/**
	 * Like every getter below, returns null before populateExtensions runs or when the file lacks
	 * this extension, so callers must check for null.
	 */
	public InstSummExtension getInstSummExtension() {
		return instSummExtension;
	}


	public CatCatExtension getCatCatExtension() {
		return catCatExtension;
	}


	public CatObsExtension getCatObsExtension() {
		return catObsExtension;
	}


	public CatSrcExtension getCatSrcExtension() {
		return catSrcExtension;
	}


	public EpicExpExtension getEpicExpExtension() {
		return epicExpExtension;
	}


	public EpicObsExtension getEpicObsExtension() {
		return epicObsExtension;
	}


	public OmExpExtension getOmExpExtension() {
		return omExpExtension;
	}


	public OmObsExtension getOmObsExtension() {
		return omObsExtension;
	}


	public OmSwExtension getOmSwExtension() {
		return omSwExtension;
	}


	public PpsObsExtension getPpsObsExtension() {
		return ppsObsExtension;
	}


	public RgsExpExtension getRgsExpExtension() {
		return rgsExpExtension;
	}


	public RgsObsExtension getRgsObsExtension() {
		return rgsObsExtension;
	}


	public RgsSrcExtension getRgsSrcExtension() {
		return rgsSrcExtension;
	}
}
