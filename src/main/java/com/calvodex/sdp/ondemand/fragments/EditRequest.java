/*
 * Shows an editable form for one existing request and sends the changed fields back through
 * sdpUtil.editRequest. The properties come from the "result_detail" JSON in the arguments. They
 * are reordered so that site follows group and subcategory and item follow category, then turned
 * into one row per property. Choosing a category, site or group starts a background load that
 * refills the dependent spinners. saveRequest walks the rows, compares each value with its loaded
 * value, checks mandatory fields and the requester, and runs SaveTask. The fragment is retained;
 * onSaveInstanceState records which popup was open as a code from 1 to 5, and onCreateView reopens
 * it.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.HybridSpinnerAdapter;
import com.calvodex.sdp.ondemand.adapter.RequestersAdapter;
import com.calvodex.sdp.ondemand.interfaces.AddScheduleLayoutHandler;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.StatusUtil;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.mivarix.paneslayout.FragmentContainer;
import com.zoho.utils.datepicker.DatePickerListener;
import com.zoho.utils.hybridicsspinner.HybridICSSpinner;
import com.zoho.utils.timepickerdial.TimePickerDialDialog;
import com.zoho.utils.timepickerdial.TimePickerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform date and time dialogs and the library pickers all funnel into the private onDateSet
 * and onTimeSet, which update whichever DateModel is current.
 */
public class EditRequest extends BaseFragment implements FragmentContainer, TimePickerListener, DatePickerListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, AddScheduleLayoutHandler  {

	JSONUtil jsonUtil=JSONUtil.INSTANCE;
	private Permissions permissions = Permissions.INSTANCE;
	private ArrayList<JSONObject> propertyList,savePropertyList;
	private SDPUtil.RequestersSearchHandler handler=null;
	private SimpleDateFormat dateFormat;
	private View layoutView, categoryView, subCategoryView, itemView, groupView, technicianView, siteView;
	private LinearLayout contentLayout;
	private View focusedEditText;
	private AutoCompleteTextView requesterView=null;
	private LayoutInflater inflater;
	private HybridICSSpinner spinnerView;
	/**
	 * Static counter: each spinner takes the next value as its view id, so ids keep rising across
	 * every instance of this fragment.
	 */
	private static int random=2090;
	private String requester="";
	/**
	 * currentViewIndex is the row index of a spinner whose dropdown must be reopened, and -1 means
	 * none. showingPopup codes are 0 none, 1 date picker, 2 time picker, 3 spinner dropdown, 4
	 * status date picker and 5 status time picker.
	 */
	private int currentViewIndex=-1,emptyMandatoryFields=0, showingPopup=0;
	/**
	 * changeCalendarView means the year view was open for the date picker. For the time picker it
	 * means the minutes, not the hours, were being chosen.
	 */
	private boolean checkFocus,existingRequester,changeCalendarView=false;
	private HashMap<String, HybridSpinnerAdapter> spinnerAdapters=new HashMap<String, HybridSpinnerAdapter>();
	/**
	 * One DateModel per date property name. currentDateModel is the one the open picker writes
	 * into, set by DateOnClickListener.
	 */
	private HashMap<String, DateModel> dateModels=new HashMap<String, DateModel>();
	private DateModel currentDateModel;
	private DialogInterface.OnDismissListener onDialogDismissListener;
	private Dialog datePickerDialog, timePickerDialog;
	private AppCompatActivity fragmentActivity;
	private ActionBar actionBar;
	private MenuItem saveItem;
	private ArrayList<String> categoryList,groupList=null;
	/**
	 * Maps a category name to its subcategories. Each subcategory is a map with a "subCategory"
	 * name and an optional "itemList"; both are filled by GetCategoryTask.
	 */
	private HashMap<String, ArrayList<HashMap<String, ?>>> subCategoryMap;
	/**
	 * Maps a group name to its technicians. populateSiteTechFields also stores one list under the
	 * "" key.
	 */
	private HashMap<String, ArrayList<String>> technicianMap=null;
	private String workerOrderId;
	private ProgressDialogFragment progressBar;

	private SaveTask saveTask;
	
	/**
	 * The hour and minutes are kept apart from the calendar; syncTime copies them into it before
	 * showing the value.
	 */
	private class DateModel {
		int hour, minutes;
		Calendar calendar;
		View view;
	}
	/**
	 * The date and time read from an open picker in onSaveInstanceState, used to reopen it at the
	 * same value.
	 */
	private long savedDate;
	private String savedTime;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	fragmentActivity= (AppCompatActivity) getActivity();
    	dateFormat=new SimpleDateFormat(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), Locale.getDefault());
		// Any picker dismissed by the user resets the popup code to 0, so it is not reopened after
		// recreation, and moves focus back to the form.
		onDialogDismissListener=new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				EditRequest.this.showingPopup=0;
				clearFocus(0);
			}
		};
    	setHasOptionsMenu(true);
		// Because the instance is retained, layoutView and every field survive a configuration
		// change, which the second branch of onCreateView depends on.
		setRetainInstance(true);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu,
    		MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_action_single_icon, menu);
		saveItem=menu.findItem(R.id.action_icon);
		saveItem.setTitle(R.string.sdp_common_save);
		saveItem.setIcon(R.drawable.ic_action_save);
    	// onSaveInstanceState clears actionBar, so the title is set again after recreation.
    	if(actionBar == null)
			actionBar = sdpUtil.getActionBar(fragmentActivity, "  #"+workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_viewrequest_editrequest));
	}
    
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup group, Bundle savedInstanceState) {
    	Bundle bundle;
		fragmentActivity= (AppCompatActivity) getActivity();
		setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inflater=LayoutInflater.from(fragmentActivity);
		// The first creation builds the form. Later calls reuse the retained view and only restore
		// transient state.
		if(layoutView==null) {
			layoutView=inf.inflate(R.layout.layout_edit, group, false);
			bundle=getArguments();
			// The arguments must carry WORKORDERID; it is used in the title and in the save call.
			workerOrderId=bundle.getString("WORKORDERID");
	    	actionBar=sdpUtil.getActionBar(fragmentActivity, "  #"+workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_requests_viewrequest_editrequest));
			try{
				// If parsing fails, propertyList stays null and the form gets no rows. The status
				// task fills StatusUtil's list, which the STATUS spinner waits for before it
				// opens.
				propertyList=jsonUtil.getJsonList(bundle.getString("result_detail"));
				sdpUtil.runGetStatusTask(fragmentActivity);
			}catch(Exception e){
				e.printStackTrace();
			}
			initScreen();
			// Focus goes to the container so that no field takes focus and opens the keyboard on
			// entry.
			contentLayout.requestFocus();
		} else {
			// Reads the flag stored by onSaveInstanceState, so this branch expects a saved state
			// bundle.
			final boolean existing=savedInstanceState.getBoolean("EXISTING REQUESTER");
			// A view can have only one parent, so the retained view is detached from the old
			// container before it is returned again.
			ViewParent parent=layoutView.getParent();
			if(parent != null)
				((ViewGroup) parent).removeView(layoutView);
			sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
				
				@Override
				public void run() {
					if(!sdpUtil.isPhone()) {
						Resources resources=EditRequest.this.getResources();
						if(resources!=null)
							layoutView.setPadding(resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal),resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical),resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal),resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical));
					}
					resetPopupWindows();
					// setText fires the requester TextWatcher, which clears existingRequester. The
					// saved flag is therefore applied only after the text is restored.
					EditRequest.this.requesterView.setText(EditRequest.this.requester);
					EditRequest.this.requesterView.setSelection(requester.length());
					EditRequest.this.existingRequester=existing;
					// If the last save attempt found empty mandatory fields, saveRequest(true)
					// only highlights them again; nothing is sent.
					if(emptyMandatoryFields > 0)
						saveRequest(true);
					// A reopened popup takes priority, so the keyboard is only restored when no
					// popup was showing and a text field had focus.
					if(showingPopup != 0 || focusedEditText==null)
						return;
					// On a phone the keyboard comes back only in portrait. On a tablet it comes
					// back only when this fragment is the visible pane.
					if(!sdpUtil.isPhone() || fragmentActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
						if(!sdpUtil.isPhone()) {
							Fragment visibleFragment=((RequestViewActivity)fragmentActivity).getCurrentVisibleFragment();
							if(!(visibleFragment != null && visibleFragment instanceof EditRequest))
								return;
						}
						focusedEditText.requestFocus();
						showKeyboard();
					}
				}
			});
		}
		return layoutView;
    }
    
    /**
     * Reorders the property list before adding rows, because rows are appended in list order. On
     * tablets the rows are built after a 350 ms delay behind a progress bar, and the spinner to
     * reopen is then found again by its row index.
     */
    private void initScreen() {
    	contentLayout=(LinearLayout)layoutView.findViewById(R.id.content_layout);
		sdpUtil.setHasMoreRows(true);
    	try {
			if(propertyList != null) {
				reorderTheListWrtSite();
				reorderTheListWrtCategorySubCategoryItem();
			}
		} catch (JSONException e) {
			Log.e(getString(R.string.app_name), "", e);
		}
		if(sdpUtil.isPhone())
			populateLayout();
		else {
			final View progressBar=layoutView.findViewById(R.id.progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			sdpUtil.executePostDelayed(fragmentActivity, new Runnable() {
				
				@Override
				public void run() {
					populateLayout();
					if(currentViewIndex != -1)
						spinnerView=(HybridICSSpinner)((LinearLayout) contentLayout.getChildAt(currentViewIndex)).getChildAt(2);
					progressBar.setVisibility(View.GONE);
				}
			}, 350);
		}
    }
    
    // Moves the site property right after the group property
    private void reorderTheListWrtSite() throws JSONException {
    	boolean isSite=false;
    	JSONObject siteObject=new JSONObject(), obj;
    	String prop;
    	int siteIndex=0, currentIndex;
		for(int j=0; j < propertyList.size(); j++) {
			obj=propertyList.get(j);
			if(obj.has("NAME") && obj.getString("NAME").equalsIgnoreCase("Site")) {
				isSite=true;
				siteObject=obj;
				siteIndex=j;
				break;
			}
		}
		for(currentIndex=0; currentIndex < propertyList.size(); currentIndex++) {
			prop=propertyList.get(currentIndex).getString("NAME");
			if(prop.equalsIgnoreCase("GROUP") && isSite) {
				propertyList.add((currentIndex + 1), siteObject);
				propertyList.remove(currentIndex < siteIndex ? siteIndex + 1 : siteIndex);
				break;
			}
		}
    }
    
    // Moves the subcategory and item properties right after the category property
    private void reorderTheListWrtCategorySubCategoryItem() throws JSONException {
		boolean isSubcategory=false, isItem=false;
    	JSONObject obj, subcategoryObject=new JSONObject(), itemObject=new JSONObject();
    	String prop;
    	int subcategoryIndex=0, itemIndex=0, currentIndex;
		for(int j=0; j < propertyList.size(); j++) {
			obj=propertyList.get(j);
			if(obj.has("NAME") && obj.getString("NAME").equalsIgnoreCase("SUBCATEGORY")) {
				isSubcategory=true;
				subcategoryObject=obj;
				subcategoryIndex=j;
				break;
			}
		}
		for(int k=0; k < propertyList.size(); k++) {
			obj=propertyList.get(k);
			if(obj.has("NAME") && obj.getString("NAME").equalsIgnoreCase("ITEM")) {
				isItem=true;
				itemObject=obj;
				itemIndex=k;
				break;
			}
		}
		for(currentIndex=0; currentIndex < propertyList.size(); currentIndex++) {
			prop=propertyList.get(currentIndex).getString("NAME");
			if(prop.equalsIgnoreCase("CATEGORY")) {
				if(isSubcategory) {
					propertyList.add((currentIndex + 1), subcategoryObject);
					propertyList.remove(currentIndex < subcategoryIndex ? subcategoryIndex + 1 : subcategoryIndex);
					// Example: [Sub, Cat] puts Cat at 1. After the insert and the removal of index
					// 0, Cat sits at 0, so currentIndex must drop to 0 for the item to land at
					// currentIndex + 2.
					if(subcategoryIndex < currentIndex)
						currentIndex--;
				}
				if(isItem) {
					itemIndex=propertyList.indexOf(itemObject);
					propertyList.add((currentIndex + 2), itemObject);
					// itemIndex is read again after the subcategory move, so it points at the item.
					propertyList.remove(currentIndex < itemIndex ? itemIndex + 1 : itemIndex);
				}
				break;
			}
		}
    }
    
    /**
     * Reopens the popup recorded before recreation. Code 1 reopens the date picker at savedDate,
     * in year view if that was showing. Code 2 reopens the time picker at savedTime, on hours
     * unless minutes were showing. Code 3 reopens the dropdown of spinnerView, which initScreen or
     * getLayoutView looks up again. Codes 4 and 5 are handled by StatusUtil.
     */
    private void resetPopupWindows() {
    	if(showingPopup == 0)
    		return;
		switch (showingPopup) {
			case 1:
				createDatePickerDialog();
				showDatePicker(datePickerDialog, savedDate);
				if(changeCalendarView) {
					((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).showYearView();
					changeCalendarView=false;
				}
				break;
	
			case 2:
				createTimePickerDialog(!changeCalendarView);
				showTimePicker(timePickerDialog, savedTime);
				changeCalendarView=false;
				break;
	
			case 3:
				sdpUtil.showSpinner(spinnerView);
				break;

			case 4:
				StatusUtil.setFragmentActivity(fragmentActivity);
				StatusUtil.showDatePicker(true);
				break;

			case 5:
				StatusUtil.setFragmentActivity(fragmentActivity);
				StatusUtil.showTimePicker(true);
				break;

			default:
				break;
		}
    }
    
    /**
     * Posted to run after the current event, so the popup or touch that caused the call finishes
     * before focus is cleared and moved to the form container.
     */
    private void clearFocus(final int popupType) {
    	sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {

			@Override
			public void run() {
				sdpUtil.clearCurrentFocus(fragmentActivity);
				contentLayout.requestFocus();
			}

		});
    }
    
    /**
     * Sets the code from a posted runnable, after the current message, so any dialog dismissal in
     * the meantime (whose listener writes 0) is overwritten by the code being saved.
     */
    private void setPostShowingPopup(final int value) {
    	sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {

			@Override
			public void run() {
				EditRequest.this.showingPopup=value;
			}

		});
    }
    
    /**
     * Copies each row's current text into the matching property's VALUE, so rebuilt rows show the
     * edits. Rows are matched by exact NAME, and only the first match is used. Every row must hold
     * an edit_float_label layout and a request_property tag.
     */
    private void setChangedValues(LinearLayout linearLayout) {
    	int childcount=linearLayout.getChildCount();
    	for(int count=0; count<childcount; count++) {
    		View view=linearLayout.getChildAt(count);
            TextInputLayout textInputLayout = view.findViewById(R.id.edit_float_label);
            EditText editText=textInputLayout.getEditText();
            JSONObject property=(JSONObject)view.findViewById(R.id.request_property).getTag();
            String propname=property.optString("NAME");
    		String value=editText.getText().toString().trim(), oldVal, name;
    		int len=propertyList.size(), count1;
    		for(count1=0; count1<len; count1++) {
    			try {
    				JSONObject obj=propertyList.get(count1);
    				name=obj.optString("NAME");
    				if(name.equals(propname)) {
    					oldVal=obj.optString("VALUE");
    					// OLD VALUE is written only once, so after several rotations saveRequest
    					// still compares against the value first loaded.
    					if(!obj.has("OLD VALUE"))
    						obj.put("OLD VALUE", oldVal);
    					obj.put("VALUE", value);
    					break;
    				}
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    		}
    	}
    }
    
    /**
     * Checks the open popups in a fixed order, and the first one found sets the code. With none
     * open, the focused text field is remembered instead. The requester text is kept in a field
     * because onCreateView restores it. Status dialogs are dismissed here and reopened through
     * codes 4 and 5.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    	actionBar = null;
    	// Reset here and set again only when a spinner dropdown is open, so a stale index never
    	// reopens the wrong spinner.
    	currentViewIndex=-1;
    	if(propertyList != null)
			setChangedValues(contentLayout);
    	if(datePickerDialog != null && datePickerDialog.isShowing()) {
    		savedDate=sdpUtil.getDate(datePickerDialog).getTime();
			changeCalendarView=((com.zoho.utils.datepicker.DatePickerDialog)datePickerDialog).isShowingYearView();
    		setPostShowingPopup(1);
    	} else if(timePickerDialog != null && timePickerDialog.isShowing()) {
			changeCalendarView=!((TimePickerDialDialog)timePickerDialog).isPlottingHours();
			savedTime=((TimePickerDialDialog)timePickerDialog).getTime();
    		setPostShowingPopup(2);
		} else if(spinnerView != null && spinnerView.isShowingDropDown()) {
			spinnerView.dismissDropDown();
			// position_key holds the spinner's row index in contentLayout, stored by addSpinner.
			currentViewIndex=(Integer)spinnerView.getTag(R.id.position_key);
    		setPostShowingPopup(3);
		} else if(StatusUtil.isDatePickerDialogShowing()) {
			setPostShowingPopup(4);
		} else if(StatusUtil.isTimePickerDialogShowing()) {
			setPostShowingPopup(5);
		} else {
			showingPopup=0;
			setCurrentFocus();
		}
		if(requesterView != null)
			requester=requesterView.getText().toString().trim();
		StatusUtil.dismissDialogs();
    	savedInstanceState.putBoolean("EXISTING REQUESTER", existingRequester);
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    /**
     * Type codes from sdpUtil.getPropertyType pick the row builder: 1 single line, 3 multi-line, 2
     * date, 4 spinner, 8 requester and 7 numeric. Any other type gets no row, so it is neither
     * shown nor saved.
     */
    private void populateLayout() {
	    if(propertyList != null) {
		    int len=propertyList.size(), propType;
		    if(len > 0) {
			    JSONObject obj;
			    for(int index=0; index<len; index++) {
				    obj=propertyList.get(index);
					propType=sdpUtil.getPropertyType(obj, false);
					switch (propType) {
						case 1:
							sdpUtil.addSingleLine(obj, null, inflater, contentLayout, false, false);
							break;

						case 3:
							sdpUtil.addMultiLine(obj, null, inflater, contentLayout, false, false);
							break;

						case 2:
							addDatePicker(obj, contentLayout);
							break;

						case 4:
							addSpinner(obj, contentLayout);
							break;

						case 8:
							addRequesterView(obj);
							break;

						case 7:
							sdpUtil.addNumericText(obj, null, inflater, contentLayout, false, false);
							break;

						default:
							break;
					}
			    }
		    }
	    }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
    	switch(menu.getItemId()) {
    	    case android.R.id.home : fragmentActivity.onBackPressed();
        	break;
        	
    	    // The save icon always runs a full save; passing true would only highlight mandatory
    	    // fields.
    	    case R.id.action_icon : saveRequest(false);
    	    break;
    	    
    	    default:
    	    	break;
    	}
    	return super.onOptionsItemSelected(menu);
    }
    
    /**
     * Without the permission, DUEBYTIME gets no row and no DateModel, and null is returned. Any
     * other value is epoch milliseconds as text, where "", "-1" and "0" mean unset. For example
     * "0" leaves calendar null, so date and time stay blank until a picker sets them.
     */
    private View addDatePicker(JSONObject obj, ViewGroup linear) {
    	String propname=obj.optString("NAME"), val=obj.optString("VALUE");
		if(propname.equalsIgnoreCase("DUEBYTIME") && !permissions.isModifyDueTimeAllowed())
			return null;
		View reOrderDatePickerView=sdpUtil.inflateRow(inflater);
		sdpUtil.setPropDetails(reOrderDatePickerView, obj, false, false, contentLayout);
		reOrderDatePickerView.findViewById(R.id.start_date_view).setVisibility(View.VISIBLE);
		DateModel dateModel=new DateModel();
		dateModel.view=reOrderDatePickerView;
		if(val != null) {
			val=val.trim();
			if(!(val.equals("") || val.equals("-1") || val.equals("0"))) {
				// A value that is not a number throws NumberFormatException, which is not caught
				// here.
				long time=Long.parseLong(val);
				Calendar calendar=Calendar.getInstance();
				calendar.setTime(new Date(time));
				dateModel.calendar=calendar;
				dateModel.hour=calendar.get(Calendar.HOUR_OF_DAY);
				dateModel.minutes=calendar.get(Calendar.MINUTE);
				// syncTime works on currentDateModel, so it is pointed at this row first. It stays
				// pointed at the last dated row until a date or time is clicked.
				currentDateModel=dateModel;
				syncTime();
			}
		}
		dateModels.put(propname, dateModel);
		TextView date = reOrderDatePickerView.findViewById(R.id.date);
		TextView time = reOrderDatePickerView.findViewById(R.id.time);
		DateOnClickListener dateOnClickListener = new DateOnClickListener(propname);
		date.setOnClickListener(dateOnClickListener);
		time.setOnClickListener(dateOnClickListener);
		linear.addView(reOrderDatePickerView);
		return reOrderDatePickerView;
    }
    
    /**
     * Builds a spinner row. Its value lives in the row's hidden text field, which
     * SpinnerItemClickListener updates. For ONBEHALFOF the list is cut down to the current value
     * and the spinner is disabled. An empty SITE shows the organization-default label. A value not
     * in the list selects position 0.
     */
    private View addSpinner(JSONObject obj, ViewGroup linearLayout) {
    	String propname=obj.optString("NAME"),val=obj.optString("VALUE");
    	View row =sdpUtil.inflateRow(inflater);
		HybridICSSpinner spinner = row.findViewById(R.id.spinner_item);
		spinner.setVisibility(View.VISIBLE);
		spinner.setId(random++);
		spinner.setTag(R.id.hint_key, sdpUtil.setPropDetails(row, obj, false, false, contentLayout));
		// A null tag marks the spinner as not yet initialised. SpinnerItemClickListener then
		// treats the selection set up below as setup, not as a user choice.
		spinner.setTag(null);
		ArrayList<String> list=jsonUtil.getAllowedValuesList(obj);
		if(propname.equalsIgnoreCase("ONBEHALFOF")) {
			if(!TextUtils.isEmpty(val)) {
				list.clear();
				list.add(val);
			}
			spinner.setEnabled(false);
		}
		HybridSpinnerAdapter adapter = new HybridSpinnerAdapter(fragmentActivity.getSupportActionBar().getThemedContext(), list, fragmentActivity.getString(R.string.sdp_mobile_list_select));
		spinnerAdapters.put(propname, adapter);
		spinner.setAdapter(adapter);
		spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
		spinner.setOnItemSelectedListener(new SpinnerItemClickListener(propname, row));
		if(propname.equals("STATUS")) {
			// STATUS refuses to open until StatusUtil has loaded its list, and shows a wait
			// message instead. Returning true consumes the touch.
			spinner.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(StatusUtil.getStatusList() == null) {
						sdpUtil.displayMessage(R.string.sdp_wait_message, layoutView);
						return true;
					}
					EditRequest.this.showingPopup=3;
					clearFocus(3);
					spinnerView=(HybridICSSpinner)v;
					return false;
				}
			});
		} else
			spinner.setOnTouchListener(spinnerTouchListener);
		spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
		if(propname.equals("SITE") && (val.equals("") || val.length() <= 0))
			val=fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault);
		int position = list.indexOf(val);
		// Example: with list ["Select", "Open", "Closed"] and val "Closed", position 2 is
		// selected, and an unknown value gives -1, mapped to 0.
		spinner.setSelection(position == -1 ? 0 : position);
		initViews(propname, row);
		// The child count before addView is the index this row will have, which currentViewIndex
		// later uses to find the spinner again.
		spinner.setTag(R.id.position_key, contentLayout.getChildCount());
		linearLayout.addView(row);
		return row;
    }
    
    /**
     * Remembers the rows that cascading updates must reset. Only the last row built for each name
     * is kept.
     */
    private void initViews(String prop, View row) {
		if(prop.equals("CATEGORY"))
			categoryView=row;
		else if (prop.equals("SUBCATEGORY"))
			subCategoryView=row;
		else if (prop.equals("ITEM"))
			itemView=row;
		else if (prop.equals("SITE"))
			siteView=row;
		else if (prop.equals("GROUP"))
			groupView=row;
		else if (prop.equals("TECHNICIAN"))
			technicianView=row;
    }
    
    /**
     * Requester row with auto-complete. Picking a suggestion marks the requester as existing.
     * Typing clears that mark, so a typed name must either match the adapter or be confirmed
     * before saving. The progress view is the one saveRequest checks to wait for a pending search.
     */
    private void addRequesterView(JSONObject obj) {
    	String val=obj.optString("VALUE");
    	View requesterRow =sdpUtil.inflateRow(inflater);
		requesterView = (AutoCompleteTextView) requesterRow.findViewById(R.id.requester_auto);
		requesterRow.findViewById(R.id.requester_layout).setVisibility(View.VISIBLE);
		requesterView.setText(val);
		LinearLayout ringProgressDialog = (LinearLayout)requesterRow;
		ringProgressDialog.findViewById(R.id.request_property).setVisibility(View.GONE);
		final View requesterProgressView=requesterRow.findViewById(R.id.pgbar_requester);
		requesterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				InputMethodManager in=(InputMethodManager)fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(requesterView.getWindowToken(), 0);
				sdpUtil.onRequesterSelected(view, requesterView);
				existingRequester=true;
			}
		});
		requesterView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int start, int before,int count) {
				// Requester search is handed to sdpUtil; the last flag is true only while no popup
				// is being shown.
				sdpUtil.onRequesterTextChanged(arg0, requesterView, requesterProgressView, fragmentActivity, handler, before >= count, showingPopup==0);
				existingRequester=false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		sdpUtil.setPropDetails(requesterRow, obj, false, true, contentLayout);
		// The loaded value counts as existing. The watcher was added after setText, so it did not
		// fire for the initial text.
		existingRequester=true;
		contentLayout.addView(requesterRow);
    }
    
    /**
     * Category, subcategory and item reuse cached categories when present, and otherwise fetch
     * them once with a network connection. Site and group changes always fetch groups and
     * technicians for the chosen site.
     */
    private void checkForViews(String name, String val) {
		if(name.equals("CATEGORY") || name.equals("SUBCATEGORY") || name.equals("ITEM")) {
			if(categoryList != null && categoryList.size() != 0)
				populateCategoryFields(name, val);
			else if(sdpUtil.checkNetworkConnection()) {
				categoryList=new ArrayList<String>();
				subCategoryMap=new HashMap<String, ArrayList<HashMap<String, ?>>>();
				new GetCategoryTask(name, val).execute();
			}
		} else if (name.equals("SITE"))
			new GetSitesTask(val, false).execute();
		else if (name.equals("GROUP"))
			new GetSitesTask(val, true).execute();
    }
    
    /**
     * The last entry of groupList is removed and used as a key, and its technicians are copied
     * under "". After a site change, the group row is reset and refilled, and technicians come
     * from that key. After a group change, technicians come from the chosen group. Either way the
     * technician row is cleared.
     */
    private void populateSiteTechFields(String val, boolean isGroup) {
		if(groupList != null && groupList.size() != 0) {
			String selected=groupList.remove(groupList.size()-1);
			ArrayList<String> list=technicianMap.get(selected);
			technicianMap.put("", list);
			HybridSpinnerAdapter groupAdapter=spinnerAdapters.get("GROUP");
			HybridSpinnerAdapter technicianAdapter=spinnerAdapters.get("TECHNICIAN");
			if(!isGroup) {
				if(groupView != null) {
					((TextInputLayout)groupView.findViewById(R.id.edit_float_label)).getEditText().setText("");
					((HybridICSSpinner)((LinearLayout) groupView).getChildAt(2)).setSelection(0);
					changeSpinnerDataSet(groupAdapter, groupList);
					groupAdapter.notifyDataSetChanged();
				}
			} else
				list=technicianMap.get(val);
			if(technicianView != null) {
				changeSpinnerDataSet(technicianAdapter, list);
				((TextInputLayout)technicianView.findViewById(R.id.edit_float_label)).getEditText().setText("");
				((HybridICSSpinner)((LinearLayout) technicianView).getChildAt(2)).setSelection(0);
				technicianAdapter.notifyDataSetChanged();
			}
		}
	}
    
    /**
     * A missing adapter is skipped, for example when the form has no ITEM row.
     */
    private void changeSpinnerDataSet(HybridSpinnerAdapter adapter, ArrayList<String> list) {
    	if(adapter != null)
			adapter.setList(list);
    }
    
    /**
     * The list placeholder counts as no value. A new category clears the subcategory and item
     * rows, then fills subcategories from subCategoryMap; an empty or unknown category empties
     * both lists. A new subcategory looks up its item list under the category currently shown in
     * the category row. Adapters are notified at the end.
     */
    private void populateCategoryFields(String name, String val) {
		if(categoryList != null && categoryList.size() != 0) {
			if(val.equals(fragmentActivity.getString(R.string.sdp_mobile_list_select)))
				val="";
			HybridSpinnerAdapter categoryAdapter=spinnerAdapters.get("CATEGORY");
			HybridSpinnerAdapter subCategoryAdapter=spinnerAdapters.get("SUBCATEGORY");
			HybridSpinnerAdapter itemAdapter=spinnerAdapters.get("ITEM");
			changeSpinnerDataSet(categoryAdapter, categoryList);
			if(name.equals("CATEGORY")) {
				// Without a subcategory row, the method returns before any adapter is notified.
				if(subCategoryView == null)
					return;
				((TextInputLayout)subCategoryView.findViewById(R.id.edit_float_label)).getEditText().setText("");
				((HybridICSSpinner) ((LinearLayout) subCategoryView).getChildAt(2)).setSelection(0);
				if(itemView != null) {
					((TextInputLayout)itemView.findViewById(R.id.edit_float_label)).getEditText().setText("");
					((HybridICSSpinner) ((LinearLayout) itemView).getChildAt(2)).setSelection(0);
				}
				if(val.equals("")) {
					changeSpinnerDataSet(subCategoryAdapter, null);
					changeSpinnerDataSet(itemAdapter, null);
				} else {
					ArrayList<HashMap<String, ?>> subcategories = subCategoryMap.get(val);
					if(subcategories==null) {
						changeSpinnerDataSet(subCategoryAdapter, null);
						changeSpinnerDataSet(itemAdapter, null);
						return;
					}
					int len=subcategories.size(), count;
					ArrayList<String> subcategoryList=new ArrayList<String>();
					for(count=0; count<len; count++) {
						HashMap<String, ?> subcategory = subcategories.get(count);
						subcategoryList.add((String) subcategory.get("subCategory"));
					}
					changeSpinnerDataSet(subCategoryAdapter, subcategoryList);
				}
			} else if(name.equals("SUBCATEGORY")) {
				if(itemView == null)
					return;
				((TextInputLayout)itemView.findViewById(R.id.edit_float_label)).getEditText().setText("");
				ArrayList<String> itemList;
				if(val.equals(""))
					itemList=null;
				else {
					String category = ((TextInputLayout) categoryView.findViewById(R.id.edit_float_label)).getEditText().getText().toString();
					ArrayList<HashMap<String, ?>> subcategories = subCategoryMap.get(category);
					if(subcategories==null) {
						changeSpinnerDataSet(itemAdapter, null);
						return;
					}
					int len=subcategories.size(), count;
					itemList=null;
					for(count=0; count<len; count++) {
						HashMap<String, ?> subcategory = subcategories.get(count);
						// The last subcategory whose name matches and that has an itemList wins;
						// with no match, the item list becomes null.
						if(((String) subcategory.get("subCategory")).equals(val))
							if(subcategory.containsKey("itemList"))
								itemList=(ArrayList<String>) subcategory.get("itemList");
					}
				}
				changeSpinnerDataSet(itemAdapter, itemList);
			}
			categoryAdapter.notifyDataSetChanged();
			if(subCategoryAdapter != null)
				subCategoryAdapter.notifyDataSetChanged();
			if(itemAdapter != null)
				itemAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Only a focused EditText is kept; it is what onCreateView refocuses after recreation.
     */
    private void setCurrentFocus() {
    	View view=fragmentActivity.getCurrentFocus();
    	if(view != null && view instanceof EditText)
    		focusedEditText=view;
    }
    
    /**
     * A null calendar opens the picker at the current date. Each call replaces datePickerDialog,
     * which onSaveInstanceState inspects.
     */
    private void createDatePickerDialog(Calendar calendar) {
		if(calendar == null)
			calendar=Calendar.getInstance();
    	int year=calendar.get(Calendar.YEAR), month=calendar.get(Calendar.MONTH), day=calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog=sdpUtil.getDatePicker(this, fragmentActivity, year, month, day);
    	datePickerDialog.setOnDismissListener(onDialogDismissListener);
    }
    
    private void createTimePickerDialog(Calendar calendar, boolean plottingHours) {
		if(calendar == null)
			calendar=Calendar.getInstance();
    	int hour=calendar.get(Calendar.HOUR_OF_DAY), minutes=calendar.get(Calendar.MINUTE);
		timePickerDialog=sdpUtil.getTimePicker(this, fragmentActivity, hour, minutes, plottingHours);
    	timePickerDialog.setOnDismissListener(onDialogDismissListener);
    }
    
    private void createDatePickerDialog() {
		createDatePickerDialog(currentDateModel == null ? null : currentDateModel.calendar);
    }
    
    private void createTimePickerDialog(boolean plottingHours) {
		createTimePickerDialog(currentDateModel == null ? null : currentDateModel.calendar, plottingHours);
    }
    
    /**
     * When the row had no date yet, the hour and minutes start at the current time. Otherwise
     * syncTime would write the DateModel defaults of 0 and show midnight.
     */
    private void onDateSet(int year, int monthOfYear, int dayOfMonth) {
    	if(currentDateModel.calendar == null) {
    		currentDateModel.calendar=Calendar.getInstance();
    		currentDateModel.hour=currentDateModel.calendar.get(Calendar.HOUR_OF_DAY);
    		currentDateModel.minutes=currentDateModel.calendar.get(Calendar.MINUTE);
    	}
    	currentDateModel.calendar.set(Calendar.YEAR, year);
    	currentDateModel.calendar.set(Calendar.MONTH, monthOfYear);
    	currentDateModel.calendar.set(Calendar.DATE, dayOfMonth);
    	syncTime();
    }
    
    @Override
    public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
    	onDateSet(year, monthOfYear, dayOfMonth);
    }
    
    /**
     * A time chosen before any date uses today's date.
     */
    private void onTimeSet(int hour, int minutes) {
    	if(currentDateModel.calendar == null)
    		currentDateModel.calendar=Calendar.getInstance();
		currentDateModel.hour=hour;
		currentDateModel.minutes=minutes;
		syncTime();
    }
    
    /**
     * parseTime gives hour and minute strings, or null, in which case the choice is ignored.
     */
    @Override
    public void timePicked(String _24hr) {
    	String []times=sdpUtil.parseTime(fragmentActivity, _24hr);
    	if(times != null)
    		onTimeSet(Integer.parseInt(times[0]), Integer.parseInt(times[1]));
    }
    
    /**
     * Writes hour and minutes into the calendar, shows the formatted time and date, and puts the
     * epoch milliseconds as text into the row's hidden field. saveRequest reads that field, in the
     * same format addDatePicker parses.
     */
    private void syncTime() {
    	if(currentDateModel == null || currentDateModel.calendar == null)
			return;
    	TextView textView=currentDateModel.view.findViewById(R.id.time);
		TextView date=currentDateModel.view.findViewById(R.id.date);
    	int hour=currentDateModel.hour;
        currentDateModel.calendar.set(Calendar.HOUR_OF_DAY, currentDateModel.hour);
        currentDateModel.calendar.set(Calendar.MINUTE, currentDateModel.minutes);
		textView.setText(sdpUtil.getTime(fragmentActivity, hour, currentDateModel.minutes));
		Date date2=currentDateModel.calendar.getTime();
		date.setText(dateFormat.format(date2));
        TextInputLayout textInputLayout = currentDateModel.view.findViewById(R.id.edit_float_label);
		textInputLayout.getEditText().setText(date2.getTime()+"");
    }
    
    /**
     * With fillmand true the rows are only checked: empty mandatory fields are counted and
     * highlighted, and nothing is sent. With fillmand false, each row's trimmed value is compared
     * with its loaded value, and only changed ones go into the properties sent by SaveTask. The
     * save stops while a requester search is still running.
     */
    public void saveRequest(boolean fillmand) {
		if(!sdpUtil.checkNetwork(layoutView)) return;
		View view=null;
		if(requesterView != null) {
			view=(View)requesterView.getParent();
		}
		if(view != null) {
			View progressBar=view.findViewById(R.id.pgbar_requester);
			if(progressBar != null && progressBar.getVisibility()==View.VISIBLE) {
				sdpUtil.displayMessage(R.string.sdp_wait_message, layoutView);
				return;
			}
		}
		try{
			int len=contentLayout.getChildCount(), count;
			Properties properties = new Properties(), checkPropSGT=new Properties(), checkPropCSI=new Properties();
			savePropertyList=new ArrayList<JSONObject>();
			View childView;
			String propname, val, oldVal, displayName, propType, mandatory;
			TextView valueEditText;
			emptyMandatoryFields=0;
			for(count=0; count<len; count++) {
				childView=contentLayout.getChildAt(count);
				TextInputLayout textInputLayout = childView.findViewById(R.id.edit_float_label);
			    valueEditText=textInputLayout.getEditText();
			    JSONObject obj=(JSONObject)childView.findViewById(R.id.request_property).getTag();
				propname=obj.optString("NAME");
				displayName=obj.optString("DISPLAYNAME");
				propType=obj.optString("TYPE");
				// OLD VALUE exists only after setChangedValues ran, and then holds the value first
				// loaded, since VALUE was overwritten with edits.
				oldVal=obj.optString(obj.has("OLD VALUE") ? "OLD VALUE" : "VALUE");
			    mandatory=obj.optString("MANDATORY");
				val=valueEditText.getText().toString().trim();
				if(mandatory.equalsIgnoreCase("true") && (val == null || val.equals(""))) {
					emptyMandatoryFields++;
					checkFocus=sdpUtil.highlightMandatoryFields(childView, sdpUtil.getPropertyType(obj, false), checkFocus, fragmentActivity);
				}
				if(!fillmand) {
					// Site, group and technician values are also collected here so
					// checkSgtDependency can send all three together. An empty value, or a site
					// showing the organization-default label, becomes "NULL".
					if(propname.equals("SITE") || propname.equals("GROUP") || propname.equals("TECHNICIAN")) {
						if((propname.equals("SITE") && val.equals(fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault))) || (val.length()==0))
							val="NULL";
						checkPropSGT.setProperty(propname, val);
					} else if(propname.equals("CATEGORY") || propname.equals("SUBCATEGORY") || propname.equals("ITEM")) {
						if(val.length()==0)
							val="NULL";
						checkPropCSI.setProperty(propname, val);
					} else if(propname.equalsIgnoreCase("REQUESTER")) {
						// An empty requester counts as a missing mandatory field. A typed name
						// that is not confirmed as existing stops the save. The user then gets a
						// confirmation dialog if adding requesters is allowed, and an error
						// otherwise.
						val=requesterView.getText().toString().trim();
						if(val.equals("")) {
							checkFocus=sdpUtil.setBackground(requesterView, checkFocus, fragmentActivity);
							emptyMandatoryFields++;
						} else {
							ListAdapter adapter=requesterView.getAdapter();
							requester=requesterView.getText().toString().trim();
							if(!existingRequester && (adapter == null || !((RequestersAdapter)adapter).containsRequester(requester))) {
								if(permissions.isAddRequesterAllowed())
									callConfirmation();
								else
									sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_requests_requester_not_exist), fragmentActivity);
								return;
							}
						}
					}
					if(sdpUtil.isNumericView(propname, propType)) {
						String txt=validateProps(properties, propname, val, oldVal, displayName);
						if(txt != null) {
							sdpUtil.showMessage(txt, Toast.LENGTH_SHORT, layoutView);
							return;
						}
					} else {
						// A field cleared by the user is sent as "NULL". For example old "abc" and
						// new "" sends "NULL", while "" to "" is no change.
						if(oldVal.trim().length() > 0 && val.length()==0)
							val="NULL";
						if(!val.equals(oldVal)) {
							// A changed STATUS may first add schedule or close properties from
							// sdpUtil, depending on permissions and the new status, before the
							// status itself is set.
							if(propname.equals("STATUS")) {
								if(permissions.isEnabledScheduleStatusChange() && StatusUtil.isStautusPending(val))
									properties=sdpUtil.getScheduleProp(properties);
								else if(permissions.isCloseRequestAllowed() && permissions.isCloseCommentAllowed())
									properties=sdpUtil.getCloseProp(properties);
							}
							properties.setProperty(propname, val);
							addSaveProperty(propname, displayName);
						}
					}
				}
			}
			// Runs after the loop so all collected values are known. With fillmand true, nothing
			// was added to properties, so neither call changes it.
			checkCsiDependency(properties, checkPropCSI);
			checkSgtDependency(properties, checkPropSGT);
			if(!fillmand) {
				if(emptyMandatoryFields > 0) {
					checkFocus=true;
					sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_mobile_fillmand), fragmentActivity);
				} else
					executeSaveTask(properties);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    // Site, group and technician are sent together once any of them changed
    private void checkSgtDependency(Properties properties, Properties checkPropSGT) {
    	if(properties.containsKey("SITE") || properties.containsKey("GROUP") || properties.containsKey("TECHNICIAN")) {
			properties.setProperty("SITE", checkPropSGT.getProperty("SITE", ""));
			properties.setProperty("GROUP", checkPropSGT.getProperty("GROUP", ""));
			properties.setProperty("TECHNICIAN", checkPropSGT.getProperty("TECHNICIAN", ""));
    	}
    }
    
    // Category, subcategory and item are sent together once any of them changed
    private void checkCsiDependency(Properties properties, Properties checkPropCSI) {
    	if(properties.containsKey("CATEGORY") || properties.containsKey("SUBCATEGORY") || properties.containsKey("ITEM")) {
			properties.setProperty("CATEGORY", checkPropCSI.getProperty("CATEGORY", ""));
			properties.setProperty("SUBCATEGORY", checkPropCSI.getProperty("SUBCATEGORY", ""));
			properties.setProperty("ITEM", checkPropCSI.getProperty("ITEM", ""));
    	}
    }
    
    /**
     * Records the name and label of each sent property, so replaceDisplayName can rewrite server
     * messages.
     */
    private void addSaveProperty(String propname, String displayName) {
    	try {
    		JSONObject saveObj=new JSONObject();
        	saveObj.put("NAME", propname);
        	saveObj.put("DISPLAYNAME", displayName);
        	savePropertyList.add(saveObj);
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * On confirmation the requester counts as existing and the save runs again, this time passing
	 * the requester check.
	 */
	public void callConfirmation() {
		sdpUtil.showDialogFragment(R.string.sdp_add_new_requester_title, R.string.sdp_leftpanel_quickcreate_askreqvalidname, fragmentActivity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditRequest.this.existingRequester=true;
				saveRequest(false);
			}
		}, fragmentActivity.getSupportFragmentManager(), true);
	}
    
    /**
     * "", "-1" and "0" count as empty and are never sent, even when changed. A value that is not a
     * valid long gives a message naming the property. For example "12a" and a 20-digit number both
     * fail parsing. Returns null when the value is accepted or skipped.
     */
    private String validateProps(Properties properties, String propname, String val, String oldVal, String displayName) {
    	try {
    		if(!(val.equals("") || val.equals("-1") || val.equals("0"))) {
    			if(!val.equals(oldVal)) {
    				Long.parseLong(val);
    				properties.setProperty(propname, val);
    				addSaveProperty(propname, displayName);
    			}
    		}
    	}catch(NumberFormatException e) {
    		return fragmentActivity.getString(R.string.sdp_valid_numeric)+" "+propname;
    	}
    	return null;
    }
    
    /**
     * At most one save runs at a time; a tap while one is pending or running is ignored.
     */
    private void executeSaveTask(Properties properties) {
		if(this.saveTask == null || this.saveTask.getStatus()==AsyncTask.Status.FINISHED) {
			this.saveTask=new SaveTask(properties);
			sdpUtil.executeAbstractTask("Edit Request", this.fragmentActivity, this.saveTask, new Void[0]);
		}
    }
    
    // Replaces property names in a server message by their display names
    private String replaceDisplayName(String message) {
    	String propname, displayName;
    	JSONObject obj;
    	if(savePropertyList != null) {
    		int len=savePropertyList.size();
    		if(len > 0) {
    			int count;
    			for(count=0; count<len; count++) {
    				obj=savePropertyList.get(count);
    				propname=obj.optString("NAME");
    				// Example: message "SUBCATEGORY is required" with a saved SUBCATEGORY labelled
    				// "Subcategory" becomes "Subcategory is required".
    				if(sdpUtil.containsIgnorecase(message, propname)) {
    					displayName=obj.optString("DISPLAYNAME");
    					// replaceAll treats propname as a pattern and, like the match before it,
    					// ignores case.
    					message=message.replaceAll("(?i)"+propname, displayName);
    				}
    			}
    		}
    	}
    	return message;
    }
    
    /**
     * Records that a spinner dropdown is opening and which spinner it is, for restoring and for
     * backPressed. Returning false lets the spinner still handle the touch.
     */
    private View.OnTouchListener spinnerTouchListener=new View.OnTouchListener() {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		EditRequest.this.showingPopup=3;
			clearFocus(3);
    		spinnerView=(HybridICSSpinner)v;
    		return false;
    	}
    };
    
    /**
     * Sends the collected properties for this work order. A ResponseFailureException is turned
     * into an error dialog. On a phone opened from request details, success restarts
     * ActionsRestart with the same arguments and finishes this activity. Every other result goes
     * to handleActionResult, with property names in a failure message swapped for display names.
     */
    class SaveTask extends AbstractTask<Void, Void, HashMap<String, JSONObject>> {
    	
    	private AppCompatActivity activity;
		private String failureResponse;
    	Properties prop;
    	
    	public SaveTask(Properties prop) {
    		this.prop=prop;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The dialog is stored in the fragment field so onPause can dismiss it and onResume
    		// can show it again while the task runs.
    		progressBar=showProgressDialog(R.string.sdp_saving_changes_message);
    	}

		@Override
		protected HashMap<String, JSONObject> doInBackground(
				Void... p) {
			failureResponse=null;
			HashMap<String, JSONObject> map=null;
			try{
				map=sdpUtil.editRequest(workerOrderId, prop);
			} catch(ResponseFailureException error) {
				failureResponse=error.getMessage();
			}
			return map;
		}
		
		@Override
		protected void onPostExecute(HashMap<String,JSONObject> map) {
			super.onPostExecute(map);
			sdpUtil.dismissProgressDialog(activity, progressBar);
			// A null map with no failure message ends silently.
			if(map == null) {
				if(failureResponse != null)
					sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
				return;
			}
			JSONObject object=map.get("result");
	       	if(object==null)
	       		return;
			try {
				String status = object.optString("status");
				String message = object.optString("message");
				Bundle bundle = getArguments();
				if (!status.equalsIgnoreCase("success")) {
					message = replaceDisplayName(message);
				} else {
					if(sdpUtil.isPhone()) {
						if(bundle.getBoolean("From RequestDetails", false)) {
							sdpUtil.displayMessage(R.string.sdp_requests_newrequest_updatesuccessmsg, layoutView);
							Intent actionIntent = new Intent(fragmentActivity, ActionsRestart.class);
							actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							actionIntent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							bundle.putInt("currentItem", 16);
							actionIntent.putExtras(bundle);
							fragmentActivity.finish();
							startActivity(actionIntent);
							return;
						}
					}
				}
				handleActionResult(status, fragmentActivity, fragmentActivity.getString(R.string.sdp_requests_newrequest_updatesuccessmsg), message, bundle, layoutView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity=activity;
		}

		@Override
		public void detach() {
		}
    }
    
    /**
     * An open spinner dropdown is closed first. On phones back is left to the default handling. On
     * tablets, an edit opened from request details is replaced by a DetailsList pane, and true is
     * returned because back was handled.
     */
    @Override
	public boolean backPressed() {
    	if(spinnerView != null && spinnerView.isShowingDropDown()) {
    		spinnerView.dismissDropDown();
    		return true;
    	}
    	if(sdpUtil.isPhone())
    		return false;
    	Bundle bundle;
		Fragment fragment=((RequestViewActivity) fragmentActivity).getCurrentVisibleFragment();
		if(fragment != null && fragment instanceof EditRequest) {
			EditRequest editFragment=(EditRequest)fragment;
			bundle=editFragment.getArguments();
		} else
			return false;
		if(bundle.getBoolean("From RequestDetails", false)) {
			((RequestViewActivity) fragmentActivity).addActionFragment(bundle, new DetailsList());
			return true;
		}
		return false;
    }
    
    /**
     * Fills the shared categoryList and subCategoryMap that checkForViews created just before. It
     * then repeats the selection that started it, so dependent spinners refresh with the loaded
     * data.
     */
    private class GetCategoryTask extends AbstractTask<Void, Void, Void> {
    	
    	private String name, selectedValue;
		private ProgressDialogFragment progressBar;
		private AppCompatActivity activity;
		private String failureResponse;
    	
    	public GetCategoryTask(String name, String selectedValue) {
    		this.name=name;
    		this.selectedValue=selectedValue;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressBar=showProgressDialog(R.string.sdp_wait_message);
    	}
    	
    	@Override
    	protected Void doInBackground(Void... p) {
			failureResponse=null;
    		try{
    			sdpUtil.getCategory(categoryList, subCategoryMap);
			} catch(ResponseFailureException error) {
				failureResponse=error.getMessage();
			}
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void p) {
    		super.onPostExecute(p);
    		sdpUtil.dismissProgressDialog(activity, progressBar);
			if(failureResponse != null) {
				sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
				return;
			}
    		populateCategoryFields(name, selectedValue);
    	}

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity=activity;
		}

		@Override
		public void detach() {
		}
    }
    
    /**
     * Loads groups and technicians for one site into fresh groupList and technicianMap objects,
     * then refreshes the group and technician spinners.
     */
    private class GetSitesTask extends AbstractTask<Void, Void, Void> {
    	
    	private String siteName="",selectedValue;
    	private boolean isGroup;
		private ProgressDialogFragment progressBar;
		private AppCompatActivity activity;
		private String failureResponse;
    	
    	public GetSitesTask(String selectedValue, boolean isGroup) {
    		this.selectedValue=selectedValue;
    		this.isGroup=isGroup;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressBar=showProgressDialog(R.string.sdp_wait_message);
    		// The site name is read here on the UI thread. A group change uses the site row's
    		// current text, and a site change uses the chosen site.
    		if(isGroup) {
    			if(siteView != null)
    				siteName=((TextInputLayout)siteView.findViewById(R.id.edit_float_label)).getEditText().getText().toString();
    		} else
    			siteName=selectedValue;
    	}
    	
    	@Override
    	protected Void doInBackground(Void... p) {
			failureResponse=null;
    		groupList=new ArrayList<String>();
    		technicianMap=new HashMap<String, ArrayList<String>>();
    		try{
    			sdpUtil.getSiteTechnician(siteName, groupList, technicianMap);
			} catch(ResponseFailureException error) {
				failureResponse=error.getMessage();
			}
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void p) {
    		super.onPostExecute(p);
    		sdpUtil.dismissProgressDialog(activity, progressBar);
			if(failureResponse != null) {
				sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
				return;
			}
    		populateSiteTechFields(selectedValue, isGroup);
    	}

		@Override
		public void attach(AppCompatActivity activity) {
			this.activity=activity;
		}

		@Override
		public void detach() {
		}
    }
    
    /**
     * Each date row gets one listener keyed by its property name. It makes that row's DateModel
     * current, so picker callbacks update the right row, then builds both dialogs and shows the
     * one matching the tapped view.
     */
    private class DateOnClickListener implements View.OnClickListener {
    	
    	private String name;
    	
    	public DateOnClickListener(String name) {
    		this.name=name;
    	}
    	
    	@Override
    	public void onClick(View v) {
    		currentDateModel=dateModels.get(name);
    		createDatePickerDialog();
    		createTimePickerDialog(true);
    		if(v.getId() == R.id.date) {
    			datePickerDialog.show();
    			EditRequest.this.showingPopup=1;
    			clearFocus(1);
    		} else {
    			timePickerDialog.show();
    			EditRequest.this.showingPopup=2;
    			clearFocus(2);
    		}
    	}
    }
    
    /**
     * The spinner tag holds the last accepted position. The first callback after setup only stores
     * it. Later choices write the value into the row's hidden field, with the placeholder becoming
     * "", and start cascading loads. When a STATUS change opens a schedule or close-comment
     * dialog, the tag keeps the earlier position.
     */
    private class SpinnerItemClickListener implements AdapterView.OnItemSelectedListener {
    	
    	private String name;
    	private View row;
    	
    	public SpinnerItemClickListener(String name, View row) {
    		this.name=name;
    		this.row=row;
    	}
    	
    	@Override
    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		HybridICSSpinner spinner=(HybridICSSpinner)((LinearLayout) row).getChildAt(2);
    		// The first selection comes from the initial setup; only remember its position
    		if(spinner.getTag() == null) {
    			spinner.setTag(position);
    			return;
    		}
    		String val=((TextView)view.findViewById(R.id.spinner_item)).getText().toString();
    		TextView valueEditText=((TextInputLayout)row.findViewById(R.id.edit_float_label)).getEditText();
    		if(val.equals(fragmentActivity.getString(R.string.sdp_mobile_list_select)))
    			val="";
    		valueEditText.setText(val);
    		checkForViews(name, val);
    		if(name.equals("STATUS") && StatusUtil.getStatusList() != null) {
    			String oldVal=((JSONObject)row.findViewById(R.id.request_property).getTag()).optString("VALUE");
    			if(StatusUtil.showScheduleStatusChange(oldVal, val, StatusUtil.getStatusList()))
    				StatusUtil.showScheduleStatus(spinner, fragmentActivity, layoutView, position, null);
    			else if(StatusUtil.showCloseCommentDialog(oldVal, val, StatusUtil.getStatusList()))
    				StatusUtil.showCloseCommentDialog(spinner, fragmentActivity);
    			else
    				spinner.setTag(position);
    		} else
    			spinner.setTag(position);
    	}
    	
    	@Override
    	public void onNothingSelected(AdapterView<?> parent) {
    	}
    }
    
    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes) {
        onTimeSet(hour, minutes);
    }
    
    @Override
    public String getTitle() {
    	Activity activity=getActivity();
    	if(activity != null)
    		return workerOrderId != null ? "  #"+workerOrderId + " - " + activity.getString(R.string.sdp_requests_viewrequest_editrequest) : activity.getString(R.string.sdp_requests_viewrequest_editrequest);
    	return null;
    }
    
    @Override
    public void setTitle(CharSequence title) {
    }
    
    @Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
    	onDateSet(year, monthOfYear, dayOfMonth);
	}
    
  	/**
  	 * onPause dismisses the save dialog, so it is shown again here while the save is still
  	 * running.
  	 */
  	@Override
  	public void onResume() {
  		super.onResume();
  		if(saveTask != null && saveTask.getStatus()==AsyncTask.Status.RUNNING)
  			progressBar = showProgressDialog(R.string.sdp_saving_changes_message);
  	}
  	
  	@Override
  	public void onPause() {
  		super.onPause();
    	sdpUtil.dismissProgressDialog(fragmentActivity, progressBar);
  	}
    
    @Override
    public boolean getFocused() {
    	return false;
    }
    
    @Override
    public String getSubTitle() {
    	return null;
    }
    
    /**
     * Rebuilds all rows from propertyList, which setChangedValues kept up to date. On a phone the
     * spinner to reopen is found again here; on a tablet the delayed runnable in initScreen does
     * it.
     */
    @Override
    public View getLayoutView() {
    	contentLayout.removeAllViews();
    	initScreen();
    	if(this.currentViewIndex != -1 && sdpUtil.isPhone())
    		this.spinnerView=(HybridICSSpinner)((LinearLayout) contentLayout.getChildAt(this.currentViewIndex)).getChildAt(2);
    	return this.layoutView;
    }
    
    @Override
    public int getType() {
    	return 4;
    }

	@Override
	public void onSelectOK(boolean headerOnly) {
	}
  
}
