/*
 * Splits an Android bitmap into per-channel int arrays indexed [x][y], covering the top-left
 * square whose side is the largest power of two fitting both dimensions; HWavelet works on these
 * arrays.
 */
package com.welrelio.android.mosaic.processing;

import android.graphics.Bitmap;

public class ColorGrabber 
{
	private int alpha[][];
	private int red[][];
	private int green[][];
	private int blue[][];
	private int d;
	
	public ColorGrabber(Bitmap bi)
	{
		// For a 300×200 bitmap, log2 of 200 is about 7.64, floored to 7, so d is 128.
		d = (int)Math.pow(2, (int)Math.floor(Math.min(Math.log(bi.getWidth())/Math.log(2), Math.log(bi.getHeight())/Math.log(2))));
		alpha = new int[d][d];
		red = new int[d][d];
		green = new int[d][d];
		blue = new int[d][d];
		
		for(int x = 0; x < d; x++)
		{
			for(int y = 0; y < d; y++)
			{
				int color = bi.getPixel(x,y);
				
				alpha[x][y] = (color >> 24) & 0x000000FF;
				red[x][y] = (color >> 16) & 0x000000FF;
				green[x][y] = (color >> 8) & 0x000000FF;
				blue[x][y] = (color) & 0x000000FF;
				
			}
			
		}
		
	}
	
	public int[][] getAlpha()
	{
		
		return alpha;
		
	}
	
	/**
	 * Returns the live array, which HWavelet edits in place, so reconstruct later sees the
	 * transformed values.
	 */
	public int[][] getRed()
	{
		
		return red;
		
	}
	
	public int[][] getGreen()
	{
		
		return green;
		
	}
	
	public int[][] getBlue()
	{
		
		return blue;
		
	}
	
	public int getDim()
	{
		
		return d;
		
	}
	
	@SuppressWarnings("unused")
	public int reconstruct(int x, int y)
	{	
		// Stored alpha is ignored; the rebuilt pixel is always fully opaque.
		int a = 0xff;
		int color = a << 24 | ((red[x][y] & 0xff) << 16) | ((green[x][y] & 0xff) << 8) | ((blue[x][y] & 0xff) << 0);
		return color;
	}
}
