package com.evrivel.ue4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private FacebookHelper facebook;

	@Before
	public void startGame()
	{
		// The sign-in stand-in's current token outlives a test.
		LoginManager.getInstance().logOut();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		facebook = activity.facebookHelper;
	}

	@After
	public void stopGame()
	{
		controller.destroy();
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
		Intent screen = answer(Activity.RESULT_OK, account("1001", "Ann"));

		assertEquals(Arrays.asList("email", "public_profile"), sorted(screen.getStringArrayListExtra("permissions")));
		assertEquals(Collections.singletonList("nativeFacebookOnLoginComplete(0, true, " + token() + ", 1001, Ann, )"), callbacks());
	}

	/** Answers the screen or dialog that the activity opened last, and returns what opened it. */
	private Intent answer(int resultCode, Intent data)
	{
		ShadowActivity screens = shadowOf(activity);
		Intent screen = screens.getNextStartedActivityForResult().intent;
		screens.receiveResult(screen, resultCode, data);
		idle();
		return screen;
	}

	private static Intent account(String userId, String name)
	{
		return new Intent().putExtra("user_id", userId).putExtra("name", name);
	}

	private static String token()
	{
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

	/** The native callbacks that the helper has reported, in order. */
	private static List<String> callbacks()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UE4"))
		{
			if (item.msg.startsWith("native"))
			{
				lines.add(item.msg);
			}
		}
		return lines;
	}
}
