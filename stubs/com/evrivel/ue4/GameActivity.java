// Stand-in for Unreal Engine 4's GameActivity, which can't run here: it does only what the engine's
// activity does with the Facebook plug-in, and its helper's native callbacks, the engine's C++ side,
// each log one line.
package com.evrivel.ue4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;

public class GameActivity extends Activity
{
	public static Logger Log = new Logger("UE4");

	public FacebookHelper facebookHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		facebookHelper = new NativeFacebookHelper(this);
		facebookHelper.ConfigureFacebookService();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		facebookHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		facebookHelper.onDestroy();
		super.onDestroy();
	}

	/** The engine's C++ side of the callbacks: each logs its name and its arguments in order. */
	public static class NativeFacebookHelper extends FacebookHelper
	{
		public NativeFacebookHelper(GameActivity activity)
		{
			super(activity, Log);
		}

		private static void report(String callback, Object... args)
		{
			String list = Arrays.deepToString(args);
			// Where the engine passes these calls to C++, here deepToString prints the arguments,
			// a String[] as [1001, 1002] and a null as null. Dropping the outer brackets then
			// gives, for example, nativeFacebookOnLogoutComplete(3, true).
			Log.debug(callback + "(" + list.substring(1, list.length() - 1) + ")");
		}

		@Override
		public void nativeFacebookOnAccessTokenChange(String accessToken) { report("nativeFacebookOnAccessTokenChange", accessToken); }

		@Override
		public void nativeFacebookOnProfileChange(String userName) { report("nativeFacebookOnProfileChange", userName); }

		@Override
		public void nativeFacebookOnLoginComplete(int localUserNum, boolean success, String accessToken, String userId, String userName, String errorStr) { report("nativeFacebookOnLoginComplete", localUserNum, success, accessToken, userId, userName, errorStr); }

		@Override
		public void nativeFacebookOnLogoutComplete(int localUserNum, boolean success) { report("nativeFacebookOnLogoutComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnRequestNewReadPermissionsComplete(int localUserNum, boolean success) { report("nativeFacebookOnRequestNewReadPermissionsComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnRequestNewPublishPermissionsComplete(int localUserNum, boolean success) { report("nativeFacebookOnRequestNewPublishPermissionsComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnQueryUserInfoComplete(int localUserNum, boolean success, String[] userIds, String userInfo, String errorStr) { report("nativeFacebookOnQueryUserInfoComplete", localUserNum, success, userIds, userInfo, errorStr); }

		@Override
		public void nativeFacebookOnSharePostComplete(int localUserNum, boolean success) { report("nativeFacebookOnSharePostComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnShareContentComplete(int localUserNum, boolean success) { report("nativeFacebookOnShareContentComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnShareLinkContentComplete(int localUserNum, boolean success) { report("nativeFacebookOnShareLinkContentComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnSharePhotoContentComplete(int localUserNum, boolean success) { report("nativeFacebookOnSharePhotoContentComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnAppInviteComplete(int localUserNum, boolean success) { report("nativeFacebookOnAppInviteComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnReadFriendsComplete(int localUserNum, boolean success, String friendsJson, String errorStr) { report("nativeFacebookOnReadFriendsComplete", localUserNum, success, friendsJson, errorStr); }

		@Override
		public void nativeFacebookOnSendInviteComplete(int localUserNum, boolean success, String invitedFriends, String errorStr) { report("nativeFacebookOnSendInviteComplete", localUserNum, success, invitedFriends, errorStr); }

		@Override
		public void nativeFacebookOnFlushLeaderboardsComplete(int localUserNum, boolean success) { report("nativeFacebookOnFlushLeaderboardsComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnWriteAchievementsComplete(int localUserNum, boolean success) { report("nativeFacebookOnWriteAchievementsComplete", localUserNum, success); }

		@Override
		public void nativeFacebookOnOpenGraphPostComplete(int localUserNum, boolean success) { report("nativeFacebookOnOpenGraphPostComplete", localUserNum, success); }
	}
}
