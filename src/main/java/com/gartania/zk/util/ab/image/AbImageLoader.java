package com.gartania.zk.util.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.gartania.zk.util.Md5Util;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载到 ImageView，内存缓存，并存成图片文件夹里的文件
 */
public class AbImageLoader {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * 每个 ImageView 最后请求的地址，旧的结果不再显示
	 */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * 图片文件夹：取到的图片存在这里，先从这里读；设置页量它的大小、清除它
	 */
	private static final String CACHE_DIR = AbImageUtil.ZHONG_KAI + File.separator + "cache";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int loadingImage;

	private int emptyImage;

	private int errorImage;

	private View loadingView;

	public AbImageLoader(Context context) {
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setEmptyImage(int resId) {
		emptyImage = resId;
	}

	public void setErrorImage(int resId) {
		errorImage = resId;
	}

	public void setLoadingView(View view) {
		loadingView = view;
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, null);
	}

	/**
	 * 加载完成（成功或失败）后回调 listener
	 */
	public void display(final ImageView imageView, final String url, final LoadingDownListener listener) {
		requested.put(imageView, url);
		if (AbStrUtil.isEmply(url)) {
			setImage(imageView, emptyImage);
			done(listener);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			done(listener);
			return;
		}
		setImage(imageView, loadingImage);
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				File file = new File(CACHE_DIR, Md5Util.GetMD5Code(url));
				try {
					boolean kept = file.exists();
					byte[] data = null;
					if (kept) {
						data = AbHttpUtil.readAll(new FileInputStream(file));
					} else {
						HttpURLConnection conn = AbHttpUtil.open(url);
						if (conn.getResponseCode() == 200) {
							data = AbHttpUtil.readAll(conn.getInputStream());
						}
					}
					if (data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
					if (bitmap != null && !kept) {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
				} catch (IOException e) {
					// 存不下文件时，取到的图片照样显示
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						if (result != null) {
							cache.put(url, result);
						}
						if (url.equals(requested.get(imageView))) {
							if (result != null) {
								imageView.setImageBitmap(result);
							} else {
								setImage(imageView, errorImage);
							}
						}
						done(listener);
					}
				});
			}
		});
	}

	/**
	 * 清除缓存后调用：内存里的图片也不要了，下次重新下载
	 */
	public static void clearCache() {
		cache.evictAll();
	}

	private static void setImage(ImageView imageView, int resId) {
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	private static void done(LoadingDownListener listener) {
		if (listener != null) {
			listener.loadDown();
		}
	}

	public interface LoadingDownListener {
		void loadDown();
	}
}
