// Stand-in for Firebase's project settings (not served here).
package com.google.firebase;

public final class FirebaseOptions {
    private final String appId;
    private final String projectId;
    private final String databaseUrl;
    private final String gcmSenderId;

    /**
     * Built directly here; Firebase builds its options through FirebaseOptions.Builder.
     */
    public FirebaseOptions(String appId, String projectId, String databaseUrl, String gcmSenderId) {
        this.appId = appId;
        this.projectId = projectId;
        this.databaseUrl = databaseUrl;
        this.gcmSenderId = gcmSenderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}
