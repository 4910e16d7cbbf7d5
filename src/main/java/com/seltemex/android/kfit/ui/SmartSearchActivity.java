/*
 * Lets the user search users by typed text and collect a list of chosen users, which is returned
 * to the calling activity. Text changes trigger a remote autocomplete request, and the users it
 * returns are shown as email rows. Tapping a row adds that user to the selected list unless a user
 * with the same id is already there. Selected rows can be swiped away with undo. Done returns the
 * selected list under the "SelestSmartSearchData" extra with RESULT_OK, and Cancel returns
 * RESULT_CANCELED; the starting intent may preload the selection under the same key.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.SmartScreenAdapter;
import com.seltemex.android.kfit.adapters.StringAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Logger;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartSearchActivity extends Activity{

    private EditText mSearchEt;

    private StringAdapter mSelectableAdapter;

    private ListView mSelectbleListView;

    /**
     * Users from the latest non-empty autocomplete response, null until one arrives; row positions
     * in the suggestion list index into it because setInList builds the names in the same order.
     */
    private List<User> mOrigionalDataList;

    /**
     * Email strings backing mSelectableAdapter; the same list object is cleared and refilled so
     * the adapter sees each new response.
     */
    private ArrayList<String> mOrigionalSelectbleTempListName;

    /**
     * Users chosen so far, backing mSelectedListAdapter and mutated in place; its contents are
     * what Done returns.
     */
    private List<User> mOrigionalSelectedDataList;

    private SmartScreenAdapter mSelectedListAdapter;

    private EnhancedListView mSelectedListView;

    private ImageView mCancel;

    private ImageView mDone;

    private ProgressBar mProgress;

    private ImageView notifyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_screen);
        setlayoutRef();
        // Must run before the preload below, which appends to the list created here.
        intilizeArrayBucket();
        // A missing or empty extra leaves the selection empty, so Done stays hidden.
        ArrayList<User> selectedDatalist = (ArrayList) getIntent().getSerializableExtra("SelestSmartSearchData");
        if(selectedDatalist != null && selectedDatalist.size() > 0){
            addItInSelectedList(selectedDatalist);
        }
    }

    /**
     * Appends the preloaded users without the user-id duplicate check applied to taps.
     */
    private void addItInSelectedList(ArrayList<User> selectedDatalist){
        mOrigionalSelectedDataList.addAll(selectedDatalist);
        refereshSelectedList();
    }

    private void intilizeArrayBucket(){
        mOrigionalSelectbleTempListName = new ArrayList<String>();
        mOrigionalSelectedDataList = new ArrayList<User>();
    }

    private void setlayoutRef (){
        mSearchEt = (EditText) findViewById(R.id.searched);
        registerTextWatcherListner(mSearchEt);
        mSelectbleListView = (ListView) findViewById(R.id.origionallist);
        registerListViewListener(mSelectbleListView);
        mSelectedListView = (EnhancedListView) findViewById(R.id.templist);
        mSelectedListView.setDismissCallback(new Swipelistener());
        mSelectedListView.enableSwipeToDismiss();
        notifyImage = (ImageView) findViewById(R.id.notifyimage);
        mCancel = (ImageView) findViewById(R.id.cancel);
        mDone = (ImageView) findViewById(R.id.done);
        // Stays hidden until refereshSelectedList sees at least one selected user.
        mDone.setVisibility(View.GONE);
        registerButtonListener(mCancel);
        registerButtonListener(mDone);
        mProgress = (ProgressBar)findViewById(R.id.progress);
    }

    private void registerButtonListener(ImageView imageView){
        imageView.setOnClickListener(new ButtonClickListener());
    }

    private void cancelButtonClicked(){
        setResult(RESULT_CANCELED);
        finish();
    }

    private void updateButtonClicked(){
        ArrayList<User> datalist = covertData();
        Intent answerIntent = new Intent();
        answerIntent.putExtra("SelestSmartSearchData",datalist);
        setResult(RESULT_OK, answerIntent);
        finish();
    }

    /**
     * Copies the selection into a new list, so an empty selection yields an empty list rather than
     * null.
     */
    private ArrayList covertData(){
        ArrayList<User> listUser = new ArrayList<User>();
        if(mOrigionalSelectedDataList.size() > 0){
            for (int i = 0;i<mOrigionalSelectedDataList.size();i++){
                listUser.add(mOrigionalSelectedDataList.get(i));
            }
        }
        return listUser;
    }

    /**
     * Holds a swiped-away user and the index it had, so undo can put it back in the same place.
     */
    private class UNDobleclass extends EnhancedListView.Undoable {
        User listData;
        int position;
        UNDobleclass(User data,int position){
            this.listData = data;
            this.position = position;
        }

        @Override
        public void undo() {
            // The user is reinserted only if no user with the same id was selected meanwhile, for
            // example by tapping the suggestion again before undoing.
            if(!checkExist(listData)) {
                    mOrigionalSelectedDataList.add(position, listData);
                refereshSelectedList();
            }else{
                CommonUtil.toast(SmartSearchActivity.this,"Already Selected");
            }
        }

        @Override
        public void discard() {
            Log.w("DISCARD", "item "+listData+" now finally discarded");
        }
    }

    private class Swipelistener implements EnhancedListView.OnDismissCallback {

        @Override
        public EnhancedListView.Undoable onDismiss(EnhancedListView listView, int position) {
            // Reads the user at the dismissed row, then removes the first equal element from the
            // backing list.
            User listData = (User) mSelectedListAdapter.getItem(position);
            mOrigionalSelectedDataList.remove(listData);
            refereshSelectedList();
            return new UNDobleclass(listData,position);
        }
    }

    private void registerListViewListener(ListView listView){
        listView.setOnItemClickListener(new ListItemClickListener());
    }

    private void refereshSelectedList(){
        // The adapter is created on the first change and bound to the shared list; later calls
        // only notify. Example: the first tap makes the size 1 and shows Done, and swiping that
        // row away makes it 0 and hides Done again.
        if(mSelectedListAdapter == null){
            mSelectedListAdapter = new SmartScreenAdapter(SmartSearchActivity.this, mOrigionalSelectedDataList,false);
            mSelectedListView.setAdapter(mSelectedListAdapter);
        }else{
            mSelectedListAdapter.notifyDataSetChanged();
        }
        if(mOrigionalSelectedDataList.size() > 0)
            mDone.setVisibility(View.VISIBLE);
        else
            mDone.setVisibility(View.GONE);
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // The tapped position indexes the latest response list, matching the email row built
            // for it.
            User user  = mOrigionalDataList.get(position);
            if(!checkExist(user)) {
                mOrigionalSelectedDataList.add(user);
                refereshSelectedList();
            }else{
               CommonUtil.toast(SmartSearchActivity.this,"Already selected");
            }
        }
    }

    private boolean checkExist(User user){
        boolean isExist = false;
        for (int i = 0;i<mOrigionalSelectedDataList.size();i++){
            // Scans the whole list without stopping early and reports true if any selected user
            // has the same id.
            if(mOrigionalSelectedDataList.get(i).getUserId() == user.getUserId())
                isExist = true;
        }
        return isExist;
    }

    private class ButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Clicks from views other than cancel and done are ignored.
            switch (view.getId()){
                case R.id.cancel:
                    cancelButtonClicked();
                    break;
                case R.id.done:
                    updateButtonClicked();
                    break;
            }
        }
    }

    private void registerTextWatcherListner(EditText editText){
        editText.addTextChangedListener(new TextWatcherListener());
    }
    private void getSuggestions(String searchtext) {
        // Uri.encode escapes the text so characters such as spaces or & stay inside the query
        // parameter; "a b" is sent as "a%20b".
        String autoSuggestionUrl = "https://api.service.example/v1/user/autocomplete?searchTxt=" + Uri.encode(searchtext);
        // The progress bar is shown when the request starts and hidden on both success and error.
        ApiExecutor<User[]> apiExecutor = new ApiExecutor<User[]>(SmartSearchActivity.this, new ResponseListener<User[]>() {
            @Override
            public void onStart() {
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(User[] response) {
                Logger.d("Response", String.valueOf(response));
                mProgress.setVisibility(View.INVISIBLE);
                // A null or empty response hides the suggestions but keeps the previous
                // mOrigionalDataList.
                if (response != null && response.length > 0) {
                    mOrigionalDataList = Arrays.asList(response);
                    setInList();
                    origionalListEnable();
                }else{
                    origionalListDisable();
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onError(String message, ErrorType errorType) {
                Log.d("Response", "" + message);
                mProgress.setVisibility(View.INVISIBLE);
            }
        }, 0, autoSuggestionUrl, RequestType.GSONREQUEST, User[].class);
        apiExecutor.execute();
    }

    private void origionalListDisable(){
        mSelectbleListView.setVisibility(View.GONE);
        notifyImage.setVisibility(View.GONE);
    }

    private void origionalListEnable(){
        mSelectbleListView.setVisibility(View.VISIBLE);
        notifyImage.setVisibility(View.VISIBLE);
    }

    private void setInList(){
        // Rebuilds the names in place; the "" + concatenation turns a null email into the text
        // "null".
        mOrigionalSelectbleTempListName.clear();
        for (int i = 0;i<mOrigionalDataList.size();i++){
            User user = mOrigionalDataList.get(i);
            mOrigionalSelectbleTempListName.add(""+user.getEmail());
        }
        // The adapter is only created once at least one name exists, and later responses just
        // notify it.
        if(mOrigionalSelectbleTempListName.size() > 0){
            if(mSelectableAdapter == null){
                mSelectableAdapter = new StringAdapter(this, mOrigionalSelectbleTempListName);
                mSelectbleListView.setAdapter(mSelectableAdapter);
            } else {
                mSelectableAdapter.notifyDataSetChanged();
            }
        }
    }

    class TextWatcherListener implements TextWatcher {
        // Length of the last trimmed query, used to skip repeated lookups
        private int oldSearchTextLength = 0;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Only a length change triggers work. Typing "ab " after "ab" compares 3 with the
            // stored 2, so the request for "ab" runs again. Changing "ab" to "ac" keeps length 2
            // and sends nothing.
            if (charSequence.length() != oldSearchTextLength) {
                String searchText = charSequence.toString().trim();
                oldSearchTextLength = searchText.length();
                // Empty or whitespace-only text hides the suggestion list instead of querying.
                if (searchText.length() >= 1) {
                    getSuggestions(searchText);
                } else {
                    origionalListDisable();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
