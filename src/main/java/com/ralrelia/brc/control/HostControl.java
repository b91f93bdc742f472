/*
 * Drives the phone's link to a control box over Wi-Fi. It switches Wi-Fi on if needed, picks the
 * first known box or invite hotspot whose SSID is in the scan results, and joins that network.
 * Then it has the shared HostSocketClient open a socket. The WifiStateReceiver moves this along
 * through three flags, each set before its step: open Wi-Fi, then scan, then connect. When the
 * socket connects, an auth command is sent, and an AUTH reply starts a heartbeat every ten
 * seconds. Every other reply goes to the listener most recently handed to a command method.
 */
package com.ralrelia.brc.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.control.commond.Commond;
import com.ralrelia.brc.control.commond.HostControlCommonds;
import com.ralrelia.brc.control.commond.NoEncryptCommonds;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.utils.L;
import com.ralrelia.brc.utils.SeriCodeModel2;
import com.ralrelia.brc.wifi.WifiAdmin;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件描述：
 * 主机服务控制模块  HostControl
 * <p>
 * WifiAdmin  wifi 管理模块
 * HostSocketClient  Socket通信模块
 * BRCDeviceDao 本地缓存的盒子信息
 */
public class HostControl extends Binder {
    private final String TAG = "HostControl";
    private Context context;
    private WifiAdmin wifiAdmin = null;//wifi 管理模块
    private SeriCodeModel2 scModel;//加密相关

    /**
     * Assigned by initBRCDevice; the receiver's scan branch reloads devices from the dao into its
     * own local list instead of reading this field.
     */
    private List<BRCDevice> brcDevices;//扫描指定网络前缀的盒子
    /**
     * Kept by initSinvite so the receiver's scan branch can call initSinvite again with the same
     * list when the dao returns no devices.
     */
    private List<SInviteCode> sInviteCodes;//扫描需要连接的网络
    private BRCDevice targetBRCDevice;// 发现一次扫描到的最近的盒子
    private SInviteCode targetSInviteCode;// 发现一次扫描到的最近的盒子

    /**
     * Built from the chosen target's device code once a target is picked, and null before that;
     * every frame sent, including auth and heartbeat, comes from it.
     */
    private HostControlCommonds commonds;
    private WifiStateReceiver wifiStateReceiver = null;//wifi 连接
    /**
     * Set only when this class switched Wi-Fi on; the receiver starts a scan on the enabled
     * broadcast only while it is set.
     */
    private boolean isOpenWifiOpertor = false;//进行wifi操作，打开
    /**
     * Set when that scan starts; only then does a scan-results broadcast lead to target selection,
     * and it is cleared on the first one.
     */
    private boolean isScanWifiOpertor = false;//进行wifi扫描
    /**
     * Set while a join to the target SSID is pending; the receiver opens the socket on the first
     * non-sticky CONNECTED state and then clears it.
     */
    private boolean isConnWIfiOperator = false;//需要连接指定wifi
    /**
     * Written from socket callbacks on other threads and read by sendCommond; while false, every
     * send is reported as UNCONNECTED and returns 0.
     */
    private boolean isHSConnected = false;//socket是否连接
    private boolean isAuth = false;//是否对盒子授权
    /**
     * Set once a target is picked and never cleared in this class; every public command method
     * checks it first.
     */
    private boolean isFoundBRCDevice = false;//是否搜索到盒子设备

    private BRCDeviceDao brcDeviceDao = null;

    private HostSocketClient hostSocketClient = null;

    private HostSocketClient.OnSocketStateListener onSocketStateListener  =null;

    /**
     * Replaced whenever a command method gets a non-null listener, so replies and failures go to
     * the latest caller.
     */
    private OnHostControlResponseListener onHostControlResponseListener;//向app的应答监听器

    /**
     * Registers its callbacks on the process-wide HostSocketClient singleton, which replaces any
     * listener another instance had set there.
     */
    public HostControl(Context context) {
        this.context = context;
        wifiAdmin = WifiAdmin.getSingle(context);
        scModel = new SeriCodeModel2();
        hostSocketClient = HostSocketClient.getSingle();
        brcDeviceDao = new BRCDeviceDao(context);

         onSocketStateListener = new HostSocketClient.OnSocketStateListener() {
        	//服务器是否连接成功
            @Override
            public void onConnected() {
                L.i("connect success");
                RalreliaApplication.updateConnetStatuUI=1;
                isHSConnected = true;
                // HostSocketClient calls onConnected on a thread of its own, so this one-second
                // pause delays only the auth send, not the socket.
                SystemClock.sleep(1000);
                auth();//授权
            }
            @Override
            public void onRecv(String recv) {
                if (TextUtils.isEmpty(recv))
                    return;
                Commond commond = new Commond(recv.getBytes());
                L.i("getHCCommondType(commond.getCommondType())="+getHCCommondType(commond.getCommondType()));
                // An AUTH reply is taken as acceptance and starts the heartbeat without looking at
                // its status byte; it is not passed to the app listener.
                if(getHCCommondType(commond.getCommondType()).equals(CommondType.AUTH)){
                    //发送心跳
                    startHeartBeatTimer();
                }else if (onHostControlResponseListener != null) {
                    // The first message byte becomes an HCState, which is null for a byte outside
                    // getHCState's table; the raw reply bytes go along unchanged.
                    onHostControlResponseListener.onResponse(getHCCommondType(commond.getCommondType()), getHCState(commond.getMessage()[0]), recv.getBytes());
                }
            }
            @Override
            public void onClose() {
            	// With the link gone the UI flag drops to 0 and the heartbeat stops, so later
            	// sends report UNCONNECTED until a new onConnected.
            	RalreliaApplication.updateConnetStatuUI=0;
                // 移除心跳
                stopHeartBeatTimer();
                isHSConnected = false;
            }
         };
        hostSocketClient.setOnSocketStateListener(onSocketStateListener);
    }

    /**
     * Maps a reply status byte: 0x00 to 0x04 give SUCCESS and the error states in enum order, 0x10
     * and 0x11 give study success and failure; any other byte, e.g. 0x05, gives null.
     */
    private HCState getHCState(byte status) {
        HCState state = null;
        switch (status) {
            case (byte) 0x00:
                state = HCState.SUCCESS;
                break;
            case (byte) 0x01:
                state = HCState.ERROR_AUTH;
                break;
            case (byte) 0x02:
                state = HCState.ERROR_CMD;
                break;
            case (byte) 0x03:
                state = HCState.ERROR_UNSTUDY;
                break;
            case (byte) 0x04:
                state = HCState.ERROR_STUDY;
                break;
            case (byte) 0x10:
                state = HCState.ERROR_STUDY_SUCCESS;
                break;
            case (byte) 0x11:
                state = HCState.ERROR_STUDY_FAILD;
                break;
        }
        return state;
    }

    /**
     * Maps a command byte: 0x10 to 0x17 give the CommondType constants in declaration order, e.g.
     * 0x16 is AUTH and 0x17 is HEARTBEAT; any other byte gives null.
     */
    private CommondType getHCCommondType(byte status) {
        CommondType type = null;
        switch (status) {
            case (byte) 0x10:
                type = CommondType.START_STUDY;
                break;
            case (byte) 0x11:
                type = CommondType.STOP_STUDY;
                break;
            case (byte) 0x12:
                type = CommondType.INIT;
                break;
            case (byte) 0x13:
                type = CommondType.OPEN;
                break;
            case (byte) 0x14:
                type = CommondType.CLOSE;
                break;
            case (byte) 0x15:
                type = CommondType.STOP;
                break;
            case (byte) 0x16:
                type = CommondType.AUTH;
                break;
            case (byte) 0x17:
                type = CommondType.HEARTBEAT;
                break;
        }
        return type;
    }


    private void reConnWSService() {
        SystemClock.sleep(5000);
    }

    /**
     * Walks targets in list order and returns the first whose SSID is a key in the latest scan
     * map, so list order, not signal, decides: with targets [A, B] and both seen, A wins. An empty
     * scan or no match gives null.
     */
    private BRCDevice getNearestBRCWifi(List<BRCDevice> targets) {
        HashMap<String, ScanResult> wifiScans = wifiAdmin.getScanResultsForMap();
        if (wifiScans == null || wifiScans.size() == 0) {
            return null;
        } else {
            L.i("wifiScans=" + wifiScans.size());
            //返回第一个在扫描结果中出现的盒子
            for (BRCDevice brcDevice : targets) {
                L.i("getWifiSsid:"+brcDevice.getWifiSsid());
                if (wifiScans.get(brcDevice.getWifiSsid()) != null) {
                    return brcDevice;
                }
            }
        }
        return null;
    }

    /**
     * Same selection as getNearestBRCWifi, keyed on each invite code's getsWifiSsid.
     */
    private SInviteCode getNearestSINVITEWifi(List<SInviteCode> targets) {
        HashMap<String, ScanResult> wifiScans = wifiAdmin.getScanResultsForMap();
        if (wifiScans == null || wifiScans.size() == 0) {
            return null;
        } else {
            L.i("wifiScans=" + wifiScans.size());
            //返回第一个在扫描结果中出现的热点
            for (SInviteCode sInviteC : targets) {
                L.i("getWifiSsid:"+sInviteC.getsWifiSsid());
                if (wifiScans.get(sInviteC.getsWifiSsid()) != null) {
                    return sInviteC;
                }
            }
        }
        return null;
    }

    /**
     * 初始化，该方法监听指令，连接指定wifi和socket
     *
     * @param targets 本地缓存的盒子信息
     */
    public void  initBRCDevice(List<BRCDevice> targets) {
        // With Wi-Fi off this only switches it on and waits; the receiver's scan branch later
        // calls this method or initSinvite again. With Wi-Fi on it selects, builds commands and
        // connects in one pass; no match only logs and leaves isFoundBRCDevice as it was.
        L.i("走initBRCDevice()");
        brcDevices=targets;
        L.i("brcDevices"+brcDevices);
        if (!wifiAdmin.isWifiEnabled()) {
            isOpenWifiOpertor = true;
            wifiAdmin.openWifi();
            registerWifiStateChangeReceiver();
        } else {
            targetBRCDevice = getNearestBRCWifi(targets);
           L.i("targetBRCDevice:"+targetBRCDevice);
            if (targetBRCDevice != null) {
           L.i("targetBRCDevice.getSNCode()="+targetBRCDevice.getDeviceCode());
                isFoundBRCDevice=true;
                commonds = new NoEncryptCommonds(targetBRCDevice.getDeviceCode());
               if(commonds!=null)
                connToTargetDevice();
               else
                   L.i("commonds="+targetBRCDevice);
            } else {
                L.i("targetBRCDevice="+targetBRCDevice);
            }
        }
    }
    /**
     * 初始化，该方法监听指令，连接指定wifi和socket
     *
     * @param targets 本地缓存的要连接的热点
     */
    public void  initSinvite(List<SInviteCode> targets) {
        // Same flow as initBRCDevice, with invite hotspots as targets and targetSInvite as the
        // connect step.
        L.i("走nitSinvite()");
        sInviteCodes=targets;
        L.i("sInviteCodes"+sInviteCodes);
        if (!wifiAdmin.isWifiEnabled()) {
            isOpenWifiOpertor = true;
            wifiAdmin.openWifi();
            registerWifiStateChangeReceiver();
        } else {
            targetSInviteCode = getNearestSINVITEWifi(targets);
            L.i("targetSInviteCode:"+targetSInviteCode);
            if (targetSInviteCode != null) {
                L.i("targetSInviteCode.getsDeviceCode()="+targetSInviteCode.getsDeviceCode());
                isFoundBRCDevice=true;
                commonds = new NoEncryptCommonds(targetSInviteCode.getsDeviceCode());
                if(commonds!=null)
                    targetSInvite();
                else
                    L.i("commonds="+targetSInviteCode);
            } else {
                L.i("targetBRCDevice="+targetSInviteCode);
            }
        }
    }

    private void connToTargetDevice() {
        // If the phone is already on the box's SSID the socket opens at once; otherwise a join is
        // requested and the receiver opens the socket after the CONNECTED broadcast and a
        // six-second wait. The match is exact string equality with the SSID WifiAdmin reports.
        L.i("走connToTargetDevice()");
        String currSSID = wifiAdmin.getCurrentConnectSSID();
        L.i("currSSID==" + currSSID);
        L.i("targetBRCDevice.getWifiSsid()==" + targetBRCDevice.getWifiSsid());
        if ((!TextUtils.isEmpty(currSSID) && targetBRCDevice.getWifiSsid().equals(currSSID))) {
            try {
                L.i("Device() hostSocketClient.start()");
                // start returns at once and handles connect errors on its own thread, so these
                // catches see nothing from the connection attempt itself.
                hostSocketClient.start();

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The flag and the receiver are set up before the join request so that the CONNECTED
            // broadcast it causes is not missed.
            isConnWIfiOperator = true;
            registerWifiStateChangeReceiver();
            wifiAdmin.connectToWifiForSSID(targetBRCDevice.getWifiSsid(), "A12345678");
        }
    }
    /**
     * Same steps as connToTargetDevice, using the invite code's SSID.
     */
    private void targetSInvite() {
        L.i("走ctargetSInvite()");
        String currSSID = wifiAdmin.getCurrentConnectSSID();
        L.i("currSSID==" + currSSID);
        L.i("targetSInviteCode.getsWifiSsid()==" + targetSInviteCode.getsWifiSsid());
        if ((!TextUtils.isEmpty(currSSID) && targetSInviteCode.getsWifiSsid().equals(currSSID))) {
            try {
                L.i("SInvite  hostSocketClient.start()");
                hostSocketClient.start();
                L.i("SInvite  hostSocketClient.start()");

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isConnWIfiOperator = true;
            registerWifiStateChangeReceiver();
            wifiAdmin.connectToWifiForSSID(targetSInviteCode.getsWifiSsid(), "A12345678");
        }
    }
    private void registerWifiStateChangeReceiver() {
        L.i("走registerWifiStateChangeReceiver()");
        // Each call makes a new receiver and keeps only the latest one in the field, which is the
        // only one unRegisterWifiStateChangeReceiver removes.
        wifiStateReceiver = new WifiStateReceiver();
        // 监听wifi的开启,关闭以及连接
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//监听wifi扫描结果的广播

        context.registerReceiver(wifiStateReceiver, filter);
    }

    private void unRegisterWifiStateChangeReceiver() {
        context.unregisterReceiver(wifiStateReceiver);
    }

    /**
     * wifi状态改变接收器
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread. Wi-Fi enabled leads to a scan, scan results to a target
            // pick, and network connected to the socket. Each step clears its own flag so repeats
            // of the same broadcast do nothing.
            L.i("走WifiStateReceiver");
            String recivedAction = intent.getAction();
            L.i(TAG, "WifiStateChangeReceiver.onReceive action=" + recivedAction);
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            //监听网路连接状态
            if (recivedAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // Acts only while a connection requested by this class is pending. The sticky state
                // handed over at registration is that of the network the phone was on, so it is skipped.
                if (parcelableExtra != null && isConnWIfiOperator && !isInitialStickyBroadcast()) {// 获取联网状态的NetWorkInfo对象
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    //获取的State对象则代表着连接状态
                    NetworkInfo.State state = networkInfo.getState();
                    L.i(TAG, "接收连接:state=" + state + ",android.net.NetworkInfo.State.CONNECTED=" + NetworkInfo.State.CONNECTED);
                    L.i( "接收连接:state=" + state );
                    if (state == NetworkInfo.State.CONNECTED) {
                        L.i(TAG, "连接成功");
                       L.i( "连接成功");
                        // The flag is cleared and the receiver removed before the socket starts,
                        // so later network changes do not open a second socket.
                        isConnWIfiOperator = false;
                         unRegisterWifiStateChangeReceiver();//解除连接监听
                        new Thread(new Runnable() {
							@Override
							public void run() {
								 // The wait runs on a new thread so onReceive returns at once; the
								 // socket is opened only after the six seconds pass.
								 SystemClock.sleep(6000);
				                    try {
				                        L.i("启动  hostSocketClient.start()2222");
				                        hostSocketClient.start();
				                    } catch (UnknownHostException e) {
				                        e.printStackTrace();
				                    } catch (IOException e) {
				                        e.printStackTrace();
				                    }
							}
						}).start();
                       
                    }
                }
            } else if (recivedAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {//监听wifi打开、关闭状态
                // Defaults to -1 when the extra is missing, which never equals WIFI_STATE_ENABLED.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED && isOpenWifiOpertor) {
                    L.i(TAG, "开始扫描");
                    isOpenWifiOpertor = false;
                    isScanWifiOpertor = true;
                    wifiAdmin.startScan();
                }
            } else if (recivedAction.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {//扫描结果,有发现功能
                if (isScanWifiOpertor) {
                    isScanWifiOpertor = false;
                    // Unregistered before selection; if the chosen SSID is not the current one,
                    // the connect step registers a fresh receiver for the join.
                    unRegisterWifiStateChangeReceiver();

                    List<BRCDevice> brcDevices = brcDeviceDao.queryAll();

                    L.i("initHostControl brcDevices.size():" +brcDevices.size());

                    // Stored devices take priority; only an empty table falls back to the invite
                    // list saved by initSinvite.
                    if (brcDevices.size()!=0)//判断条件应该是查看本地有没有连接过的wifi
                    {
                    initBRCDevice(brcDevices);
                    }else
                    {
                        initSinvite(sInviteCodes);
                    }

                }
            }
        }
    }

    /**
     * 向主机发送指令，返回发送的字节数
     *
     * @param bytes
     */
    private int sendCommond(byte[] bytes, OnHostControlResponseListener onResponseListener) {
        // Checks in order: target found, then socket connected. Either failure calls onFaild and
        // returns 0. On success the write runs on a new thread, so the count means handed off, not
        // delivered: a 10-byte frame returns 10 even if that write later fails.
        int length = 0;
        // A null listener, as auth passes, keeps the current one in place.
        if (onResponseListener != null)
            this.onHostControlResponseListener =  onResponseListener;
        L.i("sendCommond.isWSConnected="+isHSConnected);
        if(!isFoundBRCDevice)
            onHostControlFaildNotify(HCFaildState.UNFOUND);
       else if (isHSConnected){
            hostSocketClient.write(bytes);
            length = bytes.length;
        } else {
           onHostControlFaildNotify(HCFaildState.UNCONNECTED);
        }
        return length;
    }

    /**
     * 主机发回指令结果，通知
     */
    private void onHostControlResponseNotify(CommondType commondType, HCState state, byte[] desc) {
        if (onHostControlResponseListener != null)
            onHostControlResponseListener.onResponse(commondType, state, desc);
    }

    /**
     * 主机发现未连接
     */
    private void onHostControlFaildNotify(HCFaildState state) {
        if (onHostControlResponseListener != null)
            onHostControlResponseListener.onFaild(state);
    }

    /**
     * 授权
     */
    private int auth() {
        // Runs on the onConnected thread once the socket is up; the box's answer comes back
        // through onRecv with type AUTH.
        if(commonds==null)
            L.i("null == commonds");
        if(commonds.getAuthCommond()==null)
            L.i("null ==commonds.getAuthCommond()");

        return sendCommond(commonds.getAuthCommond().getCommond(), null);
    }

    /**
     * 开始学习
     */
    public int beginStudy(OnHostControlResponseListener onResponseListene) {
        // The listener must not be null, since it is called directly on the UNFOUND path;
        // sendCommond repeats the found check and also checks the socket.
        if(!isFoundBRCDevice){
            onResponseListene.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getBeginStudyCommond().getCommond(), onResponseListene);
    }

    /**
     * 停止学习
     */
    public int stopStudy(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getStopStudyCommond().getCommond(), onResponseListener);
    }

    /**
     * 复位
     */
    public int reset(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getInitCommond().getCommond(), onResponseListener);
    }

    /**
     * 播放开命令
     */
    public int open(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getOpenCommond().getCommond(), onResponseListener);
    }

    /**
     * 播放关命令
     */
    public int close(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getCloseCommond().getCommond(), onResponseListener);
    }

    /**
     * 播放停命令
     */
    public int stop(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getStopCommond().getCommond(), onResponseListener);
    }
    /**
     * A heartbeat sent by hand gets its HEARTBEAT reply through the listener like any other reply
     * that is not AUTH.
     */
    public int heartbeat(OnHostControlResponseListener onResponseListener) {
        if(!isFoundBRCDevice){
            onResponseListener.onFaild(HCFaildState.UNFOUND);
            return 0;

        }else
        return sendCommond(commonds.getHeartbeatCommond().getCommond(), onResponseListener);
    }
    
    public boolean release(){
    	return false;
    }

    /*****************************心跳开始********************************/
    private Timer heartBeatTimer = null;
    private TimerTask heartBeatTask = null;

    /**
     * 开启心跳
     */
    private void startHeartBeatTimer() {
        // Any earlier timer is stopped first, so a repeated AUTH reply restarts the heartbeat
        // instead of running two.
        stopHeartBeatTimer();
        heartBeatTimer = new Timer("TIMER_HEARTBEAT");
        heartBeatTask = new HeartBeatTask();
        // The first heartbeat goes out with no delay, then one every 10 000 ms on the timer's own
        // thread.
        heartBeatTimer.schedule(heartBeatTask, 0, 10 * 1000);
    }

    /**
     * 关闭心跳
     */
    private void stopHeartBeatTimer() {
        // Timer and task are always assigned and cleared together, so checking the timer also
        // covers the task.
        if (heartBeatTimer != null) {
            heartBeatTimer.purge();
            heartBeatTimer.cancel();
            heartBeatTimer = null;

            heartBeatTask.cancel();
            heartBeatTask = null;
        }
    }

    /**
     * 定时发送心跳包
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            L.i("正在发送心跳包");
            // Passes the current listener back in so sendCommond keeps it; failures during a
            // heartbeat reach that same listener.
            sendCommond(commonds.getHeartbeatCommond().getCommond(), onHostControlResponseListener);
        }
    }
    /*****************************心跳结束********************************/
}
