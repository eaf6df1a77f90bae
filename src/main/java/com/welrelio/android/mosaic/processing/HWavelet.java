/*
 * Runs an integer Haar-style wavelet over the red, green and blue arrays borrowed from a
 * ColorGrabber, editing them in place. computeTransform(dim) replaces each 2×2 block with an
 * average and three differences placed in quadrants, level by level. computeDetail zeroes weak
 * difference triples in that layout, and computeInverse(2) rebuilds pixels from the 1×1 average
 * upward. The usual order is transform, detail, inverse.
 */
package com.welrelio.android.mosaic.processing;

public class HWavelet 
{
	private int r[][];
	private int g[][];
	private int b[][];
	/**
	 * Counts levels handled by computeDetail and is never reset, so it keeps growing across calls
	 * on the same object.
	 */
	private int counter = 0;
	private int l;
	
	public HWavelet(ColorGrabber c)
	{
		
		l = c.getDim();	
		r = c.getRed();
		g = c.getGreen();
		b = c.getBlue();
	}
	
	private int[][] copyColor(int original[][])
	{
		int[][] cpy = new int[original.length][original.length];
		for(int x = 0; x < original.length; x++)
		{
			for(int y = 0; y < original.length; y++)
			{
				
				cpy[x][y] = original[x][y];
				
			}
			
		}
		
		return cpy;
		
	}
	
	private void computeT(int[][] n, int x1, int y1, int x2, int y2, int m, int t, int ini)
	{
		// Integer division truncates, so the round trip is lossy: block 10,6 / 4,2 gives avg1 8,
		// diff1 2, avg2 3, diff2 1, avg0 5, diff0 1, stored as 5,1,3,1, and computeI turns that
		// back into 10,6,2,2.
		int avg1 = (x1 + y1)/2;
		int diff1 = x1 - avg1;
		int avg2 = (x2 + y2)/2;
		int diff2 = x2 - avg2;
		int avg0 = (avg1 + avg2)/2;
		int diff0 = (diff1 + diff2)/2;
		n[m][t] = avg0;
		n[m][t + ini] = diff0;
		n[m + ini][t] = avg1 - avg0;
		n[m + ini][t + ini] = diff1 - diff0;
	}
	
	private void computeI(int[][] n, int x1, int y1, int x2, int y2, int m, int t)
	{
		// x1+x2 recovers avg1 and x1-x2 approximates avg2; y1+y2 recovers diff1 and y1-y2
		// approximates diff2.
		int avg1 = x1 + x2;
		int diff1 = x1 - x2;
		int avg2 = y1 + y2;
		int diff2 = y1 - y2;
		
		n[m][t] = avg1 + avg2;
		n[m][t + 1] = avg1 - avg2;
		n[m + 1][t] = diff1 + diff2;
		n[m + 1][t + 1] = diff1 - diff2;
		
	}
	
	public void computeTransform(int s)
	{
		if(s==1)
			return;

		int newSize = s/2;
		// Every block reads these pre-level copies while results go into the shared arrays.
		int[][] rt = copyColor(r);
		int[][] gt = copyColor(g);
		int[][] bt = copyColor(b);
		
		for(int x = 0; x < s; x+=2)
		{
			
			for(int y = 0; y < s; y+=2)
			{
				computeT(r,rt[x][y], rt[x][y + 1], rt[x + 1][y], rt[x + 1][y + 1], x/2, y/2, newSize);
				computeT(g,gt[x][y], gt[x][y + 1], gt[x + 1][y], gt[x + 1][y + 1], x/2, y/2, newSize);
				computeT(b,bt[x][y], bt[x][y + 1], bt[x + 1][y], bt[x + 1][y + 1], x/2, y/2, newSize);
			}
			
		}
		
		computeTransform(newSize);
		
	}
	
	public void computeInverse(int s)
	{
		// s doubles on each call and recursion stops once s passes l.
		if(s > l)
			return;
		
		int newSize = s/2;
		int[][] rt = copyColor(r);
		int[][] gt = copyColor(g);
		int[][] bt = copyColor(b);
		
		for(int x = 0; x < newSize; x++)
		{
			
			for(int y = 0; y < newSize; y++)
			{
				computeI(r,rt[x][y], rt[x][y + newSize], rt[x + newSize][y], rt[x + newSize][y + newSize], x*2, y*2);
				computeI(g,gt[x][y], gt[x][y + newSize], gt[x + newSize][y], gt[x + newSize][y + newSize], x*2, y*2);
				computeI(b,bt[x][y], bt[x][y + newSize], bt[x + newSize][y], bt[x + newSize][y + newSize], x*2, y*2);
			}
			
		}
		
		computeInverse(s*2);
		
	}
	
	public void computeDetail(int s, int cutoff)
	{
		if(s == 1)
			return;
		
		int newSize = s/2;
		for(int x = 0; x < newSize; x++)
		{
			
			for(int y = 0; y < newSize; y++)
			{
				
				int total1 = r[x][y + newSize] + g[x][y + newSize] + b[x][y + newSize];
				int total2 = r[x + newSize][y] + g[x + newSize][y] + b[x + newSize][y];
				int total3 = r[x + newSize][y + newSize] + g[x + newSize][y + newSize] + b[x + newSize][y + newSize];
				// Channels are summed with sign before the absolute value, so opposite signs
				// within one quadrant can cancel.
				int total = Math.abs(total1) + Math.abs(total2) + Math.abs(total3);
				
				// Once counter passes 16, every triple visited is zeroed whatever the cutoff.
				if(total < cutoff || counter < 0 || counter > 16)
				{
					
						r[x][y + newSize] = 0;
						r[x + newSize][y] = 0;
						r[x + newSize][y + newSize] = 0;
						g[x][y + newSize] = 0;
						g[x + newSize][y] = 0;
						g[x + newSize][y + newSize] = 0;
						b[x][y + newSize] = 0;
						b[x + newSize][y] = 0;
						b[x + newSize][y + newSize] = 0;
						
				}
				
			}
			
		}
		
		counter++;
		computeDetail(newSize, cutoff);
		
	}
	
	public int[][] getR()
	{
		return r;
	}
	
	public int[][] getG()
	{
		return g;
	}
	
	public int[][] getB()
	{
		return b;
	}
	
	@SuppressWarnings("unused")
	public void printColor(int[][] c)
	{
		for(int i = 0; i < c.length; i++)
		{
			for(int j = 0; j < c.length; j++)
				System.out.print(c[i][j] + " ");	
			
			System.out.println();
		}
		
		return;
	}
	
}
