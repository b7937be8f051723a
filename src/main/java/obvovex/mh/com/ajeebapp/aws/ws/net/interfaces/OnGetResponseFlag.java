/*
 * Callback with no arguments that WatchHistoryView uses to learn when WatchHistoryWS has a
 * response.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.interfaces;

public interface OnGetResponseFlag {
    void onGetResult();
}
