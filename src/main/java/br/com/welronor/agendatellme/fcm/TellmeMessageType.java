/*
 * Lists the push message kinds; each constant's ordinal is the numeric MessageType code.
 */
package br.com.welronor.agendatellme.fcm;

public enum TellmeMessageType {
    AbsenceMessage,
    NoticeMessage,
    InfoMessage,
    TeacherMessage,
    ClassActivityMessage,
    ClassActivityMessageThread,
    DailyEating,
    AdditionalInfo,
    CalendarEventReminder,
    CheckIn,
    OpinionPoll,
    NewContract
}
