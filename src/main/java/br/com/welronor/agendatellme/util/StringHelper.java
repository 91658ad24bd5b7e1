/*
 * String utilities whose main job is choosing labels by school locale: the locale stored in the
 * user credentials selects one of three bundled properties files, and a key found there overrides
 * the app's string resource. Label getters pass their resource string as the default, used when
 * the locale matches no file or the key is missing or empty.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Properties;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.entities.UserRoleId;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;

public final class StringHelper {

	public final static String SPACE_HIFEN_SPACE = " - ";
	/**
	 * Taken from the line.separator system property, which is a single newline on Android.
	 */
	public final static String EOL = System.getProperty("line.separator");

	/**
	 * word must be non-null and non-empty, since substring(0, 1) throws on an empty string; only
	 * the first character changes, so aBC becomes ABC.
	 */
	public static String firstUpper(String word){
		return word.substring(0, 1).toUpperCase() + word.substring(1);		
	}

	public static String getStringSchoolLocale(Context context, String key, String defaultString){

		Context appContext = context.getApplicationContext();

		String valueString = getStringSchoolLocale(context, new UserCredentialsStorage(appContext), key);
		// An empty value counts as missing, so a blank entry in a locale file still yields the
		// default.
		if (!TextUtils.isEmpty(valueString)){
			return valueString;
		}

		return defaultString;
	}

	/**
	 * The credentials and their school locale must be non-null, because equals is called on the
	 * locale directly; it is read again for each comparison.
	 */
	private static String getStringSchoolLocale(Context context, UserCredentialsStorage credentialsStorage, String key) {

		if (credentialsStorage.getUserCredentials().getSchoolLocale().equals("pt-BR-business")){
			Properties props = AssetsFileReader.getProperties(context, "locale-pt-br-business.properties");
			return props.getProperty(key);
		}
		else if (credentialsStorage.getUserCredentials().getSchoolLocale().equals("pt-BR-brennand")){
			Properties props = AssetsFileReader.getProperties(context, "locale-pt-br-brennand.properties");
			return props.getProperty(key);
		}
		else if (credentialsStorage.getUserCredentials().getSchoolLocale().equals("pt-BR-pet")){
			Properties props = AssetsFileReader.getProperties(context, "locale-pt-br-pet.properties");
			return props.getProperty(key);
		}

		return null;
	}

	public static String getString(Context context, int id){
		Resources res = context.getResources();
		return res.getString(id);
	}

	public static String getClassLabel(Context context){
		return getStringSchoolLocale(context,
				"daily_routine_label_class", getString(context, R.string.daily_routine_label_class));
	}

	public static String getStudentLabel(Context context){
		return getStringSchoolLocale(context,
				"daily_routine_label_student", getString(context, R.string.daily_routine_label_student));
	}

	/**
	 * Both branches use the prefix_teacher key, so a locale file overrides every role alike; only
	 * the fallback differs, R.string.prefix_prof for the Teacher role and R.string.prefix_coord
	 * for any other role id.
	 */
	public static String getTeacherPrefix(Context context, int roleId){
		if (roleId == UserRoleId.Teacher.ordinal()){
			return getStringSchoolLocale(context, "prefix_teacher", getString(context, R.string.prefix_prof));
		}

		return getStringSchoolLocale(context, "prefix_teacher", getString(context, R.string.prefix_coord));
	}
}
