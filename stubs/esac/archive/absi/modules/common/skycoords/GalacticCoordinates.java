/*
 * Stand-in for the archive framework's GalacticCoordinates (the framework itself can't be had
 * here): a galactic longitude and latitude in degrees.
 */
package esac.archive.absi.modules.common.skycoords;

/**
 * Galactic coordinates, in degrees.
 */
public class GalacticCoordinates {

	private final double l;
	private final double b;

	/**
	 * @param l galactic longitude in degrees
	 * @param b galactic latitude in degrees
	 */
	public GalacticCoordinates(double l, double b) {
		this.l = l;
		this.b = b;
	}

	public double getL() {
		return l;
	}

	public double getB() {
		return b;
	}
}
