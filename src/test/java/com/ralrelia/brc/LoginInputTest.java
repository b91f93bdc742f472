package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralrelia.brc.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login refuses what it must refuse before it asks the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginInputTest {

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
		assertEquals(login.getString(R.string.show_error_phone_format), loginWith("1380013800", "secret1", "123456"));
		assertEquals(login.getString(R.string.show_error_phone_format), loginWith("23800138000", "secret1", "123456"));
		assertEquals(login.getString(R.string.show_error_password_len), loginWith("13800138000", "12345", "123456"));
		// no code was asked for, so none matches
		assertEquals(login.getString(R.string.show_error_validate), loginWith("13800138000", "secret1", "123456"));
	}
}
