/*
 * Turns an HTTP status into an exception. checkStatus returns null only for status 200 and
 * otherwise returns an exception holding the code.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Http相关异常
 */

public class HttpStatusException extends Exception {
    public int statusCode = -1;
    private HttpStatusException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * 检查Http的状态，返回异常
     */
    public static Exception checkStatus(HttpResponse response) {
        Exception exception = null;
        // A null response gets statusCode -1.
        if (response == null) {
            exception = new HttpStatusException(null, -1);
        } else {
            int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 passes; for example, 204 or 404 each return an exception with that code.
            if (statusCode != HttpStatus.SC_OK) {
                exception = new HttpStatusException(null, statusCode);
            }
        }
        return exception;
    }
}
