/*
 * Role ids 0 to 11 in enum order, resolved to display labels from an int rather than from the
 * enum. The switches use literal numbers, not ordinals, so they only match the enum while constant
 * order and case numbers are kept in step. The two-argument getDescription asks for a
 * school-locale string with a bundled resource as default. The three-argument form computes that
 * label first and then lets a LabelResourceStorage override it.
 */
package br.com.welronor.agendatellme.entities;

import android.content.Context;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.sharedpreferences.LabelResourceStorage;
import br.com.welronor.agendatellme.util.StringHelper;

public enum UserRoleId {
    DeveloperAdmin,
    SystemAdmin,
    SchoolAdmin,
    Coordinator,
    Nutritionist,
    Teacher,
    StudentContact,
    SchoolPrincipal,
    TeacherAssistant,
    Bureau,
    Librarian,
    Communication;

    /**
     * Each case passes a school-locale key together with the bundled resource string as its
     * default argument.
     */
    public static String getDescription(Context context, int userRoleId){
        switch (userRoleId){
            case 0:
                return StringHelper.getStringSchoolLocale(context, "user_role_developer", StringHelper.getString(context, R.string.user_role_developer));
            case 1:
            // Ids 1 and 2 (SystemAdmin and SchoolAdmin) share the admin label.
            case 2:
                return StringHelper.getStringSchoolLocale(context, "user_role_admin", StringHelper.getString(context, R.string.user_role_admin));
            case 3:
                return StringHelper.getStringSchoolLocale(context, "user_role_coordinator", StringHelper.getString(context, R.string.user_role_coordinator));
            case 4:
                return StringHelper.getStringSchoolLocale(context, "user_role_nutritionist", StringHelper.getString(context, R.string.user_role_nutritionist));
            case 5:
                return StringHelper.getStringSchoolLocale(context, "user_role_teacher", StringHelper.getString(context, R.string.user_role_teacher));
            case 6:
                return StringHelper.getStringSchoolLocale(context, "user_role_student_contact", StringHelper.getString(context, R.string.user_role_student_contact));
            case 7:
                return StringHelper.getStringSchoolLocale(context, "user_role_principal", StringHelper.getString(context, R.string.user_role_principal));
            case 8:
                return StringHelper.getStringSchoolLocale(context, "user_role_teacherassistant", StringHelper.getString(context, R.string.user_role_teacherassistant));
            case 9:
                return StringHelper.getStringSchoolLocale(context, "user_role_bureau", StringHelper.getString(context, R.string.user_role_bureau));
            case 10:
                return StringHelper.getStringSchoolLocale(context, "user_role_librarian", StringHelper.getString(context, R.string.user_role_librarian));
            case 11:
                return StringHelper.getStringSchoolLocale(context, "user_role_communication", StringHelper.getString(context, R.string.user_role_communication));
            // Ids outside 0 to 11, negative ones included, get an empty string.
            default:
                return "";
        }
    }

    public static String getDescription(Context context, int userRoleId, LabelResourceStorage labelStorage){
        // Computed before the lookup on every call, so it serves both as the storage default and
        // as the result for unknown ids, where it is empty.
        String defaultValue = getDescription(context, userRoleId);
        switch (userRoleId){
            // Storage keys use the userrole_ prefix, not the user_role_ keys of the other
            // overload. Example: id 2 reads userrole_admin with the admin label as default.
            case 0:return labelStorage.get("userrole_developer", defaultValue);
            case 1: case 2: return labelStorage.get("userrole_admin", defaultValue);
            case 3: return labelStorage.get("userrole_coordinator", defaultValue);
            case 4: return labelStorage.get("userrole_nutritionist", defaultValue);
            case 5: return labelStorage.get("userrole_teacher", defaultValue);
            case 6: return labelStorage.get("userrole_student_contact", defaultValue);
            case 7: return labelStorage.get("userrole_principal", defaultValue);
            case 8: return labelStorage.get("userrole_teacherassistant", defaultValue);
            case 9: return labelStorage.get("userrole_bureau", defaultValue);
            case 10: return labelStorage.get("userrole_librarian", defaultValue);
            case 11: return labelStorage.get("userrole_communication", defaultValue);
        }

        // Reached only for ids outside 0 to 11, where defaultValue is the empty string.
        return defaultValue;
    }
}
