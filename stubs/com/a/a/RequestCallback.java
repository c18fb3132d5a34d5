// Stand-in for the outside HTTP library (com.a.a): the answer of a request, on the main thread.
package com.a.a;

public interface RequestCallback {
	/** body is the answer's text, or null when the request failed with error. */
	void onResult(String body, Throwable error);
}
