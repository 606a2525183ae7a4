package esac.archive.nxsa.common.constants;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * General constants of the archive.
 */
public class NxsaGeneralConstants {

	/**
	 * Proprietary end date given to a new observation until the real one is known: far in the
	 * future, so that the observation stays proprietary.
	 */
	public static final Date DEFAULT_PROPRIETARY_END_DATE = new GregorianCalendar(2100, 0, 1).getTime();

}
