/*
 * Gallery that draws a cover-flow zoom and keeps a doctor details panel in step with the selected
 * item. Each child gets a static matrix transformation that enlarges it the closer its centre is
 * to the gallery centre. On selection it loads thumbnails for up to two items on each side through
 * ImageLoader, stores rounded and rounded grayscale variants in the adapter's two URL-keyed
 * caches, and evicts and recycles entries outside that window. Once the selection has held for 500
 * ms, a Handler fills the detail text views and the title. The adapter has to be an ImageAdapter,
 * and setDoctorDetailsLayout, setDoctorLayout and setDoctorTitle must run before the first
 * selection settles.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvio.weisheng.R;
import com.bririvio.weisheng.adapter.ImageAdapter;
import com.bririvio.weisheng.bean.Doctor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class GalleryFlow extends Gallery implements AdapterView.OnItemSelectedListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Camera camera = new Camera();
	/**
	 * Horizontal centre of the content area, refreshed on each size change and compared with each
	 * child's centre.
	 */
	private float coverFlowCenter;
	/**
	 * Clamp in degrees; a child one child-width or more from the centre reaches this value and
	 * gets no zoom.
	 */
	private float maxRotationAngle = 55;
	/**
	 * Camera depth for the centred child, computed once from the initial angle as -(55 × 3) =
	 * -165; setMaxRotationAngle does not recompute it.
	 */
	private float maxZoom = -(maxRotationAngle * 3.0f);

	private Context context;
	private TextView hospital_name; // 医院名称
	private TextView department_name; // 科室名称
	private TextView doctor_name; // 医生名称
	private TextView doctor_duties; // 医生职位
	private TextView doctor_schooling;
	private TextView doctor_discipline;
	private TextView doctor_abstracts;
	private TextView doctor_bespoke_time;
	private TitleLayout title;
	public float getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public int getCenterOfCoverFlow() {
		// For example, a width of 480 with padding of 20 and 20 gives 440 / 2 + 20 = 240.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	public int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	public GalleryFlow(Context context) {
		super(context);
		this.context = context;
		// Required for the framework to call getChildStaticTransformation for each child.
		setStaticTransformationsEnabled(true);
		// Listens to its own selections to drive loading and the details panel.
		this.setOnItemSelectedListener(this);

	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setStaticTransformationsEnabled(true);

		this.setOnItemSelectedListener(this);
	}

	/*
	 * 
	 * 
	 * This is called during layout when the size of this view has changed. If
	 * you were just added to the view hierarchy, you're called with the old
	 * values of 0.
	 * 
	 * 
	 * Parameters w Current width of this view. h Current height of this view.
	 * oldw Old width of this view. oldh Old height of this view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// We need to know the center of the coverflow so we can position the
		// child views appropriately.
		coverFlowCenter = getCenterOfCoverFlow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/*
	 * 
	 * Transform an child at a time
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Get the center of the current child.
		int childCenter = getCenterOfView(child);
		// Get the width of the child.
		int childWidth = child.getWidth();
		// Stays 0 for the centred child.
		float rotationAngle = 0;

		// The Transformation is reused between calls, so the old matrix is cleared first.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// If the current child's view's center is the same as the current center
		// of view,
		// then do nothing.
		if (childCenter == coverFlowCenter)
			transformationImageBitmap((ImageView) child, t, 0, 0);
		else {
			// Float division because coverFlowCenter is a float: centre 240, child centre 480 and
			// width 160 give -240 / 160 × 55 = -82.5, which is clamped to -55.
			rotationAngle = (coverFlowCenter - childCenter) / childWidth * maxRotationAngle;
			if (Math.abs(rotationAngle) > maxRotationAngle)
				rotationAngle = (rotationAngle < 0) ? -maxRotationAngle
						: maxRotationAngle;
			// Only the absolute angle reaches the matrix, so left and right neighbours at equal
			// distance are drawn the same.
			transformationImageBitmap((ImageView) child, t, rotationAngle,
					(int) (coverFlowCenter - childCenter));
		}
		// Returning true tells the framework to apply t when drawing the child.
		return true;
	}

	private void transformationImageBitmap(ImageView child, Transformation t,
			float rotationAngle, int flag) {
		camera.save();
		final Matrix imageMatrix = t.getMatrix();
		// The size comes from the layout params and gives the pivot for the zoom below.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final float rotation = Math.abs(rotationAngle);
		// Zoom runs from maxZoom at the centre to 0 at the clamp: -165 at 0°, and -165 + 3 × 55 =
		// 0 at 55°.
		float zoomAmount = maxZoom + 3.0f * rotation;

		// A negative z moves the image toward the camera, so it draws larger.
		camera.translate(0.0f, 0.0f, zoomAmount);
		camera.getMatrix(imageMatrix);
		// Shifting to the centre before and back after makes the camera scale about the image
		// centre instead of its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		// Restores the camera state saved above, so the next child starts from no translation.
		camera.restore();
	}

	/**
	 * Looks up every detail field except the doctor name, which setDoctorLayout supplies from its
	 * own layout.
	 */
	public void setDoctorDetailsLayout(LinearLayout linearLayout_doctor_details) {
		hospital_name = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_hospital_name);
		department_name = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_department_name);
		doctor_duties = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_duties);
		doctor_schooling = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_schooling);
		doctor_discipline = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_discipline);
		doctor_abstracts = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_abstracts);
		doctor_bespoke_time = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_bespoke_time);
	}

	public void setDoctorLayout(LinearLayout linearLayout_doctor_details) {
		doctor_name = (TextView) linearLayout_doctor_details
				.findViewById(R.id.doctor_name);
	}

	/**
	 * Delay in ms before the details panel follows a selection.
	 */
	private static final long DELAY = 500;
	Handler mGalleryHandler = new Handler() {
		// Overrides dispatchMessage, so messages never reach handleMessage; what 1 is the only
		// code sent, and it carries the position in arg1.
		@Override
		public void dispatchMessage(android.os.Message msg) {

			if (msg.what == 1) {
				// Updates the panel, then notifies the adapter so items redraw with newly cached
				// variants and the new position.
				changeData(msg.arg1);
				((ImageAdapter) getAdapter()).notifyDataSetChanged();
				System.out
						.println("((ImageAdapter) getAdapter()).getCacheMp().size()="
								+ ((ImageAdapter) getAdapter()).getCacheMp()
										.size());
				System.out
						.println("((ImageAdapter) getAdapter()).getCacheMp2().size()="
								+ ((ImageAdapter) getAdapter()).getCacheMp2()
										.size());
				System.out
						.println("((ImageAdapter) getAdapter()).images.size()="
								+ ((ImageAdapter) getAdapter()).images.size());
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// A null view means no loading and no panel update for this selection.
		if (view != null) {

			ImageAdapter imageAdapter = (ImageAdapter) getAdapter();
			final ArrayList<Doctor> doctors = imageAdapter.getData();
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + position);
			int first = 0;
			// The window is two items on each side, clamped to the list: with 10 doctors, position
			// 1 gives 0..3 and position 9 gives 7..9.
			if (position - 2 > 0) {
				first = position - 2;
			} else {
				first = 0;
			}
			int last = 0;
			if ((position + 2) < (doctors.size() - 1)) {
				last = position + 2;
			} else {
				last = doctors.size() - 1;
			}
			// Eviction runs before loading, so memory outside the window is freed first.
			clear(first, last, imageAdapter);
			for (int index = first; index <= last; index++) {
				System.out.println("----doctor.getThumb()=" + index);
				ImageLoader.getInstance().loadImage(doctors.get(index).getThumb(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// Only network-denied and IO errors show a toast; other failures
								// are ignored.
								if (FailReason.FailType.NETWORK_DENIED == failReason
										.getType()) {
									Toast.makeText(getContext(), "网络请求超时", Toast.LENGTH_SHORT)
											.show();
								}
								if (FailReason.FailType.IO_ERROR == failReason
										.getType()) {

									Toast.makeText(getContext(), "请检查网络连接情况", Toast.LENGTH_SHORT)
											.show();
								}

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingComplete(String url,
									View view, Bitmap bitmap) {

								System.out.println("----url=" + url
										+ ",bitmap=" + bitmap);
								if (bitmap != null) {
									
									Bitmap b = null;
									try {
										// Work happens only when one of the two variants is
										// missing, and both are built from one resized copy.
										if ((((ImageAdapter) getAdapter())
												.getCacheMp().get(url) == null)
												|| (((ImageAdapter) getAdapter())
														.getCacheMp2()
														.get(url) == null)) {

											b = ((ImageAdapter) getAdapter())
													.resizeImage(bitmap);
										

											if (((ImageAdapter) getAdapter())
													.getCacheMp().get(url) == null) {
												((ImageAdapter) getAdapter())
														.getCacheMp()
														.put(url,
																((ImageAdapter) getAdapter())
																		.getRoundedCornerBitmap(b));
											}

											if (((ImageAdapter) getAdapter())
													.getCacheMp2().get(url) == null) {

												((ImageAdapter) getAdapter())
														.getCacheMp2()
														.put(url,
																((ImageAdapter) getAdapter())
																		.getRoundedCornerGrayscaleBitmap(b));
											}
										}
									} catch (OutOfMemoryError error) {

										// Running out of memory leaves the missing variants
										// uncached; the next selection that covers this item tries
										// again.
										error.printStackTrace();
									}
									// The resized intermediate is recycled once the variants have
									// been made from it.
									if (b != null && !b.isRecycled()) {
										b.recycle();
									}
								}
							}
						});
			}

			
			// The position goes to the adapter at once, while the text panel waits for the delay.
			imageAdapter.setPos(position);
			// Dropping the pending update means fast scrolling refreshes the panel only for the
			// item that stays selected for 500 ms.
			mGalleryHandler.removeMessages(1);
			Message msg = Message.obtain();
			msg.what = 1;
			msg.arg1 = position;
			mGalleryHandler.sendMessageDelayed(msg, DELAY);
		}
	}

	/**
	 * Removes and recycles both variants for indices outside [first, last]. Keys are URLs, so an
	 * entry shared with a doctor inside the window is kept.
	 */
	private void clear(int first, int last, ImageAdapter imageAdapter) {

		// Thumb URLs inside the window are collected first so that URLs shared with window items
		// are not evicted.
		ArrayList<Doctor> doctors = imageAdapter.getData();
		ArrayList<String> inside = new ArrayList<String>();
		for (int i = first; i <= last; i++) {
			inside.add(doctors.get(i).getThumb());
		}
		// Indices before the window.
		for (int i = 0; i < first; i++) {
			if (inside.contains(doctors.get(i).getThumb())) {
				continue;
			}
			Bitmap bitmap = imageAdapter.getCacheMp().remove(
					doctors.get(i).getThumb());

			if (bitmap != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			Bitmap bitmap2 = imageAdapter.getCacheMp2().remove(
					doctors.get(i).getThumb());

			if (bitmap2 != null) {
				if (bitmap2 != null && !bitmap2.isRecycled()) {
					bitmap2.recycle();
				}
			}

		}

		// Indices after the window, handled with the same steps as above.
		for (int i = last + 1; i < doctors.size(); i++) {
			if (inside.contains(doctors.get(i).getThumb())) {
				continue;
			}
			Bitmap bitmap = imageAdapter.getCacheMp().remove(
					doctors.get(i).getThumb());

			if (bitmap != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			Bitmap bitmap2 = imageAdapter.getCacheMp2().remove(
					doctors.get(i).getThumb());

			if (bitmap2 != null) {
				if (bitmap2 != null && !bitmap2.isRecycled()) {
					bitmap2.recycle();
				}
			}

		}

		// Only a hint to the runtime to collect after the recycle pass.
		System.gc();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * x must be a valid index. A null or empty list leaves the panel unchanged, while an unset
	 * text view or title would throw.
	 */
	protected void changeData(int x) {
		ImageAdapter imageAdapter = (ImageAdapter) getAdapter();
		final ArrayList<Doctor> doctors = imageAdapter.getData();

		if (doctors != null && doctors.size() > 0) {

			hospital_name.setText(doctors.get(x).getHospital_name());// 设置医院名称
			department_name.setText(doctors.get(x).getDepartment_name());// 设置科室名称
			doctor_duties.setText(doctors.get(x).getDuties());// 设置医生职位
			doctor_schooling.setText(doctors.get(x).getSchooling());
			doctor_discipline.setText(doctors.get(x).getDiscipline());
			doctor_abstracts.setText(doctors.get(x).getAbstracts());
			doctor_name.setText(doctors.get(x).getDoc_name());
			doctor_bespoke_time.setText(doctors.get(x).getBespoke_time());
			// The title shows the selected doctor's hospital name.
			title.setTitleName(doctors.get(x).getHospital_name());
		}

	}
	
	

	/**
	 * Title that changeData updates together with the details.
	 */
	public void setDoctorTitle(TitleLayout title) {
		this.title = title;
	}

}
