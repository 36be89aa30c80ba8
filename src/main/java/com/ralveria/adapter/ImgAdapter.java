/*
 * Supplies banner image views for a Gallery from a list of Baner entries, one view per position.
 * getView reuses a recycled view through the ViewHolder kept in its tag. It then picks the bitmap
 * in a fixed order: first the shared HomeActivity.imagesCache, looked up by the entry's SD-card
 * path, then a fresh decode of that file, then the bundled default drawable.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralveria.activity.HomeActivity;
import com.ralveria.activity.R;
import com.ralveria.entity.Baner;

import java.io.File;
import java.util.List;

/**
 * 首页广告图的适配器，位置与指示点、photo_keys 一一对应
 */
public class ImgAdapter extends BaseAdapter {
	private Context context;
	private List<Baner> list;

	public ImgAdapter(Context context, List<Baner> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 带上 parent，广告图才按布局铺满 Gallery
			convertView = LayoutInflater.from(context).inflate(R.layout.baner_item, parent, false);
			holder = new ViewHolder();
			holder.iv_baner = (ImageView) convertView.findViewById(R.id.iv_baner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Baner baner = list.get(position);
		// 先取已下载的缓存，再读SD卡上的文件，都没有时显示默认图
		Bitmap bitmap = null;
		String sdcard = baner.getSdcard();
		if (sdcard != null) {
			bitmap = HomeActivity.imagesCache.get(sdcard);
			// A path that is set but has no file on disk leaves bitmap null, so the default image
			// is used.
			if (bitmap == null && new File(sdcard).exists()) {
				bitmap = BitmapFactory.decodeFile(sdcard);
			}
		}
		if (bitmap != null) {
			holder.iv_baner.setImageBitmap(bitmap);
		} else {
			// The default image has to be set here, or a recycled view would keep the previous
			// banner's bitmap.
			holder.iv_baner.setImageResource(R.drawable.defaultimage);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_baner;
	}
}
