/*
 * Holds one row of an OM source list as boxed values, built by OmSrcListExtension.populateEntries.
 * The constructor takes the source number and the four coordinates. The position error, photometry
 * and flag fields are filled afterwards through setters, so a field whose column was absent from
 * the table stays null. Every field has a plain getter and setter with no checks. toString lists
 * only this class's own fields by reflection, so state held by the superclass does not appear in
 * its output.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits.om.ext;

import esac.archive.nxsa.xingest.ingestor.pps.fits.pindex.ext.AbstractSrcEntry;

import java.lang.reflect.Field;

/**
 * Instances are mutable and have no synchronization; populateEntries creates one object per table
 * row and adds it to the extension's entry list.
 */
public class OmSrcListEntry extends AbstractSrcEntry {

    /**
     * These fields shadow the coordinates passed to the superclass constructor; the constructor
     * sets both, so getSrcId, getRa, getDec, getLii and getBii return the row's values.
     */
    private Integer srcId ; 
    private Double ra ;     
    private Double dec ;   
    private Double lii ;   
    private Double bii ;   
    /**
     * Filled from the POSERR column; the primitive float read from the table is autoboxed to Float
     * by the setter call.
     */
    private Float poserr;  
    /**
     * Six AB magnitudes, one per filter, filled from the V_AB_MAG to UVW2_AB_MAG columns; each one
     * stays null when its column is missing from the table.
     */
    private Float vAbMag;  
    private Float bAbMag;  
    private Float uAbMag;  
    private Float uvw1AbMag;        
    private Float uvm2AbMag;        
    private Float uvw2AbMag;        
    /**
     * Magnitude errors, in the same filter order and with the same null rule as the magnitudes
     * above.
     */
    private Float vAbMagErr;       
    private Float bAbMagErr;
    private Float uAbMagErr;
    private Float uvw1AbMagErr;  
    private Float uvm2AbMagErr;  
    private Float uvw2AbMagErr;  
    /**
     * Filled from the *_SIGNIFICANCE columns.
     */
    private Float vSignif;       
    private Float bSignif;
    private Float uSignif;
    private Float uvw1Signif;    
    private Float uvm2Signif;
    private Float uvw2Signif;    
    /**
     * Filled from the *_AB_FLUX columns; the field names leave out the AB part of the column
     * names.
     */
    private Float vFlux;	    
    private Float bFlux;	    
    private Float uFlux;	    
    private Float uvw1Flux;      
    private Float uvm2Flux;      
    private Float uvw2Flux;      
    /**
     * Filled from the *_AB_FLUX_ERR columns.
     */
    private Float vFluxErr;	    
    private Float bFluxErr;	    
    private Float uFluxErr;	   
    private Float uvw1FluxErr;   
    private Float uvm2FluxErr;   
    private Float uvw2FluxErr;   
    /**
     * Filled from QUALITY_FLAG_COMB, which populateEntries reads as short values.
     */
    private Short qflagComb;       
    /**
     * Filled from EXTENDED_FLAG_MAX, which populateEntries reads as byte values.
     */
    private Byte eFlagMax;      

    /**
     * The source number and coordinates go to the superclass and to the same-named fields of this
     * class.
     */
    public OmSrcListEntry(Integer srcNum, Double raObj, Double decObj, Double liiObj, Double biiObj) {
        // The superclass receives the same five values, so both copies start out equal.
        super(srcNum, raObj, decObj, liiObj, biiObj);
        this.srcId = srcNum;
        this.ra = raObj;
        this.dec = decObj;
        this.lii = liiObj;
        this.bii = biiObj;
    }

    
	
    public Integer getSrcId() {
		return srcId;
	}

	/**
	 * Changes only this class's copy; whatever the superclass stored from the constructor is left
	 * as it was, so the two can differ after this call, and the same holds for the ra, dec, lii
	 * and bii setters.
	 */
	public void setSrcId(Integer srcId) {
		this.srcId = srcId;
	}

	public Double getRa() {
		return ra;
	}

	public void setRa(Double ra) {
		this.ra = ra;
	}

	public Double getDec() {
		return dec;
	}

	public void setDec(Double dec) {
		this.dec = dec;
	}

	public Float getPoserr() {
		return poserr;
	}

	public void setPoserr(Float poserr) {
		this.poserr = poserr;
	}

	public Double getLii() {
		return lii;
	}

	public void setLii(Double lii) {
		this.lii = lii;
	}

	public Double getBii() {
		return bii;
	}

	public void setBii(Double bii) {
		this.bii = bii;
	}

	public Float getvAbMag() {
		return vAbMag;
	}

	public void setvAbMag(Float vAbMag) {
		this.vAbMag = vAbMag;
	}

	public Float getbAbMag() {
		return bAbMag;
	}

	public void setbAbMag(Float bAbMag) {
		this.bAbMag = bAbMag;
	}

	public Float getuAbMag() {
		return uAbMag;
	}

	public void setuAbMag(Float uAbMag) {
		this.uAbMag = uAbMag;
	}

	public Float getUvw1AbMag() {
		return uvw1AbMag;
	}

	public void setUvw1AbMag(Float uvw1AbMag) {
		this.uvw1AbMag = uvw1AbMag;
	}


	public Float getUvm2AbMag() {
		return uvm2AbMag;
	}

	public void setUvm2AbMag(Float uvm2AbMag) {
		this.uvm2AbMag = uvm2AbMag;
	}

	public Float getUvw2AbMag() {
		return uvw2AbMag;
	}

	public void setUvw2AbMag(Float uvw2AbMag) {
		this.uvw2AbMag = uvw2AbMag;
	}


	public Float getvAbMagErr() {
		return vAbMagErr;
	}


	public void setvAbMagErr(Float vAbMagErr) {
		this.vAbMagErr = vAbMagErr;
	}

	public Float getbAbMagErr() {
		return bAbMagErr;
	}

	public void setbAbMagErr(Float bAbMagErr) {
		this.bAbMagErr = bAbMagErr;
	}

	public Float getuAbMagErr() {
		return uAbMagErr;
	}

	public void setuAbMagErr(Float uAbMagErr) {
		this.uAbMagErr = uAbMagErr;
	}

	public Float getUvw1AbMagErr() {
		return uvw1AbMagErr;
	}

	public void setUvw1AbMagErr(Float uvw1AbMagErr) {
		this.uvw1AbMagErr = uvw1AbMagErr;
	}

	public Float getUvm2AbMagErr() {
		return uvm2AbMagErr;
	}

	public void setUvm2AbMagErr(Float uvm2AbMagErr) {
		this.uvm2AbMagErr = uvm2AbMagErr;
	}

	public Float getUvw2AbMagErr() {
		return uvw2AbMagErr;
	}

	public void setUvw2AbMagErr(Float uvw2AbMagErr) {
		this.uvw2AbMagErr = uvw2AbMagErr;
	}

	public Float getvSignif() {
		return vSignif;
	}

	public void setvSignif(Float vSignif) {
		this.vSignif = vSignif;
	}

	public Float getbSignif() {
		return bSignif;
	}

	public void setbSignif(Float bSignif) {
		this.bSignif = bSignif;
	}

	public Float getuSignif() {
		return uSignif;
	}

	public void setuSignif(Float uSignif) {
		this.uSignif = uSignif;
	}

	public Float getUvw1Signif() {
		return uvw1Signif;
	}

	public void setUvw1Signif(Float uvw1Signif) {
		this.uvw1Signif = uvw1Signif;
	}

	public Float getUvm2Signif() {
		return uvm2Signif;
	}

	public void setUvm2Signif(Float uvm2Signif) {
		this.uvm2Signif = uvm2Signif;
	}
	
	public Float getUvw2Signif() {
		return uvw2Signif;
	}

	public void setUvw2Signif(Float uvw2Signif) {
		this.uvw2Signif = uvw2Signif;
	}

	public Float getvFlux() {
		return vFlux;
	}

	public void setvFlux(Float vFlux) {
		this.vFlux = vFlux;
	}

	public Float getbFlux() {
		return bFlux;
	}

	public void setbFlux(Float bFlux) {
		this.bFlux = bFlux;
	}

	public Float getuFlux() {
		return uFlux;
	}

	public void setuFlux(Float uFlux) {
		this.uFlux = uFlux;
	}

	public Float getUvw1Flux() {
		return uvw1Flux;
	}

	public void setUvw1Flux(Float uvw1Flux) {
		this.uvw1Flux = uvw1Flux;
	}

	public Float getUvm2Flux() {
		return uvm2Flux;
	}

	public void setUvm2Flux(Float uvm2Flux) {
		this.uvm2Flux = uvm2Flux;
	}

	public Float getUvw2Flux() {
		return uvw2Flux;
	}

	public void setUvw2Flux(Float uvw2Flux) {
		this.uvw2Flux = uvw2Flux;
	}

	public Float getvFluxErr() {
		return vFluxErr;
	}

	public void setvFluxErr(Float vFluxErr) {
		this.vFluxErr = vFluxErr;
	}

	public Float getbFluxErr() {
		return bFluxErr;
	}

	public void setbFluxErr(Float bFluxErr) {
		this.bFluxErr = bFluxErr;
	}

	public Float getuFluxErr() {
		return uFluxErr;
	}

	public void setuFluxErr(Float uFluxErr) {
		this.uFluxErr = uFluxErr;
	}

	public Float getUvw1FluxErr() {
		return uvw1FluxErr;
	}

	public void setUvw1FluxErr(Float uvw1FluxErr) {
		this.uvw1FluxErr = uvw1FluxErr;
	}

	public Float getUvm2FluxErr() {
		return uvm2FluxErr;
	}

	public void setUvm2FluxErr(Float uvm2FluxErr) {
		this.uvm2FluxErr = uvm2FluxErr;
	}

	public Float getUvw2FluxErr() {
		return uvw2FluxErr;
	}

	public void setUvw2FluxErr(Float uvw2FluxErr) {
		this.uvw2FluxErr = uvw2FluxErr;
	}

	public Short getQflagComb() {
		return qflagComb;
	}

	public void setQflagComb(Short qflagComb) {
		this.qflagComb = qflagComb;
	}

	public Byte geteFlagMax() {
		return eFlagMax;
	}

	public void seteFlagMax(Byte eFlagMax) {
		this.eFlagMax = eFlagMax;
	}



	/**
	 * Output starts with the runtime class name and " Object {", then a line break, then
	 * name=[value] pairs, and ends with " }"; for example, a row with srcId 5 and ra 10.5 gives
	 * "... Object {", a line break, " srcId=[5], ra=[10.5], ...", and null fields print as [null].
	 */
	@Override
    public String toString(){
        StringBuilder result = new StringBuilder();
        // The platform separator is used, so the text differs between systems that end lines with
        // "\n" and those that use "\r\n".
        String newLine = System.getProperty("line.separator");

        result.append( this.getClass().getName() );
        result.append( " Object {" );
        result.append(newLine);

        //determine fields declared in this class only (no fields of superclass)
        Field[] fields = this.getClass().getDeclaredFields();

        //print field names paired with their values
        boolean firstField = true;        
        // getDeclaredFields gives no guaranteed order, so the pairs are not promised to follow
        // declaration order; because getClass returns the runtime class, a subclass instance would
        // list the subclass's declared fields instead.
        for ( Field field : fields  ) {
            // The first pair is preceded by a single space and every later one by ", ", giving "
            // a=[1], b=[2]".
            if( firstField ) {
            	result.append(" ");
            	firstField=false;
            } else {
            	result.append(", ");
            }

            
            try {
                result.append( field.getName() );
                result.append("=[");

                //requires access to private field:
                result.append( field.get(this) );
                result.append("]");
            }
            catch ( IllegalAccessException ex ) {
                // A field that cannot be read is reported on standard output, and the name and
                // "=[" already appended for it stay in the text without a closing bracket.
                System.out.println(ex);
            }
         
        }

        result.append(" }");

        return result.toString();
    }

}
