/*
 * Builds and submits a new-request form: it loads request templates, then the chosen template's
 * fields, and turns each field into a text, numeric, multi-line, spinner or date/time row. Each
 * row goes either into a mandatory block or into a collapsible "more fields" block. Background
 * tasks for templates, sites, template fields, categories, site technicians, all technicians,
 * attachment upload and request creation report back on the UI thread and write into shared fields
 * such as templatesList, propertyList, sitesList, categoryList and technicianMap. Picking a
 * category, subcategory, site or group narrows the choices of the dependent spinners. On submit,
 * getAddRequestProp gathers the core inputs and each row's hidden edit text into a Properties
 * object, which AddRequestTask sends before opening the created request. The instance is retained,
 * so when state is saved an open picker or drop-down is recorded as a numeric code in showingPopup
 * and reopened when the view is rebuilt.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ActionsRestart;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.RequestViewActivity;
import com.calvodex.sdp.ondemand.adapter.AttachmentAdapter;
import com.calvodex.sdp.ondemand.adapter.HybridSpinnerAdapter;
import com.calvodex.sdp.ondemand.adapter.PropertiesSpinnerAdapter;
import com.calvodex.sdp.ondemand.adapter.RequestersAdapter;
import com.calvodex.sdp.ondemand.interfaces.AddScheduleLayoutHandler;
import com.calvodex.sdp.ondemand.util.AbstractTask;
import com.calvodex.sdp.ondemand.util.CursorUtil;
import com.calvodex.sdp.ondemand.util.DismissUploadDialog;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.StatusUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.util.UploadUtil;
import com.calvodex.sdp.ondemand.view.ExpandableHeightGridView;
import com.calvodex.sdp.ondemand.view.FloatingLabel;
import com.calvodex.sdp.ondemand.view.ProgressDialogFragment;
import com.calvodex.sdp.ondemand.view.RobotoEditText;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRequest extends BaseFragment implements TimePickerListener, DatePickerListener, FragmentContainer, DismissUploadDialog, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, AddScheduleLayoutHandler {
	
	/**
	 * Shared singleton helpers; every network call and most row building goes through sdpUtil.
	 */
	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	CursorUtil cursorUtil = CursorUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;
	Permissions permissions = Permissions.INSTANCE;
	private AppCompatActivity fragmentActivity;
	private SDPUtil.RequestersSearchHandler handler = null;
	private GetRequestSitesTask getRequestSitesTask = null;
	private GetTemplatesTask getTemplatesTask = null;
	private AddRequestTask addRequestTask = null;
	private SaveAttachmentTask saveAttachmentTask = null;
	/**
	 * File ids of uploaded attachments in upload order; sent with the request as the list's
	 * toString form, for example "[a, b]", and shrunk when an attachment is removed.
	 */
	private ArrayList<String> attachmentIds = new ArrayList<String>();
	/**
	 * Core inputs captured from the views by getAddRequestProp and onSaveInstanceState;
	 * highlightMandatoryFields and setRequester read these copies rather than the views.
	 */
	private String requester, title, description, site;
	private View addRequestPage;
	private RobotoEditText titleView, descriptionView;
	private LinearLayout contentLayout, mandatoryLayout, attachmentLayout;
	private ArrayList<JSONObject> templatesList, propertyList, sitesList;
	private View siteLabelView, requesterProgressView, progressBar, containerView;
	private HybridICSSpinner templateView, siteTextView;
	/**
	 * descriptionMandatory is set only by a DESCRIPTION field of type 9 and reset before each
	 * template's fields are laid out; mandatoryFieldHighlighted makes resetState repeat the
	 * highlighting after the view is rebuilt.
	 */
	private boolean descriptionMandatory, mandatoryFieldHighlighted;
	private SimpleDateFormat dateFormat;
	/**
	 * Empty means no template was preselected through setTemplateId; GetTemplatesTask then falls
	 * back to the template flagged DEFAULT.
	 */
	private String templateId = "";
	private JSONObject template;
	private Dialog datePickerDialog, timePickerDialog;
	/**
	 * Date row the open date or time picker writes into; onDateSet, onTimeSet and syncTime all act
	 * on it, so it must be set before a picker reports a value.
	 */
	private DateModel currentDateModel;
	/**
	 * Reused by both pickers: for the date picker it records that the year view was showing, for
	 * the time dial that it was not plotting hours.
	 */
	private boolean changeCalendarView = false;
	private GetTemplateFieldsTask getTemplateFieldsTask = null;
	/**
	 * Code of the popup to reopen after the view is rebuilt: 0 none, 1 date picker, 2 time picker,
	 * 3 template drop-down, 4 site drop-down, 5 a field spinner, 6 the upload menu, 7 and 8 the
	 * StatusUtil date and time pickers.
	 */
	private int showingPopup = 0;
	private View focusedView;
	private View spinnerView;
	private MenuItem attachmentItem;
	private ProgressDialogFragment progressDialog;
	/**
	 * Passed into each highlighting call and replaced by its result; callMandatoryConfirmation
	 * sets it to true before the highlighting starts.
	 */
	private boolean checkFocus;
	/**
	 * Set when AddRequestTask finishes while no activity instance is available; onResume then
	 * handles addRequestResult and addRequestFailureResponse.
	 */
	private boolean resumeAddRequestTask, isDefaultTemplate;
	private JSONObject addRequestResult;
	private String addRequestFailureResponse;
	/**
	 * Static counter giving each added field spinner a distinct view id; it only increases, also
	 * across instances.
	 */
	private static int random = 1890;
	/**
	 * Date shown in the date picker when state was saved, in epoch milliseconds; resetPopupWindows
	 * reopens the picker on it.
	 */
	private long savedDate;
	/**
	 * Index in contentLayout of the field row whose spinner drop-down was open at save time, or
	 * -1; getLayoutView uses it to find that spinner again after the rows are rebuilt.
	 */
	private int currentViewIndex = -1;
	private String savedTime;
	private ExpandableHeightGridView attachmentContainerLayout;
    private LayoutInflater inflater;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Last focused EditText when no popup was open at save time; resetState gives it focus again.
     */
    private View focusedEditText;
    private TextView moreView;
    private AutoCompleteTextView requesterView = null;
    /**
     * Spinner adapters keyed by field NAME, so the category, site and group logic can swap a
     * dependent field's choices; a later field with the same NAME replaces the earlier entry.
     */
    private HashMap<String, HybridSpinnerAdapter> spinnerAdapters = new HashMap<String, HybridSpinnerAdapter>();
    /**
     * One DateModel per date field NAME, looked up by DateOnClickListener when the row's date or
     * time is tapped.
     */
    private HashMap<String, DateModel> dateModels = new HashMap<String, DateModel>();
    /**
     * Category data fetched once by GetCategoryTask and reused; subCategoryMap maps a category to
     * a list of maps holding "subCategory" and an optional "itemList".
     */
    private ArrayList<String> categoryList = null;
    private HashMap<String, ArrayList<HashMap<String, ?>>> subCategoryMap = null;
    /**
     * Filled by GetSitesTask for the chosen site: group names plus the technicians of each group.
     */
    private ArrayList<String> groupList = null;
    private HashMap<String, ArrayList<String>> technicianMap = null;
    /**
     * Rows of the dependent fields, recorded by initViews when their spinners are built; each
     * stays null when the template has no such field.
     */
    private View categoryView = null;
    private View subCategoryView = null;
    private View itemView = null;
    private View siteView = null;
    private View groupView = null;
    private View technicianView = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// setRetainInstance keeps this instance and its fields, including the inflated
		// addRequestPage, across activity recreation, which onCreateView relies on.
		super.onCreate(savedInstanceState);
		fragmentActivity = (AppCompatActivity) getActivity();
		// The date pattern comes from a string resource, so the date text follows the app's
		// localized format.
		dateFormat = new SimpleDateFormat(fragmentActivity.getString(R.string.sdp_reports_customreport_ddmmmyyyy), Locale.getDefault());
		setHasOptionsMenu(true);
		sdpUtil.setHasMoreRows(true);
		setRetainInstance(true);
	}
    
    /**
     * Must be called before GetTemplatesTask finishes to take effect; the matching template is
     * then loaded in place of the default one.
     */
    public void setTemplateId(String templateId) {
    	this.templateId = templateId;
    }
    
    private void resetPopupWindows() {
    	// While templates or template fields are still loading, the layout is not final, so no
    	// popup is reopened.
    	if (getTemplatesTask != null && getTemplatesTask.getStatus() == AsyncTask.Status.RUNNING
				|| getTemplateFieldsTask != null && getTemplateFieldsTask.getStatus() == AsyncTask.Status.RUNNING) {
    		return;
    	}
    	if (showingPopup != 0) {
    		switch (showingPopup) {
    			case 1:
    				// Each case defers focus handling through clearFocus, which also stores the
    				// code back into showingPopup, then rebuilds the dialog from the saved values
    				// because the previous dialog belonged to the old activity.
    				clearFocus(showingPopup, contentLayout);
    				createDatePickerDialog();
    				showDatePicker(datePickerDialog, savedDate);
    				if (changeCalendarView) {
    					((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).showYearView();
    					changeCalendarView = false;
    				}
    				break;
    			case 2:
    				clearFocus(showingPopup, contentLayout);
    				// The flag is passed as the dialog's last argument, true when the dial was
    				// plotting hours at save time, then cleared so a later tap starts fresh.
    				createTimePickerDialog(!changeCalendarView);
    				changeCalendarView = false;
    				showTimePicker(timePickerDialog, savedTime);
    				break;
    			case 3:
    				clearFocus(showingPopup, templateView);
    				sdpUtil.showSpinner(templateView);
    				break;
    			case 4:
    				clearFocus(showingPopup, siteTextView);
    				sdpUtil.showSpinner(siteTextView);
    				break;
    			case 5:
    				clearFocus(showingPopup, spinnerView);
    				sdpUtil.showSpinner(spinnerView);
    				break;
    			case 6:
    				// Code 6 is not cleared here; onUploadDialogDismissed resets it when the
    				// upload menu closes.
    				UploadUtil.onUpdateMenuHandle(fragmentActivity, addRequestPage);
    				break;
    			case 7:
	                StatusUtil.setFragmentActivity(fragmentActivity);
	            	StatusUtil.showDatePicker(true);
    				break;
    			case 8:
	                StatusUtil.setFragmentActivity(fragmentActivity);
	            	StatusUtil.showTimePicker(true);
    				break;
    		}
    	}
    }
    
    /**
     * Copies each row's current text back into the matching property's DEFAULT VALUE so rows
     * rebuilt from propertyList start with what the user typed; rows are matched by NAME and only
     * the first property with that name is updated.
     */
    private void setChangedValues(LinearLayout currentLayout) {
    	int count = currentLayout.getChildCount();
		for (int i = 0 ; i < count; i++) {
			View currentView = currentLayout.getChildAt(i);
			// Every row is expected to hold an edit_float_label TextInputLayout and a
			// request_property view tagged with its field's JSONObject, as set up when the row was
			// added.
			EditText editText = ((TextInputLayout)currentView.findViewById(R.id.edit_float_label)).getEditText();
			String name = ((JSONObject)currentView.findViewById(R.id.request_property).getTag()).optString("NAME");
			String value = editText.getText().toString().trim();
			int size = propertyList.size();
			for (int j = 0; j < size; j++) {
				try {
					JSONObject jsonObject = propertyList.get(j);
					String propertyName = jsonObject.optString("NAME");
					if (propertyName.equals(name)) {
						// JSONObject.put with a String value can throw only for a null name; any
						// exception here is printed and the row is skipped.
						jsonObject.put("DEFAULT VALUE", value);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// onCreateView can run again for the same retained instance, so the activity reference is
    	// refreshed here as well as in onCreate.
    	fragmentActivity = (AppCompatActivity) getActivity();
    	setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	this.inflater = LayoutInflater.from(fragmentActivity);
    	// The technician list is fetched in the background on every onCreateView. It is queued on
    	// AsyncTask's serial executor ahead of the template fields, so it arrives before their rows
    	// are built.
    	new GetAllTechnicians().execute();
    	if (addRequestPage == null) {
    		// First creation builds the page and starts the template, status and site loads; later
    		// calls reuse the page and its state.
    		addRequestPage = inflater.inflate(R.layout.layout_add_request, container, false);
    		initScreen();
    	} else {
    		// A retained view still attached to the old activity's hierarchy must be removed from
    		// it before it can be returned as this fragment's view again.
    		ViewParent viewParent = addRequestPage.getParent();
    		if (viewParent != null) {
    			((ViewGroup) viewParent).removeView(addRequestPage);
    		}
    		resetState();
    	}
    	return addRequestPage;
    }
    
    /**
     * Returns the names of the technicians across all sites that GetAllTechnicians fetched; a failed
     * fetch gives an empty list. addSpinner uses them in place of a TECHNICIAN field that offers no
     * choices of its own.
     */
    public ArrayList<String> loadAllTechnicians(ArrayList<JSONObject> reports) {
        ArrayList<String> reportsList = new ArrayList<String>();
        if (reports != null) {
            for(int i = 0; i < reports.size(); i++){
            	// A record without TECHNICIANNAME adds an empty string, since optString defaults
            	// to "".
            	String tech = reports.get(i).optString("TECHNICIANNAME");
                reportsList.add(tech);
            }
            return reportsList;
        }
        return new ArrayList<String>();
    }

	/**
	 * Shows the keyboard only for an EditText and only once the inline progress bar is hidden, so
	 * it does not appear over the loading state.
	 */
	public void showFocusedViewKeyboard() {
		if (focusedView != null && focusedView instanceof EditText) {
			if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
				focusedView.requestFocus();
				showKeyboard();
			}
		}
	}
    
    private void resetState() {
    	// Runs through executePostRunnable after the view has been handed back, so popups and
    	// focus are restored on the re-attached layout.
    	sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
			@Override
			public void run() {
				// On tablets the page padding is set again from dimension resources, which may
				// differ in the new configuration.
				if (!sdpUtil.isPhone()) {
					Resources resources = getResources();
					if (resources != null) {
						addRequestPage.setPadding(resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal), resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical), resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_horizontal), resources.getDimensionPixelSize(R.dimen.list_item_layout_padding_vertical));
					}
				}
				resetPopupWindows();
				setRequester();
				if (mandatoryFieldHighlighted) {
	    			highlightMandatoryFields();
	    		}
            	// Focus goes back to the remembered field only when no popup is being restored,
            	// and on phones only in portrait.
            	if (showingPopup == 0 && focusedEditText != null) {
            		if (!sdpUtil.isPhone() || fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            			focusedEditText.requestFocus();
            		}
				}
			}
		});
    }
    
    private void setRequester() {
    	// Requester logins always show their own name, locked; other logins get back the text
    	// captured in onSaveInstanceState, with the cursor at its end.
    	if (permissions.isRequesterLogin()) {
            requesterView.setText(permissions.getUserName());
            requesterView.setEnabled(false);
        } else {
            requesterView.setText(requester);
            requesterView.setSelection(requester.length());
        }
    }
    
    public void setFocusedView(View focusedView) {
    	this.focusedView = focusedView;
    }
    
    /**
     * The code is set through executePostRunnable so that it lands after onDialogDismissListener,
     * which sets showingPopup to 0 when a dialog closes.
     */
    private void setPostShowingPopup(final int value) {
    	sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
			@Override
			public void run() {
				showingPopup = value;
			}
		});
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Reset first; only an open field spinner in contentLayout sets it again below.
    	currentViewIndex = -1;
    	// Typed values are copied into propertyList only once template fields have loaded.
    	if (propertyList != null) {
    		setChangedValues(mandatoryLayout);
	    	setChangedValues(contentLayout);
    	}
    	// The checks run in order and only the first open popup is recorded; its state (date, view
    	// mode, time) is read before the dialog goes away.
    	if (datePickerDialog != null && datePickerDialog.isShowing()) {
    		savedDate = sdpUtil.getDate(datePickerDialog).getTime();
    		changeCalendarView = ((com.zoho.utils.datepicker.DatePickerDialog) datePickerDialog).isShowingYearView();
    		setPostShowingPopup(1);
    	} else if (timePickerDialog != null && timePickerDialog.isShowing()) {
    		// isPlottingHours is stored negated so resetPopupWindows can pass !changeCalendarView
    		// back to the time picker.
    		changeCalendarView = !((TimePickerDialDialog) timePickerDialog).isPlottingHours();
    		savedTime = ((TimePickerDialDialog) timePickerDialog).getTime();
    		setPostShowingPopup(2);
    	} else if (templateView != null && templateView.isShowingDropDown()) {
    		setPostShowingPopup(3);
    		templateView.dismissDropDown();
    	} else if (siteTextView != null && siteTextView.isShowingDropDown()) {
    		setPostShowingPopup(4);
    		siteTextView.dismissDropDown();
    	} else if (spinnerView != null && ((HybridICSSpinner) spinnerView ).isShowingDropDown()) {
    		((HybridICSSpinner) spinnerView).dismissDropDown();
    		// position_key is set only on spinners added to contentLayout, so a mandatory spinner
    		// leaves the index at -1.
    		Object positionTag = spinnerView.getTag(R.id.position_key);
    		if (positionTag != null) {
    			currentViewIndex = (Integer) positionTag;
    		}
    		setPostShowingPopup(5);
    	} else if(StatusUtil.isDatePickerDialogShowing()) {
			setPostShowingPopup(7);
		} else if (StatusUtil.isTimePickerDialogShowing()) {
			setPostShowingPopup(8);
		} else if (showingPopup != 6) {
    		showingPopup = 0;
    		setCurrentFocus();
    	}
    	if (requesterView != null) {
    		requester = requesterView.getText().toString().trim();
    	}
    	// StatusUtil dialogs are closed on save; codes 7 and 8 reopen them later.
    	StatusUtil.dismissDialogs();
    	super.onSaveInstanceState(outState);
    }

	public void initScreen() {
		RobotoTextView assetKey = (RobotoTextView) addRequestPage.findViewById(R.id.asset_name_key);
		RobotoTextView assetValue = (RobotoTextView) addRequestPage.findViewById(R.id.asset_name);
		Intent intent = getActivity().getIntent();
		// A request started from an asset's details shows that asset's NAME extra at the top of
		// the form.
		if(intent.getBooleanExtra("fromAssetDetails", false)) {
			assetKey.setVisibility(View.VISIBLE);
			assetValue.setVisibility(View.VISIBLE);
			assetValue.setText(intent.getStringExtra("NAME"));
		}
	    containerView = addRequestPage.findViewById(R.id.container_layout);
		contentLayout = (LinearLayout) addRequestPage.findViewById(R.id.content_layout);
		mandatoryLayout = (LinearLayout) addRequestPage.findViewById(R.id.mandatory_layout);
		templateView = (HybridICSSpinner) addRequestPage.findViewById(R.id.templates);
		siteLabelView = addRequestPage.findViewById(R.id.site_heading);
		requesterView = (AutoCompleteTextView) addRequestPage.findViewById(R.id.requester_auto);
		siteTextView = (HybridICSSpinner) addRequestPage.findViewById(R.id.site_view);
		progressBar = addRequestPage.findViewById(R.id.progress);
		titleView = (RobotoEditText) addRequestPage.findViewById(R.id.title);
		descriptionView = (RobotoEditText) addRequestPage.findViewById(R.id.add_req_description);
		requesterProgressView = addRequestPage.findViewById(R.id.pgbar_requester);
		attachmentContainerLayout = (ExpandableHeightGridView) addRequestPage.findViewById(R.id.attachment_grid);
		attachmentLayout = (LinearLayout) addRequestPage.findViewById(R.id.attachment_layout);
		moreView = (TextView) addRequestPage.findViewById(R.id.more_fields);
		// Title and requester accept at most 150 characters as typed.
		titleView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150)});
		requesterView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150)});
		setListeners();
		initializeTemplates();
	}
	
	private void initializeTemplates() {
		// On phones in landscape the keyboard is hidden before loading so the progress bar is not
		// covered.
		if (sdpUtil.isPhone()) {
			if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideKeyboard();
			}
		}
		runGetTemplatesTask();
		sdpUtil.runGetStatusTask(fragmentActivity);
		// Only non-requester logins choose a site and search requesters; a requester login gets
		// its own name, no site row and focus on the title.
		if (!permissions.isRequesterLogin()) {
			runGetSitesTask();
			requesterView.requestFocus();
		} else {
			siteLabelView.setVisibility(View.GONE);
			requesterView.setCompoundDrawables(null, null, null, null);
			siteTextView.setVisibility(View.GONE);
			requesterView.setText(permissions.getUserName());
			requesterView.setEnabled(false);
			titleView.requestFocus();
		}
	}
    
    private void setListeners() {
    	moreView.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Toggles the optional block; when expanding, the keyboard is hidden and focus
    			// moves to the first optional row, if any.
    			if (contentLayout.getVisibility() == View.GONE) {
                    moreView.setText(R.string.sdp_show_less_fields);
                    moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_less_arrow, 0, 0, 0);
                    contentLayout.setVisibility(View.VISIBLE);
                    View child = contentLayout.getChildAt(0);
                    if (child != null) {
                    	 sdpUtil.hideKeyboard(fragmentActivity);
                         child.setFocusable(true);
                         child.setFocusableInTouchMode(true);
                         child.requestFocus();
					}
                } else {
                	moreView.setText(R.string.sdp_show_more_fields);
                	moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_arrow, 0, 0, 0);
                	contentLayout.setVisibility(View.GONE);
                }
    		}
    	});
    	if (!permissions.isRequesterLogin()) {
    		requesterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a suggested requester hides the keyboard and moves the site spinner
                    // to that requester's site.
                    InputMethodManager inputMethodManager = (InputMethodManager) fragmentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(requesterView.getWindowToken(), 0);
                    String site = sdpUtil.onRequesterSelected(view, requesterView);
                    setRequesterSite(site);
                }
            });
            requesterView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	// The flag is true when the edit removed at least as many characters as it
                	// added, for example deleting one character gives before 1 and count 0.
                	sdpUtil.onRequesterTextChanged(s, requesterView, requesterProgressView, fragmentActivity, handler, before >= count, true);
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
            });
    	}
    }
    
    public void setRequesterSite(String site) {
    	// Does nothing until the site list has loaded; the index matches the spinner because
    	// sitesList and the adapter share the same order, with the organization default at 0.
    	if (siteTextView != null && sitesList != null) {
    		int size = sitesList.size();
    		if (size > 0) {
    			if (site.equals("")) {
    				// An empty site is searched as "Not in any site"; when no site name matches,
    				// the current selection stays.
    				site = "Not in any site";
    			}
    			for (int i = 0; i < size; i++) {
    				if (sitesList.get(i).optString("SITENAME").equals(site)) {
    					siteTextView.setSelection(i);
    					break;
    				}
    			}
    		}
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String activityResult = null;
        switch (requestCode) {
	        // Attachment picker results
	        case 1:
	        case 2:
        	case 3: 
        		// Codes 1 to 3 come back from the pickers that UploadUtil starts; only a success
        		// result starts an upload, and the size-limit result shows an error, while any
        		// other result is ignored.
        		activityResult = UploadUtil.activityResult(fragmentActivity, requestCode, resultCode, data);
        		if (activityResult != null) {
        			if(activityResult.equals(fragmentActivity.getString(R.string.sdp_common_success))) {
        				runSaveAttachmentTask(UploadUtil.getUploadFileName(), UploadUtil.getUploadObject());
        			} else if(activityResult.equals(fragmentActivity.getString(R.string.sdp_upload_failure_limit_exceeds))) {
        				sdpUtil.showErrorDialog(activityResult, fragmentActivity);
        			}
        		}
        		break;
        	// Returned from the view of the created request
        	case 1028:
        		// Code 1028 is the request code processResult uses to open the created request; on
        		// return, phones go back and tablets switch the drawer to the requests list.
        		if (sdpUtil.isPhone()) {
        			fragmentActivity.onBackPressed();
        		} else {
        			NavigationDrawerActivity activity = (NavigationDrawerActivity) fragmentActivity;
        			activity.onMenuItemClick(fragmentActivity.getString(R.string.sdp_header_requests));
        		}
        		break;
        }
    }
    
    private void clearFocus(final int popup, final View spinner) {
		// Deferred through executePostRunnable so the focus change happens after the touch that
		// opened the popup; the popup code is stored at the same time.
		sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
			@Override
			public void run() {
				showingPopup = popup;
	    		sdpUtil.clearCurrentFocus(fragmentActivity);
				if (spinner != null) {
					spinner.requestFocus();
				}
			}
		});
    }

    
    private void setCurrentFocus() {
    	View view = fragmentActivity.getCurrentFocus();
    	if (view != null && view instanceof EditText) {
    		focusedEditText = view;
    	}
    }
	
	private void runGetSitesTask() {
		if(!sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
		// Only one sites load at a time: a new task starts only when none exists or the last one
		// has finished.
		if(getRequestSitesTask == null || getRequestSitesTask.getStatus() == AsyncTask.Status.FINISHED) {
			getRequestSitesTask = new GetRequestSitesTask();
			sdpUtil.executeAbstractTask("Get Request Sites", fragmentActivity, getRequestSitesTask);
		}
	}

	private void setSitesSpinner(ArrayList<JSONObject> sites) {
		siteTextView.setEnabled(true);
		siteTextView.setClickable(true);
		// The passed list is kept and changed in place: an organization-default entry with an
		// empty SITEID is put at index 0 and selected.
		sitesList = sites;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SITENAME", fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault));
			jsonObject.put("SITEID", "");
			sitesList.add(0, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PropertiesSpinnerAdapter adapter = new PropertiesSpinnerAdapter(fragmentActivity.getSupportActionBar().getThemedContext(), sitesList, fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault), "SITENAME");
		siteTextView.setAdapter(adapter);
		siteTextView.setSelection(0);
		// Setting the adapter and selection makes the spinner report a selection;
		// SpinnerItemClickListener only stores that first position as the tag and fetches site
		// technicians on later selections.
		siteTextView.setOnItemSelectedListener(new SpinnerItemClickListener("SITE", null));
		siteTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearFocus(4, v);
				return false;
			}
		});
		siteTextView.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
	}
	
	private void runGetTemplatesTask() {
		if(!sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
		if(getTemplatesTask == null || getTemplatesTask.getStatus() == AsyncTask.Status.FINISHED) {
			getTemplatesTask = new GetTemplatesTask();
			sdpUtil.executeAbstractTask("Get Templates", fragmentActivity, getTemplatesTask);
		}
	}
	
	/**
	 * Confirming submits the same properties through runAddRequestTask; dismissing sends nothing.
	 */
	private void callAddReqeusterConfirmation(final Properties prop) {
		sdpUtil.showDialogFragment(R.string.sdp_add_new_requester_title, R.string.sdp_leftpanel_quickcreate_askreqvalidname, fragmentActivity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				runAddRequestTask(prop);
			}
		}, fragmentActivity.getSupportFragmentManager(), true);
	}
	
	private void callMandatoryConfirmation() {
		checkFocus = true;
		sdpUtil.showDialogFragment(R.string.sdp_common_error, R.string.sdp_mobile_fillmand, fragmentActivity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				highlightMandatoryFields();
			}
		}, fragmentActivity.getSupportFragmentManager(), false);
	}
	
	private void highlightMandatoryFields() {
		mandatoryFieldHighlighted = true;
		// Relies on requester, title and description having been captured by getAddRequestProp,
		// which always runs before the dialog that calls this.
		if(requester.equals("")) {
			checkFocus = sdpUtil.setBackground(requesterView, checkFocus, fragmentActivity);
		}
		if(title.equals("")) {
			checkFocus = sdpUtil.setBackground(titleView, checkFocus, fragmentActivity);
			// Highlighted title and description also get a text listener from
			// sdpUtil.setMandatoryTextChangedListener.
			sdpUtil.setMandatoryTextChangedListener(titleView);
		}
		if(descriptionMandatory && description.equals("")) {
			checkFocus = sdpUtil.setBackground(descriptionView, checkFocus, fragmentActivity);
			sdpUtil.setMandatoryTextChangedListener(descriptionView);
		}
		int count = mandatoryLayout.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = mandatoryLayout.getChildAt(i);
			// Each mandatory row is expected to carry an Integer field_type tag giving its field
			// type.
			int type = (Integer) view.getTag(R.id.field_type);
			checkFocus = sdpUtil.highlightMandatoryFields(view, type, checkFocus, fragmentActivity);
		}
	}
	
	private void validateAndSaveRequest(){
		if(!sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
    	// Submitting waits for a running attachment upload so its file id is part of
    	// ATTACHMENT_IDS.
    	if(saveAttachmentTask != null && saveAttachmentTask.getStatus() == AsyncTask.Status.RUNNING) {
    		sdpUtil.displayMessage(R.string.sdp_wait_message, addRequestPage);
    		return;
    	}
		hideKeyboard();
		Properties prop =  getAddRequestProp();
		if(prop != null) {
			ListAdapter adapter = requesterView.getAdapter();
			// For non-requester logins, a requester missing from the suggestion adapter is treated
			// as new: it is either confirmed for adding, when permitted, or rejected with an
			// error.
			if(!permissions.isRequesterLogin() && (adapter == null || (adapter != null && !((RequestersAdapter) adapter).containsRequester(requester)))) {
				if(permissions.isAddRequesterAllowed()) {
					callAddReqeusterConfirmation(prop);
				} else {
					sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_requests_requester_not_exist), fragmentActivity);
				}
			} else {
				runAddRequestTask(prop);
			}
		}
	}
	
	private void runAddRequestTask(Properties prop) {
		// The checks are repeated because this also runs later from the add-requester confirmation
		// dialog.
		if(!sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
    	if(saveAttachmentTask != null && saveAttachmentTask.getStatus() == AsyncTask.Status.RUNNING) {
    		sdpUtil.displayMessage(R.string.sdp_wait_message, addRequestPage);
    		return;
    	}
    	
		// A press while a submission is pending or running starts no second task.
		if(addRequestTask == null || addRequestTask.getStatus() == AsyncTask.Status.FINISHED) {
			addRequestTask = new AddRequestTask(prop);
			sdpUtil.executeAbstractTask("Add Request", fragmentActivity, addRequestTask);
		}
	}
	
	private void runSaveAttachmentTask(String uploadFileName, Object uploadObject) {
		if(!sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
		if(saveAttachmentTask == null || saveAttachmentTask.getStatus() == AsyncTask.Status.FINISHED) {
			saveAttachmentTask = new SaveAttachmentTask(uploadFileName, uploadObject);
			sdpUtil.executeAbstractTask("Save Attachments", fragmentActivity, saveAttachmentTask);
		}
	}

	private void processResult(final JSONObject result, String failureResponse) {
		try {
			// A null result with no failure message ends silently; a failure message is shown as
			// an error dialog.
			if (result == null) {
				if(failureResponse != null) {
					sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
				}
				return;
			}
			// Any exception, for example from a missing "result" or "details" object, is printed
			// and the result is dropped.
			JSONObject response = result.optJSONObject("result");
			String status = response.optString("status");
			if (status.equalsIgnoreCase("success")) {
				JSONObject details = result.optJSONObject("details");
				final Bundle bundle = new Bundle();
				String workOrderId = details.optString("WORKORDERID");
				// The created request is passed as one-element id lists with current_position 0,
				// so the opened view shows that one request.
				ArrayList<String> ids = new ArrayList<String>();
				ids.add(workOrderId);
				bundle.putString("WORKORDERID", workOrderId);
				bundle.putStringArrayList("workerorderid_list", ids);
				ids = new ArrayList<String>();
				String longRequestId = details.optString("LONG_REQUESTID");
				ids.add(longRequestId);
				bundle.putString("LONG_REQUESTID", longRequestId);
				bundle.putStringArrayList("longRequestid_list", ids);
				bundle.putInt("current_position", 0);
				// Phones wait 500 ms before opening the created request; tablets open it through
				// executePostRunnable. Both use request code 1028 so onActivityResult can act on
				// the return.
				if (sdpUtil.isPhone()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(fragmentActivity, 
									sdpUtil.isPhone() ? ActionsRestart.class : RequestViewActivity.class);
							bundle.putInt("currentItem", 16);
							bundle.putString("message", fragmentActivity.getString(R.string.sdp_common_request_create_success));
							intent.putExtras(bundle);
							startActivityForResult(intent, 1028);
						}
					}, 500);
				} else {
					sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(fragmentActivity, sdpUtil.isPhone() ? ActionsRestart.class : 
								RequestViewActivity.class);
							bundle.putInt("currentItem", 16);
							bundle.putString("message", fragmentActivity.getString(R.string.sdp_common_request_create_success));
							intent.putExtras(bundle);
							startActivityForResult(intent, 1028);
						}
					});
		    	}
			} else {
				sdpUtil.showErrorDialog(response.optString("message"), fragmentActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void processResult(JSONObject result) {
		try {
			// getJSONObject throws when "result" or "details" is missing; the exception is printed
			// and nothing changes.
			JSONObject response = result.getJSONObject("result");
			String status = response.optString("status");
			String message= response.optString("message");
			if (status.equalsIgnoreCase("success")) {
				JSONObject details = result.getJSONObject("details");
				String fileId = details.optString("FILEID");
				attachmentIds.add(fileId);
				// The returned adapter is kept, so later uploads add to the same attachment grid.
				attachmentAdapter = UploadUtil.addAttachmentView(details.optString("FILENAME"), fileId, 
						fragmentActivity, attachmentAdapter, attachmentContainerLayout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The remove button removes the id from attachmentIds and the tile from
						// the adapter only if the id is still listed, so a second tap does
						// nothing.
						JSONObject jsonObject = (JSONObject) v.getTag(R.id.attachment);
						String fileId = jsonObject.optString("file_id");
						if (attachmentIds != null) {
							if (attachmentIds.contains(fileId)) {
								attachmentIds.remove(fileId);
								attachmentAdapter.remove(jsonObject);
								attachmentAdapter.notifyDataSetChanged();
							}
						}
						attachmentLayout.setVisibility(attachmentAdapter != null && attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
					}
				});
			} else {
				sdpUtil.showErrorDialog(message, fragmentActivity);
			}
			// The attachment block is visible only while at least one attachment remains.
			attachmentLayout.setVisibility(attachmentAdapter != null && attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both field blocks are cleared before the new template's fields load; isSpinner picks a
	 * progress dialog rather than hiding the form behind the inline progress bar.
	 */
	private void loadTemplate(int position, boolean isSpinner) {
		template = templatesList.get(position);
		contentLayout.removeAllViews();
		mandatoryLayout.removeAllViews();
		runGetTemplateFieldsTask(isSpinner);
	}
	
	private void loadDefaultTemplate() {
		int size = templatesList.size();
		for (int i = 0; i < size; i++) {
        	JSONObject jObject = templatesList.get(i);
        	// The first template whose DEFAULT is "true", ignoring case, is used and its id stored
        	// in templateId; isDefaultTemplate ends true only when one matches.
        	if (jObject.optString("DEFAULT", "false").equalsIgnoreCase("true")) {
        		templateId = jObject.optString("TEMPLATEID");
        		isDefaultTemplate = true;
        		setTemplate(i, jObject);
        		return;
        	} else {
        		isDefaultTemplate = false;
        	}
		}
		// With no default template the form is shown without template fields.
		containerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
	}
	
	private void loadSelectedTemplate() {
		int size = templatesList.size();
        for (int i = 0; i < size; i++) {
        	JSONObject jObject = templatesList.get(i);
        	// Matches the id given through setTemplateId; with no match the form is shown without
        	// template fields.
        	if (templateId.equals(jObject.optString("TEMPLATEID", ""))) {
        		setTemplate(i, jObject);
        		return;
        	}
        }
        containerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Hides or shows the core inputs; when hidden, their hints and the site heading are blanked
	 * too, and restored when shown.
	 */
	private void toggleViewsForTemplates (int visibility) {
		requesterView.setVisibility(visibility);
		titleView.setVisibility(visibility);
		siteTextView.setVisibility(visibility);
		descriptionView.setVisibility(visibility);
		if (visibility == View.GONE) {
			((TextView) addRequestPage.findViewById(R.id.site_heading)).setText("");
			((FloatingLabel) titleView.getParent()).setHint("");
			((FloatingLabel) descriptionView.getParent()).setHint("");
		} else {
			((FloatingLabel) titleView.getParent()).setHint(fragmentActivity.getString(R.string.sdp_itil_common_title));
			((FloatingLabel) descriptionView.getParent()).setHint(fragmentActivity.getString(R.string.sdp_requests_common_desc));
			((TextView) addRequestPage.findViewById(R.id.site_heading)).setText(R.string.sdp_requests_common_site);
		}
	}
	
	private void setTemplate(int position, JSONObject jsonObject) {
		template = jsonObject;
		
		if (isDefaultTemplate == false && templateId.equals("")){ //No default or preselected template: add a "---Select---" placeholder and hide the fields
			try {
				JSONObject obj = new JSONObject();
				// The placeholder entry is inserted at index 0, shifting every real template by
				// one, and position is forced to 0 so the placeholder is selected.
				obj.put("TEMPLATEID", "123");
		    	obj.put("TEMPLATENAME", "---Select---");
		    	templatesList.add(0, obj);
		    	toggleViewsForTemplates(View.GONE);
		    	contentLayout.setVisibility(View.GONE);
		    	position = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    	
		PropertiesSpinnerAdapter adapter = new PropertiesSpinnerAdapter(fragmentActivity.getSupportActionBar().getThemedContext(), templatesList, fragmentActivity.getString(R.string.sdp_listview_templatelist_nodataavailable), "TEMPLATENAME");
	    templateView.setAdapter(adapter);
		// The selection made here produces the first onItemSelected, which
		// SpinnerItemClickListener only stores as the template spinner's tag.
		templateView.setSelection(position);
		templateView.setOnItemSelectedListener(new SpinnerItemClickListener("REQUESTTEMPLATE", null));
		templateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearFocus(3, v);
				return false;
			}
		});
		templateView.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
		// loadTemplate reads templatesList at this position, so after the placeholder is inserted
		// it reads index 0.
		loadTemplate(position, false);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.action_add_attachment:
        		// Uploads need the network and are refused while templates or fields load, and
        		// while the upload menu is already open.
        		if (!sdpUtil.checkNetworkConnection()) {
        			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
        		} else if (!fetchingTemplates() && showingPopup != 6){
        			clearFocus(6, null);
                    UploadUtil.onUpdateMenuHandle(fragmentActivity, addRequestPage);
                }
        		break;
        	case R.id.action:
                // A visible requester-lookup progress bar means suggestions are still loading, so
                // submitting waits.
                View view = (View) requesterView.getParent();
                if (view != null) {
                    view = view.findViewById(R.id.pgbar_requester);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        sdpUtil.displayMessage(R.string.sdp_wait_message, addRequestPage);
                        break;
                    }
                }
                if (!fetchingTemplates()) {
                	validateAndSaveRequest();
                }
    			break;
    		case android.R.id.home:
    			// Home only hides the keyboard here and is reported as handled.
    			hideKeyboard();
    			return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true while templates or template fields are still loading, and shows the wait
     * message as a side effect.
     */
    private boolean fetchingTemplates() {
    	if ((getTemplatesTask != null && getTemplatesTask.getStatus() == AsyncTask.Status.RUNNING 
    			|| getTemplateFieldsTask != null && getTemplateFieldsTask.getStatus() == AsyncTask.Status.RUNNING)) {
        	sdpUtil.displayMessage(R.string.sdp_wait_message, addRequestPage);
        	return true;
        }
    	return false;
    }
    
    @Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.menu_add_request, menu);
    	attachmentItem = menu.findItem(R.id.action_add_attachment);
    	MenuItem item = menu.findItem(R.id.action);
        item.setIcon(R.drawable.ic_action_done);
        item.setTitle(R.string.sdp_requests_newrequest_addtitle);
        hideCustomView(fragmentActivity, fragmentActivity.getString(R.string.sdp_requests_newrequest_addtitle));
        // The menu may be rebuilt during an upload, so the attachment action's state is set again.
        if(saveAttachmentTask != null && saveAttachmentTask.getStatus() == AsyncTask.Status.RUNNING) {
			setActionButtonState(true, attachmentItem);
		}
    }

    /**
     * Names of all technicians from GetAllTechnicians; empty until that task finishes, in which
     * case addSpinner keeps a TECHNICIAN field's own choices.
     */
    private ArrayList<String> techniciansList = new ArrayList<>();;

    private void runGetTemplateFieldsTask(boolean showProgressDialog) {
		// Without network the form is shown with whatever rows exist and no request is made.
		if(!sdpUtil.checkNetworkConnection()) {
			containerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, addRequestPage);
			return;
		}
		if(getTemplateFieldsTask == null || getTemplateFieldsTask.getStatus() == AsyncTask.Status.FINISHED) {
			getTemplateFieldsTask = new GetTemplateFieldsTask(showProgressDialog);
			// Started with execute() directly, unlike the other loads that go through
			// executeAbstractTask.
			getTemplateFieldsTask.execute();
		}
	}
	
	/**
	 * Moves the first field named Site, ignoring case, to just after the first GROUP field. For
	 * example SITE 0, X 1, GROUP 2 becomes X, GROUP, SITE, and GROUP 0, X 1, SITE 2 becomes GROUP,
	 * SITE, X. An entry without NAME makes getString throw JSONException.
	 */
	private void reorderTheListWrtSite() throws JSONException {
		JSONObject reqObj2copy = new JSONObject();
		boolean siteExist = false;
		int siteObjectPos = 0;
		for (int i = 0; i < propertyList.size(); i++){
			reqObj2copy = propertyList.get(i);
			if (reqObj2copy.has("NAME") && reqObj2copy.getString("NAME").equalsIgnoreCase("Site")) {
				siteExist = true;
				siteObjectPos = i;
				break;
			}
		}
		
		for (int i = 0; i < propertyList.size(); i++){
			String name = propertyList.get(i).getString("NAME");
			if (name.equalsIgnoreCase("GROUP") && siteExist) {
				propertyList.add(i + 1, reqObj2copy);
				// When GROUP comes before Site, the insert above shifts Site down one place, so
				// the old copy is one index further on.
				if (i < siteObjectPos) {
					propertyList.remove(siteObjectPos + 1);
				} else {
					propertyList.remove(siteObjectPos);
				}
				break;
			}
		}
	}
	
	/**
	 * Places SUBCATEGORY and ITEM right after CATEGORY, in that order. For example, CATEGORY 0, X
	 * 1, SUBCATEGORY 2, ITEM 3 becomes CATEGORY, SUBCATEGORY, ITEM, X. SUBCATEGORY's position is
	 * taken before any move and ITEM's after SUBCATEGORY has moved, so the +1 on removal allows
	 * for the entry added above it.
	 */
	private void reorderTheListWrtCategorySubCategoryItem() throws JSONException {
		JSONObject reqObjSubcatg = new JSONObject();
		JSONObject reqObjItem = new JSONObject();
		boolean subcategoryExist = false, itemExist = false;
		int subcategoryObjectPos = 0, itemObjectPos = 0;
		for (int i = 0; i < propertyList.size(); i++) {
			reqObjSubcatg = propertyList.get(i);
			if (reqObjSubcatg.has("NAME") && reqObjSubcatg.getString("NAME").equalsIgnoreCase("SUBCATEGORY")) {
				subcategoryExist = true;
				subcategoryObjectPos = i;
				break;
			}
		}
		
		for (int i = 0; i < propertyList.size(); i++) {
			reqObjItem = propertyList.get(i);
			if (reqObjItem.has("NAME") && reqObjItem.getString("NAME").equalsIgnoreCase("ITEM")) {
				itemExist = true;
				itemObjectPos = i;
				break;
			}
		}
		
		for (int i = 0; i < propertyList.size(); i++){
			String name = propertyList.get(i).getString("NAME");
			if (name.equalsIgnoreCase("CATEGORY")) {
				if (subcategoryExist) {
					propertyList.add(i + 1, reqObjSubcatg);
					if (i < subcategoryObjectPos) {
						propertyList.remove(subcategoryObjectPos + 1);
					} else {
						propertyList.remove(subcategoryObjectPos);
						// CATEGORY moved up one place with that removal.
						i--;
					}
				}
				if (itemExist) {
					// ITEM's index is looked up again because moving SUBCATEGORY may have shifted
					// it.
					itemObjectPos = propertyList.indexOf(reqObjItem);
					propertyList.add(i + 2, reqObjItem);
					if (i < itemObjectPos) {
						propertyList.remove(itemObjectPos + 1);
					} else {
						propertyList.remove(itemObjectPos);
					}
				}
				break;
			}
		}
	}
    
	private void populateLayout() {
		if (propertyList != null) {
			int size = propertyList.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = propertyList.get(i);
					// Field type codes handled below: 1 single line, 7 numeric, 3 multi-line, 4
					// spinner, 2 date, 9 a value for the fixed title, description or requester
					// inputs; any other code adds no row.
					int type = sdpUtil.getPropertyType(jsonObject, true);
					String name = jsonObject.optString("NAME");
					// ONBEHALFOF never gets a row.
					if (name.equalsIgnoreCase("ONBEHALFOF")) {
						continue;
					}
					switch (type) {
						case 1:
							// Mandatory rows go into mandatoryLayout and are registered with
							// setMandatory under their type code; optional rows go into
							// contentLayout.
							if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
								View mandatoryView = sdpUtil.addSingleLine(jsonObject, null, inflater, mandatoryLayout, true, false);
								sdpUtil.setMandatory(jsonObject, mandatoryView, 1);
							} else {
								sdpUtil.addSingleLine(jsonObject, null, inflater, contentLayout, true, false);
							}
							break;
						case 7:
							if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
								View mandatoryView = sdpUtil.addNumericText(jsonObject, null, inflater, mandatoryLayout, true, false);
								sdpUtil.setMandatory(jsonObject, mandatoryView, 7);
							} else {
								sdpUtil.addNumericText(jsonObject, null, inflater, contentLayout, true, false);
							}
							break;
						case 3:
							if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
								View mandatoryView = sdpUtil.addMultiLine(jsonObject, null, inflater, mandatoryLayout, true, false);
								sdpUtil.setMandatory(jsonObject, mandatoryView, 3);
							} else {
								sdpUtil.addMultiLine(jsonObject, null, inflater, contentLayout, true, false);
							}
							break;
						case 4:
							addSpinner(jsonObject);
							break;
						case 2:
							addDatePicker(jsonObject);
							break;
						case 9:
							setDefaultValue(jsonObject);
							break;
					}
				}
			}
		}
	}

	private void setDefaultValue(JSONObject jsonObject) {
		String name = jsonObject.optString("NAME");
		String defaultValue = jsonObject.optString("DEFAULT VALUE");
		// Type 9 values fill the fixed inputs: SUBJECT or TITLE into the title, DESCRIPTION parsed
		// as HTML, REQUESTER into the requester box.
		if (name.equals("SUBJECT")
				||  name.equals("TITLE")) {
			titleView.setText(defaultValue);
		} else if (name.equals("DESCRIPTION")) {
			descriptionView.setText(Html.fromHtml(defaultValue), TextView.BufferType.SPANNABLE);
			if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
				descriptionMandatory = true;
			} else {
				descriptionMandatory = false;
			}
		} else if (name.equals("REQUESTER")) {
			// For non-requester logins this triggers the requester TextWatcher, starting a
			// requester search.
			requesterView.setText(defaultValue);
		}
	}
	
	private View addDatePicker(JSONObject jsonObject) {
		View view = null;
		String name = jsonObject.optString("NAME");
		String value = jsonObject.optString("DEFAULT VALUE");
		// Without permission to modify the due time, DUEBYTIME gets no row and null is returned.
		if (name.equalsIgnoreCase("DUEBYTIME") && !permissions.isModifyDueTimeAllowed()){
			return view;
		}
		view =  sdpUtil.inflateRow(inflater);
		sdpUtil.setPropDetails(view, jsonObject, true, false, contentLayout);
		view.findViewById(R.id.start_date_view).setVisibility(View.VISIBLE);
		DateModel dateModel = new DateModel();
		dateModel.view = view;
		if (value != null) {
			value = value.trim();
			// "", "-1" and "0" mean no date; any other value must be an epoch-millisecond number,
			// as Long.parseLong throws otherwise.
			if (!value.equals("") && !value.equals("-1") && !value.equals("0")) {
				long timeStamp = Long.parseLong(value);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(timeStamp));
				dateModel.calendar = calendar;
				dateModel.hour = calendar.get(Calendar.HOUR_OF_DAY);
				dateModel.minutes = calendar.get(Calendar.MINUTE);
				// currentDateModel is pointed at this row so syncTime can fill its date and time
				// text and hidden value; it then stays on the last dated row built.
				currentDateModel = dateModel;
				syncTime();
			}
		}
		// Keyed by field NAME; a second date field with the same name replaces the first in the
		// map.
		dateModels.put(name, dateModel);
		TextView dateView = (TextView) view.findViewById(R.id.date);
		TextView timeView = (TextView) view.findViewById(R.id.time);
		// Date and time taps share one listener, which tells them apart by view id.
		DateOnClickListener dateOnClickListener = new DateOnClickListener(name);
		dateView.setOnClickListener(dateOnClickListener);
		timeView.setOnClickListener(dateOnClickListener);
		if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
			mandatoryLayout.addView(view);
			sdpUtil.setMandatory(jsonObject, view, 2);
		} else {
			contentLayout.addView(view);
		}
		return view;
	}
	
	private View addSpinner(JSONObject jsonObject) {
		String name = jsonObject.optString("NAME");
		String defaultValue = jsonObject.optString("DEFAULT VALUE", "");
		View view = sdpUtil.inflateRow(inflater);
		HybridICSSpinner spinner = ((HybridICSSpinner) view.findViewById(R.id.spinner_item));
		spinner.setVisibility(View.VISIBLE);
		// A distinct id per spinner; the null tag makes SpinnerItemClickListener take the first
		// selection event as setup rather than as a user choice.
		spinner.setId(random++);
		spinner.setTag(R.id.hint_key, sdpUtil.setPropDetails(view, jsonObject, true, false, contentLayout));
		spinner.setTag(null);
		ArrayList<String> list =  jsonUtil.getAllowedValuesList(jsonObject);
		// A TECHNICIAN field offering a single choice is given every technician from
		// GetAllTechnicians, with the select prompt put back at index 0.
		if (list.size()==1 && name.equalsIgnoreCase("TECHNICIAN") && techniciansList.size() != 0){
			list = new ArrayList<String>(techniciansList);
			list.add(0,getString(R.string.sdp_mobile_list_select));
		}
		HybridSpinnerAdapter adapter = new HybridSpinnerAdapter(fragmentActivity.getSupportActionBar().getThemedContext(), list, fragmentActivity.getString(R.string.sdp_mobile_list_select));
		spinnerAdapters.put(name, adapter);
		spinner.setAdapter(adapter);
		spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));//to set top divider color.
		spinner.setOnItemSelectedListener(new SpinnerItemClickListener(name, view));
		if (name.equals("STATUS")) {
			// The STATUS spinner is not opened until the status list has loaded; the touch is
			// consumed and a wait message shown instead.
			spinner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (StatusUtil.getStatusList() == null) {
						sdpUtil.displayMessage(R.string.sdp_wait_message, addRequestPage);
						return true;
					}
					clearFocus(5, v);
					spinnerView = v;
					return false;
				}
			});
		} else {
			spinner.setOnTouchListener(spinnerTouchListener);
		}
		spinner.setDivider(fragmentActivity.getResources().getDrawable(R.color.nav_drawer_sel));
		// An empty SITE default selects the organization-default label.
		if (name.equals("SITE") && (defaultValue.equals("") || defaultValue.length() <= 0)) {
			defaultValue = fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault);
		}
		// The default value is matched exactly; with no match the first entry is selected.
		int pos = list.indexOf(defaultValue);
		spinner.setSelection(pos == -1 ? 0 : pos);
		initViews(name, view);
		if (jsonObject.optString("MANDATORY").equalsIgnoreCase("true")) {
			mandatoryLayout.addView(view);
			sdpUtil.setMandatory(jsonObject, view, 4);
		} else {
			// Stores the row's index in contentLayout before it is added, for example 3 when three
			// rows are already there, so onSaveInstanceState can record which spinner was open.
			spinner.setTag(R.id.position_key, contentLayout.getChildCount());
			contentLayout.addView(view);
		}
		return view;
	}
	
	@Override
    public void onDetach() {
		super.onDetach();
    	// A running upload is cancelled when the fragment leaves its activity.
    	if(saveAttachmentTask != null && saveAttachmentTask.getStatus() == AsyncTask.Status.RUNNING) {
    		saveAttachmentTask.cancel(true);
    	}
    }

    private void initViews(String name, View view) {
		if (name.equals("CATEGORY")) {
			categoryView = view;
		} else if (name.equals("SUBCATEGORY")) {
			subCategoryView = view;
		} else if (name.equals("ITEM")) {
			itemView = view;
		} else if (name.equals("SITE")) {
			siteView = view;
		} else if (name.equals("GROUP")) {
			groupView = view;
		} else if (name.equals("TECHNICIAN")) {
			technicianView = view;
		}
	}

	private void checkForViews(String name, String selectedValue) {
		if (name.equals("CATEGORY") || name.equals("SUBCATEGORY") || name.equals("ITEM")) {
			// The cached category data is reused when present; offline, populateCategoryFields
			// runs anyway and returns at once if nothing is cached. Otherwise fresh containers are
			// created and GetCategoryTask fills them.
			if ((categoryList != null && categoryList.size() != 0) || !sdpUtil.checkNetworkConnection()) {
				populateCategoryFields(name, selectedValue);
			} else {
				categoryList = new ArrayList<String>();
				subCategoryMap = new HashMap<String, ArrayList<HashMap<String, ?>>>();
				new GetCategoryTask(name, selectedValue).execute();
			}
		} else if (name.equals("GROUP")) {
			// A group choice refetches technicians for the current site and narrows the TECHNICIAN
			// choices to that group.
			new GetSitesTask(selectedValue, true).execute();
		}
	}

	private class DateOnClickListener implements View.OnClickListener {

		private String name;

		public DateOnClickListener(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			// Both dialogs are rebuilt on every tap from the row's current calendar, or from now
			// when it has none; showingPopup becomes 1 or 2.
			DateModel dateModel = dateModels.get(name);
			currentDateModel = dateModel;
			createDatePickerDialog();
			createTimePickerDialog(true);
			if (v.getId() == R.id.date) {
				clearFocus(1, v);
				showDialog(datePickerDialog);
			} else {
				clearFocus(2, v);
				showDialog(timePickerDialog);
			}
		}
	}

	private class SpinnerItemClickListener implements AdapterView.OnItemSelectedListener {
    	
    	private String name;
    	private View row;
    	
    	public SpinnerItemClickListener(String name, View row) {
    		this.name = name;
			this.row = row;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (name.equals("SITE")) {
				// The first selection event of each spinner only stores its position in the tag;
				// later events are treated as user choices.
				if (siteTextView.getTag() == null) {
					siteTextView.setTag(position);
					return;
				}
				// A site change refetches that site's groups and technicians; the position indexes
				// sitesList, whose entry 0 is the organization default.
				new GetSitesTask(sitesList.get(position).optString("SITENAME"), false).execute();
			} else if (name.equals("REQUESTTEMPLATE")) {
				if (templateView.getTag() == null) {
					templateView.setTag(position);
					return;
				}
				// With the placeholder in use, choosing a real template shows the core inputs and
				// loads its fields, and choosing the placeholder hides them again.
				if (isDefaultTemplate == false && position != 0 && templateId.equals("")) {
					toggleViewsForTemplates(View.VISIBLE);
					moreView.setVisibility(View.VISIBLE);
					loadTemplate(position, true);
				} else if (isDefaultTemplate == false && position == 0 && templateId.equals("")) {
					toggleViewsForTemplates(View.GONE);
					moreView.setVisibility(View.GONE);
				} else {
					loadTemplate(position, true);
				}
			} else {
				// In each field row the spinner is the third child of the row's LinearLayout.
				HybridICSSpinner spinner = (HybridICSSpinner) ((LinearLayout) row).getChildAt(2);
				if (spinner.getTag() == null) {
					spinner.setTag(position);
					return;
				}
				String value = ((TextView) view.findViewById(R.id.spinner_item)).getText().toString();
				TextView editText = ((TextInputLayout) row.findViewById(R.id.edit_float_label)).getEditText();
				// The select prompt is stored as an empty value.
				if (value.equals(fragmentActivity.getString(R.string.sdp_mobile_list_select))) {
					value = "";
				}
				// The row's hidden edit text holds the submitted value; checkField reads it, not
				// the spinner.
				editText.setText(value);
				checkForViews(name, value);

				if (name.equals("STATUS")) {
					if (StatusUtil.getStatusList() != null) {
						// The old status is read at the position in the tag, that is the last
						// accepted selection. When StatusUtil opens a schedule or close-comment
						// dialog, the tag is not updated here.
						String currentStatus = (String) spinner.getItemAtPosition((Integer) spinner.getTag());
						if (StatusUtil.showScheduleStatusChange(currentStatus, value, StatusUtil.getStatusList())) {
							StatusUtil.showScheduleStatus(spinner, fragmentActivity,
									addRequestPage, position, null);
						} else if (StatusUtil.showCloseCommentDialog(currentStatus, value, StatusUtil.getStatusList())) {
							StatusUtil.showCloseCommentDialog(spinner, fragmentActivity);
						} else {
							spinner.setTag(position);
						}
					} else {
						spinner.setTag(position);
					}
				} else {
					spinner.setTag(position);
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	private class GetTemplatesTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {
    	
    	private String responseFailure;

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The form stays hidden behind the inline progress bar until the templates arrive.
    		containerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
    	}
    	
    	@Override
    	protected ArrayList<JSONObject> doInBackground(Void... params) {
    		responseFailure = null;
    		try {
				return sdpUtil.getRequestTemplates();
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
				return null;
			}
		}
    	
    	@Override
    	protected void onPostExecute(ArrayList<JSONObject> result) {
    		super.onPostExecute(result);
    		templateView.setClickable(true);
    		templateView.setEnabled(true);
    		// A failed load leaves the template spinner disabled; an empty list shows a
    		// no-templates error and leaves the form open.
    		if (result == null) {
    			containerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
    			templateView.setClickable(false);
    			templateView.setEnabled(false);
    			if(responseFailure != null) {
    				sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
    			}
    		} else {
    			if (result.size() == 0) {
    				sdpUtil.showErrorDialog(getString(R.string.sdp_no_templates_message), fragmentActivity);
    				progressBar.setVisibility(View.GONE);
    				containerView.setVisibility(View.VISIBLE);
    			} else {
    				templatesList = result;
    				// A template given through setTemplateId takes priority over the one marked
    				// DEFAULT.
    				if (!templateId.equals("")) {
    					loadSelectedTemplate();
    				} else {
    					loadDefaultTemplate();
    				}
    			}
    		}
    	}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
		}

		@Override
		public void detach() {	
		}
    }
	
	private class GetRequestSitesTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {
    	
    	private String responseFailure;

    	@Override
    	protected ArrayList<JSONObject> doInBackground(Void... params) {
    		responseFailure = null;
    		try {
				return sdpUtil.getSites();
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
				return null;
			}
		}
    	
    	@Override
    	protected void onPostExecute(ArrayList<JSONObject> result) {
    		super.onPostExecute(result);
    		if (result == null) {
    			// A failed sites load leaves the site spinner disabled.
    			siteTextView.setClickable(false);
    			siteTextView.setEnabled(false);
    			if(responseFailure != null) {
    				sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
    			}
    		} else {
        		setSitesSpinner(result);
    		}
    	}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
		}

		@Override
		public void detach() {	
		}
    }
	
	private class GetSitesTask extends AbstractTask<Void, Void, Void> {
    	
    	private AppCompatActivity activity;
    	private String failureResponse;
    	private ProgressDialogFragment progressBar;
    	private String siteName = "";
    	private boolean isGroup;
    	private String selectedValue;
    	
    	public GetSitesTask(String selectedValue, boolean isGroup) {
    		this.selectedValue = selectedValue;
    		this.isGroup = isGroup;
    		// For a group change the site comes from the SITE field row, if any, and is then
    		// replaced by the top site spinner's selection when one exists.
    		if (isGroup) {
				HybridICSSpinner siteSpinner = siteTextView;
				JSONObject siteObject = (JSONObject) siteSpinner.getSelectedItem();
				if (siteView != null) {
					siteName = ((TextInputLayout) siteView.findViewById(R.id.edit_float_label)).getEditText().getText().toString();
				}
				if (siteObject != null) {
					try {
						siteName = siteObject.getString("SITENAME");
					} catch (JSONException e) {
						Log.e(getString(R.string.app_name), "", e);
					}
				}
    		} else {
    			siteName = selectedValue;
    		}
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressBar = showProgressDialog(R.string.sdp_wait_message);
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			failureResponse = null;
			// Both shared containers are replaced before the fetch, so populateSiteTechFields
			// reads only this site's data.
			groupList = new ArrayList<String>();
			technicianMap = new HashMap<String, ArrayList<String>>();
			try {
				sdpUtil.getSiteTechnician(siteName, groupList, technicianMap);
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is closed through the activity passed to attach.
			sdpUtil.dismissProgressDialog(activity, progressBar);
			if (failureResponse != null) {
				sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
			} else {
				populateSiteTechFields(selectedValue, isGroup);
			}
		}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
			activity = fragmentActivity;		
		}

		@Override
		public void detach() {
		}
    }
	
	private void populateSiteTechFields(String selectedValue, boolean isGroup) {
		if (groupList == null || groupList.size() == 0) {
			return;
		}
		// The last entry of groupList is taken as the group whose technicians are shown and is
		// removed, so the group spinner never lists it.
		String selectedGroup = groupList.remove(groupList.size() - 1);
		ArrayList<String> technicians = technicianMap.get(selectedGroup);
		// Those technicians are also stored under the empty key, which is the value an unselected
		// group row holds.
		technicianMap.put("", technicians);
		HybridSpinnerAdapter groupAdapter = spinnerAdapters.get("GROUP");
		HybridSpinnerAdapter techAdapter = spinnerAdapters.get("TECHNICIAN");
		// A site change clears the group row, resets its spinner to the prompt and gives it the
		// new site's groups.
		if (!isGroup) {
			if (groupView != null) {
				TextInputLayout layout = ((TextInputLayout) groupView.findViewById(R.id.edit_float_label));
				layout.getEditText().setText("");
				HybridICSSpinner spinner = (HybridICSSpinner) ((LinearLayout) groupView).getChildAt(2);
				spinner.setSelection(0);
				changeSpinnerDataSet(groupAdapter, groupList);
				groupAdapter.notifyDataSetChanged();
			}
		} else {
			// A group change shows that group's technicians when the map has them, otherwise those
			// of the removed last entry.
			if (technicianMap.get(selectedValue) != null) {
				technicians = technicianMap.get(selectedValue);
			}
		}
		if (technicianView != null) {
		changeSpinnerDataSet(techAdapter, technicians);
		String technician = String.valueOf(((TextInputLayout) technicianView.findViewById(R.id.edit_float_label)).getEditText().getText());
			int i = 0;
			// The technician already chosen is kept only if the new list contains it, compared
			// ignoring case; otherwise the row and its spinner are reset.
			for (i = 0; i < technicians.size(); i++){
				if (technicians.get(i).equalsIgnoreCase(technician)){
					break;
				}
			}
			if (i == technicians.size()){
			TextInputLayout layout = ((TextInputLayout) technicianView.findViewById(R.id.edit_float_label));
			layout.getEditText().setText("");
			HybridICSSpinner spinner = (HybridICSSpinner) ((LinearLayout) technicianView).getChildAt(2);
			spinner.setSelection(0);
			techAdapter.notifyDataSetChanged();
		}
		}
	}
	
	private class GetCategoryTask extends AbstractTask<Void, Void, Void> {
    	
    	private AppCompatActivity activity;
    	private String failureResponse;
    	private ProgressDialogFragment progressBar;
    	private String name;
    	private String selectedValue;
    	
    	public GetCategoryTask(String name, String selectedValue) {
    		this.name = name;
    		this.selectedValue = selectedValue;
    	}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		progressBar = showProgressDialog(R.string.sdp_wait_message);
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			failureResponse = null;
			try {
				// Fills the shared categoryList and subCategoryMap that checkForViews created just
				// before.
				sdpUtil.getCategory(categoryList, subCategoryMap);
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sdpUtil.dismissProgressDialog(activity, progressBar);
			if (failureResponse != null) {
				sdpUtil.showErrorDialog(failureResponse, fragmentActivity);
			} else {
				populateCategoryFields(name, selectedValue);
			}
		}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
			activity = fragmentActivity;		
		}

		@Override
		public void detach() {
		}
    }
	
	private void changeSpinnerDataSet(HybridSpinnerAdapter adapter, ArrayList<String> list) {
		// A null adapter means the template has no such field, so nothing changes.
		if (adapter != null) {
			adapter.setList(list);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void populateCategoryFields(String name, String selectedValue) {
		// Nothing happens until categories are cached; every branch below first gives the category
		// spinner the cached list.
		if (categoryList == null || categoryList.size() == 0) {
			return;
		}
		// The select prompt counts as no selection.
		if (selectedValue.equals(fragmentActivity.getString(R.string.sdp_mobile_list_select))) {
			selectedValue = "";
		}
		HybridSpinnerAdapter categoryAdapter = spinnerAdapters.get("CATEGORY");
		HybridSpinnerAdapter subCategoryAdapter = spinnerAdapters.get("SUBCATEGORY");
		HybridSpinnerAdapter itemAdapter = spinnerAdapters.get("ITEM");
		changeSpinnerDataSet(categoryAdapter, categoryList);
		if (name.equals("CATEGORY")) {
			if (subCategoryView == null) {
				return;
			}

			// A category change clears the subcategory and item rows and resets their spinners,
			// then offers that category's subcategories, or no list when it has none or nothing is
			// chosen.
			TextInputLayout layout = ((TextInputLayout) subCategoryView.findViewById(R.id.edit_float_label));
			layout.getEditText().setText("");
			HybridICSSpinner spinner = (HybridICSSpinner) ((LinearLayout) subCategoryView).getChildAt(2);
			spinner.setSelection(0);
			if (itemView != null) {
				layout = ((TextInputLayout) itemView.findViewById(R.id.edit_float_label));
				layout.getEditText().setText("");
				spinner = (HybridICSSpinner) ((LinearLayout) itemView).getChildAt(2);
				spinner.setSelection(0);
			}
			
			if (selectedValue.equals("")) {
				changeSpinnerDataSet(subCategoryAdapter, null);
				changeSpinnerDataSet(itemAdapter, null);
			} else {
				ArrayList<HashMap<String, ?>> subCatgList = subCategoryMap.get(selectedValue);
				if (subCatgList == null) {
					changeSpinnerDataSet(subCategoryAdapter, null);
					changeSpinnerDataSet(itemAdapter, null);
					return;
				}
				int size = subCatgList.size();
				ArrayList<String> subcategories = new ArrayList<String>();
				for (int i = 0; i < size; i++) {
					subcategories.add((String) subCatgList.get(i).get("subCategory"));
				}
				changeSpinnerDataSet(subCategoryAdapter, subcategories);
			}
		} else if (name.equals("SUBCATEGORY")) {
			if (itemView == null) {
				return;
			}
			// A subcategory change clears the item row and offers the items of the matching
			// subcategory within the current category; with several matches the last wins, and
			// with none the item list is null.
			TextInputLayout layout = ((TextInputLayout) itemView.findViewById(R.id.edit_float_label));
			layout.getEditText().setText("");
			if (selectedValue.equals("")) {
				changeSpinnerDataSet(itemAdapter, null);
			} else {
				layout = ((TextInputLayout) categoryView.findViewById(R.id.edit_float_label));
				String category = layout.getEditText().getText().toString();
				ArrayList<HashMap<String, ?>> subCatgList = subCategoryMap.get(category);
				if (subCatgList == null) {
					changeSpinnerDataSet(itemAdapter, null);
					return;
				}
				int size = subCatgList.size();
				ArrayList<String> itemList = null;
				for (int i = 0; i < size; i++) {
					HashMap<String, ?> subCatg = subCatgList.get(i);
					if (((String) subCatg.get("subCategory")).equals(selectedValue)) {
						if (subCatg.containsKey("itemList")) {
							itemList = (ArrayList<String>) subCatg.get("itemList");
						}
					}
				}
				changeSpinnerDataSet(itemAdapter, itemList);
			}
		}
		categoryAdapter.notifyDataSetChanged();
		subCategoryAdapter.notifyDataSetChanged();
		if (itemAdapter != null){
		itemAdapter.notifyDataSetChanged();}
	}
	
	private class AddRequestTask extends AbstractTask<Void, Void, JSONObject> {
    	
    	private Properties prop;
    	private AppCompatActivity activity;
    	private String responseFailure;
    	
    	public AddRequestTask(Properties prop) {
    		this.prop = prop;
    	}
    	
    	@Override
	    protected void onPreExecute() {
    		super.onPreExecute();
    		// An asset NAME extra on the activity's intent is also sent as ASSET.
    		if (fragmentActivity.getIntent().hasExtra("NAME")) {
    			prop.setProperty("ASSET", fragmentActivity.getIntent().getStringExtra("NAME"));
    		}
    		progressDialog = showProgressDialog(R.string.sdp_adding_request);
    	}

		@Override
		protected JSONObject doInBackground(Void... params) {
			responseFailure = null;
			JSONObject jsonObject = null;
			try {
				jsonObject = sdpUtil.addRequest(prop);
				if (jsonObject != null) {
					JSONObject result = jsonObject.getJSONObject("result");
					String status = result.optString("status");
					if (status.equalsIgnoreCase("success")) {
						String filterId = sdpUtil.getCurrentFilterId();
						// On success the first 51 requests of the current filter are fetched again
						// and cached, and the load-more flag is set only for a full page: 51 rows
						// gives true, 30 gives false.
						String requestsList = sdpUtil.getRequests(0, 51, filterId);
						JSONArray array = jsonUtil.getDetailArray(requestsList);
						if (array != null) {
							sdpUtil.setShowTapToloadMore(array.length() < 51 ? false : true);
						}
						cursorUtil.insertRequests(array);
					}
				}
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			} catch (Exception e) {
				// The request was added; only refreshing the cached list failed
			}
			return jsonObject;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			sdpUtil.dismissProgressDialog(activity, progressDialog);
			// With no activity instance the result is stored and onResume handles it.
			if (TaskHelper.getActivityInstance() == null) {
				resumeAddRequestTask = true;
				addRequestResult = result;
				addRequestFailureResponse = responseFailure;
				return;
			}
			processResult(result, responseFailure);
		}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
			activity = fragmentActivity;
		}

		@Override
		public void detach() {
		}
    }
	
	private class SaveAttachmentTask extends AbstractTask<Void, Void, JSONObject> {
    	
		private String fileName;
		private Object uploadObject;
    	private String responseFailure;
    	
    	public SaveAttachmentTask(String fileName, Object uploadObject) {
    		this.fileName = fileName;
    		this.uploadObject = uploadObject;
		}
    	
    	@Override
	    protected void onPreExecute() {
    		super.onPreExecute();
    		// The attachment action is disabled while the upload runs and enabled again when it
    		// ends.
    		setActionButtonState(true, attachmentItem);
    	}

		@Override
		protected JSONObject doInBackground(Void... params) {
			responseFailure = null;
			try {
				return sdpUtil.saveAttachment(uploadObject, fileName);
			} catch (ResponseFailureException e) {
				responseFailure = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			setActionButtonState(false, attachmentItem);
			// A null result shows the server's message when there is one, otherwise a generic
			// upload failure.
			if (result == null) {
				if(responseFailure != null) {
    				sdpUtil.showErrorDialog(responseFailure, fragmentActivity);
    			} else {
    				sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_upload_common_failure), fragmentActivity);
    			}
				return;
			}
			processResult(result);
		}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
			
		}

		@Override
		public void detach() {
		}
    }
	
	private Properties checkField(LinearLayout layout, Properties prop) {
		int count = layout.getChildCount();
		// Rows are checked in order and the first failure stops the whole collection with null.
		for(int i = 0; i < count; i++) {
			View view = layout.getChildAt(i);
			EditText editText = ((TextInputLayout) view.findViewById(R.id.edit_float_label)).getEditText();
			JSONObject property = (JSONObject) view.findViewById(R.id.request_property).getTag();
			String name = property.optString("NAME");
			String type = property.optString("TYPE");
			boolean mandatory = property.optString("MANDATORY").equalsIgnoreCase("true");
			String value = editText.getText().toString().trim();
			// Numeric fields are checked by validateProps, which returns an error message for text
			// that is not a whole number.
			if (sdpUtil.isNumericView(name, type)) {
				String errorMessage = validateProps(prop, name, value);
				if (errorMessage != null) {
					sdpUtil.showMessage(errorMessage, 0, addRequestPage);
					return null;
				}
			} else if (name.equals("STATUS")) {
				// A pending status with schedule changes enabled adds schedule properties;
				// otherwise, when closing and close comments are both allowed, close properties
				// are added.
				if (permissions.isEnabledScheduleStatusChange() && name.equals("STATUS") && StatusUtil.isStautusPending(value)) {
					prop = sdpUtil.getScheduleProp(prop);
				} else if (permissions.isCloseRequestAllowed() && permissions.isCloseCommentAllowed()) {
					prop = sdpUtil.getCloseProp(prop);
				}
			}
			// An empty mandatory field opens the fill-mandatory dialog.
			if (mandatory) {
				if (value == null || value.equals("")) {
					callMandatoryConfirmation();
					return null;
				}
			}
			// Every row's trimmed value is sent under its field NAME, empty values included.
			prop.setProperty(name, value);
		}
		return prop;
	}
	
	private String validateProps(Properties prop, String name, String value) {
		try {
			// "", "-1" and "0" are passed without parsing. For example "42" is stored, while "4.2"
			// fails Long.valueOf and returns the error text followed by the field name.
			if (!value.equals("") && !value.equals("-1") && !value.equals("0")) {
				Long.valueOf(value);
				prop.setProperty(name, value);
			}
		} catch (NumberFormatException e) {
			return fragmentActivity.getString(R.string.sdp_valid_numeric) + " " + name;
		}
		return null;
	}
	
	private Properties getAddRequestProp() {
    	Properties prop = new Properties();
		// The template name is read from the spinner's shown item; an empty label while online
		// means the templates did not load, so loading is restarted and nothing is sent.
		TextView textView = (TextView) templateView.findViewById(R.id.spinner_item);
        String template = textView != null ? textView.getText().toString().trim() : "";
		if (template.equals("") && sdpUtil.checkNetworkConnection()) {
			sdpUtil.displayMessage(R.string.sdp_add_request_inconsitent, addRequestPage);
			initializeTemplates();
			return null;
		}
		requester = requesterView.getText().toString().trim();
		title = titleView.getText().toString().trim();
		description = descriptionView.getText().toString().trim();
		textView = (TextView) siteTextView.findViewById(R.id.spinner_item);
		site = textView != null ? textView.getText().toString().trim() : "";
		// The organization-default label is sent as an empty SITE.
		if (site.equals(fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault))) {
			site = "";
		}
		// Requester and title are always required, the description only when its field is
		// mandatory; a title longer than 250 characters is rejected.
		if (requester.equals("") || title.equals("")	|| (descriptionMandatory && description.equals(""))) {
			callMandatoryConfirmation();
			return null;
		} else if (title.length() > 250) {
			sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_title_limit_exceed), fragmentActivity);
			return null;
		}
		
		prop.setProperty("REQUESTTEMPLATE", template);
		prop.setProperty("SUBJECT", title);
		prop.setProperty("DESCRIPTION", description);
		prop.setProperty("REQUESTER", requester);
		prop.setProperty("ATTACHMENT_IDS", attachmentIds.toString());
		prop.setProperty("SITE", site);
		Intent intent = getActivity().getIntent();
		if(intent.getBooleanExtra("fromAssetDetails", false)){
			prop.setProperty("asset", getActivity().getIntent().getStringExtra("NAME"));
		}
		// Mandatory rows are checked first and optional rows only if those pass; each returns the
		// same Properties or null.
		Properties mandatoryProp = checkField(mandatoryLayout, prop);
		if (mandatoryProp != null) {
			return checkField(contentLayout, mandatoryProp);
		}
		return mandatoryProp;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		hideKeyboard();
	}
	
	@Override
	public boolean backPressed() {
		// Back closes an open drop-down first and reports it handled; otherwise it returns false.
		if (templateView != null && templateView.isShowingDropDown()) {
			templateView.dismissDropDown();
			return true;
		} else if (siteTextView != null && siteTextView.isShowingDropDown()) {
			siteTextView.dismissDropDown();
			return true;
		} else if (spinnerView != null && ((HybridICSSpinner) spinnerView).isShowingDropDown()) {
			((HybridICSSpinner) spinnerView).dismissDropDown();
			return true;
		}
		return false;
	}
    
	@Override
	public void timePicked(String time) {
		// parseTime gives the hour and minute as strings, or null, in which case nothing changes.
		String[] times = sdpUtil.parseTime(fragmentActivity, time);
		if (times != null) {
			onTimeSet(Integer.parseInt(times[0]), Integer.parseInt(times[1]));
		}
	}

	private void onDateSet(int selectedYear, int selectedMonth, int selectedDay) {
		// A first date pick starts from the current time, so the time part shows the present hour
		// and minute.
		if (currentDateModel.calendar == null) {
			currentDateModel.calendar = Calendar.getInstance();
			currentDateModel.hour = currentDateModel.calendar.get(Calendar.HOUR_OF_DAY);
			currentDateModel.minutes = currentDateModel.calendar.get(Calendar.MINUTE);
		}
		currentDateModel.calendar.set(Calendar.YEAR, selectedYear);
		currentDateModel.calendar.set(Calendar.MONTH, selectedMonth);
		currentDateModel.calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
		syncTime();
	}

	private void onTimeSet(int hourOfDay, int minute) {
		// A time picked before any date uses today's date.
		if (currentDateModel.calendar == null) {
			currentDateModel.calendar = Calendar.getInstance();
		}
		currentDateModel.hour = hourOfDay;
		currentDateModel.minutes = minute;
		syncTime();
	}
	
	private void createDatePickerDialog(Calendar calendar) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = sdpUtil.getDatePicker(this, fragmentActivity, year, monthOfYear, dayOfMonth);
		datePickerDialog.setOnDismissListener(onDialogDismissListener);
	}
	
	private void createTimePickerDialog(Calendar calendar, boolean is24HourView) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		timePickerDialog = sdpUtil.getTimePicker(this, fragmentActivity, hourOfDay, minute, is24HourView);
		timePickerDialog.setOnDismissListener(onDialogDismissListener);
	}
	
	private void createDatePickerDialog() {
		createDatePickerDialog(currentDateModel == null ? null : currentDateModel.calendar);
	}
	
	private void createTimePickerDialog(boolean is24HourView) {
		createTimePickerDialog(currentDateModel == null ? null : currentDateModel.calendar, is24HourView);
	}
	
	@Override
	public void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
		onDateSet(year, monthOfYear, dayOfMonth);
	}
	
	/**
	 * Applies the stored hour and minutes to the calendar, shows the time and the date, and writes
	 * the epoch milliseconds into the row's hidden edit text, which is the value submitted.
	 */
	private void syncTime() {
		if (currentDateModel != null && currentDateModel.calendar != null) {
			TextView timeView = ((TextView) currentDateModel.view.findViewById(R.id.time));
			TextView dateView = ((TextView) currentDateModel.view.findViewById(R.id.date));
			int hour = currentDateModel.hour;
			currentDateModel.calendar.set(Calendar.HOUR_OF_DAY, currentDateModel.hour);
			currentDateModel.calendar.set(Calendar.MINUTE, currentDateModel.minutes);
			timeView.setText(sdpUtil.getTime(fragmentActivity, hour, currentDateModel.minutes));
			Date date = currentDateModel.calendar.getTime();
			dateView.setText(dateFormat.format(date));
			((TextInputLayout) currentDateModel.view.findViewById(R.id.edit_float_label)).getEditText().setText("" + date.getTime());
		}
	}
	
	@Override
	public String getTitle() {
		Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_requests_newrequest_addtitle);
        }
        return null;
	}

	@Override
	public String getSubTitle() {
		return null;	
	}

	/**
	 * Any picker closing clears the popup code so nothing is reopened.
	 */
	private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			showingPopup = 0;
		}
	};

	@Override
	public void onUploadDialogDismissed() {
		showingPopup = 0;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause closes the progress dialog, so it is shown again while an add or a dialog-backed
		// field load is still running.
		if (addRequestTask != null && addRequestTask.getStatus() == AsyncTask.Status.RUNNING) {
			progressDialog = showProgressDialog(R.string.sdp_adding_request);
		}  else if (getTemplateFieldsTask != null && getTemplateFieldsTask.isShowProgressDialog()
				&& getTemplateFieldsTask.getStatus() == AsyncTask.Status.RUNNING) {
			progressDialog = showProgressDialog(R.string.sdp_common_loading);
		}
		// The host activity is cast to NavigationDrawerActivity unconditionally, so it must be
		// one.
		NavigationDrawerActivity activity = (NavigationDrawerActivity) fragmentActivity;
		if (activity.isDrawerOpen(GravityCompat.START)) {
			sdpUtil.hideKeyboard(fragmentActivity, focusedView);
		}
		// A result that arrived while no activity instance was available is handled now and then
		// cleared.
		if (resumeAddRequestTask) {
			processResult(addRequestResult, addRequestFailureResponse);
			resumeAddRequestTask = false;
			addRequestResult = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		sdpUtil.dismissProgressDialog(fragmentActivity, progressDialog);
	}
	
	private class GetTemplateFieldsTask extends AbstractTask<Void, Void, ArrayList<JSONObject>> {
    	
    	private AppCompatActivity activity;
    	private String failureException = null;
    	private boolean showProgressDialog = false;
    	
    	public GetTemplateFieldsTask(boolean showProgressDialog) {
    		this.showProgressDialog = showProgressDialog;
		}
    	
    	public boolean isShowProgressDialog() {
			return showProgressDialog;
		}

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		templateView.setEnabled(false); //To avoid multiple clicks on templateView while the fields are loading.
    		moreView.setVisibility(View.GONE);
    		// With the progress dialog the form stays visible; otherwise it is hidden behind the
    		// inline progress bar.
    		if (showProgressDialog) {
    			progressDialog = sdpUtil.showProgressDialog(R.string.sdp_common_loading);
    		} else {
    			containerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	@Override
    	protected ArrayList<JSONObject> doInBackground(Void... params) {
    		try {
				return sdpUtil.getTemplateFields(template.optString("TEMPLATEID", ""));
			} catch (ResponseFailureException e) {
				failureException = e.getMessage();
			}
			return null;
		}
    	
    	@Override
    	protected void onPostExecute(ArrayList<JSONObject> result) {
			// The form and template spinner become usable again whatever the outcome.
			containerView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
    		sdpUtil.dismissProgressDialog(activity, progressDialog);
    		templateView.setEnabled(true);
    		if (failureException != null) {
    			sdpUtil.showErrorDialog(failureException, fragmentActivity);
			} else {
				if (result != null) {
					moreView.setVisibility(View.VISIBLE);
					// Phones start with optional fields collapsed, tablets with them expanded.
					if (sdpUtil.isPhone()) {
						contentLayout.setVisibility(View.GONE);
						moreView.setText(R.string.sdp_show_more_fields);
						moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_arrow, 0, 0, 0);
					} else {
						contentLayout.setVisibility(View.VISIBLE);
						moreView.setText(R.string.sdp_show_less_fields);
						moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_less_arrow, 0, 0, 0);
					}
					// Reset before populateLayout, where a DESCRIPTION field of type 9 may set it
					// again.
					descriptionMandatory = false;
					// Keeps the spinner on the template whose fields were loaded.
					templateView.setSelection(templatesList.indexOf(template));
					propertyList = result;
			    	try {
						// A JSONException from reordering is logged, and the rows are still built
						// from the list as it stands.
						reorderTheListWrtSite();
						reorderTheListWrtCategorySubCategoryItem();
					} catch (JSONException e) {
						Log.e(getString(R.string.app_name), "", e);
					}
			    	populateLayout();
				}
			}
    	}

		@Override
		public void attach(AppCompatActivity fragmentActivity) {
			activity = fragmentActivity;
		}

		@Override
		public void detach() {
		}	
    }

	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public View getLayoutView() {
		try {
		if (addRequestPage != null) {
			((TextView) addRequestPage.findViewById(R.id.template_name)).setText(R.string.sdp_templates_title);
			((FloatingLabel) requesterView.getParent()).setHint(fragmentActivity.getString(R.string.sdp_header_newrequester));
			((FloatingLabel) titleView.getParent()).setHint(fragmentActivity.getString(R.string.sdp_itil_common_title));
			((FloatingLabel) descriptionView.getParent()).setHint(fragmentActivity.getString(R.string.sdp_requests_common_desc));
			((TextView) addRequestPage.findViewById(R.id.site_heading)).setText(R.string.sdp_requests_common_site);
			moreView.setText(contentLayout.getVisibility() == View.VISIBLE ? R.string.sdp_show_less_fields : R.string.sdp_show_more_fields);
		}
		// Rows are rebuilt only after templates and fields have loaded; otherwise, or on any
		// exception, null is returned.
		if (templatesList != null) {
			if (propertyList != null) {
				contentLayout.removeAllViews();
				mandatoryLayout.removeAllViews();
			if (sitesList != null) {
					if (sitesList.size() > 0) {
						// The organization-default entry at index 0 is replaced by one built with
						// the current string resource.
						sitesList.remove(0);
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("SITENAME", fragmentActivity.getString(R.string.sdp_admin_org_technician_organizationdefault));
					jsonObject.put("SITEID", "");
					sitesList.add(0, jsonObject);
				}
				// Typed title and description are saved and put back because populateLayout sets
				// them again from type-9 defaults.
				String typedTitle = titleView.getText().toString();
				CharSequence typedDescription = new SpannableStringBuilder(descriptionView.getText());
				populateLayout();
				titleView.setText(typedTitle);
				descriptionView.setText(typedDescription, TextView.BufferType.SPANNABLE);
				containerView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				// Finds the spinner whose drop-down was open at save time, so resetPopupWindows
				// can show it.
				if (currentViewIndex != -1) {
					spinnerView = ((LinearLayout) contentLayout.getChildAt(currentViewIndex)).getChildAt(2);
				}
				return addRequestPage;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean getFocused() {
		return false;
	}

	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	public void onSelectOK(boolean isOkClicked) {
	}
	
	public class GetAllTechnicians extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
	public GetAllTechnicians() {
	}

	@Override
	protected ArrayList<JSONObject> doInBackground(Void... params) {
	try {
	// Fetches technicians across all sites; a failure is logged and a null result becomes an empty
	// list in loadAllTechnicians.
	return sdpUtil.getTechnicians("All Sites", null);
	} catch(ResponseFailureException e) {
	Log.e(getString(R.string.app_name), "", e);
	} return null;
	}

	@Override
	protected void onPostExecute(ArrayList<JSONObject> result) {
	super.onPostExecute(result);
	techniciansList = loadAllTechnicians(result);
	}

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		onTimeSet(hourOfDay, minute);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		onDateSet(year, monthOfYear, dayOfMonth);
	}

	private class DateModel {
    	/**
    	 * calendar stays null until a date is loaded or picked; hour and minutes are kept apart
    	 * and copied into it by syncTime.
    	 */
    	Calendar calendar;
    	int hour;
    	int minutes;
    	View view;
    	
    }
	
	/**
	 * Shared by all field spinners other than STATUS: it records the touched spinner and code 5,
	 * and returns false so the spinner still opens.
	 */
	private View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			clearFocus(5, v);
			spinnerView = v;
			return false;
		}
	};
	
}
