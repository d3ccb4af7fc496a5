/*
 * Stand-in for the carrier's in-app purchase library (com.feelingk.iap): the callbacks it makes.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onDlgError();
		void onDlgPurchaseCancel();
		void onError(int errorCode, int errorSubCode);
		void onItemAuthInfo(ItemAuthInfo data);
		void onItemPurchaseComplete();
		Boolean onItemQueryComplete();
		void onItemUseQuery(ItemUse data);
		void onWholeQuery(ItemAuth[] data);
	}
}
