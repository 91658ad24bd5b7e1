/*
 * Gson-mapped activity entry for one student, holding text, attachments, eating entries and
 * counters, with helpers that truncate names and test which optional parts are present. Each field
 * accepts a capitalized or a lowercase JSON key. Keys absent from the JSON leave the Java
 * defaults, so the counts stay 0, isChecked stays false and object fields stay null.
 */
package br.com.welronor.agendatellme.entities;

import br.com.welronor.agendatellme.util.UserNameUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StudentClassActivity {
    @SerializedName(value = "Student", alternate = "student") public String student;
    @SerializedName(value = "Description", alternate = "description") public String description;
    @SerializedName(value = "Date", alternate = "date") public Date date;
    @SerializedName(value = "Teacher", alternate = "teacher") public String teacher;
    /**
     * Named studentClass because class is a Java keyword; the JSON key is still Class or class.
     */
    @SerializedName(value = "Class", alternate = "class") public String studentClass;
    @SerializedName(value = "Checked", alternate = "checked") public boolean isChecked;
    @SerializedName(value = "TopicId", alternate = "topicId") public String topicId;
    @SerializedName(value = "Attachments", alternate = "attachments") public AttachmentData[] attachments;
    @SerializedName(value = "AdditionalInfo", alternate = "additionalInfo") public AdditionalInfo additionalInfo;
    @SerializedName(value = "CommentsCount", alternate = "commentsCount") public int commentsCount;
    @SerializedName(value = "UncheckedCount", alternate = "uncheckedCount") public int uncheckedCount;
    @SerializedName(value = "CheckAction", alternate = "checkAction") public String checkAction;
    @SerializedName(value = "ReplyAction", alternate = "replyAction") public String replyAction;

    @SerializedName(value = "EatingEntries", alternate = "eatingEntries") public DailyEating[] eatingEntries;
    @SerializedName(value = "BooksReaded", alternate = "booksReaded") public String[] booksReaded;
    @SerializedName(value = "HomeWork", alternate = "homeWork") public String homeWork;

    /**
     * Only sets the flag; nothing here clears it again.
     */
    public void setChecked(){
        this.isChecked = true;
    }

    public String getTruncatedStudentName() {
        return UserNameUtils.truncateName(this.student);
    }

    public String getTruncatedTeacherName() {
        return UserNameUtils.truncateName(this.teacher);
    }

    /**
     * Needs a non-null, non-empty array, unlike Timeline.isEating, which also accepts an empty
     * one.
     */
    public boolean isEating() {
        return eatingEntries != null && eatingEntries.length > 0;
    }

    /**
     * Only a null check, so an empty AdditionalInfo still counts.
     */
    public boolean isAditionalInfo() {
        return additionalInfo != null;
    }
}
