package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import app.text.StringHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import com.ellavik.android.engine.aidl.AptvLazyLoading;
import com.ellavik.android.engine.data.result.AptvLazyLoadingData;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Loads images for ImageViews on one background thread. It tries the memory cache first, then
 * files under getFilesDir()/LazyLoading named by the URL hash, then the network.
 */
public class AptvLazyLoadingImpl implements AptvLazyLoading {
	/*
	 * Two Import objects for LazyLoading Image Logic
	 * PhotosLoader is a thread which runs continuously to load the queued images
	 * PhotosQueue Stores the Queue of data
	 */

	public PhotosLoader photosLoader = new PhotosLoader();
	public PhotosQueue photosQueue = new PhotosQueue();

	public Context context;

	public AptvLazyLoadingImpl(Context context) {
		this.context = context;
		try {
			// Throws ClassCastException when context is not an Activity, and the catch falls back
			// to 2 * 1024 * 1024. The value becomes ImageCachingMap's limit in bytes; e.g. memory
			// class 64 gives 64 * 1024 * 1024 / 8 = 8388608.
			final int maxMemory = ((ActivityManager) ((Activity) context).getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
			/*
			 * Initializing Appropiate memory for caching the Images depends on device settings
			 */
			final int cacheSize = maxMemory / 8;
			if (AptvImageCaching.getInstance().cache == null) {
				AptvImageCaching.getInstance().cache = new ImageCachingMap<Integer, Bitmap>(cacheSize);
			}
			// Every new instance empties the shared cache, including entries added through earlier
			// instances.
			AptvImageCaching.getInstance().cache.clear();
		} catch (Exception e) {
			if (AptvImageCaching.getInstance().cache == null) {
				AptvImageCaching.getInstance().cache = new ImageCachingMap<Integer, Bitmap>(1024 * 1024 * 2);
			}
			AptvImageCaching.getInstance().cache.clear();
			e.printStackTrace();
		}
		// Only the priority is set here; the thread is not started.
		photosLoader.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/*
	 * Used to prepare the bitmap for AptvLazyLoadingData from the cache, the file system or the network
	 */

	public final Bitmap loadBitmap(AptvLazyLoadingData photoToLoad) {
		/*
		 * hashCode of image path is used to find out the bitmap. If cached it will be more faster
		 */
		int hashCode = photoToLoad.url.hashCode();
		// Negating keeps the minus sign out of the file name. Integer.MIN_VALUE stays negative
		// because its negation overflows.
		if (hashCode < 0) {
			hashCode = hashCode * -1;
		}
		// The second read can return null if a weakly held bitmap was collected in between, so the
		// null check below is needed.
		if (AptvImageCaching.getInstance().getCachedBitmap(hashCode) != null) {
			if (sessionData.getInstance().debugEnabled) {
				StringHelpers.startBuilder("Found bitmap from cache while preparing bitmap ").append(photoToLoad.url).toString();
			}
			Bitmap bmp = AptvImageCaching.getInstance().getCachedBitmap(hashCode);
			if (bmp != null) {
				return bmp;
			}
		}

		/*
		 * Making sure the LazyLoading directory exists.
		 */
		try {
			File dir = new File(context.getFilesDir() + "/LazyLoading");
			if (!dir.exists()) {
				// The result of mkdir is ignored; a failure shows up later when the file is
				// written or read.
				dir.mkdir();
			}
		} catch (Exception e) {
			if (sessionData.getInstance().debugEnabled) {
				StringHelpers.startBuilder("Unable to create the directory ").append(context.getFilesDir()).append("/LazyLoading").toString();
			}
			e.printStackTrace();
		}

		/*
		 * Creating the Path for the bitmap to be saved with the name of hashcode
		 */
		String filenameString = context.getFilesDir() + "/LazyLoading" + "/" + hashCode;
		File file = new File(filenameString);
		Bitmap bFromStream = null;

		// A decode failure returns null and leaves the file in place.
		if (file.exists()) {
			/*
			 * Read the image from the path
			 */
			if (sessionData.getInstance().debugEnabled) {
				StringHelpers.startBuilder("Found bitmap from filesystem while preparing bitmap ").append(photoToLoad.url).toString();
			}
			try {
				InputStream iStream = new FileInputStream(file);
				bFromStream = BitmapFactory.decodeStream(iStream);
				iStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// the bitmap stays null
			}
		} else {
			/*
			 * If is not available we have to fetch that bitmap from the Internet
			 */
			if (sessionData.getInstance().debugEnabled) {
				StringHelpers.startBuilder("Fetching from internet ").append(photoToLoad.url).toString();
			}
			AptvHttpEngineImpl httpEngine = new AptvHttpEngineImpl(context);
			InputStream iStream = httpEngine.doRequest(1, photoToLoad.url);
			if (iStream == null) {
				return null;
			} else if (photoToLoad.saveToFile) {
				/* Writing the content to a file in the app's files directory */
				File f = new File(filenameString);
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(f);
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						// A read or write error stops the copy and deletes the part written, so the
						// decode below finds no file and a later load fetches the image again.
						while ((len = iStream.read(buffer, 0, buffer.length)) != -1) {
							fos.write(buffer, 0, len);
						}
					} catch (Exception e) {
						f.delete();
					}

					try {
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						iStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (sessionData.getInstance().debugEnabled) {
					StringHelpers.concatStrings("Bitmap is saved to filesystem ", filenameString);
				}

				try {
					InputStream is = new FileInputStream(f);
					bFromStream = BitmapFactory.decodeStream(is);
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bFromStream;
			}
			bFromStream = BitmapFactory.decodeStream(iStream);
			try {
				iStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bFromStream;
	}

	/**
	 * Single consumer: takes the newest request first (LIFO), loads it, caches it and hands it to
	 * the UI thread.
	 */
	public class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					/*
					 * Thread waits until there are images in the queue to be retrieved
					 */
					if (photosQueue.photos.size() == 0) {
						synchronized (photosQueue.photos) {
							// wait() returns only on notify, an interrupt or spuriously, so
							// whoever pushes must notify on this same stack.
							photosQueue.photos.wait();
						}
					}
					/*
					 * When there are image in the queue. photosLoader pop the data from the stack
					 */
					if (photosQueue.photos.size() != 0) {
						AptvLazyLoadingData photoToLoad;
						synchronized (photosQueue.photos) {
							photoToLoad = photosQueue.photos.pop();
						}
						/*
						 * Get Bitmap associated with that Data
						 */
						Bitmap bmp = loadBitmap(photoToLoad);
						// Must match the key computed in loadBitmap, or cached bitmaps and saved
						// files are not found.
						int hashCode = photoToLoad.url.hashCode();
						if (hashCode < 0) {
							hashCode = hashCode * -1;
						}

						/*
						 * if it had to be cached, cache it
						 */
						if (photoToLoad.cache && bmp != null) {
							if (AptvImageCaching.getInstance().cache != null) {
								AptvImageCaching.getInstance().cache.put(hashCode, bmp);
							}
						}
						/*
						 * Assign UI thread for setting BITMAP where it is the imageview and if no bitmap then it assigns the placeholder
						 */
						try {
							/*
							 * See The ImageViewMetadata Object and check if it is the same
							 * ImageLoadUniqueValue
							 */
							if (photoToLoad.uniqueId != ((AptvLazyLoadingData.ImageViewMetaData) photoToLoad.imageView.getTag()).uniqueId) {
								// A later request was made for the same ImageView; only the last one is shown
							} else {
								BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, photoToLoad.imageView, photoToLoad.placeholderResId);

								try {
									/*
									 * Assigning the data to UI Thread
									 */
									Activity a = (Activity) photoToLoad.imageView.getContext();
									a.runOnUiThread(bmpDisplayer);
								} catch (Exception e) {
									try {
										/*
										 * Cast Exception sometimes because of Applicationcontext and Activity Context
										 * Can be handled like this
										 */
										Activity a = (Activity) ((ContextThemeWrapper) photoToLoad.imageView.getContext()).getBaseContext();
										a.runOnUiThread(bmpDisplayer);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// wait() is the only call that throws InterruptedException, so the flag is
					// also checked between items. This check clears the flag.
					if (Thread.interrupted()) break;
				}
			} catch (InterruptedException e) {
				// Interrupted while waiting for the queue: the loader stops
			}
		}
	}

	/*
	 * Sets the bitmap, or the placeholder if there is none, on the ImageView; run on the UI thread
	 */
	public class BitmapDisplayer implements Runnable {
		public Bitmap bmp;
		public ImageView imageView;
		public int iconResId;

		public BitmapDisplayer(Bitmap bmp, ImageView imageView, int iconResId) {
			this.bmp = bmp;
			this.imageView = imageView;
			this.iconResId = iconResId;
		}
		@Override
		public void run() {
			/*
			 * If bitmap is valid bitmap assign the bitmap to Image View as Image
			 */
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
				// Drops the reference so the displayer no longer holds the bitmap after it has
				// run.
				bmp = null;
			} else {
				/*
				 * If no bitamp assign the Image placeHolder
				 */
				if (iconResId != -1) {
					imageView.setImageResource(iconResId);
				}
			}
		}
	}

	public class PhotosQueue {
		public Stack<AptvLazyLoadingData> photos = new Stack<AptvLazyLoadingData>();
	}
}
