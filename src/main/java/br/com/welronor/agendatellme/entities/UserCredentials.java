/*
 * Holder for login data, set only through the constructors and read through getters, whose isValid
 * accepts either a non-empty token or a non-empty user name and password.
 */
package br.com.welronor.agendatellme.entities;

import android.text.TextUtils;

public class UserCredentials {
    private String userName;
    private String password;
    private String school;
    private String token;
    private String schoolLocale;

    public UserCredentials(String userName
            , String password
            , String school
            , String token
            , String schoolLocale){
        this.userName = userName;
        this.password = password;
        this.school = school;
        this.token = token;
        this.schoolLocale = schoolLocale;
    }

    /**
     * Leaves school, token and schoolLocale null, so isValid then depends on login and password
     * alone.
     */
    public UserCredentials(String login, String senha){
        this.userName = login;
        this.password = senha;
    }

    /**
     * Example: token "abc" with a null password is valid, while no token, user "u1" and an empty
     * password is not. TextUtils.isEmpty treats null and "" alike, and school and locale are never
     * checked.
     */
    public boolean isValid(){
        // Token válido
        if (!TextUtils.isEmpty(token)) return true;
        // Se tem algum dos dados vazio, não é válido
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) return false;
        return true;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getSchool() {
        return school;
    }

    public String getToken() {
        return token;
    }

    public String getSchoolLocale() {
        return schoolLocale;
    }
}
