/*
 * Builds mosaic versions of a picture on a background thread. The source bitmap is decoded once,
 * downsampled by powers of two until neither side exceeds MAX_FILE_SIZE. doInBackground picks a
 * mode from its first parameter: flat averaged squares, squares split into two averaged right
 * triangles, or blocks replaced by pictures from a folder. Each mode walks the source in tileSize
 * steps, averages each block's RGB through Colour and paints the output bitmap. The finished
 * bitmap and any error string id go into static fields that callers read, and optionally reset,
 * once the task ends; a progress dialog is shown around the run when a Context was given.
 */
package com.welrelio.android.mosaic.processing;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.welrelio.android.mosaic.R;
import com.welrelio.android.mosaic.common.Colour;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The Integer inputs select the mode and, for multi mode, a repeat limit; progress values are
 * never published, so onProgressUpdate stays empty.
 */
public class ProcessImage extends AsyncTask<Integer, Integer, Bitmap> {

	private static final String TAG = "ProcessImage";

	/**
	 * Static, so it is shared by every instance and holds the result of whichever task stored
	 * last.
	 */
	private static Bitmap outputPic = null;
	
	private static final long serialVersionUID = 1L;
	
	private Bitmap bimg; // image being tiletranformed

	// this is converted to a bitmap for use
	private Bitmap tileimg;

	// set spacer types here
	public static final int SPACER_NONE = 0;

	public static final String IMAGE_TYPE = "ImageType";
	
	private Context context;
	
	private String dirPath;
	
	ProgressDialog pdia;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        // The dialog is created only when a Context was supplied; the no-argument constructor
        // leaves context null and runs without one.
        if (context != null) {
			pdia = new ProgressDialog(context);
			pdia.setMessage("Loading...");

			pdia.show();
        }
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
        // Guarded by the same null check as in onPreExecute, so pdia exists here as long as
        // setContext was not called between the two callbacks.
        if (context != null) {
            pdia.dismiss();
        }
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Relative path of the overlay picture read by loadTile; setTilePath replaces it.
	 */
	private String tpath = "tile.gif";
    
	/**
	 * Every block loop advances by tileSize, so it must be positive before the task runs or those
	 * loops never move on.
	 */
	private int tileSize = 0;
	private int spacerType = SPACER_NONE;
	
	/**
	 * Divisor from source to output coordinates: with 3, a 900x600 source gives a 300x200 output
	 * and a 30-pixel block paints 10 output pixels.
	 */
	private int outImageScale = 1;
	
	/**
	 * Mode codes for params[0]; any other value, BACK_TRACK included, matches no branch in
	 * doInBackground and yields null.
	 */
	public static final int TILE_SQUARE = 0;
	public static final int TILE_TRI_RIGHT_ANGLE = 1;
	public static final int TILE_MULTI = 2;
	public static final int BACK_TRACK = 3;
	
	/**
	 * Stays -1 until doInBackground records the selection, so the error log shows which mode was
	 * running.
	 */
	int imageType = -1;
	
	/**
	 * Leaves bimg null and tileSize 0; setImage and setTileSize must be called before execute.
	 */
	public ProcessImage() {
	    super();
	    outImageScale = 1;
	}
	
	/**
	 * The image file is decoded here, on the calling thread, not in doInBackground; if decoding
	 * fails bimg stays null.
	 */
	public ProcessImage(int tileSize, String tileImg, Context context, String folderPath) {
	    super();
	    setTileSize(tileSize);
	    setImage(tileImg);
	    setContext(context);
	    setDir(folderPath);
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		//parmas[0] - the transform selection
		//params[1] - Only required in multi folder mode
	    //transform command 
	    
		int selection = params[0];
		imageType = selection;
		
		try {
		    if(selection == TILE_SQUARE) {
		        return tileImageAvg();
		    } else if(selection == TILE_TRI_RIGHT_ANGLE) {
		        return tileImageAvgTri();
		    } else if (selection == TILE_MULTI) {
		        // params[1] is read only in this branch: 0 means plain best match, any other value
		        // is passed on as the repeat limit.
		        return multi(params[1]);
		    }
		} catch (Exception e) {
		    Log.e(TAG, "Unknown error in doInBackground with imageType=" + imageType, e);
		    setErrorMessage(R.string.err_improper_paths);
		}
		return null;
	}

	/**
	 * 
	 * creates progress bar for bitmap operation if needed
	 * 
	 */
	public void setContext(Context c) {
		context = c;
	}

	/**
	 * 
	 * finds an image for a given path; false when the path gives none
	 * 
	 */
	public boolean setImage(String bpath) {
		// Null when the file cannot be opened, read or decoded; the field is then left unchanged.
		Bitmap bimage = decodeFile(bpath);
		if (bimage == null)
			return false;
		Log.e(TAG, ""+bimage.getWidth());
		setImage(bimage);

		return true;
	}
	
	public void setDir(String _dirPath) {
		dirPath = _dirPath;
	}
	
	/**
	 * 
	 * sets tilesize
	 * 
	 */
	public void setTileSize(int i) {
		tileSize = i;
	}

	/**
	 * 
	 * sets spacer type
	 * 
	 */
	public void setSpacerType(int i) {
		spacerType = i;
	}

	/**
	 * 
	 * setsImage
	 * 
	 */
	private void setImage(Bitmap b) {
		
		// A null bitmap is ignored and the previous image kept.
		if (b != null) {
			bimg = null;
			// Dropping the old reference first lets System.gc() reclaim that bitmap; the call is
			// only a request to the VM.
			System.gc();

			bimg = b;
		}
	}

	/**
	 * 
	 * returns image
	 * 
	 */
	public Bitmap getImage() {
		return bimg;
	}
	
	private Bitmap decodeFile(String path) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the size into outWidth and outHeight; no pixels are allocated.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			//resize if image is too big
			Bitmap bitmap = null;
			
			int width_tmp = o.outWidth
					, height_tmp = o.outHeight
					, scale = 1;

			// Doubles scale until both sides fit: 4000x3000 fails at 1 and 2 (2000 > 1500) and
			// passes at 4 (1000x750).
			while (true) {
				if (width_tmp / scale > MAX_FILE_SIZE || height_tmp / scale > MAX_FILE_SIZE) {
					scale *= 2;
				} else {
					break;
				}
			}
	
			//create options that we can use to generate the full image
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
	
			in = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			setErrorMessage(R.string.err_cannot_decode);
		}
		return null;
	}

	/**
	 * 
	 * sets a separate tile image
	 * 
	 */
	public void setTilePath(String p) {
		tpath = p;
	}

	/**
	 * 
	 * Creates a simple blow up image with spacers
	 * 
	 */
	public Bitmap tileImage(int tilesize) {
		// Output matches the source size; each pixel takes the colour of the top-left pixel of its
		// block, e.g. with tilesize 4, x = 5 reads source column 4.
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		
		Bitmap btiledImage = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) {

				if (spacerType == SPACER_NONE) {
					// True when x is a multiple of tilesize, so column 0, 4, 8 and so on become
					// one-pixel black grid lines, as do the matching rows.
					if (x == ((x / tilesize) * tilesize))
						btiledImage.setPixel(x, y, Color.BLACK);

					else if (y == ((y / tilesize) * tilesize))
						btiledImage.setPixel(x, y, Color.BLACK);

					else {
						btiledImage.setPixel(
								x,
								y,
								bimg.getPixel((x / tilesize) * tilesize,
										(y / tilesize) * tilesize));
					}

				} else {
					btiledImage.setPixel(x, y, bimg.getPixel((x / tilesize)
							* tilesize, (y / tilesize) * tilesize));
				}
			}

		return btiledImage;

	}

	/**
	 * 
	 * REQUIRES LOADED TILE
	 * 
	 * Creates a simple blow up image with spacers by using custom tile
	 * 
	 */
	public Bitmap tileImagePic(int tilesize) {
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		Bitmap btiledImage = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		// Each output pixel blends its block's top-left colour with the overlay picture through
		// applyTile.
		if (loadTile(tpath)) {
			for (int x = 0; x < w; x++)
				for (int y = 0; y < h; y++) {

					btiledImage
							.setPixel(
									x,
									y,
									applyTile(bimg.getPixel((x / tilesize)
											* tilesize, (y / tilesize)
											* tilesize), x, y, tilesize));
				}
		} else {

			tileImage(tilesize);
		}
		return btiledImage;
	}

	/**
	 * 
	 * REQUIRES LOADED TILE
	 * 
	 * returns averagified pixel as custom tile without spacers
	 * 
	 */
	public int applyTile(int colour, int x, int y, int tilesize) {
		// Scale factors that stretch the overlay across one block: a 100-wide overlay and tilesize
		// 20 give xx = 5, so x = 23 samples column 115 % 100 = 15, repeating the overlay every 20
		// pixels.
		double xx = (double) tileimg.getWidth() / (double) tilesize;
		double yy = (double) tileimg.getHeight() / (double) tilesize;

		// Overlay weight of 115/255, about 0.45; the block colour keeps about 0.55.
		double a = 115 / 255.0;

		Colour c1 = new Colour(colour);
		Colour c2 = new Colour(tileimg.getPixel((int) (x * xx
				% tileimg.getWidth()), (int) (y * yy % tileimg.getHeight())));

		// A weighted sum whose weights add to 1, so channels in 0..255 stay in 0..255.
		int r = (int) ((1 - a) * c1.getRed() + c2.getRed() * a);
		int g = (int) ((1 - a) * c1.getGreen() + c2.getGreen() * a);
		int b = (int) ((1 - a) * c1.getBlue() + c2.getBlue() * a);

		Colour c3 = new Colour(r, g, b);

		return c3.getPixel();

	}

	/**
	 * 
	 * REQUIRES LOADED TILE
	 * 
	 * 
	 * Creates a simple blow up image with spacers by using by averiging pixels
	 * in image and applying to tile that is averageified
	 * 
	 */
	public Bitmap tileImagePicAvg() {
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		Bitmap btiledImage = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		if (loadTile(tpath)) {
			// Each call averages one block and paints it blended with the overlay.
			for (int x = 0; x < w; x += tileSize)
				for (int y = 0; y < h; y += tileSize) {
					averageifyAvg(btiledImage, x, y, tileSize);
				}
		} else {

			tileImageAvg();
		}
		return btiledImage;
	}

	/**
	 * 
	 * REQUIRES LOADED TILE
	 * 
	 * Takes a block of pixels and returns their average
	 * 
	 */
	public void averageifyAvg(Bitmap btile, int startx, int starty, int tilesize) {

		long sumr = 0;
		long sumg = 0;
		long sumb = 0;
		int t = 0;

		for (int x = startx; x < startx + tilesize && x < btile.getWidth(); x++)
			for (int y = starty; y < starty + tilesize
					&& y < btile.getHeight(); y++) {
				t++;
				Colour c = new Colour(bimg.getPixel(x, y));

				sumr += c.getRed();
				sumg += c.getGreen();
				sumb += c.getBlue();

			}

		// The cast binds to the sum before the division; t counts only the pixels inside the
		// bitmap, so edge blocks divide by less than the full area.
		Colour c = new Colour((int) sumr / t, (int) sumg / t, (int) sumb / t);

		for (int x = startx; x < startx + tilesize && x < btile.getWidth(); x++)
			for (int y = starty; y < starty + tilesize
					&& y < btile.getHeight(); y++) {
				btile.setPixel(x, y, applyTile(c.getPixel(), x, y, tilesize));

			}

	}

	/**
	 * 
	 * loads a giff tile
	 * 
	 */
	public boolean loadTile(String file) {
		// Decodes the overlay at full size into tileimg, which applyTile and applyTileTri sample
		// on each call.
		tileimg = BitmapFactory.decodeFile(file);
		return true;
	}
	
	/**
	 * Longest side, in pixels, that decodeFile lets the source keep.
	 */
	public static final int MAX_FILE_SIZE = 1500;
	
	private Bitmap createOutBitmap() {
	    int w = bimg.getWidth();
        int h = bimg.getHeight();

        // Integer division truncates: a 1001-pixel width with scale 2 gives 500.
        return Bitmap.createBitmap(w / outImageScale, h / outImageScale, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 
	 * Averiges tile
	 * 
	 * 
	 */
	public Bitmap tileImageAvg() {
		int w = bimg.getWidth();
		int h = bimg.getHeight();
		
		Bitmap btiledImage = createOutBitmap();

		// The last row and column of blocks may be partial; averageify clips them to the image.
		for (int x = 0; x < w; x += tileSize)
			for (int y = 0; y < h; y += tileSize) {
				averageify(btiledImage, x, y, tileSize);
			}

		setOutputPic(btiledImage);
		return btiledImage;

	}

	/**
	 * 
	 * Takes a block of pixels and returns their average
	 * 
	 * 
	 */
	private void averageify(Bitmap btiledImage, int startx, int starty, int tileSize) {
		long sumr = 0;
		long sumg = 0;
		long sumb = 0;
		int t = 0;

		for (int x = startx; x < startx + tileSize && x < bimg.getWidth(); x++)
			for (int y = starty; y < starty + tileSize
					&& y < bimg.getHeight(); y++) {
				t++;
				Colour c = new Colour(bimg.getPixel(x, y));

				sumr += c.getRed();
				sumg += c.getGreen();
				sumb += c.getBlue();

			}

		// The divisor is the number of pixels summed, which is less than the tile area at the
		// right and bottom edges.
		Colour c = new Colour((int) sumr / t, (int) sumg / t, (int) sumb / t);

		// Block origin and size in output coordinates; ceil keeps adjacent output blocks touching:
		// tileSize 25 with scale 2 maps startx 50 to 25 and a size of 13.
		int startxOut = startx / outImageScale;
		int startyOut = starty / outImageScale;
		int outTileSize = ((int) Math.ceil((double) tileSize / outImageScale));
		
	    for (int x = startxOut; x < startxOut + outTileSize && x < btiledImage.getWidth(); x++)
	        for (int y = startyOut; y < startyOut + outTileSize
	                && y < btiledImage.getHeight(); y++) {
	            
	            // Grid lines fall on multiples of outTileSize in output space, which with scale 1
	            // are the left column and top row of each block.
	            if (spacerType == SPACER_NONE) {
	                if (x == ((x / outTileSize) * outTileSize))
	                    btiledImage.setPixel(x, y, Color.BLACK);
	   
	                else if (y == ((y / outTileSize) * outTileSize))
	                    btiledImage.setPixel(x, y, Color.BLACK);
	   
	                else {
	                    btiledImage.setPixel(x, y, c.getPixel());
	                }
	            } else {
	                btiledImage.setPixel(x, y, c.getPixel());
	            }
	        }

	}

	public Bitmap tileImageAvgTri() {
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		Bitmap btiledImage = createOutBitmap();

		for (int x = 0; x < w; x += tileSize)
			for (int y = 0; y < h; y += tileSize) {
				// Flag 0 fills triangles with flat colour; flag 1 would blend the overlay and
				// needs loadTile first.
				averageifyTri(btiledImage, x, y, tileSize, 0);
			}

		setOutputPic(btiledImage);
		return btiledImage;

	}
	/**
	 * 
	 * Splits a tile along its diagonal into two right-angle triangles,
	 * each filled with its own average colour
	 * 
	 */
	private void averageifyTri(Bitmap btile, int startx, int starty, int tileSize, int flag) {
		// a is the column offset and b the row offset inside the block; b resets per column so
		// column a covers rows 0 through a.
		long sumr = 0;
		long sumg = 0;
		long sumb = 0;

		int startxOut = startx / outImageScale;
		int startyOut = starty / outImageScale;
		int outTileSize = ((int) Math.ceil((double) tileSize / outImageScale));
		// Top triangle

		int a = 0;
		int b = 0;
		int t = 0;

		for (int x = startxOut; x < startxOut + outTileSize && x < btile.getWidth(); x++) {
			b = 0;
			for (int y = startyOut; y < startyOut + outTileSize
					&& y < btile.getHeight(); y++) {
				// Stops the column once the row offset passes the column offset, keeping the
				// triangle above and on the diagonal.
				if (a < b)
					break;
				t++;
				Colour c = new Colour(bimg.getPixel(x, y));

				sumr += c.getRed();
				sumg += c.getGreen();
				sumb += c.getBlue();
				b++;
			}
			a++;
		}

		// The top half visits every cell whose row index b is at most its column index a, diagonal
		// included, and t counts them: 55 for an outTileSize of 10.
		Colour c = new Colour((int) (sumr / t), (int) (sumg / t), (int) (sumb / t));

		b = 0;
		a = 0;
		for (int x = startxOut; x < startxOut + outTileSize && x < btile.getWidth(); x++) {
			b = 0;
			for (int y = startyOut; y < startyOut + outTileSize
					&& y < btile.getHeight(); y++) {
				if (a < b)
					break;

				// The block's first column and row, and its diagonal a == b, are painted black, so
				// each triangle is outlined.
				if (x == ((x / outTileSize) * outTileSize))
					btile.setPixel(x, y, Color.BLACK);

				else if (y == ((y / outTileSize) * outTileSize))
					btile.setPixel(x, y, Color.BLACK);

				else if (a == b)
					btile.setPixel(x, y, Color.BLACK);
				else {
					if (flag == 1)
						btile.setPixel(x, y,
								applyTile(c.getPixel(), x, y, outTileSize));
					else
						btile.setPixel(x, y, c.getPixel());
				}

				b++;
			}
			a++;
		}

		// bottom tri
		t = 0;
		sumr = 0;
		sumg = 0;
		sumb = 0;

		b = 0;
		a = 0;
		for (int x = startxOut; x < startxOut + outTileSize && x < btile.getWidth(); x++) {
			b = 0;
			for (int y = startyOut; y < startyOut + outTileSize
					&& y < btile.getHeight(); y++) {
				// The second half takes the cells with row offset greater than column offset, the
				// part below the diagonal.
				if (a < b) {
					t++;
					Colour c1 = new Colour(bimg.getPixel(x, y));

					sumr += c1.getRed();
					sumg += c1.getGreen();
					sumb += c1.getBlue();
				}
				b++;
			}
			a++;
		}

		// The bottom half takes only cells strictly below the diagonal (a < b): 45 for an
		// outTileSize of 10. Where there are none, as in a tile of one pixel, t is forced to 1 as
		// in averageifyEqTri.
		if (t == 0)
			t = 1;

		Colour c1 = new Colour((int) (sumr / t), (int) (sumg / t), (int) (sumb / t));

		b = 0;
		a = 0;
		for (int x = startxOut; x < startxOut + outTileSize && x < btile.getWidth(); x++) {
			b = 0;
			for (int y = startyOut; y < startyOut + outTileSize
					&& y < btile.getHeight(); y++) {
				// Same grid rule as the top half; the diagonal belongs to the top half, so it is
				// not repainted here.
				if (a < b) {
					if (x == ((x / outTileSize) * outTileSize))
						btile.setPixel(x, y, Color.BLACK);

					else if (y == ((y / outTileSize) * outTileSize))
						btile.setPixel(x, y, Color.BLACK);

					else {
						if (flag == 1)
							btile.setPixel(x, y,
									applyTile(c1.getPixel(), x, y, outTileSize));
						else
							btile.setPixel(x, y, c1.getPixel());
					}
				}
				b++;
			}
			a++;
		}
	}

	public Bitmap tileImageAvgEqTri(int tilesize, int flag) {
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		Bitmap btiledImage = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		// Only flag 1 uses the overlay, so only then is it loaded.
		if (flag == 1)
			loadTile(tpath);

		// Starting half a block left of the image lets the staggered triangles cover the left
		// edge: tilesize 20 gives x = -10, 10, 30 and so on.
		for (int x = -tilesize / 2; x < w; x += tilesize)
			for (int y = 0; y < h; y += tilesize) {
				averageifyEqTri(btiledImage, x, y, tilesize, flag);
			}

		setOutputPic(btiledImage);
		return btiledImage;

	}

	/**
	 * 
	 * Fills an upward and a downward equilateral-style triangle,
	 * each with its own average colour
	 * 
	 */

	private void averageifyEqTri(Bitmap btile, int startx, int starty, int ti, int flag) {
		long sumr = 0;
		long sumg = 0;
		long sumb = 0;

		// Top triangle

		int t = 0;

		// For column offset d, the first triangle spans ti - |ti - 2d| rows below starty: one row
		// at d = 0, the full ti + 1 rows at d = ti/2, so its base lies along the top row and its
		// apex at the bottom centre.
		for (int x = startx; x <= startx + ti && x < btile.getWidth(); x++) {

			// The x >= 0 test skips columns left of the image, which exist because the caller
			// starts half a block to the left.
			for (int y = starty; y - starty <= ti - Math.abs(ti - 2 * (x - startx))
					&& y < btile.getHeight() && x >= 0; y++) {

				t++;
				Colour c = new Colour(bimg.getPixel(x, y));

				sumr += c.getRed();
				sumg += c.getGreen();
				sumb += c.getBlue();
			}
		}

		// A triangle wholly outside the image sums nothing; forcing t to 1 gives a zero average,
		// and the paint loop then touches no pixel.
		if (t == 0)
			t = 1;
		Colour c = new Colour((int) (sumr / t), (int) (sumg / t), (int) (sumb / t));

		for (int x = startx; x <= startx + ti && x < btile.getWidth(); x++) {
			for (int y = starty; y - starty <= ti - Math.abs(ti - 2 * (x - startx))
					&& y < btile.getHeight() && x >= 0; y++) {

				if (flag == 1)
					btile.setPixel(x, y, applyTileTri(c.getPixel(), x, y, ti));
				else
					btile.setPixel(x, y, c.getPixel());
			}
		}

		// bottom tri

		t = 0;
		sumr = 0;
		sumg = 0;
		sumb = 0;

		// The second triangle is shifted right by half a block so it sits between two first
		// triangles; since the caller's first startx is -tilesize/2, i is never negative.
		int i = startx + ti / 2;

		for (int x = i; x <= i + ti && x < btile.getWidth(); x++) {
			// Rows start |ti - 2d| below starty and run to starty + ti, so only the bottom row at
			// the ends and the full height at the centre: base on the bottom, apex at the top.
			for (int y = starty + Math.abs(ti - 2 * (x - i)); y <= starty + ti
					&& y < btile.getHeight(); y++) {
				t++;

				Colour c1 = new Colour(bimg.getPixel(x, y));

				sumr += c1.getRed();
				sumg += c1.getGreen();
				sumb += c1.getBlue();

			}
		}

		if (t == 0)
			t = 1;

		Colour c1 = new Colour((int) (sumr / t), (int) (sumg / t), (int) (sumb / t));

		for (int x = i; x <= i + ti && x < btile.getWidth(); x++) {
			for (int y = starty + Math.abs(ti - 2 * (x - i)); y <= starty + ti
					&& y < btile.getHeight(); y++) {

				if (flag == 1)
					btile.setPixel(x, y, applyTileTri(c1.getPixel(), x, y, ti));
				else
					btile.setPixel(x, y, c1.getPixel());
			}
		}

	}

	private int applyTileTri(int colour, int x, int y, int tilesize) {

		double xx = (double) tileimg.getWidth() / (double) tilesize;
		double yy = (double) tileimg.getHeight() / (double) tilesize;

		// The average colour takes 140/255, about 0.55, and the overlay the rest; the product is
		// cast to int before the modulo wraps it into the overlay.
		double a = 140 / 255.0;

		Colour c1 = new Colour(colour);
		Colour c2 = new Colour(tileimg.getPixel((int) (x * xx)
				% tileimg.getWidth(), (int) (y * yy) % tileimg.getHeight()));

		int r = (int) (a * c1.getRed() + (1 - a) * c2.getRed());
		int g = (int) (a * c1.getGreen() + (1 - a) * c2.getGreen());
		int b = (int) (a * c1.getBlue() + (1 - a) * c2.getBlue());

		Colour c3 = new Colour(r, g, b);

		return c3.getPixel();

	}
	
	public Bitmap multi(int repeat) {
		int w = bimg.getWidth();
		int h = bimg.getHeight();

		// ARGB_4444 stores two bytes per pixel, half of ARGB_8888.
		Bitmap btiledImage = Bitmap.createBitmap(w / outImageScale, h / outImageScale,
				Bitmap.Config.ARGB_4444);

		//initialize the tile image holder
		MultiTiles mt = new MultiTiles(this, dirPath, tileSize, btiledImage.getWidth(), btiledImage.getHeight());
		
		for (int x = 0; x < w; x += tileSize) {
			for (int y = 0; y < h; y += tileSize) {
				averageifyMulti(mt, btiledImage, x, y, tileSize, repeat);
			}
		}

		setOutputPic(btiledImage);
		return btiledImage;
	}

	private void averageifyMulti(MultiTiles mt, Bitmap btile, int startx, int starty, int tileSize, int repeats) {

		long sumr = 0;
		long sumg = 0;
		long sumb = 0;
		int t = 0;

		for (int x = startx; x < startx + tileSize && x < btile.getWidth(); x++)
			for (int y = starty; y < starty + tileSize
					&& y < btile.getHeight(); y++) {
				t++;
				Colour c = new Colour(bimg.getPixel(x, y));

				sumr += c.getRed();
				sumg += c.getGreen();
				sumb += c.getBlue();

			}

		Colour c = new Colour((int) sumr / t, (int) sumg / t, (int) sumb / t);

		int startxOut = startx / outImageScale;
		int startyOut = starty / outImageScale;
		// Truncating division: tileSize 25 with scale 2 gives 12.
		int outTileSize = tileSize / outImageScale;

		Bitmap tile;
		
		// A nonzero limit also passes the block's grid column and row: startx 60 with tileSize 20
		// is column 3.
		if (repeats == 0) {
			tile = mt.findTile(c.getRed(), c.getGreen(), c.getBlue());
		} else {
			tile = mt.findTileLowerRepetition(c.getRed(), 
											  c.getGreen(),
											  c.getBlue(),
											  repeats,
											  startx / tileSize,
											  starty / tileSize);
		}

		// Every output pixel of the block comes from the chosen picture; the average colour only
		// selects it.
		for (int x = startxOut; x < startxOut + outTileSize && x < btile.getWidth(); x++) {
			for (int y = startyOut; y < startyOut + outTileSize
					&& y < btile.getHeight(); y++) {
				btile.setPixel(x, y,
						applyTileMulti(tile, c.getPixel(), x, y, outTileSize));
			}
		}
	}

	/**
	 * 
	 * returns the pixel of the given tile scaled to the tile size
	 * 
	 */
	private int applyTileMulti(Bitmap tile, int colour, int x, int y, int tilesize) {
		// Stretches the chosen picture over one block: a 64-wide picture and tilesize 16 give xx =
		// 4, so x = 37 samples column 148 % 64 = 20.
		double xx = (double) tile.getWidth() / (double) tilesize;
		double yy = (double) tile.getHeight() / (double) tilesize;

		Colour c2 = new Colour(tile.getPixel((int) (x * xx) % tile.getWidth(), (int) (y * yy) % tile.getHeight()));

		Colour c3 = new Colour(c2.getRed(), c2.getGreen(), c2.getBlue());
		
		return c3.getPixel();
	}

	public static Bitmap getOutputPic() {
		return outputPic;
	}
	
	/**
	 * Hands over the last result and clears it, so a later read gets null until another task
	 * stores one.
	 */
	public static Bitmap getAndResetOutputPic() {
		Bitmap b = outputPic;
		outputPic = null;
		return b;
	}

	private static void setOutputPic(Bitmap outputPic) {
		ProcessImage.outputPic = outputPic;
	}
	
	//Allows access to the id of a String resource which contains the error to be displayed
	private static int errorId;
	
	/**
	 * Returns 0 before any error was stored and -1 after a reset.
	 */
	public static int getErrorMessage() {
		return errorId;
	}
	
	/**
	 * Reads the stored id and marks it as consumed with -1.
	 */
	public static int getAndResetErrorMessage() {
		int s = errorId;
		errorId = -1;
		return s;
	}

	/**
	 * Static, so the last task to fail overwrites any earlier id.
	 */
	private static void setErrorMessage(int errorMessage) {
		errorId = errorMessage;
	}

}
