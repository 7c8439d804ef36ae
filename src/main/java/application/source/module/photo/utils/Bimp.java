/*
 * Loads an image file as a Bitmap scaled down to fit within 1000 by 1000 pixels, and holds static
 * lists and a counter that any caller in the process may share.
 */
package application.source.module.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	
	public static int currentDisplayNumber = 0;
	
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	
	public static Bitmap revitionImageSize(String path) throws IOException {
		int max_width = 1000;
		int max_height = 1000;
		
		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options without allocating pixels, which
		// is why the stream is opened again below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		
		int i = 0;

		// halve the size until both dimensions fit, then decode with that sample size
		while (true) {			
			if ((options.outWidth >> i <= max_width) && (options.outHeight >> i <= max_height)) {				
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));				
				// Example: a 3000 by 2000 image fails at i of 0 and 1 and fits at i of 2, giving a
				// sample size of 4 and roughly a 750 by 500 bitmap.
				options.inSampleSize = (int) Math.pow(2.0D, i);				
				options.inJustDecodeBounds = false;				
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);				
				in.close();
				return bitmap;
			}
			i += 1;
		}
	}
}
