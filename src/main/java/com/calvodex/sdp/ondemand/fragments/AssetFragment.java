/*
 * Shows the assets menu screen with four tappable tiles and sends each tap to a separate activity:
 * the full asset list, asset search, or barcode capture in either fetch or add mode. The layout is
 * inflated once and kept in a field. Later onCreateView calls only detach it from its old parent
 * and return it, without rebuilding the listeners or the action bar title. The scan-to-add tile is
 * hidden when inventory creation is not permitted.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.AllAssetsListActivity;
import com.calvodex.sdp.ondemand.activity.BarcodeCaptureActivity;
import com.calvodex.sdp.ondemand.activity.SearchAssetsActivity;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.mivarix.paneslayout.FragmentContainer;

/**
 * The FragmentContainer methods below return fixed values: no subtitle, no layout view, type code
 * 2, and false for back and focus, so the title is the only value that varies.
 */
public class AssetFragment extends BaseFragment implements View.OnClickListener,FragmentContainer{

    private static final String TAG = "BarcodeMain";

    private static final int RC_BARCODE_CAPTURE = 9001;

    private TextView statusMessage;
    private TextView barcodeValue;

    private CompoundButton autoFocus;
    private CompoundButton useFlash;

    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    /**
     * Holds the inflated layout for the fragment's whole lifetime and is never cleared, so
     * initScreen runs only on the first onCreateView.
     */
    private View view;
    private AppCompatActivity fragmentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reassigned on every view creation so that initScreen and later calls use the activity
        // the fragment is attached to now.
        fragmentActivity = (AppCompatActivity) getActivity();
        // Inflate the layout for this fragment
        if(view == null){
            view = inflater.inflate(R.layout.layout_assets, container, false);
            initScreen();
        }else if(view != null){
            ViewParent parent = view.getParent();
            // A reused view may still belong to the previous container, and adding a child that
            // already has a parent throws IllegalStateException.
            if(parent != null) ((ViewGroup)parent).removeView(view);
        }
        return view;
    }

    private void initScreen(){
        // The action bar title is set only here, so it is applied once, when the layout is first
        // inflated.
        sdpUtil.getActionBar(fragmentActivity, fragmentActivity.getString(R.string.sdp_assets_title));
        FrameLayout allAssets = (FrameLayout) view.findViewById(R.id.all_assets_layout);
        FrameLayout searchAssets = (FrameLayout) view.findViewById(R.id.search_assets_layout);
        FrameLayout mScanToFetchLayout = (FrameLayout) view.findViewById(R.id.scan_to_fetch_layout);
        mScanToFetchLayout.setOnClickListener(this);
        FrameLayout scanToAdd = (FrameLayout) view.findViewById(R.id.scan_to_add_layout);
        scanToAdd.setOnClickListener(this);
        allAssets.setOnClickListener(this);
        searchAssets.setOnClickListener(this);

        // 'Scan to add' is only offered when inventory creation is permitted
        if(!Permissions.INSTANCE.isCreateInventoryWS()){
            scanToAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public String getTitle(){
        Activity activity = getActivity();
        // Returns null while the fragment is detached, because the string resource needs an
        // activity.
        return activity != null ? activity.getString(R.string.sdp_assets_title) : null;
    }

    @Override
    public void setTitle(CharSequence TITLE) {

    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public void onClick(View view){
        // The two scan tiles differ only in the flag they pass: fetch sends false and add sends
        // true. Any other registered view, which can only be the search tile, opens search.
        int id = view.getId();
        if(id == R.id.scan_to_fetch_layout){
            checkBarcodeDetectorOperational(false);
        }else if(id == R.id.scan_to_add_layout){
            checkBarcodeDetectorOperational(true);
        }else if(id == R.id.all_assets_layout){
            Intent intent = new Intent(getActivity(), AllAssetsListActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), SearchAssetsActivity.class);
            startActivity(intent);
        }
    }

    private void checkBarcodeDetectorOperational(boolean isFromScanToAdd){
        // Starts BarcodeCaptureActivity with the is_from_scan_to_add extra through startActivity,
        // so no result comes back to this fragment.
        Intent intent = new Intent(getActivity(),BarcodeCaptureActivity.class);
        intent.putExtra("is_from_scan_to_add",isFromScanToAdd);
        startActivity(intent);
    }

}
