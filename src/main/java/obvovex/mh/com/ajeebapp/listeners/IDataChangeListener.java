/*
 * A single callback without arguments, signalling that data has changed.
 */
package obvovex.mh.com.ajeebapp.listeners;

public interface IDataChangeListener {
    void onDataChange();
}
