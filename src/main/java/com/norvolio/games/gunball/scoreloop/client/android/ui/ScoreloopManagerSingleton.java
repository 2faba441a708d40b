/*
 * Keeps one process-wide Impl that holds the score session, the display configuration and the
 * screen factory built on both. init must run once before any get or getImpl, and both throw
 * IllegalStateException until it has. A second init throws too, unless destroy has cleared the
 * field in between. Impl submits scores synchronously and reports each outcome later through a
 * single observer on the main thread.
 */
package com.norvolio.games.gunball.scoreloop.client.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.Configuration;
import com.norvolio.games.gunball.scoreloop.client.android.ui.component.base.Factory;
import com.scoreloop.client.android.core.model.Entity;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.io.IOException;

/**
 * The one Scoreloop manager of the process: init it once (MyApp does), then get() it anywhere.
 */
public class ScoreloopManagerSingleton {

    /**
     * Null before init and after destroy; none of the static methods synchronize on it.
     */
    private static Impl impl;

    public static void init(final Context context, final String gameSecret) {
        if (impl != null) {
            throw new IllegalStateException("ScoreloopManagerSingleton is already initialized");
        }
        impl = new Impl(context, gameSecret);
    }

    public static void destroy() {
        // Clearing lets a later init build a fresh Impl with a new session; anything still holding
        // the old Impl keeps using it.
        impl = null;
    }

    /**
     * Same as getImpl, including the throw before init.
     */
    public static Impl get() {
        return getImpl();
    }

    public static Impl getImpl() {
        if (impl == null) {
            throw new IllegalStateException("ScoreloopManagerSingleton.init has not been called");
        }
        return impl;
    }

    public static class Impl {
        private final Session session;
        private final Configuration configuration = new Configuration();
        private final Factory factory;
        /**
         * Bound to the main looper, so observer callbacks run on the UI thread whatever thread
         * calls onGamePlayEnded.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnScoreSubmitObserver onScoreSubmitObserver;
        private Score lastSubmittedScore;

        Impl(final Context context, final String gameSecret) {
            session = new Session(context, gameSecret);
            // The factory shares this session and configuration, so the screens it builds see the
            // scores this Impl submits.
            factory = new Factory(session, configuration);
        }

        public Session getSession() {
            return session;
        }

        public Factory getFactory() {
            return factory;
        }

        public Configuration getConfiguration() {
            return configuration;
        }

        public void setOnScoreSubmitObserver(final OnScoreSubmitObserver observer) {
            // Only one observer is kept: a new one replaces the old, and null silences reports.
            // The field is read when the posted runnable runs, not when the score is submitted.
            onScoreSubmitObserver = observer;
        }

        /**
         * Submits the score to the service, then tells the observer on the main thread, always
         * after this call has returned: STATUS_SUCCESS_SCORE when it was sent,
         * STATUS_SUCCESS_LOCAL_SCORE with the exception when the service can't be reached. This game
         * has a single mode: mode is null.
         */
        public void onGamePlayEnded(final Double result, final Integer mode) {
            final Score score = new Score(result);
            int status = OnScoreSubmitObserver.STATUS_SUCCESS_SCORE;
            IOException error = null;
            try {
                session.submitScore(score);
                // Only a score the session accepted becomes the last submitted one. After a
                // failure the previous score stays, e.g. 100 followed by an offline 300 still
                // leaves 100.
                lastSubmittedScore = score;
            } catch (final IOException e) {
                status = OnScoreSubmitObserver.STATUS_SUCCESS_LOCAL_SCORE;
                error = e;
            }
            // The anonymous Runnable can only capture effectively final locals, and status and
            // error are reassigned above, so they are copied into finals.
            final int submitStatus = status;
            final IOException submitError = error;
            // Posting even on success keeps the report out of this call, so a caller can finish
            // its own setup before the observer fires.
            handler.post(new Runnable() {
                public void run() {
                    if (onScoreSubmitObserver != null) {
                        onScoreSubmitObserver.onScoreSubmit(submitStatus, submitError);
                    }
                }
            });
        }

        public Score getLastSubmittedScore() {
            return lastSubmittedScore;
        }

        /** This game submits plain scores, never challenges: always null. */
        public Entity getLastSubmittedChallenge() {
            return null;
        }
    }
}
