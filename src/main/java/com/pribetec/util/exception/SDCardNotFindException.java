/*
 * Unchecked exception raised when no SD card path is available, optionally carrying a message.
 */
package com.pribetec.util.exception;

public class SDCardNotFindException extends RuntimeException {

	private static final long serialVersionUID = 643344134074922423L;
	
	public SDCardNotFindException() { 
		
	}
	
	public SDCardNotFindException(String msg) {
		super(msg);
	}
	
}
