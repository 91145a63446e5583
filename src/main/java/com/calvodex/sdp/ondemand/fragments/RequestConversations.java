/*
 * Shows the conversation thread of one work order. The order id comes from the fragment arguments,
 * and a background task fetches the conversation list. The fragment then builds one collapsible
 * row per conversation inside a vertical scroll view. Each row stores its work order id,
 * conversation id and fallback description as WebView tags. The first expansion of a row uses
 * those tags to either fetch the conversation body or render the stored description, then clears
 * the work order tag so later taps only show or hide the row. Because the instance is retained,
 * its inflated layout is reused when the view is recreated.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.Actions;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;
import com.calvodex.sdp.ondemand.view.VerticalScrollView;
import com.mivarix.paneslayout.FragmentContainer;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestConversations extends BaseFragment implements FragmentContainer {

	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	JSONUtil jsonUtil = JSONUtil.INSTANCE;

	private String actionBarTitle;
	private ActionBar actionBar;
	private AppCompatActivity fragmentActivity;
	private String workerOrderId;
	private View conversationsLayout, emptyView;
	private ProgressBar progressBar;
	private LinearLayout conversationThreadLayout;
	private GetConvesationsListTask getConvesationsListTask = null;
	private LayoutInflater inflater;
	private VerticalScrollView conversationScrollView;
	/**
	 * One listener instance is shared by every thread row; it forwards the tapped row to
	 * toggleThread.
	 */
	private ThreadOnclickListener threadListner = new ThreadOnclickListener();
	/**
	 * Static, so the last error dialog is shared by all instances of this fragment;
	 * showErrorDialog uses it to avoid stacking a second dialog with the same message.
	 */
	private static CustomDialogFragment errorDialog;
	/**
	 * Built once in initScreen, and this same instance is handed to every row added by
	 * addThreadView.
	 */
	private LinearLayout.LayoutParams paramsTop;
	/**
	 * Holds only the most recently started body request; earlier tasks are not tracked.
	 */
	private ConversationTask conversationTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentActivity = (AppCompatActivity) getActivity();
		setHasOptionsMenu(true);
		// Retaining the instance keeps conversationsLayout and the other fields across
		// configuration changes, which is what lets onCreateView reuse the layout instead of
		// fetching again.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentActivity = (AppCompatActivity) getActivity();
		// Only the first call inflates, reads arguments and starts the fetch. Later calls must
		// detach the retained layout from its previous parent, because adding a view that still
		// has a parent throws IllegalStateException.
		if (conversationsLayout == null) {
			conversationsLayout = inflater.inflate(R.layout.layout_conversations, container, false);
			readIntent();
			initScreen();
			runGetConversationListTask();
		} else if (conversationsLayout != null) {
			ViewParent parent = conversationsLayout.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(conversationsLayout);
			}
		}
		// The title is rebuilt on every call, for example an order id of 42 gives "#42 - "
		// followed by the conversations title string.
		actionBarTitle = "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_conversations_title);
		actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
		return conversationsLayout;
	}

	private void initScreen() {
		inflater = LayoutInflater.from(fragmentActivity);
		progressBar = (ProgressBar) conversationsLayout.findViewById(R.id.progress_bar);
		emptyView = conversationsLayout.findViewById(R.id.empty_view);
		conversationThreadLayout = (LinearLayout) conversationsLayout.findViewById(R.id.conversation_thread);
		conversationScrollView = (VerticalScrollView) conversationsLayout.findViewById(R.id.coversation_scroll_view);
		// Converts 10 dp to pixels for the row margins; at a display density of 2.0 this is 20 px.
		// The negative bottom margin of the same size makes consecutive rows overlap by that
		// amount.
		int borderSizeFive = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		paramsTop = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsTop.setMargins(borderSizeFive, 0, borderSizeFive, -borderSizeFive);
		paramsTop.gravity = Gravity.CENTER;
		// Only configures the empty view's text and icon; the list task decides whether it is
		// shown.
		sdpUtil.setEmptyView(R.string.sdp_conversations_no_data, R.drawable.ic_no_request, emptyView);
	}

	private void readIntent() {
		// The fragment must be created with arguments holding "WORKORDERID"; without any arguments
		// getArguments() returns null and this line throws.
		workerOrderId = getArguments().getString("WORKORDERID");
	}

	private void runGetConversationListTask() {
		// When offline, no task is started; the user gets a message plus the failure view with the
		// no-network icon.
		if (sdpUtil.checkNetworkConnection() == false) {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, conversationsLayout);
			handleFailure(fragmentActivity, emptyView, null, null, R.string.sdp_no_network_available_message, R.drawable.ic_no_network);
			return;
		}
		// Only one list request runs at a time: a new task starts only if none exists or the
		// previous one has finished, so repeated calls during loading do nothing.
		if (getConvesationsListTask == null || getConvesationsListTask.getStatus() == Status.FINISHED) {
			getConvesationsListTask = new GetConvesationsListTask();
			getConvesationsListTask.execute();
		}
	}

	private void loadWebView(WebView view, String description) {
		// Wraps the description HTML in a page whose base href is the server URL, so relative
		// links and images resolve against the server. The viewport tag fits the page to the
		// device width and disables zooming.
		view.loadDataWithBaseURL(null, String.format("<html><base href=\"%s\"/><style type='text/css'>\"body\"" +
				"\"{\"\"font-family: Helvetica;\"\"}\"</style><head><meta name='viewport' content='width=device-width," +
				"height=device-height,user-scalable=no'>" +
				"</head><body>%s</body></html>", sdpUtil.getServerUrl(), description), "text/html", "UTF-8", null);
	}

	/**
	 * Always builds the task with the read flag set to true. When offline it only shows a message
	 * and leaves the WebView unloaded.
	 */
	public void runConversationTask(String workOrderId, String conversationId, WebView view, ProgressBar viewProgressBar) {
		boolean isNetworkConnected = sdpUtil.checkNetworkConnection();
		if (isNetworkConnected) {
			conversationTask = new ConversationTask(workOrderId, conversationId, view, viewProgressBar, true);
			sdpUtil.executeAsyncTask(conversationTask);
		} else {
			sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, conversationsLayout);
		}
	}

	private void addWebView(String workOrderId, String conversationId, View threadView, boolean isRead, String description) {
		WebView webView = (WebView) threadView.findViewById(R.id.req_web_view);
		ProgressBar webViewProgressBar = (ProgressBar) threadView.findViewById(R.id.web_view_loading);
		WebSettings settings = webView.getSettings();
		// JavaScript stays off for conversation content.
		settings.setJavaScriptEnabled(false);
		// Rows expanded through toggleThread pass isRead as false, so any non-null conversation id
		// leads to a server fetch. Only a null id falls back to the description stored in the
		// row's tag.
		if (!isRead && conversationId != null) {
			runConversationTask(workOrderId, conversationId, webView, webViewProgressBar);
		} else {
			loadWebView(webView, description);
		}
		WebChromeClient client = new WebChromeClient();
		webView.setWebChromeClient(client);
		// Links tapped inside the content open in an external app picked from a chooser. Returning
		// true stops the WebView from navigating itself, and failures such as an unparseable URL
		// are printed and ignored.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					Intent chooser = Intent.createChooser(intent, fragmentActivity.getString(R.string.sdp_choose_application));
					startActivity(chooser);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String url) {
				super.onReceivedError(view, errorCode, description, url);
				// Replaces the failed page with the error HTML template formatted with the URL
				// that failed.
				view.loadData(String.format(fragmentActivity.getString(R.string.web_view_error_html), url), "text/html", "UTF-8");
			}

			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
				// A certificate error cancels the load rather than proceeding, then tells the user
				// which server failed the check.
				sslErrorHandler.cancel();
				progressBar.setVisibility(View.GONE);
				sdpUtil.showErrorDialog(fragmentActivity.getString(R.string.sdp_ssl_error_title), String.format(
						getString(R.string.sdp_ssl_error), sdpUtil.getServer()), fragmentActivity);
			}
		});
	}

	/**
	 * Marks the frame as expanded and makes it visible, optionally with a 300 ms vertical scale
	 * from zero to full height. Content is loaded only while the work order tag is non-null, and
	 * clearing that tag afterwards makes the first expansion the only load for the row.
	 */
	private void expandThread(final View threadView, boolean isRead, boolean animate) {
		final View webViewFrame = threadView.findViewById(R.id.web_view_frame);
		webViewFrame.setTag(R.id.expand_key, true);
		webViewFrame.setVisibility(View.VISIBLE);
		if (animate) {
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			anim.setDuration(300);
			webViewFrame.startAnimation(anim);
		}
		WebView webView = ((WebView) threadView.findViewById(R.id.req_web_view));
		String conversationId = (String) webView.getTag(R.id.conversationId_key);
		String workOrderId = (String) webView.getTag(R.id.workOrderId_key);
		String description = (String) webView.getTag(R.id.description_key);
		if (workOrderId != null) {
			addWebView(workOrderId, conversationId, threadView, isRead, description);
			webView.setTag(R.id.workOrderId_key, null);
		}
		// Asks the scroll view to bring the newly expanded frame into view.
		conversationScrollView.requestChildFocus(webViewFrame, webViewFrame);
	}

	/**
	 * The frame is set to GONE only when the 300 ms collapse animation ends, so the shrink stays
	 * visible. The expand tag, however, is cleared immediately.
	 */
	private void hideThread(final View threadView) {
		final View webViewFrame = threadView.findViewById(R.id.web_view_frame);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				webViewFrame.setVisibility(View.GONE);
			}
		});
		anim.setDuration(300);
		webViewFrame.startAnimation(anim);
		webViewFrame.setTag(R.id.expand_key, false);
	}

	public void toggleThread(View thread) {
		View listItem = (View) thread;
		View webViewFrame = listItem.findViewById(R.id.web_view_frame);
		// The choice is made on visibility, not on the expand tag, so a row whose collapse
		// animation is still running counts as expanded and is collapsed again.
		if (webViewFrame.getVisibility() == View.GONE) {
			expandThread(listItem, false, true);
		} else {
			hideThread(listItem);
		}
	}

	/**
	 * With reset, a new LayoutTransition animates rows as they are added or change visibility.
	 * Removing all views first means a rebuild replaces the rows instead of appending duplicates.
	 */
	private void constructConversationThread(ArrayList<JSONObject> conversationList, boolean reset) {
		if (reset)
			conversationThreadLayout.setLayoutTransition(new LayoutTransition());
		int length = conversationList.size();
		conversationThreadLayout.removeAllViews();
		for (int i = 0; i < length; i++) {
			JSONObject thread = conversationList.get(i);
			// optString returns "" rather than null when CONVERSATIONID is absent, so such a row
			// still takes the fetch path in addWebView with an empty id.
			String conversationId = conversationList.get(i).optString("CONVERSATIONID");
			View threadView = addThreadView(conversationId, paramsTop, conversationThreadLayout);
			constructHeader(threadView, thread, false);
		}
	}

	/**
	 * The view passed in is the clicked header; its grandparent is searched for the detail views.
	 * When hiding, the to-address block is GONE but the subject block is only INVISIBLE.
	 */
	private void toggleDetails(View view) {
		View headerBottom = (View) view.getParent().getParent();
		View detailLayout = headerBottom.findViewById(R.id.detail_to_layout);
		View detailSub = headerBottom.findViewById(R.id.detail_sub_layout);
		TextView textView = (TextView) headerBottom.findViewById(R.id.show_detail);
		ImageView image = (ImageView) headerBottom.findViewById(R.id.arrow);

		if (detailLayout.getVisibility() == View.VISIBLE) {
			detailLayout.setVisibility(View.GONE);
			detailSub.setVisibility(View.INVISIBLE);
			textView.setText(R.string.sdp_show_detail);
			image.setImageResource(R.drawable.ic_show_arrow);
		} else {
			detailLayout.setVisibility(View.VISIBLE);
			detailSub.setVisibility(View.VISIBLE);
			textView.setText(R.string.sdp_iphone_viewrequest_hidedetails);
			image.setImageResource(R.drawable.ic_hide_arrow);
		}
	}

	/**
	 * The row is shown with a count and a click handler only for a non-empty list; a null or empty
	 * list hides it.
	 */
	private void initAttachment(View attachmentRow, ArrayList<JSONObject> attachmentList) {
		TextView attachmentCount = (TextView) attachmentRow.findViewById(R.id.attachment_count);
		if (attachmentList != null) {
			int size = attachmentList.size();
			if (size > 0) {
				attachmentRow.setVisibility(View.VISIBLE);
				attachmentCount.setText(String.valueOf(size));
				attachmentRow.setOnClickListener(new AttachmentListener(attachmentList));
				return;
			}
		}
		attachmentRow.setVisibility(View.GONE);
	}
	/**
	 * With header false, sender, time and reply type are filled from the object; every call in
	 * this file passes false. TIME must be a numeric string, because an empty or missing value
	 * makes Long.parseLong throw NumberFormatException.
	 */
	private void constructHeader(View threadView, JSONObject object, boolean header) {
		String sender, date, type;
		TextView replySender = (TextView) threadView.findViewById(R.id.req_sender);
		TextView replyTime = (TextView) threadView.findViewById(R.id.req_time);
		ImageView replyTypeIcon = (ImageView) threadView.findViewById(R.id.reply_type_icon);
		if (!header) {
			sender = object.optString("FROM");
			date = sdpUtil.getDate(Long.parseLong(object.optString("TIME")));
			type = object.optString("TYPE");
			replySender.setText(sender);
			replyTime.setText(date);
			// Only REPLY and FORWARD entries change the icon; other types keep the layout's
			// default image.
			if (type.equals("REPLY") || type.equals("FORWARD"))
				replyTypeIcon.setImageResource(R.drawable.ic_mail_reply);
		} else {
			replySender.setVisibility(View.GONE);
			replyTime.setVisibility(View.GONE);
			replyTypeIcon.setVisibility(View.GONE);
			threadView.findViewById(R.id.thread_header_seperator).setVisibility(View.GONE);
		}
		String toAddress = object.optString("TOADDRESS");
		View headerBottom=threadView.findViewById(R.id.header_bottom);
		headerBottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDetails(v);
				
			}
		});
		// An empty or missing TOADDRESS hides the whole detail section, including its toggle.
		if (!toAddress.equals("")) {
			String title;
			TextView detailTo = (TextView) threadView.findViewById(R.id.detail_to);
			TextView detailSub = (TextView) threadView.findViewById(R.id.detail_sub);
			title = object.optString("TITLE");
			detailTo.setText(toAddress);
			detailSub.setText(title);
		}
		else 
			headerBottom.setVisibility(View.GONE);
		
		ArrayList<JSONObject> attachmentList = sdpUtil.getAttachments(object);
		View attachmentRow = threadView.findViewById(R.id.attachment_row);
		initAttachment(attachmentRow, attachmentList);
		}

	private View addThreadView(String conversationId, LinearLayout.LayoutParams params, LinearLayout parent) {
		// Inflated without a parent, so the layout params are set explicitly before the row is
		// added.
		View view = inflater.inflate(R.layout.list_item_thread, null);
		view.setOnClickListener(threadListner);
		((LinearLayout) view).setLayoutParams(params);
		parent.addView(view);
		String description = fragmentActivity.getString(R.string.no_description_with_html);
		WebView webView = ((WebView) view.findViewById(R.id.req_web_view));
		// These tags are read once by expandThread; the description is a fallback used only when
		// no conversation id is set.
		webView.setTag(R.id.conversationId_key, conversationId);
		webView.setTag(R.id.workOrderId_key, workerOrderId);
		webView.setTag(R.id.description_key, description);
		view.findViewById(R.id.web_view_frame).setTag(R.id.expand_key, false);
		return view;
	}

	private CustomDialogFragment showErrorDialog(String message, AppCompatActivity activity) {
		// Returns null without showing anything if a dialog with the same message is still
		// attached.
		if (errorDialog != null && errorDialog.isAdded() && errorDialog.getMessage().equals(message))
			return null;
		errorDialog = sdpUtil.showErrorDialog(message, activity);
		return errorDialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The action bar's home button behaves like the back key; the call still falls through to
		// the superclass.
		if (itemId == android.R.id.home) {
			fragmentActivity.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public boolean backPressed() {
		return false;
	}

	@Override
	public void setTitle(CharSequence title) {

	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubTitle() {
		return null;
	}

	@Override
	public boolean getFocused() {
		return false;
	}

	@Override
	public View getLayoutView() {
		// Builds a fresh layout on every call, replacing the retained one, and repeats the
		// first-time setup from onCreateView. The inflater field must already have been set by an
		// earlier initScreen.
		conversationsLayout = inflater.inflate(R.layout.layout_conversations, null);
		readIntent();
		initScreen();
		runGetConversationListTask();
		actionBarTitle = "#" + workerOrderId + " - " + fragmentActivity.getString(R.string.sdp_conversations_title);
		actionBar = sdpUtil.getActionBar(fragmentActivity, actionBarTitle);
		return conversationsLayout;
	}

	/**
	 * Fetches request fields into three lists, but only the conversation list is used to build
	 * rows.
	 */
	class GetConvesationsListTask extends AsyncTask<Void, Void, String> {

		private String failureResponse;
		private ArrayList<JSONObject> conversationList = new ArrayList<JSONObject>();
		private ArrayList<JSONObject> propertyList = new ArrayList<JSONObject>();
		private ArrayList<JSONObject> orgAttachmentList = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Cleared so a message from an earlier run is not reported again.
			failureResponse = null;
			try {
				return sdpUtil.getRequestFields(propertyList, conversationList, orgAttachmentList, workerOrderId, true);
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar.setVisibility(View.GONE);
			// A null result means the request threw; the failure view shows the server's message
			// if one was captured.
			if (result == null) {
				handleFailure(fragmentActivity, emptyView, null, failureResponse, R.string.sdp_server_connect_error_message,
						R.drawable.ic_error_view);
			} else {
				try {
					// A literal "success" reply is accepted before any JSON parsing. Otherwise the
					// status inside the result object decides, and a failed status shows the
					// server's message in a dialog.
					if (result.equalsIgnoreCase("success") == true
							|| jsonUtil.getResultObject(result).getString("status")
									.equalsIgnoreCase("success")) {
						if (conversationList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							constructConversationThread(conversationList, true);
						}
					} else {
						String message = jsonUtil.getResultObject(result).getString("message");
						showErrorDialog(message, fragmentActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class ThreadOnclickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			toggleThread(view);
		}
	}

	/**
	 * Loads the body of one conversation into the WebView of its row, showing that row's own
	 * progress bar while it runs.
	 */
	private class ConversationTask extends AsyncTask<Void, Void, String> {

		private WebView webView;
		private String conversationId;
		private String workOrderId;
		private String failureResponse;
		private ProgressBar webViewProgressBar;
		private boolean isRead;

		public ConversationTask(String workOrderId, String conversationId, WebView webView, ProgressBar webViewProgressBar,
				boolean isRead) {
			this.conversationId = conversationId;
			this.workOrderId = workOrderId;
			this.webView = webView;
			this.webViewProgressBar = webViewProgressBar;
			this.isRead = isRead;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			webViewProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			failureResponse = null;
			try {
				return sdpUtil.getConversation(workOrderId, conversationId, isRead);
			} catch (ResponseFailureException e) {
				failureResponse = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				webViewProgressBar.setVisibility(View.GONE);
				if (result == null) {
					// A null result with no captured message is ignored without telling the user.
					if (failureResponse != null) {
						showErrorDialog(failureResponse, fragmentActivity);
					}
				} else {
					// On success the DESCRIPTION from the detail object is rendered through
					// loadWebView. Any other status loads the no-connectivity message text as the
					// page.
					if (jsonUtil.getResultObject(result).optString("status").equalsIgnoreCase("success")) {
						JSONObject object = jsonUtil.getDetailObject(result);
						String description = object.optString("DESCRIPTION");
						loadWebView(webView, description);
					} else {
						webView.loadData(fragmentActivity.getString(R.string.sdp_no_network_connectivity_message), "text/html",
								"UTF-8");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the actions activity for a row's attachments, passing the work order id and the
	 * attachment list.
	 */
	private class AttachmentListener implements OnClickListener{
		private ArrayList<JSONObject> list;

		public AttachmentListener(ArrayList<JSONObject> list) {
			this.list=list;
		}
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			// ArrayList.toString joins each JSONObject's JSON text inside brackets, separated by
			// commas, so the list is passed as a single string.
			data.putString("result_detail", list.toString());
			data.putString("workerOrderId", workerOrderId);
			data.putInt("currentItem", 15);
			Intent intent = new Intent(fragmentActivity, Actions.class);
			intent.putExtras(data);
			startActivity(intent);
			
		}
		
	}
}
