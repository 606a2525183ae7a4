/*
 * Stand-in for the archive framework's AngleUnit (the framework itself can't be had here): the
 * units of sky angles, with the real factors between them.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * Units of angle. MINUTES and SECONDS are of time (right ascension), ARCMINUTES and ARCSECONDS of
 * arc.
 */
public enum AngleUnit {
	HOURS(15.0),
	MINUTES(15.0 / 60.0),
	SECONDS(15.0 / 3600.0),
	DEGREES(1.0),
	ARCMINUTES(1.0 / 60.0),
	ARCSECONDS(1.0 / 3600.0);

	private final double degrees;

	private AngleUnit(double degrees) {
		this.degrees = degrees;
	}

	/**
	 * @return the factor that turns a value in unit from into unit to, e.g. 15 from HOURS to
	 *         DEGREES
	 */
	public static double convert(AngleUnit from, AngleUnit to) {
		return from.degrees / to.degrees;
	}
}
