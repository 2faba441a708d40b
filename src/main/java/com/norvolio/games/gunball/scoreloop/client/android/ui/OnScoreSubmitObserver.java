/*
 * Callback that receives the outcome of a score submission as one of the status codes below,
 * together with an exception that may come with it.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
    public final static int STATUS_UNDEFINED = 0;
    public final static int STATUS_SUCCESS_SCORE = 1;
    public final static int STATUS_SUCCESS_LOCAL_SCORE = 2;
    public final static int STATUS_SUCCESS_CHALLENGE = 3;
    public final static int STATUS_ERROR_NETWORK = 4;
    public final static int STATUS_ERROR_BALANCE = 5;
           
    public void onScoreSubmit(final int status, final Exception exception);    
}
