/*
 * Callback that receives the raw StringBuilder result from AsyncTaskNormal, which may be null.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.interfaces;

public interface IGetResponse {

    public void onGetResponse(StringBuilder response);

}
