/*
 * Checked exception type with no members, distinguished by its type alone.
 */
package com.welnetra.sudaapp.exceptions;

public class EmailAlreadyTakenException extends Exception{
}
