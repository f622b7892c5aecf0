/*
 * Callback contract that receives an integer index when a view change is reported.
 */
package com.obdevik.jiequanr.referencemng;

public interface OnViewChangeListener {
	public void OnViewChange(int index);
}
