/*
 * Stand-in for the platform's legacy Apache HTTP library class, which android-all 35 lacks.
 * Volley names it only on pre-API-9 devices, but the JVM verifier loads it when Volley.newRequestQueue
 * is verified, so it must exist on the test class path. It is abstract and can't be used.
 */
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {
}
