/*
 * Static helpers for views, dialogs and input fields; each works only from its arguments, except
 * the recycler touch listener. That listener writes the gesture start point and the last vertical
 * swipe direction into static fields, so every recycler given it shares them, and the latest
 * gesture on any of them decides isSwipeUp.
 */
package com.seltemex.android.kfit.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.ui.ContestTeamInvitation;

public class Methods {
    static final String TAG = "Methods function call";
    /**
     * Gesture start point, written on ACTION_DOWN and compared on ACTION_UP.
     */
    static float initialX, initialY;
    /**
     * True when the last finished gesture ended higher than it began, false when lower; a
     * perfectly level gesture keeps the previous value.
     */
    static boolean isSwipeUp = false;
    //----------------------Function for hideKeyboard------------------------
    public static void hideSoftKeyboard(Context activity, TextView edt) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The view's window token picks the window whose keyboard is closed; HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with forced display.
        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //----------------------Function for Listview Height ------------------------
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // pre-condition
        int totalHeight = 0;
        View view = null;
        int width = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED
        );

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row back as the recycled view lets the adapter refill one view
            // rather than inflate one per row.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first row, since later rows are normally that same
            // reused view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows: three rows of 100 pixels with
        // 2-pixel dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    //----------------------Function for show ProgressDialog------------------------

    public static ProgressDialog createProgressDailogue(Context context, String msgID) {
        // Returned unshown; the caller shows and dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(msgID);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        return progressDialog;
    }

    //----------------------Function for showing full screen dialogue------------------------
    public static Dialog createFullScreenDialogue(Context context, int contentView, int windowAnimation) {

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().getAttributes().windowAnimations = windowAnimation;
        // The no-title feature has to be requested before setContentView, which Android rejects
        // otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // Full-screen window with no dimming and a transparent background, so only the supplied
        // layout is drawn over the screen beneath.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }



    //-----------------------------Edit box Error ---------------------------------------

    public static void setEditBoxError(Context context, EditText etEditText, int errorText){

        // The error text replaces the hint, so it shows only while the field is empty.
        etEditText.setHint(errorText);
        etEditText.setHintTextColor(context.getResources().getColor(R.color.error));
        etEditText.setBackgroundResource(R.drawable.edit_text_error);
        etEditText.requestFocus();
    }
    public static int getVisibility(boolean flag) {
        if (flag) {
            return View.VISIBLE;
        }else {
            // GONE rather than INVISIBLE, so a hidden view takes no layout space.
            return View.GONE;
        }
    }
    public static String getUrl(String s) {
        if (s != null) {
            // Any string not starting with "http" gets "https:" prepended, so a protocol-relative
            // value that begins with two slashes becomes an HTTPS URL. The test is case sensitive,
            // and null is returned as null.
            if (!s.startsWith("http")) {
                s = "https:" + s;
            }
        }else  {
            s = null;
        }
        return s;
    }

    //To fix automatic scroll bug for RecyclerView
    public static void resloveRecyclerScrollerProblem(RecyclerView myRecycler)
    {
        final String TAG = ContestTeamInvitation.class.getSimpleName();

        myRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // save the start position
                        initialX = motionEvent.getX();
                        initialY = motionEvent.getY();

                        Log.d(TAG, "Action was DOWN");
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "Action was MOVE");
                        // tell the parent of the intended action
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        break;
                    case MotionEvent.ACTION_UP:

                        float finalX = motionEvent.getX();
                        float finalY = motionEvent.getY();



                        if (initialX < finalX) {
                        }

                        if (initialX > finalX) {
                            // swipe left
                        }

                        // Only the vertical direction is recorded: a press at y 500 released at y
                        // 300 sets isSwipeUp true, and the reverse sets it false.
                        if (initialY < finalY) {
                            isSwipeUp = false;
                        }

                        if (initialY > finalY) {
                            isSwipeUp = true;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "Action was CANCEL");
                        break;

                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d(TAG, "Movement occurred outside bounds " +
                                "of current screen element");
                        break;
                }
                // The event still goes to the recycler's own handler, so normal scrolling and
                // clicks keep working; the listener only observes and records.
                return view.onTouchEvent(motionEvent);
            }
        });


    }


}
