/*
 * Mutable pair of doubles with setters; both are 0.0 until set, and unlike GPoint the class is
 * built with no arguments.
 */
package kr.co.belnelin.sejongtong.data;

/**
 * 지도 좌표 (x, y)
 */
public class GeometryPoint {

	private double xPos;
	private double yPos;

	public double getXPos() { return xPos; }
	public void setXPos(double xPos) { this.xPos = xPos; }

	public double getYPos() { return yPos; }
	public void setYPos(double yPos) { this.yPos = yPos; }
}
