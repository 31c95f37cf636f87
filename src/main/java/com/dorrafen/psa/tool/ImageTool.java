/*
 * Loads, downsamples, re-encodes and rotates Android bitmaps that come from content URIs, files,
 * intents and byte arrays. getBitmapFromIntent picks a source, then runs compressBitmap.
 * compressBitmap samples the image down and passes it to compressBitmapToLimit for the 250 KB JPEG
 * loop. getBitmapFromIntent then applies rotateBitmap with the angle from readExifRotation.
 * compressBitmapToLimit and rotateBitmap recycle the bitmap they are given, so callers keep only
 * the returned one. Most decodes request RGB_565, which uses two bytes per pixel instead of the
 * four of ARGB_8888.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTool {
	private String tag = "ImageTool";
	/**
	 * Shared eager instance; the instance methods only read the constant tag, so concurrent
	 * callers share no mutable state here.
	 */
	public static ImageTool instance = new ImageTool();
	
	public static ImageTool getInstance() {
		return instance;
	}
	
	/**
	 * Resolves a URI to a filesystem path: first through the content resolver's MediaStore DATA
	 * column, and if no cursor comes back, by treating the URI text itself as a path.
	 */
	public static String getFilePath(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		String path;
		if (cursor != null) {
			// The cursor starts before the first row, so it must be moved before getString can
			// read the column.
			cursor.moveToFirst();
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			path = column > -1 ? cursor.getString(column) : null;
			cursor.close();
		} else {
			int index = uri.toString().indexOf("file://");
			if (index > -1) {
				path = uri.toString().substring(index + 7);
			} else {
				path = uri.toString();
			}
		}
		return path;
	}
	
	/**
	 * Reads the whole stream into memory so that the same bytes can be decoded twice: once for
	 * bounds only and once for pixels. Any failure is printed and yields null.
	 */
	public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
	        Bitmap bitmap = null;
	        InputStream in;
	        try {
	            in = context.getContentResolver().openInputStream(uri);
	            try {
	            	ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024 * 20];
					int len = 0;
					while ((len = in.read(buffer)) != -1) {
						arrayOutputStream.write(buffer, 0, len);
					}
					arrayOutputStream.close();
					BitmapFactory.Options options;
					// Only inputs above 1024 KB are sampled; smaller ones are decoded at full size
					// in RGB_565.
					if (arrayOutputStream.toByteArray().length / 1024 > 1024) {
						options = createDecodeOptions(true);
						// With inJustDecodeBounds set this call allocates no pixels; it only fills
						// outHeight and outWidth.
						BitmapFactory.decodeByteArray(arrayOutputStream.toByteArray(), 0, arrayOutputStream.toByteArray().length, options);
						int rate = 1;
						int height = options.outHeight;
						int width = options.outWidth;
						// The larger rounded ratio wins, e.g. a 4000x3000 image gives
						// round(3.125)=3 and round(3.906)=4, so inSampleSize is 4.
						if (height > 1280.0f || width > 768.0f) {
							rate = Math.round(((float) height / 1280.0f));
							int tempRate = Math.round(((float) width / 768.0f));
							rate = rate > tempRate ? rate : tempRate;
						}
						options.inSampleSize = rate;
						options.inJustDecodeBounds = false;
					}else {
						options = createDecodeOptions(false);
					}
					Log.i("GRT", "相片初始压缩大小(KB):" + arrayOutputStream.toByteArray().length / 1024);
					bitmap = BitmapFactory.decodeByteArray(arrayOutputStream.toByteArray(), 0, arrayOutputStream.toByteArray().length, options);
					return bitmap;
	            } catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null)
						try {
							in.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
				}
	        } catch (Exception e1) {
				e1.printStackTrace();
			}
	        return null;
	    }
	
	public static byte[] bitmapToBytes(Bitmap bitmap){
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        } catch (Exception e) {
        } finally {
    		if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (Exception e) {
				}
			}
            
        }
        return baos.toByteArray();
	}
	
	/**
	 * Picks the image source in this order: the intent's "data" extra, then the intent's data URI,
	 * then cameraImgUri. It compresses the result and rotates it by EXIF.
	 */
	public Bitmap getBitmapFromIntent(Context context, Intent intent, Uri cameraImgUri) {
		String filePath = null;
		Bitmap bitmap = null;
		if (intent != null) {
			if (intent.getExtras() != null) {
				// Camera apps may put a small preview bitmap here when no output URI was given.
				bitmap = (Bitmap) intent.getExtras().get("data");
				if (bitmap == null) {
					if (intent.getData() != null) {
						bitmap = decodeBitmapFromUri(context, intent.getData());
					} else {
						filePath = getFilePath(context, cameraImgUri);
						bitmap = BitmapFactory.decodeFile(filePath,createDecodeOptions(false));
					}
				}
			} else {
				filePath = getFilePath(context, cameraImgUri);
				bitmap = BitmapFactory.decodeFile(filePath, createDecodeOptions(false));
			}
		} else {
			filePath = getFilePath(context, cameraImgUri);
			bitmap = decodeBitmapFromUri(context, cameraImgUri);
		}
		if (bitmap != null) {
			bitmap = compressBitmap(bitmap);
		}
		// filePath is only set on the cameraImgUri branches, so images from the extra or the
		// intent URI get 0 degrees. rotateBitmap returns null for a null bitmap.
		bitmap = rotateBitmap(bitmap, readExifRotation(filePath));
		return bitmap;
	}
	
    /**
     * Re-encodes at falling JPEG quality until under 250 KB or the quality runs out: 100, 100, 70,
     * 40, 10. Quality falls by 30 each round. The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    public Bitmap compressBitmapToLimit(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		Logger.getLogger(tag).log("baos.toByteArray().length=" + baos.toByteArray().length);
		int size = 100;
		while (baos.toByteArray().length / 1024 > 250 && size > 0) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, size, baos);
			size -= 30;
		}
		Logger.getLogger(tag).log("baos.toByteArray().length=" + baos.toByteArray().length);
		bitmap.recycle();
		// Decoding the final JPEG bytes back means the returned bitmap carries the quality loss
		// chosen by the loop, in RGB_565.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, options);
		try {
			baos.flush();
			baos.close();
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("GRT", "最终图片大小是(KB)：" + Double.valueOf(baos.toByteArray().length / 1024));
		return bitmap;
	}
	
	/**
	 * Same decode and compression as getBitmapFromIntent, but with no EXIF rotation; a null URI or
	 * a failed decode returns null.
	 */
	public Bitmap loadCompressedBitmap(Context context, Uri capturedImageUri) {

		Bitmap tempBitmap = null;
		if (capturedImageUri != null) {
			tempBitmap = decodeBitmapFromUri(context, capturedImageUri);
		}
		if (tempBitmap != null) {
			tempBitmap = compressBitmap(tempBitmap);
		}

		return tempBitmap;
	}
	
    /**
     * Returns a new rotated copy and recycles the input; it returns null when the input is null or
     * when allocating the copy throws OutOfMemoryError.
     */
    public static Bitmap rotateBitmap(Bitmap b, int degrees){
        Bitmap rotatedBitmap = null;
        if(b != null){
            int w = b.getWidth();
            int h = b.getHeight();
            Matrix m = new Matrix();
            m.postRotate(degrees);
            try{
                rotatedBitmap = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
            }catch(OutOfMemoryError e){
            }
            // createBitmap can hand back the same instance when the matrix is the identity (for
            // example 0 degrees), and recycling it then would destroy the result.
            if(rotatedBitmap != b){
                b.recycle();
            }
        }
        return rotatedBitmap;
    }
    
    /**
     * Maps the EXIF orientation tag to clockwise degrees; only the 90, 180 and 270 rotations are
     * recognised, and mirrored or missing orientations give 0, as does an unreadable file.
     */
    public static int readExifRotation(String imgPath)
    {
        int rotate = 0;        
        // No file to read EXIF data from
        if (imgPath == null) {
            return rotate;
        }
        try 
        {
        	
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation=exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
             rotate = 90;
            
             
            break;
            case ExifInterface.ORIENTATION_ROTATE_180:
             rotate = 180;
            break;
            case ExifInterface.ORIENTATION_ROTATE_270:
             rotate = 270;
            break;
            default:
             rotate = 0;
            break;
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return rotate;
    }
    
    /**
     * Passing true requests a bounds-only decode, which fills outWidth/outHeight without pixels;
     * false requests a real decode.
     */
    public static BitmapFactory.Options createDecodeOptions(boolean bmpDecoded) {
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inInputShareable = true;
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inJustDecodeBounds = bmpDecoded;
		return decodeOptions;
	}
    
    public void recycleBitmap(Bitmap bm) {
        if(bm != null && !bm.isRecycled()){
            bm.recycle();
        }
    }
    
    /**
	 * 根据路径将位图优化大小
	 * @param path 文件路径
	 * @return
	 */
   public static Bitmap decodeSampledFile(String path) {
     // First decode with inJustDecodeBounds=true to check dimensions
     final BitmapFactory.Options options = new BitmapFactory.Options();
     // Two-pass decode: this pass only reads dimensions, and the second pass below decodes with
     // the sample size computed from them.
     options.inJustDecodeBounds = true;
     BitmapFactory.decodeFile(path,options);

     // Calculate inSampleSize
     int reqWidth=480;
     int reqHeight=800;
     options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

     // Decode bitmap with inSampleSize set
     options.inJustDecodeBounds = false;
     return BitmapFactory.decodeFile(path, options);
    }
   
    /**
     * 根据宽度、高度压缩图片
     * @param options BitmapFactory.Options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		int heightRatio = Math.round((float) height / (float) reqHeight);
		int widthRatio = Math.round((float) width / (float) reqWidth);
		// The smaller rounded ratio is used, e.g. height 1600 and width 1200 against 800x480 give
		// round(2.0)=2 and round(2.5)=3, so inSampleSize is 2.
		if (height > reqHeight || width > reqWidth) {
			// 压缩时，默认采用较小比率。比如图片应该显示为reqWidth, height/heightRatio 与正确值差别很大
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
    
	/**
	 * 对bitmap 进行压缩
	 * @param bitmap
	 * @return
	 */
	
	public Bitmap compressBitmap(Bitmap bitmap){
	    // Encodes at quality 100. Above 1024 KB it re-encodes at quality 50 and decodes at full
	    // resolution. Otherwise it decodes with a sample size based on 480x800. Either way it
	    // finishes through compressBitmapToLimit, which recycles the intermediate bitmap.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		Logger.getLogger(tag).log("baos.toByteArray().length="+baos.toByteArray().length);
		int count = 0;
		BitmapFactory.Options newOpts = null;
	    // In this branch newOpts stays null, so the decode below uses default options with no
	    // sampling.
	    if(baos.toByteArray().length / 1024 > 1024){
	        baos.reset();
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}else{
			Logger.getLogger(tag).log("baos.toByteArray().length="+baos.toByteArray().length+";----count="+count);
		    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		    newOpts = new BitmapFactory.Options();
		    //开始读入图片，此时把options.inJustDecodeBounds 设回true了
		    newOpts.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(isBm, null, newOpts);
		    newOpts.inJustDecodeBounds = false;
		    int w = newOpts.outWidth;
		    int h = newOpts.outHeight;
			float hh = 800.0f;//这里设置高度为800.0f
			float ww = 480.0f;//这里设置宽度为480.0f
			float scale = 1;
			// Landscape images scale by width and portrait images by height, truncated, e.g.
			// 1000x600 gives (int)(1000/480)=2. A square image stays at 1.
			if (w > h && w > ww){
				scale = w/ww;
				scale = (int)scale;
			}else if (w < h && h > hh) {
				scale = newOpts.outHeight / hh;
				scale = (int)scale;
			}
			// Truncation gives 0 when the ratio is below 1, and inSampleSize must be at least 1.
			if (scale <= 0) {
				scale = 1;
			}
			newOpts.inSampleSize = (int)scale;
		}  
		//将二进制数据返回为InputStream
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	    bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
	    Log.i("GRT", "相片第二次压缩大小(KB):" + Double.valueOf(baos.toByteArray().length / 1024));
	    try {
            baos.flush();
            baos.close();
            isBm.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
	    // The bitmap decoded above is recycled inside compressBitmapToLimit, and only its result
	    // is returned.
	    return compressBitmapToLimit(bitmap);
	}
	
	/**
	 * 根据byte数组，生成Bitmap
	 * @param b
	 * @return
	 */
	public Bitmap decodeBitmapBytes(byte[] b) {
		// Arrays above 1,000,000 bytes go straight to a sampled decode to fit 480x800. Smaller
		// arrays are decoded at full size first and fall back to sampling only if that runs out of
		// memory.
		Bitmap bitmap = null;
		if(b.length > 1000000){
			bitmap = decodeSampledBytes(b, 480,800);
		}else{
			try {
			    bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			} catch (OutOfMemoryError e) {
			    try {
			    	bitmap = decodeSampledBytes(b, 480,800);
			    } catch (Exception e1) {
			    	e1.printStackTrace();
			    }
			}
		}
		return bitmap;
	}
	
	/**
	 * 
	 * @param b 图片byte数据
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeSampledBytes(byte[] b, int width, int height) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(b, 0, b.length, options);

		final int w = options.outWidth;
		final int h = options.outHeight;
		// Integer division: 1000/480 = 2. The larger ratio is used whenever it exceeds 1, also
		// when both ratios are equal.
		final int heightRatio = h / height;
		final int widthRatio = w / width;
		int ratio = 1;
		if (heightRatio >= widthRatio && heightRatio > 1) {
			ratio = heightRatio;
		} else if (widthRatio > heightRatio && widthRatio > 1) {
			ratio = widthRatio;
		}
		options.inSampleSize = ratio;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(b, 0, b.length, options);
	}
	
}
