/*
 * Stores four integer counters in the app's private preferences file named after its package, each
 * behind a set and get pair with its own private key, and each reading 0 until first set. The ad
 * loaders keep their install flag in the same file, so new keys must stay distinct from theirs.
 * The public min, max and step values are not read anywhere in this class.
 */
package epoch.zip.lock.books.MitUtils;

import android.content.Context;

public class RewardPrefs {

    /**
     * Public and non-final, so any caller can change these at runtime; the change lasts only until
     * the process ends.
     */
    public static int rewardMin = 3;
    public static int rewardMax = 5;
    public static int rewardStep = 3;
    private static String rewardKey = "reward";
    private static String rewardGKey = "rewardg";
    private static String mitSplashKey="mitusplash";
    private static String splashKey="splash";

    public static void setRewardCount(Context context,int count){
        // apply() writes to disk in the background, but a get made right afterwards already sees
        // the new value in memory.
        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putInt(rewardKey, count).apply();
    }

    public static int getRewardCount(Context context){
        // Returns 0 until setRewardCount has been called on this install.
        return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt(rewardKey, 0);
    }

    public static void setRewardGCount(Context context,int count){
        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putInt(rewardGKey, count).apply();
    }

    public static int getRewardGCount(Context context){
        return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt(rewardGKey, 0);
    }
    public static void setMitSplashCount(Context context,int count){
        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putInt(mitSplashKey, count).apply();
    }
    public static int getMitSplashCount(Context context){
        return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt(mitSplashKey, 0);
    }

    public static void setSplashCount(Context context,int count){
        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putInt(splashKey, count).apply();
    }

    public static int getSplashCount(Context context){
        return context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getInt(splashKey, 0);
    }
}
