/*
 * Empty class that declares only the type, with no fields or methods.
 */
package obvovex.mh.com.ajeebapp.aws.ws.net.responseClasses;

public class Response {
}
