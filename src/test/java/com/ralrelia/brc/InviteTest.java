/*
 * Checks creating, listing and deleting invite codes, and listing shared devices, against a fresh
 * ServerStub for each test. Before each test, an owner is registered and stored as current, and a
 * device is registered for that owner. Tests seed the local InviteCodeDao, SInviteCodeDao or
 * BRCDeviceDao as needed, open screens from intents and wait for a finish, a toast or a list
 * count. The failure test stops the server before acting.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelia.brc.activity.CreateInviteCodeActivity;
import com.ralrelia.brc.activity.DeviceActivity;
import com.ralrelia.brc.activity.DeviceLiebiaoActivity;
import com.ralrelia.brc.activity.InviteCodeActivity;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.utils.JsonParseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private static final String CODE = "A1B2C3D4E5F6";
	private final RalreliaApplication app = (RalreliaApplication) RuntimeEnvironment.getApplication();
	private ServerStub server;
	private int owner;
	private String device;

	@Before
	public void ownerWithDevice() throws Exception {
		server = Server.start();
		owner = Server.owner("13800138000");
		PreferencesUtil.getInstance().setOwnerId(app, owner);
		// The device JSON from the server is kept and passed to BRCDevice when a test needs the
		// device saved locally.
		device = Server.device(owner, CODE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static View row(ListView list, int position) {
		// Rows come from the adapter with no recycled view, so their buttons can be clicked
		// without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView list(InviteCodeActivity invites) {
		return invites.findViewById(R.id.activity_invitecode_list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The invite list of the device, as its row in the device list opens it. */
	private InviteCodeActivity inviteList(DeviceActivity devices) {
		ListView list = devices.findViewById(R.id.activity_device_list);
		// Clicking the manage button records a start of InviteCodeActivity; building from that
		// intent keeps its extras, such as which device to list.
		row(list, 0).findViewById(R.id.list_device_manage_btn).performClick();
		return Robolectric.buildActivity(InviteCodeActivity.class,
				shadowOf(devices).getNextStartedActivity()).setup().get();
	}

	private static CreateInviteCodeActivity create(Intent intent, String name) {
		CreateInviteCodeActivity create = Robolectric.buildActivity(CreateInviteCodeActivity.class, intent).setup().get();
		((EditText) create.findViewById(R.id.activity_create_invitecode_dname_et)).setText(name);
		((EditText) create.findViewById(R.id.activity_create_invitecode_day_et)).setText("30");
		create.findViewById(R.id.activity_create_invitecode_add_btn).performClick();
		// Creation completes asynchronously, so callers read lists only after this wait.
		Phone.waitFor(create::isFinishing);
		return create;
	}

	@Test
	public void createInviteCodeFromDeviceListAndInviteList() {
		new BRCDeviceDao(app).save(new BRCDevice(device));
		DeviceActivity devices = Robolectric.setupActivity(DeviceActivity.class);
		// The first invite is created from the device row's add button, the second from the invite
		// list.
		row(devices.findViewById(R.id.activity_device_list), 0).findViewById(R.id.list_device_add_btn).performClick();
		create(shadowOf(devices).getNextStartedActivity(), "张三");
		Phone.waitFor(() -> Phone.toasted(R.string.toast_addinvite_success));
		InviteCodeActivity invites = inviteList(devices);
		assertEquals(1, list(invites).getAdapter().getCount());
		assertEquals("张三", text(row(list(invites), 0), R.id.list_share_user_name_txt));
		invites.findViewById(R.id.activity_invitecode_add_btn).performClick();
		Intent open = shadowOf(invites).getNextStartedActivity();
		CreateInviteCodeActivity create = create(open, "李四");
		// Passing the create screen's result code back is what makes the invite list reload to two
		// rows.
		shadowOf(invites).receiveResult(open, shadowOf(create).getResultCode(), null);
		assertEquals(2, list(invites).getAdapter().getCount());
		assertEquals(2, new InviteCodeDao(app).queryAll().size());
	}

	@Test
	public void deleteInviteCodeReloadsList() {
		InviteCode invite = new InviteCode();
		invite.setDeviceCode(CODE);
		// The server's brcInviteId is saved so the delete can name the invite on the server.
		invite.setBrcInviteId(JsonParseUtil.getSingle().getJsonInt(Server.invite(owner, device), "brcInviteId"));
		new InviteCodeDao(app).save(invite);
		// The deviceCode extra selects which device's invites the list shows.
		Intent intent = new Intent().putExtra("deviceCode", CODE);
		InviteCodeActivity invites = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().get();
		row(list(invites), 0).findViewById(R.id.list_share_trash_btn).performClick();
		Phone.waitFor(() -> list(invites).getAdapter().getCount() == 0);
		assertEquals(0, new InviteCodeDao(app).queryAll().size());
	}

	@Test
	public void withoutServerDeleteAndCreateAreToldAndFreeTheScreen() {
		InviteCode invite = new InviteCode();
		invite.setDeviceCode(CODE);
		// Saved with no server id and then the server is stopped, so the delete fails and the row
		// stays.
		new InviteCodeDao(app).save(invite);
		server.stop();
		Intent intent = new Intent().putExtra("deviceCode", CODE);
		InviteCodeActivity invites = Robolectric.buildActivity(InviteCodeActivity.class, intent).setup().get();
		row(list(invites), 0).findViewById(R.id.list_share_trash_btn).performClick();
		Phone.waitFor(() -> Phone.toldAndFreed(R.string.toast_delete_faild));
		assertEquals(1, list(invites).getAdapter().getCount());
		// The same intent opens the create screen, and only the name is filled before the click.
		CreateInviteCodeActivity create = Robolectric.buildActivity(CreateInviteCodeActivity.class, intent).setup().get();
		((EditText) create.findViewById(R.id.activity_create_invitecode_dname_et)).setText("张三");
		create.findViewById(R.id.activity_create_invitecode_add_btn).performClick();
		Phone.waitFor(() -> Phone.toldAndFreed(R.string.toast_addinvite_faild));
	}

	@Test
	public void inviteListShowsOneDevicesCodes() {
		// Invites for two devices are saved; only the one for CODE should appear. substring(0, 8)
		// gives "A1B2C3D4", the text its row must show.
		for (String code : new String[] { CODE, "FFFFFFFFFFFF" }) {
			InviteCode invite = new InviteCode();
			invite.setDeviceCode(code);
			invite.setInviteCode(code.substring(0, 8));
			new InviteCodeDao(app).save(invite);
		}
		InviteCodeActivity invites = Robolectric.buildActivity(InviteCodeActivity.class,
				new Intent().putExtra("deviceCode", CODE)).setup().get();
		assertEquals(1, list(invites).getAdapter().getCount());
		assertEquals("A1B2C3D4", text(row(list(invites), 0), R.id.list_share_user_code_txt));
	}

	@Test
	public void sharedDeviceListShowsBoundDevices() {
		SInviteCode shared = new SInviteCode();
		shared.setsBrcOwnerName("朋友家");
		shared.setUse_effec_day("30");
		shared.setsWifiSsid("BRC_" + CODE);
		new SInviteCodeDao(app).save(shared);
		DeviceLiebiaoActivity sharedList = Robolectric.setupActivity(DeviceLiebiaoActivity.class);
		ListView list = sharedList.findViewById(R.id.activity_devicelb_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		// Each row text puts its own label before the stored value.
		assertEquals("设备名：朋友家", text(row, R.id.list_devicelb_devicename_txt));
		assertEquals("有效期：30", text(row, R.id.list_devicelb_validity_txt));
		assertEquals("WIFI名：BRC_" + CODE, text(row, R.id.list_devicelb_wifiname_txt));
	}
}
