/*
 * Turns an HTTP response into an error, or null when the call succeeded. parseError first defers
 * to HttpStatusException.checkStatus, so a non-200 or null response yields that exception.
 * Otherwise the body is read as JSON, and a non-zero "errno" becomes an ApiResponseException
 * carrying errno and "errmsg".
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api异常
 */
public class ApiResponseException extends Exception {

    private static final String TAG = ApiResponseException.class.getSimpleName();

    /**
     * -1 marks a failure with no server code: a missing field, an unreadable body or bad JSON.
     */
    public int errno = -1;

    private ApiResponseException(int errno, String message) {
        super(message);
        this.errno = errno;
    }

    public static Exception parseError(HttpResponse response) {
        Exception exception = HttpStatusException.checkStatus(response);
        if (exception != null) {
            return exception;
        }
        if (response == null) {
            return new ApiResponseException(-1, null);
        }
        try {
            byte[] respData = EntityUtils.toByteArray(response.getEntity());
            JSONObject json = new JSONObject(new String(respData));
            // A body without "errno" gives -1 here, so it counts as an error; only an explicit 0
            // leaves the result null.
            int errno = json.optInt("errno", -1);
            String errmsg = json.optString("errmsg");
            Log.d(TAG, json.toString());
            if (errno != 0) {
                exception = new ApiResponseException(errno, errmsg);
            }
        } catch (IOException e) {
            exception = new ApiResponseException(-1, null);
        } catch (JSONException e) {
            exception = new ApiResponseException(-1, null);
        }
        return exception;
    }
}
