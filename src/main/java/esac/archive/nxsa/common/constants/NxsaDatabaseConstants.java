package esac.archive.nxsa.common.constants;

/**
 * Values with a special meaning in the archive's database.
 */
public class NxsaDatabaseConstants {

	/**
	 * HEASARC code of an observation whose ADT line gives none.
	 */
	public static final Integer HEASARC_CODE_UNDEFINED = Integer.valueOf(-1);

}
