/*
 * Holds cast settings built once through Builder: the receiver application id, an ordered list of
 * notification action types, and the positions in that list that the compact view shows. build
 * copies the builder's lists into unmodifiable ones, so later builder calls do not change a built
 * configuration.
 */
package com.gardelia.manager;

import android.app.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cast settings of the app: the receiver application id and the actions of
 * the cast notification (those also shown in its compact view).
 */
public class CastConfiguration {

    /**
     * Action type codes that CastNotificationService reads to pick which button it adds.
     */
    public static final int NOTIFICATION_ACTION_PLAY_PAUSE = 1;
    public static final int NOTIFICATION_ACTION_DISCONNECT = 4;

    private final String mApplicationId;
    private final List<Integer> mNotificationActions;
    private final List<Integer> mNotificationCompactActionIndices;
    private final Class<? extends Service> mCustomNotificationService;

    private CastConfiguration(Builder builder) {
        mApplicationId = builder.mApplicationId;
        // Copies before wrapping, so the builder's lists stay private to the builder.
        mNotificationActions = Collections.unmodifiableList(new ArrayList<Integer>(builder.mNotificationActions));
        mNotificationCompactActionIndices = Collections.unmodifiableList(new ArrayList<Integer>(builder.mNotificationCompactActionIndices));
        mCustomNotificationService = builder.mCustomNotificationService;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public List<Integer> getNotificationActions() {
        return mNotificationActions;
    }

    public List<Integer> getNotificationCompactActionIndices() {
        return mNotificationCompactActionIndices;
    }

    /** The notification service to use instead of CastNotificationService, or null. */
    public Class<? extends Service> getCustomNotificationService() {
        return mCustomNotificationService;
    }

    public static class Builder {
        private final String mApplicationId;
        private final List<Integer> mNotificationActions = new ArrayList<Integer>();
        private final List<Integer> mNotificationCompactActionIndices = new ArrayList<Integer>();
        private Class<? extends Service> mCustomNotificationService;

        public Builder(String applicationId) {
            mApplicationId = applicationId;
        }

        /**
         * A type already present is ignored, its compact flag included. Compact indices are the
         * positions the actions take in the list: adding play/pause with true, then disconnect
         * with false, gives actions [1, 4] and compact indices [0].
         */
        public Builder addNotificationAction(int actionType, boolean showInCompactView) {
            if (!mNotificationActions.contains(actionType)) {
                if (showInCompactView) {
                    mNotificationCompactActionIndices.add(mNotificationActions.size());
                }
                mNotificationActions.add(actionType);
            }
            return this;
        }

        public CastConfiguration build() {
            return new CastConfiguration(this);
        }
    }
}
