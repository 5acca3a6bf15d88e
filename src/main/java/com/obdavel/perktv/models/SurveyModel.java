/*
 * Gson model of a survey tree. The "survey" object becomes a Survey with an id, a name and a list
 * of Questions. Each Questions carries its text, type, optional flag and a list of Answers, each
 * with an id and text. All three nested classes are static members of SurveyModel, so Questions
 * and Answers can also be used apart from a Survey.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.List;

public class SurveyModel extends Data {

    @SerializedName("survey")
    private Survey mSurvey;

    public Survey getSurvey() {
        return mSurvey;
    }

    public static class Survey {

        @SerializedName("id")
        private String mId;

        @SerializedName("name")
        private String mName;

        /**
         * Null, not empty, when the response has no questions key.
         */
        @SerializedName("questions")
        private List<Questions> mQuestions;

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public List<Questions> getQuestions() {
            return mQuestions;
        }
    }

    public static class Questions {

        @SerializedName("id")
        private String mId;

        @SerializedName("question")
        private String mQuestion;

        /**
         * The type stays a raw string; nothing here restricts its values.
         */
        @SerializedName("type")
        private String mType;

        /**
         * Reads false when the key is absent.
         */
        @SerializedName("optional")
        private boolean mOptional;

        @SerializedName("answers")
        private List<Answers> mAnswers;

        public String getId() {
            return mId;
        }

        public String getQuestion() {
            return mQuestion;
        }

        public String getType() {
            return mType;
        }

        public boolean getOptional() {
            return mOptional;
        }

        public List<Answers> getAnswers() {
            return mAnswers;
        }
    }

    public static class Answers {

        @SerializedName("id")
        private String mId;

        @SerializedName("answer")
        private String mAnswer;

        public String getId() {
            return mId;
        }

        public String getAnswer() {
            return mAnswer;
        }
    }
}
