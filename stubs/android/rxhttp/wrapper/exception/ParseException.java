/*
 * Stand-in for RxHttp's ParseException (com.github.liujingxing.rxhttp), which no registry serves:
 * a reply the parser rejected; the error code is the localized message.
 */
package rxhttp.wrapper.exception;

import java.io.IOException;

public class ParseException extends IOException {

    private final String errorCode;

    public ParseException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String getLocalizedMessage() {
        return errorCode;
    }
}
