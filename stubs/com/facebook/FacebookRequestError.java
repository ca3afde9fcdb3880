// Stand-in for the Facebook SDK: the error of a failed GraphResponse.
package com.facebook;

public class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
