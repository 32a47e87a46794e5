// Stand-in for UpdateAppManager (com.vector.update_app): turns the check's answer into an
// UpdateAppBean and says what happens next.
package com.vector.update_app;

public abstract class UpdateCallback {
    /** The check's response text as a bean; isUpdate() decides whether a new version is offered. */
    protected abstract UpdateAppBean parseJson(String json);

    /** A new version is offered: by default the manager asks the user. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    /** No new version, or the check failed (error says why). */
    protected void noNewApp(String error) {
    }
}
