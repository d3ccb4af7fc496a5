/*
 * Stand-in for the carrier's in-app purchase library (com.feelingk.iap): the activity the game
 * extends. It shows the purchase dialog, lets the game ask its application (BP) server, and then
 * runs the purchase step. There is no carrier billing here, so the purchase step answers unpaid
 * (error 2003) unless a test's own call has set answerPaid(true).
 */
package com.feelingk.iap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class IAPActivity extends Activity {
	private static final int ERROR_PURCHASE = 2003;

	private static boolean paid;
	private IAPLibSetting setting;

	/** For tests only: makes the purchase step answer paid. */
	public static void answerPaid(boolean value) {
		paid = value;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		this.setting = setting;
	}

	public void popPurchaseDlg(String itemID) {
		popPurchaseDlg(itemID, itemID);
	}

	public void popPurchaseDlg(String itemID, String itemName) {
		final IAPLib.OnClientListener listener = setting.ClientListener;
		new AlertDialog.Builder(this)
			.setTitle("Purchase")
			.setMessage("Buy " + itemName + "?")
			.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new Thread(new Runnable() {
						public void run() {
							if (Boolean.TRUE.equals(listener.onItemQueryComplete())) {
								runOnUiThread(new Runnable() {
									public void run() {
										purchase(listener);
									}
								});
							}
						}
					}, "IAP purchase").start();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onDlgPurchaseCancel();
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					listener.onDlgPurchaseCancel();
				}
			})
			.show();
	}

	private void purchase(final IAPLib.OnClientListener listener) {
		if (paid) {
			listener.onItemPurchaseComplete();
			return;
		}
		listener.onError(ERROR_PURCHASE, 0);
		new AlertDialog.Builder(this)
			.setTitle("Purchase")
			.setMessage("The purchase was not paid (error " + ERROR_PURCHASE + ").")
			.setPositiveButton("OK", null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					listener.onDlgError();
				}
			})
			.show();
	}

	/**
	 * Sends the bytes to the application server at BP_IP:BP_Port and returns its answer, or null
	 * when it cannot be reached. The request ends where the sending side of the connection closes.
	 */
	public byte[] sendBPData(byte[] data) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(setting.BP_IP, setting.BP_Port), 5000);
			socket.setSoTimeout(10000);
			socket.getOutputStream().write(data);
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			return answer.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
