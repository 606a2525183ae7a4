/*
 * Base for wrappers around one FITS binary-table HDU. A subclass supplies its column names,
 * buildColumnValuesMap reads each named column from the HDU into a map, and the subclass's
 * populateEntries turns those arrays into row objects appended to entryList. getEntrySet copies
 * that list into a set, so populateEntries has to run before either getter returns rows.
 */
package esac.archive.nxsa.xingest.ingestor.pps.fits;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.FitsException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractFitsExtension implements IFitsExtension
{
    protected static Logger logger = Logger.getLogger(AbstractFitsExtension.class);

	protected BinaryTableHDU hdu;
	protected List<IBinaryTableEntry> entryList = new ArrayList<IBinaryTableEntry>();
	private Set<IBinaryTableEntry> entrySet = new HashSet<IBinaryTableEntry>();


	protected AbstractFitsExtension(BinaryTableHDU hdu)
	{
		// Every later read goes through hdu, so a null is refused here rather than failing on
		// first use.
		if (hdu==null)
			throw new IllegalArgumentException("HDU cannot be null");
		
		this.hdu = hdu;
	}

	protected Map<String, Object> buildColumnValuesMap() throws IOException{

		try {
			logger.log(Level.DEBUG, "Building column values map for extension [" + this.getClass().getName() + "]");
            
			Map<String, Object> columnMap = new HashMap<String, Object>();
			
			for (String columnName : getColumnNames()) {
				
				logger.log(Level.DEBUG, "\tDealing with column ["+columnName+"]");
				// A name repeated in getColumnNames overwrites its earlier value, and a
				// FitsException from any column aborts the whole map as an IOException.
				columnMap.put(columnName, this.hdu.getColumn(columnName));
			}
			
			return columnMap;
        } catch (FitsException e) {
    		throw new IOException("Error reading FITS column from HDU", e);
        }
	}

	public List<IBinaryTableEntry> getEntryList()
	{
		return this.entryList;
	}
	
	public Set<IBinaryTableEntry> getEntrySet()
	{
		// The set is never cleared, so it keeps every entry ever added to the list; duplicates are
		// judged by the entries' equals and hashCode.
		this.entrySet.addAll(this.entryList);
		return this.entrySet;
	}

	protected abstract String[] getColumnNames();
}
