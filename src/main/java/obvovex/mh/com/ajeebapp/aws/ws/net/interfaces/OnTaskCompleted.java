/*
 * Callback that AsyncTaskFactory calls with a command's Response, which is null if the command
 * threw.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.interfaces;

import obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses.Response;

public interface OnTaskCompleted<T extends Response> {

    void onTaskCompleted(T response);

}
