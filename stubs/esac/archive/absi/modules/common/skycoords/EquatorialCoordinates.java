/*
 * Stand-in for the archive framework's EquatorialCoordinates (the framework itself can't be had
 * here): J2000 equatorial coordinates, right ascension in hours and declination in degrees, turned
 * into galactic coordinates by the J2000 rotation.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * J2000 equatorial coordinates.
 */
public class EquatorialCoordinates {

	/** Rows of the rotation from J2000 equatorial to galactic cartesian coordinates. */
	private static final double[][] EQUATORIAL_TO_GALACTIC = {
		{ -0.0548755604162154, -0.8734370902348850, -0.4838350155487132 },
		{ 0.4941094278755837, -0.4448296299600112, 0.7469822444972189 },
		{ -0.8676661490190047, -0.1980763734312015, 0.4559837761750669 } };

	private final double raHours;
	private final double decDegrees;

	/**
	 * @param raHours right ascension in hours
	 * @param decDegrees declination in degrees
	 * @param equinox the equinox code the callers pass; coordinates are taken as J2000
	 */
	public EquatorialCoordinates(double raHours, double decDegrees, int equinox) {
		this.raHours = raHours;
		this.decDegrees = decDegrees;
	}

	/**
	 * @return the galactic coordinates of this position, longitude in [0, 360)
	 */
	public GalacticCoordinates toGalactic() {
		double ra = Math.toRadians(raHours * AngleUnit.convert(AngleUnit.HOURS, AngleUnit.DEGREES));
		double dec = Math.toRadians(decDegrees);
		double[] equatorial = { Math.cos(dec) * Math.cos(ra), Math.cos(dec) * Math.sin(ra), Math.sin(dec) };
		double[] galactic = new double[3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				galactic[i] += EQUATORIAL_TO_GALACTIC[i][j] * equatorial[j];
			}
		}
		double l = Math.toDegrees(Math.atan2(galactic[1], galactic[0]));
		double b = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, galactic[2]))));
		return new GalacticCoordinates(l < 0.0 ? l + 360.0 : l, b);
	}
}
