package co.kr.renmelor.HeroesLore5;

import co.kr.renmelor.drm.SKTActivity;

/*******************************************************************************
* Class 명 : HeroesLore5
* Class 개요 : Game 의 Main Activity 로서 SKT 단말 광고 URL 정보와 Game Module 정보를 Super class 에 전달한다.
*******************************************************************************/
public class HeroesLore5 extends SKTActivity 
{

	public HeroesLore5() 
	{
		// The ad ID passed here is empty. If it reaches MidasActivity as EXTRA_AD_ID, no banner is
		// added, because a banner needs a non-empty ID.
		super("HeroesLore5",  						/* Game Module Name        		 */
				"OA00141660", 						/* Midas Launcher 에 등록된 App ID	 */
				0, 									/* FullFill Interval 시간    */
				0, 									/* Title Ad-Show 유무        	 */
				0, 									/* New Game Ad-Show 유무     	 */
				0, 									/* Game Ad-Show 유무         	 */
				0, 									/* Result Popup Ad-Show 유무 */
				2.0f, 								/* 화면 확대 비율			 */
				1,									/* 화면 확대 Algorithm		 */
				1, 									/* Game의 화면 회전			*/
				0, 									/* Sublayer Usable flag		 */
				0, 									/* 화면변환 Pixel format		 */
				"False",							/* 광고영역 사용 유무			 */
				"");								/* 광고 ID 정보				 */
	}
}
