/*
 * Draws a horizontal row of numbered, equally sized text cells and lets a tap select a run of them
 * starting from the first. The constructor reads sizes, colors and counts from XML attributes into
 * public fields. Then onFinishInflate builds the cells from those fields and colors the initial
 * selection. Each cell's click handler clears every color and recolors the cells from the first up
 * to the tapped one. Size fields are copied into layout params when cells are built, so later
 * changes affect only cells built by a later setTotalScores call.
 */
package com.gardedex.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.ScoreAttrs;

public class ScoreView extends LinearLayout {
	/**
	 * Sizes are in pixels; XML dimensions are converted to pixels and truncated to int by
	 * readAttributes.
	 */
	public int itemWidth = 76;
	public int itemHeight = 60;
	public int itemMargin = 8;
	/**
	 * Colors are packed ARGB ints applied as cell backgrounds.
	 */
	public int selectedColor = 0xff2378ff;
	public int unselectedColor = 0xffdcdee5;
	public int textColor = 0xffffffff;
	public int textSize = 28;
	public int totalScores = 7;
	public int selectedScores = 0;
	public int selectedImageId;
	public int unselectedImageId;
	public boolean selectionEnabled = true;

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public final void readAttributes(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		Resources.Theme theme = context.getTheme();
		TypedArray typedArray = theme.obtainStyledAttributes(attrs, ScoreAttrs.ScoreView, 0, 0);
		int indexCount = typedArray.getIndexCount();
		// Only attributes actually set in XML are visited through getIndex, so each field keeps
		// its default when its attribute is absent.
		for (int i = 0; i < indexCount; i++) {
			int index = typedArray.getIndex(i);
			if (index == ScoreAttrs.ScoreView_itemWidth) {
				itemWidth = (int) typedArray.getDimension(index, itemWidth);
			} else if (index == ScoreAttrs.ScoreView_itemHeight) {
				itemHeight = (int) typedArray.getDimension(index, itemHeight);
			} else if (index == ScoreAttrs.ScoreView_itemMargin) {
				itemMargin = (int) typedArray.getDimension(index, itemMargin);
			} else if (index == ScoreAttrs.ScoreView_selectedColor) {
				selectedColor = typedArray.getInt(index, selectedColor);
			} else if (index == ScoreAttrs.ScoreView_unselectedColor) {
				unselectedColor = typedArray.getInt(index, unselectedColor);
			} else if (index == ScoreAttrs.ScoreView_selectedImage) {
				selectedImageId = typedArray.getResourceId(index, selectedImageId);
			} else if (index == ScoreAttrs.ScoreView_unselectedImage) {
				unselectedImageId = typedArray.getResourceId(index, unselectedImageId);
			} else if (index == ScoreAttrs.ScoreView_textColor) {
				textColor = typedArray.getInt(index, textColor);
			} else if (index == ScoreAttrs.ScoreView_textSize) {
				textSize = (int) typedArray.getDimension(index, textSize);
			} else if (index == ScoreAttrs.ScoreView_totalScores) {
				totalScores = typedArray.getInt(index, totalScores);
			} else if (index == ScoreAttrs.ScoreView_selectedScores) {
				selectedScores = typedArray.getInt(index, selectedScores);
			}
		}
		// Returns the TypedArray to the framework's pool; it must not be read after this call.
		typedArray.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Cells are built here rather than in the constructor so they use the attribute values
		// already read; building must come before selecting because selecting colors existing
		// children.
		setTotalScores(totalScores);
		setSelectedScores(selectedScores);
	}

	public final void resetItemColors() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			((TextView) getChildAt(i)).setBackgroundColor(unselectedColor);
		}
	}

	private void setSelectedScores(int selectedScores) {
		// Zero or negative counts are logged and ignored, so the default of 0 leaves every cell
		// unselected.
		if (selectedScores <= 0) {
			Log.e("ScoreView", "setSelectedScores error, selectNum: " + selectedScores);
			return;
		}
		// When disabled, nothing is colored, though a click still clears all colors first.
		if (selectionEnabled) {
			// Colors the first n cells; for n = 3 these are the cells labelled 1, 2 and 3.
			for (int i = 0; i < selectedScores; i++) {
				((TextView) getChildAt(i)).setBackgroundColor(selectedColor);
			}
		}
	}

	public void setTotalScores(int size) {
		if (size <= 0) {
			Log.e("ScoreView", "setTotalScores error, totalNum: " + size);
			return;
		}
		// Discards the old cells and their listeners so that repeated calls replace the row
		// instead of appending to it.
		removeAllViews();
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			// Margins on both sides make the gap between neighbouring cells twice itemMargin, for
			// example 16 px with the default of 8.
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			textView.setLayoutParams(layoutParams);
			textView.setBackgroundColor(unselectedColor);
			textView.setTextColor(textColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Labels are 1-based while the index passed to the listener is 0-based.
			textView.setText(String.valueOf(i + 1));
			textView.setGravity(17);
			addView(textView);
			bindClickListener(textView, i);
		}
	}

	public final void bindClickListener(TextView view, final int i) {
		if (view != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing first is needed because a lower score must uncolor cells past the
					// new selection; tapping index 2 after index 4 leaves only three cells
					// colored.
					resetItemColors();
					setSelectedScores(i + 1);
				}
			});
		}
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public int getSelectedImageId() {
		return selectedImageId;
	}

	public void setSelectedImageId(int selectedImageId) {
		this.selectedImageId = selectedImageId;
	}

	public int getUnSelectedImageId() {
		return unselectedImageId;
	}

	public void setUnSelectedImageId(int unselectedImageId) {
		this.unselectedImageId = unselectedImageId;
	}

	public OnScoreSelectedListener getSelectedItemListener() {
		return null;
	}

	public void setSelectedScoreListener(OnScoreSelectedListener onScoreSelectedListener) {
	}

	public interface OnScoreSelectedListener {
	}
}
