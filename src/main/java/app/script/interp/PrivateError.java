/*
 * Error type whose private constructor allows it to be created only within the class itself.
 */
package app.script.interp;

final class PrivateError extends Error {
	private PrivateError() {
	}
}
