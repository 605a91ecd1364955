package com.pribetec.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pribetec.R;
import com.pribetec.util.DeviceUtil;
import com.pribetec.util.exception.SDCardNotFindException;
import com.pribetec.view.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * 用于图片加载，采用的图片加载框架是android-universal-image-loader
 * 
 */
public class ImageLoadDelegate {

	/**缺省图片和错误显示图片*/
	private static final int DEFAULT_IMAGE = R.drawable.ic_launcher;
	private static final int ERROR_IMAGE = R.drawable.ic_launcher;
	
	/**图片是否缓存到本地*/
	private static final boolean IS_CACHE = true;
	
	private static final int FADE_IN_TIME = 100;
	
	/**
	 * 初始化图片缓存配置
	 * @throws SDCardNotFindException 没有找到SD卡时抛出
	 */
	public static void init(Context context) {
		String packName = DeviceUtil.getPackageName(context);
		String sdPath = FileUtil.getSDPath(context);
		if (sdPath.equals("")) {
			throw new SDCardNotFindException("没有找到SD卡,UIL初始化不成功");
		}
		File cacheDir = new File(sdPath + File.separator + packName 
				+ File.separator + "image");
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(4)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
			.memoryCacheSize(2 * 1024 * 1024)//指定用作内存高速缓存的最大大小的内存缓存中的位图
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.diskCacheFileCount(200) // 缓存的文件数量
			.diskCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())//设置显示配置
			.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000)) // connectTimeout (5 s), readTimeout (5 s)超时时间
		    .writeDebugLogs() // Remove for release app
			.build();//开始构建
		
		//单例
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 返回一个采用默认设置的DisplayImageOptions (加载错误，图片加载中和显示错误)
	 * @return
	 */
	public static DisplayImageOptions configOptions() {
		return configOptions(DEFAULT_IMAGE, ERROR_IMAGE);
	}
	
	/**
	 * 获取DisplayImageOptions
	 * @param empty 加载错误
	 * @param loading 图片加载中
	 * @return 配置好的DisplayImageOptions对象
	 */
	public static DisplayImageOptions configOptions(int empty, int loading) {
		return configOptions(empty, loading, IS_CACHE, null);
	}
	
	
	public static DisplayImageOptions configOptions(int empty, int loading, BitmapFactory.Options options) {
		return configOptions(empty, loading, IS_CACHE, options);
	}
	
	/**
	 * 获取DisplayImageOptions
	 * @param empty 加载错误
	 * @param loading 图片加载中
	 * @return 配置好的DisplayImageOptions对象
	 * @param isCache 是否缓存
	 */
	public static DisplayImageOptions configOptions(int empty, int loading, boolean isCache, BitmapFactory.Options options) {
		
		return configOptions(empty, loading, isCache, options, FADE_IN_TIME);
		
	}
	
	/**
	 * 获取DisplayImageOptions
	 * @param empty 加载错误
	 * @param loading 图片加载中
	 * @return 配置好的DisplayImageOptions对象
	 * @param isCache 是否缓存
	 * @param length 逐渐显示时间
	 */
	public static DisplayImageOptions configOptions(int empty, int loading, boolean isCache, BitmapFactory.Options options, int length) {
		
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(loading)
		.showImageForEmptyUri(empty)//指定加载用于空URI的显示图像（空字符串）
		.showImageOnFail(empty)//指定显示图像在加载期间发生错误
		.cacheInMemory(isCache)//是否缓存在内存
		.cacheOnDisc(isCache)//是否缓存到SD卡
		.considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置缩放比例
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片显示解码类型.默认为Bitmap.Config.ARGB_8888。ARGB_8888 ->32位. RGB_565 ->16位
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(length))
		.build();
		
	}
	
	/**
	 * 显示图片
	 * @param imageUri
	 * @param imageView
	 */
	public static void displayImage(String imageUri, ImageView imageView) {
		displayImage(imageUri, imageView, null);
	}
	
	/**
	 * 显示图片
	 * @param imageUri
	 * @param imageView
	 * @param options
	 */
	public static void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options) {
		displayImage(imageUri, imageView, options, null);
	}
	
	/**
	 * 显示图片
	 * @param imageUri image URI//需要加载图像的URI（网络地址）
	 * 						or "drawable://drawable id"//Drawable ——绘制图像
	 * @param imageView 类型为 ImageView 或其子类
	 * @param options 
	 * @param loadListener
	 */
	public static void displayImage(String imageUri, ImageView imageView, 
			DisplayImageOptions options, ImageLoadingListener loadListener) {
		displayImage(imageUri, imageView, options, loadListener, null);//ImageLoadingProgressListener 加载进度变化监听
	}
	
	/**
	 * 显示图片
	 * @param imageUri image URI
	 * @param imageView 类型为 ImageView 或其子类
	 * @param options
	 * @param loadListener
	 * @param progressListener 进度监听
	 */
	public static void displayImage(String imageUri, ImageView imageView, 
			DisplayImageOptions options, ImageLoadingListener loadListener, 
			ImageLoadingProgressListener progressListener) {
		
		ImageLoader.getInstance().displayImage(imageUri, imageView, options,loadListener, progressListener);
		
	}
	
	/**
	 * 清空sd卡缓存
	 */
	public static void clearSdCache() {
		ImageLoader.getInstance().clearDiskCache();
	}
	
	/**
	 * 清空内存缓存
	 */
	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
	
}
