/*
 * Builds the navigation drawer: a header with the user's name, mail, current portal and photo
 * above an expandable list of items grouped by permission. onCreateView builds all of this once
 * per instance, picks the current item from saved state, then the arguments, then the requests
 * label, reports it to the host activity through OnMenuItemClickInterface and marks it in
 * DrawerMenuAdapter. prepareDrawerMenu builds the group titles, maps each one to its child items
 * and installs the click listeners; a child click records its positions and passes the item's
 * "ITEM" text to the activity. The host activity must be a NavigationDrawerActivity that
 * implements OnMenuItemClickInterface, since onCreate and onAttach cast it to both.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.NavigationDrawerActivity;
import com.calvodex.sdp.ondemand.activity.PortalsActivity;
import com.calvodex.sdp.ondemand.adapter.DrawerMenuAdapter;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.view.CircularImageView;
import com.mivarix.paneslayout.FragmentContainer;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment represents Navigation menu items
 */

public class Menu extends BaseFragment implements FragmentContainer {

    /**
     * Group titles in display order; listDataChild is keyed by these titles, so two equal titles
     * would share one entry in the map.
     */
    List<String> listDataHeader;
    HashMap<String, List<JSONObject>> listDataChild;
    OnMenuItemClickInterface onCallbackInterface;
    private NavigationDrawerActivity fragmentActivity;
    private View layoutView;
    private Permissions permissions = Permissions.INSTANCE;
    private ExpandableListView drawerListView;
    /**
     * Both positions stay -1 until a child item has been clicked.
     */
    private int selectedGroupPosition = -1;
    private int selectedChildPosition = -1;
    private int selectedPortalPosition = 0;
    private DrawerMenuAdapter drawerMenuAdapter;
    private TextView userMailView;
    private TextView userNameView;
    private TextView currentPortalView;
    private CircularImageView userPhoto;
    private ArrayList<Properties> portalsList;


    public Menu() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (NavigationDrawerActivity) getActivity();
        setHasOptionsMenu(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current item is held statically in DrawerMenuAdapter and saved here so that a
        // restored drawer marks the same item.
        outState.putString("currentItem", DrawerMenuAdapter.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (NavigationDrawerActivity) getActivity();
        // Keeps the drawer layout from resizing when the keyboard opens.
        setSoftInputMode(fragmentActivity, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The view is built only once per fragment instance; later calls detach the same view from
        // its former parent so that it can be added again.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_navigation_menu, container, false);
            drawerListView = (ExpandableListView) layoutView.findViewById(R.id.drawer_list);
            View headerView = inflater.inflate(R.layout.layout_navigation_drawer_header, null);
            userNameView = (TextView) headerView.findViewById(R.id.username);
            userNameView.setText(permissions.getUserName());
            userMailView = (TextView) headerView.findViewById(R.id.user_mail);
            userMailView.setText(permissions.getUserMailId());
            currentPortalView = (TextView) headerView.findViewById(R.id.current_portal_name);
            String defaultPortalDisplayName = AppDelegate.appDelegate.getDefaultPortalDisplayName();
            String currentPortalDisplayName = AppDelegate.appDelegate.getCurrentPortalDisplayName();
            // Shows the current portal name unless it is null while a default name exists; when
            // both are null the text is set to null.
            if(defaultPortalDisplayName != null && currentPortalDisplayName == null) {
                currentPortalView.setText(defaultPortalDisplayName);
            } else {
                currentPortalView.setText(currentPortalDisplayName);
            }
            final AppDelegate appDelegate = AppDelegate.appDelegate;
            userPhoto = (CircularImageView) headerView.findViewById(R.id.user_icon);
            UserData user = IAMOAuth2SDK.getInstance(appDelegate).getCurrentUser();
            if(user != null) {
                // The photo arrives through a callback, and a failed fetch leaves the layout's
                // image in place.
                user.getPhoto(appDelegate, new UserData.PhotoFetchCallback() {
                    @Override
                    public void photoFetched(Bitmap userphoto) {
                        if(userphoto != null) {
                            userPhoto.setImageBitmap(userphoto);//sets photo using bitmap
                        }
                    }

                    @Override
                    public void photoFetchFailed(String s) {

                    }
                });
            }
            currentPortalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The portal picker opens only when a network connection is available.
                    if(!sdpUtil.checkNetworkConnection()) {
                        sdpUtil.displayMessage(getString(R.string.sdp_no_network_connectivity_message), layoutView);
                        return;
                    }
                    Intent intent = new Intent(fragmentActivity, PortalsActivity.class);
                    startActivity(intent);
                }
            });
            // On non-phone devices tapping the photo toggles the drawer, passing true when the
            // start-edge drawer is closed.
            if(!sdpUtil.isPhone()) {
                headerView.findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragmentActivity.openMenuFragment(!fragmentActivity.isDrawerOpen(Gravity.START));
                    }
                });
            }
            // The header is added before prepareDrawerMenu sets the adapter, since older ListView
            // versions reject header views added after setAdapter.
            drawerListView.addHeaderView(headerView);
            prepareDrawerMenu();
            String currentItem;
            if (savedInstanceState != null) {
                currentItem = savedInstanceState.getString("currentItem");
            } else {
                Bundle arguments = getArguments();
                if(arguments != null) {
                    currentItem = arguments.getString("currentItem");
                } else {
                    currentItem = fragmentActivity.getString(R.string.sdp_header_requests);// default
                }
                // The activity is asked to show the menu only on a fresh start, not on a restore;
                // onCallbackInterface must already be set by onAttach.
                onCallbackInterface.showMenuFragment();
            }
            // The activity is told about the item first, then the adapter marks it, then the
            // activity is told the item changed.
            onCallbackInterface.onMenuItemClick(currentItem);
            setCurrentItem(currentItem);
            fragmentActivity.changeItem();
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(layoutView);
            }
        }
        return layoutView;
    }

    /**
     * The current item is static in DrawerMenuAdapter, so a redraw is needed for the highlight to
     * move.
     */
    public void setCurrentItem(final String currentItem) {
        DrawerMenuAdapter.setCurrentItem(currentItem);
        if (drawerMenuAdapter != null) {
            drawerMenuAdapter.notifyDataSetChanged();
        }
    }

    public void setSelection(final int groupPosition, final int childPosition) {
        // Does nothing until a child has been clicked once, since both stored positions start at
        // -1; the positions and selection are then updated in a posted runnable.
        if (drawerListView != null && selectedChildPosition != -1 && selectedGroupPosition != -1) {
            sdpUtil.executePostRunnable(fragmentActivity, new Runnable() {
                @Override
                public void run() {
                    selectedGroupPosition = groupPosition;
                    selectedChildPosition = childPosition;
                    drawerListView.setSelectedChild(groupPosition, childPosition, true);
                }
            });
        }
    }

    public int getSelectedGroupPosition() {
        return selectedGroupPosition;
    }

    public int getSelectedChildPosition() {
        return selectedChildPosition;
    }

    /**
     * Each drawer entry is a JSONObject with "ITEM" holding the resolved label text and "ICON
     * OPEN" holding the drawable id.
     */
    private JSONObject getDrawerObject(int itemName, int startIcon) {
        JSONObject object = new JSONObject();
        try {
            object.put("ITEM", fragmentActivity.getString(itemName));
            object.put("ICON OPEN", startIcon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void expandListGroups() {
        // Every group is expanded so that all items are visible at once.
        int groupCount = drawerMenuAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            drawerListView.expandGroup(i);
        }
    }

    private void prepareDrawerMenu() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Group order is Views, then Tasks for non-requesters, then Zia when voice or chat is
        // enabled, then Other.
        listDataHeader.add(fragmentActivity.getString(R.string.sdp_common_views));
        if (!permissions.isRequesterLogin()) {
            listDataHeader.add(fragmentActivity.getString(R.string.sdp_tasks_title));
        }  if (permissions.isZiaVoiceEnabled() || permissions.isZiaChatEnabled()) {
            listDataHeader.add(fragmentActivity.getString(R.string.zia));
        }
        listDataHeader.add(fragmentActivity.getString(R.string.sdp_problem_actions_other));

        List<JSONObject> viewsList = new ArrayList<>();
        List<JSONObject> settingsList = new ArrayList<>();
        List<JSONObject> ziaList = new ArrayList<>();
        List<JSONObject> tasksList = new ArrayList<>();

        viewsList.add(getDrawerObject(R.string.sdp_header_requests, R.drawable.ic_drawer_request));
        viewsList.add(getDrawerObject(R.string.sdp_templates_title, R.drawable.ic_drawer_templates));
        if (permissions.isCreateRequestAllowed()) {
            viewsList.add(getDrawerObject(R.string.sdp_requests_newrequest_addtitle, R.drawable.ic_drawer_add_request));
        }
        viewsList.add(getDrawerObject(R.string.sdp_organize_filters_title, R.drawable.ic_drawer_filter));
        // Assets appears only for non-requester users with the inventory view permission.
        if (!permissions.isRequesterLogin() && permissions.isViewInventoryWS()) {
            viewsList.add(getDrawerObject(R.string.sdp_assets_title, R.drawable.ic_drawer_assets));
        }
        viewsList.add(getDrawerObject(R.string.sdp_pending_approvals_title, R.drawable.ic_drawer_approvals));
        if (!permissions.isRequesterLogin()) {
            tasksList.add(getDrawerObject(R.string.sdp_tasks_title, R.drawable.ic_drawer_tasks));
            tasksList.add(getDrawerObject(R.string.sdp_add_task_title, R.drawable.ic_drawer_add_tasks));
        }
        settingsList.add(getDrawerObject(R.string.sdp_admin_home_settings, R.drawable.ic_drawer_settings));
        settingsList.add(getDrawerObject(R.string.sdp_feedback_title, R.drawable.ic_drawer_feedback));
        if(permissions.isZiaVoiceEnabled()) {
            ziaList.add(getDrawerObject(R.string.zia_voice, R.drawable.zia_voice_line));
        }
        if(permissions.isZiaChatEnabled()) {
            ziaList.add(getDrawerObject(R.string.zia_chat, R.drawable.zia_chat_line));
        }
        listDataChild.put(listDataHeader.get(0), viewsList);
        // childGroupIndex tracks where the groups after Views start: for a technician with Zia the
        // titles are Views, Tasks, Zia, Other, so index 2 gets ziaList and 3 gets settingsList;
        // for a requester without Zia the titles are Views, Other and index 1 gets settingsList.
        // These conditions must stay in step with the header conditions above.
        int childGroupIndex = 1;
        if (!permissions.isRequesterLogin()) {
            listDataChild.put(listDataHeader.get(1), tasksList);// Tasks
            childGroupIndex = 2;
        }
        if(permissions.isZiaChatEnabled() || permissions.isZiaVoiceEnabled()) {
            listDataChild.put(listDataHeader.get(childGroupIndex), ziaList);
            listDataChild.put(listDataHeader.get(childGroupIndex + 1), settingsList);
        } else {
            listDataChild.put(listDataHeader.get(childGroupIndex), settingsList);//Settings
        }

        drawerMenuAdapter = new DrawerMenuAdapter(fragmentActivity, R.layout.list_item_drawer, listDataHeader, listDataChild);
        drawerListView.setAdapter(drawerMenuAdapter);

        expandListGroups();
        drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String text;
                if (onCallbackInterface != null) {
                    selectedGroupPosition = groupPosition;
                    selectedChildPosition = childPosition;
                    // The clicked item is found through its group's title, and its "ITEM" text is
                    // what the activity receives.
                    text = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).optString("ITEM");
                    onCallbackInterface.onMenuItemClick(text);
                    drawerMenuAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the click to the list's own handling as well.
                return false;
            }
        });

        drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // An expanded group consumes the click, so groups cannot be collapsed; a collapsed
                // one expands normally.
                return parent.isGroupExpanded(groupPosition);
            }
        });
    }

    public void increaseUserPhoto() {
        if(!sdpUtil.isPhone()) {
            int sizeInDp = 80;
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding: at density 2.0, 80 * 2 + 0.5 = 160.5, which
            // becomes 160.
            int dpAsPixels = (int) (sizeInDp * scale + 0.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userPhoto.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.height = dpAsPixels;
            layoutParams.width = dpAsPixels;
            userPhoto.requestLayout();
            userNameView.setVisibility(View.VISIBLE);
            userMailView.setVisibility(View.VISIBLE);
            currentPortalView.setVisibility(View.VISIBLE);
        }
    }

    public void decreaseUserPhoto() {
        if(!sdpUtil.isPhone()) {
            int sizeInDp = 40;
            float scale = getContext().getResources().getDisplayMetrics().density;
            // At density 1.5, 40 * 1.5 + 0.5 = 60.5 gives 60 pixels.
            int dpAsPixels = (int) (sizeInDp * scale + 0.5f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userPhoto.getLayoutParams();
            // removeRule exists only from API 17, so older versions add a left-align rule instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.height = dpAsPixels;
            layoutParams.width = dpAsPixels;
            userPhoto.requestLayout();
            userNameView.setVisibility(View.GONE);
            userMailView.setVisibility(View.GONE);
            currentPortalView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        if (drawerMenuAdapter != null) {
            String currentItem = DrawerMenuAdapter.getCurrentItem();
            // The requests item yields a null title, as does any call before the adapter exists;
            // any other current item is returned as the title.
            if (!currentItem.equals(fragmentActivity.getString(R.string.sdp_header_requests))) {
                return currentItem;
            }
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity does not implement
        // OnMenuItemClickInterface.
        onCallbackInterface = (OnMenuItemClickInterface) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Cleared so that the child click listener ignores clicks once the fragment is detached.
        onCallbackInterface = null;
        super.onDetach();
    }

    /**
     * Implemented by the host activity: onMenuItemClick receives the chosen item's label, and
     * showMenuFragment is asked for on a fresh drawer start.
     */
    public interface OnMenuItemClickInterface {
        void onMenuItemClick(String text);
        void showMenuFragment();
    }
}
