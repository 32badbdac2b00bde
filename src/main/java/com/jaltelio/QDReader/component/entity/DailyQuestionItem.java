package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyQuestionItem {
    public int answer;
    public String answerA;
    public String answerB;
    public int answerState;
    public int answerType;
    public String awardJyz;
    public String awardQdb;
    public int awardType;
    public JSONArray bookListA;
    public JSONArray bookListB;
    public String books;
    public String booksForOptionOne;
    public String booksForOptionTwo;
    public int channel;
    public int correct;
    public int day;
    public String explain;
    public int hasLottery;
    public long id;
    public String lotteryExp;
    public String lotteryQDCoin;
    public String optionA;
    public String optionB;
    public String question;
    public long questionId;
    public String recTitle;
    public String selectedAnswer;
    public int selectedOption;
    public String text;
    public String title;
    public int type;
    public int userAnswer;

}
