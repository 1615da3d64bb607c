/*
 * Callback that receives a status string together with an int index.
 */
package com.velrimex.meter.callback;

public interface StringIntListener
{
	void onValue(String status, int index);
}
