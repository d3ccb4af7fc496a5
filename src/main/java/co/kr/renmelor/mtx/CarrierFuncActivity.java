package co.kr.renmelor.mtx;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import co.kr.renmelor.constant.IntentDataConstant;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.weldano.tad.AdView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CarrierFuncActivity extends IAPActivity implements MTXFunctionable {
	/**
	 * SKT 결제 진행을 위한 구현부<br />
	 * IAP Library를 사용하기 때문에 모든 과정은 IAP Library의 가이드를 따르도록 한다.
	 */
	private static final String TAG = "#+#+#+ SKT-CarrierFuncActivity +#+#+#";
	private static String cachedPID = null;
	private String cachedGameID = null;
	private String cachedContentID = null;
	public Handler handler;
	private String applicationID = null;
	private String minN;
	private String modelName;
	
	// ErrorCode
	private final int RESULT_CODE_CHARGE_BUYABLE_SUCCESS = 17;
	private final int RESULT_CODE_ALREADY_BOUGHT = 1;
	private final int RESULT_CODE_ANDROID_CHARGE_LOG = 11;
	
	// Protocol
	private final String ANDROID_CHARGE_BUYABLE = "ANDROID_CHARGE_BUYABLE";
	private final String ANDROID_CHARGE_LOG = "ANDROID_CHARGE_LOG";
	
	boolean bAlreadyOccurError;
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		/**
		 * onDlgError<br />
		 * An error already reported through onError() is not reported again.
		 */
		@Override
		public void onDlgError() {
			if (bAlreadyOccurError) bAlreadyOccurError = false;
			else resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_UNKNOWN, null, null);
		}
		/**
		 * onDlgPurchaseCancel<br />
		 * IAPLib go to onDlgPurchaseCancel() when user cancel purchasing on purchase dialog
		 */
		@Override
		public void onDlgPurchaseCancel() {
			resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_CANCEL, null, null);
		}
		@Override
		public void onError(int errorCode, int errorSubCode) {
			bAlreadyOccurError = true;
			// IAPLib error codes
			switch (errorCode) {
			case 2000:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_AUTH, null, null);
				break;
			case 2001:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_ITEMINFO, null, null);
				break;
			case 2002:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_ITEMQUERY, null, null);
				break;
			case 2003:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_ITEMPURCHASE, null, null);
				break;
			case 2005:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_DATA, null, null);
				break;
			default:
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_UNKNOWN, null, null);
				break;
			}
		}
		/**
		 * onItemAuthInfo<br />
		 * It is called, when use received the result of itemProductAuth.
		 */
		@Override
		public void onItemAuthInfo(ItemAuthInfo data) {
			
		}
		/**
		 * onItemPurchaseComplete<br />
		 * This callback function is for getting result of purchase
		 */
		@Override
		public void onItemPurchaseComplete() {
		}
		
		/**
		 * onItemQueryComplete<br />
		 * Checks with the application server whether the item can be charged and writes the charge log.<br />
		 * Return value true means the IAP Library goes to the next purchasing step.<br />
		 * Return value false means the purchase does not go on.
		 */
		@Override
		public Boolean onItemQueryComplete() {
			Boolean bResult = false;
			
			byte[] response = null;
			byte packetType;
			byte[] packetData = getChargeBuyablePacket();
			
			// Request check
			try {
				response = sendBPData(packetData);
				if (response == null) {
					resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_NETWORKERROR, null, null);
					return false;
				}
				
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(response));
				packetType = dis.readByte();
			}
			catch (IOException e) {
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_NETWORKERROR, null, null);
				return false;
			}
			
			// Decision check
			if (packetType == RESULT_CODE_ALREADY_BOUGHT) {
				// 오류::이미 결제 완료
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_ALREADY_BOUGHT, null, null);
				bResult = false;
			}
			else if (packetType == RESULT_CODE_CHARGE_BUYABLE_SUCCESS) {
				// Do LOG
				packetData = getChargeLogPacket();
				
				// Request check
				try {
					response = sendBPData(packetData);
					if (response == null) {
						resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_NETWORKERROR, null, null);
						return false;
					}
					
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(response));
					packetType = dis.readByte();
				}
				catch (IOException e) {
					resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_NETWORKERROR, null, null);
					return false;
				}
				
				// Decision check
				if (packetType == RESULT_CODE_ANDROID_CHARGE_LOG) {
					// pass
					resultMTX(MTX_RESULT_SUCCESS, MTX_RESULT_SUCCESS, null, null);
					bResult = true;	// 청구 완료 후 결제창 유지 to 구매 진행.
				}
				else {
					resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_UNKNOWN, null, null);
					bResult = false;
				}
			}
			else {
				resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_UNKNOWN, null, null);
				bResult = false;
			}
			
			return bResult;
		}
		/**
		 * onItemUseQuery<br />
		 * It is called when consumable item is purchased successfully.
		 */
		@Override
		public void onItemUseQuery(ItemUse data) {
			
		}
		/**
		 * onWholeQuery<br />
		 * It is called, when user received the result of the whole item query.
		 */
		@Override
		public void onWholeQuery(ItemAuth[] data) {
			
		}
	};
	
	public byte[] getChargeBuyablePacket() {
		StringBuffer sb = new StringBuffer();
		sb.append(ANDROID_CHARGE_BUYABLE);
		sb.append(' ');
		sb.append(minN);
		sb.append(' ');
		sb.append(cachedGameID);
		sb.append(' ');
		sb.append(cachedContentID);
		sb.append(' ');
		sb.append(modelName);
		return sb.toString().getBytes();
	}
	
	public byte[] getChargeLogPacket() {
		StringBuffer sb = new StringBuffer();
		sb.append(ANDROID_CHARGE_LOG);
		sb.append(' ');
		sb.append(minN);
		sb.append(' ');
		sb.append(cachedGameID);
		sb.append(' ');
		sb.append(cachedContentID);
		sb.append(' ');
		sb.append(modelName);
		return sb.toString().getBytes();
	}

	@Override
	public int initMTX(String ip, int port) {		
		IAPLibSetting mIAPLibSetting = new IAPLibSetting();
		bAlreadyOccurError = false;
		mIAPLibSetting.AppID = applicationID;
		mIAPLibSetting.BP_IP = ip;
		mIAPLibSetting.BP_Port = port;
		mIAPLibSetting.ClientListener = mClientListener;
		Log.i(TAG, "MTX Server IP : " + ip);
		Log.i(TAG, "MTX Server Port : " + port);
		IAPLibInit(mIAPLibSetting);
		
		return 0;
	}

	@Override
	public void requestMTX(String ItemID, String ItemName) {
		if (ItemID == null) {
			resultMTX(MTX_RESULT_FAIL, MTX_ERROR_CODE_PID_IS_NULL, null, null);
		}
		else {
			if (ItemName == null) {
				popPurchaseDlg(ItemID);
			}
			else {
				if (ItemName.trim().length() == 0) {
					popPurchaseDlg(ItemID);
				}
				else {
					popPurchaseDlg(ItemID, ItemName);
				}
			}
		}
	}

	@Override
	public void resultMTX(final int MTXResultCode, final int value,
			byte[] buffer, String message) {
		nativeResultMTX(cachedContentID, MTXResultCode, value);
	}

	@Override
	public void setApplicationID(String ApplicationID) {
		applicationID = ApplicationID;
	}

	@Override
	public void setMIN(String minStr) {
		minN = minStr;
	}

	@Override
	public void setModelName(String modelStr) {
		modelName = modelStr;
	}

	@Override
	public int startMTX(String gameId, String contentId, String pid) {
		cachedGameID = gameId;
		cachedContentID = contentId;
		Log.i(TAG, "GameID : " + gameId);
		Log.i(TAG, "ContentID : " + contentId);
		Log.i(TAG, "PID : " + pid);
		
		int nRtn = MTX_RESULT_FAIL;
		if (pid == null) {
			nRtn = MTX_RESULT_FAIL;
		} else {
			nRtn = MTX_RESULT_SUCCESS;
			cachedPID = pid;
			handler.post(new Runnable() {
				
				@Override
				public void run() {	
					requestMTX(cachedPID, null);
				}
			});
		}
		return nRtn;
	}
	
	private native void nativeResultMTX(String contentID, int nResultCode, int value);

	@Override
	public void addAdBanner() {
		AdView adView = new AdView(this);
		adView.setAdId(getIntent().getStringExtra(IntentDataConstant.EXTRA_AD_ID));
		addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
