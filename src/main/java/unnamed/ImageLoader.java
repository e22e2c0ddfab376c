/*
 * Loads an ad's icon and main image off the main thread and reports the outcome to a Handler. load
 * starts a LoadTask on a shared cached thread pool, and its background step calls loadResult,
 * which gets each URL from the cache or, on a miss, downloads, scales and caches it. The result
 * comes back on the main thread as message what=1 with an AdHolder, or what=0 with the original
 * AdData. setCacheConfig must run before load, since loadDrawable reads cache without a null
 * check.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Shared by all instances; it creates threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	protected Resources resources;
	protected Context context;
	private int loadState = 0;

	protected ImageCache cache;
	private int width;
	private int height;
	private int thumbWidth;
	private int thumbHeight;

	public ImageLoader(Context context) {
		this.resources = context.getResources();
		this.context = context;
	}
	
	public ImageLoader(Context context , int width , int height) {
		this(context);
		setSize(width, height);
	}
	
	/**
	 * Icons always use a fixed 43 by 43 target whatever the arguments; only the main image follows
	 * width and height.
	 */
	public void setSize( int width , int height ){
		this.width = width;
		this.height = height;
		this.thumbWidth = 43;
		this.thumbHeight = 43;
	}
	
	public void setCacheConfig( ImageCache.CacheConfig config ){
		cache = CacheFactory.create(config);
	}

	public void load(AdData data, Handler handler) {
		new LoadTask(data, handler).executeOnExecutor(EXECUTOR);
	}

	/**
	 * A cache hit wraps the stored Bitmap in a new drawable without downloading. On a miss, only a
	 * non-null result is stored, so a failed URL is tried again on the next call.
	 */
	private BitmapDrawable loadDrawable(String url , int width , int height){
		BitmapDrawable drawable = null;
		Bitmap bm = cache.get(url);
		// Bitmap doesn't exist in cache
		if (bm == null) {
			drawable = decodeDrawable(resources, url , width , height);
			if (drawable != null) {
				cache.put(url, drawable);
			}
		}
		else {
			drawable = new BitmapDrawable(resources, bm);
		}
		return drawable;
	}

	/**
	 * Returns null if either the download or the scaling step yields null.
	 */
	public static BitmapDrawable decodeDrawable(Resources res, String url , int width , int height) {
		BitmapDrawable ret = null;
		Bitmap bitmap = BitmapDownloader.download(url , width , height);
		if (bitmap != null) {
			bitmap = BitmapScaler.scale(bitmap, width, height);
			if (bitmap != null)
				ret = new BitmapDrawable(res, bitmap);
		}
		return ret;
	}

	/**
	 * The holder depends only on the main image: a failed icon still gives a holder with a null
	 * thumb, while a missing or failed image gives null even if the icon loaded. Example: iconUrl
	 * null and a good imageUrl yields an AdHolder whose thumb is null.
	 */
	public AdHolder loadResult(AdData request) {
		AdHolder result = null;
		String thumbUrl = request.iconUrl;
		String imageUrl = request.imageUrl;
		
		BitmapDrawable thumb = null;
		if (thumbUrl != null)
			thumb = loadDrawable(thumbUrl, thumbWidth, thumbHeight);

		BitmapDrawable image = null;
		if (imageUrl != null)
			image = loadDrawable(request.imageUrl , width , height);

		if (image != null) {
			result = new AdHolder(request, thumb, image);
		}
		return result;
	}

	class LoadTask extends AsyncTask<Void, Void, AdHolder> {

		AdData request;
		private Handler handler;

		public LoadTask(AdData data, Handler handler) {
			this.request = data;
			this.handler = handler;
		}

		/**
		 * Marks a load as in progress; deliverResult sets it back to 0.
		 */
		protected AdHolder loadInBackground(Void... params) {
			loadState = 1;
			return loadResult(request);
		}

		/**
		 * Runs on the main thread through onPostExecute. It sends what=1 with the holder on
		 * success and what=0 with the request's AdData otherwise. handler must be non-null.
		 */
		protected void deliverResult(AdHolder result) {
			loadState = 0;
			if (result != null) {
				Message msg = handler.obtainMessage(1);
				msg.obj =  result;
				handler.sendMessage(msg);
			}
			else {
				Message msg = handler.obtainMessage(0);
				msg.obj = request;
				handler.sendMessage(msg);
			}
		}

		@Override
		protected AdHolder doInBackground(Void... arg0) {
			return loadInBackground(arg0);
		}

		@Override
		protected void onPostExecute(AdHolder result) {
			deliverResult(result);
		}
	}

}
