/*
 * A search field with a clear button, built by inflating the mytextview layout into this
 * LinearLayout. Typing shows the clear button, emptying the field hides it, and tapping it clears
 * the text, which in turn hides the button through the text watcher. getEditText hands the current
 * text to callers.
 */
package com.bririvio.weisheng.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bririvio.weisheng.R;

public class MyTextView extends LinearLayout {
	private LinearLayout myLayout;
	private Button delete_image;
	private EditText edit_search;
	private LinearLayout search_contair;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public MyTextView(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		// In a layout editor preview no child views are inflated or wired up.
		if (!isInEditMode()) {

			myLayout = (LinearLayout) View.inflate(context, R.layout.mytextview,
					null);
			this.addView(myLayout);
			delete_image = (Button) myLayout.findViewById(R.id.delete_image);
			edit_search = (EditText) myLayout.findViewById(R.id.edit_search);
			search_contair = (LinearLayout) myLayout
					.findViewById(R.id.search_contair);
			setListener();
		}
	}

	/**
	 * Also applies the visibility to the inner search container, so hiding this view hides that
	 * child too.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setContairVisibility(visibility);
	}

	private void setContairVisibility(int visibility) {
		search_contair.setVisibility(visibility);
	}

	private void setListener() {
		delete_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_search.setText("");
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					delete_image.setVisibility(View.VISIBLE);
				} else {
					delete_image.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns an empty string rather than null when the field has no Editable.
	 */
	public String getEditText() {
		Editable editable = edit_search.getText();
		if (editable != null) {
			return editable.toString();
		}
		return "";
	}
}
