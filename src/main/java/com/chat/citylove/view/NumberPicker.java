package com.chat.citylove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chat.citylove.R;

/**
 * Picker for one value of the range minValue..maxValue. The current value is shown in an
 * EditText (its label from setDisplayedValues, else the number followed by the label set with
 * setLabel); the button above (np__increment) steps it up by one and the button below
 * (np__decrement) down by one, stopping at the ends of the range. Every change is reported
 * to the OnValueChangeListener together with that EditText, which already shows the new text.
 */
public class NumberPicker extends LinearLayout {

	private final ImageButton mIncrementButton;
	private final ImageButton mDecrementButton;
	private final EditText mInputText;

	/**
	 * Both start at 0, so until the range is set setValue clamps every value to 0.
	 */
	private int mMinValue;
	private int mMaxValue;
	private int mValue;
	private String[] mDisplayedValues;
	private String mLabel = "";

	private OnValueChangeListener mOnValueChangeListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker_with_selector_wheel, this, true);

		mIncrementButton = (ImageButton) findViewById(R.id.np__increment);
		mDecrementButton = (ImageButton) findViewById(R.id.np__decrement);
		mInputText = (EditText) findViewById(R.id.np__numberpicker_input);

		// 上面的按钮加一，下面的按钮减一
		mIncrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(true);
			}
		});
		mDecrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeValueByOne(false);
			}
		});
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		if (mValue < mMinValue) {
			mValue = mMinValue;
		}
		updateInputTextView();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		if (mValue > mMaxValue) {
			mValue = mMaxValue;
		}
		updateInputTextView();
	}

	/**
	 * Clamps to the range as it is now, so set min and max first. Clamped to min, then max; if min
	 * exceeds max, max wins.
	 */
	public void setValue(int value) {
		if (value < mMinValue) {
			value = mMinValue;
		}
		if (value > mMaxValue) {
			value = mMaxValue;
		}
		mValue = value;
		updateInputTextView();
	}

	/**
	 * Labels for the values: displayedValues[value - minValue]. null shows plain numbers.
	 */
	public void setDisplayedValues(String[] displayedValues) {
		mDisplayedValues = displayedValues;
		updateInputTextView();
	}

	/**
	 * Unit shown after the number when there are no displayed values.
	 */
	public void setLabel(String label) {
		mLabel = label;
		updateInputTextView();
	}

	/**
	 * Only button presses call the listener; setValue and the range setters do not.
	 */
	public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
		mOnValueChangeListener = onValueChangedListener;
	}

	private void changeValueByOne(boolean increment) {
		int newValue = increment ? mValue + 1 : mValue - 1;
		// At either end the press is ignored and no callback runs.
		if (newValue < mMinValue || newValue > mMaxValue) {
			return;
		}
		int oldValue = mValue;
		mValue = newValue;
		// Text is set before the listener is called, so the EditText it gets already shows the new
		// value.
		updateInputTextView();
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldValue, mValue, mInputText);
		}
	}

	private void updateInputTextView() {
		// E.g. min 18 and value 20 give index 2.
		int index = mValue - mMinValue;
		// With no labels or an index outside them, the number and unit are shown, e.g. 20 with
		// label "cm" gives "20cm".
		if (mDisplayedValues != null && index >= 0 && index < mDisplayedValues.length) {
			mInputText.setText(mDisplayedValues[index]);
		} else {
			mInputText.setText(mValue + mLabel);
		}
	}

	/**
	 * 值改变的回调，editText为显示当前值的输入框
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}
}
