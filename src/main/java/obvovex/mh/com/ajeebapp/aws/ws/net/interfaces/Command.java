package obvovex.mh.com.ajeebapp.aws.ws.net.interfaces;

import obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses.Response;

// You must call this to execute request
public interface Command<T extends Response> {
     /**
      * AsyncTaskFactory calls this on a background thread. A thrown exception becomes a null
      * response.
      */
     T execute() throws Exception;
}
