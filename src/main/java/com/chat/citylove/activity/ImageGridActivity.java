/*
 * Lists the device's videos from the MediaStore in a grid. When the user taps one and confirms a
 * description, it opens Me_VideoActivity with the file path and the entered text. onCreate fills
 * mList before the adapter is attached, so the adapter and the click handler read the same list by
 * position. Each cell shows duration and size at once with a placeholder image, while a
 * LoadThumbTask builds the thumbnail off the UI thread. The ImageView's tag carries the expected
 * path, so a late result for a recycled cell is dropped.
 */
package com.chat.citylove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BasevideoDialog;
import com.chat.citylove.bean.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择本机的视频：点选一个视频并填写描述后，带着 path 和 content 回到我的视频(Me_VideoActivity)上传。
 */
public class ImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.gridView)
	GridView gridView;

	/**
	 * Filled only by getVideoFile; a grid position is used directly as an index into this list.
	 */
	private List<VideoEntity> mList = new ArrayList<VideoEntity>();
	private ImageAdapter mAdapter;
	private BasevideoDialog mVideoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid_fragment);
		// Must run before the adapter is set and before the empty check below, since both read
		// mList.
		getVideoFile();
		mAdapter = new ImageAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		// Covers both an empty MediaStore and a null cursor, since getVideoFile leaves mList empty
		// in either case.
		if (mList.size() == 0) {
			showShortToast("手机里没有找到视频");
		}
	}

	/**
	 * 从本地数据库中查询所有视频
	 */
	private void getVideoFile() {
		// A null projection returns every column, and rows come in the provider's default sort
		// order.
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
				MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves the list empty instead of failing.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			VideoEntity entty = new VideoEntity();
			// getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
			// cursor.
			entty.ID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			entty.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			entty.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			// DURATION is in milliseconds; the adapter divides it by 1000 before formatting.
			entty.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			// SIZE is the file length in bytes, later shown through Formatter.formatFileSize.
			entty.size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			mList.add(entty);
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Declared final so the confirm listener can still read the chosen entry after this method
		// returns.
		final VideoEntity vEntty = mList.get(position);
		mVideoDialog = BasevideoDialog.getDialog(this, "视频描述", "", "发布",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(ImageGridActivity.this, Me_VideoActivity.class);
						intent.putExtra("path", vEntty.filePath);
						// The description is fetched through BasevideoDialog's static getter when
						// the confirm button is pressed, not when the dialog is built.
						intent.putExtra("content", BasevideoDialog.getTakeProvVideoContent());
						startActivity(intent);
						defaultFinish();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mVideoDialog.show();
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu Mobile Stats page tracking; each onResume call is paired with the
		// StatService.onPause call below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Adapter over mList; the item id is simply the position, since entries are only looked up by
	 * index.
	 */
	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View-holder recycling: child views are inflated and looked up only for new rows,
			// otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(
						R.layout.choose_griditem, parent, false);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.tvDur = (TextView) convertView.findViewById(R.id.chatting_length_iv);
				holder.tvSize = (TextView) convertView.findViewById(R.id.chatting_size_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoEntity entty = mList.get(position);
			// duration is in milliseconds, so 95000 becomes 95 seconds and is shown as 01:35.
			holder.tvDur.setText(DateUtils.formatElapsedTime(entty.duration / 1000));
			holder.tvSize.setText(Formatter.formatFileSize(ImageGridActivity.this, entty.size));
			// Reset to the placeholder first so a recycled row doesn't keep showing the previous
			// video's thumbnail while the new one loads.
			holder.imageView.setImageResource(R.drawable.empty_photo);
			// The tag records which path this ImageView currently expects; LoadThumbTask compares
			// against it before setting its bitmap.
			holder.imageView.setTag(entty.filePath);
			// A new task is started on every bind, including rebinds of the same row while
			// scrolling.
			new LoadThumbTask(holder.imageView, entty.filePath).execute();
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView tvDur;
		TextView tvSize;
	}

	/**
	 * 异步取视频缩略图
	 */
	private static class LoadThumbTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * The task keeps only the target view and the path it was started for; path is compared
		 * with the view's tag in onPostExecute.
		 */
		private ImageView iv;
		private String path;

		LoadThumbTask(ImageView iv, String path) {
			this.iv = iv;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Runs on a background thread. MICRO_KIND asks for a small square thumbnail, and the
			// call returns null when the video cannot be decoded.
			return ThumbnailUtils.createVideoThumbnail(path,
					MediaStore.Video.Thumbnails.MICRO_KIND);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// 行被复用后不再是这个视频时不设置
			if (bitmap != null && path.equals(iv.getTag())) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
