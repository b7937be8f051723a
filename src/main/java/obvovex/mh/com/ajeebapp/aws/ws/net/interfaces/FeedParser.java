/*
 * Declares a parser that takes and returns a value of the same type T.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.interfaces;

public interface FeedParser<T> {

    T parse(T xml);
}
