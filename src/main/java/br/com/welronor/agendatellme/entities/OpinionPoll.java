package br.com.welronor.agendatellme.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Enquete (ou enquete diária) com suas perguntas e as respostas já salvas pelo usuário
 */
public class OpinionPoll {
    public int id;
    public String name;
    public String description;
    public String className;
    public String studentName;
    /**
     * The capital U must match the JSON key, because Gson reads fields by name.
     */
    public String UserNameWhoAnswered;
    /**
     * Data do envio; null enquanto a enquete não foi enviada (rascunho)
     */
    public Date sendedAnswerDate;
    public List<OpinionPollQuestion> questions;

    /**
     * typeQuestion: 0 opções (com minOptions e maxOptions, várias opções), 1 escala, 2 texto
     */
    public static class OpinionPollQuestion {
        public int id;
        public int typeQuestion;
        public String question;
        public boolean isRequired;
        public List<OpinionPollQuestionOption> options;
        public Integer minOptions;
        public Integer maxOptions;
        public int minValue;
        public int maxValue;
        public String minValueDescription;
        public String maxValueDescription;
        /**
         * Answers are Integer, so null means unanswered, unlike an option id or value of 0.
         */
        public Integer answerOption;
        /**
         * The empty default holds only when the JSON leaves the key out.
         */
        public List<Integer> multipleAnswerOptions = new ArrayList<>();
        public Integer answerValue;
        public String answerText;
    }

    public static class OpinionPollQuestionOption {
        public int id;
        public String name;
    }
}
