// Stand-in for the Facebook SDK: how login is shown (the stand-in always uses FacebookActivity).
package com.facebook.login;

public enum LoginBehavior {
	/**
	 * Only one of the SDK's behaviors is declared.
	 */
	SUPPRESS_SSO
}
