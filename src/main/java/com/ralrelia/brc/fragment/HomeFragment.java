/*
 * Drives the home screen. A three-segment wheel picks one of three states (off, on, stop). A click
 * on the wheel sends the matching command to the local host control and, when the phone has a
 * network, to the server for stored devices marked online. onCreateView first runs init to bind
 * views and listeners, then loads the last stored device id and online flag from each of the two
 * DAO tables into fields that the click handler reads later. Host-control results come back
 * through one shared listener, and server commands are posted from a new thread by brcCMD.
 */
package com.ralrelia.brc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.R;
import com.ralrelia.brc.activity.DeviceActivity;
import com.ralrelia.brc.activity.DialogActivity;
import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.StudyActivity;
import com.ralrelia.brc.control.CommondType;
import com.ralrelia.brc.control.HCFaildState;
import com.ralrelia.brc.control.HCState;
import com.ralrelia.brc.control.OnHostControlResponseListener;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.http.HttpConfigs;
import com.ralrelia.brc.http.HttpConnectHelper;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.pref.Struts;
import com.ralrelia.brc.ui.CustDialog;
import com.ralrelia.brc.ui.WheelMenu;
import com.ralrelia.brc.utils.GsonUtils;
import com.ralrelia.brc.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends Fragment {
    private View view = null;
    private TextView stateTxt = null;
    private WheelMenu wheelMenu = null;
    private ImageButton menuButton = null;
    private Button videoBtn;
    private Button deviceBtn;
    /**
     * Id of the last row returned by brcDeviceDao.queryAll; it stays at the int default 0 when the
     * table is empty, because the loop in onCreateView then never assigns it.
     */
    private int brcDeviceIds;
    private int sInviteIds;
    private Context context;
    private HomeActivity activity;
    /**
     * Online flags of the last row in each table; null when that table is empty, which the click
     * handler treats like offline through TextUtils.isEmpty, and only the value "1" triggers a
     * server command.
     */
    private String brcOnline;
    private String sInOnline;
    /**
     * Wheel labels in segment order; the click handler maps the displayed label back to its index
     * here, so this order must match the case numbers 0, 1 and 2.
     */
    private ArrayList<String> states = new ArrayList<String>();
    private RalreliaApplication application = null;
    private BRCDeviceDao brcDeviceDao = null;
    private SInviteCodeDao sinviteDao = null;
    private Handler handler;
    private OnHostControlResponseListener onHostControlResponseListener;

    public ImageView home_title_menu;
    public ImageView home_title_menu2;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, and init must run right after because it looks up
        // child views in this view; context is assigned after init, which is fine because init
        // uses it only inside listeners that fire later.
        view = inflater.inflate(R.layout.fragment_home, null);
        view.setBackgroundColor(Color.WHITE);
        init();
        context = getActivity();
        brcDeviceDao = new BRCDeviceDao(context);
        sinviteDao = new SInviteCodeDao(context);
        // Both loops overwrite the same field on each pass, so afterwards the fields hold the id
        // and online flag of the last row only; with two devices of ids 3 and 7 in that order,
        // brcDeviceIds ends as 7.
        ArrayList<BRCDevice> brcDevices = (ArrayList<BRCDevice>) brcDeviceDao.queryAll();
        for (int i = 0; i < brcDevices.size(); i++) {
            brcDeviceIds = brcDevices.get(i).getBrcDeviceId();
        }

        for (BRCDevice brcDevice : brcDevices) {
            brcOnline = brcDevice.getIsOnline();
        }
        // Same pattern for the invite-code table: sInviteIds and sInOnline come from its last row
        // only.
        ArrayList<SInviteCode> sInvitelists = (ArrayList<SInviteCode>) sinviteDao.queryAll();
        for (int i = 0; i < sInvitelists.size(); i++) {
            sInviteIds = sInvitelists.get(i).getsBrcDeviceId();
        }
        for (SInviteCode sInvitelist : sInvitelists) {
            sInOnline = sInvitelist.getsIsOnline();
        }
        return view;
    }

    private void init() {
        // The Handler is created on the UI thread here, so runnables posted to it from listener
        // callbacks run on the UI thread.
        handler = new Handler();
        activity = (HomeActivity) getActivity();
        application = (RalreliaApplication) activity.getApplication();

        states.add("关");
        states.add("开");
        states.add("停");
        // 饼图
        wheelMenu = (WheelMenu) view.findViewById(R.id.wheelMenu); // PIE
        // Three divisions, one per entry in states.
        wheelMenu.setDivCount(3, 60);
        wheelMenu.setWheelImage(R.drawable.icon_home_button_out1); // pie

        wheelMenu.setWheelChangeListener(
                new WheelMenu.WheelChangeListener() {
                    // The label update goes through the handler so the TextView is touched on the
                    // UI thread, whatever thread reports the change.
                    public void onChange(final int changePositon) {
                        L.i("wheelMenu.changePositon=" + changePositon);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 设置 文字的值
                                stateTxt.setText(states.get(changePositon));
                            }
                        });
                    }
                });

        // 点击事件
        wheelMenu.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        L.i("wheelMenu1.onClick");
                        L.i("wheelMenu1是否被点击了");
                        L.i("手机是否有网：" + isNetworkAvailable(context));
                        L.i("brcOnline设备是否有网：" + brcOnline);
                        L.i("sInOnline设备是否有网：" + sInOnline);
                        // The current state is recovered from the label text rather than stored;
                        // if the text matches none of the three labels, indexOf gives -1, no case
                        // runs and nothing is sent. stateTxt and onHostControlResponseListener are
                        // assigned later in init, but this code runs only on a click, after init
                        // has finished.
                        int position = states.indexOf(stateTxt.getText().toString().trim());
                        L.i("position：" + position);
                        switch (position) {
                            case 0: // 关

                                // Each case sends the local command first. Then, for each table
                                // whose last row is online and only when the phone has a connected
                                // network, it sends the server command: 20 for off, 19 for on, 21
                                // for stop. On position 1 with brcOnline "1" and sInOnline null,
                                // only brcCMD(19, brcDeviceIds) is sent.
                                application.getHostControl().close(onHostControlResponseListener);
                                if (!TextUtils.isEmpty(brcOnline) && isNetworkAvailable(context)) {
                                    if (brcOnline.equals("1")) {
                                        brcCMD(20, brcDeviceIds);
                                    }
                                }
                                if (!TextUtils.isEmpty(sInOnline) && isNetworkAvailable(context)) {
                                    if (sInOnline.equals("1")) {
                                        brcCMD(20, sInviteIds);
                                    }
                                }

                                break;
                            case 1: // 开
                                application.getHostControl().open(onHostControlResponseListener);
                                if (!TextUtils.isEmpty(brcOnline) && isNetworkAvailable(context)) {
                                    if (brcOnline.equals("1")) {
                                        brcCMD(19, brcDeviceIds);
                                    }
                                }
                                if (!TextUtils.isEmpty(sInOnline) && isNetworkAvailable(context)) {
                                    if (sInOnline.equals("1")) {
                                        brcCMD(19, sInviteIds);
                                    }
                                }
                                break;
                            case 2: // 停止
                                application.getHostControl().stop(onHostControlResponseListener);
                                if (!TextUtils.isEmpty(brcOnline) && isNetworkAvailable(context)) {
                                    if (brcOnline.equals("1")) {
                                        brcCMD(21, brcDeviceIds);
                                    }
                                }
                                if (!TextUtils.isEmpty(sInOnline) && isNetworkAvailable(context)) {
                                    if (sInOnline.equals("1")) {
                                        brcCMD(21, sInviteIds);
                                    }
                                }
                                break;
                        }
                    }
                });
        // One listener instance is shared by the wheel and the video button, so every host-control
        // result is handled the same way whichever command caused it.
        onHostControlResponseListener = new OnHostControlResponseListener() {

            @Override
            public void onResponse(CommondType commondType, HCState state, byte[] desc) {
                if (state == HCState.SUCCESS) {
                    activity.showToast(R.string.show_operator_success);
                } else if (state == HCState.ERROR_UNSTUDY) {
                    L.i("state == HCState.ERROR_UNSTUDY");
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            starDialogActivity();
                        }
                    });
                } else if (state == HCState.ERROR_AUTH) {
                    L.i("state == HCState.ERROR_AUTH");
                }
            }

            @Override
            public void onFaild(HCFaildState state) {
                // Failures are only logged; the user sees no toast here.
                L.i("onFaild:" + state);

            }
        };

        stateTxt = (TextView) view.findViewById(R.id.fragment_home_state_txt);
        menuButton = (ImageButton) view.findViewById(R.id.include_fragment_home_title_menu_btn);
        menuButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) getActivity()).showLeft();
                    }
                });
        videoBtn = (Button) view.findViewById(R.id.fragment_home_video_btn);

        videoBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The video button sends reset to the host control, and its result comes
                        // back through the shared listener.
                        application.getHostControl().reset(onHostControlResponseListener);
                    }
                });

        deviceBtn = (Button) view.findViewById(R.id.fragment_home_device_btn);
        deviceBtn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Clicks are delivered on the UI thread, so runOnUiThread runs this start
                        // immediately.
                        activity.runOnUiThread(
                                new Runnable() { // 在UI线程中执行
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(activity, DeviceActivity.class);
                                        activity.startActivity(intent);
                                    }
                                });
                    }
                });

        home_title_menu = (ImageView) view.findViewById(R.id.include_fragment_home_title_menu);
        home_title_menu2 = (ImageView) view.findViewById(R.id.include_fragment_home_title_menu2);
    }

    /**
     * Builds a dialog with the unstudy message; its confirm button opens StudyActivity and its
     * cancel button does nothing.
     */
    private CustDialog createUnStudyDialog() {
        CustDialog unStudyDialog = new CustDialog(getActivity());
        unStudyDialog.setContext(R.string.show_unstudy);
        unStudyDialog.setOnButtonClickListener(
                new CustDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmBtnClick() {
                        Intent intent = new Intent(getActivity(), StudyActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancelBtnClick() {
                    }
                });
        return unStudyDialog;
    }

    /**
     * Opens DialogActivity; in this file it is called only from the ERROR_UNSTUDY branch, after
     * being posted to the handler.
     */
    private void starDialogActivity() {
        Intent intent = new Intent(activity, DialogActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 获取手机网络状态
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by the ConnectivityManager is CONNECTED; a
        // missing service, a null list or a list with no connected entry gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 方法名：brcCMD 功能描述：使用线程控制设备
     */
    public void brcCMD(final int cmd, final int brcDeviceId) {
        // Each call runs on a new thread so the HTTP request does not block the caller, which is
        // the UI thread when called from the wheel click.
        new Thread(new Runnable() {

            @Override
            public void run() {
                //发送控制命令给服务器
                HashMap<String, HashMap<String, Object>> hashMap = new HashMap<String, HashMap<String, Object>>();
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("token", "YOUR_TOKEN");
                param.put("signature", "YOUR_SIGNATURE");


                HashMap<String, Object> requestParam = new HashMap<String, Object>();
                requestParam.put("cmd", cmd);
                List<Integer> brcDeviceIds = new ArrayList<Integer>();
                brcDeviceIds.add(brcDeviceId);
                requestParam.put("brcDeviceIds", brcDeviceIds);
                hashMap.put("requestParam", requestParam);
                hashMap.put("header", param);
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("MESSAGE", GsonUtils.objectToJson(hashMap));

                // Posts to HOST_SERVER plus "Open/Brc", with "ControlDevice/" and the open token
                // as the second address part; the reply arrives through the listener below.
                HttpConnectHelper.getSingle().doConnectServer(
                        1,
                        HttpConfigs.HOST_SERVER + "Open/Brc",
                        "ControlDevice/" + HttpConfigs.OPEN_TOKEN,
                        params,
                        new OnHttpConnectListener() {
                            @Override
                            public void onSuccess(String data) {
                                L.i("在线请求成功" + data);
                                ObjectMapper mapper = new ObjectMapper();
                                Struts struts;
                                try {
                                    // The reply is mapped with Jackson onto Struts; only a
                                    // responseResult of exactly "success" shows the toast, while
                                    // parse or mapping errors are printed and otherwise ignored.
                                    struts = mapper.readValue(data, Struts.class);
                                    if (struts.getResponseResult().equals("success")) {
                                        activity.showToast(R.string.show_operator_success);
                                    }

                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                } catch (JsonMappingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFaild(Exception e) {
                                // A failed request is only logged, so the user gets no feedback
                                // for it.
                                L.i("===========在线请求失败==========");
                            }
                        });
            }
        }).start();
    }

    /**
     * Receives a FirstEvent and only logs its message.
     */
    public void onEventMainThread(FirstEvent event) {
        String str = event.getMsg();
        L.i(str + "==============");

    }
}
