/*
 * Keeps a process-wide registry of per-message progress listeners and the last progress reported
 * for each id. Updates store the value at once and post listener callbacks to the Handler given by
 * setHandler. Without a Handler the value is still stored, but no listener is called. All state is
 * static and shared by every caller.
 */
package com.zoho.zia_sdk.handlers;

import android.os.Handler;

import java.util.Hashtable;

public class ProgressHandler
{
    static Handler handler;
    private static Hashtable<String, ProgressListener> listeners = new Hashtable<>();
    /**
     * Last progress per id; clearHandler and destroyObjects leave its entries in place.
     */
    public static Hashtable<String, Integer> progress = new Hashtable<>();

    public interface ProgressListener
    {
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    public static void setListener(String msgid, ProgressListener listener)
    {
        if (listener != null)
        {
            listeners.put(msgid, listener);
        }
    }

    public static ProgressListener getListener(String msgid)
    {
        return listeners.get(msgid);
    }

    /**
     * Throws a plain Exception when no progress was ever recorded for the id.
     */
    public static int getProgress(String filename) throws Exception
    {
        if (progress.containsKey(filename))
        {
            return progress.get(filename);
        }
        throw new Exception();
    }

    public static void updateDownloadProgress(final String id, final int prog)
    {
        progress.put(id,prog);
        if(handler!=null)
            handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is looked up when the Runnable runs, so one registered or cleared
                // after posting is the one that counts.
                ProgressListener listener = getListener(id);
                if (listener != null)
                    listener.onProgress(prog);
            }
        });
    }

    public static void updateStatus(final String id, final boolean state)
    {
        if(handler!=null)
            handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ProgressListener listener = getListener(id);
                if (listener != null)
                {
                    if (state)
                        listener.onSuccess();
                    else
                        listener.onFailure();
                }
            }
        });
    }

    public static void clearHandler(String id)
    {
        listeners.remove(id);
    }

    public static void setHandler(Handler h)
    {
        handler = h;
    }

    public static void destroyObjects()
    {
        try
        {
            listeners.clear();
            // With no Handler set this throws NullPointerException, which is caught; listeners are
            // already cleared by then.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        catch (Exception e)
        {

        }
    }
}
