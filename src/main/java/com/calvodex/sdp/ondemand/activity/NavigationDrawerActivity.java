/*
 * Runs the app's main screen as a multi-pane activity. A menu pane picks which list fragment is
 * shown, and on tablets a content pane can sit beside it. Menu choices set currentItem, and
 * changeItem and replaceFragment turn that label into a new list fragment; previousItem records
 * the last label applied, so repeated or offline choices are skipped or rolled back. Launches from
 * notifications either open a request directly or switch portal and log in through LoginTask
 * first. The static listFragment is shared by the drawer, back, index-change, message and result
 * handlers, which branch on its concrete type.
 */
package com.calvodex.sdp.ondemand.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.AddOrEditTask;
import com.calvodex.sdp.ondemand.fragments.AddRequest;
import com.calvodex.sdp.ondemand.fragments.AssetFragment;
import com.calvodex.sdp.ondemand.fragments.BaseFragment;
import com.calvodex.sdp.ondemand.fragments.CustomizeFilters;
import com.calvodex.sdp.ondemand.fragments.DetailsList;
import com.calvodex.sdp.ondemand.fragments.EditRequest;
import com.calvodex.sdp.ondemand.fragments.Menu;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.calvodex.sdp.ondemand.fragments.PendingApprovals;
import com.calvodex.sdp.ondemand.fragments.RequestView;
import com.calvodex.sdp.ondemand.fragments.Requests;
import com.calvodex.sdp.ondemand.fragments.Settings;
import com.calvodex.sdp.ondemand.fragments.Tasks;
import com.calvodex.sdp.ondemand.fragments.Templates;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.CursorUtil;
import com.calvodex.sdp.ondemand.util.NotificationUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.ResponseFailureException;
import com.calvodex.sdp.ondemand.util.SDPOnDemandPaneSizer;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.TaskHelper;
import com.calvodex.sdp.ondemand.view.CustomDialogFragment;
import com.mivarix.paneslayout.PanesActivity;
import com.zoho.utils.customapprate.CustomAppRate;
import com.zoho.zia_sdk.Zia;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the Menu click callback, so the Menu fragment reports the chosen label through
 * onMenuItemClick.
 */
public class NavigationDrawerActivity extends PanesActivity implements Menu.OnMenuItemClickInterface {

	SDPUtil sdpUtil = SDPUtil.INSTANCE;
	AppDelegate appDelegate = AppDelegate.appDelegate;
	/**
	 * The detail pane shown to the right of the list on tablets. It is null when only menu and
	 * list are shown, and it is cleared whenever the list is replaced or the panes after the list
	 * are closed.
	 */
	private BaseFragment contentFragment;
	private Menu menuFragment;
	/**
	 * Static, so getListFragment can return it without an instance. It keeps its value across
	 * activity recreation until onCreate, loadFragments or replaceFragment reassigns it.
	 */
	private static BaseFragment listFragment;
	private ActionBar actionBar;
	/**
	 * Set in onResume and cleared in onPause. startLoginActivity reads it to choose between
	 * navigating at once and deferring the logout.
	 */
	private static boolean activityVisible;
	/**
	 * logoutPending is saved in the instance state and consumed in onResume. flag becomes true on
	 * the first onResume, so onBackPressed finishes an asset-details launch only after the
	 * activity has resumed.
	 */
	private boolean logoutPending, flag;
	/**
	 * currentItem is the menu label chosen now; previousItem is the label last passed to
	 * replaceFragment. Both start empty, so the first chosen label always differs and triggers a
	 * replacement.
	 */
	private String previousItem = "", currentItem = "";
	/**
	 * Remembers the view that had focus when the drawer opened or state was saved, so the keyboard
	 * can be hidden or shown again for it later.
	 */
	private View focusedView;

	public static Fragment getListFragment() {
		return listFragment;
	}

	/**
	 * Written only by onRequestPermissionsResult, which sets it from the grant outcome of several
	 * request codes.
	 */
	boolean permissionGranted = true;

	/**
	 * Builds a picker intent for any MIME type, limited to openable content.
	 * onRequestPermissionsResult launches it with request code 1 once request code 7 is granted.
	 */
	private static Intent getGeneralIntentChooser() {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		return intent;
	}

	/**
	 * Sets the theme, then handles notification extras and decides whether to show the portal
	 * picker. It then builds or restores the menu and list panes and finally reacts to the locale,
	 * portal-change and asset-details extras.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and status bar colour are applied before super.onCreate, so the views created
		// there pick them up.
		sdpUtil.setTheme(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(sdpUtil.getThemeColor(this, R.attr.colorPrimaryDark));
		}
		super.onCreate(savedInstanceState);
		setPaneSizer(new SDPOnDemandPaneSizer());
		// isPhone comes from the pane layout. Storing it in sdpUtil lets other code call
		// sdpUtil.isPhone() without a reference to this activity.
		sdpUtil.setIsPhone(isPhone());
		actionBar = sdpUtil.getActionBar(this, null);
		Intent notificationIntent = getIntent();
		String message = notificationIntent.getStringExtra("message");
		String badgeCount = notificationIntent.getStringExtra("badge_count");
		String workorderId = notificationIntent.getStringExtra("WORKORDERID");
		String notificationId = notificationIntent.getStringExtra("notification_id");
		boolean fromNotification = notificationIntent.getBooleanExtra("from_notifications", false);
		boolean fromNotificationPanel = notificationIntent.getBooleanExtra("is_from_notification_panel", false);
		boolean openNotifications = notificationIntent.getBooleanExtra("Notification", false);
		sdpUtil.setNotificationFragmentOpen(openNotifications);
		// Handles a push-notification launch only when both the message and the badge count are
		// present. If the notification belongs to the current portal, the request opens directly.
		// Otherwise the portal is switched and LoginTask logs in before reopening the request.
		if (fromNotification && message != null && badgeCount != null) {
			try {
				if (appDelegate.getCurrentPortalId().equals(appDelegate.getNotificationPortalId())) {
					startRequestViewActivity(workorderId, notificationId);
				} else {
					String portalName = sdpUtil.getPortalNameForId(appDelegate.getNotificationPortalId());
					// The stored portal string is split on a dash into name and display name; for
					// example "alpha-Alpha Desk" gives "alpha" and "Alpha Desk". A string without
					// a dash makes split[1] throw, and the empty catch below swallows that, so the
					// activity still opens.
					String[] split = portalName.split("-");
					String portalNameString = split[0];
					String portalDisplayName = split[1];
					appDelegate.setCurrentPortalName(portalNameString);
					appDelegate.setCurrentPortalDisplayName(portalDisplayName);
					new LoginTask(workorderId, notificationId).execute();
				}
			} catch (Exception e) {
			}
		}
		// Set by startRequestActivity when LoginTask succeeds, so the reopened activity goes
		// straight to the request.
		if (fromNotificationPanel) {
			startRequestViewActivity(workorderId, notificationId);
		}
		if (appDelegate.getCurrentPortalDisplayName() != null) {
			displayMessage(String.format(getString(R.string.sdp_portals_current_portal_message), appDelegate.getCurrentPortalDisplayName()));
		}
		// The portal picker is opened when no default and no current portal exist, or when a
		// default exists but the portal-clicked flag is false.
		if (appDelegate.getDefaultPortalName() == null) {
			if (appDelegate.getCurrentPortalName() == null) {
				startPortalsActivity();
			}
		} else if (!appDelegate.isPortalClicked()) {
			startPortalsActivity();
		}
		// Reads the flag that onSaveInstanceState stores under "Showing Rate App", so a rate popup
		// that was visible before recreation is shown again.
		boolean isRateUsWindowShowing = false;
		if (savedInstanceState != null) {
			isRateUsWindowShowing = savedInstanceState.getBoolean("Showing Rate App", false);
		}
		checkRateUs(isRateUsWindowShowing);
		// Fresh start. If the intent carries any currentItem string extra, the menu is preselected
		// on the Settings label whatever the extra's value.
		if (savedInstanceState == null) {
			// No saved states
			menuFragment = new Menu();
			if(getIntent().getStringExtra("currentItem") != null) {
				Bundle bundle = new Bundle();
				bundle.putString("currentItem", getString(R.string.sdp_admin_home_settings));
				menuFragment.setArguments(bundle);
			}
			setMenuFragment(menuFragment);
		} else {
			// Restores the labels, the menu selection and the pending-logout flag. On a phone the
			// top fragment is the list; on a tablet loadFragments reads the panes once layout has
			// run.
			currentItem = savedInstanceState.getString("currentItem");
			previousItem = savedInstanceState.getString("previousItem");
			menuFragment = (Menu) getMenuFragment();
			menuFragment.setSelection(savedInstanceState.getInt("current_group"), savedInstanceState.getInt("current_child"));
			logoutPending = savedInstanceState.getBoolean("is_logout_pending", false);
			if (isPhone()) {
				listFragment = (BaseFragment) getTopFragment();
			} else {
				loadFragments();
				setPanesDummyBackground(null);
			}
			// On a phone, if no fragment survived recreation, the list is rebuilt from the
			// restored currentItem.
			resumePendingFragmentTransaction();
		}
		// If the locale differs from the one stored last time, onConfigurationChanged is called to
		// refresh. The current locale is then stored for the next comparison.
		if (SDPUtil.INSTANCE.getLocale() != null) {
			if (!SDPUtil.INSTANCE.getLocale().equals(getResources().getConfiguration().locale)) {
				onConfigurationChanged(getResources().getConfiguration());
			}
		}
		SDPUtil.INSTANCE.setLocale(getResources().getConfiguration().locale);
		// Like every displayMessage call, this is posted 500 ms later, so the list fragment has
		// time to exist before the snackbar needs its anchor.
		if(getIntent().getBooleanExtra("portalChanged", false)) {
			displayMessage(String.format(getString(R.string.sdp_portals_current_portal_message), appDelegate.getCurrentPortalDisplayName()));
		}
		handleFromAssetDetails();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// For an asset-details launch, the Up button finishes the activity instead of acting on
		// the drawer. Other items still go to the superclass.
		if (getIntent().getBooleanExtra("fromAssetDetails", false)) {
			if (item.getItemId() == android.R.id.home) {
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * On a phone the drawer indicator is hidden and the start drawer is locked closed, so Up acts
	 * as a way back to the caller. The new-request form then opens with an empty template id.
	 */
	private void handleFromAssetDetails() {
		if(getIntent().getBooleanExtra("fromAssetDetails", false)) {
			if (sdpUtil.isPhone()) {
				setDrawerIndicator(false);
				setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			showAddRequest("");
		}
	}

	public void startPortalsActivity() {
		Intent portalIntent = new Intent(NavigationDrawerActivity.this, PortalsActivity.class);
		startActivity(portalIntent);
	}

	/**
	 * The stored version is overwritten with the current version name at the end, so the next
	 * launch of the same build takes the "not changed" branch. isRateDialogTimeExpired is called
	 * with 30. Any exception is printed and ignored.
	 */
	private void checkRateUs(boolean showingRateUsPopUpWindow) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this);
			String currentAppVersion = sdpUtil.getCurrentAppVersion();
			String versionName = sdpUtil.getVersionName();
			if (currentAppVersion == null) {
				// 1. No Current Version exist i.e First Installation
				changeServerDetails();
				showRateUsDialog(versionName);
			} else if (!currentAppVersion.equals(versionName)) {
				// 2. Version Changed
				changeServerDetails();
				if (CustomAppRate.INSTANCE.isRateDialogTimeExpired(this, 30)) {
					// 2.1 Rate Us Popup time Expired
					showRateUsDialog(versionName);
				} else if (!CustomAppRate.INSTANCE.isAppRated(this)) {
					// 2.2 Rate Us Popup time not yet Expired and App not Rated yet
					CustomAppRate.INSTANCE.saveRateUsDialogRemindedTime(System.currentTimeMillis(), this);
				}
			} else {
				// 3. Version Not Changed
				if (CustomAppRate.INSTANCE.isRateDialogTimeExpired(this, 30) || showingRateUsPopUpWindow) {
					// Showing the pop up menu
					CustomAppRate.INSTANCE.showRateUsPopUpWindow(this, getWindow(), inflater);
				}
			}
			sdpUtil.setCurrentAppVersion(sdpUtil.getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once if the app is already rated. The positive button records a rating entry and
	 * opens the rate page. The remind-later button stores the current time as the reminded time,
	 * which the expiry check in checkRateUs reads.
	 */
	private void showRateUsDialog(String versionName) {
		
		if (CustomAppRate.INSTANCE.isAppRated(this)) {
			return;
		}

		CustomDialogFragment customDialogFragment = sdpUtil.getDialogFragment(getString(R.string.sdp_rate_us_title), getString(R.string.sdp_rate_us_message), this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomAppRate.INSTANCE.saveRateUsEntry(true, NavigationDrawerActivity.this);
				sdpUtil.openRateUsPage(NavigationDrawerActivity.this);
			}
		}, null, true, true);
		customDialogFragment.setNegativeListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomAppRate.INSTANCE.saveRateUsDialogRemindedTime(System.currentTimeMillis(), NavigationDrawerActivity.this);
			}
		});
		customDialogFragment.setPositiveMsg(getString(R.string.sdp_rate_us_title));
		customDialogFragment.setNegativeMsg(getString(R.string.sdp_rate_us_remind_later));
		customDialogFragment.show(getSupportFragmentManager(), "dialog");

		// Only when the version name is exactly "4.3", permission status is also fetched on a new
		// thread. The result is discarded and errors are printed.
		if (versionName.equals("4.3")) {
			new Thread() {
				@Override
				public void run() {
					try {
						sdpUtil.getPermissionStatus();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Shows a single-button dialog that an outside touch can dismiss, under the tag
	 * "whats_new_dialog".
	 */
	private void showWhatsNewDialogFragment() {
		CustomDialogFragment customDialogFragment = new CustomDialogFragment();
		customDialogFragment.setTitle(getString(R.string.whats_new));
		customDialogFragment.setMessage(getString(R.string.whats_new_content));
		customDialogFragment.setPositiveMsg(getString(R.string.sdp_common_ok));
		customDialogFragment.setShowNegative(false);
		customDialogFragment.setCancelOnTouchOutside(true);
		customDialogFragment.show(getSupportFragmentManager(), "whats_new_dialog");
	}

	/**
	 * Posted, so the panes restored by the pane layout exist before they are read. Index 0 is the
	 * menu. With 2 panes the list is index 1 and there is no content; with 3 panes the content is
	 * index 2. Any other count leaves both fields unchanged.
	 */
	private void loadFragments() {
		sdpUtil.executePostRunnable(this, new Runnable() {
			@Override
			public void run() {
				try {
					int count = getFragmentCount();
					if (count == 2) {
						listFragment = (BaseFragment) getFragment(1);
						contentFragment = null;
					} else if (count == 3) {
						listFragment = (BaseFragment) getFragment(1);
						contentFragment = (BaseFragment) getFragment(2);
						sdpUtil.hideKeyboard(NavigationDrawerActivity.this);
						// Make sure you set the actionbar stuff
						internalOnIndexChanged(2, 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Feedback and the two Zia labels run their action even when chosen again. In that call
	 * replaceFragment sets previousItem to the label, so the check below is then false and the
	 * action does not run twice.
	 */
	public void changeItem() {
		if (currentItem.equals(getString(R.string.sdp_feedback_title)) || currentItem.equals(getString(R.string.zia_chat)) || currentItem.equals(getString(R.string.zia_voice))) {
			replaceFragment(currentItem);
		}
		if (!previousItem.equals(currentItem)) {
			// Requests, Settings, feedback, Zia and filters are allowed offline. Any other label
			// needs checkNetwork to pass, which shows its message on the list's snack anchor. When
			// it fails, currentItem is rolled back, so the label and the screen stay in step.
			if (currentItem.equals(getString(R.string.sdp_header_requests)) || currentItem.equals(getString(R.string.sdp_admin_home_settings)) || currentItem.equals(getString(R.string.sdp_feedback_title)) || currentItem.equals(getString(R.string.zia_chat)) || currentItem.equals(getString(R.string.zia_voice)) || currentItem.equals(getString(R.string.sdp_organize_filters_title)) || sdpUtil.checkNetwork(listFragment != null ? listFragment.getSnackAnchorView() : null)) {
				replaceFragment(currentItem);
			} else {
				currentItem = previousItem;
			}
		}
	}

	/**
	 * Called when a drawer opens. For the start drawer it hides the keyboard and adjusts the list;
	 * for the end drawer it tells the list that notifications opened.
	 */
	public void onDrawerMenuOpened(int gravity) {
		if (gravity == Gravity.START) {
			// Hide the soft keyboard.
			if (getCurrentFocus() != null) {
				// Remembers the focused view, so a later open without current focus can still hide
				// the keyboard for it, and AddRequest can show it again on close.
				focusedView = sdpUtil.hideKeyboard(this);
			} else if (focusedView != null) {
				sdpUtil.hideKeyboard(this, focusedView);
			}
			if (listFragment != null) {
				// Feedback and Zia are actions, not screens, so when the drawer opens the label
				// reverts to the visible list's title and the menu highlight matches what is
				// shown.
				if (currentItem.equals(getString(R.string.sdp_feedback_title))) {
					currentItem = listFragment.getTitle();
					menuFragment.setCurrentItem(currentItem);
				} else if (currentItem.equals(getString(R.string.zia_voice))) {
					currentItem = listFragment.getTitle();
					menuFragment.setCurrentItem(currentItem);
				} else if (currentItem.equals(getString(R.string.zia_chat))) {
					currentItem = listFragment.getTitle();
					menuFragment.setCurrentItem(currentItem);
				}
				if (listFragment instanceof AddRequest) {
					((AddRequest) listFragment).setFocusedView(focusedView);
				} else if (listFragment instanceof Requests) {
					((Requests) listFragment).saveSearchText();
				} else if (listFragment instanceof PendingApprovals) {
					// A PendingApprovals list keeps its action bar and options menu untouched
					// while the drawer is open.
					return;
				}
				// On a phone the end drawer is locked while the start drawer is open. The list's
				// custom action-bar view and options menu are hidden behind the app name.
				if (sdpUtil.isPhone()) {
					setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
					listFragment.hideCustomView(this, getString(R.string.app_name));
					listFragment.setHasOptionsMenu(false);
				}
			}
		} else {
			// Right Menu
			if (listFragment != null) {
				((Requests) listFragment).onNotificationsOpened();
			}
		}
	}

	/**
	 * changeItem runs first, so a label picked while the drawer was open takes effect on close.
	 * The action bar is then restored according to the list type.
	 */
	public void onDrawerMenuClosed(int gravity) {
		changeItem();
		if (listFragment != null) {
			if (listFragment instanceof Requests) {
				Requests requestListFragment = (Requests) listFragment;
				if (gravity == Gravity.END) {
					requestListFragment.onNotificationsClosed();
				}
				// A Requests list showing notifications keeps its options hidden under the
				// notifications title. Otherwise its custom view returns unless search is open.
				if (requestListFragment.isShowingNotifications()) {
					listFragment.setHasOptionsMenu(false);
					actionBar.setTitle(getString(R.string.sdp_common_notifications));
				} else {
					listFragment.setHasOptionsMenu(true);
					if (!requestListFragment.isSearchOpen()) {
						requestListFragment.showCustomView(NavigationDrawerActivity.this);
					}
				}
			} else if (listFragment instanceof Tasks) {
				// Skipped when the Tasks fragment is not yet attached, for example when changeItem
				// has only just posted its add.
				if(listFragment.isAdded()) {
					((Tasks) listFragment).initActionBar();
					((Tasks) listFragment).updateFilterTitleView(((Tasks) listFragment).getFilterNamePos());
				}
			} else if (listFragment instanceof PendingApprovals) {
				return;
			} else {
				// Lists of other types get their options menu back and the chosen label as title;
				// AddRequest also shows the keyboard for its remembered view.
				if (listFragment instanceof AddRequest) {
					((AddRequest) listFragment).showFocusedViewKeyboard();
				}
				listFragment.setHasOptionsMenu(true);
				actionBar.setTitle(currentItem);
			}
		}
	}

	/**
	 * Stores the fragment as the content pane and adds it after the current list through the
	 * posted addFragmentModified.
	 */
	public void addContentFragment(Bundle bundle, BaseFragment fragment) {
		fragment.setArguments(bundle);
		contentFragment = fragment;
		addFragmentModified(listFragment, contentFragment);
	}

	/**
	 * Saves the labels, the menu's group and child positions, the rate-popup visibility and the
	 * pending-logout flag; onCreate reads all of them back under the same keys.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("currentItem", currentItem);
		outState.putString("previousItem", previousItem);
		outState.putInt("current_group", menuFragment.getSelectedGroupPosition());
		outState.putInt("current_child", menuFragment.getSelectedChildPosition());
		outState.putBoolean("Showing Rate App",
				CustomAppRate.INSTANCE.isPopUpWindowShowing());
		outState.putBoolean("is_logout_pending", logoutPending);
		focusedView = getCurrentFocus();
		super.onSaveInstanceState(outState);

	}

	/**
	 * The rate popup is dismissed when the activity stops. Whether it was showing is saved in
	 * onSaveInstanceState, so onCreate can show it again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (CustomAppRate.INSTANCE.isPopUpWindowShowing()) {
			CustomAppRate.INSTANCE.dismissPopUpWindow();
		}
	}

	/**
	 * The list is replaced after a 100 ms delay so a back press from asset details can finish
	 * first; the template id is set only if changeItem produced an AddRequest.
	 */
	public void showAddRequest(final String templateId) {
		if(getIntent().getBooleanExtra("fromAssetDetails", false)) {
			if(sdpUtil.isPhone()) {
				onBackPressed();
			}
		}
		sdpUtil.executePostDelayed(this, new Runnable() {
			@Override
			public void run() {
				// If previousItem already equals the new-request label, changeItem keeps the
				// current list. The template id is then set on an AddRequest that is already
				// shown.
				currentItem = getString(R.string.sdp_requests_newrequest_addtitle);
				changeItem();
				if (listFragment instanceof AddRequest) {
					((AddRequest) listFragment).setTemplateId(templateId);
				}
			}
		}, 100);
	}

	/**
	 * Asks for confirmation, then sets logout and starts the OAuth logout.
	 */
	public void callConfirmation() {
		sdpUtil.showDialogFragment(R.string.sdp_header_logout, R.string.sdp_settings_logout_confirmation_message, this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout = true;
				sdpUtil.logoutOAuth(NavigationDrawerActivity.this);
			}
		}, getSupportFragmentManager(), true);
	}

	boolean logout = false;

	/**
	 * After the first resume, an asset-details launch calls finish, but the phone or tablet
	 * handling below still runs.
	 */
	@Override
	public void onBackPressed() {
		if(flag) {
			if (getIntent().getBooleanExtra("fromAssetDetails", false)) {
				finish();
			}
		}
		if (sdpUtil.isPhone()) {
			onBackPressedPhone();
		} else {
			onBackPressedTablet();
		}
	}

	/**
	 * Back is handled in this order: close the start drawer, let the list consume it, return to
	 * Requests from any other label, and otherwise send the task to the background. For example,
	 * back on Settings rebuilds Requests; a second back on Requests calls moveTaskToBack.
	 */
	private void onBackPressedPhone() {
		if (isDrawerOpen(Gravity.START)) {
			openMenuFragment(false);
			return;
		} else if (listFragment != null) {
			if (listFragment.backPressed()) {
				return;
			}
		}
		if (!currentItem.equals(getString(R.string.sdp_header_requests))) {
			currentItem = getString(R.string.sdp_header_requests);
			menuFragment.setCurrentItem(currentItem);
			changeItem();
		} else {
			currentItem = previousItem;
			menuFragment.setCurrentItem(currentItem);
			moveTaskToBack(true);
		}
	}

	/**
	 * When the menu pane is visible, only Requests and Settings lists may consume back; otherwise
	 * the task goes to the background. From other panes the content fragment gets the first
	 * chance.
	 */
	private void onBackPressedTablet() {
		Fragment currentFragment = getCurrentVisibleFragment();
		if (currentFragment != null) {
			if (currentFragment instanceof Menu) {
				if (listFragment != null) {
					if (listFragment instanceof Requests || listFragment instanceof Settings) {
						if (listFragment.backPressed()) {
							return;
						}
					}
				}
				moveTaskToBack(true);
			} else {
				sdpUtil.hideKeyboard(this);
				if (contentFragment != null) {
					// A content fragment that does not consume back falls back to the default back
					// when a request detail or field list pane is visible, which removes that
					// pane.
					if (!contentFragment.backPressed()) {
						//The Same View Re appears while on back pressed Otherwise
						if (currentFragment instanceof RequestView //Request Detail List
								|| currentFragment instanceof DetailsList) {  //Field List
							super.onBackPressed();
							return;
						}
					}
				}
				// If the list does not consume back either, the menu pane is brought into view.
				if (listFragment != null) {
					if (!listFragment.backPressed()) {
						openMenuFragment(true);
					}
				}
			}
		}
	}

	/**
	 * The hardware menu key opens the overflow of a Requests list, and that call's result is
	 * returned. Other keys and list types go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (listFragment instanceof Requests) {
				return ((Requests) listFragment).showOverflow();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps a label to a new list fragment. Feedback and the Zia labels leave the menu highlight
	 * alone and create no fragment; the current listFragment is added again after the menu. A
	 * label with no match also keeps the current list.
	 */
	private void replaceFragment(String temp) {
		if (!temp.equals(getString(R.string.sdp_feedback_title)) && !temp.equalsIgnoreCase(getString(R.string.zia_voice)) && !temp.equalsIgnoreCase(getString(R.string.zia_chat))) {
			menuFragment.setCurrentItem(temp);
		}
		if (temp.equals(getString(R.string.sdp_header_requests))) {
			listFragment = new Requests();
		} else if (temp.equals(getString(R.string.sdp_organize_filters_title))) {
			listFragment = new CustomizeFilters();
		} else if (temp.equals(getString(R.string.sdp_templates_title))) {
			listFragment = new Templates();
		} else if (temp.equals(getString(R.string.sdp_requests_newrequest_addtitle))) {
			listFragment = new AddRequest();
		} else if (temp.equals(getString(R.string.sdp_assets_title))) {
			listFragment = new AssetFragment();
		} else if (temp.equals(getString(R.string.sdp_admin_home_settings))) {
			listFragment = new Settings();
		} else if (temp.equals(getString(R.string.sdp_feedback_title))) {
			sdpUtil.sendFeedback(this);

		} else if(temp.equals(getString(R.string.zia_chat))) {
			ZiaTheme ziaTheme = ZiaTheme.getInstance();
			// Before chat opens, the invocation-sentences option is set to 0. The call-button
			// option is set to 0 only when Zia voice is enabled in permissions.
			ziaTheme.set(ZiaTheme.visibility.ZIA_CHAT_INVOCATIONS_SENTENCES, 0);

			if(Permissions.INSTANCE.isZiaVoiceEnabled()) {
				ziaTheme.set(ZiaTheme.visibility.ZIA_CHAT_CALL_BUTTON, 0);
			}

			// Chat runs on Lollipop and later. Older versions get an error dialog whose OK button
			// cancels it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Zia.chat();
			} else {
				AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(getString(R.string.zia_os_error_title), getString(R.string.sdp_clear_cache_text), this);
				alertDialog.setMessage(R.string.zia_os_error_message);
				alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		} else if (temp.equals(getString(R.string.zia_voice))) {
			// On Marshmallow and later, runtime permissions are requested one at a time:
			// CALL_PHONE with code 100, then RECORD_AUDIO with code 101.
			// onRequestPermissionsResult continues the chain and calls Zia.call once both are
			// granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
				} else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
				} else {
					Zia.call();
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Zia.call();
			} else {
				AlertDialog.Builder alertDialog = sdpUtil.getAlertDialog(getString(R.string.zia_os_error_title), getString(R.string.zia_os_error_message), this);
				alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		} else if (temp.equals(getString(R.string.sdp_feedback_title))) {
			sdpUtil.sendFeedback(this);
		} else if (temp.equals(getString(R.string.sdp_pending_approvals_title))) {
			listFragment = new PendingApprovals();
		} else if (temp.equals(getString(R.string.sdp_tasks_title))) {
			listFragment = new Tasks();
		} else if (temp.equals(getString(R.string.sdp_add_task_title))) {
			listFragment = new AddOrEditTask();
		}
		// The list always goes after the menu. On a tablet the content pane is cleared, and the
		// dummy background is reset 500 ms later, once the add has run.
		addFragmentModified(menuFragment, listFragment);
		if (!sdpUtil.isPhone()) {
			contentFragment = null;
			sdpUtil.executePostDelayed(this, new Runnable() {
				@Override
				public void run() {
					setPanesDummyBackground(null);
				}
			}, 500);
		}
		previousItem = temp;
	}

	/**
	 * Does nothing while the activity is finishing. Otherwise the add is posted to run later.
	 * Before adding after the menu or a Requests list, the "Notifications" fragment is removed so
	 * it does not stay stacked. Exceptions are printed.
	 */
	private void addFragmentModified(final Fragment prevFragment, final Fragment nextFragment) {
		if (!isFinishing()) {
			sdpUtil.executePostRunnable(NavigationDrawerActivity.this, new Runnable() {
				@Override
				public void run() {
					try {
						if (prevFragment instanceof Menu || prevFragment instanceof Requests) {
							removeNotificationsFragment();
						}
						addFragment(prevFragment, nextFragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Commits a removal only when a fragment tagged "Notifications" exists. Its options menu is
	 * switched off first, so its items leave the action bar.
	 */
	public void removeNotificationsFragment() {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (fragmentManager != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if (ft != null) {
					Fragment notificationsFragment = fragmentManager.findFragmentByTag("Notifications");
					if (notificationsFragment != null) {
						notificationsFragment.setHasOptionsMenu(false);
						ft.remove(notificationsFragment);
						ft.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the fragment tagged "Notifications", or null when none is attached.
	 */
	private Notifications getNotificationsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			return (Notifications) fm.findFragmentByTag("Notifications");
		}
		return null;
	}

	/**
	 * Posted. While visible, the activity starts the login intent and finishes. In the background
	 * it only sets logoutPending, which onResume consumes by calling sdpUtil.logout.
	 */
	public void startLoginActivity(final Intent intent) {
		sdpUtil.executePostRunnable(this, new Runnable() {
			@Override
			public void run() {
				if (activityVisible) {
					startActivity(intent);
					finish();
				} else { // Activity is in the background, log out on resume
					logoutPending = true;
				}
			}
		});
	}

	/**
	 * Phone only. The list is rebuilt from currentItem when it is missing or detached and no
	 * fragment is visible.
	 */
	public void resumePendingFragmentTransaction() {
		try {
			if (sdpUtil.isPhone()) {
				if (listFragment == null || !listFragment.isAdded()) {
					Fragment fragment = getCurrentVisibleFragment();
					if (fragment == null) {
						replaceFragment(currentItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * broadcastReceiver is registered here and unregistered in onPause, so the two calls stay
	 * paired. The notification count is refreshed on each resume.
	 */
	public void onResume() {
		super.onResume();
		flag = true;
		activityVisible = true;
		if (logoutPending) {
			sdpUtil.logout(this);
			logoutPending = false;
		}
		TaskHelper.getInstance().attachAll(this);
		registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		updateNotificationCount();
	}

	/**
	 * Marks the activity as hidden, so a logout requested from now on is deferred until the next
	 * resume.
	 */
	protected void onPause() {
		super.onPause();
		activityVisible = false;
		TaskHelper.getInstance().detachAll();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Unregisters networkChangeReceiver only if registerReceiver() registered it.
	 */
	@Override
	protected void onDestroy() {
		deRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Reloads notifications only when the list is a Requests fragment currently showing them and
	 * the notifications fragment is attached.
	 */
	private void runNotificationTask() {
		if (listFragment != null && (listFragment instanceof Requests)) {
			if (((Requests) listFragment).isShowingNotifications()) {
				Notifications notificationsFrag = getNotificationsFragment();
				if (notificationsFrag != null) {
					notificationsFrag.runNotificationTask();
				}
			}
		}
	}

	/**
	 * The receiverRegistered check keeps unregisterReceiver from being called twice.
	 * NetworkChangeReceiver also calls this once the network is back.
	 */
	public void deRegisterReceiver() {
		if (receiverRegistered) {
			unregisterReceiver(networkChangeReceiver);
			receiverRegistered = false;
		}
	}

	private boolean receiverRegistered;

	/**
	 * Registers networkChangeReceiver at most once, but shows the no-network message on every
	 * call.
	 */
	public void registerReceiver() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkChangeReceiver, filter);
			receiverRegistered = true;
		}
		sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, listFragment != null ? listFragment.getSnackAnchorView() : null);
	}

	private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

	/**
	 * Only a Requests list shows a notification count; other list types are ignored.
	 */
	private void updateNotificationCount() {
		if (listFragment instanceof Requests) {
			((Requests) listFragment).updateNotificationCount();
		}
	}

	/**
	 * Registered for connectivity changes while resumed. Each broadcast refreshes the count,
	 * reloads visible notifications and cancels all posted notifications.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNotificationCount();
			runNotificationTask();
			NotificationUtil.cancelAllNotification();
		}
	};

	/**
	 * A Templates list with result code 1033 and data opens the new-request form with the returned
	 * template id. An AddRequest list with result code 1029 goes back. In both cases the result is
	 * still forwarded to the list fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listFragment != null) {
			if (listFragment instanceof Templates) {
				if (resultCode == 1033) {
					if (data != null) {
						showAddRequest(data.getStringExtra("template_id"));
					}
				}
			} else if (listFragment instanceof AddRequest) {
				if(resultCode == 1029) {
					onBackPressed();
				}
			}
			listFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Posted 500 ms later, so a list fragment that is still being added has its view. The message
	 * is dropped when there is no list or anchor at that point.
	 */
	public void displayMessage(final int message) {
		sdpUtil.executePostDelayed(this, new Runnable() {
			@Override
			public void run() {
				if (listFragment != null) {
					View anchorView = listFragment.getSnackAnchorView();
					if (anchorView != null) {
						sdpUtil.displayMessage(message, anchorView);
					}
				}
			}
		}, 500);
	}

	public void displayMessage(final String message) {
		sdpUtil.executePostDelayed(this, new Runnable() {
			@Override
			public void run() {
				if (listFragment != null) {
					View anchorView = listFragment.getSnackAnchorView();
					if (anchorView != null) {
						sdpUtil.displayMessage(message, anchorView);
					}
				}
			}
		}, 500);
	}

	/**
	 * On a phone this only closes the drawer; the drawer-closed callback then runs changeItem. A
	 * tablet has no such callback here, so onDrawerMenuClosed is called directly.
	 */
	@Override
	public void onMenuItemClick(final String option) {
		currentItem = option;
		if (sdpUtil.isPhone()) {
			openMenuFragment(false);
		} else {
			if (listFragment != null) {
				if (listFragment instanceof Requests) {
					// A Requests list that is refreshing and visible has every pane after the menu
					// removed before switching.
					if (((Requests) listFragment).isRefreshing()
							&& listFragment.isVisible()) {
						removeAfter(menuFragment);
					}
				}
			}
			// Choosing the same label again only closes notifications if they are showing.
			if (currentItem.equals(previousItem)) {
				if (listFragment != null) {
					if (listFragment instanceof Requests) {
						if (((Requests) listFragment).isShowingNotifications()) {
							((Requests) listFragment).openNotifications(false);
						}
					}
				}
			} else {
				sdpUtil.hideKeyboard(this);
				if (listFragment != null) {
					if (listFragment instanceof Requests &&
							!currentItem.equals(getString(R.string.sdp_header_requests))) {
						Requests requestsListFrag = (Requests) listFragment;
						// Moving to another fragment, so close the action mode
						requestsListFrag.finishActionMode();
						// The switch waits 475 ms, so notifications finish closing before the list
						// is hidden and the new label applied.
						if (requestsListFrag.isShowingNotifications()) {
							requestsListFrag.openNotifications(false);
							// Wait for the notifications to close before switching
							sdpUtil.executePostDelayed(this, new Runnable() {
								@Override
								public void run() {
									listFragment.hideCustomView(NavigationDrawerActivity.this, option);
									onDrawerMenuClosed(Gravity.START);
								}
							}, 475);
							return;
						}
					}
					listFragment.hideCustomView(this, option);
				}
				onDrawerMenuClosed(Gravity.START);
			}
		}
	}

	public void setCurrentItem(String currentItem) {
		this.currentItem = currentItem;
	}

	/**
	 * Opens the menu pane on tablets only.
	 */
	@Override
	public void showMenuFragment() {
		if (!isPhone()) {
			openMenuFragment(true);
		}
	}

	/**
	 * Both drawer callbacks forward to the handlers above and resize the user photo in the menu.
	 */
	@Override
	public void onMenuOpened(int gravity) {
		onDrawerMenuOpened(gravity);
		menuFragment.increaseUserPhoto();
	}

	@Override
	public void onMenuClosed(int gravity) {
		onDrawerMenuClosed(gravity);
		menuFragment.decreaseUserPhoto();
	}

	/**
	 * Posted, so the pane change settles first. Indices 0 and 1 show the drawer icon; any other
	 * old index shows the Up arrow. Only the pairs (0,0) and (1,1) also adjust the fragments.
	 */
	private void internalOnIndexChanged(final int oldIndex, final int newIndex) {
		sdpUtil.executePostRunnable(this, new Runnable() {
			@Override
			public void run() {
				try {
					if (actionBar != null) {
						if (oldIndex == 0 || oldIndex == 1) {
							//Root view of ListFragment or Content Fragment
							actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer_white);
						} else {
							actionBar.setHomeAsUpIndicator(0);
							actionBar.setDefaultDisplayHomeAsUpEnabled(true);
							actionBar.setHomeButtonEnabled(true);
						}
					}

					// With the list in view, a Requests list showing notifications gives the
					// options menu to the notifications fragment and shows the notifications
					// title. Otherwise the list regains its custom view and options.
					if (oldIndex == 0 && newIndex == 0) {
						// Index Changed to List Fragment
						if (listFragment != null) {
							if (listFragment instanceof Requests) {
								Requests requestsListFrag = (Requests) listFragment;
								if (requestsListFrag.isShowingNotifications()) {
									Notifications notificationsFrag = getNotificationsFragment();
									if (notificationsFrag != null) {
										notificationsFrag.setHasOptionsMenu(true);
									}
									listFragment.setHasOptionsMenu(false);
									listFragment.hideCustomView(NavigationDrawerActivity.this, getString(R.string.sdp_common_notifications));
								} else {
									if (!requestsListFrag.isSearchOpen()) {
										listFragment.showCustomView(NavigationDrawerActivity.this);
									}
									listFragment.setHasOptionsMenu(true);
								}
							} else {
								listFragment.setHasOptionsMenu(true);
								actionBar.setTitle(currentItem);
							}
						}
					} else if (oldIndex == 1 && newIndex == 1) {
						//Index Changed to Content Fragment
						if (listFragment != null) {
							if (listFragment instanceof Requests) {
								((Requests) listFragment).setMenuVisibility(true);
							} else if (listFragment instanceof Templates) {
								((Templates) listFragment).setCurrentTemplate("");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void onIndexChanged(int oldIndex, int newIndex) {
		internalOnIndexChanged(oldIndex, newIndex);
	}

	/**
	 * Returns false after closing the menu pane, after closing notifications, or when the edit
	 * screen was opened from request details. It returns true otherwise, including after an
	 * exception, such as an EditRequest without arguments.
	 */
	@Override
	public boolean handleOnUpPressed() {
		try {
			sdpUtil.hideKeyboard(this);
			Fragment currentFragment = getCurrentVisibleFragment();
			if (currentFragment != null) {
				if (currentFragment instanceof Menu) {
					openMenuFragment(false);
					return false;
				} else if (currentFragment instanceof Requests) {
					if (((Requests) currentFragment).isShowingNotifications()) {
						((Requests) currentFragment).openNotifications(false);
						return false;
					}
				} else if (currentFragment instanceof EditRequest) {
					if (((EditRequest) currentFragment).getArguments().getBoolean("From RequestDetails", false)) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Unless the visible pane is a field list or the menu, every pane after the list is removed
	 * and the content field is cleared to match.
	 */
	@Override
	public void onScrollFinished() {
		Fragment currentFragment = getCurrentVisibleFragment();
		if (currentFragment != null) {
			if (!(currentFragment instanceof DetailsList)) {
				if (!(currentFragment instanceof Menu)) {
					// Closing the panes after the list fragment
					try {
						removeAfter(listFragment);
						contentFragment = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only for a server containing the url_sub_domain string whose protocol is "http". Port 80
	 * becomes the default protocol and default port; any other port keeps its number and changes
	 * only the protocol. It runs on first install and after a version change.
	 */
	private void changeServerDetails() {
		if (sdpUtil.getServer().contains(getString(R.string.url_sub_domain))) {
			if (sdpUtil.getServerProtocol().equals("http")) {
				if (sdpUtil.getServerPort().equals("80")) {
					// Switch to the default protocol and port
					sdpUtil.setServer(sdpUtil.getServer(), getString(R.string.url_default_protocol), getString(R.string.url_default_port));
				} else {
					// Changing the scheme of the server in case its http
					sdpUtil.setServer(sdpUtil.getServer(), getString(R.string.url_default_protocol), sdpUtil.getServerPort());
				}
			}
		}
	}

	/**
	 * Reopens this activity with is_from_notification_panel, so onCreate opens the request.
	 * CLEAR_TOP removes activities stacked above an existing instance.
	 */
	public void startRequestActivity(String workorderid, String notificationId) {
		Intent requestIntent = new Intent(this, NavigationDrawerActivity.class);
		requestIntent.putExtra("is_from_notification_panel", true);
		requestIntent.putExtra("WORKORDERID", workorderid);
		requestIntent.putExtra("notification_id", notificationId);
		requestIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(requestIntent);
	}

	/**
	 * Phones open ActionsRestart and tablets open RequestViewActivity. Both get a one-item id list
	 * at position 0 and a currentItem extra of 16.
	 */
	public void startRequestViewActivity(String workorderid, String notificationId) {
		Intent intent = null;
		if (sdpUtil.isPhone()) {
			intent = new Intent(NavigationDrawerActivity.this, ActionsRestart.class);
		} else {
			intent = new Intent(NavigationDrawerActivity.this, RequestViewActivity.class);
		}
		ArrayList<String> workorderIdList = new ArrayList<>();
		workorderIdList.add(workorderid);
		intent.putExtra("WORKORDERID", workorderid);
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("current_position", 0);
		intent.putExtra("workerorderid_list", workorderIdList);
		intent.putExtra("notification_viewed", true);
		intent.putExtra("currentItem", 16);
		startActivity(intent);
	}

	/**
	 * Performs the portal login off the main thread. A success reopens this activity on the
	 * notified request, and any other outcome is shown as an error dialog.
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {

		private String workOrderId;
		private String notificationId;
		private String responseFailure;

		public LoginTask(String workOrderId, String notificationId) {
			this.workOrderId = workOrderId;
			this.notificationId = notificationId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String status = null;
			try {
				status = getFinalStatus();
			} catch (ResponseFailureException e) {
				status = null;
				if (e.getStatusCode() == 302) {
					responseFailure = getString(R.string.sdp_no_account);
				} else {
					responseFailure = e.getMessage();
				}
				if (!responseFailure.equalsIgnoreCase("success")) {
					sdpUtil.logoutOauthToken(NavigationDrawerActivity.this);
				}
			}
			return status;
		}

		@Override
		protected void onPostExecute(String finalStatus) {
			super.onPostExecute(finalStatus);
			if (finalStatus != null && responseFailure == null) {
				if (finalStatus.equalsIgnoreCase("success")) {
					startRequestActivity(workOrderId, notificationId);
				} else {
					sdpUtil.showErrorDialog(getString(R.string.sdp_common_error), finalStatus, NavigationDrawerActivity.this);
				}
			} else {
				sdpUtil.showErrorDialog(getString(R.string.sdp_common_error), responseFailure, NavigationDrawerActivity.this);
			}
		}
	}

	/**
	 * The permission status comes first. Only when it is "success" are the cached custom views and
	 * current filter cleared, and the status of fetching custom views is returned instead. For
	 * example, "success" followed by a failed fetch returns the fetch's status.
	 */
	private String getFinalStatus() throws ResponseFailureException {
		String status;
		status = sdpUtil.getPermissionStatus();
		if (status.equalsIgnoreCase("success")) {
			CursorUtil.INSTANCE.clearCustomViewTable();
			AppDelegate.appDelegate.clearCurrentFilter();
			status = sdpUtil.fetchCustomViews(false, null);
		}
		return status;
	}

	/**
	 * Waits for connectivity to return, then reloads visible notifications and unregisters itself,
	 * so it acts once per registration.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (sdpUtil.checkNetworkConnection()) {
				runNotificationTask();
				deRegisterReceiver();
			}
		}
	}

	/**
	 * The Manage button adds a new Settings fragment after the current list, then dismisses the
	 * dialog.
	 */
	public void privacyPopUp() {
		final android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_privacy_popup, null);
		alertBuilder.setView(view);
		alertBuilder.setPositiveButton(R.string.sdp_manage, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				addFragmentModified(listFragment, new Settings());
				dialogInterface.dismiss();
			}
		});
		android.support.v7.app.AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// On code 11, if WRITE_EXTERNAL_STORAGE is missing it is requested with code 20. Otherwise
		// the camera is launched with request code 2 to write captureimage.jpg in the external
		// storage root. An empty result leaves permissionGranted unchanged.
		if (requestCode == 11) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					permissionGranted = false;
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
				} else {
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File photo = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "captureimage.jpg");
					Uri photoUri = null;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						photoUri = FileProvider.getUriForFile(this,
								"com.calvodex.sdp.ondemand.provider", photo);
					} else {
						photoUri = Uri.fromFile(photo);
					}
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent1, 2);
				}
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				permissionGranted = false;
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				permissionGranted = true;
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				permissionGranted = false;
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 7) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				startActivityForResult(getGeneralIntentChooser(), 1);
				permissionGranted = true;
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				permissionGranted = false;
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 20) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File photo = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "captureimage.jpg");
				Uri photoUri = null;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					photoUri = FileProvider.getUriForFile(this,
							"com.calvodex.sdp.ondemand.provider", photo);
				} else {
					photoUri = Uri.fromFile(photo);
				}
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent1, 2);
				permissionGranted = true;
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				permissionGranted = false;
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
				} else {
					Zia.call();
				}
			} else {
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 101) {
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Zia.call();
			} else {
				Toast.makeText(this, getString(R.string.sdp_permission_denied_enable_in_the_settings), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
