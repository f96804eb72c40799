/*
 * Exercises FacebookHelper through a Robolectric GameActivity and compares what it logged. Each
 * test calls the helper's engine-facing methods and answers any screen or dialog the activity
 * opened with a chosen result. It then idles the main looper so posted Graph answers and callbacks
 * run. Callbacks are read back as the UE4 log lines that start with native, Graph requests from
 * the GraphRequest tag, and app events from AppEventsLogger. The current token is static, so
 * startGame logs out first, and stopGame destroys the activity unless the test already did.
 */
package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Runs the helper as the engine does, through GameActivity, and reads its native callbacks from the log. */
@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest
{
	/**
	 * Set to one day after the class loads, so tokens made with it stay unexpired through the run;
	 * the expired token below uses time zero instead.
	 */
	private static final Date LATER = new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000);

	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private FacebookHelper facebook;

	@Before
	public void startGame()
	{
		// The sign-in stand-in's current token outlives a test.
		LoginManager.getInstance().logOut();
		// setup() takes the activity through create, start and resume, so onCreate has made the
		// helper and called ConfigureFacebookService before any test body runs.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		facebook = activity.facebookHelper;
	}

	@After
	public void stopGame()
	{
		// A test that destroys the activity itself, such as the one checking that change reports
		// stop, is not destroyed a second time.
		if (!activity.isDestroyed())
		{
			controller.destroy();
		}
	}

	@Test
	public void setUpFinishesOnceTheActivityHasStarted()
	{
		assertTrue(facebook.IsFacebookSetup());
	}

	@Test
	public void signInAsksForThePermissionsAndReportsTheAccount()
	{
		assertTrue(facebook.FacebookLogin(0, "public_profile,email"));
		// The account extras are what the login screen hands back; answer returns the screen's
		// intent so its permissions can be read.
		Intent screen = answer(Activity.RESULT_OK, account("1001", "Ann"));

		// The list is sorted first, so only which permissions were asked for is checked, not their
		// order.
		assertEquals(Arrays.asList("email", "public_profile"), sorted(screen.getStringArrayListExtra("permissions")));
		// There is exactly one callback: the token and profile changes made by the sign-in are not
		// reported on their own. The trailing empty field is the error string, which prints as
		// nothing after the last comma.
		assertEquals(Collections.singletonList("nativeFacebookOnLoginComplete(0, true, " + token() + ", 1001, Ann, )"), callbacks());
	}

	@Test
	public void signOutReportsAndClearsTheToken()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookLogout(3));

		assertEquals("nativeFacebookOnLogoutComplete(3, true)", last(callbacks()));
		// A signed-out helper reads the token as the empty string, not null.
		assertEquals("", facebook.FacebookGetCurrentAccessToken());
	}

	@Test
	public void tokenAndUserIdAreTheSignedInAccounts()
	{
		signIn("1001", "Ann");

		assertEquals(token(), facebook.FacebookGetCurrentAccessToken());
		assertEquals("1001", facebook.FacebookGetCurrentUserID());
	}

	@Test
	public void changesOutsideASignInAreReportedUntilTheActivityIsDestroyed()
	{
		signIn("1001", "Ann");
		// The permission screen's OK answer changes the current token and profile outside a
		// sign-in, so both changes must show up as callbacks.
		facebook.FacebookRequestNewReadPermissions(0, "user_friends");
		answer(Activity.RESULT_OK, null);
		assertTrue(callbacks().containsAll(Arrays.asList(
			"nativeFacebookOnAccessTokenChange(" + token() + ")", "nativeFacebookOnProfileChange(Ann)")));

		// Destroying the activity stops the helper's tracking, so once the log is reset, a token
		// and profile set by hand must log nothing.
		controller.destroy();
		ShadowLog.reset();
		AccessToken.setCurrentAccessToken(new AccessToken("EAA-new", "1001", Collections.<String>emptyList(), LATER));
		Profile.setCurrentProfile(new Profile("1001", "Ann"));
		assertEquals(Collections.emptyList(), callbacks());
	}

	@Test
	public void readPermissionsAreAskedFor()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookRequestNewReadPermissions(1, "user_friends"));
		Intent screen = answer(Activity.RESULT_OK, null);

		assertEquals(Collections.singletonList("user_friends"), screen.getStringArrayListExtra("permissions"));
		assertEquals("nativeFacebookOnRequestNewReadPermissionsComplete(1, true)", last(callbacks()));
	}

	@Test
	public void publishPermissionsAreAskedForWithTheAudience()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookRequestNewPublishPermissions(2, "publish_actions", "Only Me"));
		Intent screen = answer(Activity.RESULT_OK, null);

		assertEquals(Collections.singletonList("publish_actions"), screen.getStringArrayListExtra("permissions"));
		// The audience text Only Me reaches the screen as ONLY_ME.
		assertEquals("ONLY_ME", screen.getStringExtra("default_audience"));
		assertEquals("nativeFacebookOnRequestNewPublishPermissionsComplete(2, true)", last(callbacks()));
	}

	@Test
	public void userInfoIsQueriedForTheFirstId()
	{
		signIn("1001", "Ann");
		// Two ids are passed, but only the first is requested, as GET /1001. The callback still
		// carries the whole array, printed as [1001, 1002], with that user's JSON and an empty
		// error.
		assertTrue(facebook.FacebookQueryUserInfo(0, new String[] { "1001", "1002" }));
		idle();

		assertTrue(last(graph()).startsWith("GET /1001 {fields="));
		assertEquals("nativeFacebookOnQueryUserInfoComplete(0, true, [1001, 1002], {\"id\":\"1001\",\"name\":\"Ann\"}, )", last(callbacks()));
	}

	@Test
	public void postsGoToTheFeedOrWithAnImageToPhotos()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookSharePost(0, "Won", "1002", null, 0, 0));
		// With a bitmap, the same post goes to me/photos instead of me/feed.
		assertTrue(facebook.FacebookSharePost(0, "Won", "1002", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 2, 2));
		idle();

		List<String> requests = graph();
		assertEquals("POST me/feed {message=Won, tags=1002}", requests.get(0));
		// GraphRequest logs the parameters sorted by key, so message, picture and tags come in
		// that order. The picture shows as the Bitmap's toString, hence the pattern.
		assertTrue(requests.get(1).matches("POST me/photos \\{message=Won, picture=.*Bitmap.*, tags=1002\\}"));
		List<String> callbacks = callbacks();
		// Only the last two callbacks are compared, since signIn logged one before them.
		assertEquals(Collections.nCopies(2, "nativeFacebookOnSharePostComplete(0, true)"), callbacks.subList(callbacks.size() - 2, callbacks.size()));
	}

	@Test
	public void linkIsSharedThroughTheDialog()
	{
		// There is no sign-in, so the only callback expected is the dialog's.
		assertTrue(facebook.FacebookShareLinkContent(0, "https://example.com/level/3"));
		Intent dialog = answer(Activity.RESULT_OK, null);

		assertEquals("https://example.com/level/3", dialog.getStringExtra("content_url"));
		assertEquals(Collections.singletonList("nativeFacebookOnShareLinkContentComplete(0, true)"), callbacks());
	}

	@Test
	public void photoIsSharedThroughTheDialog()
	{
		Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		assertTrue(facebook.FacebookSharePhotoContent(0, image, 2, 2));
		Intent dialog = answer(Activity.RESULT_OK, null);

		assertEquals(Collections.singletonList(image), dialog.getParcelableArrayListExtra("photos", Bitmap.class));
		assertEquals(Collections.singletonList("nativeFacebookOnSharePhotoContentComplete(0, true)"), callbacks());
	}

	@Test
	public void appInviteOpensTheInviteDialog()
	{
		assertTrue(facebook.FacebookAppInvite(0, "https://example.com/app", "https://example.com/preview.png"));
		Intent dialog = answer(Activity.RESULT_OK, null);

		assertEquals("https://example.com/app", dialog.getStringExtra("applink_url"));
		assertEquals("https://example.com/preview.png", dialog.getStringExtra("preview_image_url"));
		assertEquals(Collections.singletonList("nativeFacebookOnAppInviteComplete(0, true)"), callbacks());
	}

	@Test
	public void friendsAreTheOtherAccounts()
	{
		// Each signIn makes an account known, and GraphRequest answers me/friends with every known
		// account except the signed-in one, so Bo and Cy are listed and Ann is not.
		signIn("1002", "Bo");
		facebook.FacebookLogout(0);
		signIn("1003", "Cy");
		facebook.FacebookLogout(0);
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookReadFriends(0, "id,name"));
		idle();

		// limit=5000 is added to the requested fields, and the keys print sorted, so fields comes
		// before limit.
		assertEquals("GET me/friends {fields=id,name, limit=5000}", last(graph()));
		String friends = last(callbacks());
		// The line itself is the failure message; contains is used because the friends' order is
		// not checked.
		assertTrue(friends, friends.startsWith("nativeFacebookOnReadFriendsComplete(0, true, {\"friends\":[")
			&& friends.contains("{\"id\":\"1002\",\"name\":\"Bo\"}") && friends.contains("{\"id\":\"1003\",\"name\":\"Cy\"}")
			&& !friends.contains("Ann") && friends.endsWith("]}, )"));
	}

	@Test
	public void inviteIsSentToTheFriend()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookSendInvite(0, "Race me", "1002"));
		Intent dialog = answer(Activity.RESULT_OK, null);

		assertEquals("Race me", dialog.getStringExtra("message"));
		assertEquals("1002", dialog.getStringExtra("to"));
		// The invited id comes back as the third field, followed by an empty error.
		assertEquals("nativeFacebookOnSendInviteComplete(0, true, 1002, )", last(callbacks()));
	}

	@Test
	public void scoreIsPostedShared()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookFlushLeaderboards(0, 1200));
		idle();

		// A score posts with fb:explicitly_shared=true. The list is a singleton because the
		// sign-in through the screen sent no Graph request.
		assertEquals(Collections.singletonList("POST me/scores {fb:explicitly_shared=true, score=1200}"), graph());
		assertEquals("nativeFacebookOnFlushLeaderboardsComplete(0, true)", last(callbacks()));
	}

	@Test
	public void achievementIsPostedShared()
	{
		signIn("1001", "Ann");
		assertTrue(facebook.FacebookWriteAchievements(0, "https://example.com/first-win"));
		idle();

		assertEquals(Collections.singletonList("POST me/achievements {achievement=https://example.com/first-win, fb:explicitly_shared=true}"), graph());
		assertEquals("nativeFacebookOnWriteAchievementsComplete(0, true)", last(callbacks()));
	}

	@Test
	public void openGraphPostSendsThePairsToThePath()
	{
		signIn("1001", "Ann");
		// Keys and values pair by position, giving level=3 and time=42; with the last argument
		// false, no fb:explicitly_shared is added.
		assertTrue(facebook.FacebookOpenGraphPost(0, "me/game:beat", new String[] { "level", "time" }, new String[] { "3", "42" }, false));
		idle();

		assertEquals(Collections.singletonList("POST me/game:beat {level=3, time=42}"), graph());
		assertEquals("nativeFacebookOnOpenGraphPostComplete(0, true)", last(callbacks()));
	}

	@Test
	public void eventIsLogged()
	{
		// No sign-in is needed, and the event name is read back from the AppEventsLogger log tag.
		assertTrue(facebook.FacebookLogEvent("level_up"));

		assertEquals("level_up", last(log("AppEventsLogger")));
	}

	@Test
	public void beforeSetUpTheJobsFailAndOnlySignOutReports()
	{
		signIn("1001", "Ann");
		ShadowLog.reset();
		// This helper is built directly, so ConfigureFacebookService never runs for it, while the
		// activity's own helper stays signed in.
		FacebookHelper early = new GameActivity.NativeFacebookHelper(activity);
		Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

		assertFalse(early.onActivityResult(0xFB01, Activity.RESULT_OK, null));
		assertFalse(early.IsFacebookSetup());
		assertFalse(early.FacebookLogin(0, "public_profile"));
		// Logout is the only call that still reports, with success false.
		assertFalse(early.FacebookLogout(4));
		// The other helper has an account signed in, yet this one reads both the token and the
		// user id as empty.
		assertEquals("", early.FacebookGetCurrentAccessToken());
		assertEquals("", early.FacebookGetCurrentUserID());
		assertFalse(early.FacebookRequestNewReadPermissions(0, "email"));
		assertFalse(early.FacebookRequestNewPublishPermissions(0, "publish_actions", "Everyone"));
		assertFalse(early.FacebookQueryUserInfo(0, new String[] { "1001" }));
		assertFalse(early.FacebookSharePost(0, "Won", "", null, 0, 0));
		assertFalse(early.FacebookShareLinkContent(0, "https://example.com"));
		assertFalse(early.FacebookSharePhotoContent(0, image, 2, 2));
		assertFalse(early.FacebookAppInvite(0, "https://example.com/app", ""));
		assertFalse(early.FacebookReadFriends(0, ""));
		assertFalse(early.FacebookSendInvite(0, "Race me", "1002"));
		assertFalse(early.FacebookFlushLeaderboards(0, 1));
		assertFalse(early.FacebookWriteAchievements(0, "first-win"));
		assertFalse(early.FacebookOpenGraphPost(0, "me/feed", new String[0], new String[0], true));
		assertFalse(early.FacebookLogEvent("level_up"));
		// The looper is idled so that any work that had been posted would show in the logs checked
		// below.
		idle();

		assertEquals(Collections.singletonList("nativeFacebookOnLogoutComplete(4, false)"), callbacks());
		assertEquals(Collections.emptyList(), graph());
		assertEquals(Collections.emptyList(), log("AppEventsLogger"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void withoutAValidTokenTheGraphJobsAndTheInviteSendNothing()
	{
		AccessToken expired = new AccessToken("EAA-old", "1001", Collections.singletonList("public_profile"), new Date(0));
		// Both no token and an expired one must make the Graph jobs and the invite return false
		// before anything is sent.
		for (AccessToken accessToken : Arrays.asList(null, expired))
		{
			AccessToken.setCurrentAccessToken(accessToken);
			assertFalse(facebook.FacebookQueryUserInfo(0, new String[] { "1001" }));
			assertFalse(facebook.FacebookSharePost(0, "Won", "", null, 0, 0));
			assertFalse(facebook.FacebookReadFriends(0, ""));
			assertFalse(facebook.FacebookSendInvite(0, "Race me", "1002"));
			assertFalse(facebook.FacebookFlushLeaderboards(0, 1));
			assertFalse(facebook.FacebookWriteAchievements(0, "first-win"));
			assertFalse(facebook.FacebookOpenGraphPost(0, "me/feed", new String[0], new String[0], true));
			assertEquals("", facebook.FacebookGetCurrentAccessToken());
		}
		idle();

		assertEquals(Collections.emptyList(), graph());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void signInRules()
	{
		// While a sign-in runs, the new token and profile are not reported as changes.
		signIn("1001", "Ann");
		assertEquals(1, callbacks().size());

		// A valid token opens no screen and reports the sign-in once.
		ShadowLog.reset();
		// The idle lets the posted answer to the helper's check of the valid token arrive; the
		// callback then repeats the same token, id and name.
		assertTrue(facebook.FacebookLogin(2, "public_profile"));
		idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(Collections.singletonList("nativeFacebookOnLoginComplete(2, true, " + token() + ", 1001, Ann, )"), callbacks());

		LoginManager.getInstance().logOut();
		facebook.FacebookLogin(1, "public_profile");
		// A cancelled screen reports false with an empty token, id and name, and the error text
		// Facebook Login Cancel.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals("nativeFacebookOnLoginComplete(1, false, , , , Facebook Login Cancel)", last(callbacks()));

		facebook.FacebookLogin(1, "public_profile");
		answer(Activity.RESULT_OK, new Intent().putExtra("error", "Declined"));
		// An error extra becomes a FacebookException, printed through toString as the class name,
		// a colon and the message.
		assertEquals("nativeFacebookOnLoginComplete(1, false, , , , Facebook Login Error: com.facebook.FacebookException: Declined)", last(callbacks()));

		// A token that the service never issued fails the me request: it is cleared and the screen opens.
		AccessToken.setCurrentAccessToken(new AccessToken("EAA-forged", "1001", Collections.singletonList("public_profile"), LATER));
		ShadowLog.reset();
		assertTrue(facebook.FacebookLogin(1, "public_profile"));
		idle();
		// The failed check cleared the current token.
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals(Collections.singletonList("public_profile"), shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("permissions"));
		// There is no callback yet, because the sign-in waits on the screen, which this test
		// leaves unanswered.
		assertEquals(Collections.emptyList(), callbacks());

		// When the retry after a failed me request can't start, the sign-in still reports its failure.
		AccessToken.setCurrentAccessToken(new AccessToken("EAA-forged", "1001", Collections.singletonList("public_profile"), LATER));
		// The call returns true because the check starts. With null permissions the retry can't
		// open a screen, so the Graph error becomes the login error.
		assertTrue(facebook.FacebookLogin(1, null));
		idle();
		assertEquals(Collections.singletonList("nativeFacebookOnLoginComplete(1, false, , , , Facebook Login Error: com.facebook.FacebookException: Invalid OAuth access token)"), callbacks());

		// A sign-in that can't start leaves later token changes reported.
		assertFalse(facebook.FacebookLogin(1, null));
		AccessToken.setCurrentAccessToken(new AccessToken("EAA-new", "1001", Collections.<String>emptyList(), LATER));
		assertEquals("nativeFacebookOnAccessTokenChange(EAA-new)", last(callbacks()));
	}

	@Test
	public void permissionRules()
	{
		// Granted permissions report success at once, with no screen.
		signIn("1001", "Ann");
		ShadowLog.reset();
		// public_profile was granted at sign-in, so both requests succeed at once with no screen,
		// the publish request included.
		assertTrue(facebook.FacebookRequestNewReadPermissions(1, "public_profile"));
		assertTrue(facebook.FacebookRequestNewPublishPermissions(2, "public_profile", "Everyone"));
		assertEquals(Arrays.asList("nativeFacebookOnRequestNewReadPermissionsComplete(1, true)",
			"nativeFacebookOnRequestNewPublishPermissionsComplete(2, true)"), callbacks());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Each permission is asked for once.
		facebook.FacebookRequestNewReadPermissions(1, "email,user_friends,email");
		// email is given twice but asked for once; the list is sorted because order is not
		// checked.
		assertEquals(Arrays.asList("email", "user_friends"), sorted(shadowOf(activity).getNextStartedActivityForResult().intent.getStringArrayListExtra("permissions")));

		// The publish audience is EVERYONE for "Everyone" and FRIENDS for any other value.
		String[][] audiences = { { "Everyone", "EVERYONE" }, { "Friends", "FRIENDS" }, { "", "FRIENDS" } };
		// Each request opens a screen, which getNextStartedActivityForResult then removes, so each
		// check reads its own. Everyone gives EVERYONE, while Friends and the empty string give
		// FRIENDS.
		for (String[] audience : audiences)
		{
			facebook.FacebookRequestNewPublishPermissions(2, "publish_actions", audience[0]);
			assertEquals(audience[1], shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("default_audience"));
		}
	}

	@Test
	public void queryUserInfoRules()
	{
		signIn("1001", "Ann");
		ShadowLog.reset();
		// An empty id array returns false and reports nothing.
		assertFalse(facebook.FacebookQueryUserInfo(0, new String[0]));
		// An unknown id starts the request, and the callback reports false with the ids [999],
		// empty user info and the Graph error text.
		assertTrue(facebook.FacebookQueryUserInfo(0, new String[] { "999" }));
		idle();

		assertEquals(Collections.singletonList("nativeFacebookOnQueryUserInfoComplete(0, false, [999], , Unknown user id 999)"), callbacks());
	}

	@Test
	public void friendsWithoutFieldsStillAskForTheLimit()
	{
		signIn("1001", "Ann");
		facebook.FacebookReadFriends(0, "");

		// No idle is needed, because a request is logged when it is sent, before its answer.
		assertEquals("GET me/friends {limit=5000}", last(graph()));
	}

	@Test
	public void openGraphRules()
	{
		signIn("1001", "Ann");
		// Two keys with only one value send no pairs at all, giving {}.
		facebook.FacebookOpenGraphPost(0, "me/game:beat", new String[] { "level", "time" }, new String[] { "3" }, false);
		// With the flag true, fb:explicitly_shared=true is added and prints first in key order.
		facebook.FacebookOpenGraphPost(0, "me/game:beat", new String[] { "level" }, new String[] { "3" }, true);
		// A pair that names fb:explicitly_shared keeps its own value, false, over the flag.
		facebook.FacebookOpenGraphPost(0, "me/game:beat", new String[] { "fb:explicitly_shared" }, new String[] { "false" }, true);

		assertEquals(Arrays.asList("POST me/game:beat {}", "POST me/game:beat {fb:explicitly_shared=true, level=3}",
			"POST me/game:beat {fb:explicitly_shared=false}"), graph());
	}

	@Test
	public void emptyUrlsAreLeftUnset()
	{
		facebook.FacebookShareLinkContent(0, "");
		// An empty url leaves the extra absent rather than set to the empty string, and neither
		// dialog needs a sign-in.
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra("content_url"));

		facebook.FacebookAppInvite(0, "https://example.com/app", "");
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra("preview_image_url"));
	}

	@Test
	public void cancelledOrFailedDialogsReportFalse()
	{
		signIn("1001", "Ann");
		ShadowLog.reset();
		// An OK answer that carries an error extra counts as an error, not a success.
		Intent error = new Intent().putExtra("error", "Closed");
		facebook.FacebookShareLinkContent(0, "https://example.com");
		answer(Activity.RESULT_CANCELED, null);
		facebook.FacebookSharePhotoContent(0, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 2, 2);
		answer(Activity.RESULT_OK, error);
		facebook.FacebookAppInvite(0, "https://example.com/app", "");
		answer(Activity.RESULT_CANCELED, null);
		facebook.FacebookSendInvite(0, "Race me", "1002");
		answer(Activity.RESULT_CANCELED, null);
		facebook.FacebookSendInvite(0, "Race me", "1002");
		answer(Activity.RESULT_OK, error);

		// Every cancel or error reports false. Send invite also tells the two apart in its error
		// string, with an empty invited list.
		assertEquals(Arrays.asList("nativeFacebookOnShareLinkContentComplete(0, false)",
			"nativeFacebookOnSharePhotoContentComplete(0, false)",
			"nativeFacebookOnAppInviteComplete(0, false)",
			"nativeFacebookOnSendInviteComplete(0, false, , Send Invite Cancel)",
			"nativeFacebookOnSendInviteComplete(0, false, , Send Invite Error)"), callbacks());
	}

	/** Signs the account in through the login screen. */
	private void signIn(String userId, String name)
	{
		// The user_id and name extras make the login screen succeed for that account.
		facebook.FacebookLogin(0, "public_profile");
		answer(Activity.RESULT_OK, account(userId, name));
	}

	/** Answers the screen or dialog that the activity opened last, and returns what opened it. */
	private Intent answer(int resultCode, Intent data)
	{
		// getNextStartedActivityForResult removes the screen from the started list, and
		// receiveResult routes the answer through GameActivity.onActivityResult to the helper.
		ShadowActivity screens = shadowOf(activity);
		Intent screen = screens.getNextStartedActivityForResult().intent;
		screens.receiveResult(screen, resultCode, data);
		// The looper is idled so posted answers and callbacks have run before the caller checks.
		idle();
		return screen;
	}

	private static Intent account(String userId, String name)
	{
		return new Intent().putExtra("user_id", userId).putExtra("name", name);
	}

	private static String token()
	{
		// This throws when no token is set, so it is only called while signed in.
		return AccessToken.getCurrentAccessToken().getToken();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> sorted(List<String> list)
	{
		List<String> copy = new ArrayList<String>(list);
		Collections.sort(copy);
		return copy;
	}

	private static <T> T last(List<T> list)
	{
		return list.get(list.size() - 1);
	}

	private static List<String> log(String tag)
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			lines.add(item.msg);
		}
		return lines;
	}

	/** The Graph requests that the helper has sent. */
	private static List<String> graph()
	{
		return log("GraphRequest");
	}

	/** The native callbacks that the helper has reported, in order. */
	private static List<String> callbacks()
	{
		List<String> lines = new ArrayList<String>();
		// The UE4 tag carries other debug lines too, such as the example's token line; only lines
		// that start with native are callbacks.
		for (String line : log("UE4"))
		{
			if (line.startsWith("native"))
			{
				lines.add(line);
			}
		}
		return lines;
	}
}
