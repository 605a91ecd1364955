/*
 * Receives the text typed in EditTextDialog when its submit button is pressed.
 */
package com.pribetec.view.bridge;

public interface ISelectEditContentListener {

	public void onEditContent(String content);
}
