/*
 * Immutable pair of doubles: the constructor sets x and y once, and there are no setters.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 좌표 (x, y)
 */
public class GPoint {

	private double x;
	private double y;

	public GPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() { return x; }

	public double getY() { return y; }
}
