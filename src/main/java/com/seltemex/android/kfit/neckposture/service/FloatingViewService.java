/*
 * Shows a draggable floating view over other apps, reads the accelerometer and magnetometer, turns
 * each pair of readings into a pitch angle in degrees, and tracks how long the device stays in
 * each of five pitch bands. The sensor listener drives the work. Each reading tilts and colours
 * the head view. A change of band finishes the band timer, which adds the time just spent to
 * today's stored total for the old band. Pitch above 45 degrees starts a three-minute countdown
 * that ends in a posture alert. The listener, both timers, pauseSensors and onDestroy all share
 * previousAngleSlot, isRunning and isNotificationTimeOutRunning.
 */
package com.seltemex.android.kfit.neckposture.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogLevel;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.neckposture.helper.SensorHelper;
import com.seltemex.android.kfit.neckposture.model.AngleSlot;
import com.seltemex.android.kfit.neckposture.model.NeckPostureData;
import com.seltemex.android.kfit.neckposture.model.PitchEvent;
import com.seltemex.android.kfit.neckposture.view.FloatingView;
import com.seltemex.android.kfit.neckposture.view.HeadView;
import com.seltemex.android.kfit.service.BLESyncService;
import com.seltemex.android.kfit.ui.TextNeckActivity;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.library.kwenchnotification.notification.KwenchNotification;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FloatingViewService extends Service {

    private static final String TAG = "FloatingViewService";
    /**
     * 3 * 60 * 1000 = 180000 ms, the time readings must stay above 45 degrees before the posture
     * alert fires.
     */
    private static final long notificationtimeoutInterval = 3 * 60 * 1000;
    /**
     * 24 h in ms, the band timer's length; the timer is normally ended early by a band change,
     * pauseSensors or onDestroy.
     */
    private static final long totalTimeInterval = 24 * 60 * 60 * 1000;

    /**
     * True while connectionTimeoutHandler is counting time for the current band; pauseSensors
     * checks it before saving.
     */
    boolean isRunning = false;
    /**
     * Guards the window calls, so the view is added at most once and removed only while attached.
     */
    boolean isViewVisible = false;
    /**
     * Latest raw sensor values; both are nulled after use, so orientation is computed only after
     * each sensor has reported again.
     */
    private float[] accels;
    private float[] mags;
    /**
     * getOrientation output in radians: azimuth, pitch, roll.
     */
    private float[] values = new float[3];
    private float[] gravity;
    private float[] magnetic;
    private float azimuth;
    private float pitch;
    private float roll;
    /**
     * Band of the last reading. It is null before the first reading and after pauseSensors, which
     * makes the next reading start a fresh band timer.
     */
    private AngleSlot previousAngleSlot;
    private SensorHelper sensorHelper;
    private SensorManager sensorManager;

    private View mView;
    /**
     * Keeps readings above 45 degrees from restarting the alert countdown and pushing the alert
     * back.
     */
    private boolean isNotificationTimeOutRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // The overlay is created before the sensor check, so it is shown even if the service then
        // stops itself for lack of sensors.
        super.onCreate();

        // initialise the key-value store used for settings
        Hawk.init(this).setEncryptionMethod(HawkBuilder.EncryptionMethod.MEDIUM).setStorage(HawkBuilder.newSqliteStorage(this)).setLogLevel(LogLevel.FULL).setStorage(HawkBuilder.newSharedPrefStorage(this)).build();

        // Must be set before createView, which adds the overlay through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        createView();
        sensorHelper = new SensorHelper(this);
        sensorManager = sensorHelper.getSensorManager();
        if (!sensorHelper.hasSensor(Sensor.TYPE_ACCELEROMETER)|| !sensorHelper.hasSensor(Sensor.TYPE_MAGNETIC_FIELD)){
            Toast.makeText(this, "Required sensors are not available", Toast.LENGTH_LONG).show();
            stopService();
        }
        else{
            sensorManager.registerListener(mySensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(mySensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * init floating widget
     */
    private void createView() {
        // The view comes from a static field of FloatingView; if it is null, the listener call
        // throws and is logged below, and addView skips adding.
        mView = FloatingView.contentView;
        try {
            // One listener handles both drag and tap. A tap is an UP within 1000 ms where the
            // finger never went more than 15 dp from where it went down.
            mView.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Start positions are stored, so each MOVE sets window = start + total
                            // finger offset and small rounding errors do not build up.
                            initialX = paramsF.x;
                            initialY = paramsF.y;

                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            pressStartTime = System.currentTimeMillis();
                            pressedX = event.getRawX();
                            pressedY = event.getRawY();
                            stayedWithinClickDistance = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Once the finger leaves the 15 dp circle, the gesture is no longer a
                            // tap, even if it comes back. At density 2.0, 30 px is 15 dp and still
                            // counts; 32 px is 16 dp and cancels the tap.
                            if (stayedWithinClickDistance && distance(pressedX, pressedY, event.getRawX(), event.getRawY()) > MAX_CLICK_DISTANCE) {
                                stayedWithinClickDistance = false;
                            }
                            // paramsF is the same object as params, so this moves the window that
                            // was added.
                            paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                            paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                            windowManager.updateViewLayout(mView, paramsF);
                            break;
                        case MotionEvent.ACTION_UP:
                            long pressDuration = System.currentTimeMillis() - pressStartTime;
                            // Example: a press of 400 ms that moved 10 dp calls onClick; a press
                            // held 1200 ms does not, even without movement.
                            if (pressDuration < MAX_CLICK_DURATION && stayedWithinClickDistance) {
                                FloatingView.mListener.onClick();
                            }
                            break;
                    }

                    // Every event is consumed, so the MOVE and UP events that follow a DOWN keep
                    // arriving here.
                    return true;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "ON TOUCH ERROR--->" + e.getMessage());
        }
        setViewPosition();
        addView();
    }

    private static final int MAX_CLICK_DURATION = 1000;
    private static final int MAX_CLICK_DISTANCE = 15;
    private long pressStartTime;
    private float pressedX;
    private float pressedY;
    private boolean stayedWithinClickDistance;

    /**
     * Returns dp, not px: the straight-line pixel distance divided by display density. dx=3, dy=4
     * gives 5 px, which is 2.5 dp at density 2.
     */
    private static float distance(float x1, float y1, float x2, float y2) {

        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    private static float pxToDp(float px) {
        // Reads density through FloatingView's static context, so that context must be set before
        // the first MOVE.
        return px / FloatingView.mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * this is used to Remove view
     */
    private void removeView() {
        Log.i(TAG, "removeView");
        if (mView != null) {
            // The flag is cleared before removeView; when the view is not attached, the method
            // returns without notifying the listener.
            if(isViewVisible) {
                isViewVisible = false;
                windowManager.removeView(mView);
            }
            else
                return;
            if (FloatingView.mListener != null) {
                // Set before onDismiss, so the listener can see that the dismissal came from the
                // service.
                FloatingView.dismissOnBackground = true;
                FloatingView.mListener.onDismiss();
            }
        }
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private WindowManager.LayoutParams paramsF;

    /**
     * this is used to add View
     */
    private void addView() {
        Log.i(TAG, "addView");
        try {

            if (mView != null) {
                // Already attached: adding again would throw, so return.
                if(isViewVisible) {
                    return;
                }
                // Rebuilds params, so every add puts the view back at the screen centre.
                setViewPosition();
                windowManager.addView(mView, params);
                isViewVisible = true;
                if (FloatingView.mListener != null) {
                    FloatingView.mListener.onShow();
                }
            }
        } catch (Exception e) {
            // Any failure from addView lands here, and isViewVisible stays false.
            Logger.e(TAG, "Unable add to window with " + e.toString());
        }
    }

    private void setViewPosition() {

        // TYPE_PHONE floats the view above other apps. FLAG_NOT_FOCUSABLE leaves key input to the
        // app behind.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With centre gravity, x and y are offsets from the screen centre, so 0,0 is the middle
        // and drags move relative to it.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        // Alias, not copy: the touch listener's changes to paramsF change params too.
        paramsF = params;
    }

    /**
     * using this method we can stop service
     */
    private void stopService() {
        stopSelf();
    }

    /**
     * Stops reading the sensors, e.g. while the screen is off. The time spent in the current angle
     * band is saved and a pending posture alert dropped; the next reading starts a new band.
     */
    void pauseSensors() {
        sensorManager.unregisterListener(mySensorEventListener);
        // onFinish saves the band's elapsed time before cancel stops the ticks; cancel alone would
        // lose it.
        if (isRunning) {
            connectionTimeoutHandler.onFinish();
            connectionTimeoutHandler.cancel();
        }
        notificationTimeOutHandler.cancel();
        isNotificationTimeOutRunning = false;
        previousAngleSlot = null;
    }

    /**
     * Same listener and rate as onCreate. Band timing starts again on the next reading because
     * pauseSensors cleared previousAngleSlot.
     */
    void resumeSensors() {
        sensorManager.registerListener(mySensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(mySensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy called");
        // Saves the time of the band in progress before the service goes away.
        if (connectionTimeoutHandler != null) {
            connectionTimeoutHandler.onFinish();
            connectionTimeoutHandler.cancel();
        }
        if (notificationTimeOutHandler != null) {
            notificationTimeOutHandler.cancel();
        }
        sensorManager.unregisterListener(mySensorEventListener);
        removeView();
    }

    /**
     * Used as a stopwatch. onTick records elapsed = 24 h minus remaining, to one-second steps, and
     * onFinish adds it to today's stored time. Example: remaining 23:59:50 gives 10000 ms; with
     * 60000 ms stored for the band, 70000 ms is saved. Code also calls onFinish directly, which
     * does not stop the timer, so every such call is followed by cancel.
     */
    private CountDownTimer connectionTimeoutHandler = new CountDownTimer(totalTimeInterval, 1000){
        private long totalElapsedTime;

        @Override
        public void onTick(long millisUntilFinished) {
            this.totalElapsedTime = totalTimeInterval - millisUntilFinished;
            String.valueOf(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            isRunning = false;
            // onFinish runs before the listener updates previousAngleSlot, so the time is saved
            // under the band being left.
            if(previousAngleSlot != null){
                Logger.d(TAG, "Current spent time on Angle:"+previousAngleSlot.getName()+" is:"+totalElapsedTime);
                Long elapsedTimeFromDb = getPreviousSpentTime(previousAngleSlot);
                if(elapsedTimeFromDb != null){
                    totalElapsedTime += elapsedTimeFromDb;
                }
                BLESyncService.saveTodayNeckPostureData(FloatingViewService.this, previousAngleSlot, totalElapsedTime);
                Logger.d(TAG, "Saving time spent for angle:"+previousAngleSlot.getName()+"is "+totalElapsedTime);
                // Reset, so a later onFinish with no new ticks does not add the same time again.
                totalElapsedTime = 0;
            }
            Logger.d(TAG, "Connection Timed Out ");
        }
    };

    /**
     * used for sending Alert notification of neckposture angle crosses threshold in a particular time interval
     */
    private CountDownTimer notificationTimeOutHandler = new CountDownTimer(notificationtimeoutInterval, 1000){

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.d(TAG, "remainingTime till notification:" + String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Cleared before the settings check, so a later reading above 45 can start a new
            // countdown even when alerts are off.
            isNotificationTimeOutRunning = false;
            Logger.d(TAG, "Notification Timed Out pushing notification ");
            // The alert is posted only when the stored setting is true; missing means false.
            if(Hawk.get("key_notification_enabled", false)) {
                Intent notificationIntent = new Intent(FloatingViewService.this, TextNeckActivity.class);
                PendingIntent contentIntent = PendingIntent.getActivity(FloatingViewService.this, 0, notificationIntent, 0);
                KwenchNotification.with(FloatingViewService.this).load()
                        .smallIcon(R.drawable.ic_kstep)
                        .autoCancel(false)
                        .largeIcon(R.drawable.ic_text_neck_notification)
                        .title("Text-Neck alert")
                        .message("Please correct your posture")
                        .priority(Notification.PRIORITY_MAX)
                        .click(contentIntent)
                        .simple()
                        .build();
            }
        }
    };

    /**
     * Returns today's stored time for one band, or 0 when today has no record. Each of the five
     * bands maps to one of slot fields 1 to 5.
     */
    private long getPreviousSpentTime(AngleSlot slot) {

        long value = 0;
        Realm realm = null;
        try {
            realm = Realm.getInstance(this);
        }
        catch (RealmMigrationNeededException e){
            e.printStackTrace();
            Realm.deleteRealm(new RealmConfiguration.Builder(getApplicationContext()).name("default.realm").build());
            realm = Realm.getInstance(this);
        }
        // Formatting the current date and parsing it back gives midnight today, so the equality
        // query matches a record stored for the day, not for the exact moment.
        Date todayDate = DateUtil.stringToDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),"dd-MM-yyyy");
        NeckPostureData neckPostureData = realm.where(NeckPostureData.class).equalTo("date", todayDate).findFirst();
        if(neckPostureData != null) {
            switch (slot) {
                case ANGLE_SLOT_0_15:
                    value = neckPostureData.getTimeSpentOnSlot1();
                    break;
                case ANGLE_SLOT_15_30:
                    value = neckPostureData.getTimeSpentOnSlot2();
                    break;
                case ANGLE_SLOT_30_45:
                    value = neckPostureData.getTimeSpentOnSlot3();
                    break;
                case ANGLE_SLOT_45_60:
                    value = neckPostureData.getTimeSpentOnSlot4();
                    break;
                case ANGLE_SLOT_60_90:
                    value = neckPostureData.getTimeSpentOnSlot5();
                    break;
            }
        }
        Logger.d(TAG, "Previous spent time on Angle:"+slot.getName()+" is:"+value);
        return value;
    }

    static float[] array = new float[]{0, 15, 180, 30, 60};

    private SensorEventListener mySensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    // Each event updates one of the two arrays; values are copied because the
                    // event's array is not kept.
                    accels = event.values.clone();
                    break;

                case Sensor.TYPE_MAGNETIC_FIELD:
                    mags = event.values.clone();
                    break;
            }

            // Both readings are needed. They are cleared after use, so the next result waits for a
            // fresh value from each sensor.
            if (mags != null && accels != null) {
                gravity = new float[9];
                magnetic = new float[9];
                // gravity receives the rotation matrix and magnetic the inclination matrix.
                SensorManager.getRotationMatrix(gravity, magnetic, accels, mags);
                float[] outGravity = new float[9];
                // Swapping the Y and Z axes measures orientation from the device held upright
                // instead of lying flat.
                SensorManager.remapCoordinateSystem(gravity, SensorManager.AXIS_X, SensorManager.AXIS_Z, outGravity);
                SensorManager.getOrientation(outGravity, values);

                azimuth = values[0] * 57.2957795f; //looks like we don't need this
                // 57.2957795 is 180/π, which turns radians into degrees: 0.5236 rad is 30.0°.
                pitch = values[1] * 57.2957795f;
                roll = values[2] * 57.2957795f;
                mags = null; // retrigger the loop when things are repopulated
                accels = null;

                // Band timing, alerts and colour run only when the overlay is a HeadView; for any
                // other view only the event below is posted.
                if(mView instanceof HeadView) {
                    HeadView headView = (HeadView) mView;
                    // The head view is drawn with the negated pitch.
                    headView.update(-pitch);

                    // Same pattern in each band: a first reading, or a reading in a new band,
                    // saves the running band's time, then restarts the timer. A reading in the
                    // same band lets the timer keep counting. Readings 10°, 12°, 20°: the first
                    // starts timing 0–15, 12 keeps counting, and 20 saves the 0–15 time and starts
                    // timing 15–30. Each upper bound is inclusive, so exactly 15 falls here.
                    if (0 < pitch && pitch <= 15) {
                        if (previousAngleSlot != null) {
                            if (previousAngleSlot != AngleSlot.ANGLE_SLOT_0_15) {
                                if (isRunning) {
                                    connectionTimeoutHandler.onFinish();
                                    connectionTimeoutHandler.cancel();
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                } else if (!isRunning) {
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                }
                            }
                        } else {
                            connectionTimeoutHandler.start();
                            isRunning = true;
                        }
                        // Any reading from 0 to 45 cancels a pending alert, so the 180 s wait
                        // starts over next time.
                        notificationTimeOutHandler.cancel();
                        isNotificationTimeOutRunning = false;
                        headView.setBackgroundColor(Constants.NECKPOSTURE_COLORS[0]);
                    }
                    else if (15 < pitch && pitch <= 30) {
                        if (previousAngleSlot != null) {
                            if (previousAngleSlot != AngleSlot.ANGLE_SLOT_15_30) {
                                if (isRunning) {
                                    connectionTimeoutHandler.onFinish();
                                    connectionTimeoutHandler.cancel();
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                } else if (!isRunning) {
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                }
                            }
                        } else {
                            connectionTimeoutHandler.start();
                            isRunning = true;
                        }
                        notificationTimeOutHandler.cancel();
                        isNotificationTimeOutRunning = false;
                        headView.setBackgroundColor(Constants.NECKPOSTURE_COLORS[1]);
                    }
                    else if (30 < pitch && pitch <= 45) {
                        if (previousAngleSlot != null) {
                            if (previousAngleSlot != AngleSlot.ANGLE_SLOT_30_45) {
                                if (isRunning) {
                                    connectionTimeoutHandler.onFinish();
                                    connectionTimeoutHandler.cancel();
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                } else if (!isRunning) {
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                }
                            }
                        } else {
                            connectionTimeoutHandler.start();
                            isRunning = true;
                        }
                        notificationTimeOutHandler.cancel();
                        isNotificationTimeOutRunning = false;
                        headView.setBackgroundColor(Constants.NECKPOSTURE_COLORS[2]);
                    }
                    else if (45 < pitch && pitch <= 60) {
                        if (previousAngleSlot != null) {
                            if (previousAngleSlot != AngleSlot.ANGLE_SLOT_45_60) {
                                if (isRunning) {
                                    connectionTimeoutHandler.onFinish();
                                    connectionTimeoutHandler.cancel();
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                } else if (!isRunning) {
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                }
                            }
                        } else {
                            connectionTimeoutHandler.start();
                            isRunning = true;
                        }
                        // Starts only when idle, so continued bad posture cannot keep postponing
                        // the alert.
                        if (!isNotificationTimeOutRunning) {
                            isNotificationTimeOutRunning = true;
                            notificationTimeOutHandler.start();
                        }
                        headView.setBackgroundColor(Constants.NECKPOSTURE_COLORS[3]);
                    }
                    else if (60 < pitch) {
                        if (previousAngleSlot != null) {
                            if (previousAngleSlot != AngleSlot.ANGLE_SLOT_60_90) {
                                if (isRunning) {
                                    connectionTimeoutHandler.onFinish();
                                    connectionTimeoutHandler.cancel();
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                } else if (!isRunning) {
                                    connectionTimeoutHandler.start();
                                    isRunning = true;
                                }
                            }
                        } else {
                            connectionTimeoutHandler.start();
                            isRunning = true;
                        }
                        if (!isNotificationTimeOutRunning) {
                            isNotificationTimeOutRunning = true;
                            notificationTimeOutHandler.start();
                        }
                        headView.setBackgroundColor(Constants.NECKPOSTURE_COLORS[4]);
                    }
                }
                // Set after the branches, so the checks above always compare against the previous
                // reading's band.
                previousAngleSlot = AngleSlot.getAngleSlot(pitch);

                // Colour stays 0 when the slot is none of the five. The pitch and colour are
                // posted on the default EventBus for any subscriber.
                int color = 0;
                if(previousAngleSlot == AngleSlot.ANGLE_SLOT_0_15)
                    color = Constants.NECKPOSTURE_COLORS[0];
                else if(previousAngleSlot == AngleSlot.ANGLE_SLOT_15_30)
                    color = Constants.NECKPOSTURE_COLORS[1];
                else if(previousAngleSlot == AngleSlot.ANGLE_SLOT_30_45)
                    color = Constants.NECKPOSTURE_COLORS[2];
                else if(previousAngleSlot == AngleSlot.ANGLE_SLOT_45_60)
                    color = Constants.NECKPOSTURE_COLORS[3];
                else if(previousAngleSlot == AngleSlot.ANGLE_SLOT_60_90)
                    color = Constants.NECKPOSTURE_COLORS[4];
                EventBus.getDefault().post(new PitchEvent(pitch, color));
            }
        }
    };
}
