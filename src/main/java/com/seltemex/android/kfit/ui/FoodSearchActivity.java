/*
 * Searches foods as the user types and shows the results in a list. Each edit that leaves at least
 * three characters after trimming sends its own GET request. The response replaces the contents of
 * foodItems, the list SearchFoodAdapter was built with, and then notifies the adapter. The
 * progress bar shows in onStart and hides on either outcome, and the no-food text view shows
 * either the empty-result message or the error message.
 */
package com.seltemex.android.kfit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.SearchFoodAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.FoodItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Food search for one meal; the meal's background drawable comes as the "name" extra. Tapping a
 * result (SearchFoodAdapter) returns it as the "fooditem" extra with RESULT_OK.
 */
public class FoodSearchActivity extends BaseActivity {

    /**
     * The adapter holds this same list, so it must be changed in place and then notified, never
     * reassigned.
     */
    private List<FoodItem> foodItems = new ArrayList<>();
    private SearchFoodAdapter adapter;
    private ProgressBar progress;
    private TextView noFoodFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.screen_food_search_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 0 means the extra is absent, and the layout keeps its own header background.
        int headerBackground = getIntent().getIntExtra("name", 0);
        if (headerBackground != 0) {
            findViewById(R.id.search_header).setBackgroundResource(headerBackground);
        }

        progress = (ProgressBar) findViewById(R.id.search_progress);
        noFoodFound = (TextView) findViewById(R.id.no_food_found);
        RecyclerView foodList = (RecyclerView) findViewById(R.id.food_list);
        foodList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchFoodAdapter(this, foodItems);
        foodList.setAdapter(adapter);

        EditText searchFood = (EditText) findViewById(R.id.search_food);
        searchFood.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString().trim();
                // "ab" sends nothing, while "  abc " is trimmed to "abc" and sent. Each further
                // keystroke sends another request, and whichever reply arrives last fills the
                // list.
                if (searchText.length() >= 3) {
                    searchFood(searchText);
                }
            }
        });
    }

    private void searchFood(String searchText) {
        new ApiExecutor<FoodItem[]>(this, new ResponseListener<FoodItem[]>() {
            @Override
            public void onStart() {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(FoodItem[] response) {
                progress.setVisibility(View.GONE);
                // Clearing first means a null response leaves an empty list, which shows the
                // no-food message.
                foodItems.clear();
                if (response != null) {
                    foodItems.addAll(Arrays.asList(response));
                }
                // Reset on each success because the error path may have replaced this text with a
                // server message.
                noFoodFound.setText(R.string.screen_no_food_found);
                noFoodFound.setVisibility(foodItems.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                progress.setVisibility(View.GONE);
                // The error reuses the no-food view, so it appears in place of the list.
                noFoodFound.setVisibility(View.VISIBLE);
                noFoodFound.setText("" + message);
            }
        }, Request.Method.GET, "https://api.mealtracker.example/v1/food/search?searchTxt=" + Uri.encode(searchText), RequestType.GSONREQUEST, FoodItem[].class).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade is applied after super.onBackPressed has finished the activity, so it replaces
        // the default exit transition.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
