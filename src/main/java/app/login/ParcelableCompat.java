package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.calvodex.sdp.ondemand.SDPSiteObject;
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse;
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse;
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel;
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel;
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Typed Intent and Bundle reads plus back callback registration. The class-checked getters and
 * OnBackInvokedDispatcher exist only from API 33, so call these only on such devices.
 */
public abstract class ParcelableCompat {

    /**
     * Yields null if no extra of that class is stored under the key.
     */
    public static Object getDefaultSite(Intent intent_) {
        return intent_.getParcelableExtra("default_site", SDPSiteObject.class);
    }

    public static Object getDefaultSiteFromBundle(Bundle bundle_) {
        return bundle_.getParcelable("default_site", SDPSiteObject.class);
    }

    /**
     * Plain cast, so an argument that is not an OnBackInvokedCallback throws ClassCastException.
     */
    public static OnBackInvokedCallback toBackInvokedCallback(Object callback_) {
        return (OnBackInvokedCallback)callback_;
    }

    public static Serializable getAssetType(Bundle bundle_) {
        return bundle_.getSerializable("asset_type", AssetDetailsViewModel.AssetType.class);
    }

    public static Object getAddAuditAssetDetails(Intent intent_) {
        return intent_.getParcelableExtra("add_audit_asset_details", AssetDetailResponse.Asset.class);
    }

    public static Object getSuperState(Bundle bundle_) {
        // Passing Parcelable.class accepts any Parcelable stored under the key.
        return bundle_.getParcelable("super_state", Parcelable.class);
    }

    public static ArrayList getScannedBarcodes(Intent intent_) {
        return intent_.getParcelableArrayListExtra("scanned_barcodes", ScannedBarcodeModel.ScannedBarcode.class);
    }

    public static ArrayList getChipStrings(Bundle bundle_) {
        return bundle_.getParcelableArrayList("chip_strings", SuggestionTextView.ChipDetail.class);
    }

    /**
     * Registers at overlay priority; callbacks with higher priority are offered the back event
     * first.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher_, OnBackInvokedCallback callback) {
        dispatcher_.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static Object getAssetUser(Intent intent_) {
        return intent_.getParcelableExtra("asset_user", AssetUsersResponse.User.class);
    }

    public static Object getChangeStage(Bundle bundle_) {
        return bundle_.getParcelable("change_stage", ChangeAllowedStagesListResponse.AllowedStage.class);
    }

    /**
     * Same key as getScannedBarcodes, read from a Bundle instead of an Intent.
     */
    public static ArrayList getScannedBarcodesFromBundle(Bundle bundle_) {
        return bundle_.getParcelableArrayList("scanned_barcodes", ScannedBarcodeModel.ScannedBarcode.class);
    }
}
