/*
 * Checks that NetworkManager's asynchronous POST carries the stored member id to StubServer and
 * hands the reply body to the JSONInterpret callback. memberStat stores member id 101, posts
 * LOGIN_CHECK with no parameters, then runs the main looper through waitFor until interpret has
 * added a reply. Both tests read the first reply.
 */
package com.bririvio.personal.protocol;

import static org.junit.Assert.assertEquals;

import com.bririvio.personal.common.APIProtocol;
import com.bririvio.personal.db.UserInfoSharedPreferences;
import com.bririvio.personal.json.JSONInterpret;
import com.bririvio.weisheng.TestBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class NetworkManagerTest extends TestBase {
	/**
	 * JUnit builds a new instance for each test, so each test starts with this list empty.
	 */
	private final List<String> replies = new ArrayList<String>();

	private void memberStat() {
		UserInfoSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).setMemberId("101");
		NetworkManager.getInstance(RuntimeEnvironment.getApplication()).asyncPostRequest(APIProtocol.LOGIN_CHECK,
				new ArrayList<NameValuePair>(), null, new JSONInterpret() {
					public void launchProgress() {
					}

					public void interpret(String json) {
						replies.add(json);
					}

					public void cancelProgress() {
					}
				});
		waitFor(() -> !replies.isEmpty());
	}

	@Test
	public void requestIsSignedForTheLoggedInMember() {
		memberStat();
		assertEquals("101", StubServer.requests("member/api/member_stat").get(0).member());
		assertEquals(true, replies.get(0).contains("\"consume_count\":\"1\""));
	}

	@Test
	public void noAnswerGivesEmptyText() {
		// With the server stopped the request cannot connect, yet interpret is still called, with
		// empty text, so memberStat's wait still ends.
		StubServer.stop();
		memberStat();
		assertEquals("", replies.get(0));
	}
}
