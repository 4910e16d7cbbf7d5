/*
 * init sets up the paints, selects today and maps taps to columns. setSelectedDate moves the
 * selected day to the start of the day and works out that week's Monday, which onDraw and tap
 * handling both count from. onMeasure takes the full width and sizes the height from the font
 * spacing. onDraw lays out seven equal columns.
 */
package kstep.android.seltemex.com.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

import java.util.Locale;

import kstep.android.seltemex.com.weekview.listeners.OnDateClickListener;

/**
 * One week, Monday to Sunday, as seven cells: the day's short name over its day of month. The
 * selected day (today at first) is circled and today's number is bold. A tap selects that day
 * and tells the listener.
 */
public class WeekView extends View {

    private static final int DAYS_IN_WEEK = 7;
    private static final float NAME_TEXT_SIZE_SP = 11;
    private static final float DAY_TEXT_SIZE_SP = 15;
    private static final int SELECTED_COLOR = Color.rgb(76, 175, 80);

    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private DateTime selectedDate;
    private DateTime firstDayOfWeek;
    private OnDateClickListener onDateClickListener;

    public WeekView(Context context) {
        super(context);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        namePaint.setColor(Color.GRAY);
        namePaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setTextSize(NAME_TEXT_SIZE_SP * scaledDensity);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(DAY_TEXT_SIZE_SP * scaledDensity);
        selectedPaint.setColor(SELECTED_COLOR);
        // Today is selected at first, which also fixes the shown week.
        setSelectedDate(DateTime.now());

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the GestureDetector go on to report
                // onSingleTapUp.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // For example, with width 700 each cell is 100 px, so a tap at x = 350 gives index
                // 3, Thursday.
                int index = (int) (e.getX() / cellWidth());
                // Taps outside the seven columns are ignored, for example x equal to the full
                // width.
                if (index < 0 || index >= DAYS_IN_WEEK) {
                    return false;
                }
                // firstDayOfWeek is at the start of a day, so adding days keeps start-of-day
                // values that onDraw's equals checks can match.
                selectedDate = firstDayOfWeek.plusDays(index);
                invalidate();
                if (onDateClickListener != null) {
                    onDateClickListener.onDateClick(selectedDate);
                }
                return true;
            }
        });
    }

    /**
     * Selects the day and shows the week it falls in.
     */
    public void setSelectedDate(DateTime date) {
        // Copying through the millis and moving to the start of the day drops the time of day, so
        // equals in onDraw can match a column's day.
        selectedDate = new DateTime(date.getMillis()).withTimeAtStartOfDay();
        // withDayOfWeek stays in the same Monday-based week, so a Sunday moves six days back to
        // its Monday.
        firstDayOfWeek = selectedDate.withDayOfWeek(DateTimeConstants.MONDAY);
        invalidate();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    private float cellWidth() {
        return getWidth() / (float) DAYS_IN_WEEK;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is one name line plus twice the day-number spacing plus padding, which leaves
        // room for the selection circle.
        int height = (int) (namePaint.getFontSpacing() + dayPaint.getFontSpacing() * 2
                + getPaddingTop() + getPaddingBottom());
        // An EXACTLY height overrides the computed one. The width always comes straight from the
        // spec.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps go to the GestureDetector first. The View's own handling only runs when the
        // detector doesn't consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        // ascent() is negative, so subtracting it puts the top of the day names at the top
        // padding.
        float nameBaseline = getPaddingTop() - namePaint.ascent();
        // The centre of the space between the bottom of the names and the bottom padding. Both the
        // circle and the number are centred here.
        float dayCenterY = (nameBaseline + namePaint.descent() + getHeight() - getPaddingBottom()) / 2;
        // Shifts the baseline by half of ascent plus descent so the digits sit vertically centred
        // on dayCenterY.
        float dayBaseline = dayCenterY - (dayPaint.descent() + dayPaint.ascent()) / 2;
        // The radius is 80% of half the smaller of the cell width and the height below the name
        // baseline.
        float radius = Math.min(cellWidth, getHeight() - nameBaseline) / 2 * 0.8f;
        // Taken at the start of the day so it can equal one of the column days.
        DateTime today = DateTime.now().withTimeAtStartOfDay();

        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            DateTime day = firstDayOfWeek.plusDays(i);
            float centerX = cellWidth * i + cellWidth / 2;
            canvas.drawText(day.dayOfWeek().getAsShortText(Locale.getDefault()), centerX,
                    nameBaseline, namePaint);

            // DateTime.equals compares both the instant and the chronology. Both values here come
            // from the default zone at the start of a day.
            boolean selected = day.equals(selectedDate);
            if (selected) {
                canvas.drawCircle(centerX, dayCenterY, radius, selectedPaint);
            }
            dayPaint.setColor(selected ? Color.WHITE : Color.DKGRAY);
            // Today's number is bold whether or not it is selected.
            dayPaint.setFakeBoldText(day.equals(today));
            canvas.drawText(String.valueOf(day.getDayOfMonth()), centerX, dayBaseline, dayPaint);
        }
    }
}
