/*
 * Drives LoginActivity under Robolectric against the local HTTP server from Server.start() and
 * checks what a login leaves behind: the device, invite and shared-device tables, the login
 * preferences, and the saved phone and password. askCode and logIn are steps that other test
 * classes also call, in that order. askCode types the phone and password and asks for a validation
 * code. logIn then waits until the activity holds the code from the server, types it in and taps
 * login. A test that starts a server keeps it in the server field so that the @After method stops
 * it even when the test fails.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.LoginActivity;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.InviteCodeDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.InviteCode;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.utils.JsonParseUtil;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	static final String PHONE = "13800138000";
	/**
	 * Robolectric gives each test a fresh application, so the DAO and preference reads here see
	 * only what this test's activity wrote.
	 */
	private final RalreliaApplication app = (RalreliaApplication) RuntimeEnvironment.getApplication();
	private ServerStub server;

	@After
	public void stopServer() {
		// Tests that never start a server leave the field null.
		if (server != null) {
			server.stop();
		}
	}

	/** An account with a device, an invite code of it and a shared device (its own code bound); returns the owner id. */
	private int account() {
		// The first Login for a phone creates the account with Server.PWD, so later logins in the
		// test must use that password.
		int owner = Server.owner(PHONE);
		String device = Server.device(owner, "A1B2C3D4E5F6");
		String code = JsonParseUtil.getSingle().getJsonString(Server.invite(owner, device), "inviteCode");
		// Binding the owner's own invite code makes the login answer hold one device, one invite
		// code and one shared device, all with the code A1B2C3D4E5F6.
		Server.ask("BindInviteCode", "inviteCode", code, "deviceName", "家", "brcOwnerId", owner);
		return owner;
	}

	/** The login screen with the phone and password typed and a validation code asked for. */
	static LoginActivity askCode(String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.activity_login_phone_et)).setText(PHONE);
		((EditText) login.findViewById(R.id.activity_login_password_et)).setText(password);
		login.findViewById(R.id.activity_login_validate_btn).performClick();
		return login;
	}

	static void logIn(LoginActivity login) {
		// ValiDateServer is read by reflection. It becomes non-null only after the answer to the
		// code request reaches the main looper, which waitFor keeps running.
		Phone.waitFor(() -> ReflectionHelpers.getField(login, "ValiDateServer") != null);
		((EditText) login.findViewById(R.id.activity_login_validate_et))
				.setText((String) ReflectionHelpers.getField(login, "ValiDateServer"));
		login.findViewById(R.id.activity_login_login_btn).performClick();
	}

	@Test
	public void validationCodeArrivesAndButtonCountsDown() throws Exception {
		server = Server.start();
		LoginActivity login = askCode(Server.PWD);
		Phone.waitFor(() -> ReflectionHelpers.getField(login, "ValiDateServer") != null);
		// The server formats the code with %06d, so it is always six digits, leading zeros
		// included.
		assertTrue(((String) ReflectionHelpers.getField(login, "ValiDateServer")).matches("\\d{6}"));
		Button button = login.findViewById(R.id.activity_login_validate_btn);
		// Right after the request the button shows a countdown from 60. Advancing the main
		// looper's clock by one second turns it to 59.
		assertEquals(login.getString(R.string.restar_give_validate, 60), button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(login.getString(R.string.restar_give_validate, 59), button.getText().toString());
	}

	@Test
	public void noServerNoValidationCode() {
		// No server runs here, so the code request fails and only the failure toast can end the
		// wait.
		askCode(Server.PWD);
		Phone.waitFor(() -> Phone.toasted(R.string.toast_get_validate_Code_faild));
	}

	@Test
	public void loginSavesTablesAndOpensHome() throws Exception {
		server = Server.start();
		int owner = account();
		LoginActivity login = askCode(Server.PWD);
		logIn(login);
		// The activity finishes itself after a successful login; the intent it started must name
		// HomeActivity.
		Phone.waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// Each table is checked only through its first row, which must come from the records that
		// account() created.
		assertEquals("A1B2C3D4E5F6", ((BRCDevice) new BRCDeviceDao(app).queryAll().get(0)).getDeviceCode());
		assertEquals("A1B2C3D4E5F6", ((InviteCode) new InviteCodeDao(app).queryAll().get(0)).getDeviceCode());
		assertEquals("A1B2C3D4E5F6", ((SInviteCode) new SInviteCodeDao(app).queryAll().get(0)).getsDeviceCode());
		assertEquals(owner, PreferencesUtil.getInstance().getOwnerId(app, 0));
		assertTrue(PreferencesUtil.getInstance().isLogin(app));
		// The same preferences file, opened with mode 0, that restartWith writes before a restart.
		SharedPreferences saved = app.getSharedPreferences("Phone", 0);
		assertEquals(PHONE, saved.getString("phone", null));
		assertEquals(Server.PWD, saved.getString("pwd", null));
		assertTrue(Phone.toasted(R.string.toast_login_success));
	}

	@Test
	public void refusedLoginShowsFailure() throws Exception {
		server = Server.start();
		Server.owner(PHONE);
		// The account already exists with Server.PWD, so "654321" is refused: the server answers
		// with statusCode 0, and the screen stays open with the login flag unset.
		LoginActivity login = askCode("654321");
		logIn(login);
		Phone.waitFor(() -> Phone.toasted(R.string.toast_login_faild));
		assertFalse(login.isFinishing());
		assertFalse(PreferencesUtil.getInstance().isLogin(app));
	}

	@Test
	public void startWithSavedLoginRefreshesTables() throws Exception {
		server = Server.start();
		account();
		// One empty local device row, so a refusal that kept the tables can be told apart from a
		// refresh that replaced them.
		new BRCDeviceDao(app).save(new BRCDevice());
		// the app starts again with a saved login that the server refuses: the tables stay
		restartWith("654321");
		// A log line with statusCode 0 shows that the refused login's answer has arrived. The
		// half-second sleep gives its handling time to run before the row count is checked.
		Phone.waitFor(() -> ShadowLog.getLogsForTag("BRC").stream().anyMatch(l -> l.msg.startsWith("result={\"statusCode\":0")));
		Thread.sleep(500);
		assertEquals(1, new BRCDeviceDao(app).queryAll().size());
		// and again, now with the right password
		restartWith(Server.PWD);
		// With the right password the refresh fills the shared and invite tables, and the device
		// table holds one row: the server's device in place of the empty one.
		Phone.waitFor(() -> new SInviteCodeDao(app).queryAll().size() == 1
				&& new InviteCodeDao(app).queryAll().size() == 1);
		List<?> devices = new BRCDeviceDao(app).queryAll();
		assertEquals(1, devices.size());
		assertEquals("A1B2C3D4E5F6", ((BRCDevice) devices.get(0)).getDeviceCode());
	}

	private void restartWith(String password) {
		app.getSharedPreferences("Phone", 0).edit().putString("phone", PHONE).putString("pwd", password).commit();
		// The application is unregistered from EventBus before onCreate runs a second time in the
		// same process, as it would at a fresh start.
		EventBus.getDefault().unregister(app);
		app.onCreate();
	}

	/**
	 * The validation code is typed directly, with no code asked for first. After idling, no screen
	 * may have started, and the latest toast text tells which check refused the input.
	 */
	private String loginWith(String phone, String password, String code) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.activity_login_phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.activity_login_password_et)).setText(password);
		((EditText) login.findViewById(R.id.activity_login_validate_et)).setText(code);
		login.findViewById(R.id.activity_login_login_btn).performClick();
		Phone.idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void refusesBadPhoneWrongPasswordLengthAndWrongCode() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A 10-digit number and an 11-digit number starting with 2 both fail the phone format
		// check.
		assertEquals(login.getString(R.string.show_error_phone_format), loginWith("1380013800", "secret1", "123456"));
		assertEquals(login.getString(R.string.show_error_phone_format), loginWith("23800138000", "secret1", "123456"));
		// A five-character password fails the length check; the seven-character "secret1" passes
		// it.
		assertEquals(login.getString(R.string.show_error_password_len), loginWith("13800138000", "12345", "123456"));
		// no code was asked for, so none matches
		assertEquals(login.getString(R.string.show_error_validate), loginWith("13800138000", "secret1", "123456"));
	}
}
