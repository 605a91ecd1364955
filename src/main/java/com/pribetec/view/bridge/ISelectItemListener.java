/*
 * Receives a chosen string and its position in the list.
 */
package com.pribetec.view.bridge;

public interface ISelectItemListener {

	public void onSelectData(String value, int position);
}
