/*
 * Stand-in for afinal's FinalBitmap (afinal is served by no registry): loads image URLs into ImageViews by
 * handing on to Picasso 2.5.2. Picasso has no call that empties its caches, so clearing works on the URLs
 * displayed through FinalBitmap: the memory cache is cleared with Picasso.invalidate(url), and a URL whose
 * disk copy was cleared is fetched from the network, past the disk cache, the next time it is displayed.
 */
package net.tsz.afinal;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FinalBitmap {
	private static final Set<String> displayedUrls = new HashSet<String>();
	private static final Set<String> diskClearedUrls = new HashSet<String>();
	private final Context mContext;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context ctx) {
		return new FinalBitmap(ctx);
	}

	public void display(View imageView, String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		displayedUrls.add(uri);
		RequestCreator request = Picasso.with(mContext).load(uri);
		if (diskClearedUrls.remove(uri)) {
			request.networkPolicy(NetworkPolicy.NO_CACHE);
		}
		request.into((ImageView) imageView);
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearCache(String uri) {
		Picasso.with(mContext).invalidate(uri);
		diskClearedUrls.add(uri);
	}

	public void clearMemoryCache() {
		Picasso picasso = Picasso.with(mContext);
		for (String uri : displayedUrls) {
			picasso.invalidate(uri);
		}
	}

	public void clearDiskCache() {
		diskClearedUrls.addAll(displayedUrls);
	}
}
