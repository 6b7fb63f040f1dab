/*
 * Stand-in for the offer-wall SDK's points callback (com.waps), which no package registry serves.
 * Only the members that the app calls.
 */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
