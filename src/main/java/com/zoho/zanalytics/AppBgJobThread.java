/*
 * Background thread that flushes pending work. It backs up user data, uploads the given crash
 * under its job id when one was passed, and sends the current session when both its start and end
 * times are set. It then replaces the session with a fresh Session under SessionProcessor.lock.
 * Exceptions are logged.
 */
package com.zoho.zanalytics;

class AppBgJobThread extends Thread {

    public Crash crash;
    public int jobId;

    public AppBgJobThread() {}

    public AppBgJobThread(Crash crash, int jobId) {
        this.crash = crash;
        this.jobId = jobId;
    }

    @Override
    public void run() {

        try {

            UInfoProcessor.backupData();

            if (crash != null)
                SyncManager.syncCrash(crash, String.valueOf(jobId));

            Session session = SessionProcessor.getSession();
            if (session.startTime != 0 && session.endTime != 0) {
                SyncManager.syncSession(session);
            }

            // The session is replaced even when it was not sent, as long as nothing earlier threw.
            synchronized (SessionProcessor.lock) {
                SessionProcessor.session = new Session();
            }

        } catch (Exception exception) {
            Utils.logException(exception);
        }

    }

}
