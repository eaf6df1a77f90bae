/*
 * Builds a palette of square tile bitmaps from one directory's files and picks tiles by colour.
 * Each file is decoded downsampled, centre-cropped and resampled to tileSize, and its average red,
 * green and blue are recorded. findTile returns the nearest tile by summed channel distance.
 * findTileLowerRepetition also skips tiles already placed nearby in repetitionGrid.
 */
package com.welrelio.android.mosaic.processing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welrelio.android.mosaic.common.Colour;
import com.welrelio.android.mosaic.common.MosaicCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MultiTiles 
{
	static final String TAG = "MultiTiles";
	
	private List<Bitmap> img;
	private int[][] avg;
	private int tileSize;
	private int[][] repetitionGrid;
	private ProcessImage that;
	
	public MultiTiles(ProcessImage im, String filename, int tileSize, int width, int height)
	{
		that = im;
		loadTiles(filename, tileSize);
		this.tileSize = tileSize;
		// Only this constructor creates repetitionGrid, so findTileLowerRepetition needs an
		// instance built here.
		repetitionGrid = new int[width/tileSize + 2][height/tileSize + 2];
		
	}
	
	public MultiTiles(ProcessImage im, String filename, int tileSize)
	{
		that = im;
		loadTiles(filename, tileSize);
		this.tileSize = tileSize;
		
	}
	
	private void loadTiles(String filename, int tileSize)
	{
		
		File f = new File(filename);
		File[] list = f.listFiles();
		// numPics records up to 500 entries, but the loop decodes at most the first 150, and
		// failed decodes are dropped.
		int n = Math.min(list.length, MosaicCommon.MAX_LOADABLE_PHOTOS);
		MosaicCommon.setNumPics(n);
		img = new ArrayList<Bitmap>();
		
		for(int i = 0; i < n && i < 150; i++)
		{
			
			Bitmap holder = loadTile(list[i].getAbsolutePath(), tileSize);
			if(holder != null)
			{
				
				img.add(holder);
				
			}
		
		}
		
		averageination();
		
	}
	
	private void averageination()
	{
		avg = new int[3][img.size()];
		
		for(int i = 0; i < img.size(); i++)
			averageOfThemAll(i);
		
	}
	
	private void averageOfThemAll(int num)
	{
		avg[0][num] = 0;
		avg[1][num] = 0;
		avg[2][num] = 0;
		
		int skip = 4;
		
		// Every column but the last and every fourth row are sampled: a 40-pixel tile gives 39×10
		// = 390 samples, divided below by 40×40/4 = 400.
		for(int i = 0; i < img.get(num).getWidth() - 1; i++)
			for(int j = 0; j < img.get(num).getHeight() - 1; j+=skip)
			{
				Colour c = new Colour(img.get(num).getPixel(i, j));
				avg[0][num] += c.getRed();
				avg[1][num] += c.getGreen();
				avg[2][num] += c.getBlue();
				
			}
		
		avg[0][num] /= (img.get(num).getWidth() * img.get(num).getHeight()/skip);
		avg[1][num] /= (img.get(num).getWidth() * img.get(num).getHeight()/skip);
		avg[2][num] /= (img.get(num).getWidth() * img.get(num).getHeight()/skip);
		
	}
	
	private Bitmap loadTile(String filename, int tileSize)
	{
		
		try
		{
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, op);
			int width = op.outWidth;
			int height = op.outHeight;
			int scale;
			int ratio = Math.max(width,height)/Math.min(width,height);
			
			// largest sample size (up to 10) that keeps the short side at least twice the tile size;
			// a short side under twice tileSize decodes at sample size 1
			for(scale = 10; scale > 1 && Math.min(width,height)/scale < tileSize*2; scale--)
				;
			
			op.inJustDecodeBounds = false;
			op.inSampleSize = scale;
			
			Bitmap readBitmap = BitmapFactory.decodeFile(filename, op);
			Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_4444);
			
			// The margins are cut from the decoded pixels, leaving their middle square.
			int side = Math.min(readBitmap.getWidth(), readBitmap.getHeight());
			int startx = startEnd(readBitmap.getWidth(), side);
			int starty = startEnd(readBitmap.getHeight(), side);
			double widthAdd = (double)readBitmap.getWidth()/tileSize;
			double heightAdd = (double)readBitmap.getHeight()/tileSize;
			
			for(int i = 0; i < tileSize; i++)
			{
				// Nearest-neighbour mapping across the centred square: for a 300×200 decode and
				// tileSize 40, startx is 50, so i=0 reads column 50, i=20 reads 150 and i=39 reads
				// 292+50-97 = 245.
				int widthStart = (int)(2*startx*((double)i/tileSize));
				int startPosx = (int)((i)*widthAdd);
				int realPosx = startPosx + startx - widthStart;
			
				for(int j = 0; j < tileSize; j++)
				{
					int heightStart = (int)(2*starty*((double)j/tileSize));
					int startPosy = (int)((j)*heightAdd);
					int realPosy = startPosy + starty - heightStart;
										
					bitmap.setPixel(i, j, readBitmap.getPixel(realPosx, realPosy));
				}//end j loop
			}//end i loop
			
			return bitmap;
			
		}
		
		catch(Exception e)
		{
			
			// Any failure, including a null decode result, is logged and yields null, which
			// loadTiles skips.
			Log.e(TAG, "file " + filename + " did not load", e);
			
			try
			{
					
				return null;
				
			}
			
			catch(Exception ee)
			{
				
				return null;
				
			}
			
		}
		
	}
	
	private int startEnd(int size, int tileSize)
	{
		
		// Offset that centres a span of the given length inside size.
		int startend = (int)Math.floor((size - tileSize)/2);
		return startend;
		
	}
	
	public Bitmap findTile(int r, int g, int b)
	{
		
		// Starts above the largest possible distance, 3×255; strict < keeps the earliest of
		// equally close tiles; at least one tile must be loaded.
		int max = 768;
		int maxpos = 0;
		
		for(int i = 0; i < img.size(); i++)
		{
			
			int comp = Math.abs(r - avg[0][i]) + Math.abs(g - avg[1][i]) + Math.abs(b - avg[2][i]);
			
			if(comp < max)
			{
				
				max = comp;
				maxpos = i;
				
			}
			
		}
		
		return img.get(maxpos);
		
	}
	
	public Bitmap findTileLowerRepetition(int r, int g, int b, int backTrack, int x, int y)
	{
		
		int max = 768;
		int maxpos = 0;
		// The look-back radius is capped at a quarter of the tile count, e.g. 5 with 20 tiles.
		int realBackTrack = Math.min(backTrack, img.size()/4);
		
		for(int i = 0; i < img.size(); i++)
		{
			
			int comp = Math.abs(r - avg[0][i]) + Math.abs(g - avg[1][i]) + Math.abs(b - avg[2][i]);
			
			// If every tile is excluded, tile 0 is used and recorded.
			if(!alreadyUsed(i, realBackTrack, x, y) && comp < max)
			{
				
				max = comp;
				maxpos = i;
				
			}
			
		}
		
		repetitionGrid[x][y] = maxpos;
		return img.get(maxpos);
		
	}
	
	private boolean alreadyUsed(int check, int backTrack, int x, int y)
	{
		
		boolean val = false;
		// Checks columns x back to x-backTrack and rows within backTrack of y, including the
		// current cell; unfilled cells hold 0 and count as uses of tile 0.
		int minX = Math.max(0, x-backTrack);
		
		for(int i = x; i >= minX; i--)
		{
			
			int minY = Math.max(0, y-backTrack);
			
			for(int j = Math.min(repetitionGrid[0].length - 1, y+backTrack); j >= minY; j--)
			{
				if(check == repetitionGrid[i][j])
					return true;
				
			}
			
		}
		
		return val;
		
	}
	
}
