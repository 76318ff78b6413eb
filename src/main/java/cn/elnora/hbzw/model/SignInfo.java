/*
 * Holds one sign entry's display and status values as a mutable bean: callers fill it through the
 * setters and read it back through the getters, with no validation or conversion in between.
 * Unlike the other models beside it, it keeps null as it is, so a string field that was never set
 * reads back as null.
 */
package cn.elnora.hbzw.model;

public class SignInfo {

    private String chineseDay;
    private String content;
    private String contentType;
    /**
     * Stored as an int with no range check; a new instance holds 0 until setIfSign is called.
     */
    private int ifSign;
    private String img;
    private String linkUrl;
    private String publishTime;
    /**
     * Kept as a String rather than a number, so any count arrives as text and callers must parse
     * it themselves.
     */
    private String signTimes;
    private String tittle;
    private String weekDate;

    public String getChineseDay()
    {
        return chineseDay;
    }


    public String getContent()
    {
        return content;
    }


    public String getContentType()
    {
        return contentType;
    }


    public int getIfSign()
    {
        return ifSign;
    }


    public String getImg()
    {
        return img;
    }


    public String getLinkUrl()
    {
        return linkUrl;
    }


    public String getPublishTime()
    {
        return publishTime;
    }


    public String getSignTimes()
    {
        return signTimes;
    }


    public String getTittle()
    {
        return tittle;
    }


    public String getWeekDate()
    {
        return weekDate;
    }


    public void setChineseDay(String chineseDay)
    {
        this.chineseDay = chineseDay;
    }


    public void setContent(String content)
    {
        this.content = content;
    }


    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }


    public void setIfSign(int ifSign)
    {
        this.ifSign = ifSign;
    }


    public void setImg(String img)
    {
        this.img = img;
    }


    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }


    public void setPublishTime(String publishTime)
    {
        this.publishTime = publishTime;
    }


    public void setSignTimes(String signTimes)
    {
        this.signTimes = signTimes;
    }


    public void setTittle(String tittle)
    {
        this.tittle = tittle;
    }


    public void setWeekDate(String weekDate)
    {
        this.weekDate = weekDate;
    }
}
