/*
 * Stand-in for RxHttp's HttpStatusCodeException (com.github.liujingxing.rxhttp), which no
 * registry serves: an HTTP reply whose status code is not a success; the status code is the
 * localized message.
 */
package rxhttp.wrapper.exception;

import java.io.IOException;

public class HttpStatusCodeException extends IOException {

    private final String statusCode;

    public HttpStatusCodeException(int statusCode, String message) {
        super(message);
        this.statusCode = String.valueOf(statusCode);
    }

    @Override
    public String getLocalizedMessage() {
        return statusCode;
    }
}
