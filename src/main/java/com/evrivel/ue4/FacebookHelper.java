/*
 * Connects native game code to the Facebook Android SDK. Most public methods check that SDK
 * initialization has finished, and many also check for a current unexpired access token. They then
 * start a login, a permission request, a Graph API call or a share dialog, and return whether it
 * was started. Results arrive later in SDK callbacks, which pass them on by calling the matching
 * native method. Login, permission and dialog results reach those callbacks only through the
 * callbackManager that ConfigureFacebookService creates and that onActivityResult feeds.
 * currentLocalUserNum is shared state: each call overwrites it, and each callback reads it only
 * when it fires, so overlapping requests report under the latest user number.
 */
package com.evrivel.ue4;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {

	/**
	 * Logger supplied by the caller; every method writes its trace lines through it.
	 */
	private Logger Log;

	/**
	 * Activity used as the context for SDK initialization, the event logger, the login flows and
	 * every dialog.
	 */
	private GameActivity gameActivity;
	/**
	 * Created once in the constructor; FacebookLogEvent skips logging while it is null.
	 */
	private AppEventsLogger eventLogger;
	/**
	 * Created by ConfigureFacebookService. Every login, permission and dialog callback is
	 * registered on it, and onActivityResult passes activity results to it so that those callbacks
	 * fire.
	 */
	public CallbackManager callbackManager;
	/**
	 * Created in ConfigureFacebookService and stopped in onDestroy; it forwards token changes to
	 * native code, except while a login is in progress.
	 */
	public AccessTokenTracker accessTokenTracker;
	public ProfileTracker profileTracker;
	/**
	 * Holds the dialog from the latest FacebookSendInvite; each call replaces it.
	 */
	public GameRequestDialog gameRequestDialog;
	/**
	 * User number of the most recent request. Asynchronous callbacks read this field when they
	 * fire instead of keeping their own copy, and FacebookLogout resets it to 0.
	 */
	public Integer currentLocalUserNum;
	/**
	 * Set to true only in the SDK initialization callback; IsFacebookSetup also requires
	 * FacebookSdk.isInitialized().
	 */
	private boolean bIsFacebookSetup;
	/**
	 * Comma-separated permissions from the last FacebookLogin, kept so that
	 * AfterLoginGraphMeRequest can restart the login with the same list.
	 */
	public String cachedInitLoginPermissions;

	/**
	 * True from the start of FacebookLogin until that login reports a result. While it is set,
	 * token and profile changes are not forwarded, so native code learns the login outcome only
	 * from nativeFacebookOnLoginComplete.
	 */
	public boolean FacebookLoginInProgress;

	/**
	 * Resets the flags and the user number, creates the event logger for the activity, then starts
	 * SDK initialization. Setup checks fail until that initialization reports back.
	 */
	public FacebookHelper(GameActivity InGameActivity, Logger InLog)
	{
		FacebookLoginInProgress = false;
		bIsFacebookSetup = false;
		gameActivity = InGameActivity;
		
		eventLogger = AppEventsLogger.newLogger(gameActivity);
		
		Log = InLog;
		
		currentLocalUserNum = 0;

		// Initialization finishes asynchronously, so any call made before its callback runs fails
		// IsFacebookSetup and returns false.
		SetupFacebookService();
	}

	/**
	 * Initializes the SDK with the application context rather than the activity; bIsFacebookSetup
	 * becomes true only once the SDK calls back.
	 */
	private void SetupFacebookService()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::SetupFacebookService");

		FacebookSdk.sdkInitialize(gameActivity.getApplicationContext(),
			new FacebookSdk.InitializeCallback()
			{
				@Override
				public void onInitialized()
				{
					bIsFacebookSetup = true;

					Log.debug("[FacebookHelper::SetupFacebookService] - Facebook helper has been setup");
				}
			});
	}

	/**
	 * Creates the callback manager and the token and profile trackers that onDestroy later stops.
	 * Login, permission and dialog flows need this to have run first, because they register their
	 * callbacks on callbackManager.
	 */
	public void ConfigureFacebookService()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::ConfigureFacebookService");

		callbackManager = CallbackManager.Factory.create();

		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
				AccessToken oldAccessToken,
				AccessToken currentAccessToken)
				{
					// Skips a cleared (null) token and any change made during FacebookLogin,
					// because that login reports its own result through
					// nativeFacebookOnLoginComplete.
					if (currentAccessToken != null && !FacebookLoginInProgress)
					{
						Log.debug("[FacebookHelper] - onCurrentAccessTokenChanged");

						nativeFacebookOnAccessTokenChange(currentAccessToken.getToken());
					}
				}
		};

		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
					if (currentProfile != null && !FacebookLoginInProgress)
					{
						Log.debug("[FacebookHelper] - onCurrentProfileChanged");

						String userName = currentProfile.getName();
						// Native code always receives a string: a missing name becomes empty.
						if (userName == null)
						{
							userName = "";
						}

						nativeFacebookOnProfileChange(userName);
					}
				}
		};
	}

	public boolean IsFacebookSetup()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::IsFacebookSetup");

		// Both checks must pass: the flag shows that this helper's initialization callback ran,
		// and isInitialized asks the SDK directly.
		return (bIsFacebookSetup && FacebookSdk.isInitialized());
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.debug("[FacebookHelper] - FacebookHelper::onActivityResult");

		// False when ConfigureFacebookService has not run yet, or when the callback manager does
		// not handle this request code; true only when the manager takes the result.
		return (callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data));
	}

	public void onDestroy()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::onDestroy");

		// Each tracker is null-checked because the trackers exist only after
		// ConfigureFacebookService.
		if (accessTokenTracker != null) 
		{
			accessTokenTracker.stopTracking();
		}

		if (profileTracker != null)
		{
			profileTracker.stopTracking();
		}
	}

	/**
	 * Returns true when an interactive login was started, or when an existing valid token let it
	 * go straight to fetching the user. The outcome follows later through
	 * nativeFacebookOnLoginComplete. Returns false with no callback when the SDK is not set up or
	 * starting the flow throws. InitLoginPermissions is comma-separated: "public_profile,email"
	 * becomes a set of two permissions.
	 */
	public boolean FacebookLogin(int LocalUserNum, String InitLoginPermissions)
	{
		boolean bTriggeredLogin = false;
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookLogin");

		if (IsFacebookSetup())
		{
			try
			{
				Log.debug("[FacebookHelper] - logInWithReadPermissions");

				// Stored before either branch so that the callbacks below, and a retry from
				// AfterLoginGraphMeRequest, use this call's user number and permissions.
				currentLocalUserNum = LocalUserNum;
				cachedInitLoginPermissions = InitLoginPermissions;
				FacebookLoginInProgress = true;

				// First check if the user is already logged in
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// An unexpired token skips the login dialog; AfterLoginGraphMeRequest still checks
				// it against the server before reporting success.
				if (accessToken != null && !accessToken.isExpired())
				{
					bTriggeredLogin = true;
					Log.debug("[FacebookHelper] - FacebookLogin - User already logged in");
					AfterLoginGraphMeRequest();
				}
				else
				{
					// Registered before the login starts, so the result that onActivityResult
					// delivers through callbackManager finds this callback.
					LoginManager.getInstance().registerCallback(
						callbackManager,
						new FacebookCallback<LoginResult>()
						{
							@Override
							public void onSuccess(LoginResult loginResults)
							{
								Log.debug("[FacebookHelper] - CallbackManager - Login Success");
								// Success alone is not reported: the login completes only after
								// the user's name has been fetched.
								AfterLoginGraphMeRequest();
							}

							@Override
							public void onCancel()
							{
								Log.debug("[FacebookHelper] - CallbackManager - Login Cancel");
								// Clearing the flag before reporting lets the trackers forward
								// later token and profile changes again.
								FacebookLoginInProgress = false;
								nativeFacebookOnLoginComplete(
									currentLocalUserNum,
									false,
									"", "", "",
									"Facebook Login Cancel");
							}

							@Override
							public void onError(FacebookException e)
							{
								Log.debug("[FacebookHelper] - CallbackManager - Login Error");
								FacebookLoginInProgress = false;
								nativeFacebookOnLoginComplete(
									currentLocalUserNum,
									false,
									"", "", "",
									"Facebook Login Error: " + e.toString());
							}
						});

					// An empty string yields no permissions, because TextUtils.split returns an
					// empty array for it. Entries are not trimmed, so "email, user_friends"
					// requests " user_friends" with a leading space. Duplicate entries collapse in
					// the set.
					Set<String> loginPermissions = new HashSet<String>(Arrays.asList(TextUtils.split(InitLoginPermissions, ",")));
					LoginManager.getInstance().logInWithReadPermissions(gameActivity, loginPermissions);
					bTriggeredLogin = true;
				}
			}
			catch (Exception e)
			{
				Log.debug("[FacebookHelper] - Can't launch login flow");
				// No login callback is sent on this path; only the false return tells the caller
				// the flow did not start.
				FacebookLoginInProgress = false;
				bTriggeredLogin = false;
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredLogin;
	}

	/**
	 * Fetches the user's name for the current token and ends the login with exactly one
	 * nativeFacebookOnLoginComplete call, or with a retry of FacebookLogin when the request fails,
	 * reporting the failure when that retry can't start.
	 * Runs both for an already valid token and after an interactive login succeeds.
	 */
	private void AfterLoginGraphMeRequest()
	{
		Log.debug("[FacebookHelper] - AfterLoginGraphMeRequest");

		// Only starting the Graph request sets this. The check after the branches turns every
		// other path into a failed completion that carries ErrorStr.
		boolean bTriggeredLoginGraphMeRequest = false;
		String ErrorStr = "";

		if (IsFacebookSetup())
		{
			// Final, so the callback reports the same token the request was made with, even if the
			// current token changes meanwhile.
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				bTriggeredLoginGraphMeRequest = true;

				// Asynchronous; exactly one of the two callbacks below continues the flow.
				Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(),
					new Utility.GraphMeRequestWithCacheCallback()
					{
						@Override
						public void onSuccess(JSONObject userInfo)
						{
							String id = userInfo.optString("id");
							if (id == null)
							{
								AccessToken.setCurrentAccessToken(null);
								FacebookLogin(currentLocalUserNum, cachedInitLoginPermissions);
							}
							else
							{
								String userName = userInfo.optString("name");
								if (userName == null)
								{
									userName = "";
								}

								// Cleared before reporting success, so later token and profile
								// changes reach native code again.
								FacebookLoginInProgress = false;
								// The token string and user ID come from the token itself; only
								// the display name comes from the response.
								nativeFacebookOnLoginComplete(
									currentLocalUserNum,
									true,
									accessToken.getToken(),
									accessToken.getUserId(),
									userName,
									"");
							}
						}

						@Override
						public void onFailure(FacebookException error)
						{
							// The token is cleared before retrying so that FacebookLogin finds no
							// current token and opens the interactive login instead of coming
							// straight back here with the same failing token. A retry that can't
							// start ends the login as failed.
							AccessToken.setCurrentAccessToken(null);
							if (!FacebookLogin(currentLocalUserNum, cachedInitLoginPermissions))
							{
								FacebookLoginInProgress = false;
								nativeFacebookOnLoginComplete(
									currentLocalUserNum,
									false,
									"", "", "",
									"Facebook Login Error: " + error.toString());
							}
						}
					});
			}	
			else
			{
				ErrorStr = "Facebook Access Token not valid";
			}
		}
		else
		{
			ErrorStr = "FacebookHelper hasn't been setup correctly";
		}

		// Covers the missing or expired token and the not-set-up cases, which otherwise would
		// never end the login that FacebookLogin started.
		if (!bTriggeredLoginGraphMeRequest)
		{
			FacebookLoginInProgress = false;
			nativeFacebookOnLoginComplete(
				currentLocalUserNum,
				false,
				"", "", "",
				ErrorStr);
		}
	}

	/**
	 * Logs out synchronously. It reports true through nativeFacebookOnLogoutComplete once
	 * LoginManager.logOut returns, and false when the SDK is not set up or the logout throws. The
	 * report uses the LocalUserNum parameter, not the shared field.
	 */
	public boolean FacebookLogout(int LocalUserNum)
	{
		boolean bTriggeredLogout = false;
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookLogout");

		if (IsFacebookSetup())
		{
			try
			{
				// Resets the shared user number to its starting value before the logout itself.
				currentLocalUserNum = 0;
				LoginManager.getInstance().logOut();
				nativeFacebookOnLogoutComplete(LocalUserNum, true);
				bTriggeredLogout = true;
			}
			catch (Exception e) 
			{
				Log.debug("[FacebookHelper] - Can't launch logout flow");
			}
		} 
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		if (!bTriggeredLogout)
		{
			nativeFacebookOnLogoutComplete(LocalUserNum, false);
		}

		return bTriggeredLogout;
	}

	/**
	 * Returns the current token string, or "" when the SDK is not set up, there is no token, the
	 * token has expired, or reading it throws.
	 */
	public String FacebookGetCurrentAccessToken()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookGetCurrentAccessToken");

		String accessTokenText = "";

		try
		{
			if (IsFacebookSetup())
			{
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken != null && !accessToken.isExpired())
				{
					accessTokenText = accessToken.getToken();
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
			}
		}
		catch (Exception e)
		{
			Log.debug("[FacebookHelper] - Can't get Facebook Access Token");
		}

		return accessTokenText;
	}

	/**
	 * Same checks as FacebookGetCurrentAccessToken, returning the token's user ID or "" on any
	 * failing check.
	 */
	public String FacebookGetCurrentUserID()
	{
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookGetCurrentUserID");

		String userID = "";

		try
		{
			if (IsFacebookSetup())
			{
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if (accessToken != null && !accessToken.isExpired())
				{
					userID = accessToken.getUserId();
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
			}
		}
		catch (Exception e)
		{
			Log.debug("[FacebookHelper] - Can't get Facebook User ID");
		}

		return userID;
	}

	/**
	 * Asks for read permissions only when the current token lacks at least one of them. The return
	 * value is true whenever the SDK is set up, since both branches end in
	 * nativeFacebookOnRequestNewReadPermissionsComplete. When it is not set up, the method returns
	 * false and sends no callback. The user number is stored before the setup check.
	 */
	public boolean FacebookRequestNewReadPermissions(int LocalUserNum, String PermissionsSet)
	{
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookRequestNewReadPermissions");
		
		boolean bTriggeredRequestNewReadPermissions = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			// String.split keeps empty middle entries and drops trailing ones: "a,,b" gives
			// {"a","","b"}, and "" gives {""}. Entries are not trimmed.
			Set<String> permissions = new HashSet<String>(Arrays.asList(PermissionsSet.split(",")));

			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			boolean bRequiresPermissionRequest = true;

			// Without a token nothing counts as granted, so the request always runs. A token is
			// consulted here even when it has expired.
			if (accessToken != null)
			{
				// Check if all required permissions are already allowed
				Set<String> grantedPermissions = accessToken.getPermissions();
				// With granted {public_profile, email} and requested {email}, no dialog opens and
				// success is reported immediately.
				if (grantedPermissions.containsAll(permissions))
				{
					bRequiresPermissionRequest = false;
				}
			}

			if (bRequiresPermissionRequest)
			{
				LoginManager.getInstance().registerCallback(
					callbackManager,
					new FacebookCallback<LoginResult>()
					{
						@Override
						public void onSuccess(LoginResult loginResults)
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Success");
							nativeFacebookOnRequestNewReadPermissionsComplete(currentLocalUserNum, true);
						}

						@Override
						public void onCancel()
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Cancel");
							nativeFacebookOnRequestNewReadPermissionsComplete(currentLocalUserNum, false);
						}

						@Override
						public void onError(FacebookException e)
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Error");
							nativeFacebookOnRequestNewReadPermissionsComplete(currentLocalUserNum, false);
						}
					});

				// The result comes back through onActivityResult and callbackManager to the
				// callback registered just above.
				LoginManager.getInstance().logInWithReadPermissions(gameActivity, permissions);
			}
			else
			{
				// Everything is already granted, so success is reported synchronously, before this
				// method returns.
				nativeFacebookOnRequestNewReadPermissionsComplete(currentLocalUserNum, true);
			}

			bTriggeredRequestNewReadPermissions = true;
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredRequestNewReadPermissions;
	}

	/**
	 * Same flow as FacebookRequestNewReadPermissions, but it requests publish permissions and
	 * first sets the audience that new posts default to. Privacy must not be null, because its
	 * equals checks run outside any try block.
	 */
	public boolean FacebookRequestNewPublishPermissions(int LocalUserNum, String PermissionsSet, String Privacy)
	{
		Log.debug("[FacebookHelper] - FacebookHelper::FacebookRequestNewPublishPermissions");
		
		boolean bTriggeredRequestNewPublishPermissions = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			Set<String> permissions = new HashSet<String>(Arrays.asList(PermissionsSet.split(",")));

			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			boolean bRequiresPermissionRequest = true;

			if (accessToken != null)
			{
				// Check if all required permissions are already allowed
				Set<String> grantedPermissions = accessToken.getPermissions();
				if (grantedPermissions.containsAll(permissions))
				{
					bRequiresPermissionRequest = false;
				}
			}

			if (bRequiresPermissionRequest)
			{
				// "Only Me" maps to ONLY_ME and "Everyone" to EVERYONE. Any other text, including
				// "Friends", leaves FRIENDS. Matching is exact and case-sensitive.
				DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
				if (Privacy.equals("Only Me"))
				{
					defaultAudience = DefaultAudience.ONLY_ME;
				}
				else if (Privacy.equals("Everyone"))
				{
					defaultAudience = DefaultAudience.EVERYONE;
				}

				// Set on the shared LoginManager instance, so it stays in effect for later login
				// calls as well.
				LoginManager.getInstance().setDefaultAudience(defaultAudience);

				LoginManager.getInstance().registerCallback(
					callbackManager,
					new FacebookCallback<LoginResult>()
					{
						@Override
						public void onSuccess(LoginResult loginResults)
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewPublishPermissions - Success");
							nativeFacebookOnRequestNewPublishPermissionsComplete(currentLocalUserNum, true);
						}

						@Override
						public void onCancel()
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Cancel");
							nativeFacebookOnRequestNewPublishPermissionsComplete(currentLocalUserNum, false);
						}

						@Override
						public void onError(FacebookException e)
						{
							Log.debug("[FacebookHelper] - CallbackManager - RequestNewReadPermissions - Error");
							nativeFacebookOnRequestNewPublishPermissionsComplete(currentLocalUserNum, false);
						}
					});

				LoginManager.getInstance().logInWithPublishPermissions(gameActivity, permissions);
			}
			else
			{
				nativeFacebookOnRequestNewPublishPermissionsComplete(currentLocalUserNum, true);
			}

			bTriggeredRequestNewPublishPermissions = true;
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredRequestNewPublishPermissions;
	}

	/**
	 * Needs a valid token. Only UserIDs[0] is requested, but the whole array is passed back to
	 * native code with the result. An empty array, a missing token or a thrown exception returns
	 * false with no callback.
	 */
	public boolean FacebookQueryUserInfo(int LocalUserNum, String[] UserIDs)
	{
		Log.debug("[FacebookHelper] - FacebookQueryUserInfo");

		boolean bTriggeredQueryUserInfo = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					if (UserIDs.length > 0)
					{
						GraphRequest request = GraphRequest.newGraphPathRequest(
							accessToken,
							"/" + UserIDs[0],
							new GraphRequest.Callback()
							{
								@Override
								public void onCompleted(GraphResponse response)
								{
									// Success is judged only by the response's error object, not
									// by the body's content.
									FacebookRequestError responseError = response.getError();
									String responseUser = "";
									String errorStr = "";

									if (responseError != null)
									{
										Log.debug("[FacebookHelper] - Facebook Query User Info Error: " + response.getError().getErrorMessage());
										errorStr = response.getError().getErrorMessage();
									}
									else
									{
										// On success the raw JSON body is passed through unparsed;
										// on error, native code gets an empty body and the error
										// message.
										responseUser = response.getRawResponse();
									}

									nativeFacebookOnQueryUserInfoComplete(
										currentLocalUserNum,
										(responseError == null),
										UserIDs,
										responseUser,
										errorStr);
								}
							});

						// The parameters are read back and extended so that anything the factory
						// method already placed on the request is kept; fields lists the profile
						// fields to return.
						Bundle params = request.getParameters();
						params.putString("fields", "id, birthday, email, first_name, middle_name, last_name, name, gender, hometown, link");
						request.setParameters(params);
						request.executeAsync();

						bTriggeredQueryUserInfo = true;
					}
					else
					{
						Log.debug("[FacebookHelper] - You didn't provide User ID");
					}
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredQueryUserInfo;
	}

	/**
	 * Posts the message with the tags through a Graph request. With an image, it uploads to
	 * me/photos; without one, it posts text to me/feed. Success reaches native code only when the
	 * response carries no error. Returns false with no callback when the SDK is not set up, the
	 * token is missing or expired, or building the request throws.
	 */
	public boolean FacebookSharePost(int LocalUserNum, String Message, String TaggedFriends, Bitmap Image, int ImageWidth, int ImageHeight)
	{
		Log.debug("[FacebookHelper] - FacebookSharePost");

		boolean bTriggeredSharePost = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					// One callback serves both request kinds; it logs the error message and
					// reports whether the response had none.
					GraphRequest.Callback graphRequestCallback = new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(GraphResponse response)
						{
							FacebookRequestError responseError = response.getError();
							if (responseError != null)
							{
								Log.debug("[FacebookHelper] - Facebook Share Post Response Error: " + response.getError().getErrorMessage());
							}

							nativeFacebookOnSharePostComplete(currentLocalUserNum, (responseError == null));
						}
					};

					GraphRequest request;

					// Choosing the endpoint by whether a bitmap was passed lets one method cover
					// both photo and text posts.
					if (Image != null)
					{
						request = GraphRequest.newUploadPhotoRequest(
							accessToken,
							"me/photos",
							Image,
							null,
							null,
							graphRequestCallback);
					}
					else
					{
						request = GraphRequest.newPostRequest(
							accessToken,
							"me/feed",
							null,
							graphRequestCallback);
					}

					// Extends the request's existing parameters rather than replacing them, so
					// whatever the factory method put there stays alongside message and tags.
					Bundle params = request.getParameters();
					params.putString("message", Message);
					params.putString("tags", TaggedFriends);
					request.setParameters(params);
					request.executeAsync();

					bTriggeredSharePost = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredSharePost;
	}

	/**
	 * Opens the share dialog for a link. An empty ContentURL builds the content without a URL.
	 * True means the dialog was shown; the outcome arrives through callbackManager. Cancel and
	 * error both report false.
	 */
	public boolean FacebookShareLinkContent(int LocalUserNum, String ContentURL)
	{
		Log.debug("[FacebookHelper] - FacebookShareLinkContent");

		boolean bTriggeredShareLinkContent = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			try
			{
				ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
				if (ContentURL.length() > 0)
				{
					contentBuilder.setContentUrl(Uri.parse(ContentURL));
				}

				ShareDialog shareDialog = new ShareDialog(gameActivity);
				shareDialog.registerCallback(
					callbackManager,
					new FacebookCallback<Sharer.Result>()
					{
						@Override
						public void onSuccess(Sharer.Result result)
						{
							Log.debug("[FacebookHelper] - Share Link Content - Success");
							nativeFacebookOnShareLinkContentComplete(currentLocalUserNum, true);
						}

						@Override
						public void onCancel()
						{
							Log.debug("[FacebookHelper] - Share Link Content - Cancel");
							nativeFacebookOnShareLinkContentComplete(currentLocalUserNum, false);
						}

						@Override
						public void onError(FacebookException error)
						{
							Log.debug("[FacebookHelper] - Share Link Content - Error");
							nativeFacebookOnShareLinkContentComplete(currentLocalUserNum, false);
						}
					});
				// AUTOMATIC leaves the choice of dialog presentation to the SDK.
				shareDialog.show(contentBuilder.build(), ShareDialog.Mode.AUTOMATIC);

				bTriggeredShareLinkContent = true;
			}
			catch (Exception e)
			{
				Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredShareLinkContent;
	}

	/**
	 * Wraps the bitmap in a single-photo share and shows it in the share dialog. Cancel and error
	 * both report false to nativeFacebookOnSharePhotoContentComplete.
	 */
	public boolean FacebookSharePhotoContent(int LocalUserNum, Bitmap Image, int ImageWidth, int ImageHeight)
	{
		Log.debug("[FacebookHelper] - FacebookSharePhotoContent");

		boolean bTriggeredSharePhotoContent = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			try
			{
				SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(Image)
					.build();

				SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();

				ShareDialog shareDialog = new ShareDialog(gameActivity);
				shareDialog.registerCallback(
					callbackManager,
					new FacebookCallback<Sharer.Result>()
					{
						@Override
						public void onSuccess(Sharer.Result result)
						{
							Log.debug("[FacebookHelper] - Share Photo Content - Success");
							nativeFacebookOnSharePhotoContentComplete(currentLocalUserNum, true);
						}

						@Override
						public void onCancel()
						{
							Log.debug("[FacebookHelper] - Share Photo Content - Cancel");
							nativeFacebookOnSharePhotoContentComplete(currentLocalUserNum, false);
						}

						@Override
						public void onError(FacebookException error)
						{
							Log.debug("[FacebookHelper] - Share Photo Content - Error");
							nativeFacebookOnSharePhotoContentComplete(currentLocalUserNum, false);
						}
					});
				shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

				bTriggeredSharePhotoContent = true;
			}
			catch (Exception e)
			{
				Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredSharePhotoContent;
	}

	/**
	 * Builds an invite for AppLinkURL, adding the preview image only when PreviewImageURL is
	 * non-empty. When AppInviteDialog.canShow() is false, it returns false and sends no callback.
	 */
	public boolean FacebookAppInvite(int LocalUserNum, String AppLinkURL, String PreviewImageURL)
	{
		Log.debug("[FacebookHelper] - FacebookAppInvite");

		boolean bTriggeredAppInvite = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			try
			{
				AppInviteContent.Builder contentBuilder = new AppInviteContent.Builder().setApplinkUrl(AppLinkURL);
				if (PreviewImageURL.length() > 0)
				{
					contentBuilder.setPreviewImageUrl(PreviewImageURL);
				}

				AppInviteDialog appInviteDialog = new AppInviteDialog(gameActivity);
				if (AppInviteDialog.canShow())
				{
					appInviteDialog.registerCallback(
						callbackManager,
						new FacebookCallback<AppInviteDialog.Result>()
						{
							@Override
							public void onSuccess(AppInviteDialog.Result result)
							{
								Log.debug("[FacebookHelper] - Invite Friends - Success");
								nativeFacebookOnAppInviteComplete(currentLocalUserNum, true);
							}

							@Override
							public void onCancel()
							{
								Log.debug("[FacebookHelper] - App Invite - Cancel");
								nativeFacebookOnAppInviteComplete(currentLocalUserNum, false);
							}

							@Override
							public void onError(FacebookException error)
							{
								Log.debug("[FacebookHelper] - App Invite - Error");
								nativeFacebookOnAppInviteComplete(currentLocalUserNum, false);
							}
						});

					AppInviteDialog.show(gameActivity, contentBuilder.build());
					bTriggeredAppInvite = true;
				}
			}
			catch (Exception e) {
				Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredAppInvite;
	}

	/**
	 * Fetches the user's friends in one Graph request. An empty Fields keeps the default fields;
	 * otherwise Fields is sent as the fields parameter. Success depends only on the response
	 * having no error.
	 */
	public boolean FacebookReadFriends(int LocalUserNum, String Fields)
	{
		Log.debug("[FacebookHelper] - FacebookReadFriends");

		boolean bTriggeredReadFriends = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					GraphRequest request = GraphRequest.newMyFriendsRequest(
						accessToken,
						new GraphRequest.GraphJSONArrayCallback()
						{
							@Override
							public void onCompleted(JSONArray jsonArray, GraphResponse response)
							{
								// The array is wrapped as {"friends":[...]}. When jsonArray is
								// null, native code receives "{}", possibly together with a
								// success flag of true.
								JSONObject jsonObject = new JSONObject();

								if (jsonArray != null) 
								{
									try 
									{
										jsonObject.put("friends", jsonArray);
									} 
									catch (Exception e)
									{
										Log.debug("[FacebookHelper] - JSON Exception: " + e.toString());
									}
								}

								FacebookRequestError responseError = response.getError();
								String errorStr = "";

								if (responseError != null)
								{
									errorStr = response.getError().getErrorMessage();
								}

								nativeFacebookOnReadFriendsComplete(
									currentLocalUserNum,
									(responseError == null),
									jsonObject.toString(),
									errorStr);
							}
						});

					Bundle params = request.getParameters();
					if (!Fields.equals(""))
					{
						params.putString("fields", Fields);
					}

					// Asks for up to 5000 friends in this single page; no further pages are
					// requested.
					params.putInt("limit", 5000);
					request.setParameters(params);
					request.executeAsync();

					bTriggeredReadFriends = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredReadFriends;
	}

	/**
	 * Shows a game request dialog addressed to FriendId with the given message. On success, the
	 * recipient IDs are joined with commas, so ["1","2"] becomes "1,2". Cancel and error send
	 * fixed error texts and an empty recipient list.
	 */
	public boolean FacebookSendInvite(int LocalUserNum, String Message, String FriendId)
	{
		Log.debug("[FacebookHelper] - FacebookSendInvite");

		boolean bTriggeredInviteFriends = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					// A new dialog is created and registered on each call, replacing the one kept
					// in the field.
					gameRequestDialog = new GameRequestDialog(gameActivity);
					gameRequestDialog.registerCallback(
						callbackManager,
						new FacebookCallback<GameRequestDialog.Result>()
						{
							@Override
							public void onSuccess(GameRequestDialog.Result result)
							{
								Log.debug("[FacebookHelper] - Game Request Dialog - Send Invite - Success");
								List<String> invitedFriends = result.getRequestRecipients();
								nativeFacebookOnSendInviteComplete(
										currentLocalUserNum,
										true,
										TextUtils.join(",", invitedFriends),
										"");
							}

							@Override
							public void onCancel()
							{
								Log.debug("[FacebookHelper] - Game Request Dialog - Send Invite - Cancel");
								nativeFacebookOnSendInviteComplete(
										currentLocalUserNum,
										false,
										"",
										"Send Invite Cancel");
							}

							@Override
							public void onError(FacebookException error)
							{
								Log.debug("[FacebookHelper] - Game Request Dialog - Send Invite - Error");
								nativeFacebookOnSendInviteComplete(
										currentLocalUserNum,
										false,
										"",
										"Send Invite Error");
							}
						});

					GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(Message)
						.setTo(FriendId)
						.build();
					gameRequestDialog.show(content);
					bTriggeredInviteFriends = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredInviteFriends;
	}

	/**
	 * Posts Score to me/scores with fb:explicitly_shared set to "true". It reports only whether
	 * the response had no error; no response body is passed on.
	 */
	public boolean FacebookFlushLeaderboards(int LocalUserNum, int Score)
	{
		Log.debug("[FacebookHelper] - FacebookFlushLeaderboards");

		boolean bTriggeredFlushLeaderboards = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					GraphRequest.Callback graphRequestCallback = new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(GraphResponse response)
						{
							FacebookRequestError responseError = response.getError();

							if (responseError != null)
							{
								Log.debug("[FacebookHelper] - Facebook Flush Leaderboards Response Error: " + response.getError().getErrorMessage());
							}

							nativeFacebookOnFlushLeaderboardsComplete(currentLocalUserNum, (responseError == null));
						}
					};

					GraphRequest request = GraphRequest.newPostRequest(
						accessToken,
						"me/scores",
						null,
						graphRequestCallback);

					Bundle params = request.getParameters();
					params.putInt("score", Score);
					params.putString("fb:explicitly_shared", "true");
					request.setParameters(params);
					request.executeAsync();

					bTriggeredFlushLeaderboards = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredFlushLeaderboards;
	}

	/**
	 * Posts AchievementId as the achievement parameter to me/achievements, marked as explicitly
	 * shared. It reports only whether the response had no error.
	 */
	public boolean FacebookWriteAchievements(int LocalUserNum, String AchievementId)
	{
		Log.debug("[FacebookHelper] - FacebookWriteAchievements");

		boolean bTriggeredWriteAchievements = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					GraphRequest.Callback graphRequestCallback = new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(GraphResponse response)
						{
							FacebookRequestError responseError = response.getError();

							if (responseError != null)
							{
								Log.debug("[FacebookHelper] - Facebook Write Achievements Response Error: " + response.getError().getErrorMessage());
							}

							nativeFacebookOnWriteAchievementsComplete(currentLocalUserNum, (responseError == null));	
						}
					};

					GraphRequest request = GraphRequest.newPostRequest(
						accessToken,
						"me/achievements",
						null,
						graphRequestCallback);

					Bundle params = request.getParameters();
					params.putString("achievement", AchievementId);
					params.putString("fb:explicitly_shared", "true");
					request.setParameters(params);
					request.executeAsync();

					bTriggeredWriteAchievements = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredWriteAchievements;
	}

	/**
	 * Posts to any GraphPath with caller-supplied key and value pairs. The pairs are copied only
	 * when both arrays have the same length: 2 keys with 3 values send no custom parameters at
	 * all, though the request still runs.
	 */
	public boolean FacebookOpenGraphPost(int LocalUserNum, String GraphPath, String[] RequestKeys, String[] RequestValues, boolean ShareOnTimeline)
	{
		Log.debug("[FacebookHelper] - FacebookOpenGraphPost");

		boolean bTriggeredOpenGraphPost = false;
		currentLocalUserNum = LocalUserNum;

		if (IsFacebookSetup())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && !accessToken.isExpired())
			{
				try
				{
					GraphRequest.Callback graphRequestCallback = new GraphRequest.Callback()
					{
						@Override
						public void onCompleted(GraphResponse response)
						{
							FacebookRequestError responseError = response.getError();

							if (responseError != null)
							{
								Log.debug("[FacebookHelper] - Facebook Open Graph Post Response Error: " + response.getError().getErrorMessage());
							}

							nativeFacebookOnOpenGraphPostComplete(currentLocalUserNum, (responseError == null));	
						}
					};

					GraphRequest request = GraphRequest.newPostRequest(
						accessToken,
						GraphPath,
						null,
						graphRequestCallback);

					Bundle params = request.getParameters();

					if (RequestKeys.length == RequestValues.length)
					{
						for (int i = 0; i < RequestKeys.length; i++)
						{
							params.putString(RequestKeys[i], RequestValues[i]);
						}
					}

					// A caller-supplied fb:explicitly_shared wins; "true" is added only when the
					// key is missing and ShareOnTimeline is set.
					if (ShareOnTimeline)
					{
						if (!params.containsKey("fb:explicitly_shared"))
						{
							params.putString("fb:explicitly_shared", "true");
						}
					}

					request.setParameters(params);
					request.executeAsync();

					bTriggeredOpenGraphPost = true;
				}
				catch (Exception e)
				{
					Log.debug("[FacebookHelper] - Facebook Exception: " + e.toString());
				}
			}
			else
			{
				Log.debug("[FacebookHelper] - Access Token is not valid");
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggeredOpenGraphPost;
	}

	/**
	 * Records EventName through the event logger. It returns false when the SDK is not set up or
	 * the logger is null, and no native callback follows in either case.
	 */
	public boolean FacebookLogEvent(String EventName)
	{
		Log.debug("[FacebookHelper] - FacebookLogEvent");

		boolean bTriggerLog = false;

		if (IsFacebookSetup())
		{
			if (eventLogger != null)
			{
				eventLogger.logEvent(EventName);
				bTriggerLog = true;
			}
		}
		else
		{
			Log.debug("[FacebookHelper] - FacebookHelper hasn't been setup correctly");
		}

		return bTriggerLog;
	}

	/**
	 * Implemented in native code; receives the new token string whenever it changes outside a
	 * login.
	 */
	public native void nativeFacebookOnAccessTokenChange(String accessToken);

	public native void nativeFacebookOnProfileChange(String userName);

	/**
	 * On failure, the token, user ID and name are all empty and errorStr says why; on success,
	 * errorStr is empty.
	 */
	public native void nativeFacebookOnLoginComplete(int localUserNum, boolean success, String accessToken, String userId, String userName, String errorStr);

	public native void nativeFacebookOnLogoutComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnRequestNewReadPermissionsComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnRequestNewPublishPermissionsComplete(int localUserNum, boolean success);

	/**
	 * userInfo is the raw JSON response body, or empty when errorStr is set.
	 */
	public native void nativeFacebookOnQueryUserInfoComplete(int localUserNum, boolean success, String[] userIds, String userInfo, String errorStr);

	public native void nativeFacebookOnSharePostComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnShareContentComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnShareLinkContentComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnSharePhotoContentComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnAppInviteComplete(int localUserNum, boolean success);

	/**
	 * friendsJson is always a JSON object string, at least "{}".
	 */
	public native void nativeFacebookOnReadFriendsComplete(int localUserNum, boolean success, String friendsJson, String errorStr);

	/**
	 * invitedFriends is a comma-joined list of recipient IDs, empty unless success is true.
	 */
	public native void nativeFacebookOnSendInviteComplete(int localUserNum, boolean success, String invitedFriends, String errorStr);

	public native void nativeFacebookOnFlushLeaderboardsComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnWriteAchievementsComplete(int localUserNum, boolean success);

	public native void nativeFacebookOnOpenGraphPostComplete(int localUserNum, boolean success);

}
