package br.com.welronor.agendatellme.entities;

/**
 * Uma avaliação do boletim
 */
public class ReportCardExamination {
    public String subject;

    public String name;

    /**
     * The grade is text, so non-numeric grades keep their exact form.
     */
    public String grade;
}
