/*
 * Click callbacks for a title bar's left and right controls.
 */
package com.pribetec.view.bridge;

public interface ITitleBarListener {

	public void onRightImageListener();
	public void onRightLoginListener();
	public void onLeftBackListener();
	public void OnLeftLocationListener();
	
}
