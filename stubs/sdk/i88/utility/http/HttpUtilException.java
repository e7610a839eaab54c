// Replacement for the i88 utility library's HTTP failure: carries the message of what went wrong.
package i88.utility.http;

import java.io.PrintWriter;
import java.io.StringWriter;

public class HttpUtilException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpUtilException(String message) {
		super(message);
	}

	public static String GetStackTrace(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
