/* Stand-in for the GDT ad SDK's express ad size (not the real SDK): width and height in dp. */
package com.qq.e.ads.nativ;

public class ADSize {

	final int width;
	final int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
