/*
 * Wraps the application's WifiManager in a lazily created singleton for switching Wi-Fi on and
 * off, scanning, finding saved networks by SSID or id, building and adding configurations, and
 * connecting. The WifiManager sits in a static field set by the private constructor, so the first
 * getSingle call sets up everything the other methods use. A connection by name runs
 * connectToWifiForSSID, then getVisibleConfigNetworkId or addWifiConfig plus getConfigNetworkId,
 * then connectToWifi. connectToWifi first tries a hidden WifiManager connect method found by
 * reflection and falls back to connetionConfiguration. Scans are posted to the main looper, and
 * their results are read later through getScanResults.
 */
package com.ralrelia.brc.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.ralrelia.brc.utils.L;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiAdmin {

	private static final String TAG = "WifiAdmin";
	/**
	 * Static so the singleton shares it; only the constructor assigns it.
	 */
	private static WifiManager mWifiManager;
	private static WifiAdmin instance;
	/**
	 * Made in the constructor and replaced by createWifiLock.
	 */
	private WifiManager.WifiLock mWifiLock;
	private Handler handler = null;

	// 构造器
	private WifiAdmin(Context context) {
		// 取得WifiManager对象
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// 创建WifiLock
		mWifiLock = mWifiManager.createWifiLock("LLING_WIFI");
		// Main looper, so startScan runs WifiManager.startScan on the main thread whichever thread
		// calls it.
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * The first Context passed builds the instance; later calls return it and ignore their
	 * argument.
	 */
	public static WifiAdmin getSingle(Context context) {
		if (null == instance) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	/**
	 * 打开WIFI
	 */
	public boolean openWifi() {
		// 打开wifi
		if (!mWifiManager.isWifiEnabled()) {
			// Gives the enable request's result when Wi-Fi is off, or true at once when it is
			// already on.
			return mWifiManager.setWifiEnabled(true);
		} else {
			return true;
		}
	}

	/**
	 * 关闭WIFI
	 */
	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}


	/**
	 * 检查当前WIFI状态
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * 锁定WifiLock
	 */
	public void acquireWifiLock() {
		// WifiLock counts acquisitions by default; the isHeld check keeps this to one hold that a
		// single releaseWifiLock undoes.
		if (!mWifiLock.isHeld()) {
			mWifiLock.acquire();
		}
	}

	/**
	 * 解锁WifiLock
	 */
	public void releaseWifiLock() {
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * 得到配置好的网络
	 */
	public List<WifiConfiguration> getConfigNetworks() {
		return mWifiManager.getConfiguredNetworks();
	}

	/**
	 * 创建一个wifilock
	 */
	public void createWifiLock() {
		mWifiLock = mWifiManager.createWifiLock("test");
	}

	/**
	 * 得到扫描的结果列表
	 */
	public List<ScanResult> getScanResults() {
		return mWifiManager.getScanResults();
	}

	/**
	 * Keys are SSIDs with single quotes, asterisks and double quotes stripped. When two results
	 * share a key, the later one wins, and null rather than an empty map is returned when there
	 * are no results.
	 */
	public HashMap<String, ScanResult> getScanResultsForMap() {
		HashMap<String, ScanResult> map = null;
		List<ScanResult> results = this.getScanResults();
		if (results != null && results.size() != 0) {
			map = new HashMap<String, ScanResult>();
			for (ScanResult s : results) {
				String tempSSID = s.SSID.replace("'", "").replace("*", "")
						.replace("\"", "");
				map.put(tempSSID, s);
			}
		}

		return map;
	}

	/**
	 * 得到配置好的网络连接
	 */
	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	/**
	 * 根据wifi信息连接一个wifi，未配置时先添加配置
	 * 
	 * @param ssid
	 * @param pwd
	 */
	public boolean connectToWifiForSSID(String ssid, String pwd) {
		boolean isConnectSuccess = false;
		// A saved network counts only if it is current, enabled or seen in the last scan;
		// otherwise a new configuration is added.
		int networkId = this.getVisibleConfigNetworkId(ssid);
		L.i(TAG, "connectToWifiForSSID.networkId=" + networkId);
		// Network id -1 means "not found"; Android numbers networks from 0.
		if (networkId >= 0) {
			disconnect();
			isConnectSuccess  = this.connectToWifi(networkId);
		} else {
			// WifiConfiguration expects a plain-text SSID in double quotes.
			WifiConfiguration tempConfig = createWifiConfiguration(
					"\"" + ssid + "\"", pwd);
			if (this.addWifiConfig(tempConfig)) {
				// The configuration just added may be neither enabled nor in the scan, so it is
				// looked up by SSID alone and connected to.
				disconnect();
				isConnectSuccess  =  this.connectToWifi(this.getConfigNetworkId(ssid));
			}
		}
		return isConnectSuccess;
	}
	
	/**
	 * 通过networkId连接wifi
	 * @param networkId wifi的网络ID
	 * @return true:连接成功 false：连接失败
	 */
	public boolean connectToWifi(int networkId) {
		boolean isSuccess = false;
		L.i(TAG, "connectToWifiForSSID.networkId=" + networkId);
		if (networkId >= 0) {
			// A non-null Method means the hidden call was found and ran without an exception,
			// which counts as success without waiting for the link. Null means nothing usable was
			// found for this SDK level or the call threw, so the public enable and reconnect path
			// is used.
			Method method = connectWifiByReflectMethod(networkId);
			if (method == null) {
				isSuccess = this.connetionConfiguration(networkId);
			} else {
				isSuccess = true;
			}
		}

		return isSuccess;
	}
	

	/**
	 * 重新关联无线网络
	 */
	public boolean reassociate() {
		return mWifiManager.reassociate();
	}

	/**
	 * 根据SSID得到已配置网络的ID，找不到时返回-1
	 */
	public int getConfigNetworkId(String SSID) {
		// First saved match, or -1 when nothing matches, the saved list is unavailable or the SSID
		// is empty, because getConfigNetwork then returns null.
		List<WifiConfiguration> configs = this.getConfigNetwork(SSID);
		if (configs != null && configs.size() > 0) {
			return configs.get(0).networkId;
		} else {
			return -1;
		}
	}

	/*
	 * 当前连接或已启用的网络直接取其ID，其他状态的网络需在扫描结果中可见
	 */
	public int getVisibleConfigNetworkId(String SSID) {
		// When several saved entries match, the last qualifying one sets the id. Entries that are
		// neither current nor enabled qualify only if the SSID is in the latest scan, checked once
		// per entry.
		int networkId = -1;
		List<WifiConfiguration> configs = getConfigNetwork(SSID);
		if (configs != null && configs.size() > 0) {
			for (WifiConfiguration config : configs) {
				L.i(TAG, "getVisibleConfigNetworkId config.ssid=" + config.SSID
						+ ",networkID = " + config.networkId + ",statu="
						+ config.status);
				switch (config.status) {
				case WifiConfiguration.Status.CURRENT:
				case WifiConfiguration.Status.ENABLED:
					networkId = config.networkId;
					break;
				default:
					if (isScanSSIDExist(SSID)) {
						networkId = config.networkId;
					}
					break;
				}
			}
		}

		return networkId;
	}

	/**
	 * 根据SSID查找已配置的网络
	 */
	public List<WifiConfiguration> getConfigNetwork(String SSID) {
		List<WifiConfiguration> findNetworks = null;
		// Gives null for an empty SSID or an unavailable saved list, and an empty list when
		// nothing matches; saved SSIDs are normally quoted, so both bare and quoted forms are
		// compared.
		if (SSID != null && !TextUtils.isEmpty(SSID)) {
			findNetworks = new ArrayList<WifiConfiguration>();
			List<WifiConfiguration> configNetworks = getConfigNetworks();
			if (null == configNetworks) {
				return null;
			}
			for (WifiConfiguration wc : configNetworks) {
				if (SSID.equals(wc.SSID) || ("\"" + SSID + "\"").equals(wc.SSID)) {
					findNetworks.add(wc);
				}
			}
		}

		return findNetworks;
	}

	/**
	 * 根据networkId查找已配置的网络
	 */
	public WifiConfiguration getConfigNetwork(int networkid) {
		WifiConfiguration findNetwork = null;
		List<WifiConfiguration> configNetworks = getConfigNetworks();
		if (null == configNetworks) {
			return null;
		}
		// First saved network with this id, or null.
		for (WifiConfiguration wc : configNetworks) {
			if (wc.networkId == networkid) {
				findNetwork = wc;
				break;
			}
		}

		return findNetwork;
	}

	/**
	 * 得到当前已经连接上的WIFI
	 */
	public WifiConfiguration getCurrWifiConfiguration() {
		// SSID with quotes stripped, then its first saved id, then that configuration; null when
		// any step finds nothing.
		String currSSID = this.getCurrentConnectSSID();
		int currNetworkId = this.getConfigNetworkId(currSSID);
		return this.getConfigNetwork(currNetworkId);
	}

	/**
	 * 指定配置好的网络进行连接
	 * @param networkId
	 *            :wifi的唯一标识
	 * @return 执行结果
	 */
	public boolean connetionConfiguration(int networkId) {
		L.i(TAG, "connetionConfiguration networkId=" + networkId);
		// Enabling with true disables the other saved networks. The configuration is then saved,
		// written back with updateNetwork and reconnected, but only the enableNetwork result is
		// returned.
		mWifiManager.disconnect();
		boolean isSuccess = mWifiManager.enableNetwork(networkId, true);
		L.i(TAG, "isSuccess=" + isSuccess);
		mWifiManager.saveConfiguration();
		mWifiManager.updateNetwork(this.getConfigNetwork(networkId));
		mWifiManager.reconnect();
		return isSuccess;
	}

	private Method connectWifiByReflectMethod(int netId) {
		Method connectMethod = null;
		// Below SDK 14 and at 16 nothing is tried. Levels 14-15 look for connectNetwork, and 17
		// and up look for connect, invoked with a null listener; the last declared method whose
		// first parameter is int is used.
		if (Build.VERSION.SDK_INT < 17) {
			if (Build.VERSION.SDK_INT >= 14) {
				if (Build.VERSION.SDK_INT < 16) {
					L.i(TAG, "connectWifiByReflectMethod road 3");
					for (Method methodSub : mWifiManager.getClass()
							.getDeclaredMethods()) {
						if ("connectNetwork".equalsIgnoreCase(methodSub
								.getName())) {
							Class<?>[] types = methodSub.getParameterTypes();
							if (types != null && types.length > 0) {
								if ("int".equalsIgnoreCase(types[0].getName())) {
									connectMethod = methodSub;
								}
							}
						}
					}
					if (connectMethod != null) {
						try {
							connectMethod.invoke(mWifiManager, netId);
						} catch (Exception e) {
							e.printStackTrace();
							L.i(TAG,
									"connectWifiByReflectMethod Android "
											+ Build.VERSION.SDK_INT + " error!");
							// Null makes connectToWifi fall back to connetionConfiguration.
							connectMethod = null;
						}
					}
				}
			}
		} else {
			L.i(TAG, "connectWifiByReflectMethod road 1");
			Method methods[] = mWifiManager.getClass().getDeclaredMethods();
			for (Method methodSub : methods) {
				if ("connect".equalsIgnoreCase(methodSub.getName())) {
					Class<?>[] types = methodSub.getParameterTypes();
					if (types != null && types.length > 0) {
						if ("int".equalsIgnoreCase(types[0].getName())) {
							connectMethod = methodSub;
						}
					}
				}
			}
			if (connectMethod != null) {
				try {
					connectMethod.invoke(mWifiManager, netId, null);
				} catch (Exception e) {
					e.printStackTrace();
					L.i(TAG, "connectWifiByReflectMethod Android "
							+ Build.VERSION.SDK_INT + " error!");
					// Same fallback as the 14-15 branch.
					connectMethod = null;
				}
			}
		}
		return connectMethod;
	}

	/**
	 * 开始扫描网络
	 */
	public void startScan() {
		// Returns at once; results appear later via getScanResults.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mWifiManager.startScan();
			}
		});
	}

	/**
	 * 扫描列表中是否存在这wifi的SSID
	 * 
	 * @param SSID
	 */
	public boolean isScanSSIDExist(String SSID) {
		L.i(TAG, "isScanSSIDExist:" + SSID);
		boolean isExist = false;
		// Scan SSIDs have double quotes stripped, so the argument must be the bare name; an empty
		// or null SSID gives false.
		if (!TextUtils.isEmpty(SSID)) {
			List<ScanResult> scanList = this.getScanResults();
			if (scanList != null && scanList.size() != 0) {
				for (ScanResult sr : scanList) {
					if (SSID.equals(sr.SSID.replace("\"", ""))) {
						isExist = true;
						break;
					}
				}
			}
		}
		return isExist;
	}

	/**
	 * 得到当前连接上的wifi的SSID
	 */
	public String getCurrentConnectSSID() {
		WifiInfo wifiInfo = getCurrentWifiConnectionInfo();
		String ssid = null;
		if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
			// Quotes are stripped so the value fits the SSID lookups above.
			ssid = wifiInfo.getSSID().replace("\"", "");
		}

		return ssid;
	}

	/**
	 * 得到IP地址
	 */
	public String getIpAddress() {
		int i = 0;
		if (mWifiManager.getConnectionInfo() == null)
			i = 0;
		else {
			i = mWifiManager.getConnectionInfo().getIpAddress();
		}
		return (i != 0) ? ((i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
				+ ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF)) : "0.0.0.0";
	}

	/**
	 * 得到当前的WIFI连接信息
	 */
	public WifiInfo getCurrentWifiConnectionInfo() {
		return mWifiManager.getConnectionInfo();
	}

	public int updateNetwork(WifiConfiguration config) {
		return mWifiManager.updateNetwork(config);
	}

	public boolean saveConfiguration() {
		return mWifiManager.saveConfiguration();
	}

	public int getNetWorkId() {
		WifiInfo wifiInfo = getCurrentWifiConnectionInfo();
		// 0 when no connection info is available.
		return (wifiInfo == null) ? 0 : wifiInfo.getNetworkId();
	}

	public String getWifiInfo() {
		return (mWifiManager.getConnectionInfo() == null) ? "NULL"
				: mWifiManager.getConnectionInfo().toString();
	}

	public int getWifiState() {
		return mWifiManager.getWifiState();
	}

	public String getGatewayIp() {
		DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		// Same low-byte-first layout as getIpAddress.
		int serverIpAddressInt = dhcpInfo.gateway;
		return Formatter.formatIpAddress(serverIpAddressInt);
	}

	public void addNetWorkAndConn(WifiConfiguration configuration) {
		// Adding and enabling with true disables the other saved networks; neither result is
		// reported.
		int wcgId = mWifiManager.addNetwork(configuration);
		mWifiManager.enableNetwork(wcgId, true);

	}

	public boolean removeNetwork(String wifiSSID) {
		L.i(TAG, "removeNetwork target SSID:" + wifiSSID);
		if (wifiSSID != null && !TextUtils.isEmpty(wifiSSID)) {
			List<WifiConfiguration> configNetworks = getConfigNetworks();
			if (null == configNetworks) {
				return false;
			}
			// Removes only the first entry matching in bare or quoted form; false for an empty
			// SSID, no saved list or no match.
			for (WifiConfiguration wc : configNetworks) {
				if (wifiSSID.equals(wc.SSID)
						|| ("\"" + wifiSSID + "\"").equals(wc.SSID)) {
					return mWifiManager.removeNetwork(wc.networkId);
				}
			}
		}
		return false;

	}

	public void disConnectionWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public WifiConfiguration getWifiConfFromSSID(String wifiSSID) {
		WifiConfiguration wifiConfiguration = null;
		if (wifiSSID != null && !TextUtils.isEmpty(wifiSSID)) {
			List<WifiConfiguration> configNetworks = getConfigNetworks();
			if (null == configNetworks) {
				return null;
			}
			for (WifiConfiguration wc : configNetworks) {
				// Strips double and single quotes from saved SSIDs, so the argument is the bare
				// name.
				if (wifiSSID.equals(wc.SSID.replace("\"", "").replace("'", ""))) {
					wifiConfiguration = wc;
					break;
				}
			}
		}
		return wifiConfiguration;
	}

	// 增加一个单点的网络
	private WifiConfiguration createWifiConfiguration(String SSID) {
		// Starts from empty auth, cipher, key and protocol sets so the caller sets only what it
		// needs.
		WifiConfiguration wcg = new WifiConfiguration();
		wcg.allowedAuthAlgorithms.clear();
		wcg.allowedGroupCiphers.clear();
		wcg.allowedKeyManagement.clear();
		wcg.allowedPairwiseCiphers.clear();
		wcg.allowedProtocols.clear();
		wcg.SSID = SSID;
		return wcg;
	}

	public WifiConfiguration createWifiConfiguration(String SSID, String pwd) {
		WifiConfiguration wc = createWifiConfiguration(SSID);

		// An empty or whitespace-only password gives an open network with key management NONE;
		// otherwise WPA-PSK. Both allow TKIP and CCMP and are marked enabled.
		if (null == pwd || TextUtils.isEmpty(pwd.trim())) {
			L.i(TAG, "null == pwd || TextUtils.isEmpty(pwd)");
			wc.hiddenSSID = false;
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);

			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.status = WifiConfiguration.Status.ENABLED;
		} else {
			L.i(TAG, "! (null == pwd || TextUtils.isEmpty(pwd))");
			// 64 hex digits is a raw pre-shared key and stays unquoted; other text is a
			// passphrase, which WifiConfiguration expects in double quotes.
			if (pwd.matches("[0-9A-Fa-f]{64}")) {
				wc.preSharedKey = pwd;
			} else {
				wc.preSharedKey = '"' + pwd + '"';
			}
			// hiddenSSID makes the system probe for the network by name.
			wc.hiddenSSID = true;
			wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);

			wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc.status = WifiConfiguration.Status.ENABLED;
		}
		return wc;
	}

	public void disconnect() {
		mWifiManager.disconnect();
	}

	public void disableNetwork(int netId) {
		mWifiManager.disableNetwork(netId);
	}

	public int getState() {
		return mWifiManager.getWifiState();
	}

	public boolean addWifiConfig(WifiConfiguration configuration) {
		int addId = mWifiManager.addNetwork(configuration);
		L.i(TAG, "addWifiConfig.addId=" + addId);
		// addNetwork gives -1 on failure; 0 is the first network's id.
		return (addId >= 0);
	}

	public WifiInfo getConnectionInfo() {
		return mWifiManager.getConnectionInfo();
	}
	/**
	 * 比较两个信号强度
	 * @return true : level1 > level2
	 */
	public boolean compareSignalLevel(int level1, int level2){
		// WifiManager.compareSignalLevel is positive when the first RSSI is stronger.
		return WifiManager.compareSignalLevel(level1, level2)>0;
	}
}
