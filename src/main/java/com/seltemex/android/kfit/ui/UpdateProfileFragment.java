/*
 * Shows a profile edit form, fills it from the user stored in preferences, and sends the edited
 * values back to the server. Height choices come synchronously from an asset JSON file into
 * heightsValues. Lifestyle choices come from a network GET that fills lifeStyleValueList and the
 * lifestyle spinner only when it succeeds. On save, validateFormValues gates a JSON body built
 * from the spinner positions and text fields, which updateUserinfo POSTs before asking UserActions
 * to refetch the user details. The progressDialog field is shared by both network calls, and each
 * call's completion handlers dismiss whichever dialog the field holds at that moment.
 */
package com.seltemex.android.kfit.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltemex.android.kfit.R;
import com.seltemex.android.kfit.adapters.HeightFillAdapter;
import com.seltemex.android.kfit.api.ApiExecutor;
import com.seltemex.android.kfit.api.RequestType;
import com.seltemex.android.kfit.api.ResponseErrorListener;
import com.seltemex.android.kfit.api.ResponseListener;
import com.seltemex.android.kfit.api.UserActions;
import com.seltemex.android.kfit.bean.BMRResponse;
import com.seltemex.android.kfit.bean.ErrorResponse;
import com.seltemex.android.kfit.bean.ErrorType;
import com.seltemex.android.kfit.bean.HeightsValues;
import com.seltemex.android.kfit.bean.LifeStyleValues;
import com.seltemex.android.kfit.bean.User;
import com.seltemex.android.kfit.util.CommonUtil;
import com.seltemex.android.kfit.util.Constants;
import com.seltemex.android.kfit.util.Logger;
import com.seltemex.android.kfit.util.PrefUtils;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link UpdateProfileFragment#newInstance} factory method to create an
 * instance of this fragment.
 *
 */
public class UpdateProfileFragment extends Fragment implements UserActions.UserActionsListener {
	private static String TAG = "UpdateProfileFragment";

	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private EditText dob;
	private EditText firstname;
	private EditText email;
	private EditText alternateEmail;
	private EditText lastname;
	private RadioButton malerb;
	private RadioButton femalerb;
	private Button save;
	private EditText weight;
	private Spinner heightUnitSP;
	private Spinner lifestyle_unit_sp;
	private Spinner bloodgroup;
	private Activity activity;
	private ProgressDialog progressDialog;
	private User user;
	private LinearLayout somethingHappeningParent;
	private ProgressBar progress;
	private TextView errorMessage;
	private List<HeightsValues.Height> heightsValues;
	private LifeStyleValues[] lifeStyleValueList;
	
	/**
	 * The blood group spinner is built from this array, and the save handler indexes this same
	 * array by the spinner's position, so the displayed text and the sent value are the same
	 * string.
	 */
	private String[] bloodGRPList = { "A +ve", "A -ve", "B +ve", "B -ve",
			"AB +ve", "AB -ve", "O +ve", "O -ve" };

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment UpdateProfileFragment.
	 */
	public static UpdateProfileFragment newInstance(String param1, String param2) {
		UpdateProfileFragment fragment = new UpdateProfileFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		// onCreate reads both strings back from these arguments, so they survive the fragment
		// being recreated by the framework.
		fragment.setArguments(args);
		return fragment;
	}

	public UpdateProfileFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_update_profile,
				container, false);
		// Cached so the network callbacks can check activity.isFinishing() before dismissing the
		// progress dialog.
		activity = getActivity();
		firstname = (EditText) view.findViewById(R.id.firstname);
		email = (EditText) view.findViewById(R.id.email);
		alternateEmail = (EditText) view.findViewById(R.id.alternateEmail);
		lastname = (EditText) view.findViewById(R.id.lastname);
		dob = (EditText) view.findViewById(R.id.dob);

		dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date callback is attached after show(); the picked date only reaches dob
				// through this listener.
				DatePickerFragment newDatePickerFragment = DatePickerFragment
						.newInstance(true);
				newDatePickerFragment.show(getActivity().getFragmentManager(),
						"datePicker");
				newDatePickerFragment
						.setCalback(new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Calendar.getInstance() starts at the current moment and only
								// year, month and day are overwritten. DatePicker reports a
								// zero-based month, which matches Calendar.set. The result is
								// formatted with the same Constants.requestDateFormat used for the
								// prefilled date, so both paths put the same text shape into dob.
								Calendar cal = Calendar.getInstance();
								cal.set(year, monthOfYear, dayOfMonth);
								String date_selected = Constants.requestDateFormat
										.format(cal.getTime());
								dob.setText(date_selected);
							}
						});
			}

		});

		// height
		initHeightValues();
		// Starts an asynchronous load. Its success handler uses lifestyle_unit_sp and user, which
		// are assigned further down in this method.
		getLifeStyleValues();
		
		heightUnitSP = (Spinner) view.findViewById(R.id.height_unit_sp);
		HeightFillAdapter adapter = new HeightFillAdapter(getActivity(),
				heightsValues, R.layout.updateprofile_textview, R.id.title);
		heightUnitSP.setAdapter(adapter);
		weight = (EditText) view.findViewById(R.id.weight);

		// Blood group
		bloodgroup = (Spinner) view.findViewById(R.id.bloodGrp);
		HeightFillAdapter bloodgrpadapter = new HeightFillAdapter(
				getActivity(), bloodGRPList, R.layout.updateprofile_textview,
				R.id.title);

		bloodgroup.setAdapter(bloodgrpadapter);

		// life style
		lifestyle_unit_sp = (Spinner) view
				.findViewById(R.id.lifestyle_unit_sp);

		malerb = (RadioButton) view.findViewById(R.id.male_rb);
		femalerb = (RadioButton) view.findViewById(R.id.female_rb);

		// on save click
		save = (Button) view.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When validation fails, the failing field already shows its own error and no
				// request is sent.
				boolean isValidForm = validateFormValues();
				try {
					if (isValidForm) {
						JSONObject jsonObject = new JSONObject();

						// The height adapter is built from heightsValues in the same order, so the
						// spinner position indexes the list directly, and the stored centimetre
						// value is sent rather than the displayed text.
						jsonObject
								.put("height",
										heightsValues.get(
												heightUnitSP
														.getSelectedItemPosition())
												.getCm());

						// parseInt throws for text such as "70.5" or "70kg". The catch below turns
						// that into the "Please check the values entered" toast instead of sending
						// the request.
						jsonObject.put("weight", Integer.parseInt(weight
								.getText().toString()));

						jsonObject.put("dateOfBirth", dob.getText().toString());

						jsonObject.put("alternateEmail", alternateEmail
								.getText().toString());
						jsonObject.put("bloodGroup",
								bloodGRPList[bloodgroup
										.getSelectedItemPosition()]);

						jsonObject.put("email", email.getText().toString());
						jsonObject.put("firstName", firstname.getText()
								.toString());

						jsonObject.put("lastName", lastname.getText()
								.toString());
						// Any state other than male checked sends "F", including neither button
						// being checked.
						if (malerb.isChecked()) {
							jsonObject.put("gender", "M");
						} else {
							jsonObject.put("gender", "F");
						}
						
						// Lifestyle is sent as a nested object copied from the selected entry of
						// lifeStyleValueList. That array is set in the same success branch that
						// sets the spinner adapter, which validateFormValues requires to be
						// non-null.
						JSONObject jaObj = new JSONObject();
						jaObj.put("id", lifeStyleValueList[lifestyle_unit_sp.getSelectedItemPosition()].getId());
						jaObj.put("name", lifeStyleValueList[lifestyle_unit_sp.getSelectedItemPosition()].getName());
						jaObj.put("value", lifeStyleValueList[lifestyle_unit_sp.getSelectedItemPosition()].getValue());
						jsonObject.put("lifestyle", jaObj);

						Logger.d("updateUserinfo on" + TAG,
								"" + jsonObject.toString());
						updateUserinfo(jsonObject);

					}
				} catch (Exception e) {
					// Reached on JSON put failures, number parsing errors and out-of-range spinner
					// positions; the user only sees a generic toast.
					Logger.e("updateUserinfo on" + TAG, "" + e.toString());
					Toast.makeText(getActivity(),
							"Please check the values entered", Toast.LENGTH_SHORT)
							.show();

				}

			}
		});

		// get objects

		somethingHappeningParent = (LinearLayout) view
				.findViewById(R.id.somethinghappening);

		progress = (ProgressBar) view.findViewById(R.id.service_progress);
		errorMessage = (TextView) view.findViewById(R.id.error);

		somethingHappeningParent.setVisibility(View.GONE);

		// Prefilling happens only when a user is stored. Otherwise the form starts empty and the
		// spinners keep their default selections.
		user = PrefUtils.getUser(getActivity());
		if (user != null) {

			email.setText("" + user.getEmail());
			firstname.setText("" + user.getFirstName());
			lastname.setText("" + user.getLastName());

			// Health profile entries with id 1 are matched against the height list by their value.
			// Entries with id 2 fill the weight field as text. Other ids are ignored.
			List<User.healthProfile> healthProfileValues = user
					.getHealthProfiles();
			if (healthProfileValues != null && !healthProfileValues.isEmpty()) {
				for (User.healthProfile healthProfile : healthProfileValues) {
					if (healthProfile.getHealthProfileId() == 1) {
						int selPosition = getIndexForHeight(healthProfile
								.getValue());
						heightUnitSP.setSelection(selPosition);

					} else if (healthProfile.getHealthProfileId() == 2) {
						weight.setText("" + healthProfile.getValue());
					}
				}
			}
			if (user.getAlternateEmail() != null) {
				alternateEmail.setText("" + user.getAlternateEmail());
			}

			// The stored birth date is formatted with the request format, so an untouched field
			// re-sends it in the same shape the date picker produces.
			Date date = new Date(user.getDateOfBirth());
			dob.setText("" + Constants.requestDateFormat.format(date));
			// The stored gender is compared case-insensitively with "m"; any other value checks
			// the female button.
			if (user.getGender().equalsIgnoreCase("m")) {
				malerb.setChecked(true);
			} else {
				femalerb.setChecked(true);
			}

			if (user.getBloodGroup() != null) {
				// Matching uses equals on the adapter items, so the stored group must equal one
				// bloodGRPList string exactly, such as "AB +ve".
				int idxBloodGRP = getIndex(bloodgrpadapter, user.getBloodGroup());
				bloodgroup.setSelection(idxBloodGRP);
			}
			

		}

		return view;
	}

	/**
	 * Scans heightsValues for the first entry whose getCm() equals the given value and returns its
	 * position, or -1 if none matches. For example, with cm values 150, 151 and 152, a value of
	 * 151 returns 1. Because Object.equals is used, the value and getCm() must be the same boxed
	 * type to match.
	 */
	private int getIndexForHeight(Object cm) {
		int selPosition = -1;
		int len = heightsValues.size();
		if (len > 0) {
			for (int index = 0; index < len; index++) {

				if (cm
						.equals(heightsValues.get(index)
								.getCm())) {

					selPosition = index;
					break;

				}
			}
		}
		return selPosition;
	}
	
	/**
	 * Returns the position of the first lifestyle with the given id, or -1. It reads
	 * lifeStyleValueList, so it is only called after the lifestyle response has set that array.
	 */
	private int getIndexForLifeStyle(int id) {
		int selPosition = -1;
		int len = lifeStyleValueList.length;
		if (len > 0) {
			for (int index = 0; index < len; index++) {

				if (id == (lifeStyleValueList[index].getId())) {

					selPosition = index;
					break;

				}
			}
		}
		return selPosition;
	}
	

	/**
	 * Runs a linear equals scan over the adapter's items. It returns the first matching position,
	 * or -1 when nothing matches.
	 */
	private int getIndex(Adapter spinner, Object myString) {
		int index = -1;
		int length = spinner.getCount();
		for (int i = 0; i < length; i++) {
			if (spinner.getItem(i).equals(myString)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * The TypeToken keeps the generic List element type so Gson builds Height objects. Any read or
	 * parse failure is only logged, and heightsValues keeps whatever value it had before.
	 */
	private void initHeightValues() {

		try {

			Gson gson = new Gson();
			Type listActivityType = new TypeToken<List<HeightsValues.Height>>() {
			}.getType();
			String jsonData = CommonUtil.loadJSONFromAsset(getActivity(),
					"heightsValues.json");
			heightsValues = gson.fromJson(jsonData, listActivityType);

		} catch (Exception e) {
			Logger.e("file from assest has some problem on " + TAG,
					e.toString());
		}
	}

	/**
	 * Checks run in a fixed order: date of birth, alternate email, weight, then lifestyle. The
	 * first failing check sets its own error or toast and stops, so only one problem is reported
	 * per tap. The lifestyle check passes only once the lifestyle load has produced a non-empty
	 * list.
	 */
	private boolean validateFormValues() {
		boolean isVerifedFrom = false;
		if (dob.getText().toString().length() > 0) {
			if (CommonUtil.isValidEmail(alternateEmail.getText().toString())) {
				if (weight.getText().toString().length() > 0) {

				
					if (lifestyle_unit_sp.getAdapter()!=null ) {
						isVerifedFrom = true;
					} else {
						Toast.makeText(getActivity(),
								"Select your lifestyle", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					weight.setError("Please fill your weight");
				}

			} else {
				alternateEmail.setError("Please enter a valid alternate email");
			}
		} else {
			dob.setError("Please fill your DOB");
		}

		return isVerifedFrom;
	}

	/**
	 * Shows a dialog on start and dismisses it on either outcome. On success it toasts the
	 * response's name and starts a user-details refetch with this fragment as the listener.
	 */
	public void updateUserinfo(final JSONObject jsonObject) {

		String url = "https://api.wellness-tracker.example/v1/user/updateUserDetails";

		new ApiExecutor<BMRResponse>(getActivity(),
				new ResponseListener<BMRResponse>() {

					@Override
					public void onStart() {
						progressDialog = CommonUtil.createProgressDailogue(
								getActivity(), "Please Wait..");
						progressDialog.show();

					}

					@Override
					public void onSuccess(BMRResponse response) {
						// The dialog is dismissed only while it is showing and the activity is not
						// finishing.
						if (progressDialog != null
								&& progressDialog.isShowing()
								&& !activity.isFinishing())
							progressDialog.dismiss();
						if (response != null) {
							try {
								Logger.d("updateUserinfo Response",
										response.toString());

								Toast.makeText(getActivity(),
										response.getName(),
										Toast.LENGTH_LONG).show();
								// This fragment's onComplete and onCompleteArray are empty, so the
								// refetch result does not update this form; only errors are logged
								// through onError.
								UserActions userActions = new UserActions(
										UpdateProfileFragment.this,
										getActivity());
								userActions.fetchUserDetails(getActivity());

							} catch (Exception e) {
								Logger.e("updateUserinfo Response",
										e.toString());

							}

						}

					}
				}, new ResponseErrorListener() {

					@Override
					public void onError(String message, ErrorType type) {
						Logger.e("updateUserinfo on " + TAG,
								"" + message);
						if (progressDialog != null
								&& progressDialog.isShowing()
								&& !activity.isFinishing())
							progressDialog.dismiss();
						// The error text is parsed as an ErrorResponse JSON body. The server's
						// message is shown when present, and the generic server_error string is
						// shown otherwise.
						if (message != null) {
							ErrorResponse errorResponse = new Gson()
									.fromJson(message, ErrorResponse.class);
							if (errorResponse != null
									&& errorResponse.getMessage() != null) {
								Toast.makeText(
										getActivity(),
										"" + errorResponse.getMessage(),
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										getActivity(),
										""
												+ getString(R.string.server_error),
										Toast.LENGTH_LONG).show();

							}
						} else {
							Toast.makeText(getActivity(),
									"" + getString(R.string.server_error),
									Toast.LENGTH_LONG).show();

						}
					}
				}, Request.Method.POST, url, RequestType.JSONREQUEST,
				jsonObject.toString(), BMRResponse.class).execute();

	}
	
	/**
	 * GETs the list of lifestyles as a LifeStyleValues array using the GSON request type, showing
	 * the shared progress dialog while it runs.
	 */
	private void getLifeStyleValues() {

		String url = "https://api.wellness-tracker.example/v1/user/lifestyles";

		new ApiExecutor<LifeStyleValues[]>(getActivity(),
				new ResponseListener<LifeStyleValues[]>() {

					@Override
					public void onStart() {
						progressDialog = CommonUtil.createProgressDailogue(
								getActivity(), "Please Wait..");
						progressDialog.show();

					}

					@Override
					public void onSuccess(LifeStyleValues[] lifeStyleValues) {
						if (progressDialog != null
								&& progressDialog.isShowing()
								&& !activity.isFinishing())
							progressDialog.dismiss();
						if (lifeStyleValues != null) {
							
							lifeStyleValueList = lifeStyleValues;	
							
							// The adapter is set only for a non-empty list. After an empty result
							// or an error, the spinner keeps no adapter and saving stops at
							// "Select your lifestyle".
							if(lifeStyleValueList != null && lifeStyleValueList.length >0){
								HeightFillAdapter heightFillAdapter = new HeightFillAdapter(getActivity(), lifeStyleValues, R.layout.updateprofile_textview, R.id.title);
								lifestyle_unit_sp.setAdapter(heightFillAdapter);
							
							
							// The stored user's lifestyle is selected by id only after the list
							// exists, because the lookup reads lifeStyleValueList.
							if(user != null && user.getLifestyle() != null){
								int selPosition = getIndexForLifeStyle(user.getLifestyle().getId());
								lifestyle_unit_sp.setSelection(selPosition);
							}
							}

						}

					}
				}, new ResponseErrorListener() {

					@Override
					public void onError(String message, ErrorType type) {
						// A failed load is only logged and the dialog dismissed; the spinner stays
						// empty.
						Logger.d("Response", "" + message);
						if (progressDialog != null
								&& progressDialog.isShowing()
								&& !activity.isFinishing())
							progressDialog.dismiss();
					}
				},Request.Method.GET, url, RequestType.GSONREQUEST, LifeStyleValues[].class).execute();
	}



	@Override
	public void onComplete(JSONObject response) {
	}

	@Override
	public void onCompleteArray(JSONArray response) {
	}

	/**
	 * Logs the HTTP status of a failed user-details fetch. The try catches the case where no
	 * status code can be read from the error, and a null error is logged as "0".
	 */
	@Override
	public void onError(VolleyError error) {

		if (error != null) {
			try {
				Logger.e("error during fetch user details", ""
						+ error.networkResponse.statusCode);
			} catch (Exception e) {
				Logger.e("error during fetch user details", ""
						+ e.toString());
			}
		} else {
			Logger.e("error during fetch user details", "0");
		}
	}
}
