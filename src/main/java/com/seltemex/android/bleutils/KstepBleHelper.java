/*
 * Drives a KSTEP band over BLE. sendCommand, writeTarget and the two sentCommand methods build
 * command packets through CommonUtil and send them with writeToDevice, and resolveData decodes
 * each reply by its first byte. Day totals and timed activity records are stored through
 * baseRealmHelper, but only when it is a KstepRealmHelper. onRealmResponse chains the requests: a
 * total-activity result asks for the detailed records of the same request number, and a detailed
 * result is joined with the stored day activity and passed to the listener. The reqNo and
 * bleResponseListener fields are shared by all these calls, so each reply is handled with whatever
 * the latest send stored.
 */
package com.seltemex.android.bleutils;

import android.content.Context;
import android.util.Log;

import com.seltemex.android.bleutils.helper.CommonUtil;
import com.seltemex.android.bleutils.helper.DateUtil;
import com.seltemex.android.bleutils.helper.KstepRealmHelper;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.bleutils.interfaces.BleDevicesResponse;
import com.seltemex.android.bleutils.interfaces.BleResponseListener;
import com.seltemex.android.bleutils.model.BleCommands;
import com.seltemex.android.bleutils.model.BleDeviceType;
import com.seltemex.android.bleutils.model.BleResponse;
import com.seltemex.android.bleutils.model.BleUserActivity;
import com.seltemex.android.bleutils.model.KstepResponse;

import java.util.Calendar;
import java.util.Date;

public class KstepBleHelper extends AbstractBleHelper {

	private static final String TAG = KstepBleHelper.class.getSimpleName();
	/**
	 * Day offset of the request in flight. The two sentCommand methods set it, a 0x07 reply with
	 * no record uses it to date the empty entry, and an empty 0x43 reply counts it down toward 0.
	 */
	private int reqNo = -1;
	
	public KstepBleHelper(Context context){
		super(context, BleDeviceType.KSTEP);
	}
	
	@Override
	public void scanDevices(BleDevicesResponse bleDevicesResponse) {

	}

	@Override
	public void sendCommand(BleCommands commands, BleResponseListener bleResponseListener) {
		// resolveData answers the latest stored listener, so this replaces any listener from an
		// earlier command.
		this.bleResponseListener = bleResponseListener;
		switch (commands){
			case GET_TARGET_STEPS:{

				String[] data = CommonUtil.createDataStringArray(0);
				data[0] = commands.getName();

				byte[] resData = CommonUtil.createDataByteArray(data);

				writeToDevice(bleDevice, resData, bleResponseListener);

				break;
				
			}
			case KSTEP_DETAILED_CURRENT_DATE_ACTIVITY:{

				// The two-argument form takes an id and a request number. Here the number is fixed
				// at 0, where sentCommandForSomedayTotalActivity passes its own reqNo.
				byte[] bytes = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(43, 0));
				writeToDevice(bleDevice, bytes, bleResponseListener);

				break;

			}
			case SET_KSTEP_PERSONAL_INFORMATION:{

				String[] mRawData = CommonUtil.createDataStringArray(2);

				// These are fixed literals sent as hex strings, so every call writes the same
				// values. The 0x42 reply reads five values back from bytes 1 to 5 in the same
				// order.
				mRawData[1] = 0+"";
				mRawData[2] = Integer.toHexString(24);
				mRawData[3] = Integer.toHexString(150);
				mRawData[4] = Integer.toHexString(60);
				mRawData[5] = Integer.toHexString(167);

				byte[] setInformations = CommonUtil.createDataByteArray(mRawData);

				writeToDevice(bleDevice, setInformations, bleResponseListener);

				break;

			}
			case GET_KSTEP_PERSONAL_INFORMATION:{

				byte[] bytes = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(42, 0));
				writeToDevice(bleDevice, bytes, bleResponseListener);

				break;

			}
			case KSTEP_REALTIME_METER:{

				byte[] bytes = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(9, 0));
				writeToDevice(bleDevice, bytes, bleResponseListener);

				break;

			}
			case SET_TIME:{
				
				String[] mRawData = CommonUtil.createDataStringArray(1);

				Calendar calendar = Calendar.getInstance();
				
				// substring(2, 4) keeps the last two digits, so it needs a four-digit year. Unlike
				// the hex strings used elsewhere, the fields here are decimal strings.
				mRawData[1] = (calendar.get(Calendar.YEAR)+"").substring(2, 4);
				// Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
				mRawData[2] = (calendar.get(Calendar.MONTH)+1)+"";
				mRawData[3] = (calendar.get(Calendar.DAY_OF_MONTH)+"");
				mRawData[4] = (calendar.get(Calendar.HOUR_OF_DAY)+"");
				mRawData[5] = calendar.get(Calendar.MINUTE)+"";
				mRawData[6] = calendar.get(Calendar.SECOND)+"";

				byte[] setTime = CommonUtil.createDataByteArray(mRawData);

				writeToDevice(bleDevice, setTime, bleResponseListener);

				break;

			}

		}
	}


	@Override
	public void writeTarget(Integer targetSteps, BleResponseListener bleResponseListener) {
		this.bleResponseListener = bleResponseListener;
		// A null target sends nothing and does not call the listener.
		if (null != targetSteps) {

			String[] data = CommonUtil.createDataStringArray(0);
			data[0] = "0B";
			// The target goes out as three hex strings. For 10000 steps: 10000/65536 = 0 gives
			// "0", 10000/256 = 39 gives "27", and 10000%256 = 16 gives "10".
			data[1] = Integer.toHexString(targetSteps / 256 / 256);
			data[2] = Integer.toHexString(targetSteps / 256);
			data[3] = Integer.toHexString(targetSteps % 256);

			byte[] setMeterState = CommonUtil.createDataByteArray(data);
			writeToDevice(bleDevice, setMeterState, bleResponseListener);

			// After the write, a "4B" read asks the device for its target back. That reply is
			// decoded in the 0x4B case and reported as GET_TARGET_STEPS.
			String[] data1 = CommonUtil.createDataStringArray(0);
			data1[0] = "4B";

			byte[] getTarget = CommonUtil.createDataByteArray(data1);

			writeToDevice(bleDevice, getTarget, bleResponseListener);
		}
	}

	@Override
	public void stopScanning() {

	}

	/**
	 * This is the first step of the history chain. It stores the listener and the day offset, then
	 * asks for that day's totals, which arrive as a 0x07 reply.
	 */
	public void sentCommandForSomedayTotalActivity(int reqNo, BleResponseListener bleResponseListener1) {

		this.bleResponseListener = bleResponseListener1;
		this.reqNo = reqNo;
		byte[] bytes = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(7, reqNo));
		writeToDevice(bleDevice, bytes, bleResponseListener1);

	}

	/**
	 * This uses the listener stored by the earlier total-activity request, so that request has to
	 * come first.
	 */
	public void sentCommandForDetailedActivity(int reqNo1) {
		reqNo = reqNo1;
		byte[] bytes = CommonUtil.createDataByteArray(CommonUtil.createDataStringArray(43, reqNo));
		writeToDevice(bleDevice, bytes, bleResponseListener);

	}

	@Override
	public void resolveData(byte[] rawData) {

		byte dataID = rawData[0];  //get device respond  ID first。present data type and data start。

		Log.d(TAG, "resolve data dataResponseTypeId " + dataID);

		switch (dataID){

			// Day totals come in two packets for one date, and byte 1 tells them apart.
			case 0x07:{

				String year = String.format("%02X", rawData[3]);
				String month = String.format("%02X", rawData[4]);
				String date = String.format("%02X", rawData[5]);

				// A year byte of 00 means the device has no record for the requested day.
				if(!"00".equals(year)) {

					String activityDate = date + "-" + month + "-" + CommonUtil.returnYearString(year);

					if ((rawData[1] & 0xff) == 0) {

						int mAggregatedSteps = (rawData[6] & 0xff) * 256 * 256 + (rawData[7] & 0xff) * 256 + (rawData[8] & 0xff);
						// This is a 24-bit big-endian value divided by 100. For example, bytes 00
						// 27 10 give 10000 and then 100.
						int mAggregatedCal = ((rawData[12] & 0xff) * 256 * 256 + (rawData[13] & 0xff) * 256 + (rawData[14] & 0xff)) / 100;
						Logger.d(TAG, " Aggregated Steps Calorie for date  " + activityDate + ":" + "Steps:" + mAggregatedSteps + " Total Calorie: " + mAggregatedCal);

						saveUserActivity(0, mAggregatedSteps, mAggregatedCal, 0, 0, activityDate);

					}
					// Packet 1 carries the distance as 24 bits and the active time as 16 bits,
					// also big-endian.
					if ((rawData[1] & 0xff) == 1) {

						int mAggregatedDistanceMeters = (rawData[6] & 0xff) * 256 * 256 + (rawData[7] & 0xff) * 256 + (rawData[8] & 0xff);
						int mAggregatedActiveTime = (rawData[9] & 0xff) * 256 + (rawData[10] & 0xff);

						Logger.d(TAG, " Aggregated Distance Active Time for date  " + activityDate + ":" + "Distance:" + mAggregatedDistanceMeters + " Active Time: " + mAggregatedActiveTime);

						saveUserActivity(1, 0, 0, mAggregatedDistanceMeters, mAggregatedActiveTime, activityDate);

					}

				}
				else{

					// With no record, a zero entry is saved for today minus reqNo days in
					// dd-MM-yyyy form, so the day still gets an entry.
					Calendar calendar = Calendar.getInstance();

					calendar.setTime(new Date());

					calendar.add(Calendar.DATE, -reqNo);

					saveUserActivity(1, 0, 0, 0, 0, DateUtil.DateToString(calendar.getTime(), "dd-MM-yyyy"));

				}
				break;
			}
			case 0x42:{

				int mSex = rawData[1] & 0xFF;
				int mAge = rawData[2] & 0xFF;
				int mHeight = rawData[3] & 0xFF;
				int mWeight = rawData[4] & 0xFF;
				int mStride = rawData[5] & 0xFF;

				Logger.d(TAG," gender "+mSex+" height "+mHeight+" weight "+mWeight+" age "+mAge+" mStride "+mStride);

				// The listener is checked for null only here. The 0x4B case calls its listener
				// without a check.
				if (bleResponseListener != null) {
					bleResponseListener.onResponse(getResponseData(mSex + "," + mAge + "," + mHeight + "," + mWeight + "," + mStride), BleCommands.GET_KSTEP_PERSONAL_INFORMATION);
				}

				break;

			}
			case 0x09:{

				int instant_step = (rawData[1] & 0xff) * 256 * 256 + (rawData[2] & 0xff) * 256 + (rawData[3] & 0xff);
				// Bytes 4 to 6 are skipped. These real-time values are only logged, never stored
				// or reported.
				int instant_Cal = (rawData[7] & 0xff) * 256 * 256 + (rawData[8] & 0xff) * 256 + (rawData[9] & 0xff);
				int instant_Distance = (rawData[10] & 0xff) * 256 * 256 + (rawData[11] & 0xff) * 256 + (rawData[12] & 0xff);
				int instant_time = (rawData[13] & 0xff) * 256 + (rawData[14] & 0xff);

				Logger.d(TAG,"instantSteps:"+instant_step);
				Logger.d(TAG,"instantCalorie:"+instant_Cal);
				Logger.d(TAG,"instantDistance:"+instant_Distance);
				Logger.d(TAG,"instantActivityTime:"+instant_time);

				break;

			}
			// A detailed 15-minute record for one time slot. The same bytes 7 to 14 are read
			// either as step totals or as sleep quality, depending on the activity type.
			case 0x43:{

				if (rawData != null && rawData.length > 0) {
					StringBuilder stringBuilder = new StringBuilder(rawData.length);
					for (byte byteChar : rawData)
						stringBuilder.append(String.format("%02X ", byteChar));
					Logger.i("Resolve data", "Data from device: " + stringBuilder.toString());
				}

				int totalSteps = 0;
				int totalCalorie = 0;
				int totalDistance = 0;

				String year = "";
				String month = "";
				String date = "";
				int timeSlot = 0;
				int activityType = 0;

				int sleepQuality1 = 0;
				int sleepQuality2 = 0;
				int sleepQuality3 = 0;
				int sleepQuality4 = 0;
				int sleepQuality5 = 0;
				int sleepQuality6 = 0;
				int sleepQuality7 = 0;
				int sleepQuality8 = 0;

				// If a packet is too short, the read stops at the bad index and the fields not yet
				// read keep their defaults.
				try {
					year = String.format("%02X", rawData[2]);
					month = String.format("%02X", rawData[3]);
					date = String.format("%02X", rawData[4]);
					timeSlot = rawData[5] & 0xFF;

					activityType = rawData[6] & 0xFF;

					sleepQuality1 = rawData[7] & 0xFF;
					sleepQuality2 = rawData[8] & 0xFF;
					sleepQuality3 = rawData[9] & 0xFF;
					sleepQuality4 = rawData[10] & 0xFF;
					sleepQuality5 = rawData[11] & 0xFF;
					sleepQuality6 = rawData[12] & 0xFF;
					sleepQuality7 = rawData[13] & 0xFF;
					sleepQuality8 = rawData[14] & 0xFF;
				}
				catch (Exception e){
					Logger.e("Error in reading data", e+e.getMessage());
				}

				if(!"00".equals(year)) {

					String activityDate = date + "-" + month + "-" + CommonUtil.returnYearString(year);

					if (activityType == 0) {

						// These values are little-endian, low byte first, unlike the 0x07 totals.
						// For example, bytes[9] = 0x10 and bytes[10] = 0x27 give 0x27*256 + 0x10 =
						// 10000 steps.
						totalSteps = ((rawData[10] & 0xFF) * 256 + (rawData[9] & 0xFF));
						totalDistance = ((rawData[12] & 0xFF) * 256 + (rawData[11] & 0xFF));
						totalCalorie = ((rawData[8] & 0xFF) * 256 + (rawData[7] & 0xFF)) / 100;

						saveActivityDetails(reqNo, totalSteps, totalCalorie, totalDistance, 0, timeSlot, activityDate, activityType, null);

						Logger.d(TAG, "Final values for each 15 min data totalSteps for timeslot: " + timeSlot + " is:" + totalSteps + " totalDistance " + totalDistance + " totalCalorie " + totalCalorie);

					} else {

						Log.d("Daily data 1234 ", " -- " + " year: " + year + " month: " + month + " date: " + date + " timeSlot: " + timeSlot + " activityType: " + activityType + " Sleep Quality 1: "+sleepQuality1 + " Sleep Quality 2: : " + sleepQuality2 + " Sleep Quality 3: "+sleepQuality3 + " Sleep Quality 4: "+sleepQuality4 + " Sleep Quality 5: "+sleepQuality5 + " Sleep Quality 6: "+sleepQuality6 + " Sleep Quality 7: "+sleepQuality7 + " Sleep Quality 8: "+sleepQuality8);

						// For any activity type other than 0, the eight bytes are stored as sleep
						// quality with zero totals.
						int[] sleepQualityArray = new int[]{sleepQuality1, sleepQuality2, sleepQuality3, sleepQuality4, sleepQuality5, sleepQuality6, sleepQuality7, sleepQuality8};

						saveActivityDetails(reqNo, totalSteps, totalCalorie, totalDistance, 0, timeSlot, activityDate, activityType, sleepQualityArray);

					}
				}
				else{
					// An empty day steps one day closer by lowering reqNo and asking for that
					// day's totals. At 0 nothing more is sent, and the log shows the value after
					// the decrement.
					if(reqNo > 0) {
						sentCommandForSomedayTotalActivity(--reqNo, bleResponseListener);
					}
					Logger.d(TAG, "Activity details not found for:" + reqNo);
				}

				break;
			}

			case 0x4B: {

				// The target is 24-bit big-endian, the same layout writeTarget sends.
				int target = (rawData[1] & 0xFF) * 256 * 256 + (rawData[2] & 0xFF) * 256 + (rawData[3] & 0xFF);

				Logger.d(TAG, "Reading target steps " + target);

				// This needs a listener stored by an earlier sendCommand or writeTarget.
				bleResponseListener.onResponse(getResponseData(String.valueOf(target)), BleCommands.GET_TARGET_STEPS);

				break;
			}

			case 0x46: {
				// The 16-bit value from bytes 3 and 4 is only logged.
				int distFromDevice = (rawData[3] & 0xff) * 256 + (rawData[4] & 0xff);
				Logger.d("dis", "" + distFromDevice);
				break;
			}

		}

	}

	@Override
	public void onRealmResponse(BleResponse bleResponse, BleCommands bleCommands) {

		if(bleCommands == BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY){

			// A total-activity result moves the chain on to the detailed records for the same
			// request number.
			sentCommandForDetailedActivity(bleResponse.getRequestNo());

		}
		else if (bleCommands == BleCommands.KSTEP_DETAILED_CURRENT_DATE_ACTIVITY) {

			// A detailed result has to be a KstepResponse, and baseRealmHelper has to be a
			// KstepRealmHelper, or these casts throw.
			Date date = ((KstepResponse) bleResponse).getAddedDate();

			Logger.d(TAG, "onRealmResponse:"+date);

			BleUserActivity activity = ((KstepRealmHelper)baseRealmHelper).getUserActivity(date);

			((KstepResponse) bleResponse).setUserActivity(activity);

			// The listener gets the combined result under KSTEP_SOMDAYS_TOTAL_ACTIVITY, not under
			// the detailed command.
			bleResponseListener.onResponse(bleResponse, BleCommands.KSTEP_SOMDAYS_TOTAL_ACTIVITY);

		}

	}

	/**
	 * The reqNo stored in the field is passed along with the values. Nothing is saved when
	 * baseRealmHelper is some other helper type.
	 */
	private void saveUserActivity(int activityType, int steps, int calory, int distance, int activeTime, String date) {

		if(baseRealmHelper instanceof KstepRealmHelper) {
			((KstepRealmHelper) baseRealmHelper).saveUserActivity(reqNo, activityType, steps, calory, distance, activeTime, date);
		}

	}

	/**
	 * This saves nothing unless baseRealmHelper is a KstepRealmHelper. Non-step records pass a
	 * null sleep array.
	 */
	private void saveActivityDetails(int reqNo, int totalSteps, int totalCalorie, int totalDistance, int activableTime, int timeSlot, String activityDate, int activityType, int[] sleepQualityArray) {

		if(baseRealmHelper instanceof KstepRealmHelper) {
			((KstepRealmHelper) baseRealmHelper).saveActivityDetails(reqNo, totalSteps, totalCalorie, totalDistance, activableTime, timeSlot, activityDate, activityType, sleepQualityArray);
		}

	}

}
