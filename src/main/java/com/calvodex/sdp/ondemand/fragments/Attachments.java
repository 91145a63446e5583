/*
 * Lists the file attachments of one work order, read from a JSON string and an id in the fragment
 * arguments, and lets the user open pictures or download other files. An entry may use upper-case
 * keys (NAME, SIZE, UNITS, ID) or lower-case ones (name, size, id). The adapter, the row tap and
 * the download path all try the upper-case key first and fall back to the lower-case getters.
 * Picture rows open ImageViewActivity on tap. Other rows show a download icon that starts
 * DownloadService after a storage permission check on API 23 and up. File ids in the shared
 * NotificationUtil.currentDownloads collection block repeat downloads.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.ImageViewActivity;
import com.calvodex.sdp.ondemand.service.DownloadService;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.NotificationUtil;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.util.ScreenUtil;
import com.mivarix.paneslayout.FragmentContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class Attachments extends BaseFragment implements FragmentContainer {
    
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private ScreenUtil screenUtil = ScreenUtil.INSTANCE;
    private AppDelegate appDelegate = AppDelegate.appDelegate;
    
    private String actionBarTitle;
    
    private AppCompatActivity fragmentActivity;
    
    /**
     * JSON entries parsed from the result_detail argument; the adapter and both tap paths index
     * into this same list by row position.
     */
    private ArrayList<JSONObject> attachmentList;
    
    private ListView attachmentListView;
    private View detailsListLayout;
    private View emptyView;
    /**
     * Work order id from the arguments; it goes into the action bar title and is passed on to the
     * image viewer and the download service.
     */
    private String workerOrderId;
    private ActionBar actionBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);
        // The retained instance keeps attachmentList across configuration changes; the view is
        // released in onDestroyView and rebuilt by onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detailsListLayout = null;
        attachmentListView = null;
        emptyView = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity) getActivity();
        // Arguments are read and the list built whenever the view is inflated; a view still held
        // is only detached from its previous parent.
        if(detailsListLayout == null){
            detailsListLayout = inflater.inflate(R.layout.layout_attachments, container, false);
            readIntent();
            initScreen();
        } else if(detailsListLayout != null){
            ViewParent parent = detailsListLayout.getParent();
            if(parent != null)((ViewGroup)parent).removeView(detailsListLayout);
        }
        // With workerOrderId "42" the title becomes "#42 - " followed by the attachments title
        // string. It is recomputed on every view creation, including when a held view is reused.
        actionBarTitle = "#"+workerOrderId+" - "+ fragmentActivity.getString(R.string.sdp_attachments_title);
        actionBar = sdpUtil.getActionBar(fragmentActivity,actionBarTitle);
        return detailsListLayout;
    }
    
    private void readIntent(){
        Bundle bundle = getArguments();
        try {
            // A parse exception is only printed, and attachmentList keeps its prior value, null on
            // first load, so initScreen shows the empty view.
            attachmentList = JSONUtil.INSTANCE.getJsonList(bundle.getString("result_detail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        workerOrderId = bundle.getString("workerOrderId");
    }


    public void initScreen() {
        attachmentListView = (ListView) detailsListLayout.findViewById(R.id.list_view);
        emptyView = detailsListLayout.findViewById(R.id.empty_view);
        // A null or empty list hides the ListView and shows the no-attachments message instead.
        // The row click listener is attached only when there are rows.
        if(attachmentList != null && attachmentList.size()>0){
            int resId = R.anim.listview_animate_translate;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(fragmentActivity,resId);
            attachmentListView.setLayoutAnimation(animation);
            DocumentsAdapter adapter = new DocumentsAdapter();
            attachmentListView.setAdapter(adapter);
            setListener();
        }else {
            attachmentListView.setVisibility(View.GONE);
            sdpUtil.setEmptyView(R.string.sdp_no_attachments_message,R.drawable.ic_no_attachments,emptyView);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backed by attachmentList itself, so adapter positions match the indexes used by
     * callConfirmation and startDownloadService.
     */
    private class DocumentsAdapter extends ArrayAdapter<JSONObject>{
        public DocumentsAdapter(){
            super(fragmentActivity, R.layout.list_item_attachment, attachmentList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every text, icon, visibility and click listener is set
            // again below and nothing from the previous position carries over.
            if(convertView == null){
                convertView = ((LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_attachment, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.document_name);
            TextView sizeView = (TextView) convertView.findViewById(R.id.document_size);
            ImageView docIconView = (ImageView) convertView.findViewById(R.id.document_icon);
            ImageView downloadView = (ImageView) convertView.findViewById(R.id.download);

            JSONObject attachmentObj = attachmentList.get(position);
            String displayName = attachmentObj.optString("NAME");
            String displaySize = attachmentObj.optString("SIZE")+" "+attachmentObj.optString("UNITS");
            
            // optString returns an empty string for a missing key, so an empty NAME means the
            // entry uses the lower-case keys.
            if(displayName.length() == 0){
                displayName = getV3FileName(attachmentObj);
            }
            // Only the separator is left when SIZE and UNITS are both missing
            if(displaySize.length() == 1){
                displaySize = getV3FileSize(attachmentObj);
            }
            nameView.setText(displayName);
            sizeView.setText(displaySize);
            docIconView.setImageResource(getDocumentIcon(displayName));
            
            // Picture files get no download button because tapping their row opens them in the
            // image viewer instead.
            if(getDocumentIcon(displayName) == R.drawable.ic_listview_pictures){
                downloadView.setVisibility(View.GONE);
            }else downloadView.setVisibility(View.VISIBLE);

            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From API 23 the write permission is checked at tap time. If it is missing,
                    // it is requested with request code 7 and this tap starts nothing, so the user
                    // has to tap again after granting it.
                    if(Build.VERSION.SDK_INT >= 23){
                        int hasWriteExternalStorage = fragmentActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if( hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED ) {
                            ActivityCompat.requestPermissions(fragmentActivity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 7);
                        } else startDownloadService(position);
                    }else startDownloadService(position);
                }
            });
            return convertView;
        }
    }

    private void setListener() {
      attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
              // Row taps go through callConfirmation, which only acts on picture files.
              callConfirmation(R.string.sdp_download_title,position);
          }
      });
    }

    public void callConfirmation(int title_id, final int position) {
        // Checked first, so with no network even a picture tap only shows a message over the list
        // layout.
        if(!sdpUtil.checkNetworkConnection()){
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, detailsListLayout);
            return;
        }
        JSONObject attachmentObj = attachmentList.get(position);
        String fileId = attachmentObj.optString("ID");
        String displayName = attachmentObj.optString("NAME");
        if(displayName.length() == 0){
            displayName = getV3FileName(attachmentObj);
        }
        if(fileId.length() == 0){
           fileId = getV3FileId(attachmentObj);
        }
        // Only picture types open the viewer. A non-picture row tap does nothing more, because
        // downloads start from the row's download icon.
        if(getDocumentIcon(displayName) == R.drawable.ic_listview_pictures){
            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            intent.putExtra("file_id", fileId);
            intent.putExtra("file_name", displayName);
            intent.putExtra("current_position", position);
            intent.putExtra("workerOrderId",workerOrderId);
            startActivity(intent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void startDownloadService(int position){
        if(!sdpUtil.checkNetworkConnection()){
            sdpUtil.displayMessage(R.string.sdp_no_network_connectivity_message, detailsListLayout);
            return;
        }
        JSONObject attachmentObj = attachmentList.get(position);
        // Falls back to the lower-case id and name keys, like the display and tap paths.
        String fileId = attachmentObj.optString("ID");
        if(fileId.length() == 0){
            fileId = getV3FileId(attachmentObj);
        }
        String fileName = attachmentObj.optString("NAME");
        if(fileName.length() == 0){
            fileName = getV3FileName(attachmentObj);
        }

        // A file id already present shows the in-progress message and starts no second service for
        // the same file. Otherwise the id is recorded before the service starts.
        if(NotificationUtil.currentDownloads.contains(fileId)){
            sdpUtil.displayMessage(fragmentActivity.getString(R.string.sdp_download_in_progress),detailsListLayout);
            return;
        }
        NotificationUtil.currentDownloads.add(fileId);
        
        Intent intent = new Intent(fragmentActivity, DownloadService.class);
        intent.putExtra("workerOrderId", workerOrderId);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_id", fileId);
        sdpUtil.displayMessage(R.string.sdp_download_info,detailsListLayout);
        fragmentActivity.startService(intent);
    }

    private int getDocumentIcon(String displayName) {
        return screenUtil.getDocumentIcon(displayName);
    }

    public boolean backPressed(){
        // Resets the action bar to just the work order number, for example "  #42", and returns
        // false, reporting the back press as not consumed here.
        actionBar = sdpUtil.getActionBar(fragmentActivity, "  #" + workerOrderId);
        return false;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Re-applies the title only if onCreateView has not yet set actionBar.
        if(actionBar == null){
            actionBar = sdpUtil.getActionBar(fragmentActivity,actionBarTitle);
        }
    }

    @Override
    public String getTitle(){
        // Prefers the full title built in onCreateView. Before that it falls back to the plain
        // attachments string, or null while detached.
        if(actionBarTitle != null){
            return actionBarTitle;
        }else{
            Activity activity = getActivity();
            return activity != null ? activity.getString(R.string.sdp_attachments_title) : null;
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }
    
    public String getV3FileName(JSONObject attachmentObj){
        return attachmentObj.optString("name");
    }
    
    
    private String getV3FileId(JSONObject attachmentObj){
        return attachmentObj.optString("id");
    }

    public String getV3FileSize(JSONObject attachmentObj){
        return getDisplaySize(attachmentObj.optString("size"));
    }

    /**
     * Treats size as a byte count. Anything below 1024 shows as "1 KB". For example, "2048" gives
     * 2048/1024 = "2.00 KB", and "5242880" is at least 1000000, so it gives 5242880/1048576 =
     * "5.00 MB".
     */
    private String getDisplaySize(String size){
        String displaySize = getString(R.string.sdp_ui_common_size_unknown);
        DecimalFormat df = new DecimalFormat("0.00");

        // An empty size shows the localized unknown-size text. A non-empty value must parse as a
        // number for Double.parseDouble.
        if(size.length() == 0) return displaySize;
        
        double fileSize = Double.parseDouble(size);

        if (fileSize < (1 << 10)) {
            displaySize = "1 KB";
        } else if (fileSize < 1000000) {
            displaySize = df.format(fileSize/(1 << 10)) + " KB";
        } else if(fileSize < 1000000000)displaySize = df.format(fileSize/(1 << 20)) + " MB";
        else displaySize = df.format(fileSize/(1 << 30)) + " GB";

        return displaySize;
    }

    @Override
    public void setTitle(CharSequence TITLE) {

    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public View getLayoutView() {
        return null;
    }
}
