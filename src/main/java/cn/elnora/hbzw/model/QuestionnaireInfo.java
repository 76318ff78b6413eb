/*
 * Sample questionnaire entry holding two texts, three ints and a link text. It is built through
 * one of two constructors and then read or changed through getters and setters.
 */
package cn.elnora.hbzw.model;

/**
 * 问卷调查样例
 *
 */
public class QuestionnaireInfo {

    /**
     * Shorter constructor: sets only text1, text2, text4 and text5, leaving text3 at 0 and text6
     * at null.
     */
    public QuestionnaireInfo(String text1, String text2, int text4, int text5) {
        this.text1 = text1;
        this.text2 = text2;
        this.text4 = text4;
        this.text5 = text5;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getText3() {
        return text3;
    }

    public void setText3(int text3) {
        this.text3 = text3;
    }

    public int getText4() {
        return text4;
    }

    public void setText4(int text4) {
        this.text4 = text4;
    }

    public int getText5() {
        return text5;
    }

    public void setText5(int text5) {
        this.text5 = text5;
    }

    /**
     * Returns null for objects built with the four-argument constructor until setText6 is called.
     */
    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    /**
     * text1 : 调研标题1
     * text2 : 是否进行问卷调查
     * text3 : 1
     * text4 : 问卷调查1
     * text5 : 1
     * text6 : https://www.baidu.com
     */

    private String text1;
    private String text2;
    private int text3;
    private int text4;
    private int text5;
    private String text6;

    /**
     * Full constructor: assigns all six fields, so text3 and text6 get the given values.
     */
    public QuestionnaireInfo(String text1, String text2, int text3, int text4, int text5, String text6) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
    }

}
