/*
 * Gson-mapped recipient whose getClassAndName builds a display string from the truncated name and,
 * when one is present, the class name.
 */
package br.com.welronor.agendatellme.entities;

import br.com.welronor.agendatellme.util.UserNameUtils;

import com.google.gson.annotations.SerializedName;

public class Recipient {
    /**
     * Each field reads either the capitalized or the lowercase JSON key, and Gson writes the
     * capitalized one.
     */
    @SerializedName(value="Id", alternate="id")
    public int id;
    @SerializedName(value="Name", alternate="name")
    public String name;
    @SerializedName(value="ClassName", alternate="className")
    public String className;
    @SerializedName(value = "ClassId", alternate = "classId")
    public String classId;

    private String getTruncatedName() {
        return UserNameUtils.truncateName(this.name);
    }

    public String getClassAndName(){
        // Only a null class name drops the parentheses; an empty class name still gets them.
        if (this.className == null) return getTruncatedName();
        // Example: a className of "5A" gives the truncated name followed by " (5A)".
        return String.format("%s (%s)", getTruncatedName(), this.className);
    }
}
