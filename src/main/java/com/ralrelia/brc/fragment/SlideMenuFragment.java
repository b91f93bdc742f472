/*
 * Builds the slide-out menu: it shows the login phone taken from HomeActivity and routes each menu
 * button through one shared click handler. The handler maps the clicked view id to an activity to
 * start. The clean button is the exception: it resets the host control and reports the result
 * through a listener field that toasts success or failure.
 */
package com.ralrelia.brc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.R;
import com.ralrelia.brc.activity.AboutActivity;
import com.ralrelia.brc.activity.ConfigureActivity;
import com.ralrelia.brc.activity.DeviceActivity;
import com.ralrelia.brc.activity.DeviceLiebiaoActivity;
import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.VersionActivity;
import com.ralrelia.brc.control.CommondType;
import com.ralrelia.brc.control.HCFaildState;
import com.ralrelia.brc.control.HCState;
import com.ralrelia.brc.control.OnHostControlResponseListener;
import com.ralrelia.brc.utils.L;

public class SlideMenuFragment extends Fragment implements View.OnClickListener {
    private View view = null;
    private TextView phoneTxt;
    private Button deviceBtn;
    private Button versionBtn;
    private Button aboutBtn;
    private Button devicelistBtn;
    private Button cleanBtn;
    private Button configureBtn;
    private HomeActivity activity;
    private RalreliaApplication application = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hosting activity must be a HomeActivity, or this cast fails, and its application
        // must be a RalreliaApplication for the host control to be reachable.
        activity = (HomeActivity) getActivity();
        application = (RalreliaApplication) activity.getApplication();
        view = inflater.inflate(R.layout.fragment_slide, null);
        phoneTxt = (TextView) view.findViewById(R.id.fragment_slide_head_txt);
        HomeActivity home = (HomeActivity) this.getActivity();
        // Reads HomeActivity's public phone field directly, so it must be set before this view is
        // created.
        String loginphone = home.phone;
        L.i("loginphone---------------------------" + loginphone);
        phoneTxt.setText(loginphone);

        // Every button uses this fragment as its listener, so onClick tells them apart by view id.
        versionBtn = (Button) view.findViewById(R.id.fragment_slide_version_ib);
        versionBtn.setOnClickListener(this);
        aboutBtn = (Button) view.findViewById(R.id.fragment_slide_about_ib);
        aboutBtn.setOnClickListener(this);
        deviceBtn = (Button) view.findViewById(R.id.fragment_slide_device_ib);
        deviceBtn.setOnClickListener(this);
        cleanBtn = (Button) view.findViewById(R.id.fragment_slide_clean_ib);
        cleanBtn.setOnClickListener(this);
        devicelistBtn= (Button) view.findViewById(R.id.fragment_slide_deviceliebiao_ib);
        devicelistBtn.setOnClickListener(this);
        configureBtn= (Button) view.findViewById(R.id.fragment_slide_configure_ib);
        configureBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // intent stays null for the clean button and for unknown ids, and the final check then
        // starts nothing.
        Intent intent = null;
        switch (id) {
            case R.id.fragment_slide_device_ib:
                intent = new Intent(getActivity(), DeviceActivity.class);
                break;
            case R.id.fragment_slide_deviceliebiao_ib://设备列表
                intent = new Intent(getActivity(), DeviceLiebiaoActivity.class);
                break;
            case R.id.fragment_slide_clean_ib:
                // The clean button opens no screen. It resets the host control, leaves intent
                // null, and the outcome appears through the listener below.
                application.getHostControl().reset(onHostControlResponseListener);
                break;
            //软件版本更新
           case R.id.fragment_slide_version_ib:
               intent = new Intent(getActivity(), VersionActivity.class);
                break;
            case R.id.fragment_slide_configure_ib:
                intent = new Intent(getActivity(), ConfigureActivity.class);
                break;
            case R.id.fragment_slide_about_ib:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
    /**
     * Held in a field so the same instance is reused on every clean click; as a field initializer
     * it exists before any click can pass it to reset.
     */
    OnHostControlResponseListener onHostControlResponseListener = new OnHostControlResponseListener() {

        @Override
        public void onResponse(CommondType commondType, HCState state, byte[] desc) {
            if (state == HCState.SUCCESS) {
                // SUCCESS shows the success toast; any other state, like a failure, the failure toast.
                activity.showToast(R.string.show_chushihua_success);
            } else {
                activity.showToast(R.string.show_chushihua_faild);
            }
        }

        @Override
        public void onFaild(HCFaildState state) {
            // Failures to reach the host control show the same failure toast as a non-success
            // response.
            L.i("onFaild:" + state);
            activity.showToast(R.string.show_chushihua_faild);

        }
    };
}
