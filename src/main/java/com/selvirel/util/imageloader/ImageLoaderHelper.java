package com.selvirel.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.selvirel.activity.OrgLoginActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 图片加载辅助类:<br/>
 * 封装ImageLoader的初始化，以及网络、本地文件、drawable资源图片的加载<br/>
 */
public class ImageLoaderHelper {
	/**
	 * 图片加载辅助类单例
	 */
	private volatile static ImageLoaderHelper instance; 
	
	/**
	 * TAG
	 */
	private static final String TAG = "ImageLoaderHelper";
	/**
	 * 线程池大小
	 */
	private static final int MAX_THREAD_POOL_SIZE = 6;
	/**
	 * 磁盘缓存文件大小 50M
	 */
	private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 50;
	
	/**
	 * 屏幕大小
	 */
	private DisplayMetrics mDisplayMetrics;
	
	/**
	 * 图片加载辅助类单例
	 */
	public static ImageLoaderHelper getInstance() {
		// Double-checked locking; the volatile field keeps other threads from seeing a partly
		// constructed instance.
		if (instance == null) {
			synchronized (ImageLoaderHelper.class) {
				if (instance == null) {
					instance = new ImageLoaderHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Private so that getInstance is the only source of instances.
	 */
	private ImageLoaderHelper() {
	}
	
	/**
	 * 初始化加载图片框架
	 * 
	 * @param context
	 *            android.content.Context
	 */
	public void initImageLoader(Context context) {
		// Call this once before any display or load method. Until then mDisplayMetrics is null and
		// getFullScreenThumbnail throws NullPointerException. LIFO ordering serves the most
		// recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		// customer thread pool size
				.threadPoolSize(MAX_THREAD_POOL_SIZE).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSizePercentage(5)
				// customer size of disk cache
				.discCacheSize(MAX_DISK_CACHE_SIZE)
				
				// customer memorycache, 使用WeakMemoryCache
				.memoryCache(new WeakMemoryCache())
				// customer the queue ways
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// customer hash code file name
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		
		// Initialize ImageLoader with created configuration. Do it once.
		ImageLoader.getInstance().init(config);
		
		// Screen size is read only here, so later rotation does not change it.
		mDisplayMetrics = context.getResources().getDisplayMetrics();
	}
	
	/**
	 * 重设图片加载方式
	 * 
	 * @param url
	 *            图片URL
	 * @param showStubRes 设置图片在加载时显示的资源id
	 * @param showEmptyRes 设置图片Uri为空或是错误的时候显示的图片资源id
	 * @param showFailRes 设置图片加载/解码过程中错误时候显示的图片资源id
	 * @param isCache 设置下载的图片是否缓存在内存和磁盘中
	 * @param targetImageView 图片要绑上去的ImageView
	 */
	public void displayImage(String url, int showStubRes, int showEmptyRes, int showFailRes, boolean isCache, ImageView targetImageView, final ImageLoadingListener listener) {
		// Pure pass-through; every option comes from the arguments.
		displayImageFromNetwork(url, showStubRes, showEmptyRes, showFailRes, isCache, targetImageView, listener);
	}
	
	public static String makeLocalUrlByPath(String path) {
		if (path == null) {
			return null;
		}
		File imageFile = new File(path);
		String imageUrl = Uri.decode(Uri.fromFile(imageFile).toString());
		return imageUrl;
	}
	
	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param showStubRes 设置图片在加载时显示的资源id
	 * @param showEmptyRes 设置图片Uri为空或是错误的时候显示的图片资源id
	 * @param showFailRes 设置图片加载/解码过程中错误时候显示的图片资源id
	 * @param isCache 设置下载的图片是否缓存在内存和磁盘中
	 * @param view
	 * @param listener
	 */
	public void displayImageFromNetwork(String url, int showStubRes, int showEmptyRes, int showFailRes, boolean isCache, ImageView view, final ImageLoadingListener listener) {
		// 设置图片在下载期间显示的图片
		// 设置图片Uri为空或是错误的时候显示的图片
		// 设置图片加载/解码过程中错误时候显示的图片
		// 设置下载的图片是否缓存在内存中
		// 设置图片的解码类型
		// 设置下载的图片是否缓存在SD卡中
		DisplayImageOptions options = new DisplayImageOptions.Builder() // 
				.showImageOnLoading(showStubRes) 			// resource
				.showImageForEmptyUri(showEmptyRes) 		// resource
				.showImageOnFail(showFailRes) 				// resource
				.cacheInMemory(isCache)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(isCache).build();
		
		// 开始加载图片
		ImageLoader.getInstance().displayImage(url, view, options, listener);
	}
	
	/**
	 * 用来加载本地图片
	 * @param path
	 * @param view
	 * @param showEmptyRes  设置图片在加载时显示的图片
	 * @param listener
	 */
	public void displayImageFromFile(String path, ImageView view, int showEmptyRes, final ImageLoadingListener listener){
		// A null path gives a null URI, and these options set no empty-URI image.
		String imageUrl = makeLocalUrlByPath(path);

		DisplayImageOptions options = new DisplayImageOptions.Builder() // 
				.showImageOnLoading(showEmptyRes) 			// resource
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();
			
		// 开始加载图片
		ImageLoader.getInstance().displayImage(imageUrl, view, options, listener);
		
	}
	
	/**
	 * 用来加载drawable资源的图片
	 * 
	 * @param source 
	 * 						Drawable图片
	 * @param view 
	 *                      需要显示的位置
	 */
	public void displayImageFromDrawable(int source, ImageView view){
		// 将Drawable资源转成Url
		String imageUrl = makeUrlByID(source);
		
		// The loading stub is the same resource, and drawables are cached in memory only, never on
		// disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(source)
				.cacheInMemory(true)
				.cacheOnDisc(false)
				.build();
		
		// No listener is passed, so completion and failure are not reported.
		ImageLoader.getInstance().displayImage(imageUrl, view, options);
	}
	
	/**
	 * 获取全屏的略缩图
	 * @param source 
	 * 						原图
	 * @param failUri
	   					 	未使用
	 * @param listener
	 * 						监听接口
	 */
	public void getFullScreenThumbnail(String source, int failUri, final ImageLoadingListener listener){
		// Decoding targets the full screen size in pixels as captured in initImageLoader.
		ImageSize screenSize = getFullScreenImageSize();
		ImageLoader.getInstance().loadImage(source, screenSize, listener);
	}
	
	/**
	 * 直接加载图片
	 * 
	 * @param url
	 *            图片URL
	 * @param view
	 *            目标ImageView 
	 * @param showStubRes
	 *            图片在加载时显示的图片
	 * @param listener
	 *            显示加载监听接口
	 */
	public void displayImage(String url, ImageView view, int showStubRes, final ImageLoadingListener listener) {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; EXIF orientation is
		// applied.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(showStubRes)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		ImageLoader.getInstance().displayImage(url, view, options, listener);
	}
	
	/**
	 * 清除图片内存缓存
	 */
	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * 清除图片磁盘缓存
	 */
	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiscCache();
	}
	
	/**
	 * 将图片ID转换图片Uri
	 * @param resId
	 * 					R.drawable资源ID
	 * @return 图片Uri
	 */
	public String makeUrlByID(int resId){
		return resId == 0 ? null : "drawable://" + resId;
	}
	
	/**
	 * 获取屏幕大小
	 */
	private ImageSize getFullScreenImageSize(){
		ImageSize imageSize = new ImageSize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);	
		return imageSize;
	}

	/**
	 * No per-call options are passed, so only the configuration defaults apply.
	 */
	public void displayImage(String path, OrgLoginActivity.BgImageViewAware imageAware) {
		ImageLoader.getInstance().displayImage(path, imageAware);
	}
}
