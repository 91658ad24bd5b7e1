/*
 * Timeline item that can carry a student activity, eating entries or a member message, with
 * getters that format author and recipient text for display. getDestination and
 * getDestinationLabel test the same fields in the same order, so a returned name and its label
 * describe the same recipient. The type field is compared with fixed codes to classify notices.
 */
package br.com.welronor.agendatellme.entities;

import android.content.Context;

import br.com.welronor.agendatellme.util.StringHelper;
import br.com.welronor.agendatellme.util.UserNameUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Timeline {
    public String student;
    public Date date;
    public Date lastUpdate;
    public ClassActivity activityEntry;
    public AdditionalInfo additionalInfo;
    public AttachmentData[] attachments;
    public DailyEating[] eatings;

    public Date sentDate;
    public int memberRole;
    public String memberName;
    public String message;
    public boolean isHtml;
    public int type;
    public boolean isFavorite;
    public TimelineUser[] targetMembers;


    /**
     * Maps the JSON key class, which cannot be a Java field name.
     */
    @SerializedName("class")
    public String className;
    public int commentsCount;
    public int uncheckedCount;
    public String checkAction;
    public String replyAction;
    public String getAction;
    public int studentTopicId;

    /** Nome do aluno truncado */
    public String getStudent() {
        return UserNameUtils.truncateName(this.student);
    }

    /** Tipo de autor */
    public String getAuthorLabel(Context context) {
        return UserRoleId.getDescription(context, this.memberRole);
    }

    /** Nome do autor truncado */
    public String getAuthor() {
        return UserNameUtils.truncateName(this.memberName);
    }

    /** Retorna o nome do destinatário: aluno ou membro truncado */
    public String getDestination() {
        // A student takes precedence; only when it is null is the first target member used, and
        // any further members are ignored.
        if (this.student != null){
            return UserNameUtils.truncateName(this.student);
        }
        if (this.targetMembers != null && this.targetMembers.length > 0) {
            return UserNameUtils.truncateName(this.targetMembers[0].name);
        }

        return "";
    }

    public String getDestinationLabel(Context context) {
        if (this.student != null){
            return StringHelper.getStudentLabel(context);
        }
        if (this.targetMembers != null && this.targetMembers.length > 0) {
            return UserRoleId.getDescription(context, this.targetMembers[0].role);
        }

        return "";
    }

    public boolean isClassActivity(){
        return activityEntry != null;
    }

    public boolean isAditionalInfo() {
        return additionalInfo != null;
    }

    public boolean isEating() {
        // Only a null check, so an empty eatings array still returns true.
        return eatings != null;
    }

    public boolean isCoordinatorNotice(){
        return this.type == 1;
    }

    public boolean isTeacherNotice(){
        return this.type == 3;
    }

    public boolean isAbsence(){
        // Type 0 is also the default when the JSON omits it, so such items report as absence;
        // other codes such as 2 match none of these three checks.
        return this.type == 0;
    }
}
