/*
 * Process-wide store of string settings backed by a private SharedPreferences file. getInstance
 * creates the single instance on its first call and returns that instance afterwards. The other
 * methods read, write or wipe values through the one editor made in the constructor, and they
 * commit each change synchronously.
 */
package obvovex.mh.com.ajeebapp.business;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSetting {

    private static ApplicationSetting appSetting;


    private Context appContext;
    private SharedPreferences appSettingPreferences;
    private SharedPreferences.Editor appSettingEditor;


    private ApplicationSetting(Context context, String appSettingName){

        this.appContext = context;

        appSettingPreferences = appContext.getSharedPreferences( appSettingName, Context.MODE_PRIVATE);
        appSettingEditor = appSettingPreferences.edit();
    }


    /**
     * Only the first call's context and name take effect; later calls return the existing instance
     * even when they pass a different name.
     */
    public static ApplicationSetting getInstance(Context context, String appSettingName){


        if(appSetting != null){

            return appSetting;
        }

        else{

            appSetting = new ApplicationSetting(context, appSettingName);

            return appSetting;
        }
    }



    public String getSetting(String settingKey){

        // Stays null when the key is absent, so callers must handle null.
        String settingValue = null;

        if(appSetting != null){

            settingValue = appSettingPreferences.getString( settingKey, null);
        }

        return settingValue;
    }



    public void changeSetting(String settingKey, String newValue){

        if(appSetting != null){

            appSettingEditor.putString( settingKey, newValue);

            // commit writes synchronously, so the value is on disk before this method returns.
            appSettingEditor.commit();
        }
    }



    public void clearSetting(){

        if(appSetting != null){

            appSettingEditor.clear();

            appSettingEditor.commit();
        }
    }
}
