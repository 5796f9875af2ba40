/*
 * Turns GPS longitude/latitude into the map's TM metres with a transverse Mercator series on the
 * GRS80 ellipsoid. Only GEO to TM is computed; converting a type to itself returns a new GPoint
 * with the same values, and any other pair throws.
 */
package kr.co.belnelin.sejongtong.common;

import kr.co.belnelin.sejongtong.data.GPoint;

/**
 * 좌표계 변환. 0 = GPS 경위도 (x 경도, y 위도), 2 = 지도의 TM 좌표 (GRS80, 중부원점 38N 127E,
 * 가산 x 200000m / y 500000m, 축척 1)
 */
public class MapCoordinateTransform {

	public static final int GEO = 0;
	public static final int TM = 2;

	private static final double A = 6378137.0;					// GRS80 장반경
	private static final double F = 1 / 298.257222101;		// 편평률
	private static final double LAT0 = Math.toRadians(38.0);
	private static final double LON0 = Math.toRadians(127.0);
	private static final double FALSE_EASTING = 200000.0;
	private static final double FALSE_NORTHING = 500000.0;

	public static GPoint convert(int srcType, int dstType, GPoint in) {
		if (srcType == GEO && dstType == TM) return geoToTm(in);
		// A fresh point is returned even when nothing changes, so the result is never the caller's
		// own object.
		if (srcType == dstType) return new GPoint(in.getX(), in.getY());
		throw new IllegalArgumentException("unsupported conversion " + srcType + " -> " + dstType);
	}

	// 횡메르카토르 투영 (경위도 -> TM)
	private static GPoint geoToTm(GPoint in) {
		// e2 is the first eccentricity squared and ep2 the second, both derived from the
		// flattening.
		double e2 = F * (2 - F);
		double ep2 = e2 / (1 - e2);
		double lat = Math.toRadians(in.getY());
		double lon = Math.toRadians(in.getX());

		double n = A / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		double t = Math.tan(lat) * Math.tan(lat);
		double c = ep2 * Math.cos(lat) * Math.cos(lat);
		// a is the longitude offset from 127°E scaled by cos(lat), so it is 0 on the central
		// meridian.
		double a = (lon - LON0) * Math.cos(lat);

		double x = FALSE_EASTING + n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120);
		// Northing is the meridian arc from 38°N plus the series terms; at the origin (127, 38)
		// both a and the arc difference are 0, giving (200000, 500000).
		double y = FALSE_NORTHING + (meridian(lat, e2) - meridian(LAT0, e2)) + n * Math.tan(lat) * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720);
		return new GPoint(x, y);
	}

	// 적도에서 위도 lat까지의 자오선 호장
	private static double meridian(double lat, double e2) {
		// The arc series stops at the e2-cubed terms.
		double e4 = e2 * e2, e6 = e4 * e2;
		return A * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * lat
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * lat)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * lat)
				- (35 * e6 / 3072) * Math.sin(6 * lat));
	}
}
