package com.seltatix.gaspol;

import android.os.AsyncTask;
import android.util.Log;

public abstract class BestAsyncTask extends AsyncTask<Void, Void, Void> {
    /** Exception thrown by {@link #onBackground()}. Set on async thread. */
    private Exception exc;

    /**
     * Executed on GUI thread before. Any exception thrown in this method is
     * logged and the process exits.
     */
    protected abstract void onPreGuiThread();

    /**
     * Executed on background. Should be the only method getting data from
     * network.
     *
     * @throws Exception Any exception thrown in this method is kept and
     * {@link #onException()} is executed instead of {@link #onPostGuiThread()}.
     */
    protected abstract void onBackground() throws Exception;

    /**
     * Executed on GUI thread after a successful {@link #onBackground()}.
     * Should be the only method performing GUI operation on app. Any exception
     * thrown in this method is logged and the process exits.
     */
    protected abstract void onPostGuiThread();

    /** AsyncTask#onPreExecute operations. */
    @Override
    protected void onPreExecute() {
        try {
            onPreGuiThread();
        } catch (Exception e) {
            Log.e(GaspolApp.APP_NAME, "async error", e);
            System.exit(1);
        }
    }

    /** AsyncTask#doInBackground operations. */
    @Override
    protected final Void doInBackground(Void... params) {
        try {
            this.onBackground();
        } catch (Exception e) {
            e.printStackTrace();
            this.exc = e;
        }

        return null;
    }

    /** AsyncTask#onPostExecute operations. */
    @Override
    protected final void onPostExecute(Void result) {
        try {
            if(exc == null)
                onPostGuiThread();
            else {
                onException();
                if(exc != null) // rethrowExceptions() wasn't called
                    throw new RuntimeException("rethrowExceptions was not invoked.");
            }

            onFinally();
        } catch (Exception e) {
            Log.e(GaspolApp.APP_NAME, "async error", e);
            System.exit(1);
        }
    }

    /**
     * Called on GUI thread when {@link #onBackground()} failed. Must call
     * {@link #rethrowExceptions()}; an exception escaping this method is
     * logged and the process exits.
     */
    protected abstract void onException();

    /**
     * Must be called from {@link #onException()}.
     *
     * @throws Exception the exception which occurred in {@link #onBackground()}.
     */
    protected void rethrowExceptions() throws Exception {
        if(exc == null)
            throw new RuntimeException("No exceptions.");
        Exception temp = this.exc;
        this.exc = null;
        throw temp;
    }

    /** Execute at end of each execution code.*/
    protected void onFinally() {
    }
}
