package com.ralrelia.brc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BoxStub;
import stub.ServerStub;

/** After login the app joins the box (a class of its own: the link's thread runs the fake clock on). */
@RunWith(RobolectricTestRunner.class)
public class LoginConnectTest {

	@Test
	public void loginJoinsTheBox() throws Exception {
		BoxStub box = new BoxStub(BoxStub.PORT);
		box.start();
		ServerStub server = Server.start();
		try {
			Server.device(Server.owner(LoginTest.PHONE), Box.CODE);
			Box.scan(Box.SSID);
			Box.onBoxNetwork();
			Phone.bindHostService();
			LoginTest.logIn(LoginTest.askCode(Server.PWD));
			Box.linkUp();
		} finally {
			server.stop();
			box.stop();
		}
	}
}
