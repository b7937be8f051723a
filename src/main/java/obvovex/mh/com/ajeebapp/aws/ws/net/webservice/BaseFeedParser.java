/*
 * Base for feed parsers; it keeps one fixed feed URL and opens it as UTF-8 text on request.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.webservice;

import obvovex.mh.com.ajeebapp.aws.ws.net.interfaces.FeedParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Holds the feed's URL and opens it for the parser.
 */
public abstract class BaseFeedParser<T> implements FeedParser<T> {

    final String feedUrl;

    protected BaseFeedParser(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    protected Reader getInputStream() throws IOException {
        // Each call opens a fresh connection, and the caller owns the returned reader and must
        // close it.
        return new InputStreamReader(new URL(feedUrl).openStream(), "UTF-8");
    }
}
