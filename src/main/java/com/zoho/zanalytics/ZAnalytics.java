/*
 * Exposes static calls that read and change per-user consent: tracking, crash reporting, anonymity
 * and user removal. Most calls go through dispatchUserCheck, which makes sure user info has been
 * loaded before the callback runs. The callback then reads or rewrites UInfoProcessor's current
 * user, stored as "true"/"false" strings, or, when no user exists, falls back to handset
 * preferences. Changes that need background work are queued as LPRunner tasks on
 * Singleton.engine's init executor. Several paths dereference Singleton.engine without a check, so
 * initialize must have run first.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ZAnalytics {
	/**
	 * Holds the last User returned by newUser; each call overwrites it.
	 */
	public static User currentUser;
	
	/**
	 * Runs the callback once user info is loaded. If loadedFlag is already set, the callback runs
	 * at once. On the main thread, loading moves to the engine's init executor and the result is
	 * posted back to the main looper. Off the main thread, loading runs on the caller's thread.
	 */
	public static void dispatchUserCheck( boolean isMainThread, final UserTaskResult<Boolean> callback ){
		if(UInfoProcessor.loadedFlag.get()){
			// This fast path runs the callback synchronously, even on the main thread.
			callback.onResult(true);
			return;
		}
		if(isMainThread){
			EngineImpl engine = Singleton.engine;
			Runnable task = new Runnable() {	
				@Override
				public void run() {
					UInfoProcessor.loadUser();
					// Posting through a main-looper handler runs the callback on the main thread,
					// not on the executor thread.
					UserResultsHandler<Boolean> handler = new UserResultsHandler<Boolean>(Looper.getMainLooper(), callback);
					Message m = new Message();
					m.arg1 = 1;
					m.obj = Boolean.TRUE;
					handler.sendMessage(m);
				}
			};
			ExecutorService executor = engine.initExecutor;
			// With no executor the task is never submitted, so the callback never runs.
			if(executor != null){
				engine.initFuture = executor.submit(task);
			}
		}
		else{
			// This blocks the calling thread until loadUser returns.
			UInfoProcessor.loadUser();
			callback.onResult(true);
		}
	}
	
	public interface UserConsentReview {
	}
	
	public interface CrashConsentInterface {
	}
	
	public interface UserConsentInterface {
	}
	
	/**
	 * Delivers m.obj cast to T when arg1 is 1, and null for any other arg1; this is why the
	 * loaders set arg1 to 1.
	 */
	public static class UserResultsHandler<T> extends Handler {
		public UserTaskResult<T> callback;
		public UserResultsHandler(Looper looper, UserTaskResult<T> callback) {
			super(looper);
			this.callback = callback;
		}
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			if(callback != null){
				if(m.arg1 == 1){
					callback.onResult((T)m.obj);
				}
				else{
					callback.onResult(null);
				}
				
			}
		}
		
	}
	public interface UserTaskResult<T> {
		public void onResult(T result);
	}
	
	/**
	 * Reads state at call time, without waiting for user info to load. Tracking is on when the
	 * user's dontTrack is exactly "false". With no user, the is_enabled handset preference
	 * decides.
	 */
	public static boolean isTrackingEnabled(){
		try{
		if(Utils.getContext() == null){
			return false;
		}
		if(UInfoProcessor.getUser() != null){
			// A null dontTrack throws here; the catch below turns that into false.
			return UInfoProcessor.getUser().dontTrack.equals("false");
		}
		else{
			return PrefWrapper.getHandsetBoolean("is_enabled");
		}
		}
		catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Applies the same rule as isTrackingEnabled, but only after user info is loaded; with no
	 * context it reports false at once.
	 */
	public static void checkTrackingStatus(final UserTaskResult<Boolean> callback){
		if(Utils.getContext() == null){
			callback.onResult(false);
			return;
		}
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				if(UInfoProcessor.getUser() != null){
					callback.onResult(UInfoProcessor.getUser().dontTrack.equals("false"));
				}
				else{
					callback.onResult(PrefWrapper.getHandsetBoolean("is_enabled"));
				}
				return;
			}
		});
	}
	/**
	 * Reports true when the loaded user's sendCrash is exactly "true"; with no user, the value
	 * comes from PrefWrapper.isCrashAloneEnabled.
	 */
	public static void checkOptIn(final UserTaskResult<Boolean> callback){
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				JSONObject props = BasicInfo.customProperties;
				if(UInfoProcessor.getUser() != null){
					callback.onResult(UInfoProcessor.getUser().sendCrash.equals("true"));
				}
				else{
					callback.onResult(PrefWrapper.isCrashAloneEnabled());
				}
				return;
			}
		});
	}
	
	/**
	 * Returns true if crash reports are configured to be sent. Set using {@link #enableCrashReporting()}
	 */
	public static boolean isAnonymous(){
		JSONObject props = BasicInfo.customProperties;
		// This skips dispatchUserCheck, so it sees whatever UInfoProcessor.getUser() returns at
		// call time, loaded or not.
		if(UInfoProcessor.getUser() != null){
			return UInfoProcessor.getUser().sendCrash.equals("true");
		}
		else{
			return PrefWrapper.isCrashAloneEnabled();
		}
	}
	
	/**
	 * Replaces the shared currentUser each time. setUserId returns the receiver, not this shared
	 * instance.
	 */
	public static User newUser() {
		currentUser = new User();
		return currentUser;
	}
	
	public static void enableTracking(final Application application){
		if(Utils.getContext() == null){
			return;
		}
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				if(UInfoProcessor.getUser() != null){
					// The row is rewritten only when dontTrack is "true", so repeated calls do not
					// rewrite it; the engine flag is set in every case.
					if(UInfoProcessor.getUser().dontTrack.equals("true")){
						UInfoProcessor.updateUser(UInfoProcessor.getUser().userId, true, UInfoProcessor.getUser()
								.anonymous, "false", UInfoProcessor.getUser().sendCrash);
					}
				}
				else{
					PrefWrapper.putHandsetBoolean(true, "is_enabled");
				}
				if(Singleton.engine != null){
					Singleton.engine.setTrackingEnabled(true);
				}
				return;
			}
		});
	}
	
	public static void disableTracking(final Application application){
		if(Utils.getContext() == null){
			return;
		}
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				if(UInfoProcessor.getUser() != null){
					// Any dontTrack value other than "true" is replaced with "true".
					if(!UInfoProcessor.getUser().dontTrack.equals("true")){
						UInfoProcessor.updateUser(UInfoProcessor.getUser().userId, true, UInfoProcessor.getUser()
								.anonymous, "true", UInfoProcessor.getUser().sendCrash);
					}
				}
				else{
					PrefWrapper.putHandsetBoolean(false, "is_enabled");
				}
				if(Singleton.engine != null){
					Singleton.engine.setTrackingEnabled(false);
				}
				return;
			}
		});
	}
	
	/**
	 * Writes sendCrash "true" for the loaded user, or default_send_crash_alone for the handset
	 * when there is none; the engine's tracking flag is not touched.
	 */
	public static void enableCrashReporting(){
		if(Utils.getContext() == null){
			return;
		}
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				if(UInfoProcessor.getUser() != null){
					UInfoProcessor.updateUser(UInfoProcessor.getUser().userId, true, UInfoProcessor.getUser()
							.anonymous, UInfoProcessor.getUser().dontTrack, "true");
				}
				else{
					PrefWrapper.putHandsetBoolean(true, "default_send_crash_alone");
				}
				return;
			}
		});
	}
	
	/**
	 * Same as enableCrashReporting, but with "false" in both places.
	 */
	public static void disableCrashReporting(){
		if(Utils.getContext() == null){
			return;
		}
		dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
			
			@Override
			public void onResult(Boolean result) {
				if(UInfoProcessor.getUser() != null){
					UInfoProcessor.updateUser(UInfoProcessor.getUser().userId, true, UInfoProcessor.getUser()
							.anonymous, UInfoProcessor.getUser().dontTrack, "false");
				}
				else{
					PrefWrapper.putHandsetBoolean(false, "default_send_crash_alone");
				}
				return;
			}
		});
	}
	
	/**
	 * Instances come only from newUser. userId must be set before applyDefaultType or removeUser
	 * does anything; shouldTrack is passed as updateUser's second argument.
	 */
	public static class User {
		public boolean shouldTrack = true;
		public String userId;
		private User() {
		}
		
		public enum DefaultType {
			ANONYMOUS, WITH_ID, DONT_TRACK
		}
		
		
		/**
		 * Set an ID to identify the current user. IDs that fail validation are rejected with an exception.
		 */
		public User setUserId(String id) {
			try {
				// A rejection or a validator exception reaches the caller unchecked through
				// sneakyThrow, and userId keeps its previous value.
				boolean isValid = Validator.instance.validateField("mam", id);
				if (isValid) {
					userId = id;
				} else {
					throw new Exception("Invalid User ID");
				}
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
			return this;
		}
		
		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
		
		/**
		 * Defines how the user with the current User ID should be tracked.
		 * @param defaultType to enumerate how the user should be tracked.
		 */
		public void applyDefaultType(final DefaultType defaultType) {
			// A null or blank userId makes this a no-op, so the callback never runs.
			if (userId != null && !userId.trim().equals("")) {
				dispatchUserCheck(Utils.isMainThread(), new UserTaskResult<Boolean>() {
					
					@Override
					public void onResult(Boolean result) {
						// The local shouldTrack fills the argument slot other calls use for
						// dontTrack, so "true" here means do not track. WITH_ID gives anonymous
						// false, send crash true, dontTrack false. ANONYMOUS gives true, true,
						// false. DONT_TRACK, or a null type, gives true, false, true.
						String anonymous = "false";
						String shouldSend = "false";
						String shouldTrack = "true";
						if(defaultType == DefaultType.WITH_ID){
							anonymous = "false";
							shouldSend = "true";
							shouldTrack = "false";
						}
						else if(defaultType == DefaultType.ANONYMOUS){
							anonymous = "true";
							shouldSend = "true";
							shouldTrack = "false";
						}
						else{
							anonymous = "true";
							shouldSend = "false";
							shouldTrack = "true";
						}
						// User.this.shouldTrack is the boolean field, as opposed to the local
						// string with the same name.
						UInfoProcessor.updateUser(userId, User.this.shouldTrack, anonymous, shouldTrack, shouldSend);
						if(defaultType == DefaultType.WITH_ID || defaultType == DefaultType.ANONYMOUS){
							// Singleton.engine is dereferenced without a check here; DONT_TRACK
							// queues no task.
							EngineImpl engine = Singleton.engine;
							ExecutorService executor = engine.initExecutor;
							if(executor != null){
								engine.initFuture = executor.submit(LPRunner.USER_OPT_IN_OR_OUT);
							}
						}
						return;
					}
				});
			}
		}
		/**
		 * Clears the user if it is the current one and schedules the removal of the user with this ID.
		 */
		public void removeUser(){
			if(userId != null && !userId.trim().equals("")){
				String tempUser = userId;
				// Holding UInfoProcessor.lock keeps the currentUser reset, the users scan and the
				// payload hand-off from interleaving with other holders of the lock.
				synchronized (UInfoProcessor.lock) {
					if(Singleton.engine != null){
						// The in-memory current user is cleared only when its ID matches, and
						// userLoaded is reset so the next lookup reloads.
						if(UInfoProcessor.currentUser != null && UInfoProcessor.currentUser.userId != null && tempUser != null && UInfoProcessor.currentUser.userId.equals(tempUser)){
							UInfoProcessor.currentUser = null;
							UInfoProcessor.userLoaded = false;
						}
						UInfo targetUser = new UInfo();
						targetUser.userId = tempUser;
						// Matching uses UInfo.equals. With no match, only userId is set on
						// targetUser; with several matches, the last one's fields win.
						for(UInfo user: UInfoProcessor.users){
							if(user.equals(targetUser)){
								targetUser.status = user.status;
								targetUser.anonymous = user.anonymous;
								targetUser.sendCrash = user.sendCrash;
								targetUser.dontTrack = user.dontTrack;
							}
						}
						// REMOVE_USER holds one shared payload, set here under the lock just
						// before the task is submitted.
						LPRunner.REMOVE_USER.payload = targetUser;
						EngineImpl engine = Singleton.engine;
						ExecutorService executor = engine.initExecutor;
						if(executor != null){
							engine.initFuture = executor.submit(LPRunner.REMOVE_USER);
						}
					}
				}
			}
		}
	}
	


	/**
	 * Creates the analytics engine and strokes implementation and initializes them for the application.
	 */
	public static void initialize(Application application) {
		// Each call replaces any earlier engine and strokes. Exceptions are logged, not thrown; if
		// engine.initialize fails, Singleton.engine already holds the new instance.
		try {
			Singleton.engine = new EngineImpl();
			Singleton.strokes = new StrokesImpl();
			Singleton.engine.initialize(application, Singleton.strokes);
		} catch (Exception e) {
			Utils.logException(e);
		}
	}
}
