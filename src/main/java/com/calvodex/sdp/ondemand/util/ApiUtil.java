/*
 * Central HTTP layer for the app's server calls. URL builders format string resources into
 * endpoint paths. The getResponse family prefixes those paths with the server URL and, usually,
 * the portal segment, and skips the call entirely when no OAuth token exists. The two
 * getPostResponse overloads open the connection, send a form-encoded or multipart body, and return
 * the reply as a string or throw ResponseFailureException with a localized message. Server
 * address, portal names and account details all come from the shared AppDelegate reference
 * captured once in a field.
 */
package com.calvodex.sdp.ondemand.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.calvodex.sdp.ondemand.R;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Enum singleton: the JVM creates INSTANCE once, on first use of the class, with thread-safe class
 * initialisation, so every caller shares the one appDelegate reference below and no other instance
 * can exist.
 */
public enum ApiUtil {

    INSTANCE;

    /**
     * Copied from the static AppDelegate.appDelegate when the enum is first initialised. Later
     * reassignment of that static is not seen here, so the delegate must already exist before
     * ApiUtil is touched for the first time.
     */
    AppDelegate appDelegate = AppDelegate.appDelegate;

    /**
     * Resolves a string resource through the app delegate; every URL template and every
     * user-facing error message in this enum is read through here, so they follow the app's
     * current resources.
     */
    public String getString(int id) {
        return appDelegate.getString(id);
    }


    /**
     * Posts a single form field domain=<domain> to the given absolute URL with no token check and
     * no server or portal prefix, then parses the reply as a JSON object. A
     * ResponseFailureException from getPostResponse, or a JSONException for a body that isn't a
     * JSON object, reaches the caller unchanged.
     */
    public JSONObject getUrlJsonResult(String url, String domain) throws Exception {
            ArrayList<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("domain", domain));
            String urlResult = getPostResponse(url, params, "POST");
            return new JSONObject(urlResult);
    }

    /**
     * Relative-path call with an empty list and the given method: because the list is empty
     * getPostResponse writes no body, and the three-argument overload adds no oauthtoken field,
     * unlike the single-argument form.
     */
    public String getResponse(String url, String method) throws Exception {
        return getResponse(url, new ArrayList<NameValuePair>(), method);
    }

    /**
     * Shorthand for a POST with a fresh list; the two-argument overload then adds the oauthtoken
     * field to it, so the body is never empty when a token exists.
     */
    public String getResponse(String url) throws Exception {
        return getResponse(url, new ArrayList<NameValuePair>());
    }


    /**
     * Appends the token as an oauthtoken form field to the caller's own list, so the list is
     * changed and reusing it adds another copy. It then prefixes server URL and portal segment and
     * always POSTs. With no token it returns null before any network access, so callers must treat
     * null as no request having been made.
     */
    public String getResponse(String url, ArrayList<NameValuePair> params) throws Exception {
        String oauthToken = SDPUtil.INSTANCE.getOauthToken();
        if (oauthToken != null) {
            if (params != null) {
                params.add(new BasicNameValuePair("oauthtoken", oauthToken));
            }
            url = appDelegate.getServerUrl() + getPortalName() + url;
            return getPostResponse(url, params, "POST");
        } else {
            return null;
        }
    }


    /**
     * Same as the two-argument getResponse, including adding oauthtoken to the caller's list,
     * except that no portal segment is inserted: the path is appended straight to the server URL.
     */
    public String getGCMResponse(String url, ArrayList<NameValuePair> params) throws Exception {
        String oauthToken = SDPUtil.INSTANCE.getOauthToken();
        if (oauthToken != null) {
            if (params != null) {
                params.add(new BasicNameValuePair("oauthtoken", oauthToken));
            }
            url = appDelegate.getServerUrl() + url;
            return getPostResponse(url, params, "POST");
        } else {
            return null;
        }
    }

    /**
     * The default portal is used only while no current portal is set; once a current portal exists
     * it always wins. Example: default it and current null give /app/it; default it and current hr
     * give /app/hr.
     */
    public String getPortalName() {
        String defaultPortalName = appDelegate.getDefaultPortalName();
        String currentPortalName = appDelegate.getCurrentPortalName();
        if (defaultPortalName != null && currentPortalName == null) {
            return "/app/" + appDelegate.getDefaultPortalName();
        } else {
            return "/app/" + appDelegate.getCurrentPortalName();
        }
    }

    /**
     * Unlike the two-argument overload, this adds no oauthtoken field and honours the given
     * method. The URL is built before the token check, but with no token nothing is sent and null
     * is returned.
     */
    public String getResponse(String url, ArrayList<NameValuePair> params, String method) throws Exception {
        url = appDelegate.getServerUrl() + getPortalName() + url;
        if (SDPUtil.INSTANCE.getOauthToken() != null) {
            return getPostResponse(url, params, method);
        } else {
            return null;
        }
    }

    /**
     * Portal-free call, with the path placed straight after the server URL; passing null params
     * means getPostResponse writes no body whatever the method is.
     */
    public String getPortalsGetResponse(String url, String method) throws Exception {
        url = appDelegate.getServerUrl() + url;
        if (SDPUtil.INSTANCE.getOauthToken() != null) {
            return getPostResponse(url, null, method);
        } else {
            return null;
        }
    }


    /**
     * Token-gated wrapper that returns null without sending when no token exists. The url is used
     * as given, so it must already be absolute, such as the result of getsaveAttachmentUrl or
     * getsaveAttachmentUrlOauth.
     */
    public String getAttachmentResponse(String url, Object object, String fileName, ArrayList<NameValuePair> params) throws Exception {
        if (SDPUtil.INSTANCE.getOauthToken() != null) {
            return getAttachmentPostResponse(url, object, fileName, params);
        } else {
            return null;
        }
    }

    /**
     * Builds a multipart body holding one part named filename and hands it to the private
     * multipart getPostResponse, which always POSTs. A Bitmap becomes an in-memory JPEG and a Uri
     * is streamed through the content resolver; any other object type adds no part, so the
     * multipart body is sent without a file.
     */
    public String getAttachmentPostResponse(String url, Object object, String fileName, ArrayList<NameValuePair> params) throws Exception {

        // Browser-compatible mode with a fixed boundary and UTF-8 part headers. The boundary
        // reaches the server through the Content-Type the entity reports, which the multipart
        // getPostResponse copies onto the connection.
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "---------------xxx---a", Charset.forName("UTF-8"));

        if (object instanceof Bitmap) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Bitmap bitmap = (Bitmap) object;
            // Quality 100 keeps full JPEG quality; the whole compressed image is held in memory as
            // one byte array before sending.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitMapData = bos.toByteArray();
            ByteArrayBody bab = new ByteArrayBody(bitMapData, fileName);
            multipartEntity.addPart("filename", bab);
        } else if (object instanceof Uri) {
            Uri uri = (Uri) object;
            // The stream is opened here and read later, while the entity is written to the
            // connection; this method does not close it itself.
            final InputStream in = appDelegate.getContentResolver().openInputStream(uri);
            InputStreamBody fbody = new InputStreamBody(in, fileName) {
                // Reports the byte count that available() gives for the open stream as the part
                // length, falling back to -1 when that call throws an IOException.
                @Override
                public long getContentLength() {
                    int sz = -1;
                    try {
                        sz = in.available();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return sz;
                }
            };
            multipartEntity.addPart("filename", fbody);
        }
        return getPostResponse(url, params, multipartEntity);
    }


    /**
     * Logout URL is account server, then the logout path resource, then the stored auth token,
     * sent as a POST with no body. Unlike the getResponse family it is sent whether or not an
     * OAuth token is set.
     */
    public String logoutResponse() throws Exception {
        String url = appDelegate.accountServer + getString(R.string.url_logout) + appDelegate.authToken;
        return getPostResponse(url, null, "POST");
    }

    /**
     * Builds the same request headers getPostResponse sets, plus a form-encoded Content-Type. Each
     * call returns a new map, so a caller may change it freely.
     */
    public HashMap<String, String> getHeader() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("requestFrom", "sdpmobilenative_new");
        headerMap.put("User-Agent", AppDelegate.appDelegate.headerInfo);
        headerMap.put("Authorization", "Zoho-oauthtoken " + SDPUtil.INSTANCE.getOauthToken());
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        return headerMap;
    }


    /**
     * Sends one request and returns the reply body for any 2xx, otherwise throws
     * ResponseFailureException. It opens the connection, sets headers, 60-second timeouts and body
     * flags, writes form params, reads the status, then turns error bodies and exceptions into
     * localized messages. The finally block disconnects in every case, including after a
     * successful return.
     */
    public String getPostResponse(String url, ArrayList<NameValuePair> params, String method) throws Exception {
        String result = null;
        // Held as Object so the finally block can disconnect whichever connection type was opened;
        // it stays null if the URL can't be parsed.
        Object connection = null;
        try {
            try{
                URL urlobject=new URL(url);
                if (url.contains("http://")){
                    connection =  (HttpURLConnection) urlobject.openConnection();
                }else{
                    connection = (HttpsURLConnection)urlobject.openConnection();
                }
                if (url.contains("http://")){
                    ((HttpURLConnection) connection).setRequestMethod(method);
                }else{
                    ((HttpsURLConnection) connection).setRequestMethod(method);
                    // The TLS helper is applied only on the HTTPS branch, and before any header is
                    // set or the connection is made.
                    TLS1Point2SocketFactory.Companion.enableTls2IfNeeded((HttpsURLConnection) connection);
                }
                ((HttpURLConnection) connection).setRequestProperty("requestFrom", "sdpmobilenative_new");
                ((HttpURLConnection) connection).setRequestProperty("User-Agent", AppDelegate.appDelegate.headerInfo);
                // The Authorization header is left out entirely when no token exists, so
                // token-free calls such as getUrlJsonResult and logoutResponse go out without it.
                if(SDPUtil.INSTANCE.getOauthToken() != null) {
                    ((HttpURLConnection) connection).setRequestProperty("Authorization", "Zoho-oauthtoken "+SDPUtil.INSTANCE.getOauthToken());
                }
                ((HttpURLConnection) connection).setReadTimeout(60 * 1000);
                ((HttpURLConnection) connection).setConnectTimeout(60 * 1000);
                ((HttpURLConnection) connection).setDoInput(true);
                ((HttpURLConnection) connection).setUseCaches(false);
                // Only POST and PUT enable request output on the connection.
                if(method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")){
                    ((HttpURLConnection) connection).setDoOutput(true);
                }
                // The form body is written only when params holds at least one pair and the method
                // isn't DELETE; a null or empty list sends no body and no form Content-Type
                // header.
                if (params != null && !params.equals("") && params.size() > 0 && !method.equalsIgnoreCase("DELETE") && !method.equalsIgnoreCase("DELETE")) {
                    ((HttpURLConnection) connection).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = ((HttpURLConnection) connection).getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // getQuery yields the url-encoded name=value&... string. Closing the writer
                    // also closes the connection's output stream, which ends the request body
                    // before the response is read.
                    writer.write(getQuery(params));
                    writer.flush();
                    writer.close();
                }
                ((HttpURLConnection) connection).connect();
                // connect() just above is ignored if writing the body already connected;
                // getResponseCode would also connect on its own if needed.
                int responseCode = 0;
                // HttpsURLConnection is tested first because it is a subclass of
                // HttpURLConnection; both branches call the same getResponseCode. A -1 (no valid
                // HTTP reply) or any code without handling below falls through to the generic
                // error.
                if (connection instanceof HttpsURLConnection){
                    responseCode  = ((HttpsURLConnection)connection).getResponseCode();
                }else if (connection instanceof HttpURLConnection){
                    responseCode = ((HttpURLConnection)connection).getResponseCode();
                }
                // Success is any 2xx. Lines are joined with no separator, so line breaks in the
                // body are dropped; single-line JSON arrives unchanged.
                if ((responseCode >= 200) && (responseCode < 300)) {
                    InputStream is = ((HttpURLConnection) connection).getInputStream();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    reader.close();
                    result = builder.toString();
                    return result;
                } else if ((responseCode == 400) || (responseCode == 403) || (responseCode == 500)) {
                    // Only 400, 403 and 500 have their error body read; other non-2xx codes apart
                    // from 401 go straight to the generic connection error with the status code
                    // attached.
                    InputStream is = null;
                    if (connection instanceof HttpsURLConnection){
                        is = ((HttpsURLConnection)connection).getErrorStream();
                    }else if (connection instanceof HttpURLConnection){
                        is = ((HttpURLConnection)connection).getErrorStream();
                    }
                    StringBuilder builder = new StringBuilder();
                    // `getErrorStream` may return null when the server sent no body.
                    // That case is reported as the generic connection error.
                    if (is == null) throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message), responseCode);
                    // Error body read with a 1024-char buffer and joined line by line, exactly as
                    // the success body is.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    reader.close();
                    result = builder.toString();
                }else if(responseCode == 401){
                    // On 401 the OAuth SDK decides whether the stored user must be logged out, and
                    // if so the app's own logout runs. result stays null, so the method still ends
                    // by throwing the generic error with code 401.
                    if (IAMOAuth2SDK.getInstance(appDelegate).checkAndLogout(SDPUtil.INSTANCE.getUserData())) {
                        SDPUtil.INSTANCE.logoutOauthTokenWithUser(appDelegate);
                    }
                }
                // result is non-null here only after a 400, 403 or 500 with a readable error body,
                // since the 2xx path has already returned.
                if (result != null) {
                    // Asset endpoints under v3/assets hand the error body back as if it were a
                    // success, leaving the caller to inspect it. This check must stay before the
                    // general v3 test, which would otherwise match these URLs too.
                    if (url.contains("v3/assets")) {
                        return result;
                    }
                    // Other v3 URLs: JSONUtil pulls out the message, and the JSON_PARSE_ERROR
                    // marker is swapped for the localized wrong-input text. Example: a 400 whose
                    // message is JSON_PARSE_ERROR throws ResponseFailureException with that text
                    // and code 400.
                    if (url.contains("v3")) {
                        String message = JSONUtil.INSTANCE.getErrorMessage(result);
                        if (message.equals("JSON_PARSE_ERROR")) {
                            message = getString(R.string.sdp_wrong_input_message);
                        }
                        throw new ResponseFailureException(message, responseCode);
                    } else {
                        // Older APIs: the message field of JSONUtil's result object is used, and
                        // optString gives an empty string when that field is absent. When no
                        // result object is found, control falls through to the generic error
                        // below.
                        JSONObject jsonObject = JSONUtil.INSTANCE.getResultObject(result);
                        if (jsonObject != null) {
                            String message = jsonObject.optString("message");
                            if (message.equals("JSON_PARSE_ERROR")) {
                                message = getString(R.string.sdp_wrong_input_message);
                            }
                            throw new ResponseFailureException(message, responseCode);
                        }
                    }
                }
                // Reached for 401, for status codes with no handling above, and for old-API error
                // bodies without a result object; the status code travels with the exception for
                // callers to inspect.
                throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message), responseCode);
            }catch (MalformedURLException ex){
                ex.printStackTrace();
            }catch (SSLHandshakeException ex){
                // All four SSL failure types give the same message, formatted with
                // appDelegate.server so it names the configured host.
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLPeerUnverifiedException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLProtocolException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLKeyException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (IOException ex){
                // Any other I/O failure, including connect and read timeouts, lands here. A
                // message containing not verified, in any case, is still shown as an SSL error and
                // everything else as the generic connection error. The SSL subclasses of
                // IOException must stay above this clause, as Java requires.
                ex.printStackTrace();
                String message = ex.getMessage();
                if (message != null && SDPUtil.INSTANCE.containsIgnorecase(message, "not verified")){
                    throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
                }
                throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message));
            }catch (IllegalArgumentException ex){
                // An IllegalArgumentException raised while building or sending the request is
                // shown as an invalid-hostname message without a status code.
                throw new ResponseFailureException(getString(R.string.sdp_login_invalid_hostname));
            }
        }catch (Throwable e){
            // Rethrows unchanged; every exception still passes through the finally block below
            // before leaving the method.
            throw e;
        }finally {
            // Disconnect runs after both returns and throws. The body has already been read fully
            // into a string, so callers never hold a live stream from this method; disconnect
            // errors are only logged and never replace the method's own result or exception.
            try{
                if (connection != null) {
                    if (connection instanceof HttpsURLConnection){
                        ((HttpsURLConnection)connection).disconnect();
                    }else if (connection instanceof HttpURLConnection){
                        ((HttpURLConnection)connection).disconnect();
                    }
                }
            }catch (Exception e){
                // Exceptions are ignored
                Log.v("APIUTIL", "Exception while closing Connection: " + e.getMessage());
            }
        }
        // Reached only when the try neither returned nor threw, in which case result is still
        // null.
        return result;
    }


    /**
     * Rewrites the URL to its /api form and returns the raw response stream, leaving the
     * connection open, so the caller owns the stream and must close it. Any IOException, including
     * the one getInputStream raises for an HTTP error status, makes it return null, and no status
     * code is checked.
     */
    public InputStream getResquestDescriptionUrl(String url, String method) {
        InputStream inputStream = null;
        try {
            int index = url.indexOf("/servlet/");
            String substring = url.substring(index);
            String urlPart = url.substring(0, index) + "/api" + substring;
            URL urlobject = new URL(urlPart);
            URLConnection urlconnection;
            // Same scheme test as getPostResponse, with no TLS helper call on this path.
            if (url.contains("http://")) {
                urlconnection = (HttpURLConnection) urlobject.openConnection();
                ((HttpURLConnection) urlconnection).setRequestMethod(method);
            } else {
                urlconnection = (HttpsURLConnection) urlobject.openConnection();
                ((HttpsURLConnection) urlconnection).setRequestMethod(method);
            }
            urlconnection.setRequestProperty("requestFrom", "sdpmobilenative_new");
            urlconnection.setRequestProperty("User-Agent", AppDelegate.appDelegate.headerInfo);
            if (SDPUtil.INSTANCE.getOauthToken() != null) {
                urlconnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + SDPUtil.INSTANCE.getOauthToken());
            }
            urlconnection.setReadTimeout(60 * 1000);
            urlconnection.setConnectTimeout(60 * 1000);
            urlconnection.setDoInput(true);
            urlconnection.setUseCaches(false);
            // Only POST enables output, and no body is written on either method, so the request
            // always goes out without a body.
            if (method.equalsIgnoreCase("POST")) {
                urlconnection.setDoOutput(true);
            }
            urlconnection.connect();
            inputStream = urlconnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * Joins pairs as name=value separated by &, with each side URL-encoded as UTF-8 so that spaces
     * become +. Example: [a=1, b=x y] gives a=1&b=x+y. A null name or value makes URLEncoder throw
     * NullPointerException.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // first suppresses the separator before the first pair, so an empty list yields an empty
        // string.
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    
    /**
     * Always POSTs the entity as the body, with no User-Agent header. Its error handling differs
     * from the string overload: there is no 401 logout, no v3/assets pass-through, and timeouts
     * get their own message.
     */
    private String getPostResponse(String url, ArrayList<NameValuePair> params, MultipartEntity multipartEntity) throws Exception {
        String result = null;
        Object connection = null;
        try{
            try {
                URL urlobject=new URL(url);
                if (url.contains("http://")){
                    connection =  (HttpURLConnection) urlobject.openConnection();
                }else{
                    connection = (HttpsURLConnection)urlobject.openConnection();
                }
                if (url.contains("http://")){
                    ((HttpURLConnection) connection).setRequestMethod("POST");
                }else{
                    ((HttpsURLConnection) connection).setRequestMethod("POST");
                    TLS1Point2SocketFactory.Companion.enableTls2IfNeeded((HttpsURLConnection) connection);
                }
                ((HttpURLConnection) connection).setRequestProperty("requestFrom", "sdpmobilenative_new");
                // The Content-Type set below comes from the entity and carries its boundary;
                // without it the server could not split the parts apart.
                if(SDPUtil.INSTANCE.getOauthToken() != null) {
                    ((HttpURLConnection) connection).setRequestProperty("Authorization", "Zoho-oauthtoken "+SDPUtil.INSTANCE.getOauthToken());
                }
                ((HttpURLConnection) connection).setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());
                ((HttpURLConnection) connection).setReadTimeout(60 * 1000);
                ((HttpURLConnection) connection).setConnectTimeout(60 * 1000);
                ((HttpURLConnection) connection).setDoInput(true);
                ((HttpURLConnection) connection).setUseCaches(false);
                ((HttpURLConnection) connection).setDoOutput(true);
                // The entity is written and the stream closed before connect, so the whole body is
                // sent before the status is read.
                OutputStream out = ((HttpURLConnection) connection).getOutputStream();
                multipartEntity.writeTo(out);
                out.close();
                ((HttpURLConnection) connection).connect();
                int responseCode = 0;
                // As in the string overload, the HTTPS test comes first because HttpsURLConnection
                // extends HttpURLConnection.
                if (connection instanceof HttpsURLConnection){
                    responseCode  = ((HttpsURLConnection)connection).getResponseCode();
                }else if (connection instanceof HttpURLConnection){
                    responseCode = ((HttpURLConnection)connection).getResponseCode();
                }
                if ((responseCode >= 200) && (responseCode < 300)) {
                    InputStream is = ((HttpURLConnection) connection).getInputStream();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    reader.close();
                    result = builder.toString();
                    return result;
                } else if ((responseCode == 400) || (responseCode == 403) || (responseCode == 500)) {
                    // Only 400, 403 and 500 bodies are read, and they are parsed straight away, so
                    // every v3 URL, asset ones included, throws with the server's message.
                    InputStream is = null;
                    if (connection instanceof HttpsURLConnection){
                        is = ((HttpsURLConnection)connection).getErrorStream();
                    }else if (connection instanceof HttpURLConnection){
                        is = ((HttpURLConnection)connection).getErrorStream();
                    }
                    StringBuilder builder = new StringBuilder();
                    if (is == null) throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message), responseCode);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
                    String inputString;
                    while ((inputString = reader.readLine()) != null) {
                        builder.append(inputString);
                    }
                    reader.close();
                    result = builder.toString();
                    if (result != null) {
                        if (url.contains("v3")) {
                            String message = JSONUtil.INSTANCE.getErrorMessage(result);
                            if (message.equals("JSON_PARSE_ERROR")) {
                                message = getString(R.string.sdp_wrong_input_message);
                            }
                            throw new ResponseFailureException(message, responseCode);
                        } else {
                            // If JSONUtil finds no result object, control leaves this block and
                            // reaches the generic error carrying the status code.
                            JSONObject jsonObject = JSONUtil.INSTANCE.getResultObject(result);
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");
                                if (message.equals("JSON_PARSE_ERROR")) {
                                    message = getString(R.string.sdp_wrong_input_message);
                                }
                                throw new ResponseFailureException(message, responseCode);
                            }
                        }
                    }else{
                        throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message), responseCode);
                    }
                }
                // Reached for 401, for other codes with no handling, and for old-API error bodies
                // without a result object.
                throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message), responseCode);
            }catch (ConnectTimeoutException ex) {
                // Connect and read timeouts are caught ahead of the IOException clause, so they
                // get the timeout message instead of the generic one; both types are IOException
                // subclasses.
                throw new ResponseFailureException(getString(R.string.sdp_response_request_timeout));
            }catch (SocketTimeoutException ex) {
                throw new ResponseFailureException(getString(R.string.sdp_response_request_timeout));
            }catch (SSLHandshakeException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLPeerUnverifiedException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLProtocolException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (SSLKeyException ex){
                throw new ResponseFailureException(String.format(getString(R.string.sdp_ssl_error), appDelegate.server));
            }catch (IOException ex){
                // Any other I/O failure, including a MalformedURLException since it is an
                // IOException, becomes the generic connection error; unlike the string overload
                // there is no not verified check.
                throw new ResponseFailureException(getString(R.string.sdp_server_connect_error_message));
            }catch (IllegalArgumentException ex){
                throw new ResponseFailureException(getString(R.string.sdp_login_invalid_hostname));
            }
        }catch (Throwable e){
            throw e;
        }finally {
            try{
                if (connection != null) {
                    if (connection instanceof HttpsURLConnection){
                        ((HttpsURLConnection)connection).disconnect();
                    }else if (connection instanceof HttpURLConnection){
                        ((HttpURLConnection)connection).disconnect();
                    }
                }
            }catch (Exception e){
                Log.v("APIUTIL","Exception while closing AndroidHttpClient: " + e.getMessage());
            }
        }
    }

    /**
     * Fills the login template with account server, service name, app-name/version, device
     * language and the service URL. The language falls back to en if reading the default locale
     * throws; a French locale, for instance, gives fr.
     */
    public String getLoginUrl() {
        String language = "en";
        try {
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(getString(R.string.url_login), appDelegate.accountServer, appDelegate.serviceName, (getString(R.string.app_name) + "/" + appDelegate.getVersionName()), language, getServiceUrl());
    }

    /**
     * Formats the service URL template with the configured protocol and server; getLoginUrl embeds
     * this result as its last argument.
     */
    public String getServiceUrl() {
        String serviceurl = String.format(getString(R.string.url_tfa_serviceurl), appDelegate.serverProtocol, appDelegate.server);
        return serviceurl;
    }

    /**
     * From here on most builders return paths relative to the portal, which getResponse prefixes
     * with server URL and portal segment; the ones that build a full URL themselves say so.
     */
    public String getRequestsUrl() {
        return getString(R.string.url_request);
    }

    public String getCustomViewsUrl() {
        return getString(R.string.url_customview);
    }

    public String getRequestFieldsUrl(String listViewName) {
        // The list view name is placed into the template as given, with no URL-encoding.
        String url = String.format(getString(R.string.url_request_fields), listViewName);
        return url;
    }

    /**
     * requestId and fromIndex are substituted in that order; fromIndex is the paging start
     * position, passed as text.
     */
    public String getConversationUrl(String requestId, String fromIndex) {
        String url = String.format(getString(R.string.url_conversation), requestId, fromIndex);
        return url;
    }

    public String getResolutionUrl(String requestId) {
        String resolutionUrl = String.format(getString(R.string.url_get_resolution), requestId);
        return resolutionUrl;
    }

    public String getAddResolutionUrl(String requestId) {
        String url = String.format(getString(R.string.url_add_resolution), requestId);
        return url;
    }

    public String getEditResolutionUrl(String requestId) {
        String url = String.format(getString(R.string.url_edit_resolution), requestId);
        return url;
    }

    public String getHistoryUrl(String requestId) {
        String url = String.format(getString(R.string.url_get_history), requestId);
        return url;
    }

    public String getNotesUrl(String requestId) {
        String url = String.format(getString(R.string.url_get_notes), requestId);
        return url;
    }

    /**
     * Appends optional parts in a fixed order: /action first, then ?input_data=.... Example:
     * action null and inputdata {} give the formatted path followed by ?input_data=%7B%7D.
     */
    public String getWorkLogsUrl(String requestId, String fromIndex, String action, String inputdata) {
        String url = String.format(getString(R.string.url_get_work_logs), requestId, fromIndex);
        if (action != null) {
            url += "/" + action;
        }
        if (inputdata != null) {
            url += encodedInputdata(inputdata);
        }
        return url;
    }

    public String getAddNoteUrl(String url) {
        return String.format(getString(R.string.url_add_note), url);
    }

    public String getEditNoteUrl(String requestId, String noteId) {
        String url = String.format(getString(R.string.url_edit_note), requestId, noteId);
        return url;
    }

    public String getDeleteNoteUrl(String requestId, String noteId) {
        String url = String.format(getString(R.string.url_delete_note), requestId, noteId);
        return url;
    }

    public String getDeleteRequestUrl(String id) {
        return String.format(getString(R.string.url_delete_request), id);
    }

    public String getPickupRequestUrl(String id) {
        return String.format(getString(R.string.url_pickup_request), id);
    }

    public String getDeleteWorklogUrl(String requestId, String worklogId) {
        String url = String.format(getString(R.string.url_delete_worklog), requestId, worklogId);
        return url;
    }


    public String getSitesUrl() {
        return getString(R.string.url_sites);
    }

    public String getReplyRequestUrl(String url) {
        return String.format(getString(R.string.url_reply_request), url);
    }


    public String getRequesterUrl() {
        // String.format with no arguments still processes the template, so a literal %% in the
        // resource becomes %, and any other format specifier would throw
        // MissingFormatArgumentException.
        return String.format(getString(R.string.url_get_requester));
    }

    public String getAddRequestUrl() {
        return String.format(getString(R.string.url_add_request));
    }

    public String getEditRequestUrl(String url) {
        return String.format(getString(R.string.url_edit_request), url);
    }

    public String getCloseRequestUrl(String url) {
        return String.format(getString(R.string.url_close_request), url);
    }

    public String getAssignRequestUrl(String url) {
        return String.format(getString(R.string.url_assign_request), url);
    }

    public String getAddWorkLogUrl(String id) {
        return String.format(getString(R.string.url_add_worklog), id);
    }

    public String getEditWorkLogUrl(String reqid, String logid) {
        String url = String.format(getString(R.string.url_edit_worklog), reqid, logid);
        return url;
    }

    /**
     * Returns a full URL: server URL, portal segment, then the download template filled with
     * apiUrl. Passing it to getResponse would prefix it a second time.
     */
    public String getFileDownloadUrl(String apiUrl) {
        String url = appDelegate.getServerUrl() + getPortalName() + String.format(getString(R.string.url_download), apiUrl);
        return url;
    }

    public String getCloseRequestsUrl() {
        return getString(R.string.url_close_requests);
    }

    public String getAssignRequestsUrl() {
        return getString(R.string.url_assign_requests);
    }

    public String getPickupRequestsUrl() {
        return getString(R.string.url_pickup_requests);
    }

    /**
     * fromTrash picks the trash-deletion path instead of the plain bulk-delete one.
     */
    public String getDeleteRequestsUrl(boolean fromTrash) {
        return getString(fromTrash ? R.string.url_delete_request_from_trash : R.string.url_delete_requests);
    }

    public String getMergeRequestsUrl() {
        return getString(R.string.url_merge_requests);
    }

    /**
     * Builds a full URL: the portal segment is prepended first and the server URL second, giving
     * server, portal, then filter path.
     */
    public String getRequestMatchesFilterUrl() {
        String url = getPortalName() + getString(R.string.url_request_matches_filter);
        url = appDelegate.getServerUrl() + url;
        return url;
    }

    public String getGeneralSettingsUrl() {
        return getString(R.string.url_get_general_settings);
    }

    public String getScheduledStatusUrl(String reqId) {
        return String.format(getString(R.string.url_get_scheduled_status_details), reqId);
    }

    public String updateScheduledStatusUrl(String reqId) {
        return String.format(getString(R.string.url_update_scheduled_status_details), reqId);
    }

    public String getSummaryUrl() {
        return getString(R.string.url_get_summary);
    }

    public String getTechniciansUrl() {
        return getString(R.string.url_get_technicians);
    }

    public String getAllTechniciansUrl() {
        return getString(R.string.url_get_all_technicians);
    }

    public String getStatusUrl() {
        return getString(R.string.url_get_status);
    }

    public String getCategoryUrl() {
        return getString(R.string.url_get_category);
    }

    /**
     * The portal segment is formatted into the template rather than prefixed, so the template
     * decides where /app/<portal> goes.
     */
    public String getPermissionUrl() {
        return String.format(getString(R.string.url_user_perm), getPortalName());
    }

    public String getSamlUrl(String protocol, String host, String port) {
        String url = protocol + "://" + host + ":" + port;
        String urlpart = getString(R.string.url_saml_authentication);
        url += urlpart;
        return url;
    }

    /**
     * Full upload URL with the stored auth token inside the template; the OAuth variant below
     * carries no token in the URL, and getPostResponse's Authorization header is set only when a
     * token exists.
     */
    public String getsaveAttachmentUrl() {
        return appDelegate.getServerUrl() + getPortalName() + String.format(getString(R.string.url_save_attachment), appDelegate.authToken);
    }

    public String getsaveAttachmentUrlOauth() {
        return appDelegate.getServerUrl() + getPortalName() + String.format(getString(R.string.url_save_attachment_oauth));
    }

    /**
     * Full URL built from the server URL alone, with no portal segment.
     */
    public String getGappAccUrl() {
        return appDelegate.getServerUrl() + getString(R.string.url_gapp_acc_server);
    }

    public String getGCMGetMessagesUrl() {
        return getString(R.string.url_gcm_get_messages);
    }

    public String getGCMRegisterUrl() {
        return getString(R.string.url_gcm_register);
    }

    public String getGCMUnregisterUrl() {
        return getString(R.string.url_gcm_unregister);
    }

    public String getGCMInsIdUrl() {
        return getString(R.string.url_gcm_get_insid);
    }

    public String getGCMMarkAsReadUrl() {
        return getString(R.string.url_gcm_mark_as_read);
    }

    public String getGCMGetBadgeUrl() {
        return getString(R.string.url_gcm_get_badge);
    }

    public String getReqeustTemplatesUrl() {
        return getString(R.string.url_get_request_template);
    }

    public String getTemplateFieldsUrl(String templateId) {
        return String.format(getString(R.string.url_get_template_fields), templateId);
    }

    /**
     * Full URL with the server URL prefixed but no portal segment, so attUrl must already hold any
     * portal path it needs.
     */
    public String getViewAttachmentUrl(String attUrl) {
        String url = String.format(getString(R.string.url_view_attachment), attUrl);
        url = appDelegate.getServerUrl() + url;
        return url;
    }

    public String getPortalsUrl() {
        return getString(R.string.url_get_portals);
    }

    public String getToggleDefaultPortalUrl(String portalName) {
        return String.format(getString(R.string.url_toggle_default_portal), portalName);
    }

    public String getAllAssetsUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_all_assets), apiUrl);
    }

    public String getEditAssetUrl(String requestId, String apiUrl) {
        return String.format(getString(R.string.url_edit_asset), requestId, apiUrl);
    }

    public String getAssetDetailsUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_asset_details), apiUrl);
    }

    public String getAssetProductUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_asset_product), apiUrl);
    }

    public String getAssetProductTypesUrl() {
        return String.format(getString(R.string.url_get_asset_product_types));
    }

    public String getAssetVendorsUrl() {
        return String.format(getString(R.string.url_get_asset_vendors));
    }

    /**
     * isResource selects the resource-state list instead of the asset-state list.
     */
    public String getAssetStatesUrl(boolean isResource) {
        if (isResource) {
            return String.format(getString(R.string.url_get_asset_resource_states));
        } else {
            return String.format(getString(R.string.url_get_asset_states));
        }
    }

    public String getAssetUsersUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_asset_users), apiUrl);
    }

    public String getAssetDepartmentsUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_asset_departments), apiUrl);
    }

    public String getAssetAdditionalFieldsUrl() {
        return String.format(getString(R.string.url_get_asset_additional_fields));
    }

    /**
     * Uses the same template as getAllAssetsUrl, so both return the same path for the same apiUrl.
     */
    public String getScanBarCodeUrl(String apiUrl) {
        return String.format(getString(R.string.url_get_all_assets), apiUrl);
    }

    public String getAddAssetsUrl(String apiUrl) {
        return String.format(getString(R.string.url_scan_to_add_assets), apiUrl);
    }

    /**
     * action is the first format argument, before requestId and worklogId, so the one template
     * serves any action passed in.
     */
    public String getDeleteWorklogV3Url(String action, String requestId, String worklogId) {
        String deleteWorklogUrl = String.format(getString(R.string.url_action_work_logs), action, requestId, worklogId);
        return deleteWorklogUrl;
    }


    /**
     * All five values, including the free-text reason, are substituted as given, with no
     * URL-encoding here.
     */
    public String getApprovalActionUrl(String approvalId, String reason, String action, String module, String moduleId) {
        String url = String.format(getString(R.string.url_get_pending_approval_action), approvalId, reason, action, module, moduleId);
        return url;
    }

    public String getPendingApprovalsUrl() {
        return getString(R.string.url_get_pending_approvals);
    }

    /**
     * Picks the template by module: requests uses approvalId twice with inputdata between, while
     * changes uses approvalId only and ignores inputdata. Any other module yields an empty string,
     * and a null moduleName throws NullPointerException from the string switch.
     */
    public String getRequestOrChangeDetailsUrl(String moduleName, String approvalId, String inputdata) {
        String url = "";
        switch (moduleName) {
            case "requests":
                url = String.format(getString(R.string.url_request_approval_detail), approvalId, inputdata, approvalId);
                break;
            case "changes":
                url = String.format(getString(R.string.url_change_detail), approvalId);
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Same module switch as above: an empty string for unknown modules, NullPointerException for
     * null.
     */
    public String getRequestOrChangeMetainfoUrl(String moduleName) {
        String url = "";
        switch (moduleName) {
            case "requests":
                url = getString(R.string.url_request_metainfo);
                break;
            case "changes":
                url = getString(R.string.url_change_metainfo);
                break;
            default:
                break;
        }
        return url;
    }

    public String getApprovalLevelListUrl(String moduleName) {
        return String.format(getString(R.string.url_get_approval_level_list), moduleName);
    }

    public String getSubmitApprovalUrl(String moduleName) {
        return String.format(getString(R.string.url_submit_approval), moduleName);
    }

    /**
     * inputData is always encoded and appended, so it must not be null; URLEncoder would throw
     * NullPointerException.
     */
    public String getRequestApprovalsByLevelUrl(String moduleName, String reuestId, String inputData) {
        return String.format(getString(R.string.url_get_request_approvals_by_approval_level), moduleName, reuestId) + encodedInputdata(inputData);
    }

    /**
     * Example: isFromRequest true with requestId 12 formats the request-scoped template; inputdata
     * null returns it bare, otherwise ?input_data=... is appended.
     */
    public String getTasksUrl(String inputdata, boolean isFromRequest, String requestId) {
        String tasksUrl;
        if (isFromRequest) {
            tasksUrl = String.format(getString(R.string.url_request_get_tasks), requestId);
        } else {
            tasksUrl = getString(R.string.url_get_tasks);
        }
        if (inputdata == null) {
            return tasksUrl;
        } else {
            return tasksUrl + encodedInputdata(inputdata);
        }
    }

    public String getTaskDetailUrl(String taskId) {
        return String.format(getString(R.string.url_get_task_detail), taskId);
    }

    /**
     * Example: fromIndex 21 and inputdata null give the formatted comments path with no query
     * string.
     */
    public String getCommentsUrl(String taskCommentsUrl, String fromIndex, String inputdata) {
        String url = String.format(getString(R.string.url_get_comments), taskCommentsUrl, fromIndex);
        if (inputdata == null) {
            return url;
        } else {
            return url + encodedInputdata(inputdata);
        }
    }

    public String getEditOrDeleteCommentUrl(String editDeleteCommentUrl, String taskId, String commentId) {
        return String.format(getString(R.string.url_edit_or_delete_comments), editDeleteCommentUrl, taskId, commentId);
    }

    public String getTechniciansFromAllowedValuesUrl(String taskAllowedValuesUrl, String taskId) {
        return String.format(getString(R.string.url_technicians_from_allowed_values), taskAllowedValuesUrl, taskId);
    }

    public String getAllowedValuesForTasksUrl() {
        return getString(R.string.url_get_task_allowed_values);
    }

    public String getV3SitesUrl() {
        return getString(R.string.url_get_request_sites);
    }


    public String getSiteGroupsUrl(String siteId) {
        return String.format(getString(R.string.url_get_site_groups), siteId);
    }

    public String getGroupTechniciansUrl(String groupId) {
        return String.format(getString(R.string.url_get_group_technicians), groupId);
    }

    /**
     * Returns ?input_data= followed by the UTF-8 URL-encoding of inputData, so {"a":1} becomes
     * ?input_data=%7B%22a%22%3A1%7D. The null return can only follow UnsupportedEncodingException,
     * which the standard library never raises for UTF-8.
     */
    private String encodedInputdata(String inputData) {
        try {
            return "?input_data=" + URLEncoder.encode(inputData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
