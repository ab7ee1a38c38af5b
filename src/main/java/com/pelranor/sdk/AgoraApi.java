/*
 * Bridges native game code to the Agora voice engine through static state. initSdk stores the
 * activity, ReqAgoraPermission creates the engine once the microphone is granted, and joinChannel,
 * the switch handler, token renewal and account registration all act on that one engine. Engine
 * events go back to native code through AndroidApi callbacks, with joins tagged 1 for the local
 * user and 2 for a remote one. initSdk has to run first, because the permission check, engine
 * creation and app-id lookups all read mainActivity.
 */
package com.pelranor.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torridex.qqpro.R;
import com.pelranor.common.AndroidApi;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;

public class AgoraApi
{
    /**
     * Created once by initSdk; the methods are static and none of them reads it.
     */
    public static AgoraApi  self=null;
    static Context context;
    /**
     * Replaced on every initSdk call; the permission check, engine creation and app-id lookups
     * read it.
     */
    static Activity mainActivity; 
    private static final String TAG = AgoraApi.class.getSimpleName() + " ";
    private static RtcEngine mRtcEngine;
    private static boolean hadInitRtcEngine = false;
    public static void initSdk(Activity activity)  
	{  
        if (self==null) self=new AgoraApi();  
        context = activity.getApplicationContext();
        mainActivity = activity;
        Log.d(TAG, "AgoraApi initSdk.");
	}
    
    // The microphone first: ReqAgoraPermission checks it, and the activity reads its answer.
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    
    /**
     * Tests only the given permission, but on refusal asks for the whole REQUESTED_PERMISSIONS set
     * under request code id, so the answer arrives in the activity's permission callback rather
     * than here.
     */
    private static boolean checkSelfPermission(String permission,int id) {
        if (ContextCompat.checkSelfPermission(mainActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, REQUESTED_PERMISSIONS, id);
            return false;
        }

        return true;
    }

    /**
     * Returns "1" after creating the engine when the microphone is already granted, otherwise "0"
     * once the system prompt has been shown.
     */
    public static String ReqAgoraPermission() {
    	String result = "0";
        if (checkSelfPermission(REQUESTED_PERMISSIONS[0], 22))
        {
            Log.d(TAG, "ContextCompat.checkSelfPermission, Had Permission");
            initializeAgoraEngine();
            result = "1";
        } else {
        	// checkSelfPermission has already asked for it.
        	Log.d(TAG, "ContextCompat.checkSelfPermission No Permission");
        }
        
        return result;
    }
    
    /**
     * The app id comes from a string resource; a failure in RtcEngine.create is only logged, and
     * native code is notified with 1 after the attempt.
     */
    static public void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(mainActivity.getBaseContext(), mainActivity.getString(R.string.agora_app_id), mRtcEventHandler);
            hadInitRtcEngine = true;
        } catch (Exception e) {
        	Log.e(TAG, Log.getStackTraceString(e));
        }
        
        AndroidApi.nativeCallBackAgoraInit(1);
    }
    
    /**
     * Forwards joins, account registration and token events to native code; offline users and
     * audio-route changes are only logged.
     */
    private final static IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserOffline(final int uid, int reason) {
        	Log.d(TAG, "onUserOffline, reason" + reason + "uid" + uid);
        }
        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.d(TAG, "onUserJoined, uid" + uid);
            // The last argument 2 marks a remote user; this event carries no channel name, so an
            // empty string is sent.
            AndroidApi.nativeCallBackJoinAgoraRoomRt(0, uid, "", 2);
        }
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.d(TAG, "onJoinChannelSuccess=" + channel + "uid=" + uid);
            AndroidApi.nativeCallBackJoinAgoraRoomRt(0, uid, channel, 1);
        }
        
        @Override
        public void onLocalUserRegistered(int uid, String userAccount) {
            Log.d(TAG, "onLocalUserRegistered, uid" + uid + "userAccount" + userAccount);
            AndroidApi.nativeCallbackRegisterAgoraRt(0, uid, userAccount);
        }
        
        public void onRequestToken() {
            Log.d(TAG, "onRequestToken");
            // 1 tells native code a token is needed now, while onTokenPrivilegeWillExpire sends 0
            // for a token about to run out; either way the new token comes back through
            // resetAgoraToken.
            AndroidApi.nativeCallbackResetAgoraToken(1);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            Log.d(TAG, "onTokenPrivilegeWillExpire");
            AndroidApi.nativeCallbackResetAgoraToken(0);
        }
        
        public void onAudioRouteChanged(int routing) {
        	Log.d(TAG, "ljc,onAudioRouteChanged routing = " + routing);
        }
    };

    
    public static void joinChannel(int uid, String channelName, int iPlayerType, String aToken) {
    	//iPlayerType 1:broadcaster , 2:audience
    	Log.d(TAG, "joinChannel uid=" + uid + "channelName=" + channelName + "iPlayerType=" + iPlayerType);
    	
    	// "" becomes the placeholder, which the next check turns into null, so an empty or
    	// placeholder token joins without one; null stays null because TextUtils.equals(null, "")
    	// is false, and any other string is used as given.
    	String accessToken =
                TextUtils.equals(aToken, "") ? "#YOUR ACCESS TOKEN#" : aToken;

        // An empty or placeholder token means joining without a token
        if (TextUtils.equals(accessToken, "") || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
            accessToken = null;
        }
    	
    	// Without a created engine the call does nothing and no join event follows.
    	if (mRtcEngine != null) {
    		int ret;
            Log.d(TAG, "ljc, joinChannel Constants.CHANNEL_PROFILE_COMMUNICATION=" + Constants.CHANNEL_PROFILE_COMMUNICATION);
            
            mRtcEngine.adjustPlaybackSignalVolume(400);
            // Only one can SPEAK(Broadcaster)
            ret = mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            	
            // Any value other than the broadcaster constant, not just 2, joins as a low-latency
            // audience member.
            if (iPlayerType == IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER) {
	            ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
            } else {
            	ClientRoleOptions  clientRoleOptions=new ClientRoleOptions();
            	clientRoleOptions.audienceLatencyLevel=Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
            	ret = mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE, clientRoleOptions);
            	Log.d(TAG, "mRtcEngine.setClientRole "+ "irt="+ret);
            }
            
            Log.d(TAG, "mRtcEngine.joinChannel");
            // The return codes are only logged; only a successful join is reported back, through
            // onJoinChannelSuccess.
            ret = mRtcEngine.joinChannel(accessToken, channelName, "Extra Optional Data", uid);
            
        	Log.d(TAG, "mRtcEngine.joinChannel " + "rt="+ret);
    	}
    }

    /**
     * switchFlag 1 turns speakerphone or mute on and any other value turns it off;
     * "agora_levelchannel" ignores the flag and leaves the channel, and unknown keys do nothing. A
     * null engine or keyName throws, and the catch only logs it.
     */
    public static void onAllBtnSwitchClicked(String keyName, int switchFlag) {
        boolean enable = switchFlag == 1;
        try {
        	if (keyName.equals("agora_speaker")) {
                mRtcEngine.setEnableSpeakerphone(enable);
            } else if (keyName.equals("agora_levelchannel")) {
                mRtcEngine.leaveChannel();
            } else if (keyName.equals("agora_mute")) {
            	mRtcEngine.muteLocalAudioStream(enable);
            }
        } catch (Exception e) {
            Log.e(TAG, "onAllBtnSwitchClicked Error "+ e.getMessage());
        }
    }

    private static void onRemoteUserJoin(int uid, int reason) {
    	Log.d(TAG, "onRemoteUserJoin " + uid);
    }
    
    /**
     * The result comes back through onLocalUserRegistered, which forwards the uid and account to
     * native code.
     */
    public static void onRegisterUserId(String userId) {
    	Log.d(TAG, "onRegisterUserId " + userId + "appid" + mainActivity.getString(R.string.agora_app_id));
    	if (mRtcEngine != null) {
    		mRtcEngine.registerLocalUserAccount(mainActivity.getString(R.string.agora_app_id), userId);
    	}
    }
    
    public static void resetAgoraToken(String token) {
    	Log.d(TAG, "resetAgoraToken");
    	if (mRtcEngine != null)
    		mRtcEngine.renewToken(token);
    }
    
    static public void LevelChannel() {
    	if (mRtcEngine!= null)
    		mRtcEngine.leaveChannel();
    }
    
    /**
     * Leaves the channel, then releases the shared engine through the static RtcEngine.destroy.
     */
    static public void onDestroy() {
    	if (mRtcEngine != null) {
    		mRtcEngine.leaveChannel();

            RtcEngine.destroy();
            
    	}
    } 
    
}
