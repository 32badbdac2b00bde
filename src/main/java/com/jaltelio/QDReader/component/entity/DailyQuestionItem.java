/*
 * Public-field holder with no constructor or methods; every field starts at 0 or null until a
 * caller assigns it.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyQuestionItem {
    public int answer;
    public int answerState;
    public int answerType;
    public String awardJyz;
    public String awardQdb;
    public int awardType;
    /**
     * Both lists are kept as raw JSONArray values, so whoever reads them must pull out and convert
     * the items.
     */
    public JSONArray bookListA;
    public JSONArray bookListB;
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
    public String recTitle;
    public String selectedAnswer;
    public int selectedOption;
    public String text;
    public String title;
    public int type;
    public int userAnswer;

}
