/*
 * Unchecked exception type carrying no message or state of its own.
 */
package solrilix.bsg.essence.exceptions;

public class IllegalPresetException extends RuntimeException {
}
