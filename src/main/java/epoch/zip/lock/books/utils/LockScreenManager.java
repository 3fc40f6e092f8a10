/*
 * Process-wide singleton that starts and stops the lock screen services, using the context it was
 * first created with.
 */
package epoch.zip.lock.books.utils;

import android.content.Context;
import android.content.Intent;

import epoch.zip.lock.books.service.LockscreenService;
import epoch.zip.lock.books.service.LockscreenViewService;

public class LockScreenManager {
	public static final String SOFT_KEY_EXTRA= "ISSOFTKEY";
	public static final String IS_LOCK_EXTRA = "ISLOCK";
	private static LockScreenManager instance;
	
	private Context appContext = null;

	private LockScreenManager(){
		appContext = null;
	}
	
	private LockScreenManager(Context context){
		this.appContext = context;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument. An activity passed first would therefore stay referenced for the life of the
	 * process.
	 */
	public static LockScreenManager getInstance(Context context){
		if(instance == null){
			if(context != null){
				instance = new LockScreenManager(context);	
			}else{
				instance = new LockScreenManager();	
			}
		}
		
		return instance;
	}
	
	public void startLockService(){
		// StatusPrefs is initialised before the service starts, so StatusPrefs calls made after
		// this point find its preferences loaded.
		StatusPrefs.init(appContext);
		
		Intent lockService = new Intent(appContext, LockscreenService.class);
		appContext.startService(lockService);
	}
	
	public void stopLockServices(){
		
		// The view service is stopped before the main service.
		Intent lockViewService = new Intent(appContext, LockscreenViewService.class);
		appContext.stopService(lockViewService);
		
		Intent lockService = new Intent(appContext, LockscreenService.class);
		appContext.stopService(lockService);
	}
}
