/*
 * Lets the user change the quantity and hour slot of a logged food item and returns both to the
 * caller. onCreate reads the id, colour resource, starting quantity and UserFoodItem from the
 * intent, then setLayoutRef fills the views and wires up the pickers, and the calorie line follows
 * the quantity picker. OK returns food_qty, id, StartTime and EndTime with RESULT_OK, while cancel
 * returns RESULT_CANCELED with no data.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.bean.UserFoodItem;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.Methods;
import com.seltemex.android.kfit.util.VolleyAppController;

public class EditFoodQtyActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "EditFoodQtyActivity";

    private TextView cancel, ok;
    private int selectedColor;
    private int foodID;
    private TextView foodName;
    private UserFoodItem userFoodItem;
    private TextView foodcal;

    private NumberPicker qtyNumberPicker, timeNumberPicker;
    private int foodQty;

    /**
     * Twenty-three one-hour slots from 1-2 to 23-24. The time picker's value is an index into this
     * array, so the first slot is index 0.
     */
    private String[] timeRange = {"1-2", "2-3", "3-4", "4-5", "5-6", "6-7", "7-8", "8-9", "9-10", "10-11", "11-12", "12-13", "13-14", "14-15", "15-16", "16-17", "17-18", "18-19", "19-20", "20-21", "21-22", "22-23", "23-24"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_food_qty);
        foodID = getIntent().getIntExtra("id", -1);
        // A colour resource id. The -1 default makes each colour lookup below throw, and the error
        // is caught and logged, leaving the default colours.
        selectedColor = getIntent().getIntExtra("colour", -1);
        // Defaults to 1, the quantity picker's minimum, when no quantity is passed.
        foodQty = getIntent().getIntExtra("food_qty", 1);
        // setLayoutRef uses this item without a null check, so callers must pass fooditem.
        userFoodItem = (UserFoodItem) getIntent().getSerializableExtra("fooditem");
        setLayoutRef();
    }

    private void setLayoutRef() {
        try {
            findViewById(R.id.foodBG).setBackgroundColor(getResources()
                    .getColor(selectedColor));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        foodName = (TextView) findViewById(R.id.foodname);
        foodName.setText("" + userFoodItem.getFood().getName());
        foodcal = (TextView) findViewById(R.id.foodcal);
        foodcal.setText(userFoodItem.getFood().getCalories() + " Cal");
        cancel = (TextView) findViewById(R.id.cancel);
        // Like the calls before and after it, this lookup is inside a try, so an invalid
        // colour id is logged.
        try {
            cancel.setTextColor(getResources().getColor(selectedColor));
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG + "setLayoutRef", "" + e.toString());
        }
        ok = (TextView) findViewById(R.id.ok);
        try {
            ok.setTextColor(getResources().getColor(selectedColor));
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG + "setLayoutRef", "" + e.toString());
        }
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        qtyNumberPicker = (NumberPicker) findViewById(R.id.qty_numberpicker);
        qtyNumberPicker.setWrapSelectorWheel(true);
        // Quantities run from 1 to 99, and the wheel wraps from 99 back to 1.
        qtyNumberPicker.setMinValue(1);
        qtyNumberPicker.setMaxValue(99);

        qtyNumberPicker.setValue(foodQty);
        // Shows the total for the starting quantity; for example, 3 servings of a 120-calorie food
        // show 360. The listener below keeps it in step with each change, using the new value i1.
        foodcal.setText(foodQty * userFoodItem.getFood().getCalories() + " Cal");
        qtyNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                foodcal.setText((i1) * userFoodItem.getFood().getCalories() + " Cal");

            }
        });


        timeNumberPicker = (NumberPicker) findViewById(R.id.time_numberpicker);
        timeNumberPicker.setMinValue(0);
        timeNumberPicker.setMaxValue(timeRange.length - 1);
        // The displayed strings replace the numbers, so the picker shows 1-2 while its value is 0;
        // it always starts on the first slot.
        timeNumberPicker.setDisplayedValues(timeRange);
        timeNumberPicker.setWrapSelectorWheel(true);

        timeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

            }
        });

        NetworkImageView foodImg = (NetworkImageView) findViewById(R.id.food_image);
        ImageLoader imageLoader = VolleyAppController.getInstance(EditFoodQtyActivity.this)
                .getImageLoader();
        foodImg.setImageUrl(Methods.getUrl(userFoodItem.getFood()
                .getImageUrl()), imageLoader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // Splits the chosen slot label, so index 4 ("5-6") returns StartTime "5" and
                // EndTime "6" as strings.
                String[] strp=timeRange[timeNumberPicker.getValue()].split("-");
                Intent intent = new Intent();
                intent.putExtra("food_qty", qtyNumberPicker.getValue());
                intent.putExtra("id", foodID);
                intent.putExtra("StartTime",strp[0]);
                intent.putExtra("EndTime",strp[1]);
                Logger.d("timerange",strp[0]+"-"+strp[1]);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cancel:
                // Cancel returns no intent, only the result code.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
