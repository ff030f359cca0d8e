/*
 * Builds one square ImageView per gallery slot, sized from the gallery_image_height dimension. It
 * picks that slot's bitmap by thumb URL from whichever cache matches the slot's position. The
 * helper methods produce bitmaps for those caches: resizeImage scales a photo to the slot square,
 * and the rounded-corner variants mask it in colour or in grey. setPos only stores the position,
 * so callers refresh the gallery themselves after moving it.
 */
package com.bririvio.weisheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.bean.Doctor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生画廊 (GalleryFlow) 的适配器: 当前位置显示彩色圆角照片 (getCacheMp), 其他位置显示灰色的
 * (getCacheMp2), 还没有时显示 default_loading. 两个缓存以 thumb 地址为键, 由调用者填充和回收.
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private Bitmap background;
	private Bitmap default_loading;
	private ArrayList<Doctor> data;
	/**
	 * The centred position; it stays 0 until setPos is called.
	 */
	private int pos;
	/** 每项的边长 (像素) */
	private int size;
	private HashMap<String, Bitmap> cacheMp = new HashMap<String, Bitmap>();
	private HashMap<String, Bitmap> cacheMp2 = new HashMap<String, Bitmap>();
	/** 已创建的项 */
	public ArrayList<ImageView> images = new ArrayList<ImageView>();

	public ImageAdapter(Context context, Bitmap background) {
		this.mContext = context;
		this.background = background;
		this.size = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_height);
	}

	public ArrayList<Doctor> getData() {
		return data;
	}

	public void setData(ArrayList<Doctor> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * 当前 (居中) 的位置.
	 */
	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setDefault_loading(Bitmap default_loading) {
		this.default_loading = default_loading;
	}

	public HashMap<String, Bitmap> getCacheMp() {
		return cacheMp;
	}

	public HashMap<String, Bitmap> getCacheMp2() {
		return cacheMp2;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			// Every new view is forced to size by size pixels, and FIT_XY then stretches the
			// bitmap to fill it.
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (background != null) {
				// Each view gets its own BitmapDrawable, all drawing the same background bitmap.
				imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), background));
			}
			// Only newly built views are recorded, so the list grows once per distinct view the
			// gallery asks for.
			images.add(imageView);
		}
		String thumb = data.get(position).getThumb();
		Bitmap bitmap = (position == pos ? cacheMp : cacheMp2).get(thumb);
		// A recycled bitmap is never set on a view. The placeholder is shown instead, and if no
		// placeholder has been set the view shows no image.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = default_loading;
		}
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * 缩放到项的大小, 总是返回新的 Bitmap.
	 */
	public Bitmap resizeImage(Bitmap bitmap) {
		// Example: with size 120, a 300x200 photo is stretched to 120x120, so its aspect ratio is
		// not kept; the source bitmap is left as it is.
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, null, new Rect(0, 0, size, size),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return rounded(bitmap, null);
	}

	public Bitmap getRoundedCornerGrayscaleBitmap(Bitmap bitmap) {
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns each pixel into its grey level.
		cm.setSaturation(0);
		return rounded(bitmap, new ColorMatrixColorFilter(cm));
	}

	private static Bitmap rounded(Bitmap bitmap, ColorMatrixColorFilter filter) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The corner radius is a tenth of the shorter side; for example, 12 px for a 120x120
		// bitmap.
		float r = Math.min(w, h) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		// SRC_IN keeps the photo only where the rounded rectangle was painted, which cuts off the
		// corners. With a null filter, colours pass through unchanged.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return out;
	}
}
