/*
 * Reports game events to AppsFlyer and keeps a small JSON record of flags on local storage. Ini
 * stores the activity, loads that record from AppsFlyer.cf, starts the SDK with a conversion
 * listener that only logs, and uses the MAC address as the customer user id when none is set.
 * trackEvent sends each event type string to one per-event method, which builds a parameter map
 * and calls logEvent with the stored activity's application context. checkAppsFlyerTrackEvent
 * reads the record, and SaveAppsFlyerTrackEvent adds to it and rewrites the file. Ini must run
 * before tracking, because the tracking methods read m_MainContext.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.pelranor.common.AndroidApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerApi {
	/**
	 * Not final: Ini appends the SDK version, so later log lines carry it, and every further Ini
	 * call appends it again.
	 */
	private static String LOG_TAG ="AppsFlyerApi ";
	
	
	
	/**
	 * Digit lookup for GetHexString, indexed by a 4-bit value from 0 to 15.
	 */
	private static final String HEX_TABLES = "0123456789ABCDEF";
	
	public static final String CLICK_GAME="click_game"; //点击游戏
	public static final String REGISTER_ACCOUNT="register_account"; //创建账号
	public static final String LOGIN_GAME="login_game"; //登录游戏
	public static final String PLAY_GAME="play_game"; //进入游戏
	public static final String EFFECTIVE_ACCOUNT="effective_account"; //有效账号
	public static final String GAME_RECHARGE="game_recharge"; //游戏充值
	/**
	 * Event types accepted by trackEvent; all except COMM_EVENT are also sent as the AppsFlyer
	 * event name, while COMM_EVENT takes its name from the caller.
	 */
	public static final String COMM_EVENT="comm_event"; //通用事件
	
	
	public static final String USER_ID="user_id"; //用户ID
	public static final String RECHARGE_ID="recharge_id"; //充值编号
	public static final String AMOUNT="amount"; //充值金额
	public static final String CURRENCY="currency";//充值币种，a ISO 4217 currency code
	/**
	 * Keys placed in each event's parameter map.
	 */
	public static final String MAC="mac";
	
	
	public static Activity m_MainContext;
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	/**
	 * Maps an event type to a value and mirrors AppsFlyer.cf; it stays null until the file is read
	 * or a value is saved.
	 */
	private static JSONObject m_jsonAFTrackEvent = null;
	
	public static void Ini(Activity context)
	{
		// A failure at any step is only logged, and the remaining steps of Ini are skipped.
		try
		{
			m_MainContext = context;
			// Loaded before the SDK starts, so checkAppsFlyerTrackEvent can answer as soon as Ini
			// returns.
			AppsFlyerApi.getAppsFlyerTrackEvent();
			
			// 自定义监听类
	        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
	
	            @Override
	            public void onConversionDataSuccess(Map<String, Object> conversionData) {
	                for (String attrName : conversionData.keySet()) {
	                    Log.d(LOG_TAG, "onConversionDataSuccess: " + attrName + " = " + conversionData.get(attrName));
	                }
	            }
	
	            @Override
	            public void onConversionDataFail(String errorMessage) {
	                Log.d(LOG_TAG, "error onConversionDataFail: " + errorMessage);
	            }
	
	            @Override
	            public void onAppOpenAttribution(Map<String, String> conversionData) {
	                for (String attrName : conversionData.keySet()) {
	                    Log.d(LOG_TAG, "onAppOpenAttribution: " + attrName + " = " + conversionData.get(attrName));
	                }
	            }
	
	            @Override
	            public void onAttributionFailure(String errorMessage) {
	                Log.d(LOG_TAG, "error onAttributionFailure: " + errorMessage);
	            }
	        };
	
	        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context.getApplicationContext());
	        LOG_TAG += AppsFlyerLib.getInstance().getSdkVersion();
	        
	        //是否设置了渠道商编号
			String userid =  AppsFlyerProperties.getInstance().getString("AppUserId");
			// The MAC address from AndroidApi becomes the customer user id only when the AppUserId
			// property is null or empty; an existing value is left as it is.
			if (userid == null || "".equals(userid))
			{
				//如果没有设置渠道商编号，使用MAC地址作为渠道商编号
				userid = AndroidApi.GetMacAddr();
				AppsFlyerLib.getInstance().setCustomerUserId(userid);
			}
	        
	        AppsFlyerLib.getInstance().start(context.getApplication());
		}catch(Exception ex)
		{
			Log.d(LOG_TAG, "Ini Exception: " + ex.getMessage());
		}
	}
	
	/**
	 * Returns "" on any exception, for example when m_MainContext is still null because Ini has
	 * not run.
	 */
	public static String getUID()
	{
		try
		{
			return AppsFlyerLib.getInstance().getAppsFlyerUID(m_MainContext.getApplicationContext());
		}catch (Exception e)
		{
			return "";
		}
	}
	
	public static String getSdkVersion()
	{
		try
		{
			return AppsFlyerLib.getInstance().getSdkVersion();
		}catch (Exception e)
		{
			return "";
		}
	}
	
	/**
	 * Which params are used depends on the type. click_game uses param1 as the MAC. Register,
	 * login, play and effective use param1 as the user id and param2 as the MAC. game_recharge
	 * uses all four. comm_event uses param1 as the event name, param2 as the user id and param3 as
	 * the MAC. Unused params are ignored, and unknown types are only logged.
	 */
	public static void trackEvent(String eventType, String param1, String param2, String param3, String param4)
	{
		try
		{
			//这里可以添加对游戏事件的判断
			if(CLICK_GAME.equals(eventType))
			{
				trackClickGame(param1);
			}
			else if(REGISTER_ACCOUNT.equals(eventType))
			{
				trackRegisterAccount(param1,param2);
			}
			else if(LOGIN_GAME.equals(eventType))
			{
				trackLoginGame(param1,param2);
			}
			else if(PLAY_GAME.equals(eventType))
			{
				trackPlayGame(param1,param2);
			}
			else if(EFFECTIVE_ACCOUNT.equals(eventType))
			{
				trackEffectiveAccount(param1,param2);
			}
			else if(GAME_RECHARGE.equals(eventType))
			{
				trackGameRecharge(param1,param2,param3,param4);
			}
			else if(COMM_EVENT.equals(eventType))
			{
				trackCommEvent(param1,param2,param3);
			}
			else
			{
				//未知事件
				Log.d(LOG_TAG, "Unknown event: "+ eventType);
			}
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackEvent Exception: " + e.getMessage());
		}
	}
	
	//MAC地址
	public static void trackClickGame(String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackClickGame mac: "+ sMac);
			
			// 事件
			String eventName = CLICK_GAME;
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackClickGame Exception: " + e.getMessage());
		}
	}
	
	//Player ID, MAC地址
	public static void trackRegisterAccount(String sUserID,String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackRegisterAccount userId: "+ sUserID);
			// 事件
			String eventName = REGISTER_ACCOUNT;
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackRegisterAccount Exception: " + e.getMessage());
		}
	}
	
	//Player ID, MAC地址
	public static void trackLoginGame(String sUserID,String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackLoginGame userId: "+ sUserID);
			// 事件
			String eventName = LOGIN_GAME;
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackLoginGame Exception: " + e.getMessage());
		}
	}
	
	//Player ID, MAC地址
	public static void trackPlayGame(String sUserID, String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackPlayGame userId: "+ sUserID);
			// 事件
			String eventName = PLAY_GAME;
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackPlayGame Exception: " + e.getMessage());
		}
	}
	
	//Player ID, MAC地址
	public static void trackEffectiveAccount(String sUserID, String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackEffectiveAccount userId: "+ sUserID);
			// 事件
			String eventName = EFFECTIVE_ACCOUNT;
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackEffectiveAccount Exception: " + e.getMessage());
		}
	}
	
	//Player ID，充值编号，充值数量 ,MAC地址
	public static void trackGameRecharge(String sUserID, String sRechargeID, String sAmount,String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackGameRecharge userId: "+ sUserID +" rechargeId: "+ sRechargeID + " Price: "+sAmount);
			// 事件
			String eventName = GAME_RECHARGE;
			
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(RECHARGE_ID, sRechargeID); //充值编号
			// The amount is also sent as uppercase hex of its default-charset bytes, so "9.99"
			// gives "392E3939".
			eventValue.put(AMOUNT,GetHexString(sAmount.getBytes()));//字符串类型导入
			// A null amount already fails at getBytes above, and non-numeric text such as "9,99"
			// fails here; either way the catch logs it and no event is sent.
			eventValue.put(AFInAppEventParameterName.REVENUE, Float.valueOf(sAmount)); //充值金额
			// The currency is always USD, whatever the input.
			eventValue.put(CURRENCY, "USD"); //币种，USD
			eventValue.put(MAC, sMac); //MAC地址
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), eventName, eventValue);
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackGameRecharge Exception: " + e.getMessage());
		}
		
	}
	
	//事件，Player ID, MAC地址
	public static void trackCommEvent(String sEventName, String sUserID, String sMac)
	{
		try
		{
			Log.d(LOG_TAG, "trackCommEvent userId: "+ sUserID);
			
			Map<String, Object> eventValue = new HashMap<String, Object>();
			// 入参
			eventValue.put(USER_ID, sUserID); //用户ID
			eventValue.put(MAC, sMac); //MAC地址
			
			
			// track事件
	        AppsFlyerLib.getInstance().logEvent(m_MainContext.getApplicationContext(), sEventName, eventValue);
	        
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "trackCommEvent Exception: " + e.getMessage());
		}
	}
	
	public static boolean checkAppsFlyerTrackEvent(String eventType, String val)
	{
		try
		{
			// True only for an exact string match on a key that is present. After saving
			// ("k","1"), checking ("k","1") gives true, while ("k","0") or an unknown key gives
			// false. A null record also gives false.
			if(m_jsonAFTrackEvent != null && m_jsonAFTrackEvent.has(eventType) && m_jsonAFTrackEvent.optString(eventType).equals(val))
			{
				return true;
			}
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "checkAppsFlyerTrackEvent Exception: " + e.getMessage());
		}
		return false;
	}
	
	/**
	 * Reads AppsFlyer.cf under AndroidApi.GetSDResPath into one buffer sized by available(),
	 * decodes it as UTF-8 and parses it as JSON. If the file is missing, or reading or parsing
	 * fails, m_jsonAFTrackEvent keeps its previous value.
	 */
	public static void getAppsFlyerTrackEvent()
	{
		try
		{
			File flagFile = new File(AndroidApi.GetSDResPath()+ "AppsFlyer.cf");
			if(flagFile.exists())
			{
				byte[] buffer;
				try (InputStream in = new FileInputStream(flagFile))
				{
					int length = in.available();
					buffer = new byte[length];
					in.read(buffer);
				}
				
				String str = new String(buffer, "UTF-8");
				Log.d(LOG_TAG, "getAppsFlyerTrackEvent Success "+ str);
				// 解析出 JSONObject
				m_jsonAFTrackEvent = new JSONObject(str);
			}
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "getAppsFlyerTrackEvent Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Adds the pair to the in-memory record, replacing any earlier value for the same key, then
	 * rewrites the whole file from that record. It must run after getAppsFlyerTrackEvent, which
	 * Ini calls, or the rewritten file holds only the entries saved since start.
	 */
	public static void SaveAppsFlyerTrackEvent(String eventType, String val)
	{
		try
		{
			File flagFile = new File(AndroidApi.GetSDResPath() + "AppsFlyer.cf");
			if(flagFile.exists())
				flagFile.delete();
			flagFile.createNewFile();
			
			if(m_jsonAFTrackEvent == null)
				m_jsonAFTrackEvent = new JSONObject();
			m_jsonAFTrackEvent.put(eventType, val);
			
			try (OutputStream out = new FileOutputStream(flagFile,false))
			{
				out.write(m_jsonAFTrackEvent.toString().getBytes("UTF-8"));
			}
			Log.d(LOG_TAG, "SaveAppsFlyerTrackEvent Success "+ m_jsonAFTrackEvent.toString());
		}catch (Exception e)
		{
			Log.d(LOG_TAG, "SaveAppsFlyerTrackEvent Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, high half first. The masks undo sign extension:
	 * for byte -1, -1 & 0xF0 is 0xF0, which shifted right by 4 gives 15 ('F'), and -1 & 0x0F is 15
	 * ('F'), giving "FF".
	 */
	public static String GetHexString(byte[] bytes) {
		int temp, length = bytes.length;
		StringBuilder sb = new StringBuilder(length * 2);
		for (byte b : bytes) {
			temp = b;
			temp &= 0xF0;
			temp >>= 4;
			sb.append(HEX_TABLES.charAt(temp));
			temp = b;
			temp &= 0x0F;
			sb.append(HEX_TABLES.charAt(temp));
		}
		Log.d(LOG_TAG, "GetHexString hex: "+ sb.toString());
		return sb.toString();
	}
}
