/*
 * Base for every request: subclasses implement execute() to make one HTTPS call, and this class
 * runs it either directly or on a shared static thread pool. On the pool, run() tells the listener
 * the task started, checks the handler registered in ZiaExecutor, calls execute(), and routes the
 * ZiaResponse to one listener method by its code. getURLConnection reads the same handler to add
 * an OAuth2 header, so a request made while no handler is set fails.
 */
package com.zoho.zia_sdk.networking;

import com.zoho.zia_sdk.networking.authentication.Credential;
import com.zoho.zia_sdk.networking.utils.BlockingLifoQueue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

abstract public class ZiaTask implements Runnable {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 20;

    private static final int KEEP_ALIVE_TIME = 10;

    /**
     * One pool shared by all tasks: five core threads, up to twenty in total, with extra idle
     * threads ending after ten seconds; waiting work goes into a BlockingLifoQueue.
     */
    private static ThreadPoolExecutor threadPoolExecutor;

    static {
        threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new BlockingLifoQueue());
    }

    /**
     * Set on each call to execute(Listener), so a reused task reports to whichever listener was
     * set last.
     */
    private Listener listener;

    protected void execute(Listener listener) {
        setListener(listener);
        threadPoolExecutor.submit(this);
    }


    protected HttpsURLConnection getURLConnection(URL url) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // Only OAUTH2 credentials add the header, whose value is the handler's token exactly as
        // returned; the handler is called without a null check, so one must be set.
        if (ZiaExecutor.getZiaNetworkingHandler().getCredentialType() == Credential.Type.OAUTH2) {
            connection.addRequestProperty("Authorization", ZiaExecutor.getZiaNetworkingHandler().getOAUTHToken());
        }

        return connection;
    }

    /**
     * The connection's error stream, or an empty stream when it has none (getErrorStream gives
     * null when the server sent no body), so an error reply without a body reads as empty text.
     */
    protected static InputStream errorStreamOrEmpty(HttpsURLConnection connection) {
        InputStream errorStream = connection.getErrorStream();
        return errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]);
    }



    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected ZiaTask() {

    }

    private void initiated() {
        if (listener != null) {
            listener.initiated();
        }
    }

    protected void completed(ZiaResponse response) {
        if (listener != null) {
            // OK goes to completed, BAD_REQUEST_RETRY goes to error, and every other code, such as
            // NETWORK_ERROR or GENERAL_ERROR, goes to failed.
            if (response.getCode() == ZiaResponse.Code.OK) {
                listener.completed(response);
            } else if (response.getCode() == ZiaResponse.Code.BAD_REQUEST_RETRY) {
                listener.error(response);
            } else {
                listener.failed(response);
            }
        }
    }

    /**
     * This method gets called when a request encounters a failure.
     *
     * @param response - contains data and code
     */
    protected void failed(ZiaResponse response) {
        if (listener != null) {
            listener.failed(response);

        }
    }


    @Override
    public void run() {
        // initiated fires before the credential check, so a listener sees it even for a task that
        // then fails with AUTHENTICATION_ERROR.
        initiated();
        if (isEverythingOkay()) {
            ZiaResponse response;
            try {
                response = execute();
            } catch (RuntimeException e) {
                // A RuntimeException from execute becomes GENERAL_ERROR with no data and status 0,
                // so the listener still gets a callback.
                response = new ZiaResponse();
                response.setCode(ZiaResponse.Code.GENERAL_ERROR);
            }
            completed(response);
        } else {
            ZiaResponse response = new ZiaResponse();
            response.setCode(ZiaResponse.Code.AUTHENTICATION_ERROR);
            failed(response);
        }
    }

    /**
     * NONE passes without a token, a null type fails, and any other type, such as OAUTH2, passes
     * only with a non-null token; for example, OAUTH2 with a null token returns false and run
     * reports AUTHENTICATION_ERROR.
     */
    private static boolean isEverythingOkay() {
        if (ZiaExecutor.getZiaNetworkingHandler() == null) {
            return false;
        }
        if (ZiaExecutor.getZiaNetworkingHandler().getCredentialType() == Credential.Type.NONE) {
            return true;
        }
        if (ZiaExecutor.getZiaNetworkingHandler().getCredentialType() == null) {
            return false;
        }
        if (ZiaExecutor.getZiaNetworkingHandler().getOAUTHToken() == null) {
            return false;
        }

        return true;
    }

    protected abstract ZiaResponse execute();

    /**
     * This class maintains the listener to report the response to the application.
     */
    public static class Listener {
        /**
         * Every hook is empty by default, so an app overrides only the ones it needs; on the
         * pooled path they run on the pool thread.
         */
        protected void initiated() {
        }

        protected void completed(ZiaResponse response) {
        }

        protected void failed(ZiaResponse response) {
        }

        protected void error(ZiaResponse response) {
        }
    }
}
