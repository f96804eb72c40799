/*
 * Plays one full session against the helper as the engine would, through a GameActivity built by
 * Robolectric: sign in by answering the login screen with an account, read the token, post a
 * score, share a link and sign out. Screens are answered by hand, and the main looper is idled
 * after each step because answers and callbacks are posted to it.
 */
package com.evrivel.ue4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The engine's part, played once: start the game's activity, sign a player in, read the token,
 * post a score, share a link and sign out. Each native callback shows in the log as D/UE4.
 * Run it with: mvn -q test -Dtest=FacebookHelperExample
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookHelperExample
{
	@Test
	public void playOnce()
	{
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		FacebookHelper facebook = activity.facebookHelper;

		facebook.FacebookLogin(0, "public_profile,email");
		answer(activity, new Intent().putExtra("user_id", "1001").putExtra("name", "Ann"));
		GameActivity.Log.debug("Access token: " + facebook.FacebookGetCurrentAccessToken());

		facebook.FacebookFlushLeaderboards(0, 1200);
		// The score's Graph answer is posted to the main looper, and idling delivers it and its
		// callback.
		shadowOf(Looper.getMainLooper()).idle();

		facebook.FacebookShareLinkContent(0, "https://example.com/level/3");
		answer(activity, null);

		facebook.FacebookLogout(0);
	}

	/** Answers the screen that the activity opened last with OK, as the player would. */
	private static void answer(Activity activity, Intent data)
	{
		ShadowActivity screen = shadowOf(activity);
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
