/*
 * A single callback that receives the entered password as a string.
 */
package obvovex.mh.com.ajeebapp.listeners;

public interface IPasswordListener {
    void onPasswordEntered(String passwordentered);
}
