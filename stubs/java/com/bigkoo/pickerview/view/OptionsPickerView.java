// Stand-in for the Android-PickerView library's OptionsPickerView: a bottom dialog of three linked
// wheels (android.widget.NumberPicker) whose choice goes to OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private Dialog dialog;
    private Wheel wheel1;
    private Wheel wheel2;
    private Wheel wheel3;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                context.getResources().getDisplayMetrics());

        // The bar holds only a title and a confirm text; the library's bar also has a cancel
        // button on its left.
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        TextView title = new TextView(context);
        title.setText(titleText);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        confirm.setPadding(pad, pad, pad, pad);
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        wheel1 = new Wheel(context, dividerColor, textColorCenter, textPx);
        wheel2 = new Wheel(context, dividerColor, textColorCenter, textPx);
        wheel3 = new Wheel(context, dividerColor, textColorCenter, textPx);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Choosing a province refills the cities and districts; choosing a city refills the districts.
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel2();
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLevel3();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here v is the confirm text view, whereas the library passes the view given to
                // show(View), or null after show().
                listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
                dialog.dismiss();
            }
        });
    }

    /**
     * All three levels must be given here: a null second or third list throws in fillLevel2 or
     * fillLevel3, while the library accepts null lower levels and hides their wheels.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheel1, options1Items);
        fillLevel2();
    }

    public void show() {
        dialog.show();
    }

    private void fillLevel2() {
        fill(wheel2, options2Items.get(wheel1.getValue()));
        fillLevel3();
    }

    private void fillLevel3() {
        List<List<T>> areas = options3Items.get(wheel1.getValue());
        fill(wheel3, wheel2.getValue() < areas.size() ? areas.get(wheel2.getValue()) : Collections.<T>emptyList());
    }

    /** Shows the items on the wheel, first one chosen; an empty level shows one blank row. */
    private static void fill(NumberPicker wheel, List<?> items) {
        String[] values = new String[Math.max(1, items.size())];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            values[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    /** A wheel that draws its two divider lines around the chosen row in the given colour. */
    private static class Wheel extends NumberPicker {
        private Paint dividerPaint = new Paint();

        Wheel(Context context, int dividerColor, int textColor, float textPx) {
            super(context);
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setSelectionDividerHeight(0);
            setTextColor(textColor);
            setTextSize(textPx);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float middle = getHeight() / 2f;
            canvas.drawLine(0, middle - getTextSize(), getWidth(), middle - getTextSize(), dividerPaint);
            canvas.drawLine(0, middle + getTextSize(), getWidth(), middle + getTextSize(), dividerPaint);
        }
    }
}
