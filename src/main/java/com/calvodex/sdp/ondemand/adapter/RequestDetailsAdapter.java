/*
 * Lists a request's detail fields as name/value rows. The description field is rendered as HTML in
 * a WebView and every other field as plain text. A row counts as the description when its field
 * name equals the localized description label. The HTML is wrapped in a template whose base href
 * is the server URL. Resource fetches from the page go through ApiUtil, link taps open an external
 * app chooser, and load or SSL errors show an error page or a dialog. setData does not notify, so
 * callers refresh the list themselves.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.ApprovalView;
import com.calvodex.sdp.ondemand.util.ApiUtil;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

import java.io.InputStream;
import java.util.ArrayList;

public class RequestDetailsAdapter extends RecyclerView.Adapter<RequestDetailsAdapter.RequestDetailsViewHolder> {
    private Context mContext;
    private ArrayList<ApprovalView.DetailListItems> detailList;
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    /**
     * Set to true when a description page starts loading.
     */
    private boolean loadingStarted = false;

    public RequestDetailsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    @NonNull
    public RequestDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RequestDetailsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_request_short_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RequestDetailsViewHolder holder, int position) {
        ApprovalView.DetailListItems item = detailList.get(position);
        holder.fieldName.setText(item.getFieldName());
        // Compares against the localized label, so the match depends on the device language
        // matching the language of the field names.
        if(item.getFieldName().equals(sdpUtil.getString(R.string.sdp_ui_common_description))) {
            // The tag holds the item last loaded into this WebView; because the check is by
            // reference, rebinding the same item skips reloading the HTML, while a recycled holder
            // given another item reloads it.
            if(holder.webFieldView.getTag() != item) {
                holder.webFieldView.setTag(item);
                setWebView(holder.webFieldView, item.getFieldValue(), holder.descriptionProgress);
            }
            holder.webFieldView.setVisibility(View.VISIBLE);
            holder.fieldValue.setVisibility(View.GONE);
        }
        else {
            holder.webFieldView.setVisibility(View.GONE);
            // Also hides the spinner, since a recycled holder may have been showing a description
            // that was still loading.
            holder.descriptionProgress.setVisibility(View.GONE);
            holder.fieldValue.setVisibility(View.VISIBLE);
            holder.fieldValue.setText(item.getFieldValue());
        }
    }

    private void setWebView(WebView description, String data, final ProgressBar progress) {
        // The description HTML is shown without running scripts.
        description.getSettings().setJavaScriptEnabled(false);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        String WEB_VIEW_CONTENT;
        String BASE_URL = sdpUtil.getServerUrl();
        // Template with two %s slots filled in order: the server URL for the base tag, so relative
        // links and images resolve against the server, then the description body.
        WEB_VIEW_CONTENT = "<html><base href=\"%s\"/><style type='text/css'>\"body\""+"\"{\""+"\"font-family: Helvetica;\""+"\"}\"</style><head><meta name='viewport' content='width=device-width,height=device-height,user-scalable=no'></head><body>%s</body></html>";
        // The base URL argument is null, so relative resolution relies on the base tag in the
        // template.
        description.loadDataWithBaseURL(null,String.format(WEB_VIEW_CONTENT, BASE_URL, data),mimeType,encoding,null);

        description.setWebChromeClient(new WebChromeClient());
        description.setWebViewClient(new WebViewClient() {

            // The spinner shows while the page loads and is hidden again in onPageFinished or on
            // an SSL error.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
                loadingStarted = true;
            }

            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }

            // On API 21 and up, every resource the page requests is fetched through ApiUtil with
            // GET and returned with a wildcard MIME type; if that throws, WebView loads the
            // resource itself.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                try {
                    InputStream resposne = ApiUtil.INSTANCE.getResquestDescriptionUrl(request.getUrl().toString(), "GET");
                    return new WebResourceResponse("*/*", "UTF-8", resposne);
                }catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // The older string overload only fetches through ApiUtil below API 21, labelling the
            // result as an image; on newer devices and on failure WebView loads the resource
            // itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        InputStream resposne = ApiUtil.INSTANCE.getResquestDescriptionUrl(url, "GET");
                        return new WebResourceResponse("image/*", "UTF-8", resposne);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
        }

            // Every navigation is handed to an app chooser, and returning true keeps the WebView
            // from navigating itself; if no activity can be started the error is only printed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Intent chooser = Intent.createChooser(intent, mContext.getString(R.string.sdp_choose_application));
                    mContext.startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                String errorHtml = mContext.getString(R.string.web_view_error_html);
                view.loadData(String.format(errorHtml, failingUrl), "text/html", "UTF-8");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                progress.setVisibility(View.GONE);
                sdpUtil.showErrorDialog(mContext.getString(R.string.sdp_ssl_error_title), String.format(mContext.getString(R.string.sdp_ssl_error), sdpUtil.getServer()), (AppCompatActivity) mContext);
            }

        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.detailList == null ? 0 : this.detailList.size();
    }

    /**
     * Does not notify, so the caller must call a notify method afterwards.
     */
    public void setData(ArrayList<ApprovalView.DetailListItems> detailList) {
        this.detailList = detailList;
    }


    /**
     * Each row holds both a text view and a WebView; onBindViewHolder shows one of them and hides
     * the other.
     */
    class RequestDetailsViewHolder extends RecyclerView.ViewHolder {
        RobotoTextView fieldName, fieldValue;
        WebView webFieldView;
        ProgressBar descriptionProgress;
        RequestDetailsViewHolder(View itemView) {
            super(itemView);
            fieldName = (RobotoTextView)itemView.findViewById(R.id.tv_field_name);
            fieldValue = (RobotoTextView)itemView.findViewById(R.id.tv_field_value);
            webFieldView = (WebView)itemView.findViewById(R.id.wv_field_value);
            descriptionProgress = (ProgressBar) itemView.findViewById(R.id.pb_description);
        }
    }
}
