package br.com.welronor.agendatellme.entities;

/**
 * Informações do boletim
 */

public class ReportCard {
    /**
     * ID do boletim
     */
    public String id;

    /**
     * Nome do aluno
     */
    public String student;

    /**
     * Nome do curso
     */
    public String course;

    /**
     * Avaliações; só vêm no boletim aberto pelo ID
     */
    public ReportCardExamination[] examinations;
}
