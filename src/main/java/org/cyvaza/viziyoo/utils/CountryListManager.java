/*
 * Builds lookup tables between country display names, two-letter ISO codes and international
 * dialing prefixes, using the ISO country list from Locale and libphonenumber to get each
 * country's calling code. The constructor has to fill the preferred-owner and zone-1 override
 * tables before its loop, because the loop reads both of them. Countries that share a calling
 * code, such as 1, are split up by per-country override prefixes or given to a preferred owner,
 * and the others lose the prefix-to-name mapping. Static accessors create one shared instance on
 * first use, and changeLanguageDisplayed rebuilds it so names follow the current default locale.
 */
package org.cyvaza.viziyoo.utils;

import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryListManager {
	private static String TAG = CountryListManager.class.getCanonicalName();

	private static CountryListManager mInstance = null;

	/**
	 * Display names in the default locale, sorted once the constructor finishes.
	 */
	List<String> mCountryListName;
	/**
	 * Display name to upper-case ISO code; two countries with the same display name would leave
	 * only the later one.
	 */
	Map<String, String> mListCodeByName = new HashMap<String, String>();
	/**
	 * Prefix to display name, with one owner per prefix; the other countries on a shared prefix
	 * get no entry here.
	 */
	Map<String, String> mListNameByPrefix = new HashMap<String, String>();
	/**
	 * ISO code to prefix, which for overridden zone-1 countries is the four-digit prefix and
	 * otherwise the shared calling code.
	 */
	Map<String, String> mListPrefixByCode = new HashMap<String, String>();

	/**
	 * Shared prefix to the English name of the country that should own it.
	 */
	Map<String,String> mPreferredPrefixForName = new HashMap<String, String>();

	/**
	 * English country name to its own four-digit zone-1 prefix.
	 */
	Map<String,String> mOverrideDupPrefixByName = new HashMap<String, String>();

	public CountryListManager() {
		// Map of preferred prefix among duplicates
		// 1 international code is for united states. Where other same for
		// island zone
		initializePreferredPrefix();
		initializePrefixZone1();

		String   []countryCodes = Locale.getISOCountries();
		mCountryListName = new ArrayList<String>(countryCodes.length);
		mListCodeByName = new HashMap<String, String>();
		mListNameByPrefix = new HashMap<String, String>();
		for(String cc:countryCodes){
		   // Names are shown in the default locale; the two tables hold English names, so they are
		   // looked up by the English name.
		   Locale locale = new Locale(Locale.getDefault().getDisplayLanguage(), cc);
		   String name = locale.getDisplayCountry();
		   String englishName = locale.getDisplayCountry(Locale.ENGLISH);
		   // Upper-casing with a fixed locale makes the result the same whatever the device locale
		   // is.
		   String code = cc.toUpperCase(new Locale("FR"));
		   mCountryListName.add(name);
		   mListCodeByName.put(name, code);
		   // Null when libphonenumber cannot parse for this region, and such a country then gets
		   // no prefix entries.
		   String prefix = getPrefixForCountry(code);
		   if (prefix!=null){
		       // we add the prefix and its value
		       // A country with its own zone prefix takes it even when it is the first on its prefix.
		       if (mListNameByPrefix.get(prefix) != null || mOverrideDupPrefixByName.get(englishName) != null){
		           String newPrefix=mOverrideDupPrefixByName.get(englishName);
		           // FIRST we check if the name has been overrided
		           if (newPrefix != null){
		               Log.e(TAG, "prefix " +prefix + " duplicated. Use " + newPrefix +  " for " + name);
		               mListNameByPrefix.put(newPrefix, name);
		               prefix=newPrefix;
		           }else {
		               // only if not overrided we check preferred prefix
		               String preferredName = mPreferredPrefixForName.get(prefix);
		               if (preferredName != null){
		                   Log.e(TAG, "prefix " +prefix + " already used for " + mListNameByPrefix.get(prefix) + " cannot set for "+ name + ". Set preferred " + preferredName);
		                   // The preferred owner replaces whoever got the prefix first, once it
		                   // comes, under its name in the default locale.
		                   if (preferredName.equals(englishName))
		                       mListNameByPrefix.put(prefix, name);
		               }else{
		                   Log.e(TAG, "prefix " +prefix + " already used for " + mListNameByPrefix.get(prefix) + " cannot set for "+ name);
		               }
		           }
		       }else {
		           mListNameByPrefix.put(prefix, name);
		       }

		       // we save the converted prefix
		       if (mListPrefixByCode.get(code) != null){
		           Log.e(TAG, "code " +code + " already used for " + mListPrefixByCode.get(code) + " cannot set for "+ prefix);
		       }
		       mListPrefixByCode.put(code, prefix);
		   }
		}
		// Plain String ordering by character code, not locale collation, so names starting with
		// accented letters sort after Z.
		Collections.sort(mCountryListName);
	}

	private List<String>  _getCountryListName() {
		return mCountryListName;
	}

	private String _getCountryPrefixByCode(String countryCode){
		return mListPrefixByCode.get(countryCode);
	}

	private String _getCountryCodeByName(String name){

		return mListCodeByName.get(name);
	} ;

	/**
	 * Parses a fixed digit string with no leading "+", so the region code supplies the country
	 * calling code, which is returned as a decimal string. An unknown region throws, and the
	 * method then logs and returns null.
	 */
	private String getPrefixForCountry(String countryCode){
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String prefix = null;
		try {
			Phonenumber.PhoneNumber phone;
			phone = phoneUtil.parse("11223344", countryCode);
			prefix = ""+phone.getCountryCode();
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse phone number: " + e.getMessage());
			e.printStackTrace();
		}

		return prefix;
	}

	/**
	 * The values must equal Locale's English display names exactly, because the constructor
	 * compares them with getDisplayCountry(Locale.ENGLISH).
	 */
	private void initializePreferredPrefix(){
		mPreferredPrefixForName.put("1", "United States");
		mPreferredPrefixForName.put("44", "United Kingdom");
		mPreferredPrefixForName.put("590", "Guadeloupe");
		mPreferredPrefixForName.put("262", "R\u00e9union");
		mPreferredPrefixForName.put("7", "Russia");
	}


	/**
	 * The keys are compared with Locale's English names, so any spelling that differs from Locale
	 * means that country never matches and keeps the shared prefix 1.
	 */
	private void initializePrefixZone1(){
		mOverrideDupPrefixByName.put("Antigua and Barbuda", "1268");
		mOverrideDupPrefixByName.put("Anguilla", "1264");
		mOverrideDupPrefixByName.put("American Samoa", "1684");
		mOverrideDupPrefixByName.put("Bermuda", "1441");
		mOverrideDupPrefixByName.put("Bahamas", "1242");
		mOverrideDupPrefixByName.put("Dominica", "1767");
		mOverrideDupPrefixByName.put("Dominican Republic", "1809");
		mOverrideDupPrefixByName.put("Grenada", "1473");
		mOverrideDupPrefixByName.put("Guam", "1671");
		mOverrideDupPrefixByName.put("Jamaica", "1876");
		mOverrideDupPrefixByName.put("Saint Kitts and Nevis", "1869");
		mOverrideDupPrefixByName.put("Cayman Islands", "1345");
		mOverrideDupPrefixByName.put("Saint Lucia", "1758");
		mOverrideDupPrefixByName.put("Northern Mariana Islands", "1670");
		mOverrideDupPrefixByName.put("Montserrat", "1664");
		mOverrideDupPrefixByName.put("Puerto Rico", "1787");
		mOverrideDupPrefixByName.put("Turks and Caicos Islands", "1649");
		mOverrideDupPrefixByName.put("Trinidad and Tobago", "1868");
		mOverrideDupPrefixByName.put("Saint Vincent and the Grenadines", "1784");
		mOverrideDupPrefixByName.put("British Virgin Islands", "1284");
		mOverrideDupPrefixByName.put("U.S. Virgin Islands", "1340");
	}







	/**
	 * Builds the tables on the first call and returns the same instance after that.
	 */
	public static CountryListManager getInstance(){
		if (mInstance == null){
			mInstance = new CountryListManager();
		}
		return mInstance;
	}

	/**
	 * Throws away the current tables and builds new ones at once, so the names follow whatever
	 * default locale is set now.
	 */
	public static void changeLanguageDisplayed(){
		if (mInstance!=null){
			mInstance=null;
		}
		mInstance=new CountryListManager();
	}

	/** get datas **/
	public static List<String>  getCountryListNames(){
		if (mInstance==null){
			mInstance = new CountryListManager();
		}
		return mInstance._getCountryListName();
	};


	/**
	 * The name has to be spelled as it was in the default locale when the instance was built, as
	 * shown by getCountryListNames.
	 */
	public static String getCountryCodeByName(String name){
		if (mInstance==null){
			mInstance = new CountryListManager();
		}
		return mInstance._getCountryCodeByName(name);
	}

	public static String getCountryPrefixByCode(String code){
		if (mInstance==null){
			mInstance = new CountryListManager();
		}
		return mInstance._getCountryPrefixByCode(code);
	}

	/**
	 * For a shared prefix this returns only the winning owner; zone-1 countries with overrides are
	 * found by their four-digit prefix instead.
	 */
	public static String getCountryNameByPrefix(String prefix){
		if (mInstance==null){
			mInstance = new CountryListManager();
		}
		return mInstance.mListNameByPrefix.get(prefix);
	}
}
