/*
 * Two callbacks without arguments: one for a positive button press and one for a negative one.
 */
package obvovex.mh.com.ajeebapp.listeners;

public interface IConfirmListener {
    void onPositiveBtnPressed();

    void onNegativeBtnPressed();
}
