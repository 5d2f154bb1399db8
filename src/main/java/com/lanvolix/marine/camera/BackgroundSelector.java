/*
 * Lets the user set, show and reset a per-section background picture, kept as a file in a
 * "metmarine" folder on external storage and named after BOOKMARK_SECTION. A "wallpaper" JSON
 * entry keyed by the same section records whether a picture is set. The gallery and camera actions
 * start other activities, and onActivityResult copies or re-encodes the returned picture to that
 * file and writes the entry. On return, Android runs onActivityResult before onResume, which reads
 * the entry and shows either the stored picture or the section's built-in default. revertWallpaper
 * drops the entry, so the next onResume falls back to the default.
 */
package com.lanvolix.marine.camera;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolix.marine.BitmapHelper;
import com.lanvolix.marine.JSONSharedPreferences;
import com.lanvolix.marine.MainActivity;
import com.lanvolix.marine.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundSelector extends MainActivity {

	/**
	 * Request codes tell onActivityResult which picker returned: this one marks the gallery pick,
	 * and the full-size code below marks the camera.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	public static final int CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE = 1777;
	private static final int CAMERA_REQUEST = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_background_selector);		
	}
		
	@Override
	public void onResume() {				
		super.onResume();

		// The stored entry gives three outcomes. If "isset" is true, the saved file is shown and
		// the reset icon is enabled. If "isset" is false (written when the gallery gave no usable
		// path), the entry is dropped and the default is shown with the error text. If there is no
		// flag, the entry is dropped and the error is hidden.
		ImageView iv = (ImageView) findViewById(R.id.wallpaper);
		TextView error = (TextView) findViewById(R.id.wallpaper_error);
		Drawable drawableRet;

		 ImageButton ima = (ImageButton) findViewById(R.id.wallpaper_forecast_icon_revert_btn);
 
		 Resources res = getResources();
		 // The "coastal" section gets its own default background; every other section value falls
		 // back to the recmarine one.
		 Drawable defaultImage = BOOKMARK_SECTION.equals("coastal") ?  res.getDrawable(R.drawable.coastal_background) : res.getDrawable(R.drawable.recmarine_background) ;


		try {
			JSONObject js = JSONSharedPreferences.loadJSONObject(this, "wallpaper", BOOKMARK_SECTION);
			if (js.has("isset") && js.getBoolean("isset")==true ) {
			 
				ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_100);
				
				String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			 
				// This path must match where onActivityResult writes the picture: the external
				// storage root, then metmarine/<section>.jpg.
				Bitmap b = BitmapFactory.decodeFile(file + "metmarine" + File.separator + BOOKMARK_SECTION  + ".jpg");
				Bitmap b1 = BitmapHelper.scaleToFitWidth(b,640);
			 
				drawableRet = new BitmapDrawable(res, b1);
				
				iv.setImageDrawable(drawableRet);
				error.setVisibility(View.GONE);
				// Returning here skips the trailing default-image call below, which otherwise sets
				// the view on every path that does not return.
				return;
			} else if (js.has("isset") && js.getBoolean("isset")==false )  {

				JSONSharedPreferences.remove(this, "wallpaper", BOOKMARK_SECTION);
				 ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_disabled_100);
				iv.setImageDrawable(defaultImage);
				error.setVisibility(View.VISIBLE);				

			}  else {
				JSONSharedPreferences.remove(this, "wallpaper", BOOKMARK_SECTION);
				error.setVisibility(View.GONE);
				ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_disabled_100);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			JSONSharedPreferences.remove(this, "wallpaper", BOOKMARK_SECTION);
			ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_disabled_100);
			iv.setImageDrawable(defaultImage);			
			error.setVisibility(View.VISIBLE);
		} catch(OutOfMemoryError e) { 
			e.printStackTrace();
			JSONSharedPreferences.remove(this, "wallpaper", BOOKMARK_SECTION);
			ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_disabled_100);
			iv.setImageDrawable(defaultImage);			
			error.setVisibility(View.VISIBLE); 
		} 
	 
		 // Reached on the false, unset and both error paths, so the default is shown whenever the
		 // stored picture is not.
		 iv.setImageDrawable(defaultImage);	 
			
 		}

	
	public void selectWallpaperFromCamera(View v) {
		// The camera app writes the full-size photo to image.jpg at the external storage root, the
		// same path onActivityResult reads back when request code 1777 returns.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                			  Uri.fromFile( new File( Environment.getExternalStorageDirectory() + File.separator + "image.jpg")) ) ;
        startActivityForResult(cameraIntent, CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE);
	}


	public void wallpaperDone(View v) {				
		finish();
	}
	
	public void revertWallpaper(View v) {
		Resources res = getResources();
		 ImageButton ima = (ImageButton) findViewById(R.id.wallpaper_forecast_icon_revert_btn);
 
		 // Removing the entry means the next onResume takes the no-flag branch: default shown,
		 // error hidden and reset icon disabled.
		 Drawable defaultImage = BOOKMARK_SECTION.equals("coastal") ?  res.getDrawable(R.drawable.coastal_background) : res.getDrawable(R.drawable.recmarine_background) ;
		 ImageView iv = (ImageView) findViewById(R.id.wallpaper);
		 iv.setImageDrawable(defaultImage);
		 ima.setBackgroundResource(R.drawable.icon_wallpapers_reset_disabled_100);
		 JSONSharedPreferences.remove(this, "wallpaper", BOOKMARK_SECTION);
	}
	
	public void selectWallpaperFromGallery(View v) {
		Intent i = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);		 
		startActivityForResult(i, RESULT_LOAD_IMAGE);		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 
		String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			 
		// Camera path: the photo is decoded down-sampled toward 640 by 760, rotated by its EXIF
		// tag, then re-encoded to the section's file. The entry is saved before flush and close,
		// and any exception, including a failed decode, is only logged.
		if (requestCode == CAPTURE_IMAGE_FULLSIZE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) { //when camera picture/photo is taken
		    try {
		    	int width = 640;
				int height = 760;

				File f = new File(Environment.getExternalStorageDirectory()  + File.separator + "image.jpg");
				   
				Bitmap b = decodeSampledBitmapFromFile(f.getAbsolutePath(),width,height);
			 	 	 
				File file2save = new File(Environment.getExternalStorageDirectory(),
										  File.separator + "metmarine" + File.separator+ BOOKMARK_SECTION + ".jpg");
	        
	        	File path = new File(file + "metmarine" + File.separator);
	        
	        	if(!path.exists()){
	        		// mkdir creates only the last folder; the external storage root has to exist
	        		// already.
	        		path.mkdir();
	        	}
	        						
	        	Log.d("ms", "the destination for image file is: " + file2save );
	        	FileOutputStream out = new FileOutputStream(file2save);
	        	try {
	        		b.compress(Bitmap.CompressFormat.PNG, 100, out);

	        		JSONObject js = new JSONObject();
	        		js.put("isset",true);
	        		JSONSharedPreferences.saveJSONObject(this,"wallpaper",BOOKMARK_SECTION,js);

	        		out.flush();
	        	} finally {
	        		out.close();
	        	}
			} catch (Exception e) {
				Log.e("ms", "ERROR:" + e.toString() );
			}
		}

		
		
		// Gallery path: the picked content URI is resolved through MediaStore's DATA column to a
		// file path, and that file is copied byte for byte without decoding.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver()
					.query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			if (picturePath != null) {
 
			
				try {
		 

					File path = new File(file + "metmarine" + File.separator);
					
					JSONObject js = new JSONObject();
					try {
						js.put("isset",true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
						if(!path.exists()){
			        		path.mkdir();
			        	}

						String path2 = file + "metmarine" + File.separator + BOOKMARK_SECTION + ".jpg";
						File file2save = new File(path2);
						
						try {							
							copyFile(new File(picturePath),file2save);
							// Recorded only once the picture is in place.
							JSONSharedPreferences.saveJSONObject(this,"wallpaper",BOOKMARK_SECTION,js);
						} catch (IOException e) {
							e.printStackTrace();
						}

					 
		        	 	 	        
				} catch (OutOfMemoryError e) {}
				 
			} else {
				// A pick without a file path records "isset" false, which onResume reports as an
				// error and then clears.
				JSONObject js = new JSONObject();
				try {
					js.put("isset",false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONSharedPreferences.saveJSONObject(this,"wallpaper",BOOKMARK_SECTION,js);
			}
		}

	}


	/*
		Function to copy a file from one location to another.
	*/
	private void copyFile(File sourceFile, File destFile) throws IOException {
		// A missing source throws and leaves the destination untouched.
		if(!sourceFile.exists()) {
			throw new FileNotFoundException(sourceFile.getPath());
		}

		// transferFrom copies source.size() bytes to position 0 of the destination, and a
		// FileOutputStream opened without append truncates any earlier picture first. Both
		// channels are closed in the finally block whether or not the copy throws.
		FileChannel source = null;
		FileChannel destination = null;
		source = new FileInputStream(sourceFile).getChannel();
		try {
			destination = new FileOutputStream(destFile).getChannel();

			if(destination != null && source != null) {
				destination.transferFrom(source, 0, source.size());
			}
		} finally {
			if(source != null) {
				source.close();
			}

			if(destination != null) {
				destination.close();
			}
		}
	}

	/**
	 * Reads only the bounds first, then picks a sample size from the height and replaces it with
	 * one from the width if the width would still exceed reqWidth. Example: a 4000 by 3000 photo
	 * against 640 by 760 gives round(3000/760) = 4; the width becomes 4000/4 = 1000, which is over
	 * 640, so round(4000/640) = 6 is used. The decoded bitmap is then copied through the rotation
	 * matrix with filtering, so the EXIF orientation is baked into the pixels.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath,options);

		int rotate = getImageRotation(filePath);
		Matrix m = new Matrix();
		m.postRotate(rotate);

		int height = options.outHeight;
		int width = options.outWidth;
		// RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		int inSampleSize = 1;

		if (height > reqHeight) {
			inSampleSize = Math.round((float)height / (float)reqHeight);
		}

		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float)width / (float)reqWidth);
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
		Bitmap bm = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(),bmp.getHeight(),m,true);
		return bm;
	}


	/**
	 * Maps the EXIF orientation tag to degrees for postRotate: 90, 180 or 270 for the three rotate
	 * tags. It returns 0 for the normal tag, any mirrored orientation, a missing tag, or an
	 * unreadable file, since the exception is only printed.
	 */
	public static int getImageRotation(String imagePath){
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
			}

			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

}
