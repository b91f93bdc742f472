/*
 * Sets up process-wide services when the app starts: push and crash handling, image loading, the
 * local device tables, and an EventBus subscription. It also binds HostControlProxyService. Once
 * bound, the binder is cast to HostControl and initHostControl hands it the stored devices, or the
 * stored shared invite codes when no device exists. onCreate ends by logging in again with the
 * phone and password saved in the "Phone" preferences. A successful reply replaces the device,
 * shared-invite and invite tables with the server's lists. Activities reach the host through
 * getHostControl, which returns null until the service has connected.
 */
package com.ralrelia.brc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.igexin.sdk.PushManager;
import com.ralrelia.brc.control.HostControl;
import com.ralrelia.brc.control.HostControlProxyService;
import com.ralrelia.brc.crash.CrashHandler;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.fragment.FirstEvent;
import com.ralrelia.brc.http.BRCPostRequestFactory;
import com.ralrelia.brc.http.LLingPostRequest;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.utils.ImageLoaderUtils;
import com.ralrelia.brc.utils.JsonParseUtil;
import com.ralrelia.brc.utils.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RalreliaApplication extends Application {

	/**
	 * Created in onCreate before bindHostProxyService uses it, so unBindHostProxyService only
	 * works after onCreate has run.
	 */
	private ServiceConnection hostProxySC = null;
	/**
	 * Stays null until onServiceConnected assigns it, so every caller of getHostControl must allow
	 * for null.
	 */
	private HostControl hostControl = null;

	private BRCDeviceDao brcDeviceDao = null;
	private SInviteCodeDao sinviteDao = null;
	public static int updateConnetStatuUI = 0;

	public void onCreate() {
		super.onCreate();
		
		PushManager.getInstance().initialize(getApplicationContext());
		CrashHandler crashHandler = CrashHandler.getInstance();  
        //注册crashHandler  
		crashHandler.init(getApplicationContext());
		
		// 与主机服务建立链接
		hostProxySC = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				try {
					// If the binder is not a HostControl, the cast failure is caught and
					// hostControl keeps its previous value (null on first bind), so
					// initHostControl below skips device setup.
					hostControl = (HostControl) service;
				} catch (Exception e) {
					e.printStackTrace();
				}
				L.i("主机服务绑定成功!");
				initHostControl();
			}
		};
		// Binding starts before the DAOs below are created, but onServiceConnected is delivered
		// later on the main thread, after onCreate returns, so brcDeviceDao is already set when
		// initHostControl runs.
		bindHostProxyService();

		// 初始化图片加载工具
		ImageLoaderUtils.getSingle(getApplicationContext()).initImageLoader();

		brcDeviceDao = new BRCDeviceDao(getApplicationContext());
		sinviteDao = new SInviteCodeDao(getApplicationContext());

		// Subscribes by method name, so renaming onFirstEvent stops delivery of FirstEvent.
		EventBus.getDefault().register(this, "onFirstEvent", FirstEvent.class);

		SharedPreferences sharedPreferences = getSharedPreferences("Phone", MODE_PRIVATE);
		String phone = sharedPreferences.getString("phone", "");
		String pwd = sharedPreferences.getString("pwd", "");
		L.i("RalreliaApplication phone=" + phone);
		// When nothing is stored, both values are empty strings and the login request is still
		// sent.
		reLogin(phone, pwd);
	}

	public void bindHostProxyService() {
		Intent proxyServerIntent = new Intent(getApplicationContext(),
				HostControlProxyService.class);
		proxyServerIntent.setAction("com.linyun.brc.ACT_HOST_PROXY_SERVICE");
		getApplicationContext().bindService(proxyServerIntent, hostProxySC,
				Context.BIND_AUTO_CREATE);
	}

	public void unBindHostProxyService() {
		getApplicationContext().unbindService(hostProxySC);
	}

	/**
	 * 初始化主机服务
	 * 
	 * @return
	 */
	public HostControl initHostControl() {
		// Returns null without touching the host when the service is not bound yet.
		if (hostControl != null) {
			ArrayList<BRCDevice> brcDevices = (ArrayList) brcDeviceDao.queryAll();
			L.i("initHostControl brcDevices.size():" + brcDevices.size());
			// Owned devices take precedence: with 2 stored devices and 3 shared invite codes, only
			// the 2 devices are passed. The shared codes reach the host only when the device table
			// is empty.
			if (brcDevices.size() != 0) {
				for (BRCDevice brc : brcDevices) {
					L.i("brcDevices:" + brc.getDeviceCode());
				}
				hostControl.initBRCDevice(brcDevices);
			}else {
				ArrayList<SInviteCode> sInvites = (ArrayList) sinviteDao.queryAll();
				L.i("initHostControl sInvites.size():" + sInvites.size());
				for (SInviteCode s : sInvites) {
					L.i("sInvites:" + s.getsDeviceCode());
				}
				hostControl.initSinvite(sInvites);
			}

		}
		return hostControl;
	}

	/**
	 * 获得mControl用于Activity或Fragment中调用
	 * 
	 * @return
	 */
	public HostControl getHostControl() {
		return hostControl;
	}

	public void onFirstEvent(FirstEvent event) {
		L.i("接收到了更新消息+22222222222222222222222222222");
		SharedPreferences mSP = getSharedPreferences("MSG", MODE_PRIVATE);
		SharedPreferences.Editor editor = mSP.edit();
		// Only the two known messages are persisted, under "upmsg" and "notUpmsg" respectively,
		// and any other message is ignored.
		if (event.getMsg().equals("updateConnetStatuUI")) {
			L.i("接收到的消息：" + event.getMsg());
			editor.putString("upmsg", event.getMsg());
			editor.commit();// 提交数据

		} else if (event.getMsg().equals("notUpdateConnetStatuUI")) {
			editor.putString("notUpmsg", event.getMsg());
			editor.commit();// 提交数据
		}

	}

	private void reLogin(String phoneNumber, String password) {
		LLingPostRequest mLoginRequest = BRCPostRequestFactory.getSingle()
				.createLoginRequest(phoneNumber, password,
						new OnHttpConnectListener() {
							public void onSuccess(String result) {
								L.i("result=" + result);
								JsonParseUtil parse = JsonParseUtil
										.getSingle();
								// 登录失败时保留本地数据
								if (!"1".equals(parse.getJsonString(result, "statusCode"))) {
									return;
								}

								String respResult = parse.getJsonString(result,
										"responseResult");

								List<String> devicesStr = parse
										.getJsonStrArray(respResult,
												"brcDevice");
								BRCDeviceDao bDao = new BRCDeviceDao(
										getApplicationContext());
								// Each table is cleared and refilled from its array, so the server
								// list fully replaces local rows, and an empty array leaves the
								// table empty.
								bDao.clearData();
								for (String deviceStr : devicesStr) {
									BRCDevice device = new BRCDevice(deviceStr);
									bDao.save(device);
								}
								List<String> sInviteCodesStr = parse
										.getJsonStrArray(respResult,
												"sInviteCodes");

								SInviteCodeDao sdao = new SInviteCodeDao(
										getApplicationContext());
								sdao.clearData();
								for (String sinviteStr : sInviteCodesStr) {
									SInviteCode sinvite = new SInviteCode(
											sinviteStr);
									sdao.save(sinvite);
								}

								List<String> inviteCodesStr = parse
										.getJsonStrArray(respResult,
												"inviteCodes");

								InviteCodeDao idao = new InviteCodeDao(getApplicationContext());
								idao.clearData();
								for (String inviteStr : inviteCodesStr) {
									InviteCode invite = new InviteCode(
											inviteStr);
									idao.save(invite);
								}
							}

							// A network failure is ignored, which keeps the existing local data.
							public void onFaild(Exception e) {
							}
						});
		mLoginRequest.doRequest();
	}

}
