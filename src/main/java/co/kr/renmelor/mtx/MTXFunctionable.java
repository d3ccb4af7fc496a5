package co.kr.renmelor.mtx;

public interface MTXFunctionable {
	/**
	 * MTX_RESULT_SUCCESS<br />
	 * 성공적으로 진행된 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_RESULT_SUCCESS = 0;
	
	/**
	 * MTX_RESULT_FAIL<br />
	 * 진행하다가 에러가 난 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_RESULT_FAIL = -1;
	
	/**
	 * MTX_ERROR_CODE_CANCEL<br />
	 * 유저가 결제창에서 취소를 누른 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_CANCEL = -10;
	
	/**
	 * MTX_ERROR_CODE_NETWORKERROR<br />
	 * 네트워크에 문제가 생겨 진행하지 못한 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_NETWORKERROR = -11;
	
	/**
	 * MTX_ERROR_CODE_PID_IS_NULL<br />
	 * ItemID를 넣지 않아 IAP 진행시 문제가 생긴 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_PID_IS_NULL = -12;
	
	/**
	 * MTX_ERROR_CODE_AUTH<br />
	 * IAP 서버로부터 에러를 받아 ItemAuth에서 문제가 생긴 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_AUTH = -13;
	
	/**
	 * MTX_ERROR_CODE_ITEMQUERY<br />
	 * IAP 서버로부터 에러를 받아 ItemQuery에서 문제가 생긴 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_ITEMQUERY = -14;
	
	/**
	 * MTX_ERROR_CODE_ITEMINFO<br />
	 * IAP 서버로부터 에러를 받아 ItemInfo에서 문제가 생긴 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_ITEMINFO = -15;
	
	/**
	 * MTX_ERROR_CODE_ITEMPURCHASE<br />
	 * IAP 서버로부터 에러를 받아 ItemPurchase에서 문제가 생긴 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_ITEMPURCHASE = -16;
	
	/**
	 * MTX_ERROR_CODE_DATA<br />
	 * 데이터 관련 에러가 난 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_DATA = -17;
	
	/**
	 * MTX_ERROR_CODE_UNKNOWN<br />
	 * 정체를 알 수 없는 에러가 난 경우, resultMTX 함수의 return code로 이 값을 넘겨준다.
	 */
	public static final int MTX_ERROR_CODE_UNKNOWN = -18;
	
	public static final int RESULT_CODE_CHARGE_FAIL_LGT_HOLE = -22;
	public static final int RESULT_CODE_LGT_STAFF_PHONE = -5;
	public static final int RESULT_CODE_LGT_FIRMWARE_UPGRADE = -6;
	public static final int RESULT_CODE_CASH_LIMIT_GAME_PER_DAY = -23;
	public static final int RESULT_CODE_CASH_LIMIT_GAME_PER_MONTH = -24;
	public static final int RESULT_CODE_CASH_LIMIT_TOTAL_PER_MONTH = -25;
	public static final int RESULT_CODE_CHARGE_SUCCESS = 0;
	public static final int RESULT_CODE_CHARGE_BUYABLE_SUCCESS = 17;
	public static final int RESULT_CODE_ALREADY_BOUGHT = 1;
	
	public static final int KT_RES_ERR_CODE_ALREADY_BOUGHT = -31;
	public static final int KT_RES_ERR_CODE_OVER_CHARGE_TOTAL = -33;
	public static final int KT_RES_ERR_CODE_OVER_CHARGE_DAY = -34;
	public static final int KT_RES_ERR_CODE_OVER_CHARGE_MONTH = -35;
	public static final int KT_RES_ERR_CODE_CANCEL_BUY = -32;
	public static final int KT_RES_ERR_CODE_NONE_PID = -30;

	public static final int MTX_ERROR_ALREADY_BOUGHT = -9;
	
	public static final byte MTX_REQUEST_PID = 1;
	public static final byte MTX_REQUEST_BUYABLE = 2;
	public static final byte MTX_LOGWRITE = 3;

	
	/**
	 * initMTX<br />
	 * MTX 결제의 시작부분.
	 * @param ip
	 * Application Server의 Address<br /> 
	 * @param port
	 * Application Server의 Port<br />
	 * @return
	 * 	0 : Successful Operation.<br />
	 */
	public int initMTX(String ip, int port);
	
	public void requestMTX(String ItemID, String ItemName);
	
	/**
	 * resultMTX<br />
	 * MTX 실행 이후, 콜백으로 클라이언트에 결과값을 알려준다.<br/>
	 * if(nResultCode == 0){성공}else{실패}<br/>
	 * if(value == 0){성공}else{문제}<br/>
	 */
	public void resultMTX(int nResultCode, int value, byte[] buffer, String message);
	
	public void setMIN(String min);
	public void setModelName(String modelName);
	public void addAdBanner();
	public int startMTX(String gameId, String contentId, String pid);
	
	public void setApplicationID(String ApplicationID);
}
