/*
 * Keeps one process-wide holder for a JSON string and persists it in the "SHARED_PREFS"
 * preferences under the key "UFSaved_json". carregar creates the instance and reads the stored
 * value on its first call, and later calls return the cached instance. So setUfJson changes stay
 * in memory until salvar writes them.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class UFSavedObj {
	private static UFSavedObj instance;
	private String ufJson;
	   
   /* Private constructor to prevent instantiation */
   private UFSavedObj() {}
   
   /**
    * commit writes synchronously on the calling thread, so the value is stored before this
    * returns.
    */
   public void salvar(Context context) {
       SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
       SharedPreferences.Editor editor = settings.edit();
       editor.putString("UFSaved_json", ufJson);
       editor.commit();    
   }
   
   public static UFSavedObj carregar(Context context) {
       // Preferences are read only here, so later calls ignore changes written elsewhere.
       if(instance == null) {
		   instance = new UFSavedObj();
		   
		   SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		   // The default "" means a missing key loads as an empty string, not null.
		   instance.setUfJson(settings.getString("UFSaved_json", ""));
       }
       return instance;
   }   
   
   public void apagar(Context context) {
	   setUfJson("");
  	   // Saving right after clearing keeps the stored key in step, so the next process start loads
  	   // "".
  	   salvar(context); 
   }

	/**
	 * @return the ufJson
	 */
	public String getUfJson() {
		return ufJson;
	}

	/**
	 * @param ufJson the ufJson to set
	 */
	public void setUfJson(String ufJson) {
		this.ufJson = ufJson;
	}
}
