/*
 * Declares only an empty nested item type, with no fields or methods.
 */
package obvovex.mh.com.ajeebapp.fragments.dummy;

public class DummyContent {

    public static class DummyItem {
    }
}
